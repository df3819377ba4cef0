/*
 * Enumerates an array of int-keyed bucket chains from the highest index down, returning keys boxed
 * as Integer or values, as chosen at construction. The entry field holds the next node to return.
 * hasMoreElements fills it by scanning for a non-empty bucket, and nextElement or nextIntElement
 * consumes it, scanning first if it is empty. All three methods share index and entry, so mixing
 * the two next methods advances one common cursor.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class IntKeyHashtableEnumerator implements Enumeration
{
  	/**
  	 * True to return keys, false to return values from nextElement.
  	 */
  	boolean keys;

  	int index;

  	IntKeyHashtableEntry table[];

  	IntKeyHashtableEntry entry;

  	IntKeyHashtableEnumerator(final IntKeyHashtableEntry[] _table, final boolean _keys)
    {
        this.table = _table;
        this.keys = _keys;
        this.index = this.table.length;
    }

    @Override
    public boolean hasMoreElements()
    { // at least one entry is found
        if (this.entry != null)
        {
            return true;
        }
        do
        {
            if (this.index-- <= 0)
            {
                return false;
            }
        }
        while ((this.entry = this.table[this.index]) == null);
        return true;
    }

    @Override
    public Object nextElement()
    {
        if (this.entry == null)
        {
            while ((this.index-- > 0) && ((this.entry = this.table[this.index]) == null))
            {
                ;
            }
        }
        if (this.entry != null)
        {
            final IntKeyHashtableEntry e = this.entry;
            this.entry = e.next;
            return this.keys ? new Integer(e.key) : e.value;
        }
        throw new NoSuchElementException("IntHashtableEnumerator");
    }

    /**
     * Returns the raw int key whatever the keys flag says, so no Integer is allocated.
     */
    public int nextIntElement()
    {
        if (this.entry == null)
        {
            while ((this.index-- > 0) && ((this.entry = this.table[this.index]) == null))
            {
                ;
            }
        }
        if (this.entry != null)
        {
            final IntKeyHashtableEntry e = this.entry;
            this.entry = e.next;
            return (e.key);
        }
        throw new NoSuchElementException("IntHashtableEnumerator");
    }
}
// end IntKeyHashtableEnumerator
