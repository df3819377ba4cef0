/*
 * Fills in the member descriptors of schema class references, both for classes new to the schema
 * and for classes already there that need to evolve.
 * populateClassRefsFieldsForNewAndEvolvedClasses walks the holders. A new class gets an embedded
 * base-class member and then one descriptor per persistent field. A class needing conversion gets
 * the same, but reuses member ids from its old class ref wherever a field may be converted. A
 * class with non-conversion changes only gains relationships or has member visibility updated.
 * addField sends each field to a builder chosen by member kind, and the relationship builders
 * write the assigned member id and assoc number back into the field's Relationship info.
 */
package com.dorvevik.pm.sm;

import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjyError;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.pm.tmi.OtiAbstractMember;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMemberDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;
import com.dorvevik.pm.tmi.TMIConstants;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Works through inherited helpers for the class-info table, logging, schema upgrade and tracked
 * class refs. A ref obtained for a class is released with deleteTrackedClassRef once that class is
 * done.
 */
class PhaseIV extends SMPhases
{
	PhaseIV( SchemaManager sm ) {
		super( sm );
	}

	/**
	 * Builds a basic descriptor whose TMI type comes from the field's class and whose visibility
	 * comes from its modifiers, then adds it after member 0. Only boolean and char fields get an
	 * extra flag set on the descriptor after it is added.
	 */
	private void addBasicMember( final OtiClassRef ref, final Field fld, final long memberID, final Class fldType) {
	
		final OtiBasicDesc md = new OtiBasicDesc(
			ref, fld.getName(), SMBasic.getTmiTypeFor( fldType ), 0L,
			SMBasic.tmiVisibilityFor( fld.getModifiers()),
			memberID, false
		);
		ref.addMemberAfter( md, 0 );
	
		if (fldType.equals( Boolean.TYPE ))
			md.setMemberBoolean();
		else if (fldType.equals( Character.TYPE ) )
			md.setMemberCharacter();
	}

	/**
	 * relInfo describes the member being added and myInfo describes its inverse on the other
	 * class. The direction stored for this member is derived from the inverse's direction, so
	 * whichever side is added later can compute the matching value.
	 */
	private void addBiAssocMember(
		final OtiClassRef ref, final Relationship relInfo, final long memberID,
		final long otherClassNumber, final Relationship myInfo, long prevmemberID
	) {
		int dir;
		final boolean otherDefined;
	
		// check to see whether this is intra-class
		if ( (relInfo.getOtherClass() == myInfo.getOtherClass()) &&
		(relInfo.getMemberName().equals( myInfo.getMemberName()) == true) ) {
			dir = 2;
			otherDefined = true;
		} else {
			// check whether inverse is defined; if no, it's not an error
			if (myInfo.isDefined() == false) {
				dir = 0;
				otherDefined = false;
			} else {
				otherDefined = true;
	
				// compute assoc descriptor direction that is inverse of other side
				if (myInfo.getDirection() == 1)
					dir = 0;
				else if (myInfo.getDirection() == 0)
					dir = 1;
				else if (myInfo.getDirection() == 3)
					dir = 0;
				else
					dir = 3;
			}
		}
	
		final OtiBiAssocDesc biMemb = new OtiBiAssocDesc(
			relInfo.getMemberName(), // name,
			ref, // classref,
			relInfo.getAssocNum(), // assocnum
			(otherDefined==true) ? otherClassNumber : 0, // otherclass,
			otherDefined, // otherDefined,
			myInfo.getMemberID(), // inverse member id
			dir, // direction,
			relInfo.isToMany(), // tomany,
			relInfo.isOtherToMany(), // fromMany,
			relInfo.getInlineMode(), // inlineMode,
			relInfo.getCopyMode(), // copyMode,
			relInfo.getVersionMode(),
			(byte) ((relInfo.isLockPropagated() ? 1 : 0) + (relInfo.isDeletePropagated() ? 4 : 0)),
			(byte) 0, // sysdef 
			relInfo.getAccessControl(), // accessControl
			memberID, false // memberid, newmember
		);
	
		// Inserted after prevmemberID, not after 0 like the plain field builders, so callers can
		// control placement.
		ref.addMemberAfter( biMemb, prevmemberID );
	
		// store the member id and assoc number assigned by addMemberAfter()
		relInfo.setMemberIDAndAssocNum( biMemb.memberID(), biMemb.assocNum() );
	
		// remember the direction for the inverse side
		relInfo.setDirection( dir );
	}

