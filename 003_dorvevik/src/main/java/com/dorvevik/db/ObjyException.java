/*
 * Checked exception that keeps a Vector of ExceptionInfo entries beside its message, hands out
 * copies of that list and prints each entry's id, level and message.
 */
package com.dorvevik.db;

import com.dorvevik.pm.ExceptionInfo;

import java.util.Enumeration;
import java.util.Vector;

public class ObjyException extends Exception {

	protected Vector errors;

	public ObjyException() {
		errors = new Vector();
	}

	public ObjyException(String strReason) {
		super(strReason);
		errors = new Vector(1);
		errors.addElement(new ExceptionInfo(strReason));
	}

	public ObjyException(Vector errors) {
		// The message is taken from the first entry, so an empty Vector throws
		// NoSuchElementException and a null one NullPointerException.
		super(((ExceptionInfo) errors.firstElement()).getMessage());
		this.errors = errors;
	}

	public Vector errors() {
		// A shallow clone, so callers can reorder or drop entries without touching this
		// exception's own list.
		return (Vector) errors.clone();
	}

	public void reportErrors() {
		if (errors == null) {
			System.err.println("no errors for this exception");
		} else {
			Enumeration e = errors.elements();
			while (e.hasMoreElements()) {
				ExceptionInfo info = (ExceptionInfo) e.nextElement();
				System.out.println("Error Id{"
								+ info.getId()
								+ "} Level{"
								+ info.getLevel()
								+ "} "
								+ info.getMessage());
			}
		}
	}
}
