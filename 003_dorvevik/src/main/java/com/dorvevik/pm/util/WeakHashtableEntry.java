/*
 * Hash-chain node for WeakHashtable whose value is held only through the WeakReference itself and
 * registered with the table's queue, while the key is held strongly. After the value is collected,
 * the entry is enqueued and the table unlinks it. clearEntry clears the referent and drops key and
 * next, so a removed entry is not enqueued later.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakHashtableEntry extends WeakReference
{
  	int hash;

  	Object key;

  	WeakHashtableEntry next;

  	WeakHashtableEntry(final Object _key, final Object _value, final int _hash,
        		final WeakHashtableEntry _next, final ReferenceQueue queue)
    {
        super(_value, queue);
        this.key = _key;
        this.hash = _hash;
        this.next = _next;
    }

    // cleanes up all entries in this chain.
    void clearChain()
    {
        if (this.next != null)
        {
            this.next.clearChain();
        }
        clearEntry();
    }

    // clean up this entry.
    void clearEntry()
    {
        clear();
        this.key = null;
        this.next = null;
    }

    // make a copy of this entry chain using the specified queue.
    protected Object clone(final ReferenceQueue queue)
    {
        // Copies the rest of the chain recursively onto the given queue; if the value has already
        // been collected, the copy starts with a null referent.
        return new WeakHashtableEntry(this.key, this.value(), this.hash, (this.next == null) ?
                null :
                (WeakHashtableEntry) this.next.clone(queue), queue);
    }

    Object key()
    {
        return this.key;
    }

    Object value()
    {
        return get();
    }
}
