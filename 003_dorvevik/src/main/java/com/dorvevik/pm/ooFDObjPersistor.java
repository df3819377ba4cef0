/*
 * Binds a Java ooFDObj to a native handle obtained in the constructor and forwards operations
 * through connection() with that handle's connectionId. Nearly every public method takes the
 * session's monitor and calls assertJoinedAndActive before touching native state, so calls on one
 * session are serialized. Named roots go through the roots database from provideRootsDB, and
 * indexes live in that database's FD index container through Index. Native handles returned by
 * lookups become Java objects through provideObjOrCont, provideAP or the session's provide
 * methods. terminate frees the handle and detaches the target, leaving connectionId at -1.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooFDObj;

final class ooFDObjPersistor extends TypeNPersistor implements PooFDObj {
  /**
   * Created on the first call to target() and reused after that; terminate clears its
   * back-reference to this persistor.
   */
  private ooFDObj target;

  public ooFDObjPersistor(SessionPersistor session) {
    session(session);
    // The handle returned here becomes the connectionId that every later native call in this class
    // passes.
    connectionId(connection().ooFDObj());
  }

  /**
   * addIndex and addUniqueIndex differ only in the unique flag they pass to p_addIndex.
   */
  public void addIndex(String indexName, String className, String ooql) {
    synchronized(session()){
      p_addIndex(indexName, className, ooql, false);
    }
  }

  public void addUniqueIndex(String indexName, String className, String ooql) {
    synchronized(session()){
      p_addIndex(indexName, className, ooql, true);
    }
  }

  /**
   * Roots bound here go into the roots database, not the federation scope used by nameObj and
   * lookupObj.
   */
  public void bind(Object object, String scopeName)
      throws ObjectNameNotUniqueException {
    synchronized(session()){
      assertJoinedAndActive();
      session().provideRootsDB().bind(object, scopeName);
    }
  }

  /**
   * Each call opens a new native iterator, so two calls give two independent walks.
   */
  public com.dorvevik.db.app.Iterator containedAPs() {
    com.dorvevik.db.app.Iterator apItr;

    synchronized(session()){
      assertJoinedAndActive();
      apItr = new com.dorvevik.db.app.Iterator(new ooFDObjContainedAPItr(session()));
    }

    return apItr;
  }

  public com.dorvevik.db.app.Iterator containedDBs() {
    com.dorvevik.db.app.Iterator dbItr;

    synchronized(session()){
      assertJoinedAndActive();

      dbItr = new com.dorvevik.db.app.Iterator(new ooFDObjContainedDBItr(session()));
    }

    return dbItr;
  }

  public void convertObjects() {
    synchronized(session()){
      assertJoinedAndActive();
      connection().ooFDObj_convertObjects(connectionId());
    }
  }

  public void deleteReference(Object obj) {
    synchronized(session()){
      assertJoinedAndActive();
      session().deleteReference(obj);
    }
  }

  /**
   * Indexes are dropped from the same FD index container that p_addIndex creates them in.
   */
  public void dropIndex(String indexName) {
    synchronized(session()){
      Index.Drop(this, session().provideRootsDB().provideFDIndexCont(), indexName);
    }
  }

  public void dumpCatalog() {
    synchronized(session()){
      assertJoinedAndActive();
      connection().ooFDObj_dumpCatalog(connectionId());
    }
  }

  /**
   * Shared by both lookupObj forms. A -1 handle means the name is unknown, and it raises a runtime
   * exception rather than ObjectNameNotFoundException. A found handle is turned into an object or
   * container by provideObjOrCont.
   */
  private Object finishLookupObj(String scopeName, int openMode) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(scopeName, ("scope name"));

      long objConnection = connection().ooFDObj_lookupObj(connectionId(),
          scopeName, openMode);

      if (objConnection == -1l)
        throw new ObjyRuntimeException(("scope name not found: ")+scopeName);

      return provideObjOrCont(objConnection).getTarget();
    }
  }

  public void flush() {
    session().flush(6);
  }

  /**
   * A 0 handle means there is no boot AP, and null is returned; other calls here use -1 for
   * failure instead.
   */
  public ooAPObj getBootAP() {
    long apConnection;
    ooAPObj partition;

    synchronized(session()){
      assertJoinedAndActive();

      apConnection = connection().ooFDObj_bootAP(connectionId());

      if (apConnection != 0l)
        partition = provideAP(apConnection).getTarget();
      else
        partition = null;
    }

    return partition;
  }

  public ooDBObj getDefaultDB() {
    ooDBObj db;
    
    synchronized(session()){
      assertJoinedAndActive();
      db = session().provideRootsDB().getTarget();
    }
    
    return db;
  }

  public String getLockServerName() {
    String value;

    synchronized(session()){
      assertJoinedAndActive();
      value = connection().ooFDObj_lockServerName(connectionId());
    }
    
    return value;
  }

  public String getName() {
    String value;

    synchronized(session()){
      assertJoinedAndActive();
      value = connection().ooFDObj_name(connectionId());
    }

    return value;
  }

  public long getNumber() {
    long value;

    synchronized(session()){
      assertJoinedAndActive();
      value = connection().ooFDObj_number(connectionId());
    }
    
    return value;
  }

  public long getPageSize() {
    long value;

    synchronized(session()){
      assertJoinedAndActive();
      value = connection().ooFDObj_pageSize(connectionId());
    }
    
    return value;
  }

  public Session getSession() {
    return session().getTarget();
  }

  long getTypeN() {
    return 1003L;
  }

  public boolean hasAP(String ap_name) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(ap_name, ("partition name"));
      return session().hasAP(ap_name);
    }
  }

  public boolean hasDB(String dbName) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(dbName, ("db name"));
      return session().hasDB(dbName);
    }
  }

  public boolean hasIndex(String indexName) {
    synchronized(session()){
      return Index.Has(this, session().provideRootsDB().provideFDIndexCont(), indexName);
    }
  }

  /**
   * The mode is checked by asCheckedLockMode before it reaches native code.
   */
  public void lock(int mode) {
    synchronized(session()){
      assertJoinedAndActive();
      connection().ooFDObj_lock(connectionId(), ooObjPersistor.asCheckedLockMode(mode));
    }
  }

  public Object lookup(String scopeName)
      throws ObjectNameNotFoundException {
    Object obj;
    
    synchronized(session()){
      assertJoinedAndActive();
      // Checked first, so a federation without the OoFDRoots database reports the name as not
      // found.
      if (!session().hasDB("OoFDRoots"))
        throw new ObjectNameNotFoundException(
            scopeName + " does not exist");

      obj = session().provideRootsDB().lookup(scopeName);      
    }
    
    return obj;
  }

  public ooAPObj lookupAP(String ap_name) {
    ooAPObj tobj;
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(ap_name, ("ap name"));
      tobj =  session().provideAP(ap_name).getTarget();
    }
    return tobj;
  }

  public ooDBObj lookupDB(String dbName) {
    ooDBObj tobj;
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(dbName, ("db name"));
      tobj =  session().provideDB(dbName).getTarget();
    }
    return tobj;
  }

  /**
   * Passes open mode 0 unchecked; the two-argument form validates its mode through
   * asCheckedOpenMode.
   */
  public Object lookupObj(String scopeName) {
    return finishLookupObj(scopeName, 0);
  }

  public Object lookupObj(String scopeName, int lockMode) {
    return finishLookupObj(scopeName, ooObjPersistor.asCheckedOpenMode(lockMode));
  }

  /**
   * The argument must be of a persistent class, already persistent and in this session; the native
   * name is passed through notEmpty before it is returned.
   */
  public String lookupObjName(Object obj) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(obj, ("lookupObjName argument"));
      assertPersistentClass(obj);

      Persistent pobj = (Persistent) obj;
      if (!target_isPersistent(pobj))
        throw new ObjectNotPersistentException(
            ("lookupObjName argument must not be a transient object"));

      assertInSameSession(target_getSession(pobj));

      String objName =
          connection().ooObj_getObjNameInOoFDObjScope(target_connectionId(pobj), connectionId());
      return notEmpty(objName);      
    }
  }

  public void moveReference(Object obj, Object newObj) {
    synchronized(session()){
      assertJoinedAndActive();
      session().moveReference(obj, newObj);
    }
  }

  public void nameObj(Object objName, String scopeName) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(objName, ("object being scoped"));
      assertNotNull(scopeName, ("scope name"));

      assertPersistentClass(objName);
      Persistent pobj = (Persistent) objName;

      // A transient argument is first handed to the clustering strategy, to be placed near the
      // roots database with clusterReason(4). If it is still transient afterwards, naming fails.
      if (!target_isPersistent(pobj)) {
        getSession().requestCluster(session().provideRootsDB().
            getTarget(), clusterReason(4), pobj);
        if (!target_isPersistent(pobj))
          throw new ObjectNotPersistentException(
              "cluster strategy requestCluster() did not make nameObj argument persistent");
      }

      assertInSameSession(target_getSession(pobj));

      // The name is set in the federation scope, the same scope read by lookupObj and
      // lookupObjName.
      connection().ooObj_nameObjInOoFDObjScope(target_connectionId(pobj), connectionId(),
          scopeName);
    }
  }

  public ooAPObj newAP(String sysName, String ls, String sysDBHost, String sysDBPath) {
    ooAPObj tobj;
    synchronized(session()){
      assertJoinedAndActive();
      // Only sysName, ls and sysDBPath are checked for null; sysDBHost is passed as given.
      assertNotNull(sysName, ("system partition name"));
      assertNotNull(ls, "lock server host");
      assertNotNull(sysDBPath, "db file path");

      tobj = session().newAP(sysName, ls, sysDBHost, sysDBPath).getTarget();
    }    
    return tobj;
  }

  public ooAPObj newAP(String sysName, String ls, String sysDBHost,
                       String sysDBPath, String bootFileHost, String bootFilePath, String jnlHost, String jnlPath) {
    ooAPObj tobj;
    synchronized (session()) {
      assertJoinedAndActive();
      // The boot file and journal arguments are not null-checked and go straight to the session.
      assertNotNull(sysName, ("ap name"));
      assertNotNull(ls, "lock server host");
      assertNotNull(sysDBPath, "db file path");

      tobj = session().newAP(
          sysName, ls, sysDBHost, sysDBPath, bootFileHost, bootFilePath, jnlHost, jnlPath).getTarget();

    }
    return tobj;
  }

  public ooDBObj newDB(String dbName) {
   ooDBObj tobj;

   synchronized (session()) {
     assertJoinedAndActive();
     assertNotNull(dbName, ("db name"));
     tobj = session().newDB(dbName).getTarget();
   }

   return tobj;
  }

  public ooDBObj newDB(String dbName, long pages, long extend,
                       String hostName, String pathName, long cacheWeight) {
    ooDBObj tobj;

    synchronized (session()) {
      assertJoinedAndActive();
      // Only dbName is checked; size, host, path and weight values are forwarded unchanged.
      assertNotNull(dbName, ("db name"));
      tobj = session().newDB(
          dbName, pages, extend, hostName, pathName, cacheWeight).getTarget();

    }

    return tobj;
  }

  public Object objectFrom(com.dorvevik.db.app.ooId oid) {
    Object obj;

    synchronized (session()) {
      assertJoinedAndActive();
      // The public ooId is cast to this package's ooId, so any other subtype throws
      // ClassCastException.
      obj = session().objectFrom((ooId) oid);
    }

    return obj;
  }

  public Object objectFrom(String oidAsString) {
    Object obj;

    synchronized (session()) {
      assertJoinedAndActive();
      obj = session().objectFrom(oidAsString);
    }

    return obj;
  }

  /**
   * Builds "#<number>-0-0-0" from the native number. For example, federation number 7 gives
   * "#7-0-0-0".
   */
  private String oid_toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("#");
    buf.append(connection().ooFDObj_number(connectionId()));
    buf.append("-");
    buf.append(0);
    buf.append("-");
    buf.append(0);
    buf.append("-");
    buf.append(0);
    return buf.toString();
  }

  void open(String bootFilePath) {
    connection().ooFDObj_open(connectionId(), bootFilePath, session().p_getOpenMode(),
                 session().p_isRecoveryAutomatic());
  }

  private void p_addIndex(String indexName, String className, String ooql, boolean unique) {
    synchronized(session()){
      Index.Create(this, session().provideRootsDB().provideFDIndexCont(), indexName, className, ooql, unique);
    }
  }

  /**
   * The result has the form "name: fd1 com.dorvevik.pm.ooFDObjPersistor(#7-0-0-0)" for a
   * federation named fd1 with number 7.
   */
  public String printString() {
    String str;

    synchronized (this) {
      StringBuffer buf = new StringBuffer();
      buf.append("name: ").append(connection().ooFDObj_name(connectionId())).append(" ");
      buf.append(this.getClass().getName()).append("(");
      buf.append(oid_toString());
      buf.append(")");
      str = buf.toString();
    }

    return str;
  }

  public com.dorvevik.db.app.Iterator rootNames() {
    synchronized(session()){
      assertJoinedAndActive();
      // Without the roots database an empty iterator is returned, which matches the guard in
      // lookup and unbind.
      if (!session().hasDB("OoFDRoots"))
        return new com.dorvevik.db.app.Iterator(new EmptyItr());

      return session().provideRootsDB().rootNames();
    }
  }

  public com.dorvevik.db.app.Iterator scan(String shapeName) {
    com.dorvevik.db.app.Iterator objItr;

    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(shapeName, ("class name"));
      // The class name is resolved to a shape number by shapeNumberFor; unlike the predicate
      // forms, this form does not flush first.
      objItr = new com.dorvevik.db.app.Iterator(new
          DatabaseScanItr(
          session(), shapeNumberFor(shapeName)));
    }

    return objItr;
  }

  public com.dorvevik.db.app.Iterator scan(String shapeName, String
                           predicatePhrase) {
    com.dorvevik.db.app.Iterator objItr;

    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(shapeName, ("class name"));
      assertNotNull(predicatePhrase, ("predicate"));

      // The session is flushed before the predicate iterator is built.
      session().flushForScanWithPredicate();

      objItr = new com.dorvevik.db.app.Iterator(new DatabaseScanPredItr(session(), shapeNumberFor(shapeName), predicatePhrase,
          0));
    } 

    return objItr;
  }

  public com.dorvevik.db.app.Iterator scan(String shapeName, String
      predicatePhrase, int securityCheckMode) {
    com.dorvevik.db.app.Iterator objItr;

    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(shapeName, ("class name"));
      assertNotNull(predicatePhrase, ("predicate"));

      // Only 0 and 1 are accepted; the two-argument form always passes 0.
      if (securityCheckMode != 1 && securityCheckMode != 0)
        throw new ObjyRuntimeException(
            ("access mode should be \"oo.oocAll\" or \"oo.oocPublic\""));

      session().flushForScanWithPredicate();

      objItr = new com.dorvevik.db.app.Iterator(new DatabaseScanPredItr(session(),
          shapeNumberFor(shapeName),
          predicatePhrase,
          securityCheckMode));
    }

    return objItr;
  }

  public ooFDObj target() {
    if (target == null)
      target = new ooFDObj(this);

    return target;
  }

  void terminate() {
    // The handle is freed only while it is valid, and resetting it to -1 keeps a second terminate
    // from freeing it again.
    if (connectionId() != -1l)
      connection().ooFDObj_free(connectionId());
    connectionId(-1l);

    if (target != null)
      target.setPersistor(null);
  }

  public void unbind(String scopeName)
      throws ObjectNameNotFoundException {
    synchronized(session()){
      assertJoinedAndActive();

      // The same guard as in lookup: a missing roots database means the name cannot be bound.
      if (!session().hasDB("OoFDRoots"))
        throw new ObjectNameNotFoundException(
            scopeName + " does not exist");

      session().provideRootsDB().unbind(scopeName);
    }
  }

  public void unnameObj(Object objName) {
    synchronized(session()){
      assertJoinedAndActive();
      assertNotNull(objName, "unnameObj");
      assertPersistentClass(objName);

      Persistent pobj = (Persistent) objName;
      // Unlike nameObj, a transient argument is rejected here rather than clustered.
      if (!target_isPersistent(pobj))
        throw new ObjectNotPersistentException(
            ("unnameObj argument must not be a transient object"));

      assertInSameSession(target_getSession(pobj));

      connection().ooObj_unnameObjInOoFDObjScope(target_connectionId(pobj), connectionId());
    }
  }

  synchronized void update() {
    connection().ooFDObj_update(connectionId());
  }

  public synchronized void upgradeObjects() {
    assertJoinedAndActive();
    connection().ooFDObj_upgradeObjects(connectionId());
  }
}
