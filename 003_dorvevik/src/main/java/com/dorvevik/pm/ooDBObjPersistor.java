/*
 * Wraps a database held by the session's native connection, known only by its connection id, and
 * backs the ooDBObj handle that applications use. Most public operations lock the session object,
 * check that the session is joined and active, and forward to a connection call with
 * connectionId(). Ids that come back from the connection are turned into handles through the
 * session's provide methods and getTarget. Names made with bind, lookup and unbind live in an
 * ooMap named "OoNamedRoots" inside the "OoRootsNameContainer" container. Names made with nameObj,
 * lookupObj and unnameObj use the connection's database scope instead. Index work goes through
 * Index using the "ooDBKeyDescs" container.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectAlreadyPersistentException;
import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooDefaultContObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.app.ooId;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooAPObj;
import com.dorvevik.db.iapp.PooDBObj;
import com.dorvevik.db.util.ooMap;

/**
 * Its state is the session and connection id set by a constructor, plus the ooDBObj handle, which
 * is created on first use.
 */
final class ooDBObjPersistor extends TypeNPersistor implements PooDBObj {

/**
 *  Private variables.
 */

  private ooDBObj target;

/**
 *  Constructors.
 */


  ooDBObjPersistor(SessionPersistor _session, long id) {
    // Attaches to a database the connection already knows by id; nothing is created on the
    // connection.
    session(_session);
    connectionId(id);
  }

  ooDBObjPersistor(
    SessionPersistor _session,
    String newDBName
  ) {
    session(_session);
    // The session must be set first because connection() and the federation id fdConnectionId come
    // from it; the id of the new database becomes this persistor's connection id.
    long result = connection().ooDBObj_new(
      session().fdConnectionId()
    , newDBName);
    connectionId(result);
  }

  ooDBObjPersistor(
    SessionPersistor _session,
    String newDBName,
    long defContInitPages,
    long defContGrowth,
    String hostName,
    String pathName,
    long weight
  ) {
    session(_session);
    // Same as the two-argument constructor, but also passes the default container's initial pages
    // and growth, and the host, path and weight of the new database file.
    long result = connection().ooDBObj_new(
      session().fdConnectionId()
    , newDBName
    , defContInitPages
    , defContGrowth
    , hostName
    , pathName
    , weight
    );
    connectionId(result);
  }

/**
 *  PooDBObj implementation.
 */

//ooDBObj::addContainer

  public void addContainer(
    ooContObj    cont,
    String       name,
    long         hash,
    long         initPages,
    long         growthFactor
  ) {
    // The container must still be transient, and this is checked before the session check. Its
    // runtime class name is passed on so the session can build a container persistor of that type
    // in this database with the given name, hash and sizing.
    synchronized (session()) {
      assertNotNull(cont, "container");
      if (cont.isPersistent()) {
        throw new ObjectAlreadyPersistentException("can not add an already persistent container");
      }
      assertJoinedAndActive();
      Class cls = cont.getClass();
      session().provideNewContPersistor(
        this
      , cont
      , cls.getName()
      , name
      , hash
      , initPages
      , growthFactor
      );
    }
  }

//ooDBObj::addIndex

  public void addIndex(
	String indexName,
	String className,
	String fieldList
  ) {
    // No joined or active check runs here; p_addIndex forwards straight to Index.Create, and
    // unique is false.
    synchronized (session()) {
      p_addIndex(indexName, className, fieldList, false);
    }
  }

//ooDBObj::addUniqueIndex

  public void addUniqueIndex(
	String indexName,
	String className,
	String fieldList
  ) {
    // Identical to addIndex except that unique is true.
    synchronized (session()) {
      p_addIndex(indexName, className, fieldList, true);
    }
  }

//ooDBObj::bind

