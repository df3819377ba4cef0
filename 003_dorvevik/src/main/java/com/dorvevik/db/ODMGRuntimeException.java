/*
 * Subclass of ObjyRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class ODMGRuntimeException extends ObjyRuntimeException {

	public ODMGRuntimeException() {
		super();
	}

	public ODMGRuntimeException(String strReason) {
		super(strReason);
	}
}
