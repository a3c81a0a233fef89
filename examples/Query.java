import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Opens a connection with the URL given, runs the SQL given and prints the column names and rows.
 * Usage: java -cp <driver classpath> examples/Query.java "jdbc:acumatica:URL=...;User=...;" "SELECT ..."
 */
public class Query {
    public static void main(String[] args) throws Exception {
        try (Connection connection = DriverManager.getConnection(args[0]);
             Statement statement = connection.createStatement()) {
            if (!statement.execute(args[1])) {
                System.out.println(statement.getUpdateCount() + " row(s) affected");
                return;
            }
            ResultSet rows = statement.getResultSet();
            ResultSetMetaData meta = rows.getMetaData();
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                line.append(i > 1 ? "\t" : "").append(meta.getColumnLabel(i));
            }
            System.out.println(line);
            while (rows.next()) {
                line.setLength(0);
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    line.append(i > 1 ? "\t" : "").append(rows.getString(i));
                }
                System.out.println(line);
            }
        }
    }
}
