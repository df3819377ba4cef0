package com.dorvevik.ejb.internal;

import com.dorvevik.db.app.Session;
import com.dorvevik.ejb.XAConnection;
import com.dorvevik.ejb.XADataSource;
import com.dorvevik.ejb.XATransaction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/**
 * Internal class which is used to manage a pool of XAConnection objects.
 *<P>
 * There are three class variables  -
 * P     availableConnections is a Vector of available <p><code>XAConnection</code> objects where
 * the XAConnection is in an un-enlisted state. This connection is available to any user or transaction.
 * P     activeConnections is a Vector containing <p><code>XAConnection</code> objects
 * which are in an enlisted state. Connections from this Vector may be put back into the
 * <p><code>availableConnections</code> pool once the local Transaction has committed or rolled-back.
 * P     unattachedConnections is a Hashtable mapping an enlisted global Transaction
 * to a <p><code>XAConnection</code> object.
 *<P>
 * Connections stored in the activeConnections queue may be reused by a different thread
 * within the same global transaction, this functionality is
 * implemented in the method <p><code>getConnectionFromActive(XADataSource)</code>
 *<P>
 * Since an <p><code>XAConnection</code> can remain enlisted with the XA subsystem across threads
 * and after its userConnection has been closed() we must keep a queue of connections which
 * are enlisted and not currently associated with an open UserConnection. This queue is made
 * up of Transaction keys which map to their connections. Each time a connection is
 * disconnected or released, these unattached connections are checked to see if the local
 * Transaction has committed or rolled-back, and such connections are returned to the
 * <p><code>availableConnections</code> queue.
 *
 */
final public class ConnectionPool {
    /**
     * These queues are static but assigned in the constructor. Each new ConnectionPool replaces
     * them, so every instance shares the queues of the most recently constructed pool.
     */
    private static Vector                   availableConnections;
    private static Vector                   activeConnections;
    private static Hashtable                unattachedConnections;

    private static int initialConnections = 3;
    private static int maxConnections = 5;
    
    /**
     * Affects only later calls to initializeAvailableConnections. Connections already allocated
     * are not resized.
     */
    public static void setInitialConnections( int i )
    {
        ConnectionPool.initialConnections = i;
    }
    
    public static int getInitialConnections()
    {
        return ConnectionPool.initialConnections;
    }
    
    public static void setMaxConnections( int i )
    {
        ConnectionPool.maxConnections = i;
    }
    
    public static int getMaxConnections()
    {
        return ConnectionPool.maxConnections;
    }
    
    public ConnectionPool() {

        //-- Allocate the initial pools....
        availableConnections = new Vector(3);
        activeConnections = new Vector(3);
        unattachedConnections = new Hashtable(3);
    }

    /**
     * Connections are created with no data source; one is attached when the connection is handed
     * out. A zero or negative initialConnections allocates none.
     */
    public void initializeAvailableConnections(int omode) {

        for(int listIndex=0;listIndex<initialConnections;listIndex++)
            availableConnections.addElement(new XAConnection(null,omode));
        info("<< Objectivity >> Allocated "+initialConnections+" availableConnections...");
    }

    public void readyForShutdown() {

        // Unattached connections are handled first so their open XA branches are ended before the
        // pool is emptied. Active connections are not touched by shutdown.
        closeUnattachedConnections();
        closeAvailableConnections();
    }

