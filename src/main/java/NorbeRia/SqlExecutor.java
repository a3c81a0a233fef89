/*
 * Turns SQL text into the driver's statements and runs them against bundled scripts. prepare
 * parses with JSqlParser into EXEC, UPDATE or SELECT statements, and toCondition and toExpression
 * turn its WHERE and value trees into the driver's condition and expression nodes. run then picks
 * the source of rows: a SELECT without FROM works on one empty row,
 * INFORMATION_SCHEMA.TABLE_CONSTRAINTS comes from PrimaryKeyConstraintsTable, a table or procedure
 * with its own script runs that script, and any other table runs SYS_DATA.RSD with the table name
 * as an input. WHERE column = literal parts become script inputs, and the returned rows are
 * filtered by matches and shaped by project. The static evaluator and rewriter are shared by all
 * calls.
 */
package NorbeRia;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.*;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.*;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parses SQL into the driver's statements and runs them: a system table or procedure runs its
 * bundled script, INFORMATION_SCHEMA.TABLE_CONSTRAINTS is answered by PrimaryKeyConstraintsTable,
 * and any other table is an entity table run through SYS_DATA.RSD.
 */
public class SqlExecutor implements QueryExecutor {
    /**
     * One evaluator serves every comparison that matches makes, including the two bound checks of
     * a date-range equality.
     */
    private static final ComparisonEvaluator evaluator = new ComparisonEvaluator();
    /**
     * toExpression passes each converted function call through this rewriter when canRewrite
     * accepts it; other calls are kept as they are.
     */
    private static final ExpressionRewriter rewriter = new TimestampCastRewriter();

    /** Script columns whose values an op writes under another name. */
    private static final String[][] aliases = {{"SchemaName", "BaseSchemaName"}, {"CatalogName", "BaseCatalogName"}, {"SystemDataType", "DataTypeName"}, {"Id", "TableName"}};

