/*
 * Describes a schema member holding an object reference and checks a Java field against it.
 * compare records mismatch reasons in a MemberComparison, while isConvertAllowed only answers yes
 * or no. Both first try a fast path through SMBasic.getTypeNforClass. Failing that, they look up
 * the field's class in schema() by its schema name and the stored referenced class by number, then
 * compare the qualified names and the class numbers.
 */
package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.MemberComparison;
import com.dorvevik.pm.sm.SMBasic;

import java.lang.reflect.Field;

public class OtiOidDesc extends OtiAbstractMember {

	// constructors
	public OtiOidDesc(OtiClassRef _owner) {		
		owner(_owner);
		session(_owner.session());
	}
	
	public OtiOidDesc(OtiClassRef _owner, long _connectionId) {		
		this(_owner);
		connectionId(_connectionId);
	}
	
	public OtiOidDesc(OtiClassRef _owner, String memberName, long referencedClass, 
			          boolean isShortOid, long arraySize,
			          int visibility, long id, boolean internal) {		
		this(_owner);
		connectionId(connection().OtiOidDesc_create(this, memberName, referencedClass, isShortOid, arraySize, visibility, id, internal));
	}
	
	// public member functions
	public long 		arraySize() 	{ return connection().OtiOidDesc_arraySize(connectionId()); }
		
	public void			close() 
		{ 
			connection().OtiOidDesc_close(connectionId()); 
			invalidateConnectionId(); 
		}
	
	public boolean		isShortOid() { return connection().OtiOidDesc_isShortOid(connectionId()); }
	public long 		referencedClass() { return connection().OtiOidDesc_referencedClass(connectionId()); }
	
	// public overrides
	static Class ooObjClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need not declare it.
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
		
		// Interface-typed fields are compared as ooObj rather than as the interface itself; the
		// class is loaded once and then reused from ooObjClass.
		if (fieldType.isInterface()) {
			fieldType = (ooObjClass != null) ? ooObjClass :
						(ooObjClass = classForName("com.dorvevik.db.app.ooObj"));
		}		
		
		long referencedClassNumber = referencedClass();
		long typeNforClass = SMBasic.getTypeNforClass(fieldType); 
		// A nonzero type number equal to the stored referenced class proves the match without any
		// schema lookup; a zero type number is never taken as a match.
		if (typeNforClass != 0 && referencedClassNumber == typeNforClass)
			// fast path success
			return;
		
		String refClassName = fieldType.getName();
		String refSchemaName = manager().schemaNameFor(refClassName);
		
		OtiClassRef classRefOfJavaClass = null;
		// A failed lookup means the Java class has no schema counterpart. Array types get a
		// generic reason and other types get one naming the class, and no class ref is open yet at
		// that point.
		try {
			classRefOfJavaClass = schema().findClass(refSchemaName, TMIConstants.otiClassRead);
		} catch(ObjyRuntimeException e) {
			if (fieldType.isArray()) {
				result.addReason((byte) 1, "Referenced class does not match");
				return; // unsupported
			}
			result.addReason((byte) 1, "Referenced class " + 
												refClassName + " not found in schema");
			return;
		}
		
		// both exist -- so we would have to step into the class and compare them
		OtiClassRef refClassRef = schema().findClass(referencedClassNumber, TMIConstants.otiClassRead);
		try {
			// Do this inside try so that finally will close class ref
			String cName = SMBasic.qualifiedNameFor(refClassRef.className());
			// Both checks run, so one call can add two reasons: the schema class name, qualified
			// by qualifiedNameFor, must equal the Java name, and the Java class's schema number
			// must equal the stored one.
			if (!refClassName.equals(cName))  {
				result.addReason((byte) 1, "Referenced class name does not match");
			}
			if(classRefOfJavaClass.classNumber() != referencedClassNumber) {
				result.addReason((byte) 1, "Referenced class classNumber does not match");
			}
		} catch (Exception ex) {
			if (fieldType.isArray()) {
				result.addReason((byte) 1, "Referenced class does not match");
				return; // unsupported
			}
			result.addReason((byte) 1, "Referenced class " + 
												refClassName + " not found in schema");
		} finally {
			refClassRef.close();		
			classRefOfJavaClass.close();
		}
	}

	@Override
	public boolean isConvertAllowed(Field fld) {
		String javaName =  fld.getName();
		String schemaName = memberName();
		// The Java field name must equal the schema member name exactly; otherwise conversion is
		// refused before any lookup.
		if (!javaName.equals(schemaName))
			return false;
				
		Class fieldType = fld.getType();
		String refClassName = fieldType.getName();
		
		long refTypeN = referencedClass();
		long typeNforClass = SMBasic.getTypeNforClass(fieldType); 
		if (typeNforClass != 0 && refTypeN == typeNforClass)
			// fast path success
			return true;
		
		// Unlike compare, an interface is not replaced by the ooObj class here; it is accepted
		// only when the stored reference is this fixed number.
		if (fieldType.isInterface() && refTypeN == 1001) // ooObj
			return true;
		
		String refSchemaName = manager().schemaNameFor(refClassName);
		
		OtiClassRef classRefOfJavaClass = null;
		try {
			classRefOfJavaClass = schema().findClass(refSchemaName, TMIConstants.otiClassRead);
		} catch(ObjyRuntimeException e) {
			return false;
		}
		
		// both exist
		OtiClassRef refClassRef = schema().findClass(refTypeN, TMIConstants.otiClassRead);
		// check that the Java class name matches the referenced schema class name
		
		String cName = SMBasic.qualifiedNameFor(refClassRef.className());
		
		// Both refusals and the final success close the two class refs before returning.
		// Conversion is refused when either the qualified name or the class number differs.
		if (!refClassName.equals(cName)) {
			classRefOfJavaClass.close();		
			refClassRef.close();
			return false;
		}
		
		// the class numbers must match as well
		if (classRefOfJavaClass.classNumber() != refTypeN) {
			classRefOfJavaClass.close();		
			refClassRef.close();
			return false;
		} 
		
		classRefOfJavaClass.close();		
		refClassRef.close();

		return true;
	}
}
