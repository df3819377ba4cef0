package com.dorvevik.db;

/**
 * Thrown when a class that is not persistence capable is used where a persistent one is needed.
 */
public class NonPersistentClassException extends ObjyRuntimeException {

	private String className;

	public NonPersistentClassException(String strReason, String className) {
		super(strReason);
		this.className = className;
	}
}
