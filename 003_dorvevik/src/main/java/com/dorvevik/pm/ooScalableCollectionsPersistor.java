/*
 * Forwards the operations of a persistent collection (membership, lookup, positional access, bulk
 * removal, sizing and container tuning) to the native connection, keyed by this persistor's
 * connection id. Each public operation locks the session, calls assertJoinedAndActive, turns Java
 * arguments into connection ids through makePersistent, and turns a returned oid back into a Java
 * object through session().provideObjOrCont(oid).getTarget(), with an oid of 0 read as "none" and
 * returned as null. The shared _comparator field selects the native call form: when it is null,
 * elements go by id only; when it is set, the persistor itself and the raw object are handed over,
 * and the cpp_* methods compare or hash objects using the loaded collection's comparator.
 */
package com.dorvevik.pm;

import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.util.ooCollection;
import com.dorvevik.db.util.ooCompare;

/**
 * This class has persistent implementations of the scalable collections operations.
 * It also has scalable collections specific protocols and behaviors
 * used by the persistence mechanism.
 * @see ooObjPersistor
*/

abstract public class ooScalableCollectionsPersistor extends NoBufferPersistor {
 

    /**
     * Filled either by getTarget on first load or by a subclass's createExternalObject; a non-null
     * value switches add, get(Object) and remove to the native variants that take this persistor
     * plus the raw object.
     */
    ooCompare _comparator;

    /**
     * A null element returns false before the session is locked, so nothing is made persistent and
     * no native call happens.
     */
    public boolean add(Object object) {
        
        if (object == null){
            return false;
        }    
        // Holding the session's monitor serializes this call with every other method here, since
        // all of them lock the same session before touching the connection.
        synchronized (session()) {
            assertJoinedAndActive();
            if (_comparator != null){

                // The comparator form still makes the element persistent and passes its id, but
                // also passes the raw object so it can be ordered with the comparator.
                return connection().ooScalableCollectionsPersistor_add(
                    this.connectionId(),
                        makePersistent(object).connectionId(),
                            this,
                                object);

            } else {

                return connection().ooScalableCollectionsPersistor_add(
                        this.connectionId(),
                            makePersistent(object).connectionId());
            }
        }
    }
    
        public void compact(){
            
            synchronized (session()) {
                assertJoinedAndActive();
                connection().ooScalableCollectionsPersistor_compact(connectionId());

            }
        }

        /**
         * Returns the field as it stands, so it is null until getTarget or createExternalObject
         * has filled it.
         */
        public ooCompare comparator(){
            return _comparator;
        }

        /**
         * Always uses the by-id form, even when a comparator is set; ooSetPersistor overrides this
         * to use the comparator form.
         */
        public boolean contains(Object object){
	
                synchronized (session()) {
                assertJoinedAndActive();
                return connection().ooScalableCollectionsPersistor_contains(
                    connectionId(), makePersistent(object).connectionId());
            }
        }

        /**
         * A null argument counts as fully contained and returns true without a native call;
         * otherwise the argument collection itself is made persistent and its id is sent.
         */
        public boolean containsAll(ooCollection object){
            if (object == null){
                return true;
            }
            synchronized (session()) {
                assertJoinedAndActive();

                return connection().ooScalableCollectionsPersistor_containsAll(
                    connectionId(), makePersistent(object).connectionId());
            }
        }

	/**
	 * Resolves the stored object from otherObjOid and compares it against the raw obj with the
	 * comparator of the loaded target collection. The stored object is the first argument, so a
	 * negative result means the stored object sorts before obj.
	 */
	public int cpp_compare(
		Object obj,
		long otherObjOid){
		Object target = this.getTarget();
		ooCollection tree = (ooCollection) target;
		ooObjPersistor otherObj
			=
			session().provideObjOrCont(otherObjOid);
		return tree.comparator().compare(otherObj.getTarget(), obj);
	}

	/**
	 * Same as cpp_compare, but both sides arrive as oids and are resolved to their targets first;
	 * the argument order is again (other, obj).
	 */
	public int cpp_compare2(
		long objOid,
		long otherObjOid){
		Object target = this.getTarget();
		ooCollection tree = (ooCollection) target;
		ooObjPersistor obj = session().provideObjOrCont(objOid);
		ooObjPersistor otherObj
			=
			session().provideObjOrCont(otherObjOid);
		return tree.comparator().compare(otherObj.getTarget(), obj.getTarget());
	}

