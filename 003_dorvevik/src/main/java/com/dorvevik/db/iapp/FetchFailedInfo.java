package com.dorvevik.db.iapp;

import com.dorvevik.db.app.ooId;

/**
 * Abstract base interface that can be used to collect information gathered by the
 * runtime during an activate or access. It is likely to be useful in
 * debugging OPI applications.
 */
public interface FetchFailedInfo {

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
