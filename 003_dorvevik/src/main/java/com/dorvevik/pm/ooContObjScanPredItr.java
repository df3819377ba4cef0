/*
 * Scans a container for objects of one class type number that match a predicate, handing the use
 * mode and predicate to the connection together.
 */
package com.dorvevik.pm;

final class ooContObjScanPredItr extends SkipSystemTypeItr {

  ooContObjScanPredItr(
      ooContObjPersistor container,
      long classTypeNumber,
      String predicate,
      int use) {
    super(container.session());

    finish(connection().ooContObjScanPredItr(
          container.connectionId(),
          classTypeNumber,
          use,
          predicate));
  }


}
