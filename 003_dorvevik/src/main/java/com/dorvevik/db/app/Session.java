package com.dorvevik.db.app;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PSession;
import com.dorvevik.pm.Access;

import java.util.Vector;

/**
 * A Session wraps an underlying <code>PSession</code> persistor.  All
 * operations delegate to the persistor and fail once the session has been
 * terminated.
 */
public class Session
{
/**
 * Creates a session with a new persistor.
 */
public Session()
   { 
   // The new persistor is given this session so it can refer back to its wrapper.
   persistor = Access.new_SessionPersistor(this);
   }
/**
 * Creates a session whose persistor uses the specified cache sizes.
 * @param cacheInitialPages The initial number of cache pages. 
 * @param cacheMaximumPages The maximum number of cache pages.
 */
public Session(int cacheInitialPages, int cacheMaximumPages)
	{ 
	// The cache page counts are passed on unchecked; any range rule belongs to the persistor.
	persistor = Access.new_SessionPersistor(this, cacheInitialPages, cacheMaximumPages);
	}

/**
 * Takes a pre-existing PSession.
 * @param persistor The persistor to assume.
 */
public Session(PSession persistor)
   { this.persistor = persistor; }
/**
 * Aborts the transaction of this Session.
 */
public void abort()
   { persistor().abort(); }
/**
 * Begins a transaction on this Session.
 */
public void begin()
   { persistor().begin(); }
/**
 * Checkpoints the current transaction with downgrade mode 0.
 */
public void checkpoint()
	{ persistor().checkpoint(0); }
/**
 * Checkpoints the current transaction with the given downgrade mode.
 * @param downGradeMode The downgrade mode.
 */
public void checkpoint(int downGradeMode)
	{ persistor().checkpoint(downGradeMode); }
/**
 * Commits the transaction of this Session.
 */
public void commit()
   { persistor().commit(); }
/**
 * Removes an object from the cache.
 * @param object The object to drop.
 */
public void dropCachedObject(Object object)
	{ persistor().dropCachedObject(object); }
/**
 * Gets the initial number of cache pages.
 * @return The initial number of cache pages.
 */
public int getCacheInitialPages()
	{ return persistor().getCacheInitialPages(); }
/**
 * Gets the maximum number of cache pages.
 * @return The maximum number of cache pages.
 */
public int getCacheMaximumPages()
	{ return persistor().getCacheMaximumPages(); }
/**
 * Gets the Session clustering strategy.
 * @return The clustering strategy.
 */
public ClusterStrategy getClusterStrategy()
	{ return persistor().getClusterStrategy(); }
/**
 * Gets the connection of this Session.
 * @return The connection.
 */
public Connection getConnection()
	{ return persistor().getConnection(); }
/**
 * Gets the current Session.
 * @return The current Session.
 */
public static Session getCurrent()
	{ return Access.session_getCurrent(); }
/**
 * Gets the federated database.
 * @return The Federated Database.
 */
public ooFDObj getFD()
	{ return persistor().getFD(); }
/**
 * Gets the index mode of this Session.
 * @return The index mode.
 */
public int getIndexMode()
	{ return persistor().getIndexMode(); }
/**
 * Gets the mrow mode of this Session.
 * @return The mrow mode.
 */
public int getMrowMode()
	{ return persistor().getMrowMode(); }
/**
 * Gets the offline mode of this Session.
 * @return The offline mode.
 */
public int getOfflineMode()
	{ return persistor().getOfflineMode(); }
/**
 * Gets the open mode of this Session.
 * @return The session open mode.
 */
public int getOpenMode()
	{ return persistor().getOpenMode(); }
/**
 * Gets the thread policy of this Session.
 * @return The thread policy.
 */
public int getThreadPolicy()
	{ return persistor().getThreadPolicy(); }
/**
 * Gets the transaction of this Session.
 * @return The transaction.
 */
public Transaction getTransaction()
	{ return persistor().getTransaction(); }
/**
 * Gets the wait option of this Session.
 * @return The wait option.
 */
public int getWaitOption()
	{ return persistor().getWaitOption(); }
/**
 * Indicates whether the calling thread is joined to this Session.
 * @return Whether the calling thread is joined.
 */
public boolean isJoined()
	{ return persistor().isJoined(); }
/**
 * Indicates whether the specified thread is joined to this Session.
 * @param thread The thread whose join status to query.
 * @return Whether the specified thread is joined.
 */
public boolean isJoined(Thread thread)
	{ return persistor().isJoined(thread); }
/**
 * Checks if a Session is open.
 * @return Whether this Session is open.
 */
public boolean isOpen()
	{ return persistor().isOpen(); }
/**
 * Gets whether recovery is automatic for this Session.
 * @return Whether recovery is automatic for this Session.
 */
public boolean isRecoveryAutomatic()
	{ return persistor().isRecoveryAutomatic(); }
/**
 * Indicates whether this Session instance has no persistor.
 * @return Whether this Session instance has been terminated.
 */
public boolean isTerminated()
   { return persistor == null; }
/**
 * Gets the XA resource through which a transaction manager runs global transactions in this
 * Session.
 */
public XATransaction getXAResource()
	{ return persistor().getXAResource(); }
/**
 * Joins the current thread to this Session.
 */
public void join()
	{ persistor().join(); }
/**
 * Removes the current thread from this Session.
 */
public void leave()
	{ persistor().leave(); }
/**
 * Terminates this Session through its persistor.
 */
public synchronized void terminate()
   {
   // This does not clear the field, so isTerminated stays false until setPersistor(null) is
   // called. Calling it when the field is already null throws ObjyRuntimeException.
   persistor().terminate();
   }

/**
 * Gets the persistor.
 * @return The persistor.
 * @throws ObjyRuntimeException If the session has been terminated.
 */
public synchronized PSession persistor()
	{
	// Every delegating method passes through here. With a null persistor each one throws
	// ObjyRuntimeException instead of NullPointerException, while isTerminated reads the field
	// directly and never throws. This method shares the instance lock with setPersistor and
	// terminate, so it sees their latest assignment.
	if (persistor == null)
		throw new ObjyRuntimeException("Attempted persistent operation on a terminated session");
	else
		return persistor;
	}
/**
 * Prints the run status.
 */
public void printRunStatus()
	{ persistor().printRunStatus(); }
/**
 * Reloads an object in the cache.
 * @param object The object to reload into the cache.
 * @return The reloaded object.
 */
public Object reloadCachedObject(Object object)
	{ return persistor().reloadCachedObject(object); }
/**
 * Requests clustering through the Session clustering strategy.
 * @param parent The requesting object.
 * @param clusterReason The clustering reason.
 * @param child The object to cluster.
 */
public void requestCluster(Object parent, ClusterReason clusterReason, 
    Object child)
	{
    // The strategy is looked up on every call, so a strategy installed with setClusterStrategy
    // applies to the next request at once.
    persistor().getClusterStrategy().requestCluster(parent, 
       clusterReason, child);
	}
/**
 * Sets the Session clustering strategy.
 * @param clusterStrategy The strategy to accept.
 * @return The clustering strategy returned by the persistor.
 */
public ClusterStrategy setClusterStrategy(ClusterStrategy clusterStrategy)
	{ return persistor().setClusterStrategy(clusterStrategy); }
/**
 * Sets whether the cache is flushed after commit.
 * @param flush Whether to flush the cache.
 */
public void setFlushCacheAfterCommit(boolean flush)
	{ persistor().setFlushCacheAfterCommit(flush); }
/**
 * Sets whether the cache is flushed and objects deadened after commit.
 * @param flush Whether to flush the cache.
 */
public void setFlushCacheAndDeadenObjectsAfterCommit(boolean flush)
	{ persistor().setFlushCacheAndDeadenObjectsAfterCommit(flush); }
/**
 * Sets the hot mode.
 * @param hotMode true or false.
 */
public void setHotMode(boolean hotMode)
	{ persistor().setHotMode(hotMode); }
/**
 * Sets the index mode of this Session.
 * @param indexMode The index mode to accept.
 */
public void setIndexMode(int indexMode)
	{ persistor().setIndexMode(indexMode); }
/**
 * Sets the memory limit for large objects, in bytes.
 * @param size The memory limit.
 */
public void setLargeObjectMemoryLimit(long size)
	{ persistor().setLargeObjectMemoryLimit(size); }
/**
 * Sets the mrow mode of this Session.
 * @param mrowMode The mrow mode to accept.
 */
public void setMrowMode(int mrowMode)
	{ persistor().setMrowMode(mrowMode); }
/**
 * Sets the offline mode of this Session.
 * @param offlineMode The offline mode to accept.
 */
public void setOfflineMode(int offlineMode)
	{ persistor().setOfflineMode(offlineMode); }
/**
 * Sets the open mode of this Session.
 * @param openMode The open mode to accept for the Session.
 */
public void setOpenMode(int openMode)
	{ persistor().setOpenMode(openMode); }
/**
 * Sets the persistor.
 * @param persistor The persistor to assume.
 */
public synchronized void setPersistor(PSession persistor)
   { this.persistor = persistor; }
/**
 * Sets whether recovery is automatic.
 * @param recoveryAutomatic Whether recovery is automatic.
 */
public void setRecoveryAutomatic(boolean recoveryAutomatic)
	{ persistor().setRecoveryAutomatic(recoveryAutomatic); }
/**
 * Sets the thread policy of this Session.
 * @param threadPolicy The new thread policy.
 */
public void setThreadPolicy(int threadPolicy)
	{ persistor().setThreadPolicy(threadPolicy); }
/**
 * Sets whether indexes are used.
 * @param use Whether to use indexes.
 */
public void setUseIndex(boolean use)
	{ persistor().setUseIndex(use); }
/**
 * Sets the wait option of this Session.
 * @param waitOption The wait option.
 */
public void setWaitOption(int waitOption)
	{ persistor().setWaitOption(waitOption); }
/**
 * Gets the threads associated with this Session.
 * @return The Session threads.
 */
public Vector threads()
	{ return persistor().threads(); }
/**
 * Performs an upgrade through the persistor.
 */
public void upgrade()
	{ persistor().upgrade(); }
/**
 * The underlying persistor; null once terminated.
 */
private transient PSession persistor;
}
