package standin;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the kernel's objects: the ooObj_*, class map, scope name and ooMap natives of
 * com.dorvevik.pm.ExternalInterface.
 *
 * A class map (jSchemaManager_createClassMap) lists the members of a stored shape, its
 * superclasses' first, with the Java field of each. ooObj_writeBuffer copies the fields of the
 * Java object into the stored object's member values (by member name), ooObj_readBuffer back:
 * - basic members as boxed primitives, embedded ones (String, StringBuffer) as Strings;
 * - references to persistent objects as handles (Fed.Ref), read back through the session's
 *   provideObjOrCont; a transient object referred to is first clustered by the session's
 *   cluster strategy (reason REFERENCE); a reference to a deleted object reads as null with a
 *   fetch error;
 * - dates and arrays (oid members of classes 9108-9121) as objects of their own near the
 *   referring one, made through the session's provideConnectionIdForObject and read back
 *   through provideArrayObject and internObject; arrays of references hold handles.
 * Writing converts the object to the class map's shape; reading an object of another shape of
 * the class fills the fields its members have and leaves the others at their defaults.
 * convertObjects (of a container, a database, the federation) and upgradeObjects bring the
 * objects stored in an older shape to the newest shape of their class, new members at their
 * defaults: zero, or null for strings and references.
 *
 * Callbacks reach the session through the ErrorManager argument (externalInterface, then
 * sessionPersistor), by reflection: the stand-in does not see the product at compile time.
 */
public final class Objects
{
   private static final class Slot
   {
      String name;
      Field field;
      int type;
      long refClass;
   }

   private static final class ClassMap
   {
      long shape;
      Slot[] slots;           // null for the built-in shapes, which keep no member values
   }

   private static final Object[] NONE = new Object[0];
   private static final HashMap classMaps = new HashMap();   // Long handle -> ClassMap
   private static final HashMap methods = new HashMap();     // String key -> Method
   private static long nextHandle = 1;

   private Objects() {}

   // ---------------------------------------------------------------- class maps, kinds

   public static long jSchemaManager_createClassMap(int slot, Object em, long shape, String schemaName,
                                                    String javaName, Class cls)
   {
      ClassMap m = new ClassMap();
      m.shape = shape;
      if (!Schema.isBuiltin(shape)) {
         Schema s = (Schema) Store.read("schema");
         ArrayList slots = new ArrayList();
         slots(s, s.shape(shape), cls, slots);
         m.slots = (Slot[]) slots.toArray(new Slot[slots.size()]);
      }
      classMaps.put(Long.valueOf(nextHandle), m);
      Relationships.classMap(slot, nextHandle, shape, cls);
      return nextHandle++;
   }

   /** The members of shape sh, those of its user superclasses first, paired with cls's fields. */
   private static void slots(Schema s, Schema.Shape sh, Class cls, ArrayList slots)
   {
      if (sh == null)
         throw new KernelError(9906, "no stored shape for class " + cls.getName());
      for (int i = 0; i < sh.members.size(); i++) {
         Schema.Member m = (Schema.Member) sh.members.get(i);
         if (m.assoc != null)
            continue;              // associations are kept as links (Relationships)
         if (m.superClass) {
            if (!Schema.isBuiltin(m.refClass))
               slots(s, s.shape(m.refShape) != null ? s.shape(m.refShape) : s.ofClass(m.refClass), cls.getSuperclass(), slots);
            continue;
         }
         Slot x = new Slot();
         try {
            x.field = cls.getDeclaredField(m.name);
         } catch (NoSuchFieldException e) {
            continue;
         }
         x.field.setAccessible(true);
         x.name = m.name;
         x.type = m.type;
         x.refClass = m.refClass;
         slots.add(x);
      }
   }

   private static ClassMap classMap(long map)
   {
      ClassMap m = (ClassMap) classMaps.get(Long.valueOf(map));
      if (m == null)
         throw new KernelError(9906, "no class map " + map);
      return m;
   }

   public static void jSchemaManager_deleteClassMap(int slot, Object em, long map) { classMaps.remove(Long.valueOf(map)); }

   public static boolean jHasSessionPersistor_ooIsKindOf(int slot, Object em, long typeN, long kind)
   {
      return typeN == kind || ((Schema) Store.read("schema")).isKindOf(typeN, kind);
   }

