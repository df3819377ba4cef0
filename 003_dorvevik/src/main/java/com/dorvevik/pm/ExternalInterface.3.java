package com.dorvevik.pm;

import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;

import java.util.Vector;

/**
 * Final wrapper over the native interface. Each wrapper below follows one order: lock sync(), call
 * the native function with slot() and the error manager, then run localErrorCheck() before the
 * lock is released.
 */
public final class ExternalInterface extends Binding {

    /**
     * Private monitor object. Code outside this class cannot synchronize on it, so outside locking
     * cannot block these wrappers through it.
     */
    private final Object sync = new Object();
    /**
     * Static, so one lock object is shared by every instance of this class. It is reachable
     * through globalSync().
     */
    private static final Object global_sync = new Object();
    /**
     * getFetchErrors dereferences this field directly, so it throws NullPointerException while the
     * field is null.
     */
    private ErrorManager errorManager;

    /**
     * -1 is the only value isValid treats as "no slot". Any other value, including 0 or another
     * negative number, counts as valid.
     */
    private int slot = -1;

    // ------------------------ local error reporting
    private byte checkedByte(byte arg) {
        // Callers pass the native call as the argument. Java evaluates arguments before the method
        // body, so the native call has already run when localErrorCheck runs, and the value is
        // returned only if that check returns normally.
        localErrorCheck();
        return arg;
    }

    private int checkedInt(int arg) {
        localErrorCheck();
        return arg;
    }

    private long checkedLong(long arg) {
        localErrorCheck();
        return arg;
    }

    private boolean checkedBoolean(boolean arg) {
        localErrorCheck();
        return arg;
    }

    private String checkedString(String arg) {
        localErrorCheck();
        return arg;
    }

    /**
     * Unlike the wrappers below, this does not take sync(). It returns whatever Vector the error
     * manager hands back.
     */
    Vector getFetchErrors() {
        return errorManager.getFetchErrors();
    }

    /**
     * Every native call on this object gets the same ErrorManager instance held in errorManager.
     */
    private final ErrorManager errMgr() {
        return errorManager;
    }

