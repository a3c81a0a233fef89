package NorbeRia;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/** A time of day with milliseconds, such as 10:15:30.250. */
public class TimeSpanValue {
    private final LocalTime value;

    public TimeSpanValue(int hour, int minute, int second, int millis) {
        this.value = LocalTime.of(hour, minute, second, millis * 1_000_000);
    }

    /** Reads HH:mm[:ss[.f...]]. */
    public static TimeSpanValue parse(String text) throws ApplicationException {
        try {
            LocalTime t = LocalTime.parse(text.trim());
            return new TimeSpanValue(t.getHour(), t.getMinute(), t.getSecond(), t.getNano() / 1_000_000);
        } catch (DateTimeParseException e) {
            throw new ApplicationException("TimeSpanValue", "The text '" + text + "' is not a valid time.");
        }
    }

    /** @return the milliseconds within the second */
    public int getFractionalSeconds() {
        return value.getNano() / 1_000_000;
    }

    /** Formats with the same letters as DateValue (HH:mm:ss.fff). */
    public String format(String pattern) {
        return java.time.format.DateTimeFormatter.ofPattern(DateValue.toJavaPattern(pattern)).format(value);
    }
}
