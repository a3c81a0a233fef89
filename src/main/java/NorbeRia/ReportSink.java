/*
 * Receiver that extends LogSink for a report's status and warning codes, named entries and texts,
 * flags, records, counts, numbered lines and data blocks with an offset.
 */
package NorbeRia;

public interface ReportSink extends LogSink {
    void reportStatus(int code, String message);

    void reportEntry(String name, int code, String message);

    void reportWarning(int code, String message);

    void reportCode(int code);

    void reportDetail(int code, String detail);

    void reportText(String name, String text);

    void reportTrace(int code, String name, String text);

    void reportFlags(String name, boolean[] flags);

    void reportRecord(String name, String type, String value, String source, String target, boolean flag);

    void reportCount(int count);

    void reportLine(String name, int line, String text);

    void reportBlock(int id, long offset, int length, byte[] data);
}