   public static boolean jooObj_isContainerType(int slot, Object em, long typeN)
   {
      return jHasSessionPersistor_ooIsKindOf(slot, em, typeN, 1002);
   }

   // ---------------------------------------------------------------- writing and reading

   public static void jooObj_writeBuffer(int slot, Object em, long h, long map, Object target, Object persistor) throws Exception
   {
      ClassMap m = classMap(map);
      Fed f = Kernel.write(slot);
      Fed.Obj o = f.obj(h);
      if (o == null)
         throw new KernelError(2126, "no object with handle " + h);
      if (m.slots == null)
         return;
      TreeMap values = new TreeMap();
      for (int i = 0; i < m.slots.length; i++)
         values.put(m.slots[i].name, store(em, f, m.slots[i], m.slots[i].field.get(target), target, persistor));
      if (Kernel.ctx(slot).indexMode != 3)       // oo.EXPLICIT_UPDATE: only updateIndexes checks
         Scans.checkUnique(f, h, m.shape, values);
      dropValues(f, o.values, values);
      o.values = values;
      o.typeN = m.shape;
   }

   private static Object store(Object em, Fed f, Slot s, Object v, Object target, Object persistor) throws Exception
   {
      if (v == null || s.type == Schema.BASIC)
         return v;
      if (s.type == Schema.EMBEDDED)
         return v.toString();
      if (!Schema.isValueClass(s.refClass))
         return new Fed.Ref(handleOf(em, target, v));
      Long id = (Long) call(session(em), "provideConnectionIdForObject", new Object[] { v, Long.valueOf(s.refClass), persistor });
      f.object(id.longValue()).data = value(em, target, v);
      return new Fed.Ref(id.longValue());
   }

   /** What a date or array object keeps: a copy of the date or primitive array, or the elements. */
   private static Object value(Object em, Object target, Object v) throws Exception
   {
      if (v instanceof Date)
         return ((Date) v).clone();
      int n = Array.getLength(v);
      Class c = v.getClass().getComponentType();
      Object a = Array.newInstance(c.isPrimitive() ? c : Object.class, n);
      for (int i = 0; i < n; i++) {
         Object e = Array.get(v, i);
         if (e instanceof StringBuffer)
            e = e.toString();
         else if (e instanceof Date || e != null && e.getClass().isArray())
            e = value(em, target, e);
         else if (e != null && !c.isPrimitive() && !(e instanceof String))
            e = new Fed.Ref(handleOf(em, target, e));
         Array.set(a, i, e);
      }
      return a;
   }

   /** The handle of the persistent object o, which is clustered near target if it is transient. */
   private static long handleOf(Object em, Object target, Object o) throws Exception
   {
      Object p = call(o, "getPersistor", NONE);
      if (p == null) {
         Constructor c = Class.forName("com.dorvevik.pm.ClusterReason", false, em.getClass().getClassLoader())
            .getDeclaredConstructor(new Class[] { int.class });
         c.setAccessible(true);
         Object reference = c.newInstance(new Object[] { Integer.valueOf(1) });
         call(session(em), "requestCluster", new Object[] { target, reference, o });
         p = call(o, "getPersistor", NONE);
      }
      if (p == null || Boolean.TRUE.equals(call(p, "isDead", NONE)))
         throw new KernelError(9908, "cannot store a reference to a " + (p == null ? "transient" : "deleted") + " object");
      return ((Long) call(p, "connectionId", NONE)).longValue();
   }

   /** Deletes the date and array objects old refers to that kept does not. */
   private static void dropValues(Fed f, TreeMap old, TreeMap kept)
   {
      if (old == null)
         return;
      HashSet keep = new HashSet();
      for (Iterator i = kept == null ? null : kept.values().iterator(); i != null && i.hasNext(); ) {
         Object v = i.next();
         if (v instanceof Fed.Ref)
            keep.add(Long.valueOf(((Fed.Ref) v).h));
      }
      for (Iterator i = old.values().iterator(); i.hasNext(); ) {
         Object v = i.next();
         long x = v instanceof Fed.Ref ? ((Fed.Ref) v).h : 0;
         Fed.Obj o = x == 0 ? null : f.obj(x);
         if (o != null && Schema.isValueClass(o.typeN) && !keep.contains(Long.valueOf(x)))
            f.remove(x);
      }
   }

