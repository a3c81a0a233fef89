package NorbeRia;

/** One output row of an op; for a table listing, the row of one table or view. */
public class Row extends Record {
    /** The table name. */
    public String getName() {
        return get("TableName");
    }

    /** The entity name in its own case. */
    public String getEntityName() {
        return get("entity");
    }
}
