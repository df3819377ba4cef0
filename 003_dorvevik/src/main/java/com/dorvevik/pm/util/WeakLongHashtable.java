package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * WeakLongHashtable is a simple extension of HashtableBasic to achieve the same behavior
 * as WeakHashtable but for long keys (instead of Object)
 *
 */
public class WeakLongHashtable extends HashtableBasic
    implements Cloneable
{
    /**
     * The hash table data.
     */
    WeakLongHashtableEntry table[];

    /**
     * The total number of entries in the hash table.
     */
    int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int _threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * The reference queue holding stale references
     */
    private ReferenceQueue queue;

    /**
     * Constructs a new, empty hashtable with an initial capacity of 101
     * and a load factor of 0.75.
     */
	public WeakLongHashtable()
	{
        this(101, 0.75f);
	}

    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and a load factor of 0.75.
     *
     * @param      initialCapacity   the initial number of buckets.
     * @exception  IllegalArgumentException  if the initial capacity is less
     *             than or equal to zero.
     */
	public WeakLongHashtable(int initialCapacity)
	{
        this(initialCapacity, 0.75f);
	}

    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and the specified load factor.
     *
     * @param      initialCapacity   the initial number of buckets.
     * @param      loadFactor        the load factor of the hash table.
     * @exception  IllegalArgumentException  if the initial capacity is less
     *             than or equal to zero, or if the load factor is nonpositive.
     */
	public WeakLongHashtable(int initialCapacity, float loadFactor)
	{
        // A capacity of zero or less would leave no bucket for the key-modulo-length index, and a
        // load factor of zero or less would give a threshold that is never positive.
        if (initialCapacity <= 0 || loadFactor <= 0.0)
            throw new IllegalArgumentException();
        this.loadFactor = loadFactor;
        table = new WeakLongHashtableEntry[initialCapacity];
        // With the defaults, 101 * 0.75 = 75.75, which truncates to 75, so put grows the table
        // once 75 entries are present.
        _threshold = (int) (initialCapacity * loadFactor);
        // Every entry registers with this queue. The collector enqueues an entry once its value is
        // cleared, and removeGCdReferences drains those entries.
        queue = new ReferenceQueue();
	}

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear()
    {
        // Drain the queue first so that entries enqueued before the clear are not processed later
        // against the emptied table.
        removeGCdReferences();
        WeakLongHashtableEntry tab[] = table;
        for (int index = tab.length; --index >= 0; ) {
            // clearChain drops each referent and next link along the bucket, not just the head.
            if (tab[index] != null)
                tab[index].clearChain();
            tab[index] = null;
        }
        count = 0;
    }

    /**
     * Creates a clone of this hashtable. This is a relatively expensive
     * operation.
     *
     * @return  a clone of the hashtable.
     */
    public synchronized Object clone()
    {
        removeGCdReferences();
        WeakLongHashtable t = null;
        try {
            // super.clone copies fields shallowly, including count and queue. The bucket array and
            // queue are replaced below, so the two tables share no entries.
            t = (WeakLongHashtable)super.clone();
            t.table = new WeakLongHashtableEntry[table.length];
            t.queue = new ReferenceQueue();
            for (int i = table.length ; i-- > 0 ; ) {
                // The copied entries register with the clone's own queue.
                t.table[i] = (table[i] != null)
                    ? (WeakLongHashtableEntry)table[i].clone(t.queue) : null;
            }
			return t;
		} catch (CloneNotSupportedException e) {}
		// Reached only if super.clone throws, and then it returns null.
		return t;
    }

    /**
     * Returns <code>true</code> if this hashtable maps one or more keys
     * to this value.
     *
     * @param value a value to search for.
     * @return <code>true</code> if this hashtable maps one or more keys
     * to this value;
     * <code>false</code> otherwise.
     */
    public synchronized boolean contains(Object value)
    {
		// Values are compared by identity (==), not equals.
		if (value == null)
		{
			throw new NullPointerException();
		}

		WeakLongHashtableEntry prev = null;

		// clear all enqueued references before looking for the value
		removeGCdReferences(); 

        WeakLongHashtableEntry tab[] = table;
        for (int i = tab.length; i-- > 0;)
            for (WeakLongHashtableEntry e = tab[i] ; e != null; e = e.next)
            {
    			// A collected value reads as null and can never match, since the searched value is
    			// non-null.
    			if (e.value() == value)
    			{
                    return true;
    			}
    			prev = e;
            }

        return false;
    }

    /**
     * Returns <code>true</code> if this hashtable contains the specified key.
     *
     * @param key key to match.
     * @return <code>true</code> if this hashtable contains the specified key
     */
    public synchronized boolean containsKey(long key)
    {
		WeakLongHashtableEntry prev = null;

        WeakLongHashtableEntry tab[] = table;
        // The bucket index is the masked key modulo the bucket count. Every lookup, insert and
        // removal uses this same formula.
        int index = (int)(hashvalue(key) % tab.length);
        for (WeakLongHashtableEntry e = tab[index] ; e != null; e = e.next)
        {
			if (e.key == key)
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
     * @see     com.dorvevik.pm.util.WeakLongHashtable#keys()
     */
    public synchronized Enumeration elements()
    {
        // clear all enqueued references before returning the enumerator
        removeGCdReferences(); 
        return new WeakLongHashtableEnumerator(this, false);
    }

    /**
     * Returns the value to which the key is mapped in this hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     * <code>null</code> if the key is not mapped to any value in
     * this hashtable.
     * @see     com.dorvevik.pm.util.WeakLongHashtable#put(long, Object)
     */
    public synchronized Object get(long key)
    {
        WeakLongHashtableEntry tab[] = table;
        WeakLongHashtableEntry prev = null;
        int index = (int)(hashvalue(key) % tab.length);
        for (WeakLongHashtableEntry e = tab[index] ; e != null ; e = e.next)
		{
    		// Returns null both for a missing key and for a key whose value was collected but not
    		// yet purged.
    		if ( e.key() == key )
    		{
                return e.value();
    		}
    		prev = e;
        }
        return null;
    }

	private static long hashvalue(long value)
	{
		// Clearing the sign bit keeps the remainder non-negative. For example, key -1 becomes
		// Long.MAX_VALUE, whose remainder modulo 101 is a valid index.
		return (value & 0x7FFF_FFFF_FFFF_FFFFL);
	}

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return  <code>true</code> if this hashtable maps no keys to values;
     * <code>false</code> otherwise.
     */
    public boolean isEmpty()
    {
        // count can still include entries whose values were collected but not yet purged.
        return count == 0;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     *
     * @return  an enumeration of the keys in this hashtable.
     * @see     java.util.Enumeration
     * @see     com.dorvevik.pm.util.WeakLongHashtable#elements()
     */
    public synchronized Enumeration keys()
    {
        // clear all enqueued references before returning the enumerator
        removeGCdReferences(); 
        return new WeakLongHashtableEnumerator(this, true);
    }

	/**
	 * Removes the entry with the key of the given cleared reference
	 * from this hashtable. 
	 */
	private synchronized Object p_remove(Object ref)
	{
		// Only entries are ever registered with the queue, so the cast holds.
		WeakLongHashtableEntry weakref = (WeakLongHashtableEntry)ref;
		long key = weakref.key();
	    WeakLongHashtableEntry tab[] = table;
	    WeakLongHashtableEntry prev = null;
	    int index = (int)(hashvalue(key) % tab.length);
	    WeakLongHashtableEntry e = tab[index];
	
	    for (; e != null; e = e.next)
	    {
			// Read the value before clearEntry, which drops the referent. For a queued entry it is
			// normally null already.
			Object value = e.value();
			if (e == weakref)
			{
				if (prev != null)
					prev.next = e.next;
				else
					tab[index] = e.next;
	
				count--;
				e.clearEntry();
	            return value;
	        }
	        prev = e;
	    }
	
	    return null;
	}

    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this hashtable. The value cannot be 
     * <code>null</code>. <p>
     *
     * The value can be retrieved by calling the <code>get</code> method 
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the value that was stored.
     * @see     com.dorvevik.pm.util.WeakLongHashtable#get(long)
     */
    public synchronized Object put(long key, Object value) 
    {
        // Purge first so that collected entries do not count toward the threshold.
        removeGCdReferences(); 

        // Make sure the value is not null
        if (value == null)
			throw new NullPointerException();

        // Replace the entry if the key is already in the hashtable.
        WeakLongHashtableEntry tab[] = table;
        WeakLongHashtableEntry p = null;
        int index = (int)(hashvalue(key) % tab.length);
        WeakLongHashtableEntry e = tab[index];

        for ( ; e != null ; e = e.next)
        {
            if (e.key == key)
            {
				// A WeakReference's referent cannot be replaced, so a new entry takes the old
				// one's place in the chain and count stays the same.
				WeakLongHashtableEntry newEntry = new WeakLongHashtableEntry(key, value, e.next, queue);
				if (p != null)
					p.next = newEntry;
				else
					tab[index] = newEntry;

    			// Drop the old entry's referent and next link so it no longer holds the rest of
    			// the chain.
    			e.clearEntry();
	            // Returns the value passed in, not the one it replaced.
	            return value;
       		}
			p = e;
        }

        // Only adding a new key can trigger growth. A replacement returns above without rehashing.
        if (count >= _threshold)
		{
            // Rehash the table if the threshold is exceeded
            rehash();

            // Retry because the bucket index depends on the table length. The retry recomputes it
            // and re-checks the threshold.
            return put(key, value);
        }

        // Creates the new entry.
        WeakLongHashtableEntry newEntry = new WeakLongHashtableEntry(key, value, tab[index], queue);
        tab[index] = newEntry;
        // New keys go to the head of their bucket.
        count++;
        return value;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a 
     * larger capacity. This method is called automatically when the 
     * number of keys in the hashtable exceeds this hashtable's capacity 
     * and load factor.
     */
    protected void rehash()
    {
        // Not synchronized itself, so it must run with the monitor held, as it does from put.
        int gcCount = removeGCdReferences();

        // If more than a fifth of the bucket count was purged, the table keeps its size. With 101
        // buckets, 21 or more purged entries skip the growth.
        int oldCapacity = table.length;
        WeakLongHashtableEntry oldTable[] = table;

        // If many of the removed table entries were GC'd items, then we don't need to rehash
        if (gcCount * 5 > oldCapacity)
            return;
            
        // The capacity grows to getNextPrime of twice the old capacity.
        int newCapacity = HashtableBasic.getNextPrime(oldCapacity*2);
		WeakLongHashtableEntry newTable[] = new WeakLongHashtableEntry[newCapacity];

        // The threshold is recomputed for the new capacity with the same load factor.
        _threshold = (int) (newCapacity * loadFactor);
        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ; )
        {
            for (WeakLongHashtableEntry old = oldTable[i] ; old != null ; )
            {
                // Save the successor before e.next is overwritten by the relink below.
                WeakLongHashtableEntry e = old;
                old = old.next;

                // Entries whose value was collected are dropped here rather than moved to the new
                // table.
                if (e.value() != null)
                {
        			int index = (int)(hashvalue(e.key) % newTable.length);
            		e.next = newTable[index];
            		newTable[index] = e;
				}
                else
                {
                    count--;
                }
            }
        }
    }

    /**
     * Removes the key (and its corresponding value) from this 
     * hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public synchronized Object remove(long key)
    {
        removeGCdReferences(); 

        WeakLongHashtableEntry tab[] = table;
        WeakLongHashtableEntry prev = null;
        int index = (int)(hashvalue(key) % tab.length);
        WeakLongHashtableEntry e = tab[index];

        for (; e != null; e = e.next)
        {
				// Read the value before clearEntry drops the referent.
				Object value = e.value();
                if (e.key==key)
                {
					if (prev != null)
						prev.next = e.next;
					else
						tab[index] = e.next;

                    count--;
    				e.clearEntry();
                    return value;
                }
                prev = e;
        }

        return null;
    }

    /**
     * Removes all entries whose referenced objects have been garbage
     * collected and enqueued.
     *
     * @return the number of references taken from the queue.
     */
    private int removeGCdReferences()
    {
        // poll never blocks, and the loop ends as soon as the queue is empty.
        WeakReference ref = (WeakReference)queue.poll();
        int gcCount = 0;

        while (ref != null)
        {
            // Each polled reference adds to gcCount, whether or not p_remove finds the entry.
            p_remove(ref);
            gcCount++;
            ref = (WeakReference)queue.poll();
        }
        
        return gcCount;
    }

    /**
     * Returns the total number of entries in this hashtable.
     * 
     * @return  the total number of entries in this hashtable.
     */
    public int size()
    {
        return count;
    }

}
