/*
 * Describes a variable-size array whose elements are object references, and checks a Java array
 * field against it. compare reduces the field to its ultimate component type and treats interfaces
 * as ooObj. It then finds that class in schema() by schema name and the stored referenced class by
 * number, adding one reason for each name or class-number mismatch. isConvertAllowed always
 * throws, so conversion is never supported.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.MemberComparison;
import com.dorvevik.pm.sm.SMBasic;

import java.lang.reflect.Field;

public class OtiVArrayOidDesc extends OtiVArrayDesc {

	// constructors
	public OtiVArrayOidDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiVArrayOidDesc(OtiClassRef _owner, long _connectionId) {		
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiVArrayOidDesc(OtiClassRef _owner, String memberName, 
							long referencedClass, boolean isShortOid,
							long elementArraySize, boolean isLVArray,
							long varrayArraySize, int visibility,
							long id, boolean internal) {		
		this(_owner);
		connectionId(connection().OtiVArrayOidDesc_create(this, memberName, 
													   referencedClass, 
													   isShortOid,
													   elementArraySize,
													   isLVArray, 
													   varrayArraySize, 
													   visibility, id, internal));
	}
	
	// public member functions
	public void			close() 
		{ 
			connection().OtiVArrayOidDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	
	public boolean 		isShortOid() { return connection().OtiVArrayOidDesc_isShortOid(connectionId()); }
	public long 		referencedClass() { return connection().OtiVArrayOidDesc_referencedClass(connectionId()); }
		
	// public overrides
	static Class ooObjClass;

	/**
	 * Rethrows a missing class as the unchecked NoClassDefFoundError.
	 */
	static Class classForName(String className) {		
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
	
	@Override
	public void compare(Field fld, MemberComparison result) {
		
		Class fieldType = fld.getType();

		if (!fieldType.isArray()) {
			result.addReason((byte) 1, "Schema member is an array, Java member is not");
			return;
		}			
		
		Class ultimateClass = SMBasic.getUltimateComponentType(fieldType);
		if (ultimateClass.isInterface()) {
			ultimateClass = (ooObjClass != null) ? ooObjClass :
						    (ooObjClass = classForName("com.dorvevik.db.app.ooObj"));
		}			

		// Unlike OtiOidDesc there is no fast path through a type number, so every non-array call
		// does both schema lookups.
		long referencedClassNumber = referencedClass();
		
		String refClassName = ultimateClass.getName();
		String refSchemaName = manager().schemaNameFor(refClassName);
		
		OtiClassRef classRefOfJavaClass = null;
		try {
			// A failed lookup of the Java class records one reason and returns; no class ref is
			// open yet that would need closing.
			classRefOfJavaClass = schema().findClass(refSchemaName, TMIConstants.otiClassRead);
		} catch(ObjyRuntimeException e) {
			result.addReason((byte) 1, "Referenced class not found in schema");
			return; // unsupported
		}
		
		// both exist -- so we would have to step into the class and compare them
		OtiClassRef refClassRef = null;
		// refClassRef is opened inside the try, so the finally must null-check it, while
		// classRefOfJavaClass is always set by this point.
		try {
			refClassRef = schema().findClass(referencedClassNumber, TMIConstants.otiClassRead);
			String cName = SMBasic.qualifiedNameFor(refClassRef.className());
			if (!refClassName.equals(cName))  {
				result.addReason((byte) 1, 
								 "Referenced class name does not match--" +
								 "schema: " + cName + " Java: " + refClassName); 
			}
			// The message carries both numbers: the stored referenced class first, then the number
			// the Java class has in the schema.
			if(classRefOfJavaClass.classNumber() != referencedClassNumber) {
				result.addReason((byte) 1, 
								 "Referenced class classNumber does not match--" +
								 "schema: " + referencedClassNumber + " Java: " + classRefOfJavaClass.classNumber()); 
			}
		} finally {
			if (refClassRef != null) {
				refClassRef.close();
			}
			classRefOfJavaClass.close();
		}
	}
	
	@Override
	public boolean isConvertAllowed(Field fld) {
		throw new ObjyRuntimeException("Java language binding does not support member type: 'OtiVArrayOidDesc'");
	}
}
