package NorbeRia;

/** A date expression read by StringUtil.parseDateExpression: a pattern that formats a date. */
public class DateExpression {
    private final String pattern;

    public DateExpression(String pattern) {
        this.pattern = pattern;
    }

    public Object evaluate(DateValue date) {
        return date.format(pattern);
    }
}
