package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Maps int keys to weakly held values. An entry goes away once its value is collected and its
 * reference has been dequeued by removeGCdReferences.
 */
public class WeakIntHashtable extends HashtableBasic implements Cloneable
{
	WeakIntHashtableEntry table[];
	int			count;
	private int threshold;
	private float loadFactor;

	private ReferenceQueue queue;

	public WeakIntHashtable()
	{
		this(101, 0.75f);
	}

	public WeakIntHashtable(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	public WeakIntHashtable(int initialCapacity, float _loadFactor)
	{
		// Constructs a new, empty HashTable with the specified initial capacity
		// and the specified load factor.
		if ((initialCapacity <= 0) || (_loadFactor <= 0.0))
			throw new IllegalArgumentException();
		loadFactor = _loadFactor;
		table = new WeakIntHashtableEntry[initialCapacity];
		// Example: the default 101 * 0.75 gives a threshold of 75.
		threshold = (int)(initialCapacity * loadFactor);

		queue = new ReferenceQueue();
	}

	public synchronized void clear()
	{
		// clear the queue of garbage collected references
		removeGCdReferences();

		WeakIntHashtableEntry tab[] = table;
		int index = tab.length;
		while (--index >= 0) 
		{
			if(tab[index] != null) 
			{
				tab[index].clearChain();
			}
			tab[index] = null;
		}
		count = 0;
	}

	public synchronized Object clone()
	{
		WeakIntHashtable t = null;
		// clear the queue of garbage collected references
		removeGCdReferences();
		try 
		{
			t = (WeakIntHashtable)super.clone();
			t.queue = new ReferenceQueue();
			t.table = new WeakIntHashtableEntry[table.length];
	 		for (	int i = table.length ; i-- > 0 ; ) 
			{
				// Copies of each chain register with t's own queue.
				t.table[i] = (table[i] != null) ?
				(WeakIntHashtableEntry) table[i].clone(t.queue) : null;
			}
		}
		catch (CloneNotSupportedException e) 
		{
		  // this shouldn't happen, since we are Cloneable
		}
		return t;
	}

	/**
	 * A linear scan over all buckets that compares values by ==, not equals.
	 */
	public synchronized boolean contains(Object obj)
	{
		// Return true if some key maps to 'obj'
		removeGCdReferences();
		if (obj == null) 
		{
			throw new NullPointerException();
		}
		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry prev = null;
		for (int index = tab.length ; index-- > 0 ;) 
		{
			for (WeakIntHashtableEntry e= tab[index] ; e != null ; e  = e.next) 
			{
				Object value = e.value();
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
	 * No purge here, so this stays true for a key whose value was collected until that entry is
	 * purged.
	 */
	public synchronized boolean containsKey(int key)
	{
		// Return true if this HashTable contains the specified key.
		int index;
		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry prev = null;
		index = hashvalue(key) % tab.length;
		for (WeakIntHashtableEntry e = tab[index] ; e != null ; e  = e.next) 
		{
			if (e.key == key)
			{
			  	return true;
			}
			prev = e;
		}

		return false;
	}

	public synchronized Enumeration elements()
	{
		// Returns an enumeration of the HashTable elements
		removeGCdReferences();
		return new WeakIntHashtableEnumerator(this, false);
	}

	public synchronized Object get(int key)
	{
		// Returns the value to which the key is mapped in this hashtable.
		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry prev = null;
		// null means either that the key is absent or that its value has already been collected.
		int index = hashvalue(key) % tab.length;
		for (WeakIntHashtableEntry e = tab[index] ; e != null ; e  = e.next) 
		{
			Object value = e.value();
		    if (e.key == key) 
			{
				return value;
		    }
			prev = e;
		}
		return null;
	}

	private static int hashvalue(int value)
	{
		// Clears the sign bit so % gives a non-negative index. For example, -1 becomes 0x7FFFFFFF.
		return value & 0x7FFFFFFF;
	}

	public boolean isEmpty()
	{
		// Test to see if a HashTable is empty
		removeGCdReferences();
		return count == 0;
	}

	public synchronized Enumeration keys()
	{
		// Returns an enumeration of the HashTable keys.
		removeGCdReferences();
		return new WeakIntHashtableEnumerator(this, true);
	}

	private synchronized Object p_remove(Object ref)
	{
		WeakIntHashtableEntry weakref = (WeakIntHashtableEntry) ref;
		// Matches by reference identity, so only the dequeued entry itself is unlinked.
		int key = weakref.key();

		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry prev = null;
		int index = hashvalue(key) % tab.length;

		for (WeakIntHashtableEntry e = tab[index] ; e != null ; e  = e.next) 
		{
			Object value = e.value();
			if (e == weakref) 
			{
				if (prev != null) 
				{
					prev.next  = e.next;
				} 
				else 
				{
					tab[index] = e.next;
		        }
				count--;
				e.clearEntry();
				return value;
			}
			prev = e;
		}
		return null;
	}

	public synchronized Object put(int key, Object value)
	{
		// Must not be null.
		removeGCdReferences();
		if (value == null) 
		{
			throw new NullPointerException();
		}

		// Makes sure the key is not already in the HashTable.
		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry p = null;
		int index = hashvalue(key) % tab.length;

		for (WeakIntHashtableEntry e = tab[index] ; e != null ; e  = e.next) 
		{
			if (e.key == key) 
			{
				// A WeakReference's referent cannot be changed, so a new entry takes the old one's
				// place in the chain. count stays the same, and clearEntry does not enqueue the
				// old entry.
				WeakIntHashtableEntry newEntry = new WeakIntHashtableEntry(
		            key, value, e.next, queue);
				if (p != null) 
				{
					p.next = newEntry;
				} 
				else 
				{
					tab[index] = newEntry;
		        }
		        e.clearEntry();
		        return value;
			}
			p = e;
	    }

	    if (count >= threshold) 
		{
			rehash();
			// Recomputes the bucket against the table rehash left behind.
			return put(key, value);
		} 
		else 
		{
		    WeakIntHashtableEntry e = new WeakIntHashtableEntry(key, value, tab[index], queue);
			tab[index] = e; // Creates the new entry.
			count++;
			return value;
		}
	}

	protected void rehash()
	{
		// Increases the capacity of and internally reorganizes this hashtable, in
		// order to accommodate and access its entries more efficiently.  This 
		// method is called automatically when the number of keys in the hashtable
		// exceeds this hashtable's capacity and load factor.

		int gcCount = removeGCdReferences();

		int oldCapacity = table.length;
		WeakIntHashtableEntry oldTable[] = table;

		// if we collected too many 'deleted' refs, keep the current capacity
		if (gcCount * 5 > oldCapacity)
		{
			 // more than 20% have been removed
			return;
		}
		
		int newCapacity = getNextPrime(oldCapacity * 2);
		WeakIntHashtableEntry newTable[] = new WeakIntHashtableEntry[newCapacity];

		threshold = (int)(newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity ; i-- > 0 ;) 
		{
			for (WeakIntHashtableEntry old = oldTable[i] ; old != null ;) 
			{
				WeakIntHashtableEntry e = old;
	 			old = old.next;
				// Add the entry to the new index if its value is still alive
				if (e.value() != null)
				{
					int index = hashvalue(e.key) % newTable.length;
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

	public synchronized Object remove(int key)
	{
	  	// Removes the key (and its corresponding value) from this hashtable.
		removeGCdReferences();
		WeakIntHashtableEntry tab[] = table;
		WeakIntHashtableEntry prev = null;
		int index = hashvalue(key) % tab.length;

		for (WeakIntHashtableEntry e = tab[index] ; e != null ; e  = e.next) 
		{
			Object value = e.value();
		    if (e.key == key) 
			{
				if (prev != null) 
				{
					prev.next  = e.next;
				} 
				else 
				{
					tab[index] = e.next;
		        }
		        count--;
				e.clearEntry();
				// Returns the value, which is null if it has already been collected.
				return value;
			}
			prev = e;
    	}
    	return null;
	}

	/**
	*
	* Removes garbage collected weak references from the table. Returns the
	* amount removed.
	*/
	private int removeGCdReferences()
	{
		int gcCount = 0;
		WeakReference ref = (WeakReference) queue.poll();
		while (ref != null) 
		{
			// Counts every dequeued reference, whether or not p_remove found an entry for it.
			p_remove(ref);
			ref = (WeakReference) queue.poll();
			gcCount++;
		}
		return gcCount;
	}

	public int size()
	{
		removeGCdReferences();
		return count;
	}
}
