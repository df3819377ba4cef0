package com.dorvevik.db.app;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PXATransaction;

/**
 * Each XAResource method forwards to the PXATransaction, and any XAException raised there reaches
 * the transaction manager unchanged.
 */
public final class XATransaction implements javax.transaction.xa.XAResource {
	public XATransaction(PXATransaction pt) {
		// A null pt leaves every method throwing ObjyRuntimeException.
		persistor = pt;
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Commits the global transaction specified by xid.
	 * 
	 * @param xid
	 *            A global transaction identifier.
	 * @param onePhase
	 *            If true, a one-phase commit protocol is used.
	 */
	public void commit(javax.transaction.xa.Xid xid, boolean onePhase)
			throws javax.transaction.xa.XAException {
		getPersistor().commit(xid, onePhase);
	}

	// ------------------------------------------------------------------------
	/**
	 * Ends the work performed on behalf of a transaction branch.
	 * 
	 * @param xid A global transaction identifier
	 * @param flags
	 *            One of the following:
	 *            <ul>
	 *            <li>	`javax.transaction.xa.XAResource.TMSUSPEND`
	 *            suspends the association.</li>
	 *            <li>	`javax.transaction.xa.XAResource.TMFAIL`
	 *            indicates that the work associated with xid failed.</li>
	 *            <li>	`javax.transaction.xa.XAResource.TMSUCCESS`
	 *             indicates that the work associated with xid has completed successfully.</li>
	 *            </ul>
	 */
	public void end(javax.transaction.xa.Xid xid, int flags)
			throws javax.transaction.xa.XAException {
		getPersistor().end(xid, flags);
	}

	// ------------------------------------------------------------------------
	/**
	 * Forgets the heuristically completed transaction branch identified by xid.
	 * 
	 * @param xid The global transaction identifier
	 */
	public void forget(javax.transaction.xa.Xid xid)
			throws javax.transaction.xa.XAException {
		getPersistor().forget(xid);
	}

	// ------------------------------------------------------------------------
	/**
	 * Returns the current transaction timeout value associated with the
	 * resource.
	 * @return The current transaction timeout value
	 */
	public int getTransactionTimeout() {
		// Under the XAResource contract the timeout is in seconds.
		return getPersistor().getTransactionTimeout();
	}

	// ------------------------------------------------------------------------
	/**
	 * Returns whether the given resource has the same resource manager as this one.
	 *
	 * @param xar
	 *      The `XAResource` object to compare with.
	 * @return `true` if it is the same resource manager.
	 *
	 */
	public boolean isSameRM(javax.transaction.xa.XAResource xar) {
		return getPersistor().isSameRM(xar);
	}

	// ------------------------------------------------------------------------
	/**
	 * Prepares for a commit of the transaction specified in xid.
	 * @param xid The global transaction identifier
	 * @return The resource manager's vote on the outcome of the transaction.
	 *
	 */
	public int prepare(javax.transaction.xa.Xid xid)
			throws javax.transaction.xa.XAException {
		// Under the XAResource contract the vote is XA_OK or XA_RDONLY; a vote to roll back is
		// signalled by throwing XAException.
		return getPersistor().prepare(xid);
	}

	// ------------------------------------------------------------------------
	/**
	 * Returns the transaction branches that are in a prepared or heuristically completed state.
	 * @param flag
	 *      One of `javax.transaction.xa.XAResource.TMSTARTRSCAN`, `javax.transaction.xa.XAResource.TMENDRSCAN`,
	 *      `javax.transaction.xa.XAResource.TMNOFLAGS`, or `javax.transaction.xa.XAResource.TMSTARTRSCAN|javax.transaction.xa.XAResource.TMENDRSCAN`.
	 * @return an array of transaction branch identifiers.  
	 *
	 */
	public javax.transaction.xa.Xid[] recover(int flag)
			throws javax.transaction.xa.XAException {
		// The scan flags are passed through unchanged, including the combined
		// TMSTARTRSCAN|TMENDRSCAN form.
		return getPersistor().recover(flag);
	}

	// ------------------------------------------------------------------------
	/**
	 * Rolls back work done on behalf of the transaction specified in xid.
	 * @param xid The global transaction identifier
	 *
	 */
	public void rollback(javax.transaction.xa.Xid xid)
			throws javax.transaction.xa.XAException {
		getPersistor().rollback(xid);
	}

	// ------------------------------------------------------------------------
	/**
	 * Sets the current transaction timeout value.
	 * @param time
	 *      The transaction timeout value
	 * @return `true` if the transaction timeout value is set successfully, otherwise `false`.
	 *
	 */
	public boolean setTransactionTimeout(int time) {
		return getPersistor().setTransactionTimeout(time);
	}

	// ------------------------------------------------------------------------
	/**
	 * Starts work on behalf of a transaction branch specified in xid.
	 * @param xid The global transaction identifier
	 * @param flags
	 *      One of `TMNOFLAGS`, `TMJOIN`, or `TMRESUME`.
	 *      <ul>
	 *      <li>`TMNOFLAGS` indicates that no flags are passed.</li>
	 *      <li>`TMJOIN` indicates that the work joins an existing transaction branch.</li>
	 *      <li>`TMRESUME` indicates that a suspended association is being resumed.</li>
	 *      </ul>
	 */
	public void start(javax.transaction.xa.Xid xid, int flags)
			throws javax.transaction.xa.XAException {
		getPersistor().start(xid, flags);
	}

	/**
	 * INTERNAL USE
	 * Sets the persistor for this object.
	 * @param persistor The persistor that manages this object
	 */
	public synchronized void setPersistor(PXATransaction persistor) {
		// Setting null makes every later XAResource call throw ObjyRuntimeException.
		this.persistor = persistor;
	}

	/**
	 * Throws ObjyRuntimeException, which is unchecked, rather than XAException. A transaction
	 * manager therefore sees a runtime failure, even from methods that declare XAException.
	 */
	private synchronized PXATransaction getPersistor() {
		if (persistor == null) {
			throw new ObjyRuntimeException(
					"Can not access this object.  It's session was previously terminated.");
		}
		return persistor;
	}

	private transient PXATransaction persistor;
}
