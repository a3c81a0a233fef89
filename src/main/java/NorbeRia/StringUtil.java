package NorbeRia;

/** Text helpers shared by the driver. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Replaces each {n} in pattern with args[n], literally (quotes have no special meaning). */
    public static String format(String pattern, String... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return result;
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
