/*
 * Subclass of ODMGRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class LockNotGrantedException extends ODMGRuntimeException {

	public LockNotGrantedException() {
		super();
	}

	public LockNotGrantedException(String strReason) {
		super(strReason);
	}
}