  public void bind(
    Object object,
    String name
  ) throws com.dorvevik.db.ObjectNameNotUniqueException {
    // A null object binds the name to connection id 0. Otherwise a transient object is first
    // offered to the session's cluster strategy, with the roots map as the hint and
    // clusterReason(2). It must come back persistent or the call fails.
    synchronized (session()) {
      if (object != null) {
        assertPersistentClass(object);
        Persistent o = (Persistent) object;
        if (!target_isPersistent(o)) {
          getSession().requestCluster(provideRootsMap(), clusterReason(2), o);
          if (!target_isPersistent(o)) {
            throw new com.dorvevik.db.ObjectNotPersistentException(
			  "Cluster strategy by bind did not make object persistent.");
          }
        }
        // The object must belong to this session before its connection id is stored under the
        // name.
        assertInSameSession(getSession(), target_getSession(o));
        p_bind(target_connectionId(o), name);
      } else {
        p_bind(0, name);
      }
    }
  }

//ooDBObj::changePartition

  public void changePartition(
    PooAPObj ap
  ) {
    synchronized (session()) {
      assertJoinedAndActive();
      // The partition must be in the same session, because only its connection id is passed on.
      assertInSameSession(ap.getSession());
      connection().ooDBObj_changePartition(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::cluster

  public void cluster(Object object) {
    // Unlike bind, an object that is already persistent is an error here. The same-session check
    // runs first, so an object from another session fails with that error instead.
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "cluster argument");
      assertPersistentClass(object);
      Persistent o = (Persistent) object;
      if (target_isPersistent(o)) {
        assertInSameSession(getSession(), target_getSession(o));
        throw new ObjectAlreadyPersistentException("object is already persistent");
      }
      // Containers and plain objects get different persistor kinds, but both are placed relative
      // to the default container returned by provideDefaultContainer.
      if (o instanceof ooContObj) {
        session().provideNewContPersistor(o, provideDefaultContainer());
      } else {
        session().provideNewObjPersistor(object, provideDefaultContainer());
      }
    }
  }

//ooDBObj::containingImage

  public com.dorvevik.db.app.Iterator containingImage() {
    synchronized (session()) {
      assertJoinedAndActive();
      return new com.dorvevik.db.app.Iterator(new ooDBObjContainingImageItr(this));
    }
  }

//ooDBObj::contains/contains-with-filter

  public com.dorvevik.db.app.Iterator contains() {
    synchronized (session()) {
      assertJoinedAndActive();
      return new com.dorvevik.db.app.Iterator(new ooDBObjContainedContItr(this));
    }
  }

  public com.dorvevik.db.app.Iterator contains(int containsFilter) {
    synchronized (session()) {
      assertJoinedAndActive();
      // Passes containsFilter to the iterator unchanged; the no-argument form uses the iterator's
      // own default.
      return new com.dorvevik.db.app.Iterator(new ooDBObjContainedContItr(this, containsFilter));
    }
  }

//ooDBObj::convertObjects

  public void convertObjects() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooDBObj_convertObjects(connectionId());
    }
  }

/**
 *  Create this Persistor's target.
 */

  private void createTarget() {
    target = new ooDBObj(this);
  }

//ooDBObj::delete

  public void delete() {
    // The session is told about the deletion first, while the id still names a live database; then
    // the connection deletes it and makeDead detaches the handle.
    synchronized (session()) {
      assertJoinedAndActive();
      session().deleteDB(this, connectionId());
      connection().ooDBObj_delete(connectionId());
      makeDead();
    }
  }

//ooDBObj::deleteImage/deleteImageEvenIfLast

  public void deleteImage(PooAPObj ap) {
    // Same as deleteImage(ap, false): the database itself is kept even if this was its last image.
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      connection().ooDBObj_deleteImage(connectionId(), ap.connectionId(), false);
    }
  }

  public void deleteImage(PooAPObj ap, boolean deleteDBifLast) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      connection().ooDBObj_deleteImage(
        connectionId(), ap.connectionId(), deleteDBifLast);
    }
  }

//ooDBObj::dropIndex

  public void dropIndex(String indexName) {
    synchronized (session()) {
      // Index operations skip the joined and active check and work through the ooDBKeyDescs
      // container of this database.
      Index.Drop(this, provideDBIndexCont(), indexName);
    }
  }

