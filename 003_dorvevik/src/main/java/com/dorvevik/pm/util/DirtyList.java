/*
 * Common contract that lets IdentitySet and Stack be used interchangeably for adding, removing,
 * enumerating and draining elements.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;

public interface DirtyList extends Cloneable
{
  	Object addElement(Object item);

    void clear();

    Object clone();

    Enumeration elements();

    boolean isEmpty();

    Object remove(Object item);

    Object removeFirst();

    LinkedHashedEntry removeFirstEntry();

}
