/*
 * Checks sessions, databases and containers in the fixture's federation. Each test starts inside
 * an open transaction. Tests that commit and then reopen the connection check what survived; an
 * abort is checked both before and after a reopen.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvevik.db.TransactionNotInProgressException;
import java.util.Vector;
import org.junit.Test;

/**
 * Sessions, databases and containers of a federation made from an empty boot file.
 */
public class FederationTest extends FederationFixture
{
   private static Vector names(Iterator i)
   {
      Vector v = new Vector();
      while (i.hasNext()) {
         Object o = i.next();
         // The iterators passed in yield databases or containers; anything that is not an ooDBObj
         // is cast to ooContObj.
         v.addElement(o instanceof ooDBObj ? ((ooDBObj) o).getName() : ((ooContObj) o).getName());
      }
      return v;
   }

   @Test
   public void openAndSessions()
   {
      assertTrue(connection.isOpen());
      assertTrue(connection.sessions().contains(session));
      // The expected federation name matches the base name of the boot file, test.boot, that the
      // fixture creates.
      assertEquals("test", session.getFD().getName());
      session.commit();
      // commit ends the transaction, so the session reports closed until begin is called again.
      assertFalse(session.isOpen());
   }

   @Test
   public void databases()
   {
      ooFDObj fd = session.getFD();
      ooDBObj db = fd.newDB("Databases");
      assertTrue(fd.hasDB("Databases"));
      assertEquals("Databases", fd.lookupDB("Databases").getName());
      assertTrue(names(fd.containedDBs()).contains("Databases"));
      db.delete();
      assertFalse(fd.hasDB("Databases"));
   }

   @Test
   public void containers()
   {
      ooDBObj db = session.getFD().newDB("Containers");
      db.addContainer(new ooContObj(), "Tracks", 0, 5, 10);
      assertTrue(db.hasContainer("Tracks"));
      assertEquals("Tracks", db.lookupContainer("Tracks").getName());
      assertEquals("Containers", db.lookupContainer("Tracks").getDB().getName());
      // A database has a default container even though only "Tracks" was added, and that container
      // belongs to the database.
      assertEquals("Containers", db.getDefaultContainer().getDB().getName());
      assertTrue(names(db.contains()).contains("Tracks"));
   }

   /**
    * Making a database after commit, with no begin in between, must throw
    * TransactionNotInProgressException.
    */
   @Test(expected = TransactionNotInProgressException.class)
   public void workOutsideTransaction()
   {
      session.commit();
      session.getFD().newDB("Outside");
   }

   @Test
   public void committedDatabaseIsKeptAcrossReopen() throws Exception
   {
      session.getFD().newDB("Committed");
      session.commit();
      reopen();
      assertTrue(session.getFD().hasDB("Committed"));
   }

   @Test
   public void abortedDatabaseIsNotKept() throws Exception
   {
      session.getFD().newDB("Aborted");
      session.abort();
      session.begin();
      // The abort drops "Aborted" at once; the reopen then shows that only the committed
      // "AfterAbort" was written.
      assertFalse(session.getFD().hasDB("Aborted"));
      session.getFD().newDB("AfterAbort");
      session.commit();
      reopen();
      assertFalse(session.getFD().hasDB("Aborted"));
      assertTrue(session.getFD().hasDB("AfterAbort"));
   }
}
