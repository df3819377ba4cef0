/*
 * Base for relationship managers. It holds the native relation-map handle and the bidirectional
 * flag. It answers existence queries under the session lock: it first requires a joined, active
 * session, then asks the connection about an association for that handle.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

abstract class RelationshipManager extends HasSessionPersistor
{


	private long relationMap;
	boolean isBidirectional;

	public boolean exists(PooObj from) 
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// This overload has no target object, so it passes 0L as the destination id.
			return connection().RelationshipManager_existAssoc(from.connectionId(), 0L, relationMap());
		}
	}

	public boolean exists(PooObj from, Object toObject) 
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			if (toObject == null)
			{
				throw new ObjyRuntimeException("Attempted persistent operation on null object");
			}
			assertPersistentClass(toObject);
			Persistent to = (Persistent)toObject;
			// target_getSession returns null for a transient target and throws for a dead one, so
			// this check also catches those cases.
			session().assertInSameSession(target_getSession(to));
			return connection().RelationshipManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap());
		}
	}

	public boolean includes(PooObj from, Object toObject) 
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			if (toObject == null)
			{
				throw new ObjyRuntimeException("Attempted persistent operation on null object");
			}
			assertPersistentClass(toObject);
			Persistent to = (Persistent)toObject;
			session().assertInSameSession(target_getSession(to));
			// includes makes exactly the same native call as the two-argument exists.
			return connection().RelationshipManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap());
		}
	}

	boolean isBidirectional()
	{
		return isBidirectional;
	}

	void isBidirectional(boolean _isBidirectional)
	{
		isBidirectional = _isBidirectional;
	}

	long relationMap()
	{
		return relationMap;
	}

	void relationMap(long _relationMap)
	{
		relationMap = _relationMap;
	}

	public int test_assocID()
	{
		// The cast keeps only the low 32 bits of the handle, so 0x100000005L becomes 5.
		return (int)relationMap();
	}

}
