/*
 * Runs SQL through DriverManager against the service that StandIn.url points at, and checks either
 * the rows returned or the text of the SQLException. The map helper opens a fresh connection for
 * every call, reads all rows into an insertion-ordered map, and closes everything on the way out.
 * The error helper wraps map so a test can compare the exact failure message. The tests cover
 * login by cookie or OAuth password grant, the sys_tables and sys_tablecolumns metadata tables,
 * INFORMATION_SCHEMA.TABLE_CONSTRAINTS, and the messages for unsupported statements.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The driver start, connect and metadata, each through DriverManager and the stand-in. */
class DriverTest {

    /** The rows of a query as key column -> value column. */
    static Map<String, String> map(String url, String sql, String key, String value) throws Exception {
        // LinkedHashMap keeps rows in arrival order. A repeated key keeps its first position but
        // takes the value of the last row with that key, so the helper fits only queries whose key
        // column is unique.
        Map<String, String> result = new LinkedHashMap<>();
        // The three resources close in reverse order when the block exits, result set first, even
        // when executeQuery or next throws.
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                result.put(rs.getString(key), rs.getString(value));
            }
        }
        return result;
    }

    /**
     * assertThrows fails the test unless map throws an SQLException or a subclass, and the message
     * of that exception is returned for exact comparison.
     */
    static String error(String url, String sql) throws Exception {
        return assertThrows(SQLException.class, () -> map(url, sql, "x", "x")).getMessage();
    }

    @Test
    void connectLogsInByCookieAndReportsARefusedPassword() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(""))) {
            // After connecting, the connection settings hold the header taken from the login, a
            // Cookie header whose value starts with the auth cookie name.
            assertTrue(((DbConnection) c).getConnectionSettings().get("header:value").startsWith(".ASPXAUTH="));
            assertEquals("Cookie", ((DbConnection) c).getConnectionSettings().get("header:name"));
        }
        // A refused password surfaces as an SQLException with exactly this text.
        assertEquals("Invalid credentials. Please try again.", error(StandIn.url("Password=wrong"), "SELECT * FROM sys_tables"));
    }

    @Test
    void oauthTokenIsSentAndKeptInTheFileStore(@TempDir Path dir) throws Exception {
        // TempDir gives each test a fresh directory, so the token file does not exist until the
        // driver writes it.
        Path file = dir.resolve("token.json");
        // ForceStoreOAuthTokens together with OAuthSettingsLocation makes the driver keep the
        // token it obtains in this file.
        String oauth = StandIn.url("AuthScheme=OAuthPassword;OAuthClientId=stand-in-client@Company;OAuthClientSecret=stand-in-secret;ForceStoreOAuthTokens=true;OAuthSettingsLocation=" + file);
        String sql = "SELECT TableName, TableType FROM sys_tables WHERE TableName = 'Customer'";
        assertEquals(Map.of("Customer", "TABLE"), map(oauth, sql, "TableName", "TableType"));
        // The file is only searched as text for an access_token key; it is not parsed as JSON.
        assertTrue(Files.readString(file).contains("\"access_token\""));
        // The kept token is used on the next connect, so the password is not asked for again.
        assertEquals(Map.of("Customer", "TABLE"), map(oauth + ";Password=wrong", sql, "TableName", "TableType"));
        // An unknown client id and secret fail the token request, and the message carries the
        // OAuth error code.
        assertEquals("Cannot get an OAuth access token: invalid_client",
                error(StandIn.url("AuthScheme=OAuthPassword;OAuthClientId=x;OAuthClientSecret=y"), sql));
    }

    @Test
    void sysTablesListsEntitySetsAndTheirViews() throws Exception {
        // Entity sets come back as TABLE, and their sub-object views as VIEW named Parent_Child.
        // FinancialYear must not appear at all.
        Map<String, String> tables = map(StandIn.url(""), "SELECT * FROM sys_tables", "TableName", "TableType");
        assertEquals("TABLE", tables.get("SalesOrder"));
        assertEquals("VIEW", tables.get("SalesOrder_Details"));
        assertEquals("VIEW", tables.get("SalesOrder_ShipToAddress"));
        assertFalse(tables.containsKey("FinancialYear"));
    }

    @Test
    void sysTableColumnsListsColumnsOfTablesAndViews() throws Exception {
        // The brackets are needed because other:exclude contains a colon. Each call below reuses
        // this prefix and appends the quoted table name.
        String sql = "SELECT ColumnName, IsKey, IsReadOnly, SystemDataType, [other:exclude] FROM sys_tablecolumns WHERE TableName = ";
        Map<String, String> keys = map(StandIn.url(""), sql + "'SalesOrder'", "ColumnName", "IsKey");
        assertEquals("true", keys.get("OrderType"));
        assertEquals("true", keys.get("OrderNbr"));
        assertEquals("true", map(StandIn.url(""), sql + "'SalesOrder'", "ColumnName", "IsReadOnly").get("Archived"));
        // The navigation column LinkedDetails is flagged other:exclude.
        assertEquals("true", map(StandIn.url(""), sql + "'SalesOrder'", "ColumnName", "other:exclude").get("LinkedDetails"));
        Map<String, String> types = map(StandIn.url(""), sql + "'SalesOrder'", "ColumnName", "SystemDataType");
        assertEquals("datetime", types.get("Date"));
        assertEquals("decimal", types.get("OrderTotal"));
        // A custom field is reported as number, where the built-in OrderTotal is decimal.
        assertEquals("number", types.get("Custom_Document_UsrDiscountRate"));
        // A detail view is keyed by RowNumber plus the parent's keys prefixed with Parent, and it
        // also carries the custom fields of the detail rows.
        Map<String, String> view = map(StandIn.url(""), sql + "'SalesOrder_Details'", "ColumnName", "IsKey");
        assertEquals("true", view.get("RowNumber"));
        assertEquals("true", view.get("ParentOrderNbr"));
        assertTrue(view.containsKey("Custom_Transactions_UsrGiftNote"));
    }

    @Test
    void tableConstraintsHasOnePrimaryRowPerKeyedTable() throws Exception {
        String sql = "SELECT * FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS";
        // Keying on TABLE_NAME works only because each keyed table has a single PRIMARY row. A
        // second constraint on the same table would overwrite the first.
        Map<String, String> all = map(StandIn.url(""), sql, "TABLE_NAME", "CONSTRAINT_NAME");
        assertEquals("PRIMARY", all.get("SalesOrder"));
        assertEquals("PRIMARY", all.get("Customer"));
        assertEquals(Map.of("SalesOrder", "PRIMARY KEY"), map(StandIn.url(""), sql + " WHERE TABLE_NAME = 'SalesOrder'", "TABLE_NAME", "CONSTRAINT_TYPE"));
        // A schema that matches nothing gives an empty result rather than an error.
        assertEquals(Map.of(), map(StandIn.url(""), sql + " WHERE TABLE_SCHEMA = 'Other'", "TABLE_NAME", "CONSTRAINT_TYPE"));
    }

    @Test
    void scriptsDecideWhatATableOrProcedureRuns() throws Exception {
        assertEquals("The table Nope does not exist.", error(StandIn.url(""), "SELECT * FROM Nope"));
        // Both sys_connect and a procedure that exists but has no script are refused with the name
        // of the operation.
        assertEquals("The operation acumaticaadoTestConnection is not supported.", error(StandIn.url(""), "SELECT * FROM sys_connect"));
        assertEquals("The operation acumaticaadoExecuteOperation (CreateAttachment) is not supported.",
                error(StandIn.url(""), "EXEC CreateAttachment TopLevelEntity = 'SalesOrder'"));
        assertEquals("The procedure Nope does not exist.", error(StandIn.url(""), "EXEC Nope"));
        // Joins are rejected because only one table may follow FROM.
        assertEquals("Only a single table may follow FROM.", error(StandIn.url(""), "SELECT * FROM SalesOrder s JOIN Customer c ON s.CustomerID = c.CustomerID"));
        // Only containment is checked here, so the assertion depends just on the message naming
        // the clause.
        assertTrue(error(StandIn.url(""), "SELECT OrderNbr FROM SalesOrder ORDER BY OrderNbr").contains("ORDER BY"));
        // EXEC arguments must be literals; a function call in an argument is refused.
        assertEquals("EXEC takes literal values only.", error(StandIn.url(""), "EXEC GetAttachment FileId = UPPER('x')"));
    }
}
