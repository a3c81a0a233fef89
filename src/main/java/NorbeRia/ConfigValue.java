package NorbeRia;

/** One setting handed to Server.configure (or, as a PropertyRequest, to ClientBase.handleProperty): a name with a value to set, or a name alone to query. */
public class ConfigValue {
    final String name;
    private final String value;

    public ConfigValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean hasName(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean isQuery() {
        return value == null;
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(value);
    }

    public String getString() {
        return value;
    }
}