/**
 *  Finish looking up a named Objy object or container.
 */

  private Object finishLookupObj(String scopeName, int alreadyAssertedOpenMode) {
    // Shared by both lookupObj overloads, which pass an open mode that has already been checked.
    // The connection answers -1 for an unknown scope name, which becomes an ObjyRuntimeException;
    // any other id is resolved by the session to an object or container handle.
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(scopeName, "scope name");
      long connId = connection().ooDBObj_lookupObj(
        connectionId(), scopeName, alreadyAssertedOpenMode);
      if (connId == -1) {
        throw new com.dorvevik.db.ObjyRuntimeException(
          "scope name not found: " + scopeName);
      } else {
        return session().provideObjOrCont(connId).getTarget();
      }
    }
  }

//ooDBObj::flush

  public void flush() {
    synchronized (session()) {
      assertJoinedAndActive();
      session().flushDB(connectionId());
    }
  }

//ooDBObj::getContainerCount

  public long getContainerCount() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_numContObjs(connectionId());
    }
  }

//ooDBObj::getContainingPartition

  public ooAPObj getContainingPartition() {
    synchronized (session()) {
      assertJoinedAndActive();
      long apid = connection().ooDBObj_containingPartition(connectionId());
      // A partition id of -1 means there is no containing partition, so the result is null.
      if (apid != -1) {
        return provideAP(apid).getTarget();
      } else {
        return null;
      }
    }
  }

//ooDBObj::getDefaultContainer

  public ooDefaultContObj getDefaultContainer() {
    synchronized (session()) {
      assertJoinedAndActive();
      // The cast relies on the default container having been requested with the ooDefaultContObj
      // class name in provideDefaultContainer.
      return ((ooDefaultContObj)provideDefaultContainer().getTargetCont());
    }
  }

//ooDBObj::getFD

  public ooFDObj getFD() {
    synchronized (session()) {
      assertJoinedAndActive();
      return session().getFD();
    }
  }

//ooDBObj::getFileName

  public String getFileName() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_fileName(connectionId());
    }
  }

//ooDBObj::getHostName

  public String getHostName() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_hostName(connectionId());
    }
  }

//ooDBObj::getImageCount

  public long getImageCount() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_numImages(connectionId());
    }
  }

//ooDBObj::getImageFileName

  public String getImageFileName(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_getImageFileName(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::getImageHostName

  public String getImageHostName(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_getImageHostName(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::getImagePathName

  public String getImagePathName(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_getImagePathName(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::getImageWeight

  public long getImageWeight(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_getImageWeight(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::getName

  public String getName() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_name(connectionId());
    }
  }

//ooDBObj::getOid

  public ooId getOid() {
    synchronized (session()) {
      // Requires only that the session is joined, not active; the oid is derived by the session
      // from the connection id.
      assertJoined();
      return session().oidFor(connectionId());
    }
  }

//ooDBObj::getPathName

  public String getPathName() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_pathName(connectionId());
    }
  }

//getTarget

  public ooDBObj getTarget() {
    // Creates the handle on the first call and returns the cached one after that; unlike most
    // methods, this one does not lock the session.
    if (target == null) {
      target = new ooDBObj(this);
    }
    return target;
  }

//ooDBObj::getTieBreaker

  public ooAPObj getTieBreaker() {
    synchronized (session()) {
      assertJoinedAndActive();
      long apid = connection().ooDBObj_getTieBreaker(connectionId());
      // -1 means no tie-breaker partition is set, and the result is null.
      if (apid == -1) {
        return null;
      } else {
        return provideAP(apid).getTarget();
      }
    }
  }

  long getTypeN() {
    return 1004;
  }

//ooDBObj::hasContainer

  public boolean hasContainer(String name) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(name, "container name");
      return connection().ooDBObj_hasContainer(connectionId(), name);
    }
  }

//ooDBObj::hasImageIn

  public boolean hasImageIn(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_hasImageIn(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::hasIndex

  public boolean hasIndex(String indexName) {
    synchronized (session()) {
      return Index.Has(this, provideDBIndexCont(), indexName);
    }
  }

//ooDBObj::isAvailable

  public boolean isAvailable() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_isAvailable(connectionId());
    }
  }

//ooDBObj::isImageAvailable

  public boolean isImageAvailable(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      return connection().ooDBObj_isImageAvailable(connectionId(), ap.connectionId());
    }
  }

//ooDBObj::isNonQuorumRead

  public boolean isNonQuorumRead() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_isNonQuorumRead(connectionId());
    }
  }

