/*
 * Keeps the id of a navigation result handler registered on the current session's connection;
 * close frees it at most once, and finalize calls close between a session join and leave.
 */
package com.dorvevik.pm;

import com.dorvevik.ra.navigation.NavigationResultHandler;

public
class NavigatorResultHandlerPersistor extends HasSessionPersistor {
    
    NavigatorResultHandlerPersistor(NavigationResultHandler resulthandler) {
	session(SessionPersistor.getCurrentPers());
	connectionId(connection().navigatorResultHandler(resulthandler));
    }

    public
    long getId() {
	return connectionId();
    }

    public
    void setId(long id) {
	connectionId(id);
    }

    public void close() {
	if (!connectionIdInvalid()) {
	    connection().navigatorResultHandler_close(getId());
	    invalidateConnectionId();
	}
    }

    /**
     * Calls localErrorCheck on the connection; the handler's own id is not passed.
     */
    public void checkRegisteredErrors() {
	connection().localErrorCheck();
    }


    public synchronized void finalize() {
        session().join(false);
	close();
	session().leave(false);
    }
}