   public static void jooObj_readBuffer(int slot, Object em, long h, long map, Object target, Object persistor) throws Exception
   {
      ClassMap m = classMap(map);
      Fed f = Kernel.fed(slot);
      Fed.Obj o = f.obj(h);
      if (o == null)
         throw new KernelError(2126, "no object with handle " + h);
      for (int i = 0; m.slots != null && i < m.slots.length; i++) {
         Slot s = m.slots[i];
         s.field.set(target, load(em, f, s.name, s.field.getType(), o.values == null ? null : o.values.get(s.name)));
      }
   }

   /** The stored value v as a value of a field or array element of the given type. */
   private static Object load(Object em, Fed f, String member, Class type, Object v) throws Exception
   {
      if (type.isPrimitive())
         return primitive(type, v);
      if (v instanceof Fed.Ref) {
         long id = ((Fed.Ref) v).h;
         Fed.Obj x = id == 0 ? null : f.obj(id);
         if (x == null) {
            if (id != 0)
               call(em, "registerFetchError", new Object[] { member, Integer.valueOf(Fed.dbOf(id)), Integer.valueOf(Fed.ocOf(id)),
                  Integer.valueOf(Fed.objOf(id) >>> 16), Integer.valueOf(Fed.objOf(id) & 0xFFFF), Long.valueOf(0), null,
                  "the object referred to was deleted" });
            return null;
         }
         if (!Schema.isValueClass(x.typeN))
            return call(call(session(em), "provideObjOrCont", new Object[] { Long.valueOf(id) }), "getTarget", NONE);
         if (x.data instanceof Date)
            return call(session(em), "internObject", new Object[] { ((Date) x.data).clone(), Long.valueOf(id) });
         Object a = call(session(em), "provideArrayObject",
                         new Object[] { Long.valueOf(id), type.getComponentType(), Integer.valueOf(Array.getLength(x.data)) });
         fill(em, f, member, a, x.data);
         return a;
      }
      if (v == null || type.isInstance(v))
         return v instanceof Date ? ((Date) v).clone() : v;
      if (type == StringBuffer.class)
         return new StringBuffer(v.toString());
      if (!type.isArray() || !v.getClass().isArray())
         return null;
      Object a = Array.newInstance(type.getComponentType(), Array.getLength(v));
      fill(em, f, member, a, v);
      return a;
   }

   private static void fill(Object em, Fed f, String member, Object a, Object data) throws Exception
   {
      Class c = a.getClass().getComponentType();
      for (int i = 0; i < Array.getLength(a); i++)
         Array.set(a, i, load(em, f, member, c, Array.get(data, i)));
   }

   /** A stored number, character or boolean as a primitive of type t; nothing stored gives zero. */
   private static Object primitive(Class t, Object v)
   {
      if (t == boolean.class)
         return Boolean.valueOf(v instanceof Boolean ? ((Boolean) v).booleanValue() : v instanceof Number && ((Number) v).doubleValue() != 0);
      Number n = v instanceof Number ? (Number) v : Integer.valueOf(v instanceof Character ? ((Character) v).charValue() : 0);
      if (t == int.class) return Integer.valueOf(n.intValue());
      if (t == long.class) return Long.valueOf(n.longValue());
      if (t == short.class) return Short.valueOf(n.shortValue());
      if (t == byte.class) return Byte.valueOf(n.byteValue());
      if (t == float.class) return Float.valueOf(n.floatValue());
      if (t == double.class) return Double.valueOf(n.doubleValue());
      return Character.valueOf((char) n.intValue());
   }

   /** The member values of o as the newest shape of its class has them, members its shape lacks at their defaults. */
   static TreeMap newest(Schema s, Fed.Obj o)
   {
      TreeMap members = new TreeMap(), values = new TreeMap();
      s.members(s.ofClass(s.shape(o.typeN).classNumber), members);
      for (Iterator i = members.values().iterator(); i.hasNext(); ) {
         Schema.Member m = (Schema.Member) i.next();
         values.put(m.name, o.values != null && o.values.containsKey(m.name) ? o.values.get(m.name) : m.type != Schema.BASIC ? null
                    : m.baseType == 8 || m.baseType == 9 ? (Object) Double.valueOf(0) : Long.valueOf(0));
      }
      return values;
   }

