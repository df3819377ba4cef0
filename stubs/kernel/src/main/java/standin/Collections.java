package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Stands in for the kernel's scalable collections: the natives of com.dorvevik.pm.ExternalInterface
 * for ooTreeSet (jooSet_*, jooTreeSet_*), ooTreeMap (jooTreeMap_*), ooTreeList (jooTreeList_*),
 * ooHashSet (jooHashSet_*), what they share (jooBTree_*, jooCollection_*), their iterators
 * (jooCollectionIterator_*, jooTreeIterator_goTo, jooHashIterator_goTo), and the parameters of an
 * ooMap (jooMap_nBin ...; Objects keeps its entries). ooHashMap is a licence placeholder in the
 * product whose every operation throws: it can be made (jooHashMap_obj, _cont) as a collection of
 * shape 4028 and read back (jooBTree_getComparator); its other natives, which only its refused
 * operations reach, stay missing here.
 *
 * A collection is a stored object of its built-in shape (4017 tree set, 4018 tree map, 4020 tree
 * list, 4025 hash set). Its member values hold its elements as references (Fed.Ref, so a moved
 * element is followed): "elements" (Object[]; a map's keys), "values" (a map's value for each key),
 * "comparator" (the ooCompare given, if any) and "hashes" (int[]: a hash set with a comparator
 * keeps the comparator's hash of each element).
 * - Without a comparator elements are told apart by object identity: a tree set and a map's keys
 *   are in handle order (as jooCompare_compareOoId orders them), a hash set in the order added, a
 *   list in its own order (it may hold null, handle 0, and the same object twice).
 * - With a comparator the order and equality are the comparator's: the stand-in calls back the
 *   collection's persistor, cpp_compare(object, stored handle) or cpp_compare2(handle, stored
 *   handle) (negative: the stored element comes first), and for a hash set cpp_hash / cpp_hash2.
 *   A call that brings only handles finds the persistor through the session's provideObjOrCont.
 * - A map's keySet and values are new collections near the map (a tree set with the map's
 *   comparator; a list) holding the keys or values as they are then.
 * - Node sizes, admin and array containers, bucket sizes and per-container limits say how the
 *   kernel spreads nodes over containers; the stand-in keeps no nodes, so they have no effect.
 * - An iterator walks the collection (a map: its keys or its values) as it is at each step: next
 *   and previous give 0 past the ends, goTo and at put it before the element found, which is then
 *   the current one; remove and set work on the current element.
 * - An ooMap's bin count, maximum average density and growth are kept as given (at creation, by
 *   rehash); there are no bins to grow, so the bin count changes only by rehash. clearParameters
 *   sets density and growth back to the defaults (5, 100).
 * Errors: 9907 no such iterator, 9908 a handle that is not a collection of the kind the call
 * needs, 9920 an index out of range, an iterator with no current element, or an element not there.
 */
public final class Collections
{
   private static final long TREE_SET = 4017, TREE_MAP = 4018, TREE_LIST = 4020, HASH_SET = 4025, HASH_MAP = 4028, MAP = 4001;

   /** A collection's contents while a call works on them; save puts them back. */
   private static final class Coll
   {
      Fed.Obj o;
      long h, kind, comparator;
      ArrayList keys, values, hashes;     // Long handles (a map's keys), Long values, Integer hashes
      Object em, persistor;               // persistor: the one called back, once known

      boolean sorted()
      {
         return kind == TREE_SET || kind == TREE_MAP;
      }

      long key(int i)
      {
         return ((Long) keys.get(i)).longValue();
      }
   }

   /** A collection iterator: next is the position next() gives, cur the current element (-1: none). */
   private static final class It
   {
      int slot;
      long coll;
      boolean values;                     // a map's value iterator
      int next, cur = -1;
   }

   private static final HashMap itrs = new HashMap();   // Long handle -> It
   private static long nextItr = 1;

   private Collections() {}

   // ---------------------------------------------------------------- stored form