    // ----------------------------------- SessionPersistor
    void SessionPersistor_ooRunStatus() {
        // The check stays inside the same synchronized block as the native call. No other wrapper
        // here that locks sync() can run between the call and its check.
        synchronized (sync()) {
            jSessionPersistor_ooRunStatus(slot(), errMgr());
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetHotMode
    void SessionPersistor_ooSetHotMode(boolean hotMode) {
        synchronized (sync()) {
            // Same order as ooRunStatus: native call, then check, both under the lock.
            jSessionPersistor_ooSetHotMode(slot(), errMgr(), hotMode);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetLargeObjectMemoryLimit
    void SessionPersistor_ooSetLargeObjectMemoryLimit(
        long size) {
        synchronized (sync()) {
            // The size goes to the native side unchanged. No range check is done here, so zero or
            // negative values are passed as given.
            jSessionPersistor_ooSetLargeObjectMemoryLimit(
                slot(),
                errMgr(),
                size);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooSetLockWait
    void SessionPersistor_ooSetLockWait(int waitOption) {
        synchronized (sync()) {
            jSessionPersistor_ooSetLockWait(slot(), errMgr(), waitOption);
            localErrorCheck();
        }
    }
    // SessionPersistor_ooUseIndex
    void SessionPersistor_ooUseIndex(boolean useIndex) {
        synchronized (sync()) {
            jSessionPersistor_ooUseIndex(slot(), errMgr(), useIndex);
            localErrorCheck();
        }
    }
    // ----------------------------------- ToManyRelationshipInlineManager
    // ToManyRelationshipInlineManager_addAssoc
    void ToManyRelationshipInlineManager_addAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            // The three handles are passed through unchanged, and none is checked on the Java
            // side.
            jToManyRelationshipInlineManager_addAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_addUssoc
    void ToManyRelationshipInlineManager_addUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            // The Ussoc variant has the same signature and order as addAssoc. Only the native
            // target differs.
            jToManyRelationshipInlineManager_addUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipInlineManager_delAssoc
    void ToManyRelationshipInlineManager_delAssoc(long externalFromHandle, long relationMap) {
        // Delete takes only the from-handle and the relation map, with no to-handle.
        synchronized (sync()) {
            jToManyRelationshipInlineManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_delUssoc
    void ToManyRelationshipInlineManager_delUssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipInlineManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_existAssoc
    boolean ToManyRelationshipInlineManager_existAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            // checkedBoolean runs the error check after the native result is computed and before
            // it is returned.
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
        synchronized (sync()) {
            jToManyRelationshipInlineManager_subAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipInlineManager_subUssoc
    void ToManyRelationshipInlineManager_subUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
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
        synchronized (sync()) {
            // Same lock, call and check pattern as the inline manager, but it goes to the
            // non-inline native functions.
            jToManyRelationshipManager_addAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipManager_addUssoc
    void ToManyRelationshipManager_addUssoc(long externalFromHandle,
        long externalToHandle,
        long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipManager_addUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToManyRelationshipManager_delAssoc
    void ToManyRelationshipManager_delAssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_delUssoc
    void ToManyRelationshipManager_delUssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_subAssoc
    void ToManyRelationshipManager_subAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipManager_subAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToManyRelationshipManager_subUssoc
    void ToManyRelationshipManager_subUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToManyRelationshipManager_subUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- ToOneRelationshipInlineManager
    // ToOneRelationshipInlineManager_delAssoc
    void ToOneRelationshipInlineManager_delAssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipInlineManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_delUssoc
    void ToOneRelationshipInlineManager_delUssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipInlineManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_existAssoc
    boolean ToOneRelationshipInlineManager_existAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            // The result is returned only if the check after the native call returns normally.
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
        synchronized (sync()) {
            // The returned long is the raw native value. This wrapper gives no special meaning to
            // any value, zero included.
            return checkedLong(
                jToOneRelationshipInlineManager_getAssoc(slot(), errMgr(), externalFromHandle, relationMap));
        }
    }

    // ToOneRelationshipInlineManager_setAssoc
    void ToOneRelationshipInlineManager_setAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipInlineManager_setAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ToOneRelationshipInlineManager_setUssoc
    void ToOneRelationshipInlineManager_setUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipInlineManager_setUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- ToOneRelationshipManager
    // ToOneRelationshipManager_delAssoc
    void ToOneRelationshipManager_delAssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipManager_delAssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_delUssoc
    void ToOneRelationshipManager_delUssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipManager_delUssoc(slot(), errMgr(), externalFromHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_getAssoc
    long ToOneRelationshipManager_getAssoc(long externalFromHandle, long relationMap) {
        synchronized (sync()) {
            return checkedLong(
                jToOneRelationshipManager_getAssoc(slot(), errMgr(), externalFromHandle, relationMap));
        }
    }
    // ToOneRelationshipManager_setAssoc
    void ToOneRelationshipManager_setAssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipManager_setAssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }
    // ToOneRelationshipManager_setUssoc
    void ToOneRelationshipManager_setUssoc(long externalFromHandle, long externalToHandle, long relationMap) {
        synchronized (sync()) {
            jToOneRelationshipManager_setUssoc(slot(), errMgr(), externalFromHandle, externalToHandle, relationMap);
            localErrorCheck();
        }
    }

    // ----------------------------------- Iterators
    void itr_closeAPItr(long itrId) {
        synchronized (sync()) {
            // Closing goes through the same lock as iteration, so a close cannot run while another
            // wrapper here holds sync().
            jItrCloseAPItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    void itr_closeContItr(long itrId) {
        synchronized (sync()) {
            jItrCloseContItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    void itr_closeDBItr(long itrId) {
        synchronized (sync()) {
            jItrCloseDBItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    void itr_closeObjItr(long itrId) {
        synchronized (sync()) {
            jItrCloseObjItr(slot(), errMgr(), itrId);
            localErrorCheck();
        }
    }

    /**
     * Both the argument and the result are native ids passed through unchanged.
     */
    long itr_id(long itrId) {
        synchronized (sync()) {
            return checkedLong(jItrId(slot(), errMgr(), itrId));
        }
    }

    // The native next functions report "has next" as a non-zero int
    boolean itr_nextAP(long itrId) {
        synchronized (sync()) {
            // Any non-zero result reads as true. For example, 1 and -1 both mean true, and only 0
            // means false.
            return checkedBoolean(jItrNextAP(slot(), errMgr(), itrId) != 0);
        }
    }

    boolean itr_nextCont(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextCont(slot(), errMgr(), itrId) != 0);
        }
    }

    boolean itr_nextDB(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextDB(slot(), errMgr(), itrId) != 0);
        }
    }

    boolean itr_nextObj(long itrId) {
        synchronized (sync()) {
            return checkedBoolean(jItrNextObj(slot(), errMgr(), itrId) != 0);
        }
    }

    /**
     * Like itr_id, this returns the native long only after the error check.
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
     * Hands out the shared static lock. Code that locks it serializes with every other holder of
     * this lock across all instances.
     */
    static Object globalSync() {
        return global_sync;
    }

    /**
     * This compares the field directly and does not go through slot().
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
     * These natives are bound through JNI by package, class and method name. Renaming a method or
     * changing its parameter types breaks the link with the native library, and that fails only
     * when the method is first called.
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
     * The next functions return int rather than boolean. The itr_next wrappers convert them with
     * != 0.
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

    /**
     * A Java byte is signed, so a native value above 127 arrives negative. For example, 200 reads
     * as -56, and checkedByte returns it unchanged.
     */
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

    private native int jOtiBasicDesc_baseType(int slot, ErrorManager errMgr, long otiBasicDescId);

    // OtiBiAssocDesc
    private native long jOtiBiAssocDesc_otherMember(int slot, ErrorManager errMgr, long otiBiAssocDescId);

    private native boolean jOtiBiAssocDesc_otherToMany(int slot, ErrorManager errMgr, long otiBiAssocDescId);

    // OtiClass
    private native int jOtiClass_addMemberAfterID(int slot, ErrorManager errMgr, long classId, long afterId, long memberId);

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

    /**
     * The position is an int here, while member ids elsewhere in this class are long.
     */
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

    /**
     * Id and newId are adjacent longs. Swapping them at a call site still compiles.
     */
    private native int jOtiClassRef_change(int slot, ErrorManager errMgr, long cref, long Id, long newId);

    private native void jOtiClassRef_close(int slot, ErrorManager errMgr, long cref);

    private native int jOtiClassRef_create(int slot, ErrorManager errMgr, long cref, long schema, String name, long classNumber, boolean isNew);

    private native int jOtiClassRef_findName(int slot, ErrorManager errMgr, long cref, long schema, String name, int classNumber, int accessMode);

    private native int jOtiClassRef_findNameNoSchema(int slot, ErrorManager errMgr, int cref, String name);

    private native int jOtiClassRef_findNumber(int slot, ErrorManager errMgr, long cref, long schema, long classNumber, int accessMode);

    private native int jOtiClassRef_findNumberNoSchema(int slot, ErrorManager errMgr, int cref, long classNumber);

    private native int jOtiClassRef_findShape(int slot, ErrorManager errMgr, long crefId, long shapeNumber);

    private native long jOtiClassRef_new(int slot, ErrorManager errMgr);

    private native int jOtiClassRef_save(int slot, ErrorManager errMgr, long crefId);

    /**
     * shapeGroupNumber and classGroupNumber are adjacent longs. The compiler cannot catch them
     * being passed in the wrong order.
     */
    private native int jOtiClassRef_setChangeBase(int slot,
        ErrorManager errMgr,
        long crefId,
        long shapeGroupNumber,
        long classGroupNumber,
        boolean keepOutdated);

    // OtiBasicDesc   native functions
    private native long jOtiBasicDesc_create(int slot, ErrorManager errMgr, OtiBasicDesc desc, String name, int type, long arraySize, int inlineLimit, long externalHandle, boolean mustBeIndexed);

    private native void jOtiBasicDesc_close(int slot, ErrorManager errMgr, long descId, String name, long classNum);

    // OtiBiAssocDesc   native functions
    private native void jOtiBiAssocDesc_close(int slot, ErrorManager errMgr, long descId);

    /**
     * The arguments are positional and must match the native side exactly. inlineMode, copyMode,
     * versioning, propagation and inhibit are five adjacent bytes, so swapping any two still
     * compiles and only changes behaviour at run time.
     */
    private native long jOtiBiAssocDesc_create(int slot, ErrorManager errMgr, OtiBiAssocDesc desc, String name, long classNum, long otherMemberNum,
        boolean toMany, long inlineLimit, int isBidirectional, boolean mustBeIndexed, boolean isDefined, byte inlineMode, byte copyMode,
        byte versioning, byte propagation, byte inhibit, int memberType, long externalHandle, boolean valueSemantics);

}
