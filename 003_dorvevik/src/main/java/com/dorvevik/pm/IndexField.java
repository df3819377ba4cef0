/*
 * Parses and checks one field of an index specification against the indexed class. A plain name is
 * searched for in the class and then in its superclasses. A name written as Class::field names the
 * declaring class directly; that class must not be an interface and must be the indexed class or
 * one of its superclasses. Either way the field needs a modifier accepted by
 * SMBasic.isPersistentModifier and a type accepted by CheckFieldType. The constructor runs parsing
 * then validation, so every instance has passed both.
 */
package com.dorvevik.pm;

import com.dorvevik.db.JavaClassNotFoundException;
import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.SMBasic;

import java.lang.reflect.Field;

final class IndexField {

    private static final String ColonColon = "::";
    private String userGivenString;
    /**
     * Stays null for a plain field name and is set only for the Class::field form.
     */
    private String qualifiedClassName = null;
    private String fieldName;
    /**
     * Non-null exactly when the specification was qualified, which is what
     * isQualifiedFieldReference tests.
     */
    private Class qualifiedClass = null;

    IndexField(Class theClass, String s) {
	setInformation(s);
	validate(theClass);
    }

    /**
     * Accepts only these primitive types plus String and StringBuffer; long, for example, is
     * rejected.
     */
    private static boolean CheckFieldType(String fieldType) {
	if (fieldType.equals("byte")) return true;
	if (fieldType.equals("char")) return true;
	if (fieldType.equals("boolean")) return true;
	if (fieldType.equals("int")) return true;
	if (fieldType.equals("short")) return true;
	if (fieldType.equals("float")) return true;
	if (fieldType.equals("double")) return true;
	if (fieldType.equals("java.lang.String")) return true;
	if (fieldType.equals("java.lang.StringBuffer")) return true;
	return false;
    }

    /**
     * Looks only at fields declared by the given class itself; a missing field is passed up so the
     * caller can try elsewhere.
     */
    private void assertField(Class theClass) throws NoSuchFieldException {
	try {
	    Field fld = theClass.getDeclaredField(fieldName);
	    if (!SMBasic.isPersistentModifier(fld.getModifiers())) {
		throw new ObjyRuntimeException("unsupported field modifier for index field: " + fieldName);
	    }
	    if (!CheckFieldType(fld.getType().getName())) {
		throw new ObjyRuntimeException("unsupported field type for index field: " + fieldName);
	    }
	} catch (NoSuchFieldException e) {
	    throw e;
	} catch (SecurityException e1) {
	    throw new ObjyRuntimeException("security error processing index field: " + fieldName);
	}
    }

    private void assertSameOrSuperclassOf(Class theClass) {
	if (theClass.getName().equals(qualifiedClass.getName())) return;
	// Compares by name up to java.lang.Object, which the loop never compares, so naming Object as
	// the class portion fails unless the indexed class is Object itself.
	for (Class superclass = theClass.getSuperclass(); !superclass.getName().equals("java.lang.Object"); superclass = superclass.getSuperclass()) {
	    if (superclass.getName().equals(qualifiedClass.getName())) return;
	}
	throw new ObjyRuntimeException("index field: " + userGivenString + " class portion is not a superclass of: " + theClass.getName());
    }

    String getFieldName() {
	return fieldName;
    }

    Class getQualifiedClass() {
	return qualifiedClass;
    }

    String getQualifiedClassName() {
	return qualifiedClassName;
    }

    boolean isQualifiedFieldReference() {
	return qualifiedClass != null;
    }

    String kernelRegistrationName() {
	if (isQualifiedFieldReference()) {
	    // Qualified fields are registered as the class's schema name, two colons, then the field
	    // name; plain fields by field name alone.
	    return SMBasic.schemaNameFor(qualifiedClassName) + "::" + fieldName;
	}
	return fieldName;
    }

    private void qualifiedReferenceValidate(Class theClass) {
	// Registers the qualifying class before checking the field, just as IndexFieldList registers
	// the indexed class.
	ConnectionPersistor.currentPersistor().registerClass(qualifiedClass.getName());
	assertSameOrSuperclassOf(theClass);
	try {
	    assertField(qualifiedClass);
	} catch (NoSuchFieldException e) {
	    throw new ObjyRuntimeException("could not find index field: " + fieldName);
	}
    }

    private void setInformation(String s) {
    	// Example: " Base :: size " trims to "Base :: size", giving class name "Base" and field
    	// name "size". A bare "size" leaves the class unset, and "::size" fails because the colons
    	// open the string.
    	userGivenString = s.trim();
	int indexOfColonColon = userGivenString.indexOf(ColonColon);
	if (indexOfColonColon == 0) {
	    throw new ObjyRuntimeException("missing class name for index field specification: " + s);
	}
	if (indexOfColonColon == -1) {
	    fieldName = userGivenString;
	    return;
	}
	qualifiedClassName = userGivenString.substring(0, indexOfColonColon).trim();
	fieldName = userGivenString.substring(indexOfColonColon + 2, userGivenString.length()).trim();
	// A specification such as "Base::" gets here with an empty field name.
	if (fieldName.equals("")) {
	    throw new ObjyRuntimeException("missing field name for index field specification: " + s);
	}
	try {
	    qualifiedClass = NonSessionConnection.findClass(qualifiedClassName);
	} catch (JavaClassNotFoundException cnf) {
	    // Rethrown with the whole specification in the message.
	    throw new JavaClassNotFoundException("class: " + qualifiedClassName + " not found for index field specification: " + userGivenString, qualifiedClassName);
	}
	if (qualifiedClass.isInterface()) {
	    throw new NonPersistentClassException("class " + qualifiedClassName + " can not be an interface for index field specification: " + userGivenString, qualifiedClassName);
	}
    }

    private void simpleReferenceValidate(Class theClass) {
	try {
	    assertField(theClass);
	} catch (NoSuchFieldException e) {
	    // Recursion ends at Object, meaning no class in the chain declares the field. The first
	    // declaration found going upward is the one checked, so a subclass field hides a
	    // superclass field of the same name.
	    if (theClass.getName().equals("java.lang.Object")) {
		throw new ObjyRuntimeException("could not find index field: " + userGivenString);
	    }
	    simpleReferenceValidate(theClass.getSuperclass());
	}
    }

    void validate(Class theClass) {
	if (isQualifiedFieldReference()) {
	    qualifiedReferenceValidate(theClass);
	} else {
	    simpleReferenceValidate(theClass);
	}
    }
}
