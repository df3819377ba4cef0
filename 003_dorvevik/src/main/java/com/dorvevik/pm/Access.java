package com.dorvevik.pm;

import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.Transaction;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.PToOneRelationshipManager;
import com.dorvevik.db.iapp.PooObj;

/**
* A utility class that provides a public access point to the full set of internal
* package/interface methods.
*/

public final class Access {
   
   /**
   * Hide the constructor, only static members used
   */
   private Access()
   {}

	/**
	* Get Connection that is already created.  
	*/

	public static Connection connection_getCurrent() {
		return ConnectionPersistor.getCurrent();
	}
	
	/**
	 * Returns the configuration set by Binding
	 */
	public static String getConfiguration() {
		return Binding.getConfiguration();
	}


	/**
	 * This is class-level state on ConnectionPersistor, so it does not depend on any particular
	 * connection.
	 */
	public static boolean isPredicateScanAutoFlush( )
	{
		return ConnectionPersistor.isPredicateScanAutoFlush();
	}
	/**
	* Create a new Connection from the package layer.
	* @param  _targetConnection the connection to be persisted
	* @param  _bootFilePath path to the boot file
	* @param  _openMode open mode for the connection
	* @param  _nFiles number of files
	*/

	public static ConnectionPersistor new_ConnectionPersistor(
		Connection _targetConnection, String _bootFilePath, 
		int _openMode, int _nFiles) 
		throws DatabaseOpenException, DatabaseNotFoundException
	{
            // Open failures show up here as DatabaseOpenException or DatabaseNotFoundException,
            // and no persistor is returned.
            return new ConnectionPersistor(_targetConnection,_bootFilePath, _openMode, _nFiles);
	}
	
	/**
	* Create a new Session from the package layer.
	* @param  _session the session to be persisted
	*/
	public static SessionPersistor new_SessionPersistor(Session _session)
	{
            return new SessionPersistor(_session);
	}
	
	/**
	* Create a new Session from the package layer.
	* @param  _session the session to be persisted
	* @param  _cacheInitialPages initial size of the cache in pages
	* @param  _cacheMaximumPages maximum size of the cache in pages
	*/
	public static SessionPersistor new_SessionPersistor(Session _session, 
						            int _cacheInitialPages,
							    int _cacheMaximumPages
							    )
	{
	 return new SessionPersistor(_session,_cacheInitialPages,_cacheMaximumPages);
	}

	public static PToManyRelationshipManager new_ToManyRelationshipInlineManager(boolean isBidirectional, long relationMap, PooObj target) 
	{
		// The target must be an ooObjPersistor or this cast throws ClassCastException. The manager
		// comes from the session that owns the target, not from the current session.
		return ((ooObjPersistor)target).session().provideToManyInlineManager(isBidirectional,relationMap, target);
	}

	public static PToManyRelationshipManager new_ToManyRelationshipManager(boolean isBidirectional, long relationMap, PooObj target) 
	{
		// Same cast rule as the inline variant: a non-ooObjPersistor target throws
		// ClassCastException.
		return ((ooObjPersistor)target).session().provideToManyManager(isBidirectional, relationMap, target);
	}


	public static PToOneRelationshipManager new_ToOneRelationshipInlineManager(boolean isBidirectional, long relationMap, PooObj target)
	{
		// The to-one managers follow the same rule: the target must be an ooObjPersistor, and its
		// own session supplies the manager.
		return ((ooObjPersistor)target).session().provideToOneInlineManager(isBidirectional,relationMap, target);
	}

	public static PToOneRelationshipManager new_ToOneRelationshipManager(boolean isBidirectional, long relationMap, PooObj target) 
	{
		return ((ooObjPersistor)target).session().provideToOneManager(isBidirectional,relationMap, target);
	}

	public static TransactionPersistor new_TransactionPersistor(Transaction target)
	{
            return new TransactionPersistor(target);
	}
	
	/**
	* Get Session that is already created.  
	*/

	public static Session session_getCurrent() {
		return SessionPersistor.getCurrent();
	}
	
	/**
	* Changes installation of the signal handler
	*/
	static public void setInstallSignalHandler(boolean installSignalHandler) {
	    ConnectionPersistor.setInstallSignalHandler(installSignalHandler);
	}
	
	/**
	* Sets Kernel Options to be used when the next new Connection is opened.
	*/
	static public void setKernelOptions(int options) {
	    ConnectionPersistor.setKernelOptions(options);
	}


	/**
	 * Paired with isPredicateScanAutoFlush; both go through the same static ConnectionPersistor
	 * setting.
	 */
	public static void setPredicateScanAutoFlush( boolean autoFlush )
	{
		ConnectionPersistor.setPredicateScanAutoFlush(autoFlush);
	}

}
