/*
 * Implements SPACE: returns a string of spaces whose length is the integer value of the single
 * argument; null gives null.
 */
package NorbeRia;

import java.sql.Types;

public class SpaceFunction extends Function {
   public SpaceFunction() {
      super("SPACE", Types.VARCHAR, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      if(isNull(args[0])) {
         return null;
      } else {
         int count = converter.toInt(args[0], 0);

         String result;
         // Appends one space per step, so 3 gives "   " and zero or a negative count gives "".
         for(result = ""; count > 0; --count) {
            result = result + ' ';
         }

         return result;
      }
   }
}
