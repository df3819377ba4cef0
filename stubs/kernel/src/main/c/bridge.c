/*
 * Stand-in for the native libraries "oojava" (the database kernel) and "G3" (the detector
 * geometry reader), which can't be had. This file holds no kernel logic: it is a generic JNI
 * bridge to the stand-in's Java code in package standin.
 *
 * Built twice: gcc -DLIB=\"oojava\" -> liboojava.so, gcc -DLIB=\"G3\" -> libG3.so.
 * On load it calls standin.Bridge.natives(LIB), which returns {Long base, then per native
 * method: Class, name, JNI descriptor} for the product classes that load this library. For
 * each it builds a libffi closure and registers it with RegisterNatives. A call to a native
 * puts its arguments in an Object[] (objects as they are, primitives boxed as java.lang.Long
 * holding their raw bits), calls standin.Bridge.call(base + i, args) and hands back its
 * result (an object, or a Long holding the raw bits of the primitive). A Java exception
 * stays pending and the native returns zero.
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

#ifndef LIB
#error "build with -DLIB=\"oojava\" or -DLIB=\"G3\""
#endif

typedef struct {
    ffi_cif cif;
    ffi_type **atypes;
    void *code;
    jint index;
    int nargs;
    char ret;
    char *types;        /* one JNI letter per parameter; 'L' for objects and arrays */
    jclass cls;         /* global reference to the declaring class */
} native_t;

static jclass bridge, objectClass, longClass;
static jmethodID callId, valueOf, longValue;
static native_t *natives;
static int count;

/* The JNI letter of the type at *p, moving *p past it. Arrays count as objects. */
static char next_type(const char **p)
{
    const char *s = *p;
    char t = *s;
    while (*s == '[')
        s++;
    if (*s == 'L')
        s = strchr(s, ';');
    *p = s + 1;
    return t == '[' ? 'L' : t;
}

static ffi_type *ffi_for(char t)
{
    switch (t) {
    case 'Z': return &ffi_type_uint8;
    case 'B': return &ffi_type_sint8;
    case 'C': return &ffi_type_uint16;
    case 'S': return &ffi_type_sint16;
    case 'I': return &ffi_type_sint32;
    case 'J': return &ffi_type_sint64;
    case 'F': return &ffi_type_float;
    case 'D': return &ffi_type_double;
    case 'V': return &ffi_type_void;
    default:  return &ffi_type_pointer;
    }
}

/* Raw bits of a primitive argument, widened to a jlong. */
static jlong bits_of(char t, void *p)
{
    jint i;
    jlong l;
    switch (t) {
    case 'Z': return *(jboolean *) p;
    case 'B': return *(jbyte *) p;
    case 'C': return *(jchar *) p;
    case 'S': return *(jshort *) p;
    case 'I': return *(jint *) p;
    case 'F': memcpy(&i, p, sizeof i); return i;
    default:  memcpy(&l, p, sizeof l); return l;     /* J, D */
    }
}

/* libffi wants integer results narrower than a register as a whole ffi_arg. */
static void store(char t, void *ret, jlong v)
{
    jint i = (jint) v;
    switch (t) {
    case 'Z': *(ffi_arg *) ret = (jboolean) v; break;
    case 'B': *(ffi_sarg *) ret = (jbyte) v; break;
    case 'C': *(ffi_arg *) ret = (jchar) v; break;
    case 'S': *(ffi_sarg *) ret = (jshort) v; break;
    case 'I': *(ffi_sarg *) ret = i; break;
    case 'J': *(jlong *) ret = v; break;
    case 'F': memcpy(ret, &i, sizeof(jfloat)); break;
    case 'D': memcpy(ret, &v, sizeof(jdouble)); break;
    default: break;                                    /* V */
    }
}

/* Every registered native lands here. args[0] is the JNIEnv*, args[1] this or the class. */
static void handler(ffi_cif *cif, void *ret, void **args, void *data)
{
    native_t *n = data;
    JNIEnv *env = *(JNIEnv **) args[0];
    jobject result = NULL, box;
    jobjectArray a;
    jlong prim = 0;
    int i;

    if ((*env)->PushLocalFrame(env, 8) < 0) {
        if (n->ret == 'L') *(jobject *) ret = NULL; else store(n->ret, ret, 0);
        return;
    }
    a = (*env)->NewObjectArray(env, n->nargs, objectClass, NULL);
    for (i = 0; a != NULL && i < n->nargs; i++) {
        if (n->types[i] == 'L') {
            (*env)->SetObjectArrayElement(env, a, i, *(jobject *) args[i + 2]);
            continue;
        }
        box = (*env)->CallStaticObjectMethod(env, longClass, valueOf, bits_of(n->types[i], args[i + 2]));
        if ((*env)->ExceptionCheck(env))
            break;
        (*env)->SetObjectArrayElement(env, a, i, box);
        (*env)->DeleteLocalRef(env, box);
    }
    if (a != NULL && !(*env)->ExceptionCheck(env)) {
        result = (*env)->CallStaticObjectMethod(env, bridge, callId, n->index, a);
        if (!(*env)->ExceptionCheck(env) && result != NULL && n->ret != 'L' && n->ret != 'V')
            prim = (*env)->CallLongMethod(env, result, longValue);
    }
    if ((*env)->ExceptionCheck(env)) {
        result = NULL;
        prim = 0;
    }
    if (n->ret == 'L') {
        *(jobject *) ret = (*env)->PopLocalFrame(env, result);
    } else {
        (*env)->PopLocalFrame(env, NULL);
        store(n->ret, ret, prim);
    }
}

