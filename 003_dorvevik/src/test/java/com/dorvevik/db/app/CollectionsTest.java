/*
 * Exercises the persistent collections of db.util and ooMap inside one container, "Collections" in
 * database "Data", made once per class by data(). Each test stores Kinds with stored(), clusters a
 * new collection into the container, works on it, and then passes it to reopen(). reopen() names
 * the collection, commits, closes and reopens the connection, and looks the collection up by name
 * again, so the assertions that follow read only what was stored. container() runs before each
 * test and again inside reopen(), so cont always comes from the current session. ByText replaces
 * identity with the Kinds text, both for ordering and for hashing.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.util.ooCompare;
import com.dorvevik.db.util.ooHashMap;
import com.dorvevik.db.util.ooHashSet;
import com.dorvevik.db.util.ooMap;
import com.dorvevik.db.util.ooTreeList;
import com.dorvevik.db.util.ooTreeMap;
import com.dorvevik.db.util.ooTreeSet;
import java.util.ListIterator;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scalable collections of db.util and ooMap: elements added, found, removed and iterated,
 * then read back after the connection is closed and opened again.
 */
public class CollectionsTest extends FederationFixture
{
   /** Orders and hashes Kinds by their text. */
   public static class ByText extends ooCompare
   {
      /**
       * The sign comes from String.compareTo on the two texts, so "apple" sorts before "fig", and
       * two distinct objects with the same text compare as 0, which counts as one element.
       */
      public int compare(Object a, Object b)
      {
         return ((Kinds) a).getText().compareTo(((Kinds) b).getText());
      }

      /**
       * Equal texts give equal hashes, so a hash set using this comparator finds a new Kinds with
       * text "apple" as the stored "apple".
       */
      public int hash(Object o)
      {
         return ((Kinds) o).getText().hashCode();
      }
   }

   private ooContObj cont;

   /**
    * Runs once after the fixture's class setup has opened the connection, in a separate session
    * that it commits and terminates, so every test's session sees the container.
    */
   @BeforeClass
   public static void data()
   {
      Session s = new Session();
      s.begin();
      s.getFD().newDB("Data").addContainer(new ooContObj(), "Collections", 0, 5, 10);
      s.commit();
      s.terminate();
   }

   @Before
   public void container()
   {
      cont = session.getFD().lookupDB("Data").lookupContainer("Collections");
   }

   /** Commits, closes and opens the connection again; goes on with the collection named name. */
   private Object reopen(Object collection, String name) throws Exception
   {
      // The name is what makes the collection reachable after the reopen; the caller must go on
      // with the returned object, not the old reference.
      cont.nameObj(collection, name);
      session.commit();
      reopen();
      container();
      return cont.lookupObj(name);
   }

   private Kinds stored(String text)
   {
      // Every stored object uses n = 1, so only the text tells them apart in these tests.
      Kinds k = new Kinds(1, text, null);
      cont.cluster(k);
      return k;
   }

   private static String texts(java.util.Iterator i)
   {
      StringBuffer s = new StringBuffer();
      // Tree lists and tree maps can hold null, which is printed as "null" so positions stay
      // visible.
      while (i.hasNext()) {
         Object o = i.next();
         s.append(o == null ? "null" : ((Kinds) o).getText()).append(' ');
      }
      return s.toString().trim();
   }

   /**
    * With no comparator, the expected order a b c is the order in which the objects were stored,
    * not the order c a b in which they were added.
    */
   @Test
   public void treeSetInIdentityOrder() throws Exception
   {
      Kinds a = stored("a"), b = stored("b"), c = stored("c");
      ooTreeSet s = new ooTreeSet();
      cont.cluster(s);
      assertTrue(s.add(c));
      assertTrue(s.add(a));
      assertTrue(s.add(b));
      assertFalse(s.add(a));
      assertEquals(3, s.size());
      assertEquals("a b c", texts(s.iterator()));
      assertSame(a, s.first());
      assertSame(c, s.last());
      assertTrue(s.remove(b));
      assertFalse(s.contains(b));
      assertTrue(s.containsAll(java.util.Arrays.asList(a, c)));
      assertFalse(s.containsAll(java.util.Arrays.asList(a, b)));
      s = (ooTreeSet) reopen(s, "set");
      assertEquals("a c", texts(s.iterator()));
      assertTrue(s.contains(s.last()));
      // Once b is removed, c is the last of two elements, at index 1.
      assertEquals(1, s.indexOf(s.last()));
   }

