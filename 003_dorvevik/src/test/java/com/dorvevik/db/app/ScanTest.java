/*
 * Tests scans by class name, with and without a predicate, at container, database and federation
 * scope. It also tests the listing of containers, databases and partitions, and how scope names
 * are followed both ways. Before each test, two databases with new names are made and filled with
 * a fixed set of Kinds and Special objects. After each test, every database in the federation is
 * deleted and committed, so each test sees only the data it made. The texts helper gives a sorted
 * string of what an iterator returns.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjyRuntimeException;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Scans by class and predicate, contained objects, containers and databases, scope names. */
public class ScanTest extends FederationFixture
{
   /** A subclass, so that a scan of Kinds finds it too. */
   public static class Special extends Kinds
   {
      /**
       * Set to n, so a predicate can test a field that only Special has.
       */
      private int extra;

      public Special()
      {
      }

      Special(int n, String text)
      {
         super(n, text, null);
         extra = n;
      }
   }

   private ooFDObj fd;
   private ooDBObj db, other;
   private ooContObj one, two;

   /** Kinds 0-5 in container one, Special 6-7 in two, Kinds 8 in another database; 9 of each name 'k'+n. */
   @Before
   public void kinds() throws Exception
   {
      fd = session.getFD();
      db = fd.newDB("Scan" + System.nanoTime());
      other = fd.newDB("Other" + System.nanoTime());
      db.addContainer(one = new ooContObj(), "One", 0, 5, 10);
      db.addContainer(two = new ooContObj(), "Two", 0, 5, 10);
      for (int n = 0; n < 6; n++)
         one.cluster(new Kinds(n, "k" + n, null));
      two.cluster(new Special(6, "k6"));
      two.cluster(new Special(7, "k7"));
      other.cluster(new Kinds(8, "k8", null));
      // k9 enters db through bind, outside One and Two. That is why scans over db list it and
      // scans of either container do not.
      db.bind(new Kinds(9, "k9", null), "nine");      // beside an ooMap that keeps the root name
   }

   /** Takes away what a test committed, so that the next one sees only its own databases. */
   @After
   public void dropDatabases()
   {
      // A test may end with its transaction committed or still open; abort runs only when it is
      // open, so begin below always starts a new one.
      if (session.isOpen())
         session.abort();
      session.begin();
      // Deletes every database the federation contains, not only the two this test made.
      for (Iterator i = fd.containedDBs(); i.hasNext(); )
         ((ooDBObj) i.next()).delete();
      session.commit();
   }

   /** The texts of the Kinds the iterator gives, sorted; other objects by class name. */
   private static String texts(Iterator i)
   {
      ArrayList s = new ArrayList();
      while (i.hasNext()) {
         Object o = i.next();
         // Kinds are shown by text, databases by name and anything else by its simple class name,
         // which is how containers and the federation appear as "ooContObj" and "ooFDObj".
         s.add(o instanceof Kinds ? ((Kinds) o).getText() : o instanceof ooDBObj ? ((ooDBObj) o).getName()
               : o.getClass().getSimpleName());
      }
      Collections.sort(s);
      return s.toString();
   }

   @Test
   public void scanFindsTheClassAndItsSubclassesOnly()
   {
      String kinds = Kinds.class.getName(), special = Special.class.getName();
      assertEquals("[k0, k1, k2, k3, k4, k5]", texts(one.scan(kinds)));
      assertEquals("[k6, k7]", texts(two.scan(kinds)));
      assertEquals("[k6, k7]", texts(db.scan(special)));
      // Scanning db for Kinds covers both containers and the bound k9, plus the Specials as a
      // subclass. It leaves out k8, which is in the other database.
      assertEquals("[k0, k1, k2, k3, k4, k5, k6, k7, k9]", texts(db.scan(kinds)));
      session.commit();
      session.begin();
      assertEquals("[k6, k7]", texts(fd.scan(special)));
      // dates, arrays, the roots ooMap are objects too, but not of a user's class
      assertEquals("[k0, k1, k2, k3, k4, k5, k6, k7, k8, k9]", texts(fd.scan(ooObj.class.getName())));
      assertEquals("[k0, k1, k2, k3, k4, k5]", texts(one.contains()));
      assertEquals("[]", texts(other.scan(special)));
   }

