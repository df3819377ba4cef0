package standin;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stands in for the kernel's type manager interface (TMI): the natives behind
 * com.dorvevik.pm.tmi (OtiSchemaRef_*, OtiClassRef_*, OtiClass_*, Oti*Desc_*, OtiExtension_*)
 * with which the schema manager reads and defines classes in the stored Schema. A schema ref,
 * class ref or member descriptor is a handle into a table here; a class ref names a shape.
 *
 * Members are kept with what their create call gives (basic, embedded, oid, the three varrays,
 * methods; associations are made and read in Relationships); a lookup by position, name or id
 * that finds no member gives an invalid descriptor (-1). The runtime schema and its update lists
 * need nothing (class maps read the stored schema), so those calls just succeed. There is one
 * schema, the federation's, with its name and number. The stand-in lays out no objects: a class's
 * size counts its members (basic values by their type, 8 bytes a reference, varray or method, 4 a
 * short one, embedded classes by their size), alignment is 8, class type 0 for a built-in class
 * and 1 for a user class, and a shape's version number counts the shapes of its class up to it.
 */
public final class Tmi
{
   /** A member descriptor: made by a create call, then added to a class; or one found in a class. */
   static final class Desc
   {
      Schema.Member m;
      long owner = -1;        // shape it belongs to
      long cref;              // class ref it was found through, 0 if made by a create call
   }

   private static final HashMap schemaRefs = new HashMap();   // Long handle -> Boolean
   private static final HashMap classRefs = new HashMap();    // Long handle -> Long shape (-1: unbound)
   private static final HashMap descs = new HashMap();        // Long handle -> Desc
   private static long nextHandle = 1;

   private Tmi() {}

   private static Schema schema(int slot)
   {
      Kernel.tx(slot);
      return (Schema) Store.read("schema");
   }

   /** The schema, to be changed by the transaction of slot. */
   private static Schema write(int slot)
   {
      Kernel.tx(slot);
      return (Schema) Store.write("schema", slot);
   }

   private static long handle(HashMap table, Object value)
   {
      table.put(Long.valueOf(nextHandle), value);
      return nextHandle++;
   }

   // ---------------------------------------------------------------- schema refs

   public static long jOtiSchemaRef_new(int slot, Object em) { return handle(schemaRefs, Boolean.TRUE); }
   /** There is one schema, so any name or number opens it. */
   public static int jOtiSchemaRef_findName(int slot, Object em, long ref, String name, int mode) { schema(slot); return 1; }
   public static int jOtiSchemaRef_findNumber(int slot, Object em, long ref, long number, int mode) { schema(slot); return 1; }
   public static void jOtiSchemaRef_close(int slot, Object em, long ref) { schemaRefs.remove(Long.valueOf(ref)); }
   public static void jOtiSchemaRef_ooUpdate(int slot, Object em, long ref) { write(slot); }
   public static String jOtiSchemaRef_schemaName(int slot, Object em, long ref) { return Kernel.fed(slot).name; }
   public static long jOtiSchemaRef_schemaNumber(int slot, Object em, long ref) { return Kernel.fed(slot).number; }

   /** The highest class number in use. */
   public static long jOtiSchemaRef_currentClassNumber(int slot, Object em, long ref)
   {
      return ((Long) java.util.Collections.max(schema(slot).current.keySet())).longValue();
   }

   /** The lowest class number in use above number, or 0 if there is none. */
   public static long jOtiSchemaRef_nextClassNumber(int slot, Object em, long ref, long number)
   {
      long next = 0;
      for (Iterator i = schema(slot).current.keySet().iterator(); i.hasNext(); ) {
         long n = ((Long) i.next()).longValue();
         if (n > number && (next == 0 || n < next))
            next = n;
      }
      return next;
   }

   // ---------------------------------------------------------------- class refs

   public static long jOtiClassRef_new(int slot, Object em) { return handle(classRefs, Long.valueOf(-1)); }

   private static int bind(long cref, Schema.Shape s)
   {
      if (s == null)
         return 0;
      classRefs.put(Long.valueOf(cref), Long.valueOf(s.number));
      return 1;
   }

