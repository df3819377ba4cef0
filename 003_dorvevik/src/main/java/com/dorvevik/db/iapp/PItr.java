package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Session;

/**
 * The base interface for iterator.
 */
public interface PItr {

	/**
		Close the iterator and release all related resources.
	*/
	public void close();

	/**
		Returns the session where this ooItr object is located.
		@return ooSession
	*/
	public Session getSession();

	/**
		Returns whether there are more elements in this iterator.
	*/
	public boolean hasMoreElements();

	/**
		Returns whether this iterator is open.
	*/
	public boolean isOpen();

	/**
		Returns next element in this iterator.
		There must be further elements accessible with the 
		method success (e.g. by calling hasMoreElements() before 
		this method is called) by the caller.
		@return the next element.
	*/
	public Object nextElement();

}
