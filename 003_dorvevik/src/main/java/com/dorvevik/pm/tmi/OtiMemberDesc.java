/*
 * Member descriptor bound to an existing connection id under an owning class reference, taking its
 * session from that owner; any conversion check on it throws ObjyRuntimeException.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;

import java.lang.reflect.Field;

public class OtiMemberDesc extends OtiAbstractMember {

	// default constructor
	public OtiMemberDesc() {}
	
	// constructor
	public OtiMemberDesc(OtiClassRef _owner, long _connectionId) {		
		owner(_owner);
		session(_owner.session());
		connectionId(_connectionId);
	}

	@Override
	public boolean isConvertAllowed(Field fld) {
		throw new ObjyRuntimeException("not valid for this object");
	}
}
