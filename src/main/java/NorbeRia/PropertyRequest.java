package NorbeRia;

/** One property handed to ClientBase.handleProperty: a name with a value to set, or a name alone to get. */
public class PropertyRequest {
    final String name;
    private final String value;

    public PropertyRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNamed(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean isGetter() {
        return value == null;
    }

    public int getIntValue() {
        return Integer.parseInt(value.trim());
    }

    public String getStringValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }
}
