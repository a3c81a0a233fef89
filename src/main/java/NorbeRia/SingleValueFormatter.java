package NorbeRia;

public abstract class SingleValueFormatter {
   /**
    * Exactly one value is accepted; zero or several values throw. Every failure, including these
    * checks and formatValue errors, is rewrapped as a CatalogException carrying the class name.
    */
   public String format(String[] values, String[] arguments) throws CatalogException {
      try {
         if(values.length > 1) {
            throw new CatalogException(StringUtil.className(this), "This formatter accepts only single valued attributes.");
         } else if(values.length < 1) {
            throw new CatalogException(StringUtil.className(this), "Attribute value is required.");
         } else {
            return this.formatValue(values[0], arguments);
         }
      } catch (Exception e) {
         throw new CatalogException(StringUtil.className(this), StringUtil.errorMessage(e));
      }
   }

   public abstract String formatValue(String value, String[] arguments) throws CatalogException;
}
