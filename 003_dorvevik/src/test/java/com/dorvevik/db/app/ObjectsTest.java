/*
 * Checks the life cycle of stored Kinds objects in container "Kinds" of database "Data", which
 * data() makes once per class. newSession() commits and continues in a fresh session, so later
 * reads come from the store and not from objects held in memory. The tests cover reading back,
 * commit against abort of a change, and deletion with its effects on the handle and on references
 * held by other objects.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.FetchCompletedWithErrors;
import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotFoundException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Objects of a user class stored in a container, read back, changed, aborted and deleted. */
public class ObjectsTest extends FederationFixture
{
   private ooContObj cont;

   @BeforeClass
   public static void data()
   {
      Session s = new Session();
      s.begin();
      s.getFD().newDB("Data").addContainer(new ooContObj(), "Kinds", 0, 5, 10);
      s.commit();
      s.terminate();
   }

   @Before
   public void container()
   {
      cont = session.getFD().lookupDB("Data").lookupContainer("Kinds");
   }

   /** Commits and goes on in a new session, which reads every object from the store. */
   private void newSession()
   {
      // The commit must come before terminate, or the work would not be kept; begin and
      // container() then give a new session and its view of the container.
      session.commit();
      session.terminate();
      begin();
      container();
   }

   @Test
   public void storeAndReadBackInNewSessionAndJvm() throws Exception
   {
      Kinds a = new Kinds(1, "one", null);
      cont.cluster(a);
      Kinds b = new Kinds(2, "two", a);
      // b is placed near a and refers to a, so reading b back also needs a.
      a.cluster(b);
      String expected = b.describe();
      String oid = b.getOid().getStoreString();
      newSession();
      Kinds back = (Kinds) session.getFD().objectFrom(oid);
      // The new session returns a different instance that carries the same values.
      assertNotSame(b, back);
      assertEquals(expected, back.describe());
      session.commit();
      // ReadBack reads the same oid from the boot file, and its first result must match the
      // description made in this process.
      assertEquals(expected, ReadBack.run(boot, oid)[0]);
   }

   @Test
   public void modifyThenCommitOrAbort()
   {
      Kinds k = new Kinds(3, "three", null);
      cont.cluster(k);
      session.commit();
      session.begin();
      k.setText("changed");
      session.commit();
      session.begin();
      assertEquals("changed", k.getText());
      k.setText("aborted");
      session.abort();
      session.begin();
      // The aborted text is dropped, and the value committed earlier is read again.
      assertEquals("changed", k.getText());
   }

   @Test
   public void deleteLeavesNoObjectAndDeadReferences()
   {
      Kinds k = new Kinds(4, "four", null);
      cont.cluster(k);
      Kinds holder = new Kinds(5, "five", k);
      cont.cluster(holder);
      String oid = k.getOid().getStoreString(), holderOid = holder.getOid().getStoreString();
      newSession();
      k = (Kinds) session.getFD().objectFrom(oid);
      k.delete();
      // The handle counts as dead as soon as delete is called, before any commit.
      assertTrue(k.isDead());
      newSession();
      try {
         session.getFD().objectFrom(oid);
         fail();
      } catch (ObjectNotFoundException e) {
      }
      try {
         // The handle from the earlier session stays dead, so reading from it throws
         // ObjectIsDeadException.
         k.getText();
         fail();
      } catch (ObjectIsDeadException e) {
      }
      try {
         ((Kinds) session.getFD().objectFrom(holderOid)).getOther();
         fail();
      } catch (FetchCompletedWithErrors e) {
      }
   }
}
