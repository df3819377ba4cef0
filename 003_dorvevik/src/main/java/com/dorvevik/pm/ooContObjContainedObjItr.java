/*
 * Iterates over the objects held in a container, using its session and connection id.
 */
package com.dorvevik.pm;

final class ooContObjContainedObjItr extends ObjOrContItr {

  ooContObjContainedObjItr(ooContObjPersistor cont) {
    super(cont.session());

    finish(connection().ooContObjContainedObjItr(cont.connectionId()));
  }
}
