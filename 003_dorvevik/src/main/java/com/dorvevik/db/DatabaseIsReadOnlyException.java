/*
 * Subclass of ODMGRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class DatabaseIsReadOnlyException extends ODMGRuntimeException {

	public DatabaseIsReadOnlyException() {
		super();
	}

	public DatabaseIsReadOnlyException(String strReason) {
		super(strReason);
	}
}
