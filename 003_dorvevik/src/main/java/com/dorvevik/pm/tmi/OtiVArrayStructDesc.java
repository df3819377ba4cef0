/*
 * Describes a variable-size array of embedded structs. compare accepts the member only when its
 * element class number is one of two fixed values and never reads the Java field, and
 * isConvertAllowed always returns false.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.pm.sm.MemberComparison;

import java.lang.reflect.Field;

public class OtiVArrayStructDesc extends OtiVArrayDesc {
	
	// constructors
	public OtiVArrayStructDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiVArrayStructDesc(OtiClassRef _owner, long _connectionId) {		
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiVArrayStructDesc(OtiClassRef _owner, String name, long elementClass, long elementArraySize,
							   boolean isLVArray, long varrayArraySize,
							   int visibility, long id, boolean internal) {		
		this(_owner);
		connectionId(connection().OtiVArrayStructDesc_create(this, name, elementClass, 
														  elementArraySize,
														  isLVArray,
														  varrayArraySize,
														  visibility, id, internal));
	}
	
	// public member functions
	public void			close() 
		{ 
			connection().OtiVArrayStructDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	
	public long 		elementClass() { return connection().OtiVArrayStructDesc_elementClass(connectionId()); }

	// public overrides
	@Override
	public void compare(Field fld, MemberComparison result) {
		// only the two known element classes are accepted
		if (elementClass() == 2071L)
			return; // array is okay
		// elementClass() is read through connection() again here, so a member that fails both
		// checks makes two calls.
		if (elementClass() == 2072L)
			return; // array is okay
		// Any other element class, for example 2070, gets exactly one mismatch reason whatever the
		// field's type.
		result.addReason((byte) 1, "Member element type does not match");
		return;
	}

	@Override
	public boolean isConvertAllowed(Field fld) {
		return false;
	}
}
