/*
 * Opens a schema by class number or by name, and tracks every OtiClassRef it hands out so that
 * close() can close them all. Each find, change and create method builds a class ref bound to this
 * schema, adds it to classes and returns it, and dropClass removes one without closing it. If the
 * open fails, the constructor closes the half-built reference and throws.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.SessionPersistor;
import com.dorvevik.pm.util.IdentitySet;

import java.util.Enumeration;

public class OtiSchemaRef extends OtiRoot {

	// instance state
	private IdentitySet classes = new IdentitySet(11);
	
	// constructor
	public OtiSchemaRef(SessionPersistor _session, long classNumberInSchema, int openMode) {		
		session(_session);
		// The handle is created before the lookup, so that on failure close() has an id to release
		// before the exception is thrown.
		connectionId(connection().OtiSchemaRef_new());
		int status = connection().OtiSchemaRef_findNumber(connectionId(), classNumberInSchema, openMode);
		if(status != 1) {
			close();
			throw new ObjyRuntimeException("Fatal error: could not open schema");
		}
	}
	
	public OtiSchemaRef(SessionPersistor _session, String name, int openMode) {		
		session(_session);
		connectionId(connection().OtiSchemaRef_new());
		int status = connection().OtiSchemaRef_findName(connectionId(), name, openMode);
		if(status != 1) {
			close();
			throw new ObjyRuntimeException("Fatal error: could not open schema: " + name);
		}
		
	}
	
	public OtiClassRef changeClass(long classNumber) { 
		
		// The ref is tracked only after change() returns normally.
		OtiClassRef cref = new OtiClassRef(this);
		cref.change(classNumber);
		classes.addElement(cref);
		return cref;	    
	}
	
	// public member functions
	public void			close() 
		{ 
			// Order: the schema handle is closed first, then every tracked class ref, and the id
			// is invalidated last.
			connection().OtiSchemaRef_close(connectionId());
			closeAllClasses();
			invalidateConnectionId(); 
		}
	
	private void closeAllClasses() {
		// method modifies classes, so make a copy of it before iterating
		IdentitySet classesClone = (IdentitySet)classes.clone();
		Enumeration e = classesClone.elements();
		while(e.hasMoreElements()) {
			OtiClassRef cref = (OtiClassRef)e.nextElement();
			cref.close();
		}
	}

	/**
	 * Defaults the builtin number to 0 and versionOkay to false.
	 */
	public OtiClassRef	createClass(String name) { return pCreateClass(name, 0, false); }
	public OtiClassRef	createClass(String name, long builtinNumber, boolean versionOkay) 
		{ return pCreateClass(name, builtinNumber, versionOkay); }
	
	public long 		currentAssocNumber() { return connection().OtiSchemaRef_currentAssocNumber(connectionId()); }
	public long 		currentClassNumber() { return connection().OtiSchemaRef_currentClassNumber(connectionId()); }
	
	/**
	 * Package-private. It stops tracking a ref without closing it.
	 */
	void				dropClass(OtiClassRef cref) { this.classes.remove(cref); }
	public OtiClassRef	findClass(long classNumber, int mode) { 
		
		OtiClassRef cref = new OtiClassRef(this);
		cref.find(classNumber, mode);
		classes.addElement(cref);
		return cref;
	}
	    
	public OtiClassRef  findClass(String name, int mode) { 
		
		OtiClassRef cref = new OtiClassRef(this);
		cref.find(name, mode);
		classes.addElement(cref);
		return cref;
	    }    
	
	public OtiClassRef  findShape(long shapeNumber) { 
		
		OtiClassRef cref = new OtiClassRef(this);
		cref.findShape(shapeNumber);
		classes.addElement(cref);
		return cref;
	}
	
	/**
	 * True while any handed-out class ref is still tracked.
	 */
	public boolean		hasAnyOpenClassRefs() { return classes.size() != 0; }

	public long nextAssocNumber(long aNum) { return connection().OtiSchemaRef_nextAssocNumber(connectionId(), aNum); }

	public long nextClassNumber(long cNum) { return connection().OtiSchemaRef_nextClassNumber(connectionId(), cNum); }
	
	public void ooUpdate() { connection().OtiSchemaRef_ooUpdate(connectionId()); }
    
	public String  schemaName() { return connection().OtiSchemaRef_schemaName(connectionId()); }
	public long schemaNumber() { return connection().OtiSchemaRef_schemaNumber(connectionId()); }
	
	// private member functions	
	private OtiClassRef pCreateClass(String name, long builtinNumber, boolean versionOkay) { 
		
		OtiClassRef cref = new OtiClassRef(this, name, builtinNumber, versionOkay);
		classes.addElement(cref);
		return cref;
	}	
}
