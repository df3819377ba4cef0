/*
 * Subclass of ObjyRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class IsolationException extends ObjyRuntimeException {

	public IsolationException() {
		super();
	}

	public IsolationException(String strReason) {
		super(strReason);
	}
}
