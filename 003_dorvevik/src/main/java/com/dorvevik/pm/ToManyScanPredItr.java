/*
 * Non-inline to-many relationship iterator whose elements are filtered natively by access mode and
 * predicate.
 */
package com.dorvevik.pm;

final class ToManyScanPredItr extends ObjOrContItr
{


	ToManyScanPredItr(ooObjPersistor from, int access, String predicate, long relationMap)
	{
		super(from.session());
		finish(connection().ooRelationshipItr(from.connectionId(), relationMap, access, predicate));
	}

}
