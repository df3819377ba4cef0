package com.dorvevik.pm.tmi;

import com.dorvevik.pm.ExternalInterface;
import com.dorvevik.pm.SessionPersistor;

/**
 * Base of the schema (TMI) wrappers. It holds the session whose connection the calls go through
 * and the handle of the wrapped schema object in the pm library. The session must be set before
 * connection() is used.
 */
public abstract class OtiRoot {

    private SessionPersistor session;
    /**
     * Starts at 0. Only -1 counts as invalid, so 0 passes connectionIdInvalid.
     */
    private long externalHandle = 0;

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

    protected void invalidateConnectionId() {
	externalHandle = -1;
    }

    public SessionPersistor session() {
	return session;
    }

    protected void session(SessionPersistor _session) {
	session = _session;
    }
}
