package com.dorvevik.db.app;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PTransaction;
import com.dorvevik.pm.Access;

/**
 * A Transaction wraps an underlying <code>PTransaction</code> persistor.
 */
public final class Transaction
{
    /**
     * Constructs a transaction with a new persistor.
     */
    public Transaction()
    { persistor = Access.new_TransactionPersistor(this); }

    /**
     * Takes a pre-existing PTransaction.
     * @param persistor The persistor to assume.
     */
    public Transaction(PTransaction persistor)
    { this.persistor = persistor; }
    /**
     * Aborts this Transaction.
     */
    public void abort()
        {
        persistor().abort();
        }
    /**
     * Begins this Transaction.
     */
    public void begin()
        {
        persistor().begin();
        }
    /**
     * Intermediate commit during the same transaction.
     */
    public void checkpoint()
        {
        // This calls the persistor's no-argument checkpoint, whereas Session.checkpoint() passes
        // downgrade mode 0 explicitly.
        persistor().checkpoint();
        }
    /**
     * Intermediate commit during the same transaction with the given
     * downgrade mode.
     * @param downGradeMode The downgrade mode.
     */
    public void checkpoint(int downGradeMode)
        {
        persistor().checkpoint(downGradeMode);
        }
    /**
     * Commits this Transaction.
     */
   public void commit()
	{ persistor().commit(); }
   
   /**
    * Gets the transaction of the current Session.  The returned transaction
    * may be open or closed; use {@link #isOpen()} to check.
    *
    * @return The current Transaction, or null if there is no current Session.
    */
   public static Transaction current()
      {
      // This reads the same current session as Session.getCurrent.
      com.dorvevik.db.app.Session session = com.dorvevik.pm.Access.session_getCurrent();
      // The result is null only when there is no current session; a session that is terminated
      // throws from getTransaction instead.
      return session == null ? null : session.getTransaction();
      }
    /**
     * Gets the Session of this Transaction.
     * @return The Session.
     */
    public Session getSession()
	    { return persistor().getSession(); }
    /**
     * Indicates whether the current thread is joined to this Transaction.
     * @return Whether the current thread is joined to this Transaction.
     */
    public boolean isJoined()
        {
        return persistor().isJoined();
        }
    /**
     * Indicates if the Transaction is open.
     * @return Whether the Transaction is open.
     */
    public boolean isOpen()
        {
        return persistor().isOpen();
        }
    /**
     * Joins the current thread to this Transaction.
     */
    public void join()
        {
        persistor().join();
        }
    /**
     * Removes the current thread from this Transaction.
     */
    public void leave()
        {
        persistor().leave();
        }
    /**
     * Locks a persistent object.
     * <p>
     * Modes:
     * <ul>
     * <li> READ </li>
     * <li> WRITE </li>
     * <li> NONE </li>
     * <li> UPGRADE </li>
     * </ul>
     * @param object The object to lock.
     * @param mode The lock mode.
     */
    public void lock(Object object, int mode)
        {
        // The mode is passed on unchecked and is expected to be READ, WRITE, NONE or UPGRADE,
        // whose values are 10, 11, 9 and -1.
        persistor().lock(object, mode);
        }
    /**
     * Gets the persistor.
     * @return The persistor.
     * @throws ObjyRuntimeException If the session has been terminated.
     */
    private synchronized PTransaction persistor()
        {
        // Once setPersistor(null) has been called, every operation throws here. This class has no
        // isTerminated, so that state shows only through the exception. The lock pairs with
        // setPersistor.
        if (persistor == null)
            throw new ObjyRuntimeException("Can not access this object.  It's session was previously terminated.");
        else
            return persistor;
        }
    /**
     * Sets the persistor.
     * @param persistor The persistor to assume.
     */
    public synchronized void setPersistor(PTransaction persistor)
        { this.persistor = persistor; }
    /** Read lock mode. */
    public static final int       READ = 10;
    /** Write lock mode. */
    public static final int      WRITE = 11;
    /** Upgrade lock mode. */
    public static final int    UPGRADE = -1;
    /** No lock mode. */
    public static final int     NONE = 9;
    /** The underlying persistor; null once terminated. */
    private transient PTransaction persistor;
    }
