package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for the kernel library oojava: the native methods of com.dorvevik.pm.Binding,
 * NonSessionConnection and ExternalInterface, each a public static method of the same name here
 * (Bridge calls them; a parameter of a product type is an Object). Here: library load and
 * init, contexts (one per session), transactions, the federation, databases, containers, their
 * iterators and object identity. Tmi has the schema natives, Objects those of objects, class
 * maps and names, Scans the scans and indexes, Partitions those of partitions and images.
 *
 * The stand-in has one machine and no use for lock servers, AMS, hot or offline modes: it
 * answers those calls with its own plain values.
 */
public final class Kernel
{
   static final int WRITE = 11;                 // oo.WRITE

   /** A session's context: its transaction, open mode and iterators. */
   static final class Ctx
   {
      boolean active;
      int openMode = 2;
      int offlineMode;
      int indexMode = 1;
      final HashMap itrs = new HashMap();       // Long handle -> Itr
   }

   static final class Itr
   {
      long[] ids;
      String[] names;               // a map iterator's entry names
      int pos = -1;
   }

   private static final HashMap contexts = new HashMap();    // Integer slot -> Ctx
   private static int nextSlot = 1;
   private static long nextHandle = 1;        // iterators

   private Kernel() {}

   // ---------------------------------------------------------------- library and process

   public static int getInterfaceVersion() { return 6; }
   public static int getBuildVersion() { return 1; }
   public static int jInitBinding() { return 1; }
   public static int jooInitAllThreads(int nFiles, int initPages, int maxPages, boolean signals) { return 1; }
   public static void jsetKernelOptions(int options) {}
   public static void jooExitCleanup() {}
   public static void jooSetAMSUsage(int usage) {}

   public static boolean jexists(String bootFile)
   {
      return new File(bootFile).isFile();
   }

   public static String jgetOO_FD_BOOT()
   {
      return System.getenv("OO_FD_BOOT");
   }

   // ---------------------------------------------------------------- contexts

   public static int jSessionPersistor_ooInitContext(int initPages, int maxPages)
   {
      contexts.put(Integer.valueOf(nextSlot), new Ctx());
      return nextSlot++;
   }

   static Ctx ctx(int slot)
   {
      Ctx c = (Ctx) contexts.get(Integer.valueOf(slot));
      if (c == null)
         throw new KernelError(3, 9901, "no kernel context " + slot);
      return c;
   }

   /** The context, which must be in a transaction. */
   static Ctx tx(int slot)
   {
      Ctx c = ctx(slot);
      if (!c.active)
         throw new KernelError(2529, "transaction not in progress");
      return c;
   }

   static Fed fed(int slot)
   {
      tx(slot);
      return (Fed) Store.read("fd");
   }

   /** The federation, to be changed by the transaction of slot. */
   static Fed write(int slot)
   {
      if (tx(slot).openMode != 2)
         throw new KernelError(2111, "the federation is open for read only");
      return (Fed) Store.write("fd", slot);
   }

   /** Every call names its context, so switching needs nothing. */
   public static void jSessionPersistor_ooSwitchContext(int slot, Object em) {}
   public static void jErrorManager_setToZero(int slot) {}

   public static void jSessionPersistor_ooTermContext(int slot, Object em)
   {
      jooTrans_abort(slot, em, slot);
      contexts.remove(Integer.valueOf(slot));
      if (contexts.isEmpty())
         Store.close();
   }

   public static void jSessionPersistor_ooNoLock(int slot, Object em) { ctx(slot); }
   public static void jSessionPersistor_ooUseIndex(int slot, Object em, boolean use) { ctx(slot); }
   public static void jSessionPersistor_ooSetLockWait(int slot, Object em, int wait) { ctx(slot); }
   public static void jSessionPersistor_ooSetHotMode(int slot, Object em, boolean hot) { ctx(slot); }
   public static void jSessionPersistor_ooSetLargeObjectMemoryLimit(int slot, Object em, long size) { ctx(slot); }
   public static void jSessionPersistor_ooSetOfflineMode(int slot, Object em, int mode) { ctx(slot).offlineMode = mode; }
   public static int jSessionPersistor_ooGetOfflineMode(int slot, Object em) { return ctx(slot).offlineMode; }

   public static void jSessionPersistor_ooRunStatus(int slot, Object em)
   {
      System.out.println("kernel stand-in: context " + slot + (ctx(slot).active ? " in a transaction" : " idle")
                         + ", " + contexts.size() + " contexts");
   }

