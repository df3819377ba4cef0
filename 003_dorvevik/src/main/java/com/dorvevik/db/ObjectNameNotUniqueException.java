/*
 * Checked exception under ODMGException whose constructors just forward an optional reason.
 */
package com.dorvevik.db;

public class ObjectNameNotUniqueException extends ODMGException {

	public ObjectNameNotUniqueException() {
		super();
	}

	public ObjectNameNotUniqueException(String strReason) {
		super(strReason);
	}
}
