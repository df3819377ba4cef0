/*
 * Scans a container for objects of one class type number, building the iterator from the
 * container's session and connection id.
 */
package com.dorvevik.pm;

final class ooContObjScanItr extends SkipSystemTypeItr {

  ooContObjScanItr(ooContObjPersistor container, long classTypeN) {
    super(container.session());
    finish(connection().ooContObjScanItr(container.connectionId(),
                                classTypeN));
  }
}
