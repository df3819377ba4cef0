package standin;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the kernel's associations (relationships): the association member descriptors
 * of the TMI (OtiUniAssocDesc_*, OtiBiAssocDesc_*, OtiAssocDesc_*, OtiClass_*AssocDesc*), the
 * relation maps of class maps, the To{One,Many}Relationship{,Inline}Manager_* and
 * RelationshipManager_* natives, the to-many scan iterators (ooRelationship*Itr) and
 * NonSessionConnection.jSchemaManager_invokeRelInfoMethod.
 *
 * Schema: an association member is a Schema.Member of type 6 (unidirectional) or 7
 * (bidirectional) whose Assoc keeps what the schema manager gave. A new class's bidirectional
 * member comes with other class 0 (its inverse is not defined yet), so when a class map is made
 * the stand-in completes such members from the class's relationship definitions (its static
 * <member>_Relationship() methods, the ones invokeRelInfoMethod calls): the other class (by the
 * schema name its class map was made with, else the Java name with '.' as '_') and the name and
 * id of the inverse member. That is saved with the schema.
 *
 * Links: an object keeps its associations in Fed.Obj.links, member name -> the handles of the
 * related objects, saved with the federation. A relation map names one association member of a
 * class map. The "Assoc" natives keep the inverse end too (a to-one end is replaced, a to-many end
 * grows), the "Ussoc" natives only the end they are given. Inline and non-inline managers are
 * kept the same way. A link to an object that was deleted is not seen (a unidirectional one is
 * not taken away when its target goes).
 *
 * Deleting an object (Objects.jooObj_delete) drops its links and the inverse links of the
 * objects it was related to, then deletes the objects its delete-propagating associations lead
 * to (not for deleteNoProp). Move takes the links along; copy follows each association's copy
 * mode: 1 drop (the copy has none), 2 move (the copy takes them over), 3 copy (both have them; a
 * bidirectional one only where the other end is to-many). Locks need no propagation: the
 * federation has one lock.
 */
public final class Relationships
{
   static final int UNI = 6, BI = 7;
   private static final byte MOVE = 2, COPY = 3, DELETE = 4;

   /** What the schema keeps of an association member (Schema.Member.assoc). */
   static final class Assoc implements Serializable
   {
      long number;
      long otherClass;          // 0 until known
      long otherMember;         // bidirectional: id of the inverse member in otherClass
      String inverse;           // bidirectional: its name, once known
      int direction;
      boolean defined, toMany, otherToMany;
      byte inlineMode, copyMode, versioning, propagation, inhibit;
   }

   /** A class map: its shape (and that shape's class name), its Java class, its relation maps once asked for. */
   private static final class ClassMap
   {
      long shape;
      String name;
      Class cls;
      long[] relMaps;
   }

   /** One association member of a class map. */
   private static final class RelMap
   {
      long shape;               // the shape declaring the member
      String member;
      Field field;
      boolean bi;
      byte inlineMode;
   }

   private static final HashMap classMaps = new HashMap();     // Long class map -> ClassMap
   private static final HashMap relMaps = new HashMap();       // Long handle -> RelMap
   private static final HashMap schemaNames = new HashMap();   // Java class name -> schema class name
   private static final ArrayList unresolved = new ArrayList(); // ClassMaps with members to complete
   private static long nextHandle = 1;
   private static long lastNumber;

   private Relationships() {}

   // ---------------------------------------------------------------- association descriptors

   private static long create(int slot, String name, int type, Assoc a, int visibility, long id, boolean internal)
   {
      if (a.number == 0)
         a.number = Math.max(lastNumber, highestNumber((Schema) Store.read("schema"))) + 1;
      lastNumber = Math.max(lastNumber, a.number);
      long h = Tmi.create(name, type, id, visibility, 0, internal);
      Tmi.desc(h).m.assoc = a;
      return h;
   }

   private static long highestNumber(Schema s)
   {
      long n = 0;
      for (Iterator i = s.shapes.values().iterator(); i.hasNext(); ) {
         Schema.Shape sh = (Schema.Shape) i.next();
         for (int j = 0; j < sh.members.size(); j++) {
            Assoc a = ((Schema.Member) sh.members.get(j)).assoc;
            if (a != null)
               n = Math.max(n, a.number);
         }
      }
      return n;
   }

