package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.app.ooId;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooAPObj;

/**
 * Internal class - not for public use.
 */
final class ooAPObjPersistor extends TypeNPersistor implements PooAPObj {
	private ooAPObj target;

	ooAPObjPersistor(
		SessionPersistor _session,
		long _id) {
		session(_session);
		connectionId(_id);
		createTarget();
	}

	ooAPObjPersistor(
		SessionPersistor _session,
		String apSysName,
		String lockServerHost,
		String sysDBFileHost,
		String sysDBFilePath) {
		assertNotNull(apSysName, "partition system name");
		assertNotNull(lockServerHost, "lock server host");
		assertNotNull(sysDBFilePath, "db file path");
		session(_session);
		connectionId(
			connection().ooAPObj(
				session().fdConnectionId(),
				apSysName,
				lockServerHost,
				sysDBFileHost,
				sysDBFilePath));
		createTarget();
	}

	ooAPObjPersistor(
		SessionPersistor _session,
		String apSysName, String lockServerHost,
		String sysDBFileHost, String sysDBFilePath,
		String bootFileHost, String bootFilePath,
		String jnlDirHost, String jnlDirPath) {
		assertNotNull(apSysName, "ap system name");
		assertNotNull(lockServerHost, "lock server host");
		assertNotNull(sysDBFilePath, "db file path");
		session(_session);
		connectionId(
			connection().ooAPObj(
				session().fdConnectionId(),
				apSysName,
				lockServerHost,
				sysDBFileHost,
				sysDBFilePath,
				bootFileHost,
				bootFilePath,
				jnlDirHost,
				jnlDirPath));
		createTarget();
	}

	/**
	*Returns the iterator of all the containers controlled by the {@link com.dorvevik.db.app.ooAPObj}.
	*<p>
	*@return	An {@link Iterator} of the containers controlled by the {@link com.dorvevik.db.app.ooAPObj}.
	*/
	public Iterator containersControlledBy() {
		synchronized (session()) {
			assertJoinedAndActive();
			return new Iterator(new ooAPObjContainersControlledItr(this));
		}
	}

	private void createTarget() {
		setTarget(new ooAPObj(this));
	}

	/**
	*Removes the {@link com.dorvevik.db.app.ooAPObj} from persistent memory.
	*/
	public void delete() {
		synchronized (session()) {
			assertJoinedAndActive();
			connection().ooAPObj_delete(connectionId());
			session().deleteAP(this);
			makeDead();
		}
	}

	private Object finishLookupObj(String scopeName, int alreadyAssertedOpenMode) {
		synchronized (session()) {
			assertJoinedAndActive();
			assertNotNull(scopeName, "scope name");
			long connId =
				connection().ooAPObj_lookupObj(
					connectionId(),
					scopeName,
					alreadyAssertedOpenMode);
			if (connId == -1) {
				throw new ObjyRuntimeException(
					"scope name not found: " + scopeName);
			}
			return provideObjOrCont(connId).getTarget();
		}
	}

