package NorbeRia;

import java.util.Hashtable;

/** The operations of one swagger path, by method. */
public class SchemaPaths {
    private final Hashtable<PathName, PathOperations> operations = new Hashtable<>();

    public Hashtable<PathName, PathOperations> getOperations() {
        return operations;
    }
}
