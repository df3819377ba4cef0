package com.dorvevik.db.app;

import com.dorvevik.db.ObjySchemaException;

/**
 * OneToOne defines a one-to-one relationship.
 * <p>
 * The member that implements the relationship must be of type
 * ToOneRelationship.
 */
public final class OneToOne extends Relationship
    {

    /**
     * Cached Class instance for the member type check.
     */
    static Class toOneRelationshipClass;
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 */
public OneToOne(String memberName, String otherClassName)
    {
    // With no other member name, copy mode 1, version mode 1, no delete or lock propagation and
    // inline mode 0 are the defaults shared by the shorter constructors.
    super(memberName, otherClassName, null, (byte) 1,
        (byte) 1, false, false, (byte) 0);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param inlineMode See Relationship inline constants.
 */
public OneToOne(String memberName, String otherClassName, byte inlineMode)
    {
    // The defaults are the same as the two-name form; only the inline mode comes from the caller.
    super(memberName, otherClassName, null, (byte) 1,
        (byte) 1, false, false, inlineMode);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 */
public OneToOne(String memberName, String otherClassName, byte copyMode,
    byte versionMode, boolean deletePropagate, boolean lockPropagate)
    {
    // The caller sets copy, version and propagation, while the inline mode falls back to 0.
    super(memberName, otherClassName, null, copyMode, versionMode,
        deletePropagate, lockPropagate, (byte) 0);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 * @param inlineMode See Relationship inline constants.
 */
public OneToOne(String memberName, String otherClassName, byte copyMode,
    byte versionMode, boolean deletePropagate, boolean lockPropagate,
    byte inlineMode)
    {
    // Every flag comes from the caller, but no other member name is given.
    super(memberName, otherClassName, null, copyMode, versionMode,
        deletePropagate, lockPropagate, inlineMode);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 */
public OneToOne(String memberName, String otherClassName,
    String otherMemberName)
    {
    // These defaults match the two-name form, but the other class's corresponding member is named.
    super(memberName, otherClassName, otherMemberName, (byte) 1, 
        (byte) 1, false, false, (byte) 0);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 * @param inlineMode See Relationship inline constants.
 */
public OneToOne(String memberName, String otherClassName,
    String otherMemberName, byte inlineMode)
    {
    // Only the inline mode differs from the three-name defaults.
    super(memberName, otherClassName, otherMemberName, (byte) 1,
        (byte) 1, false, false, inlineMode);
    }
/**
 * Constructs a one-to-one relationship.
 * @param memberName The name for the corresponding member.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 */
public OneToOne(String memberName, String otherClassName,
    String otherMemberName, byte copyMode, byte versionMode,
    boolean deletePropagate, boolean lockPropagate)
    {
    // The inline mode falls back to 0; everything else comes from the caller.
    super(memberName, otherClassName, otherMemberName, copyMode,
        versionMode, deletePropagate, lockPropagate, (byte) 0);
    }
/**
 * Constructs a one-to-one relationship.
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
public OneToOne(String memberName, String otherClassName,
    String otherMemberName, byte copyMode, byte versionMode,
    boolean deletePropagate, boolean lockPropagate, byte inlineMode)
    {
    // Every setting is passed through to Relationship unchanged.
    super(memberName, otherClassName, otherMemberName, copyMode,
        versionMode, deletePropagate, lockPropagate, inlineMode);
    }
/**
 * Asserts that the member is of type ToOneRelationship.
 */
public void assertValidMember(String className, Class memberClass,
    String memberName)
    {
    // The base checks run first, so their failures are reported before a type mismatch is.
    super.assertValidMember(className, memberClass, memberName);
    // The Class is loaded once and cached statically; racing first calls may each load it.
    // Equality is exact, so memberClass must be non-null and exactly ToOneRelationship. The
    // message names getMemberName(), not the memberName argument.
    if (!memberClass.equals(toOneRelationshipClass != null ?
        toOneRelationshipClass :
        (toOneRelationshipClass =
        loadClass("com.dorvevik.db.app.ToOneRelationship"))))
        throw new ObjySchemaException(new StringBuffer(
            "Relationship definition does not match member type for: ")
            .append(className).append(".")
            .append(getMemberName()).toString());
    }
/**
 * Loads a class by name, failing with NoClassDefFoundError.
 */
static Class loadClass(String className)
    {
    // A missing class is rethrown as NoClassDefFoundError, so it escapes as an Error instead of as
    // ObjySchemaException.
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
 * The relationship is one-to-one.
 * @return always returns false.
 */
public boolean isToMany()
    { return false; }
}
