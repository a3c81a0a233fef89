/*
 * Translates a parsed SQL statement against an entity schema into the parts of an OData request:
 * filter text, a key path addressing single records, a select list, custom-field parameters and
 * the statement's column values. The constructor works in a fixed order: settings, then column and
 * navigation metadata, then the where clause. Translating the where clause fills the filters
 * table, columnValues and unsupportedNodes as side effects. buildSelect and buildQueryString read
 * that state afterwards, so they depend on a fully constructed instance. Where-clause nodes that
 * cannot be expressed are recorded in unsupportedNodes.
 */
package NorbeRia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the OData filter query
 */
public class ODataQueryBuilder extends QueryBuilderBase
{
    /**
     * Pairs a field's value with the OData column path it maps to and a classification. Object
     * fields keep the internal column name as is and are always OBJECT. Other fields get /value
     * appended, e.g. internal name Amount becomes Amount/value, and are EMPTY for a null or empty
     * value, otherwise VALUE.
     */
    public static class ColumnValue
    {
        public String columnName;
        public String value;
        public int valueType;

        public ColumnValue(FieldDefinition field, String value)
        {
            this.value = value;

            if (StringUtil.toBoolean(field.getAttribute("other:isobject"), false))
            {
                valueType = ValueType.OBJECT;
                columnName = field.getAttribute("other:internalcolumnname");
            }
            else
            {
                valueType = StringUtil.isNullOrEmpty(value) ? ValueType.EMPTY : ValueType.VALUE;
                columnName = field.getAttribute("other:internalcolumnname") + "/value";
            }
        }
    }

    /**
     * Keyed by field name; filled by appendFilter for key equalities and inquiry-mode equalities,
     * and by loadColumnValues, where a later put for the same name replaces the earlier entry.
     */
    public Hashtable<String, ColumnValue> columnValues = new Hashtable<String, ColumnValue>();
    /**
     * Holds the translated where clause under "Filter" plus one entry per key field matched with
     * equality, keyed by the lowercased field name and carrying the raw compared value;
     * buildSelect and buildQueryString look keys up by lowercased name.
     */
    private final Hashtable<String, KeyValue> filters = new Hashtable<String, KeyValue>();
    private boolean hasFilter;
    public String lastFilter = null;
    public String entityName;
    /**
     * In inquiry mode non-key equalities become column values instead of filter text, and other
     * non-key comparisons are left unsupported.
     */
    public boolean inquiry = false;
    public EntitySchema entity;
    public SqlStatement context;
    private Row settings;
    private List<String> selectColumns;
    private OperationType operation;
    /**
     * Where-clause nodes appendFilter could not translate, in the order met.
     */
    private ArrayList<ClauseInfo> unsupportedNodes;
    private ArrayList<String> columnNames;
    private boolean archived = false;

    private StringBuilder selectedFields = new StringBuilder();
    private ArrayList<String> customFieldParams = new ArrayList<String>();
    /**
     * Starts true and within this class is only cleared, by buildSelect when a key column lacks an
     * equality filter or there is no where clause; appendField reads it afterwards.
     */
    boolean selectAll = true;
    /**
     * Cleared by initColumns, for SELECT operations, once a selectable non-pseudo field is missing
     * from the statement's columns; true means the statement names every such field.
     */
    private boolean allColumnsSelectable = true;

    public ODataQueryBuilder(EntitySchema entity, SqlStatement context, Row settings,
                             OperationType operation) throws ApplicationException
    {
        unsupportedNodes = new ArrayList<ClauseInfo>();
        columnNames = new ArrayList<String>();
        selectColumns = new ArrayList<String>();
        this.entity = entity;

        setSchema(entity);
        setInitialized(true);

        this.settings = settings;
        this.context = context;
        this.operation = operation;

        entityName = context.getTableName();
        // applySettings must run before initColumns, which reads expand to decide whether
        // navigation properties are registered.
        applySettings();

        // initColumns calls entity.loadFields and fills columnNames before the where clause is
        // translated.
        initColumns();

        StringBuilder filter = new StringBuilder();

        // A null where clause matches no branch of appendFilter, so hasFilter is false. With an
        // And where only one side translates, that side's text still lands in filter while
        // hasFilter is false.
        hasFilter = appendFilter(context.getWhereClause(), filter);
        filters.put("Filter", new KeyValue("Filter", filter.toString()));
    }

