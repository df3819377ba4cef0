/*
 * Keeps a native hash set whose members are persistent objects identified by oid. Without a
 * comparator, membership calls pass the member's oid to the scalable-collection natives. With one,
 * they pass this persistor and the Java object to hash-set natives, plus the comparator's hash for
 * contains and get. _comparator is copied from the target set when the native object is created.
 * Null members are turned away before any lock: add, remove and contains return false, and get
 * returns null.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.util.ooHashSet;
import com.dorvevik.pm.sm.PersistentClassInfo;

public class ooHashSetPersistor extends ooScalableCollectionsPersistor {
  /**
   * Used by subclasses such as ooHashMapPersistor, whose constructors set the session and handle
   * themselves.
   */
  ooHashSetPersistor() {}
  ooHashSetPersistor(SessionPersistor session, long oid) {
    session(session);
    connectionId(oid);
    setPersistentClassInfo(session.providePersistentClassInfo(getTypeN()));
  }
  ooHashSetPersistor(Object targetObj, ooObjPersistor nearObj, PersistentClassInfo info) {

    session(nearObj.session());
    setTarget(targetObj);
    setPersistentClassInfo(info);
    createExternalObject(nearObj);
    ((ooHashSet) targetObj).setPersistor(this);
    setFetchRequired(false);
    setModified(true);
  }
  /**
   * The member is made persistent on both paths; the native result tells whether it was added.
   */
  public boolean add(Object obj) {
    boolean retVal = false;
    if (obj == null) return false;

    synchronized(session()){
      assertJoinedAndActive();
      if (_comparator != null)
        retVal = connection().ooHashSetPersistor_add(connectionId(), makePersistent(obj).connectionId(), this, obj);
      else
        retVal = connection().ooScalableCollectionsPersistor_add(connectionId(), makePersistent(obj).connectionId());
    }

    return retVal;
  }
  public boolean contains(final Object obj) {
    boolean result = false;
    if (obj == null) return false;
    synchronized (session()) {
      assertJoinedAndActive();

      // Without a comparator, the check falls back to the scalable-collection contains.
      if (_comparator!= null)
        result = connection().ooHashSetPersistor_contains(connectionId(), _comparator.hash(obj), this, obj);
     else 
       result = super.contains(obj);
    }

    return result;    
  }
  /**
   * A non-persistent comparator is refused because its oid must be stored with the native set; 0
   * stands for no comparator.
   */
  void createExternalObject(ooContObjPersistor nearObj) {
    _comparator = targetSet()._comparator;
    long compOid = 0l;
    if (_comparator!= null)
    {
      if (!_comparator.isPersistent())
      {
        throw new ObjectNotPersistentException("ooCompare subclass instance must be persistent before using it in a collection");
      }
      compOid = _comparator.getPersistor().connectionId();
    }
    long myid = connection().ooHashSetPersistor_createExternalObjectCont(nearObj.connectionId(), compOid, targetSet()._bucketSize);
    connectionId(myid);
  }
  /**
   * Same as the container form, but the set is created relative to an object persistor.
   */
  void createExternalObject(ooObjPersistor nearObj) {
    _comparator = targetSet()._comparator;
    long compOid = 0l;
    if (_comparator!= null)
    {
      if (!_comparator.isPersistent())
      {
        throw new ObjectNotPersistentException("ooCompare subclass instance must be persistent before using it in a collection");
      }
      compOid = _comparator.getPersistor().connectionId();
    }
   
    long myid = connection().ooHashSetPersistor_createExternalObjectObj(nearObj.connectionId(), compOid, targetSet()._bucketSize);
    connectionId(myid);
  }
  public Object get(Object obj) {
    Object result = null;
    
    if (obj == null) return null;
    
    synchronized (session()) {
      assertJoinedAndActive();
    
      // With a comparator, the stored member is resolved from its oid, so an equal but distinct
      // argument gets back the stored instance. Without one, the argument itself is returned if
      // contained.
      if (_comparator!= null) {
        long oid = connection().ooHashMapPersistor_get(connectionId(), _comparator.hash(obj), this, obj);
        if (oid == 0l)
          return null;
        else 
          return session().provideObjOrCont(oid).getTarget();
      } else {
        if (contains(obj) == true)
          result = obj;
      }
    }

    return result;    
  }
  long getTypeN() {
    return 4025L;
  }
  /**
   * The bucket limit is forwarded to native code without any range check.
   */
  public void maxBucketsPerContainer(int maxBuckets) {
    synchronized(session()){
      assertJoinedAndActive();
      connection().ooHashSetPersistor_maxBucketsPerContainer(connectionId(), maxBuckets);
    }
  }
  public boolean remove(Object obj) {
    boolean retVal = false;
    if (obj== null) return false;

    synchronized(session()){
      assertJoinedAndActive();
      // The comparator path passes the Java object, not an oid; the other path makes the argument
      // persistent first, even just to remove it.
      if (_comparator != null)
        retVal = connection().ooHashSetPersistor_remove(connectionId(), this, obj);
      else 
        retVal =connection().ooScalableCollectionsPersistor_remove(connectionId(), makePersistent(obj).connectionId());

    }

    return retVal;
  }
  ooHashSet targetSet() { 
   return (ooHashSet) getTarget(); 
  }
}
