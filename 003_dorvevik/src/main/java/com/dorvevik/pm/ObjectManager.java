/*
 * Keeps a session's cache of persistors (objects, containers, databases and APs) keyed by
 * connection id, and tracks which of them were created, copied, moved or changed in the current
 * transaction. The provide* and objectFrom methods look up or build persistors and register them
 * in objsAndConts. The new* methods also record the persistor as new and, for objects and
 * containers, dirty. flush, flushContainer and flushDB write the dirty set. commit_cleanup,
 * abort_cleanup and checkpoint_cleanup then reset the per-transaction tables, and abort_cleanup
 * also undoes moves and kills new objects. Two maps tie plain Java objects and arrays to
 * connection ids in both directions, and terminate deadens everything and nulls the tables, after
 * which the manager cannot be used.
 */
package com.dorvevik.pm;

import com.dorvevik.db.JavaClassNotFoundException;
import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotFoundException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.PToOneRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.pm.sm.PersistentClassInfo;
import com.dorvevik.pm.util.DirtyList;
import com.dorvevik.pm.util.IdentitySet;
import com.dorvevik.pm.util.LinkedHashedEntry;
import com.dorvevik.pm.util.LongKeyHashtable;
import com.dorvevik.pm.util.Stack;
import com.dorvevik.pm.util.WeakHashtable;
import com.dorvevik.pm.util.WeakIdentitySet;
import com.dorvevik.pm.util.WeakKeyIdentityLongPrimitiveValueHashtable;
import com.dorvevik.pm.util.WeakLongHashtable;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ObjectManager {
    private SessionPersistor session;
    /**
     * Database persistors keyed by connection id, filled by register(ooDBObjPersistor) and read by
     * provideDB.
     */
    private WeakLongHashtable dbs = new WeakLongHashtable(11);
    /**
     * AP persistors keyed by connection id, filled by register(ooAPObjPersistor) and read by
     * provideAP.
     */
    private WeakLongHashtable aps = new WeakLongHashtable(11);
    /**
     * Databases created in this transaction, made dead on abort and forgotten on commit or
     * checkpoint.
     */
    private WeakIdentitySet newDBs = new WeakIdentitySet(11);
    private WeakIdentitySet newAPs = new WeakIdentitySet(11);
    /**
     * Object and container persistors created in this transaction; isNewObject checks them, and
     * abort makes them transient and deactivates them.
     */
    private WeakIdentitySet newObjects = new WeakIdentitySet(11);
    /**
     * Persistors built by addNewCopyObject in this transaction; on abort they are dropped from the
     * cache and made dead.
     */
    private WeakIdentitySet newCopyObjects = new WeakIdentitySet(11);
    /**
     * Maps the persistor created by a move to the persistor it replaced, so abort_cleanup can move
     * the object back.
     */
    private WeakHashtable movedObjects = new WeakHashtable(11);
    /**
     * Main cache: every object and container persistor keyed by its connection id, whether newly
     * created or opened.
     */
    private WeakLongHashtable objsAndConts = new WeakLongHashtable(11);
    /**
     * Persistors waiting to be written by a flush. Outside a flush this must hold an IdentitySet,
     * because flush and updateMovedObjectLists cast it to one; during a flush it briefly holds a
     * Stack.
     */
    private DirtyList dirtyObjsAndConts = new IdentitySet(11);
    /**
     * Relationship managers keyed by relation map, guarded by synchronizing on this table. Only
     * dropCachedRelManagers removes entries, so none of the cleanup methods reset it.
     */
    private LongKeyHashtable cachedRelManagers = new LongKeyHashtable(11);
    /**
     * Maps a connection id to the plain Java object or array interned for it. Every method that
     * writes here also writes the reverse map, so the two stay in step.
     */
    private WeakLongHashtable connectionIdToObj = new WeakLongHashtable(11);
    /**
     * Reverse of connectionIdToObj. A lookup that finds nothing yields Long.MIN_VALUE, which the
     * callers treat as transient or unknown.
     */
    private WeakKeyIdentityLongPrimitiveValueHashtable objToConnectionId = new WeakKeyIdentityLongPrimitiveValueHashtable(11);
    /**
     * Maps each moved Java object to a MovedIds holding its first and newest connection id, for
     * undoing moves on abort. This is a plain Hashtable, so it matches keys by equals rather than
     * by identity.
     */
    private Hashtable movedRefs = new Hashtable(11);
    
    ObjectManager(SessionPersistor sp) {
        super();
        session = sp;
    }
    
    /**
     * Undoes the effects of the aborted transaction in a fixed order. Moves are reversed first, so
     * the new and dirty lists name the original persistors before later steps use them. The dirty
     * list is cleared in a finally block, so it is emptied even if a persistor's abort_cleanup
     * throws.
     */
    void abort_cleanup() {
        // 1 Move the moved objects back and restore them in the lists
        Enumeration e = movedObjects.keys();
        while( e.hasMoreElements() ) {
            ooObjPersistor targetObj = (ooObjPersistor)e.nextElement();
            // The key is checked for null before use.
            if ( targetObj != null ) {
                ooObjPersistor originalObj = (ooObjPersistor)movedObjects.get(targetObj);
                targetObj.moveObjectBack(originalObj);
                // Replaces the moved persistor with the original in the new and dirty lists and
                // re-keys it in the cache.
                updateMovedObjectLists(targetObj, originalObj);
            }
        }
        movedObjects.clear();
        
        // 2 For each newObject, remove it from the lists,
        // make it transient and deactivate it
        e = newObjects.elements();
        ooObjPersistor targetObj;
        while( (targetObj = (ooObjPersistor)e.nextElement()) != null ) {
            // Takes the object out of the cache and the tracking lists before it becomes
            // transient, so no later lookup by its id finds it.
            smartlyRemoveObject(targetObj);
            targetObj.makeTransient();
            targetObj.deactivateAbortedObject();
        }
        newObjects.clear();

        // 3 For each newCopyObject, set status to dead
        e = newCopyObjects.elements();
        ooObjPersistor targetCopyObj;
        while( (targetCopyObj = (ooObjPersistor)e.nextElement()) != null ) {
            // Copies are removed by connection id only, because addNewCopyObject put them just in
            // the cache and this list.
            objsAndConts.remove(targetCopyObj.connectionId());
            targetCopyObj.makeDead();
            targetCopyObj.deactivateAbortedObject();
        }
        newCopyObjects.clear();
        
        // 4 Set each DB to dead
        e = newDBs.elements();
        ooDBObjPersistor targetDB;
        while( (targetDB = (ooDBObjPersistor)e.nextElement()) != null ) {
            targetDB.makeDead();
        }
        newDBs.clear();
        
        // 5 Set each AP to dead
        e = newAPs.elements();
        ooAPObjPersistor targetAP;
        while( (targetAP = (ooAPObjPersistor)e.nextElement()) != null ) {
            targetAP.makeDead();
        }
        newAPs.clear();
        
        // 6 Let each of objsAndConts clean up after the abort
        e = objsAndConts.elements();
        try{
            // The loop ends when nextElement yields null.
            for ( ooObjPersistor p = (ooObjPersistor)e.nextElement(); p != null;
                    p = (ooObjPersistor)e.nextElement() ) {
                p.abort_cleanup();
            }
        } finally{
           dirtyObjsAndConts.clear();
        }
        
        // 7 For each movedRefs, map the object back to its original connection id
        e = movedRefs.elements();
        while( e.hasMoreElements() ) {
            // MovedIds keeps the id from before the first move. For example, an object moved from
            // id 10 to 20 and then to 30 is mapped back to 10.
            MovedIds m = (MovedIds)e.nextElement();
            Object o = connectionIdToObj.get(m.getMovedId());
            objToConnectionId.put( o, m.getOriginalId());
            connectionIdToObj.remove( m.getMovedId());
            connectionIdToObj.put( m.getOriginalId(), o);
        }
        movedRefs.clear();
        
        // 8 Clear connectionIdToObj, objToConnectionId,
        // and objsAndConts if the cache is flushed after commit
        connectionIdToObj.clear();
        objToConnectionId.clear();
        // Without the flush option the cached persistors stay in objsAndConts and are reused by
        // the next transaction.
        if ( session.getFlushCacheAfterCommit() ) {
            objsAndConts.clear();
        }
    }
    
    /**
     * Records that originalPersistor was moved and now lives in newPersistor. If originalPersistor
     * is itself the result of an earlier move, the chain is collapsed so abort goes straight back
     * to the first persistor. For example, after A moves to B (B→A) and B moves to C, the table
     * holds C→A and no longer holds B.
     */
    void addMovedObject( ooObjPersistor newPersistor, ooObjPersistor originalPersistor) {
        ooObjPersistor targetObj;
        Enumeration e = movedObjects.keys();
        while( e.hasMoreElements() ) {
            targetObj = (ooObjPersistor)e.nextElement();
            // Keys are compared by identity, not equals.
            if ( targetObj == originalPersistor) {
                // Carries the first original persistor over to the new key, so repeated moves keep
                // only one entry per object.
                ooObjPersistor originalObj = (ooObjPersistor)movedObjects.remove(originalPersistor);
                movedObjects.put(newPersistor,originalObj);
                updateMovedObjectLists(originalPersistor, newPersistor);               
                return;
            }
        }
        
        movedObjects.put(newPersistor,originalPersistor);
        updateMovedObjectLists(originalPersistor, newPersistor);
    }
    
    /**
     * Builds a plain persistor for a copy that already has a connection id and caches it. It is
     * recorded in newCopyObjects so abort can kill it, but it is not put on the dirty list.
     * getTypeNFor throws ObjectNotFoundException if the id has no type.
     */
    ooObjPersistor addNewCopyObject(long connId) {
        ooObjPersistor objp = new ooObjPersistor(session, connId, getTypeNFor(connId));
        register(connId, objp);
        newCopyObjects.addElement(objp);
        
        return objp;
    }

    /**
     * Only marks the AP as new for abort. Its caller must register it in aps.
     */
    void addNewObject(ooAPObjPersistor obj) {
        newAPs.addElement(obj);
    }
    
    /**
     * Only marks the database as new for abort. Its caller must register it in dbs.
     */
    void addNewObject(ooDBObjPersistor obj) {
        newDBs.addElement(obj);
    }
    
    /**
     * Marks the persistor as new, queues it for the next flush and caches it under its connection
     * id. It returns its argument, so callers can chain it.
     */
    private ooObjPersistor addNewObject( ooObjPersistor obj) {
        newObjects.addElement(obj);
        addToDirtyList(obj);
        objsAndConts.put(obj.connectionId(),obj);
        return obj;
    }
    
    void addToDirtyList( ooObjPersistor obj) {
        dirtyObjsAndConts.addElement(obj);
    }
    
    /**
     * Resets only the per-transaction tracking. The cache, the dirty list and both
     * object/connection-id maps carry over into the continuing transaction. downgradeMode plays no
     * part here.
     */
    void checkpoint_cleanup(int downgradeMode) {
        movedObjects.clear();
        newObjects.clear();
        newCopyObjects.clear();
        newDBs.clear();
        newAPs.clear();
        movedRefs.clear();
        // Keep objsAndConts
    }
    
    /**
     * Clears both directions together, which keeps the two maps consistent.
     */
    void clearSpecialReferences(){
        objToConnectionId.clear();
        connectionIdToObj.clear();
    }
    
    /**
     * Lets each cached persistor do its own commit work, then resets every per-transaction table
     * in a finally block, so the tables are reset even if one persistor throws.
     */
    void commit_cleanup() {
        Enumeration e = objsAndConts.elements();
        try{
            for ( ooObjPersistor p = (ooObjPersistor)e.nextElement(); p != null;
                    p = (ooObjPersistor)e.nextElement() ) {
                p.commit_cleanup();
            } 
        }finally{
            movedObjects.clear();
            newObjects.clear();
            newCopyObjects.clear();
            newDBs.clear();
            newAPs.clear();
            movedRefs.clear();
            connectionIdToObj.clear();
            objToConnectionId.clear();

            // Deadening happens before any cache flush, so every persistor cached during the
            // transaction is reached.
            if(session.getDeadenObjectsAfterCommit()) {
            	e = objsAndConts.elements();
            	for ( ooObjPersistor op = (ooObjPersistor)e.nextElement(); op != null;
            			op = (ooObjPersistor)e.nextElement() ) {
            		op.makeDead();
            	} 
            }

            if ( session.getFlushCacheAfterCommit() ) {
                objsAndConts.clear();               
            }
        }
    }
    
    private ExternalInterface connection() {
        return session.connection();
    }
    
    /**
     * Marks for refetch each cached non-container persistor that the connection says matches id.
     * The check is made one by one, so the cost grows with the size of the cache.
     */
    void containerObjectsMarkFetchRequired( long id) {
        // This is a brute force implementation checking each registered object.
        Enumeration e = objsAndConts.elements();
        ooObjPersistor obj = (ooObjPersistor)e.nextElement();
        while ( obj != null ) {
            if ( !obj.isContainer() ) {
                if (connection().ooObj_compareConnectionIdsDBOC(obj.connectionId(),id)) {
                    obj.markFetchRequired();
                } 
            }
            obj = (ooObjPersistor)e.nextElement();
        }
    }
    
    /**
     * Builds and caches the persistor for an existing connection id. The type number comes from
     * the connection. Container types are checked first; each type number listed in the switch
     * picks its own persistor subclass, and any other number gets a generic ooObjPersistor. Every
     * branch registers the result in objsAndConts.
     */
    private ooObjPersistor createCorrectInstance( long connId) {
        ooObjPersistor answer;
        long typeN = getTypeNFor( connId);
        if (isContainerType( typeN)) {
            return register( connId, new ooContObjPersistor( session, connId, typeN));
        }
        switch( (int)typeN){
            case 4028:
                answer = register( connId, new ooHashMapPersistor( session, connId));
                break;
            case 4025:
                answer = register( connId, new ooHashSetPersistor( session, connId));
                break;
            case 4020:
                answer = register( connId, new ooTreeListPersistor( session, connId));
                break;
            case 4018:
                answer = register( connId, new ooTreeMapPersistor( session, connId));
                break;
            case 4001:
                answer = register( connId, new ooMapPersistor( session, connId));
                break;
            case 4017:
                answer = register( connId, new ooSetPersistor( session, connId));
                break;
            case 4102:
                answer = register( connId, new ooKeyDesc( session, connId));
                break;
            case 4100:
                answer = register( connId, new ooKeyField( session, connId));
                break;
            default:
                answer = register( connId, new ooObjPersistor( session, connId, typeN));
            break;
        }
        return answer;
    }
    
    /**
     * Chooses the persistor subclass for a new Java object from the shape number of its class
     * info. Unlike the connection-id variant, this does not register the persistor;
     * provideNewObjPersistor does that through addNewObject.
     */
    private ooObjPersistor createCorrectInstance( Object obj, ooObjPersistor near) {
        PersistentClassInfo pinfo = session.providePersistentClassInfo( obj.getClass());
        ooObjPersistor answer;
        switch( (int)pinfo.getShapeNumber()){
            case 4028:
                answer = new ooHashMapPersistor( obj, near, pinfo);
                break;
            case 4025:
                answer = new ooHashSetPersistor( obj, near, pinfo);
                break;
            case 4020:
                answer = new ooTreeListPersistor( obj, near, pinfo);
                break;
            case 4018:
                answer = new ooTreeMapPersistor( obj, near, pinfo);
                break;
            case 4001:
                answer = new ooMapPersistor( obj, near, pinfo);
                break;
            case 4017:
                answer = new ooSetPersistor( obj, near, pinfo);
                break;
            default:
                answer = new ooObjPersistor( obj, near, pinfo);
            break;
        }
        return answer;
    }
    
    /**
     * Kills each cached persistor whose class info is, by reference, one of the dropped infos. The
     * persistors stay in the cache. The cost is the number of dropped infos times the cache size.
     */
    void deadenDroppedObjects( Vector droppedPersistentInfos) {
        Enumeration pinfos = droppedPersistentInfos.elements();
        while ( pinfos.hasMoreElements()) {
            PersistentClassInfo p = (PersistentClassInfo)pinfos.nextElement();
            Enumeration objs = objsAndConts.elements();
            while ( objs.hasMoreElements()) {
                ooObjPersistor o = (ooObjPersistor)objs.nextElement();
                if ( p == o.getPersistentClassInfo() ) {
                    o.makeDead();
                }
            }
        }
    }
    
    /**
     * Forgets the AP in both tables, so a later abort does not touch it.
     */
    void deleteAP( ooAPObjPersistor obj) {
        aps.remove(obj.connectionId());
        newAPs.remove(obj);
    }
    
    /**
     * Takes every cached persistor that the connection says matches id out of the cache and
     * tracking lists, then makes it dead.
     */
    void deleteContainer(ooContObjPersistor cont, long id){
    	Enumeration e = objsAndConts.elements();
    	ooObjPersistor obj = (ooObjPersistor)e.nextElement();
    	while ( obj != null) {
    		if ( connection().ooObj_compareConnectionIdsDBOC( obj.connectionId(), id)) {
    			smartlyRemoveObject( obj);
    			obj.makeDead();
    		}
    		obj = (ooObjPersistor)e.nextElement();
    	}
    }

    /**
     * Forgets the database and then removes and kills every cached persistor that the connection
     * places in that database, using the DB-level id comparison.
     */
    void deleteDB( ooDBObjPersistor dbp, long id) {
        dbs.remove( dbp.connectionId());
        newDBs.remove( dbp);
        Enumeration e = objsAndConts.elements();
        ooObjPersistor obj = (ooObjPersistor)e.nextElement();
        while ( obj != null) {
            if ( connection().ooObj_compareConnectionIdsDB( obj.connectionId(), id)) {
                smartlyRemoveObject( obj);
                obj.makeDead();
            }
            obj = (ooObjPersistor)e.nextElement();
        }
    }
    
    /**
     * Deletes the object on the connection first and unmaps it only afterwards, so if the delete
     * throws, both maps are left unchanged.
     */
    void deleteReference( Object object) {
        long objConnId = objToConnectionId.get(object);
        // This sentinel means the object was never mapped to a connection id.
        if ( objConnId == Long.MIN_VALUE ) {
            throw new ObjyRuntimeException("Object reference not found or is transient");
        } else {
            connection().ooObj_deleteNoProp( objConnId);
            objToConnectionId.remove( object);
            connectionIdToObj.remove( objConnId);
        }
    }
 
    /**
     * Unlike deleteReference, this tolerates null and unmapped objects and only forgets the
     * mapping; nothing is deleted on the connection.
     */
    void dropCachedReference( Object object) {
        if ( object != null) {
            long objConnId = objToConnectionId.get(object);
            if ( objConnId != Long.MIN_VALUE ) {
                objToConnectionId.remove( object);
                connectionIdToObj.remove( objConnId);
            }
        }
    }
    
    void dropCachedRelManagers( long[] list) {
        // Takes the same lock as the provide*Manager methods, so removal and creation cannot
        // interleave.
        synchronized( cachedRelManagers ) {
            for ( int i=0; i < list.length; i++) {
                cachedRelManagers.remove(list[i]);            
            }
        }
    }
    
    /**
     * Removes the persistor from the cache and tracking lists and from both reference maps. The
     * maps are keyed by the persistor itself and by its connection id.
     */
    void dropObjectFromCache( ooObjPersistor obj) {
        smartlyRemoveObject( obj);
        objToConnectionId.remove( obj);
        connectionIdToObj.remove( obj.connectionId());
    }

    /**
     * Prints each cached persistor's connection id in hex and its oid. Containers are shown with
     * their name.
     */
    void dumpObjsAndConts( String msg, long id){
        System.out.println(msg+"   id:"+id+" asHex: "+Long.toHexString(id));
        System.out.println("------------------------------------------");
        Enumeration e = objsAndConts.elements();
        ooObjPersistor obj = (ooObjPersistor)e.nextElement();
        while ( obj != null) {
            String s = Long.toHexString(obj.connectionId());
            if (obj.isContainer()) {
                System.out.println("<"+((ooContObjPersistor)obj).getName()+">: "+s+" oid: "+obj.getOid().getStoreString());
            } else {   
                System.out.println("object connId: "+s+" oid: "+obj.getOid().getStoreString());
            }
            obj = (ooObjPersistor)e.nextElement();
        }
    }

    /**
     * Returns -1 when the AP does not exist, as hasAP and provideAP rely on.
     */
    private long findAP( String name) {
        return connection().ooFDObj_hasAP( session.fdConnectionId(), name);
    }
    
    /**
     * Returns -1 when the database does not exist, as hasDB and provideDB rely on.
     */
    private long findDB( String name) {
        return connection().ooFDObj_hasDB( session.fdConnectionId(), name);
    }
    
    /**
     * Writes every dirty persistor. The set is emptied into a stack, and the field points at the
     * stack while writing, so any addToDirtyList call made during a write lands on the stack and
     * is written by this same loop. If a write throws UserCodeUnexpectedException, the loop stops;
     * the finally block returns the unwritten entries to the set and restores the field. The
     * failed persistor, already taken off, is then re-added so a later flush retries it.
     */
    void flush(int reason) throws UserCodeUnexpectedException { 
    	ooObjPersistor writeCandidate=null;
    	{
    		// The dirty set is drained through a stack and restored afterwards
    		IdentitySet set = (IdentitySet)dirtyObjsAndConts;
    		// clearToStack leaves the set empty; the same set instance is refilled in the finally
    		// block.
    		Stack stack = set.clearToStack();
    		dirtyObjsAndConts = stack;
    		UserCodeUnexpectedException unexpectedException = null;

    		try {
    			while( !dirtyObjsAndConts.isEmpty()) {
    				writeCandidate = (ooObjPersistor)dirtyObjsAndConts.removeFirst();

    				try{
    					writeCandidate.p_write( reason);
    				} catch (UserCodeUnexpectedException ue) {
    					unexpectedException = ue;
       					break;
    				}
    			}
    		} finally {
    			// unconditional, works for both try and catch
    			stack.clearToSet(set);
    			// This restores the invariant that the field holds an IdentitySet.
    			dirtyObjsAndConts = set;
    		}
    		//if unexpected exception, re add last written object to dirty list
    		//then rethrow
    		if (unexpectedException!=null){
    			// The failed persistor has already been removed, so re-adding it keeps it dirty.
    			addToDirtyList(writeCandidate);
    			throw unexpectedException;
    		}
    	}
    }

    /**
     * Writes only the dirty persistors that share the given container and database, using write
     * reason 8. Every other entry goes straight back into the emptied set with its entry object
     * reused. Failure handling matches flush: the loop stops, leftovers return to the set, and the
     * failed persistor is re-added before rethrowing.
     */
    void flushContainer( long contConnectionId) throws UserCodeUnexpectedException {
    	IdentitySet set = (IdentitySet)dirtyObjsAndConts;
    	Stack stack = set.clearToStack();
    	dirtyObjsAndConts = stack;
    	LinkedHashedEntry lhe = null;
    	ooObjPersistor writeCandidate = null;
    	UserCodeUnexpectedException unexpectedException = null;
    	
    	try {
    		while( !dirtyObjsAndConts.isEmpty()) {
      				lhe = dirtyObjsAndConts.removeFirstEntry();
                    writeCandidate = (ooObjPersistor)lhe.value;
                    if (writeCandidate.hasSameContainerAndDB( contConnectionId )){
      					try {
      						writeCandidate.p_write(8); 
      					} catch (UserCodeUnexpectedException ue){
      						unexpectedException = ue;
      						break;
      					}
      				} else {
      					// Putting the entry into the set rather than the stack keeps it from being
      					// seen again by this loop.
      					set.addEntry( lhe );
      				}
    		}
    	} finally {
    		// unconditional, works for both try and catch
    		stack.clearToSet(set);
    		dirtyObjsAndConts = set;
    	}
    	if (unexpectedException!=null){
    		addToDirtyList(writeCandidate);
    		throw unexpectedException;
    	}
    }

    /**
     * Same as flushContainer but picks persistors in the given database and writes them with
     * reason 7. Non-matching entries go back into the set untouched.
     */
    void flushDB( long dbConnectionId) throws UserCodeUnexpectedException{
    	IdentitySet set = (IdentitySet)dirtyObjsAndConts;
    	Stack stack = set.clearToStack();
    	dirtyObjsAndConts = stack;
    	LinkedHashedEntry lhe = null;
    	ooObjPersistor writeCandidate = null;
    	UserCodeUnexpectedException unexpectedException = null;
    	try {
    		while( !dirtyObjsAndConts.isEmpty()) {
      				lhe = dirtyObjsAndConts.removeFirstEntry();
    				writeCandidate = (ooObjPersistor)lhe.value;
    				if (writeCandidate.hasSameDB( dbConnectionId )){
 						try {
 							writeCandidate.p_write(7);
 						} catch (UserCodeUnexpectedException ue){
       						unexpectedException = ue;
       						break;
 						}
                    } else {
                        set.addEntry( lhe );
                    }
    		}
    	} finally {
    		// unconditional, works for both try and catch
    		stack.clearToSet(set);
    		dirtyObjsAndConts = set;
    	}
    	if (unexpectedException!=null){
    		addToDirtyList(writeCandidate);
    		throw unexpectedException;
    	}
    }
    
    private long getConnIdFor( ooId oid) {
        return connection().ooObj_getConnIdFor( oid);
    }
    
    /**
     * The connection reports type number 0 for an id it cannot resolve, which becomes
     * ObjectNotFoundException.
     */
    private long getTypeNFor( long connId) {
        long answer = connection().ooObj_typeN(connId);
        if ( answer == 0L) {
            throw new ObjectNotFoundException( "Invalid object reference " );
        }
        return answer;
    }
    
    /**
     * A null name is rejected before the lookup.
     */
    boolean hasAP( String name) {
        session.assertNotNull( name, "ap name");
        return findAP( name) != -1;
    }

    boolean hasDB( String name) {
        session.assertNotNull( name, "db name");
        return findDB( name) != -1;
    }
    
    /**
     * The first object registered for an id wins. If id 7 already maps to object A, interning B
     * returns A and leaves both maps unchanged; otherwise obj is mapped both ways and returned.
     */
    Object internObject(Object obj, long _id){
        Object interned = connectionIdToObj.get(_id);
        if(interned==null){
            connectionIdToObj.put(_id, obj);
            objToConnectionId.put(obj, _id);
            interned = obj;
        }
        return interned;
    }
    
    private boolean isContainerType( long typeN) {
        return connection().ooObj_isContainerType( typeN);
    }
    
    boolean isNewObject( ooObjPersistor obj) {
        return newObjects.contains(obj) || newCopyObjects.contains(obj);
    }
        
    /**
     * Moves a mapped plain object next to a container, persistent object or database and re-maps
     * it to the new connection id. The object must be mapped, the near object must belong to this
     * session, and a null or other near object throws NonPersistentClassException.
     */
    void moveReference(Object object, Object nearObj) {
        long objConnId = objToConnectionId.get(object);
        if ( objConnId == Long.MIN_VALUE) {
            throw new ObjyRuntimeException("Object reference not found or is transient");
        }
        
        // ooContObj is tested first, so a container takes this branch even if it also matches a
        // later test.
        if ( nearObj instanceof ooContObj) {
            ooContObj near = (ooContObj)nearObj;
            if ( !near.isPersistent()) {
                throw new ObjectNotPersistentException("near object for move must be persistent");
            }
            session.assertInSameSession( near.getPersistor().getSession());
            long newId = connection().ooObj_moveNearCont( objConnId, near.getPersistor().connectionId());
            p_moveRef( object, objConnId, newId);
        } else if ( nearObj instanceof Persistent) {
            Persistent near = (Persistent)nearObj;
            if ( near.getPersistor() == null) {
                throw new ObjectNotPersistentException("near object for move must be persistent");
            } else if ( near.getPersistor().isDead()) {
                throw new ObjectIsDeadException("Attempted persistent operation on dead object");
            }
            session.assertInSameSession( near.getPersistor().getSession());
            long newId = connection().ooObj_moveNearObj( objConnId, near.getPersistor().connectionId());
            p_moveRef( object, objConnId, newId);
        } else if ( nearObj instanceof ooDBObj) {
            ooDBObj near = (ooDBObj)nearObj;
            session.assertInSameSession( near.getSession());
            long newId = connection().ooObj_moveNearDB( objConnId, near.connectionId());
            p_moveRef( object, objConnId, newId);
        } else {
            String s = nearObj == null ? "null" : nearObj.getClass().getName();
            throw new NonPersistentClassException("Expected move near object to be type of Persistent or ooDBObj, got " + s, s);
        }
    }

    /**
     * Registers the new AP and then marks it new, so an abort makes it dead.
     */
    ooAPObjPersistor newAP( String apSysName, String lockServerHost, String sysDBFileHost, String sysDBFilePath) {
        ooAPObjPersistor ap = new ooAPObjPersistor( session, apSysName, lockServerHost, sysDBFileHost, sysDBFilePath);
        register( ap);
        addNewObject( ap);
        return ap;
    }

    ooAPObjPersistor newAP( String apSysName, String lockServerHost, String sysDBFileHost, String sysDBFilePath,
                                                                        String bootFileHost, String bootFilePath, 
                                                                        String jnlDirHost, String jnlDirPath) {
        ooAPObjPersistor ap = new ooAPObjPersistor( session, apSysName, lockServerHost, sysDBFileHost, sysDBFilePath,
                                                                         bootFileHost, bootFilePath, 
                                                                         jnlDirHost, jnlDirPath);
        register( ap);
        addNewObject( ap);
        return ap;
    }

    /**
     * The container persistor is recorded as new, dirty and cached under its connection id.
     */
    ooContObjPersistor newContPersistor( ooDBObjPersistor dbp, String pqClassName, String name, long hash, long initPages, long growthFactor) {
        return registerNewContainer( new ooContObjPersistor( dbp, null, pqClassName, name, hash, initPages, growthFactor));
    }
    
    /**
     * Marks the database new for abort and registers it in dbs. The two steps are independent, so
     * their order does not matter.
     */
    ooDBObjPersistor newDB( String name) {
        ooDBObjPersistor db = new ooDBObjPersistor( session, name);
        addNewObject(db);
        register( db);
        return db;
    }

    ooDBObjPersistor newDB( String name, long defContInitPages, long defContGrowth, String hostName, String pathName, long weight) {
        ooDBObjPersistor db = new ooDBObjPersistor( session, name, defContInitPages, defContGrowth, hostName, pathName, weight);
        addNewObject(db);
        register( db);
        return db;
    } 

    /**
     * Leaves cachedRelManagers and session set. After this call, any method that touches the
     * nulled tables throws NullPointerException.
     */
    private void nullAllReferences() {
        dbs = null;
        aps = null;
        newDBs = null;
        newAPs = null;
        newObjects = null;
        newCopyObjects = null;
        movedObjects = null;
        objsAndConts = null;
        dirtyObjsAndConts = null;
        objToConnectionId = null;
        connectionIdToObj = null;
        movedRefs = null;
    }
    
    /**
     * Turns a connection id and type number into the user-visible object, not the persistor. The
     * three listed type numbers go to the session's FD, a database and an AP. For any other type,
     * the connection's kind-of test decides between container and object, and the persistor is
     * created and cached if needed.
     */
    Object objectFrom( long connId, long typeN) {
        Object answer;
        switch ( (int)typeN) {
            case 1003:
                answer = session.getFD();
                break;
            case 1004:
                answer = provideDB( connId).getTarget();
                break;
            case 1009:
                answer = provideAP( connId).getTarget();
                break;
            default:
                if ( connection().HasSessionPersistor_ooIsKindOf( typeN, 1002L)) {
                    answer = provideCont( connId, typeN).getTargetCont();
                } else {
                    answer = provideObj( connId, typeN).getTarget();
                }
                break;
        }
        return answer;
    }
    
    /**
     * Resolves the oid to a connection id, fills in the type number from the connection if it is 0
     * (status 1 means success), then dispatches like the (connId, typeN) overload. The type number
     * is truncated to int for the switch.
     */
    public synchronized Object objectFrom( ooId oid) {
        Object answer;
        long connId = getConnIdFor( oid);
        if ( (int)oid.getTypeN() == 0) {
            int status = connection().SessionPersistor_fillOidTypeN( oid);
            if ( status != 1) {
                throw new ObjyRuntimeException("invalid oid");
            }
        }
        switch ( (int)oid.getTypeN() ) {
            case 1004:
                answer = provideDB( connId).getTarget();
                break;
            case 1009:
                answer = provideAP( connId).getTarget();
                break;
            default:
                if ( connection().HasSessionPersistor_ooIsKindOf( oid.getTypeN(), 1002L)) {
                    answer = provideCont( connId).getTargetCont();
                } else {
                    answer = provideObj( connId).getTarget();
                }
                break;

        }
        return answer;
    }

    /**
     * Parses the oid string and fills a missing type number before delegating, so the type-number
     * check in objectFrom(ooId) finds it already set.
     */
    synchronized Object objectFrom( String oidString) {
        ooId oid = ooId.oidFrom( oidString);
        if ( oid.getTypeN() == 0L) {
            int status = connection().SessionPersistor_fillOidTypeN( oid);
            if ( status != 1) {
                throw new ObjyRuntimeException("invalid ooId string");
            }
        }
        return objectFrom( oid);
    }

    /**
     * Points both maps at the new id; the entry under the old id is dropped.
     */
    private void p_moveRef( Object object, long originalId, long newId) {
        objToConnectionId.put( object, newId);
        connectionIdToObj.remove(originalId);
        connectionIdToObj.put(newId,object);
        
        // movedRefs keeps the original connectionId and the newest connectionId of each moved object.
        // The original id stays the same so that an abort can map the object back to it; the moved id
        // is updated each time the object is moved again.
        
        // If object exists in movedRefs, get the associated MovedIds instance and update.
        if (movedRefs.containsKey(object)){
            MovedIds temp = (MovedIds)movedRefs.get(object);
            temp.updateMovedId(newId);
            movedRefs.put(object,temp);    
        } else {
            // Object did not exist in movedRefs so create instance of MovedIds and add to movedRefs.
            MovedIds m = new MovedIds(originalId, newId);
            movedRefs.put(object,m);
        }
    }

    // Diagnostic output of the table sizes.
    public void printCountsForAllTables(){     
        // Prints table sizes for diagnosis. The dirty list is counted by walking its elements.
        System.out.println(">>> All OM Tables:");
        System.out.println( "      dbs: "+ dbs.size() );
        System.out.println( "      newObjects: "+ newObjects.size() );
        System.out.println( "      newCopyObjects: "+ newCopyObjects.size() );
        System.out.println( "      movedObjects: "+ movedObjects.size() );
        System.out.println( "      objsAndConts: "+ objsAndConts.size() );
        Enumeration e = dirtyObjsAndConts.elements();
        int count = 0;
        while(e.hasMoreElements()){
            e.nextElement();
            count++;
        }
        System.out.println( "      dirtyObjsAndConts: "+ count  );
        System.out.println( "      cachedRelManagers: "+ cachedRelManagers.size() );
        System.out.println( "      connectionIdToObj: "+ connectionIdToObj.size() );
        System.out.println( "      objToConnectionId: "+ objToConnectionId.size() );
        System.out.println( "      movedRefs: "+ movedRefs.size() );
    }

    /**
     * Returns the cached AP persistor for the id, or creates and registers one, so repeated calls
     * give the same instance while it stays cached.
     */
    ooAPObjPersistor provideAP( long connId) {
        ooAPObjPersistor answer = (ooAPObjPersistor)aps.get(connId);
        if ( answer == null) {
            answer = new ooAPObjPersistor( session, connId);
            register( answer);
        }
        return answer;
    }
    
    /**
     * Throws ObjyRuntimeException when the connection reports -1 for the name.
     */
    ooAPObjPersistor provideAP( String name) {
        long connId = findAP( name);
        if ( connId == -1) {
            throw new ObjyRuntimeException("ap: " + name + " does not exist");
        }
        return provideAP( connId);
    }
    
    /**
     * Returns the array already mapped to _id, or creates one of the given component class and
     * length and maps it both ways. If cls is null or size is negative, the exception is
     * swallowed, nothing is mapped and null is returned.
     */
    Object provideArrayObject( long _id, Class cls, int size) {
        Object arrayObject = connectionIdToObj.get( _id);
        if (arrayObject == null) {
            try {
                arrayObject = Array.newInstance( cls, size);
                connectionIdToObj.put( _id, arrayObject);
                objToConnectionId.put( arrayObject, _id);
            } catch ( NullPointerException npe ) {
            } catch ( NegativeArraySizeException nase ) {
            }
        }
        return arrayObject;
    }

    /**
     * Multi-dimensional form of the method above. A null class or a negative dimension again
     * yields null with nothing mapped.
     */
    Object provideArrayObject( long _id, Class cls, int[] dimensions) {
        Object arrayObject = connectionIdToObj.get( _id);
        if (arrayObject == null) {
            try {
                arrayObject = Array.newInstance( cls, dimensions);
                connectionIdToObj.put( _id, arrayObject);
                objToConnectionId.put( arrayObject, _id);
            } catch ( NullPointerException npe ) {
            } catch ( NegativeArraySizeException nase ) {
            }
        }
        return arrayObject;
    }
    
    /**
     * Gives a plain object a stable connection id. On the first call refObj creates the external
     * object for the shape number, and the id is mapped both ways; later calls for the same object
     * return that id without creating anything.
     */
    long provideConnectionIdForObject( Object obj, long shapeNumber, ooObjPersistor refObj) {
        long id = objToConnectionId.get( obj );
        if ( id == Long.MIN_VALUE ) {
           id = refObj.createExternalObject( shapeNumber );
           connectionIdToObj.put( id, obj );
           objToConnectionId.put( obj, id );
        }
        
        return id;
    }

    /**
     * The cast throws ClassCastException if the id belongs to a non-container persistor.
     */
    ooContObjPersistor provideCont( long connId) {
    	return (ooContObjPersistor)provideObjOrCont( connId);
    }
    
    /**
     * The type number is not consulted; lookup is by connection id alone.
     */
    ooContObjPersistor provideCont( long connId, long typeN) {
        return provideCont( connId);
    }
    
    /**
     * Looks up the named container in the database and sets the database on the returned persistor
     * each time, whether it came from the cache or was just created.
     */
    ooContObjPersistor provideCont( ooDBObjPersistor dbp, String name) {
        long contConnId = connection().ooDBObj_connectionIdForContainer( dbp.connectionId(), name);
        if ( contConnId == -1) {
            throw new ObjyRuntimeException("container: " + name + " does not exist");
        }
        ooContObjPersistor contp = provideCont( contConnId);
        contp.setDB(dbp);
        return contp;
    }

    /**
     * Returns the existing named container, or creates a new one with hash 10, initial pages 5 and
     * growth factor 10.
     */
    ooContObjPersistor provideContainer( ooDBObjPersistor dbp, String contClassName, String contName) {
        if ( connection().ooDBObj_hasContainer( dbp.connectionId(), contName)) {
            return provideCont( dbp, contName);
        }
        return newContPersistor( dbp, contClassName, contName, 10L, 5L, 10L);
    }
    
    /**
     * Cache-or-create for database persistors, mirroring provideAP.
     */
    ooDBObjPersistor provideDB( long connId) {
        ooDBObjPersistor db = (ooDBObjPersistor)dbs.get(connId);
        if ( db == null ) { 
            db = new ooDBObjPersistor( session, connId);
            register( db);
        }
        return db;
    }
        
    ooDBObjPersistor provideDB( String name) {
        long connId = findDB( name);
        if ( connId == -1) {
            throw new ObjyRuntimeException("db: " + name + " does not exist");
        }
        return provideDB( connId);
    }
    
    /**
     * Creates a container persistor for a Java target and records it as new, dirty and cached.
     */
    ooContObjPersistor provideNewContPersistor( ooDBObjPersistor dbp, Object target, String contClassName, String contName, long hash, long initPages, long growthFactor) {
        ooContObjPersistor contp = new ooContObjPersistor( dbp, target, contClassName, contName, hash, initPages, growthFactor);
        addNewObject( contp);
        return contp;
    }

    /**
     * Places the new container in near's database, names its class after the target's class,
     * leaves its name empty and uses the same 10/5/10 defaults as provideContainer.
     */
    ooContObjPersistor provideNewContPersistor( Object target, ooContObjPersistor near) {
        return provideNewContPersistor( near.db(), target, target.getClass().getName(), "", 
        		                        10L, 5L, 10L);
    }
    
    /**
     * The persistor is built without registration and then registered as new and dirty by
     * addNewObject.
     */
    ooObjPersistor provideNewObjPersistor( Object object, ooObjPersistor near) {
        return  addNewObject( createCorrectInstance( object, near));
    }
    
    ooObjPersistor provideObj( long connId) {
    	return provideObjOrCont(connId);
    }
    
    ooObjPersistor provideObj( long connId, long typeN) {
        return provideObj( connId);
    }

    /**
     * A cache hit returns the existing persistor. A miss builds, registers and returns a new one,
     * so later calls with the same id find it.
     */
    ooObjPersistor provideObjOrCont( long connId) {
        ooObjPersistor answer = (ooObjPersistor)objsAndConts.get(connId);
        if ( answer == null) {
            answer = createCorrectInstance( connId);
        }
        return answer;
    }

    /**
     * Creates the roots database on first use and opens it afterwards.
     */
    ooDBObjPersistor provideRootsDB() {
        if(!hasDB("OoFDRoots")) {
            return newDB("OoFDRoots");
        } else {
            return provideDB("OoFDRoots");
        }
    }
    
    /**
     * All four relationship-manager providers share one table keyed only by relationMap. The first
     * call for a map decides isBidirectional and the owning persistor; later calls get that cached
     * manager whatever they pass. Each relationMap must therefore be used with one kind of manager
     * only, or the cast throws ClassCastException.
     */
    PToManyRelationshipManager provideToManyInlineManager( boolean isBidirectional, 
                                                           long relationMap,
                                                           PooObj objPersistor ) {
        PToManyRelationshipManager answer;
        synchronized( cachedRelManagers ) {
            answer = (PToManyRelationshipManager)cachedRelManagers.get(relationMap);
            if ( answer == null) {
                // Inline to-many managers take the concrete persistor type, hence the cast.
                answer = new ToManyRelationshipInlineManager( isBidirectional, relationMap, (ooObjPersistor)objPersistor);
                cachedRelManagers.put(relationMap,answer);
            }
            
        }
        return answer;
    }
    
    PToManyRelationshipManager provideToManyManager( boolean isBidirectional, 
                                                     long relationMap,
                                                     PooObj objPersistor ) {
        PToManyRelationshipManager answer;
        synchronized( cachedRelManagers ) {
            answer = (PToManyRelationshipManager)cachedRelManagers.get(relationMap);
            if ( answer == null) {
                answer = new ToManyRelationshipManager( isBidirectional, relationMap, (ooObjPersistor)objPersistor);
                cachedRelManagers.put(relationMap,answer);
            }
            
        }
        return answer;
    }

    PToOneRelationshipManager provideToOneInlineManager( boolean isBidirectional, 
                                                         long relationMap,
                                                         PooObj objPersistor ) {
        PToOneRelationshipManager answer;
        synchronized( cachedRelManagers ) {
            answer = (PToOneRelationshipManager)cachedRelManagers.get(relationMap);
            if ( answer == null) {
                // To-one managers take the PooObj as given, with no cast.
                answer = new ToOneRelationshipInlineManager( isBidirectional, relationMap, objPersistor);
                cachedRelManagers.put(relationMap,answer);
            }
        }
        return answer;
    }
    
    PToOneRelationshipManager provideToOneManager( boolean isBidirectional, 
                                                   long relationMap,
                                                   PooObj objPersistor ) {
        PToOneRelationshipManager answer;
        synchronized( cachedRelManagers ) {
            answer = (PToOneRelationshipManager)cachedRelManagers.get(relationMap);
            if ( answer == null) {
                answer = new ToOneRelationshipManager( isBidirectional, relationMap, objPersistor);
                cachedRelManagers.put(relationMap,answer);
            }
        }
        return answer;
    }

    /**
     * Replaces any persistor already cached under connId.
     */
    private ooObjPersistor register( long connId, ooObjPersistor p) {
        objsAndConts.put(connId, p);
        return p;
    }

    private void register( ooAPObjPersistor obj) {
        aps.put(obj.connectionId(), obj);
    }
    
    private void register( ooDBObjPersistor obj) {
        dbs.put(obj.connectionId(), obj);
    }

    private ooContObjPersistor registerNewContainer( ooContObjPersistor cont) {
        addNewObject( cont);             
        return cont;
    }
    
    private void removeAP( long connId) {
        aps.remove( connId);
    }

    /**
     * Drops a persistor from the dirty list, the new list and the cache. It does not touch
     * newCopyObjects or movedObjects; removeObject adds those for non-containers.
     */
    private void removeContainer( ooObjPersistor cont){
        dirtyObjsAndConts.remove( cont);
        newObjects.remove( cont);
        objsAndConts.remove( cont.connectionId() );
    }
  
    void removeFromDirtyList( ooObjPersistor obj) {
        dirtyObjsAndConts.remove(obj);
    }

    void removeObject( ooObjPersistor obj) {
        removeContainer( obj);
        newCopyObjects.remove( obj);
        movedObjects.remove( obj);        
    }     
    
    /**
     * Matches by connection id rather than identity, so it also finds a different cached persistor
     * for the same id. Each matching persistor is removed from every list and made dead. Every
     * compared id is printed.
     */
    void removeObjectAndMakeDead( ooObjPersistor obj) {
		// Find the cached object with the same connection id, remove it from all lists and make it dead
        Enumeration objs = objsAndConts.elements();
        while ( objs.hasMoreElements() ) {
            ooObjPersistor o = (ooObjPersistor)objs.nextElement();
    		System.out.println("Trying to makeDead: "+o.connectionId());
			if ( obj.connectionId() == o.connectionId() ) {
				removeContainer( o);
				newCopyObjects.remove( o);
				movedObjects.remove( o);
				o.makeDead();
	    		System.out.println("Succeeded removeAndMakeDead: "+o.connectionId());
			}

        }
    }  

    /**
     * Same as createCorrectInstance, except that the two key-related type numbers throw
     * JavaClassNotFoundException instead of building a persistor. Everything else is built and
     * registered as usual.
     */
    private ooObjPersistor scanCreateCorrectInstance( long connId) {
        ooObjPersistor answer;
        long typeN = getTypeNFor( connId);
        if ( isContainerType( typeN) ) {
            return register( connId, new ooContObjPersistor( session, connId, typeN));
        }
        switch( (int)typeN){
            case 4028:
                answer = register( connId, new ooHashMapPersistor( session, connId));
                break;
            case 4025:
                answer = register( connId, new ooHashSetPersistor( session, connId));
                break;
            case 4020:
                answer = register( connId, new ooTreeListPersistor( session, connId));
                break;
            case 4018:
                answer = register( connId, new ooTreeMapPersistor( session, connId));
                break;
            case 4001:
                answer = register( connId, new ooMapPersistor( session, connId));
                break;
            case 4017:
                answer = register( connId, new ooSetPersistor( session, connId));
                break;
            case 4102:
                throw new JavaClassNotFoundException("Class ooKeyDesc not found","ooKeyDesc");
            case 4100:
                throw new JavaClassNotFoundException("Class ooKeyField not found","ooKeyField");
            default:
                answer = register( connId, new ooObjPersistor( session, connId, typeN));
            break;
        }
        return answer;
    }
    
    /**
     * Cache-or-create like provideObjOrCont, but it builds through scanCreateCorrectInstance.
     */
    ooObjPersistor scanProvideObjOrCont( long connId) {
        ooObjPersistor answer = (ooObjPersistor)objsAndConts.get(connId);
        if ( answer == null) {
            answer = scanCreateCorrectInstance( connId);
        }
        return answer;
    }

    /**
     * Containers are never in newCopyObjects or movedObjects here, so they only need the shorter
     * removal.
     */
    private void smartlyRemoveObject( ooObjPersistor obj) {
        if ( obj.isContainer() ) {
            removeContainer(obj);
        } else {
            removeObject(obj);
        }
    }

    /**
     * Makes every cached object, database and AP persistor dead and then nulls the tables. No
     * other method may be called on this manager afterwards.
     */
    void terminate() {
        Enumeration e = objsAndConts.elements();
        ooObjPersistor op = (ooObjPersistor)e.nextElement();
        while( op != null ) {
            op.makeDead();
            op = (ooObjPersistor)e.nextElement();
        }
        e = dbs.elements();
        ooDBObjPersistor dbp = (ooDBObjPersistor)e.nextElement();
        while ( dbp != null ) {
            dbp.makeDead();
            dbp = (ooDBObjPersistor)e.nextElement();
        }
        e = aps.elements();
        ooAPObjPersistor ap = (ooAPObjPersistor)e.nextElement();
        while ( ap != null ) {
            ap.makeDead();
            ap = (ooAPObjPersistor)e.nextElement();
        }
        nullAllReferences();
    }
    
    /**
     * Prints counts for the new, dirty, interned and moved-reference tables while holding the
     * session's sync lock, then lists the cache outside that lock.
     */
    public void test_printAllTables(){
        synchronized(session.sync()){
        	int objCount = 0;
        	int nullCount = 0;
        	System.out.println("\n**Print All Object Manager Tables**");
        	
        	// 1. --------- Print newObjects
        	System.out.println(" Listing newObjects ...");
        	Enumeration e = newObjects.elements();
        	objCount = 0;
        	nullCount = 0;
        	ooObjPersistor targetObj;
        	while( (targetObj = (ooObjPersistor)e.nextElement()) != null ) {
        		if(targetObj != null){
        			objCount++;
        		} else {
        			nullCount++;
        		}
        	}
        	System.out.println("   objCount = " + objCount );
        	System.out.println("   nullCount = " + nullCount );
        	
            
            // 2. --------- Print dirtyObjsAndConts
            System.out.println(" Listing dirtyObjsAndConts ...");
            objCount = 0;
            nullCount = 0;
            e = dirtyObjsAndConts.elements();
            while(e.hasMoreElements()){
            	targetObj = (ooObjPersistor)e.nextElement();
            	if(targetObj != null){
            		objCount++;
            	} else {
            		nullCount++;
            	}
            }
            System.out.println("   objCount = " + objCount );
            System.out.println("   nullCount = " + nullCount );
            
            
            // 3. --------- Print List of connectionIdToObj
            System.out.println(" Listing connectionIdToObj ...\n");
            objCount = 0;
            nullCount = 0;
            Object thisObj = null;
            e = connectionIdToObj.elements();
            while(e.hasMoreElements()){
            	thisObj = e.nextElement();
            	if(thisObj != null){
            		objCount++;
            		System.out.println("  " + thisObj.toString());
            	} else {
            		nullCount++;
            	}
            	
            }
            System.out.println("   objCount = " + objCount );
            System.out.println("   nullCount = " + nullCount );            

            // 4. --------- Print movedRefs
            System.out.println(" Listing movedRefs ...");
            objCount = 0;
            nullCount = 0;
            Object movedObj = null;
            e = movedRefs.elements();
            while(e.hasMoreElements()){
            	movedObj = e.nextElement();
            	if(movedObj != null){
            		objCount++;
            	} else {
            		nullCount++;
            	}
            }
            System.out.println("   objCount = " + objCount );
            System.out.println("   nullCount = " + nullCount );
            
            System.out.println("** End of Listing **\n");
        }
        
        System.out.println("ObjsAndConts");
        System.out.println("------------");
        Enumeration e = objsAndConts.elements();
        ooObjPersistor obj = (ooObjPersistor)e.nextElement();
        while ( obj != null) {
            String s = "";
            if (obj.isContainer()) {
                System.out.println("<"+((ooContObjPersistor)obj).getName()+">: "+s+" oid: "+obj.getOid().getStoreString());
            } else {   
                System.out.println(obj + "//" + obj.getTarget()+" oid: "+obj.getOid().getStoreString());
            }
            obj = (ooObjPersistor)e.nextElement();
        }
    }

    /**
     * Swaps replaceThis for withThat in each of the new, copy and dirty lists that holds it, then
     * re-keys the cache. The old entry is removed before the new one is added, so when both share
     * a connection id the cache ends up holding withThat. The cast requires that no flush is
     * running.
     */
    void updateMovedObjectLists(ooObjPersistor replaceThis, ooObjPersistor withThat ){
        if ( newObjects.contains(replaceThis) ) {
            newObjects.remove(replaceThis);
            newObjects.addElement(withThat);
        }
        if ( newCopyObjects.contains(replaceThis)) {
            newCopyObjects.remove(replaceThis);
            newCopyObjects.addElement(withThat);            
        }
        if ( ((IdentitySet)dirtyObjsAndConts).contains(replaceThis)) {
            dirtyObjsAndConts.remove(replaceThis);
            dirtyObjsAndConts.addElement(withThat);            
        }
        objsAndConts.remove(replaceThis.connectionId());
        objsAndConts.put(withThat.connectionId(), withThat);
    }
        
}
