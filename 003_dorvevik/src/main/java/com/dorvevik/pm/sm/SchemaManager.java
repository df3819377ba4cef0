package com.dorvevik.pm.sm;

import com.dorvevik.db.JavaClassNotFoundException;
import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjyError;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.oo;
import com.dorvevik.db.iapp.PSession;
import com.dorvevik.pm.ConnectionPersistor;
import com.dorvevik.pm.ExternalInterface;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.SchemaSessionPersistor;
import com.dorvevik.pm.ooPM;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiExtension;
import com.dorvevik.pm.tmi.OtiMemberDesc;
import com.dorvevik.pm.tmi.OtiSchemaRef;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.TMIConstants;
import com.dorvevik.pm.util.LongKeyHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Schema Manager responsibilites include:
 *    Initializing built-in classes into schemaTable
 *    Populating schemaTable with entries for new classes
 *    Reloading evolved classes (Install evolved schema oti object)
 *    Patching eveloved classes (Install patcher object)
 */


public class SchemaManager extends SMBasic {
    private ConnectionPersistor connection;	       // needed for everything
    private PSession requestingSession;
    
    private boolean deploymentMode = false;
    
    // maps...
    private LongKeyHashtable shapeNumberToPinfo = new LongKeyHashtable(11);
    /**
     * Keyed by the Java Class object. shapeNumberToPinfo holds the same infos keyed by shape
     * number.
     */
    private Hashtable classToPinfo = new Hashtable(11);
    
    private LongKeyHashtable newClasses = new LongKeyHashtable(11); // new classes seen of OTI updating.
    private LongKeyHashtable changedClasses = new LongKeyHashtable(11); // persistent classes we've changed.
    
    // lists
    private long schemaUpdateList = -1;    // this is a hadle used by OTI for register changed classes etc
    private long schemaNewClassList = -1;
    
    private SchemaSessionPersistor session;
    
    private SchemaPolicy schemaPolicy = new SchemaPolicy(this);
    
    private OtiSchemaRef schema;

    private OtiExtension otiExt;

    private String schemaClassMismatchDescription;

    /**
     * Every getTracked* call adds one to this count and every deleteTrackedClassRef subtracts one,
     * so it must be back at zero before the schema is closed. A non-zero value at that point means
     * some OtiClassRef was left open, and it is reported as a schema error.
     */
    private int trackedOtiClassRefCount = 0;
    private Vector deletedClassRefs = new Vector();

    // lazily loaded builtin classes whose infos are dropped on close
    static Class ooObjClass;
    static Class ooDBObjClass;
    static Class ooAPObjClass;
    
    /**
      Create a SchemaManager for the supplied connection
      with the supplied session.  The
      connection cannot be null
    */
    public SchemaManager( ConnectionPersistor _connection, SchemaSessionPersistor _session) {
	this.connection = _connection;
	this.session = _session;
	this.session.setOpenMode(oo.openReadWrite);
        otiExt = new OtiExtension(session);
	// Builtins are registered before any lookup can reach the tables.
	initInstanceTables();		 // load in builtin classes
    }
    
    private void abortChangedClasses() {
	LongKeyHashtable abortedReloadedClasses = new LongKeyHashtable(11);
	// A value of -1 means no update list was ever allocated, so there is nothing to undo. In that
	// case changedClasses is left as it is.
	if( schemaUpdateList == -1) {
	    return;
	}

	// first reload the changed classes
	Enumeration e = changedClasses.keys();
	while(e.hasMoreElements()) {
	    Long classN = (Long) e.nextElement();
	    reloadClass( classN, abortedReloadedClasses); // by classN
	}
	
	// drop and PInfo, ClassRef, for all changed types.
	e = changedClasses.elements();
	while(e.hasMoreElements()) {
	    dropPersistentInfo((PersistentClassInfo) e.nextElement());
	}
	changedClasses.clear();

	otiExt.clearUpdateList( schemaUpdateList);
    }
    
    private void abortNewClasses() {
	/*
	  New classes are aborted without being reloaded.  First all new classes are removed from
	  the runtime schema, which causes OTI to forget them, then their infos are dropped
	  and the new class list is cleared.
	*/
	if( schemaNewClassList == -1) {
	    return;
	}
	Enumeration	e = newClasses.keys();
	// OTI forgets the new classes before their infos are dropped from the tables.
	otiExt.removeFromRuntimeSchema(schemaNewClassList);
	e = newClasses.elements();
	while(e.hasMoreElements()) {
	    dropPersistentInfo((PersistentClassInfo) e.nextElement());
	}
	otiExt.clearUpdateList(schemaNewClassList);
	newClasses.clear();
    }
    
