package com.dorvevik.db;

import com.dorvevik.pm.ExceptionInfo;

import java.util.Vector;

/**
 * Unchecked counterpart of ObjyException; every kernel error reaches the caller as this class or
 * one of its subclasses, carrying the kernel's error list.
 */
public class ObjyRuntimeException extends RuntimeException {

	protected Vector errors;

	public ObjyRuntimeException() {
		errors = new Vector();
	}

	public ObjyRuntimeException(String strReason) {
		super(strReason);
		errors = new Vector(1);
		errors.addElement(new ExceptionInfo(strReason));
	}

	public Vector errors() {
		return (Vector) errors.clone();
	}

	public void setErrors(Vector errors) {
		this.errors = errors;
	}
}
