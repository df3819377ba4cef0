package com.dorvevik.pm;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;

/**
 * Each instance holds one session's slot and error manager. Every operation below has the same
 * shape: take the lock, make the j-prefixed call, check the outcome. A new operation should copy
 * that shape.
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
		// slot is assigned before the ErrorManager is created, so it already holds its value when
		// this is handed over. Keep that order if you add steps.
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
	 * -1 is the value before a slot is assigned. Field initializers run before the constructor
	 * body, so the value from ooInitSlot replaces it. Only an instance made through the private
	 * constructor keeps -1.
	 */
	private int slot = -1;

	// This is the error manager wrapper for the native error manager
	private ErrorManager errorManager;

	// Each wrapper below calls into the native layer while holding the
	// session lock and passes the result through the error check.
	long DatabaseScanItr(long databaseImplementation, long classTypeN) {
		// The result is captured in a local inside the block and returned after it. The lock
		// therefore covers both the call and its check, but not the return. The wrappers below
		// follow the same pattern.
		long checkedLong;
		synchronized (sync()) {
			// slot() and errMgr() are also evaluated inside the block, so they are read under the
			// same lock as the call that uses them.
			checkedLong = checkedLong(jDatabaseScanItr(slot(), errMgr(), databaseImplementation, classTypeN));
		}
		return checkedLong;
	}

	/**
	 * pred and access are passed on unchanged. A null pred is not intercepted here, and its
	 * meaning is left to the receiving call.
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
	 * This is the only wrapper that passes neither slot() nor errMgr() and runs no check
	 * afterwards. It takes just a context id and returns nothing.
	 */
	void ErrorManager_setToZero(int _contextId) {
		synchronized (sync()) {
			jErrorManager_setToZero(_contextId);
		}
	}

	/**
	 * Package-private, like the two scan wrappers above. The Oti* wrappers are public.
	 */
	boolean HasSessionPersistor_ooIsKindOf(long objectTypeN, long targetTypeN) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jHasSessionPersistor_ooIsKindOf(slot(), errMgr(), objectTypeN,
					targetTypeN));
		}
		return checkedBoolean;
	}

	public String OtiAbstractDesc_getAnnotation(long connId, long ownerConnId) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiAbstractDesc_getAnnotation(slot(), errMgr(), connId, ownerConnId));
		}
		return s;
	}

	public void OtiAbstractDesc_setAnnotation(long connId, long ownerConnId, String annotation) {
		synchronized (sync()) {
			jOtiAbstractDesc_setAnnotation(slot(), errMgr(), connId, ownerConnId, annotation);
			// A void call has no result to hand to a checked* helper, so localErrorCheck is called
			// on its own. Keeping it inside the block places it in the same critical section as
			// the call before it. The other void wrappers (the close calls and
			// markMustBePersistent) repeat this.
			localErrorCheck();
		}
	}

	public boolean OtiAbstractMember_isInternal(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAbstractMember_isInternal(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	public boolean OtiAbstractMember_isPhysical(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAbstractMember_isPhysical(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	public long OtiAbstractMember_memberID(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAbstractMember_memberID(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	public String OtiAbstractMember_memberName(long connId) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiAbstractMember_memberName(slot(), errMgr(), connId));
		}
		return s;
	}

	public int OtiAbstractMember_memberType(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_memberType(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	public int OtiAbstractMember_position(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_position(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	public int OtiAbstractMember_visibility(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiAbstractMember_visibility(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	public long OtiAssocDesc_assocNum(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAssocDesc_assocNum(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	/**
	 * The byte results go through checkedByte, so their width is kept. The values are handed back
	 * as they arrive, without being mapped to anything.
	 */
	public byte OtiAssocDesc_copyMode(long connId) {
		byte checkedByte;
		synchronized (sync()) {
			checkedByte = checkedByte(jOtiAssocDesc_copyMode(slot(), errMgr(), connId));
		}
		return checkedByte;
	}

	public long OtiAssocDesc_encodedAssocNum(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiAssocDesc_encodedAssocNum(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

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

	public boolean OtiAssocDesc_isDefined(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiAssocDesc_isDefined(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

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

	public long OtiBasicDesc_arraySize(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBasicDesc_arraySize(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	public int OtiBasicDesc_baseType(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiBasicDesc_baseType(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	public void OtiBasicDesc_close(long connId, String savedName, long namePtr) {
		synchronized (sync()) {
			jOtiBasicDesc_close(slot(), errMgr(), connId, savedName, namePtr);
			localErrorCheck();
		}
	}

	/**
	 * The descriptor object is passed along with its separate field values. Arguments go through
	 * positionally in declared order, so any reordering here must be matched in
	 * jOtiBasicDesc_create.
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

	public void OtiBiAssocDesc_close(long connId) {
		synchronized (sync()) {
			jOtiBiAssocDesc_close(slot(), errMgr(), connId);
			localErrorCheck();
		}
	}

	/**
	 * All seventeen arguments go through positionally. The five byte modes (inlineMode, copyMode,
	 * versioning, propagation, inhibit) share a type, so swapping two of them compiles without
	 * complaint. Their order must match the parameter list exactly.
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

	public int OtiBiAssocDesc_direction(long connId) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jotiBiAssocDesc_direction(slot(), errMgr(), connId));
		}
		return checkedInt;
	}

	public long OtiBiAssocDesc_otherMember(long connId) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiBiAssocDesc_otherMember(slot(), errMgr(), connId));
		}
		return checkedLong;
	}

	public boolean OtiBiAssocDesc_otherToMany(long connId) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiBiAssocDesc_otherToMany(slot(), errMgr(), connId));
		}
		return checkedBoolean;
	}

	/**
	 * The OtiClassRef_* wrappers that return a value give back an int from checkedInt.
	 * OtiClassRef_new is the only one that returns a long.
	 */
	public int OtiClassRef_access(long c_id, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_access(slot(), errMgr(), c_id, mode));
		}
		return checkedInt;
	}

	public int OtiClassRef_change(long c_id, long classNumber, long schema_c_id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_change(slot(), errMgr(), c_id, classNumber, schema_c_id));
		}
		return checkedInt;
	}

	public void OtiClassRef_close(long c_id) {
		synchronized (sync()) {
			jOtiClassRef_close(slot(), errMgr(), c_id);
			localErrorCheck();
		}
	}

	public int OtiClassRef_create(long c_id, long schema_id, String name, long builtinNumber, boolean versionOkay) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_create(slot(), errMgr(), c_id, schema_id, name, builtinNumber,
					versionOkay));
		}
		return checkedInt;
	}

	public int OtiClassRef_findName(long c_id, long schema_id, String name, int versionNumber, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findName(slot(), errMgr(), c_id, schema_id, name, versionNumber,
					mode));
		}
		return checkedInt;
	}

	public int OtiClassRef_findNumber(long c_id, long schema_id, long classNumber, int mode) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findNumber(slot(), errMgr(), c_id, schema_id, classNumber, mode));
		}
		return checkedInt;
	}

	public int OtiClassRef_findShape(long c_id, long shapeNumber) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_findShape(slot(), errMgr(), c_id, shapeNumber));
		}
		return checkedInt;
	}

	public long OtiClassRef_new() {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClassRef_new(slot(), errMgr()));
		}
		return checkedLong;
	}

	public int OtiClassRef_save(long c_id) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_save(slot(), errMgr(), c_id));
		}
		return checkedInt;
	}

	public int OtiClassRef_setChangeBase(long c_id, long newMemberId, long oldMemberId, boolean toDerived) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClassRef_setChangeBase(slot(), errMgr(), c_id, newMemberId, oldMemberId,
					toDerived));
		}
		return checkedInt;
	}

	/**
	 * A member can be placed before or after an existing member. The ID and name forms differ only
	 * in how that existing member is identified.
	 */
	public int OtiClass_addMemberAfterID(long c_id, long am_id, long existingMember) {
		int checkedInt;
		synchronized (sync()) {
			checkedInt = checkedInt(jOtiClass_addMemberAfterID(slot(), errMgr(), c_id, am_id, existingMember));
		}
		return checkedInt;
	}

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

	public long OtiClass_alignment(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_alignment(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	/**
	 * Descriptor lookups come in three forms: by member ID (long), by name (String) and by
	 * position (int). The same three forms repeat for biAssoc, embedded and method descriptors.
	 * The oid lookups have only the ID and name forms.
	 */
	public long OtiClass_basicDescID(long c_id, long id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_basicDescID(slot(), errMgr(), c_id, id));
		}
		return checkedLong;
	}

	public long OtiClass_basicDescName(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_basicDescName(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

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

	public String OtiClass_className(long c_id) {
		String s;
		synchronized (sync()) {
			s = checkedString(jOtiClass_className(slot(), errMgr(), c_id));
		}
		return s;
	}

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

	public long OtiClass_highestID(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_highestID(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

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

	public void OtiClass_markMustBePersistent(long c_id, boolean mark) {
		synchronized (sync()) {
			jOtiClass_markMustBePersistent(slot(), errMgr(), c_id, mark);
			localErrorCheck();
		}
	}

	public long OtiClass_member(long c_id, String name) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_member(slot(), errMgr(), c_id, name));
		}
		return checkedLong;
	}

	public long OtiClass_memberCount(long c_id) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_memberCount(slot(), errMgr(), c_id));
		}
		return checkedLong;
	}

	public long OtiClass_memberPos(long c_id, int memberPosition) {
		long checkedLong;
		synchronized (sync()) {
			checkedLong = checkedLong(jOtiClass_memberPos(slot(), errMgr(), c_id, memberPosition));
		}
		return checkedLong;
	}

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

	public boolean OtiClass_mustBePersistent(long c_id) {
		boolean checkedBoolean;
		synchronized (sync()) {
			checkedBoolean = checkedBoolean(jOtiClass_mustBePersistent(slot(), errMgr(), c_id));
		}
		return checkedBoolean;
	}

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
}
