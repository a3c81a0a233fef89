/*
 * Renames ConfigValue's accessors to the names a property handler calls. Each method only
 * delegates.
 */
package NorbeRia;

/** One property handed to ClientBase.handleProperty: the client's names for a ConfigValue. */
public class PropertyRequest extends ConfigValue {
    public PropertyRequest(String name, String value) {
        super(name, value);
    }

    public boolean isNamed(String other) {
        return hasName(other);
    }

    public boolean isGetter() {
        return isQuery();
    }

    public int getIntValue() {
        // The text is trimmed before parsing, so " 42 " gives 42. Non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(getString().trim());
    }

    public String getStringValue() {
        return getString();
    }

    public boolean getBooleanValue() {
        return getBoolean();
    }
}