   public static int jOtiClassRef_findName(int slot, Object em, long cref, long schema, String name, int number, int mode)
   {
      return bind(cref, schema(slot).named(name));
   }

   public static int jOtiClassRef_findNumber(int slot, Object em, long cref, long schema, long number, int mode)
   {
      return bind(cref, schema(slot).ofClass(number));
   }

   public static int jOtiClassRef_findShape(int slot, Object em, long cref, long shape)
   {
      return bind(cref, schema(slot).shape(shape));
   }

   /** A new class of that name, under the class number given, else the next (0 if the name is taken). */
   public static int jOtiClassRef_create(int slot, Object em, long cref, long schema, String name, long builtin, boolean versionOk)
   {
      Schema s = write(slot);
      if (s.named(name) != null)
         return 0;
      long n = builtin != 0 ? builtin : s.next++;
      return bind(cref, s.add(name, n, n));
   }

   /** A new, empty shape of the class, which the schema manager then fills; member ids go on. */
   public static int jOtiClassRef_change(int slot, Object em, long cref, long classNumber, long schema)
   {
      Schema s = write(slot);
      Schema.Shape old = s.ofClass(classNumber);
      if (old == null)
         return 0;
      Schema.Shape n = s.add(old.name, classNumber, s.next++);
      n.highestId = old.highestId;
      return bind(cref, n);
   }

   public static int jOtiClassRef_access(int slot, Object em, long cref, int mode) { shape(slot, cref); return 1; }
   /** Changes are kept as they are made; the transaction's commit saves them. */
   public static int jOtiClassRef_save(int slot, Object em, long cref) { shape(slot, cref); return 1; }

   /**
    * The changed class's new superclass member (id newId, as the one caller passes it) replaces
    * the old one. Member values are kept by name (Objects), so objects of the old shape read as
    * before and there is nothing to map: 1 if the new shape has that member.
    */
   public static int jOtiClassRef_setChangeBase(int slot, Object em, long cref, long newId, long oldId, boolean toDerived)
   {
      return changed(slot, cref).memberWithId(newId) != null ? 1 : 0;
   }

   public static void jOtiClassRef_close(int slot, Object em, long cref)
   {
      classRefs.remove(Long.valueOf(cref));
      for (Iterator i = descs.values().iterator(); i.hasNext(); )
         if (((Desc) i.next()).cref == cref)
            i.remove();
   }

   private static Schema.Shape shape(int slot, long cref)
   {
      Long n = (Long) classRefs.get(Long.valueOf(cref));
      Schema.Shape s = n == null ? null : schema(slot).shape(n.longValue());
      if (s == null)
         throw new KernelError(9909, "class ref " + cref + " names no class");
      return s;
   }

   public static String jOtiClass_className(int slot, Object em, long cref) { return shape(slot, cref).name; }
   public static String jOtiClass_fullName(int slot, Object em, long cref) { return shape(slot, cref).name; }
   public static long jOtiClass_classNumber(int slot, Object em, long cref) { return shape(slot, cref).classNumber; }
   public static long jOtiClass_shapeNumber(int slot, Object em, long cref) { return shape(slot, cref).number; }
   public static long jOtiClass_memberCount(int slot, Object em, long cref) { return shape(slot, cref).members.size(); }
   public static long jOtiClass_highestID(int slot, Object em, long cref) { return shape(slot, cref).highestId; }
   public static boolean jOtiClass_isPersistent(int slot, Object em, long cref) { return shape(slot, cref).persistent; }
   public static void jOtiClass_setNonPersistent(int slot, Object em, long cref) { changed(slot, cref).persistent = false; }
   public static boolean jOtiClass_isUndefined(int slot, Object em, long cref) { return shape(slot, cref).undefined; }
   public static void jOtiClass_setUndefined(int slot, Object em, long cref, boolean undefined) { changed(slot, cref).undefined = undefined; }
   public static boolean jOtiClass_mustBePersistent(int slot, Object em, long cref) { return shape(slot, cref).mustBePersistent; }
   public static void jOtiClass_markMustBePersistent(int slot, Object em, long cref, boolean must) { changed(slot, cref).mustBePersistent = must; }
   public static long jOtiClass_alignment(int slot, Object em, long cref) { shape(slot, cref); return 8; }
   public static int jOtiClass_classType(int slot, Object em, long cref) { return Schema.isBuiltin(shape(slot, cref).classNumber) ? 0 : 1; }
   public static long jOtiClass_size(int slot, Object em, long cref) { return size(schema(slot), shape(slot, cref)); }

