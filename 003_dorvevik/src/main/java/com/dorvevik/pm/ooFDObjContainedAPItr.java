/*
 * Walks the AP elements of the session's ooFDObj connection: the constructor opens a native
 * iterator, stores its id as this iterator's handle and primes it, and nextElement reads one
 * element under the session lock.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

final class ooFDObjContainedAPItr extends Itr {
  ooFDObjContainedAPItr(SessionPersistor session) {
    super(session);
    itrType(3);

    long itrId;

    itrId = connection().ooFDObjContainedAPItr(fdConnectionId());

    // A -1 id means the native iterator was not created, so construction fails at once.
    if (itrId == -1l)
      throw new ObjyRuntimeException("ooFDObjContainedAPItr constructor failed.");

    connectionId(itrId);
    primeAPIterator();
  }

  public Object nextElement() {
    Object obj;

    synchronized (session()) {
      assertHasMoreElements();
      obj = nextAPElementX();
    }

    return obj;
  }
}
