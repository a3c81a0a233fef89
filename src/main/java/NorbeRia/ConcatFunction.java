package NorbeRia;

import java.sql.Types;

/** CONCAT(a, b, ...): the text of every argument joined; null when any argument is null. */
public class ConcatFunction extends Function {
    public ConcatFunction() {
        super("CONCAT", Types.VARCHAR, 1, -1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            if (isNull(arg)) {
                return null;
            }
            text.append(converter.toText(arg, ""));
        }
        return text.toString();
    }
}
