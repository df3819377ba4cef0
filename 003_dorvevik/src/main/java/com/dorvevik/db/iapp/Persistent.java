package com.dorvevik.db.iapp;

/**
 * Interface of a persistence capable object: it hands out the persistor that does its persistent
 * work.
 */
public interface Persistent {

	/**
	 * Returns the persistor of the object.
	 * @return the persistor, or <code>null</code> if the object is transient.
	 */
	public PooObj getPersistor();

}
