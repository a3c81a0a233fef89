package NorbeRia;

import java.util.Hashtable;

/** The open connection as the ops see it: its properties, settings and metadata cache. */
public interface DbConnection extends Session, ConnectionConfig {
    /** A connection property, by name ignoring case; null when not given. */
    String getProperty(String name);

    String getSchemaName();

    String getCatalogName();

    java.sql.Connection getSqlConnection();

    /** The settings ConnectionSettings.configure filled when the connection opened. */
    Record getConnectionSettings();

    /** Per-connection cache: login cookie, table and column metadata. */
    Hashtable<String, Object> getCache();

    /** Fails when the connection does not allow the access (such as "diskio") that the op needs. */
    void checkAccess(String kind, String op) throws ApplicationException;
}
