package com.dorvevik.pm;

import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjectAlreadyPersistentException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.oo;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PersistentEvents;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.pm.sm.PersistentClassInfo;

import java.util.Vector;

/**
 * Implementation of the behaviors of a basic persistent object (ooObj). The stored object is
 * named by its connection id; the Java target is allocated on first use and filled from the
 * stored object by fetch, and written back by p_write when it is modified.
 */
public class ooObjPersistor extends TypeNPersistor implements PooObj {

  private Object              target;
  private PersistentClassInfo persistentClassInfo;
  private boolean             fetchRequired;
  private boolean             modified;
  private boolean             dead;

  /**
   * For subclasses that set session, id and class info themselves.
   */
  ooObjPersistor() {
  }

  /**
   * Wraps an object that already exists natively under connId. The target is allocated on first
   * use and fetched before its fields are read.
   */
  ooObjPersistor(SessionPersistor sessionPersistor, long connId, long typeN) {
    session(sessionPersistor);
    connectionId(connId);
    setPersistentClassInfo(session().providePersistentClassInfo(typeN));
    setFetchRequired(true);
  }

  /**
   * Creates the stored object for target near another persistent object. The new object has
   * nothing to fetch and is dirty, so the next flush writes its fields.
   */
  ooObjPersistor(Object target, ooObjPersistor near, PersistentClassInfo pinfo) {
    session(near.session());
    setPersistentClassInfo(pinfo);
    createExternalObject(near);
    linkTarget(target);
    setFetchRequired(false);
    makeDirty();
  }

  /**
   * Modes accepted where a lock is taken: oo.NONE, oo.READ and oo.WRITE.
   */
  static int asCheckedLockMode(int mode) {
    if (mode != oo.NONE && mode != oo.READ && mode != oo.WRITE)
      throw new ObjyRuntimeException("lock mode should be oo.NONE, oo.READ or oo.WRITE");
    return mode;
  }

  /**
   * Modes accepted where an object is opened: oo.READ and oo.WRITE.
   */
  static int asCheckedOpenMode(int mode) {
    if (mode != oo.READ && mode != oo.WRITE)
      throw new ObjyRuntimeException("open mode should be oo.READ or oo.WRITE");
    return mode;
  }

  // ------------------------ state

  PersistentClassInfo getPersistentClassInfo() {
    return persistentClassInfo;
  }

  void setPersistentClassInfo(PersistentClassInfo info) {
    persistentClassInfo = info;
  }

  long getClassMap() {
    return getPersistentClassInfo().getClassMap();
  }

  long getTypeN() {
    return getPersistentClassInfo().getShapeNumber();
  }

  public synchronized boolean isFetchRequired() {
    return fetchRequired;
  }

  void setFetchRequired(boolean b) {
    fetchRequired = b;
  }

  public synchronized boolean isModified() {
    return modified;
  }

  void setModified(boolean b) {
    modified = b;
  }

  public synchronized boolean isDead() {
    return dead;
  }

  public boolean isPersistent() {
    return !isDead();
  }

  boolean isContainer() {
    return false;
  }

  /**
   * Marks this persistor modified and puts it on the session's dirty list.
   */
  void makeDirty() {
    setModified(true);
    session().addToDirtyList(this);
  }

  Object getRawTarget() {
    return target;
  }

  void setTarget(Object _target) {
    target = _target;
  }

  /**
   * Allocates the Java object of a stored object on first use, without running a constructor,
   * and links it to this persistor. Its fields are filled by fetch.
   */
  public Object getTarget() {
    if (target == null && !isDead()) {
      linkTarget(getPersistentClassInfo().getNewlyAllocatedObject());
    }
    return target;
  }

  private void linkTarget(Object _target) {
    setTarget(_target);
    ((ooObj) _target).setPersistor(this);
    connection().ooObj_populateRelationship(_target, getClassMap(),
      Binding.toManyRelationshipClass, Binding.toOneRelationshipClass);
  }

  // ------------------------ creation

