/*
 * Describes an index key for a class through calls on the session's connection, with the key's
 * external object identified by connectionId. One constructor wraps an existing id, and the other
 * two create a new descriptor scoped to a container or a database, for the class's shape number
 * and a uniqueness flag. addKeyFields then attaches one ooKeyField per index field. After that,
 * createIndex, dropIndex and the getters forward to the connection.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

import java.util.Enumeration;

final class ooKeyDesc extends ooIndexbase {
ooKeyDesc(SessionPersistor sp, long connId) {
	session(sp);
	connectionId(connId);
}
ooKeyDesc(ooContObjPersistor scope, String className, boolean isUnique) {
	session(scope.session());
	connectionId( connection().ooKeyDescCont(scope.connectionId(), shapeNumberFor(className), isUnique));
}
ooKeyDesc(ooDBObjPersistor scope, String className, boolean isUnique) {
	session(scope.session());
	connectionId( connection().ooKeyDescDB(scope.connectionId(), shapeNumberFor(className), isUnique));
}
void addKeyFields(String className, IndexFieldList indexFieldList) {
	int fieldAddStatus = 0;
	Enumeration indexEnum = indexFieldList.elements();
	while (indexEnum.hasMoreElements()) {
		IndexField indexField = (IndexField) indexEnum.nextElement();
		String fieldName = indexField.kernelRegistrationName();
		ooKeyField keyField = null;
		try {
			keyField = new ooKeyField(this, className, fieldName);
		} catch (ObjyRuntimeException e) {
			// assertAddFieldFailed always throws, so a failed field creation never reaches the add
			// call below with a null keyField.
			assertAddFieldFailed(fieldName);
		}
		try {
			fieldAddStatus = connection().ooKeyDesc_addField(connectionId(), keyField.connectionId());
		} catch (ObjyRuntimeException e) {
			assertAddFieldFailed(fieldName);
		}
		if (fieldAddStatus != 1) {	// 1 is success
			assertAddFieldFailed(fieldName);
		}
	}
}
private void assertAddFieldFailed(String fieldName) {
	// Deletes this descriptor's external object before throwing, so after a failed addKeyFields
	// the descriptor should not be used again.
	keyDescDelete();
	throw new ObjyRuntimeException(new StringBuffer("Can not create index, field: ").append(fieldName).append(" is invalid").toString());
}
int createIndex(HasSessionPersistor scope) {
	// Picks the connection call by scope type: a container first, then a database, and any other
	// scope goes to the FD variant. The connection's int status is returned unchanged.
	if (scope instanceof ooContObjPersistor ) {
		return connection().ooKeyDesc_createIndexCont(connectionId(), scope.connectionId());
	} else if (scope instanceof ooDBObjPersistor ) {
		return connection().ooKeyDesc_createIndexDB(connectionId(), scope.connectionId());
	} else {
		return connection().ooKeyDesc_createIndexFD(connectionId(), scope.connectionId());
	}
}
int dropIndex(HasSessionPersistor scope) {
	if (scope instanceof ooContObjPersistor ) {
		return connection().ooKeyDesc_dropIndexCont(connectionId(), scope.connectionId());
	} else if (scope instanceof ooDBObjPersistor ) {
		return connection().ooKeyDesc_dropIndexDB(connectionId(), scope.connectionId());
	} else {
		return connection().ooKeyDesc_dropIndexFD(connectionId(), scope.connectionId());
	}
}
public long getTypeN() {
	return connection().ooKeyDesc_getTypeN(connectionId());
}

public String getTypeName() {
	return connection().ooKeyDesc_getTypeName(connectionId());
}

public int isConsistent() {
	return connection().ooKeyDesc_isConsistent(connectionId());
}
public boolean isUnique() {
	return connection().ooKeyDesc_isUnique(connectionId());
}
private void keyDescDelete() {
	connection().ooObj_delete(connectionId());
}
public long nField() {
	return connection().ooKeyDesc_nField(connectionId());
}
public int removeIndex() {
	return connection().ooKeyDesc_removeIndex(connectionId());
}
}