    /**
     * With null settings both flags keep their defaults. expand turns on for any non-empty
     * other:expand value, since the text is not parsed as a boolean.
     */
    private void applySettings()
    {
        if (settings != null)
        {
            inquiry = StringUtil.toBoolean(settings.get("other:inquiry"), false);
            expand = !StringUtil.isNullOrEmpty(settings.get("other:expand"));
        }
    }

    /**
     * Merges the statement's column parameters into columnValues, over entries appendFilter
     * already added for the same field names, and returns the shared table itself.
     */
    public Hashtable<String, ColumnValue> getColumnValues() throws ApplicationException
    {
        loadColumnValues(context.getColumns());

        return columnValues;
    }

    public String buildFilter(boolean useQueue) throws ApplicationException
    {
        return buildQueryString(useQueue);
    }

    /**
     * Returns a comma-separated select list and, as side effects, sets selectAll and fills
     * customFieldParams and selectedFields.
     */
    @Override
    protected String buildSelect(SelectStatement query) throws ApplicationException
    {
        List<String> table = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // selectAll stays true only if every non-rownumber key column has an equality entry in
        // filters; with no such key columns it also stays true.
        if (query.getWhereClause() != null)
        {
            for (String key : columnNames)
            {
                if (!filters.containsKey(key.toLowerCase()))
                {
                    selectAll = false;
                    break;
                }
            }
        }
        else
        {
            selectAll = false;
        }

        // In expand mode with every column named, the list is the distinct first path segments of
        // the internal column names, e.g. Customer/value and Customer/name give Customer once.
        // Navigation properties are not processed on this path.
        if (expand && allColumnsSelectable)
        {
            for (ResultRow col : query.getColumns())
            {
                @SuppressWarnings("deprecation")
                FieldDefinition field = entity.getField(col.getColumnName());
                boolean includeInSelect = StringUtil.toBoolean(field.getAttribute("other:includeinselect"), true);

                if (!includeInSelect)
                {
                    continue;
                }

                if (isCustomField(col))
                {
                    addCustomFieldParam(col.getColumnName());
                }
                else
                {
                    String[] splitColumnName = StringUtil.splitValue(field.getAttribute("other:internalcolumnname"), "/");

                    if (!table.contains(splitColumnName[0]))
                    {
                        table.add(splitColumnName[0]);
                        sb.append((StringUtil.isNullOrEmpty(sb.toString()) ? "" : ",") + splitColumnName[0]);
                    }
                }
            }

            return sb.toString();
        }

        // Result-row types other than these two contribute nothing to the select list.
        for (ResultRow rr : query.getColumns())
        {
            if (rr instanceof ColumnExpression)
            {
                appendField(query, (ColumnExpression) rr, table, selectColumns, sb);
            }
            else if (rr instanceof FunctionColumn)
            {
                appendExpression(query, (FunctionColumn)rr, table, selectColumns, sb);
            }
        }

        // navigation.properties and navigation.selects are parallel lists, index i of one matching
        // index i of the other; the size check guards a shorter selects list.
        if (navigation.properties.size() > 0)
        {
            for (int i = 0; i < navigation.properties.size(); i++)
            {
                // When selectAll and allColumnsSelectable both hold, only the property name goes
                // to selectedFields and sb gets nothing; otherwise a non-empty per-property select
                // goes to both.
                if (selectAll && allColumnsSelectable)
                {
                    appendSelected(selectedFields, navigation.properties.get(i));
                }
                else if (navigation.selects.size() > i)
                {
                    StringBuilder s = navigation.selects.get(i);

                    if (s.length() > 0)
                    {
                        appendSelected(selectedFields, s.toString());
                        appendSelected(sb, s.toString());
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Puts a comma only before entries after the first, so appending a then b gives a,b.
     */
    private void appendSelected(StringBuilder sb, String s)
    {
        if (sb.length() > 0)
            sb.append(",");

        sb.append(s);
    }

    protected boolean isCustomField(ResultRow col) throws ApplicationException
    {
        return isCustomField(col.getColumnName());
    }

    /**
     * Any non-null other:customfield attribute, even an empty one, marks the field as custom.
     */
    protected boolean isCustomField(String column) throws ApplicationException
    {
        return entity.getField(column).getAttribute("other:customfield") != null;
    }

    /**
     * Every row must be a ColumnExpression, as it is cast without a check. A SQL NULL parameter
     * becomes an empty string, which ColumnValue classifies as EMPTY unless the field is an object
     * field.
     */
    @SuppressWarnings("deprecation")
    public void loadColumnValues(QueryResult<ResultRow> results) throws ApplicationException
    {
        for (ResultRow col : results)
        {
            ColumnExpression column = (ColumnExpression) col;
            FieldDefinition field = entity.getField(column.getColumnName());

            SqlValue value = column.getParameter().getValue();
            String strValue = value.getType() == SqlValueType.NULL ? "" : value.getString("");

            columnValues.put(field.getName(), new ColumnValue(field, strValue));
        }
    }

    /**
     * Builds the key path addressing a single record from key equalities found in the where
     * clause. Keys are taken in field order; RowNumber never counts and NoteId is skipped when
     * useQueue is set.
     */
    @SuppressWarnings("deprecation")
    public String buildQueryString(boolean useQueue) throws ApplicationException
    {
        String keyPath = "";
        String queueSuffix = "";
        ArrayList<String> keys = new ArrayList<String>();

        for (FieldDefinition field : entity.getFields())
        {
            String fieldName = field.getName();

            if ((!useQueue || !StringUtil.equalsIgnoreCase(fieldName, "NoteId"))
                    && !StringUtil.equalsIgnoreCase(fieldName, "RowNumber")
                    && field.isKey())
            {
                keys.add(fieldName);
            }
        }

        // Keys whose other:queue attribute is empty or 0 set keyPath and the others set a /value
        // suffix, each overwriting the previous one of its kind. E.g. OrderNbr matched to SO1 with
        // no queue attribute and Line matched to 5 with queue 1 give SO1/5.
        for (String c : keys)
        {
            if (filters.containsKey(c.toLowerCase()))
            {
                String value = entity.getField(c).getAttribute("other:queue");

                if (StringUtil.equalsIgnoreCase(value, "0") || StringUtil.isNullOrEmpty(value))
                {
                    keyPath = filters.get(c.toLowerCase()).value;
                }
                else
                {
                    queueSuffix = "/" + filters.get(c.toLowerCase()).value;
                }

                continue;
            }

            // One key without an equality filter discards everything gathered so far, so the
            // result is empty unless every counted key is matched.
            keyPath = "";
            queueSuffix = "";
            break;
        }

        keyPath += queueSuffix;

        // With useQueue an empty path is an error whenever the entity has counted keys, and the
        // exception carries their names. Without useQueue the empty string is returned.
        if (useQueue && StringUtil.isNullOrEmpty(keyPath) && keys.size() != 0)
        {
            throw new QueryException("500", StringUtil.toArray(keys));
        }

        return keyPath;
    }

    /**
     * Ignores query and returns the filter text computed once in the constructor.
     */
    @Override
    public String getFilterClause(SelectStatement query)
    {
        return filters.get("Filter").value;
    }

    /**
     * Recursively translates a where-clause node into OData filter text appended to sb. Returns
     * true only if the whole node was translated, and every node that was not is added to
     * unsupportedNodes. A true result can come with no text, since inquiry-mode equalities on
     * non-key fields add none.
     */
    @SuppressWarnings("deprecation")
    public boolean appendFilter(DatabaseColumn clause, StringBuilder sb) throws ApplicationException
    {
        if (clause instanceof LogicalExpression)
        {
            LogicalExpression lsc = (LogicalExpression) clause;

            // Only And is translated; any other logical operator records the whole node as
            // unsupported and appends nothing.
            if (lsc.getLogicalOperator() == LogicalOperator.And)
            {
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();

                // Each side goes to its own builder, so a side's text is used only if it is
                // non-empty and that side reported full success. E.g. a eq 1 and b gt 2 gives (a
                // eq 1 and b gt 2) when sb is empty.
                boolean check1 = appendFilter(lsc.getLeft(), sb1);
                boolean check2 = appendFilter(lsc.getRight(), sb2);

                if ((sb1.length() > 0) && (sb2.length() > 0)
                        && check1 && check2)
                {
                    sb.append((sb.length() == 0) ?
                            "(" + sb1.toString() + " and " + sb2.toString() + ")" :
                            "(" + sb.toString() + " and (" + sb1.toString() + " and " + sb2.toString() + ")");
                }
                else if ((sb1.length() > 0) && check1)
                {
                    // If only one side's text is usable it is appended alone; the return value
                    // still reports whether both sides translated.
                    sb.append((sb.length() == 0) ?
                            sb1.toString() :
                            "( " + sb.toString() + " and " + sb1.toString() + ")");
                }
                else if (sb2.length() > 0 && check2)
                {
                    sb.append((sb.length() == 0) ?
                            sb2.toString() :
                            "( " + sb.toString() + " and " + sb2.toString() + ")");
                }

                return check1 && check2;
            }

            unsupportedNodes.add(new ClauseInfo(clause, ClauseType.Where));
            return false;
        }

        if (clause instanceof GroupExpression)
        {
            // Parentheses are unwrapped and the inner node is translated into the same builder.
            return appendFilter(((GroupExpression) clause).getExpression(), sb);
        }
        else if (clause instanceof ComparisonExpression)
        {
            ComparisonExpression fc = (ComparisonExpression) clause;
            ComparisonOperator op = fc.getComparisonOperator();
            Operand left = new Operand();
            Operand right = new Operand();

            // Only the six operators accepted by isComparisonOperator are tried, and only when
            // OperandResolver resolves the comparison into left and right operands; otherwise the
            // node is unsupported.
            if (isComparisonOperator(op)
                    && OperandResolver.resolve(fc, left, right, entity, op, "other:internalcolumnname"))
            {
                String value = "";

                boolean isNavigation = StringUtil.toBoolean(left.getField().getAttribute("other:isnavigation"),
                        false);
                FieldDefinition field = left.getField();

                // The literal is formatted by the left column's SQL type; a value failing its type
                // check, or a type not listed, leaves value empty.
                if (left.column.getDataType() == Types.BOOLEAN && !StringUtil.isNullOrEmpty(right.text))
                {
                    value = StringUtil.toBoolean(right.text, false) ? "true" : "false";
                }
                else if (left.column.getDataType() == Types.INTEGER && StringUtil.isInteger(right.text))
                {
                    value = right.text;
                }
                else if (left.column.getDataType() == Types.DOUBLE && StringUtil.isNumeric(right.text))
                {
                    // Doubles get an M suffix, e.g. 12.5 becomes 12.5M.
                    value = right.text + "M";

                }
                else if (left.column.getDataType() == Types.TIMESTAMP)
                {
                    // adjustDateOperator may rewrite both the operator and right.text. For
                    // equality it leaves the raw date text, which appendComparison later expands
                    // into a range.
                    op = adjustDateOperator(right, op);
                    value = right.text;
                }
                else if (left.column.getDataType() == Types.VARCHAR)
                {
                    // OData string literals escape a single quote by doubling it
                    value = "'" + right.text.replace("'", "''") + "'";
                }

                String operator = operatorName(op);

                // Key fields are translated only for equality and never for the rownumber key;
                // other comparisons on a key fall through to unsupported. A match also records the
                // raw value in filters and columnValues, which buildSelect and buildQueryString
                // rely on.
                if (field.isKey())
                {
                    if ((op == ComparisonOperator.EQUAL)
                            && !StringUtil.equalsIgnoreCase(field.getName(), "rownumber"))
                    {
                        sb.append(left.text).append(" ").append(operator).append(" ")
                                .append(value);

                        filters.put(field.getName().toLowerCase(),
                                new KeyValue(field.getName(), right.getValue(), operator));
                        columnValues.put(field.getName(), new ColumnValue(field,
                                right.getValue()));

                        return true;
                    }
                }
                else if ((op == ComparisonOperator.EQUAL) && inquiry)
                {
                    // In inquiry mode a non-key equality only supplies a column value and adds no
                    // filter text.
                    columnValues.put(field.getName(), new ColumnValue(field,
                            right.getValue()));

                    return true;

                }
                else if (!StringUtil.isNullOrEmpty(value)
                        && !inquiry
                        && (!isNavigation || expand))
                {
                    // Non-key comparisons need a formatted value and are refused in inquiry mode;
                    // navigation fields are refused unless expand is on.
                    appendComparison(value, left, sb, operator, op);

                    return true;
                }
            }
        }

        // Reached for nodes of any other type, including a null clause, and for comparisons that
        // none of the branches above accepted.
        unsupportedNodes.add(new ClauseInfo(clause, ClauseType.Where));
        return false;
    }

    /**
     * Writes one non-key comparison. The local entityName is the field's other:entityname
     * attribute and hides the class field of the same name.
     */
    private void appendComparison(String value, Operand left, StringBuilder sb, String operator, ComparisonOperator op) throws ApplicationException
    {
        String entityName = left.getField().getAttribute("other:entityname");
        String columnName = left.getField().getName();

        boolean isArchived = (StringUtil.equalsIgnoreCase(entityName, "shipment")
                && StringUtil.equalsIgnoreCase(columnName, "archived"));

        boolean isSalesOrderArchived = (StringUtil.equalsIgnoreCase(entityName, "salesOrder")
                && StringUtil.equalsIgnoreCase(columnName, "archived"));

        // An archived column on the shipment or salesOrder entity is never written to the filter;
        // a true value only sets the archived flag, read through isArchived.
        if (isArchived || isSalesOrderArchived)
        {
            if (StringUtil.equalsIgnoreCase(value, "true"))
            {
                setArchived(true);
            }
        }
        else if ((left.column.getDataType() == Types.TIMESTAMP) && (op == ComparisonOperator.EQUAL))
        {
            // Date equality becomes a range, since the value still holds the raw date text here.
            appendDateRange(left, value, sb);
        }
        else
        {
            sb.append(left.text).append(" ").append(operator).append(" ")
                    .append(value);
        }
    }

    /**
     * For day D the result is ( col ge D-1 and col le D+1), each bound a datetimeoffset literal
     * made by adjustDateOperator, which keeps ge and le as they are but shifts the text.
     */
    private void appendDateRange(Operand left, String value, StringBuilder sb) throws ApplicationException
    {
        Operand startRange = new Operand();
        startRange.text = value;
        adjustDateOperator(startRange, ComparisonOperator.BIGGER_EQUAL);

        Operand endRange = new Operand();
        endRange.text = value;
        adjustDateOperator(endRange, ComparisonOperator.SMALLER_EQUAL);

        sb.append("( ").append(left.text).append(" ")
            .append(operatorName(ComparisonOperator.BIGGER_EQUAL)).append(" ")
            .append(startRange.text).append(" and ")
            .append(left.text).append(" ")
            .append(operatorName(ComparisonOperator.SMALLER_EQUAL)).append(" ")
            .append(endRange.text).append(")");
    }

    private void setArchived(boolean archived)
    {
        this.archived = archived;
    }

    public boolean isArchived()
    {
        return archived;
    }

    // Turns the operand into a datetimeoffset literal shifted by a day; equality leaves it unchanged
    private ComparisonOperator adjustDateOperator(Operand args, ComparisonOperator op) throws ApplicationException
    {
        // The text is parsed before the equality check, so equality also needs parseable date
        // text. Strict bounds become inclusive one day further out: gt D becomes ge D-1 and lt D
        // becomes le D+1. ge and le move by a day without changing the operator, and ne is
        // formatted without a shift.
        DateValue value = DateValue.parse(args.text, false, true);

        if (op == ComparisonOperator.EQUAL)
        {
            return op;
        }
        else if (op == ComparisonOperator.BIGGER)
        {
            op = ComparisonOperator.BIGGER_EQUAL;
            value.addDays(-1);
        }
        else if (op == ComparisonOperator.BIGGER_EQUAL)
        {
            value.addDays(-1);
        }
        else if (op == ComparisonOperator.SMALLER)
        {
            op = ComparisonOperator.SMALLER_EQUAL;
            value.addDays(1);
        }
        else if (op == ComparisonOperator.SMALLER_EQUAL)
        {
            value.addDays(1);
        }

        args.text = "datetimeoffset'" + value.format(JsonBodyBuilder.dateFormat) + "'";
        return op;
    }

    /**
     * Maps the six comparison operators to OData tokens; any other operator gives an empty string.
     */
    private String operatorName(ComparisonOperator op)
    {
        String name = "";

        if (op == ComparisonOperator.EQUAL)
        {
            name = "eq";
        }
        else if (op == ComparisonOperator.NOT_EQUAL)
        {
            name = "ne";
        }
        else if (op == ComparisonOperator.BIGGER)
        {
            name = "gt";
        }
        else if (op == ComparisonOperator.BIGGER_EQUAL)
        {
            name = "ge";
        }
        else if (op == ComparisonOperator.SMALLER)
        {
            name = "lt";
        }
        else if (op == ComparisonOperator.SMALLER_EQUAL)
        {
            name = "le";
        }

        return name;
    }

    public boolean isComparisonOperator(ComparisonOperator op)
    {
        return (op == ComparisonOperator.BIGGER)
                || (op == ComparisonOperator.SMALLER)
                || (op == ComparisonOperator.BIGGER_EQUAL)
                || (op == ComparisonOperator.SMALLER_EQUAL)
                || (op == ComparisonOperator.EQUAL)
                || (op == ComparisonOperator.NOT_EQUAL);
    }

    /**
     * Returns the live table, including the "Filter" entry next to the per-key entries.
     */
    public Hashtable<String, KeyValue> getFilters()
    {
        return filters;
    }

    public ArrayList<ClauseInfo> getUnsupportedNodes()
    {
        return unsupportedNodes;
    }

    /**
     * Collects key column names other than rownumber for every operation. For SELECT only, it also
     * fills selectColumns with distinct non-custom select names, registers navigation properties
     * and decides allColumnsSelectable.
     */
    private void initColumns() throws ApplicationException
    {
        entity.loadFields();
        @SuppressWarnings("deprecation")
        List<FieldDefinition> fields = entity.getFields();

        for(FieldDefinition field : fields)
        {
            if (field.isKey() && !StringUtil.equalsIgnoreCase(field.getName(), "rownumber"))
            {
                columnNames.add(field.getName());
            }

            if (operation == OperationType.SELECT)
            {
                boolean includeInSelect = StringUtil.toBoolean(field.getAttribute("other:includeinselect"), true);
                boolean isPseudoColumn = StringUtil.toBoolean(field.getAttribute("IsPseudoColumn"),false);
                // Rebuilt for each field from the statement's columns, lowercased for a
                // case-insensitive check.
                ArrayList<String> lowerCaseColumnNames = lowerCaseColumnNames(context);

                String selectName = getSelectName(field.getName(), entity);

                if ((!selectColumns.contains(selectName)) && (!isCustomField(field.getName())))
                {
                    selectColumns.add(selectName);
                }

                boolean isNavigation = StringUtil.toBoolean(field.getAttribute("other:isnavigation"), false);
                boolean supportsSelect = StringUtil.toBoolean(field.getAttribute("other:supportsselect"), true);
                String navProperty = field.getAttribute("other:navproperty");

                // Navigation properties are registered only when not expanding, once per property,
                // with one new entry in each of the four parallel navigation lists so their
                // indexes stay aligned.
                if (!expand && isNavigation
                        && supportsSelect
                        && !navigation.properties.contains(navProperty))
                {
                    navigation.properties.add(navProperty);
                    navigation.selects.add(new StringBuilder());
                    navigation.conditions.add(new StringBuilder());
                    navigation.loaded.add(false);
                }

                // Once a field counted for select is absent from the statement's columns, the flag
                // goes false and stays false.
                if (!isPseudoColumn && includeInSelect && allColumnsSelectable)
                {
                    if (!lowerCaseColumnNames.contains(field.getName().toLowerCase()))
                    {
                        allColumnsSelectable = false;
                    }
                }
            }
        }
    }

    private ArrayList<String> lowerCaseColumnNames (SqlStatement context)
    {
        ArrayList<String> strings = new ArrayList<>();
        for (ResultRow col : context.getColumns())
        {
            strings.add(col.getColumnName().toLowerCase());
        }
        return strings;
    }

    /**
     * Decides whether a column reaches the select list. Columns with other:includeinselect false
     * are ignored entirely and custom fields only contribute a parameter. When selectAll and
     * allColumnsSelectable are both true, nothing is added for other columns.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void appendField(SelectStatement query, ColumnExpression col, List<String> table, List<String> columns, StringBuilder fields) throws ApplicationException
    {
        String column = col.getColumnName();

        if (StringUtil.toBoolean(entity.getFieldAttribute(column, "other:includeinselect"), true))
        {
            String selectName = getSelectName(column, entity);
            boolean exclude = StringUtil.toBoolean(entity.getField(column).getAttribute("other:exclude"), false);
            boolean excludeColumn = exclude && allColumnsSelectable;

            boolean isNavigation = StringUtil.toBoolean(entity.getField(column).getAttribute("other:isnavigation"), false);

            if (isCustomField(col))
            {
                // Custom-field parameters are collected unless all columns are named and selectAll
                // is false.
                if (!allColumnsSelectable || selectAll)
                {
                    addCustomFieldParam(column);
                }
            }
            else
            {
                if (selectAll && allColumnsSelectable)
                {
                    return;
                }
                else if (isNavigation && !expand)
                {
                    // Without expand, a navigation column is passed to the base only under
                    // selectAll; otherwise its select name is removed from the columns list.
                    if (selectAll)
                    {
                        super.appendField(query, col, table, columns, fields);
                    }
                    else
                    {
                        columns.remove(selectName);
                    }
                }
                else if (!selectAll && excludeColumn)
                {
                    // Columns marked other:exclude are skipped only when all columns are named and
                    // selectAll is false.
                    return;
                }
                else
                {
                    super.appendField(query, col, table, columns, fields);
                }
            }
        }
    }

    /**
     * Keeps each parameter once, in first-seen order; getCustomFieldParams sorts them later.
     */
    private void addCustomFieldParam(String column) throws ApplicationException
    {
        String param = entity.getFieldAttribute(column, "other:customfieldparam");
        if (!customFieldParams.contains(param))
        {
            customFieldParams.add(param);
        }
    }

    /**
     * Filled only by buildSelect, so it is empty before that runs.
     */
    public String getSelectedFields()
    {
        return selectedFields.toString();
    }

    public boolean isExpand()
    {
        return expand;
    }

    public ArrayList<String> getColumnNames()
    {
        return columnNames;
    }

    /**
     * Sorted and comma-joined, e.g. b and a give a,b.
     */
    public String getCustomFieldParams()
    {
        String[] params = StringUtil.toArray(customFieldParams);
        StringUtil.sort(params);
        return StringUtil.join(",", params);
    }

    /**
     * True only when the whole where clause translated; it can be true while the filter text is
     * empty, e.g. when only inquiry equalities were present.
     */
    public boolean hasFilter()
    {
        return hasFilter;
    }
}
