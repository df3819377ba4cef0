/*
 * Describes a method member of a schema class, either wrapping an existing connection id or
 * creating one through connection(). A method never matches a Java field: compare always returns
 * one mismatch reason and isConvertAllowed always throws.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.MemberComparison;

import java.lang.reflect.Field;

public class OtiMethodDesc extends OtiAbstractMember {

	// constructors
	public OtiMethodDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiMethodDesc(OtiClassRef _owner, long _connectionId) {		
		// Chains to the owner-only constructor, so owner and session are set before the id is
		// stored.
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiMethodDesc(OtiClassRef _owner, String memberName, int methodType, int visibility, long id, boolean internal) {		
		this(_owner);
		// this(_owner) has already set the session, which connection() needs before the descriptor
		// can be created.
		connectionId(connection().OtiMethodDesc_create(this, memberName, methodType, visibility, id, internal));
	}
	
	// public member functions	
	public void			close() 
		{ 
			connection().OtiMethodDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	public int			methodType() { return connection().OtiMethodDesc_methodType(connectionId()); }
	
	// public overrides
	@Override
	public MemberComparison compare(Field fld) {
		MemberComparison result = new MemberComparison();
		result.addReason((byte) 1, "Java language binding does not support member type: 'OtiMethodDesc'");
		return result;
	}

	@Override
	public boolean isConvertAllowed(Field fld) {
		throw new ObjyRuntimeException("not valid for this object");
	}	
}
