/*
 * Builds a native iterator over the database images in a partition, using iterator type 2 and the
 * database-element priming and fetch paths.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * Iterates over the database images contained in a partition.
 */
final class ooAPObjImagesContainedItr extends Itr {
	public ooAPObjImagesContainedItr(ooAPObjPersistor persistor) {
		super(persistor.session());
		itrType(2);
		long result =
			connection().ooAPObjImagesContainedItr(persistor.connectionId());
		// A -1 handle fails construction. The handle must be stored before primeDBIterator uses
		// it.
		if (result == -1) {
			throw new ObjyRuntimeException(
				"ooAPObjImagesContainedItr constructor failed.");
		}
		connectionId(result);
		primeDBIterator();
	}

	public Object nextElement() {
		synchronized (session()) {
			assertHasMoreElements();
			return nextDBElementX();
		}
	}
}