    /**
     * Lookup order matters. A connection already enlisted in the caller's global transaction is
     * reused first, from active and then from unattached, so one global transaction keeps using
     * the same connection. Only after that does the pool take a free connection or build a new
     * one.
     */
    public synchronized XAConnection getConnection(XADataSource myDataSource, int openmode) {
        XAConnection	temp = null;


        if((temp = getConnectionFromActive(myDataSource)) != null )
            debugLevel1("<< Objectivity >> Got Connection "+temp+" from activeConnections...  ");

        else if((temp = getConnectionFromUnattached(myDataSource)) != null)
            debugLevel1("<< Objectivity >> Got Connection "+temp+" from unattachedConnections...  ");
        
        else if((temp = getConnectionFromAvailable(myDataSource)) != null)
            debugLevel1("<< Objectivity >> Got Connection "+temp+" from availableConnections... ");

        else {
            temp = new XAConnection(myDataSource , openmode);
            debugLevel1("<< Objectivity >> XAConnection.getConnection creating new "+temp+"... ");
        }
        
        // The open mode is reset on every hand-out because a reused connection may have been
        // opened with a different mode.
        temp.getSession().setOpenMode(openmode);
        // Whatever the source, the returned connection is always recorded as active.
        activeConnections.addElement(temp);
        return temp;
    }

	/**
	 * getConnectionFromActive - this method tries to get an XAConnection from the activeConnections queue.
	 * Upon successful retrieval, the Active XAConnection is enlisted to the provided DataSource
	 *
	 * @param	ds - reference to new DataSource to which Connection is to be enlisted
	 * @return XAConnection - Active XAConnection or null, where connection IS active
	 */
	private synchronized XAConnection getConnectionFromActive(XADataSource ds) {
        XAConnection	temp = null;

		// Reuse happens only while the current global transaction is ACTIVE. A null current
		// transaction yields STATUS_UNKNOWN, so nothing is reused.
		if( (activeConnections.size() != 0) && (getGlobalTxStatus(ds.getCurrentGlobalTx()) == Status.STATUS_ACTIVE) ) {

            for(Enumeration e = activeConnections.elements();e.hasMoreElements();) {
                temp = (XAConnection)e.nextElement();
                // This is reference equality, so reuse depends on the transaction manager
                // returning the same Transaction object for the same global transaction.
                if(temp.getEnlistedTx() == ds.getCurrentGlobalTx() ){

                    temp.setDataSource(ds);
					// join() brings the session back into the saved transaction before the
					// connection is returned.
					temp.getSession().join();
					return temp;
                }
            }
        }
		return null;
	}

	/**
	 * getConnectionFromUnattached - returns the unattached XAConnection enlisted in the
	 * DataSource's current global transaction, if that transaction is active.
	 * The session of the returned connection is join()ed so that it comes back into
	 * the saved Transaction.
	 *
	 * @param	ds - reference to new DataSource to which Connection is to be enlisted
	 * @return XAConnection - Active XAConnection or null, where connection IS active
	 */
	private synchronized XAConnection getConnectionFromUnattached(XADataSource ds) {
        XAConnection	temp = null;

        //-- The entry in unattachedConnections Hashtable is removed AND returned.
		if ((unattachedConnections.size() != 0)
        && (getGlobalTxStatus(ds.getCurrentGlobalTx()) == Status.STATUS_ACTIVE)
        && (unattachedConnections.containsKey(ds.getCurrentGlobalTx()))) {
            // remove() takes the connection out of the unattached table, so it is not held there
            // and in activeConnections at once.
            temp = (XAConnection)unattachedConnections.remove(ds.getCurrentGlobalTx());
            temp.setDataSource(ds);
			temp.getSession().join();
		}
		return temp;
	}

	/**
	 * getConnectionFromAvailable -
     * First gets the <p><code>XAConnection</code> object which is available for use by any user.
	 * Then joins the <p><code>XAConnection</code>'s data session to the current global
     * transaction and returns the connection for use.
	 *
	 * @param	ds - The DataSource to which this connection will be enlisted
	 * @return XAConnection - Available and unused XAConnection, or null if none is available
	 */
	private synchronized XAConnection getConnectionFromAvailable(XADataSource ds) {
        XAConnection temp = null;

        if(availableConnections.size() != 0) {
    		// The oldest available connection is handed out first.
    		temp = (XAConnection)availableConnections.remove(0);
    		//-- Associate the selected connection to the specified DataSource....
    		temp.setDataSource(ds);
			temp.getSession().join();
        }
		return temp;
	}

