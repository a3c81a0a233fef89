package NorbeRia;

public class UtcDateTimeFunction extends SqlFunction
{
	public UtcDateTimeFunction()
	{
		super("SYSUTCDATETIME", 93, 0, 0);
	}

	@Override
	public Object evaluate(final EvaluationContext ctx, final Object[] args) throws Exception 
	{
		checkArguments(args);
		// Takes no arguments and returns the current time converted to UTC.
		return DateTimeValue.now().toUtc();
	}
}
