/*
 * An iterator that is always closed and empty: it reports no elements and returns null.
 */
package com.dorvevik.pm;

final class EmptyItr extends Itr {

    EmptyItr() {
	super(null);
    }

    public boolean hasMoreElements() {
	return false;
    }

    public boolean isOpen() {
	return false;
    }

    public Object nextElement() {
	return null;
    }

    void resetToPreOpenState() {
    }

}
