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
        return isNullOrEmpty(text);
    }

    /** Null-safe and case-sensitive. */
    public static boolean textEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Null-safe, ignoring case (names such as HTTP header names). */
    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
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


    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** dflt when the value is null or empty. */
    public static String valueOrDefault(String value, String dflt) {
        return isNullOrEmpty(value) ? dflt : value;
    }

    /** The value, or an error with the message when it is null or empty. */
    public static String requireValue(String value, String message) throws ApplicationException {
        if (isNullOrEmpty(value)) {
            throw new ApplicationException("500", message);
        }
        return value;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text != null && suffix != null && text.length() >= suffix.length()
                && text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    /** Whether the array holds the value. */
    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : textEquals(v, value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("[-+]?\\d+");
    }

    /** true/yes/1/on and false/no/0/off, ignoring case; dflt for anything else. */
    public static boolean toBoolean(String text, boolean dflt) {
        if (contains(new String[]{"true", "yes", "1", "on"}, text == null ? null : text.trim(), true)) {
            return true;
        }
        if (contains(new String[]{"false", "no", "0", "off"}, text == null ? null : text.trim(), true)) {
            return false;
        }
        return dflt;
    }

    public static String fromBoolean(boolean value) {
        return value ? "true" : "false";
    }

    /** Splits on the literal separator, keeping empty parts; null gives one empty part. */
    public static String[] splitValue(String text, String separator) {
        return text == null ? new String[]{""} : split(text, false, separator);
    }

    /** Splits on the separator, trimming parts when asked and dropping empty ones; null for null. */
    public static String[] splitList(String text, boolean trim, String separator) {
        if (text == null) {
            return null;
        }
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        for (String part : split(text, true, separator)) {
            part = trim ? part.trim() : part;
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }

    public static String[] toArray(java.util.List<String> list) {
        return list.toArray(new String[0]);
    }

    public static void sort(String[] values) {
        java.util.Arrays.sort(values, StringUtil::compareTo);
    }

    @SuppressWarnings("unchecked")
    public static <T> void sort(java.util.List<T> list, java.util.Comparator comparator) {
        list.sort(comparator);
    }

    /** Orders ignoring case first, then by case; null first. */
    public static int compareTo(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int result = a.compareToIgnoreCase(b);
        return result != 0 ? result : a.compareTo(b);
    }

    /** The lookup key of a name: lower case. */
    public static String toKey(String name) {
        return name == null ? null : name.toLowerCase();
    }

    /** Form encoding in UTF-8, slashes kept; null gives empty. */
    public static String urlEncode(String text) {
        return text == null ? "" : replace(java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8), "%2F", "/");
    }

    /** Encodes text for one URL path segment. */
    public static String encodePathSegment(String text) {
        return replace(replace(urlEncode(text), "+", "%20"), "/", "%2F");
    }

    /** UTF-8 text of the bytes. */
    public static String asString(byte[] data) {
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] readFully(java.io.InputStream in) throws ApplicationException {
        try {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new ApplicationException("500", messageOf(e));
        }
    }

    /** Copies every named value of from into to; a name to already holds is kept unless overwrite. */
    public static void applySettings(Record from, Record to, boolean overwrite) {
        if (from == null) {
            return;
        }
        for (String name : from.getColumnNames()) {
            if (overwrite || !to.contains(name)) {
                to.remove(name);
                for (String value : from.getValues(name)) {
                    to.add(name, value);
                }
            }
        }
    }

    /** Registers the paths where an error answer may carry its message. */
    public static void addErrorMessagePaths(Record record, String[] paths, ValidationMode mode) {
        java.util.List<String> present = java.util.Arrays.asList(record.getValues("errormessagepath"));
        for (String path : paths) {
            if (!present.contains(path)) {
                record.add("errormessagepath", path);
            }
        }
    }

    /** Numbers compare by value, so "3" equals "3.0"; other text compares exactly. */
    public static boolean valuesEqual(String a, String b) {
        java.math.BigDecimal x = toDecimal(a, null), y = toDecimal(b, null);
        return x != null && y != null ? x.compareTo(y) == 0 : textEquals(a, b);
    }
}
