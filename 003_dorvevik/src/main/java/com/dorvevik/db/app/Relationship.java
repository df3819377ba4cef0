package com.dorvevik.db.app;

import com.dorvevik.db.ObjySchemaException;

/**
 * Relationship is the abstract base of the relationship definitions (OneToOne, OneToMany,
 * ManyToOne, ManyToMany) that a persistent class returns from its static
 * <code>&lt;member&gt;_Relationship()</code> methods.
 * <p>
 * A definition names the member that holds the relationship, the related class and, for a
 * bidirectional relationship, the inverse member in the related class. The schema manager
 * records on it the member id, association number and direction it gets in the schema.
 */
public abstract class Relationship
    {
    private String memberName;
    private String otherClassName;
    /**
     * Null for a unidirectional relationship.
     */
    private String otherMemberName;
    private byte copyMode;
    private byte versionMode;
    private boolean deletePropagate;
    private boolean lockPropagate;
    private byte inlineMode;
    /**
     * 0 until set; the schema manager then takes it from the member's modifiers.
     */
    private int accessControl;
    private long memberID;
    private long assocNum;
    private int direction;
    private boolean defined;
/**
 * Constructs a relationship definition.
 * @param memberName The name of the member that holds the relationship.
 * @param otherClassName The name of the class that the target class
 * relates to.
 * @param otherMemberName The name of the corresponding member in the
 * other class, or null for a unidirectional relationship.
 * @param copyMode See Relationship copy constants.
 * @param versionMode See Relationship versioning constants.
 * @param deletePropagate Whether to propagate deletes.
 * @param lockPropagate Whether to propagate locks.
 * @param inlineMode See Relationship inline constants.
 */
protected Relationship(String memberName, String otherClassName,
    String otherMemberName, byte copyMode, byte versionMode,
    boolean deletePropagate, boolean lockPropagate, byte inlineMode)
    {
    this.memberName = memberName;
    this.otherClassName = otherClassName;
    this.otherMemberName = otherMemberName;
    this.copyMode = copyMode;
    this.versionMode = versionMode;
    this.deletePropagate = deletePropagate;
    this.lockPropagate = lockPropagate;
    this.inlineMode = inlineMode;
    }
/**
 * Asserts that other is the inverse of this relationship: it must name
 * this class and this member as its other end, and the cardinalities of
 * both ends must agree.
 * @param className The name of the class defining this relationship.
 * @param other The relationship defined by the other member.
 */
public void assertOtherRelMatches(String className, Relationship other)
    {
    if (!className.equals(other.getOtherClass()))
        throw new ObjySchemaException(
            "Malformed Relationship Definition for class " + className
            + ": inverse member \"" + otherClassName + "." + otherMemberName
            + "\" relates to class \"" + other.getOtherClass() + "\"");
    if (!memberName.equals(other.getOtherMember()))
        throw new ObjySchemaException(
            "Malformed Relationship Definition for class " + className
            + ": inverse member \"" + otherClassName + "." + otherMemberName
            + "\" names other member \"" + other.getOtherMember()
            + "\" instead of \"" + memberName + "\"");
    if (isToMany() != other.isOtherToMany()
        || isOtherToMany() != other.isToMany())
        throw new ObjySchemaException(
            "Malformed Relationship Definition for class " + className
            + ": cardinality of \"" + memberName + "\" does not match inverse member \""
            + otherClassName + "." + otherMemberName + "\"");
    }
/**
 * Asserts that this definition fits the member it was returned for.
 * Subclasses add the check of the member type.
 * @param className The name of the class defining the member.
 * @param memberClass The declared type of the member.
 * @param memberName The name of the member.
 */
public void assertValidMember(String className, Class memberClass,
    String memberName)
    {
    if (this.memberName == null || !this.memberName.equals(memberName))
        throw new ObjySchemaException(
            "Relationship definition does not match member name for: "
            + className + "." + memberName);
    if (otherClassName == null || otherClassName.length() == 0)
        throw new ObjySchemaException(
            "Relationship definition has no other class for: "
            + className + "." + memberName);
    }
/**
 * Gets the access control (schema visibility) of the member.
 * @return The access control, or 0 if none has been set.
 */
public int getAccessControl()
    { return accessControl; }
/**
 * Gets the association number assigned in the schema.
 * @return The association number.
 */
public long getAssocNum()
    { return assocNum; }
/**
 * Gets the copy mode.
 * @return The copy mode.
 */
public byte getCopyMode()
    { return copyMode; }
/**
 * Gets the direction of the association recorded in the schema.
 * @return The direction code.
 */
public int getDirection()
    { return direction; }
/**
 * Gets the inline mode.
 * @return The inline mode.
 */
public byte getInlineMode()
    { return inlineMode; }
/**
 * Gets the schema member id of the member.
 * @return The member id.
 */
public long getMemberID()
    { return memberID; }
/**
 * Gets the name of the member that holds the relationship.
 * @return The member name.
 */
public String getMemberName()
    { return memberName; }
/**
 * Gets the name of the related class.
 * @return The name of the other class.
 */
public String getOtherClass()
    { return otherClassName; }
/**
 * Gets the name of the inverse member in the related class.
 * @return The name of the other member, or null if unidirectional.
 */
public String getOtherMember()
    { return otherMemberName; }
/**
 * Gets the versioning mode.
 * @return The version mode.
 */
public byte getVersionMode()
    { return versionMode; }
/**
 * Tests whether the relationship has an inverse member.
 * @return Whether the relationship is bidirectional.
 */
public boolean isBidirectional()
    { return otherMemberName != null; }
/**
 * Tests whether the association has been found defined in the schema.
 * @return Whether the association is defined.
 */
public boolean isDefined()
    { return defined; }
/**
 * Tests whether deletes are propagated to related objects.
 * @return Whether deletes are propagated.
 */
public boolean isDeletePropagated()
    { return deletePropagate; }
/**
 * Tests whether the related objects are stored inline, that is, with
 * any inline mode other than 0.
 * @return Whether the relationship is inline.
 */
public boolean isInline()
    { return inlineMode != 0; }
/**
 * Tests whether locks are propagated to related objects.
 * @return Whether locks are propagated.
 */
public boolean isLockPropagated()
    { return lockPropagate; }
/**
 * Tests whether the other end of the relationship is to-many.
 * @return Whether the other end is to-many.
 */
public abstract boolean isOtherToMany();
/**
 * Tests whether this end of the relationship is to-many.
 * @return Whether this end is to-many.
 */
public abstract boolean isToMany();
/**
 * Sets the access control (schema visibility) of the member.
 * @param accessControl The access control.
 */
public void setAccessControl(int accessControl)
    { this.accessControl = accessControl; }
/**
 * Sets the association number.
 * @param assocNum The association number.
 */
public void setAssocNum(long assocNum)
    { this.assocNum = assocNum; }
/**
 * Records whether the association is defined in the schema.
 * @param defined Whether the association is defined.
 */
public void setDefined(boolean defined)
    { this.defined = defined; }
/**
 * Records the direction of the association.
 * @param direction The direction code.
 */
public void setDirection(int direction)
    { this.direction = direction; }
/**
 * Records the schema member id and association number of the member.
 * @param memberID The member id.
 * @param assocNum The association number.
 */
public void setMemberIDAndAssocNum(long memberID, long assocNum)
    {
    this.memberID = memberID;
    this.assocNum = assocNum;
    }
}
