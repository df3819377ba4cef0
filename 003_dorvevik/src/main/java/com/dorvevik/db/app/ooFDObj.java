package com.dorvevik.db.app;

import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PooFDObj;

/**
  * application-mapped object representing a federated database.
  */

public final class ooFDObj extends ooAbstractObj {
    /**
     * Unlike the persistor fields of ooDBObj and ooObj, this one is not marked transient.
     */
    private PooFDObj persistor;

    /**
     * The private constructor leaves the persistor null, so every delegating call throws until
     * setPersistor supplies one.
     */
    private ooFDObj() {
    }

    /**
     * Construct this new instance whose persistor will be the passed parameter.
     * @param persistor the persistor for this federated database
     */
    public ooFDObj(PooFDObj persistor) {
        // There is no null check here, unlike in ooDBObj. new ooFDObj(null) succeeds, and the
        // first delegating call then throws ObjyRuntimeException.
        this.persistor = persistor;
    }

    /**
     * Create an index on a field of a Java class.
     * @param indexName name of the index to create
     * @param className name of Java class
     * @param fieldName name of the field to index
     */
    public void addIndex(String indexName, String className, String fieldName) {
        // Every method below calls persistor() first, so a federation with a null persistor fails
        // with ObjyRuntimeException before any argument is examined.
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
        // A name clash raises the checked ObjectNameNotUniqueException. nameObj declares no
        // checked exception.
        persistor().bind(obj, name);
    }

    /**
         * Get the administration partitions in this federated database.
         * @return an iterator over all partitions
         */
    public Iterator containedAPs() {
        return persistor().containedAPs();
    }

    /**
     * Get the databases in a federated database.
     * @return an iterator over all databases
     */
    public Iterator containedDBs() {
        return persistor().containedDBs();
    }

    /**
     * Convert the objects in this federated database to Objectivity's format.
     */
    public void convertObjects() {
        persistor().convertObjects();
    }

    /**
     * Delete an object reference in a federated database.
     * @param obj the object to delete
     */
    public void deleteReference(Object obj) {
        persistor().deleteReference(obj);
    }

    /**
     * Drop an index.
     * @param indexName the index to drop
     */
    public void dropIndex(String indexName) {
        persistor().dropIndex(indexName);
    }

    /**
     * Dump the federated database catalog.
     */
    public void dumpCatalog() {
        persistor().dumpCatalog();
    }

    /**
     * Flush any updated persistent objects in this federated database.
     */
    public void flush() {
        persistor().flush();
    }

    /**
     * Get the administration partition of the boot file.
     * @return ooAPObj for the boot file Administration Partition
     */
    public ooAPObj getBootAP() {
        return persistor().getBootAP();
    }

    /**
     * Get the default database in this federated database.
     * @return the default database
     */
    public ooDBObj getDefaultDB() {
        return persistor().getDefaultDB();
    }

    /**
     * get the lockserver name
     */
    public String getLockServerName() {
        return persistor().getLockServerName();
    }

    /**
     * Get the federated database's name.
     * @return string identifying this federated database
     */
    public String getName() {
        return persistor().getName();
    }

    /**
         * Get the federated database number.
         * @return the federated database number
         */
    public long getNumber() {
        return persistor().getNumber();
    }

    /**
     * Get the federated database page size.
     * @return page size for the federated database
     */
    public long getPageSize() {
        return persistor().getPageSize();
    }

    /**
         * Get the session of this federated database.
         * @return the session
         */
    public Session getSession() {
        return persistor().getSession();
    }

    /**
     * Return true if the administration partition exists.
     */
    public boolean hasAP(String partitionName) {
        return persistor().hasAP(partitionName);
    }

    /**
     * Return true if the database exists.
     */
    public boolean hasDB(String dbName) {
        return persistor().hasDB(dbName);
    }

    /**
     * Check for the existence of an index defined on the federated database.
     * @param indexName index name, typically a field name
     * @return true if the index exists; otherwise false
     */
    public boolean hasIndex(String indexName) {
        return persistor().hasIndex(indexName);
    }

    /**
     * Lock the federated database.
     * @param mode lock mode, oo.READ or oo.WRITE
     */
    public void lock(int mode) {
        persistor().lock(mode);
    }

    /**
     * Lookup a named persistent object.
     * @param name name to look up
     * @return a persistence aware object to which a name matching the parameter had been bound.
     */
    public Object lookup(String name) throws ObjectNameNotFoundException {
        // An unknown name raises the checked ObjectNameNotFoundException. lookupAP, lookupDB and
        // lookupObj declare no checked exception.
        return persistor().lookup(name);
    }

    /**
     * Return the administration partition with the matching name.
     */
    public ooAPObj lookupAP(String partitionName) {
        return persistor().lookupAP(partitionName);
    }