   private static long create(int slot, long near, long kind, long comparator, long admin, long array)
   {
      Fed f = Kernel.write(slot);
      if (admin != 0)
         f.cont(admin);
      if (array != 0)
         f.cont(array);
      Coll c = new Coll();
      c.o = new Fed.Obj();
      c.o.typeN = kind;
      c.o.values = new TreeMap();
      c.keys = new ArrayList();
      c.values = kind == TREE_MAP ? new ArrayList() : null;
      c.hashes = kind == HASH_SET && comparator != 0 ? new ArrayList() : null;
      if (comparator != 0) {
         f.object(comparator);
         c.o.values.put("comparator", new Fed.Ref(comparator));
      }
      save(c);
      return f.add(near, c.o);
   }

   private static Coll coll(Fed f, long h, Object em, Object persistor)
   {
      Fed.Obj o = f.object(h);
      if (o.typeN != TREE_SET && o.typeN != TREE_MAP && o.typeN != TREE_LIST && o.typeN != HASH_SET && o.typeN != HASH_MAP)
         throw new KernelError(9908, "object " + h + " is not a scalable collection");
      Coll c = new Coll();
      c.o = o;
      c.h = h;
      c.kind = o.typeN;
      c.em = em;
      c.persistor = persistor;
      Fed.Ref r = (Fed.Ref) o.values.get("comparator");
      c.comparator = r == null ? 0 : r.h;
      c.keys = handles((Object[]) o.values.get("elements"));
      c.values = c.kind == TREE_MAP ? handles((Object[]) o.values.get("values")) : null;
      int[] hs = (int[]) o.values.get("hashes");
      if (hs != null) {
         c.hashes = new ArrayList();
         for (int i = 0; i < hs.length; i++)
            c.hashes.add(Integer.valueOf(hs[i]));
      }
      if (c.sorted() && c.comparator == 0) {     // a moved element has a new handle
         TreeMap m = new TreeMap();
         for (int i = 0; i < c.keys.size(); i++)
            m.put(c.keys.get(i), c.values == null ? null : c.values.get(i));
         c.keys = new ArrayList(m.keySet());
         c.values = c.values == null ? null : new ArrayList(m.values());
      }
      return c;
   }

   private static void save(Coll c)
   {
      c.o.values.put("elements", refs(c.keys));
      if (c.values != null)
         c.o.values.put("values", refs(c.values));
      if (c.hashes != null) {
         int[] hs = new int[c.hashes.size()];
         for (int i = 0; i < hs.length; i++)
            hs[i] = ((Integer) c.hashes.get(i)).intValue();
         c.o.values.put("hashes", hs);
      }
   }

   private static ArrayList handles(Object[] refs)
   {
      ArrayList l = new ArrayList(refs.length);
      for (int i = 0; i < refs.length; i++)
         l.add(Long.valueOf(((Fed.Ref) refs[i]).h));
      return l;
   }

   private static Object[] refs(ArrayList handles)
   {
      Object[] a = new Object[handles.size()];
      for (int i = 0; i < a.length; i++)
         a[i] = new Fed.Ref(((Long) handles.get(i)).longValue());
      return a;
   }

   private static Coll read(int slot, Object em, long h) { return coll(Kernel.fed(slot), h, em, null); }
   private static Coll write(int slot, Object em, long h, Object persistor) { return coll(Kernel.write(slot), h, em, persistor); }

   private static Coll kind(Coll c, long kind)
   {
      if (c.kind != kind)
         throw new KernelError(9908, "collection " + c.h + " is not a " + (kind == TREE_MAP ? "tree map" : "tree list"));
      return c;
   }

   // ---------------------------------------------------------------- order and equality

   private static boolean byComparator(Coll c)
   {
      return c.comparator != 0 || c.persistor != null;
   }

   /** The persistor to call back: the one the call brought, else the collection's own. */
   private static Object persistor(Coll c) throws Exception
   {
      if (c.persistor == null)
         c.persistor = Objects.call(Objects.session(c.em), "provideObjOrCont", new Object[] { Long.valueOf(c.h) });
      return c.persistor;
   }

