/*
 * Implements STRTODATE(text, format), which parses the text with the given format into a
 * timestamp. A null first argument gives null.
 */
package NorbeRia;

import java.sql.Types;

public class StringToDateFunction extends Function 
{
	public StringToDateFunction() 
	{
		super("STRTODATE", Types.TIMESTAMP, 2, 2);
	}
	 
	@Override
	public Object evaluate(EvalContext context, Object[] values) throws Exception
	{
		checkArguments(values);
		if (isNull(values[0]))
			return null;
		String text = converter.toText(values[0], "");
		String format = converter.toText(values[1], "");
		
		try
		{
			return DateValue.parse(text, format);
		}
		catch (Exception ex)
		{
			// A parse failure also gives null instead of raising an error.
			return null;
		}
	}
 }
