/*
 * Evaluates JSON_ESCAPE on one argument. Null yields null, a String is escaped with
 * StringUtil.escapeJson, and any other type raises a FunctionException.
 */
package NorbeRia;

import java.sql.Types;

public class JsonEscapeFunction extends Function {
   public JsonEscapeFunction() {
      super("JSON_ESCAPE", Types.VARCHAR, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      if(this.isNull(args[0])) {
         return null;
      }
      if(args[0] instanceof String) {
         return StringUtil.escapeJson((String)args[0], false);
      }
      throw FunctionException.create("Function", FunctionException.localize("The parameter is not a valid value."), new Object[0]);
   }
}
