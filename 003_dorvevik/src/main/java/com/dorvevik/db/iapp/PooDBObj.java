/*
 * Declares the persistor operations behind a database: its containers, indexes, bound names and
 * scope names, scans, locking, and the replicated images it keeps in partitions. Partitions come
 * in as PooAPObj persistors but are returned as application-mapped ooAPObj, and containers, the
 * default container and the federation are also returned as application objects.
 */
package com.dorvevik.db.iapp;

import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDefaultContObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.app.ooId;

/**
 * Interface of the persistor behind an ooDBObj. Each method does the work of the ooDBObj method
 * of the same name.
 */
public interface PooDBObj extends PHasSession {

	/**
	 * The container object is passed in with its name, hash, initial page count and growth factor,
	 * so its layout is set when it is added.
	 */
	public void addContainer(ooContObj container, String name, long hash, long initialPages, long growthFactor);

	public void addIndex(String indexName, String className, String fieldName);

	public void addUniqueIndex(String indexName, String className, String fieldName);

	public void bind(Object obj, String name) throws ObjectNameNotUniqueException;

	/**
	 * Partition arguments here and below are persistors, not ooAPObj; ooAPObj.persistor() yields
	 * one and throws ObjectIsDeadException once the partition is dead.
	 */
	public void changePartition(PooAPObj partition);

	public void cluster(Object obj);

	public Iterator containingImage();

	public Iterator contains();

	public Iterator contains(int mode);

	public void convertObjects();

	public void delete();

	public void deleteImage(PooAPObj partition);

	/**
	 * This overload adds the deleteDBifLast flag; the one-argument form takes no such choice.
	 */
	public void deleteImage(PooAPObj partition, boolean deleteDBifLast);

	public void dropIndex(String indexName);

	public void flush();

	public long getContainerCount();

	public ooAPObj getContainingPartition();

	public ooDefaultContObj getDefaultContainer();

	public ooFDObj getFD();

	public String getFileName();

	public String getHostName();

	public long getImageCount();

	public String getImageFileName(PooAPObj partition);

	public String getImageHostName(PooAPObj partition);

	public String getImagePathName(PooAPObj partition);

	public long getImageWeight(PooAPObj partition);

	public String getName();

	public ooId getOid();

	public String getPathName();

	public ooAPObj getTieBreaker();

	public boolean hasContainer(String name);

	public boolean hasImageIn(PooAPObj partition);

	public boolean hasIndex(String indexName);

	public boolean isAvailable();

	public boolean isImageAvailable(PooAPObj partition);

	public boolean isNonQuorumRead();

	public boolean isNonQuorumReadAllowed();

	public boolean isReplicated();

	public void lock(int mode);

	/**
	 * The root-name methods lookup, bind and unbind declare checked name exceptions, while the
	 * scope-name methods lookupObj, nameObj and unnameObj declare none.
	 */
	public Object lookup(String name) throws ObjectNameNotFoundException;

	public ooContObj lookupContainer(String containerName);

	public Object lookupObj(String scopeName);

	public Object lookupObj(String scopeName, int lockMode);

	public String lookupObjName(Object obj);

	public void nameObj(Object obj, String scopeName);

	public void negotiateQuorum(int lockMode);

	/**
	 * The weight given here is the value getImageWeight reports and setImageWeight changes for
	 * that partition's image.
	 */
	public void replicate(PooAPObj partition, String hostName, String hostPathName, long weight);

	public Iterator rootNames();

	/**
	 * Each scan overload adds one parameter to the one before: first an expression, then an access
	 * value.
	 */
	public Iterator scan(String className);

	public Iterator scan(String className, String expression);

	public Iterator scan(String className, String expression, int access);

	public void setImageWeight(PooAPObj partition, long weight);

	public void setNonQuorumReadAllowed(boolean nonQuorumRead);

	/**
	 * @param tieBreaker the new tie breaking partition, or <code>null</code> to clear it.
	 */
	public void setTieBreaker(PooAPObj tieBreaker);

	public void unbind(String name) throws ObjectNameNotFoundException;

	public void unnameObj(Object obj);

}