    private void abortSchema() {
	// Counted before the abort calls below, because they clear both tables.
	int numberOfChanges = newClasses.size() + changedClasses.size();
	/*
	  To abort, we need to abort the writes from phaseII and then reload everything.
	  These reloads get reloaded again in closeSchema if successful.
	*/
	
	session.abort();
	// restart session here, so we can re-init structs...
	session.begin();
	abortNewClasses();
	abortChangedClasses();
	session.abort();		// abort the aborting to clear out lists.
	
	restoreSessionThreadRelationships();
	if( numberOfChanges > 0) {
	    inform("SM: schema transaction aborted.");
	}
    }
    
    private PersistentClassInfo addBuiltinPersistentInfoWithMap( String _packageQualifiedClassName, String _schemaClassName, long _classNumber, long _shapeNumber) {
	// Builtins always use the same value for class number and shape number.
	PersistentClassInfo pinfo = new PersistentClassInfo(this, _packageQualifiedClassName, _schemaClassName, _classNumber, _shapeNumber, true);
	pinfo.setBuiltin();
	return addPersistentInfo( pinfo);
    }
    
    // shortcut to help "remeber" pinfo
    PersistentClassInfo addPersistentInfo( PersistentClassInfo info) {
	// The order is: register by shape, register by Java class, then install.
	registerShape(info);
	classToPinfo.put(info.getJavaClass(), info);
	info.install();
	return info;
    }
    
    void addToChangedClasses( long classNumber, PersistentClassInfo info) {
	// this classNumber should be same as classNumber in pInfo
	changedClasses.put(info.getClassNumber(), info);
    }
    
    void addToNewClasses( long classNumber, PersistentClassInfo info) {
	// this classNumber should be same as classNumber in pInfo
	newClasses.put(info.getClassNumber(), info);
    }
    
    Vector allRelatedPersistentInfos( PersistentClassInfo info) {
	return info.allRelatedPersistentInfos();
    }
    
    void assertUserClass( Class javaClass) {
	// Class numbers below 1000000 count as builtin. The builtins registered here use numbers from
	// 1001 to 8501. An unknown class yields 0, so it is rejected the same way.
	if (getClassNumberForClass(javaClass) < 1000000) {
	    throw new ObjyError( "This is a system builtin type");
	}
    }
    
