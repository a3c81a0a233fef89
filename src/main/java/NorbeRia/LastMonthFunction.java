package NorbeRia;

public class LastMonthFunction extends SqlFunction
{
	public LastMonthFunction()
	{
		super("LAST_MONTH", 93, 0, 0);
	}

	@Override
	public Object evaluate(EvaluationContext ctx, Object[] args) throws Exception 
	{
		DateTimeValue dt;

		checkArguments(args);
		dt= DateTimeValue.now();
		// Keeps only year, month and day, so the time of day is dropped before stepping back one
		// month.
		dt = new DateTimeValue(dt.getYear(), dt.getMonth(), dt.getDay());
		dt.addMonths(-1);
		return dt;
	}
}
