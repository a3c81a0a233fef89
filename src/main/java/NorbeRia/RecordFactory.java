/*
 * Each create call returns a new, empty Record, never a shared one.
 */
package NorbeRia;

/** Makes empty records. */
public final class RecordFactory {
    private RecordFactory() {
    }

    public static Record create() {
        return new Record();
    }
}
