package com.dorvevik.db.app;

/**
 * Information about exceptions that occur within Objectivity/DB.
 */
public interface ExceptionInfo {
	/**
	 * @return the id of the exception.
	 */
	public long getId();
	/**
	 * @return a value that indicates the severity of the exception.
	 */
	public int getLevel();
	/**
	 * @return the message associated with the receiver.
	 */
	public String getMessage();
	/**
	 * @return whether the receiver was caused by user error.
	 */
	public boolean isUserError();
}
