package com.dorvevik.db.iapp;

import com.dorvevik.db.app.ooId;

/**
 * Embodies all of the information passed by the runtime to an onFetchError method.
 */
public interface FetchErrorInfo extends FetchFailedInfo {

	/**
	 * @return a String containing an error message.
	 */
	public String getErrorMessage();

	/**
	 * @return the name of the field whose associated fetch failed.
	 */
	public String getFieldName();

	/**
	 * @return the index of the failed fetch within
	 * a collection. Entry [0] is the top level index; entry [1], if any, is
	 * for the second level, etc.
	 */
	public int[] getIndex();

	/**
	 * @return the oid of the object containing the failed fetch
	 */
	public ooId getOid();

}