    // begin and end "cover for phases.
    private PersistentClassInfo beginPhaseProcessing( String packageQualifiedClassName) {
	SMClasses smClasses;

	// Phase I	-- Load Master Class Records
	PhaseI phaseI = new PhaseI(this);
	out("*************** Phase I *****************");
	smClasses = phaseI.getSMClasses(packageQualifiedClassName);
	
	// Phase II		-- Process Class Records for Evolution
	PhaseII phaseII = new PhaseII(this);
	out("*************** Phase II ****************");
	phaseII.processClassesForEvolution(smClasses);
	smClasses.report();

	// Phase III	-- Provide Class Records and PInfos
	PhaseIII phaseIII = new PhaseIII(this);
	out("*************** Phase III ***************");
	phaseIII.provideClassRefsAndInfosForClassList(smClasses);
	
	// phase IV		-- Fill Class Records with ClassRefs
	PhaseIV phaseIV = new PhaseIV(this);
	out("*************** Phase IV ****************");
	phaseIV.populateClassRefsFieldsForNewAndEvolvedClasses(smClasses);

	if (trackedOtiClassRefCount != 0) {
	    throw new ObjySchemaException("Schema Error.  Closed classRef count: " + trackedOtiClassRefCount);
	} else if (schema.hasAnyOpenClassRefs()) {
	    throw new ObjySchemaException("Schema Error.  SchemaRef still has some unclosed refs");
	}
	out("********* End Phase Processing **********");

	return getInfoFromTableOrNull(packageQualifiedClassName);	
	
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, so callers need no throws
     * clause.
     */
    static Class loadClass(String className) {
  		try{
  			return Class.forName(className);
  		} catch(ClassNotFoundException cnfe) {
  			throw new NoClassDefFoundError(cnfe.getMessage());
  		}
	}
    
    boolean classExistsInSchema( Class javaClass) {
	if ( getInfoFromTableOrNull(javaClass) != null) {
	    return true;
	}
	String schemaClassName = schemaNameFor( javaClass.getName());
	OtiClassRef classRef = null;
	try {
	    // The read access mode is the same one used for every read lookup here. A runtime
	    // exception is treated as "not in schema".
	    classRef = getTrackedClassRef( schemaClassName, TMIConstants.otiClassRead);
	} catch (ObjyRuntimeException ore) {
	    // what kind of error to ignore...
	    // Probably should log WARNING message here...
	} finally {
	    // The ref is closed in finally so that the tracked count stays balanced even when
	    // classNumber() or the lookup fails.
	    if (classRef != null) {
		deleteTrackedClassRef(classRef);
	    }
	}
	return (classRef != null); 
    }
    
    /**
       close connection to the MetaObjects in the database, and
       close all indexes in meta objects.
     */
    public void close() {
	// Each handle is reset to -1 after it is deleted, so a second close() does not delete it
	// again.
	if ( schemaUpdateList != -1) {
	    connection().SchemaManager_delete(schemaUpdateList);
	    schemaUpdateList = -1;
	}
	if ( schemaNewClassList != -1) {
	    connection().SchemaManager_delete(schemaNewClassList);
	    schemaNewClassList = -1;
	}
	p_close();
    }
    
    private void closeSchema() {
	
	// New classes are reloaded before changed ones. Both are reloaded before the schema is closed
	// and the session committed.
	processNewClasses();
	processChangedClasses();
	schema.close();

	session.commit();

	restoreSessionThreadRelationships();

	// NOTE: the purpose of this is to help us test that things are working properly!!! please don't remove!!!
	if (isSMDebugOn()) {
	    // setSize(10) leaves ten null entries. These never match a real classRef in the
	    // double-delete check.
	    deletedClassRefs.clear();
	    deletedClassRefs.setSize(10);
	}
    }
    
    // package friendly
    ExternalInterface connection() {
	return this.session.connection();
    }
    
    PersistentClassInfo createPersistentClassInfo( OtiClassRef classRef, String schemaClassName, String PQClassName) {
	return new PersistentClassInfo( this,
					PQClassName,
					schemaClassName,
					classRef.classNumber(),
					classRef.shapeNumber());
	
    }
    
    void deleteTrackedClassRef(OtiClassRef classRef) {
	// Double deletes are detected only while SM debug is on, because only then are closed refs
	// recorded.
	if (isSMDebugOn() && deletedClassRefs.contains(classRef)) {
	    throw new Error("Internal SM error, attempted to delete an already deleted classRef");
	}
	classRef.close();
	if (isSMDebugOn()) {
	    deletedClassRefs.addElement(classRef);
	}
	trackedOtiClassRefCount--;
    }
    
    /**
       Drops all persistent references for the class named.  Returns
       a Vector of the persistent class infos related to the dropped class.
     */
    public Vector dropClass(String className) throws ObjySchemaException {
	Class javaClass = null;
	try {
	    javaClass = NonSessionConnection.findClass(className);
	}
	catch (JavaClassNotFoundException ce) {
	    // The same message is used whether the class cannot be found or has no info in the table.
	    throw new ObjySchemaException( "Unable to drop class \""
					   + className
					   + "\" because it is not currently registered");
	}
	String qualifiedName = javaClass.getName();
	
	PersistentClassInfo classHolder = getInfoFromTableOrNull(javaClass);
	if (classHolder == null) {
	    throw new ObjySchemaException( "Unable to drop class \""
					   + qualifiedName
					   + "\" because it is not currently registered");
	}
	// The related infos are collected before the info is dropped. Only the named class's info is
	// dropped here; the related ones are logged and returned.
	Vector classesToDrop = allRelatedPersistentInfos(classHolder);
	dropPersistentInfo(classHolder);
	inform("SM: dropped class \"" + qualifiedName + "\"");
	Enumeration e = classesToDrop.elements();
	while(e.hasMoreElements()) {
	    classHolder = (PersistentClassInfo) e.nextElement();
	    out( "  dropping " + classHolder.getPackageQualifiedClassName());
	}
	return classesToDrop;
    }
    
    void dropPersistentInfo(PersistentClassInfo info) {
	shapeNumberToPinfo.remove(info.getShapeNumber());
	classToPinfo.remove(info.getJavaClass());
	// Builtins keep their schema-name mapping when their info is dropped.
	if( !info.isBuiltin()) {
	    dropSchemaNameMapping(info.getPackageQualifiedClassName());
	}
	info.deinstall();
    }
    
    void dumpAllPInfos() {
	Enumeration e = classToPinfo.elements();
	while(e.hasMoreElements()) {
	    PersistentClassInfo info = (PersistentClassInfo) e.nextElement();
	    info.dumpPInfo();
	}
    }

    private void error(String msg) {
	if( schemaPolicy.verbose) {
	    System.err.println(msg);
	}
    }
    
    long getClassNumberForClass(Class javaClass) {
	long classNumber = 0;
	PersistentClassInfo info = getInfoFromTableOrNull(javaClass);

	if (info != null) {
	    classNumber = info.getClassNumber();
	} else {
	    String schemaClassName = schemaNameFor( javaClass.getName());
	    OtiClassRef classRef = null;
	    try {
		classRef = getTrackedClassRef( schemaClassName, TMIConstants.otiClassRead);
		classNumber = classRef.classNumber();
	    } catch (ObjyRuntimeException ore) {
		// what kind of error to ignore...
		// Probably should log WARNING message here...
	    } finally {
		if (classRef != null) {
		    deleteTrackedClassRef(classRef);
		}
	    }
	}
	return classNumber;
    }
    
    private PersistentClassInfo getInfoFromTableOrNull( long shapeNumber) {
	return (PersistentClassInfo) shapeNumberToPinfo.get(shapeNumber);
    }
    
    PersistentClassInfo getInfoFromTableOrNull( Class cls) {
	return (PersistentClassInfo) classToPinfo.get(cls);
    }
    
    PersistentClassInfo getInfoFromTableOrNull( String packageQualifiedClassName) {
	return getInfoFromTableOrNull( NonSessionConnection.findClass(packageQualifiedClassName));
    }
    
    /**
     * Allow the user to query last mismatch that occurred
     *
     * @return the schema/class mismatch description
     */
    public String getSchemaClassMismatchDescription() {
	return schemaClassMismatchDescription;
    }

    public com.dorvevik.pm.sm.SchemaPolicy getSchemaPolicy() {
	return schemaPolicy;
    }
    
    OtiClassRef getTrackedChangeClassRef(long classNumber) {
	OtiClassRef answer = schema.changeClass(classNumber);	
	trackedOtiClassRefCount++;
	return answer;
    }
    
    OtiClassRef getTrackedClassRef(long classNumber, int access) {
	OtiClassRef answer = schema.findClass( classNumber, access);
	trackedOtiClassRefCount++;
	return answer;
    }
    
    OtiClassRef getTrackedClassRef(String name, int access) {
	OtiClassRef answer = schema.findClass( name, access);
	trackedOtiClassRefCount++;
	return answer;
    }
    
    // careful about ooOpenRW and ooClassNull or ooClassDelete
    OtiClassRef getTrackedClassRefFromShape( long shapeNumber) {
	OtiClassRef answer = schema.findShape( shapeNumber);
	// The count goes up only after the OTI call returns, so a lookup that throws leaves the count
	// unchanged and needs no matching delete.
	trackedOtiClassRefCount++;
	return answer;
    }
    
    // careful about ooOpenRW and ooClassNull or ooClassDelete
    OtiClassRef getTrackedCreatedClassRef(String name) {
	OtiClassRef answer = schema.createClass(name);	
	trackedOtiClassRefCount++;
	return answer;
    }

    void inform(String msg) {
	if( schemaPolicy.verbose) {
	    System.out.println(msg);
	}
    }
    
    private void initInstanceTables() {
	// java.lang.Object and ooObj share number 1001. classToPinfo keeps both entries, but
	// shapeNumberToPinfo keeps only the later one, the ooObj info.
	addBuiltinPersistentInfoWithMap( "java.lang.Object", schemaNameFor("com.dorvevik.db.app.ooObj"), 1001, 1001);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooObj", schemaNameFor("com.dorvevik.db.app.ooObj"), 1001, 1001);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooContObj", schemaNameFor("com.dorvevik.db.app.ooContObj"), 1002, 1002);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooDBObj", schemaNameFor("com.dorvevik.db.app.ooDBObj"), 1004, 1004);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooAPObj", schemaNameFor("com.dorvevik.db.app.ooAPObj"), 1009, 1009);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooDefaultContObj", schemaNameFor("com.dorvevik.db.app.ooDefaultContObj"), 1005, 1005);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooGCContObj", schemaNameFor("com.dorvevik.db.app.ooGCContObj"), 8500, 8500);
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooMap", schemaNameFor("com.dorvevik.db.util.ooMap"), 4001, 4001);
	
	addBuiltinPersistentInfoWithMap( "com.dorvevik.db.app.ooGCRootsContObj", schemaNameFor("com.dorvevik.db.app.ooGCRootsContObj"), 8501, 8501);	
	
	// The Java class and the schema name differ for this builtin. Its Java class is
	// ooFDObjPersistor and its schema name comes from ooFDObj.
	addBuiltinPersistentInfoWithMap( "com.dorvevik.pm.ooFDObjPersistor", schemaNameFor("com.dorvevik.pm.ooFDObj"), 1003, 1003);
	
        addBuiltinPersistentInfoWithMap( "com.dorvevik.pm.ooKeyDesc", schemaNameFor("com.dorvevik.pm.ooKeyDesc"), 4102, 4102);

        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooCompare", schemaNameFor("com.dorvevik.db.util.ooCompare"), 4013, 4013);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooBTree", schemaNameFor("com.dorvevik.db.util.ooBTree"), 4015, 4015);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooTreeSet", schemaNameFor("com.dorvevik.db.util.ooTreeSet"), 4017, 4017);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooTreeMap", schemaNameFor("com.dorvevik.db.util.ooTreeMap"), 4018, 4018);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooTreeList", schemaNameFor("com.dorvevik.db.util.ooTreeList"), 4020, 4020);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooCollection", schemaNameFor("com.dorvevik.db.util.ooCollection"), 4023, 4023);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooHashSet", schemaNameFor("com.dorvevik.db.util.ooHashSet"), 4025, 4025);
        addBuiltinPersistentInfoWithMap( "com.dorvevik.db.util.ooHashMap", schemaNameFor("com.dorvevik.db.util.ooHashMap"), 4028, 4028);
    }
    
    public boolean isDeploymentMode() {
	return this.deploymentMode;
    }

    NonSessionConnection nonSessionConnection() {
	return connection.nonSessionConnection();
    }
    
    /**
     * Joins and begins the schema session and opens the whole schema with access 1. If that fails,
     * the session is aborted and the message is rethrown as an ObjySchemaException.
     */
    private void openSchemaForRead() throws ObjySchemaException {
	session.join();
	session.begin();
	try {
	    schema = new OtiSchemaRef( session, "*", 1);
	}
	catch( RuntimeException ex) {
	    abortSchema();
	    throw new ObjySchemaException( ex.getMessage());
	}
    }

    private void out(Object message) {
	if (isSMDebugOn()) {
	    System.out.println(message);
	}
    }
    
    private void p_close() {
	try {
	    PersistentClassInfo info;
	    // The three classes are loaded once and cached in statics shared by all instances. A
	    // NoClassDefFoundError from loadClass is not caught by the catch below.
	    info = getInfoFromTableOrNull( (ooObjClass != null) ? ooObjClass : (ooObjClass = loadClass("com.dorvevik.db.app.ooObj")));
	    if (info != null) {
		dropPersistentInfo(info);
	    }
	    info = getInfoFromTableOrNull( (ooDBObjClass != null) ? ooDBObjClass : (ooDBObjClass = loadClass("com.dorvevik.db.app.ooDBObj")));
	    if (info != null) {
		dropPersistentInfo(info);
	    }
	    info = getInfoFromTableOrNull( (ooAPObjClass != null) ? ooAPObjClass : (ooAPObjClass = loadClass("com.dorvevik.db.app.ooAPObj")));
	    if (info != null) {
		dropPersistentInfo(info);
	    }
	    // The session is terminated only once. ObjyRuntimeException from any step in this method
	    // is swallowed.
	    if( !session.isTerminated()) {
		session.terminate();
	    }
	} catch (ObjyRuntimeException ore) {
	}
    }
    
    private void processChangedClasses() {
	LongKeyHashtable changedReloadedClasses = new LongKeyHashtable(11);
	Enumeration e;
	// reload all changed classes
	e = changedClasses.keys();
	while(e.hasMoreElements()) {
	    Long wrapperedClassN = (Long) e.nextElement();
	    reloadClass( wrapperedClassN, changedReloadedClasses);
	}
	// Class maps are built only after every changed class has been reloaded into the runtime
	// schema.
	e = changedClasses.elements();
	while(e.hasMoreElements()) {
	    PersistentClassInfo info = (PersistentClassInfo) e.nextElement();
	    info.createClassMap();
	}
	otiExt.clearUpdateList(schemaUpdateList());
	changedClasses.clear();
    }

    private void processNewClasses() {
	LongKeyHashtable newReloadedClasses = new LongKeyHashtable(11);
	Enumeration e;
	// reload all new classes
	e = newClasses.keys();
	while(e.hasMoreElements()) {
	    Long wrapperedClassN = (Long) e.nextElement();
	    reloadClass( wrapperedClassN, newReloadedClasses);
	}
	// Class maps are built only after every new class has been reloaded into the runtime schema.
	e = newClasses.elements();
	while(e.hasMoreElements()) {
	    PersistentClassInfo info = (PersistentClassInfo) e.nextElement();
	    info.createClassMap();
	}
	otiExt.clearUpdateList(schemaNewClassList());
	newClasses.clear();
    }
    
    /*
      Schema manager provides classes, only when needed, and tries to avoid retirimg the
      entire subtree.......

      Since all open classRefs are closed by the end of each method, then schema should
      be properly closed.....
    */
    private PersistentClassInfo provideInfo( long shapeNumber) throws JavaClassNotFoundException, ObjySchemaException {
	PersistentClassInfo info = getInfoFromTableOrNull(shapeNumber);
	if( info == null) {
	    openSchemaForRead();
	    
	    try {
		info = provideInfoFromSchema(shapeNumber);
	    }
	    catch( ObjyError oe) {
		warn("SM WARNING: Schema Transaction ABORTED - " + oe.getMessage());
		abortSchema();
		throw oe;
	    }
	    catch( ObjyRuntimeException orte) {
		warn("SM WARNING: Schema Transaction ABORTED - " + orte.getMessage());
		abortSchema();
		throw orte;
	    }
	    if (trackedOtiClassRefCount != 0) {
		throw new ObjySchemaException("Schema Error.  Closed classRef count: " + trackedOtiClassRefCount);
	    } else {
		closeSchema();
	    }
	}
	// The requesting session set by the caller is cleared even when the info came straight from
	// the table.
	requestingSession = null;
	return info;
    }    
    
    /**
     * On a table hit the requesting session is not touched. On a miss it is recorded first, so
     * that closeSchema or abortSchema can rejoin it.
     */
    private PersistentClassInfo provideInfo( Class cls, PSession _session) throws ObjySchemaException {
	/*
	  Returns the info from the table if present; otherwise loads it from the
	  schema on behalf of the requesting session.
	*/
	PersistentClassInfo info = getInfoFromTableOrNull(cls);
	if( info != null) {
	    return info;
	} else {
	    setRequestingSession( _session);
	    openSchemaForRead();
	    
	    String packageQualifiedClassName = cls.getName();
	    try {
		info = provideInfoFromSchema(packageQualifiedClassName);
	    }
	    catch( ObjyError oe) {
		warn("SM WARNING: Schema Transaction ABORTED - " + oe.getMessage());
		abortSchema();
		throw oe;
	    }
	    catch( ObjyRuntimeException orte) {
		warn("SM WARNING: Schema Transaction ABORTED - " + orte.getMessage());
		abortSchema();
		throw orte;
	    }
	    if (trackedOtiClassRefCount != 0) {
		throw new ObjySchemaException("Schema Error.  Closed classRef count: " + trackedOtiClassRefCount);
	    } else {
		closeSchema();
	    }
	    requestingSession = null;
	    return info;
	}
    }
    
    private PersistentClassInfo provideInfoFromSchema( long shapeNumber) {
	/*
	  find pinfo from table by shape.  If it's there return it.
	  if not, then get classRef by shape, get className,
	  get classRef by className and close the first classRef.
	
	  get pinfo from table by the shape of this real classRef.
	  if it's there return it, otherwise provide it by its java class name.
	*/
	OtiClassRef classRef = null;
	OtiClassRef tmpclassRef = null;
	PersistentClassInfo info = getInfoFromTableOrNull(shapeNumber);
	if( info != null) {
	    return info;
	}
	try {
	    tmpclassRef = getTrackedClassRefFromShape( shapeNumber);
	    // The shape may belong to an older shape of the class, so the class is looked up again by
	    // name to get its current classRef. If this lookup throws, classRef stays null and only
	    // tmpclassRef is closed in the catch block.
	    classRef = getTrackedClassRef( tmpclassRef.className(), TMIConstants.otiClassRead);
	    deleteTrackedClassRef(tmpclassRef);
	} catch ( ObjyRuntimeException eex) {
	    if (tmpclassRef != null) {
		deleteTrackedClassRef(tmpclassRef);
	    }
	    if (classRef != null) {
		deleteTrackedClassRef(classRef);
	    }
	    throw new ObjySchemaException("System error - shape number " + shapeNumber + " does not exist in the schema.");
	}
	// The lookup uses the current classRef's shape, which can already be registered even when the
	// requested shape was not.
	info = getInfoFromTableOrNull(classRef.shapeNumber());
	String schemaClassName = classRef.className();
	deleteTrackedClassRef(classRef);
	if ( info != null) {
	    return info;
	}
	// Falls back to phase processing, after converting the schema name back to the Java name.
	return provideInfoFromSchema(SMBasic.qualifiedNameFor(schemaClassName));
    }

    /*
      This is basically createClass stuff, except it attempts to support the evolution setup....
    */
    private PersistentClassInfo provideInfoFromSchema( String packageQualifiedClassName) {
	PersistentClassInfo info = getInfoFromTableOrNull(packageQualifiedClassName);
	if( info != null) {
	    return info;
	} else {
	    return beginPhaseProcessing(packageQualifiedClassName);	
	}
    }

    public PersistentClassInfo providePersistentClassInfo( long shapeNumber, PSession _session) {
	setRequestingSession( _session);
	return provideInfo( shapeNumber);
    }
    
    public PersistentClassInfo providePersistentClassInfo( Class cls, PSession _session) {
	return provideInfo( cls, _session);
    }
    
    public PersistentClassInfo providePersistentClassInfo( String className, PSession _session) {
	return provideInfo( SMBasic.getAssertedPersistentClass(className), _session);
    }

    public void registerClass( String className, PSession _session)
	throws JavaClassNotFoundException, NonPersistentClassException, ObjySchemaException {
	provideInfo( SMBasic.getAssertedPersistentClass(className), _session);
    }
    
    private void registerShape( PersistentClassInfo info) {
	shapeNumberToPinfo.put( info.getShapeNumber(), info);
    }

    /**
     * Recursing on embedded(0) reloads the class at embedded position 0 before this one. The
     * reloadedClasses table stops a class from being reloaded twice within one pass.
     */
    private void reloadClass( long classN, LongKeyHashtable reloadedClasses) {
	// ooObj and ooContObj are never reloaded
	if( (classN == ooPM.oocObjTypeN) || classN == ooPM.oocContObjTypeN) {
	    return;
	}
	OtiClassRef classRef = getTrackedClassRef(classN, TMIConstants.otiClassRead);
	// Non-persistent classes are never reloaded; they are only logged.
	boolean isPersistent = classRef.isPersistent();
	deleteTrackedClassRef(classRef);
	if( isPersistent) {
	    // The ref is reopened only to read the embedded class and is closed before recursing, so
	    // no ref stays open across the recursive call.
	    classRef = getTrackedClassRef(classN, TMIConstants.otiClassRead);
	    OtiEmbeddedDesc embeddedDesc = classRef.embedded(0);
	    long embeddedClassN = embeddedDesc.embeddedClass();
	    deleteTrackedClassRef(classRef);
	    reloadClass( embeddedClassN, reloadedClasses);	
	    // Changed classes get their evolved schema activated. All other persistent classes, new or
	    // not, get a runtime schema update.
	    if( changedClasses.containsKey(classN)) {
		if( !reloadedClasses.containsKey(classN)) {
		    out("SM: activate evolved schema with changed class (" + classN + ")");
		    OtiClassRef tempClassRef = getTrackedClassRef(classN, TMIConstants.otiClassRead);
		    otiExt.activateEvolvedSchema(tempClassRef, schemaUpdateList());
		    deleteTrackedClassRef(tempClassRef);
		    reloadedClasses.put(classN, new Long(classN));
		}
	    } else {
		if( !reloadedClasses.containsKey(classN)) {
		    if( newClasses.containsKey(classN)) {
			out("SM: update runtime schema with new class (" + classN + ")");
		    } else {
			out("SM: update runtime schema (" + classN + ")");
		    }
		    otiExt.updateRuntimeSchema(classN, schemaUpdateList());
		    reloadedClasses.put(classN, new Long(classN));
		}
	    }
	} else {
	    out( "Did not Reload classN: " + classN + " because it's not persistent???");
	}
    }

    /*
      Rejoins the requesting session, or leaves the schema session if there is none.
    */
    private void restoreSessionThreadRelationships() {
	// After rejoining, the requesting session is cleared so a later call cannot rejoin it by
	// mistake.
	if( requestingSession == null) {
	    session.leave();
	} else {
	    requestingSession.join();
	    requestingSession = null;
	}
    }
    
    private long schemaNewClassList() {
	if( schemaNewClassList == -1) {
	    schemaNewClassList = connection().SchemaManager_initSchemaUpdateList();
	}
	return schemaNewClassList;
    }
    
    private long schemaUpdateList() {
	if( schemaUpdateList == -1) {
	    schemaUpdateList = connection().SchemaManager_initSchemaUpdateList();
	}
	return schemaUpdateList;
    }
    
    public void setDeploymentMode( boolean _deploymentMode) {
	/** 
	    Changes caution level of schema
	*/
	this.deploymentMode = _deploymentMode;
    }

    long setRelationshipMemberAndAssocId( OtiClassRef classRef, Relationship relInfo) {
        OtiMemberDesc member;
        int memberPos;
        
	member = classRef.member(relInfo.getMemberName());
	// Member type 0 yields 0, and so does any member that is neither kind of association.
	if( member.memberType() == TMIConstants.otiMemberInvalid) {
	    return 0;
	}
        memberPos = member.position();
        switch( classRef.memberType(memberPos)) {
        case TMIConstants.otiMemberUniAssoc :  // uni-directional association
            {
		OtiUniAssocDesc assocMem = classRef.uniAssoc(memberPos);
                relInfo.setMemberIDAndAssocNum(
					       assocMem.memberID(),
					       assocMem.assocNum());
		return assocMem.memberID();
            }
        case TMIConstants.otiMemberBiAssoc :  // bi-directional association
            {
		OtiBiAssocDesc assocMem = classRef.biAssoc( memberPos);
		// Only bi-directional associations carry a direction.
		relInfo.setMemberIDAndAssocNum( assocMem.memberID(), assocMem.assocNum());
		relInfo.setDirection(assocMem.direction());
		return assocMem.memberID();
            }
        }
	return 0;
    }
    
    private void setRequestingSession( PSession _session) {
	/*
	  A null session leaves nothing to rejoin.  With thread affinity the
	  current session of this thread is remembered, otherwise the passed one.
	*/
	
	if( _session == null) {
	    requestingSession = null;
	} else if( _session.getThreadPolicy() == 1) {    
	    Session currentSession = Session.getCurrent();
	    requestingSession = (currentSession == null) ? null : currentSession.persistor();
	} else {
	    requestingSession = _session;
	}	
    }

    /**
     * Allow the user to set the last mismatch that occurred
     *
     * @param description the schema/class mismatch description
     */
    public void setSchemaClassMismatchDescription(String description) {
        schemaClassMismatchDescription = description;
    }
    
    /**
      Allows an alternate full name to be used in the database
      instead of the name of the java class.  It is the
      responsibility of the user to ensure that the schema name is unique.
      Once a name is chosen, it cannot be used for any other java class,
      and the java class may not be assigned another name by this method.
      <p>
      @param className [java.lang.String] the full name of the java class,
      either built in, or provided by the user.
      @param schemaClassName [java.lang.String] an alternate name for the java class
      which is appropriate for database schema use.
    */
    public void setSchemaClassName( String className, String schemaClassName)
	throws JavaClassNotFoundException, NonPersistentClassException, ObjySchemaException {
	PersistentClassInfo info;
	Class cls = SMBasic.getAssertedPersistentClass(className);

	assertOverrideName( schemaClassName);
	String packageQualifiedClassName = cls.getName();
        Enumeration e = classToPinfo.elements();
	// Only classes already in the table are checked. Setting the same class/name pair again
	// passes; any other reuse of either name throws.
	while(e.hasMoreElements()) {
	    info = (PersistentClassInfo) e.nextElement();
	    if( schemaClassName.equals(info.getSchemaClassName())
		&& !className.equals(info.getPackageQualifiedClassName())) {
		throw new ObjySchemaException( "Schema class name "
					       + schemaClassName
					       + " is already used for "
					       + info.getPackageQualifiedClassName());
	    }
	    if( packageQualifiedClassName.equals(info.getPackageQualifiedClassName())
		&& !schemaClassName.equals(info.getSchemaClassName())) {
		throw new ObjySchemaException( "Java class "
					       + packageQualifiedClassName
					       + " is already registered as "
					       + info.getSchemaClassName());
	    }
	}
	updateSchemaNameMapping(packageQualifiedClassName, schemaClassName);
    }

    void upgradeSchema() {
	// Deployment mode forbids any schema update.
	if (isDeploymentMode()) {
	    throw new ObjySchemaException("Deployment Mode setting disallows schema to be changed.  ");
	}
	schema.ooUpdate();
    }
	
    void warn(String msg) {
	if( schemaPolicy.verbose) {
	    System.err.println(msg);
	}
    }
}
