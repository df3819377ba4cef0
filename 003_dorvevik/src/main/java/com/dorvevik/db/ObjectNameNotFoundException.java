/*
 * Checked exception under ODMGException whose constructors just forward an optional reason.
 */
package com.dorvevik.db;

public class ObjectNameNotFoundException extends ODMGException {

	public ObjectNameNotFoundException() {
		super();
	}

	public ObjectNameNotFoundException(String strReason) {
		super(strReason);
	}
}
