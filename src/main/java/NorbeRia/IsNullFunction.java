/*
 * Implements ISNULL: returns the second argument when the first is null or converts to empty text,
 * otherwise the first, converted to the target field's type when the context has one.
 */
package NorbeRia;

/**
 * IsNull function.
 */
class IsNullFunction extends Function
{
    private boolean nullable;

    public IsNullFunction()
    {
        this(false);
    }

    public IsNullFunction(boolean nullable)
    {
        super("ISNULL", -99, 2, 2);
        this.nullable = nullable;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArguments(args);

        Object result = null;

        // E.g. ISNULL('', 'x') and ISNULL(NULL, 'x') both give 'x'.
        if ((args[0] == null) || (converter.toText(args[0], null).length() <= 0))
        {
            result = args[1];
        }
        else
        {
            result = args[0];
        }

        FieldInfo targetField = context.getTargetField();

        if (targetField != null)
            result = converter.convert(result, targetField.dataType, targetField.size, null);

        return result;
    }

    @Override
    public boolean isNullable()
    {
        return nullable;
    }

}
