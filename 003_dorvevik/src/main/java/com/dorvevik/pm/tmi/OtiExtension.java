/*
 * Forwards schema-evolution calls to connection(), passing a class reference as its connectionId()
 * and any update or class lists as raw long handles. activateEvolvedSchema,
 * removeFromRuntimeSchema and updateRuntimeSchema throw ObjyRuntimeException on any status other
 * than 1, so a value they return is always 1.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.SessionPersistor;

public class OtiExtension extends OtiRoot {
	
	// class constructor
	public OtiExtension(SessionPersistor _session) { session(_session); }
	
	// public member functions	
	public int		activateEvolvedSchema(OtiClassRef classRef, long updateListPointer) 
		{ 
			int answer = connection().OtiExtension_activateEvolvedSchema(classRef.connectionId(), updateListPointer); 
			// Status 1 is the only success value here. Any other code becomes an exception, so
			// callers never receive a failure status from this method.
			if(answer != 1) 
				throw new ObjyRuntimeException("Failed to activateEvolvedSchema");
			return answer; 
		}
	public void		clearUpdateList(long updateListPointer) { connection().OtiExtension_clearUpdateList(updateListPointer); }
	public int		removeFromRuntimeSchema (long schemaNewClassList) 
		{ 
			int answer = connection().OtiExtension_removeFromRuntimeSchema (schemaNewClassList); 
			if(answer != 1) 
				throw new ObjyRuntimeException("Failed to free new class list");
			return answer; 
		}
	public int		updateRuntimeSchema(long classN, long updateListPointer) 
		{ 
			int answer = connection().OtiExtension_updateRuntimeSchema(classN, updateListPointer); 
			if(answer != 1) 
				throw new ObjyRuntimeException("Failed to updateRuntimeSchema for classN: " + classN);
		return answer; 
		}
	/**
	 * Unlike the three checked calls above, this returns the status unchecked, and clearUpdateList
	 * returns nothing.
	 */
	public int		zeroMembersVArray(OtiClassRef classRef) { return connection().OtiExtension_zeroMembersVArray(classRef.connectionId()); }
}
