package standin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Stands in for the kernel's stored schema: the classes the schema manager defines through the
 * TMI natives (Tmi), each with one or more shapes (numbered versions of its member list). Store
 * keeps it as the unit "schema", so it is saved with the federation and read back at open.
 *
 * User classes get class and shape numbers from 1000001 up; a class's first shape has its class
 * number, a changed class (OtiClassRef_change) a new shape. The built-in classes have fixed
 * numbers (shape = class number), a superclass and no members.
 */
final class Schema implements Serializable
{
   /** Member types, as the schema manager numbers them; METHOD is the stand-in's own. */
   static final int BASIC = 1, EMBEDDED = 2, VARRAY_BASIC = 3, VARRAY_STRUCT = 4, VARRAY_OID = 5, OID = 8, METHOD = 9;

   /** Classes of the values the kernel keeps as objects of their own: dates and arrays. */
   static boolean isValueClass(long classNumber)
   {
      return classNumber >= 9108 && classNumber <= 9121;
   }

   static final class Member implements Serializable
   {
      String name, annotation;
      int type, visibility, baseType;   // baseType: basic members, a basic varray's elements; a method's type
      long id, arraySize;               // arraySize: a varray's element array size
      long refClass;                    // embedded: class of the value; oid, oid varray: class referred to; struct varray: element class
      long refShape;                    // embedded superclass: its shape when added
      long varraySize;                  // varrays
      boolean superClass, internal, shortOid, lvArray;
      Relationships.Assoc assoc;        // associations (types 6, 7): see Relationships
   }

   static final class Shape implements Serializable
   {
      String name;
      long classNumber, number;
      long superClass;                  // built-ins; a user class has its superclass as member 0
      long highestId;
      boolean persistent = true, undefined, mustBePersistent;
      final ArrayList members = new ArrayList();     // Member, in order

      Member member(String n)
      {
         for (int i = 0; i < members.size(); i++)
            if (((Member) members.get(i)).name.equals(n))
               return (Member) members.get(i);
         return null;
      }

      Member memberWithId(long id)
      {
         for (int i = 0; i < members.size(); i++)
            if (((Member) members.get(i)).id == id)
               return (Member) members.get(i);
         return null;
      }
   }

   private static final Object[][] BUILTINS = {
      { "ooObj", 1001L, 0L }, { "ooContObj", 1002L, 1001L }, { "ooFDObj", 1003L, 0L },
      { "ooDBObj", 1004L, 0L }, { "ooDefaultContObj", 1005L, 1002L }, { "ooAPObj", 1009L, 0L },
      { "ooMap", 4001L, 1001L }, { "ooCompare", 4013L, 1001L }, { "ooBTree", 4015L, 4023L },
      { "ooTreeSet", 4017L, 4015L }, { "ooTreeMap", 4018L, 4015L }, { "ooTreeList", 4020L, 4015L },
      { "ooCollection", 4023L, 1001L }, { "ooHashSet", 4025L, 4023L }, { "ooHashMap", 4028L, 4023L },
      { "ooKeyField", 4100L, 1001L }, { "ooKeyDesc", 4102L, 1001L }, { "ooGCContObj", 8500L, 1002L },
      { "ooGCRootsCont", 8501L, 8500L } };

   long next = 1000001;
   final TreeMap shapes = new TreeMap();      // Long shape number -> Shape
   final HashMap current = new HashMap();     // Long class number -> Long its latest shape
   final HashMap names = new HashMap();       // String class name -> Long class number

   Schema()
   {
      for (int i = 0; i < BUILTINS.length; i++) {
         Shape s = add((String) BUILTINS[i][0], ((Long) BUILTINS[i][1]).longValue(), ((Long) BUILTINS[i][1]).longValue());
         s.superClass = ((Long) BUILTINS[i][2]).longValue();
      }
   }

   static boolean isBuiltin(long number)
   {
      return number < 1000000;
   }

   /** A new shape of class classNumber (a new class if it has none), now its latest one. */
   Shape add(String name, long classNumber, long number)
   {
      Shape s = new Shape();
      s.name = name;
      s.classNumber = classNumber;
      s.number = number;
      shapes.put(Long.valueOf(number), s);
      current.put(Long.valueOf(classNumber), Long.valueOf(number));
      names.put(name, Long.valueOf(classNumber));
      return s;
   }

   Shape shape(long number)
   {
      return (Shape) shapes.get(Long.valueOf(number));
   }

   /** The latest shape of a class, or null. */
   Shape ofClass(long classNumber)
   {
      Long n = (Long) current.get(Long.valueOf(classNumber));
      return n == null ? null : shape(n.longValue());
   }

   Shape named(String name)
   {
      Long n = (Long) names.get(name);
      return n == null ? null : ofClass(n.longValue());
   }

   Shape superOf(Shape s)
   {
      if (s.superClass != 0)
         return ofClass(s.superClass);
      Member m = s.members.isEmpty() ? null : (Member) s.members.get(0);
      return m != null && m.superClass ? ofClass(m.refClass) : null;
   }

   /** The members of shape sh that hold values, those of the user superclasses it embeds too: name -> Member. */
   void members(Shape sh, TreeMap into)
   {
      for (int i = 0; sh != null && i < sh.members.size(); i++) {
         Member m = (Member) sh.members.get(i);
         if (m.superClass && !isBuiltin(m.refClass))
            members(shape(m.refShape) != null ? shape(m.refShape) : ofClass(m.refClass), into);
         else if (!m.superClass && m.assoc == null)
            into.put(m.name, m);
      }
   }

   /** True if shape typeN is shape or class kind or one derived from it. */
   boolean isKindOf(long typeN, long kind)
   {
      for (Shape s = shape(typeN); s != null; s = superOf(s))
         if (s.number == kind || s.classNumber == kind)
            return true;
      return typeN == kind;
   }
}
