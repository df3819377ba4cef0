package com.dorvevik.db.app;

import com.dorvevik.db.ObjySchemaException;

/**
 * OneToMany defines a one-to-many relationship.
 * <p>
 * This class affects only the schema.  The member that implements
 * the relationship must be of type ToManyRelationship.
 */
public final class OneToMany extends Relationship
    {

    /**
     * Cached Class instance for the member type check.
     */
    static Class toManyRelationshipClass;
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 */
public OneToMany(String memberName, String otherClassName)
    {
    // With no other member name, copy mode 1, version mode 1, no delete or lock propagation and
    // inline mode 0 are the defaults that every shorter constructor here relies on.
    super(memberName, otherClassName, null, (byte) 1, (byte) 1,
        false, false, (byte) 0);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param inlineMode See Relationship inline constants.
 */
public OneToMany(String memberName, String otherClassName, byte inlineMode)
    {
    // The defaults are the same as the two-name form; only the inline mode comes from the caller,
    // and it is checked only when a ToManyRelationship picks its manager.
    super(memberName, otherClassName, null, (byte) 1, (byte) 1,
        false, false, inlineMode);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 */
public OneToMany(String memberName, String otherClassName, byte copyMode,
    byte versionMode, boolean deletePropagate, boolean lockPropagate)
    {
    // The caller sets copy, version and propagation, while the inline mode falls back to 0.
    super(memberName, otherClassName, null, copyMode, versionMode,
        deletePropagate, lockPropagate, (byte) 0);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 * @param inlineMode See Relationship inline constants.
 */
public OneToMany(String memberName, String otherClassName, byte copyMode,
    byte versionMode, boolean deletePropagate, boolean lockPropagate,
    byte inlineMode)
    {
    // Every flag comes from the caller, but no other member name is given.
    super(memberName, otherClassName, null, copyMode, versionMode,
        deletePropagate, lockPropagate, inlineMode);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 */
public OneToMany(String memberName, String otherClassName,
    String otherMemberName)
    {
    // These defaults match the two-name form, but the other class's corresponding member is named.
    super(memberName, otherClassName, otherMemberName, (byte) 1, 
        (byte) 1, false, false, (byte) 0);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 * @param inlineMode See Relationship inline constants.
 */
public OneToMany(String memberName, String otherClassName,
    String otherMemberName, byte inlineMode)
    {
    // Only the inline mode differs from the three-name defaults.
    super(memberName, otherClassName, otherMemberName, (byte) 1, 
        (byte) 1, false, false, inlineMode);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 */
public OneToMany(String memberName, String otherClassName,
    String otherMemberName, byte copyMode, byte versionMode,
    boolean deletePropagate, boolean lockPropagate)
    {
    // The inline mode falls back to 0; everything else comes from the caller.
    super(memberName, otherClassName, otherMemberName, copyMode,
        versionMode, deletePropagate, lockPropagate, (byte) 0);
    }
/**
 * Constructs a one-to-many relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes
 * @param lockPropagate Whether to propagate locks
 * @param inlineMode See Relationship inline constants.
 */
public OneToMany(String memberName, String otherClassName,
    String otherMemberName, byte copyMode, byte versionMode,
    boolean deletePropagate, boolean lockPropagate, byte inlineMode)
    {
    super(memberName, otherClassName, otherMemberName, copyMode,
        versionMode, deletePropagate, lockPropagate, inlineMode);
    }
/**
 * Asserts that the member is of type ToManyRelationship.
 */
public void assertValidMember(String className, Class memberClass,
    String memberName)
    {
    // The base checks run first, so their failures are reported before a type mismatch is.
    super.assertValidMember(className, memberClass, memberName);
    // The Class is loaded once and kept in a static field. Concurrent first calls may each load
    // it, and the last store wins. The test is exact equality, so memberClass must be non-null and
    // exactly ToManyRelationship. The message uses getMemberName(), not the memberName argument.
    if (!memberClass.equals(toManyRelationshipClass != null ?
        toManyRelationshipClass :
        (toManyRelationshipClass =
        loadClass("com.dorvevik.db.app.ToManyRelationship"))))
        throw new ObjySchemaException(new StringBuffer(
            "Relationship definition does not match member type for: ")
            .append(className).append(".").append(getMemberName())
            .toString());
    }
/**
 * Loads a class by name, failing with NoClassDefFoundError.
 */
static Class loadClass(String className)
    {
    // A missing class becomes an Error, so callers need no throws clause, and it surfaces as
    // NoClassDefFoundError rather than as ObjySchemaException.
    try
        { return Class.forName(className); }
    catch (ClassNotFoundException cnfe)
        { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }
/**
 * The other side of the relationship is not to-many.
 * @return always returns false.
 */
public boolean isOtherToMany()
    { return false; }
/**
 * The relationship is one-to-many.
 * @return always returns true.
 */
public boolean isToMany()
    { return true; }
}
