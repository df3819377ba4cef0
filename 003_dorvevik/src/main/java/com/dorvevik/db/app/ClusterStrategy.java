package com.dorvevik.db.app;

/**
 * Directs the clustering of objects that are not yet persistent.
 */

public interface ClusterStrategy {

	/**
	 * Method in which a particular strategy will be implemented.
	 * @param target The object requesting the cluster.
	 * @param reason (see ClusterReason interface description)
	 * @param reference The object to be clustered.
	 */
	public void requestCluster(Object target, ClusterReason reason,
			Object reference);
}
