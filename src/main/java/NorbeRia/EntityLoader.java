package NorbeRia;

/** Runs a SELECT through the driver on the connection and returns its rows. */
public final class EntityLoader {
    private EntityLoader() {
    }

    /** At least one row: when nothing matches (or the server has no entity with the key), one row without values. */
    public static Record[] load(String sql, DbConnection connection) throws ApplicationException {
        SqlExecutor executor = new SqlExecutor();
        java.util.ArrayList<Record> rows;
        try {
            rows = executor.run(connection, executor.prepare(connection, 1, sql)).getRows();
        } catch (EntryNotFoundException e) {
            rows = new java.util.ArrayList<>();
        }
        return rows.isEmpty() ? new Record[]{new Record()} : rows.toArray(new Record[0]);
    }
}