//ooDBObj::isNonQuorumReadAllowed

  public boolean isNonQuorumReadAllowed() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_allowNonQuorumRead(connectionId());
    }
  }

//ooDBObj::isReplicated

  public boolean isReplicated() {
    synchronized (session()) {
      assertJoinedAndActive();
      return connection().ooDBObj_isReplicated(connectionId());
    }
  }

//ooDBObj::lock

  public void lock(int lockMode) {
    synchronized (session()) {
      assertJoinedAndActive();
      // The lock mode is validated and converted by asCheckedLockMode before it reaches the
      // connection.
      connection().ooDBObj_lock(connectionId(), ooObjPersistor.asCheckedLockMode(lockMode));
    }
  }

//ooDBObj::lookup

  public Object lookup(String name) throws com.dorvevik.db.ObjectNameNotFoundException {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(name, "lookup name");
      // With no roots container or no OoNamedRoots map, the database has no bound names, so any
      // name is reported as not existing.
      ooMapPersistor rootsMap = provideRootsMapOrNull();
      if (rootsMap == null) {
        throw new com.dorvevik.db.ObjectNameNotFoundException(name + " does not exist");
      } else {
        ooObjPersistor obj;
        try {
          obj = rootsMap.p_lookup(name);
        } catch (com.dorvevik.db.ObjectNotFoundException e) {
          // An ObjectNotFoundException means the name is bound but its oid cannot be resolved. It
          // is rethrown with the name and the message of the first ExceptionInfo, or with a
          // generic text if the error vector is empty.
          ExceptionInfo info = null;
          java.util.Vector errors = e.errors();
          java.util.Enumeration enumeration = errors.elements();
          if (enumeration.hasMoreElements()) {
            info = (ExceptionInfo)enumeration.nextElement();
          }
          if (info != null) {
            throw new com.dorvevik.db.ObjectNotFoundException(
              "name \"" + name + "\" " + info.getMessage());
          } else {
            throw new com.dorvevik.db.ObjectNotFoundException(
              "name \"" + name + "\" has invalid oid reference");
          }
        } catch (com.dorvevik.db.ObjyRuntimeException e) {
          // Any other ObjyRuntimeException from the lookup is treated as the name being absent.
          throw new com.dorvevik.db.ObjectNameNotFoundException(name + " does not exist");
        }
        // A lookup that returns null gives a null result rather than an exception.
        return (obj == null) ? null : obj.getTarget();
      }
    }
  }

//ooDBObj::lookupContainer

  public ooContObj lookupContainer(String name) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(name, "container name");
      // The session resolves the container by name within this database, and its target is
      // returned.
      return session().provideCont(this, name).getTargetCont();
    }
  }

//ooDBObj::lookupObj/lookupObjByLockMode

  public Object lookupObj(String scopeName) {
    // Passes open mode 0 directly, without going through asCheckedOpenMode.
    return finishLookupObj(scopeName, 0);
  }

  public Object lookupObj(String scopeName, int lockMode) {
    // The lock mode is checked and converted to an open mode before the lookup.
    return finishLookupObj(scopeName, ooObjPersistor.asCheckedOpenMode(lockMode));
  }

