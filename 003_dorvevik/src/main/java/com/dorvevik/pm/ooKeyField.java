/*
 * Wraps one field of an index key as an external object on the connection. It either takes an
 * existing id or creates a new one under a key descriptor for a class's shape number and a member
 * name, and each getter forwards to the connection.
 */
package com.dorvevik.pm;

final class ooKeyField extends ooObjPersistor {
ooKeyField(SessionPersistor sp, long connId) {
	session(sp);
	connectionId(connId);
}
ooKeyField(ooKeyDesc keyDesc, String className, String memberName) {
	session(keyDesc.session());
	connectionId(connection().ooKeyField( keyDesc.connectionId(), shapeNumberFor(className), memberName));
}
public String getName() {
	return connection().ooKeyField_getName(connectionId());
}
public long getTypeN() {
	return connection().ooKeyField_getTypeN(connectionId());
}
public int isConsistent() {
	return connection().ooKeyField_isConsistent(connectionId());
}
public int isNamed(String name) {
	return connection().ooKeyField_isNamed(connectionId(), name);
}
}
