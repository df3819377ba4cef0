/*
 * Extends java.lang.Error, so callers need not declare it; constructors forward an optional
 * reason.
 */
package com.dorvevik.db;

public class ObjyError extends Error {

	public ObjyError() {
		super();
	}

	public ObjyError(String strReason) {
		super(strReason);
	}
}
