/*
 * Subclass of ODMGRuntimeException whose constructors only forward an optional reason message.
 */
package com.dorvevik.db;

public class CannotUpgradeLockException extends ODMGRuntimeException {

	public CannotUpgradeLockException() {
		super();
	}

	public CannotUpgradeLockException(String strReason) {
		super(strReason);
	}
}
