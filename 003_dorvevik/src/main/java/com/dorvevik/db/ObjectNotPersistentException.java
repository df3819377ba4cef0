/*
 * Subclass of ObjyRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class ObjectNotPersistentException extends ObjyRuntimeException {
	
	public ObjectNotPersistentException() {
		super();
	}

	public ObjectNotPersistentException(String strReason) {
		super(strReason);
	}	
}