   @Test
   public void treeList() throws Exception
   {
      Kinds a = stored("a"), b = stored("b");
      ooTreeList l = new ooTreeList();
      cont.cluster(l);
      l.add(b);
      l.add(a);
      l.add(null);
      // Inserting at index 1 gives b b a null. After that, set(0, a) gives a b a null, remove(2)
      // gives a b null, remove(null) gives a b, the iterator removes the first a, leaving b, and
      // add(a) gives b a.
      l.add(1, b);
      assertEquals("b b a null", texts(l.iterator()));
      assertEquals(1, l.lastIndexOf(b));
      assertEquals(3, l.indexOf(null));
      assertSame(b, l.set(0, a));
      assertSame(a, l.remove(2));
      assertTrue(l.remove(null));
      ListIterator i = l.listIterator();
      i.next();
      i.remove();
      l.add(a);
      l = (ooTreeList) reopen(l, "list");
      assertEquals("b a", texts(l.iterator()));
      assertEquals(2, l.size());
      assertEquals("a", ((Kinds) l.get(1)).getText());
      // The list holds 2 elements, so index 2 is out of range.
      try {
         l.get(2);
         fail();
      } catch (IndexOutOfBoundsException e) {
      }
   }

   @Test
   public void treeMap() throws Exception
   {
      Kinds one = stored("one"), two = stored("two"), x = stored("x"), y = stored("y");
      ooTreeMap m = new ooTreeMap();
      cont.cluster(m);
      // put returns the earlier value, or null for a new key; replacing y by x for key two returns
      // y.
      assertNull(m.put(two, y));
      m.put(one, x);
      assertSame(y, m.put(two, x));
      assertSame(x, m.get(two));
      assertTrue(m.containsKey(one));
      assertTrue(m.containsValue(x));
      assertFalse(m.containsValue(y));
      assertEquals("one two", texts(m.keySet().iterator()));
      // Both keys now map to x, because the second put for two replaced y.
      assertEquals("x x", texts(m.valueIterator()));
      assertSame(x, m.remove(one));
      // A null value is allowed, and y is usable as a key; after the reopen the keys are two and
      // y, with values x and null.
      m.put(y, null);
      m = (ooTreeMap) reopen(m, "map");
      assertEquals("two y", texts(m.keySet().iterator()));
      assertEquals("x null", texts(m.values().iterator()));
      assertEquals("x", ((Kinds) m.get(m.firstKey())).getText());
   }

   @Test
   public void hashSet() throws Exception
   {
      Kinds a = stored("a"), b = stored("b");
      ooHashSet h = new ooHashSet();
      cont.cluster(h);
      assertTrue(h.add(a));
      assertFalse(h.add(a));
      assertTrue(h.add(b));
      assertTrue(h.contains(b));
      assertTrue(h.remove(b));
      assertFalse(h.contains(b));
      assertEquals(1, h.size());
      h = (ooHashSet) reopen(h, "hash");
      assertEquals("a", texts(h.iterator()));
      assertTrue(h.contains(h.iterator().next()));
   }

