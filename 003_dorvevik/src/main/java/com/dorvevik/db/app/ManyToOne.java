/*
 * Describes a relationship whose own end holds a single object while the other end holds many, so
 * isToMany is false and isOtherToMany is true. Each constructor passes its arguments to
 * Relationship, filling defaults where omitted. Member validation runs the inherited checks, then
 * requires the field's class to be exactly ToOneRelationship, loaded by name once and cached.
 */
package com.dorvevik.db.app;

import com.dorvevik.db.ObjySchemaException;

/** Defines a many to one relationship from this class/field to another
  * class/field
 */

public final class ManyToOne extends Relationship {
    /**
     * Null until assertValidMember first loads and stores the class.
     */
    static Class toOneRelationshipClass;

    public ManyToOne(String namespaceName, String fieldName, String otherFieldName,
		      byte minCardinality, byte maxCardinality,
		      boolean isOtherMember, boolean isOtherOwner) {
	super(namespaceName, fieldName, otherFieldName,
	      minCardinality, maxCardinality,
	      isOtherMember, isOtherOwner, (byte)0);
    }

    public ManyToOne(String namespaceName, String fieldName, String otherFieldName,
		      byte minCardinality, byte maxCardinality,
		      boolean isOtherMember, boolean isOtherOwner, byte options) {
	super(namespaceName, fieldName, otherFieldName,
	      minCardinality, maxCardinality,
	      isOtherMember, isOtherOwner, options);
    }

    /**
     * Defaults to cardinality 1..1, other end neither member nor owner, options 0.
     */
    public ManyToOne(String namespaceName, String fieldName, String otherFieldName) {
	super(namespaceName, fieldName, otherFieldName,
	      (byte)1, (byte)1, false, false, (byte)0);
    }

    public ManyToOne(String namespaceName, String fieldName, String otherFieldName, byte options) {
	super(namespaceName, fieldName, otherFieldName,
	      (byte)1, (byte)1, false, false, options);
    }

    public boolean isToMany() {
	return false;
    }

    public boolean isOtherToMany() {
	return true;
    }

    public void assertValidMember(String namespaceName, Class memberClass, String otherEndOfRel) {
	super.assertValidMember(namespaceName, memberClass, otherEndOfRel);
	// Uses equals on Class, so a subclass of ToOneRelationship fails the check.
	if (!memberClass.equals(toOneRelationshipClass == null ? (toOneRelationshipClass = classForName("com.dorvevik.db.app.ToOneRelationship")) : toOneRelationshipClass)) {
	    throw new ObjySchemaException("Relationship definition does not match member type for: " + namespaceName + "." + getMemberName());
	}
    }

    // Loads a class by name, turning a missing class into an error.
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // Rethrows as an Error, so callers need not declare a checked exception.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
