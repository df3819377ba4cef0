/*
 * Describes a variable-size array member whose elements are primitive schema types, and checks a
 * Java array field against it. compare and isConvertAllowed both reduce the field to its ultimate
 * component type and map it through manager().getTmiTypeFor, accepting an exact match with
 * elementType(). Otherwise isAllowedType lets the unsigned schema types pair with set Java
 * primitives.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.pm.sm.MemberComparison;
import com.dorvevik.pm.sm.SMBasic;

import java.lang.reflect.Field;

public class OtiVArrayBasicDesc extends OtiVArrayDesc {
	
	// constructors
	public OtiVArrayBasicDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiVArrayBasicDesc(OtiClassRef _owner, long _connectionId) {		
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiVArrayBasicDesc(OtiClassRef _owner, String name, int elementType, long elementArraySize,
							  boolean isLVArray, long varrayArraySize,
							  int visibility, long id, boolean internal) {		
		this(_owner);
		connectionId(connection().OtiVArrayBasicDesc_create(this, name, elementType,
														 elementArraySize,
														 isLVArray,
														 varrayArraySize,
														 visibility, id, internal));
	}
	
	// public member functions
	public void			close() 
		{ 
			connection().OtiVArrayBasicDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	
	public int 			elementType() { return connection().OtiVArrayBasicDesc_elementType(connectionId()); }

	// public overrides
	@Override
	public void compare(Field fld, MemberComparison result) {
		
		Class fieldType = fld.getType();
		
		// A non-array field fails at once, before any type lookups.
		if (!fieldType.isArray()) {
			result.addReason((byte) 1, "Schema member is an array, Java member is not");
			return;
		}			
		
		Class ultimateType = SMBasic.getUltimateComponentType(fieldType);
		int tmiType = manager().getTmiTypeFor(ultimateType);
		int elementType = elementType();
		if (tmiType == elementType)
			return; // no change
		
		if (!isAllowedType(ultimateType))
			result.addReason((byte) 1, "Member element type does not match");
		return;
	}

	// unsigned schema types map to the next wider Java type
	private boolean isAllowedType(Class cls) {
		
		// Example: a UINT16 schema element with an int[] field returns true, while UINT8 with
		// int[] returns false. Signed and other codes fall to the default and return false, so for
		// those types only an exact type match passes.
		switch (elementType()) {
		case TMIConstants.otiTypeUINT8:
			return cls.equals(short.class);
		case TMIConstants.otiTypeUINT16:
			return cls.equals(int.class);
		case TMIConstants.otiTypeUINT32:
			return cls.equals(long.class);
		case TMIConstants.otiTypeUINT64:
			return cls.equals(long.class);
		default:
			return false;
		}
		
	}

	@Override
	public boolean isConvertAllowed(Field fld) {
		
		String javaName =  fld.getName();
		// Unlike compare, the field name must also equal the member name.
		if (!javaName.equals(memberName()))
			return false;
		
		if (!fld.getType().isArray())
			return false;

		Class ultimateType = SMBasic.getUltimateComponentType(fld.getType());
		int tmiType = manager().getTmiTypeFor(ultimateType);
		int elementType = elementType();
		if (tmiType == elementType)
			return true;
		
		// After the exact-type check, the outcome depends on isAllowedType alone.
		if (!isAllowedType(ultimateType))
			return false;
		
		return true;
	}
}
