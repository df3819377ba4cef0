package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * Binds one session context, selected by slot, to the native session-persistor calls. Almost every
 * call passes slot() and errMgr() first and runs while holding this instance's sync monitor.
 */
public final class ExternalInterface extends Binding
{
    private SessionPersistor sessionPersistor;

    private ErrorManager     errorManager;

    /**
     * Per-instance lock that serializes native calls made through this binding. It is final, so
     * every thread always locks the same object.
     */
    private final Object     sync = new Object();

    /**
     * Static, so it is shared by every instance. terminateContext takes it before sync, so any
     * code that holds both must take them in that order or it can deadlock.
     */
    private static final Object global_sync = new Object();

    /**
     * -1 means no context is bound. ooSetContext() refuses to switch while slot is still -1.
     */
    private int slot   = -1; 

    /**
     * Holds the global lock as well as the instance lock, so terminating this context cannot
     * overlap another instance's global-sync work.
     */
    private void terminateContext()
    {
        synchronized( global_sync )
        {
            synchronized( sync() )
            {
                jSessionPersistor_ooTermContext( slot(), errMgr() );
            }
        }
    }

    /**
     * Ends the native context and then drops the persistor and error manager. This instance must
     * not be used afterwards.
     */
    void terminate()
    {
    	
        // The context is terminated while both references are still set. The fields are cleared
        // only after the native call returns.
        terminateContext();
        
        // After this, sessionPersistor() returns null. registerFetchError throws
        // NullPointerException because errorManager is null.
        sessionPersistor = null;

        errorManager = null;
    }

    // Object

    long ooObj_moveNearDB( long connId, long nearObj )
    {
        synchronized( sync() )
        {
            // The result goes through checkedLong instead of a separate localErrorCheck call. The
            // value-returning wrappers that use checked* follow this form.
            return checkedLong( jooObj_moveNearDB( slot(), errMgr(), connId, nearObj ) );
        }
    }
    
    long ooObj_moveNearObj( long connId, long nearObj )
    {
        synchronized( sync() )
        {
            return checkedLong( jooObj_moveNearObj( slot(), errMgr(), connId, nearObj ) );
        }
    }

