/*
 * Serializes one session's calls into a native persistence layer and checks the errors that layer
 * records. Construction stores the owning SessionPersistor, asks the native side for a context
 * slot sized from that persistor's cache page counts, and creates an ErrorManager bound to this
 * instance. Most wrappers then take the per-instance sync lock, pass slot() and errMgr() to a
 * private native method, and run localErrorCheck before returning the result. A static lock
 * serializes context creation, context teardown and offline-mode calls across all instances, and
 * terminate ends the context and drops the persistor and error manager.
 */
package com.dorvevik.pm;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMethodDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;
import java.util.Vector;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.ObjyRuntimeException;

/**
 * Final, and can only be built through the package-private constructor because the no-argument one
 * is private. Each instance owns one native slot, one ErrorManager and one lock object. Handles
 * come back from the native layer as plain longs, and callers hand them back in as connId, c_id,
 * externalHandle or similar. This class never does arithmetic on them or looks inside them.
 */
public final class ExternalInterface extends Binding {

	// Declare it private so cannot be created without a persistor
	private ExternalInterface() {}

	// The session persistor this interface belongs to
	@SuppressWarnings("unused")
	private SessionPersistor sessionPersistor;
	/**
	 * Package-private, so only code in com.dorvevik.pm can build a usable instance. The private
	 * no-argument constructor leaves slot at -1 and both errorManager and sessionPersistor at
	 * null.
	 */
	ExternalInterface(SessionPersistor _sessionPersistor) {
		// This assignment has to come first, because ooInitSlot reads the cache initial and
		// maximum page counts from this persistor. A null argument therefore ends in a
		// NullPointerException before any slot exists. Field initializers for sync and slot have
		// already run when this body starts, so ooInitSlot can lock sync even though sync is
		// declared further down. The ErrorManager is created only after the slot has been
		// assigned.
		sessionPersistor = _sessionPersistor;

		// The session interface to the platform layer
		slot = ooInitSlot();

		// This is the error manager wrapper for the native error manager
		errorManager = new ErrorManager(this);
	}

	// An object to synchronize on, so that we can have multi-threaded safe
	// sessions.
	private final Object sync = new Object();

	// An object to use to synchronize global access, such as
	// when we want to change the fields of a static class.
	private static final Object global_sync = new Object();

	/**
	 * -1 marks an instance with no native context. isValid compares against it, and ooSetContext()
	 * throws instead of switching to it. The package constructor overwrites it with whatever
	 * ooInitSlot returns. slot() then hands that value to the native calls.
	 */
	private int slot = -1;

	// This is the error manager wrapper for the native error manager
	private ErrorManager errorManager;

	// Each wrapper below calls into the native layer while holding the
	// session lock and passes the result through the error check.
	long DatabaseScanItr(long databaseImplementation, long classTypeN) {
		// Package-private entry that opens a scan over a database implementation.
		// databaseImplementation and classTypeN bind by position to the native's
		// iteratorCategoryList and iteratorTypeN parameters. The long that comes back is returned
		// untouched.
		long checkedLong;
		synchronized (sync()) {
			// Java evaluates the native call before checkedLong runs, so localErrorCheck sees
			// whatever that call registered on errMgr(). If the check throws, the assignment never
			// happens and the exception leaves the synchronized block, which releases the monitor.
			checkedLong = checkedLong(jDatabaseScanItr(slot(), errMgr(), databaseImplementation, classTypeN));
		}
		// Returning after the block behaves the same as returning inside it. The value was checked
		// while the lock was still held.
		return checkedLong;
	}

