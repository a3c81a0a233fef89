package NorbeRia;

import java.util.ArrayList;
import java.util.HashMap;

/** One record of a response: its values by index, read through the name -> index map all its records share. */
public class RecordData {
    private final HashMap<String, Integer> names;
    private final ArrayList<String> values;

    public RecordData(HashMap<String, Integer> names, ArrayList<String> values) {
        this.names = names;
        this.values = values;
    }

    /** The index of the field (lower-case name); -1 when the response has none. */
    public int indexOf(String name) {
        Integer index = names.get(name);
        return index == null ? -1 : index;
    }

    /** The live lower-case name -> index map: a change is seen by every record of the response. */
    public HashMap<String, Integer> getColumnIndexes() {
        return names;
    }

    public String get(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }
}
