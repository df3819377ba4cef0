/*
 * Tests the relationship ends of Team and Player: a one-to-many whose inverse is a to-one, an
 * inline many-to-many, and a unidirectional to-one. A class-level setup makes the Data database
 * and its Teams container once, in a session of its own. Before each test, two teams and two
 * players are clustered into that container, so every test starts with four persistent objects and
 * no relationships among them. The names helper turns what a scan gives into a sorted list string,
 * so the assertions do not depend on scan order.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvevik.db.ObjyRuntimeException;
import java.util.Collections;
import java.util.Vector;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relationships between stored objects (Team, Player): to-many and to-one ends, the inverse the
 * kernel keeps for a bidirectional one, and what is kept across commit and a new connection.
 */
public class RelationshipTest extends FederationFixture
{
   /**
    * These are set again before each test, so no test sees another's objects through these fields.
    */
   private ooContObj cont;
   private Team reds, blues;
   private Player ann, bob;

   /**
    * Runs once before all tests, in its own Session that is committed and terminated, so the
    * container already exists when teams looks it up.
    */
   @BeforeClass
   public static void data()
   {
      Session s = new Session();
      s.begin();
      s.getFD().newDB("Data").addContainer(new ooContObj(), "Teams", 0, 5, 10);
      s.commit();
      s.terminate();
   }

   @Before
   public void teams()
   {
      cont = session.getFD().lookupDB("Data").lookupContainer("Teams");
      reds = new Team("reds");
      blues = new Team("blues");
      ann = new Player("ann", 1);
      bob = new Player("bob", 2);
      cont.cluster(reds);
      cont.cluster(blues);
      cont.cluster(ann);
      cont.cluster(bob);
   }

   /** The names of the objects of i, sorted. */
   private static String names(Iterator i)
   {
      Vector v = new Vector();
      while (i.hasNext()) {
         Object o = i.next();
         // Any element that is not a Team is cast to Player, so an element of another class throws
         // ClassCastException.
         v.addElement(o instanceof Team ? ((Team) o).getName() : ((Player) o).getName());
      }
      Collections.sort(v);
      return v.toString();
   }

   @Test
   public void oneToManyKeepsItsInverse()
   {
      Player cid = new Player("cid", 3);
      reds.players().add(ann);
      reds.players().add(cid);             // transient: clustered by the relationship
      assertTrue(cid.isPersistent());
      assertEquals("[ann, cid]", names(reds.players().scan()));
      assertSame(reds, ann.team().get());
      // Forming cid's to-one with blues moves cid: reds loses it and blues gains it, with no call
      // on either to-many end.
      cid.team().form(blues);
      assertEquals("[ann]", names(reds.players().scan()));
      assertTrue(blues.players().includes(cid));
      // Removing ann from the to-many end also clears ann.team. With no players left in reds,
      // exists is false.
      reds.players().remove(ann);
      assertNull(ann.team().get());
      assertFalse(reds.players().exists());
      // Clearing the to-many end unsets the inverse of each former member, as cid shows.
      blues.players().clear();
      assertFalse(cid.team().exists());
   }

   @Test
   public void unidirectionalToOneKeepsNoInverse()
   {
      // buddy has no inverse, so bob.buddy stays empty. Forming with null clears the end.
      ann.buddy().form(bob);
      assertSame(bob, ann.buddy().get());
      assertTrue(ann.buddy().includes(bob));
      assertFalse(bob.buddy().exists());
      ann.buddy().form(null);
      assertNull(ann.buddy().get());
   }

   @Test
   public void manyToMany()
   {
      reds.scouted().add(ann);
      blues.scouted().add(ann);
      blues.scouted().add(bob);
      assertEquals("[blues, reds]", names(ann.scouts().scan()));
      // Removing from ann's end also takes ann out of reds.scouted, while blues keeps both
      // players.
      ann.scouts().remove(reds);
      assertEquals("[]", names(reds.scouted().scan()));
      assertEquals("[ann, bob]", names(blues.scouted().scan()));
   }

   @Test
   public void keptAcrossCommitAndReopen() throws Exception
   {
      reds.players().add(ann);
      reds.players().add(bob);
      ann.buddy().form(bob);
      // Only the oids' store strings are carried past commit and reopen; the objects are looked up
      // again from them.
      String oid = reds.getOid().getStoreString(), annOid = ann.getOid().getStoreString();
      session.commit();
      reopen();
      Team back = (Team) session.getFD().objectFrom(oid);
      Player annBack = (Player) session.getFD().objectFrom(annOid);
      assertEquals("[ann, bob]", names(back.players().scan()));
      // ann's number is 1 and bob's is 2, so "number > 1" leaves only bob.
      assertEquals("[bob]", names(back.players().scan("number > 1")));
      assertSame(back, annBack.team().get());
      assertEquals("bob", ((Player) annBack.buddy().get()).getName());
   }

   @Test
   public void deleteDropsTheInverse()
   {
      reds.players().add(ann);
      reds.players().add(bob);
      // Deleting ann removes it from reds' players without any call on the relationship.
      ann.delete();
      assertEquals("[bob]", names(reds.players().scan()));
   }

   /**
    * ann was never added to reds, so removing it throws instead of doing nothing.
    */
   @Test(expected = ObjyRuntimeException.class)
   public void removeOfUnrelatedObjectFails()
   {
      reds.players().remove(ann);
   }
}
