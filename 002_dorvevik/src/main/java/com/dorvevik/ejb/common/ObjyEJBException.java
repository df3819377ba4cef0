/*
 * Unchecked exception type for the EJB layer; each constructor passes its message and/or cause
 * straight to the EJBException constructor of the same shape.
 */
package com.dorvevik.ejb.common;

import javax.ejb.EJBException;

/**
 * Objectivity Exceptions for EJB.
 */
public class ObjyEJBException extends EJBException {
	
	 public ObjyEJBException() {
		 super();
	 }
	 
	 public ObjyEJBException(String message) {
		 super(message);
	 }
	 
	 public ObjyEJBException(Exception ex) {
		 super(ex);
	 }
	 
	 public ObjyEJBException(String message, Exception ex) {
		 super(message, ex);
	 }

}
