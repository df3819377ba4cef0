/*
 * Collects the result of comparing one member: an allowed-match flag, a change-type byte, and
 * reason strings that warn prints through the SchemaManager.
 */
package com.dorvevik.pm.sm;

import java.util.Enumeration;
import java.util.Vector;

public class MemberComparison {
	private boolean allowedMatch = false;
	private byte changeRequired = 0;
	private Vector reasons;
	
	public MemberComparison() {
	}
	/**
	 * Once a 1 is recorded it stays: adding 2, then 1, then 3 leaves 1, while adding 2 then 3
	 * leaves 3.
	 */
	public void addReason(byte changeType, String reason) {
		// once the change type is 1 it is kept
		if (changeRequired != 1)
			changeRequired = changeType;
		reasons().addElement(reason);
	}
	boolean allowedMatch() { 
		return allowedMatch; 
	}
	void allowedMatch(boolean _allowedMatch) {
		allowedMatch = _allowedMatch; 
	}
	byte changeRequired() { 
		return changeRequired; 
	}
	Vector reasons() {  
		if (reasons == null)
			reasons = new Vector(5); 
		return reasons; 
	}
	void warn(SchemaManager manager) {
		for (Enumeration e = reasons().elements(); e.hasMoreElements(); ) {
			manager.warn("SM WARNING: "+(String) e.nextElement());
		}
	}
}
