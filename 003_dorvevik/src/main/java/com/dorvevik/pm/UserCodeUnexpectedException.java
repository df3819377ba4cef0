package com.dorvevik.pm;

/**
 * Carries a runtime exception thrown by user code (such as preWrite) out of a flush, so that the
 * flush can put its state back before the original exception reaches the caller.
 */
class UserCodeUnexpectedException extends Exception {

	private RuntimeException specificRuntimeException;

	UserCodeUnexpectedException(RuntimeException e) {
		super(e.getMessage());
		specificRuntimeException = e;
	}

	RuntimeException getSpecificRuntimeException() {
		return specificRuntimeException;
	}
}
