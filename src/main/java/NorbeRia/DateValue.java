package NorbeRia;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/**
 * A local date and time with milliseconds. Patterns use the .NET letters: yyyy MM dd HH mm ss as
 * usual, f for fractions of a second (fff = milliseconds), zzz for the offset (+hh:mm), and
 * 'quoted' literals.
 */
public class DateValue {
    private LocalDateTime value;

    /** The current local time. */
    public DateValue() {
        this(LocalDateTime.now());
    }

    /** month is 1 to 12. */
    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    public DateValue(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    DateValue(LocalDateTime value) {
        this.value = value.withNano(value.getNano() / 1_000_000 * 1_000_000);
    }

    public static DateValue now() {
        return new DateValue();
    }

    /**
     * Parses text by the pattern; with no pattern, yyyy-MM-dd with an optional time after a space
     * or T (HH:mm, HH:mm:ss, HH:mm:ss.fff...) and an offset (+00:00, Z) that is read past.
     */
    public static DateValue parse(String text, String format) throws ApplicationException {
        try {
            DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().parseCaseInsensitive();
            if (StringUtil.isEmpty(format)) {
                builder.append(DateTimeFormatter.ISO_LOCAL_DATE).optionalStart().appendPattern("[ ]['T']HH:mm[:ss]")
                    .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
                    .optionalStart().appendOffsetId().optionalEnd().optionalEnd();
            } else {
                builder.appendPattern(toJavaPattern(format));
            }
            TemporalAccessor t = builder.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).toFormatter().parse(text.trim());
            return new DateValue(LocalDateTime.of(LocalDate.from(t), LocalTime.from(t)));
        } catch (RuntimeException e) {
            throw new ApplicationException("DateValue", "The text '" + text + "' is not a valid date.");
        }
    }

    /** Both flag forms read the same forms as parse(text, null). */
    public static DateValue parse(String text, boolean utc, boolean strict) throws ApplicationException {
        return parse(text, null);
    }

    public int getYear() {
        return value.getYear();
    }

    /** @return the month, 1 to 12 */
    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getMinute() {
        return value.getMinute();
    }

    /** @return the milliseconds within the second */
    public int getFractionalSeconds() {
        return value.getNano() / 1_000_000;
    }

    /** @return milliseconds since the epoch, reading this value in the local time zone */
    public long getTime() {
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Moves by months; a day past the end of the new month becomes its last day. */
    public void addMonths(int months) {
        value = value.plusMonths(months);
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    /** @return the same instant as UTC wall-clock time */
    public DateValue toUtc() {
        return new DateValue(value.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
    }

    public String format(String pattern) {
        return DateTimeFormatter.ofPattern(toJavaPattern(pattern)).format(value.atZone(ZoneId.systemDefault()));
    }

    /** Turns .NET letters into java.time ones: f to S, zzz to xxx. */
    static String toJavaPattern(String pattern) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
                sb.append(c);
            } else if (quoted) {
                sb.append(c);
            } else if (c == 'f') {
                sb.append('S');
            } else if (c == 'z') {
                sb.append('x');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateValue && ((DateValue) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** yyyy-MM-dd HH:mm:ss, with .fff when there are milliseconds. */
    @Override
    public String toString() {
        return format(getFractionalSeconds() > 0 ? "yyyy-MM-dd HH:mm:ss.fff" : "yyyy-MM-dd HH:mm:ss");
    }
}
