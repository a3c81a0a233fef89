package NorbeRia;

/** Turns dates into the engine's DATETIME values, which are DateValues. */
public final class DateHelper {
    private static final DateHelper INSTANCE = new DateHelper();

    private DateHelper() {
    }

    public static DateHelper getInstance() {
        return INSTANCE;
    }

    public DateValue convert(DateValue date) {
        return date;
    }
}
