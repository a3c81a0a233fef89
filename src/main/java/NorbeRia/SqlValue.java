package NorbeRia;

/** An SQL value: its kind and its Java value. */
public class SqlValue {
    private final SqlValueType type;
    private final Object value;

    public SqlValue(SqlValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public SqlValueType getType() {
        return type;
    }

    public Object getValue() {
        return type == SqlValueType.NULL ? null : value;
    }

    /** @return the value as text, or dflt for NULL */
    public String getString(String dflt) {
        Object v = getValue();
        return v == null ? dflt : String.valueOf(v);
    }
}
