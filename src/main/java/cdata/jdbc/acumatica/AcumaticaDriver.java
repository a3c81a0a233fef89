/*
 * Registers itself with DriverManager as soon as the class loads, then claims only URLs that begin
 * with the prefix, ignoring case. For a claimed URL it strips the prefix and hands the rest, a
 * Name=Value; property string, to DriverConnection together with the caller's Properties.
 */
package cdata.jdbc.acumatica;

import NorbeRia.DriverConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/** The JDBC driver: jdbc:acumatica: followed by Name=Value; connection properties. */
public class AcumaticaDriver implements Driver {
    /**
     * The match ignores case, and exactly this many characters are cut off before the rest reaches
     * DriverConnection.
     */
    static final String PREFIX = "jdbc:acumatica:";

    static {
        try {
            // Loading the class is enough to make DriverManager.getConnection find this driver.
            DriverManager.registerDriver(new AcumaticaDriver());
        } catch (SQLException e) {
            // A static block cannot throw a checked SQLException, so the failure is rethrown as an
            // initializer error.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            // Under the JDBC contract, null tells DriverManager that another driver should try
            // this URL.
            return null;
        }
        return new DriverConnection(url.substring(PREFIX.length()), info);
    }

    @Override
    public boolean acceptsURL(String url) {
        // A null URL gives false instead of throwing, and "JDBC:Acumatica:" is accepted as well.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 0;
    }

    @Override
    public int getMinorVersion() {
        return 1;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
