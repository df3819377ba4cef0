/*
 * Subclass of ObjyRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class NotJoinedException extends ObjyRuntimeException {

	public NotJoinedException() {
		super();
	}

	public NotJoinedException(String strReason) {
		super(strReason);
	}
}
