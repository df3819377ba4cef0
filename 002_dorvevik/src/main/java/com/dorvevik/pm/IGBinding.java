/*
 * Takes the persistor of a Session once at construction and forwards each vertex and edge call,
 * with arguments unchanged, to that persistor's connection.
 */
package com.dorvevik.pm;

import com.dorvevik.db.app.Session;

/**
 * Forwards vertex and edge connection calls to the native connection
 * of a session.
 */


public class IGBinding {

	
	private SessionPersistor mSessionPersistor = null;
	
	public IGBinding(Session session) {
		super();
		
		// The session's persistor must be a SessionPersistor; any other type makes this cast throw
		// ClassCastException.
		mSessionPersistor = (SessionPersistor) session.persistor();
	}
	

	public void initializeVertexConnector(long vertexConnId, long vertexType)
	{
		// connection() is fetched on every call rather than cached here.
		mSessionPersistor.connection().initializeVertexConnector(vertexConnId, vertexType);
	}

	public void lockEdgeArrays(long originConnId, long targetConnId)
	{
		mSessionPersistor.connection().lockEdgeArrays(originConnId, targetConnId);
	}
	
	public void connectEdge( long originConnId, long targetConnId, long edgeConnId, short weight, int kindOrdinal)
	{
		mSessionPersistor.connection().connectEdge(originConnId, targetConnId, edgeConnId, weight, kindOrdinal);
	}

	public void connectEdgeEndpoint(long targetConnId, long peerConnId, long edgeConnId, long edgeType,
                                 short weight, int kindOrdinal)
	{
		mSessionPersistor.connection().connectEdgeEndpoint(targetConnId, peerConnId, edgeConnId, edgeType, weight, kindOrdinal);
	}
}
