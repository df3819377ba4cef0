package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides an interface to get information about a persistent class.
 * Note that all member information for a
 * persistent class must be accessed as a child (a client defined subordinate)
 * of an OtiClassRef object. All basic types of members defined for a persistent
 * class are represented by one of a set of classes based on
 * {@link OtiAbstractMember} that
 * describes the desired type of member. These classes have "Desc" as a suffix
 * in their class names.
 */
@SuppressWarnings("all")
public class OtiClassRef extends OtiRoot {
  /**
   * close() walks this vector and closes every entry before the class reference itself is
   * released.
   */
  private Vector<OtiAbstractMember> accessedMembers = new Vector<OtiAbstractMember>(10);
  private OtiSchemaRef owner;

  /**
   * Creates a reference to a class in the schema.
   * 
   * @param _owner  The parent schema.
   */
  OtiClassRef (OtiSchemaRef _owner) {
    // This only allocates an unbound native class handle. Package code must bind it with find() or
    // findShape() before any class query is made.
    super();
    create(_owner);
  }

  /**
   * Creates a reference to a class in the schema.
   * 
   * @param _owner       The parent schema.
   * @param name         The name of the class.
   * @param builtinNumber  The number of the built-in class to reference.
   * @param versionOkay  The version flag passed to the schema manager.
   */
  public OtiClassRef (OtiSchemaRef _owner, String name, long builtinNumber, boolean versionOkay) {
    super();
    create(_owner);
    
    // Binds the new handle by name or built-in number. Only status 1 counts as success.
    int status = connection().OtiClassRef_create(connectionId(), _owner.connectionId(),
                                                 name, builtinNumber, versionOkay);
    if (status != 1) {
      // The native handle is released before throwing, so a failed construction does not keep it
      // allocated.
      connection().OtiClassRef_close(connectionId());
      throw new ObjyRuntimeException("could not find classRef");
    }
    
  }

  /**
   * Changes the openness mode for the existing object referenced by this object.
   * 
   * @param mode  The access mode to change to.
   * 
   * @return 1 if successful or an error code if not.
   */
  public int access (int mode) {
    // Returns the native status unchanged. Callers must compare it to 1 themselves.
    return connection().OtiClassRef_access(connectionId(), mode);
  }

  /**
   * Adds a new member after the member defined by <i>existingMember</i>.
   * 
   * @param mem             The new member to add.
   * @param existingMember  The id of an existing member used to position the
   *                        new member.
   * 
   * @return success (1) or failure (0).
   */
  public int addMemberAfter (OtiAbstractMember mem, long existingMember) {
    // The status is returned as is. A 0 here means the member was not placed, and nothing is
    // thrown.
    int answer = connection().OtiClass_addMemberAfterID(connectionId(), mem.connectionId(), existingMember);
    collectMember(mem);
    return answer;
  }

  /**
   * Adds a new member after the member defined by <i>existingMemberName</i>.
   * 
   * @param mem                 The new member to add.
   * @param existingMemberName  The name of an existing member used to position the
   *                            new member.
   * 
   * @return success (1) or failure (0).
   */
  public int addMemberAfter (OtiAbstractMember mem, String existingMemberName) {
    // The status is not checked here. Callers must test the result for 1.
    int answer = connection().OtiClass_addMemberAfterName(connectionId(), mem.connectionId(), existingMemberName);
    collectMember(mem);
    return answer;
  }

  /**
   * Adds a new member before the member defined by <i>existingMember</i>.
   * 
   * @param mem             The new member to add.
   * @param existingMember  The id of an existing member used to position the
   *                        new member.
   * 
   * @return success (1) or failure (0).
   */
  public int addMemberBefore (OtiAbstractMember mem, long existingMember) {
    // The status is not checked here. Callers must test the result for 1.
    int answer = connection().OtiClass_addMemberBeforeID(connectionId(), mem.connectionId(), existingMember);
    collectMember(mem);
    return answer;
  }

  /**
   * Adds a new member before the member defined by <i>existingMemberName</i>.
   * 
   * @param mem                 The new member to add.
   * @param existingMemberName  The name of an existing member used to position the
   *                            new member.
   * 
   * @return success (1) or failure (0).
   */
  public int addMemberBefore (OtiAbstractMember mem, String existingMemberName) {
    // The status is not checked here. Callers must test the result for 1.
    int answer = connection().OtiClass_addMemberBeforeName(connectionId(), mem.connectionId(), existingMemberName);
    collectMember(mem);
    return answer;
  }

