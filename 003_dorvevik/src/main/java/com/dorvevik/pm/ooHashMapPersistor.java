/*
 * Adds key-value operations on a native map handle to the hash-set persistor. It is built either
 * from a stored oid, or from a new ooHashMap target, in which case createExternalObject creates
 * the native map near another persistent object and the target is linked back and marked modified.
 * Keys and values are made persistent and passed as oids. When a comparator is set, the native
 * calls also receive this persistor and the Java key, and get hashes the key with it. Oids of 0
 * from get, keySet and values mean absent and give null; other oids are resolved through
 * provideObjOrCont.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.util.ooHashMap;
import com.dorvevik.db.util.ooHashSet;
import com.dorvevik.db.util.ooTreeList;
import com.dorvevik.pm.sm.PersistentClassInfo;

public final class ooHashMapPersistor extends ooHashSetPersistor {
  /**
   * Used for maps already stored: the oid becomes the handle, and class info is looked up by this
   * type number.
   */
  ooHashMapPersistor(SessionPersistor session, long oid) {
    session(session);
    connectionId(oid);
    setPersistentClassInfo(session.providePersistentClassInfo(getTypeN()));
  }
  /**
   * Target and class info are set before createExternalObject, which reads the comparator and
   * bucket size from targetMap(). The new object is then marked as needing no fetch and as
   * modified.
   */
  ooHashMapPersistor(Object targetObj, ooObjPersistor nearObj, PersistentClassInfo info) {

    session(nearObj.session());
    setTarget(targetObj);
    setPersistentClassInfo(info);
    createExternalObject(nearObj);
    ((ooHashMap) targetObj).setPersistor(this);
    setFetchRequired(false);
    setModified(true);
  }
  /**
   * Keys follow the same comparator-or-oid rule as set membership.
   */
  public boolean containsKey(Object key) {
    return contains(key);
  }
  public boolean containsValue(Object value) {
    synchronized (session()) {
      assertJoinedAndActive();
      if (value != null){
        // Searching makes the value persistent as a side effect; a null value is searched as oid
        // 0, the same oid put stores for null.
        long valueOid = makePersistent(value).connectionId();
        return connection().ooHashMapPersistor_containsValue(connectionId(), valueOid);
      } else{
        return connection().ooHashMapPersistor_containsValue(connectionId(), 0l);
      }

    }
  }
  /**
   * A comparator must already be persistent. Its oid, or 0 without one, and the target's bucket
   * size go to the native create call, placed relative to a container persistor.
   */
  void createExternalObject(ooContObjPersistor nearObj) {
    _comparator = targetMap()._comparator;
    long compOid = 0l;
    if (_comparator!= null)
    {
      if (!_comparator.isPersistent())
      {
        throw new ObjectNotPersistentException("ooCompare subclass instance must be persistent before using it in a collection");
      }
      compOid = _comparator.getPersistor().connectionId();
    }
    long myid = connection().ooHashMapPersistor_createExternalObjectCont(nearObj.connectionId(), compOid, targetMap()._bucketSize);
    connectionId(myid);
  }
  /**
   * Same as the container form, but the native map is created relative to an object persistor.
   */
  void createExternalObject(ooObjPersistor nearObj) {
    _comparator = targetMap()._comparator;
    long compOid = 0l;
    if (_comparator!= null)
    {
      if (!_comparator.isPersistent())
      {
        throw new ObjectNotPersistentException("ooCompare subclass instance must be persistent before using it in a collection");
      }
      compOid = _comparator.getPersistor().connectionId();
    }
    long myid = connection().ooHashMapPersistor_createExternalObjectObj(nearObj.connectionId(), compOid, targetMap()._bucketSize);
    connectionId(myid);
  }
  public Object get(Object key) {
    Object result = null;
    // A null key returns null before the session lock is taken.
    if (key == null) return null;

    synchronized (session()) {
      assertJoinedAndActive();
      long oid;
      // Without a comparator the key is made persistent and matched by oid; with one it is matched
      // by the comparator's hash, and this persistor and the key are passed along.
      if (_comparator == null)   
      {
        long kpoid = makePersistent(key).connectionId();
        oid = connection().ooHashMapPersistor_get(connectionId(), kpoid);
      } else {
        oid = connection().ooHashMapPersistor_get(connectionId(), _comparator.hash(key), this, key);
      }
      if (oid != 0l )
        result = session().provideObjOrCont(oid).getTarget();
    }
    return result;

  }
  long getTypeN() {
    return 4028L;
  }
  public com.dorvevik.db.util.ooCollectionIterator keyIterator() {
    ooCollectionIterator collItr = null;

    synchronized (session()) {
    assertJoinedAndActive();
    // Same iterator class as valueIterator, differing only in the mode argument, 2 here and 3
    // there.
    collItr = new ooCollectionIterator(connection(), session(), this, 2);
    }

    return collItr;    
  }
  public ooHashSet keySet() {    

    synchronized (session()) {
      assertJoinedAndActive();
      long oid = connection().ooHashMapPersistor_keySet(connectionId());
      if (oid != 0l) return (ooHashSet) session().provideObjOrCont(oid).getTarget();

      return null;
    }

  }
  public void put(Object key, Object value) {
    synchronized (session()) {
      assertJoinedAndActive();

      long vpoid = 0l;
      // A null value is stored as oid 0. The key is made persistent on both paths and is not
      // null-checked here.
      if (value != null) vpoid = makePersistent(value).connectionId();
      if (_comparator == null)
        connection().ooHashMapPersistor_put(connectionId(), makePersistent(key).connectionId(), vpoid);
      else 
        connection().ooHashMapPersistor_put(connectionId(), makePersistent(key).connectionId(), vpoid, this, key);
    }
  }
  ooHashMap targetMap() { 
   return (ooHashMap) getTarget(); 
  }
  public com.dorvevik.db.util.ooCollectionIterator valueIterator() {
    ooCollectionIterator collItr = null;

    synchronized (session()) {
    assertJoinedAndActive();
    collItr = new ooCollectionIterator(connection(), session(), this, 3);
    }

    return collItr;
  }
  public ooTreeList values() {   

    synchronized (session()) {
      assertJoinedAndActive();
      // Returns null when the native side reports oid 0.
      long oid = connection().ooHashMapPersistor_values(connectionId());
      if (oid != 0l) return (ooTreeList) session().provideObjOrCont(oid).getTarget();

      return null;
    }

  }
}