	/**
	 * disconnectConnection -  remove XAConnection from active queue based on passed
     * XAConnection key
	 *
	 * @param	xaconn - Handle to XAConnection object usually passed to UserConnection
     *               pool when delisting or disconnecting databases.
	 * @return boolean - TRUE indicates that local transaction has COMMITTED or ROLLEDBACK
	 *                   (or its status is unknown)
	 *                   FALSE indicate that the Connection is absent or still ACTIVE
	 */
	public synchronized boolean disconnectConnection(XAConnection xaconn) {

        int             txStatus = Status.STATUS_NO_TRANSACTION;
        boolean         okayToDelist = false;

        // When the connection is not active, nothing is requeued and false is returned. The
        // cleanup sweep below still runs.
        if(activeConnections.remove(xaconn)) {

            debugLevel1("<< Objectivity >> ConnectionPool.disconnectConnection.enlistedTx is "
            	+returnTransactionStatus(xaconn.getEnlistedTx())+" ...");

            // A null enlisted transaction reads as STATUS_UNKNOWN, not NO_TRANSACTION, so such a
            // connection is dropped here rather than made available.
            switch ((txStatus = getGlobalTxStatus(xaconn.getEnlistedTx()))){

                case Status.STATUS_ACTIVE:
                case Status.STATUS_PREPARED:
                case Status.STATUS_PREPARING:
                case Status.STATUS_MARKED_ROLLBACK:
                case Status.STATUS_COMMITTING:
                case Status.STATUS_ROLLING_BACK:

                    //-- If this connection's local transaction is still ACTIVE
                    //-- place the XAConnection back into unattachedConnections,
                    //-- indicating that the transaction has not completed
                    //-- DO NOT XARESOURCE.END() AND CAUSE A STARTRSMISMATCH...
                    debugLevel1("<< Objectivity >> ConnectionPool "+xaconn+" enlistedTx is still ACTIVE, putting in unattachedConnections ...");
                    // The table holds one connection per transaction. A connection already stored
                    // under the same transaction is replaced and leaves the pool.
                    unattachedConnections.put(xaconn.getEnlistedTx(),xaconn);
                break;

                case Status.STATUS_NO_TRANSACTION:
                case Status.STATUS_COMMITTED:
                case Status.STATUS_ROLLEDBACK:
                    //-- If this connection's local transaction is is COMPLETE
                    //-- XAResource has been closed, can put XAConnection in available queue
                    debugLevel1("<< Objectivity >> ConnectionPool "+xaconn+" enlistedTx is COMMITTED or ROLLEDBACK, putting in availableConnections ...");
                    availableConnections.addElement(xaconn);
                    okayToDelist = true;
                break;

                case Status.STATUS_UNKNOWN:
                    //-- A Transaction Status of Status.STATUS_UNKNOWN indicates that this connection is unusable,
                    //-- it has already been removed from the active pool
                    //-- so that the offending XAConnection can be GC'd
                    debugLevel1("<< Objectivity >> POSSIBLE ERROR: " + xaconn + " enlistedTx is STATUS UNKNOWN, dropping XAConnection ...");
                    // The connection is reported as delistable but is placed in no queue, so the
                    // pool no longer holds it.
                    okayToDelist = true;
                    break;
            }

        }else {
            //-- This is an error condition because this connection was never put in the activeConnections queue...
            debugLevel1("<< Objectivity >> ERROR: Could not find XAConn "+xaconn+" in activeConnections.");
        }
        // The sweep runs on every disconnect, so unattached connections whose transaction has
        // since finished are freed here.
        cleanupConnectionPool();
        return okayToDelist;
	}