	/**
	 * Requires the class's info to have a super info already installed, and throws ObjyError
	 * otherwise. The embedded base-class member is placed first, and then the fields are added.
	 */
	private void addClassMembers( final OtiClassRef classref, final SMClassHolder holder ) {
	
		final PersistentClassInfo pci = getInfoFromTableOrNull( holder.getJavaClassName());
		final PersistentClassInfo supercl = pci.getSuperInfoOrNull(); // get super class for this class
		if (supercl == null)
			throw new ObjyError( "System error: SuperInfo should have been installed in Phase III" );
	
		// Stays 0 for a new class; the evolved path uses 1 here unless the base class changes.
		long nextmemberID = 0;
	
		// create the "super" member for the embedded base class
		final OtiEmbeddedDesc embedded = new OtiEmbeddedDesc(
			classref, "", supercl.getClassNumber(), true, // "super"
			0L, 1, nextmemberID, false
		);
		classref.addMemberBefore( embedded, 0L ); // add to front
	
		addFields( classref, holder );
	} 

	private void addEmbeddedMember( final OtiClassRef ref, final Field fld, final long memberID, final Class fldType )
	{
		final OtiEmbeddedDesc md = new OtiEmbeddedDesc(
			ref,
			fld.getName(),
			SMBasic.getTypeNforClass( fldType ),
			false,
			0L,
			SMBasic.tmiVisibilityFor( fld.getModifiers()),
			memberID, false
		);
		ref.addMemberAfter( md, 0 );
	}

	private void addField( final OtiClassRef classref, final SMClassHolder holder, final Field fld, final long memberID ) {
	
		// The interface substitution happens before the relationship check, so an interface-typed
		// field is classified as ooObj.
		Class fldClass = fld.getType();
		
		// interface-typed fields are stored as ooObj references
		if (fldClass.isInterface() == true)
			fldClass = ooObj.class;
	
		// if its a relationship, handle it here, done!
		if (SMBasic.isRelationship( fldClass ) == true) {
			addRelationship( classref, holder, fld, memberID, 0L );
			return;
		}
	
		final int type = SMBasic.getOtiMemberType( fldClass );
		switch( type ) {
			case TMIConstants.otiMemberBasic:
				addBasicMember( classref, fld, memberID, fldClass );
				break;
			case TMIConstants.otiMemberEmbedded:
				addEmbeddedMember( classref, fld, memberID, fldClass );
				break;
			case TMIConstants.otiMemberVArrayBasic:
				addVArrayBasicMember( classref, fld, memberID, fldClass );
				break;
			case TMIConstants.otiMemberVArrayStruct:
				addVArrayStructMember( classref, fld, memberID, fldClass );
				break;
			case TMIConstants.otiMemberOid:
				addOidMember( classref, fld, memberID, fldClass );
				break;
			// An unmapped member type is logged and then fails the whole class with
			// NonPersistentClassException naming the Java class.
			default:
				inform( "Unsupported member type " + fldClass.getName() +
					" for field: " + fld.getName() );
				throw new NonPersistentClassException(
					"Unsupported member type " + fldClass.getName() +
					" for field: " + fld.getName(), holder.getJavaClassName()
				);
		}
	}

	/**
	 * Adds every persistent field in the holder's vector order, each with member id 0, which is
	 * the new-class case.
	 */
	private void addFields( final OtiClassRef ref, final SMClassHolder holder )
	{
		final Vector flds = holder.getPersistentFields();
		for( int i = 0, sz = flds.size(); i < sz; i++ )
		{
			Field fld = (Field)flds.elementAt(i);
			addField( ref, holder, fld, 0L );
		}
	}

