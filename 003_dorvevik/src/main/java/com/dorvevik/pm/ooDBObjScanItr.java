/*
 * Opens a connection scan over one type number in a database, and the SkipSystemTypeItr base then
 * drives the iteration.
 */
package com.dorvevik.pm;

final class ooDBObjScanItr extends SkipSystemTypeItr {

  ooDBObjScanItr(ooDBObjPersistor db, long classTypeN) {
    super(db.session());
    finish(connection().ooDBObjScanItr(db.connectionId(), classTypeN));
  }

}
