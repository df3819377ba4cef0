package com.dorvevik.db;

/**
 * Unchecked, even though ObjectNameNotFoundException is a checked ODMGException subclass.
 */
public class ObjectNotFoundException extends ObjyRuntimeException {
	/* Constructs an <code>ObjectNotFoundException</code> with
	 * no detail message.
	 */
	public ObjectNotFoundException() {
		super();
	}
	/* Constructs an <code>ObjectNotFoundException</code> with
	* a specified reason.
	*
	* @param s The string specifying the reason the exception is
	* being thrown.
	*/
	public ObjectNotFoundException(String s) {
		super(s);
	}
}
