/*
 * Checked exception layer over ObjyException; both constructors forward an optional reason
 * unchanged.
 */
package com.dorvevik.db;

public class ODMGException extends ObjyException {

	public ODMGException() {
		super();
	}

	public ODMGException(String strReason) {
		super(strReason);
	}
}
