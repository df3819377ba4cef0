package com.dorvevik.pm.util;

class LongKeyHashtableEntry
{
    /**
     * The bucket hash of key, saved so that rehash need not compute it again.
     */
    int hash;

    long key;

    Object value;

    LongKeyHashtableEntry next;

    /**
     * Copies this entry and, recursively, every entry after it; keys and values are shared.
     */
    @Override
    protected Object clone()
    {
        final LongKeyHashtableEntry entry = new LongKeyHashtableEntry();
        entry.hash = this.hash;
        entry.key = this.key;
        entry.value = this.value;
        entry.next = (this.next != null) ? (LongKeyHashtableEntry) this.next.clone() : null;
        return entry;
    }
}
