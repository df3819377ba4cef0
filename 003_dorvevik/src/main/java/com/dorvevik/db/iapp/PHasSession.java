package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Session;

/**
 * Interface for ooObj's that can determine their session context.
 */
public interface PHasSession extends PRoot {

	/**
	 * Returns connectionId of the ooObj's associated session.
	 * @return long connectionId of ooObj's session.
	 */
	public long connectionId();
	
	/**
	 * Returns reference to the ooObj's associated session.
	 * @return session of associated ooObj.
	 */
	public Session getSession();

}
