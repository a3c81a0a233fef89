/*
 * JDBC Statement whose behaviour all comes from DriverStatement; the constructor only adds a fixed
 * second argument.
 */
package cdata.jdbc.acumatica;

import NorbeRia.DriverStatement;
import NorbeRia.DriverConnection;

import java.sql.SQLException;
import java.sql.Statement;

public class AcumaticaStatement extends DriverStatement implements Statement
{

    public AcumaticaStatement(DriverConnection conn,int type,int concur,int holdability)
        throws SQLException
    {
        // Type, concurrency and holdability pass through unchanged.
        super(conn, 2, type, concur, holdability);
    }
}
