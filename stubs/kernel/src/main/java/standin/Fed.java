package standin;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the kernel's stored federation: its databases, their containers, and the objects
 * in them. Plain serializable data; Store keeps it, Kernel works on it through handles.
 *
 * A handle is DB << 48 | OC << 32 | page << 16 | slot, the parts of an ooId: a database is
 * (DB, 0, 0, 0), a container (DB, OC, 0, 0), an object (DB, OC, page, slot) with a non-zero
 * page/slot number. Numbers are not reused while the process runs, so a handle stays one object.
 */
final class Fed implements Serializable
{
   static final long FD = 0x7FFFL << 48;      // the federation itself; no database has number 0x7FFF

   String name;
   long number = 1;
   long pageSize = 8192;
   int nextDb = 1;
   final TreeMap dbs = new TreeMap();           // Integer number -> Db

   /** A stored object: its shape number (typeN). */
   static class Obj implements Serializable
   {
      long typeN;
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

   /** The container or object of handle h, or null. */
   Obj obj(long h)
   {
      Db d = (Db) dbs.get(Integer.valueOf(dbOf(h)));
      Cont c = d == null ? null : (Cont) d.conts.get(Integer.valueOf(ocOf(h)));
      if (c == null || objOf(h) == 0 || ocOf(h) == 0)
         return c;
      return (Obj) c.objs.get(Integer.valueOf(objOf(h)));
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
