/*
 * Subclass of ODMGRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class TransactionNotInProgressException extends ODMGRuntimeException {

	public TransactionNotInProgressException() {
		super();
	}

	public TransactionNotInProgressException(String strReason) {
		super(strReason);
	}
}