//ooDBObj::lookupObjName

  public String lookupObjName(Object object) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "lookupObjName argument");
      assertPersistentClass(object);
      Persistent o = (Persistent) object;
      // Transient objects are rejected here; unlike nameObj, no clustering is attempted.
      if (!target_isPersistent(o)) {
        throw new com.dorvevik.db.ObjectNotPersistentException("lookupObjName argument must not be a transient object");
      }
      assertInSameSession(target_getSession(o));
      // The scope name found on the connection is passed through notEmpty before it is returned.
      return notEmpty(connection().ooObj_getObjNameInOoDBObjScope(target_connectionId(o), connectionId()));
    }
  }

/**
 *  Make this Persistor "dead".
 */

  void makeDead() {
    // Detaches the handle by clearing its persistor link; getTarget creates a handle first if none
    // exists yet.
    getTarget().setPersistor(null);
  }

//ooDBObj::nameObj

  public void nameObj(Object object, String scopeName) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "object being scoped");
      assertNotNull(scopeName, "scope name");
      assertPersistentClass(object);
      Persistent o = (Persistent) object;
      if (!target_isPersistent(o)) {
        // A transient argument goes to the cluster strategy with this database's handle as the
        // hint and clusterReason(4), and it must be persistent afterwards.
        getSession().requestCluster(getTarget(), clusterReason(4), o);
        if (!target_isPersistent(o)) {
          throw new com.dorvevik.db.ObjectNotPersistentException(
			"cluster strategy requestCluster()" +
            " did not make nameObj argument persistent");
        }
      }
      assertInSameSession(target_getSession(o));
      // The name is attached in this database's scope on the connection, separate from the roots
      // map used by bind.
      connection().ooObj_nameObjInOoDBObjScope(
        target_connectionId(o),
        connectionId(),
        scopeName
      );
    }
  }

//ooDBObj::negotiateQuorum

  public void negotiateQuorum(int lockMode) {
    synchronized (session()) {
      assertJoinedAndActive();
      // The checked lock mode is what is passed as the view negotiation mode.
      int openMode = ooObjPersistor.asCheckedLockMode(lockMode);
      connection().ooDBObj_negotiateDBView(
        connectionId(), openMode);
    }
  }

/**
 *  Non-API methods.
 */

  private void p_addIndex(
    String indexName,
    String className,
    String fieldList,
    boolean unique
  ) {
    // Callers hold the session lock; no joined or active check is made before Index.Create.
    Index.Create(
      this, provideDBIndexCont(), indexName, className, fieldList, unique);
  }

/**
 *  Bind the object with connection id "objConnId" to the name "name".
 */

  private void p_bind(long objConnId, String name)
    throws com.dorvevik.db.ObjectNameNotUniqueException {
    // provideRootsMapPersistor creates the roots map if it is missing, so the first bind in a
    // fresh database works.
    assertNotNull(name, "bind name");
    ooMapPersistor rootsMap = provideRootsMapPersistor();
    // Try to look up the name. If the lookup succeeds, throw
    // an ObjectNameNotUniqueException. If there is a runtime
    // exception when looking up the name, assume that the name
    // is free and add the object under it.
    try {
      rootsMap.p_lookup(name);
    } catch (com.dorvevik.db.ObjectNotFoundException e) {
      // A name stored with an oid that cannot be resolved still counts as taken. It is reported as
      // ObjectNotFoundException and is not overwritten.
      ExceptionInfo info = null;
      java.util.Vector errors = e.errors();
      java.util.Enumeration enumeration = errors.elements();
      if (enumeration.hasMoreElements()) {
        info = (ExceptionInfo)enumeration.nextElement();
      }
      if (info != null) {
        throw new com.dorvevik.db.ObjectNotFoundException(
          "name \"" + name + "\" " + info.getMessage());
      } else {
        throw new com.dorvevik.db.ObjectNotFoundException(
          "name \"" + name + "\" has invalid oid reference");
      }
    } catch (ObjyRuntimeException e) {
      rootsMap.p_add(objConnId, name); // Assume ObjectNameNotFoundException.
      return;
    }
    // Reached only when p_lookup returned normally, so the name is already bound.
    throw new com.dorvevik.db.ObjectNameNotUniqueException(name + " already exists");
  }

