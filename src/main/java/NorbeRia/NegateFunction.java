/*
 * Evaluates NEGATE on one numeric argument and keeps its type, except that Short gives Integer.
 * Null yields null, and any other type raises a FunctionException.
 */
package NorbeRia;

import java.math.BigDecimal;

public class NegateFunction extends Function {
   public NegateFunction() {
      super("NEGATE", -99, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      if(this.isNull(args[0])) {
         return null;
      } else if(args[0] instanceof Short) {
         // The subtraction happens in int, so Short.MIN_VALUE, -32768, becomes the Integer 32768
         // without overflow.
         return Integer.valueOf(0 - ((Short)args[0]).shortValue());
      } else if(args[0] instanceof Integer) {
         // Java int arithmetic wraps, so 0 - Integer.MIN_VALUE is Integer.MIN_VALUE.
         return Integer.valueOf(0 - ((Integer)args[0]).intValue());
      } else if(args[0] instanceof Long) {
         return Long.valueOf(0L - ((Long)args[0]).longValue());
      } else if(args[0] instanceof Double) {
         // Subtracting from 0.0 gives 0.0 for an input of 0.0, not -0.0.
         return Double.valueOf(0.0D - ((Double)args[0]).doubleValue());
      } else if(args[0] instanceof Float) {
         return Float.valueOf(0.0F - ((Float)args[0]).floatValue());
      } else if(args[0] instanceof BigDecimal) {
         BigDecimal decimal = (BigDecimal)args[0];
         return BigDecimal.ZERO.subtract(decimal);
      } else {
         throw FunctionException.create("Function", FunctionException.localize("Invalid dataTypes for Function NEGATE."), new Object[0]);
      }
   }
}
