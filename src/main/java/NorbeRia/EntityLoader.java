package NorbeRia;

/** Runs a SELECT through the driver on the connection and returns its rows. */
public final class EntityLoader {
    private EntityLoader() {
    }

    /** At least one row: when nothing matches, one row without values. */
    public static Record[] load(String sql, DbConnection connection) throws ApplicationException {
        SqlExecutor executor = new SqlExecutor();
        java.util.ArrayList<Record> rows = executor.run(connection, executor.prepare(connection, 1, sql)).getRows();
        return rows.isEmpty() ? new Record[]{new Record()} : rows.toArray(new Record[0]);
    }
}
