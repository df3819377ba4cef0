package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyError;
import com.dorvevik.pm.sm.MemberComparison;

import java.lang.reflect.Field;

/** This class defines a descriptor for a basic member of a schema class. */
public class OtiBasicDesc extends OtiAbstractMember {

  /** Constructor OtiBasicDesc.
  @param _owner  The owner class of this basic member descriptor. */
  public OtiBasicDesc (OtiClassRef _owner) {
    // The session is read from the owner, so a null owner throws NullPointerException before any
    // native call is made.
    super();
    owner(_owner);
    session(_owner.session());
  }
  
  /**
   * Wraps a native descriptor id that was looked up elsewhere instead of creating a new member.
   * The id is stored exactly as given, including the invalid id returned for a member that does
   * not exist.
   */
  public OtiBasicDesc (OtiClassRef _owner, long _connectionId) {
    this(_owner);
    connectionId(_connectionId);
  }
  
  /** Constructor OtiBasicDesc.
  @param _owner         The owner class of this basic member descriptor.
  @param _memberName    The name of the member to be added to the class.
  @param type           The basic type code of the member to be added to the class.
  @param arraySize      The array size of the member to be added to the class.
  @param visibility     The visibility of the member to be added to the class.
  @param id             The member ID of the member to be added to the class.
  @param internal       True if the member is internal. */
  public OtiBasicDesc (OtiClassRef _owner, String _memberName, int type, long arraySize, int visibility, long id, boolean internal) {
    this(_owner);
    // Creates the native member and adopts the id it returns.
    connectionId(connection().OtiBasicDesc_create(this, _memberName, type, arraySize, visibility, id, internal));
    // The name is kept because close() hands it back together with memberNamePtr() to release what
    // was allocated for it.
    saveMemberName(_memberName);
  }

  public long arraySize() {
    return connection().OtiBasicDesc_arraySize(connectionId());
  }

  /** Returns the base type code for a basic member descriptor object. */
  public int baseType () {
    return connection().OtiBasicDesc_baseType(connectionId());
  }

  /** Closes input parameters allocated for the current member. */
  public void close () {
    // A second close() throws, because the connection id is invalidated after the first one.
    if (connectionIdInvalid()) {
      throw new ObjyError("System error: OtiBasicDesc has already been closed.");
    }
    connection().OtiBasicDesc_close(connectionId(), savedMemberName(), memberNamePtr());
    invalidateConnectionId();
  }

  /**
   * Adds nothing when the Java field's type code equals the schema base type, or when
   * isAllowedType() accepts the field class. Otherwise it records reason code 1. It never throws
   * for a mismatch.
   */
  public void compare(Field fld, MemberComparison result) {
    // get the class of the java field
    Class java_fld_type = fld.getType();
    
    int java_tmi_type = manager().getTmiTypeFor(java_fld_type);
    if (java_tmi_type == baseType()) {
      return;
    }
    else {
      if (isAllowedType(java_fld_type))
        return;
      result.addReason((byte)1, "Member type does not match");
    }
  }

  private boolean isAllowedType(Class cls) {
    // Each listed base type code accepts exactly one Java primitive, and codes 7 and 16 both
    // accept long. For example, base type 5 with an int field passes, while base type 5 with a
    // long field fails. Every unlisted code returns false.
    switch (baseType()) {
    case 3:
      return cls.equals(short.class);
    case 5:
      return cls.equals(int.class);
    case 7:
      return cls.equals(long.class);
    case 16:
      return cls.equals(long.class);
    }
    // if it made it here it is not allowed
    return false;
  }

  public boolean isConvertAllowed(Field fld) {
    String java_name = fld.getName();
    String schema_name = memberName();
    // The name match is exact and case-sensitive. A null schema name makes equals() return false
    // rather than throw.
    if (!java_name.equals(schema_name)) {
      return false;
    }
    
    // get the class of the java field
    Class java_fld_type = fld.getType();
    
    // only these basic type codes can be converted
    int java_tmi_type = manager().getTmiTypeFor(java_fld_type);
    // Only the Java field's type code is tested: 1 through 9, 15 or 16 pass. The schema member's
    // base type is not consulted here.
    if (java_tmi_type == 1) {
      return true;
    }
    if (java_tmi_type == 2) {
      return true;
    }
    if (java_tmi_type == 3) {
      return true;
    }
    if (java_tmi_type == 4) {
      return true;
    }
    if (java_tmi_type == 5) {
      return true;
    }
    if (java_tmi_type == 6) {
      return true;
    }
    if (java_tmi_type == 7) {
      return true;
    }
    if (java_tmi_type == 8) {
      return true;
    }
    if (java_tmi_type == 9) {
      return true;
    }
    if (java_tmi_type == 15) {
      return true;
    }
    if (java_tmi_type == 16) {
      return true;
    }
    // if it made it here it is not allowed
    return false;
  }
}
