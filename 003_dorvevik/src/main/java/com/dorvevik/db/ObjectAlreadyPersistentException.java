/*
 * Subclass of ObjyRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class ObjectAlreadyPersistentException extends ObjyRuntimeException {

	public ObjectAlreadyPersistentException() {
		super();
	}

	public ObjectAlreadyPersistentException(String strReason) {
		super(strReason);
	}
}
