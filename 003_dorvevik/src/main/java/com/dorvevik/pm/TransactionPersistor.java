package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.Transaction;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.iapp.PTransaction;
import com.dorvevik.db.iapp.Persistent;

/**
 * <p>Internal class - not for public use. 
 * Please use {@link com.dorvevik.db.app.Transaction}.
 */
final class TransactionPersistor extends RootPersistor implements PTransaction {
	private SessionPersistor session;
	private long externalHandle = -1;
	private Transaction target;
	private int mrowMode = 0;
	private int indexMode = 1;
	private int waitOption = -12753;

	TransactionPersistor(Transaction _target) {
		session = new SessionPersistor(this);
		this.target = _target;
		populateExternalHandle();
	}

	TransactionPersistor(SessionPersistor _session) {
		session = _session;
		populateExternalHandle();
		target = new Transaction(this);
	}

	/**
	*Abort a {@link com.dorvevik.db.app.Transaction}.
	*/
	public void abort() {
		session().abort();
	}

	/**
	*Begin a {@link com.dorvevik.db.app.Transaction}.
	*/
	public void begin() {
		session().begin();
	}

	/**
	*Checkpoint a {@link com.dorvevik.db.app.Transaction}.
	*/

	public void checkpoint() {
		session().checkpoint(0);
	}

	/**
	*Checkpoint a {@link com.dorvevik.db.app.Transaction}.
	*<p>
	*@param	downGradeMode	Down grade mode.
	*/
	public void checkpoint(int downGradeMode) {
		session().checkpoint(downGradeMode);
	}

	/**
	*Commit a {@link com.dorvevik.db.app.Transaction}.
	*/
	public void commit() {
		session().commit();
	}

	private ExternalInterface connection() {
		return session().connection();
	}

	// package getter for externalHandle
	long connectionId() {
		return externalHandle;
	}

	/**
	*Get the index mode of the {@link com.dorvevik.db.app.Transaction}.
	*<p>
	*@return	An integer representing the index mode.	
	*/
	int getIndexMode() {
		return indexMode;
	}

	/**
	*Get the mrow mode of the {@link com.dorvevik.db.app.Transaction}.
	*<p>
	*@return	An integer representing the mrow mode.	
	*/
	int getMrowMode() {
		return mrowMode;
	}

	/**
	*Get the Session of the {@link com.dorvevik.db.app.Transaction}.
	*<p>
	*@return	A {@link com.dorvevik.db.app.Session} representing the Session of the transaction.	
	*/
	public Session getSession() {
		return session().getTarget();
	}

	/**
	*Get the transaction associated with the session.
	*<p>
	*@return	A {@link com.dorvevik.db.app.Transaction} representing the transaction.	
	*/
	public Transaction getTarget() {
		if (target == null) {
			target = new Transaction(this);
		}
		return target;
	}

	/**
	*Get the wait option of the {@link com.dorvevik.db.app.Transaction}.
	*<p>
	*@return	An integer representing the wait option.	
	*/
	int getWaitOption() {
		return waitOption;
	}

	/**
	*Returns a boolean indicating whether the {@link com.dorvevik.db.app.Session} is joined yet.
	*<p>
	*@return	<code>true</code> if the session has been joined, <code>false</code> otherwise. 	
	*/
	public boolean isJoined() {
		return session().isJoined();
	}

	/**
	*Returns a boolean indicating whether the {@link com.dorvevik.db.app.Session} is open already.
	*<p>
	*@return	<code>true</code> if the session has been opened, <code>false</code> otherwise. 	
	*/
	public boolean isOpen() {
		return session().isOpen();
	}

	/**
	*Join the {@link com.dorvevik.db.app.Session}.
	*/
	public void join() {
		session().join();
	}

	/**
	*Leave the {@link com.dorvevik.db.app.Session}.
	*/
	public void leave() {
		session().leave();
	}

	/**
	*Lock an object.
	*<p>
	*@param	object	An object represents the object to be locked.	
	*@param mode	An integer representing the method to lock the object.
	*/
	public void lock(Object object, int mode) {
		if (!(object instanceof Persistent)) {
			throw new ObjyRuntimeException("object must be Persistent type");
		}
		if (object instanceof ooObj) {
			((ooObj) object).lock(mode);
		} else {
			target_lock((Persistent) object, mode);
		}
	}

	void p_abort() {
		connection().ooTrans_abort(connectionId());
	}

	void p_begin() {
		connection().ooTrans_begin(
			connectionId(),
			mrowMode,
			waitOption,
			indexMode);
	}

	private void populateExternalHandle() {
		long id = connection().ooTrans_new();
		if (id == -1)
			throw new ObjyRuntimeException(
				"System error: Unable to create ooTrans instance");
		externalHandle = id;
	}

	// getter for session
	private SessionPersistor session() {
		return session;
	}

	// package
	void setIndexMode(int _indexMode) {
		session().assertNotInBegin();
		indexMode = _indexMode;
	}

	// package
	void setMrowMode(int _mrowMode) {
		session().assertNotInBegin();
		mrowMode = _mrowMode;
	}

	// package
	void setWaitOption(int _waitOption) {
		session().assertNotInBegin();
		waitOption = _waitOption;
	}

	// package
	void terminate() {
		if (connectionId() != -1) {
			connection().ooTrans_free(connectionId());
			externalHandle = -1;
		}
		if (target != null) {
			target.setPersistor(null);
		}
	}

}