	/**
	 * Adds only the relationships listed in the class-match info. The schema is upgraded first,
	 * and a tracked update ref for the class number is held during the loop and released in the
	 * finally block, even when validation throws.
	 */
	private void addNonConversionRelationships(
		OtiClassRef classRef, SMClassHolder classHolder
	) {
	
		PersistentClassInfo pci = getInfoFromTableOrNull( classHolder.getJavaClassName());
	
		upgradeSchema();
	
		OtiClassRef unclearedRef = getTrackedClassRef( pci.getClassNumber(), TMIConstants.otiClassUpdate );
		try {
	
		ClassMatchInfo cmi = classHolder.getClassMatchInfo();
		for( Enumeration e = cmi.getDyAssocs().elements(); e.hasMoreElements(); ) {
			Field fld = (Field) e.nextElement();
			Relationship info = classHolder.getRelationshipInfo( fld.getName());
			// check to make sure this relationship is correct and can be added at this time; throw if problem
			info.assertValidMember(
				classHolder.getJavaClassName(), fld.getType(), fld.getName()
			);
			inform(
				"SM: adding non conversion relationship \"" + fld.getName() +
				"\" to schema class " + classHolder.getSchemaClassName()
			);
			addRelationship( classRef, classHolder, fld, 0L, 0L );
		}
	
		} finally {
			deleteTrackedClassRef( unclearedRef );
		}
	}

	private void addOidMember( final OtiClassRef ref, final Field fld, final long memberID, final Class fldType )
	{
		// A result of 0 from SMBasic means the field's class has no built-in type number, so the
		// persistent class number from the table is used instead.
		long classNumber = SMBasic.getTypeNforClass( fldType );
	
		if (classNumber == 0L) {
			// not a known type, so look up the persistent class number
			PersistentClassInfo pci = getInfoFromTableOrNull( fldType.getName());
			classNumber = pci.getClassNumber();
		}
		final OtiOidDesc md = new OtiOidDesc(
			ref,
			fld.getName(),
			classNumber,
			false,
			0,
			SMBasic.tmiVisibilityFor( fld.getModifiers()),
			memberID, false
		);
		ref.addMemberAfter( md, 0 );
	}

	/**
	 * The other class must already be in the info table so its class number can go into the
	 * descriptor. A bidirectional relationship also needs its inverse member declared in the other
	 * holder; otherwise ObjySchemaException names both classes and members.
	 */
	private void addRelationship( final OtiClassRef classref, final SMClassHolder holder, final Field fld, final long memberID, final long prevID )
	{
		final String className = holder.getJavaClassName();
	
		final Relationship myInfo = holder.getRelationshipInfo( fld.getName());
	
		// we need the info of the other type, for the class number, otherwise, we can't create the
		// OTI object descriptor for it
		final PersistentClassInfo otherInfo = getInfoFromTableOrNull( myInfo.getOtherClass());
		final SMClassHolder otherHolder = holder.getHolderFor( myInfo.getOtherClass());
	
		final long otherClassNumber = otherInfo.getClassNumber();
	
		if (myInfo.isBidirectional() == false)
			addUniAssocMember( classref, myInfo, memberID, otherClassNumber, prevID );
		else {
			final Relationship otherInfo2 = otherHolder.getRelationshipInfo( myInfo.getOtherMember());
			if (otherInfo2 == null) {
				throw new ObjySchemaException(
					"Can't find inverse member: \"" + myInfo.getOtherMember() +
					"\" in class \"" + myInfo.getOtherClass() + "\"" + " for member \"" +
					myInfo.getMemberName() + "\" in class \"" + className + "\""
				);
			}
	
			addBiAssocMember( classref, myInfo, memberID, otherClassNumber, otherInfo2, prevID );
		}
	}

	/**
	 * Unidirectional counterpart of addBiAssocMember. fromMany is always false, the descriptor is
	 * placed after prevID, and the assigned ids are written back into relInfo.
	 */
	private void addUniAssocMember(
		final OtiClassRef ref, final Relationship relInfo, final long memberID,
		final long otherClassNumber, final long prevID
	) {
		final OtiUniAssocDesc md = new OtiUniAssocDesc(
			ref, // the ref object to which to add (or replace)
			relInfo.getMemberName(), // name,
			relInfo.getAssocNum(), // assocnum
			otherClassNumber, // clas,
			relInfo.isToMany(), // tomany,
			false, // fromMany,
			relInfo.getInlineMode(), // inlineMode,
			relInfo.getCopyMode(), // copyMode,
			relInfo.getVersionMode(),
			(byte) ((relInfo.isLockPropagated() ? 1 : 0) +
			(relInfo.isDeletePropagated() ? 4 : 0)),
			(byte) 0, // sysdef
			relInfo.getAccessControl(), // accessControl
			memberID, false
		);
	
		ref.addMemberAfter( md, prevID );
	
		// store the member id and assoc number assigned by addMemberAfter()
		relInfo.setMemberIDAndAssocNum( md.memberID(), md.assocNum() );
	}