//ooDBObj::provideDBIndexCont

  ooContObjPersistor provideDBIndexCont() {
    // Index descriptors for this database live in a container named ooDBKeyDescs, requested from
    // the session by class name and container name.
    return session().provideContainer(
      this, "com.dorvevik.db.app.ooContObj", "ooDBKeyDescs");
  }

//ooDBObj::provideDefaultContainer

  ooContObjPersistor provideDefaultContainer() {
    return session().provideContainer(this,
      "com.dorvevik.db.app.ooDefaultContObj", "_ooDefaultContObj");
  }

//ooDBObj::provideFDIndexCont

  ooContObjPersistor provideFDIndexCont() {
    // Same pattern for the ooFDKeyDescs container, but it is still requested inside this database.
    return session().provideContainer(this,
      "com.dorvevik.db.app.ooContObj", "ooFDKeyDescs");
  }

//ooDBObj::provideRootsCont

  ooContObjPersistor provideRootsCont() {
    // The named roots map lives in this container, which is requested with the ooGCRootsContObj
    // class.
    return session().provideContainer(this,
      "com.dorvevik.db.app.ooGCRootsContObj", "OoRootsNameContainer");
  }

//ooDBObj::provideRootsMap

  private ooMap provideRootsMap() {
    return provideRootsMapPersistor().targetMap();
  }

//ooDBObj::provideRootsMapOrNull

  private ooMapPersistor provideRootsMapOrNull() {
    // This is the read path. It checks for the roots container first so that a lookup in a
    // database with no names does not create the container. A missing map also gives null, and
    // read() is called on the map before it is returned.
    if (!connection().ooDBObj_hasContainer(
      connectionId(),
      "OoRootsNameContainer"
    )) {
      return null;
    }
    ooContObjPersistor rootsCont = provideRootsCont();
    ooMapPersistor temp = (ooMapPersistor) rootsCont.p_lookupObj("OoNamedRoots");
    if (temp == null) {
      return null;
    }
    temp.read();
    return temp;
  }

//ooDBObj::provideRootsMapPersistor

  private ooMapPersistor provideRootsMapPersistor() {
    // This is the creating path. A failed lookup of OoNamedRoots is taken to mean that no map
    // exists, so a new ooMap is clustered into the roots container.
    ooMapPersistor rootsMap;
    ooContObjPersistor rootsCont = provideRootsCont();
    try {
      rootsMap = (ooMapPersistor)rootsCont.p_lookupObj("OoNamedRoots");
    } catch (com.dorvevik.db.ObjyRuntimeException e) {
      // No roots map yet: create it and name it in the roots container.
      rootsMap = (ooMapPersistor)rootsCont.p_cluster(new ooMap());
      // Naming the new map in the container's scope lets later lookups find it; without this, each
      // bind would create another map.
      connection().ooObj_nameObjInOoContObjScope(
        rootsMap.connectionId(), rootsCont.connectionId(), "OoNamedRoots");
    }
    return rootsMap;
  }

//ooDBObj::replicate

  public void replicate(
    PooAPObj ap,
    String hostName,
    String pathName,
    long   weight
  ) {
    synchronized (session()) {
      assertJoinedAndActive();
      // The partition must be in this session, and host and path must be non-null, before the
      // replica is requested.
      assertInSameSession(ap.getSession());
      assertNotNull(hostName, "host name");
      assertNotNull(pathName, "path name");
      connection().ooDBObj_replicate(
        connectionId(), ap.connectionId(), hostName, pathName, weight);
    }
  }

//ooDBObj::rootNames

  public com.dorvevik.db.app.Iterator rootNames() {
    synchronized (session()) {
      assertJoinedAndActive();
      ooMapPersistor rootsMap = provideRootsMapOrNull();
      // A database with no roots map yields an empty iterator instead of failing.
      return rootsMap == null
	? new com.dorvevik.db.app.Iterator(new EmptyItr())
        : rootsMap.keys();
    }
  }

