package NorbeRia;

/** The resource that a PendingOperation calls when it executes. */
interface OperationTarget {
    void release(int index);

    void open(String schemaName, String tableName, boolean flag, long timeout, String extra);

    void write(int index, long offset, byte[] data);

    void remove(int index);
}
