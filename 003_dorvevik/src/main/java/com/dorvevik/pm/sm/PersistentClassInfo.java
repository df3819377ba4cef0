/*
 * Holds one schema class's numbers, names, resolved Java class and class map handle, and links it
 * into a tree of infos that follows the Java superclass chain. The class map handle is -1 until
 * createClassMap gets one from the connection, after which it is reused; deinstall deletes it with
 * its relationship maps and resets it to -1. install finds the superclass's info through the
 * SchemaManager, and superInfo keeps the parent and child links on both sides in step, so
 * allRelatedPersistentInfos can walk the tree downward.
 */
package com.dorvevik.pm.sm;

import com.dorvevik.db.ObjyError;
import com.dorvevik.pm.ExternalInterface;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.SessionPersistor;
import com.dorvevik.pm.util.IdentitySet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Persistent information of a schema class, kept by the SchemaManager.
 */
public class PersistentClassInfo {
	//class map fields
    private long classMap = -1;
	
	/**
	 * shapeNumber can be replaced by setShapeNumber, and createClassMap passes it to the
	 * connection, so it must be final before that call.
	 */
	private long classNumber, shapeNumber;
	
	private String schemaClassName;
	private String packageQualifiedClassName;
	
	/**
	 * Resolved by name in the constructor and set to null by deinstall, so getJavaSuperclass and
	 * install must not run after deinstall or they throw NullPointerException.
	 */
	private Class javaClass;
	private SchemaManager schemaManager;
	private PersistentClassInfo superInfo;
	/**
	 * Child infos, changed only through superInfo on the child and through deinstall on the child.
	 */
	private IdentitySet subInfos;

	/** marks builtin class infos */
	private boolean builtin = false;

	private PersistentClassInfo() {
		this.subInfos = new IdentitySet(5);
	}

	public PersistentClassInfo(SchemaManager _schemaManager, String _packageQualifiedClassName, String _schemaClassName, long _classNumber, long _shapeNumber) {
		this.subInfos = new IdentitySet(5);
		this.schemaManager = _schemaManager;
		this.packageQualifiedClassName = _packageQualifiedClassName;
		this.schemaClassName = _schemaClassName;
		this.classNumber = _classNumber;
		this.shapeNumber = _shapeNumber;
		// load up javaClass
		this.setJavaClass();
	}

	/**
	 * Runs the main constructor first so the Java class is resolved, then createClassMap, so the
	 * info starts with a valid class map.
	 */
	public PersistentClassInfo(SchemaManager _schemaManager, String _packageQualifiedClassName, String _schemaClassName, long _classNumber, long _shapeNumber, boolean _createClassMap) {
		this(_schemaManager, _packageQualifiedClassName, _schemaClassName, _classNumber, _shapeNumber);
		this.createClassMap();
	}
	
	private void addSubInfo(PersistentClassInfo info) {
		this.subInfos.addElement(info);
	}
	
	/**
	 * returns this info followed by all of its sub infos, recursively
	 */
	public Vector allRelatedPersistentInfos() {
		// Depth-first pre-order: an info A with children B, which has child C, and D yields A, B,
		// C, D, with sibling order following the IdentitySet's enumeration.
		Vector v = new Vector(3);
		v.addElement(this);
		for (Enumeration e = this.getSubInfos(); e.hasMoreElements(); ) {
			PersistentClassInfo temp = (PersistentClassInfo) e.nextElement();
			v = temp.subPersistentInfos(v);
		}
		return v;
	}

	/**
	 * create the class map once.
	 * the shapeNumber must be set first.
	 */
	long createClassMap() {
		// -1 means no map, so later calls return the stored handle without asking the connection
		// again.
		if (this.classMap != -1)
			return this.classMap;
		
		this.classMap = this.getConnection().SchemaManager_createClassMap(this.shapeNumber, this.schemaClassName, this.packageQualifiedClassName, this.getJavaClass());
		return this.classMap;
	}

