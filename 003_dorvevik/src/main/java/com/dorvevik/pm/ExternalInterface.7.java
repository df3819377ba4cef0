package com.dorvevik.pm;

/**
 * Final binding over the native entry points. Every wrapper holds the lock from sync() across both
 * the native call and its error check (localErrorCheck or a checked* wrapper), so no other call
 * synchronized on that object can run in between.
 */
final public class ExternalInterface extends Binding {
	
    private SessionPersistor		sessionPersistor;


    /**
     * Per-instance lock. ooInitSlot locks this field directly, while the call wrappers lock the
     * object sync() returns.
     */
    private final Object sync = new Object();
    /**
     * Static, so it is shared by every ExternalInterface. At most one ooInitSlot runs at a time
     * across all instances.
     */
    static private final Object global_sync = new Object();

    private int slot = -1;
	
    /**
     * The check runs before the lock is released and before the result is returned, so a value is
     * handed back only if localErrorCheck returns normally.
     */
    boolean ooHashMapPersistor_containsValue(long externalHandle, long objHandle) {
		synchronized ( this.sync() ) {
			boolean stat = jooHashMap_containsValue( slot(), errMgr(),  externalHandle,  objHandle);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_createExternalObjectCont(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			long objectHandle = jooHashMap_cont(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	long ooHashMapPersistor_createExternalObjectObj(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			long objectHandle = jooHashMap_obj(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	/**
	 * The hash and key travel to the native side together with treep. The long-key overload below
	 * passes none of them.
	 */
	long ooHashMapPersistor_get(long externalHandle, int hash, ooScalableCollectionsPersistor treep, Object key) {
		synchronized ( this.sync() ) {
			long answer = jooHashMap_getWithCompare(slot(), errMgr(), externalHandle, treep, key, hash);
			localErrorCheck();
			return answer;
		}
	}
	long ooHashMapPersistor_get(long externalHandle, long key) {
		synchronized (this.sync()){
			long answer = jooHashMap_get(slot(), errMgr(), externalHandle, key);
			localErrorCheck();
			return answer;
		}
	}
	public long ooHashMapPersistor_keyIterator(long externalHandle){
		synchronized ( this.sync() ) {
			long stat = jooHashMap_keyIterator(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_keySet(long externalHandle){
		synchronized ( this.sync() ) {
			long answer = jooHashMap_keySet(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return answer;
		}
	}
	/**
	 * There is no return value, so a failed put is reported only through localErrorCheck.
	 */
	void ooHashMapPersistor_put(long externalHandle, long key, long value){
		synchronized ( this.sync() ) {
			jooHashMap_put(slot(), errMgr(), externalHandle, key, value);
			localErrorCheck();
		}
	}
	/**
	 * Same as the put above, but the Java object is also passed with treep for the compare variant
	 * of the native call.
	 */
	void ooHashMapPersistor_put(long externalHandle, long key, long value, ooScalableCollectionsPersistor treep,
			Object  object){
		synchronized (this.sync()) {
			jooHashMap_putWithCompare(slot(),errMgr(),externalHandle, key, value, treep, object);
			localErrorCheck();
		}
	}
	public long ooHashMapPersistor_valueIterator(long externalHandle){
		synchronized ( this.sync() ) {
			long stat = jooHashMap_valueIterator(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_values(long externalHandle){
		synchronized ( this.sync() ) {
			long answer = jooHashMap_values(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return answer;
		}
	}
	
	boolean ooHashSetPersistor_add(long externalHandle, long objHandle, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			boolean stat = jooHashSet_addWithCompare(slot(), errMgr(), externalHandle, objHandle, treep, object);
			localErrorCheck();
			return stat;
		}
	}
	boolean ooHashSetPersistor_contains(long externalHandle, int hash, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			boolean stat = jooHashSet_containsWithCompare(slot(), errMgr(), externalHandle, hash, treep, object);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashSetPersistor_createExternalObjectCont(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			long objectHandle = jooHashSet_cont(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	long ooHashSetPersistor_createExternalObjectObj(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			long objectHandle = jooHashSet_obj(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	/**
	 * No result comes back, and the bucket count reaches the native side as given, with no range
	 * check in Java.
	 */
	void ooHashSetPersistor_maxBucketsPerContainer(long externalHandle, int maxBucketsPerContainer) {
		synchronized (this.sync()){
			jooHashSet_maxBucketsPerContainer(slot(), errMgr(), externalHandle,  maxBucketsPerContainer);
			localErrorCheck();
		}
	}
	boolean ooHashSetPersistor_remove(long externalHandle, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			boolean b = jooHashSet_removeWithCompare(slot(), errMgr(), externalHandle, treep, object);
			localErrorCheck();
			return b;
		}
	}
	
	
    // This locks the global_sync. It also locks the local sync while the slot
    // context is being initialized.
    private int ooInitSlot() {
    	int newSlot;
    	// Lock order is global_sync first, then sync. Any other path that holds both must take
    	// them in this order, or two threads can deadlock.
    	synchronized ( global_sync ) {
    		synchronized ( this.sync ) {
				// The cache page counts are read from sessionPersistor on each initialization. A
				// null sessionPersistor throws NullPointerException here, and both locks are
				// released as it unwinds.
				newSlot = SessionPersistor_ooInitContext(sessionPersistor.getCacheInitialPages(),
						sessionPersistor.getCacheMaximumPages());
			}
		}
    	// The new slot is only returned. This method does not write it to the slot field.
    	return newSlot;
    }
    
    /**
     * The assignment inside the block either completes or throws, so the initial 0 is never what
     * the method returns. checked* wraps the raw native result while the lock is still held.
     */
    long ooKeyDescCont(long scopeConnId, long classnum, boolean isUnique) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDescCont(slot(), errMgr(), scopeConnId, classnum, isUnique) );
    	}
    	return returnValue;
	}
    long ooKeyDescDB(long scopeConnId, long classnum, boolean isUnique) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDescDB(slot(), errMgr(), scopeConnId, classnum, isUnique) );
    	}
    	return returnValue;
	}
    int ooKeyDesc_addField(long connId, long fieldHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_addField(slot(), errMgr(), connId, fieldHandle) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_createIndexCont(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_createIndexCont(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_createIndexDB(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_createIndexDB(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    
    int ooKeyDesc_createIndexFD(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_createIndexFD(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexCont(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_dropIndexCont(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexDB(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_dropIndexDB(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexFD(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_dropIndexFD(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    long ooKeyDesc_getTypeN(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDesc_getTypeN(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    String ooKeyDesc_getTypeName(long connId) {
    	String returnValue = null;
    	synchronized ( this.sync() ) {
    		returnValue = checkedString( jooKeyDesc_getTypeName(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_isConsistent(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_isConsistent(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    boolean ooKeyDesc_isUnique(long connId) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		returnValue = checkedBoolean( jooKeyDesc_isUnique(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooKeyDesc_nField(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDesc_nField(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_removeIndex(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyDesc_removeIndexes(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
   
    long ooKeyField(long scopeConnId, long classnum, String memberName) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyField(slot(), errMgr(), scopeConnId, classnum, memberName) );
    	}
    	return returnValue;
    }
    String ooKeyField_getName(long connId) {
    	// As in the other checked wrappers, this initial value is either replaced or the call
    	// throws. It is never returned.
    	String returnValue = "";
    	synchronized ( this.sync() ) {
    		returnValue = checkedString( jooKeyField_getName(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooKeyField_getTypeN(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyField_getTypeN(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyField_isConsistent(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyField_isConsistent(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyField_isNamed(long connId, String name) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooKeyField_isNamed(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    
    long ooMapItr(long mapHandle) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		stat = checkedLong( jooMap_itr(slot(), errMgr(), mapHandle) );
    	}
    	return stat;
    }
    /**
     * A void wrapper, so closing the iterator reports failure only through localErrorCheck.
     */
    void ooMapItr_itrClose(long connId) {
    	synchronized ( this.sync() ) {
    		jooMap_itrClose(slot(), errMgr(), connId);
    		localErrorCheck();
    	}
    }
    String ooMapItr_itrName(long connId) {
    	String stat = null;
    	synchronized ( this.sync() ) {
    		stat = checkedString( jooMap_itrName(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    int ooMapItr_itrNext(long connId) {
    	int stat = 0;
    	synchronized ( this.sync() ) {
    		stat = checkedInt( jooMap_itrNext(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    long ooMapItr_itrOid(long connId) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		stat = checkedLong( jooMap_itrOid(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    
    int ooMapPersistor_add(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_add(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_clearParam(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_clearParam(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    /**
     * nBin, maxAvgDensity and percentGrow are passed unchanged. Java applies no range check, so
     * zero or negative values reach the native side as given.
     */
    long ooMapPersistor_createExternalObjectCont(long nearHandle, long nBin, long maxAvgDensity, long percentGrow) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_cont(slot(), errMgr(), nearHandle, nBin, maxAvgDensity, percentGrow) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_createExternalObjectObj(long nearHandle, long nBin, long maxAvgDensity, long percentGrow) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_obj(slot(), errMgr(), nearHandle, nBin, maxAvgDensity, percentGrow) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_forceAdd(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_forceAdd(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    boolean ooMapPersistor_getRefEnable(long connId) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		returnValue = checkedBoolean( jooMap_getRefEnable(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    boolean ooMapPersistor_isMember(long connId, String name) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		returnValue = checkedBoolean( jooMap_isMember(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_lookup(long connId, String name, int openMode) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		stat = checkedLong( jooMap_lookup(slot(), errMgr(), connId, name, openMode) );
    	}
    	return stat;
    }
    long ooMapPersistor_maxAverageDensity(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_maxAverageDensity(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_nBin(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_nBin(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_nElement(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_nElement(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_percentGrow(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooMap_percentGrow(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    void ooMapPersistor_printStat(long connId) {
    	synchronized ( this.sync() ) {
    		jooMap_printStat(slot(), errMgr(), connId);
    		localErrorCheck();
    	}
    }
    /**
     * binCount is passed unchanged, with no range check in Java.
     */
    int ooMapPersistor_rehash(long connId, long binCount) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_rehash(slot(), errMgr(), connId, binCount) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_remove(long connId, String name) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_remove(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_replace(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_replace(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_setRefEnable(long connId, boolean refEnable) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedInt( jooMap_setRefEnable(slot(), errMgr(), connId, refEnable) );
    	}
    	return returnValue;
    }

    /**
     * Equality is decided by the native entry, not by comparing the two longs in Java. The DBOC
     * variant below uses a separate native entry.
     */
    boolean ooObj_compareConnectionIdsDB(long connId1, long connId2) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            stat = checkedBoolean( jooObj_compareConnectionIdsDB(slot(),errMgr(),connId1,connId2) );
        }
        return stat;
    }
 
    boolean ooObj_compareConnectionIdsDBOC(long connId1, long connId2) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            stat = checkedBoolean( jooObj_compareConnectionIdsDBOC(slot(),errMgr(),connId1,connId2) );
        }
        return stat;
    }

    long ooObj_containedIn(long objConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_containedIn(slot(),errMgr(),objConnId) );
        }
        return stat;
    }

    long ooObj_copyNearCont(long originalConnId, long copyNearContConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_copyNearCont(slot(),errMgr(),originalConnId,copyNearContConnId) );
        }
        return stat;
    }

    long ooObj_copyNearDB(long originalConnId, long copyNearDBConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_copyNearDB(slot(),errMgr(),originalConnId,copyNearDBConnId) );
        }
        return stat;
    }

    long ooObj_copyNearObj(long originalConnId, long copyNearObjConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_copyNearObj(slot(),errMgr(),originalConnId,copyNearObjConnId) );
        }
        return stat;
    }

    long ooObj_createNearObj(long typeN, long externalNearHandle) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_createNearObj(slot(),errMgr(),typeN,externalNearHandle) );
        }
        return stat;
    }
 
    /**
     * Deletion reports failure only through localErrorCheck, because there is no status to
     * inspect.
     */
    void ooObj_delete(long connId) {
        synchronized ( this.sync() ) {
            jooObj_delete(slot(),errMgr(),connId);
            localErrorCheck();
        }
    }

    void ooObj_deleteNoProp(long connId) {
        synchronized ( this.sync() ) {
            jooObj_deleteNoProp(slot(),errMgr(),connId);
            localErrorCheck();
        }
    }

    /**
     * The oid object is handed to the native side without a null check in Java.
     */
    long ooObj_getConnIdFor(ooId oid) {
        long connId = 0;
        synchronized ( this.sync() ) {
            connId = checkedLong( jooObj_getConnIdFor(slot(),errMgr(),oid) );
        }
        return connId;
    }

    String ooObj_getObjNameInOoAPObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            stat = checkedString( jooObj_getObjNameInOoAPObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoContObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            stat = checkedString( jooObj_getObjNameInOoContObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoDBObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            stat = checkedString( jooObj_getObjNameInOoDBObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoFDObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            stat = checkedString( jooObj_getObjNameInOoFDObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            stat = checkedString( jooObj_getObjNameInOoObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    boolean ooObj_isContainerType(long typeN) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            stat = checkedBoolean( jooObj_isContainerType(slot(),errMgr(),typeN) );
        }
        return stat;
    }
 
    boolean ooObj_isValid(long connId) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            stat = checkedBoolean( jooObj_isValid(slot(),errMgr(),connId) );
        }
        return stat;
    }

    /**
     * mode is passed through unchecked. Like the other void wrappers, this one reports failure
     * only through localErrorCheck.
     */
    void ooObj_lock(long connId, int mode) {
        synchronized ( this.sync() ) {
            jooObj_lock(slot(),errMgr(),connId,mode);
            localErrorCheck();
        }
    }

    void ooObj_lockNoProp(long connId, int mode) {
        synchronized ( this.sync() ) {
            jooObj_lockNoProp(slot(),errMgr(),connId,mode);
            localErrorCheck();
        }
    }

    /**
     * scopeName and openMode are passed unchanged. A null scopeName is not caught in Java.
     */
    long ooObj_lookupObj(long connId, String scopeName, int openMode) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_lookupObj(slot(),errMgr(),connId,scopeName,openMode) );
        }
        return stat;
    }

    long ooObj_moveNearCont(long connId, long nearObj) {
        long stat = 0;
        synchronized ( this.sync() ) {
            stat = checkedLong( jooObj_moveNearCont(slot(),errMgr(),connId,nearObj) );
        }
        return stat;
    }
	
}
