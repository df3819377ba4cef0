/*
 * Records how a class compares with its stored schema: the no-change flag starts true, and each of
 * the three setters raises its own flag and clears no-change, with nothing to reset them. A Vector
 * gathers the fields with new dynamic associations.
 */
package com.dorvevik.pm.sm;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * tracks the revision status of a class
 */
public class ClassMatchInfo {

	// revision history
	private boolean otiNoChange = true;
	private boolean otiConversion = false;
	private boolean otiNonConversionAccessChange = false;
	private boolean otiNonConversionAssocChange = false;

	private Vector newDynamicAssocs = new Vector();
	// Fields that are new, or have changed in type

	public ClassMatchInfo() {
	}

	/**
	 * Duplicates are not checked, so adding a field twice stores it twice; isNewDyAssocField tests
	 * membership with Vector.contains, which uses Field.equals.
	 */
	public void addDyAssoc(Field newAssoc) {
		newDynamicAssocs.addElement(newAssoc);
	}

	public Vector getDyAssocs() {
		return newDynamicAssocs;
	}

	public boolean isNewDyAssocField(Field fld) {
		return newDynamicAssocs.contains(fld);
	}
	public boolean isOtiConversion() {
		return otiConversion;
	}
	public boolean isOtiNoChange() {
		return otiNoChange;
	}
	public boolean isOtiNonConversionAccessChange() {
		return otiNonConversionAccessChange;
	}
	public boolean isOtiNonConversionAssocChange() {
		return otiNonConversionAssocChange;
	}
	/**
	 * Unlike the other two setters, this one returns this so calls can be chained.
	 */
	public ClassMatchInfo setOtiConversion() { 
		otiConversion = true;
		otiNoChange = false;
		return this;
	}
	public void setOtiNonConversionAccessChange() {
		otiNonConversionAccessChange = true;	
		otiNoChange = false;
	}
	public void setOtiNonConversionAssocChange() {
		otiNonConversionAssocChange = true;	
		otiNoChange = false;
	}
}
