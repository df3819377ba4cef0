package com.dorvevik.pm;

/**
 * Each wrapper follows the same order. It takes the lock from sync(), calls the matching
 * j-prefixed native with slot() and errMgr() put in front of its own arguments, and checks for
 * errors before the lock is released. The check must stay inside the synchronized block so that no
 * other caller locking the same object can run a native call between a failing call and its check.
 */
public final class ExternalInterface extends com.dorvevik.pm.Binding {

    /**
     * The wrappers lock on the object that sync() returns and never name this field directly, so
     * replacing this object alone does not change what they lock on.
     */
    final private Object sync = new Object();
    /**
     * Starts at -1. Every native call receives slot(), not this field.
     */
    private int slot = -1;

    /**
     * Move the current element of the iterator 'externalHandle' to the object id 'objId'.
     * @param externalHandle
     * @param objId
     */
    public void ooCollectionIterator_moveCurrentTo(long externalHandle, long objId) {
        // A void native gives nothing back to inspect, so localErrorCheck() is the point where a
        // failure recorded through errMgr() shows up. Removing it leaves the caller with no sign
        // that the call failed.
        synchronized (sync()) {
            jooCollectionIterator_moveCurrentTo(slot(), errMgr(), externalHandle, objId);
            localErrorCheck();
        }
    }