   @Test
   public void comparatorOrdersAndMatches() throws Exception
   {
      ByText byText = new ByText();
      // The comparator is clustered before the collections that use it; the refusals test shows
      // that clustering a set whose comparator is not stored throws ObjectNotPersistentException.
      cont.cluster(byText);
      ooTreeSet s = new ooTreeSet(byText);
      cont.cluster(s);
      ooHashSet h = new ooHashSet(byText);
      // Naming h in the scope of s is how the hash set is found again after the reopen, through
      // s.lookupObj.
      s.nameObj(h, "hash");
      for (int i = 0; i < 3; i++) {
         s.add(stored(new String[] { "pear", "apple", "fig" }[i]));
         h.add(stored(new String[] { "pear", "apple", "fig" }[i]));
      }
      // A different object with the text "fig" is refused by both collections, because the
      // comparator treats it as equal to the stored one.
      assertFalse(s.add(stored("fig")));
      assertFalse(h.add(stored("fig")));
      assertTrue(s.contains(new Kinds(0, "apple", null)));
      assertTrue(h.contains(new Kinds(0, "apple", null)));
      s = (ooTreeSet) reopen(s, "sorted");
      h = (ooHashSet) s.lookupObj("hash");
      assertEquals("apple fig pear", texts(s.iterator()));
      assertEquals("apple", ((Kinds) h.get(new Kinds(0, "apple", null))).getText());
      // In apple fig pear, fig is at index 1 when the search starts at 0, and apple is not found
      // from index 1, giving -1.
      assertEquals(1, s.indexOf(new Kinds(0, "fig", null), 0));
      assertEquals(-1, s.indexOf(new Kinds(0, "apple", null), 1));
      assertTrue(s.remove(new Kinds(0, "fig", null)));
      assertTrue(h.remove(new Kinds(0, "fig", null)));
      assertEquals("apple pear", texts(s.iterator()));
      assertFalse(h.contains(new Kinds(0, "fig", null)));
      assertEquals(2, h.size());
   }

   @Test
   public void map() throws Exception
   {
      Kinds a = stored("a"), b = stored("b");
      // The three arguments come back from getBinCount, getMaxAverageDensity and getGrowthFactor
      // as 50, 4 and 20; rehash later changes the bin count to 60.
      ooMap m = new ooMap(50, 4, 20);
      cont.cluster(m);
      // After these steps, "first" names b (through replace) and "third" names a, while "second"
      // has been removed, so the map holds 2 elements.
      m.add(a, "first");
      m.add(b, "second");
      m.replace(b, "first");
      m.forceAdd(a, "third");
      m.remove("second");
      m.rehash(60);
      m.setIntegrityMaintained(true);
      m = (ooMap) reopen(m, "names");
      assertEquals(2, m.getElementCount());
      assertTrue(m.isMember("third"));
      assertFalse(m.isMember("second"));
      assertEquals("b", ((Kinds) m.lookup("first")).getText());
      Iterator keys = m.keys();
      assertEquals("first", keys.next());
      assertEquals("third", keys.next());
      assertEquals("b a", texts(m.elements()));
      assertEquals(60, m.getBinCount());
      assertEquals(4, m.getMaxAverageDensity());
      assertEquals(20, m.getGrowthFactor());
      assertTrue(m.isIntegrityMaintained());
   }

   /**
    * Three refusals: a set with an unstored comparator; an iterator used in a later transaction,
    * which throws ObjyRuntimeException; and put on an ooHashMap, which throws with a message
    * containing "licensed".
    */
   @Test
   public void refusals() throws Exception
   {
      try {
         cont.cluster(new ooTreeSet(new ByText()));
         fail();
      } catch (ObjectNotPersistentException e) {
      }
      ooTreeList l = new ooTreeList();
      cont.cluster(l);
      java.util.Iterator i = l.iterator();
      session.commit();
      session.begin();
      try {
         i.hasNext();
         fail();
      } catch (ObjyRuntimeException e) {
      }
      ooHashMap m = new ooHashMap();
      cont.cluster(m);
      m = (ooHashMap) reopen(m, "hashMap");
      boolean held = false;
      // Checks that the reopened map is among the container's contents, comparing identity with
      // the object returned by the lookup.
      for (Iterator all = cont.contains(); all.hasNext();)
         held |= all.next() == m;
      assertTrue(held);
      try {
         m.put(l, l);
         fail();
      } catch (RuntimeException e) {
         assertTrue(e.getMessage().indexOf("licensed") >= 0);
      }
   }
}
