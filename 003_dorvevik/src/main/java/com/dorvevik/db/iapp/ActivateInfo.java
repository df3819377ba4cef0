package com.dorvevik.db.iapp;

import java.util.Vector;

/**
 * Information passed to a PersistentEvents method in the event of problems
 * during activate.
 */
public interface ActivateInfo extends PersistentEventInfo {

	/**
	 * This method is called by the runtime during activate.
	 * It causes problems that arise during activate to be collected in a Vector.
	 * 
	 *  @return a Vector containing a list of FetchErrorInfo items.
	 */
	public Vector getFetchErrors();

	/**
	 * Indicates if the activate succeeded, e.g., all resources were available.
	 * @return <code>true</code> if the activate failed.
	 */
	public boolean hasFetchErrors();
}
