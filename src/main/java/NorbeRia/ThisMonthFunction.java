/*
 * Supplies the THIS_MONTH date range: the lower bound is midnight on the first day of the current
 * month, and the upper bound is midnight on the first day of the next month.
 */
package NorbeRia;

class ThisMonthFunction extends DateRangeFunction
{
	public ThisMonthFunction(EvalContext context)
	{
		super(context);
	}

	@Override
	public String getName() 
	{
		return "THIS_MONTH";
	}

	@Override
	public SqlValue getLowerBound() 
	{
		DateValue now = new DateValue();
		
		DateValue dateFrom = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
		return new SqlValue(SqlValueType.DATETIME, DateHelper.getInstance().convert(dateFrom));
	}

	@Override
	public SqlValue getUpperBound() 
	{
		DateValue now = new DateValue();
		// The month is advanced on the full date before year and month are read, so the year also
		// comes from the advanced date.
		now.addMonths(1);

		DateValue dateTo = new DateValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
		return new SqlValue(SqlValueType.DATETIME, DateHelper.getInstance().convert(dateTo));
	}
}
