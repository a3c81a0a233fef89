/*
 * Formats a date through an attribute expression, using the current time unless the first argument
 * gives a date.
 */
package NorbeRia;

public class FormatDateFunction extends RequiredValueFormatter implements AttributeFormatter {
    @Override
    public String formatValue(String attr, String[] args) throws ApplicationException {
        try {
            DateValue date = DateValue.now();
            String format = null;
            if (args != null) {
                if (args.length > 1) {
                    format = args[1];
                }
                // args[1], if present, is the format for parsing args[0] and is also passed to
                // parseDateExpression; an empty args[0] keeps the current time.
                if (args.length > 0 && !StringUtil.isEmpty(args[0])) {
                    date = DateValue.parse(args[0], format);
                }
            }
            return StringUtil.toText(StringUtil.parseDateExpression(attr, DateValue.now(), format).evaluate(date));
        } catch (Exception e) {
            // Any failure, including parsing, becomes an ApplicationException named after this
            // formatter.
            throw new ApplicationException(StringUtil.nameOf(this), StringUtil.messageOf(e));
        }
    }
}
