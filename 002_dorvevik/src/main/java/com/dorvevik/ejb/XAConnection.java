package com.dorvevik.ejb;

import com.dorvevik.db.app.Session;

import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.transaction.xa.XAResource;

/**
 * A session on the federation connection, with the UserConnection that hands it out and the
 * session's XA resource. The session is not begun here: the caller begins and commits it, or a
 * transaction manager runs it through the XA resource.
 */
public class XAConnection implements javax.sql.XAConnection
{
    private Session session;
    private UserConnection userConnection;
    private Vector listeners = new Vector();

    XAConnection(int openmode)
    {
        this.session = new Session();
        this.session.setOpenMode(openmode);
        this.userConnection = new UserConnection(this);
    }

    public Session getSession()
    {
        return this.session;
    }

    public java.sql.Connection getConnection()
    {
        return this.userConnection;
    }

    public XAResource getXAResource()
    {
        return this.session.getXAResource();
    }

    /**
     * Ends the session: an open transaction is aborted. Listeners hear CONNECTION_CLOSED.
     */
    public void close()
    {
        if (this.session.isTerminated()) {
            return;
        }
        if (this.session.isOpen()) {
            this.session.abort();
        }
        this.session.terminate();
        ConnectionEvent event = new ConnectionEvent(this);
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ConnectionEventListener) this.listeners.elementAt(i)).connectionClosed(event);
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

    public void addStatementEventListener(StatementEventListener listener)
    {
        // there are no statements
    }

    public void removeStatementEventListener(StatementEventListener listener)
    {
    }
}
