/*
 * Builds an in-memory SalesOrder schema from Records and drives the query builder, the column map,
 * the client-side WHERE matcher and the row readers directly, with no connection. The query helper
 * parses a SELECT with a fixed column list and calls buildSelect before any getter. That call is
 * what splits the WHERE into an OData filter, a key path, and nodes left for the client. The
 * assertions then read those outputs: the key path, the $filter text, the expanded navigations,
 * the custom field parameters and the unsupported nodes.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Rules and branches of ODataQueryBuilder, EntityTableHandler's column map, client-side WHERE and the row readers. */
class EntityRulesTest {
    /**
     * Each field defaults its internal name to its column name and its entity to SalesOrder, and
     * the attributes are set after those defaults. Each attribute is split at its first '=', so
     * its value may itself contain '='. An attribute with no '=' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    static Record field(String name, String type, String... attributes) {
        Record r = new Record();
        r.set("ColumnName", name);
        r.set("DataTypeName", type);
        r.set("other:internalcolumnname", name);
        r.set("other:entityname", "SalesOrder");
        for (String a : attributes) {
            r.set(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        return r;
    }

    /**
     * OrderType and OrderNbr are the keys, and other:queue orders them in the key path.
     * LinkedDetails navigates to Details. The custom fields are declared B before A. Wxyz has the
     * four-letter internal name Abcd.
     */
    static final EntitySchema ORDER = new EntitySchema(List.of(field("OrderType", "string", "IsKey=true", "other:queue=0"),
            field("OrderNbr", "string", "IsKey=true", "other:queue=1"), field("OrderTotal", "decimal"), field("Description", "string"),
            field("Hold", "boolean"), field("Date", "datetime"), field("Lines", "int32"), field("Archived", "boolean"),
            field("LinkedDetails", "object", "other:internalcolumnname=Details", "other:isnavigation=true", "other:navproperty=Details", "other:isobject=true"),
            field("Custom_Document_B", "string", "other:internalcolumnname=custom/Document/B", "other:customfield=True", "other:customfieldparam=Document.B"),
            field("Custom_Document_A", "string", "other:internalcolumnname=custom/Document/A", "other:customfield=True", "other:customfieldparam=Document.A"),
            field("Info", "object", "other:isobject=true"), field("Wxyz", "object", "other:internalcolumnname=Abcd", "other:isobject=true")));

    static ODataQueryBuilder query(String where) throws Exception {
        SqlStatement s = new SqlExecutor().prepare(null, 1, "SELECT OrderNbr, LinkedDetails, Custom_Document_B, Custom_Document_A FROM SalesOrder WHERE " + where);
        ODataQueryBuilder q = new ODataQueryBuilder(ORDER, s, new Row(), s.getType());
        // buildSelect must run before getFilterClause, buildQueryString or the other getters,
        // which read what it split out of the WHERE.
        q.buildSelect((SelectStatement) s);
        return q;
    }

    static String filter(String where) throws Exception {
        return query(where).getFilterClause(null);
    }

    @Test
    void queryBuilderKeyPathNavigationCustomFieldsAndArchive() throws Exception {
        ODataQueryBuilder q = query("OrderNbr = '000001' AND OrderType = 'SO'");
        // Both keys given by equality produce the path in queue order, SO then 000001, even though
        // the WHERE names OrderNbr first.
        assertEquals("SO/000001", q.buildQueryString(true));
        assertEquals("Details", q.getSelectedFields());
        // The custom fields come out A before B, although both the SELECT and the schema list B
        // first.
        assertEquals("Document.A,Document.B", q.getCustomFieldParams());
        assertEquals("", query("OrderType = 'SO'").buildQueryString(false));
        // With only one key given, asking for the key path throws code 500, and the message lists
        // every key column in queue order.
        QueryException e = assertThrows(QueryException.class, () -> query("OrderType = 'SO'").buildQueryString(true));
        assertEquals("500", e.getCode());
        assertTrue(e.getMessage().endsWith("OrderType, OrderNbr"), e.getMessage());
        // Without the key path no navigation is expanded and custom fields are asked for only when selected.
        assertEquals("", query("OrderType = 'SO'").getSelectedFields());
        q = query("Archived = true");
        assertTrue(q.isArchived());
        // Archived = true is taken out of the $filter and reported through isArchived instead.
        assertEquals("", q.getFilterClause(null));
        assertFalse(query("Archived = false").isArchived());
    }