//ooDBObj::scan

  public com.dorvevik.db.app.Iterator scan(String className) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(className, "class name");
      // shapeNumberFor turns the class name into the type number that the scan iterator filters
      // on.
      return new com.dorvevik.db.app.Iterator(new ooDBObjScanItr(this, shapeNumberFor(className)));
    }
  }

  public com.dorvevik.db.app.Iterator scan(String className, String predicate) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(className, "class name");
      assertNotNull(predicate, "predicate");
      // Pending changes are flushed before a predicate scan; the plain class scan does not do
      // this.
      session().flushForScanWithPredicate();
      return new com.dorvevik.db.app.Iterator(new ooDBObjScanPredItr(
        this, shapeNumberFor(className), predicate, 0));
    }
  }

  public com.dorvevik.db.app.Iterator scan(String className, String predicate, int access) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(className, "class name");
      assertNotNull(predicate, "predicate");
      // Only 0 and 1 are accepted, and the message names them oo.oocAll and oo.oocPublic.
      if (access != 1 && access != 0) {
        throw new ObjyRuntimeException("access mode should be \"oo.oocAll\" or \"oo.oocPublic\"");
      }
      session().flushForScanWithPredicate();
      return new com.dorvevik.db.app.Iterator(
        new ooDBObjScanPredItr(
          this, shapeNumberFor(className), predicate, access));
    }
  }

//ooDBObj::setImageWeight

  public void setImageWeight(
    PooAPObj ap,
    long     weight
  ) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertInSameSession(ap.getSession());
      // The partition must be in this session because only its connection id identifies the image.
      connection().ooDBObj_setImageWeight(
        connectionId(), ap.connectionId(), weight);
    }
  }

//ooDBObj::setNonQuorumReadAllowed

  public void setNonQuorumReadAllowed(boolean value) {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooDBObj_allowNonQuorumRead(connectionId(), value);
    }
  }

//ooDBObj::setTieBreaker

  public void setTieBreaker(PooAPObj ap) {
    synchronized (session()) {
      assertJoinedAndActive();
      // A null partition clears the tie-breaker instead of setting one.
      if (ap == null) {
        connection().ooDBObj_clearTieBreaker(connectionId());
      } else {
        assertInSameSession(ap.getSession());
        connection().ooDBObj_setTieBreaker(connectionId(), ap.connectionId());
      }
    }
  }

//ooDBObj::unbind

  public void unbind(String name) throws com.dorvevik.db.ObjectNameNotFoundException {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(name, "unbind name");
      // Unlike lookup, a name whose oid cannot be resolved is still removed. Only a missing roots
      // map, or another ObjyRuntimeException from the lookup, reports the name as not found.
      ooMapPersistor rootsMap = provideRootsMapOrNull();
      if (rootsMap == null) {
        throw new ObjectNameNotFoundException(name + " does not exist");
      } else {
        try {
          rootsMap.p_lookup(name);
        } catch (com.dorvevik.db.ObjectNotFoundException e) {
          // This is okay: unbind is supported for names that are
          // stored with invalid oids.
        } catch (com.dorvevik.db.ObjyRuntimeException e) {
          throw new ObjectNameNotFoundException(name + " does not exist");
        }
        rootsMap.remove(name);
      }
    }
  }

//ooDBObj::unnameObj

  public void unnameObj(Object object) {
    synchronized (session()) {
      assertJoinedAndActive();
      assertNotNull(object, "unnameObj");
      assertPersistentClass(object);
      Persistent o = (Persistent) object;
      // Transient objects are rejected, as in lookupObjName, because they cannot carry a scope
      // name.
      if (!target_isPersistent(o)) {
        throw new com.dorvevik.db.ObjectNotPersistentException("unnameObj argument must not be a transient object");
      }
      assertInSameSession(target_getSession(o));
      connection().ooObj_unnameObjInOoDBObjScope(
        target_connectionId(o), connectionId());
    }
  }

//ooDBObj::update

  public void update() {
    synchronized (session()) {
      assertJoinedAndActive();
      connection().ooDBObj_update(connectionId());
    }
  }

}
