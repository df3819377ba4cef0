/*
 * Checks indexes on containers and databases. kinds() gives each test a new database with a
 * container of six committed Kinds objects. One test shows that a scan predicate returns the same
 * objects with and without indexes, that indexes survive a reopen, and that bad drops and adds are
 * refused. The other test shows that a unique key is refused at commit, when the index is added,
 * or, in explicit update mode, at updateIndexes.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjyRuntimeException;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;

/** Indexes on containers and databases: made, found, dropped, kept in the federation; unique keys. */
public class IndexTest extends FederationFixture
{
   /**
    * Scans and indexes name the stored class by its Java class name.
    */
   private static final String KINDS = Kinds.class.getName();
   private ooDBObj db;
   private ooContObj cont;

   /** A new database with a container of Kinds 0-5 (text "k" + n, i = 1000 n), committed. */
   @Before
   public void kinds()
   {
      db = session.getFD().newDB("Index" + System.nanoTime());
      db.addContainer(cont = new ooContObj(), "Kinds", 0, 5, 10);
      for (int n = 0; n < 6; n++)
         cont.cluster(new Kinds(n, "k" + n, null));
      session.commit();
      session.begin();
   }

   private static String texts(Iterator i)
   {
      ArrayList s = new ArrayList();
      while (i.hasNext())
         s.add(((Kinds) i.next()).getText());
      Collections.sort(s);
      return s.toString();
   }

   @Test
   public void indexesAreMadeFoundDroppedAndKept() throws Exception
   {
      // i > 1500 keeps n = 2 to 5 and the text test drops k4, so the result is [k2, k3, k5]. texts
      // sorts the results, so scan order does not matter.
      String pred = "i > 1500 AND text !~ \"k4\"";
      String without = texts(cont.scan(KINDS, pred));
      assertEquals("[k2, k3, k5]", without);
      cont.addIndex("byI", KINDS, "i");
      // A unique index over two fields, text and s.
      db.addUniqueIndex("byText", KINDS, "text, s");
      assertTrue(cont.hasIndex("byI"));
      assertTrue(db.hasIndex("byText"));
      assertFalse(db.hasIndex("byD"));
      // The same answer is expected now that indexes exist, from the container and from the
      // database.
      assertEquals(without, texts(cont.scan(KINDS, pred)));
      assertEquals(without, texts(db.scan(KINDS, pred)));
      String name = db.getName();
      session.commit();
      reopen();
      db = session.getFD().lookupDB(name);
      cont = db.lookupContainer("Kinds");
      assertTrue(cont.hasIndex("byI"));
      assertTrue(db.hasIndex("byText"));
      assertEquals(without, texts(cont.scan(KINDS, pred)));
      cont.dropIndex("byI");
      assertFalse(cont.hasIndex("byI"));
      try {
         cont.dropIndex("byI");
         fail();
      } catch (ObjyRuntimeException e) {
      }
      try {
         // The name byText is already used on this database, so a second index with that name is
         // refused.
         db.addIndex("byText", KINDS, "i");
         fail();
      } catch (ObjyRuntimeException e) {
      }
      try {
         // An index on a field the class lacks is refused and leaves no index behind.
         db.addIndex("byNothing", KINDS, "nosuch");
         fail();
      } catch (ObjyRuntimeException e) {
      }
      assertFalse(db.hasIndex("byNothing"));
   }

   @Test
   public void uniqueIndexRefusesASecondObjectWithTheKey()
   {
      cont.addUniqueIndex("uniqueText", KINDS, "text");
      session.commit();
      session.begin();
      cont.cluster(new Kinds(7, "k7", null));
      Kinds twin = new Kinds(8, "k1", null);
      // twin repeats the text "k1" of a stored object, so the commit breaks the unique index and
      // must fail.
      cont.cluster(twin);
      try {
         session.commit();
         fail();
      } catch (ObjyRuntimeException e) {
      }
      session.abort();
      session.begin();
      try {
         cont.addUniqueIndex("uniqueI", KINDS, "flag");      // three even, three odd
         fail();
      } catch (ObjyRuntimeException e) {
      }
      session.abort();
      // setIndexMode is called between abort and begin.
      session.setIndexMode(oo.EXPLICIT_UPDATE);          // keys are checked only when asked
      session.begin();
      twin = new Kinds(8, "k1", null);
      cont.cluster(twin);
      try {
         twin.updateIndexes();
         fail();
      } catch (ObjyRuntimeException e) {
      }
   }
}
