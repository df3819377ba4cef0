package com.dorvevik.db.iapp;

/**
 * A persistent object that is told by the runtime when it has been fetched, when it is about to
 * be deactivated and when it is about to be written.
 */
public interface PersistentEvents extends Persistent {

	/**
	 * Called after the fetch of the object is complete.
	 * @param activateInfo information about the fetch, including any fetch errors.
	 */
	public void activate(ActivateInfo activateInfo);

	/**
	 * Called just before the object is deactivated.
	 * @param deactivateInfo information about the deactivation.
	 */
	public void deactivate(DeactivateInfo deactivateInfo);

	/**
	 * Called just before the object is written.
	 * @param preWriteInfo information about the write, such as the event causing it.
	 */
	public void preWrite(PreWriteInfo preWriteInfo);

}
