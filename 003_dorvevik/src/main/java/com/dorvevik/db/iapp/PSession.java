package com.dorvevik.db.iapp;

import com.dorvevik.db.app.ClusterStrategy;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Transaction;
import com.dorvevik.db.app.ooFDObj;

import java.util.Vector;

/**
 * Interface of the persistor behind a Session. Each method does the work of the Session method
 * of the same name.
 */
public interface PSession {

	/**
		Abort the transaction of the session.
	*/
	public void abort();

	/**
		Begin a transaction on the session.
	*/
	public void begin();

	/**
		Checkpoint the current transaction.
		@param downGradeMode the downgrade mode.
	*/
	public void checkpoint(int downGradeMode);

	/**
		Commit the transaction of the session.
	*/
	public void commit();

	/**
		Remove an object from the cache.
		@param object the object to drop.
	*/
	public void dropCachedObject(Object object);

	public int getCacheInitialPages();

	public int getCacheMaximumPages();

	public ClusterStrategy getClusterStrategy();

	public Connection getConnection();

	public ooFDObj getFD();

	public int getIndexMode();

	public int getMrowMode();

	public int getOfflineMode();

	public int getOpenMode();

	public int getThreadPolicy();

	public Transaction getTransaction();

	public int getWaitOption();

	/**
		Return whether the calling thread is joined to the session.
	*/
	public boolean isJoined();

	/**
		Return whether the given thread is joined to the session.
		@param thread the thread to query.
	*/
	public boolean isJoined(Thread thread);

	public boolean isOpen();

	public boolean isRecoveryAutomatic();

	/**
		Join the calling thread to the session.
	*/
	public void join();

	/**
		Remove the calling thread from the session.
	*/
	public void leave();

	public void printRunStatus();

	/**
		Reload an object in the cache.
		@param object the object to reload.
		@return the reloaded object.
	*/
	public Object reloadCachedObject(Object object);

	/**
		Set the clustering strategy of the session.
		@param clusterStrategy the new strategy.
		@return the strategy now in use.
	*/
	public ClusterStrategy setClusterStrategy(ClusterStrategy clusterStrategy);

	public void setFlushCacheAfterCommit(boolean flush);

	public void setFlushCacheAndDeadenObjectsAfterCommit(boolean flush);

	public void setHotMode(boolean hotMode);

	public void setIndexMode(int indexMode);

	public void setLargeObjectMemoryLimit(long size);

	public void setMrowMode(int mrowMode);

	public void setOfflineMode(int offlineMode);

	public void setOpenMode(int openMode);

	public void setRecoveryAutomatic(boolean recoveryAutomatic);

	public void setThreadPolicy(int threadPolicy);

	public void setUseIndex(boolean use);

	public void setWaitOption(int waitOption);

	/**
		Return the XA resource of the session, made on first use.
	*/
	public com.dorvevik.db.app.XATransaction getXAResource();

	/**
		Terminate the session.
	*/
	public void terminate();

	/**
		Return the threads joined to the session.
	*/
	public Vector threads();

	public void upgrade();

}
