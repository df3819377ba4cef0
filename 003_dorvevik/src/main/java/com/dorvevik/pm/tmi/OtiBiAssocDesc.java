package com.dorvevik.pm.tmi;

import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.sm.MemberComparison;

/**
 * This class identifies a bidirectional association member.
 */
public class OtiBiAssocDesc extends OtiAssocDesc {

  /** Constructor OtiBiAssocDesc.
  @param _owner  The owner class of this bidirectional association member. */
  public OtiBiAssocDesc (OtiClassRef _owner) {
    // The session comes from the owner, so the owner must be non-null.
    super();
    owner(_owner);
    session(_owner.session());
  }
  
  /**
   * Adopts an id from a lookup in OtiClassRef. An id for a missing member is kept unchanged.
   */
  public OtiBiAssocDesc (OtiClassRef _owner, long _connectionId) {
    this(_owner);
    connectionId(_connectionId);
  }
  
  /** Constructor OtiBiAssocDesc.
  @param memberName     The name of the bidirectional association member.
  @param _owner         The owner class of this bidirectional association member.
  @param assocNumber    The association number.
  @param otherClass     The other class that the association member refers to.
  @param isDefined      True if the other class is defined.
  @param otherMember    The member ID of the other bidirectional association member.
  @param direction      The direction code.
  @param toMany         True if this side is to-many.
  @param otherToMany    True if the other side is to-many.
  @param inlineMode     The inline mode.
  @param copyMode       The copy mode.
  @param versioning     The versioning mode.
  @param propagation    The propagation mode.
  @param inhibit        The inhibit mode.
  @param visibility     The visibility of the member.
  @param id             The member ID.
  @param internal       True if the member is internal. */
  public OtiBiAssocDesc (String memberName,
                         OtiClassRef _owner,
                         long assocNumber,
                         long otherClass,
                         boolean isDefined,
                         long otherMember,
                         int direction,
                         boolean toMany,
                         boolean otherToMany,
                         byte inlineMode,
                         byte copyMode,
                         byte versioning,
                         byte propagation,
                         byte inhibit,
                         int visibility,
                         long id,
                         boolean internal 
                         ) {
    this(_owner);
    // Builds the native bidirectional member from all arguments and adopts the returned id.
    connectionId(connection().OtiBiAssocDesc_create(this, memberName, assocNumber, otherClass, isDefined, otherMember, direction, toMany, otherToMany, inlineMode, copyMode, versioning, propagation, inhibit, visibility, id, internal));
  }

  /** Closes input parameters allocated for the current member. */
  public void close () {
  	  // The id is invalidated only after the native close has run.
  	  connection().OtiBiAssocDesc_close(connectionId());
      invalidateConnectionId();
  }
  
  void compare(MemberComparison result, String packageQualifiedClassName, Relationship relInfo, Relationship otherRelInfo) {
    // A cardinality mismatch is recorded but does not stop the remaining checks, so several
    // reasons can accumulate. relInfo must be non-null.
    if (relInfo.isOtherToMany() != otherToMany()) {
           result.addReason((byte)1, "Cardinality is different");
        }
      
      // With no other side there is nothing to compare inline modes or targets against, so the
      // method stops after recording the reason.
      if (otherRelInfo == null) {
        // this is a non-bidirectional relationship 
        result.addReason((byte)1, "Other member not found");
        return;
      }
    
      // On a mismatch, the target comparison below is skipped.
      if (relInfo.getInlineMode() != otherRelInfo.getInlineMode()) {
          result.addReason((byte)1, "inlineMode for both sides of relationship do not match");
          return;
      }

      // compare the targets of the associations
      relInfo.assertOtherRelMatches(packageQualifiedClassName, otherRelInfo);
  }
  
  /** Returns the direction code. */
  public int direction () {
    return connection().OtiBiAssocDesc_direction(connectionId());
  }

  /**
   * Always true for this descriptor type.
   */
  public boolean isBidirectional() {
      return true;
  }
  
  /**
   * Unlike compare(), this dereferences otherRelInfo without a null test, so the caller must
   * supply the other side. Cardinality is tested first, and a mismatch returns false before
   * otherRelInfo is used.
   */
  public boolean isConvertAllowed(Relationship relInfo, Relationship otherRelInfo) {
      if (relInfo.isOtherToMany() != otherToMany()) {
          return false;
      }
      
      if (!otherRelInfo.isBidirectional()) {
          return false;
      }
      
      return true;
  }
  
  public long otherMember () {
    return connection().OtiBiAssocDesc_otherMember(connectionId());
  }

  /** Returns {@code true} if other member is one-to-many. */
  public boolean otherToMany () {
    return connection().OtiBiAssocDesc_otherToMany(connectionId());
  }
}
