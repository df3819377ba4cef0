package com.dorvevik.pm;

import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMethodDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;

/*
 * Wrapper methods that run native calls under a shared lock and check the result for errors.
 */
public final class ExternalInterface extends Binding
{
    private final Object sync = new Object();
    private int slot = -1;

    /**
     * Every wrapper follows one pattern. slot() and errMgr() are read inside the synchronized
     * block and passed as the first two arguments. The native call is itself the argument to the
     * checked wrapper, so Java evaluates it first and the check then runs before the lock is
     * released. Reading slot() or errMgr() outside the block would split the call from its error
     * state.
     */
    public long OtiClass_oidDescPos(long c_id, int memberPosition)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_oidDescPos(slot(), errMgr(), c_id, memberPosition));
        }
    }

    /**
     * A void native call has no result to wrap. localErrorCheck() therefore follows it directly,
     * still inside the lock, so it reads the error state left by this call. Outside the lock it
     * could read the state of a later call from another thread.
     */
    public void OtiClass_setNonPersistent(long c_id)
    {
        synchronized (sync()) {
            jOtiClass_setNonPersistent(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    public void OtiClass_setUndefined(long c_id, boolean undefined)
    {
        synchronized (sync()) {
            jOtiClass_setUndefined(slot(), errMgr(), c_id, undefined);
            localErrorCheck();
        }
    }

    public long OtiClass_shapeNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_shapeNumber(slot(), errMgr(), c_id));
        }
    }

    public long OtiClass_size(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_size(slot(), errMgr(), c_id));
        }
    }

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

    public void OtiClass_updateMemberVisibility(long c_id, long memberId, int visibility)
    {
        synchronized (sync()) {
            jOtiClass_updateMemberVisibility(slot(), errMgr(), c_id, memberId, visibility);
        }
    }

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

    public long OtiClass_versionNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiClass_versionNumber(slot(), errMgr(), c_id));
        }
    }

    public long OtiEmbeddedDesc_arraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_arraySize(slot(), errMgr(), connId));
        }
    }

    public void OtiEmbeddedDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiEmbeddedDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * Arguments are forwarded positionally after slot and error manager. classNumber, arraySize
     * and id are all long, so the compiler cannot catch a swap among them.
     */
    public long OtiEmbeddedDesc_create(OtiEmbeddedDesc desc, String memberName, long classNumber, boolean superClass,
            long arraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiEmbeddedDesc_create(slot(), errMgr(), desc, memberName, classNumber,
                    superClass, arraySize, visibility, id, internal));
        }
    }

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

    public boolean OtiEmbeddedDesc_isSuperClass(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiEmbeddedDesc_isSuperClass(slot(), errMgr(), connId));
        }
    }

    public int OtiExtension_activateEvolvedSchema(long classRefID, long updateListPointer)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_activateEvolvedSchema(slot(), errMgr(), classRefID, updateListPointer));
        }
    }

    public void OtiExtension_clearUpdateList(long updateListPointer)
    {
        synchronized (sync()) {
            jOtiExtension_clearUpdateList(slot(), errMgr(), updateListPointer);
            localErrorCheck();
        }
    }

    public int OtiExtension_removeFromRuntimeSchema(long schemaNewClassList)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_removeFromRuntimeSchema(slot(), errMgr(), schemaNewClassList));
        }
    }

    public int OtiExtension_updateRuntimeSchema(long classN, long updateListPointer)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_updateRuntimeSchema(slot(), errMgr(), classN, updateListPointer));
        }
    }

    public int OtiExtension_zeroMembersVArray(long classRefID)
    {
        synchronized (sync()) {
            return checkedInt(jOtiExtension_zeroMembersVArray(slot(), errMgr(), classRefID));
        }
    }

    public void OtiMethodDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiMethodDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * memberName comes before the two ints methodType and visibility. Those ints share a type, so
     * their order must stay as the native declaration expects.
     */
    public long OtiMethodDesc_create(OtiMethodDesc desc, String memberName, int methodType, int visibility, long id,
            boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiMethodDesc_create(slot(), errMgr(), desc, memberName, methodType, visibility,
                    id, internal));
        }
    }

    public int OtiMethodDesc_methodType(long connId)
    {
        synchronized (sync()) {
            return checkedInt(jOtiMethodDesc_methodType(slot(), errMgr(), connId));
        }
    }

    public long OtiOidDesc_arraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_arraySize(slot(), errMgr(), connId));
        }
    }

    public void OtiOidDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiOidDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * referencedClass, arraySize and id are all long. Keep them in the native declaration's order,
     * since a swap compiles without complaint.
     */
    public long OtiOidDesc_create(OtiOidDesc desc, String memberName, long referencedClass, boolean isShortOid,
            long arraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_create(slot(), errMgr(), desc, memberName, referencedClass,
                    isShortOid, arraySize, visibility, id, internal));
        }
    }

    public boolean OtiOidDesc_isShortOid(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiOidDesc_isShortOid(slot(), errMgr(), connId));
        }
    }

    public long OtiOidDesc_referencedClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiOidDesc_referencedClass(slot(), errMgr(), connId));
        }
    }

    public void OtiSchemaRef_close(long c_id)
    {
        synchronized (sync()) {
            jOtiSchemaRef_close(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    public long OtiSchemaRef_currentAssocNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_currentAssocNumber(slot(), errMgr(), c_id));
        }
    }

    public long OtiSchemaRef_currentClassNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_currentClassNumber(slot(), errMgr(), c_id));
        }
    }

    public int OtiSchemaRef_findName(long c_id, String name, int openMode)
    {
        synchronized (sync()) {
            return checkedInt(jOtiSchemaRef_findName(slot(), errMgr(), c_id, name, openMode));
        }
    }

    public int OtiSchemaRef_findNumber(long c_id, long classNumberInSchema, int openMode)
    {
        synchronized (sync()) {
            return checkedInt(jOtiSchemaRef_findNumber(slot(), errMgr(), c_id, classNumberInSchema, openMode));
        }
    }

    /**
     * Unlike the other wrappers, this call gets only slot() and errMgr(). The returned long still
     * goes through checkedLong.
     */
    public long OtiSchemaRef_new()
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_new(slot(), errMgr()));
        }
    }

    public long OtiSchemaRef_nextAssocNumber(long c_id, long aNum)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_nextAssocNumber(slot(), errMgr(), c_id, aNum));
        }
    }

    public long OtiSchemaRef_nextClassNumber(long c_id, long cNum)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_nextClassNumber(slot(), errMgr(), c_id, cNum));
        }
    }

    public void OtiSchemaRef_ooUpdate(long c_id)
    {
        synchronized (sync()) {
            jOtiSchemaRef_ooUpdate(slot(), errMgr(), c_id);
            localErrorCheck();
        }
    }

    public String OtiSchemaRef_schemaName(long c_id)
    {
        synchronized (sync()) {
            return checkedString(jOtiSchemaRef_schemaName(slot(), errMgr(), c_id));
        }
    }

    public long OtiSchemaRef_schemaNumber(long c_id)
    {
        synchronized (sync()) {
            return checkedLong(jOtiSchemaRef_schemaNumber(slot(), errMgr(), c_id));
        }
    }

    public void OtiUniAssocDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiUniAssocDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * The five byte flags are forwarded in this order and share one type. A swapped pair still
     * compiles, so any reordering must match the native declaration exactly.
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

    public void OtiVArrayBasicDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayBasicDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * elementArraySize and varrayArraySize are both long and sit close together. Swapping them
     * compiles silently, so keep the order in step with the native declaration.
     */
    public long OtiVArrayBasicDesc_create(OtiVArrayBasicDesc desc, String name, int elementType, long elementArraySize,
            boolean isLVArray, long varrayArraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayBasicDesc_create(slot(), errMgr(), desc, name, elementType,
                    elementArraySize, isLVArray, varrayArraySize, visibility, id, internal));
        }
    }

    public int OtiVArrayBasicDesc_elementType(long connId)
    {
        synchronized (sync()) {
            return checkedInt(jOtiVArrayBasicDesc_elementType(slot(), errMgr(), connId));
        }
    }

    public long OtiVArrayDesc_elementArraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayDesc_elementArraySize(slot(), errMgr(), connId));
        }
    }

    public boolean OtiVArrayDesc_isLVArray(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiVArrayDesc_isLVArray(slot(), errMgr(), connId));
        }
    }

    public long OtiVArrayDesc_varrayArraySize(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayDesc_varrayArraySize(slot(), errMgr(), connId));
        }
    }

    public void OtiVArrayOidDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayOidDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * elementArraySize and varrayArraySize are both long, as are referencedClass and id. The
     * compiler cannot catch a swap among them, so the order must match the native declaration.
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

    public boolean OtiVArrayOidDesc_isShortOid(long connId)
    {
        synchronized (sync()) {
            return checkedBoolean(jOtiVArrayOidDesc_isShortOid(slot(), errMgr(), connId));
        }
    }

    public long OtiVArrayOidDesc_referencedClass(long connId)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayOidDesc_referencedClass(slot(), errMgr(), connId));
        }
    }

    public void OtiVArrayStructDesc_close(long connId)
    {
        synchronized (sync()) {
            jOtiVArrayStructDesc_close(slot(), errMgr(), connId);
            localErrorCheck();
        }
    }

    /**
     * elementClass, elementArraySize and varrayArraySize are all long and adjacent. Reordering
     * them compiles silently, so keep them in the native declaration's order.
     */
    public long OtiVArrayStructDesc_create(OtiVArrayStructDesc desc, String name, long elementClass,
            long elementArraySize, boolean isLVArray, long varrayArraySize, int visibility, long id, boolean internal)
    {
        synchronized (sync()) {
            return checkedLong(jOtiVArrayStructDesc_create(slot(), errMgr(), desc, name, elementClass,
                    elementArraySize, isLVArray, varrayArraySize, visibility, id, internal));
        }
    }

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
        synchronized (sync()) {
            return checkedBoolean(jRelationshipManager_existAssoc(slot(), errMgr(), externalFromHandle,
                    externalToHandle, relationMap));
        }
    }

    /**
     * The Class object is passed through to native code alongside both name strings. The two
     * strings share a type, so swapping schemaClassName and packageQualifiedClassName would
     * compile.
     */
    public long SchemaManager_createClassMap(long shapeNumber, String schemaClassName, String packageQualifiedClassName,
            Class jClass)
    {
        synchronized (sync()) {
            return checkedLong(jSchemaManager_createClassMap(slot(), errMgr(), shapeNumber, schemaClassName,
                    packageQualifiedClassName, jClass));
        }
    }

    public void SchemaManager_delete(long schemaUpdateList)
    {
        synchronized (sync()) {
            jSchemaManager_delete(slot(), errMgr(), schemaUpdateList);
            localErrorCheck();
        }
    }

    public void SchemaManager_deleteClassMap(long classMapId)
    {
        synchronized (sync()) {
            jSchemaManager_deleteClassMap(slot(), errMgr(), classMapId);
            localErrorCheck();
        }
    }

    /**
     * The array result has no checked wrapper, so it is held in a local. localErrorCheck() runs
     * while the lock is still held, and only after that is the array returned. The check therefore
     * sees this call's error state before the caller sees the array.
     */
    public long[] SchemaManager_getListOfRelMaps(long classMapId)
    {
        synchronized (sync()) {
            long[] answer = jSchemaManager_getListOfRelMaps(slot(), errMgr(), classMapId);
            localErrorCheck();
            return answer;
        }
    }

    public long SchemaManager_initSchemaUpdateList()
    {
        synchronized (sync()) {
            return checkedLong(jSchemaManager_initSchemaUpdateList(slot(), errMgr()));
        }
    }

    long ScopedByItr(long obj)
    {
        synchronized (sync()) {
            return checkedLong(jScopedByItr(slot(), errMgr(), obj));
        }
    }

    long ScopedObjectsItr(long scope)
    {
        synchronized (sync()) {
            return checkedLong(jScopedObjectsItr(slot(), errMgr(), scope));
        }
    }

    /**
     * This method is package-private. The ooId is handed to the native call under the lock, and
     * the int result is checked before it is returned.
     */
    int SessionPersistor_fillOidTypeN(ooId oid)
    {
        synchronized (sync()) {
            return checkedInt(jSessionPersistor_fillOidTypeN(slot(), errMgr(), oid));
        }
    }

    /**
     * This method is static and takes no lock. It uses neither slot() nor errMgr(), and its result
     * is returned as is, without a checked wrapper. Because it is static, it can be called without
     * an ExternalInterface instance.
     */
    public static Object SessionPersistor_ooAllocObject(Class cls)
    {
        return jSessionPersistor_ooAllocObject(cls);
    }

    /**
     * This method holds the lock but passes neither slot() nor errMgr() to the native call. Its
     * int result is returned directly rather than through checkedInt.
     */
    int SessionPersistor_ooInitContext(int initialPages, int maxPages)
    {
        synchronized (sync()) {
            return jSessionPersistor_ooInitContext(initialPages, maxPages);
        }
    }

    /**
     * This method is package-private. It uses the void pattern: the call comes first, then
     * localErrorCheck(), both inside the lock.
     */
    void SessionPersistor_ooNoLock()
    {
        synchronized (sync()) {
            jSessionPersistor_ooNoLock(slot(), errMgr());
            localErrorCheck();
        }
    }

}