	private void addVArrayBasicMember(final OtiClassRef ref, final Field fld, final long nextmemberID, final Class fldType) {
		// The array's component type, not the array type, selects the TMI type number and decides
		// whether the boolean or char flag is set.
		final Class fldCompType = fldType.getComponentType();
		final OtiVArrayBasicDesc md = new OtiVArrayBasicDesc(
			ref,
			fld.getName(),
			(int) SMBasic.getTypeNforArrayClass( fldCompType ),
			0L,
			false, 0L,
			SMBasic.tmiVisibilityFor( fld.getModifiers()),
			nextmemberID, false
		);
	
		ref.addMemberAfter( md, 0L );
	
		if (fldCompType.equals( Boolean.TYPE ))
			md.setMemberBoolean();
		else if (fldCompType.equals( Character.TYPE ))
			md.setMemberCharacter();
	} 

	/**
	 * Unlike the basic array builder, this ignores fldType entirely; only the field name and
	 * modifiers reach the descriptor.
	 */
	private void addVArrayStructMember(final OtiClassRef ref, final Field fld, final long memberID, final Class fldType)
	{
		// object arrays are always stored with type number 2071
		final OtiVArrayStructDesc md = new OtiVArrayStructDesc(
			ref,
			fld.getName(),
			2071L,
			0,
			false,
			0,
			SMBasic.tmiVisibilityFor( fld.getModifiers()),
			memberID, false
		);
	
		ref.addMemberAfter( md, 0 );
	} 

