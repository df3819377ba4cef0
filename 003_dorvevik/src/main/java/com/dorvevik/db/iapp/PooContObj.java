package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooDBObj;

/**
 * Interface of the persistor behind an ooContObj. The members it shares with basic objects come
 * from PooObj; the others do the work of the ooContObj method of the same name.
 */
public interface PooContObj extends PooObj {

	public void addIndex(String indexName, String fromClass, String fieldName);

	public void addUniqueIndex(String indexName, String fromClass, String fieldName);

	/**
	 * Returns an Iterator over the objects in the container.
	 */
	public Iterator contains();

	public void convertObjects();

	public void dropIndex(String indexName);

	public void flush();

	public ooAPObj getControlledBy();

	public ooDBObj getDB();

	public long getGrowthFactor();

	public int getHash();

	public String getName();

	public long getPageCount();

	public boolean hasIndex(String indexName);

	public boolean isUpdated();

	public void refresh(int mode);

	public void releaseReadLock();

	public void returnControl();

	public Iterator scan(String className);

	public Iterator scan(String className, String expression);

	public Iterator scan(String className, String expression, int access);

	public void transferControl(PooAPObj partition);

}
