package NorbeRia;

/** Forgets the connection's login cookie; with relogin it logs in again and updates the settings. */
public class CookieSessionManager {
    public void reset(DbConnection connection, Record settings, boolean relogin) throws ApplicationException {
        connection.getCache().remove("cookie");
        if (relogin) {
            new BasicAuthConfigurator().configure(connection, connection.getConnectionSettings(), true);
            if (settings != connection.getConnectionSettings()) {
                settings.set("header:name", "Cookie");
                settings.set("header:value", (String) connection.getCache().get("cookie"));
            }
        }
    }
}