   // ---------------------------------------------------------------- transactions

   public static long jooTrans(int slot, Object em) { ctx(slot); return slot; }
   public static void jooTrans_free(int slot, Object em, long tx) {}
   public static boolean jooTrans_isActive(int slot, Object em, long tx) { return ctx(slot).active; }
   /** Update locks are taken when a change is made, so there is no read lock to upgrade. */
   public static void jooTrans_upgrade(int slot, Object em, long tx) { tx(slot); }

   public static void jooTrans_begin(int slot, Object em, long tx, int mrow, int wait, int indexMode)
   {
      Ctx c = ctx(slot);
      if (c.active)
         throw new KernelError(9904, "transaction already in progress");
      c.active = true;
      c.indexMode = indexMode;
   }

   public static void jooTrans_commit(int slot, Object em, long tx)
   {
      Ctx c = tx(slot);
      Store.end(slot, true, false);
      c.active = false;
      c.itrs.clear();
   }

   public static void jooTrans_abort(int slot, Object em, long tx)
   {
      Ctx c = ctx(slot);
      if (c.active)
         Store.end(slot, false, false);
      c.active = false;
      c.itrs.clear();
   }

   /** 0 keeps the update locks, 1 gives them up. */
   public static void jooTrans_checkpoint(int slot, Object em, long tx, int downgrade)
   {
      tx(slot);
      Store.end(slot, true, downgrade == 0);
   }

   // ---------------------------------------------------------------- federation

   public static long jooFDObj(int slot, Object em) { ctx(slot); return Fed.FD; }
   public static void jooFDObj_free(int slot, Object em, long fd) {}

   public static void jooFDObj_open(int slot, Object em, long fd, String bootFile, int mode, boolean autoRecovery)
   {
      tx(slot).openMode = mode;
      Store.open(bootFile);
   }

   public static String jooFDObj_name(int slot, Object em, long fd) { return fed(slot).name; }
   public static long jooFDObj_number(int slot, Object em, long fd) { return fed(slot).number; }
   public static long jooFDObj_pageSize(int slot, Object em, long fd) { return fed(slot).pageSize; }
   public static int jooFDObj_openMode(int slot, Object em, long fd) { return ctx(slot).openMode; }
   public static void jooFDObj_update(int slot, Object em, long fd) { ctx(slot).openMode = 2; }
   public static String jooFDObj_lockServerName(int slot, Object em, long fd) { fed(slot); return "localhost"; }
   /** Booted from its own boot file: no boot partition. */
   public static long jooFDObj_bootAP(int slot, Object em, long fd) { fed(slot); return 0; }
   /** Objects stored in an older shape of their class get its newest (Objects.convert). */
   public static void jooFDObj_convertObjects(int slot, Object em, long fd) { Objects.convert(slot, Fed.FD); }
   public static void jooFDObj_upgradeObjects(int slot, Object em, long fd) { Objects.convert(slot, Fed.FD); }

   public static void jooFDObj_lock(int slot, Object em, long fd, int mode)
   {
      if (mode == WRITE)
         write(slot);
   }

   public static long jooFDObj_hasDB(int slot, Object em, long fd, String name)
   {
      return fed(slot).dbNamed(name);
   }

   public static void jooFDObj_dumpCatalog(int slot, Object em, long fd)
   {
      Fed f = fed(slot);
      System.out.println("Federation " + f.name + " (" + f.number + "), data file " + Store.dataFile());
      for (Iterator i = f.dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         Fed.Db d = (Fed.Db) e.getValue();
         System.out.println("  database " + e.getKey() + " " + d.name + ": " + d.conts.size() + " containers");
      }
   }

   // ---------------------------------------------------------------- databases

   public static long jooDBObj_new(int slot, Object em, long fd, String name)
   {
      return jooDBObj_new(slot, em, fd, name, 0, 0, null, null, 0);
   }

   public static long jooDBObj_new(int slot, Object em, long fd, String name, long nObjs, long nPages,
                                   String host, String path, long weight)
   {
      Fed f = write(slot);
      if (f.dbNamed(name) != -1)
         throw new KernelError(9905, "database " + name + " already exists");
      Fed.Db d = new Fed.Db();
      d.name = name;
      d.host = host != null ? host : "localhost";
      d.path = path != null ? path : Store.dataFile();
      f.dbs.put(Integer.valueOf(f.nextDb), d);
      long h = Fed.handle(f.nextDb++, 0, 0);
      Objects.defaultCont(slot, em, h);       // a new database has its default container
      return h;
   }

