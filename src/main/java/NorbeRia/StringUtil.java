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

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Null-safe and case-sensitive. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Replaces every occurrence, literally. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** Splits on the delimiter; removeEmpty drops empty parts. */
    public static String[] split(String text, boolean removeEmpty, String delimiter) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        int start = 0;
        while (true) {
            int end = text.indexOf(delimiter, start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            if (!removeEmpty || !part.isEmpty()) {
                parts.add(part);
            }
            if (end < 0) {
                return parts.toArray(new String[0]);
            }
            start = end + delimiter.length();
        }
    }

    /** Integer or decimal text, such as 12 or -12.5. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** Strict: throws NumberFormatException on text that is not an integer. */
    public static int parseInt(String text) {
        return Integer.parseInt(text.trim());
    }

    /** Lenient: dflt for null or text that is not an integer. */
    public static int toInt(String text, int dflt) {
        try {
            return parseInt(text);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    /** Lenient: dflt for null or text that is not a number. */
    public static java.math.BigDecimal toDecimal(String text, java.math.BigDecimal dflt) {
        try {
            return new java.math.BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public static String decimalToString(java.math.BigDecimal value) {
        return value.toPlainString();
    }

    /** UTF-8 bytes. */
    public static byte[] toBytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String toText(Object value) {
        return String.valueOf(value);
    }

    /** The simple class name of the object. */
    public static String nameOf(Object value) {
        return value.getClass().getSimpleName();
    }

    /** The exception's message, or its class name when it has none. */
    public static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** Escapes text for a JSON string; quoted adds the surrounding quotes. */
    public static String escapeJson(String text, boolean quoted) {
        StringBuilder sb = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return quoted ? "\"" + sb + "\"" : sb.toString();
    }

    /** Drops one pair of surrounding quotes, then decodes JSON escapes. */
    public static String unquote(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                sb.append(c);
                continue;
            }
            char e = text.charAt(++i);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: sb.append(e);
            }
        }
        return sb.toString();
    }

    /** A regular expression for an SQL LIKE pattern: % is any run, _ one character, the rest literal. */
    public static String toLikePattern(String pattern) {
        StringBuilder sb = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                sb.append(".*");
            } else if (c == '_') {
                sb.append('.');
            } else {
                sb.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    /** A date expression: a DateValue pattern applied to the date it is evaluated on. */
    public static DateExpression parseDateExpression(String expression, DateValue now, String format) {
        return new DateExpression(expression);
    }
}
