/*
 * Walks an IdentitySet bucket array from the last index down to zero and yields each chained
 * entry's value. The entry field holds the next node to return. hasMoreElements fills it by
 * scanning for a non-empty bucket, and nextElement then consumes it. nextElement also scans by
 * itself when called without a prior check.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class IdentitySetEnumerator implements Enumeration
{
    private int index;

    private transient LinkedHashedEntry table[];

    private LinkedHashedEntry entry;

    IdentitySetEnumerator(final LinkedHashedEntry[] _table)
    {
        this.table = _table;
        this.index = this.table.length;
    }

    @Override
    public boolean hasMoreElements()
    {
        if (this.entry != null)
        {
            return true;
        }
        // index is decremented before each bucket read; once it drops below zero the walk is over
        // and later calls keep returning false.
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
            ;
        }
        if (this.entry != null)
        {
            final LinkedHashedEntry e = this.entry;
            this.entry = e.next;
            return e.value;
        }
        throw new NoSuchElementException("SetEnumerator");
    }
}
