/*
 * Manages a to-one relationship through the ToOneRelationshipManager_ entry points of the native
 * connection, keyed by the source's connection id and the relationMap set in the constructor. Each
 * method locks the session and checks that it is joined and active, and the bidirectional flag
 * picks the Assoc or Ussoc set and delete calls. This class defines no exists or includes methods
 * of its own.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PToOneRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

import java.io.Serializable;

/**
 * Internal class - not for public use.
 */
final class ToOneRelationshipManager
	extends RelationshipManager
	implements PToOneRelationshipManager,
		Serializable {
	/**
	 * The _target must be an ooObjPersistor, because its session becomes the lock and the check
	 * used by each method.
	 */
	ToOneRelationshipManager(
		boolean _isBidirectional,
		long _relationMap,
		PooObj _target) {
		isBidirectional(_isBidirectional);
		relationMap(_relationMap);
		session(((ooObjPersistor) _target).session());
	}
	public void clear(PooObj from) {
		synchronized (session()) {
			session().assertJoinedAndActive();
			if (isBidirectional()) {
				connection().ToOneRelationshipManager_delAssoc(
					from.connectionId(),
					relationMap());
			} else {
				connection().ToOneRelationshipManager_delUssoc(
					from.connectionId(),
					relationMap());
			}
		}
	}
	public void drop(PooObj from, Object toObject) {
		synchronized (session()) {
			session().assertJoinedAndActive();
			assertNotNull(toObject, "drop argument");
			assertPersistentClass(toObject);
			session().assertInSameSession(
				target_getSession((Persistent) toObject));
			PooObj to = ((Persistent) toObject).getPersistor();
			// The existence test goes through RelationshipManager_existAssoc for the exact pair.
			// Since the deletes name no target, this test stops drop from cutting a link to a
			// different object.
			if (!connection().RelationshipManager_existAssoc(
				from.connectionId(),
				to.connectionId(),
				relationMap())) {
				throw new ObjyRuntimeException(
					"No relationship to drop is found");
			}
			if (isBidirectional()) {
				connection().ToOneRelationshipManager_delAssoc(
					from.connectionId(),
					relationMap());
			} else {
				connection().ToOneRelationshipManager_delUssoc(
					from.connectionId(),
					relationMap());
			}
		}
	}
	public void form(PooObj from, Object toObject) {
		synchronized (session()) {
			session().assertJoinedAndActive();
			if (toObject != null) {
				assertPersistentClass(toObject);
				Persistent to = (Persistent) toObject;
				// An unsaved target is passed to the session's cluster strategy along with the
				// source's target object. If it is still transient afterwards, an
				// ObjectNotPersistentException is thrown.
				if (!target_isPersistent(to)) {
					session().requestCluster(
						from.getTarget(),
						clusterReason(3),
						to);
					if (!target_isPersistent(to)) {
						throw new ObjectNotPersistentException(
							"Cluster strategy by relationship did not make object persistent.");
					}
				}
				session().assertInSameSession(target_getSession(to));
				if (isBidirectional()) {
					connection().ToOneRelationshipManager_setAssoc(
						from.connectionId(),
						target_connectionId(to),
						relationMap());
				} else {
					connection().ToOneRelationshipManager_setUssoc(
						from.connectionId(),
						target_connectionId(to),
						relationMap());
				}
				return;
			}
			// A null argument clears the link. Java's synchronized is reentrant, so clear's own
			// lock on the session does not block.
			clear(from);
		}
	}
	public Object get(PooObj from) {
		synchronized (session()) {
			session().assertJoinedAndActive();
			long connId =
				connection().ToOneRelationshipManager_getAssoc(
					from.connectionId(),
					relationMap());
			// An id of -1 from the connection gives null instead of a linked object.
			if (connId != -1)
				return ((ooObjPersistor) from)
					.provideObjOrCont(connId)
					.getTarget();
			return null;
		}
	}
}