  /**
   * Returns the schema alignment of the class.
   * 
   * @return Returns the schema alignment.
   */
  public long alignment () {
    return connection().OtiClass_alignment(connectionId());
  }

  /**
   * Returns a basic member descriptor for the member defined by the position
   * number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The basic member descriptor for the member. If the member number does
   *         not exist, then an invalid descriptor will be returned.
   */
  public OtiBasicDesc basic (int memberPosition) {
    // The lookup is not checked for success. A position with no member yields a descriptor that
    // wraps an invalid id, and the caller must detect that before using it. Every descriptor
    // lookup below follows the same rule.
    long new_id = connection().OtiClass_basicDescPos(connectionId(), memberPosition);
    OtiBasicDesc desc = new OtiBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a basic member descriptor for the member defined by the member ID
   * number <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The basic member descriptor for the member. If the member id does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiBasicDesc basic (long id) {
    long new_id = connection().OtiClass_basicDescID(connectionId(), id);
    OtiBasicDesc desc = new OtiBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a basic member descriptor for the member defined by the member name
   * <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The basic member descriptor for the member. If the member name does
   *         not exist, then an invalid descriptor will be returned.
   */
  public OtiBasicDesc basic (String name) {
    long new_id = connection().OtiClass_basicDescName(connectionId(), name);
    OtiBasicDesc desc = new OtiBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a bidirectional association member descriptor for the member defined
   * by the position number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The bidirectional association member descriptor for the member. If
   *         the member number does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiBiAssocDesc biAssoc (int memberPosition) {
    // A member at this position that is not a bidirectional association still produces a
    // descriptor object. Its id is whatever the native lookup returned.
    long new_id = connection().OtiClass_biAssocDescPos(connectionId(), memberPosition);
    OtiBiAssocDesc desc = new OtiBiAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a bidirectional association member descriptor for the member defined
   * by the member ID <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The bidirectional association member descriptor for the member. If
   *         the member id does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiBiAssocDesc biAssoc (long id) {
    long new_id = connection().OtiClass_biAssocDescID(connectionId(), id);
    OtiBiAssocDesc desc = new OtiBiAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a bidirectional association member descriptor for the member defined
   * by the member name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The bidirectional association member descriptor for the member. If
   *         the member name does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiBiAssocDesc biAssoc (String name) {
    long new_id = connection().OtiClass_biAssocDescName(connectionId(), name);
    OtiBiAssocDesc desc = new OtiBiAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Changes a class number while preserving the member definitions.
   * 
   * @param classNumber  The number of the class to reference.
   */
  public void change (long classNumber) {
    // Resolves against the owning schema's handle. On failure it throws but does not close the
    // native handle, unlike find(), so this reference stays usable after the exception.
    int status = connection().OtiClassRef_change(connectionId(), classNumber, owner().connectionId());
    if (status != 1) {
      throw new ObjyRuntimeException("could not change class");
    }
  }

  /** Returns the name of the class. */
  public String className () {
    return connection().OtiClass_className(connectionId());
  }

  /** Returns the number of the class. */
  public long classNumber () {
    return connection().OtiClass_classNumber(connectionId());
  }

  /** Returns the class type for the class. */
  public int classType () {
    return connection().OtiClass_classType(connectionId());
  }

  /** Closes allocated resources for this class reference. */
  public void close () {
    // A second close() throws here, because the connection id is invalidated at the end of the
    // first one.
    if (this.connectionIdInvalid()) {
      throw new ObjyRuntimeException("Attempted to close a classRef who has a -1 connId");
    }
    // The connection is checked before any native call is made, so a dead connection fails with a
    // clear message instead of inside native code.
    if (!this.connection().isValid()) {
      throw new ObjyRuntimeException("Attempted to access a classRef who is not isValid()");
    }
    // Member descriptors are closed before the class handle they belong to is released.
    Enumeration<OtiAbstractMember> e = this.accessedMembers.elements();
    while (e.hasMoreElements()) {
      OtiAbstractMember member = e.nextElement();
      member.close();
    }
    // The schema stops tracking this reference before its native handle is closed.
    owner.dropClass(this);
    connection().OtiClassRef_close(connectionId());
    invalidateConnectionId();
  }

  private void collectMember (OtiAbstractMember member) {
  }

  /**
   * The owner must be set first because the session is read from it. The handle is allocated last,
   * through that session's connection.
   */
  private void create (OtiSchemaRef _owner) {
    owner(_owner);
    session(this.owner().session());
    connectionId(connection().OtiClassRef_new());
  }

  /**
   * Deletes the member defined by the member ID <i>existingMember</i>.
   * 
   * @param existingMember  The member's id in the class that is to be deleted.
   * 
   * @return Returns 1 (non-zero) if successful or an OTI error code if not.
   */
  public int deleteMember (long existingMember) {
    // Returns 1 on success or an error code. Nothing is thrown for a missing member.
    return connection().OtiClass_deleteMemberID(connectionId(), existingMember);
  }

  /**
   * Deletes the member defined by the member name <i>existingMemberName</i>.
   * 
   * @param existingMemberName  The name of member to be deleted.
   * 
   * @return Returns 1 (non-zero) if successful or an OTI error code if not.
   */
  public int deleteMember (String existingMemberName) {
    return connection().OtiClass_deleteMemberName(connectionId(), existingMemberName);
  }

  /**
   * Returns an embedded member descriptor for the member defined by the position
   * number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The embedded member descriptor for the member. If the member number
   *         does not exist, then an invalid descriptor will be returned.
   */
  public OtiEmbeddedDesc embedded (int memberPosition) {
    long new_id = connection().OtiClass_embeddedDescPos(connectionId(), memberPosition);
    OtiEmbeddedDesc desc = new OtiEmbeddedDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns an embedded member descriptor for the member defined by the member ID
   * number <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The embedded descriptor for the member. If the member id does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiEmbeddedDesc embedded (long id) {
    long new_id = connection().OtiClass_embeddedDescID(connectionId(), id);
    OtiEmbeddedDesc desc = new OtiEmbeddedDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns an embedded member descriptor for the member defined by the member
   * name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The embedded descriptor for the member. If the member name does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiEmbeddedDesc embedded (String name) {
    long new_id = connection().OtiClass_embeddedDescName(connectionId(), name);
    OtiEmbeddedDesc desc = new OtiEmbeddedDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Binds the unbound handle by class number in the owning schema. On failure the handle is closed
   * before throwing, so this reference must then be discarded.
   */
  void find (long classNumber, int mode) {
    int status = connection().OtiClassRef_findNumber(connectionId(), owner.connectionId(), classNumber, mode);
    if (status != 1) {
      connection().OtiClassRef_close(connectionId());
      throw new ObjyRuntimeException("could not find classRef");
    }
  }

  /**
   * Same contract as find(long, int), but the class is resolved by name.
   */
  void find (String name, int mode) {
    int status = connection().OtiClassRef_findName(connectionId(), owner.connectionId(), name, 0, mode);
    if (status != 1) {
      connection().OtiClassRef_close(connectionId());
      throw new ObjyRuntimeException("could not find classRef");
    }
  }

  /**
   * On failure the handle is closed, and the shape number is included in the message to help
   * diagnosis.
   */
  void findShape (long shapeNumber) {
    int status = connection().OtiClassRef_findShape(connectionId(), shapeNumber);
    if (status != 1) {
      connection().OtiClassRef_close(connectionId());
      throw new ObjyRuntimeException("could not find classRef (" + shapeNumber + ")");
    }
  }

  /** Returns the full, dot delimited, name of the class in the schema. */
  public String fullName () {
    return connection().OtiClass_fullName(connectionId());
  }

  public long highestID () {
    return connection().OtiClass_highestID(connectionId());
  }

  public boolean isPersistent () {
    return connection().OtiClass_isPersistent(connectionId());
  }

  public boolean isUndefined () {
    return connection().OtiClass_isUndefined(connectionId());
  }

  public void markMustBePersistent (boolean mark) {
    connection().OtiClass_markMustBePersistent(connectionId(), mark);
  }

  /**
   * Returns a descriptor for member defined by the member name <i>name</i> in the
   * class.
   * 
   * @param name  The name of the member whose descriptor is to be returned.
   * 
   * @return The member descriptor for the member. If the member name does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiMemberDesc member (String name) {
    // Returns a generic member. For a missing name the member wraps an invalid id and no exception
    // is raised.
    long new_id = connection().OtiClass_member(connectionId(), name);
    return new OtiMemberDesc(this, new_id);
  }

  /** Returns the number of member defined for the class. */
  public long memberCount () {
    return connection().OtiClass_memberCount(connectionId());
  }

  /**
   * Same contract as member(String), but the member is resolved by position.
   */
  public OtiMemberDesc memberPos (int memberPosition) {
    long new_id = connection().OtiClass_memberPos(connectionId(), memberPosition);
    return new OtiMemberDesc(this, new_id);
  }

  /**
   * Returns the member type code for the member defined by the position number
   * <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The member type code for the member. If the member number does not
   *         exist, then an invalid type code will be returned.
   */
  public int memberType (int memberPosition) {
    // An unknown position yields an invalid type code rather than an exception.
    return connection().OtiClass_memberTypePos(connectionId(), memberPosition);
  }

  /**
   * Returns the member type code for the member defined by the member ID
   * <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The member type code for the member. If the member id does not exist,
   *         then an invalid type code will be returned.
   */
  public int memberType (long id) {
    // An unknown member id yields an invalid type code rather than an exception.
    return connection().OtiClass_memberTypeID(connectionId(), id);
  }

  /**
   * Returns the member type code for the member defined by the member name
   * <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The member type code for the member. If the member name does not
   *         exist, then an invalid type code will be returned.
   */
  public int memberType (String name) {
    // An unknown member name yields an invalid type code rather than an exception.
    return connection().OtiClass_memberTypeName(connectionId(), name);
  }

  /**
   * Returns a method member descriptor for the member defined by the position
   * number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The method member descriptor for the member. If the member number
   *         does not exist, then an invalid descriptor will be returned.
   */
  public OtiMethodDesc method (int memberPosition) {
    long new_id = connection().OtiClass_methodDescPos(connectionId(), memberPosition);
    OtiMethodDesc desc = new OtiMethodDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a method member descriptor for the member defined by the member ID
   * <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The method member descriptor for the member. If the member id does
   *         not exist, then an invalid descriptor will be returned.
   */
  public OtiMethodDesc method (long id) {
    long new_id = connection().OtiClass_methodDescID(connectionId(), id);
    OtiMethodDesc desc = new OtiMethodDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a method member descriptor for the member defined by the member name
   * <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The method member descriptor for the member. If the member name does
   *         not exist, then an invalid descriptor will be returned.
   */
  public OtiMethodDesc method (String name) {
    long new_id = connection().OtiClass_methodDescName(connectionId(), name);
    OtiMethodDesc desc = new OtiMethodDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  public boolean mustBePersistent () {
    return connection().OtiClass_mustBePersistent(connectionId());
  }

  /**
   * Returns a OID member descriptor for the member defined by the position number
   * <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The OID member descriptor for the member. If the member number does
   *         not exist, then an invalid descriptor will be returned.
   */
  public OtiOidDesc oid (int memberPosition) {
    long new_id = connection().OtiClass_oidDescPos(connectionId(), memberPosition);
    OtiOidDesc desc = new OtiOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a OID member descriptor for the member defined by the member ID
   * <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The OID member descriptor for the member. If the member id does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiOidDesc oid (long id) {
    long new_id = connection().OtiClass_oidDescID(connectionId(), id);
    OtiOidDesc desc = new OtiOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a OID member descriptor for the member defined by the member name
   * <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The OID member descriptor for the member. If the member name does not
   *         exist, then an invalid descriptor will be returned.
   */
  public OtiOidDesc oid (String name) {
    long new_id = connection().OtiClass_oidDescName(connectionId(), name);
    OtiOidDesc desc = new OtiOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  OtiSchemaRef owner () {
    return this.owner;
  }

  void owner (OtiSchemaRef _owner) {
    this.owner = _owner;
  }

  public int save () {
    // Returns the native status unchanged. Callers must compare it to 1 themselves.
    return connection().OtiClassRef_save(connectionId());
  }

  // Replaces the base class of this class using the given new and old member ids
  public void setChangeBase (long newMemberId, long oldMemberId, boolean toDerived) {
    // Throws on any status other than 1. The handle stays open, so the reference remains usable
    // after the exception.
    int status = connection().OtiClassRef_setChangeBase(connectionId(), newMemberId, oldMemberId, toDerived);
    if (status != 1) {
      throw new ObjyRuntimeException("could not replace base class");
    }
  }

  public void setNonPersistent () {
    connection().OtiClass_setNonPersistent(connectionId());

  }

  public void setUndefined (boolean undefined) {
    connection().OtiClass_setUndefined(connectionId(), undefined);
  }

  public long shapeNumber () {
    return connection().OtiClass_shapeNumber(connectionId());
  }

  public long size () {
    return connection().OtiClass_size(connectionId());
  }

  /**
   * Returns a unidirectional association member descriptor for the member defined
   * by the position number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The unidirectional association member descriptor for the member. If
   *         the member number does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiUniAssocDesc uniAssoc (int memberPosition) {
    long new_id = connection().OtiClass_uniAssocDescPos(connectionId(), memberPosition);
    OtiUniAssocDesc desc = new OtiUniAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a unidirectional association member descriptor for the member defined
   * by the member ID <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The unidirectional association member descriptor for the member. If
   *         the member id does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiUniAssocDesc uniAssoc (long id) {
    long new_id = connection().OtiClass_uniAssocDescID(connectionId(), id);
    OtiUniAssocDesc desc = new OtiUniAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a unidirectional association member descriptor for the member defined
   * by the member name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The unidirectional association member descriptor for the member. If
   *         the member name does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiUniAssocDesc uniAssoc (String name) {
    long new_id = connection().OtiClass_uniAssocDescName(connectionId(), name);
    OtiUniAssocDesc desc = new OtiUniAssocDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * The native call returns no status, so a bad member id is not reported.
   */
  public void updateMemberVisibility (long memberId, int visibility) {
    connection().OtiClass_updateMemberVisibility(connectionId(), memberId, visibility);
  }

  /**
   * Returns a basic variable array member descriptor for the member defined by
   * the position number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The basic variable array member descriptor for the member. If the
   *         member number does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayBasicDesc varrayBasic (int memberPosition) {
    long new_id = connection().OtiClass_varrayBasicDescPos(connectionId(), memberPosition);
    OtiVArrayBasicDesc desc = new OtiVArrayBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a basic variable array member descriptor for the member defined by
   * the member ID <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The basic variable array member descriptor for the member. If the
   *         member id does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayBasicDesc varrayBasic (long id) {
    long new_id = connection().OtiClass_varrayBasicDescID(connectionId(), id);
    OtiVArrayBasicDesc desc = new OtiVArrayBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a basic variable array member descriptor for the member defined by
   * the member name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The basic variable array member descriptor for the member. If the
   *         member name does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayBasicDesc varrayBasic (String name) {
    long new_id = connection().OtiClass_varrayBasicDescName(connectionId(), name);
    OtiVArrayBasicDesc desc = new OtiVArrayBasicDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns an OID variable array member descriptor for the member defined by the
   * position number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The OID variable array member descriptor for the member. If the
   *         member number does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayOidDesc varrayOid (int memberPosition) {
    long new_id = connection().OtiClass_varrayOidDescPos(connectionId(), memberPosition);
    OtiVArrayOidDesc desc = new OtiVArrayOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns an OID variable array member descriptor for the member defined by the
   * member ID <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The OID variable array member descriptor for the member. If the
   *         member id does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayOidDesc varrayOid (long id) {
    long new_id = connection().OtiClass_varrayOidDescID(connectionId(), id);
    OtiVArrayOidDesc desc = new OtiVArrayOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns an OID variable array member descriptor for the member defined by the
   * member name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The OID variable array member descriptor for the member. If the
   *         member name does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayOidDesc varrayOid (String name) {
    long new_id = connection().OtiClass_varrayOidDescName(connectionId(), name);
    OtiVArrayOidDesc desc = new OtiVArrayOidDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a struct variable array member descriptor for the member defined by
   * the position number <i>memberPosition</i> in the class.
   * 
   * @param memberPosition  The member's position number in the class.
   * 
   * @return The struct variable array member descriptor for the member. If the
   *         member number does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayStructDesc varrayStruct (int memberPosition) {
    long new_id = connection().OtiClass_varrayStructDescPos(connectionId(), memberPosition);
    OtiVArrayStructDesc desc = new OtiVArrayStructDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a struct variable array member descriptor for the member defined by
   * the member ID <i>id</i> in the class.
   * 
   * @param id  The member's id in the class.
   * 
   * @return The struct variable array member descriptor for the member. If the
   *         member id does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayStructDesc varrayStruct (long id) {
    long new_id = connection().OtiClass_varrayStructDescID(connectionId(), id);
    OtiVArrayStructDesc desc = new OtiVArrayStructDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  /**
   * Returns a struct variable array member descriptor for the member defined by
   * the member name <i>name</i> in the class.
   * 
   * @param name  The member's name in the class.
   * 
   * @return The struct variable array member descriptor for the member. If the
   *         member name does not exist, then an invalid descriptor will be
   *         returned.
   */
  public OtiVArrayStructDesc varrayStruct (String name) {
    long new_id = connection().OtiClass_varrayStructDescName(connectionId(), name);
    OtiVArrayStructDesc desc = new OtiVArrayStructDesc(this, new_id);
    collectMember(desc);
    return desc;
  }

  public long versionNumber () {
    return connection().OtiClass_versionNumber(connectionId());
  }
}
