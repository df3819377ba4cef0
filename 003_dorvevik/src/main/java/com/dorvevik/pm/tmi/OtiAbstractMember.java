package com.dorvevik.pm.tmi;

import com.dorvevik.pm.sm.MemberComparison;
import com.dorvevik.pm.sm.SMBasic;
import com.dorvevik.pm.sm.SMClassHolder;
import com.dorvevik.pm.sm.SchemaManager;

import java.lang.reflect.Field;

/**
 * Base for schema member descriptors. Most accessors forward to the pm library on every call
 * through connectionId() rather than caching, and owner must be set before the annotation and
 * schema accessors are used.
 */
public abstract class OtiAbstractMember extends OtiRoot
{
/** Default constructor for use by subclasses. */
public OtiAbstractMember() {
}
public void close()
{
	
}
/** The receiver is expected to be the schema member for the field;
 *  Method must accumulate differences, not just report the first found. */
public MemberComparison compare(Field fld)
{
	// The visibility check and the subclass hook write into the same result, so every mismatch is
	// collected.
	MemberComparison result = new MemberComparison();
	String java_name = fld.getName();
	String member_name = memberName();
	compareVisibility(fld, result);
	compare(fld, result);
	return result;
}
/** Subclasses will be redefining this to include subclass-specific constraints. */
public void compare(Field fld, MemberComparison result)
{
	// Always comparable at this level...
}
/** Compare the receiver to a hypothetical member.	The ZooClass info is reflecting on classHolder,
 *  while the receiver is expected to be the schema member for the field; Method must accumulate
 *  differences, not just report the first found. */
public void compare(
	Field fld,
	MemberComparison result,
	SMClassHolder classHolder)
{
	// Always comparable at this level...
}
/** The receiver is expected to be the schema member for the field;
 *  Method must accumulate differences, not just report the first found. */
public MemberComparison compare(Field fld, SMClassHolder classHolder)
{
	MemberComparison result = new MemberComparison();
	String java_name = fld.getName();
	String member_name = memberName();
	compareVisibility(fld, result);
	compare(fld, result, classHolder);
	return result;
}
/** Compare the visibility of the receiver to that of the java field */
public void compareVisibility(Field fld, MemberComparison result)
{
	// Reason code 2 is added only when the schema policy enforces access control; otherwise
	// visibility never counts as a difference.
	if (manager().getSchemaPolicy().getEnforceAccessControl()) {
		int schemaVisibility = visibility();
		int javaVisibility = SMBasic.tmiVisibilityFor(fld.getModifiers());
		if (javaVisibility != schemaVisibility) {
			result.addReason(
				(byte) 2,
				"Member access does not match");
		}
	}
}
/** Return true iff when policies are applied, the receiver's
 *  visibility is the same as the java field's. */
public boolean fieldVisibilityMatches(Field fld)
{
	// This repeats the compareVisibility rule as a boolean; keep the two methods in step.
	if (manager().getSchemaPolicy().getEnforceAccessControl()) {
		int schemaVisibility = visibility();
		int javaVisibility = SMBasic.tmiVisibilityFor(fld.getModifiers());
		if (javaVisibility != schemaVisibility) {
			return false;
		}
	}
	return true;
}
private String getAnnotation()
{
	String answer =
		connection().OtiAbstractDesc_getAnnotation(
			connectionId(),
			owner().connectionId());
	// A missing annotation becomes "", so the equals tests below return false instead of throwing.
	if (answer == null) {
		return "";
	}
	return answer;
}
/** The receiver is expected to be the schema member for the field;
 *  Method must do full comparison, not just distinguishing kind of failure. */
public boolean isConvertAllowed(Field fld)
{
	// The base never allows conversion; subclasses widen it.
	return false;
}
/** Located in pm library. */
public boolean isInternal()
{
	return connection().OtiAbstractMember_isInternal(connectionId());
}
public boolean isMemberBoolean()
{
	return getAnnotation().equals("bool");
}
public boolean isMemberCharacter()
{
	return getAnnotation().equals("char");
}
/**
 * This is true for any annotation other than "bool" or "char", including an unset one.
 */
public boolean isMemberInterface()
{
	return !(isMemberBoolean() || isMemberCharacter());
}
public boolean isMemberInterface(String packageQualifiedInterfaceName)
{
	return getAnnotation().equals(packageQualifiedInterfaceName);
}
/** Located in pm library. */
public boolean isPhysical()
{
	return connection().OtiAbstractMember_isPhysical(connectionId());
}
SchemaManager manager()
{
	return session().schemaManager();
}
/** Located in pm library. */
public long memberID()
{
	return connection().OtiAbstractMember_memberID(connectionId());
}
/** Located in pm library. */
public String memberName()
{
	return connection().OtiAbstractMember_memberName(connectionId());
}
long memberNamePtr()
{
	return memberNamePtr;
}
/** Located in pm library. */
public int memberType()
{
	return connection().OtiAbstractMember_memberType(connectionId());
}
OtiClassRef owner()
{
	return owner;
}
void owner(OtiClassRef owner)
{
	this.owner = owner;
}
/** Located in pm library. */
public int position()
{
	return connection().OtiAbstractMember_position(connectionId());
}
void saveMemberName(String _memberName)
{
	memberName = _memberName;
}
String savedMemberName()
{
	return memberName;
}
OtiSchemaRef schema()
{
	// This needs owner to be set, and its owner to be set as well.
	return owner().owner();
}
private void setAnnotation(String annotation)
{
	connection().OtiAbstractDesc_setAnnotation(
		connectionId(),
		owner().connectionId(),
		annotation);
}
public void setMemberBoolean()
{
	setAnnotation("bool");
}
public void setMemberCharacter()
{
	setAnnotation("char");
}
public void setMemberInterface(String packageQualifiedInterfaceName)
{
	setAnnotation(packageQualifiedInterfaceName);
}
/** Located in pm library. */
public int visibility()
{
	return connection().OtiAbstractMember_visibility(connectionId());
}
private OtiClassRef owner;
private long memberNamePtr;
private String memberName;
}
