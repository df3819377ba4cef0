package com.dorvevik.db.iapp;

/**
 * Marker interface at the top of the persistor interfaces (see PHasSession and PTransaction).
 */
public interface PRoot {

}
