package standin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the kernel's scans and indexes: the scan, contained-object and scope-name
 * iterators and the key descriptor (ooKeyDesc_*, ooKeyField_*) natives of
 * com.dorvevik.pm.ExternalInterface. The iterators are Kernel's: made here over the handles
 * found when the iterator is made, stepped by Kernel's jItrNext*, jItrId, jItrTypeN.
 *
 * A scan of a container, database or the federation yields its objects (not containers) whose
 * shape is the scanned class or derived from it, any shape of the class; the kernel's own shapes
 * (dates, arrays, ooMaps, key fields and descriptors) only when scanned for by their own number.
 * A predicate (standin.Predicate) may name the basic and string members of the scanned class and
 * its superclasses (an object stored in an older shape has the newest shape's new members at their
 * defaults); anything else, or a malformed predicate, is error 9910 and no iterator. The
 * access argument (all or public) changes nothing on one machine.
 *
 * An index is a key descriptor object (shape 4102, in the index container the core chose) whose
 * data is an Index: the class, the key members (each also a key field object, shape 4100),
 * whether it is unique, and the scopes (container, database or federation) it is made on. The
 * federation lists its key descriptors (Fed.keyDescs), so indexes are stored and read back with
 * it. No key entries are kept: a scan reads every object either way, so it finds the same objects
 * with or without an index. A unique index is checked when an object is written (index mode
 * oo.INSENSITIVE or SENSITIVE) or by updateIndexes (any mode; the only check in EXPLICIT_UPDATE),
 * and when it is made: another object of the class in the scope with the same key is error 9911.
 */
public final class Scans
{
   /** A key descriptor's definition. */
   static final class Index implements Serializable
   {
      long classNumber;
      boolean unique;
      final ArrayList fields = new ArrayList();     // member names, in key order
      final TreeSet scopes = new TreeSet();         // Long handles it is made on
   }

   private Scans() {}

   // ---------------------------------------------------------------- scans

   /** The kernel's own shapes, left out of scans and contained-object lists. */
   private static boolean hidden(long typeN)
   {
      return Schema.isValueClass(typeN) || typeN == 4001 || typeN == 4100 || typeN == 4102;
   }

   /** The class number of shape (or class) kind. */
   private static long classOf(Schema s, long kind)
   {
      Schema.Shape k = s.shape(kind);
      return k == null ? kind : k.classNumber;
   }

   /** An iterator over the objects of scope of class kind (and derived) that match pred (null: all). */
   private static long scan(int slot, long scope, long kind, String pred)
   {
      Fed f = Kernel.fed(slot);
      if (scope != Fed.FD && Fed.ocOf(scope) == 0)
         f.db(scope);
      else if (scope != Fed.FD)
         f.cont(scope);
      Schema s = (Schema) Store.read("schema");
      long cls = classOf(s, kind);
      Predicate p = pred == null ? null : predicate(s, kind, pred);
      ArrayList ids = new ArrayList();
      for (Iterator i = f.objects(scope).entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         Fed.Obj o = (Fed.Obj) e.getValue();
         if (o.typeN != kind && hidden(o.typeN) || !s.isKindOf(o.typeN, cls))
            continue;
         if (p == null || matches(p, o))
            ids.add(e.getKey());
      }
      return itr(slot, ids);
   }

   private static long itr(int slot, List handles)
   {
      long[] ids = new long[handles.size()];
      for (int i = 0; i < ids.length; i++)
         ids[i] = ((Long) handles.get(i)).longValue();
      return Kernel.itr(slot, ids);
   }