   /** Stored element i against x (the Java object obj, or if that is null the handle x): negative if i comes first. */
   private static int compare(Coll c, int i, Object obj, long x) throws Exception
   {
      long e = c.key(i);
      if (!byComparator(c))
         return e < x ? -1 : e == x ? 0 : 1;
      Object r = obj != null
         ? Objects.call(persistor(c), "cpp_compare", new Object[] { obj, Long.valueOf(e) })
         : Objects.call(persistor(c), "cpp_compare2", new Object[] { Long.valueOf(x), Long.valueOf(e) });
      return ((Integer) r).intValue();
   }

   /** The comparator's hash of x, for a hash set that keeps hashes; else 0. */
   private static int hash(Coll c, Object obj, long x) throws Exception
   {
      if (c.hashes == null)
         return 0;
      Object r = obj != null
         ? Objects.call(persistor(c), "cpp_hash", new Object[] { obj })
         : Objects.call(persistor(c), "cpp_hash2", new Object[] { Long.valueOf(x) });
      return ((Integer) r).intValue();
   }

   /** The position of the element equal to x (see compare), or -1 - the position it would take. */
   private static int find(Coll c, Object obj, long x, int hash) throws Exception
   {
      if (c.sorted()) {
         int lo = 0, hi = c.keys.size();
         while (lo < hi) {
            int mid = (lo + hi) >>> 1, r = compare(c, mid, obj, x);
            if (r == 0)
               return mid;
            if (r < 0)
               lo = mid + 1;
            else
               hi = mid;
         }
         return -1 - lo;
      }
      for (int i = 0; i < c.keys.size(); i++) {
         if (c.hashes != null && ((Integer) c.hashes.get(i)).intValue() != hash)
            continue;
         if (byComparator(c) ? compare(c, i, obj, x) == 0 : c.key(i) == x)
            return i;
      }
      return -1 - c.keys.size();
   }

   private static int find(Coll c, long x) throws Exception
   {
      return find(c, null, x, hash(c, null, x));
   }

   /** Adds x; a list takes it at its end, a set or map only if it has no equal element. */
   private static boolean add(Coll c, Object obj, long x, int hash) throws Exception
   {
      int at = c.kind == TREE_LIST ? -1 - c.keys.size() : find(c, obj, x, hash);
      if (at >= 0)
         return false;
      at = -1 - at;
      c.keys.add(at, Long.valueOf(x));
      if (c.values != null)
         c.values.add(at, Long.valueOf(0));
      if (c.hashes != null)
         c.hashes.add(at, Integer.valueOf(hash));
      return true;
   }

   private static void removeAt(Coll c, int i)
   {
      c.keys.remove(i);
      if (c.values != null)
         c.values.remove(i);
      if (c.hashes != null)
         c.hashes.remove(i);
   }

   private static boolean remove(Coll c, Object obj, long x, int hash) throws Exception
   {
      int at = find(c, obj, x, hash);
      if (at < 0)
         return false;
      removeAt(c, at);
      save(c);
      return true;
   }

   private static void clear(Coll c)
   {
      c.keys.clear();
      if (c.values != null)
         c.values.clear();
      if (c.hashes != null)
         c.hashes.clear();
   }

   private static int index(Coll c, int i, boolean forAdd)
   {
      if (i < 0 || i > c.keys.size() || i == c.keys.size() && !forAdd)
         throw new KernelError(9920, "index " + i + " out of range for a collection of " + c.keys.size());
      return i;
   }

   // ---------------------------------------------------------------- making collections

