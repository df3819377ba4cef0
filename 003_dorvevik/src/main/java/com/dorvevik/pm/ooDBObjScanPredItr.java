/*
 * Opens a connection scan of one type number in a database, filtered by a predicate string and
 * access mode; note that the connection call takes access before the predicate.
 */
package com.dorvevik.pm;

final class ooDBObjScanPredItr extends SkipSystemTypeItr {

  ooDBObjScanPredItr(
    ooDBObjPersistor db,
    long classTypeN,
    String pred,
    int access
  ) {
    super(db.session());
    finish(
      connection().ooDBObjScanPredItr(db.connectionId(), classTypeN, access, pred));
  }

}