   /** pred parsed, its names checked against the basic and string members of class kind. */
   static Predicate predicate(Schema s, long kind, String pred)
   {
      Predicate p;
      try {
         p = Predicate.parse(pred);
      } catch (IllegalArgumentException e) {
         throw new KernelError(9910, e.getMessage());
      }
      for (Iterator i = p.names().iterator(); i.hasNext(); ) {
         String name = (String) i.next();
         Schema.Member m = member(s, kind, name);
         if (m == null || m.type != Schema.BASIC && m.type != Schema.EMBEDDED)
            throw new KernelError(9910, "predicate \"" + pred + "\": " + (m == null ? "no member " : "no number or string member ")
                                  + name + " in class " + (s.shape(kind) == null ? "" + kind : s.shape(kind).name));
      }
      return p;
   }

   /** The member name of shape (or class) number or of a superclass, or null. */
   private static Schema.Member member(Schema s, long number, String name)
   {
      Schema.Shape sh = s.shape(number) != null ? s.shape(number) : s.ofClass(number);
      for (; sh != null; sh = s.superOf(sh)) {
         Schema.Member m = sh.member(name);
         if (m != null && !m.superClass)
            return m;
      }
      return null;
   }

   static boolean matches(Predicate p, final Fed.Obj o)
   {
      if (o.values == null)
         return false;             // never written: nothing to compare
      try {
         return p.matches(new Predicate.Fields() {
            public Object get(String name)
            {
               TreeMap values = o.values.containsKey(name) ? o.values : Objects.newest((Schema) Store.read("schema"), o);
               if (!values.containsKey(name))
                  throw new IllegalArgumentException("an object of shape " + o.typeN + " has no member " + name);
               return values.get(name);
            }
         });
      } catch (IllegalArgumentException e) {
         throw new KernelError(9910, e.getMessage());
      }
   }

   public static long jooContObjScanItr(int slot, Object em, long cont, long kind) { return scan(slot, cont, kind, null); }
   public static long jooDBObjScanItr(int slot, Object em, long db, long kind) { return scan(slot, db, kind, null); }
   public static long jDatabaseScanItr(int slot, Object em, long fd, long kind) { return scan(slot, Fed.FD, kind, null); }

   public static long jooContObjScanPredItr(int slot, Object em, long cont, long kind, int access, String pred)
   {
      return scan(slot, cont, kind, pred);
   }

   public static long jooDBObjScanPredItr(int slot, Object em, long db, long kind, int access, String pred)
   {
      return scan(slot, db, kind, pred);
   }

   public static long jDatabaseScanPredItr(int slot, Object em, long fd, long kind, int access, String pred)
   {
      return scan(slot, Fed.FD, kind, pred);
   }

   /** A container's objects, without the dates and arrays kept for their members. */
   public static long jooContObjContainedObjItr(int slot, Object em, long cont)
   {
      Fed f = Kernel.fed(slot);
      f.cont(cont);
      ArrayList ids = new ArrayList();
      for (Iterator i = f.objects(cont).entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (!Schema.isValueClass(((Fed.Obj) e.getValue()).typeN))
            ids.add(e.getKey());
      }
      return itr(slot, ids);
   }

   /** The objects named in the scope of scope, in name order. */
   public static long jScopedObjectsItr(int slot, Object em, long scope)
   {
      TreeMap names = Kernel.fed(slot).names(scope, false);
      return itr(slot, names == null ? new ArrayList() : new ArrayList(names.values()));
   }

