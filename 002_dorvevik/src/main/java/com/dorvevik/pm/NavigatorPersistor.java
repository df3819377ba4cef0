/*
 * Keeps the id of a navigator created on the current session's connection and passes that id to
 * the connection calls that start, stop, query and close it. start runs while the session monitor
 * is held, and close frees the navigator at most once.
 */
package com.dorvevik.pm;

import com.dorvevik.ra.navigation.RABasedNavigator;

public
class NavigatorPersistor extends HasSessionPersistor {
    
    NavigatorPersistor(ooId originId, long viewId, long resultQualifierId, long resultHandlerId, long[] policyList, long pathQualifierId, int guideHopOrder, RABasedNavigator navigator) {
	session(SessionPersistor.getCurrentPers());
	// Both branches create the navigator with the same arguments; when policyList is null, the
	// connection receives null.
	if(policyList != null) connectionId(connection().synchronousNavigator(originId, viewId, resultQualifierId, resultHandlerId, policyList, pathQualifierId, guideHopOrder, navigator));
	else connectionId(connection().synchronousNavigator(originId, viewId, resultQualifierId, resultHandlerId, null, pathQualifierId, guideHopOrder, navigator));
    }

    public
    long getId() {
	return connectionId();
    }

    public
    void setId(long id) {
	connectionId(id);
    }


    public void start () 
    {
	try {
	    // The monitor is held across both the flush and navigator_start, and the finally block
	    // releases it even if either call throws.
	    session().lockMonitor();
	    session().flushForScanWithPredicate();
	    connection().navigator_start(getId());
	}
	finally 
	{
	    session().unlockMonitor();
	}
    }
    
    public void stop () {
	connection().navigator_stop(getId());
    }


    public long getPathQualifier() {
	return connection().navigator_getPathQualifier(getId());
    }


    public long getResultQualifier() {
	return connection().navigator_getResultQualifier(getId());
    }


    public long getResultHandler() {
	return connection().navigator_getResultHandler(getId());
    }
    
    public void close() {
	// Once the id is invalidated, close does nothing, so a second call, including the one from
	// finalize after an explicit close, is harmless.
	if (!connectionIdInvalid()) {
	    connection().navigator_close(connectionId());
	    invalidateConnectionId();
	}
    }

    public synchronized void finalize() {
        // close runs between join(false) and leave(false) on the owning session.
        session().join(false);
	close();
	session().leave(false);
    }
    
}