/* Builds the closure of native i from its descriptor; 0 on failure. */
static int prepare(native_t *n, const char *sig, jint index)
{
    const char *p = sig + 1;
    ffi_closure *closure;
    int i, k = 0;

    while (*p != ')')
        next_type(&p), k++;
    n->nargs = k;
    n->index = index;
    n->types = malloc(k + 1);
    n->atypes = malloc((k + 2) * sizeof(ffi_type *));
    if (n->types == NULL || n->atypes == NULL)
        return 0;
    n->atypes[0] = n->atypes[1] = &ffi_type_pointer;   /* JNIEnv *, jobject/jclass */
    for (p = sig + 1, i = 0; i < k; i++) {
        n->types[i] = next_type(&p);
        n->atypes[i + 2] = ffi_for(n->types[i]);
    }
    p++;
    n->ret = next_type(&p);
    if (ffi_prep_cif(&n->cif, FFI_DEFAULT_ABI, k + 2, ffi_for(n->ret), n->atypes) != FFI_OK)
        return 0;
    closure = ffi_closure_alloc(sizeof(ffi_closure), &n->code);
    if (closure == NULL)
        return 0;
    return ffi_prep_closure_loc(closure, &n->cif, handler, n, n->code) == FFI_OK;
}

static jclass global_class(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name), global;
    if (local == NULL)
        return NULL;
    global = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

/* Takes back what was registered, so that no class keeps pointers into this library. */
static void unregister(JNIEnv *env, int upto)
{
    int i;
    for (i = 0; i < upto; i++)
        if (natives[i].cls != NULL)
            (*env)->UnregisterNatives(env, natives[i].cls);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jmethodID listId;
    jobjectArray list;
    jstring lib;
    jobject item;
    jlong base;
    int i, ok;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    /* FindClass here sees the class loader of the class that loads this library. */
    if ((bridge = global_class(env, "standin/Bridge")) == NULL
        || (objectClass = global_class(env, "java/lang/Object")) == NULL
        || (longClass = global_class(env, "java/lang/Long")) == NULL)
        goto failed;
    listId = (*env)->GetStaticMethodID(env, bridge, "natives", "(Ljava/lang/String;)[Ljava/lang/Object;");
    callId = (*env)->GetStaticMethodID(env, bridge, "call", "(I[Ljava/lang/Object;)Ljava/lang/Object;");
    valueOf = (*env)->GetStaticMethodID(env, longClass, "valueOf", "(J)Ljava/lang/Long;");
    longValue = (*env)->GetMethodID(env, longClass, "longValue", "()J");
    if (listId == NULL || callId == NULL || valueOf == NULL || longValue == NULL)
        goto failed;
    if ((lib = (*env)->NewStringUTF(env, LIB)) == NULL)
        goto failed;
    list = (*env)->CallStaticObjectMethod(env, bridge, listId, lib);
    if ((*env)->ExceptionCheck(env) || list == NULL)
        goto failed;
    item = (*env)->GetObjectArrayElement(env, list, 0);
    base = (*env)->CallLongMethod(env, item, longValue);
    (*env)->DeleteLocalRef(env, item);
    if ((*env)->ExceptionCheck(env))
        goto failed;
    count = ((*env)->GetArrayLength(env, list) - 1) / 3;
    if ((natives = calloc(count, sizeof(native_t))) == NULL)
        goto failed;
    for (i = 0; i < count; i++) {
        jclass cls = (*env)->GetObjectArrayElement(env, list, 1 + 3 * i);
        jstring name = (*env)->GetObjectArrayElement(env, list, 2 + 3 * i);
        jstring sig = (*env)->GetObjectArrayElement(env, list, 3 + 3 * i);
        const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
        const char *csig = (*env)->GetStringUTFChars(env, sig, NULL);
        JNINativeMethod m;

        ok = cname != NULL && csig != NULL && prepare(&natives[i], csig, (jint) (base + i));
        if (ok) {
            m.name = (char *) cname;
            m.signature = (char *) csig;
            m.fnPtr = natives[i].code;
            natives[i].cls = (*env)->NewGlobalRef(env, cls);
            ok = (*env)->RegisterNatives(env, cls, &m, 1) == 0;
        }
        if (cname != NULL)
            (*env)->ReleaseStringUTFChars(env, name, cname);
        if (csig != NULL)
            (*env)->ReleaseStringUTFChars(env, sig, csig);
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, sig);
        if (!ok) {
            unregister(env, i + 1);
            goto failed;
        }
    }
    (*env)->DeleteLocalRef(env, list);
    (*env)->DeleteLocalRef(env, lib);
    return JNI_VERSION_1_8;

failed:
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionDescribe(env);
    return JNI_ERR;
}
