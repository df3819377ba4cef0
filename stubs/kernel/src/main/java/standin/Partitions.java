package standin;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the kernel's autonomous partitions and database images: the ooAPObj_* natives,
 * the partition, image, quorum and tie-breaker ooDBObj_* natives, the container control, refresh
 * and conversion ooContObj_* natives, the partition iterators, scope names in a partition's scope,
 * and jooKeyDescDB, of com.dorvevik.pm.ExternalInterface.
 *
 * One machine, one federation file: a partition is a record kept in the federation (Fed.aps) and
 * saved with it: its name, the host and path strings it was made with (kept, not used), whether
 * it is marked offline, its scope names and the containers whose control was transferred to it.
 * Its handle is (Fed.AP, number, 0, 0), its shape 1009. The federation has no boot partition.
 *
 * A database has images (Images): at first one, itself, in no partition. changePartition moves
 * its first image (the one whose files are the database's) to a partition, replicate adds one
 * in another; an image keeps the host, path and weight it was given. An image in an offline
 * partition is unavailable; a database is available with a quorum (the available images weigh
 * more than half, or half with its tie-breaker partition among them) or, if non-quorum reads
 * are allowed, with any image available. There is no view to negotiate.
 *
 * A container is controlled by the partition it was transferred to, else by that of its
 * database's first image, else by none. Objects are converted when they are written, so there
 * is nothing to convert. Reads are not isolated (Store): a transaction always sees the latest
 * state, so no container is ever updated behind its back (isUpdated is false) and a refresh
 * only takes the lock its mode asks for; the one federation lock has no read lock to release.
 */
public final class Partitions
{
   /** A partition: the strings it was made with, its flag, the containers transferred to it. */
   static final class Ap extends Fed.Obj
   {
      String name, lockServerHost, sysDBHost, sysDBPath, bootHost, bootPath, jnlHost, jnlPath;
      boolean offline;
      final TreeSet conts = new TreeSet();      // Long container handles
   }

   /** A database's images and quorum settings (Fed.Db.images; null: one image, in no partition). */
   static final class Images implements Serializable
   {
      int first;                                // partition of the first image, 0: none
      final TreeMap byAp = new TreeMap();       // Integer partition number (0: none) -> Image
      boolean nonQuorumRead;
      int tieBreaker;                           // partition number, 0: none
   }

   static final class Image implements Serializable
   {
      String host, path;
      long weight;

      Image(String host, String path, long weight)
      {
         this.host = host;
         this.path = path;
         this.weight = weight;
      }
   }

   private Partitions() {}

   private static Ap ap(Fed f, long h)
   {
      Fed.Obj o = Fed.dbOf(h) == Fed.AP ? f.obj(h) : null;
      if (o == null)
         throw new KernelError(2126, "no partition with handle " + h);
      return (Ap) o;
   }

   private static int number(Fed f, long ap)
   {
      ap(f, ap);
      return Fed.ocOf(ap);
   }

   private static long handle(int number)
   {
      return Fed.handle(Fed.AP, number, 0);
   }

   private static Images images(Fed.Db d, boolean make)
   {
      if (d.images != null)
         return d.images;
      Images m = new Images();
      m.byAp.put(Integer.valueOf(0), new Image(d.host, d.path, 1));
      if (make)
         d.images = m;
      return m;
   }

   /** The image of database db in partition ap (make: to be changed). */
   private static Image image(Fed f, long db, long ap, boolean make)
   {
      Fed.Db d = f.db(db);
      Image i = (Image) images(d, make).byAp.get(Integer.valueOf(number(f, ap)));
      if (i == null)
         throw new KernelError(9908, "database " + d.name + " has no image in partition " + ap(f, ap).name);
      return i;
   }

   /** Takes away the image in partition n; if it was the first, the next one is. */
   private static void remove(Fed.Db d, int n)
   {
      Images m = d.images;
      m.byAp.remove(Integer.valueOf(n));
      if (m.first == n) {
         m.first = ((Integer) m.byAp.firstKey()).intValue();
         Image i = (Image) m.byAp.get(Integer.valueOf(m.first));
         d.host = i.host;
         d.path = i.path;
      }
   }

   private static boolean online(Fed f, int n)
   {
      return n == 0 || !((Ap) f.aps.get(Integer.valueOf(n))).offline;
   }

   /** The available images weigh more than half of all, or half with the tie-breaker's among them. */
   private static boolean quorum(Fed f, Images m)
   {
      long all = 0, up = 0;
      for (Iterator i = m.byAp.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         long w = ((Image) e.getValue()).weight;
         all += w;
         if (online(f, ((Integer) e.getKey()).intValue()))
            up += w;
      }
      return 2 * up > all || 2 * up == all && m.tieBreaker != 0
                             && m.byAp.containsKey(Integer.valueOf(m.tieBreaker)) && online(f, m.tieBreaker);
   }

   private static boolean anyOnline(Fed f, Images m)
   {
      for (Iterator i = m.byAp.keySet().iterator(); i.hasNext(); )
         if (online(f, ((Integer) i.next()).intValue()))
            return true;
      return false;
   }

   /** The partition controlling container c: the one it was transferred to, else its database's first image's; 0: none. */
   private static int controller(Fed f, long c)
   {
      for (Iterator i = f.aps.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((Ap) e.getValue()).conts.contains(Long.valueOf(c)))
            return ((Integer) e.getKey()).intValue();
      }
      Fed.Db d = f.db(Fed.handle(Fed.dbOf(c), 0, 0));
      return d.images == null ? 0 : d.images.first;
   }

   private static boolean transferred(Fed f, long c)
   {
      for (Iterator i = f.aps.values().iterator(); i.hasNext(); )
         if (((Ap) i.next()).conts.contains(Long.valueOf(c)))
            return true;
      return false;
   }

   private static long[] handles(ArrayList list)
   {
      long[] ids = new long[list.size()];
      for (int i = 0; i < ids.length; i++)
         ids[i] = ((Long) list.get(i)).longValue();
      return ids;
   }

   // ---------------------------------------------------------------- partitions

   /** Takes the strings in the order the one caller passes them (not that of the native's parameter names). */
   public static long jooAPObj(int slot, Object em, long fd, String name, String lockServerHost, String sysDBHost,
                               String sysDBPath, String bootHost, String bootPath, String jnlHost, String jnlPath)
   {
      Fed f = Kernel.write(slot);
      if (jooFDObj_hasAP(slot, em, fd, name) != -1)
         throw new KernelError(9905, "partition " + name + " already exists");
      Ap a = new Ap();
      a.typeN = 1009;
      a.name = name;
      a.lockServerHost = lockServerHost;
      a.sysDBHost = sysDBHost;
      a.sysDBPath = sysDBPath;
      a.bootHost = bootHost;
      a.bootPath = bootPath;
      a.jnlHost = jnlHost;
      a.jnlPath = jnlPath;
      f.aps.put(Integer.valueOf(f.nextAp), a);
      return handle(f.nextAp++);
   }

   public static long jooAPObj(int slot, Object em, long fd, String name, String lockServerHost, String sysDBHost,
                               String sysDBPath)
   {
      return jooAPObj(slot, em, fd, name, lockServerHost, sysDBHost, sysDBPath, null, null, null, null);
   }

   public static long jooAPObj(int slot, Object em, long fd, String name)
   {
      return jooAPObj(slot, em, fd, name, null, null, null);
   }

   public static long jooFDObj_hasAP(int slot, Object em, long fd, String name)
   {
      for (Iterator i = Kernel.fed(slot).aps.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((Ap) e.getValue()).name.equals(name))
            return handle(((Integer) e.getKey()).intValue());
      }
      return -1;
   }

   /**
    * Its scope names and the control of containers transferred to it go with it; the images in
    * it too, except a database's only one, which is then in no partition.
    */
   public static void jooAPObj_delete(int slot, Object em, long ap)
   {
      Fed f = Kernel.write(slot);
      int n = number(f, ap);
      Integer key = Integer.valueOf(n);
      for (Iterator i = f.dbs.values().iterator(); i.hasNext(); ) {
         Fed.Db d = (Fed.Db) i.next();
         Images m = d.images;
         if (m == null || !m.byAp.containsKey(key) && m.tieBreaker != n)
            continue;
         if (m.tieBreaker == n)
            m.tieBreaker = 0;
         if (m.byAp.size() == 1 && m.first == n) {
            m.byAp.put(Integer.valueOf(0), m.byAp.remove(key));
            m.first = 0;
         } else if (m.byAp.containsKey(key)) {
            remove(d, n);
         }
      }
      f.aps.remove(key);
   }

   public static String jooAPObj_name(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).name; }
   public static String jooAPObj_lockServerHost(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).lockServerHost; }
   public static String jooAPObj_sysDBFileHost(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).sysDBHost; }
   public static String jooAPObj_sysDBFilePath(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).sysDBPath; }
   public static String jooAPObj_bootFileHost(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).bootHost; }
   public static String jooAPObj_bootFilePath(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).bootPath; }
   public static String jooAPObj_jnlDirHost(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).jnlHost; }
   public static String jooAPObj_jnlDirPath(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).jnlPath; }
   public static boolean jooAPObj_isOffline(int slot, Object em, long ap) { return ap(Kernel.fed(slot), ap).offline; }
   public static boolean jooAPObj_isAvailable(int slot, Object em, long ap) { return !ap(Kernel.fed(slot), ap).offline; }
   public static void jooAPObj_markOffline(int slot, Object em, long ap) { ap(Kernel.write(slot), ap).offline = true; }
   public static void jooAPObj_markOnline(int slot, Object em, long ap) { ap(Kernel.write(slot), ap).offline = false; }
   /** Control of the containers transferred to it goes back to their databases' partitions. */
   public static void jooAPObj_returnAll(int slot, Object em, long ap) { ap(Kernel.write(slot), ap).conts.clear(); }

   // scope names in a partition's scope: Fed.names and Objects serve every kind of scope
   public static void jooObj_nameObjInOoAPObjScope(int slot, Object em, long obj, long ap, String n) { Objects.jooObj_nameObjInOoObjScope(slot, em, obj, ap, n); }
   public static String jooObj_getObjNameInOoAPObjScope(int slot, Object em, long obj, long ap) { return Objects.jooObj_getObjNameInOoObjScope(slot, em, obj, ap); }
   public static void jooObj_unnameObjInOoAPObjScope(int slot, Object em, long obj, long ap) { Objects.jooObj_unnameObjInOoObjScope(slot, em, obj, ap); }
   public static long jooAPObj_lookupObj(int slot, Object em, long ap, String n, int mode) { return Objects.jooObj_lookupObj(slot, em, ap, n, mode); }

   // ---------------------------------------------------------------- iterators

   public static long jooFDObjContainedAPItr(int slot, Object em, long fd)
   {
      ArrayList ids = new ArrayList();
      for (Iterator i = Kernel.fed(slot).aps.keySet().iterator(); i.hasNext(); )
         ids.add(Long.valueOf(handle(((Integer) i.next()).intValue())));
      return Kernel.itr(slot, handles(ids));
   }

   /** The partitions holding an image of database db. */
   public static long jooDBObjContainingImageItr(int slot, Object em, long db)
   {
      ArrayList ids = new ArrayList();
      for (Iterator i = images(Kernel.fed(slot).db(db), false).byAp.keySet().iterator(); i.hasNext(); ) {
         int n = ((Integer) i.next()).intValue();
         if (n != 0)
            ids.add(Long.valueOf(handle(n)));
      }
      return Kernel.itr(slot, handles(ids));
   }

   /** The databases with an image in partition ap. */
   public static long jooAPObjImagesContainedItr(int slot, Object em, long ap)
   {
      Fed f = Kernel.fed(slot);
      Integer n = Integer.valueOf(number(f, ap));
      ArrayList ids = new ArrayList();
      for (Iterator i = f.dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (images((Fed.Db) e.getValue(), false).byAp.containsKey(n))
            ids.add(Long.valueOf(Fed.handle(((Integer) e.getKey()).intValue(), 0, 0)));
      }
      return Kernel.itr(slot, handles(ids));
   }

   /** The containers partition ap controls. */
   public static long jooAPObjContainersControlledItr(int slot, Object em, long ap)
   {
      Fed f = Kernel.fed(slot);
      int n = number(f, ap);
      ArrayList ids = new ArrayList();
      for (Iterator i = f.dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         int db = ((Integer) e.getKey()).intValue();
         for (Iterator j = ((Fed.Db) e.getValue()).conts.keySet().iterator(); j.hasNext(); ) {
            long c = Fed.handle(db, ((Integer) j.next()).intValue(), 0);
            if (controller(f, c) == n)
               ids.add(Long.valueOf(c));
         }
      }
      return Kernel.itr(slot, handles(ids));
   }

   /** Filter 3 all containers, 4 those not transferred to a partition, 5 those transferred. */
   public static long jooDBObjContainedContItr(int slot, Object em, long db, int filter)
   {
      Fed f = Kernel.fed(slot);
      ArrayList ids = new ArrayList();
      for (Iterator i = f.db(db).conts.keySet().iterator(); i.hasNext(); ) {
         long c = Fed.handle(Fed.dbOf(db), ((Integer) i.next()).intValue(), 0);
         if (filter == 3 || transferred(f, c) == (filter == 5))
            ids.add(Long.valueOf(c));
      }
      return Kernel.itr(slot, handles(ids));
   }

   // ---------------------------------------------------------------- containers

   public static long jooContObj_controlledBy(int slot, Object em, long cont)
   {
      Fed f = Kernel.fed(slot);
      f.cont(cont);
      int n = controller(f, cont);
      return n == 0 ? -1 : handle(n);
   }

   public static void jooContObj_transferControl(int slot, Object em, long cont, long ap)
   {
      Fed f = Kernel.write(slot);
      int n = number(f, ap);
      jooContObj_returnControl(slot, em, cont);
      if (controller(f, cont) != n)
         ap(f, ap).conts.add(Long.valueOf(cont));
   }

   public static void jooContObj_returnControl(int slot, Object em, long cont)
   {
      Fed f = Kernel.write(slot);
      f.cont(cont);
      for (Iterator i = f.aps.values().iterator(); i.hasNext(); )
         ((Ap) i.next()).conts.remove(Long.valueOf(cont));
   }

   public static void jooContObj_convertObjects(int slot, Object em, long cont) { Kernel.fed(slot).cont(cont); Objects.convert(slot, cont); }
   public static boolean jooContObj_isUpdated(int slot, Object em, long cont) { Kernel.fed(slot).cont(cont); return false; }
   public static void jooContObj_refreshOpen(int slot, Object em, long cont, int mode) { Kernel.jooContObj_lockNoProp(slot, em, cont, mode); }
   public static void jooContObj_releaseReadLock(int slot, Object em, long cont) { Kernel.fed(slot).cont(cont); }

   /** Fills contsOid with the ooId of the container of the object (or container) of oid; 1. */
   public static int jooContObj_containerOid(int slot, Object em, Object oid, Object contsOid) throws Exception
   {
      long h = Kernel.jooObj_getConnIdFor(slot, em, oid);
      Kernel.jooObj_oidFor(slot, em, Objects.jooObj_containedIn(slot, em, h), contsOid);
      return 1;
   }

   // ---------------------------------------------------------------- databases: partition, images, quorum

   public static long jooDBObj_containingPartition(int slot, Object em, long db)
   {
      int n = images(Kernel.fed(slot).db(db), false).first;
      return n == 0 ? -1 : handle(n);
   }

   /** Moves the first image to partition ap. */
   public static void jooDBObj_changePartition(int slot, Object em, long db, long ap)
   {
      Fed f = Kernel.write(slot);
      Images m = images(f.db(db), true);
      Integer n = Integer.valueOf(number(f, ap));
      if (m.first == n.intValue())
         return;
      if (m.byAp.containsKey(n))
         throw new KernelError(9905, "database " + f.db(db).name + " already has an image in partition " + ap(f, ap).name);
      m.byAp.put(n, m.byAp.remove(Integer.valueOf(m.first)));
      m.first = n.intValue();
   }

   public static void jooDBObj_replicate(int slot, Object em, long db, long ap, String host, String path, long weight)
   {
      Fed f = Kernel.write(slot);
      Images m = images(f.db(db), true);
      Integer n = Integer.valueOf(number(f, ap));
      if (m.byAp.containsKey(n))
         throw new KernelError(9905, "database " + f.db(db).name + " already has an image in partition " + ap(f, ap).name);
      m.byAp.put(n, new Image(host, path, weight));
   }

   /** The last image goes only with the database (deleteIfLast). */
   public static void jooDBObj_deleteImage(int slot, Object em, long db, long ap, boolean deleteIfLast)
   {
      Fed f = Kernel.write(slot);
      image(f, db, ap, true);
      if (f.db(db).images.byAp.size() > 1)
         remove(f.db(db), number(f, ap));
      else if (deleteIfLast)
         Kernel.jooDBObj_delete(slot, em, db);
      else
         throw new KernelError(9908, "the image in partition " + ap(f, ap).name + " is the last of database " + f.db(db).name);
   }

   public static long jooDBObj_numImages(int slot, Object em, long db) { return images(Kernel.fed(slot).db(db), false).byAp.size(); }
   public static boolean jooDBObj_isReplicated(int slot, Object em, long db) { return jooDBObj_numImages(slot, em, db) > 1; }
   public static boolean jooDBObj_hasImageIn(int slot, Object em, long db, long ap) { Fed f = Kernel.fed(slot); return images(f.db(db), false).byAp.containsKey(Integer.valueOf(number(f, ap))); }
   public static String jooDBObj_getImageHostName(int slot, Object em, long db, long ap) { return image(Kernel.fed(slot), db, ap, false).host; }
   public static String jooDBObj_getImagePathName(int slot, Object em, long db, long ap) { return image(Kernel.fed(slot), db, ap, false).path; }
   public static String jooDBObj_getImageFileName(int slot, Object em, long db, long ap) { return new File(image(Kernel.fed(slot), db, ap, false).path).getName(); }
   public static long jooDBObj_getImageWeight(int slot, Object em, long db, long ap) { return image(Kernel.fed(slot), db, ap, false).weight; }
   public static void jooDBObj_setImageWeight(int slot, Object em, long db, long ap, long weight) { image(Kernel.write(slot), db, ap, true).weight = weight; }

   public static boolean jooDBObj_isImageAvailable(int slot, Object em, long db, long ap)
   {
      Fed f = Kernel.fed(slot);
      int n = number(f, ap);
      return images(f.db(db), false).byAp.containsKey(Integer.valueOf(n)) && online(f, n);
   }

   public static boolean jooDBObj_isAvailable(int slot, Object em, long db)
   {
      Fed f = Kernel.fed(slot);
      Images m = images(f.db(db), false);
      return quorum(f, m) || m.nonQuorumRead && anyOnline(f, m);
   }

   /** Read without a quorum: allowed, and only that way available. */
   public static boolean jooDBObj_isNonQuorumRead(int slot, Object em, long db)
   {
      Fed f = Kernel.fed(slot);
      Images m = images(f.db(db), false);
      return !quorum(f, m) && m.nonQuorumRead && anyOnline(f, m);
   }

   public static boolean jooDBObj_allowNonQuorumRead(int slot, Object em, long db) { return images(Kernel.fed(slot).db(db), false).nonQuorumRead; }
   public static void jooDBObj_allowNonQuorumRead(int slot, Object em, long db, boolean allow) { images(Kernel.write(slot).db(db), true).nonQuorumRead = allow; }

   public static long jooDBObj_getTieBreaker(int slot, Object em, long db)
   {
      int n = images(Kernel.fed(slot).db(db), false).tieBreaker;
      return n == 0 ? -1 : handle(n);
   }

   public static void jooDBObj_setTieBreaker(int slot, Object em, long db, long ap)
   {
      Fed f = Kernel.write(slot);
      images(f.db(db), true).tieBreaker = number(f, ap);
   }

   public static void jooDBObj_clearTieBreaker(int slot, Object em, long db) { images(Kernel.write(slot).db(db), true).tieBreaker = 0; }
   /** One machine sees every image: no view to negotiate (the wrapper checks no error either). */
   public static void jooDBObj_negotiateDBView(int slot, Object em, long db, int mode) {}
   public static void jooDBObj_convertObjects(int slot, Object em, long db) { Kernel.fed(slot).db(db); Objects.convert(slot, db); }

   /** A key descriptor for class kind in the database's default container. */
   public static long jooKeyDescDB(int slot, Object em, long db, long kind, boolean unique)
   {
      return Scans.jooKeyDescCont(slot, em, Objects.defaultCont(slot, em, db), kind, unique);
   }
}