	// returns the member id of the old member if the field can be converted, 0 otherwise
	private long getEvolvedMemberId( OtiClassRef classref, SMClassHolder holder, Field fld )
	{
		// Looks the field up by name in the old class ref. An invalid member type means no old
		// member of that name exists, so the field is added fresh with id 0.
		OtiMemberDesc member = classref.member( fld.getName());
		if (member.memberType() == TMIConstants.otiMemberInvalid) {
			inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
			return 0L;
		}
		int memberPos = member.position();
		// Each case fetches the member kind stored at that position, and the old id is reused only
		// if that descriptor allows conversion to the new field. Any refusal returns 0.
		switch( classref.memberType( memberPos )) {
			case TMIConstants.otiMemberBasic: {
				OtiAbstractMember typeSpecificMember = classref.basic( memberPos );
				if (typeSpecificMember != null && typeSpecificMember.isConvertAllowed( fld ))
					return typeSpecificMember.memberID();
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberEmbedded: {
				out( "getting getEvolvedMemberId() for embeddedMember pos: " + memberPos );
				OtiAbstractMember typeSpecificMember = classref.embedded( memberPos );
				if (typeSpecificMember != null && typeSpecificMember.isConvertAllowed( fld ))
					return typeSpecificMember.memberID();
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberVArrayBasic: {
				OtiAbstractMember typeSpecificMember = classref.varrayBasic( memberPos );
				if (typeSpecificMember != null && typeSpecificMember.isConvertAllowed( fld ))
					return typeSpecificMember.memberID();
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberVArrayStruct: {
				OtiAbstractMember typeSpecificMember = classref.varrayStruct( memberPos );
				if (typeSpecificMember != null && typeSpecificMember.isConvertAllowed( fld ))
					return typeSpecificMember.memberID();
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberUniAssoc: {
				OtiUniAssocDesc assocMem = classref.uniAssoc( memberPos );
				Relationship relInfo = holder.getRelationshipInfo( fld.getName());
				if (assocMem.isConvertAllowed( fld, holder )) {
					// The old assoc number is copied into the relationship info, and the
					// association builders read it from there, so the re-added association keeps
					// its number.
					relInfo.setAssocNum( assocMem.assocNum());
					return assocMem.memberID();
				}
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberBiAssoc: {
				OtiBiAssocDesc assocMem = classref.biAssoc( memberPos );
				Relationship relInfo = holder.getRelationshipInfo( fld.getName());
				if (assocMem.isConvertAllowed( fld, holder )) {
					relInfo.setAssocNum( assocMem.assocNum());
					return assocMem.memberID();
				}
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			case TMIConstants.otiMemberOid: {
				OtiAbstractMember typeSpecificMember = classref.oid( memberPos );
				if (typeSpecificMember != null && typeSpecificMember.isConvertAllowed( fld ))
					return typeSpecificMember.memberID();
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				break;
			}
			default:
				inform( " -> conversion change detected for class member \"" + fld.getName() + "\"" );
				return 0L;
		}
		return 0L;
	}

	/**
	 * Same lookup as getEvolvedMemberId, but with no conversion test. A missing field, an unknown
	 * member kind or a null descriptor all throw ObjySchemaException.
	 */
	private long getMemberId( OtiClassRef classref, SMClassHolder holder, Field fld )
	{
		OtiMemberDesc member = classref.member( fld.getName());
		if (member.memberType() == TMIConstants.otiMemberInvalid)
			throw new ObjySchemaException(
				"could not find memberID for " + holder.getJavaClassName() + "." + fld.getName()
			);
		int memberPos = member.position();
		out( "getMemberId() memberType is " + classref.memberType( memberPos ));
		switch( classref.memberType( memberPos )) {
			case TMIConstants.otiMemberBasic: {
				OtiAbstractMember typeSpecificMember = classref.basic( memberPos );
				if (typeSpecificMember != null)
					return typeSpecificMember.memberID();
				break;
			}
			case TMIConstants.otiMemberEmbedded: {
				OtiAbstractMember typeSpecificMember = classref.embedded( memberPos );
				if (typeSpecificMember != null)
					return typeSpecificMember.memberID();
				break;
			}
			case TMIConstants.otiMemberVArrayBasic: {
				OtiAbstractMember typeSpecificMember = classref.varrayBasic( memberPos );
				if (typeSpecificMember != null)
					return typeSpecificMember.memberID();
				break;
			}
			case TMIConstants.otiMemberVArrayStruct: {
				OtiAbstractMember typeSpecificMember = classref.varrayStruct( memberPos );
				if (typeSpecificMember != null)
					return typeSpecificMember.memberID();
				break;
			}
			case TMIConstants.otiMemberUniAssoc: {
				OtiUniAssocDesc assocMem = classref.uniAssoc( memberPos );
				if (assocMem != null)
					return assocMem.memberID();
				break;
			}
			case TMIConstants.otiMemberBiAssoc: {
				OtiBiAssocDesc assocMem = classref.biAssoc( memberPos );
				if (assocMem != null)
					return assocMem.memberID();
				break;
			}
			case TMIConstants.otiMemberOid: {
				OtiAbstractMember typeSpecificMember = classref.oid( memberPos );
				if (typeSpecificMember != null)
					return typeSpecificMember.memberID();
				break;
			}
			default:
				break;
		}
		throw new ObjySchemaException(
			"could not find memberID for " + holder.getJavaClassName() + "." + fld.getName()
		);
	}

	/**
	 * Holders already in the schema that need no evolution are left alone, and their class refs
	 * are not released here.
	 */
	void populateClassRefsFieldsForNewAndEvolvedClasses( final SMClasses allHolders ) {
		final Enumeration holders = allHolders.elements();
		while( holders.hasMoreElements()) {
			SMClassHolder holder = (SMClassHolder) holders.nextElement();
			OtiClassRef classref = holder.getClassRef();
			getInfoFromTableOrNull( holder.getJavaClass().getName());
	
			// A new class is fully populated; then its ref is released and the holder's reference
			// is cleared.
			if (!holder.isAlreadyInSchema()) {
				populateNewSchemaClass( classref, holder );
				deleteTrackedClassRef( classref );
				holder.setClassRef( null );
				continue;
			}
	
			if (holder.isEvolutionNeeded()) {
				boolean conversionNeeded = holder.isConversionEvolutionNeeded();
				// setChangeBase must run after populateEvolvedSchemaClass, because it reads the
				// base member that method places at position 0 of the new ref.
				if( conversionNeeded ) {
					OtiClassRef oldClassRef = holder.getOldClassRef();
	
					populateEvolvedSchemaClass( classref, holder, oldClassRef );
	
					if (holder.isChangeBaseNeeded())
						setChangeBase( classref, holder, oldClassRef );
					// Both the old and new refs are released, and the holder's references are
					// cleared so neither is reused.
					deleteTrackedClassRef( oldClassRef );
					deleteTrackedClassRef( classref );
					holder.setOldClassRef( null );
					holder.setClassRef( null );
					continue;
				}
	
				// Both non-conversion changes can apply to the same class; relationships are added
				// before visibility is updated.
				if (holder.isNonConversionAssocChange())
					addNonConversionRelationships( classref, holder );
				if (holder.isNonConversionAccessChange())
					updateSchemaClassVisibility( classref, holder );
				deleteTrackedClassRef( classref );
				holder.setClassRef( null );
			}
		}
	}

	/**
	 * Rebuilds an evolved class as a base member followed by every persistent field, each field
	 * carrying its old member id when conversion is allowed.
	 */
	private void populateEvolvedSchemaClass( OtiClassRef classref, SMClassHolder holder, OtiClassRef oldClassRef )
	{
		out("SM: populating evolved schema class definition of " + holder.getJavaClassName());
	
		upgradeSchema();
	
		// Create object for parent/base class embedded in this class
		OtiEmbeddedDesc embedded = null;
		PersistentClassInfo supercl = getInfoFromTableOrNull( holder.getJavaClassName()).getSuperInfoOrNull();
	
		// The base member gets id 1 normally and 0 when the base class changes. For example, a
		// class whose base changed gets its base member created with id 0.
		long nextmemberID = 1;
		if (holder.isChangeBaseNeeded()) nextmemberID = 0;
		embedded = new OtiEmbeddedDesc(
			classref, // classref,
			"", // name
			supercl.getClassNumber(), // classnumber,
			true, // super
			0, // array size (0 for non-array)
			1,
			nextmemberID, false
		);
		classref.addMemberBefore( embedded, 0L );
	
		updateSchemaClassFields( classref, holder, oldClassRef );
	}

	private void populateNewSchemaClass( OtiClassRef classref, SMClassHolder holder )
											throws ObjySchemaException
	{
		out("SM: populating schema class named " + holder.getJavaClassName() + " as " + holder.getSchemaClassName());
	
		upgradeSchema();
	
		addClassMembers( classref, holder );
	}

	// requires that the embedded member is already set
	private void setChangeBase( OtiClassRef classref, SMClassHolder holder, OtiClassRef oldclref )
	{
		OtiEmbeddedDesc embed = oldclref.embedded( 0 );
		final long oldembedobjid = embed.memberID();
		out( " -> setChangeBase() oldMemberId: " + oldembedobjid );
	
		OtiEmbeddedDesc embedN = classref.embedded( 0 );
		final long embedobjidN = embedN.memberID();
		out( " -> setChangeBase() newMemberId: " + embedobjidN );
	
		classref.setChangeBase(
			embedobjidN, oldembedobjid,
			holder.isToDerived()
		);
	} // setChangeBase()

	/**
	 * Uses getMemberId, so a field missing from the class ref throws instead of being skipped.
	 */
	private void updateFieldVisibility(
		OtiClassRef classref, SMClassHolder holder, Field fld
	) {
		long memberID = getMemberId( classref, holder, fld );
		classref.updateMemberVisibility(
			memberID,
			SMBasic.tmiVisibilityFor( fld.getModifiers()));
	}

	private void updateSchemaClassFields(
		OtiClassRef classref, SMClassHolder holder, OtiClassRef oldClassRef
	) {
		// Each field is looked up in the old ref, and addField then writes it into the new ref
		// with the reused id, or with 0 if it cannot be converted.
		final Vector flds = holder.getPersistentFields();
		for( int i = 0, sz = flds.size(); i < sz; i++ )
		{
			Field fld = (Field)flds.elementAt(i);
			long memberID = getEvolvedMemberId( oldClassRef, holder, fld );
			addField( classref, holder, fld, memberID );
		}
	}

	private void updateSchemaClassVisibility(
		OtiClassRef classref, SMClassHolder holder
	) {
		// The member count includes the base member at position 0, so a count of 4 covers fields 0
		// to 2.
		final long memberCount = classref.memberCount();
		inform(
			"SM: changing member visibility of schema class " +
			holder.getSchemaClassName()
		);

		upgradeSchema();
		holder.getClassMatchInfo();
	
		final Vector flds = holder.getPersistentFields();
	
		// Assumes the persistent fields are in the same order as member positions 1 and up. Member
		// position 3 is paired with field index 2. If there are fewer fields than memberCount
		// minus 1, elementAt throws.
		for( int mem = 1; mem < memberCount; mem++ ) {
			Field fld = (Field)flds.elementAt(mem - 1); // -1 to skip the embedded base class member
			// Members whose visibility already matches their field are left unchanged, so only
			// changed members are rewritten.
			if (SMBasic.fieldVisibilityMatches( classref, fld, mem ))
				continue;// leave it
			updateFieldVisibility( classref, holder, fld );
		}
	}

}
