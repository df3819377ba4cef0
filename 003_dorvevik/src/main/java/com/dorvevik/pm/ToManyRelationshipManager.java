/*
 * Manages a non-inline to-many relationship. Every operation holds the session lock and requires a
 * joined, active session. add, clear and remove each pick the bidirectional or unidirectional
 * native according to the flag. add first asks the session to cluster a transient target and fails
 * if it stays transient. The exists and includes checks are inherited from RelationshipManager.
 * Scans wrap a native relationship iterator, and predicate scans flush the session first.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

import java.io.Serializable;

public final class ToManyRelationshipManager extends RelationshipManager implements PToManyRelationshipManager, Serializable
{

	/**
	 * The relation map is set before the session here; both come from the arguments.
	 */
	public ToManyRelationshipManager(boolean _isBidirectional, long _relationMap, ooObjPersistor _target)
	{
		isBidirectional(_isBidirectional);
		relationMap(_relationMap);
		session(_target.session());
	}

	public void add(PooObj from, Object toObject)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "add argument");
			assertPersistentClass(toObject);

			Persistent to = null;
			to = (Persistent) (toObject);

			// A transient target is passed to requestCluster with reason code 3 and checked again
			// afterwards. If it is still transient, ObjectNotPersistentException is thrown.
			if (!target_isPersistent(to))
			{
				session().requestCluster(from.getTarget(),clusterReason(3),to);
				if (!target_isPersistent(to))
				{
					throw new ObjectNotPersistentException("Cluster strategy by relationship did not make object persistent.");
				}
			}

			// The same-session check comes after clustering because a transient target has no
			// session to compare.
			session().assertInSameSession(target_getSession(to));
			if (isBidirectional())
			{
				connection().ToManyRelationshipManager_addAssoc(from.connectionId(),target_connectionId(to),relationMap());
			} else {
				connection().ToManyRelationshipManager_addUssoc(from.connectionId(),target_connectionId(to),relationMap());
			}
		}
	}

	public void clear(PooObj from)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// Unlike the inline manager, clear chooses delAssoc or delUssoc according to the
			// direction flag.
			if (isBidirectional())
			{
				connection().ToManyRelationshipManager_delAssoc(from.connectionId(), relationMap());
			} else {
				connection().ToManyRelationshipManager_delUssoc(from.connectionId(), relationMap());
			}
		}
	}

	public void remove(PooObj from, Object toObject)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "remove argument");
			assertPersistentClass(toObject);

			Persistent to = (Persistent) (toObject);
			session().assertInSameSession(target_getSession(to));
			// The existence check uses the base RelationshipManager_existAssoc native. A missing
			// association throws before any removal.
			if (!connection().RelationshipManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap()))
			{
				throw new ObjyRuntimeException("No relationship to drop");
			}

			if (isBidirectional())
			{
				connection().ToManyRelationshipManager_subAssoc(from.connectionId(), target_connectionId(to), relationMap());
			} else {
				connection().ToManyRelationshipManager_subUssoc(from.connectionId(), target_connectionId(to), relationMap());
			}
		}
	}

	public Iterator scan(PooObj from)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			return new Iterator(new ToManyScanItr(((ooObjPersistor)from), relationMap()));
		}
	}


	public Iterator scan(PooObj from, int access, String predicate)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// Only access modes 0 and 1 are accepted. Any other value throws before the flush.
			if (access != 1 && access != 0)
			{
				throw new ObjyRuntimeException("access mode should be \"oo.oocAll\" or \"oo.oocPublic\"");
			}
			session().flushForScanWithPredicate();
			return new Iterator(new ToManyScanPredItr(((ooObjPersistor)from), access, predicate, relationMap()));
		}
	}

	public Iterator scan(PooObj from, String predicate)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			session().flushForScanWithPredicate();
			// This overload uses access mode 0 and flushes the session before the iterator is
			// built.
			return new Iterator(new ToManyScanPredItr(((ooObjPersistor)from), 0, predicate, relationMap()));
		}
	}

}
