package com.dorvevik.pm.sm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.iapp.PSession;
import com.dorvevik.pm.ConnectionPersistor;
import com.dorvevik.pm.ExternalInterface;
import com.dorvevik.pm.SchemaSessionPersistor;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiExtension;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiSchemaRef;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Internal convenience class for upgrading the current schema in the database.
 */
public class SchemaUpgrader
{
/** Initializes the receiver for use in the specified connection. */
public SchemaUpgrader(
	ConnectionPersistor _connection,
	SchemaSessionPersistor _session)
{
	connection = _connection;
	session = _session;
}
/** Remove any classes created since schemaNewClassList was last reset from IOM2 runtime schema. */
private void abortNewClasses()
{
	// A value of -1 means no update list was ever allocated, so no classes reached the runtime
	// schema and there is nothing to remove.
	if (schemaNewClassList == -1) {
		return;
	}
	otiExt.removeFromRuntimeSchema( schemaNewClassList );
	otiExt.clearUpdateList( schemaNewClassList );
	newClasses = null;
}
/** Abort current schema transaction, and free all associated resources. */
private void abortSchema()
{
	// A new transaction is begun after the abort so that closeSchema finds the session open,
	// commits that empty transaction and terminates the session.
	session.abort();
	session.begin();
	// This must run before closeSchema, which deletes the update list, resets schemaNewClassList
	// to -1 and nulls otiExt; in the other order the removal would be skipped or hit a null
	// otiExt.
	abortNewClasses();
	closeSchema();
	inform("SM: schema upgrade transaction aborted.");
	
	return;
}
/**
 * Referenced classes are created before the classes that use them: 5013 before oojString's
 * embedded member, 9111 before oojBigDecimal.intVal, and 9122 before every oojArrayOf* class that
 * names it as superclass.
 */
private void add50Classes()
{
	OtiClassRef classRef;

	// Puts the schema into update mode before any createClass call.
	schema.ooUpdate();

	// Unlike the ooj* classes, which derive from 1001 or 9122, this class derives from 5006.
	classRef = createClass("ooUtf8String", 5013L, 5006L);
	classRef.close();

	classRef = createClass("oojString", 9123L, 1001L);
	addEmbeddedMember(classRef, 1, "stringValue", 5013L);
	classRef.close();

	classRef = createClass("oojInt8", 9103L, 1001L);
	addBasicMember(classRef, 1, "intValue", 2);
	classRef.close();

	classRef = createClass("oojInt16", 9102L, 1001L);
	addBasicMember(classRef, 1, "intValue", 4);
	classRef.close();

	classRef = createClass("oojInt32", 9101L, 1001L);
	addBasicMember(classRef, 1, "intValue", 6);
	classRef.close();

	classRef = createClass("oojInt64", 9100L, 1001L);
	addBasicMember(classRef, 1, "intValue", 15);
	classRef.close();

	classRef = createClass("oojCharacter", 9105L, 1001L);
	addBasicMember(classRef, 2, "charValue", 5);
	classRef.close();

	classRef = createClass("oojBoolean", 9104L, 1001L);
	addBasicMember(classRef, 2, "booleanValue", 3);
	classRef.close();

	classRef = createClass("oojFloat", 9106L, 1001L);
	addBasicMember(classRef, 2, "floatValue", 8);
	classRef.close();

	classRef = createClass("oojDouble", 9107L, 1001L);
	addBasicMember(classRef, 2, "doubleValue", 9);
	classRef.close();

	classRef = createClass("oojBigInteger", 9111L, 1001L);
	addBasicMember(classRef, 1, "signum", 6);
	addVArrayBasicMember(classRef, 1, "magnitude", 3);
	classRef.close();

	classRef = createClass("oojBigDecimal", 9112L, 1001L);
	addOidMember(classRef, 1, "intVal", 9111L);
	addBasicMember(classRef, 1, "scale", 6);
	classRef.close();

	classRef = createClass("oojDate", 9108L, 1001L);
	addBasicMember(classRef, 1, "milliseconds", 15);
	classRef.close();

	classRef = createClass("oojTime", 9109L, 1001L);
	addBasicMember(classRef, 1, "milliseconds", 15);
	classRef.close();

	classRef = createClass("oojTimestamp", 9110L, 1001L);
	addBasicMember(classRef, 1, "milliseconds", 15);
	addBasicMember(classRef, 1, "nanos", 6);
	classRef.close();

	classRef = createClass("oojArray", 9122L, 1001L);
	addVArrayBasicMember(classRef, 1, "dimensions", 6);
	classRef.close();

	classRef = createClass("oojArrayOfInt8", 9117L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 2);
	classRef.close();

	classRef = createClass("oojArrayOfInt16", 9116L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 4);
	classRef.close();

	classRef = createClass("oojArrayOfInt32", 9115L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 6);
	classRef.close();

	classRef = createClass("oojArrayOfInt64", 9114L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 15);
	classRef.close();

	classRef = createClass("oojArrayOfCharacter", 9119L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 5);
	classRef.close();

	classRef = createClass("oojArrayOfBoolean", 9118L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 3);
	classRef.close();

	classRef = createClass("oojArrayOfFloat", 9120L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 8);
	classRef.close();

	classRef = createClass("oojArrayOfDouble", 9121L, 9122L);
	addVArrayBasicMember(classRef, 1, "arrayValue", 9);
	classRef.close();

	classRef = createClass("oojArrayOfObject", 9113L, 9122L);
	addVArrayOidMember(classRef, 1, "arrayValue", 1001);
	classRef.close();

}
/** Add a basic member M as named when it is specified in this method. */
private void addBasicMember(
	OtiClassRef classRef,
	int visibility,
	String name,
	int basicType)
{
	OtiBasicDesc basicMember =
		new OtiBasicDesc(classRef, name, basicType, 0L, visibility, 0L, false);
	classRef.addMemberAfter(basicMember, 0L);

}
/** Add a typed member M as named when it is specified in this method. */
private void addEmbeddedMember(
	OtiClassRef classRef,
	int visibility,
	String name,
	long typeN)
{
	OtiEmbeddedDesc mem =
		new OtiEmbeddedDesc(classRef, name, typeN, false, 0L, visibility, 0L, false);
	classRef.addMemberAfter(mem, 0L);
}
/** Add an oid member M as named when it is specified in this method. */
private void addOidMember(
	OtiClassRef classRef,
	int visibility,
	String name,
	long classNumber)
{
	OtiOidDesc oidMember = new OtiOidDesc(classRef, name, classNumber, false, 0L, visibility, 0L, false);
	classRef.addMemberAfter(oidMember, 0L);

}
/** Add a variable array of basic member M as named when it is specified in this method. */
private void addVArrayBasicMember(
	OtiClassRef classRef,
	int visibility,
	String name,
	int basicType)
{
	OtiVArrayBasicDesc primitiveVArrayMember =
		new OtiVArrayBasicDesc(
			classRef, name, basicType, 0L, false, 0L, visibility, 0L, false);
	classRef.addMemberAfter(primitiveVArrayMember, 0L);
}
/** Add a variable array of oid member M as named when it is specified in this method. */
private void addVArrayOidMember(
	OtiClassRef classRef,
	int visibility,
	String name,
	long classNumber)
{
	OtiVArrayOidDesc vArrayOidMember =
		new OtiVArrayOidDesc(
			classRef, name, classNumber, false, 0L, false, 0L, visibility, 0L, false);
	classRef.addMemberAfter(vArrayOidMember, 0L);
}
/** Close current schema transaction, deleting persistent resources,
 * and freeing client-side ZooClass holders as appropriate. */
private void closeSchema()
{
	// Each resource is released only if held and its field is then nulled, so a repeated call
	// skips those resources. Because session becomes null, connection() throws afterwards, and the
	// upgrader cannot be reused.
	if (schemaNewClassList != -1) {
		// connection() goes through session, so the list must be deleted before session is nulled
		// below.
		connection().SchemaManager_delete(schemaNewClassList);
		schemaNewClassList = -1;
	}
	if (schema != null) {
		schema.close();
		schema = null;
	}
	if (session != null) {
		if (session.isOpen())
			session.commit();
		session.terminate();
		session = null;
	}
	// openSchema joined the schema session; rejoining the caller's session last makes it current
	// again once the schema session has terminated.
	if (requestingSession != null) {
		requestingSession.join();
		requestingSession = null;
	}
	connection = null;
	otiExt = null;
	
}
private ExternalInterface connection()
{
	return session.connection();
}
private OtiClassRef createClass(
	String name,
	long classNumber,
	long superNumber)
{
	// Every new class gets an unnamed embedded member of superNumber, flagged true and inserted
	// before all other members. Its number is recorded for loadNewClasses, so this throws once
	// newClasses has been nulled by a load or abort.
	OtiClassRef classRef = schema.createClass(name, classNumber, false);
	OtiEmbeddedDesc mem = new OtiEmbeddedDesc(classRef, "", superNumber, true, 0L, 1, 0L, false);
	classRef.addMemberBefore(mem, 0L);
	newClasses.addElement(new Long(classNumber));
	return classRef;
}
/** Inform the user on System.out. Use after aborting a schema transaction. */
private void inform(String msg)
{
	System.out.println(msg);

}
private void loadNewClasses()
{
	// schemaNewClassList() allocates the update list on first use. Even with no new classes, the
	// clearUpdateList call allocates it, and it stays allocated until closeSchema deletes it.
	Enumeration elements = newClasses.elements();
	
	while (elements.hasMoreElements()) {
		otiExt.updateRuntimeSchema(
			(Long) elements.nextElement(),
			schemaNewClassList());
	}
	otiExt.clearUpdateList(schemaNewClassList());
	newClasses = null;
}
private void openSchema()
{
	session.join();
	session.setOpenMode(2);
	session.begin();
	otiExt = new OtiExtension(session);
	try {
		// On failure only the message is carried into the ObjySchemaException; the session is
		// aborted and closed first.
		schema = new OtiSchemaRef(session, "*", 1);
	} catch (RuntimeException ex) {
		schema = null;
		session.abort();
		closeSchema();
		throw new ObjySchemaException(ex.getMessage());
	}
}
private long schemaNewClassList()
{
	// The list is allocated lazily, with -1 as the sentinel for none yet.
	if (schemaNewClassList == -1) {
		schemaNewClassList = connection().SchemaManager_initSchemaUpdateList();
	}
	return schemaNewClassList;
}
/** Upgrade the current schema in the database, converting it from the 4.0.1
 * upgraded classes to the 5.0 upgraded classes. */
public void upgrade4010to50(PSession _requestingSession)
{
	requestingSession = _requestingSession;
	openSchema();
	try {
		// If class 5013 already exists, the upgrade has already run, so a repeated call changes
		// nothing. The exception below is the expected not-found path.
		schema.findClass(5013L, 1);
		closeSchema();
		return;
	} catch (ObjyRuntimeException ex) { // class ooUtf8String not found
	}
	try {
		add50Classes();
		loadNewClasses();
	} catch (ObjyRuntimeException ex) {
		abortSchema();
		throw ex;
	}
	closeSchema();
}
private long schemaNewClassList = -1;
private ConnectionPersistor connection;
private SchemaSessionPersistor session;
private OtiSchemaRef schema;
// this field is the glue for accessing the upgraded schema
private OtiExtension otiExt;
private PSession requestingSession;
// collect the ids of the new classes in this collection
private Vector newClasses = new Vector(30);
}
