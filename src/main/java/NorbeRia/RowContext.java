package NorbeRia;

/**
 * Evaluates expressions against one result row: column references read its values, typed by the
 * table's columns when a schema is given.
 */
public class RowContext implements EvalContext {
    private static final ValueConverter converter = new ValueConverter();
    private final DbConnection connection;
    private final Record row;
    private final EntitySchema schema;

    public RowContext(DbConnection connection, Record row) {
        this(connection, row, null);
    }

    public RowContext(DbConnection connection, Record row, EntitySchema schema) {
        this.connection = connection;
        this.row = row;
        this.schema = schema;
    }

    public Object getValue(String column) throws ApplicationException {
        FieldDefinition field = schema == null ? null : schema.getField(column);
        return field == null ? row.get(column) : converter.convert(row.get(column), field.getDataType(), 0, null);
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