   public static long jOtiUniAssocDesc_create(int slot, Object em, Object desc, String name, long number, long otherClass,
                                              boolean toMany, byte inlineMode, byte copyMode, byte versioning,
                                              byte propagation, byte inhibit, int visibility, long id, boolean internal)
   {
      Assoc a = new Assoc();
      a.number = number;
      a.otherClass = otherClass;
      a.defined = otherClass != 0;
      a.toMany = toMany;
      set(a, inlineMode, copyMode, versioning, propagation, inhibit);
      return create(slot, name, UNI, a, visibility, id, internal);
   }

   public static long jOtiBiAssocDesc_create(int slot, Object em, Object desc, String name, long number, long otherClass,
                                             boolean defined, long otherMember, int direction, boolean toMany,
                                             boolean otherToMany, byte inlineMode, byte copyMode, byte versioning,
                                             byte propagation, byte inhibit, int visibility, long id, boolean internal)
   {
      Assoc a = new Assoc();
      a.number = number;
      a.otherClass = otherClass;
      a.defined = defined;
      a.otherMember = otherMember;
      a.direction = direction;
      a.toMany = toMany;
      a.otherToMany = otherToMany;
      set(a, inlineMode, copyMode, versioning, propagation, inhibit);
      return create(slot, name, BI, a, visibility, id, internal);
   }

   private static void set(Assoc a, byte inlineMode, byte copyMode, byte versioning, byte propagation, byte inhibit)
   {
      a.inlineMode = inlineMode;
      a.copyMode = copyMode;
      a.versioning = versioning;
      a.propagation = propagation;
      a.inhibit = inhibit;
   }

   public static void jOtiUniAssocDesc_close(int slot, Object em, long d) { Tmi.jOtiOidDesc_close(slot, em, d); }
   public static void jOtiBiAssocDesc_close(int slot, Object em, long d) { Tmi.jOtiOidDesc_close(slot, em, d); }

