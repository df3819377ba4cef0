package com.dorvevik.db.iapp;

/**
 * Information passed to PersistentEvents.deactivate.
 */
public interface DeactivateInfo extends PersistentEventInfo {

	/**
	 * @return the reason for the deactivation.
	 */
	public int getReason();

}