    /**
     * Hashes the raw object with the target collection's comparator, cast to ooCompare.
     */
    public int cpp_hash(Object obj){
        Object target = this.getTarget();
        ooCollection set =(ooCollection) target;
        return ((ooCompare)set.comparator()).hash(obj);
        }

    /**
     * Resolves the oid to its persistor and hashes that persistor's target with the collection's
     * comparator.
     */
    public int cpp_hash2(long objOid){
        Object target = this.getTarget();
        ooCollection set = ( ooCollection)target;
        ooObjPersistor obj = session().provideObjOrCont(objOid);
        return ((ooCompare)set.comparator()).hash(obj.getTarget());

    } 

        /**
         * An oid of 0 from the native call, for example on an empty collection, yields null.
         */
        public Object first(){

            synchronized (session()) {
                assertJoinedAndActive();
                long oid = connection().ooScalableCollectionsPersistor_first(connectionId());

                if (oid != 0) {
                    return session().provideObjOrCont(oid).getTarget();
                } else {
                    return null;
                }
            }
        }

        /**
         * The index is passed to the native call without a range check here; an oid of 0 yields
         * null.
         */
        public Object get(int index){

            synchronized (session()) {
                assertJoinedAndActive();
                long oid = connection().ooScalableCollectionsPersistor_get(
                    this.connectionId(), index);

                if (oid != 0) {
                    return session().provideObjOrCont(oid).getTarget();
                } else {
                    return null;
                }
            }
        }

        /**
         * A null key returns null without locking the session. Lookup goes through the tree-map
         * native call, by key id when there is no comparator and by raw key plus persistor when
         * there is one.
         */
        public Object get(Object object){
            if (object == null){
                return null;
            }    
            synchronized (session()) {
                assertJoinedAndActive();
                long oid;

                if (_comparator == null) {

                    oid = connection().ooTreeMapPersistor_get(
                        this.connectionId(),
                            makePersistent(object).connectionId());
                } else {

                    oid = connection().ooTreeMapPersistor_get(
                            this.connectionId(),
                                this,
                                    object);
                }
                if (oid != 0) {
                    return session().provideObjOrCont(oid).getTarget();
                } else {
                    return null;
                }
            }
        }

        /**
         * Loads the comparator only when the raw target is still null. Later calls return the
         * cached target without touching the connection, so _comparator is not refreshed.
         */
        public Object getTarget(){

            if (getRawTarget() == null) {
                super.getTarget(); // load the target collection, then its comparator if any

                long oid = connection().ooScalableCollectionsPersistor_getComparator(this.connectionId());

                // Only a positive oid counts as a stored comparator; 0 or a negative value leaves
                // _comparator unchanged.
                if (oid > 0) {
                    ooObjPersistor compP = session().provideObjOrCont(oid);

                    _comparator = (ooCompare) compP.getTarget();
                }
            }
            return getRawTarget();

        }

        /**
         * A null object returns -1 without a native call; index is the starting position passed
         * straight through.
         */
        public int indexOf(Object object, int index){
            if (object == null){
                return -1;
            }    
            synchronized (session()) {
                assertJoinedAndActive();
                return connection().
                    ooScalableCollectionsPersistor_indexOf(
                        this.connectionId(),
                            makePersistent(object).connectionId(), index);
            }
        }

        public boolean isEmpty(){

            synchronized (session()) {
                assertJoinedAndActive();
                return connection().ooScalableCollectionsPersistor_isEmpty(connectionId());
            }
        }

	/**
	 * The unqualified ooCollectionIterator is the class from this package; returning it as
	 * com.dorvevik.db.util.ooCollectionIterator compiles only because it is assignable to that
	 * type. It is built under the session lock and returned after the lock is released.
	 */
	public com.dorvevik.db.util.ooCollectionIterator iterator(){
		
		ooCollectionIterator iterator;
		
                synchronized (session()) {
			assertJoinedAndActive();
			
			iterator = new ooCollectionIterator(
				this.connection(),
				this.session(),
				this);
		}
		return iterator;
	}

        /**
         * Mirror of first: an oid of 0 yields null.
         */
        public Object last(){
            synchronized (session()) {
                assertJoinedAndActive();
                long oid = connection().ooScalableCollectionsPersistor_last(connectionId());
                if (oid != 0){
                    return session().provideObjOrCont(oid).getTarget();
                } else {
                    return null;
                }
            }
        }