    public long ooCollectionIterator_next(long externalHandle) {
        synchronized (sync()) {
            // The result is saved in a local so the error check runs before the return. If
            // localErrorCheck() raises, the value from a failed call never reaches the caller.
            long answer = jooCollectionIterator_next(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns the index of the element which would be returned by a subsequent call of next.
     * @param externalHandle
     * @return index of element in the iterator list
     */
    public int ooCollectionIterator_nextIndex(long externalHandle) {
        synchronized (sync()) {
            // Same order as next(): capture the value, check, then return. The index must not be
            // returned before the check.
            int answer = jooCollectionIterator_nextIndex(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public long ooCollectionIterator_previous(long externalHandle) {
        synchronized (sync()) {
            long answer = jooCollectionIterator_previous(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public int ooCollectionIterator_previousIndex(long externalHandle) {
        synchronized (sync()) {
            int answer = jooCollectionIterator_previousIndex(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public void ooCollectionIterator_remove(long externalHandle) {
        synchronized (sync()) {
            jooCollectionIterator_remove(slot(), errMgr(), externalHandle);
            localErrorCheck();
        }
    }

    /**
     * Replaces the last element returned by next or previous with the specified element.
     * @param externalHandle
     * @param objId id of the object that will replace the element in the collection.
     */
    public void ooCollectionIterator_set(long externalHandle, long objId) {
        synchronized (sync()) {
            jooCollectionIterator_set(slot(), errMgr(), externalHandle, objId);
            localErrorCheck();
        }
    }

    /**
     * Compares the target and candidate object in ooDB
     *
     * @param targetRootId
     * @param candidateRootId
     * @return int 0 if equal
     */
    int ooCompare_compareOoId(long targetRootId, long candidateRootId) {
        synchronized (sync()) {
            // Only 0 has a stated meaning here. Any other value is returned exactly as the native
            // call produced it, with no sign convention applied in this method.
            int a = jooCompare_compareOoId(slot(), errMgr(), targetRootId, candidateRootId);
            localErrorCheck();
            return a;
        }
    }

    /**
     * Hash code for the object using ooDB internal representation
     *
     * @param targetRootId
     * @return Returns 32 bit hash code
     */
    int ooCompare_hashOoId(long targetRootId) {
        synchronized (sync()) {
            int a = jooCompare_hashOoId(slot(), errMgr(), targetRootId);
            localErrorCheck();
            return a;
        }
    }

    /**
     * Iterator over the objects contained in a container
     *
     * @param container
     * @return long
     */
    long ooContObjContainedObjItr(long container) {
        synchronized (sync()) {
            // Value-returning wrappers pass the native result through checkedLong, checkedInt,
            // checkedBoolean or checkedString and do not call localErrorCheck() themselves. That
            // call is the only error handling on this path, so new value-returning methods should
            // use one of them.
            return checkedLong(jooContObjContainedObjItr(slot(), errMgr(), container));
        }
    }

    /**
     * Iterator scanning a container for objects of type classTypeN
     *
     * @param cont
     * @param classTypeN
     * @return long
     */
    long ooContObjScanItr(long cont, long classTypeN) {
        synchronized (sync()) {
            return checkedLong(jooContObjScanItr(slot(), errMgr(), cont, classTypeN));
        }
    }

    /**
     * Iterator scanning a container for objects of type classTypeN matching the predicate pred
     *
     * @param cont
     * @param classTypeN
     * @param access
     * @param pred
     * @return long
     */
    long ooContObjScanPredItr(long cont, long classTypeN, int access, String pred) {
        synchronized (sync()) {
            // pred is handed to the native call unchanged. This method does not inspect or alter
            // the string.
            return checkedLong(jooContObjScanPredItr(slot(), errMgr(), cont, classTypeN, access, pred));
        }
    }

    /**
     * Get the database in which the container is contained
     *
     * @param contId
     * @return long A handle to the database
     */
    long ooContObj_containedIn(long contId) {
        synchronized (sync()) {
            return checkedLong(jooContObj_containedIn(slot(), errMgr(), contId));
        }
    }

    /**
     * Get the oid of the container holding a given oid into contsOid
     *
     * @param oid
     * @param contsOid
     * @return int
     */
    int ooContObj_containerOid(ooId oid, ooId contsOid) {
        synchronized (sync()) {
            // The container oid is written into the contsOid argument, not returned. The caller
            // must supply an ooId instance to receive it.
            return checkedInt(jooContObj_containerOid(slot(), errMgr(), oid, contsOid));
        }
    }

    /**
     * Return the AP that has control of the container.
     *
     * @param contId
     * @return long A handle to the controlling AP
     */
    long ooContObj_controlledBy(long contId) {
        synchronized (sync()) {
            return checkedLong(jooContObj_controlledBy(slot(), errMgr(), contId));
        }
    }

    /**
     * Convert the objects of the container to the new storage format.
     *
     * @param contId A handle to the ooContObj object
     */
    void ooContObj_convertObjects(long contId) {
        synchronized (sync()) {
            jooContObj_convertObjects(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Delete existing ooContObj in the database
     *
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_delete(long contId) {
        synchronized (sync()) {
            // Same native shape as deleteNoProp below. The two differ only in which j-prefixed
            // entry is called, so check which one is meant before swapping them.
            jooContObj_delete(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Delete existing ooContObj in the database, but don't propagate to replicas
     *
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_deleteNoProp(long contId) {
        synchronized (sync()) {
            jooContObj_deleteNoProp(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Hash number for a container object
     *
     * @param contId A handle to the ooContObj object
     * @return  int The 32 bit hash code for this Container object
     */
    int ooContObj_hash(long contId) {
        synchronized (sync()) {
            // Value-returning wrappers like this one carry no separate localErrorCheck(). Error
            // handling depends on the checked wrapper.
            return checkedInt(jooContObj_hash(slot(), errMgr(), contId));
        }
    }

    /**
     * Check updated on a container ooContObjHandle
     * @param connId The ooContObjHandle pointer
     * @return boolean true if contains changes.
     */
    boolean ooContObj_isUpdated(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooContObj_isUpdated(slot(), errMgr(), connId));
        }
    }

    /**
     * Lock a container ooContObjHandle without propagation to replicas.
     * @param connId The ooContObjHandle pointer
     * @param mode The lock mode
     */
    void ooContObj_lockNoProp(long connId, int mode) {
        synchronized (sync()) {
            jooContObj_lockNoProp(slot(), errMgr(), connId, mode);
            localErrorCheck();
        }
    }

    /**
     * Lookup container object by name
     *
     * @param connId A handle to the ooDBObj object
     * @param scopeName name of container
     * @param openMode mode to open container
     * @return  long The ooContObjHandle pointer
     */
    long ooContObj_lookupObj(long connId, String scopeName, int openMode) {
        synchronized (sync()) {
            return checkedLong(jooContObj_lookupObj(slot(), errMgr(), connId, scopeName, openMode));
        }
    }

    /**
     * Get the number of page in the container
     *
     * @param contId A handle to the ooContObj object
     * @return long The number of page in the container
     */
    long ooContObj_nPage(long contId) {
        synchronized (sync()) {
            return checkedLong(jooContObj_nPage(slot(), errMgr(), contId));
        }
    }

    /**
     * Return Container name
     *
     * @param contId A handle to the container
     * @return String the name of the container
     */
    String ooContObj_name(long contId) {
        synchronized (sync()) {
            return checkedString(jooContObj_name(slot(), errMgr(), contId));
        }
    }

    /**
     * Creates a new container called contName near the database dbToCreateNear. Returns the  ooContObjHandle if successful.
     *
     * @param dbToCreateNear A handle to the ooDBObj object
     * @param contTypeN Type number of the container
     * @param contName  The name of the container to be created
     * @param hash Hash value for the container
     * @param initPages Initial number of pages
     * @param percentGrowth Growth factor for pages
     * @return long The ooContObjHandle pointer
     */
    long ooContObj_new(long dbToCreateNear, long contTypeN, String contName, long hash, long initPages, long percentGrowth) {
        synchronized (sync()) {
            // hash, initPages and percentGrowth are all long, and so are dbToCreateNear and
            // contTypeN. The compiler cannot catch swapped arguments here, so the native argument
            // order must stay exactly as the parameter list.
            return checkedLong(jooContObj_new(slot(), errMgr(), dbToCreateNear, contTypeN, contName, hash, initPages, percentGrowth));
        }
    }

    /**
     * Get the percent growth factor for the container
     *
     * @param contId A handle to the ooContObj object
     * @return long Current percent growth factor for the container
     */
    long ooContObj_percentGrow(long contId) {
        synchronized (sync()) {
            return checkedLong(jooContObj_percentGrow(slot(), errMgr(), contId));
        }
    }

    /**
     * Refresh container with listed open mode
     *
     * @param contId The ooContObjHandle pointer
     * @param openMode the open mode
     */
    void ooContObj_refreshOpen(long contId, int openMode) {
        synchronized (sync()) {
            jooContObj_refreshOpen(slot(), errMgr(), contId, openMode);
            localErrorCheck();
        }
    }

    /**
     * Release the read lock on a container ooContObjHandle.
     * @param connId The ooContObjHandle pointer
     */
    void ooContObj_releaseReadLock(long connId) {
        synchronized (sync()) {
            jooContObj_releaseReadLock(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Return control of a container to the original AP.
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_returnControl(long contId) {
        synchronized (sync()) {
            jooContObj_returnControl(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Transfer the control of a container to a remote AP for updates.
     * @param contId A handle to the ooContObj object
     * @param ap A handle to the AP
     */
    void ooContObj_transferControl(long contId, long ap) {
        synchronized (sync()) {
            jooContObj_transferControl(slot(), errMgr(), contId, ap);
            localErrorCheck();
        }
    }

    /**
     * Create a collection iterator of the containers in a database.
     *
     * @param db
     * @param containsFilter
     * @return long
     */
    long ooDBObjContainedContItr(long db, int containsFilter) {
        synchronized (sync()) {
            return checkedLong(jooDBObjContainedContItr(slot(), errMgr(), db, containsFilter));
        }
    }

    /**
     * Create a Collection iterator to  retrieve the set of images of a database.
     *
     * @param obj
     * @return long
     */
    long ooDBObjContainingImageItr(long obj) {
        synchronized (sync()) {
            return checkedLong(jooDBObjContainingImageItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Create a collection iterator of elements of type classTypeN in a database.
     *
     * @param db
     * @param classTypeN
     * @return long
     */
    long ooDBObjScanItr(long db, long classTypeN) {
        synchronized (sync()) {
            return checkedLong(jooDBObjScanItr(slot(), errMgr(), db, classTypeN));
        }
    }

    /**
     * Iterator scanning a database for objects of type classTypeN matching the predicate pred
     *
     * @param db
     * @param classTypeN
     * @param access
     * @param pred
     * @return long
     */
    long ooDBObjScanPredItr(long db, long classTypeN, int access, String pred) {
        synchronized (sync()) {
            return checkedLong(jooDBObjScanPredItr(slot(), errMgr(), db, classTypeN, access, pred));
        }
    }

    /**
     * Return true if a database allows non-quorum read mode.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_allowNonQuorumRead(long connId) {
        synchronized (sync()) {
            // The one-argument form reads the setting. The two-argument overload below, with the
            // same name, changes it.
            return checkedBoolean(jooDBObj_allowNonQuorumRead(slot(), errMgr(),connId));
        }
    }

    /**
     * Allow or deny non-quorum read mode.
     *
     * @param connId
     * @param value
     */
    void ooDBObj_allowNonQuorumRead(long connId, boolean value) {
        synchronized (sync()) {
            // Same native name as the getter, told apart only by the boolean value argument.
            jooDBObj_allowNonQuorumRead(slot(), errMgr(), connId, value);
            localErrorCheck();
        }
    }

    /**
     * Change the partition of a database.
     *
     * @param connId
     * @param apid A handle to the new partition
     */
    void ooDBObj_changePartition(long connId, long apid) {
        synchronized (sync()) {
            jooDBObj_changePartition(slot(), errMgr(),connId, apid);
            localErrorCheck();
        }
    }

    /**
     * Clear the tie breaker of a database.
     *
     * @param connId
     */
    void ooDBObj_clearTieBreaker(long connId) {
        synchronized (sync()) {
            jooDBObj_clearTieBreaker(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Get connection of container that resides in the database.
     *
     * @param dbConnId
     * @param contName
     * @return long
     */
    long ooDBObj_connectionIdForContainer(long dbConnId, String contName) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_connectionIdForContainer(slot(), errMgr(), dbConnId, contName));
        }
    }

    /**
     * Return the partition for a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_containingPartition(long connId) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_containingPartition(slot(), errMgr(), connId));
        }
    }

    /**
     * Convert the objects of the database to the new storage format.
     *
     * @param connId
     */
    void ooDBObj_convertObjects(long connId) {
        synchronized (sync()) {
            jooDBObj_convertObjects(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Delete an existing database
     *
     * @param connId
     */
    void ooDBObj_delete(long connId) {
        synchronized (sync()) {
            jooDBObj_delete(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Delete a replicated image of a database on an AP.
     *
     * @param connId
     * @param apConnId
     * @param deleteDBifLast
     */
    void ooDBObj_deleteImage(long connId, long apConnId, boolean deleteDBifLast) {
        synchronized (sync()) {
            // connId and apConnId are both long handles. Passing them in the wrong order still
            // compiles.
            jooDBObj_deleteImage(slot(), errMgr(), connId, apConnId, deleteDBifLast);
            localErrorCheck();
        }
    }

    /**
     * Return the filename of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_fileName(long connId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_fileName(slot(), errMgr(),connId));
        }
    }

    /**
     * Return the filename of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImageFileName(long connId, long apConnId) {
        synchronized (sync()) {
            // Image lookups name the database first and the AP second. The same order holds for
            // the host name, path name and weight getters below.
            return checkedString(jooDBObj_getImageFileName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the host name of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImageHostName(long connId, long apConnId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_getImageHostName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the path name of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImagePathName(long connId, long apConnId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_getImagePathName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the weight of a database image.
     *
     * @param connId
     * @param apConnId
     * @return long
     */
    long ooDBObj_getImageWeight(long connId, long apConnId) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_getImageWeight(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Get the current tie breaker of a replicated database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_getTieBreaker(long connId) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_getTieBreaker(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns true if the database contains the container name.
     *
     * @param connId A handle to the ooDBObj object
     * @param contName Name to search for
     * @return boolean
     */
    boolean ooDBObj_hasContainer(long connId, String contName) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_hasContainer(slot(), errMgr(), connId, contName));
        }
    }

    /**
     * Return true if the database has an image in the AP.
     *
     * @param connId
     * @param apConnId
     * @return boolean
     */
    boolean ooDBObj_hasImageIn(long connId, long apConnId) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_hasImageIn(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the hostname of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_hostName(long connId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_hostName(slot(), errMgr(), connId));
        }
    }

    /**
     * Check if the database is currently available to the client.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isAvailable(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_isAvailable(slot(), errMgr(), connId));
        }
    }

    /**
     * Return true if the database image in an AP is available.
     *
     * @param connId
     * @param apConnId
     * @return boolean
     */
    boolean ooDBObj_isImageAvailable(long connId, long apConnId) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_isImageAvailable(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return true if the database is accessed in non-quorum read mode.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isNonQuorumRead(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_isNonQuorumRead(slot(), errMgr(), connId));
        }
    }

    /**
     * Return true if the database is replicated.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isReplicated(long connId) {
        synchronized (sync()) {
            return checkedBoolean(jooDBObj_isReplicated(slot(), errMgr(), connId));
        }
    }

    /**
     * Lock a database with listed lock.
     *
     * @param connId
     * @param lockMode
     */
    void ooDBObj_lock(long connId, int lockMode) {
        synchronized (sync()) {
            jooDBObj_lock(slot(), errMgr(), connId, lockMode);
            localErrorCheck();
        }
    }

    /**
     * Returns a handle for a ooDBObj object
     * after looking it up by name in the given scope
     *
     * @param scopeId  A handle to the scope
     * @param scopeName Name to search for
     * @param openMode  the open mode
     */
    long ooDBObj_lookupObj(long scopeId, String scopeName, int openMode) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_lookupObj(slot(), errMgr(), scopeId, scopeName, openMode));
        }
    }

    /**
     * Return the name of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_name(long connId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Negotiate a database view with the given open mode; errors are not checked here.
     *
     * @param connId A handle to the ooDBObj object
     * @param openMode  the open mode
     */
    void ooDBObj_negotiateDBView(long connId, int openMode) {
        synchronized (sync()) {
            // This wrapper makes no localErrorCheck() call after the native call, unlike the other
            // void wrappers in this class.
            jooDBObj_negotiateDBView(slot(), errMgr(), connId, openMode);
        }
    }

    /**
     * Create a new database in databaseImplementation, with default parameters.
     *
     * @param databaseImplementation A handle to the ooFDObj object
     * @param dbName Name of the new database
     * @return long A handle pointer to the ooDBObj object
     */
    long ooDBObj_new(long databaseImplementation, String dbName) {
        synchronized (sync()) {
            // Two-argument overload of the same native name. Only the handle and name are passed.
            return checkedLong(jooDBObj_new(slot(), errMgr(), databaseImplementation, dbName));
        }
    }

    /**
     * Create a new database in 'databaseImplementation', with the specified parameters.
     *
     * @param databaseImplementation A handle to the ooFDObj object
     * @param dbName Name of the new database
     * @param defContInitPages initial number of pages for new containers
     * @param defContGrowth %Growth value for containers
     * @param hostName Host name
     * @param pathName Path name
     * @param weight weight of the database image
     * @return long
     */
    long ooDBObj_new(long/*ooFDObjHandle*/ databaseImplementation, String dbName, long defContInitPages, long defContGrowth, String hostName, String pathName, long weight) {
        synchronized (sync()) {
            // defContInitPages, defContGrowth and weight are all long, and hostName and pathName
            // are both String. A swapped pair would compile, so keep the native argument order
            // matching the parameters.
            return checkedLong(jooDBObj_new(slot(), errMgr(), databaseImplementation, dbName, defContInitPages, defContGrowth, hostName, pathName, weight));
        }
    }

    /**
     * Return the number of container in a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_numContObjs(long connId) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_numContObjs(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the number of replicated images of a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_numImages(long connId) {
        synchronized (sync()) {
            return checkedLong(jooDBObj_numImages(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the pathname of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_pathName(long connId) {
        synchronized (sync()) {
            return checkedString(jooDBObj_pathName(slot(), errMgr(), connId));
        }
    }

    /**
     * Replicate a database.
     *
     * @param connId
     * @param apConnId
     * @param hostName
     * @param pathName
     * @param weight
     */
    void ooDBObj_replicate(long connId, long apConnId, String hostName, String pathName, long weight) {
        synchronized (sync()) {
            // hostName and pathName are both String, and connId and apConnId are both long. The
            // order must match the native call, since the compiler will not flag a swap.
            jooDBObj_replicate(slot(), errMgr(), connId, apConnId, hostName, pathName, weight);
            localErrorCheck();
        }
    }

    /**
     * Change the weight of a database image.
     *
     * @param connId
     * @param apConnId
     * @param weight
     */
    void ooDBObj_setImageWeight(long connId, long apConnId, long weight) {
        synchronized (sync()) {
            // apConnId and weight are both long, so their order is not checked at compile time.
            jooDBObj_setImageWeight(slot(), errMgr(), connId, apConnId, weight);
            localErrorCheck();
        }
    }

    /**
     * Set the tie breaker of a database.
     *
     * @param connId
     * @param apConnId
     */
    void ooDBObj_setTieBreaker(long connId, long apConnId) {
        synchronized (sync()) {
            jooDBObj_setTieBreaker(slot(), errMgr(), connId, apConnId);
            localErrorCheck();
        }
    }

    /**
     * Update a database
     *
     * @param connId The ooDBObjHandle pointer
     */
    void ooDBObj_update(long connId) {
        synchronized (sync()) {
            jooDBObj_update(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Return the current ooFDObj.
     *
     * @return long A handle to the ooFDObj object.
     */
    long ooFDObj() {
        synchronized (sync()) {
            // Takes no handle. Only slot() and errMgr() go to the native call.
            return checkedLong(jooFDObj(slot(), errMgr()));
        }
    }

    /**
     * Returns  a handle that can be used to iterate the APs.
     *
     * @param databaseImplementation A handle to the ooFDObj object.
     * @return The ooCollection pointer containing ap iterator.
     */
    long ooFDObjContainedAPItr(long databaseImplementation) {
        synchronized (sync()) {
            return checkedLong(jooFDObjContainedAPItr(slot(), errMgr(), databaseImplementation));
        }
    }

    /**
     * Returns a ooCollection pointer that can be used to step through all the DBs.
     *
     * @param databaseImplementation
     * @return The ooCollection pointer containing database iterator.
     */
    long ooFDObjContainedDBItr(long databaseImplementation) {
        synchronized (sync()) {
            return checkedLong(jooFDObjContainedDBItr(slot(), errMgr(), databaseImplementation));
        }
    }

    /**
     * Return the boot application partition.
     *
     * @param connId A handle to the ooFDObj object
     * @return A handle to the boot application partition
     */
    long ooFDObj_bootAP(long connId) {
        synchronized (sync()) {
            return checkedLong(jooFDObj_bootAP(slot(), errMgr(), connId));
        }
    }

    /**
     * Convert the objects to the new storage format.
     *
     * @param connId
     */
    void ooFDObj_convertObjects(long connId) {
        synchronized (sync()) {
            jooFDObj_convertObjects(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Dump database catalog.
     *
     * @param connId A handle to the ooFDObj object
     */
    void ooFDObj_dumpCatalog(long connId) {
        synchronized (sync()) {
            jooFDObj_dumpCatalog(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Free the ooFDObj.
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_free(long connId) {
        synchronized (sync()) {
            jooFDObj_free(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Has AP
     *
     * @param connId A handle to the ooFDObj object
     * @param apName Name of AP to  check
     */
    long ooFDObj_hasAP(long connId, String apName) {
        synchronized (sync()) {
            // The result is returned as a long, not a boolean like ooDBObj_hasContainer. Callers
            // get the number the native call produced.
            return checkedLong(jooFDObj_hasAP(slot(), errMgr(), connId, apName));
        }
    }

    /**
     * Has DB
     *
     * @param connId A handle to the ooFDObj object
     * @param dbName Name to search for
     */
    long ooFDObj_hasDB(long connId, String dbName) {
        synchronized (sync()) {
            // Like hasAP, this returns a long from checkedLong rather than a boolean.
            return checkedLong(jooFDObj_hasDB(slot(), errMgr(), connId, dbName));
        }
    }

    /**
     * Lock with listed lock.
     *
     * @param connId
     * @param lockMode
     */
    void ooFDObj_lock(long connId, int lockMode) {
        synchronized (sync()) {
            jooFDObj_lock(slot(), errMgr(), connId, lockMode);
            localErrorCheck();
        }
    }

    /**
     * Return the name of the lock server.
     *
     * @param connId
     * @return String
     */
    String ooFDObj_lockServerName(long connId) {
        synchronized (sync()) {
            return checkedString(jooFDObj_lockServerName(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns a handle for an object
     * after looking it up by name in the given scope
     *
     * @param scopeId  A handle to the scope
     * @param scopeName Name to look for
     * @param openMode  the open mode
     */
    long ooFDObj_lookupObj(long scopeId, String scopeName, int openMode) {
        synchronized (sync()) {
            return checkedLong(jooFDObj_lookupObj(slot(), errMgr(), scopeId, scopeName, openMode));
        }
    }

    /**
     * Return the name of the ooFDObj.
     *
     * @param connId
     * @return String
     */
    String ooFDObj_name(long connId) {
        synchronized (sync()) {
            return checkedString(jooFDObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the number of the ooFDObj.
     *
     * @param connId
     * @return long
     */
    long ooFDObj_number(long connId) {
        synchronized (sync()) {
            return checkedLong(jooFDObj_number(slot(), errMgr(), connId));
        }
    }

    /**
     * Open  database
     *
     * @param connId A handle to the ooFDObj object
     * @param bootFilePath Path of the boot file
     * @param databaseOpenMode the open mode
     * @param autoRecovery whether to perform automatic recovery
     */
    void ooFDObj_open(long connId, String bootFilePath, int databaseOpenMode, boolean autoRecovery) {
        synchronized (sync()) {
            // bootFilePath, the open mode and the recovery flag are passed through unchanged.
            // Errors are checked after the call, while the lock is still held.
            jooFDObj_open(slot(), errMgr(), connId, bootFilePath, databaseOpenMode, autoRecovery);
            localErrorCheck();
        }
    }

    /**
     * Return open mode of a database
     *
     * @param connId A handle to the ooFDObjHandle object
     * @return int The open mode
     */
    int ooFDObj_openMode(long connId) {
        synchronized (sync()) {
            return checkedInt(jooFDObj_openMode(slot(), errMgr(), connId));
        }
    }

    /**
     * Get the DB page size
     *
     * @param connId
     * @return long
     */
    long ooFDObj_pageSize(long connId) {
        synchronized (sync()) {
            return checkedLong(jooFDObj_pageSize(slot(), errMgr(), connId));
        }
    }

    /**
     * Update the ooFDObj.
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_update(long connId) {
        synchronized (sync()) {
            jooFDObj_update(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Upgrade existing objects in the database
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_upgradeObjects(long connId) {
        synchronized (sync()) {
            jooFDObj_upgradeObjects(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Interface to ooGetOfflineMode(); synchronized on the global lock.
     *
     * @return Offline mode
     */
    int ooGetOfflineMode() {
        synchronized (globalSync()) {
            // This is the only wrapper that locks globalSync() and the only one calling a
            // jSessionPersistor_ native. Unless both methods return the same object, it does not
            // wait for callers holding sync(), and they do not wait for it.
            return checkedInt(jSessionPersistor_ooGetOfflineMode(slot(), errMgr()));
        }
    }

    /**
     *  Moves the hash iterator to the entry for obj with the given hash
     */
    public boolean ooHashIterator_goTo(long externalHandle, int hash, ooScalableCollectionsPersistor coP, Object obj) {
        synchronized (sync()) {
            // coP and obj are Java objects handed to the native call along with the handle and
            // hash. The lock is held for the whole call and its error check.
            boolean b = jooHashIterator_goTo(slot(), errMgr(), externalHandle, hash, coP, obj);
            localErrorCheck();
            return b;
        }
    }

    /**
     * Returns true if the external hash map contains the key objHandle.
     */
    boolean ooHashMapPersistor_containsKey(long externalHandle, long objHandle) {
        synchronized (sync()) {
            // stat is the boolean answer from the native call, not a status code. It is returned
            // only after the error check.
            boolean stat = jooHashMap_containsKey(slot(), errMgr(), externalHandle, objHandle);
            localErrorCheck();
            return stat;
        }
    }

}