  /**
   * Creates a stored object of another shape near this one, for an object this one refers to.
   */
  long createExternalObject(long shapeNumber) {
    return connection().ooObj_createNearObj(shapeNumber, connectionId());
  }

  void createExternalObject(ooObjPersistor near) {
    connectionId(connection().ooObj_createNearObj(getPersistentClassInfo().getShapeNumber(), near.connectionId()));
  }

  void createExternalObject(ooContObjPersistor near) {
    createExternalObject((ooObjPersistor) near);
  }

  // ------------------------ fetch and write

  public void fetch() {
    synchronized (session()) {
      assertJoinedAndActive();
      p_fetch();
    }
  }

  /**
   * The stored object is read as a whole; referenced objects are fetched when they are used.
   */
  public void fetch(int level) {
    fetch();
  }

  /**
   * Fills the target from the stored object if a fetch is required, then tells the target that
   * it was activated, with the fetch errors the read left.
   */
  void p_fetch() {
    if (!isFetchRequired()) return;
    Object t = getTarget();
    connection().ooObj_readBuffer(connectionId(), getClassMap(), t, this);
    setFetchRequired(false);
    Vector fetchErrors = connection().getFetchErrors();
    if (t instanceof PersistentEvents) {
      ((PersistentEvents) t).activate(fetchErrors == null ? ActivateInfo.getDefaultInfo() : new ActivateInfo(fetchErrors));
    }
  }

  public void markFetchRequired() {
    setFetchRequired(true);
  }

  public void markModified() {
    synchronized (session()) {
      assertJoinedAndActive();
      p_markModified();
    }
  }

  /**
   * The stored values are read before the first change, so that a write stores the fields that
   * were not changed as they are.
   */
  void p_markModified() {
    if (isModified()) return;
    p_fetch();
    p_update();
    makeDirty();
  }

  void p_update() {
    connection().ooObj_update(connectionId());
  }

  public void clearModified() {
    synchronized (session()) {
      setModified(false);
      session().removeFromDirtyList(this);
    }
  }

  public void write() {
    synchronized (session()) {
      assertJoinedAndActive();
      try {
        p_write(1);
      } catch (UserCodeUnexpectedException ue) {
        throw ue.getSpecificRuntimeException();
      }
    }
  }

  /**
   * Writes the target's fields into the stored object. preWrite runs first; anything it throws
   * is user code failing and stops the flush.
   */
  void p_write(int reason) throws UserCodeUnexpectedException {
    if (!isModified() || isDead()) return;
    Object t = getRawTarget();
    if (t instanceof PersistentEvents) {
      try {
        ((PersistentEvents) t).preWrite(PreWriteInfo.getInfo(reason));
      } catch (RuntimeException e) {
        throw new UserCodeUnexpectedException(e);
      }
    }
    connection().ooObj_writeBuffer(connectionId(), getClassMap(), t, this);
    setModified(false);
  }

  boolean hasSameContainerAndDB(long contConnectionId) {
    return connection().ooObj_compareConnectionIdsDBOC(connectionId(), contConnectionId);
  }

  boolean hasSameDB(long dbConnectionId) {
    return connection().ooObj_compareConnectionIdsDB(connectionId(), dbConnectionId);
  }

  // ------------------------ transaction end

  /**
   * Locks are released at commit, so the next transaction reads the object again.
   */
  void commit_cleanup() {
    setModified(false);
    setFetchRequired(true);
  }

  /**
   * The stored object went back to its committed state; the target is read again on next use.
   */
  void abort_cleanup() {
    setModified(false);
    setFetchRequired(true);
  }

  /**
   * An object made persistent in an aborted transaction becomes transient again.
   */
  void makeTransient() {
    if (target != null) {
      ((ooObj) target).setPersistor(null);
    }
    invalidateConnectionId();
  }

  void deactivateAbortedObject() {
    if (target instanceof PersistentEvents) {
      ((PersistentEvents) target).deactivate(DeactivateInfo.getInfo(1));
    }
  }

  void makeDead() {
    p_makeDead();
  }

