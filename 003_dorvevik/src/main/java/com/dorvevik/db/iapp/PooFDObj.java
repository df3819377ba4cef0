/*
 * Declares the persistor operations behind a federation: creating and finding partitions and
 * databases, bound names and scope names, indexes, locking, schema conversion and lookup of
 * objects by id. Partitions and databases it creates or finds are returned as application-mapped
 * ooAPObj and ooDBObj.
 */
package com.dorvevik.db.iapp;

import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooId;

/**
 * Interface of the persistor behind an ooFDObj. Each method does the work of the ooFDObj method
 * of the same name.
 */
public interface PooFDObj extends PHasSession {

	public void addIndex(String indexName, String className, String fieldName);

	public void addUniqueIndex(String indexName, String className, String fieldName);

	public void bind(Object obj, String name) throws ObjectNameNotUniqueException;

	/**
	 * containedAPs and containedDBs iterate over all partitions and databases, while hasAP, hasDB,
	 * lookupAP and lookupDB work on one by name.
	 */
	public Iterator containedAPs();

	public Iterator containedDBs();

	public void convertObjects();

	public void deleteReference(Object obj);

	public void dropIndex(String indexName);

	public void dumpCatalog();

	public void flush();

	public ooAPObj getBootAP();

	public ooDBObj getDefaultDB();

	public String getLockServerName();

	public String getName();

	public long getNumber();

	public long getPageSize();

	public boolean hasAP(String partitionName);

	public boolean hasDB(String dbName);

	public boolean hasIndex(String indexName);

	public void lock(int mode);

	/**
	 * As in PooDBObj, only lookup, bind and unbind declare checked name exceptions.
	 */
	public Object lookup(String name) throws ObjectNameNotFoundException;

	public ooAPObj lookupAP(String partitionName);

	public ooDBObj lookupDB(String dbName);

	public Object lookupObj(String scopeName);

	public Object lookupObj(String scopeName, int lockMode);

	public String lookupObjName(Object obj);

	public void moveReference(Object obj, Object nearObj);

	public void nameObj(Object obj, String name);

	/**
	 * The short form gives only lock server and system database locations; the long form adds the
	 * boot file and journal locations that ooAPObj reports through its getters.
	 */
	public ooAPObj newAP(String apName, String lockServerHost, String systemDBHost, String systemDBPath);

	public ooAPObj newAP(String apName, String lockServerHost, String systemDBHost, String systemDBPath, String bootFileHost, String bootFileName, String journalDBHost, String journalDBPathName);

	public ooDBObj newDB(String databaseName);

	/**
	 * The long form also sets the default container's initial pages and growth, plus the host,
	 * path and weight of the database file.
	 */
	public ooDBObj newDB(String databaseName, long defaultContainerInitialPages, long defaultContainerGrowth, String hostName, String pathName, long weight);

	/**
	 * An object can be found either from an ooId or from its string form.
	 */
	public Object objectFrom(ooId oid);

	public Object objectFrom(String oidString);

	public Iterator rootNames();

	public Iterator scan(String className);

	public Iterator scan(String className, String expression);

	public Iterator scan(String className, String expression, int access);

	public void unbind(String name) throws ObjectNameNotFoundException;

	public void unnameObj(Object obj);

	public void upgradeObjects();

}
