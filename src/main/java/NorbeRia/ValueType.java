package NorbeRia;

/** How a column value goes into a JSON body; the same numbers as the JsonNode value kinds. */
public final class ValueType {
    /** Raw JSON, written as it stands. */
    public static final int OBJECT = JsonNode.UNQUOTED;
    /** A string. */
    public static final int VALUE = JsonNode.QUOTED;
    /** JSON null. */
    public static final int EMPTY = 5;

    private ValueType() {
    }
}
