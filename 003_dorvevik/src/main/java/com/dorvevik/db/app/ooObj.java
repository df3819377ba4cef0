package com.dorvevik.db.app;

import com.dorvevik.db.FetchCompletedWithErrors;
import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.iapp.ActivateInfo;
import com.dorvevik.db.iapp.DeactivateInfo;
import com.dorvevik.db.iapp.IooObj;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.db.iapp.PreWriteInfo;

/**
  * A persistence capable object.
  */

public class ooObj extends ooAbstractObj implements IooObj {
    /**
     * Null means a transient object. A non-null persistor that reports isDead() means a dead
     * object.
     */
    private transient PooObj persistor;

    /**
     * Called after the fetch of the object is complete.  Throws a FetchCompletedWithErrors exception if there were errors encountered while fetching the object.  Subclasses can override this method to perform any post-fetch operations.
     *
     */
    public void activate(ActivateInfo activateInfo) {
        // A subclass that overrides activate without calling super skips this fetch-error check.
        if (activateInfo.hasFetchErrors()) {
            throw new FetchCompletedWithErrors("Fetch completed but errors occurred", this, activateInfo.getFetchErrors());
        }
    }

    /**
     * Callback made just before the object is to be deactivated.  This method does nothing, but can be overridden by subclasses to perform any pre-deactivation actions.
     *
     */
    public void deactivate(DeactivateInfo deactivateInfo) {
    }

    /**
     * Copy this object near another object.
     *
     * @param nearobj object near which to place the copy.
     * @return the copy
     */
    public Object copy(Object nearobj) {
        return persistor().copy(nearobj);
    }

    /**
     * Cluster an object near this object.
     * @param nearObj the object to cluster
     */

    public void cluster(Object nearObj) {
        persistor().cluster(nearObj);
    }

    public void clearModified() {
        // A null persistor makes this a silent no-op for transient objects, but a dead persistor
        // still throws ObjectIsDeadException.
        if (persistor != null) {
            notDeadPersistor().clearModified();
        }
    }

    /**
     * Delete this persistent object.
     */


    public void delete() {
        persistor().delete();
    }

    /**
     * Delete this object without propagating the deletion.
     */

    public void deleteNoProp() {
        persistor().deleteNoProp();
    }

    /**
     * Delete an object reference.
     * @param obj the object to delete
     */
    public void deleteReference(Object obj) {
        persistor().deleteReference(obj);
    }

    public void dropCachedReference(Object obj) {
        persistor().dropCachedReference(obj);
    }

    public void fetch() {
        // As with clearModified, a transient object is a no-op and a dead one throws.
        if (persistor != null) {
            notDeadPersistor().fetch();
        }
    }

    public void fetch(int mode) {
        if (persistor != null) {
            notDeadPersistor().fetch(mode);
        }
    }

    /**
     * Return the container for this object.
     * @return the containing container for this persistent aware object.
     */
    public ooContObj getContainer() {
        return persistor().getContainer();
    }

    /**
     * Get an ooId for this object.
     * @return the identifier of this persistent object.
     */
    public ooId getOid() {
        return persistor().getOid();
    }

    /**
     * Retrieve the PooObj.
     *
     */
    public synchronized PooObj getPersistor() {
        // This returns the raw field, which may be null or dead. Unlike persistor(), it never
        // throws.
        return persistor;
    }

    public Session getSession() {
        return persistor().getSession();
    }

    public boolean isDead() {
        // Transient objects report false, since only a non-null persistor can be dead.
        return persistor == null ? false : persistor.isDead();
    }

    public boolean isFetchRequired() {
        return persistor == null ? false : notDeadPersistor().isFetchRequired();
    }

    public boolean isModified() {
        return persistor == null ? false : notDeadPersistor().isModified();
    }

    public boolean isPersistent() {
        return persistor == null ? false : notDeadPersistor().isPersistent();
    }

    public boolean isValid() {
        // Transient objects return false. For a dead object, isPersistent() already throws
        // ObjectIsDeadException before isDead() is reached.
        if (isPersistent()) {
            return isDead() ? false : notDeadPersistor().isValid();
        } else {
            return false;
        }
    }

