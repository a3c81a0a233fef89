package NorbeRia;

import java.util.ArrayList;

/** A parsed statement: its kind, table or procedure, columns (select or SET list) and WHERE. */
public class SqlStatement {
    private final OperationType type;
    private final String text;
    private final String schemaName;
    private final String tableName;
    private final ArrayList<ResultRow> columns;
    private final DatabaseColumn whereClause;
    private final Record inputs;
    private final boolean allColumns;

    public SqlStatement(OperationType type, String text, String schemaName, String tableName, ArrayList<ResultRow> columns, boolean allColumns, DatabaseColumn whereClause, Record inputs) {
        this.type = type;
        this.text = text;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columns = columns;
        this.allColumns = allColumns;
        this.whereClause = whereClause;
        this.inputs = inputs;
    }

    public OperationType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getSchemaName() {
        return schemaName;
    }

    /** The table, or the procedure of an EXEC; null for a SELECT without FROM. */
    public String getTableName() {
        return tableName;
    }

    /** The select list (SELECT * already expanded for an entity table) or the SET list. */
    public QueryResult<ResultRow> getColumns() {
        return new ListQueryResult<>(null, columns, null);
    }

    /** True for SELECT * (on a table whose columns come from its script). */
    public boolean isAllColumns() {
        return allColumns;
    }

    public DatabaseColumn getWhereClause() {
        return whereClause;
    }

    /** Names are bound when prepare parses the statement, so nothing is left to resolve. */
    public void resolve() {
    }

    /** The statement as it runs: its own text. */
    public SqlStatement getCommand() {
        return this;
    }

    /** The named parameters of an EXEC. */
    public Record getInputs() {
        return inputs;
    }
}