	/**
	 * drops the classmap for this class and all of its sub infos.
	 */
	void deinstall() {
		// The relationship maps are listed by the class map handle, so they are dropped from the
		// session cache before the class map itself is deleted.
		if (this.classMap != -1) {			
			// delete relationship maps
			long[] list = this.getConnection().SchemaManager_getListOfRelMaps(this.classMap);
			SessionPersistor.dropCachedRelManagers(list);
			this.getConnection().SchemaManager_deleteClassMap(this.classMap);
			this.classMap = -1;
		}
		// disconnect from superInfo
		if (this.getSuperInfoOrNull() != null)
			this.getSuperInfoOrNull().removeChildInfo(this);
		// drop javaClass
		this.javaClass = null;
		// Children are passed to the SchemaManager after this info has left its parent.
		for (java.util.Enumeration e = this.subInfos.elements(); e.hasMoreElements(); )
			this.schemaManager.dropPersistentInfo( (PersistentClassInfo) e.nextElement() );
	}

	private void dropSubInfo(PersistentClassInfo info) {
		this.subInfos.remove(info);
	}

	/* 
	 * Local diagnostic routine for dumping out contents of classInfo object
	 */
	public void dumpPInfo() {
		System.out.println("PersistentClassInfo for \""+this.packageQualifiedClassName+"\"");
		System.out.println("\tschemaClassName: "+this.schemaClassName);
		System.out.println("\tclassNumber: "+this.classNumber);
		System.out.println("\tshapeNumber: "+this.shapeNumber);
		if (this.superInfo != null)
			System.out.println("\tsuperClass: "+this.superInfo.getPackageQualifiedClassName());
		else 
			System.out.println("\tsuperClass: null ");
	}

	public long getClassMap() {
		// Throws ObjyError rather than returning -1; callers unsure of the state can check
		// hasValidClassMap first.
		if (this.classMap == -1) {
			throw new ObjyError("System error: PersistentClassInfo does not have a classmap for: "+this.packageQualifiedClassName);
		}
		return this.classMap;
	}

	public long getClassNumber(){
		return this.classNumber;
	}

	private ExternalInterface getConnection() {
		return this.schemaManager.connection();
	}
	
	public Class getJavaClass(){
		return this.javaClass;
	}

	Class getJavaSuperclass(){
		return this.getJavaClass().getSuperclass();
	}

	String getJavaSuperclassName(){
		Class superClass = this.getJavaSuperclass();
		if (superClass==null){
			return null;
		}
		return superClass.getName();
	}
	
	public Object getNewlyAllocatedObject() {
		return ExternalInterface.SessionPersistor_ooAllocObject(this.getJavaClass());
	}
	
	String getPackageQualifiedClassName() {
		return this.packageQualifiedClassName;
	}

	String getSchemaClassName() {
		return this.schemaClassName;
	}

	public long getShapeNumber() {
		return this.shapeNumber;
	}

	private Enumeration getSubInfos() {
		return this.subInfos.elements();
	}

	PersistentClassInfo getSuperInfoOrNull() {
		return this.superInfo;
	}

	public boolean hasValidClassMap() {
		if (this.classMap != -1)
			return true;
		return false;
	}

	/** used to setup superInfo refs.
	 *  does NOT cascade.
	 */
	void install() {
		Class superClass = this.getJavaClass().getSuperclass();
		if (superClass != null) {
			// If the lookup yields null, superInfo(null) detaches this info from any earlier
			// parent.
			this.superInfo(this.schemaManager.getInfoFromTableOrNull(superClass));
		}
	}

	boolean isBuiltin() {
		return this.builtin;
	}

	private void removeChildInfo(PersistentClassInfo childInfo) {
		this.subInfos.remove(childInfo);
	}

	void setBuiltin() {
		this.builtin = true;
	}

	private void setJavaClass() {
		this.javaClass = NonSessionConnection.findClass(this.packageQualifiedClassName);
	}
	
	void setShapeNumber(long _shapeNumber) {
		this.shapeNumber = _shapeNumber;
	}

	/** 
	 * adds this info and all of its sub infos, recursively, to v
	 */
	private Vector subPersistentInfos(Vector v) {
		v.addElement(this);
		for (Enumeration e = this.getSubInfos(); e.hasMoreElements(); )
			((PersistentClassInfo) e.nextElement()).subPersistentInfos(v);
		return v; 
	}
	
	void superInfo(PersistentClassInfo _superInfo) {
		// drop this from oldSuperInfo
		if (this.superInfo != null && this.superInfo != _superInfo)
			this.superInfo.dropSubInfo(this);
		this.superInfo = _superInfo;
		// add this to newSuperInfo
		if (this.superInfo != null)
			this.superInfo.addSubInfo(this);
	}
}
