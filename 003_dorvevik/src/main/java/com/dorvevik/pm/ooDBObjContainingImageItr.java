/*
 * Opens a native iterator for a database image, failing with ObjyRuntimeException when the
 * connection returns -1; it is primed up front, and each nextElement call first checks that an
 * element remains.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

final class ooDBObjContainingImageItr extends Itr {
  
  ooDBObjContainingImageItr(ooDBObjPersistor image) {
    super(image.session());
    
    itrType(3);
    
    long itrId = connection().ooDBObjContainingImageItr(image.connectionId());
    if(itrId == -1L) {
      throw new ObjyRuntimeException("ooDBObjContainingImageItr constructor failed.");
    } else {
      connectionId(itrId);  
    }
    primeAPIterator();
  }

  public Object nextElement() {
    synchronized (session()) {
      assertHasMoreElements();
      return nextAPElementX();
    }
  }
}
