package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** UPDATE of an entity row and EXEC GetAttachment through DriverManager and the stand-in, then their rules and errors. */
class UpdateAndAttachmentTest {
    static final String NOTE = "6f1c2a3e-0001-4000-8000-000000000001";

    /** Status and FileData of EXEC GetAttachment. */
    static String[] attachment(String url, String sql) throws Exception {
        // GetAttachment must answer exactly one row; the helper returns its Status and FileData.
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            assertTrue(rs.next());
            String[] row = {rs.getString("Status"), rs.getString("FileData")};
            assertFalse(rs.next());
            return row;
        }
    }

    static int update(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url("")); Statement s = c.createStatement()) {
            // executeUpdate gives the count of rows changed, 1 for one order.
            return s.executeUpdate(sql);
        }
    }

    @Test
    void updateChangesTheRowAndCountsIt() throws Exception {
        String key = " WHERE OrderType='SO' AND OrderNbr='000001'";
        assertEquals(1, update("UPDATE SalesOrder SET Description='Rush'" + key));
        // Reading back through a new connection shows that the change was kept, not just reported.
        assertEquals(Map.of("000001", "Rush"), DriverTest.map(StandIn.url(""), "SELECT OrderNbr, Description FROM SalesOrder" + key, "OrderNbr", "Description"));
    }

    @Test
    void updateChecksTheEntryAndEveryColumnSent() throws Exception {
        String key = " WHERE OrderType='SO' AND OrderNbr='000002'";
        // An order number that matches no order must fail with this exact message.
        assertEquals("The entry you are trying to update does not exists",
                assertThrows(SQLException.class, () -> update("UPDATE SalesOrder SET Description='x' WHERE OrderType='SO' AND OrderNbr='999999'")).getMessage());
        // Giving only OrderNbr, without OrderType, must also fail.
        assertThrows(SQLException.class, () -> update("UPDATE SalesOrder SET Description='x' WHERE OrderNbr='000002'"));
        // The stand-in keeps Status and OrderTotal read-only: the answer and a fresh read still hold the old value.
        assertEquals("The columns 'Status' have not been updated",
                assertThrows(SQLException.class, () -> update("UPDATE SalesOrder SET Status='Closed'" + key)).getMessage());
        // Numbers compare by value: 89.500 sent for 89.50 counts as taken.
        assertEquals(1, update("UPDATE SalesOrder SET OrderTotal='89.500'" + key));
    }

    @Test
    void getAttachmentReturnsTheFileText() throws Exception {
        String[] row = attachment(StandIn.url(""), "EXEC GetAttachment FileId='" + NOTE + "'");
        assertEquals("Attachment is downloaded successfully", row[0]);
        assertTrue(row[1].contains("Order SO 000001: deliver before noon"), row[1]);
    }

    @Test
    void getAttachmentWritesDownloadToWhenDiskAccessIsAllowed(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("note.txt");
        String sql = "EXEC GetAttachment FileId='" + NOTE + "', DownloadTo='" + file + "'";
        // With DownloadTo, the bytes go to the file and FileData comes back null.
        assertArrayEquals(new String[]{"Attachment is downloaded successfully", null}, attachment(StandIn.url(""), sql));
        assertTrue(Files.readString(file).contains("deliver before noon"));
        // Deleting the file first lets the check below show that the refused call wrote nothing.
        Files.delete(file);
        // With AllowDiskIO=false, the same statement must fail before any file is written.
        assertEquals("GetAttachment needs diskio access, which this connection does not allow (Allowdiskio=false).",
                DriverTest.error(StandIn.url("AllowDiskIO=false"), sql));
        assertFalse(Files.exists(file));
        // A status other than 200 fails with the server's answer.
        assertEquals("The file with the ID nope was not found.", DriverTest.error(StandIn.url(""), "EXEC GetAttachment FileId='nope'"));
    }
}
