/*
 * Checked exception under ODMGException whose constructors just forward an optional reason.
 */
package com.dorvevik.db;

public class DatabaseNotFoundException extends ODMGException {

	public DatabaseNotFoundException() {
		super();
	}

	public DatabaseNotFoundException(String strReason) {
		super(strReason);
	}
}
