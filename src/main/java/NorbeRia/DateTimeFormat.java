package NorbeRia;

/**
 * A converter's date and time format: reads text as a DateValue, or as a TimeSpanValue when it
 * holds only a time of day, and writes both back by a pattern.
 */
public class DateTimeFormat {
    private final String format;

    /** format may be null: the default forms of DateValue.parse are read. */
    public DateTimeFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    /** precision (digits of the fraction) is kept as read. */
    public Object parse(String text, String format, int precision) throws ApplicationException {
        if (StringUtil.isEmpty(format) && text != null && text.indexOf(':') > 0 && text.indexOf('-') < 0) {
            return TimeSpanValue.parse(text);
        }
        return DateValue.parse(text, format);
    }

    public String format(Object value, String pattern) {
        if (value instanceof DateValue) {
            return ((DateValue) value).format(pattern);
        }
        if (value instanceof TimeSpanValue) {
            return ((TimeSpanValue) value).format(pattern);
        }
        return String.valueOf(value);
    }
}
