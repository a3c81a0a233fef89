package NorbeRia;

/** The kind of statement. */
public enum OperationType {
    SELECT, UPDATE, CALL, EXEC, SP
}
