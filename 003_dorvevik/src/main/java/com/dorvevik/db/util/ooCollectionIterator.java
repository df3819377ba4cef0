/*
 * ListIterator for persistent collections that adds a current element, positioning by element or
 * by index, and close.
 */
package com.dorvevik.db.util;

import java.util.ListIterator;

public interface ooCollectionIterator extends ListIterator
{

    public abstract void close();
    public abstract java.lang.Object current();
    public abstract boolean goTo(java.lang.Object obj);
    public abstract java.lang.Object goToIndex(int index);
    public abstract void moveCurrentTo(java.lang.Object obj);
  }
