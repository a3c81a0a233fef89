/*
 * Implements MINUTE: converts the single argument to a date-time and returns its minute, or null
 * when the argument is null.
 */
package NorbeRia;

import java.sql.Types;

public class MinuteFunction extends Function {
   public MinuteFunction() {
      super("MINUTE", Types.INTEGER, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      return isNull(args[0]) ? null : converter.toDateTime(args[0], new DateValue()).getMinute();
   }
}
