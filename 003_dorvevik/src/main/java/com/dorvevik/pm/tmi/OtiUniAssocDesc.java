/*
 * Describes a one-way association member of a schema class, either wrapping an existing connection
 * id or creating one through connection() from the association's settings. isBidirectional always
 * returns false, and any relationship conversion is allowed.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.app.Relationship;

public class OtiUniAssocDesc extends OtiAssocDesc {

	// constructors
	public OtiUniAssocDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiUniAssocDesc(OtiClassRef _owner, long _connectionId) {		
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiUniAssocDesc(OtiClassRef _owner, String memberName,
			               long assocNumber, long otherClass, 
			               boolean toMany, boolean otherToMany,
			               byte inlineMode, byte copyMode, byte versioning,
			               byte propagation, byte inhibit, int visibility,
			               long id, boolean internal) {		
		// The owner-only constructor runs first, so session() is set before connection() creates
		// the descriptor.
		this(_owner);
		connectionId(connection().OtiUniAssocDesc_create(this, memberName, 
													  assocNumber, otherClass, 
													  toMany, inlineMode, 
													  copyMode, versioning, 
													  propagation, inhibit, 
													  visibility, id, internal)); 
	}
	
	// public member functions
	public void			close() 
		{ 
			connection().OtiUniAssocDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	
	public boolean 		isBidirectional() { return false; }

	// public overrides
	@Override
	public boolean isConvertAllowed(Relationship relInfo, Relationship otherRelInfo) {
		// Returns true for any pair of relationships, including nulls, because neither argument is
		// read.
		return true;
	}
}