   private static long size(Schema s, Schema.Shape sh)
   {
      long n = 0;
      for (int i = 0; sh != null && i < sh.members.size(); i++) {
         Schema.Member m = (Schema.Member) sh.members.get(i);
         if (m.type == Schema.BASIC || m.type == Schema.EMBEDDED || m.type == Schema.OID)
            n += Math.max(1, m.arraySize) * (m.type == Schema.BASIC ? "01122444880000088".charAt(Math.min(m.baseType, 16)) - '0'
               : m.type == Schema.EMBEDDED ? size(s, s.shape(m.refShape) != null ? s.shape(m.refShape) : s.ofClass(m.refClass))
               : m.shortOid ? 4 : 8);
         else
            n += 8;
      }
      return n;
   }

   public static long jOtiClass_versionNumber(int slot, Object em, long cref)
   {
      Schema.Shape sh = shape(slot, cref);
      long n = 0;
      for (Iterator i = schema(slot).shapes.headMap(Long.valueOf(sh.number), true).values().iterator(); i.hasNext(); )
         if (((Schema.Shape) i.next()).classNumber == sh.classNumber)
            n++;
      return n;
   }

   /** The shape of a class ref, to be changed by the transaction of slot. */
   private static Schema.Shape changed(int slot, long cref)
   {
      write(slot);
      return shape(slot, cref);
   }

   // ---------------------------------------------------------------- members of a class

   private static Schema.Member at(int slot, long cref, int pos)
   {
      Schema.Shape s = shape(slot, cref);
      if (pos == 0 && s.members.isEmpty() && s.superClass != 0) {    // a built-in's superclass (ooCompare's ooObj)
         Schema.Member m = new Schema.Member();
         m.name = schema(slot).ofClass(s.superClass).name;
         m.type = Schema.EMBEDDED;
         m.refClass = m.refShape = s.superClass;
         m.superClass = true;
         return m;
      }
      return pos >= 0 && pos < s.members.size() ? (Schema.Member) s.members.get(pos) : null;
   }

   /** A descriptor of member m of the class, or -1 (an invalid descriptor) if there is none. */
   private static long desc(int slot, long cref, Schema.Member m)
   {
      if (m == null)
         return -1;
      Desc d = new Desc();
      d.m = m;
      d.owner = shape(slot, cref).number;
      d.cref = cref;
      return handle(descs, d);
   }

   public static int jOtiClass_memberTypePos(int slot, Object em, long cref, int pos)
   {
      Schema.Member m = at(slot, cref, pos);
      return m == null ? 0 : m.type;
   }

   public static int jOtiClass_memberTypeID(int slot, Object em, long cref, long id)
   {
      Schema.Member m = shape(slot, cref).memberWithId(id);
      return m == null ? 0 : m.type;
   }

   public static int jOtiClass_memberTypeName(int slot, Object em, long cref, String name)
   {
      Schema.Member m = shape(slot, cref).member(name);
      return m == null ? 0 : m.type;
   }

