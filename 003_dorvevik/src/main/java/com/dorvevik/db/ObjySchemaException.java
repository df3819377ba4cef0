/*
 * Subclass of ObjyRuntimeException whose constructors just forward an optional reason message.
 */
package com.dorvevik.db;

public class ObjySchemaException extends ObjyRuntimeException {

	public ObjySchemaException() {
		super();
	}

	public ObjySchemaException(String strReason) {
		super(strReason);
	}	

}
