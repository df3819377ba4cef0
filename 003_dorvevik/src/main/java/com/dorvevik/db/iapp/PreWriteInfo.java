package com.dorvevik.db.iapp;

/**
 * Information passed to PersistentEvents.preWrite.
 */
public interface PreWriteInfo extends PersistentEventInfo {

	/**
	 * @return the event causing the write, one of the EVENT_ codes of PersistentEventInfo.
	 */
	public int getReason();

}
