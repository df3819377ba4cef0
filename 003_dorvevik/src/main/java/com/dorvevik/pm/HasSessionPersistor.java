/*
 * Base for persistors tied to one session: it keeps the owning SessionPersistor and a numeric
 * connection handle. Every assert, the connection lookup and the shape-number lookup pass through
 * to that session persistor. The session must therefore be set through session(SessionPersistor)
 * before any of them is called.
 */
package com.dorvevik.pm;

import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.iapp.Persistent;

public abstract class HasSessionPersistor extends RootPersistor {

    private SessionPersistor session;
    /**
     * Starts at 0; -1 marks it invalid, as set by invalidateConnectionId and tested by
     * connectionIdInvalid.
     */
    private long externalHandle = 0;

    void assertInSameSession() {
	session().assertInSameSession();
    }

    void assertInSameSession(Session _session) {
	session().assertInSameSession(_session);
    }

    void assertInSameSession(Session s1, Session s2) {
	session().assertInSameSession(s1, s2);
    }

    void assertInSameSession(SessionPersistor _sessionPersistor) {
	session().assertInSameSession(_sessionPersistor);
    }

    void assertInSameSession(SessionPersistor sp1, SessionPersistor sp2) {
	session().assertInSameSession(sp1, sp2);
    }

    void assertJoined() {
	session().assertJoined();
    }

    void assertJoinedAndActive() {
	session().assertJoinedAndActive();
    }

    void assertNotInBegin() {
	session().assertNotInBegin();
    }

    /**
     * Null fails too, and is reported with the class name "null".
     */
    void assertPersistentClass(Object object) {
	if (object instanceof Persistent) return;
	String s = object == null ? "null" : object.getClass().getName();
	throw new NonPersistentClassException("Attempt to use a non persistent capable class " + s, s);
    }

    protected ExternalInterface connection() {
	return session().connection();
    }

    public long connectionId() {
	return externalHandle;
    }

    protected void connectionId(long _externalHandle) {
	externalHandle = _externalHandle;
    }

    protected boolean connectionIdInvalid() {
	return externalHandle == -1;
    }

    /**
     * Throws NullPointerException if no session has been set yet.
     */
    public Session getSession() {
	return session.getTarget();
    }

    protected void invalidateConnectionId() {
	externalHandle = -1;
    }

    public SessionPersistor session() {
	return session;
    }

    protected void session(SessionPersistor _session) {
	session = _session;
    }

    long shapeNumberFor(String className) {
	return session().shapeNumberFor(className);
    }
}