    /** Parses one statement; SELECT * on an entity table is expanded to the table's columns. */
    public SqlStatement prepare(DbConnection connection, int kind, String sql) throws ApplicationException {
        Statement parsed;
        try {
            // Square-bracket quoting lets names such as [Order Details] parse; name() later strips
            // the brackets again.
            parsed = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
        } catch (JSQLParserException e) {
            // The parser's own message is dropped; the caller sees code 500 and the SQL text.
            throw new ApplicationException("500", "Cannot parse the statement: " + sql);
        }
        // For EXEC, only name = value items become inputs; items of any other form are skipped
        // without an error.
        if (parsed instanceof Execute) {
            Execute exec = (Execute) parsed;
            Record inputs = new Record();
            if (exec.getExprList() != null) {
                for (Object item : exec.getExprList()) {
                    if (item instanceof EqualsTo && ((EqualsTo) item).getLeftExpression() instanceof Column) {
                        // The input name loses its quotes, and the value goes through literalText,
                        // so an item Id = '5' sets input Id to 5.
                        inputs.set(name(((Column) ((EqualsTo) item).getLeftExpression()).getColumnName()), literalText(((EqualsTo) item).getRightExpression()));
                    }
                }
            }
            // An EXEC carries no schema, no columns and no WHERE, and allColumns is true, so
            // project returns every column the procedure yields.
            return new SqlStatement(OperationType.EXEC, sql, null, name(exec.getName()), new ArrayList<>(), true, null, inputs);
        }
        // Each SET pair becomes a ColumnExpression holding its literal; the row keys come later,
        // when run turns the WHERE equalities into script inputs.
        if (parsed instanceof Update) {
            Update update = (Update) parsed;
            ArrayList<ResultRow> columns = new ArrayList<>();
            for (UpdateSet set : update.getUpdateSets()) {
                for (int i = 0; i < set.getColumns().size(); i++) {
                    // Value i of a set belongs to column i of the same set.
                    Expression value = toExpression((net.sf.jsqlparser.expression.Expression) set.getValues().get(i));
                    if (!(value instanceof LiteralExpression)) {
                        // SET Qty = -5 passes because toExpression folds the sign into a literal,
                        // while SET Qty = Other gives a ColumnReference and is refused.
                        throw new ApplicationException("500", "UPDATE takes literal values only.");
                    }
                    columns.add(new ColumnExpression(name(set.getColumns().get(i).getColumnName()), (LiteralExpression) value));
                }
            }
            // The inputs Record stays empty; run builds an UPDATE's inputs from its WHERE clause
            // instead.
            return new SqlStatement(OperationType.UPDATE, sql, name(update.getTable().getSchemaName()), name(update.getTable().getName()), columns, false, toCondition(update.getWhere()), new Record());
        }
        // Every other statement kind, INSERT and DELETE included, is refused here.
        if (!(parsed instanceof PlainSelect)) {
            throw new ApplicationException("500", "Only SELECT, UPDATE and EXEC statements are supported.");
        }
        PlainSelect select = (PlainSelect) parsed;
        Table table = select.getFromItem() instanceof Table ? (Table) select.getFromItem() : null;
        // && binds tighter than ||, so this refuses a FROM that is not a plain table, such as a
        // subquery, or any JOIN; a SELECT with no FROM passes with table null.
        if (select.getFromItem() != null && table == null || select.getJoins() != null) {
            throw new ApplicationException("500", "Only a single table may follow FROM.");
        }
        // These clauses are refused rather than ignored, since project has no sorting,
        // deduplication or paging.
        if (select.getDistinct() != null || select.getTop() != null || select.getGroupBy() != null || select.getOrderByElements() != null || select.getLimit() != null || select.getOffset() != null) {
            throw new ApplicationException("500", "DISTINCT, TOP, GROUP BY, ORDER BY, LIMIT and OFFSET are not supported.");
        }
        // Both names stay null without FROM; run treats a null table name as a select over one
        // empty row.
        String tableName = table == null ? null : name(table.getName());
        String schemaName = table == null ? null : name(table.getSchemaName());
        ArrayList<ResultRow> columns = new ArrayList<>();
        boolean allColumns = false;
        for (SelectItem<?> item : select.getSelectItems()) {
            net.sf.jsqlparser.expression.Expression expression = item.getExpression();
            // * is expanded here only for entity tables; system tables and FROM-less selects keep
            // allColumns, so project takes whatever columns the rows carry.
            if (expression instanceof AllColumns) {
                if (tableName == null || isSystemTable(connection, schemaName, tableName)) {
                    allColumns = true;
                } else {
                    // The schema's field order becomes the column order; each column carries no
                    // literal and is read from the row by name.
                    for (FieldDefinition field : EntityUtils.loadSchema(connection, tableName).getFields()) {
                        columns.add(new ColumnExpression(field.getName(), null));
                    }
                }
            } else if (expression instanceof Column && item.getAlias() == null) {
                columns.add(new ColumnExpression(name(((Column) expression).getColumnName()), null));
            } else {
                // An aliased column or any other expression becomes a FunctionColumn evaluated per
                // row; without an alias its label is the expression's text, such as UPPER(Name).
                columns.add(new FunctionColumn(item.getAlias() != null ? name(item.getAlias().getName()) : expression.toString(), toExpression(expression)));
            }
        }
        return new SelectStatement(sql, schemaName, tableName, columns, allColumns, toCondition(select.getWhere()));
    }

    /** Runs the statement: the columns of its result and the rows as records. */
    @Override
    public QueryResult<ResultRow> execute(DbConnection connection, SqlStatement statement) throws Exception {
        // The raw cast hands the list of Records back as the interface's QueryResult of ResultRow.
        return (QueryResult) run(connection, statement);
    }

