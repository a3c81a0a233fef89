/*
 * Implements the zero-argument LAST_MONTH function. It rebuilds the current date from year, month
 * and day only, moves it back one calendar month and returns it as a timestamp-typed value.
 */
package NorbeRia;

import java.sql.Types;

public class LastMonthFunction extends Function
{
	public LastMonthFunction()
	{
		super("LAST_MONTH", Types.TIMESTAMP, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception 
	{
		DateValue dt;

		checkArguments(args);
		dt= DateValue.now();
		dt = new DateValue(dt.getYear(), dt.getMonth(), dt.getDay());
		dt.addMonths(-1);
		return dt;
	}
}
