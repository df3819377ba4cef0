/*
 * Runs a local transaction on a managed connection's session, joining the session to the current
 * thread before each begin or commit. When report is true, the managed connection's listeners are
 * told of the start or commit. rollback always throws NotSupportedException.
 */
package com.dorvevik.jca;

import com.dorvevik.db.app.Session;

import javax.resource.NotSupportedException;
import javax.resource.spi.ConnectionEvent;

@Deprecated
public class Transaction
{
    private ManagedConnection mc;
    private boolean report;

    public Transaction(ManagedConnection mc, boolean report)
    {
        this.mc = mc;
        this.report = report;
    }

    public void begin()
    {
        Session session = mc.getSession();
        // join comes before begin and commit, so the session is attached to the calling thread
        // before it acts there.
        session.join();
        session.begin();
        if (this.report)
            mc.processEvent(new ConnectionEvent(mc, ConnectionEvent.LOCAL_TRANSACTION_STARTED));
    }

    public void commit()
    {
        Session session = mc.getSession();
        session.join();
        session.commit();
        if (this.report)
            mc.processEvent(new ConnectionEvent(mc, ConnectionEvent.LOCAL_TRANSACTION_COMMITTED));
    }

    public void rollback() throws NotSupportedException
    {
        throw new NotSupportedException("Objectivity for Java does not allow for rollback of local transactions");
    }
}
