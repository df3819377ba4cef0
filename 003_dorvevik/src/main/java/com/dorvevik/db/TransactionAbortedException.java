/*
 * Subclass of ODMGRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class TransactionAbortedException extends ODMGRuntimeException {

	public TransactionAbortedException() {
		super();
	}

	public TransactionAbortedException(String strReason) {
		super(strReason);
	}
}
