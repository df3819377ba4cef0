/*
 * Walks a persistent map through the connection and returns either names or stored objects,
 * depending on keys. It stays one step ahead: it advances and caches the next object id before
 * each value is handed out.
 */
package com.dorvevik.pm;

import java.util.NoSuchElementException;

final class ooMapItr extends Itr {
	boolean keys;
ooMapItr(ooMapPersistor map, boolean _keys) {
	super(map.session());
	itrType(4);
	keys = _keys;
	connectionId ( connection().ooMapItr(map.connectionId()));
	primeIterator();
}
boolean next() {
	return connection().ooMapItr_itrNext(connectionId()) != 0;
}
public Object nextElement() {
	synchronized ( session()  ) {
		session().assertJoinedAndActive();
		if (!keys) {
			return privateProvide(privateNextElement());
		} else {
			return privateNextKey();
		}
	}
}
// after the next method we know we looked up a new
// connection id, prime that so we can get the id without
// looking up.
void primeIterator() {
	// Runs from the constructor after connectionId is set; an empty map closes the iterator at
	// once.
	if (next()) {
	setAlreadyRetrievedId(connection().ooMapItr_itrOid(connectionId())); 
	} else {
		closeMapItr();
	}
}
long privateNextElement() {
	if (!hasMoreElements())
		throw new NoSuchElementException("Itr");
	long j = getAlreadyRetrievedId();
	if (next()) {
		setAlreadyRetrievedId(connection().ooMapItr_itrOid(connectionId())); 
	} else {
		closeMapItr();
	}
	return j;
}
String privateNextKey() {
	if (!hasMoreElements())
		throw new NoSuchElementException("Itr");
	// The name is read before advancing, because next() moves the connection's cursor on to the
	// following entry.
	String name = connection().ooMapItr_itrName(connectionId());
	if (next()) { 
		connection().ooMapItr_itrOid(connectionId()); 
	} else {
		closeMapItr();
	}
	return name;
}
Object privateProvide(long connId) {
	return session().provideObjOrCont(connId).getTarget();
}
}