   @Test
   public void containsListsContainersAndDatabases()
   {
      ArrayList names = new ArrayList();
      for (Iterator i = db.contains(); i.hasNext(); )
         names.add(((ooContObj) i.next()).getName());
      Collections.sort(names);
      // Besides One and Two, db holds the default container and the root-name container made for
      // bind. That makes four, while other, with no bind, has only its default container.
      assertEquals("[One, OoRootsNameContainer, Two, _ooDefaultContObj]", names.toString());
      assertEquals(4, db.getContainerCount());
      assertEquals("[ooDefaultContObj]", texts(other.contains()));
      assertEquals("[" + other.getName() + ", " + db.getName() + "]", texts(fd.containedDBs()));
      assertEquals("[]", texts(fd.containedAPs()));
   }

   @Test
   public void scopedObjectsAndScopedByFollowScopeNames()
   {
      Kinds a = new Kinds(10, "a", null), b = new Kinds(11, "b", null), c = new Kinds(12, "c", null);
      one.cluster(a);
      one.cluster(b);
      one.cluster(c);
      // b ends up named in four scopes: a, container one, db and the federation. Its scopedBy list
      // therefore shows db by name, a by text and the other two by class name.
      a.nameObj(b, "first");
      a.nameObj(c, "second");
      one.nameObj(b, "inOne");
      db.nameObj(b, "inDb");
      fd.nameObj(b, "inFd");
      session.commit();
      session.begin();
      assertEquals("[b, c]", texts(a.scopedObjects()));
      assertEquals("[b]", texts(one.scopedObjects()));
      assertEquals("[" + db.getName() + ", a, ooContObj, ooFDObj]", texts(b.scopedBy()));
      assertEquals("[]", texts(c.scopedObjects()));
      assertEquals("[]", texts(a.scopedBy()));
   }

   @Test
   public void predicateScanEvaluatesComparisonsPatternsAndLogic()
   {
      String kinds = Kinds.class.getName();
      // i = 1000 n, d = n / 3.0, c = 'a' + n, flag = n even, text = "k" + n
      assertEquals("[k2, k3, k4]", texts(one.scan(kinds, "i >= 2000 AND i < 5000")));
      // d > 1.5 means n / 3.0 > 1.5, which holds only for n = 5; the OR adds k0 by its text.
      assertEquals("[k0, k5]", texts(one.scan(kinds, "text = \"k0\" OR d > 1.5")));
      // flag = 1 holds for n = 0, 2, 4, and c = "f" holds for n = 5; negating their OR leaves n =
      // 1 and 3.
      assertEquals("[k1, k3]", texts(one.scan(kinds, "NOT (flag = 1 OR c = \"f\")")));
      assertEquals("[k2, k3, k4, k5]", texts(db.scan(kinds, "text =~ \"k[2-5]\" AND text !~ \"k[89]\"")));
      // Over the whole federation, i < 2000 gives k0 and k1, and i = 6000 adds the Special k6. The
      // i != 8000 test leaves out k8.
      assertEquals("[k0, k1, k6]", texts(fd.scan(kinds, "(i < 2000 OR i = 6000) AND i != 8000", oo.PUBLIC)));
      // extra is 6 or 7, so extra * 2 is 12 or 14, and both pass > 11.
      assertEquals("[k6, k7]", texts(fd.scan(Special.class.getName(), "extra * 2 > 11")));
      // An empty predicate matches every Kinds in db.
      assertEquals("[k0, k1, k2, k3, k4, k5, k6, k7, k9]", texts(db.scan(kinds, "")));
   }

   @Test
   public void malformedOrUnanswerablePredicateIsRefused()
   {
      String kinds = Kinds.class.getName();
      // Each string is incomplete or cannot be answered for Kinds. For example, extra = 6 names a
      // field that only the subclass has, and =~ is given a number instead of a pattern.
      String[] bad = { "i >", "(i = 1", "text = \"open", "i = 1 AND", "nosuch = 1", "other = 1", "extra = 6", "text =~ 5" };
      for (int n = 0; n < bad.length; n++) {
         try {
            one.scan(kinds, bad[n]);
            fail(bad[n]);
         } catch (ObjyRuntimeException e) {
         }
      }
      // After all the refusals, a plain predicate on the same container still scans normally.
      assertEquals("[k1]", texts(one.scan(kinds, "i = 1000")));
   }
}