    /**
     * Finds the rows for the statement and returns them projected; an UPDATE returns the runner's
     * rows with no columns.
     */
    public ListQueryResult<Record> run(DbConnection connection, SqlStatement statement) throws ApplicationException {
        // The connection's Schema property picks the script catalog, REST when unset;
        // isSystemTable makes the same choice.
        ScriptCatalog catalog = ScriptCatalog.forService(StringUtil.valueOrDefault(connection.getProperty("Schema"), "REST"));
        String table = statement.getTableName();
        if (statement.getType() == OperationType.SELECT && table == null) {
            // SELECT UPPER('a') is evaluated once against a single empty Row, giving exactly one
            // result row.
            return project(connection, statement, new ArrayList<>(), new ArrayList<>(java.util.List.of(new Row())));
        }
        // The schema name is compared without case; TABLE_CONSTRAINTS is the only table answered
        // under it.
        if (StringUtil.equalsIgnoreCase(statement.getSchemaName(), "INFORMATION_SCHEMA")) {
            if (!StringUtil.equalsIgnoreCase(table, "TABLE_CONSTRAINTS")) {
                throw new ApplicationException("500", StringUtil.format("The table {0} does not exist.", "INFORMATION_SCHEMA." + table));
            }
            return tableConstraints(connection, statement);
        }
        // EXEC RefreshToken looks up RefreshToken.RSB, while SELECT or UPDATE on Accounts looks up
        // Accounts.RSD.
        String scriptName = table + (statement.getType() == OperationType.EXEC ? ".RSB" : ".RSD");
        String script = catalog.getScript(scriptName);
        // WHERE Id = '7' AND Name > 'a' gives the input Id = 7 only; the other parts are applied
        // to the rows afterwards.
        Record input = statement.getType() == OperationType.EXEC ? statement.getInputs() : equalities(statement.getWhereClause(), new Record());
        // A name with no bundled script is treated as an entity table of the server.
        boolean entity = script == null;
        if (entity) {
            if (statement.getType() == OperationType.EXEC) {
                throw new ApplicationException("500", StringUtil.format("The procedure {0} does not exist.", table));
            }
            // Runs before the generic script; its return value is not kept, so only its side
            // effects or exceptions bear on this path.
            EntityUtils.getRow(connection, null, null, table, true, false);
            script = catalog.getScript("SYS_DATA.RSD");
            // The generic handler gets the table name as input Table next to the WHERE equalities,
            // set after them so it replaces any equality on a column named Table.
            input.set("Table", table);
        }
        ScriptRunner runner = new ScriptRunner(script);
        // The script sees the connection and the statement wrapped in an EntityContext; the runner
        // may add entries, such as clientfilter read below.
        Hashtable<String, Object> attributes = new Hashtable<>();
        attributes.put("connection", connection);
        attributes.put("query", new EntityContext(statement));
        // UPDATE runs the script's MERGE method; SELECT and EXEC run GET.
        String method = statement.getType() == OperationType.UPDATE ? "MERGE" : "GET";
        ArrayList<Row> rows;
        try {
            rows = runner.run(connection, method, input, attributes);
        } catch (EntryNotFoundException e) {
            // A SELECT of a key the server does not have reads no rows.
            if (statement.getType() != OperationType.SELECT) {
                // An UPDATE or EXEC of a missing entry still fails; only a SELECT turns it into an
                // empty result.
                throw e;
            }
            rows = new ArrayList<>();
        }
        if (statement.getType() == OperationType.UPDATE) {
            // The rows are copied into a list of Records, and no result columns are declared.
            return new ListQueryResult<>(new FieldDefinition[0], new ArrayList<>(rows), null);
        }
        if (entity) {
            // The handler's rows carry the table's columns, typed by sys_tablecolumns; the WHERE parts
            // the handler left to the client are applied to them with those types.
            EntitySchema schema = EntityUtils.loadSchema(connection, table);
            ArrayList<String[]> fields = new ArrayList<>();
            for (FieldDefinition field : schema.getFields()) {
                fields.add(new String[]{field.getName(), field.getTypeName()});
            }
            ArrayList<Row> kept = new ArrayList<>();
            for (Row row : rows) {
                boolean match = true;
                // Without a clientfilter entry every row is kept; with one, all its parts must
                // match, and && skips the remaining parts once one fails.
                for (Object part : (ArrayList<?>) attributes.getOrDefault("clientfilter", new ArrayList<>())) {
                    match = match && matches((DatabaseColumn) part, new RowContext(connection, row, schema));
                }
                if (match) {
                    kept.add(row);
                }
            }
            return project(connection, statement, fields, kept);
        }
        // Script tables declare columns under output for EXEC and attr otherwise; the whole WHERE
        // is then applied to the rows here.
        ArrayList<String[]> declared = runner.getInfo(statement.getType() == OperationType.EXEC ? "output" : "attr");
        return project(connection, statement, declared, filter(connection, statement.getWhereClause(), rows, declared));
    }

    private static boolean isSystemTable(DbConnection connection, String schemaName, String tableName) throws ApplicationException {
        // True for anything under INFORMATION_SCHEMA or a table with its own .RSD script; a
        // procedure's .RSB script does not count.
        return StringUtil.equalsIgnoreCase(schemaName, "INFORMATION_SCHEMA")
                || ScriptCatalog.forService(StringUtil.valueOrDefault(connection.getProperty("Schema"), "REST")).hasScript(tableName + ".RSD");
    }

