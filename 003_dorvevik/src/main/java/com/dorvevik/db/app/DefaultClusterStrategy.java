package com.dorvevik.db.app;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;

/**
 * The DefaultClusterStrategy lets the requesting object cluster the given object. The request object must be an
 * ooObj, a persistent and live Persistent, or an ooDBObj; any other type is rejected.
 */
public class DefaultClusterStrategy implements ClusterStrategy {

	public DefaultClusterStrategy() {
		/* no-op */
	}

	/**
	 * reason is never read; only the request object's type decides who clusters reference.
	 */
	public void requestCluster(Object requestObject, ClusterReason reason, Object reference) {

		// Types are tested in the order ooObj, Persistent, ooDBObj, and the first match wins.
		if (requestObject instanceof ooObj) {
			((ooObj) requestObject).cluster(reference);
		} else if (requestObject instanceof Persistent) {
			PooObj persistor = ((Persistent) requestObject).getPersistor();
			if (persistor == null) {
				throw new ObjectNotPersistentException("Request object for cluster stategy must not be a transient object");
			} 
			if (persistor.isDead()) {
				throw new ObjectIsDeadException("Request object for cluster stategy must not be a dead object");
			}
			persistor.cluster(reference);
		} else if (requestObject instanceof ooDBObj) {
			((ooDBObj)requestObject).cluster(reference);
		} else {
			// A null request object also ends here, because instanceof is false for null.
			throw new ObjyRuntimeException("Invalid cluster requesting object type " + (requestObject == null ? "null" : requestObject.getClass().getName()));
		}
	}
}
