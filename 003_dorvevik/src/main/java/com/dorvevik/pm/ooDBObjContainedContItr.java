/*
 * Opens a native iterator over a database's containers, failing with ObjyRuntimeException when the
 * connection returns -1, and primes it before any element is read.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * To iterate over containers contained in a database
 */
final class ooDBObjContainedContItr extends Itr {

  private ooDBObjPersistor db;

  ooDBObjContainedContItr(ooDBObjPersistor db) {
      // The single-argument form passes filter 3; nextElement checks that an element remains
      // before reading it.
      this(db, 3);
  }
    
  ooDBObjContainedContItr(ooDBObjPersistor db, int filter) {
    super(db.session());
    
    this.db = db;
    itrType(1);
    
    long itrId = connection().ooDBObjContainedContItr(db.connectionId(), filter);
    
    if(itrId == -1L) {
        throw new ObjyRuntimeException("ooDBObjContainedContItr constructor failed.");
    } else {
        connectionId(itrId);
    }
    primeContIterator();
  }

  public Object nextElement() {
    synchronized (session()) {
      assertHasMoreElements();
      return nextContElement();
    }

  }
}
