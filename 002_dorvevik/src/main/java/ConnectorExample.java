import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.app.ooXid;
import com.dorvevik.jca.ConnectionSpec;
import com.dorvevik.jca.InteractionSpec;
import com.dorvevik.jca.ManagedConnection;
import com.dorvevik.jca.ManagedConnectionFactory;
import com.dorvevik.jca.ObjyRecord;

import java.util.Iterator;

import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Uses the connector as a standalone program does, through its own ConnectionManager, on the
 * federation OO_FD_BOOT names: connections, interactions, a local transaction and XA branches.
 */
public class ConnectorExample
{
    public static void main(String[] args) throws Exception
    {
        ManagedConnectionFactory mcf = new ManagedConnectionFactory();
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();

        // A read-only connection first (the federation connection can become read-write later,
        // not read-only once read-write), and what its interactions answer.
        javax.resource.cci.Connection con = cf.getConnection(new ConnectionSpec(1));
        System.out.println("read-only: " + execute(con, "isReadOnly").getIsReadOnly()
                           + ", closed: " + execute(con, "isClosed").getIsClosed()
                           + ", EIS: " + con.getMetaData().getEISProductName());
        con.close();

        // A local transaction stores a note; a later connection finds it.
        con = cf.getConnection();
        Session session = session(con);
        LocalTransaction tx = con.getLocalTransaction();
        tx.begin();
        session.getFD().getDefaultDB().cluster(new Note("local"));
        tx.commit();
        con.close();
        System.out.println("notes after the local transaction: " + notes(cf.getConnection()));

        // XA: a committed branch, a rolled back one, and a prepared one found by recover.
        ManagedConnection mc = (ManagedConnection) mcf.createManagedConnection(null, null);
        con = (javax.resource.cci.Connection) mc.getConnection(null, null);
        XAResource xa = mc.getXAResource();
        xa.commit(branch(xa, session(con), 1, "committed"), false);
        xa.rollback(branch(xa, session(con), 2, "rolled back"));
        branch(xa, session(con), 3, "recovered");
        Xid[] prepared = xa.recover(XAResource.TMSTARTRSCAN);
        System.out.println("prepared branches: " + prepared.length);
        xa.commit(prepared[0], false);
        try {
            xa.commit(new ooXid(1, new byte[] { 9 }, new byte[] { 9 }), true);
        } catch (XAException e) {
            System.out.println("unknown branch: XA error " + e.errorCode);
        }
        mc.destroy();
        System.out.println("notes after XA: " + notes(cf.getConnection()));
    }

    /** Starts a branch, stores a note in it, ends and prepares it. */
    private static Xid branch(XAResource xa, Session session, int id, String text) throws Exception
    {
        Xid xid = new ooXid(1, new byte[] { (byte) id }, new byte[] { 1 });
        xa.start(xid, XAResource.TMNOFLAGS);
        session.getFD().getDefaultDB().cluster(new Note(text));
        xa.end(xid, XAResource.TMSUCCESS);
        xa.prepare(xid);
        return xid;
    }

    private static ObjyRecord execute(javax.resource.cci.Connection con, String function) throws Exception
    {
        InteractionSpec ispec = new InteractionSpec();
        ispec.setFunctionName(function);
        Interaction interaction = con.createInteraction();
        return (ObjyRecord) interaction.execute(ispec, new ObjyRecord());
    }

    private static Session session(javax.resource.cci.Connection con) throws Exception
    {
        return execute(con, "session").getSession();
    }

    /** The texts of the stored notes, read in a transaction of the connection. */
    private static String notes(javax.resource.cci.Connection con) throws Exception
    {
        Session session = session(con);
        session.begin();
        StringBuffer texts = new StringBuffer();
        for (Iterator i = session.getFD().scan("Note"); i.hasNext(); )
            texts.append(' ').append(((Note) i.next()).getText());
        session.commit();
        con.close();
        return texts.toString();
    }
}

/** A stored note. */
class Note extends ooObj
{
    private String text;

    public Note()
    {
    }

    public Note(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        fetch();
        return this.text;
    }
}