   public static long jOtiClass_memberPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_member(int slot, Object em, long cref, String name) { return desc(slot, cref, shape(slot, cref).member(name)); }
   public static long jOtiClass_basicDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_embeddedDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_oidDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_basicDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_embeddedDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_oidDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_basicDescID(int slot, Object em, long cref, long id) { return desc(slot, cref, shape(slot, cref).memberWithId(id)); }
   public static long jOtiClass_embeddedDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_oidDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_varrayBasicDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_varrayOidDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_varrayStructDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_methodDescPos(int slot, Object em, long cref, int pos) { return desc(slot, cref, at(slot, cref, pos)); }
   public static long jOtiClass_varrayBasicDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_varrayOidDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_varrayStructDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_methodDescName(int slot, Object em, long cref, String name) { return jOtiClass_member(slot, em, cref, name); }
   public static long jOtiClass_varrayBasicDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_varrayOidDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_varrayStructDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }
   public static long jOtiClass_methodDescID(int slot, Object em, long cref, long id) { return jOtiClass_basicDescID(slot, em, cref, id); }

   /**
    * Adds a created member before or after the member with id existing; existing 0 means at the
    * front (before) or the end (after). A member made with id 0 gets the class's next id.
    */
   private static int addMember(int slot, long cref, long member, long existing, String existingName, boolean after)
   {
      Schema.Shape s = changed(slot, cref);
      Desc d = desc(member);
      if (d.owner != -1)
         return 0;
      int pos = after ? s.members.size() : 0;
      if (existingName != null || existing != 0) {
         Schema.Member e = existingName != null ? s.member(existingName) : s.memberWithId(existing);
         if (e == null)
            return 0;
         pos = s.members.indexOf(e) + (after ? 1 : 0);
      }
      if (d.m.id == 0)
         d.m.id = ++s.highestId;
      s.highestId = Math.max(s.highestId, d.m.id);
      s.members.add(pos, d.m);
      d.owner = s.number;
      return 1;
   }

   public static int jOtiClass_addMemberAfterID(int slot, Object em, long cref, long member, long existing) { return addMember(slot, cref, member, existing, null, true); }
   public static int jOtiClass_addMemberBeforeID(int slot, Object em, long cref, long member, long existing) { return addMember(slot, cref, member, existing, null, false); }
   public static int jOtiClass_addMemberAfterName(int slot, Object em, long cref, long member, String existing) { return addMember(slot, cref, member, 0, existing, true); }
   public static int jOtiClass_addMemberBeforeName(int slot, Object em, long cref, long member, String existing) { return addMember(slot, cref, member, 0, existing, false); }

   private static int deleteMember(Schema.Shape s, Schema.Member m)
   {
      return m != null && s.members.remove(m) ? 1 : 0;
   }

   public static int jOtiClass_deleteMemberID(int slot, Object em, long cref, long id)
   {
      Schema.Shape s = changed(slot, cref);
      return deleteMember(s, s.memberWithId(id));
   }

   public static int jOtiClass_deleteMemberName(int slot, Object em, long cref, String name)
   {
      Schema.Shape s = changed(slot, cref);
      return deleteMember(s, s.member(name));
   }

   public static void jOtiClass_updateMemberVisibility(int slot, Object em, long cref, long id, int visibility)
   {
      Schema.Member m = changed(slot, cref).memberWithId(id);
      if (m == null)
         throw new KernelError(9909, "no member with id " + id);
      m.visibility = visibility;
   }

   // ---------------------------------------------------------------- member descriptors

   static Desc desc(long handle)
   {
      Desc d = (Desc) descs.get(Long.valueOf(handle));
      if (d == null)
         throw new KernelError(9909, "no member descriptor " + handle);
      return d;
   }

   static long create(String name, int type, long id, int visibility, long arraySize, boolean internal)
   {
      Desc d = new Desc();
      d.m = new Schema.Member();
      d.m.name = name;
      d.m.type = type;
      d.m.id = id;
      d.m.visibility = visibility;
      d.m.arraySize = arraySize;
      d.m.internal = internal;
      return handle(descs, d);
   }

   public static long jOtiBasicDesc_create(int slot, Object em, Object desc, String name, int baseType, long arraySize,
                                           int visibility, long id, boolean internal)
   {
      long h = create(name, Schema.BASIC, id, visibility, arraySize, internal);
      desc(h).m.baseType = baseType;
      return h;
   }

   public static long jOtiEmbeddedDesc_create(int slot, Object em, Object desc, String name, long classNumber, boolean superClass,
                                              long arraySize, int visibility, long id, boolean internal)
   {
      long h = create(name, Schema.EMBEDDED, id, visibility, arraySize, internal);
      Schema.Member m = desc(h).m;
      m.refClass = classNumber;
      m.superClass = superClass;
      Schema.Shape s = schema(slot).ofClass(classNumber);
      m.refShape = s == null ? classNumber : s.number;
      return h;
   }

   public static long jOtiOidDesc_create(int slot, Object em, Object desc, String name, long referencedClass, boolean shortOid,
                                         long arraySize, int visibility, long id, boolean internal)
   {
      long h = create(name, Schema.OID, id, visibility, arraySize, internal);
      desc(h).m.refClass = referencedClass;
      desc(h).m.shortOid = shortOid;
      return h;
   }

   /** A varray member: its element array size, whether it is a long varray, its varray array size. */
   private static long varray(String name, int type, long elementArraySize, boolean lv, long varraySize, int visibility, long id, boolean internal)
   {
      long h = create(name, type, id, visibility, elementArraySize, internal);
      desc(h).m.lvArray = lv;
      desc(h).m.varraySize = varraySize;
      return h;
   }

   public static long jOtiVArrayBasicDesc_create(int slot, Object em, Object desc, String name, int elementType, long elementArraySize,
                                                 boolean lv, long varraySize, int visibility, long id, boolean internal)
   {
      long h = varray(name, Schema.VARRAY_BASIC, elementArraySize, lv, varraySize, visibility, id, internal);
      desc(h).m.baseType = elementType;
      return h;
   }

   public static long jOtiVArrayOidDesc_create(int slot, Object em, Object desc, String name, long referencedClass, boolean shortOid,
                                               long elementArraySize, boolean lv, long varraySize, int visibility, long id, boolean internal)
   {
      long h = varray(name, Schema.VARRAY_OID, elementArraySize, lv, varraySize, visibility, id, internal);
      desc(h).m.refClass = referencedClass;
      desc(h).m.shortOid = shortOid;
      return h;
   }

   public static long jOtiVArrayStructDesc_create(int slot, Object em, Object desc, String name, long elementClass, long elementArraySize,
                                                  boolean lv, long varraySize, int visibility, long id, boolean internal)
   {
      long h = varray(name, Schema.VARRAY_STRUCT, elementArraySize, lv, varraySize, visibility, id, internal);
      desc(h).m.refClass = elementClass;
      return h;
   }

   /** A method member; its method type is kept as the member's baseType. */
   public static long jOtiMethodDesc_create(int slot, Object em, Object desc, String name, int methodType, int visibility, long id, boolean internal)
   {
      long h = create(name, Schema.METHOD, id, visibility, 0, internal);
      desc(h).m.baseType = methodType;
      return h;
   }

   public static void jOtiBasicDesc_close(int slot, Object em, long d, String name, long ptr) { descs.remove(Long.valueOf(d)); }
   public static void jOtiVArrayBasicDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }
   public static void jOtiVArrayOidDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }
   public static void jOtiVArrayStructDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }
   public static void jOtiMethodDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }
   public static void jOtiEmbeddedDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }
   public static void jOtiOidDesc_close(int slot, Object em, long d) { descs.remove(Long.valueOf(d)); }

   /** An invalid descriptor (a member that is not there) has member type 0. */
   public static int jOtiAbstractMember_memberType(int slot, Object em, long d)
   {
      Desc x = (Desc) descs.get(Long.valueOf(d));
      return x == null ? 0 : x.m.type;
   }

   public static long jOtiAbstractMember_memberID(int slot, Object em, long d) { return desc(d).m.id; }
   public static String jOtiAbstractMember_memberName(int slot, Object em, long d) { return desc(d).m.name; }
   public static int jOtiAbstractMember_visibility(int slot, Object em, long d) { return desc(d).m.visibility; }
   public static boolean jOtiAbstractMember_isInternal(int slot, Object em, long d) { return desc(d).m.internal; }
   /** Every member kind kept here takes space in the object. */
   public static boolean jOtiAbstractMember_isPhysical(int slot, Object em, long d) { desc(d); return true; }

   public static int jOtiAbstractMember_position(int slot, Object em, long d)
   {
      Desc x = desc(d);
      return x.owner == -1 ? -1 : schema(slot).shape(x.owner).members.indexOf(x.m);
   }

   public static int jOtiBasicDesc_baseType(int slot, Object em, long d) { return desc(d).m.baseType; }
   public static long jOtiBasicDesc_arraySize(int slot, Object em, long d) { return desc(d).m.arraySize; }
   public static long jOtiEmbeddedDesc_embeddedClass(int slot, Object em, long d) { return desc(d).m.refClass; }
   public static long jOtiEmbeddedDesc_embeddedShape(int slot, Object em, long d) { return desc(d).m.refShape; }
   public static long jOtiEmbeddedDesc_arraySize(int slot, Object em, long d) { return desc(d).m.arraySize; }
   public static boolean jOtiEmbeddedDesc_isSuperClass(int slot, Object em, long d) { return desc(d).m.superClass; }
   public static long jOtiOidDesc_referencedClass(int slot, Object em, long d) { return desc(d).m.refClass; }
   public static long jOtiOidDesc_arraySize(int slot, Object em, long d) { return desc(d).m.arraySize; }
   public static boolean jOtiOidDesc_isShortOid(int slot, Object em, long d) { return desc(d).m.shortOid; }
   public static int jOtiVArrayBasicDesc_elementType(int slot, Object em, long d) { return desc(d).m.baseType; }
   public static long jOtiVArrayDesc_elementArraySize(int slot, Object em, long d) { return desc(d).m.arraySize; }
   public static boolean jOtiVArrayDesc_isLVArray(int slot, Object em, long d) { return desc(d).m.lvArray; }
   public static long jOtiVArrayDesc_varrayArraySize(int slot, Object em, long d) { return desc(d).m.varraySize; }
   public static long jOtiVArrayOidDesc_referencedClass(int slot, Object em, long d) { return desc(d).m.refClass; }
   public static boolean jOtiVArrayOidDesc_isShortOid(int slot, Object em, long d) { return desc(d).m.shortOid; }
   public static long jOtiVArrayStructDesc_elementClass(int slot, Object em, long d) { return desc(d).m.refClass; }
   public static int jOtiMethodDesc_methodType(int slot, Object em, long d) { return desc(d).m.baseType; }

   public static String jOtiAbstractDesc_getAnnotation(int slot, Object em, long d, long owner) { return desc(d).m.annotation; }

   public static void jOtiAbstractDesc_setAnnotation(int slot, Object em, long d, long owner, String text)
   {
      write(slot);
      desc(d).m.annotation = text;
   }

   // ---------------------------------------------------------------- runtime schema

   /**
    * Class maps read the stored schema when they are made, so bringing the runtime schema up to
    * date needs nothing; an update list is only a handle.
    */
   public static long jSchemaManager_initSchemaUpdateList(int slot, Object em) { return nextHandle++; }
   public static void jSchemaManager_delete(int slot, Object em, long list) {}
   public static void jOtiExtension_clearUpdateList(int slot, Object em, long list) {}
   public static int jOtiExtension_updateRuntimeSchema(int slot, Object em, long classNumber, long list) { return schema(slot).ofClass(classNumber) != null ? 1 : 0; }
   public static int jOtiExtension_activateEvolvedSchema(int slot, Object em, long cref, long list) { shape(slot, cref); return 1; }
   /** Empties the member list of the class ref's shape (its member ids go on); 1. */
   public static int jOtiExtension_zeroMembersVArray(int slot, Object em, long cref)
   {
      changed(slot, cref).members.clear();
      return 1;
   }

   /** The aborted schema transaction has already taken the new classes away. */
   public static int jOtiExtension_removeFromRuntimeSchema(int slot, Object em, long list) { return 1; }
}
