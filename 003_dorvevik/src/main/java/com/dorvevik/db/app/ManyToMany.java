package com.dorvevik.db.app;

import com.dorvevik.db.ObjySchemaException;

/**
 * Used to define many-to-many relationships.
 */
public final class ManyToMany extends Relationship {

	/**
	 * Creates a relationship set. 
	 * @param memberName     String - The name by which the back reference field is
	 *                         accessed as a member of the related class.
	 * @param otherClassName String - The ClassName of the related class.
	 * @param otherMemberName  String - The name by which the forward
	 *                         ToManyRelationship field is accessed as a
	 *                         member of this class.
	 */
	//======================================================================
	public ManyToMany(String memberName,
	                   String otherClassName, 
					   String otherMemberName) {
		// Defaults are copy mode 1, version mode 1, no delete or lock propagation, and inline mode
		// 0.
		super(memberName, otherClassName, otherMemberName,
			  (byte) 1, (byte) 1,
			  false, false, (byte) 0);
	}

	/**
	 * Creates a relationship set. 
	 * @param memberName     String - The name by which the back reference field is
	 *                         accessed as a member of the related class.
	 * @param otherClassName String - The ClassName of the related class.
	 * @param otherMemberName  String - The name by which the forward
	 *                         ToManyRelationship field is accessed as a
	 *                         member of this class.
	 * @param inlineMode Byte - the mode of how to access the members of
	 *                         this outmost object. Default is INLINE_MODE_REFERENCE.
	 */
	//======================================================================
	public ManyToMany(String memberName,
	                   String otherClassName, 
					   String otherMemberName,
	                   byte inlineMode		) {
		// Same defaults as the three-argument form, except that the caller chooses the inline
		// mode.
		super(memberName, otherClassName, otherMemberName,
			  (byte) 1, (byte) 1,
			  false, false, inlineMode);
	}

	/**
	 * Creates a relationship set. 
	 * @param memberName     String - The name by which the back reference field is
	 *                         accessed as a member of the related class.
	 * @param otherClassName String - The ClassName of the related class.
	 * @param otherMemberName  String - The name by which the forward
	 *                         ToManyRelationship field is accessed as a
	 *                         member of this class.
	 * @param copyMode         Byte - Copy mode prescribes how the field 
	 *                         should be copied.  Default is COPY_MODE_TARGET.
	 * @param versionMode      Byte - Version mode prescribes how the field 
	 *                         should be affected if a new version of this
	 *                         object is made.  Default is VERSION_MODE_ROOT.
	 * @param deletePropagate  Boolean - whether delete should be propagated to
	 *                         objects referenced by this field.
	 * @param lockPropagate    Boolean - whether lock upgrades should be
	 * 						   propagated to related objects.
	 */
	//======================================================================
	public ManyToMany(String memberName,
	                   String otherClassName, 
					   String otherMemberName,
					   byte copyMode,
					   byte versionMode,
					   boolean deletePropagate,
					   boolean lockPropagate) {
		// Inline mode stays 0, as in the three-argument form.
		super(memberName, otherClassName, otherMemberName,
			  copyMode, versionMode,
			  deletePropagate, lockPropagate, (byte) 0);
	}

	/**
	 * Creates a relationship set. 
	 * @param memberName     String - The name by which the back reference field is
	 *                         accessed as a member of the related class.
	 * @param otherClassName String - The ClassName of the related class.
	 * @param otherMemberName  String - The name by which the forward
	 *                         ToManyRelationship field is accessed as a
	 *                         member of this class.
	 * @param copyMode         Byte - Copy mode prescribes how the field 
	 *                         should be copied.  Default is COPY_MODE_TARGET.
	 * @param versionMode      Byte - Version mode prescribes how the field 
	 *                         should be affected if a new version of this
	 *                         object is made.  Default is VERSION_MODE_ROOT.
	 * @param deletePropagate  Boolean - whether delete should be propagated to
	 *                         objects referenced by this field.
	 * @param lockPropagate    Boolean - whether lock upgrades should be
	 * 						   propagated to related objects.
	 * @param inlineMode       Byte - the mode of how to access the members of
	 *                         this outmost object. Default is INLINE_MODE_REFERENCE.
	 */
	//======================================================================
	public ManyToMany(String memberName,
	                   String otherClassName, 
					   String otherMemberName, 
	                   byte copyMode,
	                   byte versionMode,
	                   boolean deletePropagate,
	                   boolean lockPropagate,
					   byte inlineMode ) {
		super(memberName, otherClassName, otherMemberName,
			  copyMode, versionMode,
			  deletePropagate, lockPropagate, inlineMode);
	}

	//Used in the same way as other propertyAdders to assert that the
	//class structure defined by calling the member and passing in a
	//class variable, is exactly equal to the specified java type.
	public void assertValidMember(String thisClassName,
								  Class thisMemberType, 
								  String thisMemberName) 
	{
		// If the shared relationship checks throw, the type check below is never reached.
		super.assertValidMember(thisClassName,thisMemberType,thisMemberName);

		//now deal with the specifics for the relationship type

		Class classToCheckAgainst = ToManyRelationship.class;

		// The member type must be exactly ToManyRelationship; Class.equals rejects subclasses and
		// other types.
		if (   (thisMemberType.equals(classToCheckAgainst))  ){
		   ;
		}  else  {
			throw new ObjySchemaException("Relationship definition does not match member type for: " +
									   thisClassName+"."+getMemberName());
		}

	}
	/**
	 * Both ends report to-many, which matches the ToManyRelationship member type required above.
	 */
	public boolean isToMany() { return true; }
	public boolean isOtherToMany() { return true; }

}
