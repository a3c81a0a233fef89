package NorbeRia;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Named text values in the order they were added. Names ignore case, and a name may hold several
 * values (header pairs, error paths); get returns the first.
 */
public class Record {
    private final ArrayList<String[]> entries = new ArrayList<>();

    /** The first value under the name; null when absent or stored as null. */
    public String get(String name) {
        for (String[] e : entries) {
            if (e[0].equalsIgnoreCase(name)) {
                return e[1];
            }
        }
        return null;
    }

    /** Every value under the name, in order. */
    public String[] getValues(String name) {
        ArrayList<String> values = new ArrayList<>();
        for (String[] e : entries) {
            if (e[0].equalsIgnoreCase(name)) {
                values.add(e[1]);
            }
        }
        return values.toArray(new String[0]);
    }

    public boolean contains(String name) {
        for (String[] e : entries) {
            if (e[0].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces every value under the name with this one; a name ending in # gets one more value. */
    public void set(String name, String value) {
        if (!name.endsWith("#")) {
            remove(name);
        }
        entries.add(new String[]{name, value});
    }

    /** Adds another value under the name. */
    public void add(String name, String value) {
        entries.add(new String[]{name, value});
    }

    public void remove(String name) {
        entries.removeIf(e -> e[0].equalsIgnoreCase(name));
    }

    /** The record as an op's result: its own fields, which checks may rename in place. */
    public Record getResult() {
        return this;
    }

    /** The names, each once, in the order first added. */
    public String[] getColumnNames() {
        ArrayList<String> names = new ArrayList<>();
        for (String[] e : entries) {
            boolean seen = false;
            for (String n : names) {
                seen |= n.equalsIgnoreCase(e[0]);
            }
            if (!seen) {
                names.add(e[0]);
            }
        }
        return names.toArray(new String[0]);
    }

    /** The names matching a glob, where * spans any text including "/". */
    public String[] getAll(String glob) {
        String[] parts = glob.split("\\*", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        ArrayList<String> names = new ArrayList<>();
        for (String name : getColumnNames()) {
            if (pattern.matcher(name).matches()) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }
}
