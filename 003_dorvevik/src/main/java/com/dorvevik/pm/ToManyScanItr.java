/*
 * Iterator over the non-inline to-many relationship of one source object.
 */
package com.dorvevik.pm;

final class ToManyScanItr extends ObjOrContItr
{


	ToManyScanItr(ooObjPersistor from, long relationMap)
	{
		super(from.session());
		finish(connection().ooRelationshipItr(from.connectionId(), relationMap));
	}

}
