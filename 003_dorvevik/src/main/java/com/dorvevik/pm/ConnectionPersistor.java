package com.dorvevik.pm;

import com.dorvevik.db.DatabaseClosedException;
import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.TransactionInProgressException;
import com.dorvevik.db.TransactionNotInProgressException;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Database;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.SchemaPolicy;
import com.dorvevik.db.iapp.PConnection;
import com.dorvevik.pm.sm.PersistentClassInfo;
import com.dorvevik.pm.sm.SchemaManager;

import java.util.Vector;

/**
 * One connection per process is kept in current. The constructor refuses while current is set, and
 * p_close does not clear it, so after a close the way back is reopen.
 */
public final class ConnectionPersistor
   extends RootPersistor
   implements PConnection
{

   private static ConnectionPersistor current;
   private static int kernelOptions = 0;
   private static boolean predicateScanAutoFlush = true;
   private static boolean installSignalHandler = true;

   private String bootFilePath = "";
   private boolean isOpen = false;
   /**
    * Uses 1 = read only, 2 = read/write, 0 = not open. p_close sets 0, so reopen fails
    * assertOpenMode unless setOpenMode or update sets a valid mode first.
    */
   private int openMode = 1;
   private SchemaManager schemaManager;
   private int threadPolicy = 0;
   // Tried after the system and the core's own loader when a class is looked up by name.
   private ClassLoader userClassLoader;
   // The kernel has one disk format: the format asked for is kept and has no other effect.
   private int objectCreationDiskFormat;
   // Whether an object the kernel hands to internObject is one Java object per identifier.
   private boolean uniqueInternObjects = true;
   private Connection target;
   private Database database;
   private NonSessionConnection nonSessionConnection = new NonSessionConnection();

   private ConnectionPersistor()
   {
   }


   ConnectionPersistor( Connection _targetConnection, String _bootFilePath, int _openMode, int _nFiles )
                  throws DatabaseOpenException, DatabaseNotFoundException
   {

      // Checked before native init and open, so a second construction changes no state.
      if ( current != null )
      {
         throw new DatabaseOpenException( "Database instance already exists." );
      }

      // 30 initial and 30 maximum buffer pages. They take effect only on the first successful
      // native init in the process.
      Binding.init( _nFiles, 30, 30 );
      this.open( _targetConnection, _bootFilePath, _openMode );
   }

   private boolean anySessionsOpen()
   {
      return SessionPersistor.anySessionsOpen();
   }

   private void assertBootFilePath( String _bootFilePath )
   {
      if ( _bootFilePath == null )
      {
         throw new ObjyRuntimeException( "Boot file path cannot be null." );
      }
   }

   private void assertOpenMode( int _openMode ) throws DatabaseOpenException
   {
      // 1 = read only, 2 = read/write, 0 = not open
      if ( _openMode != 1 && _openMode != 2 )
      {
         if ( _openMode == 0 )
         {
            throw new DatabaseOpenException( "Open mode is currently oo.NotOpen.  Expected oo.openReadOnly or oo.openReadWrite" );
         }
         else
         {
            throw new DatabaseOpenException( "Open mode is incorrect.  Expected oo.openReadOnly or oo.openReadWrite" );
         }
      }
   }

   public void bind( Object object, String name ) throws ObjectNameNotUniqueException
   {
      // The calling thread must be joined to an active session. The session lock is held while the
      // roots database is used.
      SessionPersistor session = myAssertJoinedActiveSession();
      synchronized ( session )
      {
         session.provideRootsDB().bind( object, name );
      }
   }

   /**
    * Closes an open connection to a federated database.
    * @throws DatabaseClosedException if the database is already closed
    */
   public synchronized void close() throws DatabaseClosedException
   {

      if ( !isOpen )
      {
         throw new DatabaseClosedException( "Database is already closed." );
      }

      // Open sessions block a normal close; close_if_open skips this check and lets p_close abort
      // them.
      if ( anySessionsOpen() )
      {
         throw new TransactionInProgressException( "One or more sessions have an open transaction" );
      }

      p_close();
   }

   /**
    * Called from Binding.finalize at shutdown. It does nothing if no connection was ever opened or
    * it is already closed.
    */
   static synchronized void close_if_open()
   {
      if ( current != null && current.isOpen )
      {
         current.p_close();
      }
   }

   static ConnectionPersistor currentPersistor()
   {
      return current;
   }

   public void dropClass( String className )
   {
      synchronized ( schemaManager )
      {
         Vector droppedPersistentInfos = schemaManager.dropClass( className );
         SessionPersistor.deadenDroppedObjects( droppedPersistentInfos );
      }
   }

   public synchronized String getBootFilePath()
   {
      return this.bootFilePath;
   }

   public Connection getConnection()
   {
      return target;
   }

   static synchronized Connection getCurrent()
   {
      return current == null ? null : current.getTarget();
   }

   public Database getDatabase()
   {
      return database;
   }

   /**
    * Returns the boolean value of the ooInstallSignalHandler property
    * @return true, if a signal handler is installed
    */
   static boolean getInstallSignalHandler()
   {
      return installSignalHandler;
   }

   /**
    * Returns the kernel options.
    * @return the kernel options
    * @see com.dorvevik.db.app.Connection#setDeadlockDetection(boolean)
    */
   static int getKernelOptions()
   {
      return kernelOptions;
   }

   public synchronized int getOpenMode()
   {
      return this.openMode;
   }

   /**
    * Returns SchemaPolicy object of the given connection, which can be used to set or retrieve
    * the current policy configuration for the database.
    * @return SchemaPolicy object
    */
   public SchemaPolicy getSchemaPolicy()
   {
      synchronized ( schemaManager )
      {
         return schemaManager.getSchemaPolicy();
      }
   }

   Connection getTarget()
   {
      return target;
   }

   public synchronized int getThreadPolicy()
   {
      return this.threadPolicy;
   }

   /**
    * Returns true if the boolean settings enforces strict conformance to class
    * and field registration in the deployment mode.
    * @return true if the deployment mode is enforced, false otherwise.
    */
   public boolean isDeploymentMode()
   {
      return schemaManager.isDeploymentMode();
   }

   /**
    * Determines whether the database file is open.
    * @return <code>true</code> if the database is open;
    *   <code>false</code> otherwise.
    */
   public synchronized boolean isOpen()
   {
      return isOpen;
   }

   static boolean isPredicateScanAutoFlush()
   {
      return predicateScanAutoFlush;
   }

   public Object lookup( String name )
                 throws ObjectNameNotFoundException
   {
      SessionPersistor session = myAssertJoinedActiveSession();
      synchronized ( session )
      {
         // Without the OoFDRoots database no name can be bound, so the call reports not found
         // instead of calling provideRootsDB.
         if ( session.hasDB( "OoFDRoots" ) )
         {
            return session.provideRootsDB().lookup( name );
         }
         throw new ObjectNameNotFoundException( name + " does not exist" );
      }
   }

   /**
    * Unlike myAssertJoinedSession, this also requires the session to be active.
    */
   private SessionPersistor myAssertJoinedActiveSession()
   {
      SessionPersistor session = SessionPersistor.mySession();
      if ( session == null )
      {
         throw new TransactionNotInProgressException( "thread not joined to any transaction" );
      }
      session.assertActive();
      return session;
   }

   private SessionPersistor myAssertJoinedSession()
   {
      SessionPersistor session = SessionPersistor.mySession();
      if ( session == null )
      {
         throw new TransactionNotInProgressException( "thread not joined to any transaction" );
      }
      return session;
   }

   public NonSessionConnection nonSessionConnection()
   {
      return nonSessionConnection;
   }

   private void open( Connection _targetConnection, String _bootFilePath, int _openMode )
      throws DatabaseOpenException, DatabaseNotFoundException
   {

      String bootFilePathToUse = _bootFilePath;

      if ( isOpen )
      {
         throw new DatabaseOpenException( "Connection is already open." );
      }

      assertOpenMode( _openMode );

      // A null or empty path falls back to the OO_FD_BOOT environment setting, and that must also
      // be non-empty.
      if ( bootFilePathToUse == null || bootFilePathToUse.equals( "" ) )
      {
         bootFilePathToUse = NonSessionConnection.jgetOO_FD_BOOT();
         if ( bootFilePathToUse == null || bootFilePathToUse.equals( "" ) )
         {
            throw new DatabaseNotFoundException( "\"OO_FD_BOOT\" not found, please make sure environment variable is set." );
         }
      }

      // check whether boot file exists
      synchronized (ExternalInterface.globalSync()) {
          // The existence check runs under the global native lock.
          if ( !nonSessionConnection().exists( bootFilePathToUse ) )
          {
             throw new DatabaseNotFoundException( "Federated database boot file: " + bootFilePathToUse + " not found." );
          }
      }
      // State is set only after every check has passed, so a thrown exception leaves the
      // connection closed and current unchanged.
      setTarget( _targetConnection );

      // set boot file path & openmode
      this.bootFilePath = bootFilePathToUse;
      this.openMode = _openMode;
      this.isOpen = true;
      current = this;

      // create schema manager (and add schemaDB to session) if this is the
      // first time schema manager is instantiated.
      SchemaSessionPersistor ssp = null;
      // p_close nulls schemaManager, so each open after a close builds a new one with a new schema
      // session.
      if ( schemaManager == null )
      {
         ssp = new SchemaSessionPersistor();
         schemaManager = new SchemaManager( this, ssp );
      }

      database = new Database( this );

      // The schema session is left only after Database has been constructed.
      if ( ssp != null )       // remove it from schemaManager's thread
      {
         ssp.leave();
      }
   }

   /**
    * Marked closed first. Transactions are aborted before the schema manager closes, and openMode
    * becomes 0 last.
    */
   private synchronized void p_close()
   {

      isOpen = false;
      SessionPersistor.abortAllTransactions();
      schemaManager.close();
      schemaManager = null;
      SessionPersistor.connectionClose();
      openMode = 0;

   }

   PersistentClassInfo providePersistentClassInfo( long shapeNumber, SessionPersistor session )
   {

      // The session lock is always taken before the schemaManager lock here; keep that order in
      // every method that locks both.
      if ( session == null )
      {
         synchronized ( schemaManager )
         {
            return schemaManager.providePersistentClassInfo( shapeNumber, session );
         }
      }
      else
      {
         synchronized ( session )
         {
            synchronized ( schemaManager )
            {
               return schemaManager.providePersistentClassInfo( shapeNumber, session );
            }
         }
      }
   }

   PersistentClassInfo providePersistentClassInfo( Class cls, SessionPersistor session )
   {

      if ( session == null )
      {
         synchronized ( schemaManager )
         {
            return schemaManager.providePersistentClassInfo( cls, session );
         }
      }
      else
      {
         synchronized ( session )
         {
            synchronized ( schemaManager )
            {
               return schemaManager.providePersistentClassInfo( cls, session );
            }
         }
      }
   }

   PersistentClassInfo providePersistentClassInfo( String className, SessionPersistor session )
   {
      if ( session == null )
      {
         synchronized ( schemaManager )
         {
            return schemaManager.providePersistentClassInfo( className, session );
         }
      }
      else
      {
         synchronized ( session )
         {
            synchronized ( schemaManager )
            {
               return schemaManager.providePersistentClassInfo( className, session );
            }
         }
      }
   }

   public void registerClass( String className )
   {
      SessionPersistor session = SessionPersistor.mySession();
      synchronized ( schemaManager )
      {
         schemaManager.registerClass( className, session );
      }
   }

   public void reopen()
                 throws DatabaseOpenException, DatabaseNotFoundException
   {
      // Reuses the previous target, path and mode; after p_close the mode is 0 and open throws.
      open( target, bootFilePath, openMode );
   }

   public Iterator rootNames()
   {
      SessionPersistor session = myAssertJoinedActiveSession();
      synchronized ( session )
      {
         if ( !session.hasDB( "OoFDRoots" ) )
         {
            return new Iterator( new EmptyItr() );
         }
         return session.provideRootsDB().rootNames();
      }
   }

   SchemaManager schemaManager()
   {
      return schemaManager;
   }

   public Vector sessions()
   {
      return SessionPersistor.instances();
   }

   public synchronized void setAMSUsage( int amsUsage )
   {
      nonSessionConnection().ooSetAMSUsage( amsUsage );
   }

   /**
    * Sets the boolean if strict conformance to the schema is to be applied in
    * the deployment mode.
    * When this parameter is set to <code>true</code>, strict conformance to
    * class and field registration is enforced.
    * <br> If <code>false</code> then it will be as if this is the development
    * mode.
    * @param mode  a boolean to indicate whether mode is enabled.
    * @see #isDeploymentMode()
    */
   public void setDeploymentMode( boolean mode )
   {
      schemaManager.setDeploymentMode( mode );
   }

   /**
    * Sets the ooInstallSignalHandler option.
    * @param _installSignalHandler Sets the ooInstallSignalHandler property
    * @private
    */
   static void setInstallSignalHandler( boolean _installSignalHandler )
   {
      installSignalHandler = _installSignalHandler;
   }

   /**
    * Sets the ootKernelOptions option.
    * @param options kernel options
    * @see com.dorvevik.db.app.oo
    */
   static synchronized void setKernelOptions( int options )
   {
      // Only 1 reaches the native side as 1; any other value is sent as 0 but stored raw. For
      // example, 3 sends 0 while getKernelOptions returns 3.
      if ( options == 1 )
      {
         NonSessionConnection.setKernelOptions( 1 );
      }
      else
      {
         NonSessionConnection.setKernelOptions( 0 );
      }
      kernelOptions = options;
   }

   public synchronized void setOpenMode( int _openMode )
   {
      // Only a change from read/write to read only while open is rejected. Any other value, 0
      // included, is stored unchecked.
      if ( isOpen() && this.openMode == 2 && _openMode == 1 )
      {
         throw new ObjyRuntimeException( "Cannot change database open mode to openReadOnly when database open mode is openReadWrite and still open" );
      }
      this.openMode = _openMode;
   }

   /**
    * Sets the predicate Scan auto Flush option.
    * @param  autoFlush
    *         When <code>false</code>, the kernel will not implicitly
    *         flush all objects pre-transaction to ensure the predicate scan
    *         result is correct.
    *         This property has effect on predicate Scan only. If data
    *         database size is large and the set of modified objects large
    *         then the application may disable auto Flush using this property.
    *         In this case it is the responsiblility of the application to
    *         ensure that all pre-transaction objects are flushed to the
    *         database if necessary.
    *         <p/>
    *         When <code>true</code> (the default setting),all objects are
    *         implicitly flushed before predicate scan.
    */
   static void setPredicateScanAutoFlush( boolean autoFlush )
   {
      predicateScanAutoFlush = autoFlush;
   }

   public void setSchemaClassName( String javaClassName, String schemaClassName )
   {
      synchronized ( schemaManager )
      {
         schemaManager.setSchemaClassName( javaClassName, schemaClassName );
      }
   }

   public void setUserClassLoader( ClassLoader loader )
   {
      userClassLoader = loader;
   }

   public void setObjectCreationDiskFormat( int format )
   {
      objectCreationDiskFormat = format;
   }

   public void setUniqueInternObjects( boolean unique )
   {
      uniqueInternObjects = unique;
   }

   boolean isUniqueInternObjects()
   {
      return uniqueInternObjects;
   }

   /**
    * The class of the given name from the user class loader of the current connection.
    */
   public static Class userClass( String className ) throws ClassNotFoundException
   {
      ClassLoader loader = current != null ? current.userClassLoader : null;
      if ( loader == null )
      {
         throw new ClassNotFoundException( className );
      }
      return Class.forName( className, true, loader );
   }

   void setTarget( Connection _target )
   {
      target = _target;
   }

   public synchronized void setThreadPolicy( int _threadPolicy )
   {
      this.threadPolicy = _threadPolicy;
   }

   long shapeNumberFor( Class cls, SessionPersistor session )
   {
      return providePersistentClassInfo( cls, session ).getShapeNumber();
   }

   public void unbind( String name )
                throws ObjectNameNotFoundException
   {
      SessionPersistor session = myAssertJoinedActiveSession();
      synchronized ( session )
      {
         if ( session.hasDB( "OoFDRoots" ) )
         {
            session.provideRootsDB().unbind( name );
            return;
         }
         throw new ObjectNameNotFoundException( name + " does not exist" );
      }
   }

   public synchronized void update()
   {
      // Sets read/write whether or not the connection is open.
      this.openMode = 2;
   }

}