   public static void jooDBObj_delete(int slot, Object em, long db)
   {
      Fed f = write(slot);
      f.db(db);
      f.dbs.remove(Integer.valueOf(Fed.dbOf(db)));
   }

   public static String jooDBObj_name(int slot, Object em, long db) { return fed(slot).db(db).name; }
   public static String jooDBObj_hostName(int slot, Object em, long db) { return fed(slot).db(db).host; }
   public static String jooDBObj_pathName(int slot, Object em, long db) { return fed(slot).db(db).path; }
   public static String jooDBObj_fileName(int slot, Object em, long db) { return new File(fed(slot).db(db).path).getName(); }
   public static long jooDBObj_numContObjs(int slot, Object em, long db) { return fed(slot).db(db).conts.size(); }
   public static boolean jooDBObj_hasContainer(int slot, Object em, long db, String name) { return fed(slot).contNamed(db, name) != -1; }
   public static long jooDBObj_connectionIdForContainer(int slot, Object em, long db, String name) { return fed(slot).contNamed(db, name); }
   public static void jooDBObj_update(int slot, Object em, long db) { write(slot).db(db); }

   public static void jooDBObj_lock(int slot, Object em, long db, int mode)
   {
      fed(slot).db(db);
      if (mode == WRITE)
         write(slot);
   }

   // ---------------------------------------------------------------- containers

   public static long jooContObj_new(int slot, Object em, long db, long shape, String name, long hash,
                                     long nPage, long percentGrow)
   {
      Fed f = write(slot);
      Fed.Db d = f.db(db);
      if (f.contNamed(db, name) != -1)
         throw new KernelError(9905, "container " + name + " already exists in " + d.name);
      Fed.Cont c = new Fed.Cont();
      c.typeN = shape;
      c.name = name;
      c.hash = hash;
      c.nPage = nPage;
      c.percentGrow = percentGrow;
      d.conts.put(Integer.valueOf(d.nextCont), c);
      return Fed.handle(Fed.dbOf(db), d.nextCont++, 0);
   }

   public static void jooContObj_delete(int slot, Object em, long cont)
   {
      Fed f = write(slot);
      f.cont(cont);
      f.db(Fed.handle(Fed.dbOf(cont), 0, 0)).conts.remove(Integer.valueOf(Fed.ocOf(cont)));
   }

   /** Containers hold no objects of other containers, so there is nothing else to propagate to. */
   public static void jooContObj_deleteNoProp(int slot, Object em, long cont) { jooContObj_delete(slot, em, cont); }
   public static String jooContObj_name(int slot, Object em, long cont) { return fed(slot).cont(cont).name; }
   public static int jooContObj_hash(int slot, Object em, long cont) { return (int) fed(slot).cont(cont).hash; }
   public static long jooContObj_nPage(int slot, Object em, long cont) { return fed(slot).cont(cont).nPage; }
   public static long jooContObj_percentGrow(int slot, Object em, long cont) { return fed(slot).cont(cont).percentGrow; }

   public static long jooContObj_containedIn(int slot, Object em, long cont)
   {
      fed(slot).cont(cont);
      return Fed.handle(Fed.dbOf(cont), 0, 0);
   }

   public static void jooContObj_lockNoProp(int slot, Object em, long cont, int mode)
   {
      fed(slot).cont(cont);
      if (mode == WRITE)
         write(slot);
   }

   // ---------------------------------------------------------------- objects: kind, identity

   public static long jooObj_typeN(int slot, Object em, long h)
   {
      Fed.Obj o = fed(slot).obj(h);
      return o == null ? 0 : o.typeN;
   }

   public static boolean jooObj_compareConnectionIdsDB(int slot, Object em, long a, long b)
   {
      return Fed.dbOf(a) == Fed.dbOf(b);
   }

   public static boolean jooObj_compareConnectionIdsDBOC(int slot, Object em, long a, long b)
   {
      return Fed.dbOf(a) == Fed.dbOf(b) && Fed.ocOf(a) == Fed.ocOf(b);
   }

   public static void jooObj_update(int slot, Object em, long h) { write(slot); }

