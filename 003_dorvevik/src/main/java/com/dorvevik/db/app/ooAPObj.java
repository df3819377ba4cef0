package com.dorvevik.db.app;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PooAPObj;

/**
  * application-mapped object representing an autonomous partition
  */
public final class ooAPObj extends ooAbstractObj {
    /**
     * Null means the partition is dead (deleted); see persistor().
     */
    private transient PooAPObj persistor;

    public ooAPObj(PooAPObj persistor) {
        if (persistor == null) {
            throw new ObjyRuntimeException("Users should not directly instantiate ooAPObj");
        }
        this.persistor = persistor;
    }

    /**
     * Returns the connection id.
     *
     * @return the connection id
     */
    public long connectionId() {
        return persistor().connectionId();
    }

    /**
     * Get an Iterator over the containers controlled by this partition.
     *
     * @return Iterator over the controlled containers
     */
    public Iterator containersControlledBy() {
        return persistor().containersControlledBy();
    }

    /**
     * Delete this partition.
     */
    public void delete() {
        persistor().delete();
    }

    /**
     * @return the host of the boot file of this partition
     */
    public String getBootFileHost() {
        return persistor().getBootFileHost();
    }

    /**
     * @return the path of the boot file of this partition
     */
    public String getBootFilePath() {
        return persistor().getBootFilePath();
    }

    /**
     * Get the federated database holding this partition.
     *
     * @return the federated database
     */
    public ooFDObj getFD() {
        return persistor().getFD();
    }

    /**
     * @return the host of the journal directory of this partition
     */
    public String getJournalDirHost() {
        return persistor().getJournalDirHost();
    }

    /**
     * @return the path of the journal directory of this partition
     */
    public String getJournalDirPath() {
        return persistor().getJournalDirPath();
    }

    /**
     * @return the host of the lock server of this partition
     */
    public String getLockServerHost() {
        return persistor().getLockServerHost();
    }

    /**
     * Get the system name of this partition.
     * @return the partition's name
     */
    public String getName() {
        return persistor().getName();
    }

    /**
     * Get an ooId for this partition
     * @return this partition's ooId
     */
    public ooId getOid() {
        return persistor().getOid();
    }

    /**
     * Get the session of this partition.
     * @return the session
     */
    public Session getSession() {
        return persistor().getSession();
    }

    /**
     * @return the host of the system database file of this partition
     */
    public String getSystemDBFileHost() {
        return persistor().getSystemDBFileHost();
    }

    /**
     * @return the path of the system database file of this partition
     */
    public String getSystemDBFilePath() {
        return persistor().getSystemDBFilePath();
    }

    /**
     * Get an Iterator over the databases that have an Image in this partition.
     *
     * @return Iterator over the databases
     */
    public Iterator imagesContainedIn() {
        return persistor().imagesContainedIn();
    }

    /**
     * @return true if the partition is available
     */
    public boolean isAvailable() {
        return persistor().isAvailable();
    }

    /**
     * Returns true if this partition no longer has a persistor.
     *
     * @return true if the partition is dead; otherwise false
     */
    public boolean isDead() {
        // Reads the field directly and never throws, as in ooDBObj.
        return persistor == null;
    }

    /**
     * @return true if the partition is marked online
     */
    public boolean isOnline() {
        return persistor().isOnline();
    }

    /**
     * Lookup a named persistence aware object by full scope name.
     * @param scopeName name of the persistent aware object
     * @return the named object
     */
    public Object lookupObj(String scopeName) {
        return persistor().lookupObj(scopeName);
    }

    /**
     * Lookup a named persistence aware object by full scope name and set the desired lock on the object.
     * @param scopeName name of the persistent aware object
     * @return the named object
     */
    public Object lookupObj(String scopeName, int lockMode) {
        return persistor().lookupObj(scopeName, lockMode);
    }

    /**
     * Find the name associated with a persistence aware object.
     * @param obj persistence aware object
     * @return the scope name to which the persistence aware object was bound
     */
    public String lookupObjName(Object obj) {
        return persistor().lookupObjName(obj);
    }

    /**
     * Bind a scope name to an object in this partition.
     * @param obj persistence aware object
     * @param scopeName name to bind to the object
     */
    public void nameObj(Object obj, String scopeName) {
        persistor().nameObj(obj, scopeName);
    }

    /**
     * Retrieve the PooAPObj; throws if this partition is dead.
     */
    synchronized PooAPObj persistor() {
        if (persistor == null) {
            throw new ObjectIsDeadException("Attempted persistent operation on dead partition");
        }
        return persistor;
    }

    /**
     * Return control of all containers controlled by this partition.
     */
    public void returnAll() {
        persistor().returnAll();
    }

    /**
     * Mark this partition online or offline.
     * @param online true for online
     */
    public void setOnline(boolean online) {
        persistor().setOnline(online);
    }

    /**
     * Set this instance's persistor; null marks the partition dead.
     * @param persistor the persistor associated with this instance.
     */
    public synchronized void setPersistor(PooAPObj persistor) {
        this.persistor = persistor;
    }

    /**
     * Remove the association between a name and an object. This doesn't delete the object.
     * @param obj persistence aware object to unname
     */
    public void unnameObj(Object obj) {
        persistor().unnameObj(obj);
    }
}
