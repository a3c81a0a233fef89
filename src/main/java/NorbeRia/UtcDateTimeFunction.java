/*
 * Implements the zero-argument SYSUTCDATETIME function. It returns the current date and time
 * converted by toUtc, typed as a timestamp.
 */
package NorbeRia;

import java.sql.Types;

public class UtcDateTimeFunction extends Function
{
	public UtcDateTimeFunction()
	{
		super("SYSUTCDATETIME", Types.TIMESTAMP, 0, 0);
	}

	@Override
	public Object evaluate(final EvalContext ctx, final Object[] args) throws Exception 
	{
		checkArguments(args);
		return DateValue.now().toUtc();
	}
}
