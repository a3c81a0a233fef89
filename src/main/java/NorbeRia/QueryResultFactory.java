/*
 * Declares two ways to get a SqlStatement: by table and row count, or from an entity query
 * context.
 */
package NorbeRia;

public interface QueryResultFactory 
{
	SqlStatement fetchRows(DbConnection connection, int count, String table) throws Exception;
	SqlStatement fetchQuery(DbConnection connection, EntityContext queryContext) throws Exception;
}
