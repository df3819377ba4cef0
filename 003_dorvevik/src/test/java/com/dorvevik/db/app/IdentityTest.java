/*
 * Covers object identity, placement and locking. Before each test, containers() makes a database
 * whose name is made unique with System.nanoTime, because the federation outlives each test within
 * the class. It holds containers One and Two. The tests check the oid's text forms against
 * objectFrom, show that move and copy place objects by another object or container, and pass locks
 * between two sessions with leave and join.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dorvevik.db.LockNotGrantedException;
import org.junit.Before;
import org.junit.Test;

/** Object identity (ooId), placement (move, copy, container) and locks. */
public class IdentityTest extends FederationFixture
{
   private ooContObj one, two;

   @Before
   public void containers()
   {
      ooDBObj db = session.getFD().newDB("Data" + System.nanoTime());
      db.addContainer(one = new ooContObj(), "One", 0, 5, 10);
      db.addContainer(two = new ooContObj(), "Two", 0, 5, 10);
   }

   @Test
   public void oidTextFormAndObjectFrom()
   {
      Kinds k = new Kinds(1, "one", null);
      one.cluster(k);
      ooId oid = k.getOid();
      String text = oid.getStoreString();
      assertEquals(text, Connection.oidFrom(text).getStoreString());
      // getString has the form "#" db "-" oc "-" page "-" slot. Both this form and the store
      // string resolve through objectFrom.
      assertEquals("#" + oid.getDB() + "-" + oid.getOC() + "-" + oid.getPage() + "-" + oid.getSlot(), oid.getString());
      // Within one session, objectFrom returns the same Java instance that was stored, not a new
      // one.
      assertSame(k, session.getFD().objectFrom(Connection.oidFrom(oid.getString())));
      assertSame(k, session.getFD().objectFrom(text));
   }

   @Test
   public void moveAndCopyNearAnotherObject()
   {
      Kinds k = new Kinds(1, "one", null), near = new Kinds(2, "two", null);
      one.cluster(k);
      two.cluster(near);
      String before = k.getOid().getString();
      // Moving next to an object in Two changes both the container and the oid, so an old oid
      // string no longer names k.
      k.move(near);
      assertEquals("Two", k.getContainer().getName());
      assertNotEquals(before, k.getOid().getString());
      Kinds copy = (Kinds) k.copy(one);
      assertNotSame(k, copy);
      assertEquals("One", copy.getContainer().getName());
      String oid = copy.getOid().getStoreString();
      session.commit();
      session.begin();
      assertEquals("Two", k.getContainer().getName());
      // The copy is found by the oid it had before the commit, and it holds the same values as k.
      assertEquals(k.describe(), ((Kinds) session.getFD().objectFrom(oid)).describe());
   }

   @Test
   public void lockUpgradeAndConflict()
   {
      Kinds k = new Kinds(1, "one", null);
      one.cluster(k);
      String oid = k.getOid().getStoreString();
      session.commit();
      session.begin();
      // The lock goes from READ to WRITE after upgrade. leave then detaches this session while it
      // still holds its locks, so a second session can run.
      k.lock(oo.READ);
      session.upgrade();
      k.lock(oo.WRITE);
      session.leave();
      Session other = new Session();
      other.begin();
      Kinds same = (Kinds) other.getFD().objectFrom(oid);
      same.lock(oo.READ);
      try {
         // While the first session holds k, the other session's WRITE request is refused with
         // LockNotGrantedException.
         same.lock(oo.WRITE);
         fail();
      } catch (LockNotGrantedException e) {
      }
      other.abort();
      other.terminate();
      // The other session is aborted and terminated before the first one joins again.
      session.join();
   }
}
