package NorbeRia;

/** The connection properties as a row reader reads them. */
public interface ConnectionConfig {
    /** A connection property, by name ignoring case; null when not given. */
    String getProperty(String name);

    default boolean getBoolean(String name, boolean dflt) {
        return StringUtil.toBoolean(getProperty(name), dflt);
    }
}
