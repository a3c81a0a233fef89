/*
 * Builds DriverConnection objects from property strings and checks the exact refusal messages, the
 * values derived into the settings record, and which TokenStore is chosen from the location and
 * OAuth properties. It also checks the table and column metadata returned by queries over
 * sys_tables and sys_tablecolumns, using the map and error helpers from DriverTest.
 */
package NorbeRia;

import static NorbeRia.DriverTest.error;
import static NorbeRia.DriverTest.map;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules and error paths of ConnectionSettings, TokenStoreFactory and SwaggerTableReader. */
class DriverRulesTest {
    /**
     * Everything except Company, so appending a Company completes a valid OData connection.
     */
    private static final String ODATA = "URL=http://localhost;User=u;Password=p;Schema=OData;EndpointVersion=1;";

    /**
     * Returns the message of the SQLException thrown by the constructor.
     */
    private static String refusal(String properties) {
        return assertThrows(SQLException.class, () -> new DriverConnection(properties, null)).getMessage();
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Test
    void connectionSettingsRequireTheirPropertiesAndBuildTheEndpoint() throws Exception {
        String required = " is required in the connection string";
        // Each of the next strings leaves out one required property and expects the message that
        // names it.
        assertEquals("Endpoint Version is required to connect", refusal("URL=http://localhost;User=u;Password=p"));
        assertEquals("Parameter URL" + required, refusal("EndpointVersion=1;User=u;Password=p"));
        assertEquals("Parameter User" + required, refusal("URL=http://localhost;EndpointVersion=1;Password=p"));
        assertEquals("Parameter Password" + required, refusal("URL=http://localhost;EndpointVersion=1;User=u"));
        assertEquals("Parameter Company" + required, refusal(ODATA));
        // An OAuthPassword scheme with a token still requires User.
        assertEquals("Parameter User" + required, refusal("URL=http://localhost;EndpointVersion=1;AuthScheme=OAuthPassword;OAuthAccessToken=t"));
        // An OAuth scheme given no token or credentials gets its own message.
        assertEquals("The connection properties to authenticate with OAuth AuthScheme are missing.", refusal("URL=http://localhost;EndpointVersion=1;AuthScheme=OAuth"));

        Record odata = new DriverConnection(ODATA + "Company=My Co;OAuthClientId=c;OAuthGrantType=password", null).getConnectionSettings();
        // The company name is appended after /odata/, with its space encoded as %20.
        assertEquals("http://localhost/odata/My%20Co", odata.get("url"));
        // User and password give Basic, even though an OAuth client id and grant type are also
        // set.
        assertEquals("Basic", odata.get("AuthScheme"));
        assertNull(odata.get("header:name"));
        assertEquals("true", odata.get("includecustomfields"));
        assertEquals("cookie", odata.get("sensitiveurlparams"));

        // A token without a user selects OAuth. The REST URL is built as entity/Default/ plus the
        // version, and the trailing slash of the given URL is not doubled.
        Record rest = new DriverConnection("URL=http://localhost/;EndpointVersion=20.200.001;OAuthAccessToken=t;IncludeCustomFields=false", null).getConnectionSettings();
        assertEquals("OAuth", rest.get("AuthScheme"));
        assertEquals("t", rest.get("token"));
        assertEquals("http://localhost/entity/Default/20.200.001/", rest.get("url"));
        assertEquals("false", rest.get("includecustomfields"));
    }

    @Test
    void tokenStoreFactoryChoosesTheStore(@TempDir Path dir) throws Exception {
        TokenStoreFactory factory = new TokenStoreFactory();
        DriverConnection basic = new DriverConnection(ODATA + "Company=C", null);
        // Basic authentication with no location gives no store at all.
        assertNull(factory.createTokenStore(basic, "a", null));
        factory.createTokenStore(basic, "a", "memory://shared").save("x".getBytes());
        assertEquals("x", text(factory.createTokenStore(basic, "b", "memory://shared").load()));

        String oauth = "URL=http://localhost;EndpointVersion=1;OAuthAccessToken=t;OAuthSettingsLocation=" + dir.resolve("t.json");
        DriverConnection memory = new DriverConnection(oauth, null);
        // Here the store ignores the location and is kept per name: name a reads back y, another
        // name reads zero bytes, and the settings file is never written.
        factory.createTokenStore(memory, "a", "ignored").save("y".getBytes());
        assertEquals("y", text(factory.createTokenStore(memory, "a", null).load()));
        assertEquals(0, factory.createTokenStore(memory, "other", null).load().length);
        assertFalse(Files.exists(dir.resolve("t.json")));

        DriverConnection forced = new DriverConnection(oauth + ";ForceStoreOAuthTokens=true", null);
        Path file = dir.resolve("f.json");
        // With ForceStoreOAuthTokens, the location is used as a file path and the saved bytes land
        // in that file.
        factory.createTokenStore(forced, "a", file.toString()).save("z".getBytes());
        assertEquals("z", Files.readString(file));
        assertEquals("externalToken:// indicates external token store, but none was configured",
                assertThrows(ApplicationException.class, () -> factory.createTokenStore(forced, "a", "externalToken://x")).getMessage());
        // A plain string becomes a store whose load returns that string's bytes and whose save
        // throws.
        TokenStore given = factory.createTokenStore(forced, "a", "abc");
        assertEquals("abc", text(given.load()));
        assertThrows(ApplicationException.class, () -> given.save("q".getBytes()));
    }

    @Test
    void swaggerTableReaderRules() throws Exception {
        String url = StandIn.url("");
        String columns = "SELECT * FROM sys_tablecolumns WHERE TableName = ";
        Map<String, String> inquiries = map(StandIn.url("InquiryTables=InventorySummaryInquiry"), "SELECT * FROM sys_tables", "TableName", "other:inquiry");
        // The inquiry named in InquiryTables and its _Results table are both marked true.
        assertEquals("true", inquiries.get("InventorySummaryInquiry"));
        assertEquals("true", inquiries.get("InventorySummaryInquiry_Results"));
        assertNull(inquiries.get("SalesOrder"));
        assertTrue(inquiries.containsKey("CompaniesStructure") && !inquiries.containsKey("FinancialYear"));
        // Without InquiryTables, the inquiry table has no entry.
        assertNull(map(url, "SELECT TableName, [other:inquiry] FROM sys_tables", "TableName", "other:inquiry").get("InventorySummaryInquiry"));

        Map<String, String> files = map(url, columns + "'SalesOrder_files'", "ColumnName", "IsKey");
        // The files table has no RowNumber column, and ParentOrderType is a key.
        assertFalse(files.containsKey("RowNumber"));
        assertEquals("true", files.get("ParentOrderType"));

        Map<String, String> stock = map(url, columns + "'StockItem'", "ColumnName", "IsReadOnly");
        assertEquals("true", stock.get("CurrentStdCost"));
        assertEquals("false", stock.get("DefaultPrice"));
        // Archived is absent from StockItem but present on Shipment.
        assertFalse(stock.containsKey("Archived"));
        assertTrue(map(url, columns + "'Shipment'", "ColumnName", "IsReadOnly").containsKey("Archived"));
        // IncludeCustomFields=false removes the custom column.
        assertFalse(map(StandIn.url("IncludeCustomFields=false"), columns + "'SalesOrder'", "ColumnName", "IsKey").containsKey("Custom_Document_UsrPriority"));

        Map<String, String> all = map(url, "SELECT ColumnName, TableName FROM sys_tablecolumns", "TableName", "ColumnName");
        assertTrue(all.containsKey("Customer") && all.containsKey("SalesOrder_Details"));
        // An unknown table name produces this exact error message.
        assertEquals("The table Nope does not exist.", error(url, columns + "'Nope'"));
    }
}