    void ooObj_nameObjInOoAPObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            jooObj_nameObjInOoAPObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            // The check stays inside the synchronized block, so no other call on this instance can
            // run between the native call and its error check.
            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoContObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            jooObj_nameObjInOoContObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }
    
    void ooObj_nameObjInOoDBObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            jooObj_nameObjInOoDBObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoFDObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            jooObj_nameObjInOoFDObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            jooObj_nameObjInOoObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nullRelationships( long classMap, Object targetObj )
    {
        synchronized( sync() )
        {
            jooObj_nullRelationships( slot(), errMgr(), classMap, targetObj );

            this.localErrorCheck();
        }
    }

    void ooObj_oidFor( long connId, ooId oid )
    {
        synchronized( sync() )
        {
            jooObj_oidFor( slot(), errMgr(), connId, oid );

            this.localErrorCheck();
        }
    }
    
    void ooObj_populateRelationship( Object obj, long classMap, Class toManyJClass, Class toOneJClass )
    {
        synchronized( sync() )
        {
            jooObj_populateRelationship( slot(), errMgr(), obj, classMap, toManyJClass, toOneJClass );

            this.localErrorCheck();
        }
    }

    void ooObj_readBuffer( long connId, long classMap, Object targetObj, ooObjPersistor per )
    {
        synchronized( sync() )
        {
            jooObj_readBuffer( slot(), errMgr(), connId, classMap, targetObj, per );

            this.localErrorCheck();
        }
    }

    long ooObj_typeN( long connId )
    {
        synchronized( sync() )
        {
            return checkedLong( jooObj_typeN( slot(), errMgr(), connId ) );
        }
    }

    void ooObj_unnameObjInOoAPObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            jooObj_unnameObjInOoAPObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_unnameObjInOoContObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            jooObj_unnameObjInOoContObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }
    
    void ooObj_unnameObjInOoDBObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            jooObj_unnameObjInOoDBObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }
    
    void ooObj_unnameObjInOoFDObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            jooObj_unnameObjInOoFDObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_unnameObjInOoObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            jooObj_unnameObjInOoObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_update( long objId )
    {
        synchronized( sync() )
        {
            jooObj_update( slot(), errMgr(), objId );

            this.localErrorCheck();
        }
    }

    int ooObj_updateIndexes( long connId )
    {
        synchronized( sync() )
        {
            // The native name here is jooObj_ooUpdateIndexes, which does not follow the wrapper
            // name.
            return checkedInt( jooObj_ooUpdateIndexes( slot(), errMgr(), connId ) );
        }
    }

    void ooObj_writeBuffer( long connId, long classMap, Object targetObj, ooObjPersistor per )
    {
        synchronized( sync() )
        {
            jooObj_writeBuffer( slot(), errMgr(), connId, classMap, targetObj, per );

            this.localErrorCheck();
        }
    }

    // Relationships

    long ooRelationshipInlineItr( long externalFromHandle, long relationMap )
    {
        synchronized( sync() )
        {
            return checkedLong( jooRelationshipInlineItr( slot(), errMgr(), externalFromHandle, relationMap ) );
        }
    }

    /**
     * The overload with access and predicate goes to the predicate iterator. The two-argument form
     * goes to jooRelationshipInlineItr.
     */
    long ooRelationshipInlineItr( long externalFromHandle, long relationMap, int access, String predicate )
    {
        synchronized( sync() )
        {
            return checkedLong( jooRelationshipInlinePredItr( slot(), errMgr(), externalFromHandle, relationMap, access, predicate ) );
        }
    }
    
    long ooRelationshipItr( long externalFromHandle, long relationMap )
    {
        synchronized( sync() )
        {
            return checkedLong( jooRelationshipItr( slot(), errMgr(), externalFromHandle, relationMap ) );
        }
    }

    /**
     * Same split as the inline iterator: adding access and predicate selects
     * jooRelationshipPredItr.
     */
    long ooRelationshipItr( long externalFromHandle, long relationMap, int access, String predicate )
    {
        synchronized( sync() )
        {
            return checkedLong( jooRelationshipPredItr( slot(), errMgr(), externalFromHandle, relationMap, access, predicate ) );
        }
    }

    // --------------------------
    // Collections, Iterators stuff
    // --------------------------

    boolean ooScalableCollectionsPersistor_add( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // The scalable-collection wrappers call several native families (jooTreeSet, jooBTree,
            // jooCollection, jooTreeMap). The wrapper name does not show which family is used, so
            // check the native call before changing one.
            boolean stat = jooTreeSet_add( slot(), errMgr(), externalHandle, objHandle );

            // The result is kept in a local so the error check runs before it is returned.
            localErrorCheck();

            return stat;
        }
    }

    boolean ooScalableCollectionsPersistor_add( long externalHandle, long objHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            // Overloads that take treep and object go to the WithCompare native variants. The
            // plain forms pass only handles.
            boolean stat = jooTreeSet_addWithCompare( slot(), errMgr(), externalHandle, objHandle, treep, object );

            localErrorCheck();

            return stat;
        }
    }
    
    void ooScalableCollectionsPersistor_clear( long externalHandle )
    {
        synchronized( sync() )
        {
            jooTreeSet_clear( slot(), errMgr(), externalHandle );
            localErrorCheck();
        }
    }

    void ooScalableCollectionsPersistor_compact( long externalHandle )
    {
        synchronized( sync() )
        {
            jooBTree_compact( slot(), errMgr(), externalHandle );

            localErrorCheck();
        }
    }
    
    boolean ooScalableCollectionsPersistor_contains( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean stat = jooCollection_contains( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }
    
    boolean ooScalableCollectionsPersistor_contains( long externalHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            boolean stat = jooBTree_containsWithCompare( slot(), errMgr(), externalHandle, treep, object );

            localErrorCheck();

            return stat;
        }
    }

    boolean ooScalableCollectionsPersistor_containsAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean stat = jooTreeSet_containsAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    long ooScalableCollectionsPersistor_first( long externalHandle )
    {
        synchronized( sync() )
        {
            long answer = jooTreeSet_first( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    /**
     * index is passed to the native call unchanged. No range check is done here.
     */
    long ooScalableCollectionsPersistor_get( long externalHandle, int index )
    {
        synchronized( sync() )
        {
            long answer = jooBTree_get( slot(), errMgr(), externalHandle, index );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooScalableCollectionsPersistor_getComparator( long externalHandle )
    {
        synchronized( sync() )
        {
            long answer = jooBTree_getComparator( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    /**
     * The int result is returned as the native call gives it, after the error check. The local
     * name does not describe it.
     */
    int ooScalableCollectionsPersistor_indexOf( long externalHandle, long objHandle, int index )
    {
        synchronized( sync() )
        {
            int size = jooBTree_indexOf( slot(), errMgr(), externalHandle, objHandle, index );

            localErrorCheck();

            return size;
        }
    }

    boolean ooScalableCollectionsPersistor_isEmpty( long externalHandle )
    {
        synchronized( sync() )
        {
            boolean a = jooCollection_isEmpty( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return a;
        }
    }

    public long ooScalableCollectionsPersistor_iterator( long externalHandle )
    {
        synchronized( sync() )
        {
            long stat = jooBTree_iterator( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return stat;
        }
    }

    long ooScalableCollectionsPersistor_last( long externalHandle )
    {
        synchronized( sync() )
        {
            long answer = jooTreeSet_last( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    int ooScalableCollectionsPersistor_lastIndexOf( long externalHandle, long objHandle, int index )
    {
        synchronized( sync() )
        {
            int size = jooBTree_lastIndexOf( slot(), errMgr(), externalHandle, objHandle, index );

            localErrorCheck();

            return size;
        }
    }

    /**
     * Countainer is spelled the same way as the native method it wraps.
     */
    void ooScalableCollectionsPersistor_maxNodesPerCountainer( long externalHandle, int max )
    {
        synchronized( sync() )
        {
            jooBTree_maxNodesPerCountainer( slot(), errMgr(), externalHandle, max );

            localErrorCheck();
        }
    }
    
    void ooScalableCollectionsPersistor_maxVArraysPerCountainer( long externalHandle, int max )
    {
        synchronized( sync() )
        {
            jooBTree_maxVArraysPerCountainer( slot(), errMgr(), externalHandle, max );

            localErrorCheck();
        }
    }

    boolean ooScalableCollectionsPersistor_remove( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean b = jooTreeSet_remove( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return b;
        }
    }
    
    boolean ooScalableCollectionsPersistor_remove( long externalHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            boolean b = jooTreeSet_removeWithCompare( slot(), errMgr(), externalHandle, treep, object );

            localErrorCheck();

            return b;
        }
    }

    boolean ooScalableCollectionsPersistor_removeAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean stat = jooTreeSet_removeAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    void ooScalableCollectionsPersistor_removeAllDeleted( long externalHandle )
    {
        synchronized( sync() )
        {
            jooCollection_removeAllDeleted( slot(), errMgr(), externalHandle );

            localErrorCheck();
        }
    }

    boolean ooScalableCollectionsPersistor_retainAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean stat = jooTreeSet_retainAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    int ooScalableCollectionsPersistor_size( long externalHandle )
    {
        synchronized( sync() )
        {
            // Size goes through jooTreeSet_size for any scalable collection handle.
            int size = jooTreeSet_size( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return size;
        }
    }

    public long ooScalableCollectionsPersistor_valueIterator( long externalHandle )
    {
        synchronized( sync() )
        {
            long stat = jooTreeMap_valueIterator( slot(), errMgr(), externalHandle );
            localErrorCheck();
            return stat;
        }
    }

    /**
     * This method locks the instance's own monitor, not sync. It does not exclude the wrappers
     * that lock sync(). It also reads the errorManager field directly and skips localErrorCheck.
     */
    synchronized void ooSetContext()
    {
        // Guards against switching to the unbound slot. This check covers only the initial -1
        // value.
        if( slot == -1 ) throw new ObjyRuntimeException( "attempting to set invalid context" );
        jSessionPersistor_ooSwitchContext( slot, errorManager );
    }

    /**
     * The parameter shadows the field, so this switches to the given slot without changing
     * this.slot and without the -1 check.
     */
    synchronized void ooSetContext( int slot )
    {
        jSessionPersistor_ooSwitchContext( slot, errorManager );
    }
    
    /**
     * This locks globalSync() instead of sync(). It is serialized against other global-lock
     * holders, such as terminateContext, but not against per-instance calls.
     */
    void ooSetOfflineMode( int offlineMode )
    {
        synchronized( globalSync() )
        {
            jSessionPersistor_ooSetOfflineMode( slot(), errMgr(), offlineMode );

            this.localErrorCheck();
        }
    }

    long ooSetPersistor_createExternalObjectCont( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooSet_cont( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    long ooSetPersistor_createExternalObjectObj( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooSet_obj( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    void ooTrans_abort( long connId )
    {
        synchronized( sync() )
        {
            jooTrans_abort( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    void ooTrans_begin( long connId, int mrowMode, int waitOption, int indexMode )
    {
        synchronized( sync() )
        {
            jooTrans_begin( slot(), errMgr(), connId, mrowMode, waitOption, indexMode );

            this.localErrorCheck();
        }
    }

    void ooTrans_checkpoint( long connId, int downGradeMode )
    {
        synchronized( sync() )
        {
            jooTrans_checkpoint( slot(), errMgr(), connId, downGradeMode );

            this.localErrorCheck();
        }
    }

    void ooTrans_commit( long connId )
    {
        synchronized( sync() )
        {
            jooTrans_commit( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    void ooTrans_free( long connId )
    {
        synchronized( sync() )
        {
            jooTrans_free( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    boolean ooTrans_isActive( long connId )
    {
        synchronized( sync() )
        {
             return checkedBoolean( jooTrans_isActive( slot(), errMgr(), connId ) );
        }
    }

    void ooTrans_join()
    {
        synchronized( sync() )
        {
            // Joining uses the same native context switch as ooSetContext. Unlike ooSetContext, it
            // runs under sync, uses errMgr() and checks for errors.
            jSessionPersistor_ooSwitchContext( slot(), errMgr() );
            
            this.localErrorCheck();
        }
    }

    long ooTrans_new()
    {
        // This call runs without a synchronized block. Only checkedLong follows the native call.
        return checkedLong( jooTrans( slot(), errMgr() ) );
    }

    void ooTrans_upgrade( long connId )
    {
        synchronized( sync() )
        {
            jooTrans_upgrade( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    public boolean ooTreeIterator_goTo( long externalHandle, ooScalableCollectionsPersistor coP, Object obj )
    {
        synchronized( sync() )
        {
            boolean b = jooTreeIterator_goTo( slot(), errMgr(), externalHandle, coP, obj );

            localErrorCheck();

            return b;
        }
    }

    /**
     * Inserts objHandle at index in the tree list. The index is not checked here.
     */
    void ooTreeListPersistor_add( long externalHandle, int index, long objHandle )
    {
        synchronized( sync() )
        {
            jooTreeList_add( slot(), errMgr(), externalHandle, index, objHandle );

            localErrorCheck();
        }
    }
    
    /**
     * The Cont and Obj variants pass the same arguments to different native creators
     * (jooTreeList_cont and jooTreeList_obj).
     */
    long ooTreeListPersistor_createExternalObjectCont( long nearHandle, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooTreeList_cont( slot(), errMgr(), nearHandle, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeListPersistor_createExternalObjectObj( long nearHandle, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooTreeList_obj( slot(), errMgr(), nearHandle, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    void ooTreeListPersistor_remove( long externalHandle, int index )
    {
        synchronized( sync() )
        {
            jooTreeList_remove( slot(), errMgr(), externalHandle, index );

            localErrorCheck();
        }
    }
    
    void ooTreeListPersistor_set( long externalHandle, int index, long objHandle )
    {
        synchronized( sync() )
        {
            jooTreeList_set( slot(), errMgr(), externalHandle, index, objHandle );

            localErrorCheck();
        }
    }

    boolean ooTreeMapPersistor_containsValue( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            boolean stat = jooTreeMap_containsValue( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }
    
    /**
     * Same Cont/Obj split as the set and list creators, with the comparator handle added.
     */
    long ooTreeMapPersistor_createExternalObjectCont( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_cont( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeMapPersistor_createExternalObjectObj( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_obj( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    long ooTreeMapPersistor_get( long externalHandle, long key )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_get( slot(), errMgr(), externalHandle, key );

            localErrorCheck();

            return answer;
        }
    }
    
    /**
     * The key is a Java object compared through treep, unlike the long-key overload.
     */
    long ooTreeMapPersistor_get( long externalHandle, ooScalableCollectionsPersistor treep, Object key )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_getWithCompare( slot(), errMgr(), externalHandle, treep, key );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeMapPersistor_keySet( long externalHandle )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_keySet( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    void ooTreeMapPersistor_put( long externalHandle, long key, long value )
    {
        synchronized( sync() )
        {
            jooTreeMap_put( slot(), errMgr(), externalHandle, key, value );

            localErrorCheck();
        }
    }
    
    /**
     * key and value are passed as handles together with treep and object for the comparing insert.
     */
    void ooTreeMapPersistor_put( long externalHandle, long key, long value, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            jooTreeMap_putWithCompare( slot(), errMgr(), externalHandle, key, value, treep, object );

            localErrorCheck();
        }
    }

    long ooTreeMapPersistor_values( long externalHandle )
    {
        synchronized( sync() )
        {
            long answer = jooTreeMap_values( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    /**
     * The slot parameter here is the fetch location and shadows the slot field. It is passed
     * through as given.
     */
    void registerFetchError( String memberName, int DB, int OC, int page, int slot, long typeN, int[] indexes, String errorMessage )
    {
        // This uses the errorManager field directly and takes no lock.
        errorManager.registerFetchError( memberName, DB, OC, page, slot, typeN, indexes, errorMessage );
    }
    
    /**
     * Returns null once terminate has run.
     */
    SessionPersistor sessionPersistor()
    {
        return sessionPersistor;
    }

    /**
     * Returns the raw field, including -1 when no context is bound.
     */
    int slot() { return slot; }

    /**
     * Every per-instance wrapper locks the object returned here.
     */
    Object sync() { return sync; }
    
}