    /** One PRIMARY row per table with a key, filtered by TABLE_SCHEMA and TABLE_NAME equalities. */
    private ListQueryResult<Record> tableConstraints(DbConnection connection, SqlStatement statement) throws ApplicationException {
        SchemaCollection schemas = new SchemaCollection();
        // A single schema, named after the connection's schema, whose provider lists the tables
        // from EntityUtils.getTables and their columns from loadSchema; PrimaryKeyConstraintsTable
        // reads only through it.
        schemas.schemas.add(new SchemaEntry(connection.getSchemaName(), new SchemaProvider() {
            public TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
                ArrayList<TableInfo> tables = new ArrayList<>();
                for (Row row : EntityUtils.getTables(connection)) {
                    // Each row's name is taken as a table name.
                    tables.add(new TableInfo(row.getName()));
                }
                return tables.toArray(new TableInfo[0]);
            }

            public FieldDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
                return EntityUtils.loadSchema(connection, table).getFields().toArray(new FieldDefinition[0]);
            }
        }));
        ArrayList<String[]> names = new ArrayList<>();
        // The five result columns carry an empty type name.
        for (String name : new String[]{"CONSTRAINT_SCHEMA", "CONSTRAINT_NAME", "CONSTRAINT_TYPE", "TABLE_SCHEMA", "TABLE_NAME"}) {
            names.add(new String[]{name, ""});
        }
        // The TABLE_SCHEMA and TABLE_NAME equalities narrow the query; the full WHERE is applied
        // again after the rows are copied.
        Record where = equalities(statement.getWhereClause(), new Record());
        try {
            PrimaryKeyConstraintsTable query = new PrimaryKeyConstraintsTable(schemas, columns(names));
            query.schemaFilter = where.get("TABLE_SCHEMA");
            query.tableFilter = where.get("TABLE_NAME");
            ArrayList<Row> rows = new ArrayList<>();
            for (Object row : query.execute()) {
                Row copy = new Row();
                // Each result record is copied into a Row so that filter and project can read it
                // like a script row.
                StringUtil.applySettings((Record) row, copy, true);
                rows.add(copy);
            }
            return project(connection, statement, names, filter(connection, statement.getWhereClause(), rows, names));
        } catch (ApplicationException e) {
            // ApplicationException passes through unchanged; any other failure becomes code 500
            // with its message.
            throw e;
        } catch (Exception e) {
            throw new ApplicationException("500", StringUtil.messageOf(e));
        }
    }

    /** The declared columns, then every other field the rows carry, in the order first seen. */
    private static ArrayList<String[]> allColumns(ArrayList<String[]> declared, ArrayList<Row> rows) {
        // With declared columns Id and Name and a row holding id and Email, the result is Id,
        // Name, Email; names match without case.
        ArrayList<String[]> result = new ArrayList<>(declared);
        for (Row row : rows) {
            for (String field : row.getColumnNames()) {
                boolean known = false;
                for (String[] column : result) {
                    known |= column[0].equalsIgnoreCase(field);
                }
                if (!known) {
                    result.add(new String[]{field, ""});
                }
            }
        }
        return result;
    }

    /** The column's value in the row, read under its alias when the row lacks it. */
    static String value(Record row, String column) {
        // The row's own value wins; otherwise the first alias pair whose first name matches is
        // read, so asking for Id returns TableName.
        if (row.contains(column)) {
            return row.get(column);
        }
        for (String[] alias : aliases) {
            if (alias[0].equalsIgnoreCase(column)) {
                return row.get(alias[1]);
            }
        }
        // A column with no alias that the row lacks reads as null.
        return null;
    }

    /** Keeps the rows the WHERE clause accepts. */
    private static ArrayList<Row> filter(DbConnection connection, DatabaseColumn where, ArrayList<Row> rows, ArrayList<String[]> declared) throws ApplicationException {
        // Without a WHERE the same list is returned.
        if (where == null) {
            return rows;
        }
        ArrayList<Row> kept = new ArrayList<>();
        for (Row row : rows) {
            Row view = new Row();
            // The view holds the declared columns plus the row's own, each read through value(),
            // so aliased columns can be tested; the original row is kept, not the view.
            for (String[] column : allColumns(declared, new ArrayList<>(java.util.List.of(row)))) {
                view.set(column[0], value(row, column[0]));
            }
            if (matches(where, new RowContext(connection, view))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** Evaluates a WHERE clause on one row. */
    public static boolean matches(DatabaseColumn node, RowContext row) throws ApplicationException {
        try {
            if (node instanceof GroupExpression) {
                // Parentheses only group, so their content is evaluated as is.
                return matches(((GroupExpression) node).getExpression(), row);
            }
            if (node instanceof LogicalExpression) {
                LogicalExpression logical = (LogicalExpression) node;
                boolean left = matches(logical.getLeft(), row);
                // AND skips the right side when the left is false and OR skips it when the left is
                // true, so an error on the right surfaces only when it is evaluated.
                return logical.getLogicalOperator() == LogicalOperator.And ? left && matches(logical.getRight(), row) : left || matches(logical.getRight(), row);
            }
            // toCondition builds only groups, logical nodes and comparisons, so any other node is
            // a comparison.
            ComparisonExpression comparison = (ComparisonExpression) node;
            // col = THIS_MONTH() keeps the values from the range's lower bound up to its upper bound.
            DateRangeFunction range = comparison.getRight() instanceof FunctionCall ? DateRangeFunction.create(((FunctionCall) comparison.getRight()).getName(), row) : null;
            // A value v is kept when lower <= v < upper; with any operator other than EQUAL, the
            // function is evaluated as an ordinary value below.
            if (range != null && comparison.getComparisonOperator() == ComparisonOperator.EQUAL) {
                Object value = comparison.getLeft().evaluate(row);
                return evaluator.evaluate(value, range.getLowerBound().getValue(), ComparisonOperator.BIGGER_EQUAL)
                        && evaluator.evaluate(value, range.getUpperBound().getValue(), ComparisonOperator.SMALLER);
            }
            return evaluator.evaluate(comparison.getLeft().evaluate(row), comparison.getRight().evaluate(row), comparison.getComparisonOperator());
        } catch (ApplicationException e) {
            throw e;
        } catch (Exception e) {
            // Failures other than ApplicationException become code 500 with their message.
            throw new ApplicationException("500", StringUtil.messageOf(e));
        }
    }

    /** The select list applied to the rows: named columns, expressions evaluated per row, or all for *. */
    private static ListQueryResult<Record> project(DbConnection connection, SqlStatement statement, ArrayList<String[]> declared, ArrayList<Row> rows) throws ApplicationException {
        // The available columns are worked out once over all rows, so every row of a * result has
        // the same columns, null where a row lacks one.
        ArrayList<String[]> available = allColumns(declared, rows);
        ArrayList<String[]> names = new ArrayList<>();
        ArrayList<ResultRow> items = new ArrayList<>();
        for (ResultRow item : statement.getColumns()) {
            items.add(item);
        }
        // The * columns come first and explicit items follow, so SELECT *, Name yields Name twice.
        if (statement.isAllColumns()) {
            names.addAll(available);
        }
        for (ResultRow item : items) {
            String type = "";
            for (String[] column : available) {
                // The last case-insensitive match gives the type; with no match the type name
                // stays empty.
                type = column[0].equalsIgnoreCase(item.getColumnName()) ? column[1] : type;
            }
            names.add(new String[]{item.getColumnName(), type});
        }
        ArrayList<Record> result = new ArrayList<>();
        for (Row row : rows) {
            Record out = new Record();
            if (statement.isAllColumns()) {
                for (String[] column : available) {
                    out.add(column[0], value(row, column[0]));
                }
            }
            for (ResultRow item : items) {
                if (item instanceof FunctionColumn) {
                    try {
                        // The expression is evaluated against this row; a non-null result becomes
                        // its string form and null stays null.
                        Object value = ((FunctionColumn) item).getExpression().evaluate(new RowContext(connection, row));
                        out.add(item.getColumnName(), value == null ? null : String.valueOf(value));
                    } catch (ApplicationException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new ApplicationException("500", StringUtil.messageOf(e));
                    }
                } else {
                    // Plain columns are read through value(), so aliases apply here too.
                    out.add(item.getColumnName(), value(row, item.getColumnName()));
                }
            }
            result.add(out);
        }
        return new ListQueryResult<>(columns(names), result, null);
    }

    private static FieldDefinition[] columns(ArrayList<String[]> names) {
        FieldDefinition[] columns = new FieldDefinition[names.size()];
        for (int i = 0; i < columns.length; i++) {
            Record attributes = new Record();
            attributes.set("ColumnName", names.get(i)[0]);
            // Each column becomes a FieldDefinition built from ColumnName and DataTypeName, with
            // string as the type when valueOrDefault finds none.
            attributes.set("DataTypeName", StringUtil.valueOrDefault(names.get(i)[1], "string"));
            columns[i] = new FieldDefinition(attributes);
        }
        return columns;
    }

    /** The column = literal parts of a WHERE clause's top AND chain, as inputs. */
    private static Record equalities(DatabaseColumn node, Record inputs) {
        // Only AND chains are followed: WHERE Id = '1' AND Kind = 'x' gives both inputs, while
        // anything under OR gives none.
        if (node instanceof LogicalExpression && ((LogicalExpression) node).getLogicalOperator() == LogicalOperator.And) {
            equalities(((LogicalExpression) node).getLeft(), inputs);
            equalities(((LogicalExpression) node).getRight(), inputs);
        } else if (node instanceof GroupExpression) {
            equalities(((GroupExpression) node).getExpression(), inputs);
        } else if (node instanceof ComparisonExpression) {
            ComparisonExpression comparison = (ComparisonExpression) node;
            // Only column = literal counts, so '1' = Id is not collected.
            if (comparison.getComparisonOperator() == ComparisonOperator.EQUAL && comparison.getLeft() instanceof ColumnReference && comparison.getRight() instanceof LiteralExpression) {
                // The literal goes in as its string form.
                inputs.set(((ColumnReference) comparison.getLeft()).getName(), ((LiteralExpression) comparison.getRight()).getValue().getString(null));
            }
        }
        return inputs;
    }

    private static DatabaseColumn toCondition(net.sf.jsqlparser.expression.Expression e) throws ApplicationException {
        // No WHERE yields no condition, and filter then keeps every row.
        if (e == null) {
            return null;
        }
        if (e instanceof AndExpression || e instanceof OrExpression) {
            BinaryExpression b = (BinaryExpression) e;
            return new LogicalExpression(e instanceof AndExpression ? LogicalOperator.And : LogicalOperator.Or, toCondition(b.getLeftExpression()), toCondition(b.getRightExpression()));
        }
        if (e instanceof Parenthesis) {
            return new GroupExpression(toCondition(((Parenthesis) e).getExpression()));
        }
        // The parser may give a single parenthesized condition as a one-item list; it is treated
        // as a group.
        if (e instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) e).size() == 1) {
            return new GroupExpression(toCondition((net.sf.jsqlparser.expression.Expression) ((ParenthesedExpressionList<?>) e).get(0)));
        }
        if (e instanceof IsNullExpression) {
            IsNullExpression isNull = (IsNullExpression) e;
            // IS NULL and IS NOT NULL become IS and IS_NOT comparisons with a NULL literal.
            return new ComparisonExpression(toExpression(isNull.getLeftExpression()), isNull.isNot() ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, new LiteralExpression(new SqlValue(SqlValueType.NULL, null)));
        }
        if (e instanceof InExpression) {
            InExpression in = (InExpression) e;
            ExpressionList list = new ExpressionList();
            // Each listed value is converted separately into the list compared against.
            for (Object item : (java.util.List<?>) in.getRightExpression()) {
                list.add(toExpression((net.sf.jsqlparser.expression.Expression) item));
            }
            return new ComparisonExpression(toExpression(in.getLeftExpression()), in.isNot() ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, new ValueListExpression(list));
        }
        // NOT LIKE is not handled here and reaches the unsupported-condition error below.
        if (e instanceof LikeExpression && !((LikeExpression) e).isNot()) {
            LikeExpression like = (LikeExpression) e;
            return new ComparisonExpression(toExpression(like.getLeftExpression()), ComparisonOperator.LIKE, toExpression(like.getRightExpression()));
        }
        ComparisonOperator op = e instanceof EqualsTo ? ComparisonOperator.EQUAL
                : e instanceof NotEqualsTo ? ComparisonOperator.NOT_EQUAL
                : e instanceof GreaterThan ? ComparisonOperator.BIGGER
                : e instanceof GreaterThanEquals ? ComparisonOperator.BIGGER_EQUAL
                : e instanceof MinorThan ? ComparisonOperator.SMALLER
                : e instanceof MinorThanEquals ? ComparisonOperator.SMALLER_EQUAL : null;
        if (op == null) {
            throw new ApplicationException("500", "The condition " + e + " is not supported.");
        }
        BinaryExpression b = (BinaryExpression) e;
        return new ComparisonExpression(toExpression(b.getLeftExpression()), op, toExpression(b.getRightExpression()));
    }

    private static Expression toExpression(net.sf.jsqlparser.expression.Expression e) throws ApplicationException {
        if (e instanceof StringValue) {
            // A doubled quote becomes one, so 'O''Brien' reads as O'Brien.
            return new LiteralExpression(new SqlValue(SqlValueType.STRING, ((StringValue) e).getValue().replace("''", "'")));
        }
        if (e instanceof LongValue) {
            return new LiteralExpression(new SqlValue(SqlValueType.NUMBER, ((LongValue) e).getValue()));
        }
        if (e instanceof DoubleValue) {
            return new LiteralExpression(new SqlValue(SqlValueType.NUMBER, ((DoubleValue) e).getValue()));
        }
        if (e instanceof NullValue) {
            return new LiteralExpression(new SqlValue(SqlValueType.NULL, null));
        }
        // A minus before a number folds into the literal, so -5 becomes -5; before anything else
        // it becomes NEGATE(inner). A unary plus is not handled and is refused below.
        if (e instanceof SignedExpression && ((SignedExpression) e).getSign() == '-') {
            Expression inner = toExpression(((SignedExpression) e).getExpression());
            Object v = inner instanceof LiteralExpression ? ((LiteralExpression) inner).getValue().getValue() : null;
            if (v instanceof Long) {
                return new LiteralExpression(new SqlValue(SqlValueType.NUMBER, -(Long) v));
            }
            if (v instanceof Double) {
                return new LiteralExpression(new SqlValue(SqlValueType.NUMBER, -(Double) v));
            }
            ExpressionList args = new ExpressionList();
            args.add(inner);
            return new FunctionCall("NEGATE", args);
        }
        if (e instanceof Column) {
            String name = name(((Column) e).getColumnName());
            // Bare true or false, in any case and even in brackets, become boolean literals rather
            // than column references.
            if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
                return new LiteralExpression(new SqlValue(SqlValueType.BOOLEAN, Boolean.valueOf(name)));
            }
            return new ColumnReference(name);
        }
        if (e instanceof Parenthesis) {
            return toExpression(((Parenthesis) e).getExpression());
        }
        if (e instanceof net.sf.jsqlparser.expression.Function) {
            ExpressionList args = new ExpressionList();
            if (((net.sf.jsqlparser.expression.Function) e).getParameters() != null) {
                for (Object arg : ((net.sf.jsqlparser.expression.Function) e).getParameters()) {
                    args.add(toExpression((net.sf.jsqlparser.expression.Expression) arg));
                }
            }
            // Function names are upper-cased and their arguments converted recursively; a function
            // without parameters gets an empty argument list.
            FunctionCall call = new FunctionCall(((net.sf.jsqlparser.expression.Function) e).getName().toUpperCase(), args);
            try {
                // Errors from the rewriter become code 500 with their message.
                return rewriter.canRewrite(call) ? rewriter.rewrite(call) : call;
            } catch (Exception ex) {
                throw new ApplicationException("500", StringUtil.messageOf(ex));
            }
        }
        throw new ApplicationException("500", "The expression " + e + " is not supported.");
    }

    private static String literalText(net.sf.jsqlparser.expression.Expression e) throws ApplicationException {
        // EXEC values may be literals or bare names; a bare name passes its own text, so Mode =
        // Full gives Full.
        Expression value = toExpression(e);
        if (!(value instanceof LiteralExpression) && !(value instanceof ColumnReference)) {
            throw new ApplicationException("500", "EXEC takes literal values only.");
        }
        return value instanceof LiteralExpression ? ((LiteralExpression) value).getValue().getString(null) : ((ColumnReference) value).getName();
    }

    /** A name without its [brackets], "quotes" or `backticks`. */
    private static String name(String name) {
        // Only a leading [, " or ` triggers stripping, and the last character is then dropped too,
        // so [Orders] gives Orders; null and one-character names come back unchanged.
        if (name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
