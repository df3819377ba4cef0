/*
 * Loading the class runs a static block that loads the native glue library, picking the Windows or
 * Unix name from the os.name property. It exits the JVM if loading fails or if the library's
 * interface version differs from Configuration.INTERFACE_VERSION. It also registers one shutdown
 * hook and fills a static class list. init then runs the native thread setup before the native
 * binding setup, each guarded by a flag so that a repeat call after success does nothing. The
 * shutdown hook and isObjyShutdownDone read the shared static flags under the global_sync lock.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.ToManyRelationship;
import com.dorvevik.db.app.ToOneRelationship;
import com.dorvevik.db.app.TransactionInfo;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMemberDesc;
import com.dorvevik.pm.tmi.OtiMethodDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Set;
import java.util.Vector;

/**
 * Loads the native library, initializes the native binding and
 * preloads the classes it depends on.
 */
class Binding {

    /**
     * Set only after the native thread setup returns 1; together with initBindingDone it gates
     * objyShutdown.
     */
    private static boolean initThreadsDone = false;
    private static boolean initBindingDone = false;
    /**
     * Set by objyShutdown after its cleanup calls, so a later call skips the cleanup.
     */
    private static boolean objyShutdownDone = false;

    // Guards the shutdown state and the shutdown hook.
    private final static Object global_sync = new Object();

    /**
     * Keeps a reference to each preloaded class; the static block adds exactly 28 (4 app, 6
     * persistor, 10 tmi, 8 value types), matching the initial capacity.
     */
    static Vector <Class> classes = new Vector<Class> (28);

    private static native int getInterfaceVersion();
    private static native int getBuildVersion();

    /**
     * Initializes the native runtime for all threads; returns 1 on success.
     */
    private static native int jooInitAllThreads(int nFiles, int initBufferPages, int maxBufferPages,
            boolean installSignalHandler, byte[] signals);


    /**
     * Initializes the native binding; returns 1 on success.
     */
    private static native int jInitBinding(boolean isInternal);


    /**
     * If the thread setup throws, the binding setup is never attempted.
     */
    static void init(int _nFiles, int _initBufferPages, int _maxBufferPages, boolean isInternal) {
        initAllThreads(_nFiles, _initBufferPages, _maxBufferPages);
        initBinding(isInternal);
    }

    static boolean isObjyShutdownDone() {
        synchronized (globalSync()) {
            return objyShutdownDone;
        }
    }

    /**
     * Does nothing before both init steps have succeeded or after a completed shutdown; the
     * connection cleanup runs before the flag is set.
     */
    static void objyShutdown() {
        if (initThreadsDone && initBindingDone && !objyShutdownDone) {
            ConnectionPersistor.close_if_open();
            NonSessionConnection.ooExitCleanup();
            objyShutdownDone = true;
        }
    }

    public static final String PLATFORM =
        System.getProperty ("os.name");

