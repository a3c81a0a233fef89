package NorbeRia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Table and column metadata from SwaggerTableReader's rows, read once per connection, and small
 * helpers the ops share.
 */
public final class EntityUtils {
    private EntityUtils() {
    }

    /** Starts the settings from the connection: the HTTP timeout. */
    public static void prepare(Record settings, DbConnection connection) {
        if (!StringUtil.isNullOrEmpty(connection.getProperty("Timeout"))) {
            settings.set("timeout", connection.getProperty("Timeout"));
        }
    }

    /** The acumaticaadoListTables op: the entity sets, then the navigation views. */
    public static void listTables(Request request) throws ApplicationException {
        request.getRecord().set("operation", "listtables");
        new SwaggerTableReader().execute(request);
        request.getRecord().set("operation", "listviews");
        new SwaggerTableReader().execute(request);
    }

    /** The acumaticaadoListColumns op: the columns of TableName, or of every table when none is given. */
    public static void listColumns(Request request) throws ApplicationException {
        request.getRecord().set("operation", "listcolumns");
        if (!StringUtil.isNullOrEmpty(request.getRecord().get("tablename"))) {
            new SwaggerTableReader().execute(request);
            return;
        }
        for (Row table : getTables((DbConnection) request.getObject("connection"))) {
            request.getRecord().set("tablename", table.getName());
            new SwaggerTableReader().execute(request);
        }
    }

    /** The rows of sys_tables, cached on the connection. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Row> getTables(DbConnection connection) throws ApplicationException {
        ArrayList<Row> tables = (ArrayList<Row>) connection.getCache().get("tables");
        if (tables == null) {
            Request request = new Request(connection, new Record());
            listTables(request);
            tables = request.getRows();
            connection.getCache().put("tables", tables);
        }
        return tables;
    }

    public static Row getRow(Request request, String table, boolean required) throws ApplicationException {
        return getRow((DbConnection) request.getObject("connection"), null, null, table, required, false);
    }

    /** The sys_tables row of the table, by name ignoring case; catalog and schema are not used. */
    public static Row getRow(DbConnection connection, String catalog, String schema, String table, boolean required, boolean refresh) throws ApplicationException {
        if (refresh) {
            connection.getCache().remove("tables");
        }
        for (Row row : getTables(connection)) {
            if (StringUtil.equalsIgnoreCase(row.getName(), table)) {
                return row;
            }
        }
        if (required) {
            throw new ApplicationException("500", StringUtil.format("The table {0} does not exist.", table));
        }
        return null;
    }

    public static EntitySchema loadSchema(Request request, String table) throws ApplicationException {
        return loadSchema((DbConnection) request.getObject("connection"), table);
    }

    /** The columns of the table, cached on the connection. */
    public static EntitySchema loadSchema(DbConnection connection, String table) throws ApplicationException {
        String key = "columns:" + StringUtil.toKey(table);
        EntitySchema schema = (EntitySchema) connection.getCache().get(key);
        if (schema == null) {
            Record record = new Record();
            record.set("tablename", table);
            Request request = new Request(connection, record);
            listColumns(request);
            schema = new EntitySchema(request.getRows());
            connection.getCache().put(key, schema);
        }
        return schema;
    }

    /** The input url, with the custom query options when set. */
    public static String buildUrl(Request request) {
        String url = request.getRecord().get("url");
        String options = request.getString("customqueryoptions");
        if (!StringUtil.isNullOrEmpty(options)) {
            url = url + (url.contains("?") ? "&" : "?") + options;
        }
        return url;
    }

    /** HTTP options for metadata calls: the timeout and the error message paths. */
    public static Record getRequestOptions(Request request) {
        Record options = new Record();
        options.set("timeout", request.getString("timeout"));
        StringUtil.addErrorMessagePaths(options, JsonBodyBuilder.errorPaths, ValidationMode.DEFAULT);
        return options;
    }

    /** UNQUOTED for number and boolean column types, else the fallback. */
    public static int jsonValueKind(String typeName, int fallback) {
        String type = StringUtil.valueOrDefault(typeName, "").toLowerCase();
        if (StringUtil.contains(new String[]{"boolean", "int16", "int32", "int64", "integer", "byte", "decimal", "double", "number", "float"}, type, true)) {
            return JsonNode.UNQUOTED;
        }
        return fallback;
    }

    /**
     * Renames the answer's fields back to their columns (the map goes from lower-cased column name
     * to flattened internal name, such as description to Description_value); a field's error text
     * (Description_error) fails.
     */
    public static void checkResponse(Record result, Hashtable<String, String> columns) throws ApplicationException {
        for (String column : columns.keySet()) {
            String internal = columns.get(column);
            String error = result.get((internal.endsWith("_value") ? internal.substring(0, internal.length() - 6) : internal) + "_error");
            if (!StringUtil.isNullOrEmpty(error)) {
                throw new ApplicationException("500", column + ": " + error);
            }
            if (result.contains(internal)) {
                String value = result.get(internal);
                result.remove(internal);
                result.set(column, value);
            }
        }
    }

    public static String operationName(OperationType operation) {
        return operation == null ? "" : operation.name();
    }
}
