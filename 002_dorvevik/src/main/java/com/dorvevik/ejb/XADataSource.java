package com.dorvevik.ejb;

import com.dorvevik.db.ODMGException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Connection;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * The one data source of the process. Each XAConnection it hands out is a new session on the
 * process's one federation connection, which the first XAConnection opens with the boot file
 * path and open mode set last (an empty path: the federation OO_FD_BOOT names).
 */
public class XADataSource implements javax.sql.XADataSource
{
    private static XADataSource dataSource = new XADataSource();

    private String bootfilepath = "";
    private int openmode = Connection.openReadWrite;
    private PrintWriter logWriter;
    private int loginTimeout;

    public static XADataSource getDataSource()
    {
        return dataSource;
    }

    public void setBootfilepath(String path)
    {
        this.bootfilepath = path;
    }

    /**
     * "readonly" gives read-only sessions; any other mode ("readwrite") read-write ones.
     */
    public void setOpenmode(String mode)
    {
        this.openmode = "readonly".equals(mode) ? Connection.openReadOnly : Connection.openReadWrite;
    }

    public synchronized javax.sql.XAConnection getXAConnection() throws SQLException
    {
        connection();
        return new XAConnection(this.openmode);
    }

    public javax.sql.XAConnection getXAConnection(String user, String password) throws SQLException
    {
        return getXAConnection();
    }

    /**
     * A new XAConnection whose federation connection finds the user's classes through the given
     * loader; its UserConnection.
     */
    public synchronized UserConnection getUserConnection(ClassLoader loader)
    {
        try {
            connection().setUserClassLoader(loader);
            return (UserConnection) new XAConnection(this.openmode).getConnection();
        } catch (SQLException e) {
            throw new ObjyRuntimeException(e.getMessage());
        }
    }

    /**
     * The federation connection of the process, opened on first use; a read-write request on a
     * read-only connection makes it read-write.
     */
    private Connection connection() throws SQLException
    {
        Connection con = Connection.current();
        try {
            if (con == null) {
                return Connection.open(this.bootfilepath, this.openmode);
            }
        } catch (ODMGException e) {
            throw new SQLException(e.getMessage(), e);
        }
        if (this.openmode == Connection.openReadWrite && con.getOpenMode() != this.openmode) {
            con.setOpenMode(this.openmode);
        }
        return con;
    }

    public PrintWriter getLogWriter()
    {
        return this.logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
        this.logWriter = out;
    }

    public int getLoginTimeout()
    {
        return this.loginTimeout;
    }

    public void setLoginTimeout(int seconds)
    {
        this.loginTimeout = seconds;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("No parent logger.");
    }
}
