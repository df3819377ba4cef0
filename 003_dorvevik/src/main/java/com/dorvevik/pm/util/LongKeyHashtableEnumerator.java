/*
 * Enumerates an array of long-keyed bucket chains, last bucket first, yielding keys boxed as Long
 * or values according to the constructor flag. The entry field caches the next node.
 * hasMoreElements loads it by skipping empty buckets. nextElement and nextLongElement hand it out
 * and advance along the chain, scanning first if nothing is cached. Because these methods share
 * index and entry, calls to either next method move the same single cursor.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class LongKeyHashtableEnumerator implements Enumeration
{
  	/**
  	 * Selects whether nextElement returns keys (true) or values (false).
  	 */
  	boolean keys;

  	int index;

  	LongKeyHashtableEntry table[];

  	LongKeyHashtableEntry entry;

  	LongKeyHashtableEnumerator(final LongKeyHashtableEntry[] _table, final boolean _keys)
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
            final LongKeyHashtableEntry e = this.entry;
            this.entry = e.next;
            return this.keys ? new Long(e.key) : e.value;
        }
        throw new NoSuchElementException("LongKeyHashtableEnumerator");
    }

    /**
     * Gives the primitive long key regardless of the keys flag, avoiding a Long allocation.
     */
    public long nextLongElement()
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
            final LongKeyHashtableEntry e = this.entry;
            this.entry = e.next;
            return (e.key);
        }
        throw new NoSuchElementException("LongKeyHashtableEnumerator");
    }
}
