/*
 * Declares accessors for an object identifier's four integer parts, two string forms and null
 * check.
 */
package com.dorvevik.db.app;

/**
  * Object id
  */
public interface ooId {
    public int getDB();

    public int getOC();

    public int getPage();

    public int getSlot();

    String getStoreString();

    String getString();

    public boolean isNull();
}
