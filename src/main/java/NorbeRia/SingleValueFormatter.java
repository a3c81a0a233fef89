package NorbeRia;

public abstract class SingleValueFormatter {
   /**
    * Exactly one value is accepted; zero or several values throw. Every failure, including these
    * checks and formatValue errors, is rewrapped as an ApplicationException carrying the class name.
    */
   public String format(String[] values, String[] arguments) throws ApplicationException {
      try {
         if(values.length > 1) {
            throw new ApplicationException(StringUtil.nameOf(this), "This formatter accepts only single valued attributes.");
         } else if(values.length < 1) {
            throw new ApplicationException(StringUtil.nameOf(this), "Attribute value is required.");
         } else {
            return this.formatValue(values[0], arguments);
         }
      } catch (Exception e) {
         throw new ApplicationException(StringUtil.nameOf(this), StringUtil.messageOf(e));
      }
   }

   public abstract String formatValue(String value, String[] arguments) throws ApplicationException;
}
