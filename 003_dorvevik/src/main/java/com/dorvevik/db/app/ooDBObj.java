package com.dorvevik.db.app;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PooDBObj;

/**
  * application-mapped object representing a database
  */
public final class ooDBObj extends ooAbstractObj {
    /**
     * This field is transient, so Java serialization skips it. Null means the database is dead;
     * see persistor().
     */
    private transient PooDBObj persistor;

    /**
     * The private constructor leaves the persistor null, so an instance built this way is dead
     * from the start.
     */
    private ooDBObj() {
    }

    public ooDBObj(PooDBObj persistor) {
        // Null is refused, so an instance made through this constructor is never dead at creation.
        // Only setPersistor(null) can later make it dead.
        if (persistor == null) {
            throw new ObjyRuntimeException("Users should not directly instantiate ooDBObj");
        }
        this.persistor = persistor;
    }

    /**
     * Add a container to this database.
     *
     * @param container the container to add
     * @param name container name
     * @param hash container hash
     * @param initialPages number of pages initially allocated
     * @param growthFactor number of pages allocated when the container is extended
     */
    public void addContainer(ooContObj container, String name, long hash, long initialPages, long growthFactor) {
        // Like every delegating method here, this calls persistor() first. A dead database
        // therefore throws ObjectIsDeadException before any argument is used.
        persistor().addContainer(container, name, hash, initialPages, growthFactor);
    }

    /**
         * Create an index on a field of a Java class.
         * @param indexName name of the index to create
         * @param className name of Java class
         * @param fieldName name of the field to index
         */
    public void addIndex(String indexName, String className, String fieldName) {
        persistor().addIndex(indexName, className, fieldName);
    }

    /**
         * Create a unique index on a field of a Java class.  Duplicate information is not allowed in the field.
         * @param indexName name of the index to create
         * @param className name of the Java class
         * @param fieldName name of the field to index
         */
    public void addUniqueIndex(String indexName, String className, String fieldName) {
        persistor().addUniqueIndex(indexName, className, fieldName);
    }

    /**
         * Bind a name to an object.
         * @param obj persistence aware object
         * @param name name to bind to the object
         */
    public void bind(Object obj, String name) throws ObjectNameNotUniqueException {
        // A name clash surfaces as the checked ObjectNameNotUniqueException, while nameObj
        // declares no checked exception.
        persistor().bind(obj, name);
    }

    /**
     * Changes the containing partition of this database.
     *
     * @param newPartition the new containing partition
     */
    public void changePartition(ooAPObj newPartition) {
        // A null newPartition throws NullPointerException from partition.persistor(), after the
        // dead check on this database. The same ordering holds for every method below that takes
        // an ooAPObj.
        persistor().changePartition(newPartition.persistor());
    }

