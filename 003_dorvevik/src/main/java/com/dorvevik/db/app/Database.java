package com.dorvevik.db.app;

import com.dorvevik.db.DatabaseClosedException;
import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.iapp.PConnection;

/** This class represents a database opened through a Connection; objects
  * can be bound to, unbound from and looked up by name. */

public final class Database {
    /**
     * A Database built here would have no persistor, so instances come from the public constructor
     * or from open.
     */
    private Database() { }

    public Database(PConnection persistor) {
	this.persistor = persistor;
    }

    public static Database open(String pathToBootFile, int openMode)
	throws DatabaseOpenException, DatabaseNotFoundException
    {
        // This is the same single-instance check that Connection.open makes, but with a Database
        // message.
        if (com.dorvevik.pm.Access.connection_getCurrent() != null) {
	    throw new DatabaseOpenException("Database instance already exists.");
	}
	// The database is reached through a new Connection, so it shares that connection's open mode
	// and file count.
	return Connection.open(pathToBootFile, openMode).getDatabase();
    }

    public boolean isOpen() {
	return persistor().isOpen();
    }

    public static Database current() {
	// connection_getCurrent returns null when nothing is open, in which case there is no current
	// database and null is returned.
	Connection current = com.dorvevik.pm.Access.connection_getCurrent();
	if (current == null) {
	    return null;
	}
	return current.getDatabase();
    }

    public Connection getConnection() {
	return persistor().getConnection();
    }

//////////////////////////////////////////////////////////////////////////////////
// ODMG required methods
//

    public void close()
	throws DatabaseClosedException
    {
	persistor().close();
    }

    public void bind(Object object, String name)
	throws ObjectNameNotUniqueException
    {
	persistor().bind(object, name);
    }

    public void unbind(String name)
	throws ObjectNameNotFoundException
    {
	persistor().unbind(name);
    }

    public Object lookup(String name)
	throws ObjectNameNotFoundException
    {
	return persistor().lookup(name);
    }

//////////////////////////////////////////////////////////////////////////////////
// Misc.
//

    private PConnection persistor() {
	// Unlike Connection, this is unsynchronized, and the field is assigned only in the
	// constructor.
	return persistor;
    }

//////////////////////////////////////////////////////////////////////////////////
// Instance variables
//

    private transient PConnection persistor;

//////////////////////////////////////////////////////////////////////////////////
// Declaration of constants that appear in parameters and return values
//

  public static final int notOpen = 0;
  /**
   * These match Connection's open-mode values, so either set can be passed to Connection.open.
   */
  public static final int openReadOnly = 1;
  public static final int openReadWrite = 2;
  public static final int openExclusive = 3;

}
