/*
 * QUARTER SQL function that takes one argument and returns its quarter, 1 to 4.
 */
package NorbeRia;

import java.sql.Types;

public class QuarterFunction extends Function {
    public QuarterFunction() {
        super("QUARTER", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);
        // A null argument gives null instead of an error.
        if (isNull(args[0])) {
            return null;
        }
        // The month must be 1 to 12. For example, 5 is above 3 and at most 6, giving 2; a month
        // outside that range throws.
        int month = converter.asDate(args[0], new DateValue()).getMonth();
        if (month > 0) {
            if (month <= 3) {
                return 1;
            }
            if (month <= 6) {
                return 2;
            }
            if (month <= 9) {
                return 3;
            }
            if (month <= 12) {
                return 4;
            }
            throw FunctionException.create("Function", FunctionException.localize("Month is not a valid value."), new Object[0]);
        }
        throw FunctionException.create("Function", FunctionException.localize("Month is not a valid value."), new Object[0]);
    }
}
