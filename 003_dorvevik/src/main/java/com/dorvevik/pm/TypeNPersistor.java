/*
 * Gives persistor subclasses helpers that turn connection ids into persistors by delegating to the
 * session. It also provides a check that rejects an empty scope-name string.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * <p>
 * Internal class - not for public use. 
 */
abstract class TypeNPersistor extends HasSessionPersistor {

	/**
	 * An empty string raises ObjyRuntimeException, while a null str throws NullPointerException
	 * from equals.
	 */
	String notEmpty(String str) {
		if (str.equals(""))
			throw new ObjyRuntimeException("object has no scope name in scope");
		return str;
	}

	ooAPObjPersistor provideAP(long id) {
		return session().provideAP(id);
	}

	ooContObjPersistor provideCont(long id) {
		return session().provideCont(id);
	}

	ooDBObjPersistor provideDB(long id) {
		return session().provideDB(id);
	}

	ooObjPersistor provideObj(long id) {
		return session().provideObj(id);
	}

	ooObjPersistor provideObjOrCont(long id) {
		return session().provideObjOrCont(id);
	}

}
