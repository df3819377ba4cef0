/*
 * Subclass of ObjyRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class ObjectIsDeadException extends ObjyRuntimeException {

	public ObjectIsDeadException() {
		super();
	}

	public ObjectIsDeadException(String strReason) {
		super(strReason);
	}
}
