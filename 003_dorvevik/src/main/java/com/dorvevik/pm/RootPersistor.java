/*
 * Base helpers that read a Persistent's persistor and require it to exist and be alive. They then
 * return its connection id, session or persistence state, or lock it. The class also hands out
 * shared ClusterReason instances by index.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

abstract class RootPersistor {
	protected void assertNotNull(Object o, String name)
	{
		if (o==null) {
			throw new ObjyRuntimeException(name+" must not be null");
		}
	}

	/**
	 * A null persistor means the object is transient and throws ObjectNotPersistentException. A
	 * dead persistor throws ObjectIsDeadException.
	 */
	private PooObj checkedPersistor(PooObj pers) {
		if (pers==null) {
			throw new ObjectNotPersistentException("Attempted persistent operation on transient object");
		} else if (pers.isDead()) {
			throw new ObjectIsDeadException("Attempted persistent operation on dead object");
		}
		return pers;
	}

	/**
	 * Six shared ClusterReason objects for codes 0 to 5. clusterReason(6) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final com.dorvevik.db.app.ClusterReason[] clusterReasons = { new ClusterReason(0), new ClusterReason(1), new ClusterReason(2), new ClusterReason(3), new ClusterReason(4), new ClusterReason(5), };

	public com.dorvevik.db.app.ClusterReason clusterReason(int reason)
	{
		return clusterReasons[reason];
	}

	public long target_connectionId(Persistent target)
	{
		return checkedPersistor(target.getPersistor()).connectionId();
	}

	public Session target_getSession(Persistent target)
	{
		// A transient target yields null rather than throwing, but a dead one still throws
		// ObjectIsDeadException.
		return (target.getPersistor()==null) ? null : checkedPersistor(target.getPersistor()).getSession();
	}

	public boolean target_isDead(Persistent target)
	{
		// This never calls checkedPersistor, so it never throws, and a transient target reports
		// false.
		return (target.getPersistor()==null) ? false : target.getPersistor().isDead();
	}

	public boolean target_isPersistent(Persistent target)
	{
		return (target.getPersistor()==null) ? false : checkedPersistor(target.getPersistor()).isPersistent();
	}

	public void target_lock(Persistent target, int newLockMode)
	{
		checkedPersistor(target.getPersistor()).lock(newLockMode);
	}

}