	/**
	 * releaseConnection -  release XAConnection from whichever queue holds it based on
	 * XAConnection key
	 *
	 * @param	xaconn - Handle to XAConnection object usually passed to UserConnection
	 *               pool when delisting or disconnecting databases.
	 * @return boolean - TRUE indicates that local transaction has COMMITTED or ROLLEDBACK
	 *                   FALSE indicates that the Connection is still enlisted.
	 */
	public synchronized boolean releaseConnection(XAConnection xaconn) {
        
        int             txStatus = Status.STATUS_NO_TRANSACTION;
		boolean			okayToDelist = false;

        xaconn.getSession();

debugLevel1("<< Objectivity >> ConnectionPool.releaseConnection.enlistedTx "+returnTransactionStatus(xaconn.getEnlistedTx()));

        // The queues are searched in this order: available, unattached, active. A connection
        // already available is left untouched and false is returned.
        if(availableConnections.contains(xaconn) ) {
			debugLevel1("<< Objectivity >> ConnectionPool.releaseConnection "+xaconn+" will remain in availableConnections...");

        } else if(unattachedConnections.containsValue(xaconn)) {

            switch ((txStatus = getGlobalTxStatus(xaconn.getEnlistedTx()))){

                case Status.STATUS_ACTIVE:
                case Status.STATUS_PREPARED:
                case Status.STATUS_PREPARING:
                case Status.STATUS_MARKED_ROLLBACK:
                case Status.STATUS_COMMITTING:
                case Status.STATUS_ROLLING_BACK:

                    //-- If this connection's local transaction is still ACTIVE
                    //-- can do nothing.... this xaconn must remain in unattached queue
                    debugLevel1("<< Objectivity >> "+xaconn+" enlistedTx is still ACTIVE, keeping in unattachedConnections ...");
                break;

                case Status.STATUS_NO_TRANSACTION:
                case Status.STATUS_COMMITTED:
                case Status.STATUS_ROLLEDBACK:
                    //-- If this connection's local transaction is now COMPLETE
                    //-- XAResource has been closed, can put XAConnection in available queue
                    debugLevel1("<< Objectivity >> "+xaconn+" enlistedTx is COMMITTED or ROLLEDBACK, putting in availableConnections ...");
                    // Entries are keyed by enlisted transaction, so removal uses the transaction
                    // and not the connection.
                    unattachedConnections.remove(xaconn.getEnlistedTx());
                    availableConnections.addElement(xaconn);
                    okayToDelist = true;
                break;

                case Status.STATUS_UNKNOWN:
                    // The connection stays in the table and false is returned. The
                    // cleanupConnectionPool call below then removes and delists it.
                    debugLevel1("<< Objectivity >> POSSIBLE ERROR: " + xaconn + " enlistedTx is STATUS UNKNOWN, dropping XAConnection ...");
                    break;
            }

        //-- This is an error condition, but I guess it will be possible to call UC.close()
        //-- after the parent Xact has committed and we have already cleansed the activeConnections?
        } else if(activeConnections.contains(xaconn)) {
        
            debugLevel1("<< Objectivity >> POSSIBLE ERROR: UserConnection associated with " + xaconn + " was never closed() ...");
            
            // The status is read before removal so the connection can be routed to the right queue
            // below.
            txStatus = getGlobalTxStatus(xaconn.getEnlistedTx());
            activeConnections.remove(xaconn);

            switch (txStatus){

                case Status.STATUS_ACTIVE:
                case Status.STATUS_PREPARED:
                case Status.STATUS_PREPARING:
                case Status.STATUS_MARKED_ROLLBACK:
                case Status.STATUS_COMMITTING:
                case Status.STATUS_ROLLING_BACK:

                    //-- If this connection's local transaction is still ACTIVE
                    //-- place the XAConnection back into unattachedConnections,
                    //-- indicating that the transaction has not completed
                    //-- DO NOT XARESOURCE.END() AND CAUSE A STARTRSMISMATCH...
                    debugLevel1("<< Objectivity >> ConnectionPool "+xaconn+" enlistedTx is still ACTIVE, putting in unattachedConnections ...");
                    unattachedConnections.put(xaconn.getEnlistedTx(),xaconn);
                break;

                case Status.STATUS_NO_TRANSACTION:
                case Status.STATUS_COMMITTED:
                case Status.STATUS_ROLLEDBACK:
                    //-- If this connection's local transaction is now COMPLETE
                    //-- XAResource has been closed, can put XAConnection in available queue
                    debugLevel1("<< Objectivity >> ConnectionPool "+xaconn+" enlistedTx is COMMITTED or ROLLEDBACK, putting in availableConnections ...");
                    availableConnections.addElement(xaconn);
                    if(availableConnections.contains(xaconn)) {
                        debugLevel1("<< Objectivity >> ConnectionPool:"+xaconn+" IS in availableConnections ...");
                    } else {
                        debugLevel1("<< Objectivity >> ConnectionPool:"+xaconn+" IS NOT in availableConnections ...");
                    }
                    okayToDelist = true;
                break;

                case Status.STATUS_UNKNOWN:
                    //-- A Transaction Status of Status.STATUS_UNKNOWN indicates that this connection is unusable,
                    //-- it has already been removed from the active pool
                    //-- so that the offending XAConnection can be GC'd
                    debugLevel1("<< Objectivity >> POSSIBLE ERROR: " + xaconn + " enlistedTx is STATUS UNKNOWN, dropping XAConnection ...");
                    okayToDelist = true;
                    break;
            }

        } else {
            debugLevel1("<< Objectivity >> POSSIBLE ERROR: " + xaconn + " cannot be located in available, active, or unattached queues ...");
        }

		cleanupConnectionPool();
		return okayToDelist;
	}