    /**
     * Lock a persistent object.
     * @param mode lock mode, oo.NONE, oo.READ or oo.WRITE
     */
    public void lock(int mode) {
        persistor().lock(mode);
    }

    /**
     * Lock a persistent object without propagating the lock.
     * @param mode	oo.NONE, oo.READ or oo.WRITE (upgrade not allowed)
     */
    public void lockNoProp(int mode) {
        persistor().lockNoProp(mode);
    }

    /**
     * Lookup a named persistence aware object by scope name.
     * @param scopeName scope name of the object
     * @return the named object
     */

    public Object lookupObj(String scopeName) {
        return persistor().lookupObj(scopeName);
    }

    /**
     * Lookup a named persistence aware object by scope name and lock it.
     * @param scopeName scope name of the object
     * @param lockMode desired lock mode
     * @return the named object
     */
    public Object lookupObj(String scopeName, int lockMode) {
        return persistor().lookupObj(scopeName, lockMode);
    }

    /**
     * Find the name associated with a persistence aware object.
     * @param obj	persistence aware object
     * @return the scope name to which the persistence aware object was bound
     */
    public String lookupObjName(Object obj) {
        return persistor().lookupObjName(obj);
    }

    public void markFetchRequired() {
        // Unlike markModified, this throws ObjectNotPersistentException for a transient object.
        persistor().markFetchRequired();
    }

    /**
     * Mark this object as modified.
     */
    public void markModified() {
        // Transient objects are silently skipped; a dead one throws.
        if (persistor != null) {
            notDeadPersistor().markModified();
        }
    }

    /**
     * Move this persistent aware object.
     * Moving changes the ooId/oid of the object.
     * @param nearobj, container or database in which to move the object.
     */
    public void move(Object nearobj) {
        persistor().move(nearobj);
    }

    /**
     * Bind a scope name to an object, with this object as the scope.
     * @param obj object to name
     * @param path name to bind to the object.
     */
    public void nameObj(Object obj, String path) {
        persistor().nameObj(obj, path);
    }

    /**
     * This assumes a non-null persistor. Every caller shown checks for null first; otherwise this
     * would throw NullPointerException.
     */
    private synchronized PooObj notDeadPersistor() {
        if (persistor.isDead()) {
            throw new ObjectIsDeadException("Attempted persistent operation on dead object");
        }
        return persistor;
    }

    protected synchronized PooObj persistor() {
        // The null test must come first, because isDead() on a null persistor would throw
        // NullPointerException. Transient and dead objects get distinct exceptions.
        if (persistor == null) {
            throw new ObjectNotPersistentException("Attempted persistent operation on transient object");
        }
        if (persistor.isDead()) {
            throw new ObjectIsDeadException("Attempted persistent operation on dead object");
        }

        return persistor;
    }

    /**
     * Called before the object is written.  This method does nothing, but can be overridden by subclasses to perform any pre-write processing.
     *
     */
    public void preWrite(PreWriteInfo preWriteInfo) {
    }

    /**
     * Get an Iterator over the objects that scope this object.
     * @return an Iterator over the scoping objects
     */
    public Iterator scopedBy() {
        return persistor().scopedBy();
    }

    public Iterator scopedObjects() {
        return persistor().scopedObjects();
    }

    /**
     * Set this instances persistor.
     * @param persistor	the persistor associated with this instance.
     */
    public synchronized void setPersistor(PooObj persistor) {
        // This is synchronized on the same monitor as persistor() and notDeadPersistor(). Null
        // turns the object back into a transient one for every check above.
        this.persistor = persistor;
    }

    /**
     * Remove the association between a name and an object. This doesn't delete the object.
     * @param obj persistence aware object to unname
     */
    public void unnameObj(Object obj) {
        persistor().unnameObj(obj);
    }

    /**
     * Update the indexes for this object.
     */
    public void updateIndexes() {
        persistor().updateIndexes();
    }

    /**
     * Write this persistence aware object.
     */
    public void write() {
        persistor().write();
    }
}
