/*
 * Walks a linked entry chain from the head it was given toward the tail and returns values in
 * stack order, top first; entry always names the next node to return.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class StackEnumerator implements Enumeration
{
	LinkedHashedEntry entry;

    StackEnumerator(final LinkedHashedEntry head)
    {
        this.entry = head;

    }

    @Override
    public boolean hasMoreElements()
    { // at least one entry is found
        return (this.entry != null);
    }

    @Override
    public Object nextElement()
    {
        if (this.entry == null)
        {
            throw new NoSuchElementException("StackEnumerator");
        }
        final LinkedHashedEntry e = this.entry;
        this.entry = e.next;
        return e.value;
    }
}
