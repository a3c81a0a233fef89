package NorbeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the query builders: the schema, the expand mode, and the navigation properties whose
 * selected fields are collected apart from the plain ones.
 */
public abstract class QueryBuilderBase {
    protected boolean expand;
    protected Navigation navigation = new Navigation();
    private EntitySchema schema;
    private boolean initialized;

    /** Navigation properties with, at the same index, their select and condition text. */
    public static class Navigation {
        public List<String> properties = new ArrayList<>();
        public List<StringBuilder> selects = new ArrayList<>();
        public List<StringBuilder> conditions = new ArrayList<>();
        public List<Boolean> loaded = new ArrayList<>();
    }

    public void setSchema(EntitySchema schema) {
        this.schema = schema;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** The field's path on the server (its internal column name), e.g. Details/InventoryID. */
    public String getSelectName(String field, EntitySchema schema) {
        FieldDefinition definition = schema.getField(field);
        return definition == null ? field : StringUtil.valueOrDefault(definition.getAttribute("other:internalcolumnname"), field);
    }

    /**
     * Adds the column's select name once: to the select of its navigation property when it has
     * one, else to fields; the table of its first path segment is recorded.
     */
    protected void appendField(SelectStatement query, ColumnExpression col, List<String> table, List<String> columns, StringBuilder fields) throws ApplicationException {
        String selectName = getSelectName(col.getColumnName(), schema);
        String navProperty = schema.getFieldAttribute(col.getColumnName(), "other:navproperty");
        int index = navProperty == null ? -1 : navigation.properties.indexOf(navProperty);
        StringBuilder target = index >= 0 && index < navigation.selects.size() ? navigation.selects.get(index) : fields;
        for (String part : target.toString().split(",")) {
            if (part.equals(selectName)) {
                return;
            }
        }
        target.append(target.length() > 0 ? "," : "").append(selectName);
        String first = StringUtil.splitValue(selectName, "/")[0];
        if (!table.contains(first)) {
            table.add(first);
        }
    }

    /** Expressions are evaluated on the client, so they select nothing. */
    protected void appendExpression(SelectStatement query, FunctionColumn col, List<String> table, List<String> columns, StringBuilder fields) throws ApplicationException {
    }

    protected abstract String buildSelect(SelectStatement query) throws ApplicationException;

    public abstract String getFilterClause(SelectStatement query);

    /** The WHERE parts the server is not given, to be applied on the client. */
    public abstract java.util.ArrayList<ClauseInfo> getUnsupportedNodes();
}
