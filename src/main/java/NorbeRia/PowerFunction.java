/*
 * Implements POWER with exactly two arguments. A null in either argument gives null. Otherwise
 * both are converted to double, with a default of 0.0, and Math.pow gives the result.
 */
package NorbeRia;

public class PowerFunction extends Function
{
	public PowerFunction()
	{
		super("POWER", -99, 2, 2);
	}

	@Override
	public Object evaluate(final EvalContext ctx, final Object[] args) throws Exception 
	{
		checkArguments(args);
		if (isNull(args[0]) || isNull(args[1]))
		{
			return null;
		}
		return Math.pow(converter.toDouble(args[0], 0.0), converter.toDouble(args[1], 0.0));
	}
}
