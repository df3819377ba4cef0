/*
 * Checked exception under ODMGException whose constructors just forward an optional reason.
 */
package com.dorvevik.db;

public class DatabaseClosedException extends ODMGException {

	public DatabaseClosedException() {
		super();
	}

	public DatabaseClosedException(String strReason) {
		super(strReason);
	}
}
