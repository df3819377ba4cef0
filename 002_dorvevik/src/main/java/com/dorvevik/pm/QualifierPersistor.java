/*
 * Keeps the id of a qualifier created on the current session's connection. The qualifier is built
 * from a custom qualifier, an object id with a type number, or a predicate with a type number or
 * class name. The other methods pass that id to connection queries and to close.
 */
package com.dorvevik.pm;

import com.dorvevik.ra.navigation.CustomQualifier;

public
class QualifierPersistor extends HasSessionPersistor {


    QualifierPersistor(CustomQualifier customQualifier) {
	session(SessionPersistor.getCurrentPers());
	connectionId(connection().customQualifier(customQualifier));
    }


    QualifierPersistor(ooId targetObj, long typeNumber) {
	session(SessionPersistor.getCurrentPers());
	connectionId(connection().objectIdQualifier(targetObj,typeNumber));
    }
    
    QualifierPersistor(String predicate, long typeNumber) {
	session(SessionPersistor.getCurrentPers());
	connectionId(connection().predicateQualifier(predicate, typeNumber));
    }
    
    /**
     * shapeNumberFor on the same session turns the class name into a type number before the
     * predicate qualifier is created.
     */
    QualifierPersistor(String predicate, String className) {
	SessionPersistor sp = SessionPersistor.getCurrentPers();
	session(sp);
	connectionId(connection().predicateQualifier(predicate, sp.shapeNumberFor(className)));
    }
    

    public
    long getId() {
	return connectionId();
    }

    public
    void setId(long id) {
	connectionId(id);
    }

    public boolean qualify(long aInPathId) {
	return connection().qualifier_qualify(getId(), aInPathId);
    }



    /**
     * Once the id is invalidated, close does nothing, so finalize after an explicit close frees
     * nothing twice.
     */
    public void close() {
	if (!connectionIdInvalid()) {
	    connection().qualifier_close(getId());
	    invalidateConnectionId();
	}
    }


    public int getKind() {
	return connection().qualifier_getKind(getId());
    }


    /**
     * Unlike getKind(), this reads the kind of whatever qualifier id is passed in, not the kind of
     * this one.
     */
    public int getKind(long id) {
	return connection().qualifier_getKind(id);
    }


    /**
     * The object-id and predicate getters always pass this object's id, whichever constructor
     * created it.
     */
    public int getObjectIdTargetType() {
	return connection().objectIdQualifier_getTargetType(getId());
    }


    public int getPredicateTargetType() {
	return connection().predicateQualifier_getTargetType(getId());
    }


    public String getPredicate() {
	return connection().getPredicate(getId());
    }


    public ooId getTargetId() {
	return connection().objectIdQualifier_getTargetId(getId());
    }


   
    public synchronized void finalize() {
        session().join(false);
	close();
	session().leave(false);
    }
    

    public void checkRegisteredErrors() {
	connection().localErrorCheck();
    }


}
