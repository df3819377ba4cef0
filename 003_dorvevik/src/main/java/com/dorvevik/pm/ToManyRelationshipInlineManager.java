/*
 * Manages an inline to-many relationship. Every operation holds the session lock and requires a
 * joined, active session. Operations that take a target validate it before calling the
 * connection's inline natives with the stored relation-map handle. add may first make a transient
 * target persistent through session clustering. add and remove choose the bidirectional or
 * unidirectional native according to the flag. Scans wrap a native iterator in an Iterator, and
 * predicate scans flush the session first.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

import java.io.Serializable;

public final class ToManyRelationshipInlineManager extends RelationshipManager implements PToManyRelationshipManager, Serializable
{

	/**
	 * Here the session is set before the relation map. Any other manager's session is that of
	 * _target.
	 */
	public ToManyRelationshipInlineManager(boolean _isBidirectional, long _relationMap, ooObjPersistor _target)
	{
		isBidirectional(_isBidirectional);
		session(_target.session());
		relationMap(_relationMap);
	}

	public void add(PooObj from, Object toObject)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "add argument");
			assertPersistentClass(toObject);

			Persistent to = null;
			to = (Persistent) (toObject);

			// A transient target is passed to requestCluster with the shared reason code 3 and the
			// source's target object.
			if (!target_isPersistent(to))
			{
				session().requestCluster(from.getTarget(),clusterReason(3),to);
				// The target is checked again because clustering may still leave it transient.
				if (!target_isPersistent(to))
				{
					throw new ObjectNotPersistentException("Cluster strategy by relationship did not make object persistent.");
				}
			}

			// The same-session check runs after clustering because a transient target has no
			// session until then.
			session().assertInSameSession(target_getSession(to));
			if (isBidirectional())
			{
				connection().ToManyRelationshipInlineManager_addAssoc(from.connectionId(),target_connectionId(to),relationMap());
			} else {
				connection().ToManyRelationshipInlineManager_addUssoc(from.connectionId(),target_connectionId(to),relationMap());
			}
		}
	}

	public void clear(PooObj from)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// clear always uses delAssoc, whichever way the direction flag is set.
			connection().ToManyRelationshipInlineManager_delAssoc(from.connectionId(), relationMap());
		}
	}

	public boolean exists(PooObj from)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// Overrides the base exists so the inline native is used, with 0L as the destination
			// id.
			return connection().ToManyRelationshipInlineManager_existAssoc(from.connectionId(), 0L, relationMap());
		}
	}

	public boolean exists(PooObj from, Object toObject)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "exists argument");
			assertPersistentClass(toObject);

			Persistent to = (Persistent) (toObject);
			session().assertInSameSession(target_getSession(to));
			return connection().ToManyRelationshipInlineManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap());
		}
	}

	public boolean includes(PooObj from, Object toObject)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "includes argument");
			assertPersistentClass(toObject);

			Persistent to = (Persistent) (toObject);
			session().assertInSameSession(target_getSession(to));
			return connection().ToManyRelationshipInlineManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap());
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
			// Removing an association that is not present throws before any native removal.
			if (!connection().ToManyRelationshipInlineManager_existAssoc(from.connectionId(), target_connectionId(to), relationMap()))
			{
				throw new ObjyRuntimeException("No relationship to drop");
			}

			if (isBidirectional())
			{
				connection().ToManyRelationshipInlineManager_subAssoc(from.connectionId(), target_connectionId(to), relationMap());
			} else {
				connection().ToManyRelationshipInlineManager_subUssoc(from.connectionId(), target_connectionId(to), relationMap());
			}
		}
	}

	public Iterator scan(PooObj from)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			return new Iterator(new ToManyInlineScanItr(((ooObjPersistor)from), relationMap()));
		}
	}

	public Iterator scan(PooObj from, int access, String predicate)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			// Only access modes 0 and 1 are accepted. For example, 2 throws before the session is
			// flushed.
			if (access != 1 && access != 0)
			{
				throw new ObjyRuntimeException("access mode should be \"oo.oocAll\" or \"oo.oocPublic\"");
			}
			// The flush runs before the predicate iterator is created.
			session().flushForScanWithPredicate();
			return new Iterator(new ToManyInlineScanPredItr(((ooObjPersistor)from), access, predicate, relationMap()));
		}
	}

	public Iterator scan(PooObj from, String predicate)
	{
		synchronized(session()) {
			session().assertJoinedAndActive();
			session().flushForScanWithPredicate();
			// This overload uses access mode 0.
			return new Iterator(new ToManyInlineScanPredItr(((ooObjPersistor)from), 0, predicate, relationMap()));
		}
	}

}
