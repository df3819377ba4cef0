package standin;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the kernel's stored federation: its databases, their containers, and the objects
 * in them with their member values and scope names. Plain serializable data; Store keeps it,
 * Kernel and Objects work on it through handles.
 *
 * A handle is DB << 48 | OC << 32 | page << 16 | slot, the parts of an ooId: a database is
 * (DB, 0, 0, 0), a container (DB, OC, 0, 0), an object (DB, OC, page, slot) with a non-zero
 * page/slot number; a partition (Partitions) is (AP, its number, 0, 0). Numbers are not reused
 * while the process runs, so a handle stays one object.
 */
final class Fed implements Serializable
{
   static final long FD = 0x7FFFL << 48;      // the federation itself; no database has number 0x7FFF
   static final int AP = 0x7FFE;                // database number of the partitions' handles (Partitions)

   String name;
   long number = 1;
   long pageSize = 8192;
   int nextDb = 1;
   final TreeMap dbs = new TreeMap();           // Integer number -> Db
   TreeMap names;                               // scope names in the federation's scope
   final TreeSet keyDescs = new TreeSet();      // Long handles of key descriptors (Scans.Index)
   int nextAp = 1;
   final TreeMap aps = new TreeMap();           // Integer number -> Partitions.Ap

   /**
    * A stored object: its shape number (typeN); its member values by member name (an ooMap: its
    * entries); the value of a date or array object; the scope names given in its scope (name ->
    * Long handle).
    */
   static class Obj implements Serializable
   {
      long typeN;
      TreeMap values;
      Object data;
      TreeMap names;
      TreeMap links;          // associations: member name -> ArrayList of Long handles (Relationships)
   }

   /** A stored reference to another object (handle 0: null). */
   static final class Ref implements Serializable
   {
      final long h;

      Ref(long h)
      {
         this.h = h;
      }
   }

   static final class Cont extends Obj
   {
      String name;
      long hash, nPage, percentGrow;
      int nextObj = 1;
      final TreeMap objs = new TreeMap();       // Integer page << 16 | slot -> Obj
   }

   static final class Db implements Serializable
   {
      String name, host, path;
      TreeMap names;
      Partitions.Images images;                 // null: one image, in no partition
      int nextCont = 1;
      final TreeMap conts = new TreeMap();      // Integer OC -> Cont
   }

   Fed(String name)
   {
      this.name = name;
   }

   static long handle(int db, int oc, int obj)
   {
      return (long) db << 48 | (long) oc << 32 | obj & 0xFFFFFFFFL;
   }

   static int dbOf(long h) { return (int) (h >>> 48); }
   static int ocOf(long h) { return (int) (h >>> 32) & 0xFFFF; }
   static int objOf(long h) { return (int) h; }
   static long contOf(long h) { return handle(dbOf(h), ocOf(h), 0); }

   Db db(long h)
   {
      Db d = (Db) dbs.get(Integer.valueOf(dbOf(h)));
      if (d == null || h != handle(dbOf(h), 0, 0))
         throw new KernelError(2126, "no database with handle " + h);
      return d;
   }

   Cont cont(long h)
   {
      Obj o = obj(h);
      if (!(o instanceof Cont) || objOf(h) != 0)
         throw new KernelError(2126, "no container with handle " + h);
      return (Cont) o;
   }

   /** The container, object or partition of handle h, or null. */
   Obj obj(long h)
   {
      if (dbOf(h) == AP)
         return objOf(h) == 0 ? (Obj) aps.get(Integer.valueOf(ocOf(h))) : null;
      Db d = (Db) dbs.get(Integer.valueOf(dbOf(h)));
      Cont c = d == null ? null : (Cont) d.conts.get(Integer.valueOf(ocOf(h)));
      if (c == null || objOf(h) == 0 || ocOf(h) == 0)
         return c;
      return (Obj) c.objs.get(Integer.valueOf(objOf(h)));
   }

   /** The object (not a container) of handle h. */
   Obj object(long h)
   {
      Obj o = objOf(h) == 0 ? null : obj(h);
      if (o == null)
         throw new KernelError(2126, "no object with handle " + h);
      return o;
   }

