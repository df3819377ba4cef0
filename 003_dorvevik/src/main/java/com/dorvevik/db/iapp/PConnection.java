package com.dorvevik.db.iapp;

import com.dorvevik.db.DatabaseClosedException;
import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Database;
import com.dorvevik.db.app.SchemaPolicy;

import java.util.Vector;

/**
 * Interface of the persistor behind a Connection and its Database. Each method does the work of
 * the Connection or Database method of the same name.
 */
public interface PConnection {

	/**
	 * Binds a name to an object in the federation's roots.
	 * @param object persistence capable object, or <code>null</code>
	 * @param name name to bind
	 */
	public void bind(Object object, String name) throws ObjectNameNotUniqueException;

	public void close() throws DatabaseClosedException;

	public void dropClass(String className);

	public String getBootFilePath();

	public Connection getConnection();

	public Database getDatabase();

	public int getOpenMode();

	public SchemaPolicy getSchemaPolicy();

	public int getThreadPolicy();

	public boolean isDeploymentMode();

	public boolean isOpen();

	/**
	 * Looks up an object bound to a name in the federation's roots.
	 * @param name the bound name
	 * @return the bound object
	 */
	public Object lookup(String name) throws ObjectNameNotFoundException;

	public void registerClass(String className);

	public void reopen() throws DatabaseOpenException, DatabaseNotFoundException;

	public Vector sessions();

	public void setAMSUsage(int amsUsage);

	public void setDeploymentMode(boolean mode);

	public void setOpenMode(int openMode);

	public void setSchemaClassName(String javaClassName, String schemaClassName);

	public void setUserClassLoader(ClassLoader loader);

	public void setObjectCreationDiskFormat(int format);

	public void setUniqueInternObjects(boolean unique);

	public void setThreadPolicy(int threadPolicy);

	/**
	 * Removes a name from the federation's roots.
	 * @param name the bound name
	 */
	public void unbind(String name) throws ObjectNameNotFoundException;

}
