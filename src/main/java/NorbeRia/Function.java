package NorbeRia;

/**
 * Base of the SQL functions: the name, the result type (a java.sql.Types code, or -99 when the
 * result type follows the arguments) and the allowed argument count.
 */
public abstract class Function {
    protected static final ValueConverter converter = new ValueConverter();

    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;

    /** A negative maxArgs means no upper bound. */
    public Function(String name, int sqlType, int minArgs, int maxArgs) {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

    public boolean isNullable() {
        return true;
    }

    protected void checkArguments(Object[] args) throws FunctionException {
        int count = args == null ? 0 : args.length;
        if (args == null || count < minArgs || (maxArgs >= 0 && count > maxArgs)) {
            throw FunctionException.create("Function", "Wrong number of arguments for function {0}: {1}.", name, count);
        }
    }

    /** Java null and the SQL NULL value are both null. */
    protected boolean isNull(Object value) {
        return value == null || (value instanceof SqlValue && ((SqlValue) value).getType() == SqlValueType.NULL);
    }

    /** Converts a result to this function's declared type. */
    protected Object toResult(Object value) throws ApplicationException {
        return sqlType == -99 ? value : converter.convert(value, sqlType, 0, null);
    }
}
