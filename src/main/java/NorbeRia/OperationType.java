package NorbeRia;

/** The kind of statement. */
public enum OperationType {
    SELECT, UPDATE, INSERT, DELETE, CALL, EXEC, SP
}