   /** Brings the objects of scope (a container, a database, the federation) to the newest shape of their class. */
   static void convert(int slot, long scope)
   {
      Fed f = Kernel.write(slot);
      Schema s = (Schema) Store.read("schema");
      for (Iterator i = f.objects(scope).values().iterator(); i.hasNext(); ) {
         Fed.Obj o = (Fed.Obj) i.next();
         if (Schema.isBuiltin(o.typeN) || s.shape(o.typeN) == null)
            continue;
         TreeMap values = newest(s, o);
         dropValues(f, o.values, values);
         o.values = o.values == null ? null : values;
         o.typeN = s.ofClass(s.shape(o.typeN).classNumber).number;
      }
   }

   // ---------------------------------------------------------------- callbacks into Java

   static Object session(Object em) throws Exception
   {
      return field(field(em, "externalInterface"), "sessionPersistor");
   }

   private static Object field(Object o, String name) throws Exception
   {
      for (Class c = o.getClass(); ; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            if (c.getSuperclass() == null)
               throw e;
         }
      }
   }

   /** Calls target's method name (in its class or a superclass) whose parameters take args. */
   static Object call(Object target, String name, Object[] args) throws Exception
   {
      StringBuffer key = new StringBuffer(target.getClass().getName()).append('.').append(name);
      for (int i = 0; i < args.length; i++)
         key.append(',').append(args[i] == null ? "null" : args[i].getClass().getName());
      Method m = (Method) methods.get(key.toString());
      for (Class c = target.getClass(); m == null && c != null; c = c.getSuperclass()) {
         Method[] ms = c.getDeclaredMethods();
         for (int i = 0; m == null && i < ms.length; i++)
            if (ms[i].getName().equals(name) && takes(ms[i].getParameterTypes(), args))
               m = ms[i];
      }
      if (m == null)
         throw new NoSuchMethodException(target.getClass().getName() + "." + name);
      m.setAccessible(true);
      methods.put(key.toString(), m);
      try {
         return m.invoke(target, args);
      } catch (InvocationTargetException e) {
         if (e.getCause() instanceof Error)
            throw (Error) e.getCause();
         throw (Exception) e.getCause();
      }
   }

   private static boolean takes(Class[] p, Object[] args)
   {
      if (p.length != args.length)
         return false;
      Class[] prims = { int.class, long.class, boolean.class };
      Class[] boxes = { Integer.class, Long.class, Boolean.class };
      for (int i = 0; i < p.length; i++) {
         if (!p[i].isPrimitive()) {
            if (args[i] != null && !p[i].isInstance(args[i]))
               return false;
            continue;
         }
         int k = 0;
         while (k < prims.length && prims[k] != p[i])
            k++;
         if (k == prims.length || !boxes[k].isInstance(args[i]))
            return false;
      }
      return true;
   }

   // ---------------------------------------------------------------- objects

   public static long jooObj_createNearObj(int slot, Object em, long shape, long near)
   {
      return Kernel.write(slot).create(near, shape);
   }

   /**
    * Deletes the object with its date and array objects, the scope names it has and its links
    * (Relationships), then the objects its delete-propagating associations led to.
    */
   public static void jooObj_delete(int slot, Object em, long h)
   {
      Fed f = Kernel.write(slot);
      long[] next = Relationships.unlink(f, h);
      dropValues(f, f.object(h).values, null);
      f.remove(h);
      for (Iterator i = f.scopes().values().iterator(); i.hasNext(); )
         ((TreeMap) i.next()).values().remove(Long.valueOf(h));
      for (int i = 0; i < next.length; i++)
         if (f.obj(next[i]) != null)
            jooObj_delete(slot, em, next[i]);
   }

   /** Its links are dropped first, so nothing propagates. */
   public static void jooObj_deleteNoProp(int slot, Object em, long h) { Relationships.unlink(Kernel.write(slot), h); jooObj_delete(slot, em, h); }

   /**
    * The object, with its values and scope names, under a new handle in container cont; scope
    * names, ooMap entries and references that named it follow it.
    */
   private static long move(int slot, long h, long cont)
   {
      Fed f = Kernel.write(slot);
      Fed.Obj o = f.object(h);
      long n = f.add(cont, o);
      f.remove(h);
      Long was = Long.valueOf(h), is = Long.valueOf(n);
      for (Iterator i = f.scopes().values().iterator(); i.hasNext(); )
         for (Iterator j = ((TreeMap) i.next()).entrySet().iterator(); j.hasNext(); ) {
            Map.Entry e = (Map.Entry) j.next();
            if (e.getValue().equals(was))
               e.setValue(is);
         }
      for (Iterator i = f.objects(Fed.FD).values().iterator(); i.hasNext(); ) {
         Fed.Obj x = (Fed.Obj) i.next();
         for (Iterator j = x.values == null ? null : x.values.entrySet().iterator(); j != null && j.hasNext(); ) {
            Map.Entry e = (Map.Entry) j.next();
            e.setValue(retarget(e.getValue(), h, n));
         }
         retarget(x.data, h, n);
      }
      Relationships.moved(f, h, n);
      return n;
   }

   /** v with its references to was (also those in an array of references) turned to is. */
   private static Object retarget(Object v, long was, long is)
   {
      if (v instanceof Fed.Ref)
         return ((Fed.Ref) v).h == was ? new Fed.Ref(is) : v;
      for (int i = 0; v instanceof Object[] && i < ((Object[]) v).length; i++)
         ((Object[]) v)[i] = retarget(((Object[]) v)[i], was, is);
      return v;
   }

   /** A copy of the object (its values, its own date and array objects, links by copy mode; no scope names) in cont. */
   private static long copy(int slot, long h, long cont)
   {
      Fed f = Kernel.write(slot);
      Fed.Obj o = (Fed.Obj) Store.object(Store.bytes(f.object(h)));
      o.names = null;
      long n = f.add(cont, o);
      for (Iterator i = o.values == null ? null : o.values.entrySet().iterator(); i != null && i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         Fed.Obj x = e.getValue() instanceof Fed.Ref ? f.obj(((Fed.Ref) e.getValue()).h) : null;
         if (x != null && Schema.isValueClass(x.typeN))
            e.setValue(new Fed.Ref(f.add(n, (Fed.Obj) Store.object(Store.bytes(x)))));
      }
      Relationships.copied(f, h, n);
      return n;
   }

   private static long contNear(int slot, long near)
   {
      Kernel.fed(slot).object(near);
      return Fed.contOf(near);
   }

   /** A database's objects go into its default container, made if it has none. */
   static long defaultCont(int slot, Object em, long db)
   {
      long c = Kernel.fed(slot).contNamed(db, "_ooDefaultContObj");
      return c != -1 ? c : Kernel.jooContObj_new(slot, em, db, 1005, "_ooDefaultContObj", 10, 5, 10);
   }

   public static long jooObj_moveNearCont(int slot, Object em, long h, long cont) { Kernel.fed(slot).cont(cont); return move(slot, h, cont); }
   public static long jooObj_moveNearObj(int slot, Object em, long h, long near) { return move(slot, h, contNear(slot, near)); }
   public static long jooObj_moveNearDB(int slot, Object em, long h, long db) { return move(slot, h, defaultCont(slot, em, db)); }
   public static long jooObj_copyNearCont(int slot, Object em, long h, long cont) { Kernel.fed(slot).cont(cont); return copy(slot, h, cont); }
   public static long jooObj_copyNearObj(int slot, Object em, long h, long near) { return copy(slot, h, contNear(slot, near)); }
   public static long jooObj_copyNearDB(int slot, Object em, long h, long db) { return copy(slot, h, defaultCont(slot, em, db)); }

   /** An object's container; a container is its own. */
   public static long jooObj_containedIn(int slot, Object em, long h)
   {
      if (Kernel.fed(slot).obj(h) == null)
         throw new KernelError(2126, "no object with handle " + h);
      return Fed.contOf(h);
   }

   public static boolean jooObj_isValid(int slot, Object em, long h) { return Kernel.fed(slot).obj(h) != null; }

   /** The federation has one lock: a write lock takes it, a read lock needs none. */
   public static void jooObj_lock(int slot, Object em, long h, int mode)
   {
      jooObj_containedIn(slot, em, h);
      if (mode == Kernel.WRITE)
         Kernel.write(slot);
   }

   public static void jooObj_lockNoProp(int slot, Object em, long h, int mode) { jooObj_lock(slot, em, h, mode); }
   public static int jooCompare_compareOoId(int slot, Object em, long a, long b) { return a < b ? -1 : a == b ? 0 : 1; }
   public static int jooCompare_hashOoId(int slot, Object em, long h) { return (int) (h ^ h >>> 32); }

   // ---------------------------------------------------------------- scope names

   /** Names obj in scope (an object, container, database or the federation); one name per scope. */
   private static void name(int slot, long obj, long scope, String name)
   {
      Fed f = Kernel.write(slot);
      if (f.obj(obj) == null)
         throw new KernelError(2126, "no object with handle " + obj);
      TreeMap m = f.names(scope, true);
      String had = nameIn(m, obj);
      if (m.containsKey(name) && !name.equals(had))
         throw new KernelError(9905, "scope name " + name + " is in use");
      if (had != null && !had.equals(name))
         throw new KernelError(9905, "the object already has the scope name " + had + " in this scope");
      m.put(name, Long.valueOf(obj));
   }

   private static String nameIn(TreeMap m, long obj)
   {
      for (Iterator i = m == null ? null : m.entrySet().iterator(); i != null && i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         if (((Long) e.getValue()).longValue() == obj)
            return (String) e.getKey();
      }
      return null;
   }

   /** The name of obj in scope, "" if it has none there. */
   private static String nameOf(int slot, long obj, long scope)
   {
      String n = nameIn(Kernel.fed(slot).names(scope, false), obj);
      return n == null ? "" : n;
   }

   private static void unname(int slot, long obj, long scope)
   {
      Fed f = Kernel.write(slot);
      String n = nameIn(f.names(scope, false), obj);
      if (n == null)
         throw new KernelError(9908, "the object has no scope name in this scope");
      f.names(scope, false).remove(n);
   }

   /** The object named name in scope, or -1. */
   private static long lookup(int slot, long scope, String name, int mode)
   {
      TreeMap m = Kernel.fed(slot).names(scope, false);
      Long h = m == null ? null : (Long) m.get(name);
      if (h != null && mode == Kernel.WRITE)
         Kernel.write(slot);
      return h == null ? -1 : h.longValue();
   }

   public static void jooObj_nameObjInOoObjScope(int slot, Object em, long obj, long scope, String n) { name(slot, obj, scope, n); }
   public static void jooObj_nameObjInOoContObjScope(int slot, Object em, long obj, long scope, String n) { name(slot, obj, scope, n); }
   public static void jooObj_nameObjInOoDBObjScope(int slot, Object em, long obj, long scope, String n) { name(slot, obj, scope, n); }
   public static void jooObj_nameObjInOoFDObjScope(int slot, Object em, long obj, long scope, String n) { name(slot, obj, scope, n); }
   public static String jooObj_getObjNameInOoObjScope(int slot, Object em, long obj, long scope) { return nameOf(slot, obj, scope); }
   public static String jooObj_getObjNameInOoContObjScope(int slot, Object em, long obj, long scope) { return nameOf(slot, obj, scope); }
   public static String jooObj_getObjNameInOoDBObjScope(int slot, Object em, long obj, long scope) { return nameOf(slot, obj, scope); }
   public static String jooObj_getObjNameInOoFDObjScope(int slot, Object em, long obj, long scope) { return nameOf(slot, obj, scope); }
   public static void jooObj_unnameObjInOoObjScope(int slot, Object em, long obj, long scope) { unname(slot, obj, scope); }
   public static void jooObj_unnameObjInOoContObjScope(int slot, Object em, long obj, long scope) { unname(slot, obj, scope); }
   public static void jooObj_unnameObjInOoDBObjScope(int slot, Object em, long obj, long scope) { unname(slot, obj, scope); }
   public static void jooObj_unnameObjInOoFDObjScope(int slot, Object em, long obj, long scope) { unname(slot, obj, scope); }
   public static long jooObj_lookupObj(int slot, Object em, long scope, String n, int mode) { return lookup(slot, scope, n, mode); }
   public static long jooContObj_lookupObj(int slot, Object em, long scope, String n, int mode) { return lookup(slot, scope, n, mode); }
   public static long jooDBObj_lookupObj(int slot, Object em, long scope, String n, int mode) { return lookup(slot, scope, n, mode); }
   public static long jooFDObj_lookupObj(int slot, Object em, long scope, String n, int mode) { return lookup(slot, scope, n, mode); }

   // ---------------------------------------------------------------- ooMap: name -> object

   public static long jooMap_obj(int slot, Object em, long near, long nBin, long maxAvgDensity, long percentGrow)
   {
      Fed f = Kernel.write(slot);
      long h = f.create(near, 4001);
      f.object(h).values = new TreeMap();
      f.object(h).data = new long[] { nBin, maxAvgDensity, percentGrow, 0 };     // Collections reads them
      return h;
   }

   public static long jooMap_cont(int slot, Object em, long near, long nBin, long maxAvgDensity, long percentGrow)
   {
      return jooMap_obj(slot, em, near, nBin, maxAvgDensity, percentGrow);
   }

   private static TreeMap entries(Fed f, long map)
   {
      Fed.Obj o = f.object(map);
      if (o.typeN != 4001)
         throw new KernelError(9908, "object " + map + " is not an ooMap");
      return o.values;
   }

   /** 0 (failure) if the name is already there. */
   public static int jooMap_add(int slot, Object em, long map, String name, long h)
   {
      TreeMap m = entries(Kernel.write(slot), map);
      if (m.containsKey(name))
         return 0;
      m.put(name, new Fed.Ref(h));
      return 1;
   }

   public static int jooMap_forceAdd(int slot, Object em, long map, String name, long h)
   {
      entries(Kernel.write(slot), map).put(name, new Fed.Ref(h));
      return 1;
   }

   /** 0 (failure) if the name is not there. */
   public static int jooMap_replace(int slot, Object em, long map, String name, long h)
   {
      TreeMap m = entries(Kernel.write(slot), map);
      if (!m.containsKey(name))
         return 0;
      m.put(name, new Fed.Ref(h));
      return 1;
   }

   public static int jooMap_remove(int slot, Object em, long map, String name)
   {
      return entries(Kernel.write(slot), map).remove(name) != null ? 1 : 0;
   }

   /** The object under name (0: bound to null), or -1. */
   public static long jooMap_lookup(int slot, Object em, long map, String name, int mode)
   {
      Fed.Ref r = (Fed.Ref) entries(Kernel.fed(slot), map).get(name);
      if (r != null && mode == Kernel.WRITE)
         Kernel.write(slot);
      return r == null ? -1 : r.h;
   }

   public static boolean jooMap_isMember(int slot, Object em, long map, String name) { return entries(Kernel.fed(slot), map).containsKey(name); }
   public static long jooMap_nElement(int slot, Object em, long map) { return entries(Kernel.fed(slot), map).size(); }

   /** An iterator over the entries as they are now, in name order. */
   public static long jooMap_itr(int slot, Object em, long map)
   {
      TreeMap m = entries(Kernel.fed(slot), map);
      long[] ids = new long[m.size()];
      String[] names = new String[m.size()];
      int n = 0;
      for (Iterator i = m.entrySet().iterator(); i.hasNext(); n++) {
         Map.Entry e = (Map.Entry) i.next();
         names[n] = (String) e.getKey();
         ids[n] = ((Fed.Ref) e.getValue()).h;
      }
      long itr = Kernel.itr(slot, ids);
      Kernel.itr(slot, itr).names = names;
      return itr;
   }

   public static int jooMap_itrNext(int slot, Object em, long itr) { return Kernel.jItrNextObj(slot, em, itr); }
   public static long jooMap_itrOid(int slot, Object em, long itr) { return Kernel.jItrId(slot, em, itr); }
   public static int jooMap_itrClose(int slot, Object em, long itr) { Kernel.jItrCloseObjItr(slot, em, itr); return 1; }

   public static String jooMap_itrName(int slot, Object em, long itr)
   {
      Kernel.jItrId(slot, em, itr);
      Kernel.Itr i = Kernel.itr(slot, itr);
      return i.names[i.pos];
   }
}
