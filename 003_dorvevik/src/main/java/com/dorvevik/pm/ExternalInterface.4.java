package com.dorvevik.pm;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMethodDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;

/**
 * The method names in this class must match up with 
 *   the Java_com_dorvevik_pm_ExternalInterface_ native function names.
 */

public final class ExternalInterface extends Binding
{
	
    /**
     * Each native here binds by JNI name: Java_com_dorvevik_pm_ExternalInterface_ followed by the
     * method name, with every underscore written as _1. For example, jOtiClass_versionNumber links
     * to Java_com_dorvevik_pm_ExternalInterface_jOtiClass_1versionNumber. Renaming a method, even to
     * change one letter of its spelling, leaves it unbound until the native function is renamed to
     * match. Because these are private, only this class can call them.
     */
    private native long jOtiClass_versionNumber(int javaContext, ErrorManager errCtx, long left);
    /**
     * Only the name takes part in linking a method that is not overloaded. If a parameter type,
     * the parameter order or the return type changes here but not in the native function, the JVM
     * still binds them, and the call passes arguments the native side does not expect. Parameter
     * names can change freely.
     */
    private native long jOtiClass_varrayStructDescID(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, long curN);
    /**
     * This has the same name prefix as the ID and Pos lookups around it but takes a String. The
     * JNI symbol of each is still distinct, because the full method names differ.
     */
    private native long jOtiClass_varrayStructDescName(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, String curN);
    private native long jOtiClass_varrayStructDescPos(int javaContext, ErrorManager errCtx, long arg_OBJYpArray, int curN);
    private native int jOtiMethodDesc_methodType(int javaContext, ErrorManager errCtx, long arg_OBJYpMethod);
    private native void jOtiMethodDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpMethod);
    /**
     * Apart from the session calls, every native takes the int javaContext first and the
     * ErrorManager second. The native side reads them by position, so a new declaration must keep
     * that order.
     */
    private native long jOtiMethodDesc_create(int javaContext, ErrorManager errCtx, OtiMethodDesc arg_cppMethod, String arg_methodName, int arg_returnType, int arg_argType, long arg_methodSignature, boolean arg_consistencyFlag);
    private native void jOtiEmbeddedDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_embeddedShape(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_embeddedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_arraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native boolean jOtiEmbeddedDesc_isSuperClass(int javaContext, ErrorManager errCtx, long arg_OBJYpEmbedded);
    private native long jOtiEmbeddedDesc_create(int javaContext, ErrorManager errCtx, OtiEmbeddedDesc arg_cppEmbedded, String arg_className, long arg_nullShape, boolean arg_byValue, long arg_EmbeddeeType, int arg_storageType, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiExtension_clearUpdateList(int javaContext, ErrorManager errCtx, long arg_OBJYp);
    private native int jOtiExtension_removeFromRuntimeSchema(int javaContext, ErrorManager errCtx, long arg_OBJYpSchema);
    private native int jOtiExtension_updateRuntimeSchema(int javaContext, ErrorManager errCtx, long arg_OBJYp, long arg_oldUpdateList);
    private native int jOtiExtension_zeroMembersVArray(int javaContext, ErrorManager errCtx, long arg_OBJYpSchema);
    private native int jOtiExtension_activateEvolvedSchema(int javaContext, ErrorManager errCtx, long arg_updateList, long arg_schemaOid);
    private native long jOtiSchemaRef_new(int javaContext, ErrorManager errCtx);
    private native void jOtiSchemaRef_close(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native void jOtiSchemaRef_ooUpdate(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef);
    private native int jOtiSchemaRef_findName(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef, String name, int module_number);
    private native int jOtiSchemaRef_findNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemaRef, long number, int module_number);
    private native long jOtiSchemaRef_schemaNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native String jOtiSchemaRef_schemaName(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native long jOtiSchemaRef_nextClassNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef, long arg_classNumber);
    private native long jOtiSchemaRef_nextAssocNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef, long arg_assocNumber);
    private native long jOtiSchemaRef_currentClassNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
    private native long jOtiSchemaRef_currentAssocNumber(int javaContext, ErrorManager errCtx, long arg_OBJYpSchemeRef);
	
    /**
     * The maximum array size is a 64-bit long but the minimum is a 32-bit int. A minimum above
     * 2147483647 cannot be passed here.
     */
    private native long jOtiVArrayStructDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayStructDesc arg_cppObjyVarray, String arg_className, long arg_nullShape, long arg_elementClass, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiVArrayStructDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayStructDesc_elementClass(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);

    private native int jOtiVArrayBasicDesc_elementType(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native void jOtiVArrayBasicDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    /**
     * Unlike the struct and oid variants, the null shape here is an int. A long value must be
     * narrowed before the call, which keeps only its low 32 bits.
     */
    private native long jOtiVArrayBasicDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayBasicDesc arg_cppObjyVarray, String arg_classNamePtr, int arg_nullShape, long arg_elementType, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);

    private native long jOtiVArrayOidDesc_create(int javaContext, ErrorManager errCtx, OtiVArrayOidDesc arg_cppObjyVarray, String arg_classNamePtr, long arg_shortOid, boolean arg_oidKind, long arg_referencedClass, boolean arg_numberKind, long arg_maxArraySize, int minArraySize, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiVArrayOidDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native boolean jOtiVArrayOidDesc_isShortOid(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayOidDesc_referencedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    
    private native long jOtiVArrayDesc_varrayArraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native long jOtiVArrayDesc_elementArraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);
    private native boolean jOtiVArrayDesc_isLVArray(int javaContext, ErrorManager errCtx, long arg_OBJYpVArray);

    /**
     * The inverse kind, association kind and the three cardinalities are Java bytes, so each is
     * signed and limited to -128..127. Casting a value of 200 to byte passes -56 to native code.
     */
    private native long jOtiUniAssocDesc_create(int javaContext, ErrorManager errCtx, OtiUniAssocDesc arg_cppUniAssoc, String arg_rmName, long arg_classShape, long arg_associationType, boolean arg_numberKind, byte arg_inverseKind, byte arg_assocKind, byte arg_minCard, byte arg_avgCard, byte arg_maxCard, int arg_storageType, long arg_embedPathName, boolean arg_consistencyFlag);
    private native void jOtiUniAssocDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpAssoc);
    
    private native long jOtiOidDesc_create(int javaContext, ErrorManager errCtx, OtiOidDesc arg_cppObjyOid, String arg_description, long arg_shape, boolean arg_isPersistent, long arg_referencedClass, int arg_storageType, long embedPathName, boolean arg_consistencyFlag);
    private native void jOtiOidDesc_close(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native boolean jOtiOidDesc_isShortOid(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native long jOtiOidDesc_referencedClass(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);
    private native long jOtiOidDesc_arraySize(int javaContext, ErrorManager errCtx, long arg_OBJYpOid);

    /**
     * The long arguments of these relationship calls are passed to native code unchanged. Nothing
     * on the Java side checks them, so the caller must supply values the native side accepts.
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
     * The add, del and sub calls come in Assoc and Ussoc pairs with identical signatures. Each
     * pair member links to its own native function, so the two cannot be merged here without
     * merging them natively as well.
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

    private native boolean jRelationshipManager_existAssoc(int javaContext, ErrorManager errCtx, long left, long a, long b);
    
    private native long jScopedByItr(int javaContext, ErrorManager errCtx, long component);

    private native long jScopedObjectsItr(int javaContext, ErrorManager errCtx, long left);
    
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
     * This is the only static native in the class. Its native function receives the class object
     * as its second argument instead of an ExternalInterface instance, and it takes no context or
     * ErrorManager. Making it non-static would change what the native side receives in that slot.
     */
    private static native ooObj jSessionPersistor_ooAllocObject(Class clas);
    /**
     * This takes no ErrorManager and returns an int, unlike the context calls after it.
     */
    private native int jSessionPersistor_ooInitContext(int javaContext, int times);
    private native void jSessionPersistor_ooSwitchContext(int javaContext, ErrorManager errCtx);
    private native void jSessionPersistor_ooTermContext(int javaContext, ErrorManager errCtx);
    private native void jSessionPersistor_ooNoLock(int javaContext, ErrorManager errCtx);
    private native int jSessionPersistor_fillOidTypeN(int javaContext, ErrorManager errCtx, ooId oid);
    /**
     * This takes no context and no ErrorManager, so it cannot be routed through the per-context
     * arguments the other calls use.
     */
    private native void jSessionPersistor_ooResetError();
    private native void jSessionPersistor_ooRunStatus(int javaContext, ErrorManager errCtx);
    
    /**
     * The first parameter is named i, but it occupies the javaContext slot. Only position matters
     * to the native function.
     */
    private native long jSchemaManager_createClassMap(int i, ErrorManager errCtx,long matchingMetadata, String rgyFileName, String fieldName, Class clz);
    private native void jSchemaManager_deleteClassMap(int javaContext, ErrorManager errCtx, long matchingMetadata);
    /**
     * This returns a Java long array created on the native side. Changing the element type means
     * the native code must build a different array type.
     */
    private native long[] jSchemaManager_getListOfRelMaps(int javaContext, ErrorManager errCtx, long matchingMetadata);
    private native void jSchemaManager_delete(int javaContext, ErrorManager errCtx, long matchingMetadata);

    private native void jSessionPersistor_ooUseIndex(int javaContext, ErrorManager errCtx, boolean p);
    private native void jSessionPersistor_ooSetOfflineMode(int javaContext, ErrorManager errCtx, int p);
    private native int jSessionPersistor_ooGetOfflineMode(int javaContext, ErrorManager errCtx);
    private native void jSessionPersistor_ooSetLockWait(int javaContext, ErrorManager errCtx, int p);
    private native void jSessionPersistor_ooSetLargeObjectMemoryLimit(int javaContext, ErrorManager errCtx, long p);
    private native void jSessionPersistor_ooSetHotMode(int javaContext, ErrorManager errCtx, boolean b);
    private native long jSchemaManager_initSchemaUpdateList(int javaContext, ErrorManager errCtx);

    /**
     * jooAPObj is overloaded three times, so each native function must be exported under the long
     * JNI name: the short name, two underscores, then the mangled argument signature. Adding,
     * removing or retyping a parameter of one overload changes the symbol that overload needs.
     */
    private native long jooAPObj(int javaContext, ErrorManager errCtx, long ooObj_ptr, String name, String bootFileHost, String bootFilePath, String jnlDirHost, String jnlDirPath, String sysDBHost, String sysDBPath, String lockServerHost);
    private native long jooAPObj(int javaContext, ErrorManager errCtx, long ooObj_ptr, String name, String bootFileHost, String bootFilePath, String jnlDirHost);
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
     * The two jooDBObj_new overloads follow the long-name rule above. The shorter form passes only
     * a name, and the longer adds object count, page count, host, path and weight.
     */
    private native long jooDBObj_new(int javaContext, ErrorManager errCtx, long ooDB_ptr, String arg_objName);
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
    /**
     * The scan and predicate calls below return a long, and the caller gets nothing else back from
     * native code. Any value the native side uses to report an empty or failed scan must be
     * checked by the caller.
     */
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
     * allowNonQuorumRead exists as a setter taking a boolean and as a getter with no flag. Being
     * overloaded, both need long-form native names. A later overload of any other name here would
     * make the JVM bind by short name first, sending both overloads to one native function unless
     * the library exports the long forms.
     */
    private native void jooDBObj_allowNonQuorumRead(int javaContext, ErrorManager errCtx, long component, boolean flag);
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
    /**
     * Unlike the other container calls, this takes no container value, only the class number and a
     * name after the context arguments.
     */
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
     * The two ooId arguments are passed as Java object references. Any change the native side
     * makes to their fields is visible to the caller after return.
     */
    private native int jooContObj_containerOid(int javaContext, ErrorManager errCtx, ooId arg0, ooId arg1);
    
    
    /**
     * The spelling Countainer in these two names is part of their JNI symbols. Both names must
     * match the native functions letter for letter.
     */
    private native void jooBTree_maxVArraysPerCountainer(int javaContext, ErrorManager errCtx, long component, int max);
    private native void jooBTree_maxNodesPerCountainer(int javaContext, ErrorManager errCtx, long component, int max);
    private native int jooBTree_indexOf(int javaContext, ErrorManager errCtx, long component, long o, int compId);
    private native void jooBTree_compact(int javaContext, ErrorManager errCtx, long component);
    private native int jooBTree_lastIndexOf(int javaContext, ErrorManager errCtx, long component, long o, int compId);
    private native long jooBTree_getComparator(int javaContext, ErrorManager errCtx, long left);
    private native long jooBTree_get(int javaContext, ErrorManager errCtx, long component, int pos);
    private native long jooBTree_iterator(int javaContext, ErrorManager errCtx, long component);
	/**
	 * The persistor and o arrive as JNI local references that are valid only for the duration of
	 * the call. Native code that keeps them afterwards has to create global references.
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
    /**
     * This is an ordinary native method that takes the iterator value as an argument. It is not an
     * override of Object.finalize, so the garbage collector never calls it.
     */
    private native void jooCollectionIterator_finalize(int javaContext, ErrorManager errCtx, long component);
    private native void jooCollectionIterator_remove(int javaContext, ErrorManager errCtx, long left);
    private native boolean jooCollectionIterator_hasPrevious(int javaContext, ErrorManager errCtx, long component);
    private native long jooCollectionIterator_previous(int javaContext, ErrorManager errCtx, long component);
    private native int jooCollectionIterator_previousIndex(int javaContext, ErrorManager errCtx, long component);
    private native long jooCollectionIterator_current(int javaContext, ErrorManager errCtx, long component);
    private native void jooCollectionIterator_moveCurrentTo(int javaContext, ErrorManager errCtx, long left, long right);
    private native void jooCollectionIterator_set(int javaContext, ErrorManager errCtx, long left, long right);
    
    /**
     * These return Java ints, which are 32-bit on every platform, whatever width the native
     * comparison and hash produce.
     */
    private native int jooCompare_compareOoId(int javaContext, ErrorManager errCtx, long left, long right);
    private native int jooCompare_hashOoId(int javaContext, ErrorManager errCtx, long right);



}
