/*
 * Runs one SQL statement on a connection and returns its result rows.
 */
package NorbeRia;

public interface QueryExecutor {
    QueryResult<ResultRow> execute(DbConnection connection, SqlStatement sqlStatement) throws Exception;
}
