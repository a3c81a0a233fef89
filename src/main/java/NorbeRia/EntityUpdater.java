package NorbeRia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends a PUT for the current entity row, then checks the response and a fresh read to confirm
 * that every sent column took effect.
 */
public class EntityUpdater extends JsonBodyBuilder implements MetadataSource, Lifecycle {
    public EntitySchema schema = null;
    protected EntityContext entityContext = null;
    protected ODataQueryBuilder queryBuilder;
    protected String entityName;
    protected Hashtable<String, ODataQueryBuilder.ColumnValue> columnValues = new Hashtable<>();
    protected Record[] currentRows;
    private String cachedSelect;

    @Override
    public void execute(Request request) throws ApplicationException {
        // re-dispatch onto the owner's thread when called from elsewhere
        if (!RequestFilter.isOwnerThread(request.getOwner())) {
            request.runLater(new RequestFilter(this), request.getOwner());
            return;
        }
        Record httpRequest = request.getRecord();
        init(request, httpRequest);
        this.entityName = this.query.getEntity().getTableName();
        Row row = EntityUtils.getRow(request, this.entityName, true);
        this.schema = EntityUtils.loadSchema(request, this.entityName);
        this.queryBuilder = new ODataQueryBuilder(this.schema, this.query.getEntity(), row, this.query.getOperation());
        this.columnValues = this.queryBuilder.getColumnValues();
        // The body is built before loadCurrentRows, which removes the key names from columnValues;
        // after that step columnValues holds only non-key columns.
        String updateBody = buildUpdateBody(this.columnValues);
        // Loads the row as it stood before the update; validateColumns compares later values
        // against it.
        this.currentRows = loadCurrentRows();
        checkEntryExists(this.currentRows);
        httpRequest.set("setcustompaths", "/json");
        httpRequest.set("postdata", updateBody);
        httpRequest.set("format", "JSON");
        httpRequest.set("entityname", this.entityName);
        httpRequest.set("requesttype", "PUT");
        httpRequest.set("url", httpRequest.get("url") + row.get("other:TableHref"));
        httpRequest.set("repeatelementxpath", "/json/");
        request.setAttribute("entityname", this.entityName);
        ArrayList<FieldDefinition> fields = this.schema.getFields();
        for (int i = 0; i < fields.size(); i++) {
            httpRequest.add("errormessagepath", "/json/" + fields.get(i).getName() + "/error");
        }
        request.send(new RestRequestHandler(), httpRequest, this);
    }

    /**
     * Expects at least one row; a null first key column means the entry does not exist.
     */
    private void checkEntryExists(Record[] rows) throws ApplicationException {
        if (rows[0].get(this.queryBuilder.getColumnNames().get(0)) == null) {
            throw new EntryNotFoundException("The entry you are trying to update does not exists");
        }
    }

    /**
     * Removes the key names from columnValues as a side effect. Keys Id and Branch select the keys
     * first, then the other columns, with a WHERE of Id = '1' AND Branch = 'B'.
     */
    private String buildSelectStatement() {
        ArrayList<String> keyNames = this.queryBuilder.getColumnNames();
        StringBuilder sb = new StringBuilder();
        StringBuilder where = new StringBuilder();
        // Each key value is looked up under the lower-cased key name.
        for (String key : keyNames) {
            this.columnValues.remove(key);
            sb.append(StringUtil.format("{0} {1}", new String[]{sb.length() > 0 ? ", " : "", key}));
            where.append(StringUtil.format("{0} {1} = '{2}' ",
                    new String[]{where.length() > 0 ? "AND" : "", key, quoteLiteral(this.queryBuilder.getFilters().get(key.toLowerCase()).value)}));
        }
        Enumeration<String> keys = this.columnValues.keys();
        while (keys.hasMoreElements()) {
            sb.append(StringUtil.format("{0} {1}", new String[]{sb.length() > 0 ? ", " : "", keys.nextElement()}));
        }
        String sql = StringUtil.format("SELECT {0} FROM {1} Where {2}", new String[]{sb.toString(), this.entityName, where.toString()});
        try {
            SqlStatement statement = new SqlExecutor().prepare(this.connection, 1, sql);
            statement.resolve();
            sql = statement.getCommand().getText().toString();
        } catch (Exception e) {
            // keep the untranslated statement
        }
        return sql;
    }

    /**
     * Doubles single quotes, so O'Neil becomes O''Neil; null passes through unchanged.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private Record[] loadCurrentRows() throws ApplicationException {
        // The statement is built once, so columnValues loses its key names only on the first call.
        this.cachedSelect = this.cachedSelect == null ? buildSelectStatement() : this.cachedSelect;
        return EntityLoader.load(this.cachedSelect, this.connection);
    }

    @Override
    public void onResponse(Record record) throws ApplicationException {
        // Runs before checkResponse, so a column that was not applied is reported first.
        validateColumns(record);
        EntityUtils.checkResponse(record.getResult(), mapColumns(this.schema.getFields().toArray(new FieldDefinition[0])));
        this.context.refresh();
    }

    /**
     * Lists the columns whose value in {@code record} still equals the one in {@code original}
     * while differing from the value that was sent.
     */
    public String findUnappliedColumns(Record record, Record original, boolean byKey) throws ApplicationException {
        Enumeration<String> keys = this.columnValues.keys();
        StringBuilder sb = new StringBuilder();
        while (keys.hasMoreElements()) {
            String column = keys.nextElement();
            // When byKey is false the path comes from the column name, otherwise from the key;
            // slashes become underscores, so Address/City is read as Address_City.
            String path = StringUtil.replace(!byKey ? this.columnValues.get(column).columnName : column, "/", "_");
            // A missing value counts as empty text on both sides. The original row comes from the
            // SELECT, whose columns are named by the key.
            String originalValue = StringUtil.valueOrDefault(original.get(column), "");
            String sentValue = this.columnValues.get(column).value;
            String currentValue = StringUtil.valueOrDefault(record.get(path), "");
            if (StringUtil.valuesEqual(currentValue, originalValue) && !StringUtil.valuesEqual(currentValue, sentValue)) {
                sb.append(sb.length() != 0 ? "," + column : column);
            }
        }
        return sb.toString();
    }

    /**
     * The first check uses the response. Only if it flags columns is the row read again and
     * checked by key, so a response that lacks some columns does not fail on its own.
     */
    public void validateColumns(Record record) throws ApplicationException {
        if (!StringUtil.isEmpty(findUnappliedColumns(record, this.currentRows[0], false))) {
            Record[] freshRows = loadCurrentRows();
            checkEntryExists(freshRows);
            String unappliedColumns = findUnappliedColumns(freshRows[0], this.currentRows[0], true);
            if (!StringUtil.isEmpty(unappliedColumns)) {
                throw ErrorFactory.create("", "The columns '" + unappliedColumns + "' have not been updated", new Object[0]);
            }
        }
    }

    @Override
    public String getDescription() {
        return null;
    }
}
