/*
 * Implements the one-argument OCTET_LENGTH SQL function, which returns the number of bytes in the
 * argument's text form, or null for a null argument.
 */
package NorbeRia;

import java.sql.Types;

public class OctetLengthFunction extends Function
{
	public OctetLengthFunction() 
	{
		super("OCTET_LENGTH", Types.INTEGER, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] values) throws Exception
	{
		checkArguments(values);
		if (isNull(values[0]))
			return null;
		String text = converter.toText(values[0], "");
		try
		{
			return StringUtil.toBytes(text).length;
		}
		catch (Exception ex)
		{
			// A failure to turn the text into bytes is reported as an unsupported conversion to
			// BINARY.
			throw FunctionException.create("Function", FunctionException.format("It doesn't support to convert the '{0}' to '{1}'.", values[0].getClass().toString(), "BINARY"));
		}
	}
}