    /**
         * Only for use of persistent aware classes
         * @param obj persistent aware object
         */
    public void cluster(Object obj) {
        persistor().cluster(obj);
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
     * Returns an Iterator for iterating over the AP's where images of this database reside.
     *
     * @return Iterator over the AP's where an Image of this database exists.
     */
    public Iterator containingImage() {
        return persistor().containingImage();
    }

    /**
     * Get an Iterator over all members of this database
     * @return Iterator over the containment hierarchy
     */
    public Iterator contains() {
        return persistor().contains();
    }

    /**
     * Get an Iterator over all members of this database
     * @param mode filter for the containers to include
     * @return Iterator over the containment hierarchy
     */
    public Iterator contains(int mode) {
        return persistor().contains(mode);
    }

    /**
     * Convert the objects in this database to Objectivity's format.
     */
    public void convertObjects() {
        persistor().convertObjects();
    }

    /**
     * Delete this database.
     */
    public void delete() {
        persistor().delete();
    }

    /**
     * Delete the database image from the specified administration partition.
     * @param partition a Partition specifying the containing partition of the database Image to be deleted
     */
    public void deleteImage(ooAPObj partition) {
        persistor().deleteImage(partition.persistor());
    }

    /**
     * Delete the database image from the specified administration partition.
     * @param partition an AP specifying the containing partition of the database Image to be deleted
     * @param deleteDBifLast if true, the database is deleted when deleting this Image would leave the database without any Images
     */
    public void deleteImage(ooAPObj partition, boolean deleteDBifLast) {
        persistor().deleteImage(partition.persistor(), deleteDBifLast);
    }

    /**
     * Drop an index from a database.
     */
    public void dropIndex(String indexName) {
        persistor().dropIndex(indexName);
    }

    /**
     * Flush any updated persistent objects in this database.
     */
    public void flush() {
        persistor().flush();
    }

    /**
     * Get the container count.
     *
     * @return the number of containers known to exist in this Database
     */
    public long getContainerCount() {
        return persistor().getContainerCount();
    }

    /**
     * Returns the containing partition of this database.
     *
     * @return Partition object which references the AP in which this database resides
     */
    public ooAPObj getContainingPartition() {
        return persistor().getContainingPartition();
    }

    /**
     * Get the default container in this data base.
     *
     * @return an object representing the database's default container
     */
    public ooDefaultContObj getDefaultContainer() {
        return persistor().getDefaultContainer();
    }

    /**
     * Get a handle to the federated database holding this database.
     *
     * @return the federated database persistent aware object
     */
    public ooFDObj getFD() {
        return persistor().getFD();
    }

    /**
     * Returns the short file name defined for this database.
     *
     * @return short file name of the named database
     */
    public String getFileName() {
        return persistor().getFileName();
    }

    /**
     * Return the hostname on which this database resides.
     * @return name of the host where this database resides
     */
    public String getHostName() {
        return persistor().getHostName();
    }

    /**
     * Returns the number of Images this database has.
     *
     * @return a long denoting the number of database Images
     */
    public long getImageCount() {
        return persistor().getImageCount();
    }

    /**
     * Returns the short file name defined for the Image of this database in the specified administration partition.
     *
     * @param partition the ap where this database has an Image
     * @return the short file name of the Image in the specified Administration Partition
     */
    public String getImageFileName(ooAPObj partition) {
        return persistor().getImageFileName(partition.persistor());
    }

    /**
     * Return the hostname on which the database Image exists in the specified administration partition.
     *
     * @param partition the ap where this database has an Image
     * @return the hostname on which the database Image exists in the AP
     */
    public String getImageHostName(ooAPObj partition) {
        return persistor().getImageHostName(partition.persistor());
    }

    /**
     * Returns the full pathname of the file storing the Image of this database in the specified administration partition.
     *
     * @param partition the ap where this database has an Image
     * @return a string containing the full database file pathname for an Image in the specified Administration Partition
     */
    public String getImagePathName(ooAPObj partition) {
        return persistor().getImagePathName(partition.persistor());
    }

    /**
     * Returns the Weight of an Image of this database in the specified administration partition.
     *
     * @param partition the ap where this database has an Image
     * @return the Weight of the Image
     */
    public long getImageWeight(ooAPObj partition) {
        return persistor().getImageWeight(partition.persistor());
    }

    /**
     * Get the persistent aware object's name
     * @return this persistent aware object's name
     */
    public String getName() {
        return persistor().getName();
    }

    /**
     * Get an ooId for this object
     * @return this persistent aware object's ooId
     */
    public ooId getOid() {
        return persistor().getOid();
    }

    /**
     * Returns the full pathname defined for this database.
     *
     * @return full pathname of the named database
     */
    public String getPathName() {
        return persistor().getPathName();
    }

    /**
         * Get the session of this database.
         * @return the session
         */
    public Session getSession() {
        return persistor().getSession();
    }

    /**
     * Gets the tie breaking ap for the database.
     *
     * @return An ooAPObj representing the tie breaker
     */
    public ooAPObj getTieBreaker() {
        return persistor().getTieBreaker();
    }

    /**
     return the truth of the existence of the container named 'name'
    */
    public boolean hasContainer(String name) {
        return persistor().hasContainer(name);
    }

    /**
     * Checks to see if there is an Image of this database in the specified administration partition.
     *
     * @param partition the ap where this database may have an Image
     * @return if true then there is an instance of this database in the AP; otherwise false is returned
     */
    public boolean hasImageIn(ooAPObj partition) {
        return persistor().hasImageIn(partition.persistor());
    }

    /**
     * Check for the existence of an index defined on a database.
     * @param indexName index name, typically a field name
     * @return true if the index exists; otherwise false
     */
    public boolean hasIndex(String indexName) {
        return persistor().hasIndex(indexName);
    }

    /**
     * @return true if the database is available
     */
    public boolean isAvailable() {
        return persistor().isAvailable();
    }

    /**
     * Returns true if this database no longer has a persistor.
     *
     * @return true if the database is dead; otherwise false
     */
    public boolean isDead() {
        // This reads the field directly and never throws, unlike every other method here, so it is
        // the way to test for a dead database without catching an exception.
        return persistor == null;
    }

    /**
     * Checks to determine the availability of the Image of this database in the specified administration partition.
     * @return true if the database Image in the specified partition is available; otherwise false
     */
    public boolean isImageAvailable(ooAPObj partition) {
        return persistor().isImageAvailable(partition.persistor());
    }

    /**
      * @return <code>true</code> if this database is non-quorum
      *
      * @see #setNonQuorumReadAllowed
      *
      */
    public boolean isNonQuorumRead() {
        return persistor().isNonQuorumRead();
    }

    /**
      * @return <code>true</code> if non-quorum read access is allowed on this database
      *
      * @see #setNonQuorumReadAllowed
      *
      */
    public boolean isNonQuorumReadAllowed() {
        return persistor().isNonQuorumReadAllowed();
    }

    /**
     * Return true if this Database has multiple Images in different APs.
     * @return if this Database has multiple Images, then true will get returned.
     */
    public boolean isReplicated() {
        return persistor().isReplicated();
    }

    /**
     * Lock the database.
     * @param mode lock mode, oo.READ or oo.WRITE
     */
    public void lock(int mode) {
        persistor().lock(mode);
    }

    /**
     * Lookup a named persistent object.
     * @param name name to look up in the database
     * @return a persistence aware object to which a name matching the parameter had been bound.
     */
    public Object lookup(String name) throws ObjectNameNotFoundException {
        // A missing name raises the checked ObjectNameNotFoundException. lookupContainer and
        // lookupObj declare no checked exception.
        return persistor().lookup(name);
    }

    /**
     * Lookup a container by name in this database.
     * @param containerName name to use for lookup.
     * @return ooContObj with the name 'containerName'.
     */
    public ooContObj lookupContainer(String containerName) {
        return persistor().lookupContainer(containerName);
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
     * @param obj	persistence aware object
     * @return the scope name to which the persistence aware object was bound
     */
    public String lookupObjName(Object obj) {
        return persistor().lookupObjName(obj);
    }

    /**
     * Bind a scope name to an object in this database.
     * @param obj persistence aware object
     * @param scopeName name to bind to the object
     */
    public void nameObj(Object obj, String scopeName) {
        persistor().nameObj(obj, scopeName);
    }

    /**
     * Negotiate a quorum for this database.
     * @param lockMode lock mode
     */
    public void negotiateQuorum(int lockMode) {
        persistor().negotiateQuorum(lockMode);
    }

    /**
     * Retrieve the PooDBObj; throws if this database is dead.
     */
    synchronized PooDBObj persistor() {
        // Null is the only state checked, and it is always reported as a dead database. There is
        // no separate transient case as in ooObj.
        if (persistor == null) {
            throw new ObjectIsDeadException("Attempted persistent operation on dead database");
        }
        return persistor;
    }

    /**
     * Replicate this database to an Image in the specified administration partition.
     *
     * @param partition the partition where the Image should go
     * @param hostName the host where the Image should reside
     * @param hostPathName the pathname for the DB Image
     * @param weight a weight for the database Image
     */
    public void replicate(ooAPObj partition, String hostName, String hostPathName, long weight) {
        // The dead check on this database comes first, then partition.persistor(). hostName,
        // hostPathName and weight are passed on as given.
        persistor().replicate(partition.persistor(), hostName, hostPathName, weight);
    }

    /**
     * Get an Iterator over the root names.
     * @return an Iterator over the roots contained in this database
     */
    public Iterator rootNames() {
        return persistor().rootNames();
    }

    /**
     * Get an Iterator over objects of a type.
     * @param className class name to scan for
     * @return an iterator over all objects in the given database of the type 'className'
     */
    public Iterator scan(String className) {
        return persistor().scan(className);
    }

    /**
     * Get an iterator over objects of a type matching an expression
     * @param className class name to scan for
     * @param expression expression to test against objects of class 'className'
     * @return an iterator over all objects in the given database of the type 'className' matching the expression 'expression'
     */
    public Iterator scan(String className, String expression) {
        return persistor().scan(className, expression);
    }

    /**
     * Get an iterator over objects of a type matching an expression
     * @param className class name to scan for
     * @param expression expression to test against objects of class 'className'
     * @param access access mode for the scan
     * @return an iterator over all objects in the given database of the type 'className' matching the expression 'expression'
     */
    public Iterator scan(String className, String expression, int access) {
        return persistor().scan(className, expression, access);
    }

    /**
     * Set the weight of a database Image in the specified administration partition.
     *
     * @param partition the ap where the Image exists
     * @param weight the new weight of the Image
     */
    public void setImageWeight(ooAPObj partition, long weight) {
        persistor().setImageWeight(partition.persistor(), weight);
    }

    /**
     * Sets whether non-quorum read access is allowed on this database.
     *
     */
    public void setNonQuorumReadAllowed(boolean nonQuorumRead) {
        persistor().setNonQuorumReadAllowed(nonQuorumRead);
    }

    /**
         * Set this instances persistor.
         * @param persistor the persistor associated with this instance.
         */
    public synchronized void setPersistor(PooDBObj persistor) {
        // Passing null marks the database dead: isDead() then returns true and every delegating
        // call throws ObjectIsDeadException. This is synchronized on the same monitor as
        // persistor().
        this.persistor = persistor;
    }

    /**
     * Sets the tie breaking ap for the database; null clears it.
     *
     */
    public void setTieBreaker(ooAPObj tieBreaker) {
        // Null is passed through rather than dereferenced, so this is the only partition-taking
        // method here that accepts a null ooAPObj.
        persistor().setTieBreaker(tieBreaker == null ? null : tieBreaker.persistor());
    }

    /**
     * Remove the association between a name and an object. This does not delete the object.
     * @param name name of the persistence aware object to unname
     */
    public void unbind(String name) throws ObjectNameNotFoundException {
        // As with lookup, an unknown name is reported through a checked exception. unnameObj
        // declares none.
        persistor().unbind(name);
    }

    /**
     * Remove the association between a name and an object. This doesn't delete the object.
     * @param obj persistence aware object to unname
     */
    public void unnameObj(Object obj) {
        persistor().unnameObj(obj);
    }
}
