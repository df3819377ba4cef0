/*
 * Tests, on the fixture's federation and session, that an autonomous partition made by name keeps
 * its lock-server host, its control of a container and the object names it holds across commit and
 * reopen. It also tests how a database's image count, containing partition and availability change
 * as the database is moved, replicated, loses a partition and gains a tie-breaker. The lists
 * helper lets each test look for a name in an iterator of partitions or containers.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjyRuntimeException;
import org.junit.Test;

/** Autonomous partitions, container control and database images on the one-machine stand-in. */
public class PartitionTest extends FederationFixture
{
   /**
    * Returns true at the first element with a matching name. The name is read through ooAPObj when
    * the element is one, and otherwise through a cast to ooContObj, so an element of any other
    * class throws ClassCastException. An empty iterator gives false.
    */
   private static boolean lists(Iterator i, String name)
   {
      while (i.hasNext()) {
         Object o = i.next();
         if (name.equals(o instanceof ooAPObj ? ((ooAPObj) o).getName() : ((ooContObj) o).getName()))
            return true;
      }
      return false;
   }

   @Test
   public void partitionControlAndNamesAreKeptAcrossReopen() throws Exception
   {
      ooFDObj fd = session.getFD();
      ooAPObj north = fd.newAP("North", "lockhost", "syshost", "/data/north.sys");
      ooContObj hits = new ooContObj();
      fd.newDB("Tracks").addContainer(hits, "Hits", 0, 5, 10);
      // Control moves to North before the commit, so the checks after reopen show that it was
      // stored and not only held in memory.
      hits.transferControl(north);
      Kinds k = new Kinds(1, "one", null);
      north.nameObj(k, "first");
      session.commit();

      // Every handle from before reopen is dropped; each one below is found again by name in the
      // new session.
      reopen();
      fd = session.getFD();
      assertTrue(fd.hasAP("North"));
      assertTrue(lists(fd.containedAPs(), "North"));
      north = fd.lookupAP("North");
      assertEquals("lockhost", north.getLockServerHost());
      hits = fd.lookupDB("Tracks").lookupContainer("Hits");
      assertEquals("North", hits.getControlledBy().getName());
      assertTrue(lists(north.containersControlledBy(), "Hits"));
      // returnControl leaves the container with no controlling partition, which getControlledBy
      // reports as null.
      hits.returnControl();
      assertNull(hits.getControlledBy());

      k = (Kinds) north.lookupObj("first");
      assertEquals("first", north.lookupObjName(k));
      // Once the name is removed, lookupObj throws ObjyRuntimeException instead of returning null,
      // and the empty catch accepts that.
      north.unnameObj(k);
      try {
         north.lookupObj("first");
         fail();
      } catch (ObjyRuntimeException e) {
      }
   }

   @Test
   public void databaseHasOneImageUntilReplicated()
   {
      ooFDObj fd = session.getFD();
      ooDBObj db = fd.newDB("Images");
      assertEquals(1, db.getImageCount());
      assertFalse(db.isReplicated());
      assertNull(db.getContainingPartition());
      assertNull(db.getTieBreaker());

      ooAPObj east = fd.newAP("East", "lockhost", "syshost", "/data/east.sys");
      ooAPObj west = fd.newAP("West", "lockhost", "syshost", "/data/west.sys");
      db.changePartition(east);
      assertSame(east, db.getContainingPartition());
      // The second image, in West, takes the count from 1 to 2.
      db.replicate(west, "westhost", "/data/Images.west", 1);
      assertTrue(db.isReplicated());
      assertEquals(2, db.getImageCount());
      assertTrue(db.isAvailable());

      west.setOnline(false);
      assertFalse("half the weight and no tie-breaker: no quorum", db.isAvailable());
      // Making East, the partition still online, the tie-breaker is what brings the database back
      // into availability.
      db.setTieBreaker(east);
      assertTrue(db.isAvailable());
      // Deleting West's image takes the count back to 1.
      db.deleteImage(west);
      assertEquals(1, db.getImageCount());
   }
}
