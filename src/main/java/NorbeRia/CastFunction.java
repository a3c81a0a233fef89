package NorbeRia;

/** CAST(value, 'timestamp'): the value as a date and time. Other type names are not supported. */
public class CastFunction extends Function {
    public CastFunction() {
        super("CAST", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }
        String type = converter.toText(args[1], "");
        if (!StringUtil.equalsIgnoreCase("timestamp", type)) {
            throw FunctionException.create("Function", "CAST to {0} is not supported.", type);
        }
        return converter.toDateTime(args[0], null);
    }
}
