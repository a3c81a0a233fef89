/*
 * Implements MOD, returning null if either argument is null and otherwise the remainder in the
 * widest type present: Double, then Float, then Long, then Short, else int.
 */
package NorbeRia;

/**
 * Modulus function
 */
public class ModFunction extends Function
{
    public ModFunction()
    {
        super("MOD", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArguments(args);

        if (isNull(args[0]) || isNull(args[1]))
            return null;

        if (args[0] instanceof Double || args[1] instanceof Double)
        {
            return converter.toDouble(args[0], 0.0) % converter.toDouble(args[1], 0.0);
        }
        else if (args[0] instanceof Float || args[1] instanceof Float)
        {
            return converter.toFloat(args[0], 0f) % converter.toFloat(args[1], 0f);
        }
        else if (args[0] instanceof Long || args[1] instanceof Long)
        {
            // E.g. MOD(7L, 3) gives 1 as a long.
            return converter.toLong(args[0], 0L) % converter.toLong(args[1], 0L);
        }
        else if (args[0] instanceof Short || args[1] instanceof Short)
        {
            // Java promotes the short operands to int, so this branch returns an Integer.
            return converter.toShort(args[0], (short)0) % converter.toShort(args[1], (short)0);
        }

        return (converter.toInt(args[0], 0) % converter.toInt(args[1], 0));
    }
}
