/*
 * Records a failed member fetch: the member name, the array indexes, the message, and the owning
 * object's id, built from database, container, page, slot and type number. The index array is
 * stored as passed.
 */
package com.dorvevik.pm;

class FetchErrorInfo implements com.dorvevik.db.iapp.FetchErrorInfo {

    private String fieldName;
    private ooId oid;
    private int[] index;
    private String errorMessage;

    FetchErrorInfo(String fieldName, int DB, int OC, int page, int slot, long typeN, int[] index, String errorMessage) {
	this.fieldName = fieldName;
	this.oid = new ooId(DB, OC, page, slot, typeN);
	this.index = index;
	this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
	return errorMessage;
    }

    public String getFieldName() {
	return fieldName;
    }

    public int[] getIndex() {
	return index;
    }

    public com.dorvevik.db.app.ooId getOid() {
	return oid;
    }

}
