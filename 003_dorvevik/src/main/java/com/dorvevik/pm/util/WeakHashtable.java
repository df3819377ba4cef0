package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * A hashtable whose keys are held strongly and matched with equals, and whose values are held
 * weakly. When a value is collected its entry is enqueued, and removeGCdReferences unlinks it at
 * the start of most public methods.
 */
public class WeakHashtable extends HashtableBasic implements Cloneable
{
  	WeakHashtableEntry table[];

  	/**
  	 * Includes entries whose values were collected but not yet drained from the queue.
  	 */
  	int count;

  	private int threshold;

  	private float loadFactor;

  	/**
  	 * Every entry of this table registers here, so a collected value shows up as its entry.
  	 */
  	private ReferenceQueue queue;

  	/**
     * Constructs a new, empty Hashtable with a default size of 101
     * with a load factor of 0.75.
     */
    public WeakHashtable()
    {
        this(101, (float) 0.75);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial
     * capacity and default load factor (0.75).
     *
     * @param   initialCapacity   the initial number of buckets.
     */
    public WeakHashtable(final int initialCapacity)
    {
        this(initialCapacity, (float) 0.75);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial
     * capacity and the specified load factor.
     *
     * @param      initialCapacity   the initial number of buckets.
     * @param      loadFactor        a number between 0.0 and 1.0, it defines
     *		                         the threshold for rehashing the bashtable into
     *		                         a bigger one.
     * @exception  IllegalArgumentException  if the initial capacity is less
     *               than or equal to zero.
     */
    public WeakHashtable(final int initialCapacity, final float loadFactor)
    {
        // Zero buckets would make every modulo on tab.length divide by zero.
        if (initialCapacity <= 0 || loadFactor <= 0.0)
        {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.table = new WeakHashtableEntry[initialCapacity];
        this.threshold = (int) (initialCapacity * loadFactor);
        this.queue = new ReferenceQueue();
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear()
    {
        // The queue is drained before the table is emptied. clearChain clears each weak reference,
        // and clearing does not enqueue, so these entries are not reported as collected
        // afterwards.
        removeGCdReferences();
        final WeakHashtableEntry tab[] = this.table;
        int index = tab.length;
        while (--index >= 0)
        {
            if (tab[index] != null)
            {
                tab[index].clearChain();
            }
            tab[index] = null;
        }
        this.count = 0;
    }

    /**
     * Creates a shallow copy of this hashtable. All the structure of the
     * hashtable itself is copied, but the keys and values are not cloned.
     * This is a relatively expensive operation.
     *
     * @return  a clone of the hashtable.
     */
    public synchronized Object clone()
    {
        // The copy gets its own queue, and the copied entries register with that queue.
        // CloneNotSupportedException cannot occur because this class implements
        // Cloneable.
        removeGCdReferences();
        WeakHashtable t = null;
        try
        {
            t = (WeakHashtable) super.clone();
            t.queue = new ReferenceQueue();
            t.table = new WeakHashtableEntry[this.table.length];
            int i = this.table.length;
            while (i-- > 0)
            {
                t.table[i] = (this.table[i] != null) ? (WeakHashtableEntry) this.table[i]
                        .clone(t.queue) :
                    null;
            }
        }
        catch (final CloneNotSupportedException e)
        {
        }
        return t;
    }

    /**
     * Key matching for every lookup; it must agree with hashCode, which hashvalue uses to pick the
     * bucket.
     */
    boolean compare(final Object obj1, final Object obj2)
    {
        return obj1.equals(obj2);
    }

    /**
     * Tests if the specified object is a value in this hashtable,
     * comparing values by reference.
     *
     * @param   obj   a value to search for.
     * @return  true if and only if some key maps to the
     *		  <code>obj</code> argument in this hashtable;
     *          false otherwise.
     * @exception  NullPointerException  if the value is <code>null</code>.
     */
    public synchronized boolean contains(final Object obj)
    {
        // Values are not hashed, so this scans every bucket and compares by reference.
        removeGCdReferences();
        if (obj == null)
        {
            throw new NullPointerException();
        }

        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry prev = null;
        for (int index = tab.length; index-- > 0;)
        {
            for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
            {
                final Object value = e.value();
                if (value == obj)
                {
                    return true;
                }
                prev = e;
            }
        }
        return false;
    }

    /**
     * Tests if the specified object is a key in this hashtable.
     *
     * @param   key   possible key.
     * @return  true if the specified object is a key in this hashtable.
     * @see     java.lang.Object#equals(java.lang.Object)
     */
    public synchronized boolean containsKey(final Object key)
    {
        // Does not drain the queue first, so a key whose value was collected can still report
        // true. A null key throws NullPointerException from hashvalue.
        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry prev = null;
        final int index = hashvalue(key) % tab.length;
        for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
        {
            if (compare(e.key, key))
            {
                return true;
            }
            prev = e;
        }
        return false;
    }

    /**
     * Returns an enumeration of the values in this hashtable.
     * Use the Enumeration methods on the returned object to fetch the elements
     * sequentially.
     *
     * @return  an enumeration of the values in this hashtable.
     * @see     java.util.Enumeration
     * @see     java.util.Hashtable#keys()
     */
    public synchronized Enumeration elements()
    {
        removeGCdReferences();
        return new WeakHashtableEnumerator(this, false);
    }

    /**
     * Returns the value to which the key is mapped in this hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtabe;
     *          null if the key is not mapped to any value in
     *          this hashtable.
     * @see     java.util.Hashtable#put(java.lang.Object, java.lang.Object)
     */
    public synchronized Object get(final Object key)
    {
        // Returns null both for a missing key and for a key whose value was collected but not yet
        // drained. Comparing the stored hash first avoids calling equals on most non-matching
        // keys.
        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry prev = null;
        final int hash = (hashvalue(key));
        final int index = hash % tab.length;
        for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
        {
            if (e.hash == hash && compare(e.key, key))
            {
                return e.value();
            }
            prev = e;
        }
        return null;
    }

    /**
     * Masks the sign bit so hash % length is never negative; stored hashes are already masked,
     * which is why callers use % on them directly.
     */
    int hashvalue(final Object value)
    {
        return value.hashCode() & 0x7FFFFFFF;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return  true if this hashtable maps no keys to values;
     *          false otherwise.
     */
    @Override
    public boolean isEmpty()
    {
        removeGCdReferences();
        return this.count == 0;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     *
     * @return  an enumeration of the keys in this hashtable.
     * @see     java.util.Enumeration
     * @see     java.util.Hashtable#elements()
     */
    public synchronized Enumeration keys()
    {
        removeGCdReferences();
        return new WeakHashtableEnumerator(this, true);
    }

    // removes the entry that has been enqueued after its value was garbage collected.
    private synchronized Object p_remove(final Object ref)
    {
        // Finds the entry to unlink by the queued reference itself, not by key equality.
        final WeakHashtableEntry weakref = (WeakHashtableEntry) ref;

        final Object key = weakref.key();
        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry prev = null;
        final int index = hashvalue(key) % tab.length;
        for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
        {
            final Object value = e.value();
            if (e == weakref)
            {
                if (prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    tab[index] = e.next;
                }
                --this.count;
                e.clearEntry();
                return value;
            }
            prev = e;
        }
        return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. Neither the key nor the
     * value can be <code>null</code>. <p>
     *
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key. Values are only weakly
     * referenced and are removed once they have been garbage collected.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the value.
     * @exception  NullPointerException  if the key or value is
     *               <code>null</code>.
     * @see     java.lang.Object#equals(java.lang.Object)
     * @see     java.util.Hashtable#get(java.lang.Object)
     */
    public synchronized Object put(final Object key, final Object value)
    {
        removeGCdReferences();
        // Make sure the key and value are not null
        if (value == null || key == null)
        {
            throw new NullPointerException();
        }

        // Replaces the entry if the key is already in the hashtable.
        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry p = null;
        final int hash = hashvalue(key);
        final int index = hash % tab.length;
        for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
        {
            if (e.hash == hash && compare(e.key, key))
            {
                // A WeakReference's referent cannot be changed, so a new entry replaces the old
                // one and takes over its place and its next.
                final WeakHashtableEntry newEntry = new WeakHashtableEntry(key, value,
                        hash, e.next, this.queue);
                if (p != null)
                {
                    p.next = newEntry;
                }
                else
                {
                    tab[index] = newEntry;
                }
                // Clearing the old entry keeps it from being enqueued later.
                e.clearEntry();
                return value;
            }
            p = e;
        }

        // Replacing an existing key never grows the table; only a new key counts against
        // threshold. If rehash drains many entries instead of growing, the retry sees the smaller
        // count; with the queue now empty, a further rehash does grow.
        if (this.count >= this.threshold)
        {
            // Rehash the table if the threshold is exceeded
            rehash();
            return put(key, value);
        }
        // Creates the new entry.
        final WeakHashtableEntry e = new WeakHashtableEntry(key, value, hash,
                tab[index], this.queue);
        tab[index] = e;
        ++this.count;
        return value;
    }

    /**
     * Rehashes the content of the table into a bigger table.
     * This method is called automatically when the hashtable's
     * size exceeds the threshold.
     */
    @Override
    protected void rehash()
    {
        // Drains the queue first. If more than a fifth of the bucket count was reclaimed, the
        // freed room is used instead of growing; e.g. with 101 buckets, 21 or more drained entries
        // skip growth, while 20 do not.
        final int gcCount = removeGCdReferences();
        final int oldCapacity = this.table.length;
        final WeakHashtableEntry oldTable[] = this.table;
        // Will not grow if a lot of entries got GCd
        if (gcCount * 5 > oldCapacity)
        {
            return;
        }
        // E.g. 101 buckets grow to getNextPrime(202) = 211, giving a threshold of 158 at 0.75.
        final int newCapacity = getNextPrime(oldCapacity * 2);

        final WeakHashtableEntry newTable[] = new WeakHashtableEntry[newCapacity];

        this.threshold = (int) (newCapacity * this.loadFactor);
        this.table = newTable;

        int i = oldCapacity;
        while (i-- > 0)
        {
            WeakHashtableEntry old = oldTable[i];
            while (old != null)
            {
                final WeakHashtableEntry e = old;
                old = old.next;
                // Entries whose value has been collected are not carried into the new table.
                if (e.value() != null) // skip to put those that were GC'd
                {
                    // e.hash came from hashvalue and is already non-negative.
                    final int index = (e.hash) % newTable.length;
                    e.next = newTable[index];
                    newTable[index] = e;
                }
                else
                {
                    --this.count;
                }
            }
        }
    }

    /**
     * Removes by key and returns the value, which is null when the key is absent or its value was
     * already collected. A null key throws NullPointerException from hashvalue.
     */
    public synchronized Object remove(final Object key)
    {
        removeGCdReferences();
        final WeakHashtableEntry tab[] = this.table;
        WeakHashtableEntry prev = null;
        final int hash = hashvalue(key);
        final int index = hash % tab.length;
        for (WeakHashtableEntry e = tab[index]; e != null; e = e.next)
        {
            final Object value = e.value();
            if (e.hash == hash && compare(e.key, key))
            {
                if (prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    tab[index] = e.next;
                }
                --this.count;
                e.clearEntry();
                return value;
            }
            prev = e;
        }
        return null;
    }

    /**
     * Unlinks every entry whose value was collected and enqueued, and returns how many were
     * polled; rehash uses this count to decide whether to grow. poll never blocks.
     */
    private int removeGCdReferences()
    {
        WeakReference ref = (WeakReference) this.queue.poll();
        int gcCount = 0;
        while (ref != null)
        {
            p_remove(ref);
            ref = (WeakReference) this.queue.poll();
            ++gcCount;
        }
        return gcCount;
    }

    /**
     * Returns the number of keys in this hashtable.
     *
     * @return  the number of keys in this hashtable.
     */
    @Override
    public int size()
    {
        // Drains first so that collected values are not counted; another value may still be
        // collected right after.
        removeGCdReferences();
        return this.count;
    }
}
