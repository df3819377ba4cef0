package com.dorvevik.ejb.internal;

import com.dorvevik.db.ObjyRuntimeException;

import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import weblogic.transaction.TxHelper;

/**
 * Provides interface to underlying Application Server (ie. Weblogic, WebSphere, etc..) and
 * wraps Application Server specific calls to allow the Objectivity/EJB connector to be
 * Application Server independent.  This class makes use of reflection when using vendor classes
 * in order to allow Objectivity/EJB connector to dynamically load certain vendor classes.
 * <P> Vendor specific method calls are implemented here......
 */
final public class ApplicationServerServices {
    /**
     * These codes are set only by getGlobalTransactionManager, so getApplicationServer reports
     * "Unknown" until a detection has run.
     */
    private final static int	UNKNOWN     = 0;
    private final static int	WEBLOGIC    = 1;
    private final static int	WEBSPHERE   = 2;
    private final static int    JBOSS       = 3;

    private static int                 transactionManagerType = UNKNOWN;
    /**
     * Only a non-null manager is cached here. After a failed detection, every later call probes
     * all vendors again.
     */
    private static TransactionManager  transactionManager = null;

	/**
	 * getGlobalTransaction
	 *
	 * @param checkTx - if true, fall back to the JNDI UserTransaction when the
	 *                  Transaction Manager yields no transaction
	 * @return javax.transaction.Transaction - the current global transaction, or null
	 */
	static public Transaction getGlobalTransaction(boolean checkTx)  {

		Transaction	tempTx = null;

		// The second call returns the cached manager, so detection runs once per call pair at
		// most. That holds only when a manager was found.
		if(getGlobalTransactionManager() != null)
		    try{
                // A SystemException is swallowed and leaves tempTx null. That null then triggers
                // the JNDI fallback when checkTx is true.
                tempTx = getGlobalTransactionManager().getTransaction();
			}
            catch (SystemException e) {}
        
        if( (tempTx == null) && (checkTx ) ) {
            try{
                // A NamingException is only logged, so the caller gets null rather than an
                // exception.
                Object userTx = getInitialContext().lookup("java:comp/UserTransaction");
                if (userTx instanceof Transaction) tempTx = (Transaction)userTx;
            } catch (NamingException e) {
                info("<< Objectivity >> POSSIBLE ERROR: COULD NOT DETECT ANY TRANSACTION ... ");
            }
        }
		return tempTx;
	}
    
	/**
	 * getGlobalTransactionManager
	 *
	 * @return javax.transaction.TransactionManager - the detected vendor Transaction Manager, or null
	 */
	
	static private TransactionManager getGlobalTransactionManager(){
        
        if(transactionManager != null ) return transactionManager;

		TransactionManager	tm = null;
        Class               cls;
        Method              method;

		//-- First attempt to detect BEA/WebLogic Transaction Manager existence...
		try{
			// Vendors are tried in order: WebLogic, then WebSphere, then JBoss. The first non-null
			// manager wins. Any failure here, such as a missing class, a missing method or an
			// invocation error, falls through to the next vendor.
			cls = Class.forName("weblogic.transaction.TxHelper");
			method = cls.getMethod("getTransactionManager",(Class[])null);
			tm = (TransactionManager) method.invoke(null,(Object[])null);
            transactionManagerType = WEBLOGIC;
            info("<< Objectivity >> DETECTED A BEA WEBLOGIC TRANSACTION MANAGER ... ");
		}catch(Exception e){}

		if(tm == null){

			//-- Second attempt to detect IBM/Websphere Transaction Manager existence...
			try{
				cls = Class.forName("com.ibm.ws.Transaction.TransactionManagerFactory");
				method = cls.getMethod("getTransactionManager",(Class[])null);
				tm = (TransactionManager) method.invoke(null,(Object[])null);
                transactionManagerType = WEBSPHERE;
                info("<< Objectivity >> DETECTED AN IBM WEBSPHERE TRANSACTION MANAGER ... ");
			}catch(Exception e){}
		}

		if(tm == null){

			//-- Third attempt to detect JBOSS Transaction Manager existence....
			try{
				// getInitialContext throws ObjyRuntimeException, not NamingException, when no
				// context can be built. That exception is not caught here and propagates to the
				// caller.
				tm = (TransactionManager)getInitialContext().lookup("java:/TransactionManager");
                transactionManagerType = JBOSS;
                info("<< Objectivity >> DETECTED A JBOS TRANSACTION MANAGER ... ");
			}catch(NamingException e){}
		}
        if(tm == null) info("<< Objectivity >> POSSIBLE ERROR: COULD NOT DETECT ANY VENDOR'S TRANSACTION MANAGER ... ");

        // A null result is stored too, which leaves the cache empty.
        transactionManager = tm;
		return tm;
	}

    /**
     * getInitialContext
     */
    private static Context getInitialContext()
        {
        Context ctx;
        try
            {
            ctx = new InitialContext();
            return ctx;
            }
        catch(NamingException ne)
            {
			// The checked NamingException is converted to an unchecked exception, so callers need
			// not declare it.
			throw new ObjyRuntimeException("Could not locate JNDI server");
            }
        }
    
    //=============================================================================================
    /*  This method returns a String representing the Application Server whose
        Transaction Manager was detected....
    */
    //=============================================================================================
    static public String getApplicationServer(){
        switch(transactionManagerType){
            case WEBLOGIC:
                return "WebLogic";
            
            case WEBSPHERE:
                return "WebSphere";
            
            case JBOSS:
                return "JBoss";
        }
        return "Unknown";
    }

    //=============================================================================================
    // This method registers the passed XAResource with the WebLogic Transaction Manager
    // so that the Objectivity XATransaction can participate in a container's global
    // transaction.
    //=============================================================================================
    static public void registerWebLogicTransaction(XAResource resource) {
        // Unlike detection, this calls WebLogic classes directly, so it works only where WebLogic
        // is on the classpath.
        weblogic.transaction.TransactionManager	tempTM = TxHelper.getTransactionManager();
    
		try {
			// A SystemException is logged and swallowed, so the caller is not told that
			// registration failed.
			tempTM.registerResource("ObjectivityXAResource",resource);
		}catch(javax.transaction.SystemException e) {
			info("<< Objectivity >> Caught javax.transaction.SystemException in registerWebLogicTransaction()");
		}
	}
    
    /**
     * Always written to standard output, whatever debug settings are in force.
     */
    public static void info(String message) {
        System.out.println(message);
    }
}