    /**
     * Return the database with the matching name.
     */
    public ooDBObj lookupDB(String dbName) {
        return persistor().lookupDB(dbName);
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
     * Move an object reference in a federated database near another object.
     * @param obj the object to move
     * @param nearObj the object to move the object near
     */
    public void moveReference(Object obj, Object nearObj) {
        persistor().moveReference(obj, nearObj);
    }

    /**
     * Bind a scope name to an object.
     * @param obj persistence aware object
     * @param name name to bind to the object
     */
    public void nameObj(Object obj, String name) {
        persistor().nameObj(obj, name);
    }

    /**
     * This is the short form of newAP, taking only the lock server and system database locations.
     * The eight-argument form also takes the boot file and journal locations.
     */
    public ooAPObj newAP(String apName, String lockServerHost, String systemDBHost, String systemDBPath) {
        return persistor().newAP(apName, lockServerHost, systemDBHost, systemDBPath);
    }

    /**
     * Create an ooAPObj object with the desired name in this federated database.
     *
     * @param apName the partition name
         * @param lockServerHost hostname for lockserver
         * @param systemDBHost hostname for the partition's system database
         * @param systemDBPath full pathname for the partition system database
         * @param bootFileHost hostname for the partition boot file
         * @param bootFileName full pathname for the partition boot file
         * @param journalDBHost hostname for the partition journal directory
         * @param journalDBPathName full pathname for the partition journal directory
         * @return A new Administration Partition.
         */
    public ooAPObj newAP(String apName, String lockServerHost, String systemDBHost, String systemDBPath, String bootFileHost, String bootFileName, String journalDBHost, String journalDBPathName) {
        return persistor().newAP(apName, lockServerHost, systemDBHost, systemDBPath, bootFileHost, bootFileName, journalDBHost, journalDBPathName);
    }

    /**
     * Create a database with the desired name in this federated database.
     *
     * @param databaseName	name for the database.
     */
    public ooDBObj newDB(String databaseName) {
        return persistor().newDB(databaseName);
    }

    /**
     * This is the long form of newDB. It takes the default container's initial pages and growth,
     * plus a host, path and weight for the database, the same trio ooDBObj.replicate takes for an
     * Image.
     */
    public ooDBObj newDB(String databaseName, long defaultContainerInitialPages, long defaultContainerGrowth, String hostName, String pathName, long weight) {
        return persistor().newDB(databaseName, defaultContainerInitialPages, defaultContainerGrowth, hostName, pathName, weight);
    }

    /**
     * Transform an ooId into a Java object.
     * @param oid oid representing the desired object
     * @return the Java object for the given oid
     */
    public Object objectFrom(ooId oid) {
        return persistor().objectFrom(oid);
    }

    /**
     * Transform an ooId (as a string) into a Java object.
     * @param oidString string representing an oid.
     * @return the Java object for the given oid string
     */
    public Object objectFrom(String oidString) {
        return persistor().objectFrom(oidString);
    }

    /**
     * Retrieve the PooFDObj.
     *
     */
    synchronized PooFDObj persistor() {
        // A null persistor throws the plain ObjyRuntimeException, not the ObjectIsDeadException
        // that ooDBObj throws. The message ties the null to a terminated session.
        if (persistor == null) {
            throw new ObjyRuntimeException("Can not access this object.  It's session was previously terminated.");
        }
        return persistor;
    }

    /**
     * Get an Iterator over the root names.
     * @return an Iterator over the roots contained in this federated database
     */
    public Iterator rootNames() {
        return persistor().rootNames();
    }

    /**
     * Get an Iterator over all objects of a type.
     * @param className class name to scan for
     * @return an iterator over all objects of the type 'className'
     */
    public Iterator scan(String className) {
        return persistor().scan(className);
    }

    /**
     * Get an iterator over all objects of a type matching an expression.
     * @param className class name to scan for
     * @param expression expression to test against objects of class 'className'
     * @return an iterator over all objects of the type 'className' matching the expression 'expression'
     */
    public Iterator scan(String className, String expression) {
        return persistor().scan(className, expression);
    }

    /**
     * Get an iterator over all objects of a type matching an expression.
     * @param className class name to scan for
     * @param expression expression to test against objects of class 'className'
     * @param access access mode for the scan
     * @return an iterator over all objects of the type 'className' matching the expression 'expression'
     */
    public Iterator scan(String className, String expression, int access) {
        return persistor().scan(className, expression, access);
    }

    /**
     * This is synchronized on the same monitor as persistor(). Passing null makes every later
     * delegating call throw ObjyRuntimeException.
     */
    public synchronized void setPersistor(PooFDObj persistor) {
        this.persistor = persistor;
    }

    /**
     * Remove the association between a name and an object. This does not delete the object.
     * @param name name of the persistence aware object to unname
     */
    public void unbind(String name) throws ObjectNameNotFoundException {
        persistor().unbind(name);
    }

    /**
     * Remove the association between a name and an object.
     * This doesn't delete the object.
     * @param obj persistence aware object to unname
     */
    public void unnameObj(Object obj) {
        persistor().unnameObj(obj);
    }

    /**
     * Upgrade the objects in this federated database.
     */
    public void upgradeObjects() {
        persistor().upgradeObjects();
    }
}
