/*
 * Persistor whose write only clears the modified flag and whose read only takes a kernel lock and
 * clears the fetch-required flag. markModified and both reads lock this object first and the
 * session second.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

abstract class NoBufferPersistor extends ooObjPersistor {

    /**
     * Returns null for null input. An object that is not yet persistent is passed to the session's
     * cluster request and must be persistent afterwards, or an exception is thrown; it must also
     * belong to this session.
     */
    PooObj makePersistent(Object object) {
	if (object == null) return null;
	assertPersistentClass(object);
	Persistent obj = null;
	obj = (Persistent) object;
	if (!target_isPersistent(obj)) {
	    getSession().requestCluster(getTarget(), clusterReason(5), obj);
	    if (!target_isPersistent(obj)) throw new ObjectNotPersistentException("Cluster strategy by map did not make object persistent.");
	}
	if (obj != null) assertInSameSession(target_getSession(obj));
	return obj.getPersistor();
    }

    public synchronized void markModified() {
	// Checked before taking the session lock, so an already modified object returns without
	// locking the session.
	if (isModified()) return;
	synchronized (session()) {
	    assertJoinedAndActive();
	    p_markModified();
	}
    }

    void nullRelationships() {
    }

    void p_markModified() {
	if (isModified()) return;
	p_update();
	setFetchRequired(false);
	makeDirty();
    }

    private void p_read(int kernelLockMode) {
	// Returns at once after a completed read, so repeated reads take no new kernel lock.
	if (!isFetchRequired()) return;
	assertJoinedAndActive();
	connection().ooObj_lockNoProp(connectionId(), kernelLockMode);
	setFetchRequired(false);
    }

    void p_write(int reason) {
	setModified(false);
    }

    public synchronized void read() {
	synchronized (session()) {
	    // Passes lock mode 0 directly, whereas read(int) first runs the given mode through
	    // asCheckedLockMode.
	    p_read(0);
	}
    }

    public synchronized void read(int lockMode) {
	synchronized (session()) {
	    p_read(ooObjPersistor.asCheckedLockMode(lockMode));
	}
    }
}
