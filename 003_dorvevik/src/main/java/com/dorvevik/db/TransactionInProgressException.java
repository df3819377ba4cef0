/*
 * Subclass of ODMGRuntimeException that adds no state and only forwards an optional reason.
 */
package com.dorvevik.db;

public class TransactionInProgressException extends ODMGRuntimeException {

	public TransactionInProgressException() {
		super();
	}

	public TransactionInProgressException(String strReason) {
		super(strReason);
	}	
}
