/*
 * Backs a persistent name-to-object map by forwarding each operation to the session's connection,
 * keyed by this persistor's connectionId. Public methods lock the session, check that it is joined
 * and active, reject a null name and call p_markModified before any change. They turn a zero
 * status from the connection into ObjyRuntimeException. Objects pass through makePersistent and
 * are stored by connection id, with null stored as 0. Iteration goes through ooMapItr over names
 * or objects, and lookups turn a returned id back into a target through the session.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotFoundException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.iapp.PooMap;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.db.util.ooMap;
import com.dorvevik.pm.sm.PersistentClassInfo;

import java.util.Enumeration;
import java.util.Vector;

final class ooMapPersistor extends NoBufferPersistor implements PooMap {
/**
 * Wraps a map that already exists: class info is looked up by getTypeN, and the contents must be
 * fetched before use.
 */
ooMapPersistor(SessionPersistor sp, long connId) {
	session(sp);
	connectionId(connId);
	setPersistentClassInfo(sp.providePersistentClassInfo(getTypeN()));
	setFetchRequired(true);
}
/**
 * Creates a new map for target next to near. The external object is made first, so connectionId is
 * set before the target is linked back to this persistor and marked modified. target must be an
 * ooMap, or the cast below throws ClassCastException.
 */
ooMapPersistor(Object target, ooObjPersistor near, PersistentClassInfo pinfo) {
	session(near.session());
	setTarget(target);
	setPersistentClassInfo(pinfo);
	createExternalObject(near);
	((ooMap)target).setPersistor(this);
	setFetchRequired(false);
	setModified(true);
}
public void add(Object object, String name) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		// add, forceAdd and replace differ only in which connection call they make, and each
		// treats a zero status as failure.
		p_add(makePersistent(object), name);
	}
}
public void clearParameters() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		p_markModified();
		int status = connection().ooMapPersistor_clearParam(connectionId());
		if (status == 0) {
			throw new ObjyRuntimeException("ooMap.clearParameters() failed.");
		}
	}
}
void createExternalObject(ooObjPersistor near) {
	// Defaults of 11 bins, a maximum average density of 5 and 100 percent growth are used unless
	// the target map carries initialValues, which then supply all three.
	long nBin = 11;
	long maxAvgDensity = 5;
	long percentGrow = 100;
	if (targetMap() != null) {
		if (targetMap().initialValues != null) {
			nBin = targetMap().initialValues.nBin();
			maxAvgDensity = targetMap().initialValues.maxAvgDensity();
			percentGrow = targetMap().initialValues.percentGrow();
		} 
	}

	connectionId(connection().ooMapPersistor_createExternalObjectObj(near.connectionId(), nBin, maxAvgDensity, percentGrow));
}
public Iterator elements() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return new Iterator(new ooMapItr(this, false));
	}
}
private Object finishLookup(String name, int alreadyAssertedOpenMode) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		ooObjPersistor o;
		try {
			o = p_lookup(name, alreadyAssertedOpenMode);
		} catch (ObjectNotFoundException e) {
			// Only the first error in the exception is used for the message; if there is none, the
			// name is reported as an invalid oid reference. Either way, a new
			// ObjectNotFoundException naming the key is thrown.
			ExceptionInfo info = null;
			Vector errors = e.errors();
			Enumeration enumeration = errors.elements();
			if (enumeration.hasMoreElements()) {
				info = (ExceptionInfo) enumeration.nextElement();
			}
			if (info != null) {
				throw new ObjectNotFoundException(new StringBuffer("name \"").append(name).append("\" ").append(info.getMessage()).toString());
			} else {
				throw new ObjectNotFoundException(new StringBuffer("name \"").append(name).append("\" has invalid oid reference").toString());
			}
		}
		// A null persistor here means the name maps to a null object, so null is returned.
		return  o == null ? null : o.getTarget();
	}
}
public void forceAdd(Object object, String name) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		p_forceAdd(makePersistent(object), name);
	}
}
public long getBinCount() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return connection().ooMapPersistor_nBin(connectionId());
	}
}
public long getElementCount() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return connection().ooMapPersistor_nElement(connectionId());
	}
}
public long getGrowthFactor() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return connection().ooMapPersistor_percentGrow(connectionId());
	}
}
public long getMaxAverageDensity() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return connection().ooMapPersistor_maxAverageDensity(connectionId());
	}
}
/**
 * Fixed type number; the wrapping constructor uses it to look up persistent class info.
 */
