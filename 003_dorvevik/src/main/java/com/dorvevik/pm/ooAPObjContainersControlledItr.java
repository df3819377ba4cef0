/*
 * Builds a native iterator over a partition's controlled containers and hands out its elements as
 * containers.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * Iterates over the containers controlled by a partition.
 */
final class ooAPObjContainersControlledItr extends Itr {
	ooAPObjContainersControlledItr(ooAPObjPersistor persistor) {
		super(persistor.session());
		itrType(1);
		long result =
			connection().ooAPObjContainersControlledItr(persistor.connectionId());
		// A -1 handle means the native iterator was not created. primeContIterator runs only after
		// the handle has been stored.
		if (result == -1) {
			throw new ObjyRuntimeException(
				"ooAPObjContainersControlledItr constructor failed.");
		}
		connectionId(result);
		primeContIterator();
	}

	public Object nextElement() {
		synchronized (session()) {
			assertHasMoreElements();
			return nextContElement();
		}
	}
}
