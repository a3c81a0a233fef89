/*
 * Builds a SELECT statement by passing its text, table, select list and WHERE clause to
 * SqlStatement, along with a new Record.
 */
package NorbeRia;

import java.util.ArrayList;

public class SelectStatement extends SqlStatement {
    public SelectStatement(String text, String schemaName, String tableName, ArrayList<ResultRow> columns, boolean allColumns, DatabaseColumn whereClause) {
        super(OperationType.SELECT, text, schemaName, tableName, columns, allColumns, whereClause, new Record());
    }
}