        /**
         * A null object returns -1, as in indexOf.
         */
        public int lastIndexOf(Object object, int index){
            if (object == null){
                return -1;
            }    
            synchronized (session()) {
                assertJoinedAndActive();
                return connection().
                ooScalableCollectionsPersistor_lastIndexOf(connectionId(), makePersistent(object).connectionId(), index);
			
            }
        }

	/**
         * Links this persistor to the target and creates its kernel
         * representation clustered near the given container.
             */
       
         void linkToTargetAndCreateKernelRepresentation(
	    ooObj _target,
	    ooContObjPersistor near){
	  
            // The target must be set before createExternalObject, because subclass versions read
            // the target's settings through getTarget. Fetching is then turned off, since the
            // in-memory target holds the current state, and the persistor is flagged modified.
            setTarget(_target);
	    createExternalObject(near);
            _target.setPersistor(this);
	    setFetchRequired(false);
            setModified(true);
	}

    /**
         * Links this persistor to the target and creates its kernel
         * representation clustered near the given object.
         * @param _target   the collection object
         * @param near      the clustering object
             */
      void linkToTargetAndCreateKernelRepresentation(
	    ooObj _target,
	    ooObjPersistor near){
 
           // Same sequence as the container overload; only the type of the clustering argument
           // differs.
           setTarget(_target);
	    createExternalObject(near);
            _target.setPersistor(this);
	    setFetchRequired(false);
            setModified(true);
	}

	/**
	 * Sets the maximum number of nodes to be stored in each container
         *  before a secondary container is used.
         * @param max the maximum number of nodes per container
*/
    public void maxNodesPerContainer(int max){
                    // The limit is passed through unchecked; only collections created in this
                    // session's connection are affected.
                    synchronized (session()){
                            assertJoinedAndActive();
                            connection().
                                ooScalableCollectionsPersistor_maxNodesPerCountainer(connectionId(),max);
                }           	
	}
    /**
             * Set the maximum number of VArrays to be stored in each container before a 
             * secondary container is used for VArray storage.
             * @param max the maximum number of VArrays per container
	 */
    public void maxVArraysPerContainer(int max){	
    		 synchronized (session()){
                                assertJoinedAndActive();
                                connection().
                                    ooScalableCollectionsPersistor_maxVArraysPerCountainer(connectionId(),max);

                    }           	
    }

    /**
     * A null key is ignored silently with no return value; the value is made persistent and sent
     * by id alongside the key's id.
     */
    public void put(Object key, Object value){
        if (key == null){
            return;
        }    
        synchronized (session()){
             assertJoinedAndActive();
                connection().
                ooTreeMapPersistor_put(connectionId(),
                    makePersistent(key).connectionId(),
                    makePersistent(value).connectionId());			
           	}           
    }
    
    /**
     * Unlike add, the comparator form here does not make the object persistent; only the raw
     * object and this persistor are passed.
     */
    public boolean remove(Object object){

            if (object == null) {
                return false;
            }
            synchronized (session()) {
                assertJoinedAndActive();
                if (_comparator != null){

                    return connection().ooScalableCollectionsPersistor_remove(
                    connectionId(),
                            this,
                                object);
                } else {

                    return connection().ooScalableCollectionsPersistor_remove(
                            connectionId(),
                                makePersistent(object).connectionId());
                }
            }
    }

    /**
     * A null argument returns false with no native call, leaving this collection untouched.
     */
    public boolean removeAll(ooCollection object){
        if (object == null){
            return false;
        }    
        synchronized (session()) {
            assertJoinedAndActive();

            return connection().ooScalableCollectionsPersistor_removeAll(
                    connectionId(), makePersistent(object).connectionId());
        }
    }

    public void removeAllDeleted(){

            synchronized (session()) {
                assertJoinedAndActive();
                connection().ooScalableCollectionsPersistor_removeAllDeleted(connectionId());

            }
    }

    /**
     * A null argument returns false with no native call, so nothing is dropped from this
     * collection.
     */
    public boolean retainAll(ooCollection object){
        if (object == null){
            return false;
        }    
        synchronized (session()) {
            assertJoinedAndActive();
            return connection().ooScalableCollectionsPersistor_retainAll(
                connectionId(), makePersistent(object).connectionId());
        }
    }

    /**
     * The count comes from the native side on each call; nothing is cached in Java.
     */
    public int size(){

            synchronized (session()) {
                assertJoinedAndActive();
                return connection().ooScalableCollectionsPersistor_size(connectionId());
            }
    }    

}