	/**
	 * closeConnection - remove the XAConnection from the activeConnections queue; a connection
	 * whose XAResource is still open is put in unattachedConnections.
	 *
	 * @return void
     */
	public synchronized void closeConnection(XAConnection xaconn) {

        // Read up front because the XAResource check below needs the session.
        Session tempSess = xaconn.getSession();

debugLevel1("<< Objectivity >> "+xaconn+" CloseConnection.EnlistedTx is "+returnTransactionStatus(xaconn.getEnlistedTx())+" ...");

        // A connection that was active is removed, then queued by its XAResource state. Unlike
        // disconnect and release, no cleanup sweep follows.
        if(!activeConnections.remove(xaconn)) {

debugLevel1("<< Objectivity >> "+xaconn+" is NOT in activeConnections...");

        }
        if(tempSess.getXAResource().isOpen() ) {
debugLevel1("<< Objectivity >> "+xaconn+"XAResource is STILL OPEN, putting in unattachedConnections ...");
			// The entry is keyed by enlisted transaction, so a later getConnection in the same
			// global transaction can pick this connection up again.
			unattachedConnections.put(xaconn.getEnlistedTx(),xaconn);

        }else {
debugLevel1("<< Objectivity >> Dropping "+xaconn+" completely from ConnectionPool...");
		}
	}

	/**
	 * cleanupConnectionPool - centralized functionality for ConnectionPool cleanup
	 *
	 * @return void
	 */
	private synchronized void cleanupConnectionPool() {

		// Unattached connections are released before active ones are checked.
		releaseUnattachedConnections();
		checkActiveConnections();
	}