  /**
   * Held references to the target report it dead from now on.
   */
  void p_makeDead() {
    dead = true;
    if (target != null) {
      ((ooObj) target).setPersistor(DeadObjPersistor.dead());
    }
  }

  // ------------------------ delete, move, copy, cluster

  public void delete() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooObj_delete(connectionId());
      nullRelationships();
      session().removeObjectAndMakeDeadInAllSessions(this);
    }
  }

  public void deleteNoProp() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooObj_deleteNoProp(connectionId());
      session().removeObjectAndMakeDeadInAllSessions(this);
    }
  }

  void nullRelationships() {
    if (target != null) {
      connection().ooObj_nullRelationships(getClassMap(), target);
    }
  }

  public void deleteReference(Object object) {
    synchronized (session()) {
      assertJoinedAndActive();
      session().deleteReference(object);
    }
  }

  public void dropCachedReference(Object object) {
    synchronized (session()) {
      session().dropCachedReference(object);
    }
  }

  /**
   * The near object picks the native call, in the order ObjectManager.moveReference uses.
   * Returns the connection id of the native copy or move.
   */
  private long nearCall(Object near, boolean move) {
    if (near instanceof ooContObj) {
      long nearId = checkedNear((Persistent) near);
      return move ? connection().ooObj_moveNearCont(connectionId(), nearId)
                  : connection().ooObj_copyNearCont(connectionId(), nearId);
    } else if (near instanceof Persistent) {
      long nearId = checkedNear((Persistent) near);
      return move ? connection().ooObj_moveNearObj(connectionId(), nearId)
                  : connection().ooObj_copyNearObj(connectionId(), nearId);
    } else if (near instanceof ooDBObj) {
      ooDBObj db = (ooDBObj) near;
      assertInSameSession(db.getSession());
      return move ? connection().ooObj_moveNearDB(connectionId(), db.connectionId())
                  : connection().ooObj_copyNearDB(connectionId(), db.connectionId());
    }
    String s = near == null ? "null" : near.getClass().getName();
    throw new NonPersistentClassException("Expected near object to be type of Persistent or ooDBObj, got " + s, s);
  }

  private long checkedNear(Persistent near) {
    if (!target_isPersistent(near)) {
      throw new ObjectNotPersistentException("near object must be persistent");
    }
    assertInSameSession(target_getSession(near));
    return target_connectionId(near);
  }

  /**
   * The object is written first, so the copy has its current values. The copy is fetched on use.
   */
  public Object copy(Object clusterObj) {
    synchronized (session()) {
      assertJoinedAndActive();
      p_flushThis();
      return session().addNewCopyObject(nearCall(clusterObj, false)).getTarget();
    }
  }

  /**
   * A move gives the object a new connection id, so a new persistor takes over the target. The
   * session records the pair, and abort hands the target back to this persistor.
   */
  public void move(Object containerObj) {
    synchronized (session()) {
      assertJoinedAndActive();
      p_flushThis();
      ooObjPersistor moved = session().provideObjOrCont(nearCall(containerObj, true));
      moved.setTarget(target);
      if (target != null) {
        ((ooObj) target).setPersistor(moved);
        moved.setFetchRequired(false);
      }
      session().addMovedObject(moved, this);
    }
  }

  void moveObjectBack(ooObjPersistor original) {
    if (target != null) {
      ((ooObj) target).setPersistor(original);
      original.setTarget(target);
    }
  }

  private void p_flushThis() {
    try {
      p_write(1);
    } catch (UserCodeUnexpectedException ue) {
      throw ue.getSpecificRuntimeException();
    }
    session().removeFromDirtyList(this);
  }

  public void cluster(Object obj) {
    synchronized (session()) {
      assertNotNull(obj, "cluster argument");
      p_cluster(obj);
    }
  }

  /**
   * Makes a transient object persistent near this one; a container goes into this object's
   * database.
   */
  ooObjPersistor p_cluster(Object obj) {
    assertJoinedAndActive();
    assertPersistentClass(obj);
    Persistent objPersObj = (Persistent) obj;
    if (target_isPersistent(objPersObj)) {
      assertInSameSession(getSession(), target_getSession(objPersObj));
      throw new ObjectAlreadyPersistentException("object is already persistent");
    }
    return (obj instanceof ooContObj)
      ? session().provideNewContPersistor(objPersObj, containerPersistor())
      : session().provideNewObjPersistor(objPersObj, this);
  }

  private ooContObjPersistor containerPersistor() {
    return provideCont(connection().ooObj_containedIn(connectionId()));
  }

  // ------------------------ identity, locks, validity

  public ooContObj getContainer() {
    synchronized (session()) {
      assertJoinedAndActive();
      return containerPersistor().getTargetCont();
    }
  }

  public com.dorvevik.db.app.ooId getOid() {
    synchronized (session()) {
      assertJoined();
      return session().oidFor(connectionId());
    }
  }

  public int compareOoId(PooObj otherObj) {
    synchronized (session()) {
      return connection().ooCompare_compareOoId(connectionId(), otherObj.connectionId());
    }
  }

  public int hashOoId() {
    synchronized (session()) {
      return connection().ooCompare_hashOoId(connectionId());
    }
  }

  public boolean isValid() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooObj_isValid(connectionId());
    }
  }

  public void lock(int mode) {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooObj_lock(connectionId(), asCheckedLockMode(mode));
    }
  }

  public void lockNoProp(int mode) {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooObj_lockNoProp(connectionId(), asCheckedLockMode(mode));
    }
  }

  public void updateIndexes() {
    synchronized (session()) {
      assertJoinedAndActive();
      p_flushThis();
      connection().ooObj_updateIndexes(connectionId());
    }
  }

  // ------------------------ scope names

  public Object lookupObj(String scopeName) {
    return finishLookupObj(scopeName, 0);
  }

  public Object lookupObj(String scopeName, int lockMode) {
    return finishLookupObj(scopeName, asCheckedOpenMode(lockMode));
  }

  private Object finishLookupObj(String scopeName, int alreadyAssertedOpenMode) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(scopeName, "scope name");
      long connId = connection().ooObj_lookupObj(connectionId(), scopeName, alreadyAssertedOpenMode);
      if (connId == -1) {
        throw new ObjyRuntimeException("scope name not found: " + scopeName);
      }
      return session().provideObjOrCont(connId).getTarget();
    }
  }

  public String lookupObjName(Object object) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "lookupObjName argument");
      return notEmpty(connection().ooObj_getObjNameInOoObjScope(persistentArgument(object, "lookupObjName"), connectionId()));
    }
  }

  /**
   * A transient object is made persistent by the cluster strategy before it is named.
   */
  public void nameObj(Object object, String scopeName) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "object being scoped");
      assertNotNull(scopeName, "scope name");
      assertPersistentClass(object);
      Persistent o = (Persistent) object;
      if (!target_isPersistent(o)) {
        getSession().requestCluster(getTarget(), clusterReason(4), o);
        if (!target_isPersistent(o)) {
          throw new ObjectNotPersistentException("cluster strategy requestCluster() did not make nameObj argument persistent");
        }
      }
      assertInSameSession(target_getSession(o));
      connection().ooObj_nameObjInOoObjScope(target_connectionId(o), connectionId(), scopeName);
    }
  }

  public void unnameObj(Object object) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "unnameObj");
      connection().ooObj_unnameObjInOoObjScope(persistentArgument(object, "unnameObj"), connectionId());
    }
  }

  private long persistentArgument(Object object, String what) {
    assertPersistentClass(object);
    Persistent o = (Persistent) object;
    if (!target_isPersistent(o)) {
      throw new ObjectNotPersistentException(what + " argument must not be a transient object");
    }
    assertInSameSession(target_getSession(o));
    return target_connectionId(o);
  }

  public Iterator scopedBy() {
    synchronized (session()) {
      assertJoinedAndActive();
      return new Iterator(new ScopedByItr(this));
    }
  }

  public Iterator scopedObjects() {
    synchronized (session()) {
      assertJoinedAndActive();
      return new Iterator(new ScopedObjectsItr(this));
    }
  }
}
