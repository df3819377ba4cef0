/*
 * Abstract base for variable-size array member descriptors, adding queries for the element and
 * array sizes and the LV-array flag through connection().
 */
package com.dorvevik.pm.tmi;

abstract public class OtiVArrayDesc extends OtiAbstractMember {

	// public member functions
	public long 		elementArraySize() { return connection().OtiVArrayDesc_elementArraySize(connectionId()); }
	public boolean		isLVArray() { return connection().OtiVArrayDesc_isLVArray(connectionId()); }
	public long 		varrayArraySize() { return connection().OtiVArrayDesc_varrayArraySize(connectionId()); }
}
