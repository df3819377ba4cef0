/*
 * Walks the DB elements of the session's ooFDObj connection: the constructor opens a native
 * iterator, failing on a -1 id, then primes it, and nextElement checks for more and reads one
 * element under the session lock.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

final class ooFDObjContainedDBItr extends Itr {
  ooFDObjContainedDBItr(SessionPersistor session) {
    super(session);
    itrType(2);
    long itrId;

    itrId = this.connection().ooFDObjContainedDBItr(fdConnectionId());
    if (itrId == -1l)
      throw new ObjyRuntimeException("ooFDObjContainedDBItr constructor failed.");

    connectionId(itrId);
    primeDBIterator();
  }

  public Object nextElement() {
    synchronized (session()) {
      assertHasMoreElements();
      return nextDBElementX();
    }
  }
}
