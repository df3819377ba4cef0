/*
 * Carries the container-specific behavior of a persistor: creating or wrapping a container,
 * naming, clustering, indexing, scanning, locking and control transfer. Every public operation
 * locks on the session, most check the session state first, and then the container's connection id
 * is forwarded to a connection call, with -1 read as failure or absence where the result is
 * checked. The owning database persistor is set at creation or resolved lazily from the
 * connection, and index operations go through that database's index container. Scans and
 * contained-object iteration return an Iterator wrapping one of the specific iterator classes.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectAlreadyPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooAPObj;
import com.dorvevik.db.iapp.PooContObj;

/**
 * Implementation of behaviors unique to ooContObj. 
 */
final class ooContObjPersistor extends ooObjPersistor
  implements PooContObj {

  /**
   * Owning database; null until setDB or the first db() call fills it.
   */
  private ooDBObjPersistor            db;

  /**
   * Relationship classes loaded on first need by the creating constructor and then reused by every
   * instance.
   */
  static Class toManyRelationshipClass;
  static Class toOneRelationshipClass;

  /**
   * Wraps a container that already exists under connId, finding class info by its type number;
   * nothing is created or marked dirty here.
   */
  ooContObjPersistor(SessionPersistor sessionPersistor
    , long                   connId
    , long typeNumber 
    ) {

    session(sessionPersistor);
    connectionId(connId);
    setPersistentClassInfo(session().providePersistentClassInfo(typeNumber));

  }

  /**
   * Creates a new container in db through the connection with the given name, hash, page count and
   * growth percentage, then binds the optional target to this persistor.
   */
  ooContObjPersistor(ooDBObjPersistor db
                    ,Object            target
                    ,String            pqClassName
                    ,String            contName
                    ,long              hash
                    ,long              nPage
                    ,long              percentGrow) {

    super();

    session(db.session());
    setDB(db);
    setPersistentClassInfo(session().providePersistentClassInfo(pqClassName));
        
    long id = connection().ooContObj_new(db().connectionId()
                                                 ,getPersistentClassInfo().getShapeNumber()
                                                 ,contName
                                                 ,hash
                                                 ,nPage
                                                 ,percentGrow);

    // -1 from the connection signals that creation failed; no connection id is set in that case.
    if (id == -1L) {
      throw new ObjyRuntimeException("Could not create the container");
    }

    connectionId(id);

    if(target != null) {
      ((ooContObj)target).setPersistor(this);
      setTarget(target);

      // Each relationship class comes from the static cache, filled here through classForName the
      // first time.
      Class toManyRelationshipCls = toManyRelationshipClass != null ?
        toManyRelationshipClass :
        (toManyRelationshipClass = classForName(
           "com.dorvevik.db.app.ToManyRelationship"));

      Class toOneRelationshipCls = toOneRelationshipClass != null ?
        toOneRelationshipClass :
        (toOneRelationshipClass = classForName(
           "com.dorvevik.db.app.ToOneRelationship"));

      // populate the object's relationships
      connection().ooObj_populateRelationship(target
                                              , getClassMap()
                                              , toManyRelationshipCls
                                              , toOneRelationshipCls
                                              );
    }

    // A freshly created container has nothing to fetch from the store and still has to be written,
    // so it starts not fetch-required and dirty.
    setFetchRequired(false);
    makeDirty();
  }

  public void addIndex(String indexName
                      ,String pred
                      ,String path ) {
    synchronized (session()) {
      p_addIndex(indexName, pred, path, false);
    }
  }

  public void addUniqueIndex(String indexName
                            ,String pred
                            ,String path ) {
    synchronized (session()) {
      p_addIndex(indexName, pred, path, true);
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
   * checked-exception handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void cluster(Object obj) {
    synchronized (session()) {
      assertNotNull(obj, "cluster argument");
      p_cluster(obj);
    }
  }

  public Iterator contains() {
    synchronized (session()) {
      assertJoinedAndActive();
      return new Iterator(
        new ooContObjContainedObjItr(this));
    }
  }
  
  public void convertObjects() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooContObj_convertObjects(connectionId());
    }
  }

  /**
   * Resolves the owning database from the connection the first time and caches it in the field.
   */
  ooDBObjPersistor db() {
    if (db == null)
      db = session().provideDB(connection().ooContObj_containedIn(connectionId()));

    return db;
  }

  public void delete() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooContObj_delete(connectionId());
      // The connection delete runs first, then the session is told of the deletion under the same
      // connection id.
      session().deleteContainer(this, connectionId());      
    }
  }

  public void deleteNoProp() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooContObj_deleteNoProp(connectionId());
      session().deleteContainer(this, connectionId());
    }
  }

  public void dropIndex(String indexName) {
    synchronized (session()) {
      Index.Drop(this, db().provideDBIndexCont(), indexName);
    }
  }

  public void flush() {
    synchronized (session()) {
      assertJoinedAndActive();
      session().flushContainer(connectionId());
    }
  }

  public ooAPObj getControlledBy() {
    synchronized (session()) {
      assertJoinedAndActive();

      // -1 means no controller and yields null; any other id is resolved through provideAP.
      long apid = connection().ooContObj_controlledBy(connectionId());
      return (apid != -1L) 
        ? this.provideAP(apid).getTarget() : null;
    }
  }

  public ooDBObj getDB() {
    synchronized (session()) {
      // Needs only a joined session, not an active one.
      assertJoined();
      return db().getTarget();
    }
  }

  public long getGrowthFactor() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooContObj_percentGrow(connectionId());      
    }
  }

  public int getHash() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooContObj_hash(connectionId());      
    }
  }

  public String getName() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooContObj_name(connectionId());      
    }
  }

  public long getPageCount() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooContObj_nPage(connectionId());
    }
  }

  ooContObj getTargetCont() {
    return (ooContObj)getTarget();
  }

  public boolean hasIndex(String indexName) {
    synchronized (session()) {
      return Index.Has(this, db().provideDBIndexCont(), indexName);
    }
  }

  final boolean isContainer() {
    return true;
  }

  public boolean isUpdated() {
    synchronized (session()) {
      assertJoinedAndActive();

      return connection().ooContObj_isUpdated(connectionId());
    }
  }

  public void lockNoProp(int mode) {
    synchronized (session()) {
      assertJoinedAndActive();

      connection().ooContObj_lockNoProp(connectionId(), asCheckedLockMode(mode));
    }
  }

  /**
   * Shared by addIndex and addUniqueIndex, which differ only in isUnique; the index is created in
   * the database's index container.
   */
  private void p_addIndex(String         indexName
                         ,String         pred
                         ,String         fields
                         ,boolean        isUnique) {
    Index.Create(this, db().provideDBIndexCont(), indexName, pred, fields, isUnique);
  }

  /**
   * Makes obj persistent in this container: it must be of a persistent class and not yet
   * persistent, otherwise ObjectAlreadyPersistentException follows a same-session check; container
   * objects get a container persistor, others an object persistor, both given this container.
   */
  ooObjPersistor p_cluster(Object obj) {
    assertJoinedAndActive();
    assertPersistentClass(obj);

    Persistent objPersObj = (Persistent)obj;
    if (target_isPersistent(objPersObj)) {
      assertInSameSession(getSession(), target_getSession(objPersObj));

      throw new ObjectAlreadyPersistentException("object is already persistent");
    }

    return (obj instanceof ooContObj)
      ? session().provideNewContPersistor(objPersObj, this)
      : session().provideNewObjPersistor(objPersObj, this);
  }

  /**
   * Looks up an object named in this container's scope; -1 from the connection means the name is
   * unknown and raises ObjyRuntimeException.
   */
  ooObjPersistor p_lookupObj(String name) {
    assertNotNull(name, "scopeName name");

    long id = connection().ooContObj_lookupObj(
      connectionId(),
      name,
      0);

    if (id == -1L)
      throw new ObjyRuntimeException("scope name not found: " + name);

    return provideObjOrCont(id);
  }

  public void refresh(int mode) {
    synchronized (session()) {
      assertJoinedAndActive();

      // After reopening in the checked mode, both this container and the session's objects in it
      // are marked as needing a fetch.
      connection().ooContObj_refreshOpen(connectionId(), asCheckedOpenMode(mode));
      markFetchRequired();
      session().containerObjectsMarkFetchRequired(connectionId());
    }
  }

  public void releaseReadLock() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooContObj_releaseReadLock(connectionId());
    }
  }

  public void returnControl() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooContObj_returnControl(connectionId());
    }
  }

  public Iterator scan(String typeName) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(typeName, "class name");

      return new Iterator(
        new ooContObjScanItr(this, shapeNumberFor(typeName)));
    }
  }

  public Iterator scan(String typeName, String pred) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(typeName, "class name");
      assertNotNull(pred, "predicate");

      // Unlike the plain type scan, a predicate scan flushes the session before the iterator is
      // built.
      session().flushForScanWithPredicate();

      return new Iterator(
        new ooContObjScanPredItr(this, shapeNumberFor(typeName), pred, 0));
    }
  }

  public Iterator scan(String typeName, String pred, int use) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(typeName, "class name");
      assertNotNull(pred, "predicate");
      
      // Only 0 and 1 are accepted, the two modes the error text names; anything else, such as 2,
      // throws, and the two-argument scan passes 0.
      if (use != 1 && use != 0)
          throw new ObjyRuntimeException("access mode should be \"oo.oocAll\" or \"oo.oocPublic\"");
          
      session().flushForScanWithPredicate();

      return new Iterator(
        new ooContObjScanPredItr(this, shapeNumberFor(typeName), pred, use));
    }
  }

  void setDB(ooDBObjPersistor _db) { this.db = _db; }

  /**
   * Names the object with the given connection id in this container's scope; p_unnameObj below
   * removes that name.
   */
  void p_nameObj(long objConnId, String scopeName) {
    connection().ooObj_nameObjInOoContObjScope(objConnId, connectionId(), scopeName);
  }

  void p_unnameObj(long objConnId) {
    connection().ooObj_unnameObjInOoContObjScope(objConnId, connectionId());
  }

  public void transferControl(PooAPObj dest) {
    synchronized (session()) {
      assertJoinedAndActive();
      // dest must belong to this session; control passes to it by its connection id.
      assertInSameSession(dest.getSession());

      connection().ooContObj_transferControl(connectionId(), dest.connectionId());
    }
  }


}