   /** A new object of shape typeN in near, a container, or in the container of near, an object. */
   long create(long near, long typeN)
   {
      Obj o = new Obj();
      o.typeN = typeN;
      return add(near, o);
   }

   /** Puts o in near, a container, or in the container of near, an object; its new handle. */
   long add(long near, Obj o)
   {
      if (objOf(near) != 0)
         object(near);
      Cont c = cont(contOf(near));
      c.objs.put(Integer.valueOf(c.nextObj), o);
      return handle(dbOf(near), ocOf(near), c.nextObj++);
   }

   /** Takes the object (not a container) of handle h out of its container. */
   void remove(long h)
   {
      object(h);
      cont(contOf(h)).objs.remove(Integer.valueOf(objOf(h)));
   }

   /** The objects (not containers) in the federation, a database or a container: Long handle -> Obj. */
   TreeMap objects(long scope)
   {
      TreeMap s = new TreeMap();
      for (Iterator i = dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         int db = ((Integer) e.getKey()).intValue();
         if (scope != FD && db != dbOf(scope))
            continue;
         for (Iterator j = ((Db) e.getValue()).conts.entrySet().iterator(); j.hasNext(); ) {
            Map.Entry ce = (Map.Entry) j.next();
            int oc = ((Integer) ce.getKey()).intValue();
            if (ocOf(scope) != 0 && oc != ocOf(scope))
               continue;
            for (Iterator k = ((Cont) ce.getValue()).objs.entrySet().iterator(); k.hasNext(); ) {
               Map.Entry oe = (Map.Entry) k.next();
               s.put(Long.valueOf(handle(db, oc, ((Integer) oe.getKey()).intValue())), oe.getValue());
            }
         }
      }
      return s;
   }

   /** Every scope that has scope names: Long handle -> its names. */
   TreeMap scopes()
   {
      TreeMap s = new TreeMap();
      if (names != null)
         s.put(Long.valueOf(FD), names);
      for (Iterator i = aps.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((Obj) e.getValue()).names != null)
            s.put(Long.valueOf(handle(AP, ((Integer) e.getKey()).intValue(), 0)), ((Obj) e.getValue()).names);
      }
      for (Iterator i = dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         int db = ((Integer) e.getKey()).intValue();
         Db d = (Db) e.getValue();
         if (d.names != null)
            s.put(Long.valueOf(handle(db, 0, 0)), d.names);
         for (Iterator j = d.conts.entrySet().iterator(); j.hasNext(); ) {
            Map.Entry ce = (Map.Entry) j.next();
            int oc = ((Integer) ce.getKey()).intValue();
            Cont c = (Cont) ce.getValue();
            if (c.names != null)
               s.put(Long.valueOf(handle(db, oc, 0)), c.names);
            for (Iterator k = c.objs.entrySet().iterator(); k.hasNext(); ) {
               Map.Entry oe = (Map.Entry) k.next();
               if (((Obj) oe.getValue()).names != null)
                  s.put(Long.valueOf(handle(db, oc, ((Integer) oe.getKey()).intValue())), ((Obj) oe.getValue()).names);
            }
         }
      }
      return s;
   }

   /** The scope names of the federation, a partition, database, container or object (made if make). */
   TreeMap names(long scope, boolean make)
   {
      if (scope == FD)
         return names != null || !make ? names : (names = new TreeMap());
      if (ocOf(scope) == 0) {
         Db d = db(scope);
         return d.names != null || !make ? d.names : (d.names = new TreeMap());
      }
      Obj o = obj(scope);
      if (o == null)
         throw new KernelError(2126, "no scope object with handle " + scope);
      return o.names != null || !make ? o.names : (o.names = new TreeMap());
   }

   /** The handle of the database named name, or -1. */
   long dbNamed(String name)
   {
      for (Iterator i = dbs.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((Db) e.getValue()).name.equals(name))
            return handle(((Integer) e.getKey()).intValue(), 0, 0);
      }
      return -1;
   }

   /** The handle of the container named name in database db, or -1. Unnamed ones are not found. */
   long contNamed(long db, String name)
   {
      for (Iterator i = db(db).conts.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (name.length() > 0 && ((Cont) e.getValue()).name.equals(name))
            return handle(dbOf(db), ((Integer) e.getKey()).intValue(), 0);
      }
      return -1;
   }
}