	/**
	*Returns the boot file host name of this {@link com.dorvevik.db.app.ooAPObj}
	*/
	public String getBootFileHost() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_bootFileHost(connectionId());
		}
	}

	/**
	*Returns the boot file path of this {@link com.dorvevik.db.app.ooAPObj}. 
	*
	**/
	public String getBootFilePath() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_bootFilePath(connectionId());
		}
	}

	/**
	*Returns the corresponding {@link com.dorvevik.db.app.ooFDObj} of this {@link com.dorvevik.db.app.ooAPObj}.
	*
	**/
	public ooFDObj getFD() {
		synchronized (session()) {
			assertJoinedAndActive();
			return session().getFD();
		}
	}

	/**
	*Returns the journal directory host name of this {@link com.dorvevik.db.app.ooAPObj}
	*/
	public String getJournalDirHost() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_jnlDirHost(connectionId());
		}
	}

	/**
	*Returns the journal directory path of this {@link com.dorvevik.db.app.ooAPObj}
	*/
	public String getJournalDirPath() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_jnlDirPath(connectionId());
		}
	}

	/**
	*Returns the lock server host name of this {@link com.dorvevik.db.app.ooAPObj}
	*/
	public String getLockServerHost() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_lockServerHost(connectionId());
		}
	}

	/**
	*Returns the name of this {@link com.dorvevik.db.app.ooAPObj}. 
	*/
	public String getName() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_name(connectionId());
		}
	}

	/**
	*Returns the Oid of this {@link com.dorvevik.db.app.ooAPObj}. 
	*
	*@return {@link ooId} of this   database AP.
	**/
	public ooId getOid() {
		synchronized (session()) {
			assertJoined();
			return session().oidFor(connectionId());
		}
	}

	/**
	*Returns the system database file host of this {@link com.dorvevik.db.app.ooAPObj}.
	*/
	public String getSystemDBFileHost() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_sysDBFileHost(connectionId());
		}
	}

	/**
	*Returns the system database path of this {@link com.dorvevik.db.app.ooAPObj}.
	*/
	public String getSystemDBFilePath() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_sysDBFilePath(connectionId());
		}
	}

	/**
	*Returns the target {@link com.dorvevik.db.app.ooAPObj} of this persistor.
	*/
	public ooAPObj getTarget() {
		if (target == null) {
			target = new ooAPObj(this);
		}
		return target;
	}

	/**
	*Returns the corresponding type value of {@link com.dorvevik.db.app.ooAPObj}, 1009. 
	*
	**/
	public long getTypeN() {
		return 1009L;
	}

	/**
	*Returns an {@link Iterator} of all the {@link com.dorvevik.db.app.ooDBObj} in this {@link com.dorvevik.db.app.ooAPObj}. 
	*/
	public Iterator imagesContainedIn() {
		synchronized (session()) {
			assertJoinedAndActive();
			return new Iterator(new ooAPObjImagesContainedItr(this));
		}
	}

	/**
	*Returns <code>true</code> if this {@link com.dorvevik.db.app.ooAPObj} is available, <code>false</code> otherwise.
	*/
	public boolean isAvailable() {
		synchronized (session()) {
			assertJoinedAndActive();
			return connection().ooAPObj_isAvailable(connectionId());
		}
	}

	/**
	*Returns <code>true</code> if this {@link com.dorvevik.db.app.ooAPObj} is online, <code>false</code> otherwise.
	*/
	public boolean isOnline() {
		synchronized (session()) {
			assertJoinedAndActive();
			return !connection().ooAPObj_isOffline(connectionId());
		}
	}

	/**
	*Returns the object associated with the specified scope name.
	*<p>
	*@param	scopeName A string that represents the scope name of the object.
	*<p>
	*@return	The object associated with the scope name.
	* @throws ObjyRuntimeException if the scope name is not found
	*
	*/
	public Object lookupObj(String scopeName) {
		return finishLookupObj(scopeName, 0);
	}

	/**
	* Returns the object associated with the specified scope name.
	*<p>
	*@param	scopeName A string that represents the scope name of the object.
	* @param lockMode Open mode in which the object is looked up.
	*<p>
	*@return	The object associated with the scope name.
	* @throws ObjyRuntimeException if the scope name is not found
	*
	*/
	public Object lookupObj(String scopeName, int lockMode) {
		return finishLookupObj(scopeName, ooObjPersistor.asCheckedOpenMode(lockMode));
	}

	/**
	*Returns the scope name of the {@link Persistent} object.
	*<p>
	*@param	obj A {@link Persistent} object to get the scope name from.
	*<p>
	*@return	A string representing the scope name of the {@link Persistent} object.
	* @throws ObjyRuntimeException if the object has no scope name in this scope
	*/
	public String lookupObjName(Object obj) {
		synchronized (session()) {
			assertJoinedAndActive();
			assertNotNull(obj, "lookupObjName argument");
			assertPersistentClass(obj);
			Persistent o = (Persistent) obj;
			if (!target_isPersistent(o)) {
				throw new ObjectNotPersistentException(
					"lookupObjName argument must not be a transient object");
			}
			assertInSameSession(target_getSession(o));
			return notEmpty(
				connection().ooObj_getObjNameInOoAPObjScope(
					target_connectionId(o),
					connectionId()));
		}
	}

	// package
	void makeDead() {
		target.setPersistor(null);
	}

	/**
	*Maps a persistent object to this {@link com.dorvevik.db.app.ooAPObj} with the specified scope name.
	*<p>
	*@param	o A persistent object represents the object to be associated.
	*<p>
	*@param scopeName A String representing the scope of the persistent object.
	*
	* @throws ObjectNotPersistentException
	*/
	public void nameObj(Object o, String scopeName) {
		synchronized (session()) {
			assertJoinedAndActive();
			assertNotNull(o, "object being scoped");
			assertNotNull(scopeName, "scope name");
			assertPersistentClass(o);
			Persistent object = (Persistent) o;
			if (!target_isPersistent(object)) {
				getSession().requestCluster(
					session().provideRootsDB().getTarget(),
					clusterReason(4),
					object);
				if (!target_isPersistent(object)) {
					throw new ObjectNotPersistentException(
						"cluster strategy requestCluster() did not make nameObj argument persistent");
				}
			}
			assertInSameSession(target_getSession(object));
			connection().ooObj_nameObjInOoAPObjScope(
				target_connectionId(object),
				connectionId(),
				scopeName);
		}
	}

	/**
	*Returns to the server all database, container and partition names that have
	*been delivered to the current application.
	*/
	public void returnAll() {
		synchronized (session()) {
			assertJoinedAndActive();
			connection().ooAPObj_returnAll(connectionId());
		}
	}

	/**
	*Marks a {@link com.dorvevik.db.app.ooAPObj} as online or offline.
	*
	*@param	option	A boolean value to mark online or offline.
	*<ul>
	*	<li>	If <code> true </code>, then the {@link com.dorvevik.db.app.ooAPObj} is online.
	*	<li>	If <code> false </code>, then the {@link com.dorvevik.db.app.ooAPObj} is offline.
	*</ul>
	*/
	public void setOnline(boolean option) {
		synchronized (session()) {
			assertJoinedAndActive();
			if (option) {
				connection().ooAPObj_markOnline(connectionId());
			} else {
				connection().ooAPObj_markOffline(connectionId());
			}
		}
	}

	// package
	void setTarget(ooAPObj _target) {
		target = _target;
	}

	/**
	*Unmaps a persistent object from this {@link com.dorvevik.db.app.ooAPObj}.
	*<p>
	*@param	obj	A persistent object representing the object to be disassociated. 
	* @throws ObjectNotPersistentException
	*/
	public void unnameObj(Object obj) {
		synchronized (session()) {
			assertJoinedAndActive();
			assertNotNull(obj, "unnameObj");
			assertPersistentClass(obj);
			Persistent o = (Persistent) obj;
			if (!target_isPersistent(o)) {
				throw new ObjectNotPersistentException(
					"unnameObj argument must not be a transient object");
			}
			assertInSameSession(target_getSession(o));
			connection().ooObj_unnameObjInOoAPObjScope(
				target_connectionId(o),
				connectionId());
		}
	}

}
