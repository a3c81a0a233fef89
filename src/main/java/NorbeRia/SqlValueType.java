package NorbeRia;

/** The kind of an SQL literal value. */
public enum SqlValueType {
    NULL, STRING, NUMBER, BOOLEAN, DATETIME
}
