/*
 * Iterator over the inline to-many relationship of one source object, built from its relation-map
 * handle.
 */
package com.dorvevik.pm;

final class ToManyInlineScanItr extends ObjOrContItr
{

    ToManyInlineScanItr(ooObjPersistor from, long relationMap)
    {
        super(from.session());
        finish(connection().ooRelationshipInlineItr(from.connectionId(), relationMap));
    }

}
