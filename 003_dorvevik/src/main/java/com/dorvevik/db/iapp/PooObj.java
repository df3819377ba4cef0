package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooId;

/**
 * Abstract superclass for an ooObj that has been implemented by StorableEnhancer.
 */
public interface PooObj extends PHasSession {

	/**
	 * Clears the update-necessary flag of the database object.
	 */
	public void clearModified();
	
	/**
	 * Clusters the database object around another database object.
	 * @param containerObj object to cluster around
	 */
	public void cluster(Object containerObj);

	/**
	 * Compares two ooId's based on ordering provided by the ooId class.
	 * @param otherObj ooId to compare with
	 * @return int indicating the ordering relationship of the two ids. Return values
	 * < 0, = 0, > 0 indicate the object is less than, equal, or greater than the
	 * parameter object.
	 */
	public int compareOoId(PooObj otherObj);
	
	/**
	 * Creates a mutable copy of the database object.
	 * @param clusterObj cluster object
	 */
	public Object copy(Object clusterObj);
	
	/**
	 * Deletes database object from database.
	 */
	public void delete();
	
	/**
	 * Deletes database object from database, but does not
	 * enter delete in propagation tree.
	 */
	public void deleteNoProp();
	
	/**
	 * Deletes a persistent reference.
	 */
	public void deleteReference(Object target);
	
	/**
	 * Drop all of the cached pointers to the database object.
	 * Only executed when the transient and database references
	 * are not bound to the current session.
	 * @param defaultObj object whose references should be dropped
	 */
	public void dropCachedReference(Object defaultObj);
	
	/**
	 * Reloads contents of database object from database.
	 * Returns immediately if the database object is already loaded.
	 */
	public void fetch();
	
	/**
	 * Fetches an object to the specified depth. A depth of 0 means only
	 * one level (no pointer chasing).
	 * @param level the number of levels to chase object pointers
	 */
	public void fetch(int level);

	/**
	 * Returns the containing container.
	 *
	 * @return ooContObj containing container.
	 */
	public ooContObj getContainer();

	/**
	 * Returns the oid.
	 * @return oid
	 */
	public ooId getOid();

	/**
	 * Returns the current session.
	 * @return session
	 */
	public Session getSession();

	/**
	 * Returns the current transient reference pointer or null if
	 * is detached from current session.
	 * @return target
	 */
	public Object getTarget();

	/**
	 * Hashes the database oid.
	 * @return integer hashcode
	 */
	public int hashOoId();

	/**
	 * Returns true if the object is dead.
	 * @return boolean
	 */
	public boolean isDead();

	/**
	 * Returns true if an fetch is pending.
	 * @return boolean
	 */
	public boolean isFetchRequired();
	
	/**
	 * Returns true if the database object has has been modified.
	 * @return boolean true if the object has been modified.
	 */
	public boolean isModified();
	
	/**
	 * Returns true if the database object is persistent.
	 * @return boolean
	 */
	public boolean isPersistent();

	/**
	 * Returns true if the database object is valid.
	 * @return boolean
	 * @exception com.dorvevik.db.ooObjyException
	 * 		Objectivity exceptions
	 */
	public boolean isValid();

	/**
	 * Acquires a lock for the database object in the specified locking mode.
	 *
	 * @param mode A constant specified in ooConsts.
	 */
	public void lock(int mode);

	/**
	 * Acquires a lock for the database object.
	 * <p>
	 * Propagation state not changed.
	 * <pre>
	 * lockNoProp(ooNS | ooIX)	default
	 * lockNoProp(ooNS | ooIS)
	 * lockNoProp(ooNS | ooWU)
	 * lockNoProp(ooNS | ooRU)
	 * lockNoProp(ooNS | ooWX)	weak
	 * lockNoProp(ooNS | ooNL)	no lock if not already held.
	 * </pre>
	 * @param mode A constant specified in ooConsts.
	 */
	public void lockNoProp(int mode);
	
	/**
	 * Looks up object in the database name space using the specified name.
	 * Uses default LockMode of ooIS.
	 * @param name name of object
	 * @return the referenced object
	 */
	public Object lookupObj(String name);

	/**
	 * Looks up object in the database name space using the specified name
	 * and locking mode (ooNL being no lock on object returned).
	 * @param name name of object to look up
	 * @param lockmode constant specified in ooConsts
	 * @return the referenced object
	 */
	public Object lookupObj(String name, int lockmode);

	/**
	 * Looks up name of the ooHandle in the database name space.
	 * @param handle object whose name is to be looked up
	 * @return name String associated with specified object.
	 */
	public String lookupObjName(Object handle);

	/**
	 * Marks the database object as needing a fetch.
	 */
	public void markFetchRequired();

	/**
	 * Marks the database object as needing an update.
	 */
	public void markModified();

	/**
	 * Moves the database object to the specified container.
	 * @param containerObj destination container
	 */
	public void move(Object containerObj);

	/**
	 * Assigns the specified name to the database object in the database name
	 * space.
	 * @param handle object associated with name.
	 * @param name string name for object in name space.
	 */
	public void nameObj(Object handle, String name);

	/**
	 * Returns an Iterator over the object scope by.
	 * @return an Iterator of objects which scope by this object.
	 */
	public Iterator scopedBy();

	/**
	 * Returns an Iterator over the object scoped objects.
	 * @return an Iterator of objects which this object scope by.
	 */
	public Iterator scopedObjects();

	/**
	 * Removes the specified name from the database name
	 * space.
	 * @param handle object associated with name.
	 */
	public void unnameObj(Object handle);

	/**
	 * Updates all indexes found on this object.
	 */
	public void updateIndexes();

	/**
	 * Writes the database object to disk.
	 */
	public void write();

}
