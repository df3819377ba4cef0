/*
 * Inline to-many relationship iterator whose elements are filtered natively by an access mode and
 * a predicate string.
 */
package com.dorvevik.pm;

final class ToManyInlineScanPredItr extends ObjOrContItr
{

	ToManyInlineScanPredItr(ooObjPersistor from, int access, String predicate, long relationMap)
	{
		super(from.session());
		finish(connection().ooRelationshipInlineItr(from.connectionId(), relationMap, access, predicate));
	}

}
