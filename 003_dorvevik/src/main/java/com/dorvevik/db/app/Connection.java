/*
 * Wraps a PConnection persistor: open builds the Connection through its private constructor, asks
 * Access for a persistor, and each instance method then forwards to that persistor. Static
 * settings such as fileCount and the kernel, signal-handler and predicate-scan options live in
 * this class or in Access. open and setFileCount both check Access.connection_getCurrent() and
 * throw if it already returns a Connection.
 */
package com.dorvevik.db.app;

import com.dorvevik.db.DatabaseClosedException;
import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PConnection;
import com.dorvevik.pm.Access;

import java.util.Vector;

/**
 * A Connection contains an open federation. A Session is a child of a Connection and contains a thread of execution in
 * which a Transaction may be started and committed, and one or more containers may be opened.
 */

public final class Connection {

	/**
	 * Transient, so default serialization skips it; set once by open and touched only through the
	 * synchronized accessors.
	 */
	private transient PConnection persistor;
	/**
	 * Defaults to 12 and is copied into the persistor at open; setFileCount may change it only
	 * while no current Connection exists.
	 */
	private static int fileCount = 12;

	/**
	 * Open-mode values; getOpenMode and setOpenMode pass ints straight to the persistor without
	 * comparing them against these constants here.
	 */
	public static final int notOpen = 0;
	public static final int openReadOnly = 1; 
	public static final int openReadWrite = 2; 
	public static final int openExclusive = 3; 

	/** Use {@link #open} for creation. */
	private Connection() {
		super();
	}

	public void close() throws DatabaseClosedException {
		persistor().close();
	}

	public static Connection current() {
		return Access.connection_getCurrent();
	}

	public void dropClass(String classDictionaryName) {
		persistor().dropClass(classDictionaryName);
	}

	public String getBootFilePath() {
		return persistor().getBootFilePath();
	}	
	
	public Database getDatabase() {
		return persistor().getDatabase();
	}

	public static int getFileCount() {
		return fileCount;
	}

	public int getOpenMode() {
		return persistor().getOpenMode();
	}

	public SchemaPolicy getSchemaPolicy() {
		return persistor().getSchemaPolicy();
	}

	public int getThreadPolicy() {
		return persistor().getThreadPolicy();
	}

	public boolean isDeploymentMode() {
		return persistor().isDeploymentMode();
	}

	public boolean isOpen() {
		return persistor().isOpen();
	}

	public static boolean isPredicateScanAutoFlush() {
		return Access.isPredicateScanAutoFlush();
	}

	public static ooId oidFrom(String asciiOid) {
		return com.dorvevik.pm.ooId.oidFrom(asciiOid);
	}

	public static Connection open(String bootFilePath, int openMode)
			throws DatabaseOpenException, DatabaseNotFoundException {
		
		// Only one Connection may exist at a time, so open throws before building anything if
		// Access already reports a current one.
		if (Access.connection_getCurrent() != null) 
			throw new DatabaseOpenException("Connection instance already exists.");

		Connection connection = new Connection();
		// The persistor receives the new Connection, boot path, mode and the fileCount in force
		// now, so later changes to fileCount do not reach it.
		connection.setPersistor(Access.new_ConnectionPersistor(connection,
				bootFilePath, openMode, fileCount));
		return connection;
	}

	/**
	 * Synchronized with setPersistor so that readers on other threads see the persistor stored
	 * during open.
	 */
	private synchronized PConnection persistor() {
		return persistor;
	}

	public void registerClass(String className) {
		persistor().registerClass(className);
	}

	public void reopen() throws DatabaseOpenException, DatabaseNotFoundException {
		persistor().reopen();
	}

	public Vector sessions() {
		return persistor().sessions();
	}

	public void setAMSUsage(int usage) {
		persistor().setAMSUsage(usage);
	}

	public void setDeploymentMode(boolean bValue) {
		persistor().setDeploymentMode(bValue);
	}

	public static void setFileCount(int fileCount) {

		// Refused once a current Connection exists, because fileCount was already handed to that
		// Connection's persistor.
		if (Access.connection_getCurrent() != null) 
			throw new ObjyRuntimeException("Cannot change number of files after Connection.open()");
		
		Connection.fileCount = fileCount;
	}

	public static void setInstallSignalHandler(boolean installHandler) {
		Access.setInstallSignalHandler(installHandler);
	}

	public static void setKernelOptions(int KernelOptionBitSet) {
		Access.setKernelOptions(KernelOptionBitSet);
	}

	public void setOpenMode(int openType) {
		persistor().setOpenMode(openType);
	}

	private synchronized void setPersistor(PConnection persistor) {
		this.persistor = persistor;
	}

	public static void setPredicateScanAutoFlush(boolean bAutoFlush) {
		Access.setPredicateScanAutoFlush(bAutoFlush);
	}

	public void setSchemaClassName(String persistorClassName,
			String schemaClass) {
		persistor().setSchemaClassName(persistorClassName, schemaClass);
	}

	public void setThreadPolicy(int threadPosicy) {
		persistor().setThreadPolicy(threadPosicy);
	}

	public void setUserClassLoader(ClassLoader loader) {
		persistor().setUserClassLoader(loader);
	}

	public void setObjectCreationDiskFormat(int format) {
		persistor().setObjectCreationDiskFormat(format);
	}

	public void setUniqueInternObjects(boolean unique) {
		persistor().setUniqueInternObjects(unique);
	}
}
