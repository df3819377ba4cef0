package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.util.ooTreeList;
import com.dorvevik.db.util.ooTreeMap;
import com.dorvevik.db.util.ooTreeSet;
import com.dorvevik.pm.sm.PersistentClassInfo;

/**
 * A delegate object of {@link com.dorvevik.db.util.ooTreeMap} that
 * does the persistence management.  Only persistent-capable objects can delegate  
 * to an object of this class.
 */
public final class ooTreeMapPersistor extends ooSetPersistor {

	/** 
	 * Recreates the persistor of an existing ooTreeMap from its connection id.
	 **/
	ooTreeMapPersistor(SessionPersistor sp, long connId) {
		// The session must be set first, since the connection id and class-info lookup below go
		// through it.
		session(sp);
		connectionId(connId);
		// Class info is looked up by the fixed type number from getTypeN rather than passed in.
		setPersistentClassInfo(sp.providePersistentClassInfo(getTypeN()));
	}
	
	/**
	 * Create a new ooTreeMap on the given persistent-capable object.
	 */
	ooTreeMapPersistor(Object target, ooObjPersistor near, PersistentClassInfo pinfo) {
		// Order matters: createExternalObject needs the session for its connection and the target
		// for targetMap().
		session(near.session());
		setTarget(target);
		setPersistentClassInfo(pinfo);
		createExternalObject(near);
		((ooTreeMap) target).setPersistor(this);
		// A freshly created map has nothing stored to fetch, but must be written, so it is marked
		// modified.
		setFetchRequired(false);
		setModified(true);
	}

	/*
	 * Returns true if this map maps one or more keys to the specified value.
	 * Parameters:  -	o : value whose presence in this map is to be tested.
	 * Returns:  true if this map maps one or more keys to the specified value.
	 */
	public boolean containsValue(Object o) {
		synchronized (session()) {
			assertJoinedAndActive();
			// A null value is searched for as connection id 0.
			if (o != null)
				return connection().ooTreeMapPersistor_containsValue(connectionId(),makePersistent(o).connectionId());
			else
				return connection().ooTreeMapPersistor_containsValue(connectionId(),0l);				
		}
	}
	// Create unnamed btree with given near container
	void createExternalObject(ooContObjPersistor coPersistor) {
		// Admin and array containers are optional; a missing one is sent as id 0.
		ooContObj ac = targetMap()._adminContainer;
		ooContObj ar = targetMap()._arrayContainer;
		long aco = 0l;
		long aro = 0l;
		
		if (ac != null) aco = ac.getPersistor().connectionId();
		if (ar != null) aro = ar.getPersistor().connectionId();
		
		_comparator = targetMap()._comparator;
		
		int u = targetMap()._maxUsedSizePerNode;
		int maxSizePerBlock = 0;
		// A size below 2 (including 0 or negative) means "derive from page size": a 8192-byte page
		// gives (8192 - 94) / 8 = 1012.
		if (u < 2 ) {
			long pageSize = session().getFD().getPageSize();
			maxSizePerBlock = (int) ( pageSize - 48 - 16 - 16 - 11 - 3) / 8;
		}
		else
			maxSizePerBlock = u;
		
		long compr = 0l;
		if (_comparator != null) {
			// The comparator is only referenced by id, so it must already be persistent; otherwise
			// nothing is created and this throws.
			if (!_comparator.isPersistent())
				throw new ObjectNotPersistentException(
					"ooCompare subclass instance must be persistent before using it in a collection");
			else
				compr = _comparator.getPersistor().connectionId();
		}
		
		long myId = connection().ooTreeMapPersistor_createExternalObjectCont(coPersistor.connectionId(),
			compr,
			maxSizePerBlock, 
			aco, 
			aro);
		
		// The new btree id becomes this persistor's connection id.
		connectionId(myId);
	}

	/**
	 * Create unnamed btree with given near object
	 */
	void createExternalObject(ooObjPersistor near) {
		// Same steps as the container variant, but the btree is placed near an object instead of a
		// container.
		ooContObj ac = targetMap()._adminContainer;
		ooContObj ar = targetMap()._arrayContainer;
		long aco = 0l;
		long aro = 0l;
		
		if (ac != null) aco = ac.getPersistor().connectionId();
		if (ar != null) aro = ar.getPersistor().connectionId();
		
		_comparator = targetMap()._comparator;
		
		int u = targetMap()._maxUsedSizePerNode;
		int maxSizePerBlock = 0;
		if (u < 2 ) {
			long pageSize = session().getFD().getPageSize();
			maxSizePerBlock = (int) ( pageSize - 48 - 16 - 16 - 11 - 3) / 8;
		}
		else
			maxSizePerBlock = u;
		
		long compr = 0l;
		if (_comparator != null) {
			if (!_comparator.isPersistent())
				throw new ObjectNotPersistentException(
					"ooCompare subclass instance must be persistent before using it in a collection");
			else
				compr = _comparator.getPersistor().connectionId();
		}
		
		long myId = connection().ooTreeMapPersistor_createExternalObjectObj(near.connectionId(),
			compr,
			maxSizePerBlock, 
			aco, 
			aro);
		
		connectionId(myId);
	}

	long getTypeN() { return 4018L; }

	/*
	 * Returns the keys contained in this map as an ooTreeSet, or null if no key set is returned.
	 */
	public ooTreeSet keySet() {
		synchronized (session()) {
			assertJoinedAndActive();
			long oid = connection().ooTreeMapPersistor_keySet(connectionId());
			// An oid of 0 means no key set, which is returned as null.
			if (oid != 0) {
				return (ooTreeSet) session().provideObjOrCont(oid).getTarget();
			}
			return null;
		}
	}

	/*
	 * Associates the specified value with the specified key in this map.
	 * A null key is ignored.
	 */
	public void put(Object key, Object value) {
		// A null key is dropped silently: nothing is made persistent and no error is raised.
		if (key == null) {
			return;
		}

		synchronized (session()) {
			assertJoinedAndActive();
			long temp = 0l;
			// A null value is stored as id 0; a non-null value is made persistent before the key.
			if (value != null) {
				temp = makePersistent(value).connectionId();
			}
			if (_comparator == null)
				connection().ooTreeMapPersistor_put(connectionId(), makePersistent(key).connectionId(), temp);
			else //with a comparator, this persistor and the key are passed as well
				connection().ooTreeMapPersistor_put(connectionId(), makePersistent(key).connectionId(), temp, this, key);
		}
	}

	/**
	 * cast into ooTreeMap
	 */
	ooTreeMap targetMap() {
		return (ooTreeMap) getTarget();
	}

	/*
	 * Returns an iterator over the values of the map.
	 * Precondition: active transaction, active session and joined to daemon.
	 */
	public com.dorvevik.db.util.ooCollectionIterator valueIterator() {
		synchronized (session()) {
			assertJoinedAndActive();
			return new ooCollectionIterator(connection(), session(), this, 1);
		}		
	}

	/*
	 * returns the values from the mappings of the map in an ooTreeList.
	 * Returns: an ooTreeList consisting of the value objects.
	 * Precondition: active transaction, active session and joined to daemon.
	 */
	public ooTreeList values() {
		synchronized (session()) {
			assertJoinedAndActive();
			long oid = connection().ooTreeMapPersistor_values(connectionId());
			// An oid of 0 means no value list, which is returned as null.
			if (oid != 0) {
				return (ooTreeList) session().provideObjOrCont(oid).getTarget();
			}
			return null;
		}
	}
}
