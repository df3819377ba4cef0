package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.sm.MemberComparison;
import com.dorvevik.pm.sm.SMBasic;
import com.dorvevik.pm.sm.SMClassHolder;

import java.lang.reflect.Field;

/**
 * Relationship member descriptor. The schema-side attributes come from the pm library, and
 * comparison goes against the Relationship info held by an SMClassHolder.
 */
public abstract class OtiAssocDesc extends OtiAbstractMember
{
/** Located in pm library. */
public long assocNum()
{
	return connection().OtiAssocDesc_assocNum(connectionId());
}
/** Hook for subclasses to compare relationship-specific details. */
void compare(
	MemberComparison result,
	String packageQualifiedClassName,
	Relationship relInfo,
	Relationship otherRelInfo)
{
	
}
/** Compare the receiver to the relationship defined for the field in classHolder.
 *  Method must accumulate differences, not just report the first found. */
public void compare(
	Field fld,
	MemberComparison result,
	SMClassHolder classHolder)
{
	String java_name = fld.getName();
	String member = memberName();
	Relationship relInfo = classHolder.getRelationshipInfo(java_name);
	// Without relationship info nothing else can be compared, so this is the only early return
	// before the other-class checks.
	if (relInfo == null) {
		result.addReason(
			(byte) 1,
			"Relationship definition method not found");
		return;
	}
	if (relInfo.isBidirectional() != isBidirectional()) {
		result.addReason((byte) 1, "Relationship directionality does not match");
	}
	if (relInfo.getInlineMode() != inlineMode()) {
		result.addReason((byte) 1, "Relationship inline mode does not match");
	}
	if (relInfo.isToMany() != toMany()) {
		result.addReason((byte) 1, "Relationship cardinality does not match");
	}
	if (relInfo.getCopyMode() != copyMode()) {
		result.addReason((byte) 1, "Relationship copy mode does not match");
	}
	if (relInfo.getVersionMode() != versioning()) {
		result.addReason((byte) 1, "Relationship version mode does not match");
	}
	if (relInfo.isLockPropagated() != lockPropagation()) {
		result.addReason((byte) 1, "Relationship lock propagation does not match");
	}
	if (relInfo.isDeletePropagated()
		!= deletePropagation()) {
		result.addReason((byte) 1, "Relationship delete propagation does not match");
	}

	// other class half
	Class otherclass =
		NonSessionConnection.findClass(relInfo.getOtherClass());
	String otherClassSchemaName =
		SMBasic.schemaNameFor(otherclass.getName());
	OtiClassRef classRefOfOtherJavaClass = null;
	long classNumberOfOtherJavaClass = 0;
	// The class ref is closed in finally on both paths; when the class is not found, the reason is
	// added and the method returns after the close.
	try {
		classRefOfOtherJavaClass =
			schema().findClass(otherClassSchemaName, TMIConstants.otiClassRead);
		classNumberOfOtherJavaClass = classRefOfOtherJavaClass.classNumber();
	} catch (ObjyRuntimeException ex) {
		result.addReason(
			(byte) 1,
			"Other class " + otherClassSchemaName
				+ " not found in schema");
		return;
	} finally {
		if (classRefOfOtherJavaClass != null) {
			classRefOfOtherJavaClass.close();
		}
	}
	// The check runs both ways: the stored otherClass number against the number of the Java-named
	// class, then the stored class's name against the Java name.
	long otherClassNumber = otherClass();
	if (classNumberOfOtherJavaClass != otherClassNumber) {
		result.addReason((byte) 1, "Other class classNumber does not match");
	}
	OtiClassRef otherRef = null;
	String cName = null;
	try {
		otherRef = schema().findClass(otherClassNumber, TMIConstants.otiClassRead);
		cName = SMBasic.qualifiedNameFor(otherRef.className());
	} finally {
		if (otherRef != null) {
			otherRef.close();
		}
	}
	if (!relInfo.getOtherClass().equals(cName)) {
		result.addReason((byte) 1, "Other class name does not match");
	}
	// note: if equal names, with different class loaders, won't be equal
	SMClassHolder otherClassHolder = null;
	otherClassHolder = classHolder.getHolderFor(relInfo.getOtherClass());
	// A missing holder is recorded but comparison continues, with otherRelInfo left null.
	if (otherClassHolder == null) {
		result.addReason(
			(byte) 1,
			"Other class " + otherClassSchemaName + " not found in schema");
	}
	Relationship otherRelInfo = null;
	// otherRelInfo stays null when no inverse member is named or the holder is missing, so
	// subclass hooks must accept null.
	if (relInfo.getOtherMember() != null && otherClassHolder != null) {
		otherRelInfo =
			otherClassHolder.getRelationshipInfo(relInfo.getOtherMember());
	}
	compare(result, classHolder.getJavaClassName(), relInfo, otherRelInfo);
}
/** Located in pm library. */
public byte copyMode()
{
	return connection().OtiAssocDesc_copyMode(connectionId());
}
/** Located in pm library. */
public boolean deletePropagation()
{
	// Propagation is a bit set, with 4 for delete and 1 for lock; for example, a value of 5 makes
	// both this method and lockPropagation return true.
	return (propagation() & 4) != 0;
}
/** Located in pm library. */
public long encodedAssocNum()
{
	return connection().OtiAssocDesc_encodedAssocNum(connectionId());
}
/** Located in pm library. */
public byte inhibit()
{
	return connection().OtiAssocDesc_inhibit(connectionId());
}
/** Located in pm library. */
public byte inlineMode()
{
	return connection().OtiAssocDesc_inlineMode(connectionId());
}
/** Located in pm library. */
public abstract boolean isBidirectional();
/** Return true iff the receiver differs from relInfo ONLY
 *  such that conversion might work. */
abstract boolean isConvertAllowed(
	Relationship relInfo,
	Relationship otherRelInfo);
/** Return true iff the relationship defined for the field in classHolder
 *  could be converted to the receiver. */
public boolean isConvertAllowed(Field fld, SMClassHolder classHolder)
{
	// Unlike compare, this returns false at the first blocker instead of accumulating, also
	// requires equal names, and treats a missing holder as fatal. Only directionality and
	// cardinality are checked here; the other modes are left to the abstract overload.
	String java_name = fld.getName();
	if (!java_name.equals(memberName())) {
		return false;
	}
	Relationship relInfo = classHolder.getRelationshipInfo(fld.getName());
	if (relInfo == null) {
		return false;
	}
	if (relInfo.isBidirectional() != isBidirectional()) {
		return false;
	}
	if (relInfo.isToMany() != toMany()) {
		return false;
	}

	// other class half
	Class otherclass =
		NonSessionConnection.findClass(relInfo.getOtherClass());
	String otherClassSchemaName =
		SMBasic.schemaNameFor(otherclass.getName());
	OtiClassRef classRefOfOtherJavaClass = null;
	long classNumberOfOtherJavaClass = 0;
	try {
		classRefOfOtherJavaClass =
			schema().findClass(otherClassSchemaName, TMIConstants.otiClassRead);
		classNumberOfOtherJavaClass = classRefOfOtherJavaClass.classNumber();
	} catch (ObjyRuntimeException ex) {
		return false;
	} finally {
		if (classRefOfOtherJavaClass != null) {
			classRefOfOtherJavaClass.close();
		}
	}
	long otherClassNumber = otherClass();
	if (classNumberOfOtherJavaClass != otherClassNumber) {
		return false;
	}
	OtiClassRef otherRef = null;
	String cName = null;
	try {
		otherRef = schema().findClass(otherClassNumber, TMIConstants.otiClassRead);
		cName = SMBasic.qualifiedNameFor(otherRef.className());
	} catch (ObjyRuntimeException ex) {
		return false;
	} finally {
		if (otherRef != null) {
			otherRef.close();
		}
	}
	if (!relInfo.getOtherClass().equals(cName)) {
		return false;
	}
	// note: if equal names, with different class loaders, won't be equal
	SMClassHolder otherClassHolder = null;
	otherClassHolder = classHolder.getHolderFor(relInfo.getOtherClass());
	if (otherClassHolder == null) {
		return false;
	}
	Relationship otherRelInfo = null;
	String otherMember = relInfo.getOtherMember();
	if (otherMember != null) {
		otherRelInfo =
			otherClassHolder.getRelationshipInfo(relInfo.getOtherMember());
	}
	return isConvertAllowed(relInfo, otherRelInfo);
}
/** Located in pm library. */
public boolean isDefined()
{
	return connection().OtiAssocDesc_isDefined(connectionId());
}
/** Located in pm library. */
public boolean lockPropagation()
{
	return (propagation() & 1) != 0;
}
/** Located in pm library. */
public long otherClass()
{
	return connection().OtiAssocDesc_otherClass(connectionId());
}
/** Located in pm library. */
public byte propagation()
{
	return connection().OtiAssocDesc_propagation(connectionId());
}
/** Located in pm library. */
public boolean toMany()
{
	return connection().OtiAssocDesc_toMany(connectionId());
}
/** Located in pm library. */
public byte versioning()
{
	return connection().OtiAssocDesc_versioning(connectionId());
}
}
