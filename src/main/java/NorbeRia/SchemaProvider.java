package NorbeRia;

/** Lists the tables of a schema and the columns of a table. */
public interface SchemaProvider {
    TableInfo[] getTables(String catalog, String schema, String table) throws Exception;

    FieldDefinition[] getColumns(String catalog, String schema, String table) throws Exception;
}