   /** The scopes (objects, containers, databases, the federation) in which obj has a scope name. */
   public static long jScopedByItr(int slot, Object em, long obj)
   {
      Fed f = Kernel.fed(slot);
      f.object(obj);
      ArrayList ids = new ArrayList();
      for (Iterator i = f.scopes().entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((TreeMap) e.getValue()).containsValue(Long.valueOf(obj)))
            ids.add(e.getKey());
      }
      return itr(slot, ids);
   }

   // ---------------------------------------------------------------- key descriptors and fields

   private static Index index(Fed f, long desc)
   {
      Fed.Obj o = f.object(desc);
      if (o.typeN != 4102)
         throw new KernelError(9908, "object " + desc + " is not a key descriptor");
      return (Index) o.data;
   }

   private static Fed.Obj keyField(Fed f, long field)
   {
      Fed.Obj o = f.object(field);
      if (o.typeN != 4100)
         throw new KernelError(9908, "object " + field + " is not a key field");
      return o;
   }

   /** A key descriptor for class kind in the container cont (where the core keeps its indexes). */
   public static long jooKeyDescCont(int slot, Object em, long cont, long kind, boolean unique)
   {
      Fed f = Kernel.write(slot);
      long h = f.create(cont, 4102);
      Index x = new Index();
      x.classNumber = classOf((Schema) Store.read("schema"), kind);
      x.unique = unique;
      f.object(h).data = x;
      f.keyDescs.add(Long.valueOf(h));
      return h;
   }

   /** A key field for member name ("schemaClass::member" or "member") of class kind or a superclass, near desc. */
   public static long jooKeyField(int slot, Object em, long desc, long kind, String name)
   {
      Fed f = Kernel.write(slot);
      index(f, desc);
      String member = name.substring(name.indexOf("::") < 0 ? 0 : name.indexOf("::") + 2);
      Schema.Member m = member((Schema) Store.read("schema"), kind, member);
      if (m == null || m.type != Schema.BASIC && m.type != Schema.EMBEDDED)
         throw new KernelError(9908, "no number or string member " + name + " to index in class " + kind);
      long h = f.create(desc, 4100);
      f.object(h).values = new TreeMap();
      f.object(h).values.put("name", member);
      f.object(h).values.put("typeN", Long.valueOf(kind));
      return h;
   }

   public static int jooKeyDesc_addField(int slot, Object em, long desc, long field)
   {
      Fed f = Kernel.write(slot);
      index(f, desc).fields.add(keyField(f, field).values.get("name"));
      return 1;
   }

   /** Makes the index on scope; a unique one refuses if two objects there already share a key. */
   private static int create(int slot, long desc, long scope)
   {
      Fed f = Kernel.write(slot);
      Index x = index(f, desc);
      Schema s = (Schema) Store.read("schema");
      if (x.unique) {
         HashMap keys = new HashMap();
         for (Iterator i = f.objects(scope).entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            Fed.Obj o = (Fed.Obj) e.getValue();
            if (o.values == null || hidden(o.typeN) || !s.isKindOf(o.typeN, x.classNumber))
               continue;
            Object had = keys.put(key(x, o.values), e.getKey());
            if (had != null)
               throw duplicate(x, o.values, ((Long) had).longValue());
         }
      }
      x.scopes.add(Long.valueOf(scope));
      return 1;
   }

   private static int drop(int slot, long desc, long scope)
   {
      return index(Kernel.write(slot), desc).scopes.remove(Long.valueOf(scope)) ? 1 : 0;
   }

   public static int jooKeyDesc_createIndexCont(int slot, Object em, long desc, long cont) { Kernel.fed(slot).cont(cont); return create(slot, desc, cont); }
   public static int jooKeyDesc_createIndexDB(int slot, Object em, long desc, long db) { Kernel.fed(slot).db(db); return create(slot, desc, db); }
   public static int jooKeyDesc_createIndexFD(int slot, Object em, long desc, long fd) { return create(slot, desc, Fed.FD); }
   public static int jooKeyDesc_dropIndexCont(int slot, Object em, long desc, long cont) { return drop(slot, desc, cont); }
   public static int jooKeyDesc_dropIndexDB(int slot, Object em, long desc, long db) { return drop(slot, desc, db); }
   public static int jooKeyDesc_dropIndexFD(int slot, Object em, long desc, long fd) { return drop(slot, desc, Fed.FD); }

   public static int jooKeyDesc_removeIndexes(int slot, Object em, long desc)
   {
      index(Kernel.write(slot), desc).scopes.clear();
      return 1;
   }

   public static long jooKeyDesc_getTypeN(int slot, Object em, long desc) { return index(Kernel.fed(slot), desc).classNumber; }
   public static boolean jooKeyDesc_isUnique(int slot, Object em, long desc) { return index(Kernel.fed(slot), desc).unique; }
   public static long jooKeyDesc_nField(int slot, Object em, long desc) { return index(Kernel.fed(slot), desc).fields.size(); }
   /** Nothing keeps key entries that could fall out of step. */
   public static int jooKeyDesc_isConsistent(int slot, Object em, long desc) { index(Kernel.fed(slot), desc); return 1; }
   public static int jooKeyField_isConsistent(int slot, Object em, long field) { keyField(Kernel.fed(slot), field); return 1; }

   public static String jooKeyDesc_getTypeName(int slot, Object em, long desc)
   {
      Schema.Shape sh = ((Schema) Store.read("schema")).ofClass(index(Kernel.fed(slot), desc).classNumber);
      return sh == null ? "" : sh.name;
   }

   public static String jooKeyField_getName(int slot, Object em, long field) { return (String) keyField(Kernel.fed(slot), field).values.get("name"); }
   public static long jooKeyField_getTypeN(int slot, Object em, long field) { return ((Long) keyField(Kernel.fed(slot), field).values.get("typeN")).longValue(); }

   public static int jooKeyField_isNamed(int slot, Object em, long field, String name)
   {
      return keyField(Kernel.fed(slot), field).values.get("name").equals(name) ? 1 : 0;
   }

   // ---------------------------------------------------------------- unique keys

   private static List key(Index x, TreeMap values)
   {
      Object[] k = new Object[x.fields.size()];
      for (int i = 0; i < k.length; i++)
         k[i] = values.get(x.fields.get(i));
      return Arrays.asList(k);
   }

   private static KernelError duplicate(Index x, TreeMap values, long other)
   {
      return new KernelError(9911, "unique index on " + x.fields + ": key " + key(x, values) + " is already used by object #"
                             + Fed.dbOf(other) + "-" + Fed.ocOf(other) + "-" + (Fed.objOf(other) >>> 16) + "-" + (Fed.objOf(other) & 0xFFFF));
   }

   private static boolean in(long h, long scope)
   {
      return scope == Fed.FD || (Fed.ocOf(scope) == 0 ? Fed.dbOf(h) == Fed.dbOf(scope) : Fed.contOf(h) == scope);
   }

   /**
    * Refuses (9911) values for object h of shape typeN if a unique index on a scope holding h has
    * another object of its class there with the same key.
    */
   static void checkUnique(Fed f, long h, long typeN, TreeMap values)
   {
      Schema s = (Schema) Store.read("schema");
      for (Iterator i = f.keyDescs.iterator(); i.hasNext(); ) {
         Fed.Obj d = f.obj(((Long) i.next()).longValue());
         Index x = d == null || d.typeN != 4102 ? null : (Index) d.data;
         if (x == null || !x.unique || !s.isKindOf(typeN, x.classNumber))
            continue;
         List k = key(x, values);
         for (Iterator j = x.scopes.iterator(); j.hasNext(); ) {
            long scope = ((Long) j.next()).longValue();
            if (!in(h, scope))
               continue;
            for (Iterator o = f.objects(scope).entrySet().iterator(); o.hasNext(); ) {
               Map.Entry e = (Map.Entry) o.next();
               Fed.Obj p = (Fed.Obj) e.getValue();
               if (((Long) e.getKey()).longValue() != h && p.values != null && !hidden(p.typeN)
                   && s.isKindOf(p.typeN, x.classNumber) && key(x, p.values).equals(k))
                  throw duplicate(x, values, ((Long) e.getKey()).longValue());
            }
         }
      }
   }

   /** Checks the object's key against the unique indexes on it (the only check in EXPLICIT_UPDATE mode). */
   public static int jooObj_ooUpdateIndexes(int slot, Object em, long h)
   {
      Fed f = Kernel.fed(slot);
      Fed.Obj o = f.object(h);
      if (o.values != null)
         checkUnique(f, h, o.typeN, o.values);
      return 1;
   }
}
