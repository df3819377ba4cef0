/*
 * Turns a comma-separated field list into IndexField entries for one class. The constructor
 * resolves the class, rejects interfaces and null or blank lists, and registers the class with the
 * current connection persistor. Only then does it parse the fields, each of which is validated as
 * it is created, so one bad field aborts the whole list.
 */
package com.dorvevik.pm;

import com.dorvevik.db.JavaClassNotFoundException;
import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjyRuntimeException;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

final class IndexFieldList {

    private Vector list = new Vector();

    IndexFieldList(String className, String indexFieldList) {
	Class theClass = null;
	try {
	    theClass = NonSessionConnection.findClass(className);
	} catch (JavaClassNotFoundException cnf) {
	    throw new JavaClassNotFoundException("Could not create index, class: " + className + " not found", className);
	}
	if (theClass.isInterface()) {
	    throw new NonPersistentClassException("Index class " + className + " can not be an interface", className);
	}
	if (indexFieldList == null || indexFieldList.trim().equals("")) {
	    throw new ObjyRuntimeException("Could not create index, class: " + className + " field list must not be null or empty");
	}
	ConnectionPersistor.currentPersistor().registerClass(className);
	loadFields(theClass, indexFieldList);
    }

    Enumeration elements() {
	return list.elements();
    }

    private void loadFields(Class theClass, String fieldlist) {
	// The tokenizer skips empty tokens, so "a,,b" gives two fields, while a token of only spaces
	// trims to an empty name that IndexField then fails to find.
	StringTokenizer strTokn = new StringTokenizer(fieldlist, ",");
	while (strTokn.hasMoreTokens()) {
	    String fieldName = strTokn.nextToken().trim();
	    IndexField indexField = new IndexField(theClass, fieldName);
	    list.addElement(indexField);
	}
    }
}