   /** Lookups give a descriptor of whatever member is there (the callers check its type first), or -1. */
   public static long jOtiClass_uniAssocDescPos(int slot, Object em, long cref, int pos) { return Tmi.jOtiClass_memberPos(slot, em, cref, pos); }
   public static long jOtiClass_biAssocDescPos(int slot, Object em, long cref, int pos) { return Tmi.jOtiClass_memberPos(slot, em, cref, pos); }
   public static long jOtiClass_uniAssocDescName(int slot, Object em, long cref, String name) { return Tmi.jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_biAssocDescName(int slot, Object em, long cref, String name) { return Tmi.jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_uniAssocDescID(int slot, Object em, long cref, long id) { return Tmi.jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_biAssocDescID(int slot, Object em, long cref, long id) { return Tmi.jOtiClass_basicDescID(slot, em, cref, id); }

   private static Assoc assoc(long d)
   {
      Assoc a = Tmi.desc(d).m.assoc;
      if (a == null)
         throw new KernelError(9909, "member descriptor " + d + " is not an association");
      return a;
   }

   public static long jOtiAssocDesc_assocNum(int slot, Object em, long d) { return assoc(d).number; }
   /** Nothing is packed into the number here. */
   public static long jOtiAssocDesc_encodedAssocNum(int slot, Object em, long d) { return assoc(d).number; }
   public static byte jOtiAssocDesc_inlineMode(int slot, Object em, long d) { return assoc(d).inlineMode; }
   public static boolean jOtiAssocDesc_isDefined(int slot, Object em, long d) { return assoc(d).defined; }
   public static boolean jOtiAssocDesc_toMany(int slot, Object em, long d) { return assoc(d).toMany; }
   public static long jOtiAssocDesc_otherClass(int slot, Object em, long d) { return assoc(d).otherClass; }
   public static byte jOtiAssocDesc_copyMode(int slot, Object em, long d) { return assoc(d).copyMode; }
   public static byte jOtiAssocDesc_versioning(int slot, Object em, long d) { return assoc(d).versioning; }
   public static byte jOtiAssocDesc_propagation(int slot, Object em, long d) { return assoc(d).propagation; }
   public static byte jOtiAssocDesc_inhibit(int slot, Object em, long d) { return assoc(d).inhibit; }
   public static long jOtiBiAssocDesc_otherMember(int slot, Object em, long d) { return assoc(d).otherMember; }
   public static boolean jOtiBiAssocDesc_otherToMany(int slot, Object em, long d) { return assoc(d).otherToMany; }
   public static int jotiBiAssocDesc_direction(int slot, Object em, long d) { return assoc(d).direction; }

   /** The highest association number in use. */
   public static long jOtiSchemaRef_currentAssocNumber(int slot, Object em, long ref)
   {
      Kernel.tx(slot);
      return highestNumber((Schema) Store.read("schema"));
   }

   /** The lowest association number in use above number, or 0 if there is none. */
   public static long jOtiSchemaRef_nextAssocNumber(int slot, Object em, long ref, long number)
   {
      Kernel.tx(slot);
      long next = 0;
      for (Iterator i = ((Schema) Store.read("schema")).shapes.values().iterator(); i.hasNext(); ) {
         Schema.Shape sh = (Schema.Shape) i.next();
         for (int j = 0; j < sh.members.size(); j++) {
            Assoc a = ((Schema.Member) sh.members.get(j)).assoc;
            if (a != null && a.number > number && (next == 0 || a.number < next))
               next = a.number;
         }
      }
      return next;
   }

   // ---------------------------------------------------------------- definitions, class maps

   /** Calls cls's static method (no arguments) that returns the relationship definition of a member. */
   public static Object jSchemaManager_invokeRelInfoMethod(Class cls, String method, String signature) throws Throwable
   {
      Method m = cls.getDeclaredMethod(method, new Class[0]);
      if (!Modifier.isStatic(m.getModifiers()))
         throw new NoSuchMethodException(cls.getName() + "." + method + " is not static");
      m.setAccessible(true);
      Object r;
      try {
         r = m.invoke(null, new Object[0]);
      } catch (InvocationTargetException e) {
         throw e.getCause();
      }
      for (Class c = r == null ? null : r.getClass(); ; c = c.getSuperclass()) {
         if (c == null)
            throw new ClassCastException(cls.getName() + "." + method + " does not return a relationship definition");
         if (c.getName().equals("com.dorvevik.db.app.Relationship"))
            return r;
      }
   }

   /** The definition of member of cls (its <member>_Relationship()), or null if it has none. */
   private static Object definition(Class cls, String member)
   {
      try {
         Method m = cls.getDeclaredMethod(member + "_Relationship", new Class[0]);
         m.setAccessible(true);
         return Modifier.isStatic(m.getModifiers()) ? m.invoke(null, new Object[0]) : null;
      } catch (Exception e) {
         return null;
      }
   }

   private static String property(Object def, String getter) throws Exception
   {
      return (String) def.getClass().getMethod(getter, new Class[0]).invoke(def, new Object[0]);
   }

   /** Called by Objects.jSchemaManager_createClassMap for each class map it makes. */
   static void classMap(int slot, long map, long shape, Class cls)
   {
      ClassMap c = new ClassMap();
      c.shape = shape;
      c.cls = cls;
      classMaps.put(Long.valueOf(map), c);
      if (Schema.isBuiltin(shape))
         return;
      Schema.Shape sh = ((Schema) Store.read("schema")).shape(shape);
      if (sh == null)
         return;
      c.name = sh.name;
      schemaNames.put(cls.getName(), sh.name);
      unresolved.add(c);
      for (Iterator i = unresolved.iterator(); i.hasNext(); )
         if (resolve(slot, (ClassMap) i.next()))
            i.remove();
   }

   /**
    * Completes the association members of c's shape and superclass shapes; true if none is left
    * (or c belongs to a federation that is no longer open).
    */
   private static boolean resolve(int slot, ClassMap c)
   {
      Schema s = (Schema) Store.read("schema");
      if (s.shape(c.shape) == null || !s.shape(c.shape).name.equals(c.name))
         return true;
      boolean done = true;
      Class cls = c.cls;
      for (Schema.Shape sh = s.shape(c.shape); sh != null && cls != null; sh = s.superOf(sh), cls = cls.getSuperclass()) {
         for (int i = 0; i < sh.members.size(); i++) {
            Schema.Member m = (Schema.Member) sh.members.get(i);
            Assoc a = m.assoc;
            if (a == null || a.otherClass != 0 && (m.type != BI || a.inverse != null))
               continue;
            Object def = definition(cls, m.name);
            try {
               String other = def == null ? null : property(def, "getOtherClass"), inverse = def == null ? null : property(def, "getOtherMember");
               String name = other == null ? null : (String) schemaNames.get(other);
               Schema.Shape o = other == null ? null : s.named(name != null ? name : other.replace('.', '_'));
               if (o == null) {
                  done = false;
                  continue;
               }
               Store.write("schema", slot);
               a.otherClass = o.classNumber;
               a.defined = true;
               if (m.type == BI && inverse != null) {
                  a.inverse = inverse;
                  Schema.Member im = member(s, o.number, inverse);
                  a.otherMember = im == null ? 0 : im.id;
               }
            } catch (Exception e) {
               done = false;                // e.g. another transaction is changing the schema
            }
         }
      }
      return done;
   }

   /** The member name of shape number or of a superclass, or null. */
   private static Schema.Member member(Schema s, long number, String name)
   {
      for (Schema.Shape sh = s.shape(number); sh != null; sh = s.superOf(sh)) {
         Schema.Member m = sh.member(name);
         if (m != null && !m.superClass)
            return m;
      }
      return null;
   }

   /** The association of member name in an object of shape typeN, or null. */
   private static Assoc assocOf(Schema s, long typeN, String name)
   {
      Schema.Member m = member(s, typeN, name);
      return m == null ? null : m.assoc;
   }

   private static ClassMap classMapOf(long map)
   {
      ClassMap c = (ClassMap) classMaps.get(Long.valueOf(map));
      if (c == null)
         throw new KernelError(9906, "no class map " + map);
      return c;
   }

   /** The relation maps of a class map: one per association member with a Java field. */
   private static long[] relMaps(long map)
   {
      ClassMap c = classMapOf(map);
      if (c.relMaps != null)
         return c.relMaps;
      Schema s = (Schema) Store.read("schema");
      ArrayList list = new ArrayList();
      Class cls = c.cls;
      for (Schema.Shape sh = Schema.isBuiltin(c.shape) ? null : s.shape(c.shape); sh != null && cls != null;
           sh = s.superOf(sh), cls = cls.getSuperclass()) {
         for (int i = 0; i < sh.members.size(); i++) {
            Schema.Member m = (Schema.Member) sh.members.get(i);
            if (m.assoc == null)
               continue;
            RelMap r = new RelMap();
            try {
               r.field = cls.getDeclaredField(m.name);
            } catch (NoSuchFieldException e) {
               continue;
            }
            r.field.setAccessible(true);
            r.shape = sh.number;
            r.member = m.name;
            r.bi = m.type == BI;
            r.inlineMode = m.assoc.inlineMode;
            relMaps.put(Long.valueOf(nextHandle), r);
            list.add(Long.valueOf(nextHandle++));
         }
      }
      c.relMaps = new long[list.size()];
      for (int i = 0; i < c.relMaps.length; i++)
         c.relMaps[i] = ((Long) list.get(i)).longValue();
      return c.relMaps;
   }

   private static RelMap relMap(long rm)
   {
      RelMap r = (RelMap) relMaps.get(Long.valueOf(rm));
      if (r == null)
         throw new KernelError(9909, "no relation map " + rm);
      return r;
   }

   /** The association of a relation map, as the schema has it now. */
   private static Assoc assoc(RelMap r)
   {
      Schema.Shape sh = ((Schema) Store.read("schema")).shape(r.shape);
      Schema.Member m = sh == null ? null : sh.member(r.member);
      if (m == null || m.assoc == null)
         throw new KernelError(9909, "no association " + r.member + " in shape " + r.shape);
      return m.assoc;
   }

   public static long[] jSchemaManager_getListOfRelMaps(int slot, Object em, long map) { return (long[]) relMaps(map).clone(); }

   /**
    * Sets each relationship field of obj to a new ToManyRelationship or ToOneRelationship made
    * with its private constructor (isBidirectional, inlineMode, relationMap, owner).
    */
   public static void jooObj_populateRelationship(int slot, Object em, Object obj, long map, Class toMany, Class toOne)
      throws Throwable
   {
      long[] rms = relMaps(map);
      for (int i = 0; i < rms.length; i++) {
         RelMap r = relMap(rms[i]);
         Constructor c = constructor(r.field.getType() == toMany ? toMany : toOne);
         try {
            r.field.set(obj, c.newInstance(new Object[] { Boolean.valueOf(r.bi), Byte.valueOf(r.inlineMode),
                                                          Long.valueOf(rms[i]), obj }));
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }
      }
   }

   private static Constructor constructor(Class cls) throws NoSuchMethodException
   {
      Constructor[] cs = cls.getDeclaredConstructors();
      for (int i = 0; i < cs.length; i++) {
         Class[] p = cs[i].getParameterTypes();
         if (p.length == 4 && p[0] == boolean.class && p[1] == byte.class && p[2] == long.class) {
            cs[i].setAccessible(true);
            return cs[i];
         }
      }
      throw new NoSuchMethodException(cls.getName() + "(boolean, byte, long, Persistent)");
   }

   /** A deleted object keeps no relationships. */
   public static void jooObj_nullRelationships(int slot, Object em, long map, Object target) throws Exception
   {
      long[] rms = relMaps(map);
      for (int i = 0; i < rms.length; i++)
         relMap(rms[i]).field.set(target, null);
   }

   // ---------------------------------------------------------------- links

   private static Fed.Obj obj(Fed f, long h)
   {
      Fed.Obj o = f.obj(h);
      if (o == null || h == 0)
         throw new KernelError(2126, "no object with handle " + h);
      return o;
   }

   /** The handles x is related to under member m (made if make), or null. */
   private static ArrayList links(Fed.Obj x, String m, boolean make)
   {
      if (x.links == null && make)
         x.links = new TreeMap();
      ArrayList l = x.links == null ? null : (ArrayList) x.links.get(m);
      if (l == null && make)
         x.links.put(m, l = new ArrayList());
      return l;
   }

   private static void put(Fed f, long x, String m, long y)
   {
      ArrayList l = links(obj(f, x), m, true);
      if (!l.contains(Long.valueOf(y)))
         l.add(Long.valueOf(y));
   }

   /** Takes y out of x's links under m (if x is still there). */
   private static void take(Fed f, long x, String m, long y)
   {
      Fed.Obj o = f.obj(x);
      ArrayList l = o == null ? null : links(o, m, false);
      if (l != null && l.remove(Long.valueOf(y)) && l.isEmpty())
         o.links.remove(m);
      if (o != null && o.links != null && o.links.isEmpty())
         o.links = null;
   }

   /** Takes all of x's links under m away, and with inverse the links back from the related objects. */
   private static void drop(Fed f, long x, String m, String inverse)
   {
      Fed.Obj o = obj(f, x);
      ArrayList l = links(o, m, false);
      if (l == null)
         return;
      o.links.remove(m);
      if (o.links.isEmpty())
         o.links = null;
      for (int i = 0; inverse != null && i < l.size(); i++)
         take(f, ((Long) l.get(i)).longValue(), inverse, x);
   }

   /** The related objects of from under m that still exist. */
   private static long[] live(Fed f, long from, String m)
   {
      ArrayList l = links(obj(f, from), m, false);
      ArrayList live = new ArrayList();
      for (int i = 0; l != null && i < l.size(); i++)
         if (f.obj(((Long) l.get(i)).longValue()) != null)
            live.add(l.get(i));
      long[] ids = new long[live.size()];
      for (int i = 0; i < ids.length; i++)
         ids[i] = ((Long) live.get(i)).longValue();
      return ids;
   }

   /** Relates from to to; a to-one end loses what it had. With keepInverse, the inverse end too. */
   private static void form(int slot, long from, long to, long rm, boolean keepInverse)
   {
      Fed f = Kernel.write(slot);
      RelMap r = relMap(rm);
      Assoc a = assoc(r);
      String inverse = keepInverse ? a.inverse : null;
      obj(f, from);
      obj(f, to);
      if (!a.toMany)
         drop(f, from, r.member, inverse);
      if (inverse != null && !a.otherToMany)
         drop(f, to, inverse, r.member);
      put(f, from, r.member, to);
      if (inverse != null)
         put(f, to, inverse, from);
   }

   private static void clear(int slot, long from, long rm, boolean keepInverse)
   {
      Fed f = Kernel.write(slot);
      RelMap r = relMap(rm);
      drop(f, from, r.member, keepInverse ? assoc(r).inverse : null);
   }

   private static void sub(int slot, long from, long to, long rm, boolean keepInverse)
   {
      Fed f = Kernel.write(slot);
      RelMap r = relMap(rm);
      String inverse = keepInverse ? assoc(r).inverse : null;
      obj(f, from);
      take(f, from, r.member, to);
      if (inverse != null)
         take(f, to, inverse, from);
   }

   /** The related object, or -1 if there is none. */
   private static long get(int slot, long from, long rm)
   {
      long[] l = live(Kernel.fed(slot), from, relMap(rm).member);
      return l.length == 0 ? -1 : l[0];
   }

   /** True if from is related to to, or (to 0) to anything. */
   private static boolean exists(int slot, long from, long to, long rm)
   {
      long[] l = live(Kernel.fed(slot), from, relMap(rm).member);
      for (int i = 0; i < l.length; i++)
         if (to == 0 || l[i] == to)
            return true;
      return false;
   }

   public static void jToOneRelationshipManager_setAssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, true); }
   public static void jToOneRelationshipManager_setUssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, false); }
   public static void jToOneRelationshipManager_delAssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, true); }
   public static void jToOneRelationshipManager_delUssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, false); }
   public static long jToOneRelationshipManager_getAssoc(int slot, Object em, long from, long rm) { return get(slot, from, rm); }

   public static void jToOneRelationshipInlineManager_setAssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, true); }
   public static void jToOneRelationshipInlineManager_setUssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, false); }
   public static void jToOneRelationshipInlineManager_delAssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, true); }
   public static void jToOneRelationshipInlineManager_delUssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, false); }
   public static long jToOneRelationshipInlineManager_getAssoc(int slot, Object em, long from, long rm) { return get(slot, from, rm); }
   public static boolean jToOneRelationshipInlineManager_existAssoc(int slot, Object em, long from, long to, long rm) { return exists(slot, from, to, rm); }

   public static void jToManyRelationshipManager_addAssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, true); }
   public static void jToManyRelationshipManager_addUssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, false); }
   public static void jToManyRelationshipManager_delAssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, true); }
   public static void jToManyRelationshipManager_delUssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, false); }
   public static void jToManyRelationshipManager_subAssoc(int slot, Object em, long from, long to, long rm) { sub(slot, from, to, rm, true); }
   public static void jToManyRelationshipManager_subUssoc(int slot, Object em, long from, long to, long rm) { sub(slot, from, to, rm, false); }

   public static void jToManyRelationshipInlineManager_addAssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, true); }
   public static void jToManyRelationshipInlineManager_addUssoc(int slot, Object em, long from, long to, long rm) { form(slot, from, to, rm, false); }
   public static void jToManyRelationshipInlineManager_delAssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, true); }
   public static void jToManyRelationshipInlineManager_delUssoc(int slot, Object em, long from, long rm) { clear(slot, from, rm, false); }
   public static void jToManyRelationshipInlineManager_subAssoc(int slot, Object em, long from, long to, long rm) { sub(slot, from, to, rm, true); }
   public static void jToManyRelationshipInlineManager_subUssoc(int slot, Object em, long from, long to, long rm) { sub(slot, from, to, rm, false); }
   public static boolean jToManyRelationshipInlineManager_existAssoc(int slot, Object em, long from, long to, long rm) { return exists(slot, from, to, rm); }

   public static boolean jRelationshipManager_existAssoc(int slot, Object em, long from, long to, long rm) { return exists(slot, from, to, rm); }

   // ---------------------------------------------------------------- to-many scans

   /**
    * An iterator over the related objects (those matching pred, if given: the basic and string
    * members of the other class, as in Scans; error 9910 otherwise).
    */
   private static long scan(int slot, long from, long rm, String pred)
   {
      Fed f = Kernel.fed(slot);
      RelMap r = relMap(rm);
      long[] l = live(f, from, r.member);
      if (pred == null)
         return Kernel.itr(slot, l);
      Predicate p = Scans.predicate((Schema) Store.read("schema"), assoc(r).otherClass, pred);
      ArrayList ids = new ArrayList();
      for (int i = 0; i < l.length; i++)
         if (Scans.matches(p, f.obj(l[i])))
            ids.add(Long.valueOf(l[i]));
      long[] m = new long[ids.size()];
      for (int i = 0; i < m.length; i++)
         m[i] = ((Long) ids.get(i)).longValue();
      return Kernel.itr(slot, m);
   }

   public static long jooRelationshipItr(int slot, Object em, long from, long rm) { return scan(slot, from, rm, null); }
   public static long jooRelationshipInlineItr(int slot, Object em, long from, long rm) { return scan(slot, from, rm, null); }
   public static long jooRelationshipPredItr(int slot, Object em, long from, long rm, int access, String pred) { return scan(slot, from, rm, pred); }
   public static long jooRelationshipInlinePredItr(int slot, Object em, long from, long rm, int access, String pred) { return scan(slot, from, rm, pred); }

   // ---------------------------------------------------------------- delete, move, copy (from Objects)

   /**
    * Before object h is deleted: drops its links and the inverse links of the objects it was
    * related to; the objects its delete-propagating associations led to.
    */
   static long[] unlink(Fed f, long h)
   {
      Fed.Obj o = f.obj(h);
      if (o == null || o.links == null)
         return new long[0];
      Schema s = (Schema) Store.read("schema");
      ArrayList next = new ArrayList();
      for (Iterator i = o.links.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         Assoc a = assocOf(s, o.typeN, (String) e.getKey());
         ArrayList l = (ArrayList) e.getValue();
         for (int j = 0; j < l.size(); j++) {
            long t = ((Long) l.get(j)).longValue();
            if (a != null && a.inverse != null)
               take(f, t, a.inverse, h);
            if (a != null && (a.propagation & DELETE) != 0 && t != h && Fed.objOf(t) != 0)
               next.add(Long.valueOf(t));
         }
      }
      o.links = null;
      long[] ids = new long[next.size()];
      for (int i = 0; i < ids.length; i++)
         ids[i] = ((Long) next.get(i)).longValue();
      return ids;
   }

   /** After object was moved to is: the links to it follow (its own went with it). */
   static void moved(Fed f, long was, long is)
   {
      Long w = Long.valueOf(was), n = Long.valueOf(is);
      for (Iterator i = f.objects(Fed.FD).values().iterator(); i.hasNext(); ) {
         Fed.Obj x = (Fed.Obj) i.next();
         for (Iterator j = x.links == null ? null : x.links.values().iterator(); j != null && j.hasNext(); ) {
            ArrayList l = (ArrayList) j.next();
            int k = l.indexOf(w);
            if (k >= 0)
               l.set(k, n);
         }
      }
   }

   /** After object was was copied to copy (links and all): each association as its copy mode says. */
   static void copied(Fed f, long was, long copy)
   {
      Fed.Obj c = f.obj(copy);
      if (c == null || c.links == null)
         return;
      Schema s = (Schema) Store.read("schema");
      for (Iterator i = new ArrayList(c.links.keySet()).iterator(); i.hasNext(); ) {
         String m = (String) i.next();
         Assoc a = assocOf(s, c.typeN, m);
         ArrayList l = (ArrayList) c.links.get(m);
         if (a != null && a.copyMode == COPY && (a.inverse == null || a.otherToMany)) {
            for (int j = 0; a.inverse != null && j < l.size(); j++)
               if (f.obj(((Long) l.get(j)).longValue()) != null)
                  put(f, ((Long) l.get(j)).longValue(), a.inverse, copy);
         } else if (a != null && a.copyMode == MOVE) {
            drop(f, was, m, null);
            for (int j = 0; a.inverse != null && j < l.size(); j++) {
               take(f, ((Long) l.get(j)).longValue(), a.inverse, was);
               if (f.obj(((Long) l.get(j)).longValue()) != null)
                  put(f, ((Long) l.get(j)).longValue(), a.inverse, copy);
            }
         } else {
            c.links.remove(m);
         }
      }
      if (c.links.isEmpty())
         c.links = null;
   }
}