long getTypeN() {
	return 4001L;
}
public boolean isIntegrityMaintained() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return connection().ooMapPersistor_getRefEnable(connectionId());
	}
}
public boolean isMember(String name) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		return connection().ooMapPersistor_isMember(connectionId(), name);
	}
}
public Iterator keys() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		return new Iterator(new ooMapItr(this, true));
	}
}
public Object lookup(String name) {
	return finishLookup(name, 0);
}
public Object lookup(String name, int lockMode) {
	// lookup(name) passes open mode 0, while this form first checks and converts lockMode with
	// asCheckedOpenMode.
	return finishLookup(name, ooObjPersistor.asCheckedOpenMode(lockMode));
}
void p_add(long objConnId, String name) {
	p_markModified();
	int status = connection().ooMapPersistor_add(connectionId(), name, objConnId);
	if (status == 0) {
		throw new ObjyRuntimeException("ooMap.add() failed.");
	}
}
private void p_add(PooObj obj, String name) {
	if (obj == null) {
		p_add(0L, name);
	} else {
		p_add(obj.connectionId(), name);
	}
}
private void p_forceAdd(PooObj obj, String name) {
	p_markModified();
	int status;
	if (obj == null) {
		status = connection().ooMapPersistor_forceAdd(connectionId(), name, 0L);
	} else {
		status = connection().ooMapPersistor_forceAdd(connectionId(), name, obj.connectionId());
	}
	if (status == 0) {
		throw new ObjyRuntimeException("ooMap.forceAdd() failed.");
	}
}
ooObjPersistor p_lookup(String name) {
	return p_lookup(name, 0);
}
private ooObjPersistor p_lookup(String name, int alreadyAssertedOpenMode) {
	long connId = connection().ooMapPersistor_lookup(connectionId(), name, alreadyAssertedOpenMode);
	// -1 from the connection means the name is absent and throws; 0 means a stored null; any other
	// value is an object or container id that the session resolves.
	if (connId == -1) {
	 	throw new ObjyRuntimeException(new StringBuffer("could not find name ").append(name).append(" in map lookup.").toString());
	}
	if (connId == 0) {
		return null;
	} else {
		return session().provideObjOrCont(connId);
	}
}
private void p_replace(PooObj obj, String name) {
	p_markModified();
	int status;
	if (obj == null) {
		status = connection().ooMapPersistor_replace(connectionId(), name, 0L);
	} else {
		status = connection().ooMapPersistor_replace(connectionId(), name, obj.connectionId());
	}
	if (status == 0) {
		throw new ObjyRuntimeException("ooMap.replace() failed.");
	}
}
/**
 * Locks this persistor and then the session, in that order.
 */
public synchronized void printStatistics() {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		connection().ooMapPersistor_printStat(connectionId());
	}
}
public void rehash(long binCount) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		p_markModified();
		connection().ooMapPersistor_rehash(connectionId(), binCount);
	}
}
public void remove(String name) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		p_markModified();
		int stat = connection().ooMapPersistor_remove(connectionId(), name);
		if (stat == 0) {
			throw new ObjyRuntimeException("ooMap.remove() failed.");
		}
	}
}
public void replace(Object object, String name) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		assertNotNull(name, "name");
		p_replace(makePersistent(object), name);
	}
}
public void setIntegrityMaintained(boolean maintain) {
	synchronized ( session()  ) {
		assertJoinedAndActive();
		p_markModified();
		int stat = connection().ooMapPersistor_setRefEnable(connectionId(), maintain);
		if (stat == 0) {
			throw new ObjyRuntimeException("ooMap.setIntegrityMaintained(maintain) failed.");
		}
	}
}
/**
 * Returns the target as an ooMap; a target of any other type makes the cast throw
 * ClassCastException.
 */
ooMap targetMap() {
	return (ooMap)getTarget();
}
}
