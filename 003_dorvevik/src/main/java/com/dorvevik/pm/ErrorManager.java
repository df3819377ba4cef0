/*
 * Collects errors reported by the kernel and turns them into Java exceptions. Kernel errors arrive
 * through cpp_registerKernelError, which only appends them to a vector. Later,
 * checkRegisteredErrors swaps that vector out and picks one entry with infoToReport. Unless that
 * entry's level is 0 or 1, it builds an exception of the mapped class through its String
 * constructor and throws it, carrying every collected entry. Fetch errors are gathered separately,
 * and getFetchErrors hands them out and clears them. The static map from numeric error id to
 * exception class is filled once, when the class loads.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.util.LongKeyHashtable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

final class ErrorManager {

    private ExternalInterface externalInterface;
    /**
     * Filled only by cpp_registerKernelError; once checked it is replaced by a new vector rather
     * than cleared.
     */
    private Vector kernelErrors = new Vector(5);
    private Vector fetchErrors = new Vector(5);
    static Class stringClass;
    /**
     * The constructor signature looked up on every exception class: a single String message
     * argument.
     */
    private static Class[] parameterTypes = new Class[] { (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) };
    /**
     * Keys are kernel error ids, and several ids may share one class; exceptionToThrow falls back
     * to ObjyRuntimeException for any id not present.
     */
    private static LongKeyHashtable ExceptionMap = new LongKeyHashtable(11);
    static Class lockNotGrantedExceptionClass;
    static Class cannotUpgradeLockExceptionClass;
    static Class transactionNotInProgressExceptionClass;
    static Class databaseIsReadOnlyExceptionClass;
    static Class objectNotFoundExceptionClass;
    static Class objyRuntimeExceptionClass;

    static { ExceptionMap.put(3001L, lockNotGrantedExceptionClass != null ? lockNotGrantedExceptionClass : (lockNotGrantedExceptionClass = classForName("com.dorvevik.db.LockNotGrantedException"))); ExceptionMap.put(4577L, lockNotGrantedExceptionClass != null ? lockNotGrantedExceptionClass : (lockNotGrantedExceptionClass = classForName("com.dorvevik.db.LockNotGrantedException"))); ExceptionMap.put(4576L, cannotUpgradeLockExceptionClass != null ? cannotUpgradeLockExceptionClass : (cannotUpgradeLockExceptionClass = classForName("com.dorvevik.db.CannotUpgradeLockException"))); ExceptionMap.put(2529L, transactionNotInProgressExceptionClass != null ? transactionNotInProgressExceptionClass : (transactionNotInProgressExceptionClass = classForName("com.dorvevik.db.TransactionNotInProgressException"))); ExceptionMap.put(2114L, transactionNotInProgressExceptionClass != null ? transactionNotInProgressExceptionClass : (transactionNotInProgressExceptionClass = classForName("com.dorvevik.db.TransactionNotInProgressException"))); ExceptionMap.put(2117L, transactionNotInProgressExceptionClass != null ? transactionNotInProgressExceptionClass : (transactionNotInProgressExceptionClass = classForName("com.dorvevik.db.TransactionNotInProgressException"))); ExceptionMap.put(2111L, databaseIsReadOnlyExceptionClass != null ? databaseIsReadOnlyExceptionClass : (databaseIsReadOnlyExceptionClass = classForName("com.dorvevik.db.DatabaseIsReadOnlyException"))); ExceptionMap.put(2126L, objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = classForName("com.dorvevik.db.ObjectNotFoundException"))); ExceptionMap.put(4308L, objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = classForName("com.dorvevik.db.ObjectNotFoundException"))); ExceptionMap.put(4309L, objectNotFoundExceptionClass != null ? objectNotFoundExceptionClass : (objectNotFoundExceptionClass = classForName("com.dorvevik.db.ObjectNotFoundException"))); }

    ErrorManager(ExternalInterface _externalInterface) {
	externalInterface = _externalInterface;
    }

    void checkRegisteredErrors() {
	if (kernelErrors.size() == 0) return;
	// A fresh vector is swapped in before interpreting, so the exception thrown below leaves no
	// old entries to be reported again on the next check.
	Vector kernelErrorsCopy = kernelErrors;
	kernelErrors = new Vector(5);
	interpretKernelErrors(kernelErrorsCopy);
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // Turns a missing class into an Error, so a failed lookup during the static setup stops
	    // initialization of this class.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Only records the error; nothing is thrown until checkRegisteredErrors runs.
     */
    private void cpp_registerKernelError(int errorLevel, long errorId, String errorMessage) {
	kernelErrors.addElement(new ExceptionInfo(errorLevel, errorId, errorMessage));
    }

    static ObjyRuntimeException exceptionToThrow(ExceptionInfo info, Vector kernelErrors) {
	Constructor constructor = null;
	ObjyRuntimeException exceptionToThrow = null;
	Class cls = (Class) ExceptionMap.get(info.getId());
	if (cls == null) {
	    cls = objyRuntimeExceptionClass != null ? objyRuntimeExceptionClass : (objyRuntimeExceptionClass = classForName("com.dorvevik.db.ObjyRuntimeException"));
	}
	// Any reflection failure here or in newInstance is reported as a plain ObjyRuntimeException
	// naming the failure type and the class, not as the mapped exception.
	try {
	    constructor = cls.getConstructor(parameterTypes);
	} catch (NoSuchMethodException e1) {
	    throw new ObjyRuntimeException(e1.getClass().getName() + " for " + cls.getName());
	} catch (SecurityException e2) {
	    throw new ObjyRuntimeException(e2.getClass().getName() + " for " + cls.getName());
	}
	Object[] initargs = { info.getMessage() };
	try {
	    exceptionToThrow = (ObjyRuntimeException) constructor.newInstance(initargs);
	} catch (InstantiationException e3) {
	    throw new ObjyRuntimeException(e3.getClass().getName() + " for " + cls.getName());
	} catch (IllegalAccessException e4) {
	    throw new ObjyRuntimeException(e4.getClass().getName() + " for " + cls.getName());
	} catch (IllegalArgumentException e5) {
	    throw new ObjyRuntimeException(e5.getClass().getName() + " for " + cls.getName());
	} catch (InvocationTargetException e6) {
	    throw new ObjyRuntimeException(e6.getClass().getName() + " for " + cls.getName());
	}
	// The whole list, not just the chosen entry, travels with the exception.
	exceptionToThrow.setErrors(kernelErrors);
	return exceptionToThrow;
    }

    /**
     * Returns null rather than an empty vector when nothing was recorded; otherwise it hands over
     * the vector and starts a new one, so each error is returned once.
     */
    Vector getFetchErrors() {
	if (fetchErrors.size() == 0) return null;
	Vector temp = fetchErrors;
	fetchErrors = new Vector(5);
	return temp;
    }

    /**
     * Entries with a mapped id beat all unmapped ones: once a mapped entry is seen, later unmapped
     * ones are ignored. Within each group the first entry is kept until a later one is a user
     * error or has a higher level, and a chosen user error is never replaced. Example: levels 2
     * (unmapped), 3 (mapped), 4 (mapped) pick the level 4 entry. Returns null for an empty vector.
     */
    static ExceptionInfo infoToReport(Vector kernelErrors) {
	ExceptionInfo maxInfo = null;
	ExceptionInfo maxMappedInfo = null;
	Enumeration e = kernelErrors.elements();
	while (e.hasMoreElements()) {
	    ExceptionInfo candidate = (ExceptionInfo) e.nextElement();
	    if (ExceptionMap.containsKey(candidate.getId())) {
		if (maxMappedInfo == null) {
		    maxMappedInfo = candidate;
		} else if (!maxMappedInfo.isUserError() && (candidate.isUserError() || candidate.getLevel() > maxMappedInfo.getLevel())) {
		    maxMappedInfo = candidate;
		}
	    } else if (maxMappedInfo == null) {
		if (maxInfo == null) {
		    maxInfo = candidate;
		} else if (!maxInfo.isUserError() && (candidate.isUserError() || candidate.getLevel() > maxInfo.getLevel())) {
		    maxInfo = candidate;
		}
	    }
	}
	return maxMappedInfo == null ? maxInfo : maxMappedInfo;
    }

    private void interpretKernelErrors(Vector errs) {
	ExceptionInfo info = infoToReport(errs);
	// Levels 0 and 1 are not thrown. An empty vector would give null here, but
	// checkRegisteredErrors returns early before passing one.
	if (info.getLevel() == 0 || info.getLevel() == 1) return;
	ObjyRuntimeException e = exceptionToThrow(info, errs);
	if (info.getId() == 402L) e.printStackTrace();
	throw e;
    }

    void registerFetchError(String memberName, int DB, int OC, int page, int slot, long typeN, int[] indexes, String errorMessage) {
	fetchErrors.addElement(new FetchErrorInfo(memberName, DB, OC, page, slot, typeN, indexes, errorMessage));
    }
}
