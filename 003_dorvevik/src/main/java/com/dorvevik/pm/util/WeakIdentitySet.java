package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * A set keyed on identity: lookups use == and System.identityHashCode, not equals or hashCode.
 * Elements are held only weakly. Entries whose element was collected arrive on queue and are
 * purged by removeGCdReferences. Until that happens, count still includes them.
 */
public class WeakIdentitySet extends HashtableBasic implements Cloneable
{
	WeakIdentitySetEntry table[];
	int			count;

	private int threshold;
	private float loadFactor;

	private ReferenceQueue queue;

	//-------------------------------------------------------------------------------
	// 	Constructs a new, empty HashTable with a default capacity and load factor.
	//-------------------------------------------------------------------------------

	public WeakIdentitySet()
	{
		this(101, 0.75f);
	}

	//-------------------------------------------------------------------------------
	// 	Constructs a new, empty HashTable with the specified initial capacity and the default load factor.
	//-------------------------------------------------------------------------------

	public WeakIdentitySet(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	//-------------------------------------------------------------------------------
	// 	Constructs a new, empty HashTable with the specified initial capacity and the specified load factor.
	//-------------------------------------------------------------------------------

	public WeakIdentitySet(int initialCapacity, float _loadFactor)
	{
		if ((initialCapacity <= 0) || (_loadFactor <= 0.0))
			throw new IllegalArgumentException();
		loadFactor = _loadFactor;
		table = new WeakIdentitySetEntry[initialCapacity];
		// Example: 101 * 0.75 = 75.75, truncated to 75 entries before the next insert triggers
		// rehash.
		threshold = (int)(initialCapacity * loadFactor);

		queue = new ReferenceQueue();
	}

	//-------------------------------------------------------------------------------
	// 	Adds an element to the set.
	//-------------------------------------------------------------------------------

	public synchronized Object addElement(Object obj)
	{
		removeGCdReferences();
		if (obj == null) {
		    throw new NullPointerException();
		}
		// Make sure the value is not already in the set
		WeakIdentitySetEntry tab[] = table;
		WeakIdentitySetEntry prev = null;
		int hash = System.identityHashCode(obj);
		// Masking the sign bit keeps the index non-negative. A negative hash would otherwise give
		// a negative remainder.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (WeakIdentitySetEntry e= tab[index] ; e != null ; e  = e.next()) 
		{
			Object elem = e.get();
		    // A cleared entry returns null from get(). It never equals the non-null obj, so it is
		    // skipped.
		    if (elem == obj) 
			{
				return obj;
		    }
			prev = e;
		}

		// count does not include obj yet. Since inserts happen only below threshold, count never
		// rises above it.
		if (count >= threshold) 
		{
		    // Rehash the table if the threshold is exceeded
		    rehash(); 

		    // Recomputes the bucket against the table rehash left behind. That may be the same
		    // array when rehash returned early.
		    return addElement(obj);
		} 
		else 
		{
			// Creates the new entry.
			WeakIdentitySetEntry e = new WeakIdentitySetEntry(hash, obj, queue);
			// New entries go to the head of the bucket chain.
			e.next(tab[index]);
			tab[index] = e;
			count++;
			return obj;
		}
	}

	//-------------------------------------------------------------------------------
	// 	Removes all elements in the set. 
	//-------------------------------------------------------------------------------

	public synchronized void clear()
	{
		// clear the queue of garbage collected references
		removeGCdReferences();

		WeakIdentitySetEntry tab[] = table;
		int index = tab.length;

		while (--index >= 0) 
		{
			if(tab[index] != null) 
			{
				// clear() on a reference does not enqueue it, so these entries never reach
				// removeGCdReferences later.
				tab[index].clearChain();
			}
			tab[index] = null;
		}
		count = 0;
	}

	//-------------------------------------------------------------------------------
	// 	Return a clone of this set.
	//-------------------------------------------------------------------------------

	public synchronized Object clone()
	{
		// clear the queue of garbage collected references
		removeGCdReferences();

		WeakIdentitySet t = null;
		try 
		{
			t = (WeakIdentitySet)super.clone();
			t.queue = new ReferenceQueue();
			t.table = new WeakIdentitySetEntry[table.length];
			for (int i = table.length ; i-- > 0 ;) {
				// Each chain is copied entry by entry. The copies register with t.queue, the
				// clone's own queue.
				t.table[i] = (table[i] != null) ? (WeakIdentitySetEntry) table[i].clone(t.queue) : null;
			}
		} catch (CloneNotSupportedException e) {
		    // this shouldn't happen, since we are Cloneable
		    throw new InternalError();
		}
		return t;
	}

	//-------------------------------------------------------------------------------
	// 	Compact this set, removing any entries whose references have been
	// garbage collected.
	//
	// @return  the number of entries that were removed.
	//-------------------------------------------------------------------------------

	final public synchronized int compact()
	{
		int dropped =0;
		int index = table.length;
		WeakIdentitySetEntry previous = null;
		WeakIdentitySetEntry entry = null;

		while (true) 
		{
			if (entry == null)
			{
				while ((index-- > 0) && ((entry = table[index]) == null))
				{
					continue;
				}
				previous = null;
			}
			while (entry != null)
			{
				Object obj = entry.get();
				if (obj == null)
				{
				    if (previous == null)
					{
						table[index] = entry.next();
					}
					else
					{
				        previous.next(entry.next());
					}
					dropped++;
					count--;
					// don't change previous
		        }
				else
				{
			        previous = entry;
				}
				entry = entry.next();
			}
			// The bucket at index 0 has just been processed, so the scan is complete.
			if (index > 0) 
			{
				// Go on to the next table entry
			} 
			else 
			{
				break;
			}
		}
		return dropped;
	}

	//-------------------------------------------------------------------------------
	// 	Tests if the specified object is an element in the set.
	//-------------------------------------------------------------------------------

	public synchronized boolean contains(Object obj)
	{
		// No purge here; stale entries cannot match because get() returns null.
		if (obj == null) {
		    throw new NullPointerException();
		}

		WeakIdentitySetEntry tab[] = table;
		WeakIdentitySetEntry prev = null;
		int hash = System.identityHashCode(obj);
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (WeakIdentitySetEntry e= tab[index] ; e != null ; e  = e.next()) 
		{
			Object elem = e.get();
		    if (elem == obj) {
		        return true;
		    }
			prev = e;
		}
		return false;
	}

	//-------------------------------------------------------------------------------
	// 	Returns an enumeration over all elements in the set.
	//-------------------------------------------------------------------------------

	public synchronized Enumeration elements()
	{
		// clear the queue of garbage collected references
		removeGCdReferences();
		// The enumerator reads set.table on every call rather than a copy.
		return new WeakIdentitySetEnumerator(this);
	}

	//-------------------------------------------------------------------------------
	// 	Return the first element in this set.
	//-------------------------------------------------------------------------------

	public synchronized Object firstElement()
	{
		// This is the first live element found scanning from the highest bucket, not the first one
		// added. Returns null when none is alive.
		removeGCdReferences();

		WeakIdentitySetEntry entry = null;
		int index = table.length;

		while (true) 
		{
			if (entry == null)
			{
				while ((index-- > 0) && ((entry = table[index]) == null))
				{
					continue;
				}
			}
			while (entry != null)
			{
				Object obj = entry.get();
				if (obj != null)
				{
					return obj;
				}
				entry = entry.next();
	        }
			if (index > 0) 
			{
				// Go on to the next table entry
				continue;
			} 
			else 
			{
				break;
			}
		}
	    return null;
	}

	//-------------------------------------------------------------------------------
    // 	Test a HashTable for emptiness
	//-------------------------------------------------------------------------------

	public boolean isEmpty()
	{
		removeGCdReferences();
		return count == 0;
	}

	//-------------------------------------------------------------------------------
	// 	This is the same as remove except that it takes a WeakIdentitySetEntry,
	// which is the reference object from a dequeued garbage collected
	// object from the queue.
	//
	// Called internally when an entry is removed from the hash
	// due to encountering a cleared weak reference.
	// 
	//-------------------------------------------------------------------------------

	private synchronized Object p_remove(Object ref)
	{
		// The referent is gone, so the bucket comes from the cached hash. The entry is matched by
		// reference identity. Returns null if compact, rehash or an enumerator already unlinked
		// it, and count is then left alone.
		WeakIdentitySetEntry weakref = (WeakIdentitySetEntry) ref;
		WeakIdentitySetEntry tab[] = table;
		int hash = weakref.hash();
		int index = (hash & 0x7FFFFFFF) % tab.length;

		WeakIdentitySetEntry e = tab[index];
		WeakIdentitySetEntry prev = null;
		while (e != null) 
		{
		    if (weakref == e) 
			{
		        if (prev != null) 
				{
					prev.next(e.next());
		        } 
				else 
				{
					tab[index] = e.next();
		        }
		        count--;
				e.clearEntry();
				return e;
		    }
			prev = e;

		    e = e.next();
		} 
		return null;
	}

	//-------------------------------------------------------------------------------
	// 	Increases the capacity of and internally reorganizes this hashtable, in
	// order to accommodate and access its entries more efficiently.
	// 
	// This method is called automatically when the number of keys
	// in the hashtable exceeds this hashtable's capacity and load
	// factor.
	// 
	// rehash() also compacts this set
	//-------------------------------------------------------------------------------

	protected void rehash()
	{
		// Called from addElement while its lock is held.
		int gcCount = removeGCdReferences();

		int oldCapacity = table.length;
		WeakIdentitySetEntry oldTable[] = table;

		// if we collected too many 'deleted' refs, keep the current capacity
		if (gcCount * 5 > oldCapacity) // more than 20% have been removed
		{
			return;
		}

		int newCapacity = getNextPrime(oldCapacity * 2);
		WeakIdentitySetEntry newTable[] = new WeakIdentitySetEntry[newCapacity];

		threshold = (int)(newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity ; i-- > 0 ;)
		{
			for (WeakIdentitySetEntry old = oldTable[i] ; old != null ;)
			{
		        WeakIdentitySetEntry e = old;
	 			old = old.next();

				// Uses the cached hash, since the referent may already be cleared.
				int index = (e.hash() & 0x7FFFFFFF) % newCapacity;
				Object elem = e.get();
				if (elem == null)
				{
					// The dropped reference may still be dequeued later. p_remove will not find
					// it, so count drops only once.
					count--;
				}
				else
				{
			        e.next(newTable[index]);
			        // Reinsertion at the head reverses the order within each chain.
			        newTable[index] = e;
				}
			}
		}
	}

	//-------------------------------------------------------------------------------
	// 	Removes an element from the set.
	//-------------------------------------------------------------------------------

	public synchronized Object remove(Object obj)
	{
		removeGCdReferences();

		WeakIdentitySetEntry tab[] = table;

		int hash = System.identityHashCode(obj);
		int index = (hash & 0x7FFFFFFF) % tab.length;
		WeakIdentitySetEntry e = tab[index];
		WeakIdentitySetEntry prev = null;
		while (e != null)
		{
		    Object elem = e.get();
		    if (elem == obj)
			{
				if (prev != null)
				{
			        prev.next(e.next());
		        }
				else
				{
			        tab[index] = e.next();
				}
				count--;
				e.clearEntry();
				// Returns the removed element, or null when obj was not found.
				return elem;
			}
			prev = e;

	        e = e.next();
		}
		return null;
	}

	//-------------------------------------------------------------------------------
	// 	Removes garbage collected weak references from the table. Returns the
	// amount removed.
	//-------------------------------------------------------------------------------

	private int removeGCdReferences()
	{
		int gcCount = 0;
		// poll does not block; it returns null once the queue is empty.
		WeakReference ref = (WeakReference) queue.poll();
		while (ref != null) 
		{
			p_remove(ref);
			ref = (WeakReference) queue.poll();
			// Counts every dequeued reference, even when p_remove found no entry for it.
			gcCount++;
		}
		return gcCount;
	}

	//-------------------------------------------------------------------------------
	// 	Returns the number of entries in this.
	//-------------------------------------------------------------------------------
	
	public int size()
	{
		removeGCdReferences();
		return count;
	}
}
