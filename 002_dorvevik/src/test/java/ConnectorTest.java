/*
 * Tests the connector end to end: handles from a shared connection factory, interactions, local
 * transactions with their events, and XA branches on a managed connection. The two static
 * factories are built once, after the federation files are reset, and every test uses them, so
 * stored data carries over. Notes stored by the local-transaction test are still counted in the XA
 * test's result. notes() reads back every stored Note's text, sorted, through a connection of its
 * own, and that lets the transaction tests check what was really committed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooXid;
import com.dorvevik.jca.Connection;
import com.dorvevik.jca.ConnectionSpec;
import com.dorvevik.jca.IndexedRecord;
import com.dorvevik.jca.InteractionSpec;
import com.dorvevik.jca.ManagedConnection;
import com.dorvevik.jca.ManagedConnectionFactory;
import com.dorvevik.jca.ObjyRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The connector on a new federation (OO_FD_BOOT, set by the build), as ConnectorExample uses it.
 * In name order: the federation connection is read-only until a read-write request.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectorTest
{
    /**
     * Set once in federation() and shared by every test.
     */
    private static ManagedConnectionFactory mcf;
    private static ConnectionFactory cf;

    @BeforeClass
    public static void federation() throws Exception
    {
        // If the variable is unset, boot is null and the paths below become "null.fd" and "null"
        // through string concatenation.
        String boot = System.getenv("OO_FD_BOOT");
        // The old federation file is removed and an empty boot file is written, so each run starts
        // from an empty federation.
        new File(boot + ".fd").delete();
        new FileOutputStream(boot).close();
        mcf = new ManagedConnectionFactory();
        cf = (ConnectionFactory) mcf.createConnectionFactory();
    }

    @Test
    public void a_connectionsApplyTheirSpecAndEnd() throws Exception
    {
        // The assertion below shows that spec 1 gives a read-only user connection.
        Connection ro = (Connection) cf.getConnection(new ConnectionSpec(1));
        assertTrue(ro.getUserConnection().isReadOnly());
        ro.close();
        // A second close must not throw.
        ro.close();

        ConnectionSpec spec = new ConnectionSpec(2);
        spec.setThreadPolicy(1);
        spec.setDeploymentMode(true);
        spec.setPredicateScanAutoFlush(false);
        spec.setUserClassLoader(getClass().getClassLoader());
        spec.setObjectCreationDiskFormat(2);
        Connection rw = (Connection) cf.getConnection(spec);
        // The federation connection that received the spec's options, read back to check each
        // option.
        com.dorvevik.db.app.Connection fed = com.dorvevik.db.app.Connection.current();
        assertEquals(1, fed.getThreadPolicy());
        assertTrue(fed.isDeploymentMode());
        assertFalse(com.dorvevik.db.app.Connection.isPredicateScanAutoFlush());
        assertFalse(rw.getUserConnection().isReadOnly());
        assertEquals("dorvevik object federation", rw.getMetaData().getEISProductName());

        // a read-only request can't take a read-write federation connection back
        try {
            cf.getConnection(new ConnectionSpec(1));
            fail();
        } catch (ObjyRuntimeException e) {
        }
        ManagedConnection mc = rw.getManagedConnection();
        Session session = mc.getSession();
        // A transaction is left open here, so that cleanup must abort it, as the assertion on
        // session.isOpen then checks.
        rw.getLocalTransaction().begin();
        cf.getConnection(new ConnectionSpec(2)).close();     // the defaults again, on a newer session
        // Deployment mode is off again, which shows the newer request's defaults replaced the
        // earlier options.
        assertFalse(fed.isDeploymentMode());

        mc.cleanup();
        assertFalse(session.isOpen());
        try {
            // Cleanup invalidated the handle, so it can no longer reach its user connection and
            // throws NullPointerException.
            rw.getUserConnection();
            fail();
        } catch (NullPointerException e) {
        }
        mc.destroy();
        // After destroy the session is terminated, not merely closed.
        assertTrue(session.isTerminated());
    }

    @Test
    public void b_interactionsAnswerTheirFunctions() throws Exception
    {
        Connection con = (Connection) cf.getConnection();
        Connection newer = (Connection) cf.getConnection();
        Interaction interaction = con.createInteraction();
        // The "session" function fills the output record's session, which must be the handle's own
        // session.
        ObjyRecord out = (ObjyRecord) interaction.execute(spec("session"), new IndexedRecord("in"));
        Session session = out.getSession();
        assertSame(con.getUserConnection().getSession(), session);
        // The two calls that follow run inside this transaction, and it is aborted afterwards, so
        // nothing is stored.
        session.begin();
        // The output record is passed back in as input; the ooFDObj it returns belongs to the same
        // session.
        assertSame(session, ((ObjyRecord) interaction.execute(spec("ooFDObj"), out)).getOoFDObj().getSession());
        assertFalse(((ObjyRecord) interaction.execute(spec("isReadOnly"), out)).getIsReadOnly());
        session.abort();
        con.getUserConnection().close();
        // Once the user connection is closed, the isClosed function reports true.
        assertTrue(((ObjyRecord) interaction.execute(spec("isClosed"), out)).getIsClosed());

        ObjyRecord same = new ObjyRecord();
        // An unknown function name returns the input record itself, unchanged.
        assertSame(same, interaction.execute(spec("unknown"), same));
        try {
            // A spec that is not this package's InteractionSpec is refused with ResourceException.
            interaction.execute(new javax.resource.cci.InteractionSpec() {}, same);
            fail();
        } catch (ResourceException e) {
        }
        try {
            // The proxy answers null to every method; a record that is neither of this package's
            // types must end in ClassCastException.
            interaction.execute(spec("session"), (javax.resource.cci.Record) java.lang.reflect.Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class[] { javax.resource.cci.Record.class }, (proxy, method, args) -> null));
            fail();
        } catch (ClassCastException e) {
        }
        con.close();
        newer.close();
    }

    @Test
    public void c_localTransactionCommitsAndReports() throws Exception
    {
        Connection con = (Connection) cf.getConnection();
        Connection newer = (Connection) cf.getConnection();
        // Collects the events in the order they arrive, for the check after close.
        final Vector events = new Vector();
        con.getManagedConnection().addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) { events.add("closed"); }
            public void localTransactionStarted(ConnectionEvent e) { events.add("started"); }
            public void localTransactionCommitted(ConnectionEvent e) { events.add("committed"); }
            public void localTransactionRolledback(ConnectionEvent e) { events.add("rolled back"); }
            public void connectionErrorOccurred(ConnectionEvent e) { events.add("error"); }
        });
        LocalTransaction tx = con.getLocalTransaction();
        tx.begin();
        con.getUserConnection().getSession().getFD().getDefaultDB().cluster(new Note("local"));
        tx.commit();
        try {
            // A rollback after the commit throws NotSupportedException.
            tx.rollback();
            fail();
        } catch (NotSupportedException e) {
        }
        con.close();
        newer.close();
        // Close reports after the two transaction events, and there are no error or rollback
        // events in between.
        assertEquals("[started, committed, closed]", events.toString());
        // Only "local" is stored at this point, because the earlier tests abort or store nothing.
        assertEquals("[local]", notes());
    }

    @Test
    public void d_xaBranchesCommitRollBackAndRecover() throws Exception
    {
        // Managed connections are created directly, without the connection factory or any handle.
        ManagedConnection mc = (ManagedConnection) mcf.createManagedConnection(null, null);
        ManagedConnection newer = (ManagedConnection) mcf.createManagedConnection(null, null);
        XAResource xa = mc.getXAResource();
        Session session = mc.getSession();
        // Two-phase commit (onePhase false) of a branch that branch() has already prepared.
        xa.commit(branch(xa, session, 1, "committed"), false);
        xa.rollback(branch(xa, session, 2, "rolled back"));
        // Left prepared on purpose; recover must find exactly this one branch.
        branch(xa, session, 3, "recovered");
        Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN);
        assertEquals(1, prepared.length);
        xa.commit(prepared[0], false);
        // Once nothing is prepared, recover returns null rather than an empty array.
        assertNull(xa.recover(XAResource.TMSTARTRSCAN));

        // An xid that was never started gives XAER_NOTA.
        assertXAError(XAException.XAER_NOTA, xa, new ooXid(1, new byte[] { 9 }, new byte[] { 9 }), true);
        Xid ended = new ooXid(1, new byte[] { 4 }, new byte[] { 1 });
        xa.start(ended, XAResource.TMNOFLAGS);
        session.getFD().getDefaultDB().cluster(new Note("one phase"));
        xa.end(ended, XAResource.TMSUCCESS);
        assertXAError(XAException.XAER_PROTO, xa, ended, false);      // not prepared
        // A one-phase commit is accepted for the ended, unprepared branch.
        xa.commit(ended, true);

        // a suspended branch resumes and commits the work of both sides of its suspension
        Xid suspended = new ooXid(1, new byte[] { 5 }, new byte[] { 1 });
        xa.start(suspended, XAResource.TMNOFLAGS);
        session.getFD().getDefaultDB().cluster(new Note("before suspend"));
        xa.end(suspended, XAResource.TMSUSPEND);
        xa.start(suspended, XAResource.TMRESUME);
        session.getFD().getDefaultDB().cluster(new Note("after resume"));
        xa.end(suspended, XAResource.TMSUCCESS);
        xa.commit(suspended, true);
        mc.destroy();
        newer.destroy();
        // TreeSet order gives after resume, before suspend, committed, local, one phase,
        // recovered; "rolled back" is missing because branch 2 was rolled back, and "local" comes
        // from test c.
        assertEquals("[after resume, before suspend, committed, local, one phase, recovered]", notes());
    }

    /**
     * Fails if the commit succeeds, or if it throws with any other error code.
     */
    private static void assertXAError(int code, XAResource xa, Xid xid, boolean onePhase)
    {
        try {
            xa.commit(xid, onePhase);
            fail();
        } catch (XAException e) {
            assertEquals(code, e.errorCode);
        }
    }

    private static Xid branch(XAResource xa, Session session, int id, String text) throws Exception
    {
        // Format id 1, a one-byte global id taken from id and branch qualifier {1}, so ids 1, 2
        // and 3 give three distinct branches.
        Xid xid = new ooXid(1, new byte[] { (byte) id }, new byte[] { 1 });
        xa.start(xid, XAResource.TMNOFLAGS);
        session.getFD().getDefaultDB().cluster(new Note(text));
        xa.end(xid, XAResource.TMSUCCESS);
        // The caller may commit it two-phase, roll it back, or leave it for recover.
        xa.prepare(xid);
        return xid;
    }

    private static InteractionSpec spec(String function)
    {
        InteractionSpec spec = new InteractionSpec();
        spec.setFunctionName(function);
        return spec;
    }

    /** The stored notes' texts, read through a new connection. */
    private static String notes() throws Exception
    {
        Connection con = (Connection) cf.getConnection();
        Session session = con.getUserConnection().getSession();
        session.begin();
        // Sorted and free of duplicates, so the expected strings do not depend on scan order, and
        // two notes with the same text count once.
        TreeSet texts = new TreeSet();
        for (Iterator i = session.getFD().scan("Note"); i.hasNext(); )
            texts.add(((Note) i.next()).getText());
        // Ends the read transaction before the connection is closed.
        session.commit();
        con.close();
        return texts.toString();
    }
}
