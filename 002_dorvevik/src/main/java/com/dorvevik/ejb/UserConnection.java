/*
 * Wraps one XAConnection's session behind the JDBC Connection interface so that code written
 * against JDBC can reach the session and end its transactions. Each session call goes back through
 * the owning XAConnection, so the handle keeps no session of its own. The closed flag is purely
 * local: closing the handle never touches the session, which XAConnection.close ends. Every
 * SQL-specific call fails through the shared unsupported() factory, while the warning and
 * client-info getters return empty values instead of failing.
 */
package com.dorvevik.ejb;

import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooFDObj;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The handle an application uses to reach the session of an XAConnection. Transactions are the
 * session's: commit and rollback commit and abort it. There is no SQL: statements, metadata and
 * the other JDBC features are not supported.
 */
public class UserConnection implements java.sql.Connection
{
    /**
     * The owner that this handle reads the session from on every call. XAConnection's constructor
     * creates exactly one UserConnection for itself.
     */
    private XAConnection xaConnection;
    /**
     * Set only by close and read only by isClosed and isValid. The other methods do not check it.
     */
    private boolean closed = false;

    UserConnection(XAConnection xaConnection)
    {
        this.xaConnection = xaConnection;
    }

    public Session getSession()
    {
        return this.xaConnection.getSession();
    }

    /**
     * The federation of the session; the session must be in a transaction.
     */
    public ooFDObj getFD()
    {
        return getSession().getFD();
    }

    /**
     * Closes this handle; the session stays with its XAConnection.
     */
    public void close()
    {
        this.closed = true;
    }

    public boolean isClosed()
    {
        return this.closed;
    }

    public boolean isReadOnly()
    {
        // Compares the session's own open mode, which XAConnection copied from XADataSource at
        // creation. It does not look at the federation connection's mode, which XADataSource may
        // later switch to read-write.
        return getSession().getOpenMode() == com.dorvevik.db.app.Connection.openReadOnly;
    }

    public void commit()
    {
        // Commits whatever transaction the caller began on the session. This handle never begins
        // one, because XAConnection leaves beginning to the caller or to the XA resource.
        getSession().commit();
    }

    public void rollback()
    {
        // The session has no partial rollback, so rollback aborts the whole session transaction.
        getSession().abort();
    }

    public boolean getAutoCommit()
    {
        // Always false, because a transaction ends only through an explicit commit or rollback on
        // the session.
        return false;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        // Passing false is a no-op that agrees with getAutoCommit, while passing true fails as
        // unsupported.
        if (autoCommit) {
            throw unsupported();
        }
    }

    /**
     * Builds a new exception on each call and lets the caller throw it. The stack trace is filled
     * in here, so the unsupported JDBC method appears one frame below this one.
     */
    private static SQLFeatureNotSupportedException unsupported()
    {
        return new SQLFeatureNotSupportedException("Not supported by a session connection.");
    }

    public Statement createStatement() throws SQLException { throw unsupported(); }
    public Statement createStatement(int type, int concurrency) throws SQLException { throw unsupported(); }
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int[] columns) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, String[] columns) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported(); }
    public String nativeSQL(String sql) throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public void setReadOnly(boolean readOnly) throws SQLException { throw unsupported(); }
    public void setCatalog(String catalog) throws SQLException { throw unsupported(); }
    public String getCatalog() throws SQLException { throw unsupported(); }
    public void setTransactionIsolation(int level) throws SQLException { throw unsupported(); }
    public int getTransactionIsolation() throws SQLException { throw unsupported(); }
    /**
     * Nothing ever records a warning, so this always returns null and clearWarnings has nothing to
     * clear.
     */
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public Map getTypeMap() throws SQLException { throw unsupported(); }
    public void setTypeMap(Map map) throws SQLException { throw unsupported(); }
    public void setHoldability(int holdability) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw unsupported(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    /**
     * The timeout is ignored. The handle counts as valid only while it is unclosed and its session
     * has not been terminated, and XAConnection.close is what terminates that session.
     */
    public boolean isValid(int timeout) { return !this.closed && !getSession().isTerminated(); }
    /**
     * Client info cannot be stored, so both setters throw while the getters return null for a
     * single name or an empty Properties object.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String name) { return null; }
    public Properties getClientInfo() { return new Properties(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported(); }
    public void setSchema(String schema) throws SQLException { throw unsupported(); }
    public String getSchema() throws SQLException { throw unsupported(); }
    public void abort(Executor executor) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
    public Object unwrap(Class iface) throws SQLException { throw unsupported(); }
    /**
     * Returns false for every interface, which matches unwrap always failing.
     */
    public boolean isWrapperFor(Class iface) { return false; }
}