    private static final String glue = "oojava111";
    private static final String glueForUnix = "oojava.11.1";
    static {
        String glueToLoad = glue;
        // Any os.name not starting with "Win" selects the Unix name, e.g. "Linux" loads
        // oojava.11.1.
        if (!PLATFORM.startsWith("Win"))
        {
            glueToLoad = glueForUnix;
        }
        try {
            System.loadLibrary(glueToLoad);
        } catch (UnsatisfiedLinkError e1) {
            ConnectionPersistor.initError().println("Load of library: " + System.mapLibraryName(glueToLoad) + " failed");
            e1.printStackTrace(ConnectionPersistor.initError());
            System.exit(-1);
        }
        catch (SecurityException e2) {
            ConnectionPersistor.initError().println("Security exception loading library: " + System.mapLibraryName(glueToLoad));
            System.exit(-1);
        }

        try {
            // A mismatch with the compiled-in interface version (111) also exits; the catch
            // handles exceptions thrown while querying the library.
            if (Configuration.INTERFACE_VERSION != getInterfaceVersion()) {
                ConnectionPersistor.initError().println("Installation or configuration problem");
                ConnectionPersistor.initError().println("Expected library with interface version: " +
                        Configuration.INTERFACE_VERSION + " found version: " + getInterfaceVersion());
                System.exit(-1);
            }
        } catch(Exception e){
            ConnectionPersistor.initError().println("Installation or configuration problem");
            ConnectionPersistor.initError().println("Incorrect version of library: " + System.mapLibraryName(glue));
            System.exit(-1);
        }

        // we need one shutdown hook for all
        Runtime.getRuntime().addShutdownHook((new Thread() {
            // Listeners run before and after the native shutdown inside the global lock, so
            // callers of isObjyShutdownDone block until the hook finishes.
            public void run() {
                String OSName = System.getProperty ("os.name");
                synchronized (globalSync()) {

                    ConnectionPersistor.preProcessShutdownListeners();

                    // Shut down the native side on Windows only
                    if (OSName.startsWith("Windows")) {
                        objyShutdown();
                    }
                    ConnectionPersistor.postProcessShutdownListeners();
                }
            }
        }));

        /* preload */
        classes.addElement(ooObj.class);
        // Each class literal makes its class loaded during this static block, and the static
        // Vector holds a reference to it.
        classes.addElement(ToOneRelationship.class);
        classes.addElement(ToManyRelationship.class);
        classes.addElement(TransactionInfo.class);

        classes.addElement(ooObjPersistor.class);

        classes.addElement(SessionPersistor.class);
        classes.addElement(ooFDObjPersistor.class);
        classes.addElement(TransactionPersistor.class);
        classes.addElement(ooId.class);
        classes.addElement(ErrorManager.class);


        /* tmi */
        classes.addElement(OtiBasicDesc.class);
        classes.addElement(OtiBiAssocDesc.class);
        classes.addElement(OtiEmbeddedDesc.class);
        classes.addElement(OtiMemberDesc.class);
        classes.addElement(OtiMethodDesc.class);
        classes.addElement(OtiOidDesc.class);
        classes.addElement(OtiUniAssocDesc.class);
        classes.addElement(OtiVArrayBasicDesc.class);
        classes.addElement(OtiVArrayOidDesc.class);
        classes.addElement(OtiVArrayStructDesc.class);

        // types
        classes.addElement(Date.class);
        classes.addElement(Time.class);
        classes.addElement(Timestamp.class);
        classes.addElement(java.util.Date.class);
        classes.addElement(String.class);
        classes.addElement(StringBuffer.class);
        classes.addElement(BigInteger.class);
        classes.addElement(BigDecimal.class);
    }

    /**
     * Reports versions without exiting: a failed load is folded into the returned text, e.g. "Java
     * build: 11, interface: 111, Load of library: ... failed"; on success the library's own build
     * and interface versions are appended.
     */
    static String getConfiguration() {
        String answer = "Java build: " + Configuration.RELEASE_MAJOR +
            ", interface: " + Configuration.INTERFACE_VERSION;
        String glueToLoad = glue;
        if (!PLATFORM.startsWith("Win"))
        {
            glueToLoad = glueForUnix;
        }
        try {
            System.loadLibrary(glueToLoad);
        } catch (UnsatisfiedLinkError e1) {
            e1.printStackTrace(ConnectionPersistor.currentPersistor().getErrStream());
            return answer + ", Load of library: " + System.mapLibraryName(glueToLoad) + " failed";
        }
        catch (SecurityException e2) {
            return answer + ", Security exception loading library: " + System.mapLibraryName(glueToLoad);
        }

        return answer + ", Library build: " + getBuildVersion() + ", interface: " + getInterfaceVersion();
    }

    private static boolean getInstallSignalHandler() {
        return ConnectionPersistor.getInstallSignalHandler();
    }

    private static byte[] getSignalsToHandle() {
        Set sigSet = ConnectionPersistor.getSignalsToHandle();
        // Unboxes the configured signal set into a primitive array for the native call; an empty
        // set gives an empty array, and the order follows the set's iteration order.
        Byte[] signals = (Byte[]) sigSet.toArray(new Byte[0]);
        byte[] sigs = new byte[signals.length];
        for (int i=0; i<signals.length; i++) {
            sigs[i] = signals[i].byteValue();
        }
        return sigs;
    }

    /**
     * Init.ing all threads
     */
    private static void initAllThreads(int _nFiles, int _initBufferPages, int _maxBufferPages) {
        // Returns early only after a prior success; a failed attempt throws and leaves the flag
        // false, so a later call retries the native setup.
        if (initThreadsDone) return;
        if (jooInitAllThreads(_nFiles,
                              _initBufferPages,
                              _maxBufferPages,
                              getInstallSignalHandler(),
                              getSignalsToHandle()    ) != 1) {
            throw new ObjyRuntimeException("Could not initialize Objectivity/DB with initAllThreads()");
        }
        initThreadsDone = true;
    }

    private static void initBinding(boolean isInternal) {
        // Uses the same guard as the thread setup: only a native result of 1 marks the binding as
        // initialized.
        if (initBindingDone) return;
        if (jInitBinding(isInternal) != 1)
            throw new ObjyRuntimeException("Could not initialize " +
                "Objectivity for Java binding");

        initBindingDone = true;
    }


    /**
     * The single monitor for shutdown state, shared by the shutdown hook and isObjyShutdownDone.
     */
    static Object globalSync() {
        return global_sync;
    }
}
