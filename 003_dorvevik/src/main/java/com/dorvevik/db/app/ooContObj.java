package com.dorvevik.db.app;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PooContObj;

/**
  * A container in a database
  */

public class ooContObj extends ooObj
{

	/**
	 * Construct this new instance. Only for use by classes with special knowledge of Objectivity implementation.
	 */

	public ooContObj()
	{
	}

	/**
	 * Construct this new instance. Only for use by classes with special knowledge of Objectivity implementation.
	 */

	public ooContObj(PooContObj persistor)
	{
		// Null is refused, so this constructor never yields a container without a persistor. The
		// no-arg constructor leaves it unset, and every delegating call on such a container then
		// throws ObjectNotPersistentException.
		if (persistor == null)
			throw new ObjyRuntimeException("Constructor not for general use");
		// This is ooObj.setPersistor, which is synchronized on this, the same monitor that
		// persistor() takes.
		setPersistor(persistor);
	}

	/**
	 * Create an index on a field of a Java class
	 * @param indexName name of the index to create
	 * @param fromClass name of the Java class
	 * @param fieldName name of field to index
	 */

	public void addIndex(String indexName, String fromClass, String fieldName)
	{
		// Every operation below delegates to contPersistor(), so behaviour on a transient or dead
		// container is decided there.
		contPersistor().addIndex(indexName, fromClass, fieldName);
	}

	/**
	 * Create a unique index on a field of a Java class.  Duplicate information is not allowed in the field.
	 * @param indexName name of the index to create
	 * @param fromClass name of the Java class
	 * @param fieldName name of the field to index
	 */

	public void addUniqueIndex(String indexName, String fromClass, String fieldName)
	{
		contPersistor().addUniqueIndex(indexName, fromClass, fieldName);
	}

	/**
	 * Only for use of persistent aware classes
	 * @param object persistent aware object
	 */

	public void cluster(Object object)
	{
		contPersistor().cluster(object);
	}

	/**
	 * This goes through ooObj.persistor(), so a transient container throws
	 * ObjectNotPersistentException and a dead one throws ObjectIsDeadException. The cast assumes
	 * setPersistor was given a PooContObj; any other PooObj fails here with ClassCastException.
	 */
	synchronized PooContObj contPersistor()
	{
		return (PooContObj)persistor();
	}

	/**
	 * Get an iterator over  all direct members of this container
	 * @return an iterator over all objects known to be in this container which are scopeable.
	 */

	public Iterator contains()
	{
		return contPersistor().contains();
	}


	/**
	 * Convert the objects in this container to Objectivity's format.
	 */

	public void convertObjects()
	{
		contPersistor().convertObjects();
	}

	/**
	 * Not valid for containers; always throws an ObjyRuntimeException.
	 * @param near an object or container to cluster near
	 */

	public Object copy(Object near)
	{
		// This overrides the ooObj version and always throws before the persistor is touched. A
		// transient or dead container therefore gets ObjyRuntimeException here, not the ooObj
		// exceptions.
		throw new ObjyRuntimeException("copy(Object) not valid for containers");
	}

	/**
	 * Delete this container.
	 */

	public void delete()
	{
		contPersistor().delete();
	}

	/**
	 * Delete this container without propagating the deletion.
	 */

	public void deleteNoProp()
	{
		contPersistor().deleteNoProp();
	}

	/**
	 * Drop an index from a container.
	 */


	public void dropIndex(String indexName)
	{
		contPersistor().dropIndex(indexName);
	}

	/**
	 * Flush any updated persistent objects in this container.
	 */

	public void flush()
	{
		contPersistor().flush();
	}

	/**
	 * Not valid for containers; always throws an ObjyRuntimeException.
	 */

	public ooContObj getContainer()
	{
		// As with copy, this throws without checking the persistor.
		throw new ObjyRuntimeException("getContainer() not valid for containers");
	}


	/**
	 * Get the partition that controls this container.
	 * @return the controlling partition
	 */

	public ooAPObj getControlledBy()
	{
		return contPersistor().getControlledBy();
	}

	/**
	 * Get the database this container is in.
	 * @return a persistent aware DB object
	 */

	public ooDBObj getDB()
	{
		return contPersistor().getDB();
	}

	/** Retrieve the number of pages that are allocated when a container is
	 * automatically extended.
	 */

	public long getGrowthFactor()
	{
		return contPersistor().getGrowthFactor();
	}

	/**
	 * Get the container's hash.
	 * @return container hash
	 */

	public int getHash()
	{
		return contPersistor().getHash();
	}



	/**
	 * Get the persistent aware object's name
	 * @return this persistent aware object's name
	 */

	public String getName()
	{
		return contPersistor().getName();
	}



	/**
	 * Get an ooId for this object
	 * @return this persistent aware object's ooId
	 */

	public ooId getOid()
	{
		return contPersistor().getOid();
	}



	/** Return the number of pages that have been allocated to a container.
	 */

	public long getPageCount()
	{
		return contPersistor().getPageCount();
	}



	/**
	 * Check for an index within a container.
	 * @param indexName name of the index
	 * @return true if the index is found; otherwise false
	 */

	public boolean hasIndex(String indexName)
	{
		return contPersistor().hasIndex(indexName);
	}


	/**
	 * Check whether this container has been updated.
	 * @return true if the container is updated; otherwise false
	 */

	public boolean isUpdated()
	{
			return contPersistor().isUpdated();
	}


	/**
	 * Lock this container without propagating the lock.
	 * @param mode oo.NONE, oo.READ or oo.WRITE (upgrade not allowed)
	 */

	public void lockNoProp(int mode)
	{
		contPersistor().lockNoProp(mode);
	}

	/**
	 * Not valid for containers; always throws an ObjyRuntimeException.
	 * @param near an object or container to cluster near
	 */

	public void move(Object near)
	{
		// As with copy, this throws without checking the persistor.
		throw new ObjyRuntimeException("move(Object) not valid for containers");
	}

	/**
     * Refresh this container.
	 * @param mode refresh mode
	 */

	public void refresh(int mode)
	{
		contPersistor().refresh(mode);
	}

	/**
	 * Release the read lock on this container.
	 */

	public void releaseReadLock()
	{
		contPersistor().releaseReadLock();
	}

	/**
	 * Return control of this container.
	 */

	public void returnControl()
	{
		contPersistor().returnControl();
	}

	/**
	 * Get an Iterator over all members of this container
	 * @param className type of objects to return in the iterator
	 * @return Iterator over the containment hierarchy
	 */

	public Iterator scan(String className)
	{
		return contPersistor().scan(className);
	}

	/**
	 * Get an Iterator over all members of this container
	 * @param className type of objects to return in the iterator
	 * @param expression expression to test for in objects
	 * @return Iterator over the containment hierarchy
	 */

	public Iterator scan(String className, String expression)
	{
		return contPersistor().scan(className, expression);
	}

	/**
	 * Get an Iterator over all members of this container
	 * @param className type of objects to return in the iterator
	 * @param expression expression to test for in objects
	 * @param access access mode for the scan
	 * @return Iterator over the containment hierarchy
	 */

	public Iterator scan(String className, String expression, int access)
	{
		return contPersistor().scan(className, expression, access);
	}

	/**
	 * Transfer control of this container to a partition.
	 * @param partition admin partition to transfer control of the container to.
	 */

	public void transferControl(ooAPObj partition)
	{
		// contPersistor() is evaluated before partition.persistor(), so a transient or dead
		// container fails first. A null partition then throws NullPointerException.
		contPersistor().transferControl(partition.persistor());
	}


}
