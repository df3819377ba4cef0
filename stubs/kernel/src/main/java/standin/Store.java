package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Stands in for the kernel's files, locks and transactions. The open federation is kept in
 * memory in units ("fd", the Fed, and "schema", the Schema); a unit's last committed state is
 * kept serialized.
 *
 * - Boot file: empty means a new federation, named after the file; otherwise it holds the lines
 *   name=, number=, pageSize= (written on the first commit if it was empty).
 * - Data file: the boot file's path + ".fd", a java.io serialized HashMap of unit name -> the
 *   unit's committed state (itself serialized). Written on every commit; read at open.
 * - A transaction that changes a unit holds it (update lock) until it commits or aborts (an XA
 *   branch holds it from its end until it is committed or rolled back); another
 *   context that wants to change it gets LockNotGranted. Commit keeps the unit's state as
 *   committed and writes the data file; abort puts the committed state back. Readers see the
 *   unit as it is.
 */
final class Store
{
   private static final class Unit
   {
      Object current;
      byte[] committed;
      int writer;
   }

   private static String boot;
   private static final HashMap units = new HashMap();     // String -> Unit

   private Store() {}

   /** Makes the federation of bootPath the open one: kept if it is already, else read. */
   static void open(String bootPath)
   {
      if (bootPath.equals(boot))
         return;
      units.clear();
      boot = null;
      try {
         Properties p = new Properties();
         InputStream in = new FileInputStream(bootPath);
         p.load(in);
         in.close();
         File data = new File(bootPath + ".fd");
         HashMap saved = data.exists() ? (HashMap) object(Files.readAllBytes(data.toPath())) : new HashMap();
         Fed fed = new Fed(p.getProperty("name", new File(bootPath).getName().replaceFirst("\\.[^.]*$", "")));
         fed.number = Long.parseLong(p.getProperty("number", "1"));
         fed.pageSize = Long.parseLong(p.getProperty("pageSize", "8192"));
         add("fd", (byte[]) saved.get("fd"), fed);
         add("schema", (byte[]) saved.get("schema"), new Schema());
      } catch (IOException e) {
         throw new KernelError(3, 9902, "cannot read federation " + bootPath + ": " + e);
      }
      boot = bootPath;
   }

   /** A unit as stored, or the given new state if it was never committed. */
   private static void add(String name, byte[] committed, Object fresh)
   {
      Unit u = new Unit();
      u.committed = committed != null ? committed : bytes(fresh);
      u.current = object(u.committed);
      units.put(name, u);
   }

   private static Unit unit(String name)
   {
      if (boot == null)
         throw new KernelError(3, 9903, "no federation is open");
      return (Unit) units.get(name);
   }

   static Object read(String name)
   {
      return unit(name).current;
   }

   /** The unit, to be changed by the transaction of context slot. */
   static Object write(String name, int slot)
   {
      Unit u = unit(name);
      if (u.writer != 0 && u.writer != slot)
         throw new KernelError(3001, "lock not granted: " + name + " is being updated by another transaction");
      u.writer = slot;
      return u.current;
   }

   /**
    * Ends (or, keepLocks, checkpoints) the transaction of context slot: commit keeps what it
    * changed and writes the data file, abort goes back to the last commit.
    */
   static void end(int slot, boolean commit, boolean keepLocks)
   {
      boolean changed = false;
      for (Iterator i = units.values().iterator(); i.hasNext(); ) {
         Unit u = (Unit) i.next();
         if (u.writer != slot)
            continue;
         if (commit) {
            u.committed = bytes(u.current);
         } else {
            Object old = u.current;
            u.current = object(u.committed);
            if (old instanceof Fed) {      // database and partition numbers are not given out twice
               ((Fed) u.current).nextDb = ((Fed) old).nextDb;
               ((Fed) u.current).nextAp = ((Fed) old).nextAp;
            }
         }
         if (!keepLocks)
            u.writer = 0;
         changed = true;
      }
      if (commit && changed)
         save();
   }

   /** Hands the units held by from, with their changes, to the holder to (XA branches). */
   static void transfer(int from, int to)
   {
      for (Iterator i = units.values().iterator(); i.hasNext(); ) {
         Unit u = (Unit) i.next();
         if (u.writer == from)
            u.writer = to;
      }
   }

   /** Forgets the open federation (no context left); the next open reads it again. */
   static void close()
   {
      boot = null;
      units.clear();
   }

   static String dataFile()
   {
      return new File(boot + ".fd").getAbsolutePath();
   }

   private static void save()
   {
      HashMap saved = new HashMap();
      for (Iterator i = units.keySet().iterator(); i.hasNext(); ) {
         String name = (String) i.next();
         saved.put(name, ((Unit) units.get(name)).committed);
      }
      try {
         File data = new File(boot + ".fd"), temp = new File(boot + ".fd.new");
         Files.write(temp.toPath(), bytes(saved));
         if (!temp.renameTo(data))
            throw new IOException("cannot rename " + temp);
         if (new File(boot).length() == 0) {
            Fed fed = (Fed) read("fd");
            Files.write(new File(boot).toPath(), ("name=" + fed.name + "\nnumber=" + fed.number + "\npageSize=" + fed.pageSize + "\n").getBytes("ISO-8859-1"));
         }
      } catch (IOException e) {
         throw new KernelError(3, 9902, "cannot write federation " + boot + ": " + e);
      }
   }

   static byte[] bytes(Object o)
   {
      try {
         ByteArrayOutputStream b = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(b);
         out.writeObject(o);
         out.close();
         return b.toByteArray();
      } catch (IOException e) {
         throw new KernelError(3, 9902, "cannot serialize " + o + ": " + e);
      }
   }

   static Object object(byte[] b)
   {
      try {
         return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
      } catch (Exception e) {
         throw new KernelError(3, 9902, "cannot read stored state: " + e);
      }
   }
}