	/**
	 * releaseUnattachedConnections - iterate through unattached connection hashtable and check
	 * to see if we can get any XAConnection entries to return to the availableConnections pool
	 *
	 * @return void
	 */
	private synchronized void releaseUnattachedConnections(){

		XAConnection		xaconn = null;
        int                 txStatus = Status.STATUS_NO_TRANSACTION;

		if(!unattachedConnections.isEmpty()) {

			debugLevel1("<< Objectivity >> Checking "+unattachedConnections.size()+" unattached connections for release. ");

        	// A Hashtable elements() enumeration is not fail-fast, so removing entries inside this
        	// loop does not throw ConcurrentModificationException.
        	for(Enumeration e = unattachedConnections.elements();e.hasMoreElements();) {
        		xaconn = (XAConnection)e.nextElement();

                switch ((txStatus = getGlobalTxStatus(xaconn.getEnlistedTx()))){

                    case Status.STATUS_ACTIVE:
                    case Status.STATUS_PREPARED:
                    case Status.STATUS_PREPARING:
                    case Status.STATUS_MARKED_ROLLBACK:
                    case Status.STATUS_COMMITTING:
                    case Status.STATUS_ROLLING_BACK:

                        //-- If this connection's local transaction is still ACTIVE
                        //-- leave the XAConnection in unattachedConnections,
                        //-- indicating that the transaction has not completed
                        //-- DO NOT XARESOURCE.END() AND CAUSE A STARTRSMISMATCH...
                    break;

                    case Status.STATUS_NO_TRANSACTION:
                    case Status.STATUS_COMMITTED:
                    case Status.STATUS_ROLLEDBACK:
                        //-- If this connection's local transaction is now COMPLETE
                        //-- XAResource has been closed, can put XAConnection in available queue
                        debugLevel1("<< Objectivity >> "+xaconn+" enlistedTx is COMMITTED or ROLLEDBACK, putting in availableConnections ...");
                        unattachedConnections.remove(xaconn.getEnlistedTx());
                        //-- Delist the XAConnection so that the XAResource associated
                        //-- with the XAConnection can be re-initialized
						xaconn.delistMyself();
                        //-- Now we can place it in availableConnections
                        availableConnections.addElement(xaconn);
                    break;

                    case Status.STATUS_UNKNOWN:
                        
                        debugLevel1("<< Objectivity >> POSSIBLE ERROR: " + xaconn + " enlistedTx is STATUS UNKNOWN, dropping XAConnection ...");
                        //-- A Transaction Status of Status.STATUS_UNKNOWN indicates that this connection is unusable,
                        //-- we must remove the XAConnection from the hashTable pool
                        //-- so that the offending XAConnection can be GC'd
                        unattachedConnections.remove(xaconn.getEnlistedTx());
						// The connection is delisted but not made available, so it leaves the
						// pool.
						xaconn.delistMyself();
                        break;
                }
            }
		}
	}

	/**
	 * checkActiveConnections - currently performs no checks on the active XAConnections.
	 *
	 * @return void
	 */
	private synchronized void checkActiveConnections(){

		if(!activeConnections.isEmpty()) {}
	}

	/**
	 * closeUnattachedConnections - iterate through unattached connection hashtable and end
     * any XATransaction which is still open
	 *
	 * @return void
	 */
	private synchronized void closeUnattachedConnections(){

		XAConnection		xaconn = null;
        XATransaction       xatrans = null;

		if(!unattachedConnections.isEmpty()) {
			debugLevel1("<< Objectivity >> Checking "+unattachedConnections.size()+" unattached connections for cleanup. " );

        	for(Enumeration e = unattachedConnections.elements();e.hasMoreElements();) {
        		xaconn = (XAConnection)e.nextElement();

debugLevel1("<< Objectivity >> ConnectionPool.cleanupUnattachedConnections.EnlistedTx is "+returnTransactionStatus(xaconn.getEnlistedTx())+" ...");

                // TMFAIL ends the branch as failed, so the resource manager may mark the work for
                // rollback instead of committing it.
                if((xatrans = xaconn.getSession().getXAResource()).isOpen()) {

                    //-- Yeah, I know this might throw a RSMismatch exception, but we are going to shutdown,
                    //-- not much else we can do I guess, coulda been committed but no Xact was joined().
                    try {
debugLevel1("<< Objectivity >> ATTEMPTING to CLOSE "+xatrans+" . ");
                        xatrans.end(XAResource.TMFAIL);
                    }catch(XAException xae) {
debugLevel1("<< Objectivity >> Caught XAException while attempting to close "+xatrans+".");
                    }
                }else {
debugLevel1("<< Objectivity >> "+xatrans+" was already closed... ");
                }
            }
            // Every unattached connection is dropped whether or not its end() succeeded.
            unattachedConnections.clear();
        }
    }

