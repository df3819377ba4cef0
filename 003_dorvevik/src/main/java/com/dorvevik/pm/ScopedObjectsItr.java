/*
 * Object-or-container iterator built on the native scoped-objects iterator for one scope object.
 */
package com.dorvevik.pm;

final class ScopedObjectsItr extends ObjOrContItr
{

	ScopedObjectsItr(ooObjPersistor scope)
	{
		super(scope.session());
		finish(connection().ScopedObjectsItr(scope.connectionId()));
	}

}
