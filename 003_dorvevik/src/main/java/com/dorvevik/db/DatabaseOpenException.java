/*
 * Checked exception under ODMGException whose constructors just forward an optional reason.
 */
package com.dorvevik.db;

public class DatabaseOpenException extends ODMGException {

	public DatabaseOpenException() {
		super();
	}

	public DatabaseOpenException(String strReason) {
		super(strReason);
	}
}
