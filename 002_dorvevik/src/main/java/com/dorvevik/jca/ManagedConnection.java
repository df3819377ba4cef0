/*
 * Ties one XAConnection, and the user connection taken from it, to the CCI handles the application
 * holds. getSession casts that connection to UserConnection, and each method that works on the
 * session for a caller calls join on it first. Handles register through addCciConnection; cleanup
 * invalidates and forgets them and aborts any open transaction, and destroy does that and then
 * closes the XAConnection. Events from the handles pass through processEvent to every listener the
 * server has added.
 */
package com.dorvevik.jca;

import com.dorvevik.db.app.Session;
import com.dorvevik.ejb.UserConnection;

import java.io.PrintWriter;
import java.util.Vector;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * One session of the data source's XAConnection, with the application's connection handles on
 * it. Events go to the listeners the server adds. Whatever hands the session to the calling
 * thread or works on it for the caller joins the session to that thread first.
 */
@Deprecated
public class ManagedConnection implements javax.resource.spi.ManagedConnection
{
    /**
     * The factory that created this connection, handed back unchanged by
     * getManagedConnectionFactory.
     */
    private ManagedConnectionFactory mcf;
    private XAConnection xacon;
    /**
     * Must be a UserConnection, because getSession casts it; any other type fails there with
     * ClassCastException.
     */
    private java.sql.Connection con;
    /**
     * Every handle that is still live on this connection, kept so that cleanup can reach each one.
     */
    private Vector cciConnections = new Vector();
    private Vector listeners = new Vector();
    private PrintWriter logWriter;

    public ManagedConnection(ManagedConnectionFactory mcf, XAConnection xacon, java.sql.Connection con)
    {
        this.mcf = mcf;
        this.xacon = xacon;
        this.con = con;
    }

    /**
     * A new handle; the request info's options are applied to the session's connection.
     */
    public Object getConnection(Subject subject, javax.resource.spi.ConnectionRequestInfo info)
            throws ResourceException
    {
        // The session is joined before the handle is built, so the handle starts on the calling
        // thread's session.
        getSession().join();
        // The request info must be this package's ConnectionRequestInfo or the cast throws; a null
        // info passes the cast.
        Connection handle = new Connection(this, (ConnectionRequestInfo) info);
        // Registered so that a later cleanup invalidates this handle with the others.
        addCciConnection(handle);
        return handle;
    }

    /**
     * The UserConnection of the session, joined to the calling thread.
     */
    public Object getConnection()
    {
        getSession().join();
        return this.con;
    }

    public Session getSession()
    {
        return ((UserConnection) this.con).getSession();
    }

    public void associateConnection(Object connection) throws ResourceException
    {
        // The session is joined first, so the moved handle and the calling thread share this
        // session.
        getSession().join();
        ((Connection) connection).associateConnection(this);
    }

    void addCciConnection(Connection handle)
    {
        this.cciConnections.addElement(handle);
    }

    void removeCciConnection(Connection handle)
    {
        this.cciConnections.removeElement(handle);
    }

    void processEvent(ConnectionEvent event)
    {
        // Dispatch runs over a snapshot, so a listener that adds or removes listeners while it is
        // being called does not shift the loop's indices.
        Vector copy = (Vector) this.listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ConnectionEventListener l = (ConnectionEventListener) copy.elementAt(i);
            // Every id other than the four local ones, for example CONNECTION_ERROR_OCCURRED, is
            // reported through connectionErrorOccurred.
            switch (event.getId()) {
            case ConnectionEvent.CONNECTION_CLOSED:
                l.connectionClosed(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_STARTED:
                l.localTransactionStarted(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED:
                l.localTransactionCommitted(event);
                break;
            case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK:
                l.localTransactionRolledback(event);
                break;
            default:
                l.connectionErrorOccurred(event);
            }
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        this.listeners.addElement(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        this.listeners.removeElement(listener);
    }

    public XAResource getXAResource() throws ResourceException
    {
        getSession().join();
        try {
            // A SQLException becomes a ResourceException that carries only its message.
            return this.xacon.getXAResource();
        } catch (java.sql.SQLException e) {
            throw new ResourceException(e.getMessage());
        }
    }

    /**
     * The server's local transaction: it sends no events, the server knows of it.
     */
    public LocalTransaction getLocalTransaction() throws ResourceException
    {
        final Transaction tx = new Transaction(this, false);
        // Each call wraps a new Transaction, and the adapter only forwards begin, commit and
        // rollback to it.
        return new LocalTransaction() {
            public void begin() { tx.begin(); }
            public void commit() { tx.commit(); }
            public void rollback() throws ResourceException { tx.rollback(); }
        };
    }

    public ManagedConnectionMetaData getMetaData() throws ResourceException
    {
        return new ConnectionMetaData();
    }

    /**
     * Invalidates every handle and aborts an open transaction; the session stays for reuse.
     */
    public void cleanup() throws ResourceException
    {
        getSession().join();
        // Each handle is invalidated before the list is emptied, so no old handle stays usable
        // once the connection is reused.
        for (int i = 0; i < this.cciConnections.size(); i++) {
            ((Connection) this.cciConnections.elementAt(i)).invalidate();
        }
        this.cciConnections.removeAllElements();
        // Abort is called only for an open session; the session object itself is kept for the next
        // use.
        if (getSession().isOpen()) {
            getSession().abort();
        }
    }

    /**
     * Cleans up and ends the session.
     */
    public void destroy() throws ResourceException
    {
        // Cleanup runs first, so the handles are dead and any transaction is aborted before the
        // XAConnection closes; if cleanup throws, the close is skipped.
        cleanup();
        try {
            this.xacon.close();
        } catch (java.sql.SQLException e) {
            throw new ResourceException(e.getMessage());
        }
    }

    public javax.resource.spi.ManagedConnectionFactory getManagedConnectionFactory()
    {
        return this.mcf;
    }

    public void setLogWriter(PrintWriter out) throws ResourceException
    {
        // The writer is only stored and returned; nothing in this class writes to it.
        this.logWriter = out;
    }

    public PrintWriter getLogWriter() throws ResourceException
    {
        return this.logWriter;
    }
}
