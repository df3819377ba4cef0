package com.dorvevik.db.app;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PItr;

import java.util.Enumeration;

/**
 * Iterates over a collection in much the same way as an Enumeration. 
 * Use hasMoreElements() to determine whether the iterator has reached 
 * the end of the collection, and use nextElement() to access successive 
 * elements.
 */
 
public final class Iterator implements Enumeration, java.util.Iterator {

    private PItr iterator;
    
    /**
     * A null PItr is rejected, so later calls never reach a null delegate.
     */
    public Iterator( PItr iterator ) {
        if (iterator == null)
            throw new ObjyRuntimeException("Users should not directly instantiate Iterator");
        this.iterator = iterator;
    }
	
/**
 * close this iterator.
 */
public void close() {
	iterator.close();
}

public com.dorvevik.db.app.Session getSession() {
	return iterator.getSession();
}

public boolean hasMoreElements() {
	return iterator.hasMoreElements();
}

/**
 * hasNext and next forward to the Enumeration methods, so both styles share one position.
 */
public boolean hasNext() {
	return iterator.hasMoreElements();
}

/**
 * determines if this iterator is still valid for use. 
 */
public boolean isOpen() {
	return iterator.isOpen();
}

public Object next() {
	return iterator.nextElement();
}

public Object nextElement() {
	return iterator.nextElement();
}

public void remove() {
	throw new UnsupportedOperationException();
}
}
