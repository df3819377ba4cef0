package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.Transaction;

/**
 * Transaction interface.
 */
public interface PTransaction extends PRoot {

	/**
	Abort the transaction.
	*/
	public void abort();

	/**
	Begin this transaction.
	*/
	public void begin();

	/**
		The default checkpoint
	*/
	public void checkpoint();

	/**
		Perform a checkpoint to send transaction updates from the client workspace to the lock server.
		@param ckptTransID Controls the action taken with regard to the existing transaction.
	*/
	public void checkpoint(int ckptTransID);

	/**
	Commit the transaction.
	*/
	public void commit();

	/**
		Returns the target of this ooTrans.  The target is the lower-levels Java implementation.
		@return Transaction
	*/
	public Transaction getTarget();
	
	/**
		Returns the session where this ooTrans object is located.
		@return ooSession The session where this ooTrans is located.
	*/
	public Session getSession();

	/**
		Return whether the thread is joined to the transaction.
		@return specifies whether the thread is joined to the transaction.
	*/
	public boolean isJoined();

	/**
		Return whether the transaction is open.
		@return specifies whether it is open.
	*/
	public boolean isOpen();

	/**
		Join the thread to the transaction.
	*/
	public void join();

	/**
		Leave the transaction without committing or aborting
	*/
	public void leave();

	/**
		Lock a persistent object.
		@param obj The persistent object to be locked.
		@param lockMode The mode of locking operation to be done.
	*/
	public void lock(Object obj, int lockMode);

}
