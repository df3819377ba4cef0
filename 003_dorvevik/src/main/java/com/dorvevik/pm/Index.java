/*
 * Creates, drops and checks for named indexes kept in a container persistor. Each call first
 * requires a joined, active session and a non-null name, and trims the name before use. Create
 * builds a key description from the class and its comma-separated field list, asks the kernel to
 * create the index, then names that key description in the container under the index name.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

final class Index {

    static void Create(HasSessionPersistor scope, ooContObjPersistor indexCont, String indexName, String className, String fieldList, boolean unique) {
	scope.assertJoinedAndActive();
	scope.assertNotNull(indexName, "index name");
	String indexScopeName = GetIndexScopeName(indexName.trim());
	// Checked first, so a duplicate name fails before any key description is built.
	if (Has(scope, indexCont, indexScopeName)) {
	    throw new ObjyRuntimeException("index: " + indexName + " already exists");
	}
	IndexFieldList indexFieldList = new IndexFieldList(className, fieldList);
	ooKeyDesc keyDesc = new ooKeyDesc(indexCont, className, unique);
	keyDesc.addKeyFields(className, indexFieldList);
	// Any result other than 1 counts as failure.
	if (keyDesc.createIndex(scope) != 1) {
	    throw new ObjyRuntimeException("cannot create index: " + indexName);
	}
	indexCont.p_nameObj(keyDesc.connectionId(), indexScopeName);
    }

    static void Drop(HasSessionPersistor scope, ooContObjPersistor indexCont, String indexName) {
	scope.assertJoinedAndActive();
	scope.assertNotNull(indexName, "index name");
	try {
	    ooKeyDesc thisKeyDesc = (ooKeyDesc) indexCont.p_lookupObj(GetIndexScopeName(indexName.trim()));
	    thisKeyDesc.dropIndex(scope);
	    indexCont.p_unnameObj(thisKeyDesc.connectionId());
	} catch (com.dorvevik.db.ObjyRuntimeException e) {
	    throw new ObjyRuntimeException("index: " + indexName + " is not in this scope");
	}
    }

    /**
     * Returns the name unchanged; Create, Drop and Has all resolve names through it.
     */
    private static String GetIndexScopeName(String indexName) {
	return indexName;
    }

    /**
     * Existence is judged by whether the lookup throws: any ObjyRuntimeException counts as absent.
     */
    public static boolean Has(HasSessionPersistor scope, ooContObjPersistor indexCont, String indexName) {
	scope.assertJoinedAndActive();
	scope.assertNotNull(indexName, "index name");
	try {
	    indexCont.p_lookupObj(GetIndexScopeName(indexName.trim()));
	} catch (com.dorvevik.db.ObjyRuntimeException e) {
	    return false;
	}
	return true;
    }
}
