/*
 * TAN SQL function: one argument in radians, its tangent returned as a double, and null for null.
 */
package NorbeRia;

import java.sql.Types;

public class TanFunction extends Function {
    public TanFunction() {
        super("TAN", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }
        return toResult(Math.tan(converter.asDouble(args[0], 0.0d)));
    }
}
