package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A hashtable entry for the WeakLongHashtable class.
 *
 * @see com.dorvevik.pm.util.WeakLongHashtable
 */
class WeakLongHashtableEntry extends WeakReference
{
    /**
     * The key for this entry.
     */
    long key;

    /**
     * A pointer to the next WeakLongHashtableEntry, forming a singly-linked list.
     */
    WeakLongHashtableEntry next;

    /**
     * Constructor.   
     *
     * @param _key the key for this entry.
     * @param _value the value for this entry.
     * @param _next a reference to the next entry in the chain for this hash bucket.
     * @param queue the reference queue this entry has to be associated with.
     */
   WeakLongHashtableEntry(long _key, Object _value, WeakLongHashtableEntry _next, ReferenceQueue queue)
    {
        // The value is held weakly and the key strongly. Once the collector clears the value, this
        // entry is enqueued so the table can find and unlink it by key.
        super(_value, queue);
        key = _key;
        next = _next;
    }

    /**
     * Clears all entries in this bucket.
     * This method should be called with the monitor of outer HashtableBasic object
     * held. 
     */
    void clearChain()
    {
        // Recursion depth equals the chain length, so the stack must hold one frame per entry in
        // the bucket.
        if (next != null)
            next.clearChain();
        clearEntry();
    }

    /**
     * Clears this object and the next pointer.
     * This method should be called with the monitor of outer HashtableBasic object
     * held. 
     */
    void clearEntry()
    {
        // clear() drops the referent. Nulling next stops this entry from keeping later entries
        // reachable.
        clear();
        next = null;
    }

    /**
     * Creates a shallow copy of this entry and all its recursively defined next entries.
     *
     * @return a shallow copy of this entry.
     */
    protected Object clone(ReferenceQueue queue)
    { 
        // The copy is recursive to the chain's depth. A value that has already been collected is
        // copied as a null referent.
        return new WeakLongHashtableEntry(key, value(), (next == null ? null : (WeakLongHashtableEntry)next.clone(queue)), queue); 
    }

    /**
     * Get the key for this entry.
     *
     * @return the key for this entry.
     */
    long key()
    { 
        return key; 
    }

    /**
     * Get the value that this entry is referring to.
     *
     * @return the value that this entry is referring to. May return null if the object has been
     * reclaimed by the garbage collector.
     */
    Object value()
    { return get(); }
}