   /**
    * Fills the private fields DB, OC, page, slot, typeN of a com.dorvevik.pm.ooId. An object's
    * identity is known outside a transaction too.
    */
   public static void jooObj_oidFor(int slot, Object em, long h, Object oid) throws Exception
   {
      int[] parts = { Fed.dbOf(h), Fed.ocOf(h), Fed.objOf(h) >>> 16, Fed.objOf(h) & 0xFFFF };
      String[] names = { "DB", "OC", "page", "slot" };
      for (int i = 0; i < 4; i++)
         oidField(oid, names[i]).setInt(oid, parts[i]);
      Fed.Obj o = ((Fed) Store.read("fd")).obj(h);
      oidField(oid, "typeN").setLong(oid, o == null ? 0 : o.typeN);
   }

   public static long jooObj_getConnIdFor(int slot, Object em, Object oid) throws Exception
   {
      return Fed.handle(oidField(oid, "DB").getInt(oid), oidField(oid, "OC").getInt(oid),
                        oidField(oid, "page").getInt(oid) << 16 | oidField(oid, "slot").getInt(oid));
   }

   /** 1 if the oid names a stored object (its typeN is filled in), else 0. */
   public static int jSessionPersistor_fillOidTypeN(int slot, Object em, Object oid) throws Exception
   {
      long typeN = jooObj_typeN(slot, em, jooObj_getConnIdFor(slot, em, oid));
      oidField(oid, "typeN").setLong(oid, typeN);
      return typeN == 0 ? 0 : 1;
   }

   private static Field oidField(Object oid, String name) throws Exception
   {
      Field f = oid.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   /** A new instance of cls, no constructor run (JNI AllocObject). */
   public static Object jSessionPersistor_ooAllocObject(Class cls) throws Exception
   {
      Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
      f.setAccessible(true);
      Object unsafe = f.get(null);
      Method m = unsafe.getClass().getMethod("allocateInstance", new Class[] { Class.class });
      return m.invoke(unsafe, new Object[] { cls });
   }

   // ---------------------------------------------------------------- iterators

   static long itr(int slot, long[] ids)
   {
      Itr i = new Itr();
      i.ids = ids;
      tx(slot).itrs.put(Long.valueOf(nextHandle), i);
      return nextHandle++;
   }

   static Itr itr(int slot, long itr)
   {
      Itr i = (Itr) ctx(slot).itrs.get(Long.valueOf(itr));
      if (i == null)
         throw new KernelError(9907, "no iterator " + itr);
      return i;
   }

   public static long jooFDObjContainedDBItr(int slot, Object em, long fd)
   {
      Fed f = fed(slot);
      long[] ids = new long[f.dbs.size()];
      int n = 0;
      for (Iterator i = f.dbs.keySet().iterator(); i.hasNext(); )
         ids[n++] = Fed.handle(((Integer) i.next()).intValue(), 0, 0);
      return itr(slot, ids);
   }

   /** Iterators of every kind step the same way: non-zero while on an element. */
   public static int jItrNextObj(int slot, Object em, long itr) { Itr i = itr(slot, itr); return ++i.pos < i.ids.length ? 1 : 0; }
   public static int jItrNextCont(int slot, Object em, long itr) { return jItrNextObj(slot, em, itr); }
   public static int jItrNextDB(int slot, Object em, long itr) { return jItrNextObj(slot, em, itr); }
   public static int jItrNextAP(int slot, Object em, long itr) { return jItrNextObj(slot, em, itr); }

   public static long jItrId(int slot, Object em, long itr)
   {
      Itr i = itr(slot, itr);
      if (i.pos < 0 || i.pos >= i.ids.length)
         throw new KernelError(9907, "iterator " + itr + " is not on an element");
      return i.ids[i.pos];
   }

   /** 0 when not on an element (ScopedByItr asks once after priming an empty iterator). */
   public static long jItrTypeN(int slot, Object em, long itr)
   {
      Itr i = itr(slot, itr);
      if (i.pos < 0 || i.pos >= i.ids.length)
         return 0;
      long h = i.ids[i.pos];
      return h == Fed.FD ? 1003 : Fed.ocOf(h) == 0 ? 1004 : jooObj_typeN(slot, em, h);
   }

   public static void jItrCloseObjItr(int slot, Object em, long itr) { ctx(slot).itrs.remove(Long.valueOf(itr)); }
   public static void jItrCloseContItr(int slot, Object em, long itr) { jItrCloseObjItr(slot, em, itr); }
   public static void jItrCloseDBItr(int slot, Object em, long itr) { jItrCloseObjItr(slot, em, itr); }
   public static void jItrCloseAPItr(int slot, Object em, long itr) { jItrCloseObjItr(slot, em, itr); }
}