    @Test
    void queryBuilderFiltersTypedValuesAndLeavesTheRestToTheClient() throws Exception {
        // Each AND nests to the left. The decimal gets an M suffix, the embedded quote is doubled,
        // and <> becomes ne.
        assertEquals("(((OrderTotal gt 12.5M and Description eq 'O''B') and Hold eq true) and Lines ne 3)",
                filter("OrderTotal > 12.5 AND Description = 'O''B' AND Hold = true AND Lines <> 3"));
        // A day comparison is widened by one day on the server side: > gives ge the previous day,
        // <= gives le the next day, and = gives both bounds.
        assertEquals("Date ge datetimeoffset'2026-01-14T00:00:00.000+00:00'", filter("Date > '2026-01-15'"));
        assertEquals("Date le datetimeoffset'2026-01-16T00:00:00.000+00:00'", filter("Date <= '2026-01-15'"));
        assertEquals("( Date ge datetimeoffset'2026-01-14T00:00:00.000+00:00' and Date le datetimeoffset'2026-01-16T00:00:00.000+00:00')", filter("Date = '2026-01-15'"));
        // OR, LIKE, functions, non-equality on a key and values of the wrong type go to the client.
        for (String where : new String[]{"Hold = true OR Lines = 1", "Description LIKE 'a%'", "Date = THIS_MONTH()", "OrderNbr > '1'", "Lines = 'x'"}) {
            ODataQueryBuilder q = query(where);
            // Each of these WHERE clauses leaves exactly one node for the client, and no $filter
            // at all.
            assertEquals(1, q.getUnsupportedNodes().size(), where);
            assertFalse(q.hasFilter(), where);
        }
        // Parenthesised ANDs of supported comparisons stay entirely in the server filter.
        ODataQueryBuilder q = query("(Hold = true AND Lines = 1) AND Lines <> 3");
        assertEquals("((Hold eq true and Lines eq 1) and Lines ne 3)", q.getFilterClause(null));
        assertTrue(q.getUnsupportedNodes().isEmpty());
        // In a mixed AND, the LIKE goes to the client while the comparison on Lines stays on the
        // server.
        q = query("Description LIKE 'a%' AND Lines < 5");
        assertEquals("Lines lt 5", q.getFilterClause(null));
        assertEquals(1, q.getUnsupportedNodes().size());
    }

    @Test
    void columnMapFlattensInternalNamesAndMapsNavigationsAsElements() throws Exception {
        EntityTableHandler handler = new EntityTableHandler();
        // buildColumnMap writes the element map into settings, so settings must be set first.
        handler.settings = new Record();
        // Keys are the lowercased column name with _value appended, and each maps to the
        // lowercased name.
        Hashtable<String, String> map = handler.buildColumnMap(ORDER.getFields().toArray(new ColumnInfo[0]), false, true);
        assertEquals("ordernbr", map.get("ordernbr_value"));
        assertEquals("custom_document_a", map.get("custom_document_a_value"));
        // An object column is not wrapped; the same name needs no entry, a four-letter one is skipped.
        assertFalse(map.containsKey("info") || map.containsKey("abcd") || map.containsKey("details"));
        // Navigation paths and their column names are stored in two parallel multi-valued
        // settings.
        assertArrayEquals(new String[]{"Details"}, handler.settings.getValues("elementmap:path#"));
        assertArrayEquals(new String[]{"LinkedDetails"}, handler.settings.getValues("elementmap:name#"));
    }

    @Test
    void clientWhereComparesTypedValuesAndThisMonthIsARange() throws Exception {
        Row row = new Row();
        row.set("Hold", "true");
        row.set("OrderTotal", "150.0");
        // The first day of the current month at midnight UTC falls inside THIS_MONTH, and 150.0
        // parses as greater than 100.
        row.set("Date", LocalDate.now().withDayOfMonth(1) + "T00:00:00+00:00");
        assertTrue(matches("Hold = true AND OrderTotal > 100 AND Date = THIS_MONTH()", row, ORDER));
        // The last second of the previous month lies outside the range.
        row.set("Date", LocalDate.now().withDayOfMonth(1).minusDays(1) + "T23:59:59+00:00");
        assertFalse(matches("Date = THIS_MONTH()", row, ORDER));
    }

    static boolean matches(String where, Row row, EntitySchema schema) throws Exception {
        SqlStatement s = new SqlExecutor().prepare(null, 1, "SELECT OrderNbr FROM SalesOrder WHERE " + where);
        // The parsed WHERE is evaluated against a single row. RowContext supplies the schema, so
        // string values are compared by their column types.
        return SqlExecutor.matches(s.getWhereClause(), new RowContext(null, row, schema));
    }

    @Test
    void readersNullNonFiniteValuesAndCountRowsUntilClosed() throws Exception {
        Record attributes = new Record();
        attributes.set("ColumnName", "Amount");
        attributes.set("DataTypeName", "double");
        ArrayList<Record> rows = new ArrayList<>();
        for (String value : new String[]{"NaN", "-Infinity", "1.5"}) {
            Record r = new Record();
            r.set("Amount", value);
            rows.add(r);
        }
        // DisableTelemetry=true is tried by EntityTest.
        TelemetrySink sink = new TelemetrySink();
        ListQueryResult<Record> result = new ListQueryResult<>(new FieldDefinition[]{new FieldDefinition(attributes)}, rows, null);
        // FiniteValueFilter sits between the result and the source, and it turns NaN and both
        // infinities into null.
        DelegatingSource source = new DelegatingSource(name -> null, new FiniteValueFilter(result), sink);
        List<Object> read = new ArrayList<>();
        while (source.moveNext()) {
            read.add(source.getValue(0));
        }
        assertEquals(java.util.Arrays.asList(null, null, 1.5), read);
        // The sink has counted all three rows read.
        assertEquals(3, sink.getCount(3));
        assertFalse(source.isSupported());
        source.close();
        // After close, moveTo(0) rewinds and rows can be read again, but those reads do not add to
        // the count.
        source.moveTo(0);
        assertTrue(source.moveNext());
        assertEquals(3, sink.getCount(3));
    }
}
