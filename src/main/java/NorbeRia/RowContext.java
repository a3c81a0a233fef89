package NorbeRia;

/** Evaluates expressions against one result row: column references read its values. */
public class RowContext implements EvalContext {
    private final DbConnection connection;
    private final Record row;

    public RowContext(DbConnection connection, Record row) {
        this.connection = connection;
        this.row = row;
    }

    public Object getValue(String column) {
        return row.get(column);
    }

    @Override
    public Session getSession() {
        return connection;
    }

    @Override
    public FieldInfo getTargetField() {
        return null;
    }
}
