/*
 * Runs SELECT and UPDATE statements through DriverManager against the StandIn service, reusing
 * DriverTest's map and error helpers. It checks rows from entity tables, their detail views and
 * inquiries. The orders helper keys SalesOrder rows by OrderNbr with OrderType as the value, so
 * each assertion states both which orders matched and their type. Other tests force session expiry
 * through a POST to the service, exercise client-side filters and functions, and read the
 * connection's telemetry row count.
 */
package NorbeRia;

import static NorbeRia.DriverTest.error;
import static NorbeRia.DriverTest.map;
import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** SELECT from entity tables, views and inquiries, each through DriverManager and the stand-in. */
class EntityTest {
    /**
     * The trailing space lets callers append just the condition.
     */
    static final String ORDERS = "SELECT OrderType, OrderNbr FROM SalesOrder WHERE ";

    static Map<String, String> orders(String where) throws Exception {
        return map(StandIn.url(""), ORDERS + where, "OrderNbr", "OrderType");
    }

    @Test
    void entityTableSelectByKeyPathFilterExpandCustomAndArchive() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url("")); ResultSet rs = c.createStatement().executeQuery("SELECT * FROM SalesOrder")) {
            assertTrue(rs.next());
            assertEquals("SO", rs.getString("OrderType"));
            assertEquals("000001", rs.getString("OrderNbr"));
            assertEquals(150.0, rs.getDouble("OrderTotal"));
            // A datetime column is returned in Timestamp text form, with the fraction shown as .0.
            assertEquals("2026-01-15 00:00:00.0", rs.getString("Date"));
            assertFalse(rs.getBoolean("Hold"));
            int count = 1;
            while (rs.next()) {
                count++;
            }
            // The unfiltered table holds three orders.
            assertEquals(3, count);
        }
        // The key path reads one record; a navigation column is expanded, a custom one asked for.
        String sql = "SELECT OrderNbr, LinkedDetails, Custom_Document_UsrPriority FROM SalesOrder WHERE OrderType = 'SO' AND OrderNbr = '000001'";
        // The navigation column comes back as text holding the detail rows, so it is checked only
        // for one inventory ID.
        assertTrue(map(StandIn.url(""), sql, "OrderNbr", "LinkedDetails").get("000001").contains("CONGRILL"));
        assertEquals(Map.of("000001", "High"), map(StandIn.url(""), sql, "OrderNbr", "Custom_Document_UsrPriority"));
        // A key path that matches no record gives an empty result, not an error.
        assertEquals(Map.of(), orders("OrderType = 'SO' AND OrderNbr = '999999'"));
        assertEquals(Map.of("000002", "SO"), orders("OrderType = 'SO' AND OrderNbr = '000002' AND Hold = true"));
        // The extra condition is tested against the one record read by key, and it removes that
        // record.
        assertEquals(Map.of(), orders("OrderType = 'SO' AND OrderNbr = '000001' AND OrderTotal < 100"));
        // $filter: decimals, strings with quotes, booleans, dates.
        assertEquals(Map.of("000001", "SO"), orders("OrderTotal > 100"));
        assertEquals(Map.of("000002", "SO"), orders("Description = 'O''Brien''s coffee beans' AND Hold = true"));
        assertEquals(Map.of("000001", "QT"), orders("Date >= '2026-03-01' AND OrderType <> 'SO'"));
        // Archived = true reads archived records, and only 000003 among them has a total over
        // 1000.
        assertEquals(Map.of("000003", "SO"), orders("Archived = true AND OrderTotal > 1000"));
        assertEquals("true", map(StandIn.url(""), "SELECT ShipmentNbr, Archived FROM Shipment WHERE Archived = true", "ShipmentNbr", "Archived").get("000002"));
    }

    @Test
    void expiredCookieSessionLogsInAgain() throws Exception {
        String sql = ORDERS + "OrderTotal > 100";
        try (Connection c = DriverManager.getConnection(StandIn.url(""))) {
            c.createStatement().executeQuery(sql);
            // Sessions are expired between two queries on the same connection, so the second query
            // has to log in again by itself.
            expireSessions();
            ResultSet rs = c.createStatement().executeQuery(sql);
            assertTrue(rs.next());
            assertEquals("000001", rs.getString("OrderNbr"));
            // A table not read before on this connection needs swagger.json for the new login, then
            // with that kept, another table needs only its $adHocSchema.
            for (String table : new String[]{"Customer", "StockItem"}) {
                expireSessions();
                rs = c.createStatement().executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = '" + table + "'");
                assertTrue(rs.next());
            }
        }
    }

    static void expireSessions() throws Exception {
        HttpURLConnection expire = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/stub/expire-sessions").openConnection();
        expire.setRequestMethod("POST");
        // getResponseCode is what actually sends the POST and waits for the reply. Without this
        // call the request may never be sent.
        expire.getResponseCode();
    }

    @Test
    void viewReturnsTheDetailRowsOfItsParent() throws Exception {
        String sql = "SELECT RowNumber, InventoryID, Qty FROM SalesOrder_Details WHERE ParentOrderType = 'SO' AND ParentOrderNbr = '000001'";
        assertEquals(Map.of("1", "AALEGO500", "2", "CONGRILL"), map(StandIn.url(""), sql, "RowNumber", "InventoryID"));
        // Qty > 1 is applied after the view's rows are read.
        assertEquals(Map.of("1", "2.0"), map(StandIn.url(""), sql + " AND Qty > 1", "RowNumber", "Qty"));
        // Without the parent keys the view cannot be read, and the message lists both keys.
        assertEquals("The following key columns must be given by equality in the WHERE clause: ParentOrderType, ParentOrderNbr",
                error(StandIn.url(""), "SELECT * FROM SalesOrder_Details"));
    }

    @Test
    void inquiryIsOnePutThatReturnsItsResults() throws Exception {
        // InquiryTables makes InventorySummaryInquiry readable as an inquiry table.
        String url = StandIn.url("InquiryTables=InventorySummaryInquiry");
        String results = map(url, "SELECT * FROM InventorySummaryInquiry WHERE InventoryID = 'AALEGO500'", "InventoryID", "LinkedResults").get("AALEGO500");
        assertTrue(results.contains("WHOLESALE") && results.contains("RETAIL") && !results.contains("CONGRILL"), results);
        assertEquals(Map.of("MAIN", "15.0"), map(url, "SELECT * FROM InventorySummaryInquiry_Results WHERE ParentInventoryID = 'AALEGO500' AND QtyOnHand < 20", "LocationID", "QtyOnHand"));
        // A WHERE without InventoryID is refused. The SQLException wraps an ApplicationException
        // with code 500.
        SQLException e = assertThrows(SQLException.class, () -> map(url, "SELECT * FROM InventorySummaryInquiry WHERE WarehouseID = 'RETAIL'", "x", "x"));
        assertEquals("500", ((ApplicationException) e.getCause()).getCode());
        assertTrue(e.getMessage().endsWith(": InventoryID"), e.getMessage());
    }

    @Test
    void clientSideFiltersAndSelectedFunctions() throws Exception {
        // An OR, with a LIKE inside, is evaluated entirely on the client.
        assertEquals(Map.of("000002", "SO"), orders("OrderTotal > 1000 OR Description LIKE 'O''Brien%'"));
        assertEquals(Map.of("000001", "QT"), orders("OrderType IN ('QT', 'XX')"));
        // The other orders are dated early in 2026: once one is dated today, THIS_MONTH finds it alone.
        try (Connection c = DriverManager.getConnection(StandIn.url(""))) {
            // The update persists on the service for later connections, and the Date assertion in
            // the first test excludes SO orders.
            c.createStatement().executeUpdate("UPDATE SalesOrder SET Date = '" + LocalDate.now() + "' WHERE OrderType = 'SO' AND OrderNbr = '000002'");
        }
        assertEquals(Map.of("000002", "SO"), orders("Date = THIS_MONTH()"));
        // QUARTER is evaluated per row on the QT order's date, and TIMESTAMP joins a date and a
        // time into a single value.
        String sql = "SELECT OrderNbr, QUARTER(Date) AS Q, TIMESTAMP('2024-01-02', '03:04:05') AS T FROM SalesOrder WHERE OrderType = 'QT'";
        assertEquals(Map.of("000001", "1"), map(StandIn.url(""), sql, "OrderNbr", "Q"));
        assertEquals(Map.of("000001", "2024-01-02 03:04:05"), map(StandIn.url(""), sql, "OrderNbr", "T"));
    }

    @Test
    void rowsReadAreCountedInTheLocalTelemetryUnlessDisabled() throws Exception {
        for (String disable : new String[]{"", "DisableTelemetry=true"}) {
            try (Connection c = DriverManager.getConnection(StandIn.url(disable))) {
                c.createStatement().executeQuery("SELECT * FROM SalesOrder");
                // Reading the three orders adds 3 to the telemetry count, and the count stays 0
                // when DisableTelemetry is set.
                assertEquals(disable.isEmpty() ? 3 : 0, ((DriverConnection) c).getTelemetry().getCount(3));
            }
        }
    }
}