	/**
	 * Same shape as DatabaseScanItr with two more arguments, access and pred. They are forwarded
	 * untouched as the native's predicateOption and predicate. No validation happens here, so an
	 * empty or null predicate reaches the native layer exactly as given.
	 */
	long DatabaseScanPredItr(long databaseImplementation, long classTypeN, int access, String pred) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jDatabaseScanPredItr(slot(), errMgr(), databaseImplementation, classTypeN,
					access, pred));
		}
		return checkedLong;
	}

	/**
	 * Unlike its neighbours, this passes only the given context id to the native. It sends no
	 * slot() and no error manager, and calls no localErrorCheck afterwards, so nothing the call
	 * records is raised here. Holding sync still keeps it from interleaving with other calls on
	 * this instance.
	 */
	void ErrorManager_setToZero(int _contextId) {
		synchronized (sync()) {
			jErrorManager_setToZero(_contextId);
		}
	}

	/**
	 * Package-private type test. objectTypeN and targetTypeN map by position onto the native's
	 * objectId and typeN. The boolean is returned only after the error check has passed.
	 */
	boolean HasSessionPersistor_ooIsKindOf(long objectTypeN, long targetTypeN) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jHasSessionPersistor_ooIsKindOf(slot(), errMgr(), objectTypeN,
					targetTypeN));
		}
		return checkedBoolean;
	}

	/**
	 * Public accessor. ownerConnId binds by position to the native parameter named
	 * whichAnnotationId. checkedString does no null handling, so if the native returns null the
	 * caller receives null.
	 */
	public String OtiAbstractDesc_getAnnotation(long connId, long ownerConnId) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiAbstractDesc_getAnnotation(slot(), errMgr(), connId, ownerConnId));
		}
		return s;
	}

	/**
	 * A void native has no value to route through a checked helper, so localErrorCheck is called
	 * directly. It runs inside the lock, so no other call on this instance can run a native with
	 * the same error manager between this call and its check.
	 */
	public void OtiAbstractDesc_setAnnotation(long connId, long ownerConnId, String annotation) {
		synchronized (sync()) {
			jOtiAbstractDesc_setAnnotation(slot(), errMgr(), connId, ownerConnId, annotation);
			// If this check throws, the annotation change has already been made or attempted on
			// the native side. Only the Java caller learns of the failure.
			localErrorCheck();
		}
	}

	/**
	 * The OtiAbstractMember_ accessors take the member's handle as connId and pass it as the
	 * native's otiAbstractMemberId. They differ only in the native they call and in the checked
	 * helper that matches its return type. This one uses checkedBoolean.
	 */
	public boolean OtiAbstractMember_isInternal(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAbstractMember_isInternal(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	/**
	 * isPhysical and isInternal are separate native queries. Asking for both takes the lock twice
	 * and runs two error checks, and another thread's call on this instance may run between them.
	 */
	public boolean OtiAbstractMember_isPhysical(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAbstractMember_isPhysical(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	/**
	 * Returns the native's member id unchanged. It is a long, so callers that compare it with the
	 * int from OtiAbstractMember_position must not treat the two as interchangeable.
	 */
	public long OtiAbstractMember_memberID(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAbstractMember_memberID(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * The name comes straight from the native layer through checkedString. No trimming, interning
	 * or null replacement happens here.
	 */
	public String OtiAbstractMember_memberName(long connId) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiAbstractMember_memberName(slot(), errMgr(), connId));
		}
		return s;
	}

	/**
	 * memberType, position and visibility all come back as raw ints. This class attaches no
	 * meaning to them and does no range check.
	 */
	public int OtiAbstractMember_memberType(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_memberType(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	/**
	 * The position is an int from the native layer. OtiClass_memberPos and the other ...Pos
	 * lookups accept an int position in the same form.
	 */
	public int OtiAbstractMember_position(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_position(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	/**
	 * The visibility is returned as the native reports it. OtiClass_updateMemberVisibility takes
	 * an int of the same kind when changing it.
	 */
	public int OtiAbstractMember_visibility(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_visibility(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	/**
	 * The association accessors pass connId as the native's OtiAssocDescId. assocNum and
	 * encodedAssocNum are two distinct native calls, and nothing here derives one from the other.
	 */
	public long OtiAssocDesc_assocNum(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAssocDesc_assocNum(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * checkedByte is used only by the five OtiAssocDesc_ accessors: copyMode, inhibit, inlineMode,
	 * propagation and versioning. Each returns a single byte from the native side after the error
	 * check.
	 */
	public byte OtiAssocDesc_copyMode(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_copyMode(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	/**
	 * This is a separate native query from assocNum. If the native records an error, checkedLong
	 * throws and the returned long is discarded.
	 */
	public long OtiAssocDesc_encodedAssocNum(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAssocDesc_encodedAssocNum(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * inhibit is one of the byte flags that OtiBiAssocDesc_create and OtiUniAssocDesc_create also
	 * accept as parameters.
	 */
	public byte OtiAssocDesc_inhibit(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_inhibit(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	public byte OtiAssocDesc_inlineMode(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_inlineMode(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	/**
	 * The boolean comes from the native's view of the descriptor. OtiBiAssocDesc_create sends a
	 * value named isDefined into the native, but by position it lands in a different native
	 * parameter.
	 */
	public boolean OtiAssocDesc_isDefined(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAssocDesc_isDefined(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	/**
	 * otherClass is a long returned unchanged. Both create methods for association descriptors
	 * accept a long of this name.
	 */
	public long OtiAssocDesc_otherClass(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAssocDesc_otherClass(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	public byte OtiAssocDesc_propagation(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_propagation(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	/**
	 * toMany here reads a single flag. For bidirectional descriptors, OtiBiAssocDesc_otherToMany
	 * reads the matching flag for the other side.
	 */
	public boolean OtiAssocDesc_toMany(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAssocDesc_toMany(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	public byte OtiAssocDesc_versioning(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_versioning(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	/**
	 * The size is returned as a long with no check for zero or negative values. The native layer
	 * alone decides what a non-array member reports.
	 */
	public long OtiBasicDesc_arraySize(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBasicDesc_arraySize(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * baseType is an int returned as-is. OtiBasicDesc_create accepts its type as an int parameter
	 * named type.
	 */
	public int OtiBasicDesc_baseType(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiBasicDesc_baseType(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	/**
	 * Releases a basic descriptor handle. savedName and namePtr bind by position to the native's
	 * name and classNum. Because the native returns nothing, the error check is an explicit call
	 * after it, still inside the lock.
	 */
	public void OtiBasicDesc_close(long connId, String savedName, long namePtr) {
		synchronized (sync()) {
			jOtiBasicDesc_close(slot(), errMgr(), connId, savedName, namePtr);
			localErrorCheck();
		}
	}

	/**
	 * The OtiBasicDesc object itself is handed to the native layer along with its fields, and the
	 * returned long is the new descriptor's handle. Arguments bind by position, and several
	 * neighbours share a Java type. Reordering them on either side would compile and silently swap
	 * values, so match any change against the native declaration.
	 */
	public long OtiBasicDesc_create(OtiBasicDesc desc, String name, int type, long arraySize, int visibility,
			long id, boolean internal) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBasicDesc_create(slot(), errMgr(), desc, name, type, arraySize,
					visibility, id, internal));
		}
		return checkedLong;
	}

	/**
	 * The close methods return nothing. Any failure during release shows up only through the
	 * explicit localErrorCheck that follows.
	 */
	public void OtiBiAssocDesc_close(long connId) {
		synchronized (sync()) {
			jOtiBiAssocDesc_close(slot(), errMgr(), connId);
			localErrorCheck();
		}
	}

	/**
	 * Seventeen arguments follow the session pair, bound strictly by position to the native
	 * declaration. Several adjacent parameters share a type (booleans, bytes, longs), so the
	 * compiler cannot catch a reordering. Compare the order with jOtiBiAssocDesc_create when
	 * editing either side.
	 */
	public long OtiBiAssocDesc_create(OtiBiAssocDesc desc, String memberName, long assocNumber, long otherClass,
			boolean isDefined, long otherMember, int direction, boolean toMany, boolean otherToMany,
			byte inlineMode, byte copyMode, byte versioning, byte propagation, byte inhibit, int visibility,
			long id, boolean internal) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBiAssocDesc_create(slot(), errMgr(), desc, memberName, assocNumber,
					otherClass, isDefined, otherMember, direction, toMany, otherToMany, inlineMode, copyMode,
					versioning, propagation, inhibit, visibility, id, internal));
		}
		return checkedLong;
	}

	/**
	 * The native this calls is spelled jotiBiAssocDesc_direction, with a lowercase o, unlike its
	 * OtiBiAssocDesc_ siblings. Its JNI symbol follows that spelling.
	 */
	public int OtiBiAssocDesc_direction(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jotiBiAssocDesc_direction(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	/**
	 * Returns a long identifying the other member of the association, unchanged from the native
	 * layer.
	 */
	public long OtiBiAssocDesc_otherMember(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBiAssocDesc_otherMember(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * Reads the to-many flag of the opposite end. OtiAssocDesc_toMany reads this end's flag.
	 */
	public boolean OtiBiAssocDesc_otherToMany(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiBiAssocDesc_otherToMany(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	/**
	 * The OtiClassRef_ operations return an int status from the native layer after the error
	 * check. This class does not test the status, so the caller decides what a given value means.
	 */
	public int OtiClassRef_access(long c_id, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_access(slot(), errMgr(), c_id, mode));
		}
		return checkedInt;
	}

	/**
	 * classNumber and schema_c_id bind by position to the native's Id and newId parameters.
	 */
	public int OtiClassRef_change(long c_id, long classNumber, long schema_c_id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_change(slot(), errMgr(), c_id, classNumber, schema_c_id));
		}
		return checkedInt;
	}

	/**
	 * No status comes back from the close. A failure shows up only as an exception from the
	 * explicit error check.
	 */
	public void OtiClassRef_close(long c_id) {
		synchronized (sync()) {
			jOtiClassRef_close(slot(), errMgr(), c_id);
			localErrorCheck();
		}
	}

	/**
	 * Binding is positional: builtinNumber goes into the native's classNumber slot and versionOkay
	 * into isNew.
	 */
	public int OtiClassRef_create(long c_id, long schema_id, String name, long builtinNumber, boolean versionOkay) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_create(slot(), errMgr(), c_id, schema_id, name, builtinNumber,
					versionOkay));
		}
		return checkedInt;
	}

	/**
	 * versionNumber and mode are both ints and bind by position to the native's classNumber and
	 * accessMode. Swapping them would compile unnoticed.
	 */
	public int OtiClassRef_findName(long c_id, long schema_id, String name, int versionNumber, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findName(slot(), errMgr(), c_id, schema_id, name, versionNumber,
					mode));
		}
		return checkedInt;
	}

	/**
	 * Looks a class up by its long classNumber instead of by name. Otherwise it works like
	 * findName, returning an int status after the check.
	 */
	public int OtiClassRef_findNumber(long c_id, long schema_id, long classNumber, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findNumber(slot(), errMgr(), c_id, schema_id, classNumber, mode));
		}
		return checkedInt;
	}

	/**
	 * Takes only the reference and a shape number. No schema handle is passed, unlike findName and
	 * findNumber.
	 */
	public int OtiClassRef_findShape(long c_id, long shapeNumber) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findShape(slot(), errMgr(), c_id, shapeNumber));
		}
		return checkedInt;
	}

	/**
	 * Only slot and error manager are sent, so the returned long depends entirely on this
	 * session's native context.
	 */
	public long OtiClassRef_new() {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClassRef_new(slot(), errMgr()));
		}
		return checkedLong;
	}

	/**
	 * Returns the native's int result after the error check.
	 */
	public int OtiClassRef_save(long c_id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_save(slot(), errMgr(), c_id));
		}
		return checkedInt;
	}

	/**
	 * newMemberId, oldMemberId and toDerived bind by position to the native's shapeGroupNumber,
	 * classGroupNumber and keepOutdated.
	 */
	public int OtiClassRef_setChangeBase(long c_id, long newMemberId, long oldMemberId, boolean toDerived) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_setChangeBase(slot(), errMgr(), c_id, newMemberId, oldMemberId,
					toDerived));
		}
		return checkedInt;
	}

	/**
	 * The four addMember methods differ in placement (after or before) and in how the existing
	 * member is named: by long id or by String. Each sends am_id in the second handle position and
	 * returns the native's int status.
	 */
	public int OtiClass_addMemberAfterID(long c_id, long am_id, long existingMember) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_addMemberAfterID(slot(), errMgr(), c_id, am_id, existingMember));
		}
		return checkedInt;
	}

	/**
	 * The name variant passes existingMemberName without checking it for null or empty. Any such
	 * value is judged by the native layer.
	 */
	public int OtiClass_addMemberAfterName(long c_id, long am_id, String existingMemberName) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_addMemberAfterName(slot(), errMgr(), c_id, am_id,
					existingMemberName));
		}
		return checkedInt;
	}

	public int OtiClass_addMemberBeforeID(long c_id, long am_id, long existingMember) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_addMemberBeforeID(slot(), errMgr(), c_id, am_id, existingMember));
		}
		return checkedInt;
	}

	public int OtiClass_addMemberBeforeName(long c_id, long am_id, String existingMemberName) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_addMemberBeforeName(slot(), errMgr(), c_id, am_id,
					existingMemberName));
		}
		return checkedInt;
	}

	/**
	 * alignment and size are separate long queries on the same class handle. No relation between
	 * them is computed here.
	 */
	public long OtiClass_alignment(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_alignment(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	/**
	 * Member descriptor lookups come in triples: by member id (long), by name (String) and by
	 * position (int). Each triple returns a long descriptor handle. The same pattern repeats for
	 * the biAssoc, embedded, method, oid, uniAssoc and varray families.
	 */
	public long OtiClass_basicDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_basicDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	/**
	 * The name goes to the native unchanged. An unknown name is reported only through the error
	 * check or through whatever the native returns.
	 */
	public long OtiClass_basicDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_basicDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	/**
	 * memberPosition is passed as the native's pos. No bounds check happens here, so an
	 * out-of-range value is left to the native layer.
	 */
	public long OtiClass_basicDescPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_basicDescPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

	public long OtiClass_biAssocDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_biAssocDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	public long OtiClass_biAssocDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_biAssocDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	public long OtiClass_biAssocDescPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_biAssocDescPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

	/**
	 * className and fullName are two different native calls. Callers needing the qualified form
	 * should use OtiClass_fullName.
	 */
	public String OtiClass_className(long c_id) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiClass_className(slot(), errMgr(), c_id));
		}
		return s;
	}

	/**
	 * Returns the class number unchanged. OtiClassRef_findNumber and OtiSchemaRef_findNumber
	 * accept numbers of this long type.
	 */
	public long OtiClass_classNumber(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_classNumber(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	public int OtiClass_classType(long c_id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_classType(slot(), errMgr(), c_id));
		}
		return checkedInt;
	}

	/**
	 * The two deleteMember variants mirror the addMember ones: one takes the existing member by
	 * long id, the other by name. Both return an int status.
	 */
	public int OtiClass_deleteMemberID(long c_id, long existingMember) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_deleteMemberID(slot(), errMgr(), c_id, existingMember));
		}
		return checkedInt;
	}

	public int OtiClass_deleteMemberName(long c_id, String existingMemberName) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_deleteMemberName(slot(), errMgr(), c_id, existingMemberName));
		}
		return checkedInt;
	}

	public long OtiClass_embeddedDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_embeddedDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	public long OtiClass_embeddedDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_embeddedDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	public long OtiClass_embeddedDescPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_embeddedDescPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

	public String OtiClass_fullName(long c_id) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiClass_fullName(slot(), errMgr(), c_id));
		}
		return s;
	}

	/**
	 * Returns the native's highest id for the class as a long. Nothing here increments it or
	 * reserves ids.
	 */
	public long OtiClass_highestID(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_highestID(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	/**
	 * isPersistent, isUndefined and mustBePersistent are independent native flag queries, each
	 * returned through checkedBoolean.
	 */
	public boolean OtiClass_isPersistent(long c_id) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiClass_isPersistent(slot(), errMgr(), c_id));
		}
		return checkedBoolean;
	}

	public boolean OtiClass_isUndefined(long c_id) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiClass_isUndefined(slot(), errMgr(), c_id));
		}
		return checkedBoolean;
	}

	/**
	 * The boolean mark goes to the native as its mustBePersistent argument.
	 * OtiClass_mustBePersistent reads a flag of the same name back from the native side.
	 */
	public void OtiClass_markMustBePersistent(long c_id, boolean mark) {
		synchronized (sync()) {
			jOtiClass_markMustBePersistent(slot(), errMgr(), c_id, mark);
			localErrorCheck();
		}
	}

	/**
	 * Name-based member lookup that is not tied to one descriptor kind. It returns a long member
	 * handle.
	 */
	public long OtiClass_member(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_member(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	/**
	 * The count is a long, while the ...Pos lookups take int positions. A class with more members
	 * than an int can hold could not be walked with them.
	 */
	public long OtiClass_memberCount(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_memberCount(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	/**
	 * Same int-position lookup as the typed ...Pos methods, but without committing to a descriptor
	 * kind.
	 */
	public long OtiClass_memberPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_memberPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

	/**
	 * memberType lookups return the raw int type rather than a handle. They are available by id,
	 * by name and by position.
	 */
	public int OtiClass_memberTypeID(long c_id, long id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_memberTypeID(slot(), errMgr(), c_id, id));
		}
		return checkedInt;
	}

	public int OtiClass_memberTypeName(long c_id, String name) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_memberTypeName(slot(), errMgr(), c_id, name));
		}
		return checkedInt;
	}

	public int OtiClass_memberTypePos(long c_id, int memberPosition) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_memberTypePos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedInt;
	}

	public long OtiClass_methodDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_methodDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	public long OtiClass_methodDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_methodDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	public long OtiClass_methodDescPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_methodDescPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

	/**
	 * Reads the flag that OtiClass_markMustBePersistent sends to the native layer.
	 */
	public boolean OtiClass_mustBePersistent(long c_id) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiClass_mustBePersistent(slot(), errMgr(), c_id));
		}
		return checkedBoolean;
	}

	/**
	 * The oid descriptor triple starts here: lookups by id, by name and by position, as for the
	 * other descriptor kinds.
	 */
	public long OtiClass_oidDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_oidDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	public long OtiClass_oidDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_oidDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

    // ---- from part 2
    /*
     * Wrapper methods that run native calls under a shared lock and check the result for errors.
     */

    public long OtiClass_oidDescPos(long c_id, int memberPosition)
    {
        // checkedLong runs before the return leaves the block, so the error check still happens
        // under the lock.
        synchronized (sync()) {
            return checkedLong(jOtiClass_oidDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * Returns nothing. The native call is followed by an explicit error check.
     */
    public void OtiClass_setNonPersistent(long c_id)
    {
        synchronized (sync()) {
            jOtiClass_setNonPersistent(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    /**
     * The undefined flag is passed through unchanged. OtiClass_isUndefined reads the native's view
     * of it.
     */
    public void OtiClass_setUndefined(long c_id, boolean undefined)
    {
        synchronized (sync()) {
            jOtiClass_setUndefined(slot(), errMgr(), c_id, undefined);
            localErrorCheck();
        }
    }

    /**
     * shapeNumber is a long. OtiClassRef_findShape and SchemaManager_createClassMap both accept a
     * shape number of that type.
     */
    public long OtiClass_shapeNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_shapeNumber(slot(), errMgr(), c_id));
        }
    }

    /**
     * Returns the size exactly as the native reports it. No unit conversion happens here.
     */
    public long OtiClass_size(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_size(slot(), errMgr(), c_id));
        }
    }

    /**
     * The uniAssoc lookup triple follows the same id, name and position pattern as the other
     * descriptor kinds.
     */
    public long OtiClass_uniAssocDescID(long c_id, long id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_uniAssocDescID(slot(), errMgr(), c_id, id));
        }
    }

    public long OtiClass_uniAssocDescName(long c_id, String name)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_uniAssocDescName(slot(), errMgr(), c_id, name));
        }
    }

    public long OtiClass_uniAssocDescPos(long c_id, int memberPosition)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_uniAssocDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * memberId and visibility go through unchanged. The int visibility is of the kind
     * OtiAbstractMember_visibility returns.
     */
    public void OtiClass_updateMemberVisibility(long c_id, long memberId, int visibility)
    {
        synchronized (sync()) {
            jOtiClass_updateMemberVisibility(slot(), errMgr(), c_id, memberId, visibility);
            localErrorCheck();
        }
    }

    /**
     * Varray descriptors come in three kinds (basic, oid and struct), each with the id, name and
     * position triple.
     */
    public long OtiClass_varrayBasicDescID(long c_id, long id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayBasicDescID(slot(), errMgr(), c_id, id));
        }
    }

    public long OtiClass_varrayBasicDescName(long c_id, String name)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayBasicDescName(slot(), errMgr(), c_id, name));
        }
    }

    public long OtiClass_varrayBasicDescPos(long c_id, int memberPosition)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayBasicDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * The oid varray triple, mirroring the basic one above.
     */
    public long OtiClass_varrayOidDescID(long c_id, long id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayOidDescID(slot(), errMgr(), c_id, id));
        }
    }

    public long OtiClass_varrayOidDescName(long c_id, String name)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayOidDescName(slot(), errMgr(), c_id, name));
        }
    }

    public long OtiClass_varrayOidDescPos(long c_id, int memberPosition)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayOidDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * The struct varray triple. Its natives name the class handle arg_OBJYpArray and the lookup
     * key curN.
     */
    public long OtiClass_varrayStructDescID(long c_id, long id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayStructDescID(slot(), errMgr(), c_id, id));
        }
    }

    public long OtiClass_varrayStructDescName(long c_id, String name)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayStructDescName(slot(), errMgr(), c_id, name));
        }
    }

    public long OtiClass_varrayStructDescPos(long c_id, int memberPosition)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_varrayStructDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * Returns the class version number as a long. OtiClassRef_findName accepts a version as an
     * int.
     */
    public long OtiClass_versionNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_versionNumber(slot(), errMgr(), c_id));
        }
    }

    /**
     * OtiEmbeddedDesc_ accessors take the embedded descriptor handle as connId.
     */
    public long OtiEmbeddedDesc_arraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_arraySize(slot(), errMgr(), connId));
        }
    }

    /**
     * Releases the embedded descriptor, with an explicit error check after the native call.
     */
    public void OtiEmbeddedDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiEmbeddedDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Arguments bind by position, not by name, to jOtiEmbeddedDesc_create. Keep the order in step
     * with that declaration when either side changes.
     */
    public long OtiEmbeddedDesc_create(OtiEmbeddedDesc desc, String memberName, long classNumber, boolean superClass,
            long arraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_create(slot(), errMgr(), desc, memberName, classNumber,
                    superClass, arraySize, visibility, id, internal));
        }
    }

    /**
     * embeddedClass and embeddedShape are separate native queries, each returning a long.
     */
    public long OtiEmbeddedDesc_embeddedClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_embeddedClass(slot(), errMgr(), connId));
        }
    }

    public long OtiEmbeddedDesc_embeddedShape(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_embeddedShape(slot(), errMgr(), connId));
        }
    }

    /**
     * Reads back the kind of flag that OtiEmbeddedDesc_create takes as superClass.
     */
    public boolean OtiEmbeddedDesc_isSuperClass(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiEmbeddedDesc_isSuperClass(slot(), errMgr(), connId));
        }
    }

    /**
     * classRefID and updateListPointer bind by position to the native's arg_updateList and
     * arg_schemaOid. Both are longs, so swapping them would compile.
     */
    public int OtiExtension_activateEvolvedSchema(long classRefID, long updateListPointer)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_activateEvolvedSchema(slot(), errMgr(), classRefID, updateListPointer));
        }
    }

    /**
     * Takes only the update list handle and returns nothing. Failures surface through the explicit
     * check.
     */
    public void OtiExtension_clearUpdateList(long updateListPointer)
    {
        synchronized (sync()) {
            jOtiExtension_clearUpdateList(slot(), errMgr(), updateListPointer);
            localErrorCheck();
        }
    }

    /**
     * Returns the native int status for removing the given list from the runtime schema.
     */
    public int OtiExtension_removeFromRuntimeSchema(long schemaNewClassList)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_removeFromRuntimeSchema(slot(), errMgr(), schemaNewClassList));
        }
    }

    /**
     * classN and updateListPointer are forwarded unchanged, and the int status comes back after
     * the check.
     */
    public int OtiExtension_updateRuntimeSchema(long classN, long updateListPointer)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_updateRuntimeSchema(slot(), errMgr(), classN, updateListPointer));
        }
    }

    /**
     * Returns the native int status for the class reference.
     */
    public int OtiExtension_zeroMembersVArray(long classRefID)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_zeroMembersVArray(slot(), errMgr(), classRefID));
        }
    }

    /**
     * The method descriptor family has close, create and methodType. It has no lookups of its own;
     * OtiClass_methodDesc... handles those.
     */
    public void OtiMethodDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiMethodDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Arguments bind by position to jOtiMethodDesc_create. methodType and visibility are both
     * ints, so their order must match the native declaration.
     */
    public long OtiMethodDesc_create(OtiMethodDesc desc, String memberName, int methodType, int visibility, long id,
            boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiMethodDesc_create(slot(), errMgr(), desc, memberName, methodType, visibility,
                    id, internal));
        }
    }

    /**
     * Returns the int method type, as OtiMethodDesc_create accepts it.
     */
    public int OtiMethodDesc_methodType(long connId)
    {
        synchronized (sync()) {
            return checkedInt(jOtiMethodDesc_methodType(slot(), errMgr(), connId));
        }
    }

    /**
     * OtiOidDesc_ accessors take the oid descriptor handle as connId.
     */
    public long OtiOidDesc_arraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_arraySize(slot(), errMgr(), connId));
        }
    }

    /**
     * Releases an oid descriptor with an explicit error check.
     */
    public void OtiOidDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiOidDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * isShortOid and arraySize are forwarded by position among eight arguments. The boolean and
     * long neighbours must keep their order against the native declaration.
     */
    public long OtiOidDesc_create(OtiOidDesc desc, String memberName, long referencedClass, boolean isShortOid,
            long arraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_create(slot(), errMgr(), desc, memberName, referencedClass,
                    isShortOid, arraySize, visibility, id, internal));
        }
    }

    /**
     * Reads back the short-oid flag that OtiOidDesc_create was given.
     */
    public boolean OtiOidDesc_isShortOid(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiOidDesc_isShortOid(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the referenced class as a long, unchanged.
     */
    public long OtiOidDesc_referencedClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_referencedClass(slot(), errMgr(), connId));
        }
    }

    /**
     * Releases a schema reference. The OtiSchemaRef_ methods take the reference handle as c_id.
     */
    public void OtiSchemaRef_close(long c_id)
    {
        synchronized (sync()) {
            jOtiSchemaRef_close(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    /**
     * currentAssocNumber and currentClassNumber read native counters. The next... methods take a
     * number and return another.
     */
    public long OtiSchemaRef_currentAssocNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_currentAssocNumber(slot(), errMgr(), c_id));
        }
    }

    /**
     * Returns the current class number as a long.
     */
    public long OtiSchemaRef_currentClassNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_currentClassNumber(slot(), errMgr(), c_id));
        }
    }

    /**
     * openMode is passed as the native's module_number parameter, by position.
     */
    public int OtiSchemaRef_findName(long c_id, String name, int openMode)
    {
        synchronized (sync()) {
            return checkedInt(jOtiSchemaRef_findName(slot(), errMgr(), c_id, name, openMode));
        }
    }

    /**
     * Works like findName but by long class number.
     */
    public int OtiSchemaRef_findNumber(long c_id, long classNumberInSchema, int openMode)
    {
        synchronized (sync()) {
            return checkedInt(jOtiSchemaRef_findNumber(slot(), errMgr(), c_id, classNumberInSchema, openMode));
        }
    }

    /**
     * No handle goes in; the long that comes back is whatever the native context of this session
     * produced.
     */
    public long OtiSchemaRef_new()
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_new(slot(), errMgr()));
        }
    }

    /**
     * aNum is handed to the native, and the long it returns is passed back unchanged.
     */
    public long OtiSchemaRef_nextAssocNumber(long c_id, long aNum)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_nextAssocNumber(slot(), errMgr(), c_id, aNum));
        }
    }

    /**
     * Same as nextAssocNumber, but for class numbers.
     */
    public long OtiSchemaRef_nextClassNumber(long c_id, long cNum)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_nextClassNumber(slot(), errMgr(), c_id, cNum));
        }
    }

    /**
     * Returns nothing. The explicit check raises any error the update recorded.
     */
    public void OtiSchemaRef_ooUpdate(long c_id)
    {
        synchronized (sync()) {
            jOtiSchemaRef_ooUpdate(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    /**
     * Returns the schema name from the native layer, with no null handling.
     */
    public String OtiSchemaRef_schemaName(long c_id)
    {
        synchronized (sync()) {
            return checkedString(jOtiSchemaRef_schemaName(slot(), errMgr(), c_id));
        }
    }

    /**
     * Returns the schema number as a long.
     */
    public long OtiSchemaRef_schemaNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_schemaNumber(slot(), errMgr(), c_id));
        }
    }

    /**
     * Releases a unidirectional association descriptor, with an explicit error check.
     */
    public void OtiUniAssocDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiUniAssocDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Thirteen arguments bind by position. Five adjacent bytes (inlineMode through inhibit) cannot
     * be told apart by the compiler, so their order must match jOtiUniAssocDesc_create exactly.
     */
    public long OtiUniAssocDesc_create(OtiUniAssocDesc desc, String memberName, long assocNumber, long otherClass,
            boolean toMany, byte inlineMode, byte copyMode, byte versioning, byte propagation, byte inhibit,
            int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiUniAssocDesc_create(slot(), errMgr(), desc, memberName, assocNumber,
                    otherClass, toMany, inlineMode, copyMode, versioning, propagation, inhibit, visibility, id,
                    internal));
        }
    }

    /**
     * Releases a basic varray descriptor.
     */
    public void OtiVArrayBasicDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayBasicDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * elementArraySize and varrayArraySize are both longs, separated by the isLVArray boolean.
     * Keep their positions aligned with the native declaration.
     */
    public long OtiVArrayBasicDesc_create(OtiVArrayBasicDesc desc, String name, int elementType, long elementArraySize,
            boolean isLVArray, long varrayArraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayBasicDesc_create(slot(), errMgr(), desc, name, elementType,
                    elementArraySize, isLVArray, varrayArraySize, visibility, id, internal));
        }
    }

    /**
     * Returns the element type as an int, the same type of value OtiVArrayBasicDesc_create
     * accepts.
     */
    public int OtiVArrayBasicDesc_elementType(long connId)
    {
        synchronized (sync()) {
            return checkedInt(jOtiVArrayBasicDesc_elementType(slot(), errMgr(), connId));
        }
    }

    /**
     * These three accessors use the generic OtiVArrayDesc prefix rather than a Basic, Oid or
     * Struct one. Each still calls one native with the given handle.
     */
    public long OtiVArrayDesc_elementArraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayDesc_elementArraySize(slot(), errMgr(), connId));
        }
    }

    /**
     * Reads the isLVArray flag that the varray create methods accept.
     */
    public boolean OtiVArrayDesc_isLVArray(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiVArrayDesc_isLVArray(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the varray array size as a long.
     */
    public long OtiVArrayDesc_varrayArraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayDesc_varrayArraySize(slot(), errMgr(), connId));
        }
    }

    /**
     * Releases an oid varray descriptor.
     */
    public void OtiVArrayOidDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayOidDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Ten arguments after the session pair, bound by position to jOtiVArrayOidDesc_create.
     */
    public long OtiVArrayOidDesc_create(OtiVArrayOidDesc desc, String memberName, long referencedClass,
            boolean isShortOid, long elementArraySize, boolean isLVArray, long varrayArraySize, int visibility, long id,
            boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayOidDesc_create(slot(), errMgr(), desc, memberName, referencedClass,
                    isShortOid, elementArraySize, isLVArray, varrayArraySize, visibility, id, internal));
        }
    }

    /**
     * Reads back the short-oid flag of an oid varray descriptor.
     */
    public boolean OtiVArrayOidDesc_isShortOid(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiVArrayOidDesc_isShortOid(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the referenced class of an oid varray descriptor as a long.
     */
    public long OtiVArrayOidDesc_referencedClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayOidDesc_referencedClass(slot(), errMgr(), connId));
        }
    }

    /**
     * Releases a struct varray descriptor.
     */
    public void OtiVArrayStructDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayStructDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * elementClass is a long handle passed by position alongside the other size parameters.
     */
    public long OtiVArrayStructDesc_create(OtiVArrayStructDesc desc, String name, long elementClass,
            long elementArraySize, boolean isLVArray, long varrayArraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayStructDesc_create(slot(), errMgr(), desc, name, elementClass,
                    elementArraySize, isLVArray, varrayArraySize, visibility, id, internal));
        }
    }

    /**
     * Returns the element class handle given at creation, as the native reports it.
     */
    public long OtiVArrayStructDesc_elementClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayStructDesc_elementClass(slot(), errMgr(), connId));
        }
    }

    /**
     * This method has no public modifier, so only code in com.dorvevik.pm can call it. It otherwise
     * follows the same locked, checked pattern as the public wrappers.
     */
    boolean RelationshipManager_existAssoc(long externalFromHandle, long externalToHandle, long relationMap)
    {
        // The three longs go to the native in the same order they arrive.
        synchronized (sync()) {
            return checkedBoolean(jRelationshipManager_existAssoc(slot(), errMgr(), externalFromHandle,
                    externalToHandle, relationMap));
        }
    }

    /**
     * A java.lang.Class object is handed to the native layer along with the names. The returned
     * long is the class map handle that SchemaManager_deleteClassMap and
     * SchemaManager_getListOfRelMaps take.
     */
    public long SchemaManager_createClassMap(long shapeNumber, String schemaClassName, String packageQualifiedClassName,
            Class jClass)
    {
        synchronized (sync()) {
            return checkedLong(jSchemaManager_createClassMap(slot(), errMgr(), shapeNumber, schemaClassName,
                    packageQualifiedClassName, jClass));
        }
    }

    /**
     * Takes a schema update list handle and returns nothing. Failures surface through the explicit
     * check.
     */
    public void SchemaManager_delete(long schemaUpdateList)
    {
        synchronized (sync()) {
            jSchemaManager_delete(slot(), errMgr(), schemaUpdateList);
            localErrorCheck();
        }
    }

    /**
     * Releases a class map. After this, the same classMapId should not be passed to
     * SchemaManager_getListOfRelMaps.
     */
    public void SchemaManager_deleteClassMap(long classMapId)
    {
        synchronized (sync()) {
            jSchemaManager_deleteClassMap(slot(), errMgr(), classMapId);
            localErrorCheck();
        }
    }

    /**
     * There is no checked helper for arrays, so the array is stored, checked, then returned, all
     * under the lock. A null array from the native passes straight through to the caller.
     */
    public long[] SchemaManager_getListOfRelMaps(long classMapId)
    {
        synchronized (sync()) {
            long[] answer = jSchemaManager_getListOfRelMaps(slot(), errMgr(), classMapId);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Creates an update list in the native layer and returns its handle as a long.
     */
    public long SchemaManager_initSchemaUpdateList()
    {
        synchronized (sync()) {
            return checkedLong(jSchemaManager_initSchemaUpdateList(slot(), errMgr()));
        }
    }

    /**
     * Package-private iterator opener. The returned long is passed back unchecked apart from the
     * error manager.
     */
    long ScopedByItr(long obj)
    {
        synchronized (sync()) {
            return checkedLong(jScopedByItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Same pattern as ScopedByItr, taking the scope handle instead of an object handle.
     */
    long ScopedObjectsItr(long scope)
    {
        synchronized (sync()) {
            return checkedLong(jScopedObjectsItr(slot(), errMgr(), scope));
        }
    }

    /**
     * The caller's ooId object itself goes to the native side, not a copy. Any fields the native
     * layer sets on it are visible to the caller afterwards.
     */
    int SessionPersistor_fillOidTypeN(ooId oid)
    {
        synchronized (sync()) {
            return checkedInt(jSessionPersistor_fillOidTypeN(slot(), errMgr(), oid));
        }
    }

    /**
     * Static, so it has no slot, no error manager and no lock. The native's ooObj result widens to
     * Object.
     */
    public static Object SessionPersistor_ooAllocObject(Class cls)
    {
        // With no error manager passed, nothing is checked here. A failure reaches the caller only
        // through the return value or an exception thrown by the native side.
        return jSessionPersistor_ooAllocObject(cls);
    }

    /**
     * Called from ooInitSlot while the constructor is still running, before errorManager is
     * assigned. That is why the raw int is returned without localErrorCheck, which would
     * dereference the still-null errorManager.
     */
    int SessionPersistor_ooInitContext(int initialPages, int maxPages)
    {
        synchronized (sync()) {
            // The native receives only the two page counts. slot() is not passed, because the slot
            // is exactly what this call produces.
            return jSessionPersistor_ooInitContext(initialPages, maxPages);
        }
    }

    /**
     * Package-private session setting with no return value. Errors surface through the explicit
     * check.
     */
    void SessionPersistor_ooNoLock()
    {
        synchronized (sync()) {
            jSessionPersistor_ooNoLock(slot(), errMgr());
            localErrorCheck();
        }
    }


    // ---- from part 3



    // ------------------------ local error reporting
    private byte checkedByte(byte arg) {
        // Returns arg unchanged once localErrorCheck has run. If the check throws, the native
        // value is dropped. Wrapping a native call in this helper means evaluation order runs the
        // native first and the check second.
        localErrorCheck();
        return arg;
    }

    /**
     * Same as checkedByte, for int results such as native status codes.
     */
    private int checkedInt(int arg) {
        localErrorCheck();
        return arg;
    }

    /**
     * Used for most handle-returning wrappers. The long is returned as-is.
     */
    private long checkedLong(long arg) {
        localErrorCheck();
        return arg;
    }

    /**
     * The boolean result is passed through untouched.
     */
    private boolean checkedBoolean(boolean arg) {
        localErrorCheck();
        return arg;
    }

    /**
     * Does not replace null with anything else.
     */
    private String checkedString(String arg) {
        localErrorCheck();
        return arg;
    }

    /**
     * Not synchronized. It reads the error manager's collected fetch errors directly, and the raw
     * Vector comes back as the error manager provides it.
     */
    Vector getFetchErrors() {
        return errorManager.getFetchErrors();
    }

    /**
     * A private accessor returning the current ErrorManager. After terminate, it returns null.
     */
    private final ErrorManager errMgr() {
        return errorManager;
    }

    // ----------------------------------- SessionPersistor
    void SessionPersistor_ooRunStatus() {
        // The SessionPersistor_ setters and status calls below share the same shape: native call
        // under sync, then an explicit check.
        synchronized (sync()) {
            jSessionPersistor_ooRunStatus(slot(), errMgr());
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetHotMode
    void SessionPersistor_ooSetHotMode(boolean hotMode) {
        // The hotMode boolean is forwarded unchanged.
        synchronized (sync()) {
            jSessionPersistor_ooSetHotMode(slot(), errMgr(), hotMode);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetLargeObjectMemoryLimit
    void SessionPersistor_ooSetLargeObjectMemoryLimit(
        long size) {
        // size is a long forwarded as the native's limit argument. No lower or upper bound is
        // enforced here.
        synchronized (sync()) {
            jSessionPersistor_ooSetLargeObjectMemoryLimit(
                slot(),
                errMgr(),
                size);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetLockWait
    void SessionPersistor_ooSetLockWait(int waitOption) {
        // waitOption is an int passed through unchanged.
        synchronized (sync()) {
            jSessionPersistor_ooSetLockWait(slot(), errMgr(), waitOption);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooUseIndex
    void SessionPersistor_ooUseIndex(boolean useIndex) {
        // The useIndex flag is forwarded unchanged.
        synchronized (sync()) {
            jSessionPersistor_ooUseIndex(slot(), errMgr(), useIndex);
            localErrorCheck();
        }
    }
    // ----------------------------------- ToManyRelationshipInlineManager
    // ToManyRelationshipInlineManager_addAssoc
    void ToManyRelationshipInlineManager_addAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Relationship operations come in Assoc and Ussoc forms with identical parameters. They
        // call different natives, and this class treats them alike: three handles in, nothing out,
        // then an explicit check.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_addAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_addUssoc
    void ToManyRelationshipInlineManager_addUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // The Ussoc counterpart of addAssoc, with the same handles and order.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_addUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipInlineManager_delAssoc
    void ToManyRelationshipInlineManager_delAssoc(long externalFromHandle, long relationMap) {
        // The del operations take no target handle, only the source and the relation map.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_delUssoc
    void ToManyRelationshipInlineManager_delUssoc(long externalFromHandle, long relationMap) {
        // Ussoc variant of delAssoc.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_existAssoc
    boolean ToManyRelationshipInlineManager_existAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // The only to-many inline operation that returns a value. The boolean is checked before it
        // is returned.
        synchronized (sync()) {
            return checkedBoolean(
                jToManyRelationshipInlineManager_existAssoc(
                    slot(),
                    errMgr(),
                    externalFromHandle,
                    externalToHandle,
                    relationMap));
        }
    }
    // ToManyRelationshipInlineManager_subAssoc
    void ToManyRelationshipInlineManager_subAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // sub operations take the same three handles as add.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_subAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_subUssoc
    void ToManyRelationshipInlineManager_subUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Ussoc variant of subAssoc.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_subUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- ToManyRelationshipManager
    // ToManyRelationshipManager_addAssoc
    void ToManyRelationshipManager_addAssoc(long externalFromHandle,
        long externalToHandle,
        long relationMap) {
        // The non-inline to-many family has the same operations as the inline one, minus
        // existAssoc.
        synchronized (sync()) {
            jToManyRelationshipManager_addAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipManager_addUssoc
    void ToManyRelationshipManager_addUssoc(long externalFromHandle,
        long externalToHandle,
        long relationMap) {
        // Ussoc variant of addAssoc for the non-inline manager.
        synchronized (sync()) {
            jToManyRelationshipManager_addUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipManager_delAssoc
    void ToManyRelationshipManager_delAssoc(long externalFromHandle, long relationMap) {
        // Removes by source and relation map only, like the inline version.
        synchronized (sync()) {
            jToManyRelationshipManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_delUssoc
    void ToManyRelationshipManager_delUssoc(long externalFromHandle, long relationMap) {
        // Ussoc variant of delAssoc.
        synchronized (sync()) {
            jToManyRelationshipManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_subAssoc
    void ToManyRelationshipManager_subAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Three handles in, explicit check after.
        synchronized (sync()) {
            jToManyRelationshipManager_subAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_subUssoc
    void ToManyRelationshipManager_subUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Ussoc variant of subAssoc.
        synchronized (sync()) {
            jToManyRelationshipManager_subUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- ToOneRelationshipInlineManager
    // ToOneRelationshipInlineManager_delAssoc
    void ToOneRelationshipInlineManager_delAssoc(long externalFromHandle, long relationMap) {
        // To-one families offer set, del and get instead of add and sub, since a single target is
        // involved.
        synchronized (sync()) {
            jToOneRelationshipInlineManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_delUssoc
    void ToOneRelationshipInlineManager_delUssoc(long externalFromHandle, long relationMap) {
        // Ussoc variant of delAssoc for to-one inline relationships.
        synchronized (sync()) {
            jToOneRelationshipInlineManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_existAssoc
    boolean ToOneRelationshipInlineManager_existAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Boolean existence test for a specific target, checked before it is returned.
        synchronized (sync()) {
            return checkedBoolean(
                jToOneRelationshipInlineManager_existAssoc(
                    slot(),
                    errMgr(),
                    externalFromHandle,
                    externalToHandle,
                    relationMap));
        }
    }

    // ToOneRelationshipInlineManager_getAssoc
    long ToOneRelationshipInlineManager_getAssoc(long externalFromHandle, long relationMap) {
        // Returns the single target handle for the source under this relation map, as a long.
        synchronized (sync()) {
            return checkedLong(
                jToOneRelationshipInlineManager_getAssoc(slot(), errMgr(), externalFromHandle, relationMap));
        }
    }

    // ToOneRelationshipInlineManager_setAssoc
    void ToOneRelationshipInlineManager_setAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Sets the target for the source, with an explicit check afterwards.
        synchronized (sync()) {
            jToOneRelationshipInlineManager_setAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_setUssoc
    void ToOneRelationshipInlineManager_setUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Ussoc variant of setAssoc.
        synchronized (sync()) {
            jToOneRelationshipInlineManager_setUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- ToOneRelationshipManager
    // ToOneRelationshipManager_delAssoc
    void ToOneRelationshipManager_delAssoc(long externalFromHandle, long relationMap) {
        // The non-inline to-one family mirrors the inline one, minus existAssoc.
        synchronized (sync()) {
            jToOneRelationshipManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_delUssoc
    void ToOneRelationshipManager_delUssoc(long externalFromHandle, long relationMap) {
        // Ussoc variant of delAssoc.
        synchronized (sync()) {
            jToOneRelationshipManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_getAssoc
    long ToOneRelationshipManager_getAssoc(long externalFromHandle, long relationMap) {
        // Returns the target handle as a long, after the check.
        synchronized (sync()) {
            return checkedLong(
                jToOneRelationshipManager_getAssoc(slot(), errMgr(), externalFromHandle, relationMap));
        }
    }
    // ToOneRelationshipManager_setAssoc
    void ToOneRelationshipManager_setAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Three handles in, nothing returned.
        synchronized (sync()) {
            jToOneRelationshipManager_setAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_setUssoc
    void ToOneRelationshipManager_setUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        // Ussoc variant of setAssoc.
        synchronized (sync()) {
            jToOneRelationshipManager_setUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- Iterators
    void itr_closeAPItr(long itrId) {
        // There are four iterator kinds (AP, Cont, DB and Obj), each with its own close and next.
        // Closing with the wrong kind's method passes the handle to a different native.
        synchronized (sync()) {
            jItrCloseAPItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    /**
     * Closes a container iterator.
     */
    void itr_closeContItr(long itrId) {
        synchronized (sync()) {
            jItrCloseContItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    /**
     * Closes a database iterator.
     */
    void itr_closeDBItr(long itrId) {
        synchronized (sync()) {
            jItrCloseDBItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    /**
     * Closes an object iterator.
     */
    void itr_closeObjItr(long itrId) {
        synchronized (sync()) {
            jItrCloseObjItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    /**
     * Returns the long the native reports for the iterator's current position. It is shared across
     * iterator kinds.
     */
    long itr_id(long itrId) {
        synchronized (sync()) {
            return checkedLong(jItrId(slot(), errMgr(), itrId));
        }
    }

    // The native next functions report "has next" as a non-zero int
    boolean itr_nextAP(long itrId) {
        // The int from the native is compared with zero before being checked. For example 1 gives
        // true and 0 gives false. Any other non-zero value, negative included, also gives true.
        synchronized (sync()) {
            return checkedBoolean(jItrNextAP(slot(), errMgr(), itrId) != 0);
        }
    }

    /**
     * The same conversion for container iterators.
     */
    boolean itr_nextCont(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextCont(slot(), errMgr(), itrId) != 0);
        }
    }

    /**
     * The same conversion for database iterators.
     */
    boolean itr_nextDB(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextDB(slot(), errMgr(), itrId) != 0);
        }
    }

    /**
     * The same conversion for object iterators.
     */
    boolean itr_nextObj(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextObj(slot(), errMgr(), itrId) != 0);
        }
    }

    /**
     * Returns the type number of the iterator's current element, shared across iterator kinds.
     */
    long itr_typeN(long itrId) {
        synchronized (sync()) {
            return checkedLong(jItrTypeN(slot(), errMgr(), itrId));
        }
    }

    // ----------------------------------- java recycler access
    protected void finalize() {
    }

    /**
     * Exposes the static lock shared by all instances. ooGetOfflineMode and ooSetOfflineMode use
     * it through this accessor, while ooInitSlot and terminateContext lock the field directly.
     */
    static Object globalSync() {
        return global_sync;
    }

    /**
     * True once the package constructor stored a slot other than -1. An instance made with the
     * private constructor returns false.
     */
    public boolean isValid() {
        return slot != -1;
    }

    // ------------------- native functions

    // Functions to manage error info
    private native void jErrorManager_setToZero(int slot);

    // Database Scans
    private native long jDatabaseScanPredItr(int slot,
        ErrorManager errMgr,
        long iteratorCategoryList,
        long iteratorTypeN,
        int predicateOption,
        String predicate);

    /**
     * Parameter names here (iteratorCategoryList, iteratorTypeN) differ from the wrapper's.
     * Binding is by position only.
     */
    private native long jDatabaseScanItr(int slot,
        ErrorManager errMgr,
        long iteratorCategoryList,
        long iteratorTypeN);

    private native void jItrCloseAPItr(int slot, ErrorManager errMgr, long itrId);

    private native void jItrCloseContItr(int slot, ErrorManager errMgr, long itrId);

    private native void jItrCloseDBItr(int slot, ErrorManager errMgr, long itrId);

    private native void jItrCloseObjItr(int slot, ErrorManager errMgr, long itrId);

    private native long jItrId(int slot, ErrorManager errMgr, long itrId);

    /**
     * The next natives return int rather than boolean. The itr_next wrappers turn it into a
     * boolean.
     */
    private native int jItrNextAP(int slot, ErrorManager errMgr, long itrId);

    private native int jItrNextCont(int slot, ErrorManager errMgr, long itrId);

    private native int jItrNextDB(int slot, ErrorManager errMgr, long itrId);

    private native int jItrNextObj(int slot, ErrorManager errMgr, long itrId);

    private native long jItrTypeN(int slot, ErrorManager errMgr, long itrId);

    // ------------------------ SessionPersistor
    private native boolean jHasSessionPersistor_ooIsKindOf(int slot, ErrorManager errMgr, long objectId, long typeN);

    // OtiAbstractDesc
    private native String jOtiAbstractDesc_getAnnotation(int slot, ErrorManager errMgr, long otiAbstractDescId, long whichAnnotationId);

    /**
     * Void native. Its wrapper checks errors explicitly.
     */
    private native void jOtiAbstractDesc_setAnnotation(int slot, ErrorManager errMgr, long otiAbstractDescId, long whichAnnotationId, String annotate);

    // OtiAbstractMember
    private native boolean jOtiAbstractMember_isInternal(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native boolean jOtiAbstractMember_isPhysical(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native long jOtiAbstractMember_memberID(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native String jOtiAbstractMember_memberName(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native int jOtiAbstractMember_memberType(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native int jOtiAbstractMember_position(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    private native int jOtiAbstractMember_visibility(int slot, ErrorManager errMgr, long otiAbstractMemberId);

    // OtiAssocDesc
    private native long jOtiAssocDesc_assocNum(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native long jOtiAssocDesc_encodedAssocNum(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native byte jOtiAssocDesc_inlineMode(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native boolean jOtiAssocDesc_isDefined(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native boolean jOtiAssocDesc_toMany(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native long jOtiAssocDesc_otherClass(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native byte jOtiAssocDesc_copyMode(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native byte jOtiAssocDesc_versioning(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native byte jOtiAssocDesc_propagation(int slot, ErrorManager errMgr, long OtiAssocDescId);

    private native byte jOtiAssocDesc_inhibit(int slot, ErrorManager errMgr, long OtiAssocDescId);

    // OtiBasicDesc
    private native long jOtiBasicDesc_arraySize(int slot, ErrorManager errMgr, long otiBasicDescId);

    /**
     * Returns int, matched by checkedInt in OtiBasicDesc_baseType.
     */
    private native int jOtiBasicDesc_baseType(int slot, ErrorManager errMgr, long otiBasicDescId);

    // OtiBiAssocDesc
    private native long jOtiBiAssocDesc_otherMember(int slot, ErrorManager errMgr, long otiBiAssocDescId);

    private native boolean jOtiBiAssocDesc_otherToMany(int slot, ErrorManager errMgr, long otiBiAssocDescId);

    // OtiClass
    private native int jOtiClass_addMemberAfterID(int slot, ErrorManager errMgr, long classId, long afterId, long memberId);

    /**
     * The second handle parameter is named afterId even in the name variant.
     */
    private native int jOtiClass_addMemberAfterName(int slot, ErrorManager errMgr, long classId, long afterId, String memberName);

    private native int jOtiClass_addMemberBeforeID(int slot, ErrorManager errMgr, long classId, long beforeId, long memberId);

    private native int jOtiClass_addMemberBeforeName(int slot, ErrorManager errMgr, long classId, long beforeId, String memberName);

    private native long jOtiClass_alignment(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_basicDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_biAssocDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native int jOtiClass_deleteMemberID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native int jOtiClass_deleteMemberName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_embeddedDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_highestID(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_member(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_memberCount(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_memberPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_methodDescID(int slot, ErrorManager errMgr, long classId, long memberid);

    private native int jOtiClass_memberTypeID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_oidDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_size(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_shapeNumber(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_basicDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_biAssocDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_embeddedDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native int jOtiClass_memberTypeName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_methodDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_oidDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_basicDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_biAssocDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_embeddedDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native int jOtiClass_memberTypePos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_methodDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_oidDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_classNumber(int slot, ErrorManager errMgr, long classId);

    private native int jOtiClass_classType(int slot, ErrorManager errMgr, long classId);

    /**
     * Split over several lines, but the parameter order is what the wrapper relies on.
     */
    private native void jOtiClass_updateMemberVisibility(int slot,
        ErrorManager errMgr,
        long classId,
        long memberId,
        int newVisibility);

    private native String jOtiClass_className(int slot, ErrorManager errMgr, long classId);

    private native String jOtiClass_fullName(int slot, ErrorManager errMgr, long classId);

    private native long jOtiClass_varrayBasicDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_varrayOidDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_varrayBasicDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_varrayOidDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_varrayBasicDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_varrayOidDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native long jOtiClass_uniAssocDescID(int slot, ErrorManager errMgr, long classId, long memberId);

    private native long jOtiClass_uniAssocDescName(int slot, ErrorManager errMgr, long classId, String memberName);

    private native long jOtiClass_uniAssocDescPos(int slot, ErrorManager errMgr, long classId, int pos);

    private native boolean jOtiClass_isUndefined(int slot, ErrorManager errMgr, long classId);

    private native void jOtiClass_setUndefined(int slot, ErrorManager errMgr, long classId, boolean undefined);

    private native void jOtiClass_setNonPersistent(int slot, ErrorManager errMgr, long classId);

    private native boolean jOtiClass_isPersistent(int slot, ErrorManager errMgr, long classId);

    private native void jOtiClass_markMustBePersistent(int slot, ErrorManager errMgr, long classId, boolean mustBePersistent);

    private native boolean jOtiClass_mustBePersistent(int slot, ErrorManager errMgr, long classId);

    // OtiClassRef
    private native int jOtiClassRef_access(int slot, ErrorManager errMgr, long cref, int accessMode);

    private native int jOtiClassRef_change(int slot, ErrorManager errMgr, long cref, long Id, long newId);

    private native void jOtiClassRef_close(int slot, ErrorManager errMgr, long cref);

    /**
     * Last parameter named isNew; OtiClassRef_create supplies versionOkay there.
     */
    private native int jOtiClassRef_create(int slot, ErrorManager errMgr, long cref, long schema, String name, long classNumber, boolean isNew);

    private native int jOtiClassRef_findName(int slot, ErrorManager errMgr, long cref, long schema, String name, int classNumber, int accessMode);

    private native int jOtiClassRef_findNameNoSchema(int slot, ErrorManager errMgr, int cref, String name);

    private native int jOtiClassRef_findNumber(int slot, ErrorManager errMgr, long cref, long schema, long classNumber, int accessMode);

    private native int jOtiClassRef_findNumberNoSchema(int slot, ErrorManager errMgr, int cref, long classNumber);

    private native int jOtiClassRef_findShape(int slot, ErrorManager errMgr, long crefId, long shapeNumber);

    private native long jOtiClassRef_new(int slot, ErrorManager errMgr);

    private native int jOtiClassRef_save(int slot, ErrorManager errMgr, long crefId);

    private native int jOtiClassRef_setChangeBase(int slot,
        ErrorManager errMgr,
        long crefId,
        long shapeGroupNumber,
        long classGroupNumber,
        boolean keepOutdated);

    // OtiBasicDesc   native functions
    private native long jOtiBasicDesc_create(int slot, ErrorManager errMgr, OtiBasicDesc desc, String name, int type, long arraySize, int inlineLimit, long externalHandle, boolean mustBeIndexed);

    /**
     * The third parameter is named classNum; the wrapper fills it with namePtr.
     */
    private native void jOtiBasicDesc_close(int slot, ErrorManager errMgr, long descId, String name, long classNum);

    // OtiBiAssocDesc   native functions
    private native void jOtiBiAssocDesc_close(int slot, ErrorManager errMgr, long descId);

    /**
     * Seventeen parameters. The wrapper's argument order must match this one exactly.
     */
    private native long jOtiBiAssocDesc_create(int slot, ErrorManager errMgr, OtiBiAssocDesc desc, String name, long classNum, long otherMemberNum,
        boolean toMany, long inlineLimit, int isBidirectional, boolean mustBeIndexed, boolean isDefined, byte inlineMode, byte copyMode,
        byte versioning, byte propagation, byte inhibit, int memberType, long externalHandle, boolean valueSemantics);


    // ---- from part 4
    /**
     * The method names in this class must match up with 
     *   the Java_com_dorvevik_pm_ExternalInterface_ native function names.
     */

	
    /**
     * Each native here binds by JNI name: Java_com_dorvevik_pm_ExternalInterface_ followed by the
     * method name, with every underscore written as _1. For example, jOtiClass_versionNumber links
     * to Java_com_dorvevik_pm_ExternalInterface_jOtiClass_1versionNumber. Renaming a method, even to
     * change one letter of its spelling, leaves it unbound until the native function is renamed to
     * match. Because these are private, only this class can call them.
     */
    private native long jOtiClass_versionNumber(int javaContext, ErrorManager errCtx, long left);
    /**
     * The struct varray lookups use the long class handle and a lookup key named curN of three
     * types: long, String and int.
     */
    private native long jOtiClass_varrayStructDescID(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, long curN);
    private native long jOtiClass_varrayStructDescName(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, String curN);
    private native long jOtiClass_varrayStructDescPos(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, int curN);
    private native int jOtiMethodDesc_methodType(int javaContext, ErrorManager errCtx, long arg_OBJYpMethod);
    private native void jOtiMethodDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpMethod);
    /**
     * Takes two ints and a long between the name and the flag. OtiMethodDesc_create supplies
     * methodType, visibility and id in that order.
     */
    private native long jOtiMethodDesc_create(int javaContext, ErrorManager errCtx, OtiMethodDesc arg_cppMethod, String arg_methodName, int arg_returnType, int arg_argType, long arg_methodSignature, boolean arg_consistencyFlag);
    private native void jOtiEmbeddedDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_embeddedShape(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_embeddedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_arraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native boolean jOtiEmbeddedDesc_isSuperClass(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    /**
     * OtiEmbeddedDesc_create fills these eight values by position.
     */
    private native long jOtiEmbeddedDesc_create(int javaContext, ErrorManager errCtx, OtiEmbeddedDesc arg_cppEmbedded, String arg_className, long arg_nullShape, boolean arg_byValue, long arg_EmbeddeeType, int arg_storageType, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiExtension_clearUpdateList(int javaContext, ErrorManager errCtx, long arg_OBJYp);
    private native int jOtiExtension_removeFromRuntimeSchema(int javaContext, ErrorManager errCtx, long arg_OBJYpSchema);
    private native int jOtiExtension_updateRuntimeSchema(int javaContext, ErrorManager errCtx, long arg_OBJYp, long arg_oldUpdateList);
    private native int jOtiExtension_zeroMembersVArray(int javaContext, ErrorManager errCtx, long arg_OBJYpSchema);
    /**
     * The first long is named arg_updateList; the wrapper passes classRefID there.
     */
    private native int jOtiExtension_activateEvolvedSchema(int javaContext, ErrorManager errCtx, long arg_updateList, long arg_schemaOid);
    /**
     * No handle argument. The result depends only on the session context.
     */
    private native long jOtiSchemaRef_new(int javaContext, ErrorManager errCtx);
    private native void jOtiSchemaRef_close(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native void jOtiSchemaRef_ooUpdate(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef);
    /**
     * The last int is named module_number; the wrapper passes openMode.
     */
    private native int jOtiSchemaRef_findName(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef, String name, int module_number);
    private native int jOtiSchemaRef_findNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef, long number, int module_number);
    private native long jOtiSchemaRef_schemaNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native String jOtiSchemaRef_schemaName(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native long jOtiSchemaRef_nextClassNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef, long arg_classNumber);
    private native long jOtiSchemaRef_nextAssocNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef, long arg_assocNumber);
    private native long jOtiSchemaRef_currentClassNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native long jOtiSchemaRef_currentAssocNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
	
    /**
     * Eleven parameters after the session pair. OtiVArrayStructDesc_create fills them in this
     * order.
     */
    private native long jOtiVArrayStructDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayStructDesc arg_cppObjyVarray, String arg_className, long arg_nullShape, long arg_elementClass, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiVArrayStructDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayStructDesc_elementClass(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);

    private native int jOtiVArrayBasicDesc_elementType(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native void jOtiVArrayBasicDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    /**
     * The third value is an int here, named arg_nullShape, and the wrapper passes elementType into
     * it.
     */
    private native long jOtiVArrayBasicDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayBasicDesc arg_cppObjyVarray, String arg_classNamePtr, int arg_nullShape, long arg_elementType, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);

    /**
     * Twelve parameters. OtiVArrayOidDesc_create fills them by position.
     */
    private native long jOtiVArrayOidDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayOidDesc arg_cppObjyVarray, String arg_classNamePtr, long arg_shortOid, boolean arg_oidKind, long arg_referencedClass, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiVArrayOidDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native boolean jOtiVArrayOidDesc_isShortOid(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayOidDesc_referencedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    
    private native long jOtiVArrayDesc_varrayArraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayDesc_elementArraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native boolean jOtiVArrayDesc_isLVArray(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);

    /**
     * Thirteen parameters, including five consecutive bytes.
     */
    private native long jOtiUniAssocDesc_create(int javaContext, ErrorManager errCtx, OtiUniAssocDesc arg_cppUniAssoc, String arg_rmName, long arg_classShape, long arg_associationType, boolean arg_numberKind, byte arg_inverseKind, byte arg_assocKind, byte arg_minCard, byte arg_avgCard, byte arg_maxCard, int arg_storageType, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiUniAssocDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpAssoc);
    
    /**
     * OtiOidDesc_create fills these by position.
     */
    private native long jOtiOidDesc_create(int javaContext, ErrorManager errCtx, OtiOidDesc arg_cppObjyOid, String arg_description, long arg_shape, boolean arg_isPersistent, long arg_referencedClass, int arg_storageType, long embedPathName, boolean arg_consistencyFlag);
    private native void jOtiOidDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native boolean jOtiOidDesc_isShortOid(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native long jOtiOidDesc_referencedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native long jOtiOidDesc_arraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);

    /**
     * The to-one natives name their handles component, left and right. The wrappers pass
     * externalFromHandle, externalToHandle and relationMap in that order.
     */
    private native void jToOneRelationshipManager_setAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToOneRelationshipManager_setUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToOneRelationshipManager_delAssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToOneRelationshipManager_delUssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native long jToOneRelationshipManager_getAssoc(int javaContext, ErrorManager errCtx, long component, long left);

    private native void jToOneRelationshipInlineManager_setAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToOneRelationshipInlineManager_setUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToOneRelationshipInlineManager_delAssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToOneRelationshipInlineManager_delUssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native long jToOneRelationshipInlineManager_getAssoc(int javaContext, ErrorManager errCtx, long component, long left);    
    private native boolean jToOneRelationshipInlineManager_existAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);

    /**
     * The to-many natives use the same three-handle naming.
     */
    private native void jToManyRelationshipManager_addAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipManager_addUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipManager_delAssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToManyRelationshipManager_delUssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToManyRelationshipManager_subAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipManager_subUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);

    private native void jToManyRelationshipInlineManager_addAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipInlineManager_addUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipInlineManager_delAssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToManyRelationshipInlineManager_delUssoc(int javaContext, ErrorManager errCtx, long component, long left);
    private native void jToManyRelationshipInlineManager_subAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native void jToManyRelationshipInlineManager_subUssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);
    private native boolean jToManyRelationshipInlineManager_existAssoc(int javaContext, ErrorManager errCtx, long component, long left, long right);

    /**
     * Parameters named left, a and b receive the wrapper's from handle, to handle and relation
     * map.
     */
    private native boolean jRelationshipManager_existAssoc(int javaContext, ErrorManager errCtx, long left, long a, long b);
    
    private native long jScopedByItr(int javaContext, ErrorManager errCtx, long component);

    private native long jScopedObjectsItr(int javaContext, ErrorManager errCtx, long left);
    
    /**
     * The federated database natives. The wrappers with the ooFDObj prefix call them.
     */
    private native long jooFDObj(int javaContext, ErrorManager errCtx);
    private native long jooFDObjContainedAPItr(int javaContext, ErrorManager errCtx, long left);
    private native long jooFDObjContainedDBItr(int javaContext, ErrorManager errCtx, long left);
    private native void jooFDObj_lock(int javaContext, ErrorManager errCtx, long left, int mode);
    private native void jooFDObj_free(int javaContext, ErrorManager errCtx, long left);
    private native void jooFDObj_dumpCatalog(int javaContext, ErrorManager errCtx, long left);
    private native long jooFDObj_bootAP(int javaContext, ErrorManager errCtx, long right);
    private native void jooFDObj_convertObjects(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooFDObj_hasAP(int javaContext, ErrorManager errCtx, long left, String name);
    private native long jooFDObj_hasDB(int javaContext, ErrorManager errCtx, long component, String name);
    
    /**
     * Static native, so JNI passes the class rather than an instance. The wrapper needs no
     * ExternalInterface state.
     */
    private static native ooObj jSessionPersistor_ooAllocObject(Class clas);
    /**
     * Takes two ints, named javaContext and times; SessionPersistor_ooInitContext passes the
     * initial and maximum page counts in those positions.
     */
    private native int jSessionPersistor_ooInitContext(int javaContext, int times);
    /**
     * Used by both ooSetContext overloads and by ooTrans_join.
     */
    private native void jSessionPersistor_ooSwitchContext(int javaContext, ErrorManager errCtx);
    /**
     * Called only by terminateContext, under both locks.
     */
    private native void jSessionPersistor_ooTermContext(int javaContext, ErrorManager errCtx);
    private native void jSessionPersistor_ooNoLock(int javaContext, ErrorManager errCtx);
    private native int jSessionPersistor_fillOidTypeN(int javaContext, ErrorManager errCtx, ooId oid);
    private native void jSessionPersistor_ooResetError();
    private native void jSessionPersistor_ooRunStatus(int javaContext, ErrorManager errCtx);
    
    /**
     * The first parameter has a different name from its siblings, but it still receives slot()
     * from the wrapper.
     */
    private native long jSchemaManager_createClassMap(int i, ErrorManager errCtx,long matchingMetadata, String rgyFileName, String fieldName, Class clz);
    private native void jSchemaManager_deleteClassMap(int javaContext, ErrorManager errCtx, long matchingMetadata);
    private native long[] jSchemaManager_getListOfRelMaps(int javaContext, ErrorManager errCtx, long matchingMetadata);
    private native void jSchemaManager_delete(int javaContext, ErrorManager errCtx, long matchingMetadata);

    /**
     * The session setters take slot and error manager like the other natives.
     */
    private native void jSessionPersistor_ooUseIndex(int javaContext, ErrorManager errCtx, boolean p);
    /**
     * ooSetOfflineMode calls this under the global lock.
     */
    private native void jSessionPersistor_ooSetOfflineMode(int javaContext, ErrorManager errCtx, int p);
    private native int jSessionPersistor_ooGetOfflineMode(int javaContext, ErrorManager errCtx);
    private native void jSessionPersistor_ooSetLockWait(int javaContext, ErrorManager errCtx, int p);
    private native void jSessionPersistor_ooSetLargeObjectMemoryLimit(int javaContext, ErrorManager errCtx, long p);
    private native void jSessionPersistor_ooSetHotMode(int javaContext, ErrorManager errCtx, boolean b);
    private native long jSchemaManager_initSchemaUpdateList(int javaContext, ErrorManager errCtx);

    /**
     * jooAPObj is overloaded three times, so JNI binds each form by the long symbol that appends
     * its mangled argument signature. Adding or changing a parameter changes that symbol.
     */
    private native long jooAPObj(int javaContext, ErrorManager errCtx, long ooObj_ptr, String name, String bootFileHost, String bootFilePath, String jnlDirHost, String jnlDirPath, String sysDBHost, String sysDBPath, String lockServerHost);
    /**
     * The seven-parameter form. The five-argument ooAPObj wrapper fills it by position.
     */
    private native long jooAPObj(int javaContext, ErrorManager errCtx, long ooObj_ptr, String name, String bootFileHost, String bootFilePath, String jnlDirHost);
    /**
     * The four-parameter form, used by the two-argument ooAPObj wrapper.
     */
    private native long jooAPObj(int javaContext, ErrorManager errCtx, long ooObj_ptr, String name);
    private native String jooAPObj_name(int javaContext, ErrorManager errCtx, long obj);
    private native void jooAPObj_markOnline(int javaContext, ErrorManager errCtx, long left);
    private native void jooAPObj_markOffline(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooAPObj_isAvailable(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooAPObj_isOffline(int javaContext, ErrorManager errCtx, long left);
    private native void jooAPObj_delete(int javaContext, ErrorManager errCtx, long left);
    private native long jooAPObj_lookupObj(int javaContext, ErrorManager errCtx, long arg_ooAP_ptr, String arg_objName, int arg_classOfObj);
    private native String jooAPObj_bootFileHost(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_bootFilePath(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_jnlDirHost(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_jnlDirPath(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_sysDBFileHost(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_sysDBFilePath(int javaContext, ErrorManager errCtx, long arg0);
    private native String jooAPObj_lockServerHost(int javaContext, ErrorManager errCtx, long arg0);
    private native void jooAPObj_returnAll(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooAPObjContainersControlledItr(int javaContext, ErrorManager errCtx, long left);
    private native long jooAPObjImagesContainedItr(int javaContext, ErrorManager errCtx, long arg_ooAP_ptr);

    /**
     * jooDBObj_new is also overloaded, so both forms bind by signature-qualified JNI names.
     */
    private native long jooDBObj_new(int javaContext, ErrorManager errCtx, long ooDB_ptr, String arg_objName);
    /**
     * Nine parameters. The seven-argument ooDBObj_new wrapper fills them by position.
     */
    private native long jooDBObj_new(int javaContext, ErrorManager errCtx, long ooDB_ptr, String arg_objName, long nObjs, long nPages, String hostName, String pathName, long weight);
    private native void jooDBObj_update(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr);
    private native void jooDBObj_delete(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr);
    private native long jooDBObj_lookupObj(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, String arg_objName, int arg_classOfObj);   
    private native void jooDBObj_lock(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, int arg_lockMode);
    private native String jooDBObj_fileName(int javaContext, ErrorManager errCtx, long obj);
    private native String jooDBObj_hostName(int javaContext, ErrorManager errCtx, long obj);
    private native String jooDBObj_name(int javaContext, ErrorManager errCtx, long obj);
    private native boolean jooDBObj_isAvailable(int javaContext, ErrorManager errCtx, long obj);
    private native void jooDBObj_changePartition(int javaContext, ErrorManager errCtx, long obj, long image);
    private native long jooDBObj_containingPartition(int javaContext, ErrorManager errCtx, long obj);
    private native long jooDBObj_getImageWeight(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr);
    private native void jooDBObj_setImageWeight(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr, long arg_weight);
    private native long jooDBObjScanItr(int javaContext, ErrorManager errCtx, long arg_theImage_ptr, long arg_mgr);
    private native boolean jooDBObj_hasImageIn(int javaContext, ErrorManager errCtx, long left, long right);
    private native long jooDBObjScanPredItr(int javaContext, ErrorManager errCtx, long arg_theImage_ptr, long arg_mgr, int arg_classOfObj, String arg_whereSpec);
    private native long jooDBObjContainedContItr(int javaContext, ErrorManager errCtx, long arg_ooDBScope_ptr, int classOfContainer);
    private native void jooDBObj_convertObjects(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooDBObjContainingImageItr(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooDBObj_numContObjs(int javaContext, ErrorManager errCtx, long left);
    private native long jooDBObj_numImages(int javaContext, ErrorManager errCtx, long left);
    private native String jooDBObj_getImageFileName(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr);   
    private native String jooDBObj_getImageHostName(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr);   
    private native String jooDBObj_getImagePathName(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr);   
    private native String jooDBObj_pathName(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr);
    private native void jooDBObj_deleteImage(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_ooDBImage_ptr, boolean arg_p);
    private native void jooDBObj_replicate(int javaContext, ErrorManager errCtx, long obj, long image, String hostName, String pathName, long weight);
    private native boolean jooDBObj_isImageAvailable(int javaContext, ErrorManager errCtx, long left, long right);
    private native void jooDBObj_setTieBreaker(int javaContext, ErrorManager errCtx, long obj, long left);
    private native long jooDBObj_getTieBreaker(int javaContext, ErrorManager errCtx, long obj);
    private native void jooDBObj_clearTieBreaker(int javaContext, ErrorManager errCtx, long obj);
    private native long jooDBObj_connectionIdForContainer(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, String arg_containerName);
    /**
     * The setter form of an overloaded pair. Both ooDBObj_allowNonQuorumRead wrappers pick their
     * native by argument list.
     */
    private native void jooDBObj_allowNonQuorumRead(int javaContext, ErrorManager errCtx, long component, boolean flag);
    /**
     * The query form of the pair.
     */
    private native boolean jooDBObj_allowNonQuorumRead(int javaContext, ErrorManager errCtx, long component);
    private native boolean jooDBObj_isNonQuorumRead(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooDBObj_isReplicated(int javaContext, ErrorManager errCtx, long obj);
    private native boolean jooDBObj_hasContainer(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, String arg_containerName);
    private native void jooDBObj_negotiateDBView(int javaContext, ErrorManager errCtx, long component, int mode);
   
    private native void jooContObj_delete(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr);
    private native void jooContObj_deleteNoProp(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr);
    private native int jooContObj_hash(int javaContext, ErrorManager errCtx, long left);
    private native void jooContObj_convertObjects(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr);
    private native long jooContObjScanItr(int javaContext, ErrorManager errCtx, long arg_theContObj_ptr, long arg_mgr);
    private native long jooContObjScanPredItr(int javaContext, ErrorManager errCtx, long arg_theContObj_ptr, long arg_scope, int arg_classOfObj, String arg_whereSpec);
    private native long jooContObjContainedObjItr(int javaContext, ErrorManager errCtx, long arg0);
    private native void jooContObj_refreshOpen(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr, int arg_lockMode);
    private native long jooContObj_new(int javaContext, ErrorManager errCtx, long arg_ooDB_ptr, long arg_theContObj_ptr, String arg_objName, long nObjs, long nPages, long percentGrow);
    private native boolean jooContObj_existObj(int javaContext, ErrorManager errCtx, int arg_classOfObj, String arg_claaName);
    private native long jooContObj_controlledBy(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooContObj_containedIn(int javaContext, ErrorManager errCtx, long arg0);
    private native long jooContObj_lookupObj(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr, String arg_objName, int arg_classOfObj);
    private native String jooContObj_name(int javaContext, ErrorManager errCtx, long arg_ooContObj_ptr);
    private native void jooContObj_lockNoProp(int javaContext, ErrorManager errCtx, long component, int mode);
    private native void jooContObj_releaseReadLock(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooContObj_isUpdated(int javaContext, ErrorManager errCtx, long left);
    private native long jooContObj_nPage(int javaContext, ErrorManager errCtx, long left);
    private native long jooContObj_percentGrow(int javaContext, ErrorManager errCtx, long right);
    private native void jooContObj_returnControl(int javaContext, ErrorManager errCtx, long left);
    private native void jooContObj_transferControl(int javaContext, ErrorManager errCtx, long left, long right);
    /**
     * Takes two ooId objects and returns an int. ooContObj_containerOid passes the caller's
     * objects straight through.
     */
    private native int jooContObj_containerOid(int javaContext, ErrorManager errCtx, ooId arg0, ooId arg1);
    
    
    private native void jooBTree_maxVArraysPerCountainer(int javaContext, ErrorManager errCtx, long component, int max);
    private native void jooBTree_maxNodesPerCountainer(int javaContext, ErrorManager errCtx, long component, int max);
    private native int jooBTree_indexOf(int javaContext, ErrorManager errCtx, long component, long o, int compId);
    private native void jooBTree_compact(int javaContext, ErrorManager errCtx, long component);
    private native int jooBTree_lastIndexOf(int javaContext, ErrorManager errCtx, long component, long o, int compId);
    private native long jooBTree_getComparator(int javaContext, ErrorManager errCtx, long left);
    private native long jooBTree_get(int javaContext, ErrorManager errCtx, long component, int pos);
    private native long jooBTree_iterator(int javaContext, ErrorManager errCtx, long component);
	/**
	 * Receives a Java persistor object and an arbitrary Object along with the handle. The
	 * with-compare wrappers pass them unchanged.
	 */
	private native boolean jooBTree_containsWithCompare(int javaContext, ErrorManager errCtx, long left, ooScalableCollectionsPersistor persistor, Object o);
    
    private native boolean jooCollection_contains(int javaContext, ErrorManager errCtx, long left, long right);
    private native boolean jooCollection_isEmpty(int javaContext, ErrorManager errCtx, long component);
    private native void jooCollection_removeAllDeleted(int javaContext, ErrorManager errCtx, long component);
    
    private native long jooCollectionIterator_next(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooCollectionIterator_hasNext(int javaContext, ErrorManager errCtx, long component);
    private native boolean jooCollectionIterator_goTo(int javaContext, ErrorManager errCtx, long left, long right);
    private native int jooCollectionIterator_nextIndex(int javaContext, ErrorManager errCtx, long component);
    private native long jooCollectionIterator_at(int javaContext, ErrorManager errCtx, long component, int pos);
    private native void jooCollectionIterator_finalize(int javaContext, ErrorManager errCtx, long component);
    private native void jooCollectionIterator_remove(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooCollectionIterator_hasPrevious(int javaContext, ErrorManager errCtx, long component);
    private native long jooCollectionIterator_previous(int javaContext, ErrorManager errCtx, long component);
    private native int jooCollectionIterator_previousIndex(int javaContext, ErrorManager errCtx, long component);
    private native long jooCollectionIterator_current(int javaContext, ErrorManager errCtx, long component);
    private native void jooCollectionIterator_moveCurrentTo(int javaContext, ErrorManager errCtx, long left, long right);
    private native void jooCollectionIterator_set(int javaContext, ErrorManager errCtx, long left, long right);
    
    /**
     * Returns an int comparison result for two handles; its wrapper does not go through
     * checkedInt.
     */
    private native int jooCompare_compareOoId(int javaContext, ErrorManager errCtx, long left, long right);
    private native int jooCompare_hashOoId(int javaContext, ErrorManager errCtx, long right);




    // ---- from part 5


    private native String jooFDObj_lockServerName(int p0, ErrorManager p1, long p2);

    /**
     * The FD natives that follow are called by the ooFDObj_ wrappers.
     */
    private native long jooFDObj_lookupObj(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native String jooFDObj_name(int p0, ErrorManager p1, long p2);

    private native long jooFDObj_number(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_open(int p0, ErrorManager p1, long p2, String p3, int p4, boolean p5);

    private native int jooFDObj_openMode(int p0, ErrorManager p1, long p2);

    private native long jooFDObj_pageSize(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_update(int p0, ErrorManager p1, long p2);

    private native void jooFDObj_upgradeObjects(int p0, ErrorManager p1, long p2);

    /**
     * Takes the hash as an int before the persistor and object.
     */
    private native boolean jooHashIterator_goTo(int p0, ErrorManager p1, long p2, int p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native long jooHashMap_cont(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashMap_containsKey(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooHashMap_containsValue(int p0, ErrorManager p1, long p2, long p3);

    private native long jooHashMap_get(int p0, ErrorManager p1, long p2, long p3);

    /**
     * Here the hash comes last, after the object. ooHashMapPersistor_get reorders its own
     * arguments to match.
     */
    private native long jooHashMap_getWithCompare(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4, int p5);

    private native long jooHashMap_keyIterator(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_keySet(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_obj(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native void jooHashMap_put(int p0, ErrorManager p1, long p2, long p3, long p4);

    private native void jooHashMap_putWithCompare(int p0, ErrorManager p1, long p2, long p3, long p4,
            ooScalableCollectionsPersistor p5, Object p6);

    private native long jooHashMap_valueIterator(int p0, ErrorManager p1, long p2);

    private native long jooHashMap_values(int p0, ErrorManager p1, long p2);

    /**
     * The hash set with-compare natives take a persistor object and an arbitrary Object.
     */
    private native boolean jooHashSet_addWithCompare(int p0, ErrorManager p1, long p2, long p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native long jooHashSet_cont(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashSet_containsWithCompare(int p0, ErrorManager p1, long p2, int p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native void jooHashSet_maxBucketsPerContainer(int p0, ErrorManager p1, long p2, int p3);

    private native long jooHashSet_obj(int p0, ErrorManager p1, long p2, long p3, int p4);

    private native boolean jooHashSet_removeWithCompare(int p0, ErrorManager p1, long p2,
            ooScalableCollectionsPersistor p3, Object p4);

    /**
     * The key descriptor natives. ooKeyDescCont and ooKeyDescDB call these two with a boolean flag
     * last.
     */
    private native long jooKeyDescCont(int p0, ErrorManager p1, long p2, long p3, boolean p4);

    private native long jooKeyDescDB(int p0, ErrorManager p1, long p2, long p3, boolean p4);

    private native int jooKeyDesc_addField(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexCont(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexDB(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_createIndexFD(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexCont(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexDB(int p0, ErrorManager p1, long p2, long p3);

    private native int jooKeyDesc_dropIndexFD(int p0, ErrorManager p1, long p2, long p3);

    private native long jooKeyDesc_getTypeN(int p0, ErrorManager p1, long p2);

    private native String jooKeyDesc_getTypeName(int p0, ErrorManager p1, long p2);

    private native int jooKeyDesc_isConsistent(int p0, ErrorManager p1, long p2);

    private native boolean jooKeyDesc_isUnique(int p0, ErrorManager p1, long p2);

    private native long jooKeyDesc_nField(int p0, ErrorManager p1, long p2);

    /**
     * Spelled removeIndexes; the Java wrapper is named ooKeyDesc_removeIndex.
     */
    private native int jooKeyDesc_removeIndexes(int p0, ErrorManager p1, long p2);

    private native long jooKeyField(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native String jooKeyField_getName(int p0, ErrorManager p1, long p2);

    private native long jooKeyField_getTypeN(int p0, ErrorManager p1, long p2);

    private native int jooKeyField_isConsistent(int p0, ErrorManager p1, long p2);

    private native int jooKeyField_isNamed(int p0, ErrorManager p1, long p2, String p3);

    /**
     * The map natives return int statuses for changes and long handles for lookups.
     */
    private native int jooMap_add(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native int jooMap_clearParam(int p0, ErrorManager p1, long p2);

    private native long jooMap_cont(int p0, ErrorManager p1, long p2, long p3, long p4, long p5);

    private native int jooMap_forceAdd(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native boolean jooMap_getRefEnable(int p0, ErrorManager p1, long p2);

    private native boolean jooMap_isMember(int p0, ErrorManager p1, long p2, String p3);

    private native long jooMap_itr(int p0, ErrorManager p1, long p2);

    /**
     * Returns an int that ooMapItr_itrClose does not return to its caller.
     */
    private native int jooMap_itrClose(int p0, ErrorManager p1, long p2);

    private native String jooMap_itrName(int p0, ErrorManager p1, long p2);

    private native int jooMap_itrNext(int p0, ErrorManager p1, long p2);

    private native long jooMap_itrOid(int p0, ErrorManager p1, long p2);

    private native long jooMap_lookup(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native long jooMap_maxAverageDensity(int p0, ErrorManager p1, long p2);

    private native long jooMap_nBin(int p0, ErrorManager p1, long p2);

    private native long jooMap_nElement(int p0, ErrorManager p1, long p2);

    private native long jooMap_obj(int p0, ErrorManager p1, long p2, long p3, long p4, long p5);

    private native long jooMap_percentGrow(int p0, ErrorManager p1, long p2);

    private native void jooMap_printStat(int p0, ErrorManager p1, long p2);

    private native int jooMap_rehash(int p0, ErrorManager p1, long p2, long p3);

    private native int jooMap_remove(int p0, ErrorManager p1, long p2, String p3);

    private native int jooMap_replace(int p0, ErrorManager p1, long p2, String p3, long p4);

    private native int jooMap_setRefEnable(int p0, ErrorManager p1, long p2, boolean p3);

    /**
     * The object natives are called by the ooObj_ wrappers.
     */
    private native boolean jooObj_compareConnectionIdsDB(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooObj_compareConnectionIdsDBOC(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_containedIn(int p0, ErrorManager p1, long p2);

    private native long jooObj_copyNearCont(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_copyNearDB(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_copyNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_createNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_delete(int p0, ErrorManager p1, long p2);

    private native void jooObj_deleteNoProp(int p0, ErrorManager p1, long p2);

    /**
     * Takes an ooId and returns a long.
     */
    private native long jooObj_getConnIdFor(int p0, ErrorManager p1, ooId p2);

    private native String jooObj_getObjNameInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoContObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native String jooObj_getObjNameInOoObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooObj_isContainerType(int p0, ErrorManager p1, long p2);

    private native boolean jooObj_isValid(int p0, ErrorManager p1, long p2);

    private native void jooObj_lock(int p0, ErrorManager p1, long p2, int p3);

    private native void jooObj_lockNoProp(int p0, ErrorManager p1, long p2, int p3);

    private native long jooObj_lookupObj(int p0, ErrorManager p1, long p2, String p3, int p4);

    private native long jooObj_moveNearCont(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_moveNearDB(int p0, ErrorManager p1, long p2, long p3);

    private native long jooObj_moveNearObj(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_nameObjInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoContObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nameObjInOoObjScope(int p0, ErrorManager p1, long p2, long p3, String p4);

    private native void jooObj_nullRelationships(int p0, ErrorManager p1, long p2, Object p3);

    private native void jooObj_oidFor(int p0, ErrorManager p1, long p2, ooId p3);

    private native int jooObj_ooUpdateIndexes(int p0, ErrorManager p1, long p2);

    /**
     * Receives two Class objects besides the target object.
     */
    private native void jooObj_populateRelationship(int p0, ErrorManager p1, Object p2, long p3, Class p4, Class p5);

    /**
     * readBuffer and writeBuffer both pass a Java target object and a persistor into the native
     * layer.
     */
    private native void jooObj_readBuffer(int p0, ErrorManager p1, long p2, long p3, Object p4, ooObjPersistor p5);

    private native long jooObj_typeN(int p0, ErrorManager p1, long p2);

    private native void jooObj_unnameObjInOoAPObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoContObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoDBObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoFDObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_unnameObjInOoObjScope(int p0, ErrorManager p1, long p2, long p3);

    private native void jooObj_update(int p0, ErrorManager p1, long p2);

    private native void jooObj_writeBuffer(int p0, ErrorManager p1, long p2, long p3, Object p4, ooObjPersistor p5);

    /**
     * The relationship iterator natives come in plain and predicate forms, both inline and not.
     */
    private native long jooRelationshipInlineItr(int p0, ErrorManager p1, long p2, long p3);

    private native long jooRelationshipInlinePredItr(int p0, ErrorManager p1, long p2, long p3, int p4, String p5);

    private native long jooRelationshipItr(int p0, ErrorManager p1, long p2, long p3);

    private native long jooRelationshipPredItr(int p0, ErrorManager p1, long p2, long p3, int p4, String p5);

    private native long jooSet_cont(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native long jooSet_obj(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    /**
     * Creates a transaction and returns its handle; no other handle is passed.
     */
    private native long jooTrans(int p0, ErrorManager p1);

    private native void jooTrans_abort(int p0, ErrorManager p1, long p2);

    /**
     * Takes three ints after the transaction handle.
     */
    private native void jooTrans_begin(int p0, ErrorManager p1, long p2, int p3, int p4, int p5);

    private native void jooTrans_checkpoint(int p0, ErrorManager p1, long p2, int p3);

    private native void jooTrans_commit(int p0, ErrorManager p1, long p2);

    private native void jooTrans_free(int p0, ErrorManager p1, long p2);

    private native boolean jooTrans_isActive(int p0, ErrorManager p1, long p2);

    private native void jooTrans_upgrade(int p0, ErrorManager p1, long p2);

    /**
     * The tree iterator goTo takes no hash, unlike the hash iterator form.
     */
    private native boolean jooTreeIterator_goTo(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4);

    /**
     * The tree list natives address elements by int index.
     */
    private native void jooTreeList_add(int p0, ErrorManager p1, long p2, int p3, long p4);

    private native long jooTreeList_cont(int p0, ErrorManager p1, long p2, int p3, long p4, long p5);

    private native long jooTreeList_obj(int p0, ErrorManager p1, long p2, int p3, long p4, long p5);

    private native void jooTreeList_remove(int p0, ErrorManager p1, long p2, int p3);

    private native void jooTreeList_set(int p0, ErrorManager p1, long p2, int p3, long p4);

    /**
     * Seven parameters, shared in shape with jooSet_cont and jooTreeMap_obj.
     */
    private native long jooTreeMap_cont(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native boolean jooTreeMap_containsValue(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeMap_get(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeMap_getWithCompare(int p0, ErrorManager p1, long p2, ooScalableCollectionsPersistor p3,
            Object p4);

    private native long jooTreeMap_keySet(int p0, ErrorManager p1, long p2);

    private native long jooTreeMap_obj(int p0, ErrorManager p1, long p2, long p3, int p4, long p5, long p6);

    private native void jooTreeMap_put(int p0, ErrorManager p1, long p2, long p3, long p4);

    private native void jooTreeMap_putWithCompare(int p0, ErrorManager p1, long p2, long p3, long p4,
            ooScalableCollectionsPersistor p5, Object p6);

    private native long jooTreeMap_valueIterator(int p0, ErrorManager p1, long p2);

    private native long jooTreeMap_values(int p0, ErrorManager p1, long p2);

    /**
     * The tree set natives back the ooScalableCollectionsPersistor_ wrappers.
     */
    private native boolean jooTreeSet_add(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_addWithCompare(int p0, ErrorManager p1, long p2, long p3,
            ooScalableCollectionsPersistor p4, Object p5);

    private native void jooTreeSet_clear(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeSet_containsAll(int p0, ErrorManager p1, long p2, long p3);

    private native long jooTreeSet_first(int p0, ErrorManager p1, long p2);

    private native long jooTreeSet_last(int p0, ErrorManager p1, long p2);

    private native boolean jooTreeSet_remove(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_removeAll(int p0, ErrorManager p1, long p2, long p3);

    private native boolean jooTreeSet_removeWithCompare(int p0, ErrorManager p1, long p2,
            ooScalableCollectionsPersistor p3, Object p4);

    private native boolean jooTreeSet_retainAll(int p0, ErrorManager p1, long p2, long p3);

    private native int jooTreeSet_size(int p0, ErrorManager p1, long p2);

    /**
     * Lowercase oti spelling. OtiBiAssocDesc_direction calls this name.
     */
    private native int jotiBiAssocDesc_direction(int p0, ErrorManager p1, long p2);

    /**
     * Package-private, and called by most wrappers and by every checked helper. It dereferences
     * errorManager, so it is usable only between construction finishing and terminate clearing
     * that field.
     */
    void localErrorCheck() {
        errorManager.checkRegisteredErrors();
    }

    /**
     * The two-argument form. It calls the four-parameter jooAPObj.
     */
    long ooAPObj(long fdExternalHandle, String name) {
        synchronized (sync()) {
            return checkedLong(jooAPObj(slot(), errMgr(), fdExternalHandle, name));
        }
    }

    /**
     * Opens connection to the application protected AP system.
     * 
     * @param fdExternalHandle handle passed through to the native layer.
     * @param apSysName The logical system name for the AP system that the application
     * wants to connect to. 
     * @param lockServerHost The name of the host machine on which the lockServer daemon is running. 
     * @param sysDBFileHost The name of the host machine on which the system database resides. 
     * @param sysDBFilePath The full path name of the system database. 
     * @return A handle representing a Connection to the AP system.
     */
    long ooAPObj(long fdExternalHandle, String apSysName, String lockServerHost,
            String sysDBFileHost, String sysDBFilePath) {
        // Five arguments fill the seven-parameter native by position, not by name. Compare its
        // parameter order when changing either side.
        synchronized (sync()) {
            return checkedLong(jooAPObj(slot(), errMgr(), fdExternalHandle, apSysName,
                    lockServerHost, sysDBFileHost, sysDBFilePath));
        }
    }

    /**
     * Opens connection to the application protected AP system.
     * 
     * @param fdExternalHandle handle passed through to the native layer.
     * @param apSysName The logical system name for the AP system that the application
     * wants to connect to. 
     * @param lockServerHost The name of the host machine on which the lockServer daemon is running. 
     * @param sysDBFileHost The name of the host machine on which the system database resides. 
     * @param sysDBFilePath The full path name of the system database. 
     * @param bootFileHost The name of the host machine on which the AP system's 
     * boot file resides.
     * @param bootFilePath The full path name of the AP system's boot file.
     * @param jnlDirHost The name of the host machine on which the AP system's 
     * journal directory resides.
     * @param jnlDirPath The full path name of the AP system's journal directory. 
     * @return Handle representing a Connection to the AP system.
     */
    long ooAPObj(long fdExternalHandle,
                 String apSysName,
                 String lockServerHost,
                 String sysDBFileHost,
                 String sysDBFilePath,
                 String bootFileHost,
                 String bootFilePath,
                 String jnlDirHost,
                 String jnlDirPath) {
        // Nine arguments fill the eleven-parameter native by position. The native names its
        // parameters in a different order from this method's, so check each position against it
        // when editing.
        synchronized (sync()) {
            return checkedLong(jooAPObj(slot(),
                                        errMgr(),
                                        fdExternalHandle,
                                        apSysName,
                                        lockServerHost,
                                        sysDBFileHost,
                                        sysDBFilePath,
                                        bootFileHost,
                                        bootFilePath,
                                        jnlDirHost,
                                        jnlDirPath));
        }
    }

    /**
     * Returns a connection iterator over the controlled Containers in an AP system. 
     * @param obj handle to an AP system connection.
     * @return An iterator over the controlled Containers of obj.
     */
    long ooAPObjContainersControlledItr(long obj) {
        // Returns the native iterator handle as a long after the check.
        synchronized (sync()) {
            return checkedLong(jooAPObjContainersControlledItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Returns a connection iterator over the contained images in an AP system.
     * @param obj handle to an AP system connection.
     * @return An iterator over the images contained in obj.
     */
    long ooAPObjImagesContainedItr(long obj) {
        // The same pattern for the images iterator.
        synchronized (sync()) {
            return checkedLong(jooAPObjImagesContainedItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Returns the host machine on which the AP system's boot file resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_bootFileHost(long connId) {
        // Returns the host string as the native reports it; null passes through.
        synchronized (sync()) {
            return checkedString(jooAPObj_bootFileHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path name of the AP system's boot file
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_bootFilePath(long connId) {
        // Returns the path string unchanged.
        synchronized (sync()) {
            return checkedString(jooAPObj_bootFilePath(slot(), errMgr(), connId));
        }
    }

    /**
     * Deletes the AP system connection.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_delete(long connId) {
        synchronized (sync()) {
            // Returns nothing. The explicit check raises failures.
            jooAPObj_delete(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Returns whether the resources managed by the AP system are available.
     * @return true if the application protected AP system is available; 
     * false if the AP system is off-line.
     * @param connId handle to an AP system connection.
     */
    boolean ooAPObj_isAvailable(long connId) {
        // The boolean is checked before it is returned.
        synchronized (sync()) {
            return checkedBoolean(jooAPObj_isAvailable(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns a boolean indicating whether or not the AP system has been marked off-line.
     * @param connId handle to an AP system connection.
     */
    boolean ooAPObj_isOffline(long connId) {
        // Reads the off-line mark set by ooAPObj_markOffline and cleared by ooAPObj_markOnline.
        synchronized (sync()) {
            return checkedBoolean(jooAPObj_isOffline(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the host machine on which the AP system's journal resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_jnlDirHost(long connId) {
        // Returns the journal host string unchanged.
        synchronized (sync()) {
            return checkedString(jooAPObj_jnlDirHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path name of the AP system's journal directory
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_jnlDirPath(long connId) {
        // Returns the journal path string unchanged.
        synchronized (sync()) {
            return checkedString(jooAPObj_jnlDirPath(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the host machine on which the AP system's lock server resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_lockServerHost(long connId) {
        // Returns the lock server host string unchanged.
        synchronized (sync()) {
            return checkedString(jooAPObj_lockServerHost(slot(), errMgr(), connId));
        }
    }

	/**
	 * Looks up an object by name and returns a handle to it.
	 * @param scopeId a reference that defines the scope of the lookup in the AP database. 
	 * @param scopeName The name of the the scope
	 * @param openMode Defines the openMode for the lookup performed by the AP system.
	 * @return A handle to the object specified by scope and name. 
     */
    long ooAPObj_lookupObj(long scopeId, String scopeName, int openMode) {
        // scopeId, scopeName and openMode are forwarded unchanged to the native's pointer, name
        // and class arguments.
        synchronized (sync()) {
            return checkedLong(jooAPObj_lookupObj(slot(),
                                                  errMgr(),
                                                  scopeId,
                                                  scopeName,
                                                  openMode));
        }
    }

    /**
     * Marks the application protected AP system off-line.
     * 
     * This is thread-safe.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_markOffline(long connId) {
        synchronized (sync()) {

            // Holding sync keeps the mark from interleaving with other calls on this instance. The
            // check follows the native call.
            jooAPObj_markOffline(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Unmarks the application protected AP system as off-line.
     * 
     * This is thread-safe.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_markOnline(long connId) {
        synchronized (sync()) {

            // Clears the mark; same locking and checking as markOffline.
            jooAPObj_markOnline(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Returns the logical name of the AP system identified by obj.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_name(long connId) {
        synchronized (sync()) {
            // Returns the logical name unchanged.
            return checkedString(jooAPObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns all objects of the AP database that have been obtained by obj.
     * @param connId handle to an AP system connection.
     */
    void ooAPObj_returnAll(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the explicit check.
            jooAPObj_returnAll(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Returns the host machine on which the AP system's system 
     * database resides.
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_sysDBFileHost(long connId) {
        synchronized (sync()) {
            // Returns the system database host string unchanged.
            return checkedString(jooAPObj_sysDBFileHost(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns the full path of the AP system's system database
     * @param connId handle to an AP system connection.
     */
    String ooAPObj_sysDBFilePath(long connId) {
        synchronized (sync()) {
            // Returns the system database path string unchanged.
            return checkedString(jooAPObj_sysDBFilePath(slot(), errMgr(), connId));
        }
    }

    /**
     * Positions the iterator at the element specified by index.
     * 
     * @param externalHandle Iterator to be positioned
     * @param index Index of the position to go to
     * @return The element at the new position.
     * @thread-safe true
     * @see ooCollectionIterator_hasNext
     * @see ooCollectionIterator_goTo
     */
    public long ooCollectionIterator_at(long externalHandle, int index) {
        synchronized (sync()) {
            // The collection iterator wrappers store the result, check, then return, instead of
            // using a checked helper. The order of native call, check and return is the same.
            long answer = jooCollectionIterator_at(slot(),
                                                           errMgr(),
                                                           externalHandle,
                                                           index);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * 
     * Returns the current element of the collection through which the iterator iterates.
     * @param externalHandle Iterator whose position is to be fetched.
     * @return The object at the current position of the iterator.
     * @thread-safe true
     * @see ooCollectionIterator_goTo
     * @see ooCollectionIterator_at
     */
    public long ooCollectionIterator_current(long externalHandle) {
        synchronized (sync()) {
            // Reads the current element without moving the iterator.
            long answer = jooCollectionIterator_current(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Destroys the iterator and all resources used internally.
     * @param externalHandle Iterator to be deleted.
     * @thread-safe true
     */
    public void ooCollectionIterator_finalize(long externalHandle) {
        synchronized (sync()) {
            // After this call the handle should not be passed to any other ooCollectionIterator_
            // method.
            jooCollectionIterator_finalize(slot(), errMgr(), externalHandle);
            localErrorCheck();
        }
    }

    /**
	 * Moves the iterator to the position of the specified object.
	 * 
	 * @param externalHandle Iterator to be positioned
	 * @param value handle of the object to go to
	 * @return the result reported by the native layer
	 * @see ooCollectionIterator_hasPrevious
	 * @see ooCollectionIterator_at
     * @thread-safe true 
     */
    public boolean ooCollectionIterator_goTo(long externalHandle, long value) {
        synchronized (sync()) {
            // The boolean comes from the native and is checked before return.
            boolean answer = jooCollectionIterator_goTo(slot(),
                                                        errMgr(),
                                                        externalHandle,
                                                        value);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns true if the iterator has more elements in the forward direction.
     * @param externalHandle Iterator to be checked.
     * @thread-safe true 
     * @see ooCollectionIterator_hasPrevious
	 * @see ooCollectionIterator_at
     */
    public boolean ooCollectionIterator_hasNext(long externalHandle){
        synchronized (sync()) {
            // Checked before return; the iterator does not move.
            boolean answer = jooCollectionIterator_hasNext(slot(),
                                                           errMgr(),
                                                           externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns true if the iterator has more elements in the backward direction.
     * @param externalHandle Iterator to be checked.
     * @thread-safe true 
     * @see ooCollectionIterator_hasNext
	 * @see ooCollectionIterator_at
     */
    public boolean ooCollectionIterator_hasPrevious(long externalHandle) {
            synchronized (sync()) {
                // The backward counterpart of hasNext.
                boolean answer = jooCollectionIterator_hasPrevious(slot(),
                errMgr(),
                                                                   externalHandle);
                localErrorCheck();
                return answer;
            }
        }


    // ---- from part 6


    /**
     * Move the current element of the iterator 'externalHandle' to the object id 'objId'.
     * @param externalHandle
     * @param objId
     */
    public void ooCollectionIterator_moveCurrentTo(long externalHandle, long objId) {
        synchronized (sync()) {
            // Moves the current element to objId; returns nothing.
            jooCollectionIterator_moveCurrentTo(slot(), errMgr(), externalHandle, objId);
            localErrorCheck();
        }
    }

    public long ooCollectionIterator_next(long externalHandle) {
        synchronized (sync()) {
            // Returns the element handle the native advanced to.
            long answer = jooCollectionIterator_next(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    /**
     * Returns the index of the element which would be returned by a subsequent call of next.
     * @param externalHandle
     * @return index of element in the iterator list
     */
    public int ooCollectionIterator_nextIndex(long externalHandle) {
        synchronized (sync()) {
            // Returns an int index.
            int answer = jooCollectionIterator_nextIndex(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public long ooCollectionIterator_previous(long externalHandle) {
        synchronized (sync()) {
            // The backward counterpart of next.
            long answer = jooCollectionIterator_previous(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public int ooCollectionIterator_previousIndex(long externalHandle) {
        synchronized (sync()) {
            // Returns an int index for the backward direction.
            int answer = jooCollectionIterator_previousIndex(slot(), errMgr(), externalHandle);
            localErrorCheck();
            return answer;
        }
    }

    public void ooCollectionIterator_remove(long externalHandle) {
        synchronized (sync()) {
            // Removes through the iterator, with an explicit check.
            jooCollectionIterator_remove(slot(), errMgr(), externalHandle);
            localErrorCheck();
        }
    }

    /**
     * Replaces the last element returned by next or previous with the specified element.
     * @param externalHandle
     * @param objId id of the object that will replace the element in the collection.
     */
    public void ooCollectionIterator_set(long externalHandle, long objId) {
        synchronized (sync()) {
            // Replaces through the iterator, with an explicit check.
            jooCollectionIterator_set(slot(), errMgr(), externalHandle, objId);
            localErrorCheck();
        }
    }

    /**
     * Compares the target and candidate object in ooDB
     *
     * @param targetRootId
     * @param candidateRootId
     * @return int 0 if equal
     */
    int ooCompare_compareOoId(long targetRootId, long candidateRootId) {
        synchronized (sync()) {
            // The int comparison result is kept in a local, checked, then returned.
            int a = jooCompare_compareOoId(slot(), errMgr(), targetRootId, candidateRootId);
            localErrorCheck();
            return a;
        }
    }

    /**
     * Hash code for the object using ooDB internal representation
     *
     * @param targetRootId
     * @return Returns 32 bit hash code
     */
    int ooCompare_hashOoId(long targetRootId) {
        synchronized (sync()) {
            // Returns an int hash from the native layer.
            int a = jooCompare_hashOoId(slot(), errMgr(), targetRootId);
            localErrorCheck();
            return a;
        }
    }

    /**
     * Iterator over the objects contained in a container
     *
     * @param container
     * @return long
     */
    long ooContObjContainedObjItr(long container) {
        synchronized (sync()) {
            // Returns the iterator handle from the native, checked.
            return checkedLong(jooContObjContainedObjItr(slot(), errMgr(), container));
        }
    }

    /**
     * Iterator scanning a container for objects of type classTypeN
     *
     * @param cont
     * @param classTypeN
     * @return long
     */
    long ooContObjScanItr(long cont, long classTypeN) {
        synchronized (sync()) {
            // Forwards cont and classTypeN unchanged.
            return checkedLong(jooContObjScanItr(slot(), errMgr(), cont, classTypeN));
        }
    }

    /**
     * Iterator scanning a container for objects of type classTypeN matching the predicate pred
     *
     * @param cont
     * @param classTypeN
     * @param access
     * @param pred
     * @return long
     */
    long ooContObjScanPredItr(long cont, long classTypeN, int access, String pred) {
        synchronized (sync()) {
            // The predicate string and access int pass through unchanged.
            return checkedLong(jooContObjScanPredItr(slot(), errMgr(), cont, classTypeN, access, pred));
        }
    }

    /**
     * Get the database in which the container is contained
     *
     * @param contId
     * @return long A handle to the database
     */
    long ooContObj_containedIn(long contId) {
        synchronized (sync()) {
            // Returns the database handle as a long.
            return checkedLong(jooContObj_containedIn(slot(), errMgr(), contId));
        }
    }

    /**
     * Get the oid of the container holding a given oid into contsOid
     *
     * @param oid
     * @param contsOid
     * @return int
     */
    int ooContObj_containerOid(ooId oid, ooId contsOid) {
        synchronized (sync()) {
            // Both ooId objects are handed to the native by reference, so changes the native makes
            // to contsOid are seen by the caller.
            return checkedInt(jooContObj_containerOid(slot(), errMgr(), oid, contsOid));
        }
    }

    /**
     * Return the AP that has control of the container.
     *
     * @param contId
     * @return long A handle to the controlling AP
     */
    long ooContObj_controlledBy(long contId) {
        synchronized (sync()) {
            // Returns the controlling AP handle as a long.
            return checkedLong(jooContObj_controlledBy(slot(), errMgr(), contId));
        }
    }

    /**
     * Convert the objects of the container to the new storage format.
     *
     * @param contId A handle to the ooContObj object
     */
    void ooContObj_convertObjects(long contId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooContObj_convertObjects(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Delete existing ooContObj in the database
     *
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_delete(long contId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooContObj_delete(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Delete existing ooContObj in the database, but don't propagate to replicas
     *
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_deleteNoProp(long contId) {
        synchronized (sync()) {
            // The NoProp variant calls a separate native with the same single handle.
            jooContObj_deleteNoProp(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Hash number for a container object
     *
     * @param contId A handle to the ooContObj object
     * @return  int The 32 bit hash code for this Container object
     */
    int ooContObj_hash(long contId) {
        synchronized (sync()) {
            // Returns the int hash from the native layer.
            return checkedInt(jooContObj_hash(slot(), errMgr(), contId));
        }
    }

    /**
     * Check updated on a container ooContObjHandle
     * @param connId The ooContObjHandle pointer
     * @return boolean true if contains changes.
     */
    boolean ooContObj_isUpdated(long connId) {
        synchronized (sync()) {
            // Returns the boolean from the native layer after the check.
            return checkedBoolean(jooContObj_isUpdated(slot(), errMgr(), connId));
        }
    }

    /**
     * Lock a container ooContObjHandle without propagation to replicas.
     * @param connId The ooContObjHandle pointer
     * @param mode The lock mode
     */
    void ooContObj_lockNoProp(long connId, int mode) {
        synchronized (sync()) {
            // mode is an int passed through unchanged.
            jooContObj_lockNoProp(slot(), errMgr(), connId, mode);
            localErrorCheck();
        }
    }

    /**
     * Lookup container object by name
     *
     * @param connId A handle to the ooDBObj object
     * @param scopeName name of container
     * @param openMode mode to open container
     * @return  long The ooContObjHandle pointer
     */
    long ooContObj_lookupObj(long connId, String scopeName, int openMode) {
        synchronized (sync()) {
            // Returns the container handle from a named lookup.
            return checkedLong(jooContObj_lookupObj(slot(), errMgr(), connId, scopeName, openMode));
        }
    }

    /**
     * Get the number of page in the container
     *
     * @param contId A handle to the ooContObj object
     * @return long The number of page in the container
     */
    long ooContObj_nPage(long contId) {
        synchronized (sync()) {
            // Returns the page count as a long.
            return checkedLong(jooContObj_nPage(slot(), errMgr(), contId));
        }
    }

    /**
     * Return Container name
     *
     * @param contId A handle to the container
     * @return String the name of the container
     */
    String ooContObj_name(long contId) {
        synchronized (sync()) {
            // Returns the container name string unchanged.
            return checkedString(jooContObj_name(slot(), errMgr(), contId));
        }
    }

    /**
     * Creates a new container called contName near the database dbToCreateNear. Returns the  ooContObjHandle if successful.
     *
     * @param dbToCreateNear A handle to the ooDBObj object
     * @param contTypeN Type number of the container
     * @param contName  The name of the container to be created
     * @param hash Hash value for the container
     * @param initPages Initial number of pages
     * @param percentGrowth Growth factor for pages
     * @return long The ooContObjHandle pointer
     */
    long ooContObj_new(long dbToCreateNear, long contTypeN, String contName, long hash, long initPages, long percentGrowth) {
        synchronized (sync()) {
            // Six values bind by position to the native's pointer, name and size parameters.
            // contTypeN lands in the second position, which the native names arg_theContObj_ptr.
            return checkedLong(jooContObj_new(slot(), errMgr(), dbToCreateNear, contTypeN, contName, hash, initPages, percentGrowth));
        }
    }

    /**
     * Get the percent growth factor for the container
     *
     * @param contId A handle to the ooContObj object
     * @return long Current percent growth factor for the container
     */
    long ooContObj_percentGrow(long contId) {
        synchronized (sync()) {
            // Returns the growth value as a long.
            return checkedLong(jooContObj_percentGrow(slot(), errMgr(), contId));
        }
    }

    /**
     * Refresh container with listed open mode
     *
     * @param contId The ooContObjHandle pointer
     * @param openMode the open mode
     */
    void ooContObj_refreshOpen(long contId, int openMode) {
        synchronized (sync()) {
            // openMode passes through unchanged; errors surface through the check.
            jooContObj_refreshOpen(slot(), errMgr(), contId, openMode);
            localErrorCheck();
        }
    }

    /**
     * Release the read lock on a container ooContObjHandle.
     * @param connId The ooContObjHandle pointer
     */
    void ooContObj_releaseReadLock(long connId) {
        synchronized (sync()) {
            // Releases the read lock through the native, then checks.
            jooContObj_releaseReadLock(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Return control of a container to the original AP.
     * @param contId The ooContObjHandle pointer
     */
    void ooContObj_returnControl(long contId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooContObj_returnControl(slot(), errMgr(), contId);
            localErrorCheck();
        }
    }

    /**
     * Transfer the control of a container to a remote AP for updates.
     * @param contId A handle to the ooContObj object
     * @param ap A handle to the AP
     */
    void ooContObj_transferControl(long contId, long ap) {
        synchronized (sync()) {
            // Both handles pass through unchanged.
            jooContObj_transferControl(slot(), errMgr(), contId, ap);
            localErrorCheck();
        }
    }

    /**
     * Create a collection iterator of the containers in a database.
     *
     * @param db
     * @param containsFilter
     * @return long
     */
    long ooDBObjContainedContItr(long db, int containsFilter) {
        synchronized (sync()) {
            // containsFilter is an int passed as the native's classOfContainer.
            return checkedLong(jooDBObjContainedContItr(slot(), errMgr(), db, containsFilter));
        }
    }

    /**
     * Create a Collection iterator to  retrieve the set of images of a database.
     *
     * @param obj
     * @return long
     */
    long ooDBObjContainingImageItr(long obj) {
        synchronized (sync()) {
            // Returns an iterator handle over database images.
            return checkedLong(jooDBObjContainingImageItr(slot(), errMgr(), obj));
        }
    }

    /**
     * Create a collection iterator of elements of type classTypeN in a database.
     *
     * @param db
     * @param classTypeN
     * @return long
     */
    long ooDBObjScanItr(long db, long classTypeN) {
        synchronized (sync()) {
            // Forwards db and classTypeN unchanged.
            return checkedLong(jooDBObjScanItr(slot(), errMgr(), db, classTypeN));
        }
    }

    /**
     * Iterator scanning a database for objects of type classTypeN matching the predicate pred
     *
     * @param db
     * @param classTypeN
     * @param access
     * @param pred
     * @return long
     */
    long ooDBObjScanPredItr(long db, long classTypeN, int access, String pred) {
        synchronized (sync()) {
            // Forwards the predicate and access mode unchanged.
            return checkedLong(jooDBObjScanPredItr(slot(), errMgr(), db, classTypeN, access, pred));
        }
    }

    /**
     * Return true if a database allows non-quorum read mode.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_allowNonQuorumRead(long connId) {
        synchronized (sync()) {
            // The query form of an overloaded pair. Java picks it by the single-argument list.
            return checkedBoolean(jooDBObj_allowNonQuorumRead(slot(), errMgr(),connId));
        }
    }

    /**
     * Allow or deny non-quorum read mode.
     *
     * @param connId
     * @param value
     */
    void ooDBObj_allowNonQuorumRead(long connId, boolean value) {
        synchronized (sync()) {
            // The setter form, picked by the extra boolean.
            jooDBObj_allowNonQuorumRead(slot(), errMgr(), connId, value);
            localErrorCheck();
        }
    }

    /**
     * Change the partition of a database.
     *
     * @param connId
     * @param apid A handle to the new partition
     */
    void ooDBObj_changePartition(long connId, long apid) {
        synchronized (sync()) {
            // apid passes through as the new partition handle.
            jooDBObj_changePartition(slot(), errMgr(),connId, apid);
            localErrorCheck();
        }
    }

    /**
     * Clear the tie breaker of a database.
     *
     * @param connId
     */
    void ooDBObj_clearTieBreaker(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooDBObj_clearTieBreaker(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Get connection of container that resides in the database.
     *
     * @param dbConnId
     * @param contName
     * @return long
     */
    long ooDBObj_connectionIdForContainer(long dbConnId, String contName) {
        synchronized (sync()) {
            // Returns the container connection handle after the check.
            return checkedLong(jooDBObj_connectionIdForContainer(slot(), errMgr(), dbConnId, contName));
        }
    }

    /**
     * Return the partition for a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_containingPartition(long connId) {
        synchronized (sync()) {
            // Returns the partition handle as a long.
            return checkedLong(jooDBObj_containingPartition(slot(), errMgr(), connId));
        }
    }

    /**
     * Convert the objects of the database to the new storage format.
     *
     * @param connId
     */
    void ooDBObj_convertObjects(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooDBObj_convertObjects(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Delete an existing database
     *
     * @param connId
     */
    void ooDBObj_delete(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooDBObj_delete(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Delete a replicated image of a database on an AP.
     *
     * @param connId
     * @param apConnId
     * @param deleteDBifLast
     */
    void ooDBObj_deleteImage(long connId, long apConnId, boolean deleteDBifLast) {
        synchronized (sync()) {
            // deleteDBifLast is forwarded as the native's boolean.
            jooDBObj_deleteImage(slot(), errMgr(), connId, apConnId, deleteDBifLast);
            localErrorCheck();
        }
    }

    /**
     * Return the filename of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_fileName(long connId) {
        synchronized (sync()) {
            // Returns the file name string unchanged.
            return checkedString(jooDBObj_fileName(slot(), errMgr(),connId));
        }
    }

    /**
     * Return the filename of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImageFileName(long connId, long apConnId) {
        synchronized (sync()) {
            // The image file name is looked up by both handles.
            return checkedString(jooDBObj_getImageFileName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the host name of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImageHostName(long connId, long apConnId) {
        synchronized (sync()) {
            // The image host name is looked up by both handles.
            return checkedString(jooDBObj_getImageHostName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the path name of a database image.
     *
     * @param connId
     * @param apConnId
     * @return String
     */
    String ooDBObj_getImagePathName(long connId, long apConnId) {
        synchronized (sync()) {
            // The image path name is looked up by both handles.
            return checkedString(jooDBObj_getImagePathName(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the weight of a database image.
     *
     * @param connId
     * @param apConnId
     * @return long
     */
    long ooDBObj_getImageWeight(long connId, long apConnId) {
        synchronized (sync()) {
            // Returns the image weight as a long.
            return checkedLong(jooDBObj_getImageWeight(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Get the current tie breaker of a replicated database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_getTieBreaker(long connId) {
        synchronized (sync()) {
            // Returns the tie-breaker handle as a long.
            return checkedLong(jooDBObj_getTieBreaker(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns true if the database contains the container name.
     *
     * @param connId A handle to the ooDBObj object
     * @param contName Name to search for
     * @return boolean
     */
    boolean ooDBObj_hasContainer(long connId, String contName) {
        synchronized (sync()) {
            // contName passes through unchanged.
            return checkedBoolean(jooDBObj_hasContainer(slot(), errMgr(), connId, contName));
        }
    }

    /**
     * Return true if the database has an image in the AP.
     *
     * @param connId
     * @param apConnId
     * @return boolean
     */
    boolean ooDBObj_hasImageIn(long connId, long apConnId) {
        synchronized (sync()) {
            // The boolean comes from the native and is checked before return.
            return checkedBoolean(jooDBObj_hasImageIn(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return the hostname of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_hostName(long connId) {
        synchronized (sync()) {
            // Returns the host name string unchanged.
            return checkedString(jooDBObj_hostName(slot(), errMgr(), connId));
        }
    }

    /**
     * Check if the database is currently available to the client.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isAvailable(long connId) {
        synchronized (sync()) {
            // Checked boolean.
            return checkedBoolean(jooDBObj_isAvailable(slot(), errMgr(), connId));
        }
    }

    /**
     * Return true if the database image in an AP is available.
     *
     * @param connId
     * @param apConnId
     * @return boolean
     */
    boolean ooDBObj_isImageAvailable(long connId, long apConnId) {
        synchronized (sync()) {
            // Checked boolean, looked up by both handles.
            return checkedBoolean(jooDBObj_isImageAvailable(slot(), errMgr(), connId, apConnId));
        }
    }

    /**
     * Return true if the database is accessed in non-quorum read mode.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isNonQuorumRead(long connId) {
        synchronized (sync()) {
            // Checked boolean.
            return checkedBoolean(jooDBObj_isNonQuorumRead(slot(), errMgr(), connId));
        }
    }

    /**
     * Return true if the database is replicated.
     *
     * @param connId
     * @return boolean
     */
    boolean ooDBObj_isReplicated(long connId) {
        synchronized (sync()) {
            // Checked boolean.
            return checkedBoolean(jooDBObj_isReplicated(slot(), errMgr(), connId));
        }
    }

    /**
     * Lock a database with listed lock.
     *
     * @param connId
     * @param lockMode
     */
    void ooDBObj_lock(long connId, int lockMode) {
        synchronized (sync()) {
            // lockMode passes through unchanged.
            jooDBObj_lock(slot(), errMgr(), connId, lockMode);
            localErrorCheck();
        }
    }

    /**
     * Returns a handle for a ooDBObj object
     * after looking it up by name in the given scope
     *
     * @param scopeId  A handle to the scope
     * @param scopeName Name to search for
     * @param openMode  the open mode
     */
    long ooDBObj_lookupObj(long scopeId, String scopeName, int openMode) {
        synchronized (sync()) {
            // Returns the database handle from a named lookup.
            return checkedLong(jooDBObj_lookupObj(slot(), errMgr(), scopeId, scopeName, openMode));
        }
    }

    /**
     * Return the name of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_name(long connId) {
        synchronized (sync()) {
            // Returns the database name string unchanged.
            return checkedString(jooDBObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Negotiate a database view with the given open mode; errors are not checked here.
     *
     * @param connId A handle to the ooDBObj object
     * @param openMode  the open mode
     */
    void ooDBObj_negotiateDBView(long connId, int openMode) {
        synchronized (sync()) {
            // The lock is still held, so this cannot interleave with other calls on this instance.
            jooDBObj_negotiateDBView(slot(), errMgr(), connId, openMode);
        }
    }

    /**
     * Create a new database in databaseImplementation, with default parameters.
     *
     * @param databaseImplementation A handle to the ooFDObj object
     * @param dbName Name of the new database
     * @return long A handle pointer to the ooDBObj object
     */
    long ooDBObj_new(long databaseImplementation, String dbName) {
        synchronized (sync()) {
            // The short form calls the four-parameter native overload.
            return checkedLong(jooDBObj_new(slot(), errMgr(), databaseImplementation, dbName));
        }
    }

    /**
     * Create a new database in 'databaseImplementation', with the specified parameters.
     *
     * @param databaseImplementation A handle to the ooFDObj object
     * @param dbName Name of the new database
     * @param defContInitPages initial number of pages for new containers
     * @param defContGrowth %Growth value for containers
     * @param hostName Host name
     * @param pathName Path name
     * @param weight weight of the database image
     * @return long
     */
    long ooDBObj_new(long/*ooFDObjHandle*/ databaseImplementation, String dbName, long defContInitPages, long defContGrowth, String hostName, String pathName, long weight) {
        synchronized (sync()) {
            // The long form calls the nine-parameter overload, filled by position.
            return checkedLong(jooDBObj_new(slot(), errMgr(), databaseImplementation, dbName, defContInitPages, defContGrowth, hostName, pathName, weight));
        }
    }

    /**
     * Return the number of container in a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_numContObjs(long connId) {
        synchronized (sync()) {
            // Returns the container count as a long.
            return checkedLong(jooDBObj_numContObjs(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the number of replicated images of a database.
     *
     * @param connId
     * @return long
     */
    long ooDBObj_numImages(long connId) {
        synchronized (sync()) {
            // Returns the image count as a long.
            return checkedLong(jooDBObj_numImages(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the pathname of a database.
     *
     * @param connId
     * @return String
     */
    String ooDBObj_pathName(long connId) {
        synchronized (sync()) {
            // Returns the path name string unchanged.
            return checkedString(jooDBObj_pathName(slot(), errMgr(), connId));
        }
    }

    /**
     * Replicate a database.
     *
     * @param connId
     * @param apConnId
     * @param hostName
     * @param pathName
     * @param weight
     */
    void ooDBObj_replicate(long connId, long apConnId, String hostName, String pathName, long weight) {
        synchronized (sync()) {
            // Five values pass through unchanged.
            jooDBObj_replicate(slot(), errMgr(), connId, apConnId, hostName, pathName, weight);
            localErrorCheck();
        }
    }

    /**
     * Change the weight of a database image.
     *
     * @param connId
     * @param apConnId
     * @param weight
     */
    void ooDBObj_setImageWeight(long connId, long apConnId, long weight) {
        synchronized (sync()) {
            // The weight is forwarded unchanged.
            jooDBObj_setImageWeight(slot(), errMgr(), connId, apConnId, weight);
            localErrorCheck();
        }
    }

    /**
     * Set the tie breaker of a database.
     *
     * @param connId
     * @param apConnId
     */
    void ooDBObj_setTieBreaker(long connId, long apConnId) {
        synchronized (sync()) {
            // The AP handle is forwarded as the tie breaker.
            jooDBObj_setTieBreaker(slot(), errMgr(), connId, apConnId);
            localErrorCheck();
        }
    }

    /**
     * Update a database
     *
     * @param connId The ooDBObjHandle pointer
     */
    void ooDBObj_update(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooDBObj_update(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Return the current ooFDObj.
     *
     * @return long A handle to the ooFDObj object.
     */
    long ooFDObj() {
        synchronized (sync()) {
            // No handle goes in; the returned long comes from the session context.
            return checkedLong(jooFDObj(slot(), errMgr()));
        }
    }

    /**
     * Returns  a handle that can be used to iterate the APs.
     *
     * @param databaseImplementation A handle to the ooFDObj object.
     * @return The ooCollection pointer containing ap iterator.
     */
    long ooFDObjContainedAPItr(long databaseImplementation) {
        synchronized (sync()) {
            // Returns an AP iterator handle.
            return checkedLong(jooFDObjContainedAPItr(slot(), errMgr(), databaseImplementation));
        }
    }

    /**
     * Returns a ooCollection pointer that can be used to step through all the DBs.
     *
     * @param databaseImplementation
     * @return The ooCollection pointer containing database iterator.
     */
    long ooFDObjContainedDBItr(long databaseImplementation) {
        synchronized (sync()) {
            // Returns a database iterator handle.
            return checkedLong(jooFDObjContainedDBItr(slot(), errMgr(), databaseImplementation));
        }
    }

    /**
     * Return the boot application partition.
     *
     * @param connId A handle to the ooFDObj object
     * @return A handle to the boot application partition
     */
    long ooFDObj_bootAP(long connId) {
        synchronized (sync()) {
            // Returns the boot AP handle as a long.
            return checkedLong(jooFDObj_bootAP(slot(), errMgr(), connId));
        }
    }

    /**
     * Convert the objects to the new storage format.
     *
     * @param connId
     */
    void ooFDObj_convertObjects(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooFDObj_convertObjects(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Dump database catalog.
     *
     * @param connId A handle to the ooFDObj object
     */
    void ooFDObj_dumpCatalog(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooFDObj_dumpCatalog(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Free the ooFDObj.
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_free(long connId) {
        synchronized (sync()) {
            // Returns nothing; errors surface through the check.
            jooFDObj_free(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Has AP
     *
     * @param connId A handle to the ooFDObj object
     * @param apName Name of AP to  check
     */
    long ooFDObj_hasAP(long connId, String apName) {
        synchronized (sync()) {
            // Returns a long from the native, not a boolean, passed back unchanged.
            return checkedLong(jooFDObj_hasAP(slot(), errMgr(), connId, apName));
        }
    }

    /**
     * Has DB
     *
     * @param connId A handle to the ooFDObj object
     * @param dbName Name to search for
     */
    long ooFDObj_hasDB(long connId, String dbName) {
        synchronized (sync()) {
            // Also returns a long, as hasAP does.
            return checkedLong(jooFDObj_hasDB(slot(), errMgr(), connId, dbName));
        }
    }

    /**
     * Lock with listed lock.
     *
     * @param connId
     * @param lockMode
     */
    void ooFDObj_lock(long connId, int lockMode) {
        synchronized (sync()) {
            // lockMode passes through unchanged.
            jooFDObj_lock(slot(), errMgr(), connId, lockMode);
            localErrorCheck();
        }
    }

    /**
     * Return the name of the lock server.
     *
     * @param connId
     * @return String
     */
    String ooFDObj_lockServerName(long connId) {
        synchronized (sync()) {
            // Returns the lock server name unchanged.
            return checkedString(jooFDObj_lockServerName(slot(), errMgr(), connId));
        }
    }

    /**
     * Returns a handle for an object
     * after looking it up by name in the given scope
     *
     * @param scopeId  A handle to the scope
     * @param scopeName Name to look for
     * @param openMode  the open mode
     */
    long ooFDObj_lookupObj(long scopeId, String scopeName, int openMode) {
        synchronized (sync()) {
            // Named lookup returning a long handle.
            return checkedLong(jooFDObj_lookupObj(slot(), errMgr(), scopeId, scopeName, openMode));
        }
    }

    /**
     * Return the name of the ooFDObj.
     *
     * @param connId
     * @return String
     */
    String ooFDObj_name(long connId) {
        synchronized (sync()) {
            // Returns the name unchanged.
            return checkedString(jooFDObj_name(slot(), errMgr(), connId));
        }
    }

    /**
     * Return the number of the ooFDObj.
     *
     * @param connId
     * @return long
     */
    long ooFDObj_number(long connId) {
        synchronized (sync()) {
            // Returns the number as a long.
            return checkedLong(jooFDObj_number(slot(), errMgr(), connId));
        }
    }

    /**
     * Open  database
     *
     * @param connId A handle to the ooFDObj object
     * @param bootFilePath Path of the boot file
     * @param databaseOpenMode the open mode
     * @param autoRecovery whether to perform automatic recovery
     */
    void ooFDObj_open(long connId, String bootFilePath, int databaseOpenMode, boolean autoRecovery) {
        synchronized (sync()) {
            // The path, mode and recovery flag pass through unchanged.
            jooFDObj_open(slot(), errMgr(), connId, bootFilePath, databaseOpenMode, autoRecovery);
            localErrorCheck();
        }
    }

    /**
     * Return open mode of a database
     *
     * @param connId A handle to the ooFDObjHandle object
     * @return int The open mode
     */
    int ooFDObj_openMode(long connId) {
        synchronized (sync()) {
            // Returns the open mode int after the check.
            return checkedInt(jooFDObj_openMode(slot(), errMgr(), connId));
        }
    }

    /**
     * Get the DB page size
     *
     * @param connId
     * @return long
     */
    long ooFDObj_pageSize(long connId) {
        synchronized (sync()) {
            // Returns the page size as a long.
            return checkedLong(jooFDObj_pageSize(slot(), errMgr(), connId));
        }
    }

    /**
     * Update the ooFDObj.
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_update(long connId) {
        synchronized (sync()) {
            jooFDObj_update(slot(), errMgr(), connId);
            // Returns nothing; errors surface through the check.
            localErrorCheck();
        }
    }

    /**
     * Upgrade existing objects in the database
     *
     * @param connId The ooFDObjHandle pointer
     */
    void ooFDObj_upgradeObjects(long connId) {
        synchronized (sync()) {
            jooFDObj_upgradeObjects(slot(), errMgr(), connId);
            // Returns nothing; errors surface through the check.
            localErrorCheck();
        }
    }

    /**
     * Interface to ooGetOfflineMode(); synchronized on the global lock.
     *
     * @return Offline mode
     */
    int ooGetOfflineMode() {
        synchronized (globalSync()) {
            // It takes the static lock, not sync, so it is serialized against ooSetOfflineMode on
            // any instance. It is not serialized against ordinary wrappers on this instance.
            return checkedInt(jSessionPersistor_ooGetOfflineMode(slot(), errMgr()));
        }
    }

    /**
     *  Moves the hash iterator to the entry for obj with the given hash
     */
    public boolean ooHashIterator_goTo(long externalHandle, int hash, ooScalableCollectionsPersistor coP, Object obj) {
        synchronized (sync()) {
            // hash, coP and obj pass through unchanged.
            boolean b = jooHashIterator_goTo(slot(), errMgr(), externalHandle, hash, coP, obj);
            localErrorCheck();
            return b;
        }
    }

    /**
     * Returns true if the external hash map contains the key objHandle.
     */
    boolean ooHashMapPersistor_containsKey(long externalHandle, long objHandle) {
        synchronized (sync()) {
            // The result is held in a local, checked, then returned.
            boolean stat = jooHashMap_containsKey(slot(), errMgr(), externalHandle, objHandle);
            localErrorCheck();
            return stat;
        }
    }


    // ---- from part 7
	



	
    boolean ooHashMapPersistor_containsValue(long externalHandle, long objHandle) {
		synchronized ( this.sync() ) {
			// Same shape as containsKey, calling the value form of the native.
			boolean stat = jooHashMap_containsValue( slot(), errMgr(),  externalHandle,  objHandle);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_createExternalObjectCont(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			// bucketSize is forwarded unchanged; the new map's handle comes back after the check.
			long objectHandle = jooHashMap_cont(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	long ooHashMapPersistor_createExternalObjectObj(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			// The object-placed counterpart of createExternalObjectCont.
			long objectHandle = jooHashMap_obj(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	long ooHashMapPersistor_get(long externalHandle, int hash, ooScalableCollectionsPersistor treep, Object key) {
		synchronized ( this.sync() ) {
			// The caller's order (handle, hash, persistor, key) is rearranged so the hash goes
			// last, matching jooHashMap_getWithCompare.
			long answer = jooHashMap_getWithCompare(slot(), errMgr(), externalHandle, treep, key, hash);
			localErrorCheck();
			return answer;
		}
	}
	long ooHashMapPersistor_get(long externalHandle, long key) {
		synchronized (this.sync()){
			// The overload without compare uses handle keys only.
			long answer = jooHashMap_get(slot(), errMgr(), externalHandle, key);
			localErrorCheck();
			return answer;
		}
	}
	public long ooHashMapPersistor_keyIterator(long externalHandle){
		synchronized ( this.sync() ) {
			// Returns a key iterator handle.
			long stat = jooHashMap_keyIterator(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_keySet(long externalHandle){
		synchronized ( this.sync() ) {
			// Returns the key set handle.
			long answer = jooHashMap_keySet(slot(), errMgr(),  externalHandle);
			localErrorCheck();
			return answer;
		}
	}
	void ooHashMapPersistor_put(long externalHandle, long key, long value){
		synchronized ( this.sync() ) {
			// Returns nothing; errors surface through the check.
			jooHashMap_put(slot(), errMgr(), externalHandle, key, value);
			localErrorCheck();
		}
	}
	void ooHashMapPersistor_put(long externalHandle, long key, long value, ooScalableCollectionsPersistor treep,
			Object  object){
		synchronized (this.sync()) {
			// The compare form also passes the persistor and the Java object.
			jooHashMap_putWithCompare(slot(),errMgr(),externalHandle, key, value, treep, object);
			localErrorCheck();
		}
	}
	public long ooHashMapPersistor_valueIterator(long externalHandle){
		synchronized ( this.sync() ) {
			long stat = jooHashMap_valueIterator(slot(), errMgr(),  externalHandle);
			// Returns a value iterator handle.
			localErrorCheck();
			return stat;
		}
	}
	long ooHashMapPersistor_values(long externalHandle){
		synchronized ( this.sync() ) {
			long answer = jooHashMap_values(slot(), errMgr(),  externalHandle);
			// Returns the values handle.
			localErrorCheck();
			return answer;
		}
	}
	
	boolean ooHashSetPersistor_add(long externalHandle, long objHandle, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			// Returns the native's boolean result after the check.
			boolean stat = jooHashSet_addWithCompare(slot(), errMgr(), externalHandle, objHandle, treep, object);
			localErrorCheck();
			return stat;
		}
	}
	boolean ooHashSetPersistor_contains(long externalHandle, int hash, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			// The hash goes in fourth position, matching the native.
			boolean stat = jooHashSet_containsWithCompare(slot(), errMgr(), externalHandle, hash, treep, object);
			localErrorCheck();
			return stat;
		}
	}
	long ooHashSetPersistor_createExternalObjectCont(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			// Same shape as the hash map creators.
			long objectHandle = jooHashSet_cont(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	long ooHashSetPersistor_createExternalObjectObj(long nearHandle, long comparator, int bucketSize){
		synchronized (this.sync()){
			// Object-placed counterpart.
			long objectHandle = jooHashSet_obj(slot(), errMgr(), nearHandle, comparator, bucketSize);
			localErrorCheck();
			return objectHandle;
		}
	}
	void ooHashSetPersistor_maxBucketsPerContainer(long externalHandle, int maxBucketsPerContainer) {
		synchronized (this.sync()){
			// The int limit is forwarded unchanged.
			jooHashSet_maxBucketsPerContainer(slot(), errMgr(), externalHandle,  maxBucketsPerContainer);
			localErrorCheck();
		}
	}
	boolean ooHashSetPersistor_remove(long externalHandle, ooScalableCollectionsPersistor treep, Object  object){
		synchronized (this.sync()) {
			// No hash is passed here, unlike contains.
			boolean b = jooHashSet_removeWithCompare(slot(), errMgr(), externalHandle, treep, object);
			localErrorCheck();
			return b;
		}
	}
	
	
    // This locks the global_sync. It also locks the local sync while the slot
    // context is being initialized.
    private int ooInitSlot() {
    	// Holds the value between leaving both locks and returning it.
    	int newSlot;
    	synchronized ( global_sync ) {
    		synchronized ( this.sync ) {
				// SessionPersistor_ooInitContext takes sync again inside this block. Java monitors
				// are re-entrant, so that second acquisition succeeds. Locking global_sync before
				// sync here and in terminateContext keeps those two paths from deadlocking each
				// other.
				newSlot = SessionPersistor_ooInitContext(sessionPersistor.getCacheInitialPages(),
						sessionPersistor.getCacheMaximumPages());
			}
		}
    	// Returned after both monitors are released.
    	return newSlot;
    }
    
    long ooKeyDescCont(long scopeConnId, long classnum, boolean isUnique) {
    	// Never returned as it stands: either the assignment below completes or checkedLong throws
    	// out of the method. The same holds for the other key and map wrappers that start with a
    	// default.
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDescCont(slot(), errMgr(), scopeConnId, classnum, isUnique) );
    	}
    	return returnValue;
	}
    long ooKeyDescDB(long scopeConnId, long classnum, boolean isUnique) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		returnValue = checkedLong( jooKeyDescDB(slot(), errMgr(), scopeConnId, classnum, isUnique) );
    	}
    	return returnValue;
	}
    int ooKeyDesc_addField(long connId, long fieldHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// fieldHandle passes through unchanged; returns the native int status.
    		returnValue = checkedInt( jooKeyDesc_addField(slot(), errMgr(), connId, fieldHandle) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_createIndexCont(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// The create and drop index wrappers pass the descriptor and scope handles unchanged.
    		// The Cont, DB and FD variants call separate natives.
    		returnValue = checkedInt( jooKeyDesc_createIndexCont(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_createIndexDB(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// The DB variant.
    		returnValue = checkedInt( jooKeyDesc_createIndexDB(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    
    int ooKeyDesc_createIndexFD(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// The FD variant.
    		returnValue = checkedInt( jooKeyDesc_createIndexFD(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexCont(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Drop counterpart of createIndexCont.
    		returnValue = checkedInt( jooKeyDesc_dropIndexCont(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexDB(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Drop counterpart of createIndexDB.
    		returnValue = checkedInt( jooKeyDesc_dropIndexDB(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_dropIndexFD(long connId, long scopeConnId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Drop counterpart of createIndexFD.
    		returnValue = checkedInt( jooKeyDesc_dropIndexFD(slot(), errMgr(), connId, scopeConnId) );
    	}
    	return returnValue;
    }
    long ooKeyDesc_getTypeN(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the type number as a long.
    		returnValue = checkedLong( jooKeyDesc_getTypeN(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    String ooKeyDesc_getTypeName(long connId) {
    	String returnValue = null;
    	synchronized ( this.sync() ) {
    		// Returns the type name unchanged.
    		returnValue = checkedString( jooKeyDesc_getTypeName(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_isConsistent(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns an int, not a boolean.
    		returnValue = checkedInt( jooKeyDesc_isConsistent(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    boolean ooKeyDesc_isUnique(long connId) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		// Checked boolean.
    		returnValue = checkedBoolean( jooKeyDesc_isUnique(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooKeyDesc_nField(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the field count as a long.
    		returnValue = checkedLong( jooKeyDesc_nField(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyDesc_removeIndex(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// The wrapper is named in the singular but calls jooKeyDesc_removeIndexes.
    		returnValue = checkedInt( jooKeyDesc_removeIndexes(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
   
    long ooKeyField(long scopeConnId, long classnum, String memberName) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// memberName passes through unchanged.
    		returnValue = checkedLong( jooKeyField(slot(), errMgr(), scopeConnId, classnum, memberName) );
    	}
    	return returnValue;
    }
    String ooKeyField_getName(long connId) {
    	String returnValue = "";
    	synchronized ( this.sync() ) {
    		// The initial value is always replaced or the method throws.
    		returnValue = checkedString( jooKeyField_getName(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooKeyField_getTypeN(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the type number as a long.
    		returnValue = checkedLong( jooKeyField_getTypeN(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyField_isConsistent(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns an int, like ooKeyDesc_isConsistent.
    		returnValue = checkedInt( jooKeyField_isConsistent(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    int ooKeyField_isNamed(long connId, String name) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns an int, not a boolean.
    		returnValue = checkedInt( jooKeyField_isNamed(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    
    long ooMapItr(long mapHandle) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		// Returns the map iterator handle.
    		stat = checkedLong( jooMap_itr(slot(), errMgr(), mapHandle) );
    	}
    	return stat;
    }
    void ooMapItr_itrClose(long connId) {
    	synchronized ( this.sync() ) {
    		// The native returns an int that this wrapper discards. Only the error check decides
    		// failure.
    		jooMap_itrClose(slot(), errMgr(), connId);
    		localErrorCheck();
    	}
    }
    String ooMapItr_itrName(long connId) {
    	String stat = null;
    	synchronized ( this.sync() ) {
    		// Returns the current name unchanged.
    		stat = checkedString( jooMap_itrName(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    int ooMapItr_itrNext(long connId) {
    	int stat = 0;
    	synchronized ( this.sync() ) {
    		// Returns the int from the native after the check, without converting it to a boolean,
    		// unlike itr_next.
    		stat = checkedInt( jooMap_itrNext(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    long ooMapItr_itrOid(long connId) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		// Returns the current oid handle as a long.
    		stat = checkedLong( jooMap_itrOid(slot(), errMgr(), connId) );
    	}
    	return stat;
    }
    
    int ooMapPersistor_add(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the native int status.
    		returnValue = checkedInt( jooMap_add(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_clearParam(long connId) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the native int status.
    		returnValue = checkedInt( jooMap_clearParam(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_createExternalObjectCont(long nearHandle, long nBin, long maxAvgDensity, long percentGrow) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// The three sizing values pass through unchanged.
    		returnValue = checkedLong( jooMap_cont(slot(), errMgr(), nearHandle, nBin, maxAvgDensity, percentGrow) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_createExternalObjectObj(long nearHandle, long nBin, long maxAvgDensity, long percentGrow) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Object-placed counterpart.
    		returnValue = checkedLong( jooMap_obj(slot(), errMgr(), nearHandle, nBin, maxAvgDensity, percentGrow) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_forceAdd(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// A separate native from add, with the same parameters.
    		returnValue = checkedInt( jooMap_forceAdd(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    boolean ooMapPersistor_getRefEnable(long connId) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		// Checked boolean.
    		returnValue = checkedBoolean( jooMap_getRefEnable(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    boolean ooMapPersistor_isMember(long connId, String name) {
    	boolean returnValue = false;
    	synchronized ( this.sync() ) {
    		// Checked boolean.
    		returnValue = checkedBoolean( jooMap_isMember(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_lookup(long connId, String name, int openMode) {
    	long stat = 0;
    	synchronized ( this.sync() ) {
    		// Named lookup returning a long.
    		stat = checkedLong( jooMap_lookup(slot(), errMgr(), connId, name, openMode) );
    	}
    	return stat;
    }
    long ooMapPersistor_maxAverageDensity(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns a long.
    		returnValue = checkedLong( jooMap_maxAverageDensity(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_nBin(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns a long.
    		returnValue = checkedLong( jooMap_nBin(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_nElement(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns a long.
    		returnValue = checkedLong( jooMap_nElement(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    long ooMapPersistor_percentGrow(long connId) {
    	long returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns a long.
    		returnValue = checkedLong( jooMap_percentGrow(slot(), errMgr(), connId) );
    	}
    	return returnValue;
    }
    void ooMapPersistor_printStat(long connId) {
    	synchronized ( this.sync() ) {
    		jooMap_printStat(slot(), errMgr(), connId);
    		// Returns nothing; errors surface through the check.
    		localErrorCheck();
    	}
    }
    int ooMapPersistor_rehash(long connId, long binCount) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// binCount passes through unchanged.
    		returnValue = checkedInt( jooMap_rehash(slot(), errMgr(), connId, binCount) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_remove(long connId, String name) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the native int status.
    		returnValue = checkedInt( jooMap_remove(slot(), errMgr(), connId, name) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_replace(long connId, String name, long objHandle) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the native int status.
    		returnValue = checkedInt( jooMap_replace(slot(), errMgr(), connId, name, objHandle) );
    	}
    	return returnValue;
    }
    int ooMapPersistor_setRefEnable(long connId, boolean refEnable) {
    	int returnValue = 0;
    	synchronized ( this.sync() ) {
    		// Returns the native int status.
    		returnValue = checkedInt( jooMap_setRefEnable(slot(), errMgr(), connId, refEnable) );
    	}
    	return returnValue;
    }

    boolean ooObj_compareConnectionIdsDB(long connId1, long connId2) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            // Checked boolean comparison of two handles.
            stat = checkedBoolean( jooObj_compareConnectionIdsDB(slot(),errMgr(),connId1,connId2) );
        }
        return stat;
    }
 
    boolean ooObj_compareConnectionIdsDBOC(long connId1, long connId2) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            // The DBOC variant calls a separate native.
            stat = checkedBoolean( jooObj_compareConnectionIdsDBOC(slot(),errMgr(),connId1,connId2) );
        }
        return stat;
    }

    long ooObj_containedIn(long objConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // Returns the container handle.
            stat = checkedLong( jooObj_containedIn(slot(),errMgr(),objConnId) );
        }
        return stat;
    }

    long ooObj_copyNearCont(long originalConnId, long copyNearContConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // The copy methods differ in the kind of near target: container, database or object.
            stat = checkedLong( jooObj_copyNearCont(slot(),errMgr(),originalConnId,copyNearContConnId) );
        }
        return stat;
    }

    long ooObj_copyNearDB(long originalConnId, long copyNearDBConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // Database-near copy.
            stat = checkedLong( jooObj_copyNearDB(slot(),errMgr(),originalConnId,copyNearDBConnId) );
        }
        return stat;
    }

    long ooObj_copyNearObj(long originalConnId, long copyNearObjConnId) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // Object-near copy.
            stat = checkedLong( jooObj_copyNearObj(slot(),errMgr(),originalConnId,copyNearObjConnId) );
        }
        return stat;
    }

    long ooObj_createNearObj(long typeN, long externalNearHandle) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // typeN and the near handle pass through unchanged.
            stat = checkedLong( jooObj_createNearObj(slot(),errMgr(),typeN,externalNearHandle) );
        }
        return stat;
    }
 
    void ooObj_delete(long connId) {
        synchronized ( this.sync() ) {
            jooObj_delete(slot(),errMgr(),connId);
            // Returns nothing; errors surface through the check.
            localErrorCheck();
        }
    }

    void ooObj_deleteNoProp(long connId) {
        synchronized ( this.sync() ) {
            jooObj_deleteNoProp(slot(),errMgr(),connId);
            // The NoProp variant calls a separate native.
            localErrorCheck();
        }
    }

    long ooObj_getConnIdFor(ooId oid) {
        long connId = 0;
        synchronized ( this.sync() ) {
            // The ooId object goes to the native by reference.
            connId = checkedLong( jooObj_getConnIdFor(slot(),errMgr(),oid) );
        }
        return connId;
    }

    String ooObj_getObjNameInOoAPObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            // Scope-specific name lookups come in five forms: AP, container, database, FD and
            // object.
            stat = checkedString( jooObj_getObjNameInOoAPObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoContObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            // Container scope.
            stat = checkedString( jooObj_getObjNameInOoContObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoDBObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            // Database scope.
            stat = checkedString( jooObj_getObjNameInOoDBObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoFDObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            // FD scope.
            stat = checkedString( jooObj_getObjNameInOoFDObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    String ooObj_getObjNameInOoObjScope(long connId, long externalScopeHandle) {
        String stat = null;
        synchronized ( this.sync() ) {
            // Object scope.
            stat = checkedString( jooObj_getObjNameInOoObjScope(slot(),errMgr(),connId,externalScopeHandle) );
        }
        return stat;
    }

    boolean ooObj_isContainerType(long typeN) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            // Takes a type number, not an object handle.
            stat = checkedBoolean( jooObj_isContainerType(slot(),errMgr(),typeN) );
        }
        return stat;
    }
 
    boolean ooObj_isValid(long connId) {
        boolean stat = false;
        synchronized ( this.sync() ) {
            // Checked boolean.
            stat = checkedBoolean( jooObj_isValid(slot(),errMgr(),connId) );
        }
        return stat;
    }

    void ooObj_lock(long connId, int mode) {
        synchronized ( this.sync() ) {
            // mode passes through unchanged.
            jooObj_lock(slot(),errMgr(),connId,mode);
            localErrorCheck();
        }
    }

    void ooObj_lockNoProp(long connId, int mode) {
        synchronized ( this.sync() ) {
            // NoProp variant.
            jooObj_lockNoProp(slot(),errMgr(),connId,mode);
            localErrorCheck();
        }
    }

    long ooObj_lookupObj(long connId, String scopeName, int openMode) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // Named lookup returning a long.
            stat = checkedLong( jooObj_lookupObj(slot(),errMgr(),connId,scopeName,openMode) );
        }
        return stat;
    }

    long ooObj_moveNearCont(long connId, long nearObj) {
        long stat = 0;
        synchronized ( this.sync() ) {
            // Returns the handle the native produced.
            stat = checkedLong( jooObj_moveNearCont(slot(),errMgr(),connId,nearObj) );
        }
        return stat;
    }
	

    // ---- from part 8





    private void terminateContext()
    {
        // Takes the same two locks in the same order as ooInitSlot. A teardown therefore cannot
        // run while another instance is creating its context.
        synchronized( global_sync )
        {
            synchronized( sync() )
            {
                // No localErrorCheck follows, so anything the teardown registers is not raised
                // here.
                jSessionPersistor_ooTermContext( slot(), errMgr() );
            }
        }
    }

    void terminate()
    {
    	
        // The context must end first, while slot and errorManager are still set, because the
        // native teardown receives both.
        terminateContext();
        
        // After this, sessionPersistor() returns null.
        sessionPersistor = null;

        // After this, localErrorCheck, getFetchErrors and registerFetchError would dereference
        // null. terminate has to be the last call on the instance.
        errorManager = null;
    }

    // Object

    long ooObj_moveNearDB( long connId, long nearObj )
    {
        synchronized( sync() )
        {
            // Database-near move.
            return checkedLong( jooObj_moveNearDB( slot(), errMgr(), connId, nearObj ) );
        }
    }
    
    long ooObj_moveNearObj( long connId, long nearObj )
    {
        synchronized( sync() )
        {
            // Object-near move.
            return checkedLong( jooObj_moveNearObj( slot(), errMgr(), connId, nearObj ) );
        }
    }

    void ooObj_nameObjInOoAPObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            // The naming wrappers come in the same five scopes as the name lookups.
            jooObj_nameObjInOoAPObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoContObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            // Container scope.
            jooObj_nameObjInOoContObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }
    
    void ooObj_nameObjInOoDBObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            // Database scope.
            jooObj_nameObjInOoDBObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoFDObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            // FD scope.
            jooObj_nameObjInOoFDObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nameObjInOoObjScope( long connId, long externalScopeHandle, String scopeName )
    {
        synchronized( sync() )
        {
            // Object scope.
            jooObj_nameObjInOoObjScope( slot(), errMgr(), connId, externalScopeHandle, scopeName );

            this.localErrorCheck();
        }
    }

    void ooObj_nullRelationships( long classMap, Object targetObj )
    {
        synchronized( sync() )
        {
            // The Java target object is handed to the native along with the class map.
            jooObj_nullRelationships( slot(), errMgr(), classMap, targetObj );

            this.localErrorCheck();
        }
    }

    void ooObj_oidFor( long connId, ooId oid )
    {
        synchronized( sync() )
        {
            // The caller's ooId is handed over by reference.
            jooObj_oidFor( slot(), errMgr(), connId, oid );

            this.localErrorCheck();
        }
    }
    
    void ooObj_populateRelationship( Object obj, long classMap, Class toManyJClass, Class toOneJClass )
    {
        synchronized( sync() )
        {
            // Two Class objects go to the native layer.
            jooObj_populateRelationship( slot(), errMgr(), obj, classMap, toManyJClass, toOneJClass );

            this.localErrorCheck();
        }
    }

    void ooObj_readBuffer( long connId, long classMap, Object targetObj, ooObjPersistor per )
    {
        synchronized( sync() )
        {
            // The Java object and persistor are passed to the native for reading.
            jooObj_readBuffer( slot(), errMgr(), connId, classMap, targetObj, per );

            this.localErrorCheck();
        }
    }

    long ooObj_typeN( long connId )
    {
        synchronized( sync() )
        {
            // Returns the type number as a long.
            return checkedLong( jooObj_typeN( slot(), errMgr(), connId ) );
        }
    }

    void ooObj_unnameObjInOoAPObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            // The unnaming wrappers mirror the naming ones across five scopes.
            jooObj_unnameObjInOoAPObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_unnameObjInOoContObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            // Container scope.
            jooObj_unnameObjInOoContObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }
    
    void ooObj_unnameObjInOoDBObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            // Database scope.
            jooObj_unnameObjInOoDBObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }
    
    void ooObj_unnameObjInOoFDObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            // FD scope.
            jooObj_unnameObjInOoFDObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_unnameObjInOoObjScope( long connId, long externalScopeHandle )
    {
        synchronized( sync() )
        {
            // Object scope.
            jooObj_unnameObjInOoObjScope( slot(), errMgr(), connId, externalScopeHandle );

            this.localErrorCheck();
        }
    }

    void ooObj_update( long objId )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooObj_update( slot(), errMgr(), objId );

            this.localErrorCheck();
        }
    }

    int ooObj_updateIndexes( long connId )
    {
        synchronized( sync() )
        {
            // Calls the native spelled jooObj_ooUpdateIndexes; returns its int status.
            return checkedInt( jooObj_ooUpdateIndexes( slot(), errMgr(), connId ) );
        }
    }

    void ooObj_writeBuffer( long connId, long classMap, Object targetObj, ooObjPersistor per )
    {
        synchronized( sync() )
        {
            // The write counterpart of readBuffer.
            jooObj_writeBuffer( slot(), errMgr(), connId, classMap, targetObj, per );

            this.localErrorCheck();
        }
    }

    // Relationships

    long ooRelationshipInlineItr( long externalFromHandle, long relationMap )
    {
        synchronized( sync() )
        {
            // The inline relationship iterator is overloaded; this form takes no predicate.
            return checkedLong( jooRelationshipInlineItr( slot(), errMgr(), externalFromHandle, relationMap ) );
        }
    }

    long ooRelationshipInlineItr( long externalFromHandle, long relationMap, int access, String predicate )
    {
        synchronized( sync() )
        {
            // The predicate form calls a separate native.
            return checkedLong( jooRelationshipInlinePredItr( slot(), errMgr(), externalFromHandle, relationMap, access, predicate ) );
        }
    }
    
    long ooRelationshipItr( long externalFromHandle, long relationMap )
    {
        synchronized( sync() )
        {
            // The non-inline iterator without a predicate.
            return checkedLong( jooRelationshipItr( slot(), errMgr(), externalFromHandle, relationMap ) );
        }
    }

    long ooRelationshipItr( long externalFromHandle, long relationMap, int access, String predicate )
    {
        synchronized( sync() )
        {
            // The non-inline predicate form.
            return checkedLong( jooRelationshipPredItr( slot(), errMgr(), externalFromHandle, relationMap, access, predicate ) );
        }
    }

    // --------------------------
    // Collections, Iterators stuff
    // --------------------------

    boolean ooScalableCollectionsPersistor_add( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Backed by the tree set native.
            boolean stat = jooTreeSet_add( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    boolean ooScalableCollectionsPersistor_add( long externalHandle, long objHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            // The compare form passes the persistor and object.
            boolean stat = jooTreeSet_addWithCompare( slot(), errMgr(), externalHandle, objHandle, treep, object );

            localErrorCheck();

            return stat;
        }
    }
    
    void ooScalableCollectionsPersistor_clear( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooTreeSet_clear( slot(), errMgr(), externalHandle );
            localErrorCheck();
        }
    }

    void ooScalableCollectionsPersistor_compact( long externalHandle )
    {
        synchronized( sync() )
        {
            // Uses the BTree native.
            jooBTree_compact( slot(), errMgr(), externalHandle );

            localErrorCheck();
        }
    }
    
    boolean ooScalableCollectionsPersistor_contains( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Uses the generic collection native.
            boolean stat = jooCollection_contains( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }
    
    boolean ooScalableCollectionsPersistor_contains( long externalHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            // Uses the BTree compare native.
            boolean stat = jooBTree_containsWithCompare( slot(), errMgr(), externalHandle, treep, object );

            localErrorCheck();

            return stat;
        }
    }

    boolean ooScalableCollectionsPersistor_containsAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Takes one handle standing for the other collection.
            boolean stat = jooTreeSet_containsAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    long ooScalableCollectionsPersistor_first( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the first element handle.
            long answer = jooTreeSet_first( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    long ooScalableCollectionsPersistor_get( long externalHandle, int index )
    {
        synchronized( sync() )
        {
            // The index is an int.
            long answer = jooBTree_get( slot(), errMgr(), externalHandle, index );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooScalableCollectionsPersistor_getComparator( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the comparator handle as a long.
            long answer = jooBTree_getComparator( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    int ooScalableCollectionsPersistor_indexOf( long externalHandle, long objHandle, int index )
    {
        synchronized( sync() )
        {
            // The local is named size but holds the index result.
            int size = jooBTree_indexOf( slot(), errMgr(), externalHandle, objHandle, index );

            localErrorCheck();

            return size;
        }
    }

    boolean ooScalableCollectionsPersistor_isEmpty( long externalHandle )
    {
        synchronized( sync() )
        {
            // Checked boolean.
            boolean a = jooCollection_isEmpty( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return a;
        }
    }

    public long ooScalableCollectionsPersistor_iterator( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the iterator handle.
            long stat = jooBTree_iterator( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return stat;
        }
    }

    long ooScalableCollectionsPersistor_last( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the last element handle.
            long answer = jooTreeSet_last( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    int ooScalableCollectionsPersistor_lastIndexOf( long externalHandle, long objHandle, int index )
    {
        synchronized( sync() )
        {
            // Backward counterpart of indexOf.
            int size = jooBTree_lastIndexOf( slot(), errMgr(), externalHandle, objHandle, index );

            localErrorCheck();

            return size;
        }
    }

    void ooScalableCollectionsPersistor_maxNodesPerCountainer( long externalHandle, int max )
    {
        synchronized( sync() )
        {
            // max passes through unchanged.
            jooBTree_maxNodesPerCountainer( slot(), errMgr(), externalHandle, max );

            localErrorCheck();
        }
    }
    
    void ooScalableCollectionsPersistor_maxVArraysPerCountainer( long externalHandle, int max )
    {
        synchronized( sync() )
        {
            // max passes through unchanged.
            jooBTree_maxVArraysPerCountainer( slot(), errMgr(), externalHandle, max );

            localErrorCheck();
        }
    }

    boolean ooScalableCollectionsPersistor_remove( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // The handle-based remove.
            boolean b = jooTreeSet_remove( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return b;
        }
    }
    
    boolean ooScalableCollectionsPersistor_remove( long externalHandle, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            // The compare-based remove overload.
            boolean b = jooTreeSet_removeWithCompare( slot(), errMgr(), externalHandle, treep, object );

            localErrorCheck();

            return b;
        }
    }

    boolean ooScalableCollectionsPersistor_removeAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Checked boolean.
            boolean stat = jooTreeSet_removeAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    void ooScalableCollectionsPersistor_removeAllDeleted( long externalHandle )
    {
        synchronized( sync() )
        {
            // Uses the generic collection native.
            jooCollection_removeAllDeleted( slot(), errMgr(), externalHandle );

            localErrorCheck();
        }
    }

    boolean ooScalableCollectionsPersistor_retainAll( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Checked boolean.
            boolean stat = jooTreeSet_retainAll( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }

    int ooScalableCollectionsPersistor_size( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns an int size.
            int size = jooTreeSet_size( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return size;
        }
    }

    public long ooScalableCollectionsPersistor_valueIterator( long externalHandle )
    {
        synchronized( sync() )
        {
            // Backed by the tree map native, despite the collections prefix.
            long stat = jooTreeMap_valueIterator( slot(), errMgr(), externalHandle );
            localErrorCheck();
            return stat;
        }
    }

    synchronized void ooSetContext()
    {
        // A synchronized method, so it holds this instance's own monitor, not the sync object the
        // wrappers use. It reads the slot field directly and rejects -1 before switching.
        if( slot == -1 ) throw new ObjyRuntimeException( "attempting to set invalid context" );
        jSessionPersistor_ooSwitchContext( slot, errorManager );
    }

    synchronized void ooSetContext( int slot )
    {
        // The parameter shadows the field, and no -1 check is made on the given value.
        jSessionPersistor_ooSwitchContext( slot, errorManager );
    }
    
    void ooSetOfflineMode( int offlineMode )
    {
        synchronized( globalSync() )
        {
            // Like ooGetOfflineMode, it holds the static lock rather than sync.
            jSessionPersistor_ooSetOfflineMode( slot(), errMgr(), offlineMode );

            this.localErrorCheck();
        }
    }

    long ooSetPersistor_createExternalObjectCont( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Five values pass through unchanged.
            long answer = jooSet_cont( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    long ooSetPersistor_createExternalObjectObj( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Object-placed counterpart.
            long answer = jooSet_obj( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    void ooTrans_abort( long connId )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooTrans_abort( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    void ooTrans_begin( long connId, int mrowMode, int waitOption, int indexMode )
    {
        synchronized( sync() )
        {
            // The three ints pass through unchanged.
            jooTrans_begin( slot(), errMgr(), connId, mrowMode, waitOption, indexMode );

            this.localErrorCheck();
        }
    }

    void ooTrans_checkpoint( long connId, int downGradeMode )
    {
        synchronized( sync() )
        {
            // downGradeMode passes through unchanged.
            jooTrans_checkpoint( slot(), errMgr(), connId, downGradeMode );

            this.localErrorCheck();
        }
    }

    void ooTrans_commit( long connId )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooTrans_commit( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    void ooTrans_free( long connId )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooTrans_free( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    boolean ooTrans_isActive( long connId )
    {
        synchronized( sync() )
        {
             // Checked boolean.
             return checkedBoolean( jooTrans_isActive( slot(), errMgr(), connId ) );
        }
    }

    void ooTrans_join()
    {
        synchronized( sync() )
        {
            // Calls the same switch native as ooSetContext, but under sync and followed by an
            // error check.
            jSessionPersistor_ooSwitchContext( slot(), errMgr() );
            
            this.localErrorCheck();
        }
    }

    long ooTrans_new()
    {
        synchronized( sync() )
        {
            // Only checkedLong follows the native call, both under the lock.
            return checkedLong( jooTrans( slot(), errMgr() ) );
        }
    }

    void ooTrans_upgrade( long connId )
    {
        synchronized( sync() )
        {
            // Returns nothing; errors surface through the check.
            jooTrans_upgrade( slot(), errMgr(), connId );

            this.localErrorCheck();
        }
    }

    public boolean ooTreeIterator_goTo( long externalHandle, ooScalableCollectionsPersistor coP, Object obj )
    {
        synchronized( sync() )
        {
            // The tree form of goTo, which takes no hash.
            boolean b = jooTreeIterator_goTo( slot(), errMgr(), externalHandle, coP, obj );

            localErrorCheck();

            return b;
        }
    }

    void ooTreeListPersistor_add( long externalHandle, int index, long objHandle )
    {
        synchronized( sync() )
        {
            // index and objHandle pass through unchanged.
            jooTreeList_add( slot(), errMgr(), externalHandle, index, objHandle );

            localErrorCheck();
        }
    }
    
    long ooTreeListPersistor_createExternalObjectCont( long nearHandle, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Three sizing values pass through unchanged.
            long answer = jooTreeList_cont( slot(), errMgr(), nearHandle, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeListPersistor_createExternalObjectObj( long nearHandle, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Object-placed counterpart.
            long answer = jooTreeList_obj( slot(), errMgr(), nearHandle, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    void ooTreeListPersistor_remove( long externalHandle, int index )
    {
        synchronized( sync() )
        {
            // Removes by int index.
            jooTreeList_remove( slot(), errMgr(), externalHandle, index );

            localErrorCheck();
        }
    }
    
    void ooTreeListPersistor_set( long externalHandle, int index, long objHandle )
    {
        synchronized( sync() )
        {
            // Replaces by int index.
            jooTreeList_set( slot(), errMgr(), externalHandle, index, objHandle );

            localErrorCheck();
        }
    }

    boolean ooTreeMapPersistor_containsValue( long externalHandle, long objHandle )
    {
        synchronized( sync() )
        {
            // Checked boolean.
            boolean stat = jooTreeMap_containsValue( slot(), errMgr(), externalHandle, objHandle );

            localErrorCheck();

            return stat;
        }
    }
    
    long ooTreeMapPersistor_createExternalObjectCont( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Five values pass through unchanged.
            long answer = jooTreeMap_cont( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeMapPersistor_createExternalObjectObj( long nearHandle, long comparator, int maxUsedSizePerNode, long adminContainerId, long arrayContainerId )
    {
        synchronized( sync() )
        {
            // Object-placed counterpart.
            long answer = jooTreeMap_obj( slot(), errMgr(), nearHandle, comparator, maxUsedSizePerNode, adminContainerId, arrayContainerId );

            localErrorCheck();

            return answer;
        }
    }

    long ooTreeMapPersistor_get( long externalHandle, long key )
    {
        synchronized( sync() )
        {
            // The handle-key get.
            long answer = jooTreeMap_get( slot(), errMgr(), externalHandle, key );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeMapPersistor_get( long externalHandle, ooScalableCollectionsPersistor treep, Object key )
    {
        synchronized( sync() )
        {
            // The compare get takes no hash, unlike the hash map form.
            long answer = jooTreeMap_getWithCompare( slot(), errMgr(), externalHandle, treep, key );

            localErrorCheck();

            return answer;
        }
    }
    
    long ooTreeMapPersistor_keySet( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the key set handle.
            long answer = jooTreeMap_keySet( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    void ooTreeMapPersistor_put( long externalHandle, long key, long value )
    {
        synchronized( sync() )
        {
            // The handle-key put.
            jooTreeMap_put( slot(), errMgr(), externalHandle, key, value );

            localErrorCheck();
        }
    }
    
    void ooTreeMapPersistor_put( long externalHandle, long key, long value, ooScalableCollectionsPersistor treep, Object object )
    {
        synchronized( sync() )
        {
            // The compare put.
            jooTreeMap_putWithCompare( slot(), errMgr(), externalHandle, key, value, treep, object );

            localErrorCheck();
        }
    }

    long ooTreeMapPersistor_values( long externalHandle )
    {
        synchronized( sync() )
        {
            // Returns the values handle.
            long answer = jooTreeMap_values( slot(), errMgr(), externalHandle );

            localErrorCheck();

            return answer;
        }
    }

    void registerFetchError( String memberName, int DB, int OC, int page, int slot, long typeN, int[] indexes, String errorMessage )
    {
        // Not synchronized. The slot parameter shadows the field, so the caller's value is what
        // gets recorded.
        errorManager.registerFetchError( memberName, DB, OC, page, slot, typeN, indexes, errorMessage );
    }
    
    SessionPersistor sessionPersistor()
    {
        // Returns null after terminate.
        return sessionPersistor;
    }

    /**
     * The raw slot field, read without locking.
     */
    int slot() { return slot; }

    /**
     * The per-instance lock object.
     */
    Object sync() { return sync; }
    

    // XA transactions

    private native void jooXATrans_init( int slot, ErrorManager errMgr, long connectionId, String dbFilePath, int typeN, int dummy2, int dummy3 );
    /**
     * The XA natives take the format id and byte arrays directly; the arrays go to the native as
     * given.
     */
    private native int jooXATrans_start( int slot, ErrorManager errMgr, int formatId, byte[] gtrid, byte[] bqual, int flags );
    private native int jooXATrans_end( int slot, ErrorManager errMgr, int formatId, byte[] gtrid, byte[] bqual, int flags );
    private native int jooXATrans_prepare( int slot, ErrorManager errMgr, int formatId, byte[] gtrid, byte[] bqual );
    private native int jooXATrans_commit( int slot, ErrorManager errMgr, int formatId, byte[] gtrid, byte[] bqual, int option );
    private native int jooXATrans_rollback( int slot, ErrorManager errMgr, int formatId, byte[] gtrid, byte[] bqual );
    private native int jooXATrans_recover( int slot, ErrorManager errMgr, int flags, XATransactionPersistor xaTrans );

    /**
     * The three trailing ints pass through unchanged.
     */
    void ooXATrans_init( long connectionId, String dbFilePath, int typeN, int dummy2, int dummy3 )
    {
        synchronized( sync() )
        {
            jooXATrans_init( slot(), errMgr(), connectionId, dbFilePath, typeN, dummy2, dummy3 );
            localErrorCheck();
        }
    }

    int ooXATrans_start( int formatId, byte[] gtrid, byte[] bqual, int flags )
    {
        synchronized( sync() )
        {
            // Returns the native int status.
            return checkedInt( jooXATrans_start( slot(), errMgr(), formatId, gtrid, bqual, flags ) );
        }
    }

    int ooXATrans_end( int formatId, byte[] gtrid, byte[] bqual, int flags )
    {
        synchronized( sync() )
        {
            // Returns the native int status.
            return checkedInt( jooXATrans_end( slot(), errMgr(), formatId, gtrid, bqual, flags ) );
        }
    }

    int ooXATrans_prepare( int formatId, byte[] gtrid, byte[] bqual )
    {
        synchronized( sync() )
        {
            // Returns the native int status.
            return checkedInt( jooXATrans_prepare( slot(), errMgr(), formatId, gtrid, bqual ) );
        }
    }

    int ooXATrans_commit( int formatId, byte[] gtrid, byte[] bqual, int option )
    {
        synchronized( sync() )
        {
            // option passes through unchanged.
            return checkedInt( jooXATrans_commit( slot(), errMgr(), formatId, gtrid, bqual, option ) );
        }
    }

    int ooXATrans_rollback( int formatId, byte[] gtrid, byte[] bqual )
    {
        synchronized( sync() )
        {
            // Returns the native int status.
            return checkedInt( jooXATrans_rollback( slot(), errMgr(), formatId, gtrid, bqual ) );
        }
    }

    int ooXATrans_recover( int flags, XATransactionPersistor xaTrans )
    {
        synchronized( sync() )
        {
            // The XATransactionPersistor object is handed to the native by reference.
            return checkedInt( jooXATrans_recover( slot(), errMgr(), flags, xaTrans ) );
        }
    }

}
