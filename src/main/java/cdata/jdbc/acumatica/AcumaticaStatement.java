package cdata.jdbc.acumatica;

import NorbeRia.bgc;
import NorbeRia.sfc;

import java.sql.SQLException;
import java.sql.Statement;

public class AcumaticaStatement extends bgc implements Statement
{

    public AcumaticaStatement(sfc conn,int type,int concur,int holdability)
        throws SQLException
    {
        // Passes a fixed 2 ahead of the caller's three values, all unchanged.
        super(conn, 2, type, concur, holdability);
    }
}
