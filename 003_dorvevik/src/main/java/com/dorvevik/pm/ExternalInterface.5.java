package com.dorvevik.pm;

/**
 * Java-side binding to a native layer. Every native method here takes an int and an ErrorManager
 * as its first two arguments, and the wrappers further down supply them from slot() and errMgr().
 * Each wrapper makes its native call and the follow-up error check inside one synchronized block
 * on sync(), so calls from different threads run one at a time.
 */
public final class ExternalInterface extends Binding {

    /**
     * This field is read directly by localErrorCheck, while the native calls receive their
     * ErrorManager from errMgr(). Keep the two pointing at the same manager, or errors registered
     * by a native call will be checked on a different object.
     */
    private ErrorManager errorManager;
    /**
     * Final, so the identity of this lock object cannot change while threads hold or wait on it.
     */
    private final Object sync = new Object();
    /**
     * Starts at -1. Native calls get their first argument from slot(), not from this field.
     */
    private int slot = -1;

    /**
     * Most natives below take a long handle as their third argument. That handle names the native
     * object being acted on, such as a connection, iterator, transaction or collection.
     */
    private native String jooFDObj_lockServerName(int p0, ErrorManager p1, long p2);

    private native long jooFDObj_lookupObj(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native String jooFDObj_name(int p0, ErrorManager p1, long p2);

    private native long jooFDObj_number(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_open(int p0, ErrorManager p1, long p2, String p3, int p4, boolean p5);

    private native int jooFDObj_openMode(int p0, ErrorManager p1, long p2);

    private native long jooFDObj_pageSize(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_update(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_upgradeObjects(int p0, ErrorManager p1, long p2);

    /**
     * This method and the other WithCompare and goTo natives take an
     * ooScalableCollectionsPersistor and a plain Object alongside the handles. Callers must pass
     * both through unchanged.
     */
    private native boolean jooHashIterator_goTo(int p0, ErrorManager p1, long p2, int p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native long jooHashMap_cont(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashMap_containsKey(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooHashMap_containsValue(int p0, ErrorManager p1, long p2, long p3);

    private native long jooHashMap_get(int p0, ErrorManager p1, long p2, long p3);

    private native long jooHashMap_getWithCompare(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4, int p5);

    private native long jooHashMap_keyIterator(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_keySet(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_obj(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native void jooHashMap_put(int p0, ErrorManager p1, long p2, long p3, long p4);

    private native void jooHashMap_putWithCompare(int p0, ErrorManager p1, long p2, long p3, long p4,
            ooScalableCollectionsPersistor p5, Object p6);

    private native long jooHashMap_valueIterator(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_values(int p0, ErrorManager p1, long p2);

    private native boolean jooHashSet_addWithCompare(int p0, ErrorManager p1, long p2, long p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native long jooHashSet_cont(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashSet_containsWithCompare(int p0, ErrorManager p1, long p2, int p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native void jooHashSet_maxBucketsPerContainer(int p0, ErrorManager p1, long p2, int p3);

    private native long jooHashSet_obj(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashSet_removeWithCompare(int p0, ErrorManager p1, long p2,
            ooScalableCollectionsPersistor p3, Object p4);

    private native long jooKeyDescCont(int p0, ErrorManager p1, long p2, long p3, boolean p4);

    private native long jooKeyDescDB(int p0, ErrorManager p1, long p2, long p3, boolean p4);

    private native int jooKeyDesc_addField(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexCont(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexDB(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexFD(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexCont(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexDB(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexFD(int p0, ErrorManager p1, long p2, long p3);

    private native long jooKeyDesc_getTypeN(int p0, ErrorManager p1, long p2);

    private native String jooKeyDesc_getTypeName(int p0, ErrorManager p1, long p2);

    private native int jooKeyDesc_isConsistent(int p0, ErrorManager p1, long p2);

    private native boolean jooKeyDesc_isUnique(int p0, ErrorManager p1, long p2);

    private native long jooKeyDesc_nField(int p0, ErrorManager p1, long p2);

    private native int jooKeyDesc_removeIndexes(int p0, ErrorManager p1, long p2);

    private native long jooKeyField(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native String jooKeyField_getName(int p0, ErrorManager p1, long p2);

    private native long jooKeyField_getTypeN(int p0, ErrorManager p1, long p2);

    private native int jooKeyField_isConsistent(int p0, ErrorManager p1, long p2);

    private native int jooKeyField_isNamed(int p0, ErrorManager p1, long p2, String p3);

    private native int jooMap_add(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native int jooMap_clearParam(int p0, ErrorManager p1, long p2);

    private native long jooMap_cont(int p0, ErrorManager p1, long p2, long p3, long p4, long p5);

    private native int jooMap_forceAdd(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native boolean jooMap_getRefEnable(int p0, ErrorManager p1, long p2);

    private native boolean jooMap_isMember(int p0, ErrorManager p1, long p2, String p3);

    private native long jooMap_itr(int p0, ErrorManager p1, long p2);

    private native int jooMap_itrClose(int p0, ErrorManager p1, long p2);

    private native String jooMap_itrName(int p0, ErrorManager p1, long p2);

    private native int jooMap_itrNext(int p0, ErrorManager p1, long p2);

    private native long jooMap_itrOid(int p0, ErrorManager p1, long p2);

    private native long jooMap_lookup(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native long jooMap_maxAverageDensity(int p0, ErrorManager p1, long p2);

    private native long jooMap_nBin(int p0, ErrorManager p1, long p2);

    private native long jooMap_nElement(int p0, ErrorManager p1, long p2);

    private native long jooMap_obj(int p0, ErrorManager p1, long p2, long p3, long p4, long p5);

    private native long jooMap_percentGrow(int p0, ErrorManager p1, long p2);

    private native void jooMap_printStat(int p0, ErrorManager p1, long p2);

    private native int jooMap_rehash(int p0, ErrorManager p1, long p2, long p3);

    private native int jooMap_remove(int p0, ErrorManager p1, long p2, String p3);

    private native int jooMap_replace(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native int jooMap_setRefEnable(int p0, ErrorManager p1, long p2, boolean p3);

    private native boolean jooObj_compareConnectionIdsDB(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooObj_compareConnectionIdsDBOC(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_containedIn(int p0, ErrorManager p1, long p2);

    private native long jooObj_copyNearCont(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_copyNearDB(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_copyNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_createNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_delete(int p0, ErrorManager p1, long p2);

    private native void jooObj_deleteNoProp(int p0, ErrorManager p1, long p2);

    /**
     * Unlike its neighbours, this takes an ooId object as the third argument, not a long handle.
     */
    private native long jooObj_getConnIdFor(int p0, ErrorManager p1, ooId p2);

    private native String jooObj_getObjNameInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoContObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooObj_isContainerType(int p0, ErrorManager p1, long p2);

    private native boolean jooObj_isValid(int p0, ErrorManager p1, long p2);

    private native void jooObj_lock(int p0, ErrorManager p1, long p2, int p3);

    private native void jooObj_lockNoProp(int p0, ErrorManager p1, long p2, int p3);

    private native long jooObj_lookupObj(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native long jooObj_moveNearCont(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_moveNearDB(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_moveNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_nameObjInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoContObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nullRelationships(int p0, ErrorManager p1, long p2, Object p3);

    private native void jooObj_oidFor(int p0, ErrorManager p1, long p2, ooId p3);

    private native int jooObj_ooUpdateIndexes(int p0, ErrorManager p1, long p2);

    /**
     * Takes a Java Object as the third argument and the handle fourth, plus two Class arguments.
     * This order differs from the other jooObj natives.
     */
    private native void jooObj_populateRelationship(int p0, ErrorManager p1, Object p2, long p3, Class p4, Class p5);

    /**
     * jooObj_readBuffer and jooObj_writeBuffer share one signature: two handles, the Java Object,
     * then the ooObjPersistor.
     */
    private native void jooObj_readBuffer(int p0, ErrorManager p1, long p2, long p3, Object p4, ooObjPersistor p5);

    private native long jooObj_typeN(int p0, ErrorManager p1, long p2);

    private native void jooObj_unnameObjInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoContObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_update(int p0, ErrorManager p1, long p2);

    private native void jooObj_writeBuffer(int p0, ErrorManager p1, long p2, long p3, Object p4, ooObjPersistor p5);

    private native long jooRelationshipInlineItr(int p0, ErrorManager p1, long p2, long p3);

    private native long jooRelationshipInlinePredItr(int p0, ErrorManager p1, long p2, long p3, int p4, String p5);

    private native long jooRelationshipItr(int p0, ErrorManager p1, long p2, long p3);

    private native long jooRelationshipPredItr(int p0, ErrorManager p1, long p2, long p3, int p4, String p5);

    private native long jooSet_cont(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native long jooSet_obj(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    /**
     * The only native here that takes no handle. It needs just the slot and the ErrorManager.
     */
    private native long jooTrans(int p0, ErrorManager p1);

    private native void jooTrans_abort(int p0, ErrorManager p1, long p2);

    /**
     * Besides the transaction handle, begin takes three ints, while checkpoint takes one. Pass
     * them in declared order, because the native signature is positional and all the ints share
     * one type.
     */
    private native void jooTrans_begin(int p0, ErrorManager p1, long p2, int p3, int p4, int p5);

    private native void jooTrans_checkpoint(int p0, ErrorManager p1, long p2, int p3);

    private native void jooTrans_commit(int p0, ErrorManager p1, long p2);

    private native void jooTrans_free(int p0, ErrorManager p1, long p2);

    private native boolean jooTrans_isActive(int p0, ErrorManager p1, long p2);

    private native void jooTrans_upgrade(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeIterator_goTo(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4);

    private native void jooTreeList_add(int p0, ErrorManager p1, long p2, int p3, long p4);

    private native long jooTreeList_cont(int p0, ErrorManager p1, long p2, int p3, long p4, long p5);

    private native long jooTreeList_obj(int p0, ErrorManager p1, long p2, int p3, long p4, long p5);

    private native void jooTreeList_remove(int p0, ErrorManager p1, long p2, int p3);

    private native void jooTreeList_set(int p0, ErrorManager p1, long p2, int p3, long p4);

    private native long jooTreeMap_cont(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native boolean jooTreeMap_containsValue(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeMap_get(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeMap_getWithCompare(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4);

    private native long jooTreeMap_keySet(int p0, ErrorManager p1, long p2);

    private native long jooTreeMap_obj(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native void jooTreeMap_put(int p0, ErrorManager p1, long p2, long p3, long p4);

    private native void jooTreeMap_putWithCompare(int p0, ErrorManager p1, long p2, long p3, long p4,
            ooScalableCollectionsPersistor p5, Object p6);

    private native long jooTreeMap_valueIterator(int p0, ErrorManager p1, long p2);

    private native long jooTreeMap_values(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeSet_add(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_addWithCompare(int p0, ErrorManager p1, long p2, long p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native void jooTreeSet_clear(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeSet_containsAll(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeSet_first(int p0, ErrorManager p1, long p2);

    private native long jooTreeSet_last(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeSet_remove(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_removeAll(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_removeWithCompare(int p0, ErrorManager p1, long p2,
            ooScalableCollectionsPersistor p3, Object p4);

    private native boolean jooTreeSet_retainAll(int p0, ErrorManager p1, long p2, long p3);

    private native int jooTreeSet_size(int p0, ErrorManager p1, long p2);

    private native int jotiBiAssocDesc_direction(int p0, ErrorManager p1, long p2);

    /**
     * Called after a native call, while the caller still holds the sync() lock. Errors registered
     * during that call are checked before another thread's native call can register its own.
     * Moving this call outside the synchronized block would let one thread see another thread's
     * errors.
     */
    void localErrorCheck() {
        errorManager.checkRegisteredErrors();
    }

    /**
     * The shortest ooAPObj overload. It passes only the name along with the handle; the overloads
     * below add the host and path arguments.
     */
    long ooAPObj(long fdExternalHandle, String name) {
        // Every wrapper takes this lock around the native call and its error check. Skipping it in
        // a new wrapper would let that call interleave with others on the same binding.
        synchronized (sync()) {
            return checkedLong(jooAPObj(slot(), errMgr(), fdExternalHandle, name));
        }
    }

    /**
     * Opens connection to the application protected AP system.
     * 
     * @param fdExternalHandle handle passed through to the native layer.
     * @param apSysName The logical system name for the AP system that the application
     * wants to connect to. 
     * @param lockServerHost The name of the host machine on which the lockServer daemon is running. 
     * @param sysDBFileHost The name of the host machine on which the system database resides. 
     * @param sysDBFilePath The full path name of the system database. 
     * @return A handle representing a Connection to the AP system.
     */
    long ooAPObj(long fdExternalHandle, String apSysName, String lockServerHost,
            String sysDBFileHost, String sysDBFilePath) {
        synchronized (sync()) {
            // The host and path strings are passed through in the order the native expects.
            // Swapping two of them still compiles, because they are all Strings.
            return checkedLong(jooAPObj(slot(), errMgr(), fdExternalHandle, apSysName,
                    lockServerHost, sysDBFileHost, sysDBFilePath));
        }
    }

    /**
     * Opens connection to the application protected AP system.
     * 
     * @param fdExternalHandle handle passed through to the native layer.
     * @param apSysName The logical system name for the AP system that the application
     * wants to connect to. 
     * @param lockServerHost The name of the host machine on which the lockServer daemon is running. 
     * @param sysDBFileHost The name of the host machine on which the system database resides. 
     * @param sysDBFilePath The full path name of the system database. 
     * @param bootFileHost The name of the host machine on which the AP system's 
     * boot file resides.
     * @param bootFilePath The full path name of the AP system's boot file.
     * @param jnlDirHost The name of the host machine on which the AP system's 
     * journal directory resides.
     * @param jnlDirPath The full path name of the AP system's journal directory. 
     * @return Handle representing a Connection to the AP system.
     */
    long ooAPObj(long fdExternalHandle,
                 String apSysName,
                 String lockServerHost,
                 String sysDBFileHost,
                 String sysDBFilePath,
                 String bootFileHost,
                 String bootFilePath,
                 String jnlDirHost,
                 String jnlDirPath) {
        synchronized (sync()) {
            // The nine-argument form adds the boot file and journal directory locations. Their
            // order is positional, like the shorter overloads, and a mistake is not caught at
            // compile time.
            return checkedLong(jooAPObj(slot(),
                                        errMgr(),
                                        fdExternalHandle,
                                        apSysName,
                                        lockServerHost,
                                        sysDBFileHost,
                                        sysDBFilePath,
                                        bootFileHost,
                                        bootFilePath,
                                        jnlDirHost,
                                        jnlDirPath));
        }
    }

    /**
     * Returns a connection iterator over the controlled Containers in an AP system. 
     * @param obj handle to an AP system connection.
     * @return An iterator over the controlled Containers of obj.
     */
    long ooAPObjContainersControlledItr(long obj) {
        synchronized (sync()) {
            return checkedLong(jooAPObjContainersControlledItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Returns a connection iterator over the contained images in an AP system.
     * @param obj handle to an AP system connection.
     * @return An iterator over the images contained in obj.
     */
    long ooAPObjImagesContainedItr(long obj) {
        synchronized (sync()) {
            return checkedLong(jooAPObjImagesContainedItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Returns the host machine on which the AP system's boot file resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_bootFileHost(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_bootFileHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path name of the AP system's boot file
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_bootFilePath(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_bootFilePath(slot(), errMgr(), connId));
        }
    }

    /**
     * Deletes the AP system connection.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_delete(long connId) {
        synchronized (sync()) {
            // A void native has no result to pass through a checked helper. The explicit
            // localErrorCheck that follows is therefore the only check this call gets.
            jooAPObj_delete(slot(), errMgr(), connId);
            // Runs inside the lock, after the native call, so a failed delete is reported to this
            // caller rather than to whichever thread calls next.
            localErrorCheck();
        }
    }

    /**
     * Returns whether the resources managed by the AP system are available.
     * @return true if the application protected AP system is available; 
     * false if the AP system is off-line.
     * @param connId handle to an AP system connection.
     */
    boolean ooAPObj_isAvailable(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooAPObj_isAvailable(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns a boolean indicating whether or not the AP system has been marked off-line.
     * @param connId handle to an AP system connection.
     */
    boolean ooAPObj_isOffline(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooAPObj_isOffline(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the host machine on which the AP system's journal resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_jnlDirHost(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_jnlDirHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path name of the AP system's journal directory
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_jnlDirPath(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_jnlDirPath(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the host machine on which the AP system's lock server resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_lockServerHost(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_lockServerHost(slot(), errMgr(), connId));
        }
    }

	/**
	 * Looks up an object by name and returns a handle to it.
	 * @param scopeId a reference that defines the scope of the lookup in the AP database. 
	 * @param scopeName The name of the the scope
	 * @param openMode Defines the openMode for the lookup performed by the AP system.
	 * @return A handle to the object specified by scope and name. 
     */
    long ooAPObj_lookupObj(long scopeId, String scopeName, int openMode) {
        synchronized (sync()) {
            // The openMode int is passed as given. No range check happens on the Java side.
            return checkedLong(jooAPObj_lookupObj(slot(),
                                                  errMgr(),
                                                  scopeId,
                                                  scopeName,
                                                  openMode));
        }
    }

    /**
     * Marks the application protected AP system off-line.
     * 
     * This is thread-safe.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_markOffline(long connId) {
        synchronized (sync()) {

            // The native call and its check must stay together inside the lock. Reordering them
            // would check errors before the call had a chance to register any.
            jooAPObj_markOffline(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Unmarks the application protected AP system as off-line.
     * 
     * This is thread-safe.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_markOnline(long connId) {
        synchronized (sync()) {

            // Same order as markOffline: the native call first, then the check, both while the
            // lock is held.
            jooAPObj_markOnline(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Returns the logical name of the AP system identified by obj.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_name(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns all objects of the AP database that have been obtained by obj.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_returnAll(long connId) {
        synchronized (sync()) {
            // The error check runs even though nothing is returned, so a failure reaches the
            // caller instead of being dropped.
            jooAPObj_returnAll(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Returns the host machine on which the AP system's system 
     * database resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_sysDBFileHost(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_sysDBFileHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path of the AP system's system database
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_sysDBFilePath(long connId) {
        synchronized (sync()) {
            return checkedString(jooAPObj_sysDBFilePath(slot(), errMgr(), connId));
        }
    }

    /**
     * Positions the iterator at the element specified by index.
     * 
     * @param externalHandle Iterator to be positioned
     * @param index Index of the position to go to
     * @return The element at the new position.
     * @thread-safe true
     * @see ooCollectionIterator_hasNext
     * @see ooCollectionIterator_goTo
     */
    public long ooCollectionIterator_at(long externalHandle, int index) {
        synchronized (sync()) {
            // The result is stored in a local first, so localErrorCheck runs before the value
            // leaves the method. This keeps the call, the check and the return inside one hold of
            // the lock.
            long answer = jooCollectionIterator_at(slot(),
                                                           errMgr(),
                                                           externalHandle,
                                                           index);
            // Must stay between the native call and the return. Returning first would skip the
            // check for this call entirely.
            localErrorCheck();
            return answer;
        }
    }

    /**
     * 
     * Returns the current element of the collection through which the iterator iterates.
     * @param externalHandle Iterator whose position is to be fetched.
     * @return The object at the current position of the iterator.
     * @thread-safe true
     * @see ooCollectionIterator_goTo
     * @see ooCollectionIterator_at
     */
    public long ooCollectionIterator_current(long externalHandle) {
        synchronized (sync()) {
            // Stored first for the same reason as in ooCollectionIterator_at: the check must run
            // before the value is handed back.
            long answer = jooCollectionIterator_current(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Destroys the iterator and all resources used internally.
     * @param externalHandle Iterator to be deleted.
     * @thread-safe true
     */
    public void ooCollectionIterator_finalize(long externalHandle) {
        synchronized (sync()) {
            // Takes the same lock as every other iterator wrapper. A release cannot overlap an at,
            // current, goTo, hasNext or hasPrevious call made through this binding.
            jooCollectionIterator_finalize(slot(), errMgr(), externalHandle);
            // Checked like the others, so a failure to release the iterator reaches this caller.
            localErrorCheck();
        }
    }

    /**
	 * Moves the iterator to the position of the specified object.
	 * 
	 * @param externalHandle Iterator to be positioned
	 * @param value handle of the object to go to
	 * @return the result reported by the native layer
	 * @see ooCollectionIterator_hasPrevious
	 * @see ooCollectionIterator_at
     * @thread-safe true 
     */
    public boolean ooCollectionIterator_goTo(long externalHandle, long value) {
        synchronized (sync()) {
            // Unlike ooCollectionIterator_at, this takes the object's handle as a long rather than
            // an index. Both are passed as given.
            boolean answer = jooCollectionIterator_goTo(slot(),
                                                        errMgr(),
                                                        externalHandle,
                                                        value);
            // The boolean is held until the check has run, so the result of a failed goTo is not
            // returned before its errors are checked.
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns true if the iterator has more elements in the forward direction.
     * @param externalHandle Iterator to be checked.
     * @thread-safe true 
     * @see ooCollectionIterator_hasPrevious
	 * @see ooCollectionIterator_at
     */
    public boolean ooCollectionIterator_hasNext(long externalHandle){
        synchronized (sync()) {
            // hasNext and hasPrevious follow the same pattern: store the answer, check errors,
            // then return, all while holding the lock.
            boolean answer = jooCollectionIterator_hasNext(slot(),
                                                           errMgr(),
                                                           externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns true if the iterator has more elements in the backward direction.
     * @param externalHandle Iterator to be checked.
     * @thread-safe true 
     * @see ooCollectionIterator_hasNext
	 * @see ooCollectionIterator_at
     */
    public boolean ooCollectionIterator_hasPrevious(long externalHandle) {
            synchronized (sync()) {
                // The lock and the call-then-check order are the same as in hasNext, even though
                // the indentation differs.
                boolean answer = jooCollectionIterator_hasPrevious(slot(),
                errMgr(),
                                                                   externalHandle);
                // Must run before the return below, like the other iterator wrappers.
                localErrorCheck();
                return answer;
            }
        }

}