   public static long jooSet_obj(int slot, Object em, long near, long comparator, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_SET, comparator, admin, array);
   }

   public static long jooSet_cont(int slot, Object em, long near, long comparator, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_SET, comparator, admin, array);
   }

   public static long jooTreeMap_obj(int slot, Object em, long near, long comparator, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_MAP, comparator, admin, array);
   }

   public static long jooTreeMap_cont(int slot, Object em, long near, long comparator, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_MAP, comparator, admin, array);
   }

   public static long jooTreeList_obj(int slot, Object em, long near, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_LIST, 0, admin, array);
   }

   public static long jooTreeList_cont(int slot, Object em, long near, int nodeSize, long admin, long array)
   {
      return create(slot, near, TREE_LIST, 0, admin, array);
   }

   public static long jooHashSet_obj(int slot, Object em, long near, long comparator, int bucketSize)
   {
      return create(slot, near, HASH_SET, comparator, 0, 0);
   }

   public static long jooHashSet_cont(int slot, Object em, long near, long comparator, int bucketSize)
   {
      return create(slot, near, HASH_SET, comparator, 0, 0);
   }

   public static long jooHashMap_obj(int slot, Object em, long near, long comparator, int bucketSize)
   {
      return create(slot, near, HASH_MAP, comparator, 0, 0);
   }

   public static long jooHashMap_cont(int slot, Object em, long near, long comparator, int bucketSize)
   {
      return create(slot, near, HASH_MAP, comparator, 0, 0);
   }

   public static long jooBTree_getComparator(int slot, Object em, long h) { return read(slot, em, h).comparator; }

   /** Layout limits: the stand-in keeps no nodes or buckets, so they change nothing. */
   public static void jooBTree_compact(int slot, Object em, long h) { read(slot, em, h); }
   public static void jooBTree_maxNodesPerCountainer(int slot, Object em, long h, int max) { read(slot, em, h); }
   public static void jooBTree_maxVArraysPerCountainer(int slot, Object em, long h, int max) { read(slot, em, h); }
   public static void jooHashSet_maxBucketsPerContainer(int slot, Object em, long h, int max) { read(slot, em, h); }

   // ---------------------------------------------------------------- elements

   public static boolean jooTreeSet_add(int slot, Object em, long h, long e) throws Exception
   {
      Coll c = write(slot, em, h, null);
      boolean added = add(c, null, e, hash(c, null, e));
      save(c);
      return added;
   }

   public static boolean jooTreeSet_addWithCompare(int slot, Object em, long h, long e, Object persistor, Object obj) throws Exception
   {
      Coll c = write(slot, em, h, persistor);
      boolean added = add(c, obj, e, hash(c, obj, e));
      save(c);
      return added;
   }

   public static boolean jooHashSet_addWithCompare(int slot, Object em, long h, long e, Object persistor, Object obj) throws Exception
   {
      return jooTreeSet_addWithCompare(slot, em, h, e, persistor, obj);
   }

   public static boolean jooCollection_contains(int slot, Object em, long h, long e) throws Exception
   {
      return find(read(slot, em, h), e) >= 0;
   }

   public static boolean jooBTree_containsWithCompare(int slot, Object em, long h, Object persistor, Object obj) throws Exception
   {
      Coll c = coll(Kernel.fed(slot), h, em, persistor);
      return find(c, obj, 0, hash(c, obj, 0)) >= 0;
   }

   public static boolean jooHashSet_containsWithCompare(int slot, Object em, long h, int hash, Object persistor, Object obj) throws Exception
   {
      return find(coll(Kernel.fed(slot), h, em, persistor), obj, 0, hash) >= 0;
   }

   /** ooHashSet.get with a comparator: the stored element equal to obj, or 0. */
   public static long jooHashMap_getWithCompare(int slot, Object em, long h, Object persistor, Object obj, int hash) throws Exception
   {
      Coll c = coll(Kernel.fed(slot), h, em, persistor);
      int at = find(c, obj, 0, hash);
      return at < 0 ? 0 : c.key(at);
   }

   public static boolean jooTreeSet_remove(int slot, Object em, long h, long e) throws Exception
   {
      Coll c = write(slot, em, h, null);
      return remove(c, null, e, hash(c, null, e));
   }

   public static boolean jooTreeSet_removeWithCompare(int slot, Object em, long h, Object persistor, Object obj) throws Exception
   {
      Coll c = write(slot, em, h, persistor);
      return remove(c, obj, 0, hash(c, obj, 0));
   }

   public static boolean jooHashSet_removeWithCompare(int slot, Object em, long h, Object persistor, Object obj) throws Exception
   {
      return jooTreeSet_removeWithCompare(slot, em, h, persistor, obj);
   }

   public static void jooTreeSet_clear(int slot, Object em, long h)
   {
      Coll c = write(slot, em, h, null);
      clear(c);
      save(c);
   }

   /** Takes out every element (a list: every occurrence) that other has; other == h empties it. */
   public static boolean jooTreeSet_removeAll(int slot, Object em, long h, long other) throws Exception
   {
      Coll c = write(slot, em, h, null);
      boolean changed = !c.keys.isEmpty();
      if (other == h) {
         clear(c);
      } else {
         Coll o = read(slot, em, other);
         changed = false;
         for (int i = 0; i < o.keys.size(); i++)
            for (int at; (at = find(c, o.key(i))) >= 0; changed = true)
               removeAt(c, at);
      }
      save(c);
      return changed;
   }

   /** Keeps only the elements that other has (by other's equality). */
   public static boolean jooTreeSet_retainAll(int slot, Object em, long h, long other) throws Exception
   {
      Coll c = write(slot, em, h, null);
      Coll o = read(slot, em, other);
      boolean changed = false;
      for (int i = c.keys.size() - 1; i >= 0; i--)
         if (find(o, c.key(i)) < 0) {
            removeAt(c, i);
            changed = true;
         }
      save(c);
      return changed;
   }

   public static boolean jooTreeSet_containsAll(int slot, Object em, long h, long other) throws Exception
   {
      Coll c = read(slot, em, h), o = read(slot, em, other);
      for (int i = 0; i < o.keys.size(); i++)
         if (find(c, o.key(i)) < 0)
            return false;
      return true;
   }

   public static long jooTreeSet_first(int slot, Object em, long h)
   {
      Coll c = read(slot, em, h);
      return c.keys.isEmpty() ? 0 : c.key(0);
   }

   public static long jooTreeSet_last(int slot, Object em, long h)
   {
      Coll c = read(slot, em, h);
      return c.keys.isEmpty() ? 0 : c.key(c.keys.size() - 1);
   }

   public static int jooTreeSet_size(int slot, Object em, long h) { return read(slot, em, h).keys.size(); }
   public static boolean jooCollection_isEmpty(int slot, Object em, long h) { return read(slot, em, h).keys.isEmpty(); }

   /** Takes out the elements (map entries) whose object was deleted; a deleted value becomes null. */
   public static void jooCollection_removeAllDeleted(int slot, Object em, long h)
   {
      Fed f = Kernel.write(slot);
      Coll c = coll(f, h, em, null);
      for (int i = c.keys.size() - 1; i >= 0; i--) {
         long v = c.values == null ? 0 : ((Long) c.values.get(i)).longValue();
         if (c.key(i) != 0 && f.obj(c.key(i)) == null)
            removeAt(c, i);
         else if (v != 0 && f.obj(v) == null)
            c.values.set(i, Long.valueOf(0));
      }
      save(c);
   }

   /** The element at index (a map: the key); out of range, IndexOutOfBoundsException, as java.util.List has it. */
   public static long jooBTree_get(int slot, Object em, long h, int index)
   {
      Coll c = read(slot, em, h);
      if (index < 0 || index >= c.keys.size())
         throw new IndexOutOfBoundsException("index " + index + " out of range for a collection of " + c.keys.size());
      return c.key(index);
   }

   private static boolean equal(Coll c, int i, long e) throws Exception
   {
      return byComparator(c) ? compare(c, i, null, e) == 0 : c.key(i) == e;
   }

   /** The first position from `from` on with an element equal to e, or -1. */
   public static int jooBTree_indexOf(int slot, Object em, long h, long e, int from) throws Exception
   {
      Coll c = read(slot, em, h);
      for (int i = Math.max(from, 0); i < c.keys.size(); i++)
         if (equal(c, i, e))
            return i;
      return -1;
   }

   /** The last position up to `from` with an element equal to e, or -1. */
   public static int jooBTree_lastIndexOf(int slot, Object em, long h, long e, int from) throws Exception
   {
      Coll c = read(slot, em, h);
      for (int i = Math.min(from, c.keys.size() - 1); i >= 0; i--)
         if (equal(c, i, e))
            return i;
      return -1;
   }

   // ---------------------------------------------------------------- lists

   public static void jooTreeList_add(int slot, Object em, long h, int index, long e)
   {
      Coll c = kind(write(slot, em, h, null), TREE_LIST);
      c.keys.add(index(c, index, true), Long.valueOf(e));
      save(c);
   }

   public static void jooTreeList_remove(int slot, Object em, long h, int index)
   {
      Coll c = kind(write(slot, em, h, null), TREE_LIST);
      c.keys.remove(index(c, index, false));
      save(c);
   }

   public static void jooTreeList_set(int slot, Object em, long h, int index, long e)
   {
      Coll c = kind(write(slot, em, h, null), TREE_LIST);
      c.keys.set(index(c, index, false), Long.valueOf(e));
      save(c);
   }

   // ---------------------------------------------------------------- maps

   private static long get(Coll c, Object obj, long key) throws Exception
   {
      int at = find(kind(c, TREE_MAP), obj, key, 0);
      return at < 0 ? 0 : ((Long) c.values.get(at)).longValue();
   }

   private static void put(Coll c, Object obj, long key, long value) throws Exception
   {
      int at = find(kind(c, TREE_MAP), obj, key, 0);
      if (at < 0) {
         at = -1 - at;
         c.keys.add(at, Long.valueOf(key));
         c.values.add(at, Long.valueOf(value));
      } else {
         c.values.set(at, Long.valueOf(value));
      }
      save(c);
   }

   public static long jooTreeMap_get(int slot, Object em, long h, long key) throws Exception
   {
      return get(read(slot, em, h), null, key);
   }

   public static long jooTreeMap_getWithCompare(int slot, Object em, long h, Object persistor, Object key) throws Exception
   {
      return get(coll(Kernel.fed(slot), h, em, persistor), key, 0);
   }

   public static void jooTreeMap_put(int slot, Object em, long h, long key, long value) throws Exception
   {
      put(write(slot, em, h, null), null, key, value);
   }

   public static void jooTreeMap_putWithCompare(int slot, Object em, long h, long key, long value, Object persistor, Object obj) throws Exception
   {
      put(write(slot, em, h, persistor), obj, key, value);
   }

   public static boolean jooTreeMap_containsValue(int slot, Object em, long h, long value)
   {
      return kind(read(slot, em, h), TREE_MAP).values.contains(Long.valueOf(value));
   }

   /** A new collection near the map holding its keys (a tree set with its comparator) or values (a list). */
   private static long part(int slot, Object em, long h, boolean values)
   {
      Fed f = Kernel.write(slot);
      Coll m = kind(coll(f, h, em, null), TREE_MAP);
      long p = create(slot, h, values ? TREE_LIST : TREE_SET, values ? 0 : m.comparator, 0, 0);
      Coll c = coll(f, p, em, null);
      c.keys = new ArrayList(values ? m.values : m.keys);
      save(c);
      return p;
   }

   public static long jooTreeMap_keySet(int slot, Object em, long h) { return part(slot, em, h, false); }
   public static long jooTreeMap_values(int slot, Object em, long h) { return part(slot, em, h, true); }

   // ---------------------------------------------------------------- iterators

   private static long itr(int slot, Object em, long h, boolean values)
   {
      Coll c = read(slot, em, h);
      if (values)
         kind(c, TREE_MAP);
      It i = new It();
      i.slot = slot;
      i.coll = h;
      i.values = values;
      itrs.put(Long.valueOf(nextItr), i);
      return nextItr++;
   }

   private static It it(int slot, long itr)
   {
      It i = (It) itrs.get(Long.valueOf(itr));
      if (i == null || i.slot != slot)
         throw new KernelError(9907, "no collection iterator " + itr);
      return i;
   }

   /** What the iterator walks. */
   private static ArrayList seq(Coll c, It i)
   {
      return i.values ? c.values : c.keys;
   }

   private static long at(ArrayList l, int i)
   {
      return ((Long) l.get(i)).longValue();
   }

   /** Puts the iterator before position k, which becomes the current element (k < 0: not found). */
   private static boolean goTo(It i, int k)
   {
      if (k < 0)
         return false;
      i.next = i.cur = k;
      return true;
   }

   /** The position of the element (value) e in what the iterator walks, or -1. */
   private static int position(Coll c, It i, long e) throws Exception
   {
      return i.values ? c.values.indexOf(Long.valueOf(e)) : find(c, e);
   }

   private static int current(Coll c, It i)
   {
      if (i.cur < 0 || i.cur >= c.keys.size())
         throw new KernelError(9920, "the iterator has no current element");
      return i.cur;
   }

   public static long jooBTree_iterator(int slot, Object em, long h) { return itr(slot, em, h, false); }
   public static long jooTreeMap_valueIterator(int slot, Object em, long h) { return itr(slot, em, h, true); }
   public static void jooCollectionIterator_finalize(int slot, Object em, long itr) { itrs.remove(Long.valueOf(itr)); }

   public static boolean jooCollectionIterator_hasNext(int slot, Object em, long itr)
   {
      It i = it(slot, itr);
      return i.next < read(slot, em, i.coll).keys.size();
   }

   public static boolean jooCollectionIterator_hasPrevious(int slot, Object em, long itr) { return it(slot, itr).next > 0; }
   public static int jooCollectionIterator_nextIndex(int slot, Object em, long itr) { return it(slot, itr).next; }
   public static int jooCollectionIterator_previousIndex(int slot, Object em, long itr) { return it(slot, itr).next - 1; }

   public static long jooCollectionIterator_next(int slot, Object em, long itr)
   {
      It i = it(slot, itr);
      Coll c = read(slot, em, i.coll);
      if (i.next >= c.keys.size())
         return 0;
      i.cur = i.next++;
      return at(seq(c, i), i.cur);
   }

   public static long jooCollectionIterator_previous(int slot, Object em, long itr)
   {
      It i = it(slot, itr);
      Coll c = read(slot, em, i.coll);
      if (i.next <= 0 || i.next > c.keys.size())
         return 0;
      i.cur = --i.next;
      return at(seq(c, i), i.cur);
   }

   public static long jooCollectionIterator_current(int slot, Object em, long itr)
   {
      It i = it(slot, itr);
      Coll c = read(slot, em, i.coll);
      return i.cur < 0 || i.cur >= c.keys.size() ? 0 : at(seq(c, i), i.cur);
   }

   public static long jooCollectionIterator_at(int slot, Object em, long itr, int index)
   {
      It i = it(slot, itr);
      Coll c = read(slot, em, i.coll);
      if (index < 0 || index >= c.keys.size())
         return 0;
      goTo(i, index);
      return at(seq(c, i), index);
   }

   public static boolean jooCollectionIterator_goTo(int slot, Object em, long itr, long e) throws Exception
   {
      It i = it(slot, itr);
      return goTo(i, position(read(slot, em, i.coll), i, e));
   }

   /** With a comparator: by the Java object, among the keys (a map's values follow their keys). */
   public static boolean jooTreeIterator_goTo(int slot, Object em, long itr, Object persistor, Object obj) throws Exception
   {
      It i = it(slot, itr);
      return goTo(i, find(coll(Kernel.fed(slot), i.coll, em, persistor), obj, 0, 0));
   }

   public static boolean jooHashIterator_goTo(int slot, Object em, long itr, int hash, Object persistor, Object obj) throws Exception
   {
      It i = it(slot, itr);
      return goTo(i, find(coll(Kernel.fed(slot), i.coll, em, persistor), obj, 0, hash));
   }

   /** Makes e the current element, the one next() has just given. */
   public static void jooCollectionIterator_moveCurrentTo(int slot, Object em, long itr, long e) throws Exception
   {
      It i = it(slot, itr);
      int k = position(read(slot, em, i.coll), i, e);
      if (k < 0)
         throw new KernelError(9920, "object " + e + " is not in the collection");
      i.cur = k;
      i.next = k + 1;
   }

   public static void jooCollectionIterator_remove(int slot, Object em, long itr)
   {
      It i = it(slot, itr);
      Coll c = write(slot, em, i.coll, null);
      removeAt(c, current(c, i));
      save(c);
      if (i.cur < i.next)
         i.next--;
      i.cur = -1;
   }

   /** Replaces the current element; in a set (a map's keys) by taking it out and adding e. */
   public static void jooCollectionIterator_set(int slot, Object em, long itr, long e) throws Exception
   {
      It i = it(slot, itr);
      Coll c = write(slot, em, i.coll, null);
      int k = current(c, i);
      if (i.values || c.kind == TREE_LIST) {
         seq(c, i).set(k, Long.valueOf(e));
      } else {
         long value = c.values == null ? 0 : at(c.values, k);
         removeAt(c, k);
         if (k < i.next)
            i.next--;
         i.cur = -1;
         if (add(c, null, e, hash(c, null, e)) && c.values != null)
            c.values.set(find(c, e), Long.valueOf(value));
      }
      save(c);
   }

   // ---------------------------------------------------------------- ooMap parameters

   /** nBin, maximum average density, percent growth, integrity maintained (0/1); Objects.jooMap_obj sets them. */
   private static long[] params(Fed f, long map)
   {
      Fed.Obj o = f.object(map);
      if (o.typeN != MAP)
         throw new KernelError(9908, "object " + map + " is not an ooMap");
      if (o.data == null)
         o.data = new long[] { 11, 5, 100, 0 };
      return (long[]) o.data;
   }

   public static long jooMap_nBin(int slot, Object em, long map) { return params(Kernel.fed(slot), map)[0]; }
   public static long jooMap_maxAverageDensity(int slot, Object em, long map) { return params(Kernel.fed(slot), map)[1]; }
   public static long jooMap_percentGrow(int slot, Object em, long map) { return params(Kernel.fed(slot), map)[2]; }
   public static boolean jooMap_getRefEnable(int slot, Object em, long map) { return params(Kernel.fed(slot), map)[3] != 0; }

   public static int jooMap_setRefEnable(int slot, Object em, long map, boolean enable)
   {
      params(Kernel.write(slot), map)[3] = enable ? 1 : 0;
      return 1;
   }

   /** 0 (failure) for a bin count below 1. */
   public static int jooMap_rehash(int slot, Object em, long map, long nBin)
   {
      long[] p = params(Kernel.write(slot), map);
      if (nBin < 1)
         return 0;
      p[0] = nBin;
      return 1;
   }

   public static int jooMap_clearParam(int slot, Object em, long map)
   {
      long[] p = params(Kernel.write(slot), map);
      p[1] = 5;
      p[2] = 100;
      return 1;
   }

   public static void jooMap_printStat(int slot, Object em, long map)
   {
      Fed f = Kernel.fed(slot);
      long[] p = params(f, map);
      System.out.println("ooMap " + map + ": " + f.object(map).values.size() + " elements, " + p[0] + " bins, maximum average density "
                         + p[1] + ", growth " + p[2] + "%, integrity " + (p[3] != 0 ? "maintained" : "not maintained"));
   }
}
