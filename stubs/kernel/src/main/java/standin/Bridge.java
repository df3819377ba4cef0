package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Stands in for the entry points of the native libraries oojava (the database kernel) and G3
 * (the detector geometry reader). bridge.c, built once per library, asks natives(lib) for the
 * native methods of the product classes that load the library and registers each of them; a
 * call then comes to call(index, args), which invokes the public static method of the same name
 * and parameter types of one of the library's stand-in classes. A parameter whose type is a
 * product class is declared Object there (the stand-in does not see the product at compile time).
 * Primitives cross the C side as Long holding their raw bits.
 *
 * A stand-in method reports a kernel error by throwing KernelError; a native the stand-in lacks
 * is one too. Both reach the caller through the ErrorManager argument of the native
 * (ErrorManager.cpp_registerKernelError), as the kernel does, and the native returns zero.
 */
public final class Bridge
{
   private static final String ERROR_MANAGER = "com.dorvevik.pm.ErrorManager";

   /** Index -> the native method, and the stand-in method answering it (null if none). */
   private static final Vector natives = new Vector();
   private static final Vector targets = new Vector();
   private static Method registerKernelError;

   private Bridge() {}

   /** The product classes that load lib, then the stand-in classes that answer their natives. */
   private static String[][] classes(String lib)
   {
      if (lib.equals("G3"))
         return new String[][] { { "G3" }, { "standin.G3Natives" } };
      return new String[][] {
         { "com.dorvevik.pm.Binding", "com.dorvevik.pm.ExternalInterface", "com.dorvevik.pm.NonSessionConnection" },
         { "standin.Kernel", "standin.Tmi", "standin.Objects", "standin.Scans", "standin.Collections",
           "standin.Relationships", "standin.Partitions", "standin.XA" } };
   }

   /**
    * Called from JNI_OnLoad: {Long base, then per native: Class, name, JNI descriptor}; the
    * native i of the list is call index base + i. The product classes are looked up without
    * initializing them: the one that loads the library is still in its static initializer.
    */
   public static synchronized Object[] natives(String lib) throws ClassNotFoundException
   {
      ClassLoader loader = Bridge.class.getClassLoader();
      String[][] names = classes(lib);
      Vector standins = new Vector();
      for (int i = 0; i < names[1].length; i++) {
         try {
            standins.addElement(Class.forName(names[1][i], false, loader));
         } catch (ClassNotFoundException e) {
            // not written yet: its natives report themselves missing when called
         }
      }
      Vector list = new Vector();
      list.addElement(Long.valueOf(natives.size()));
      for (int i = 0; i < names[0].length; i++) {
         Method[] ms = Class.forName(names[0][i], false, loader).getDeclaredMethods();
         for (int j = 0; j < ms.length; j++) {
            if (!Modifier.isNative(ms[j].getModifiers()))
               continue;
            natives.addElement(ms[j]);
            targets.addElement(target(ms[j], standins));
            list.addElement(ms[j].getDeclaringClass());
            list.addElement(ms[j].getName());
            list.addElement(descriptor(ms[j]));
         }
      }
      return list.toArray();
   }

   private static Method target(Method nat, Vector standins)
   {
      Class[] p = nat.getParameterTypes();
      for (int i = 0; i < standins.size(); i++) {
         Method[] ms = ((Class) standins.elementAt(i)).getMethods();
         next:
         for (int j = 0; j < ms.length; j++) {
            Class[] q = ms[j].getParameterTypes();
            if (!ms[j].getName().equals(nat.getName()) || q.length != p.length
                || !Modifier.isStatic(ms[j].getModifiers()))
               continue;
            for (int k = 0; k < p.length; k++)
               if (!q[k].isAssignableFrom(p[k]))
                  continue next;
            return ms[j];
         }
      }
      return null;
   }

   private static String descriptor(Method m)
   {
      StringBuffer s = new StringBuffer("(");
      Class[] p = m.getParameterTypes();
      for (int i = 0; i < p.length; i++)
         s.append(descriptor(p[i]));
      return s.append(')').append(descriptor(m.getReturnType())).toString();
   }

   private static String descriptor(Class c)
   {
      if (c.isArray())
         return c.getName().replace('.', '/');
      if (!c.isPrimitive())
         return "L" + c.getName().replace('.', '/') + ";";
      Class[] prims = { boolean.class, byte.class, char.class, short.class, int.class, long.class,
                        float.class, double.class, void.class };
      int i = 0;
      while (prims[i] != c)
         i++;
      return "ZBCSIJFDV".substring(i, i + 1);
   }

   /** Every native call lands here (from bridge.c's handler). */
   public static Object call(int index, Object[] args) throws Throwable
   {
      Method nat = (Method) natives.elementAt(index);
      Method target = (Method) targets.elementAt(index);
      Class[] p = nat.getParameterTypes();
      for (int i = 0; i < p.length; i++)
         if (p[i].isPrimitive())
            args[i] = fromBits(p[i], ((Long) args[i]).longValue());
      Object result;
      try {
         if (target == null)
            throw new KernelError(3, 9900, "kernel stand-in lacks " + nat.getName());
         try {
            synchronized (Bridge.class) {      // the stand-ins keep process-wide state
               result = target.invoke(null, args);
            }
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }
      } catch (KernelError e) {
         Object errMgr = errorManager(p, args);
         if (errMgr == null)
            throw e;
         report(errMgr, e);
         result = null;
      }
      Class r = nat.getReturnType();
      return r.isPrimitive() && r != void.class ? bits(result) : result;
   }

   private static Object errorManager(Class[] p, Object[] args)
   {
      for (int i = 0; i < p.length; i++)
         if (p[i].getName().equals(ERROR_MANAGER))
            return args[i];
      return null;
   }

   /** As the kernel does: ErrorManager.cpp_registerKernelError(level, id, message). */
   static void report(Object errMgr, KernelError e) throws Exception
   {
      if (registerKernelError == null) {
         Method m = errMgr.getClass().getDeclaredMethod("cpp_registerKernelError",
                                                       new Class[] { int.class, long.class, String.class });
         m.setAccessible(true);
         registerKernelError = m;
      }
      registerKernelError.invoke(errMgr, new Object[] { Integer.valueOf(e.level), Long.valueOf(e.id), e.getMessage() });
   }

   private static Object fromBits(Class t, long v)
   {
      if (t == int.class) return Integer.valueOf((int) v);
      if (t == long.class) return Long.valueOf(v);
      if (t == boolean.class) return Boolean.valueOf(v != 0);
      if (t == byte.class) return Byte.valueOf((byte) v);
      if (t == short.class) return Short.valueOf((short) v);
      if (t == char.class) return Character.valueOf((char) v);
      if (t == float.class) return Float.valueOf(Float.intBitsToFloat((int) v));
      return Double.valueOf(Double.longBitsToDouble(v));
   }

   private static Long bits(Object r)
   {
      if (r == null) return Long.valueOf(0);
      if (r instanceof Boolean) return Long.valueOf(((Boolean) r).booleanValue() ? 1 : 0);
      if (r instanceof Character) return Long.valueOf(((Character) r).charValue());
      if (r instanceof Float) return Long.valueOf(Float.floatToRawIntBits(((Float) r).floatValue()));
      if (r instanceof Double) return Long.valueOf(Double.doubleToRawLongBits(((Double) r).doubleValue()));
      return Long.valueOf(((Number) r).longValue());
   }
}