	/**
	 * closeAvailableConnections -
     * Clears the availableConnections queue
	 *
	 * @return void
	 */
	private synchronized void closeAvailableConnections(){
        
debugLevel1("<< Objectivity >> Cleaning up "+availableConnections.size()+" Available Connections. ");

        // Only the references are dropped. No session or XA branch is ended here.
        availableConnections.clear();
    }

	/**
     * isXAConnectionActive - determine if the provided XAConnection is still tracked
     * by the <p><code>activeConnections</code> queue
	 *
	 * @param xaconn - XAConnection to check against activeConnections queue
	 */
	public boolean isXAConnectionActive(XAConnection xaconn) {

        return activeConnections.contains(xaconn);
    }

	/**
     * printActiveConnections - print out all connections currently active
     * and their associated user level connection objects and internal XATransactions
	 */
	public void printActiveConnections() {

        for(Enumeration e = activeConnections.elements();e.hasMoreElements();) {
            XAConnection conn = (XAConnection)e.nextElement();    
            
            System.out.println("XAConnection: "+ conn +", XATransaction: "+ conn.getSession().getXAResource() +"UserConnection: "+ conn.getUserConnection());
        }

    }
    
    //--------------------------------------------------------------------------------------------------
	//-- Utility method to return the status for a given transaction, or the STATUS_UNKNOWN
    //-- if the provided transaction is NULL or some SystemException is caught
    //--------------------------------------------------------------------------------------------------
	public int getGlobalTxStatus(Transaction tx) {
		// 5 is Status.STATUS_UNKNOWN. It is returned for a null transaction or when getStatus
		// throws SystemException.
		int		status = 5;

		if(tx != null) {
			try{
				status = tx.getStatus();
			}catch(SystemException e){}
		}
		return status;
	}

	/**
	 * returnTransactionStatus - method is used to return the status of a given transaction
	 * This method is used only for debugging purposes
	 *
	 * @param	tx - Transaction Object to return the status for
	 */
	public String returnTransactionStatus(Transaction tx) {

		int		status = 0;
		String	s = null;

		// A null transaction is reported before the status lookup. Otherwise it would show up as
		// STATUS_UNKNOWN.
		if( tx == null)
			return new String("Transaction is NULL...");

		status = getGlobalTxStatus(tx);

		switch(status) {
		case Status.STATUS_ACTIVE:
                s = new String("Transaction is STATUS_ACTIVE");
			break;

		case Status.STATUS_MARKED_ROLLBACK:
                s = new String("Transaction is STATUS_MARKED_ROLLBACK");
			break;

		case Status.STATUS_PREPARED:
                s = new String("Transaction is STATUS_PREPARED");
			break;

		case Status.STATUS_COMMITTED:
                s = new String("Transaction is STATUS_COMMITTED");
			break;

		case Status.STATUS_ROLLEDBACK:
                s = new String("Transaction is STATUS_ROLLEDBACK");
			break;

		case Status.STATUS_UNKNOWN:
                s = new String("Transaction is STATUS_UNKNOWN");
			break;

		case Status.STATUS_NO_TRANSACTION:
                s = new String("Transaction is STATUS_NO_TRANSACTION");
			break;

		case Status.STATUS_PREPARING:
                s = new String("Transaction is STATUS_PREPARING");
			break;

		case Status.STATUS_COMMITTING:
                s = new String("Transaction is STATUS_COMMITTING");
			break;

		case Status.STATUS_ROLLING_BACK:
                s = new String("Transaction is STATUS_ROLLING_BACK");
			break;

		// A code outside the JTA status set leaves s null, so null is returned.
		default:  // Any other Code
			break;
		}
		return s;
	}

    void info(String message) {
        XADataSource.info(message);
    }
    void debugLevel1(String message) {
        XADataSource.debugLevel1(message);
    }
    void debugLevel2(String message) {
        XADataSource.debugLevel2(message);
    }
    void debugLevel3(String message) {
        XADataSource.debugLevel3(message);
    }
}
