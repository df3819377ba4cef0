/*
 * Loads the native library oojava when the class is first used and checks that its interface
 * version matches Configuration.INTERFACE_VERSION. If loading fails, a security exception is
 * thrown or the versions differ, it prints a message and exits the process with status -1. A
 * second static block resolves a fixed list of persistence, metadata, date and string conversion,
 * and big-number classes into static Class fields, and appends each one to the shared classes
 * vector. init sets up the native kernel threads and then the binding, and each step runs at most
 * once after it succeeds. finalize closes any open connection and then runs the native exit
 * cleanup.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

import java.util.Vector;

class Binding
{

   /**
    * Set only after jooInitAllThreads returns 1, so a failed attempt leaves it false and the next
    * init call tries again.
    */
   private static boolean initThreadsDone = false;
   /**
    * Set only after jInitBinding returns 1; until then every init call retries the binding step.
    */
   private static boolean initBindingDone = false;
   /**
    * Gets 27 entries from the second static block, in the order they are added: ooObj is at index
    * 0, ErrorManager at 8, OtiBasicDesc at 9 and BigDecimal at 26. That is more than the initial
    * capacity of 20, so the Vector grows once while it is filled.
    */
   static Vector classes = new Vector(20);
   /**
    * The same name is passed to loadLibrary here and in getConfiguration.
    */
   private static final String glue = "oojava";
   private static Binding processFinalizer;
   static {
      try {
         java.lang.System.loadLibrary(glue);
      } catch (java.lang.UnsatisfiedLinkError e1) {
         System.err.println("Load of library: " + glue + " failed");
         // Only the link-error path prints a stack trace; the security path prints the library
         // name alone.
         e1.printStackTrace();
         System.exit(-1);
      } catch (java.lang.SecurityException e) {
         System.err.println("Security exception loading library: "
                            + glue);
         System.exit(-1);
      }
      try {
         // getInterfaceVersion is native, so it can run only after the loadLibrary call above
         // succeeds; the message calls it a second time to show the value found.
         if (getInterfaceVersion() != Configuration.INTERFACE_VERSION) {
            System.err.println("Installation or configuration problem");
            System.err.println("Expected library with interface version: "
                               + Configuration.INTERFACE_VERSION + " found version: "
                               + getInterfaceVersion());
            System.exit(-1);
         }
      } catch (Exception e) {
         System.err.println("Installation or configuration problem");
         System.err.println("Incorrect version of library: " + glue);
         System.exit(-1);
      }
      String OSName = System.getProperty("os.name");
      if (OSName.equalsIgnoreCase("Windows NT")) {
         // Only on Windows NT does this ask the JVM to run finalizers at exit, which lets
         // Binding.finalize run its cleanup there.
         System.runFinalizersOnExit(true);
      }
   }
   static Class ooObjClass;
   static Class toOneRelationshipClass;
   static Class toManyRelationshipClass;
   static Class ooObjPersistorClass;
   static Class sessionPersistorClass;
   static Class ooFDObjPersistorClass;
   static Class transactionPersistorClass;
   static Class ooIdClass;
   static Class errorManagerClass;

   //META
   static Class otiBasicDescClass;
   static Class otiBiAssocDescClass;
   static Class otiEmbeddedDescClass;
   static Class otiMemberDescClass;
   static Class otiMethodDescClass;
   static Class otiOidDescClass;
   static Class otiUniAssocDescClass;
   static Class otiVArrayBasicDescClass;
   static Class otiVArrayOidDescClass;
   static Class otiVArrayStructDescClass;

   //Conversion
   static Class sqlDateClass;
   static Class sqlTimeClass;
   static Class sqlTimestampClass;
   static Class utilDateClass;
   static Class stringClass;
   static Class stringBufferClass;

   // Special
   static Class bigIntegerClass;
   static Class bigDecimalClass;
   static {
      // None of these fields is set before this block, so each conditional finds null and calls
      // classForName, storing the Class in its field and in the vector. A missing class raises
      // NoClassDefFoundError, which stops the initialization of Binding.
      classes.addElement(
                         (ooObjClass != null)? ooObjClass :
                            (ooObjClass = classForName("com.dorvevik.db.app.ooObj"))
                         );

      classes.addElement(
                         (toOneRelationshipClass != null)? toOneRelationshipClass :
                            (toOneRelationshipClass = classForName("com.dorvevik.db.app.ToOneRelationship"))
                         );
      classes.addElement(
                         (toManyRelationshipClass != null)? toManyRelationshipClass :
                            (toManyRelationshipClass = classForName("com.dorvevik.db.app.ToManyRelationship"))
                         );

      classes.addElement(
                         (ooObjPersistorClass != null)? ooObjPersistorClass :
                            (ooObjPersistorClass = classForName("com.dorvevik.pm.ooObjPersistor"))
                         );
      classes.addElement(
                         (sessionPersistorClass != null)? sessionPersistorClass :
                            (sessionPersistorClass = classForName("com.dorvevik.pm.SessionPersistor"))
                         );

      classes.addElement(
                         (ooFDObjPersistorClass != null)? ooFDObjPersistorClass :
                            (ooFDObjPersistorClass = classForName("com.dorvevik.pm.ooFDObjPersistor"))
                         );

      classes.addElement(
                         (transactionPersistorClass != null)? transactionPersistorClass :
                            (transactionPersistorClass = classForName("com.dorvevik.pm.TransactionPersistor"))
                         );
      classes.addElement(
                         (ooIdClass != null)? ooIdClass :
                            (ooIdClass = classForName("com.dorvevik.pm.ooId"))
                         );
      classes.addElement(
                         (errorManagerClass != null)? errorManagerClass :
                            (errorManagerClass = classForName("com.dorvevik.pm.ErrorManager"))
                         );


      //META
      classes.addElement(
                         (otiBasicDescClass != null)? otiBasicDescClass :
                            (otiBasicDescClass = classForName("com.dorvevik.pm.tmi.OtiBasicDesc"))
                         );
      // The metadata descriptor classes take indices 9 to 18 in the vector.
      classes.addElement(
                         (otiBiAssocDescClass != null)? otiBiAssocDescClass :
                            (otiBiAssocDescClass = classForName("com.dorvevik.pm.tmi.OtiBiAssocDesc"))
                         );
      classes.addElement(
                         (otiEmbeddedDescClass != null)? otiEmbeddedDescClass :
                            (otiEmbeddedDescClass = classForName("com.dorvevik.pm.tmi.OtiEmbeddedDesc"))
                         );
      classes.addElement(
                         (otiMemberDescClass != null)? otiMemberDescClass :
                            (otiMemberDescClass = classForName("com.dorvevik.pm.tmi.OtiMemberDesc"))
                         );
      classes.addElement(
                         (otiMethodDescClass != null)? otiMethodDescClass :
                            (otiMethodDescClass = classForName("com.dorvevik.pm.tmi.OtiMethodDesc"))
                         );
      classes.addElement(
                         (otiOidDescClass != null)? otiOidDescClass :
                            (otiOidDescClass = classForName("com.dorvevik.pm.tmi.OtiOidDesc"))
                         );
      classes.addElement(
                         (otiUniAssocDescClass != null)? otiUniAssocDescClass :
                            (otiUniAssocDescClass = classForName("com.dorvevik.pm.tmi.OtiUniAssocDesc"))
                         );
      classes.addElement(
                         (otiVArrayBasicDescClass != null)? otiVArrayBasicDescClass :
                            (otiVArrayBasicDescClass = classForName("com.dorvevik.pm.tmi.OtiVArrayBasicDesc"))
                         );
      classes.addElement(
                         (otiVArrayOidDescClass != null)? otiVArrayOidDescClass :
                            (otiVArrayOidDescClass = classForName("com.dorvevik.pm.tmi.OtiVArrayOidDesc"))
                         );
      classes.addElement(
                         (otiVArrayStructDescClass != null)? otiVArrayStructDescClass :
                            (otiVArrayStructDescClass = classForName("com.dorvevik.pm.tmi.OtiVArrayStructDesc"))
                         );

      //Conversion
      classes.addElement(
                         (sqlDateClass != null)? sqlDateClass :
                            (sqlDateClass = classForName("java.sql.Date"))
                         );
      // java.sql.Date is at index 19, Time at 20, Timestamp at 21, java.util.Date at 22, String at
      // 23 and StringBuffer at 24.
      classes.addElement(
                         (sqlTimeClass != null)? sqlTimeClass :
                            (sqlTimeClass = classForName("java.sql.Time"))
                         );
      classes.addElement(
                         (sqlTimestampClass != null)? sqlTimestampClass :
                            (sqlTimestampClass = classForName("java.sql.Timestamp"))
                         );
      classes.addElement(
                         (utilDateClass != null)? utilDateClass :
                            (utilDateClass = classForName("java.util.Date"))
                         );

      classes.addElement(
                         (stringClass != null)? stringClass :
                            (stringClass = classForName("java.lang.String"))
                         );
      classes.addElement(
                         (stringBufferClass != null)? stringBufferClass :
                            (stringBufferClass = classForName("java.lang.StringBuffer"))
                         );

      //Special
      classes.addElement(
                         (bigIntegerClass != null)? bigIntegerClass :
                            (bigIntegerClass = classForName("java.math.BigInteger"))
                         );
      // BigInteger at index 25 and BigDecimal at 26 end the list.
      classes.addElement(
                         (bigDecimalClass != null)? bigDecimalClass :
                            (bigDecimalClass = classForName("java.math.BigDecimal"))
                         );
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
    * message. This lets it be called inside the static block's expressions, which cannot throw
    * checked exceptions.
    */
   static Class classForName(String className)
   {
      try {
         return Class.forName(className);
      } catch (java.lang.ClassNotFoundException e) {
         throw new java.lang.NoClassDefFoundError(e.getMessage()); }
   }

   /**
    * The order matters: close_if_open first aborts all transactions and closes the schema manager
    * of the current connection, then ooExitCleanup runs the process-wide native cleanup.
    */
   protected void finalize() {
      ConnectionPersistor.close_if_open();
      NonSessionConnection.ooExitCleanup();
   }

   /**
    * Used only in getConfiguration to report the build of the loaded library.
    */
   private native static int getBuildVersion();



   /**
    * Reports versions without throwing: the Java part comes from Configuration, for example "Java
    * build: 6, interface: 6". The library part is appended only if loading succeeds; otherwise the
    * failure text is appended instead. Calling loadLibrary again for a library that is already
    * loaded has no further effect.
    */
   static String getConfiguration()
   {
      String answer = "Java build: " + Configuration.BUILD_VERSION +
         ", interface: " + Configuration.INTERFACE_VERSION;

      try {
         java.lang.System.loadLibrary(glue);
      } catch (java.lang.UnsatisfiedLinkError e) {
         e.printStackTrace();
         return answer +
            ", Load of library: " + glue + " failed";
      } catch (java.lang.SecurityException e) {
         return answer +
            ", Security exception loading library: "
            + glue;
      }
      answer += ", Libary build: " + getBuildVersion() +
         ", interface: " + getInterfaceVersion();
      return answer;
   }

   /**
    * Reads the flag from ConnectionPersistor, which defaults to true. The flag is consulted only
    * when the kernel threads are set up, so a change made after a successful init has no effect.
    */
   private static boolean getInstallSignalHandler()
   {
      return ConnectionPersistor.getInstallSignalHandler();
   }

   /**
    * Compared with Configuration.INTERFACE_VERSION (6) when the class is initialized.
    */
   private native static int getInterfaceVersion();

   /**
    * Thread setup must succeed before the binding setup starts; if it throws, initBinding is never
    * reached. ConnectionPersistor calls this with 30 initial and 30 maximum buffer pages.
    */
   static void init(int _nFiles, int _initBufferPages, int _maxBufferPages)
   {
      initAllThreads(_nFiles, _initBufferPages, _maxBufferPages);
      initBinding();
   }

   private static void initAllThreads(int _nFiles, int _initBufferPages, int _maxBufferPages)
   {
      // Once setup has succeeded, later calls return here and their arguments are ignored; a
      // second init with a different _nFiles changes nothing.
      if (initThreadsDone) return;
      // The native call returns 1 on success; any other value throws ObjyRuntimeException and
      // leaves the flag false.
      if (1 != jooInitAllThreads(_nFiles, _initBufferPages, _maxBufferPages, getInstallSignalHandler()))
         throw new ObjyRuntimeException(
                                        "Could not initialize Objectivity/DB with initAllThreads()"
                                        );
      // Kept reachable so its finalizer runs the cleanup at shutdown.
      processFinalizer = new Binding();
      // Set last, so the flag is true only after the native call and the finalizer object are both
      // in place.
      initThreadsDone = true;
   }

   private static void initBinding()
   {
      if (initBindingDone) return;

      // As with thread setup, only a return of 1 counts as success.
      if (1 != jInitBinding())
         throw new ObjyRuntimeException(
                                        "Could not initialize Objectivity for Java binding"
                                        );
      initBindingDone = true;
   }

   private static native int jInitBinding();

   /**
    * Takes the file count, the buffer page sizes and the signal-handler flag, and returns 1 on
    * success as checked by initAllThreads.
    */
   private static native int jooInitAllThreads(
                                               int nFiles,
                                               int initBufferPages,
                                               int maxBufferPages,
                                               boolean installSignalHandler
                                               );

}
