/*
 * A weak-key hash table keyed by object identity that stores primitive long values without boxing
 * them. Its layout matches the object-valued weak-key table: bucket chains of entries that are
 * themselves weak references on one queue, drained by removeGCdReferences before most operations.
 * Lookups here do not unlink collected entries; those leave only through the queue, through clear,
 * or as rehash drops them. Long.MIN_VALUE, exposed as EntryNotFoundValue, also stands for a
 * missing key, so a stored Long.MIN_VALUE cannot be told apart from absence.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;


public class WeakKeyIdentityLongPrimitiveValueHashtable extends HashtableBasic {

	
	/**
	 * Buckets are indexed by (hash & 0x7FFFFFFF) % table.length, using the identity hash.
	 */
	private transient WeakKeyLongPrimitiveValueHashtableEntry table[];
	
	
	/**
	 * Includes entries whose key was collected, until their reference is polled or rehash drops
	 * them.
	 */
	private transient int count;
	
	
	/**
	 * Capacity times loadFactor, truncated: 101 × 0.75 gives 75.
	 */
	private int threshold;
	
	
	private float loadFactor;
	
	
	/**
	 * Returned by get and remove for a missing key and by put for a new key.
	 */
	public static final long EntryNotFoundValue=Long.MIN_VALUE;


	private ReferenceQueue queue;
	
	public WeakKeyIdentityLongPrimitiveValueHashtable() 
	{
		this(101, 0.75f);
	}
	
	public WeakKeyIdentityLongPrimitiveValueHashtable(int initialCapacity) 
	{
		this(initialCapacity, 0.75f);
	}
	
	public WeakKeyIdentityLongPrimitiveValueHashtable(int initialCapacity, float loadFactor) 
	{
		
		// A zero capacity would make every bucket index a division by zero.
		if((initialCapacity<=0)||(loadFactor<=0.)) throw new IllegalArgumentException();
		
		this.loadFactor = loadFactor;
		table = new WeakKeyLongPrimitiveValueHashtableEntry[initialCapacity];
		threshold = (int)((float)initialCapacity * loadFactor);
		queue = new ReferenceQueue();

	}
	
	public synchronized void clear() 
	{
		// Pending references are drained first; then every chain is cleared and dropped.
		removeGCdReferences();
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		
		for (int index = tab.length; --index >= 0; ) {
			if (tab[index]!=null)
				tab[index].clearChain();
			tab[index] = null;
		}
		count = 0;
	}
	
	boolean compare(Object obj1, Object obj2)
	{
	    // Keys match by identity only.
	    return obj1==obj2;
	}

	public synchronized boolean contains(long value) 
	{
		removeGCdReferences();
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		// Every bucket is scanned because values are not hashed; entries whose key was collected
		// but not yet polled can still match.
		for (int i=tab.length; i-->0; ) 
		{
			WeakKeyLongPrimitiveValueHashtableEntry e = tab[i];
			WeakKeyLongPrimitiveValueHashtableEntry prev = null;
			
			while (e!=null)
			{
				if (e.value == value)
				{
					return true;
				}
				else
				{
					prev = e;
					e = e.next;	
					
				}
				
			}
			
		}
		
		return false;
		
	}
	
	public synchronized boolean containsKey(Object key) 
	{
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		// identityHashCode does not call the key's own hashCode, so even objects that override it
		// hash by identity.
		int hash = hashvalue(key);
		int index = (hash & 0x7FFFFFFF) % tab.length;
		WeakKeyLongPrimitiveValueHashtableEntry e = tab[index];
		WeakKeyLongPrimitiveValueHashtableEntry prev = null;
		
		while (e!=null)
		{
			Object collectableKey = e.key();

			// A collected entry's key() is null, so it matches no live key; it stays linked until
			// its reference is polled.
			if ((e.hash == hash) && compare(collectableKey,key))
			{
				return true;
			}
			else
			{
				prev = e;
				e = e.next;	
				
			}
			
		}
		
		return false;
		
	}
	
	public synchronized long get(Object key) 
	{
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		int hash = hashvalue(key);
		int index = (hash & 0x7FFFFFFF) % tab.length;
		WeakKeyLongPrimitiveValueHashtableEntry e = tab[index];
		WeakKeyLongPrimitiveValueHashtableEntry prev = null;
		
		while (e!=null) 
		{
			Object collectableKey = e.key();
			
			if ((e.hash == hash) && compare(collectableKey,key))
			{
				return e.value;
			}
			else
			{
				prev = e;
				e = e.next;
			}
		}
		
		// A missing key yields Long.MIN_VALUE, the same result as a stored Long.MIN_VALUE.
		return EntryNotFoundValue;
		
	}
	
	int hashvalue(Object obj) 
	{
		return System.identityHashCode(obj);
	}
	
	public boolean isEmpty() 
	{
		removeGCdReferences();
		return count==0;
	}
	
	
	/**
	 * The key is already gone, so the entry is sought by the bucket of its stored hash and by
	 * reference identity. Returns the boxed value, or null when nothing matches.
	 */
	private synchronized Object p_remove(Object ref)
	{
		WeakKeyLongPrimitiveValueHashtableEntry weakref = (WeakKeyLongPrimitiveValueHashtableEntry)ref;

		int hash = weakref.hash();
		
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		WeakKeyLongPrimitiveValueHashtableEntry e = tab[index];
		WeakKeyLongPrimitiveValueHashtableEntry prev = null;
		
		while (e != null) 
		{
			// The key is already gone, so the entry is matched by reference identity.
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
				
				count--;
				// The value is boxed so that the not-found case can be null.
				Long obj = new Long(e.value);
				e.clearEntry();
				return obj;
			}
			
			prev = e;
			e = e.next;
			
		}
		
		return null;
		
	}
	
	public synchronized long put(Object key, long value) 
	{
		removeGCdReferences();
		
		WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
		int hash = hashvalue(key);
		int index = (hash & 0x7FFFFFFF) % tab.length;
		WeakKeyLongPrimitiveValueHashtableEntry e = tab[index];
		WeakKeyLongPrimitiveValueHashtableEntry prev = null;
		
		while (e != null) 
		{
			Object collectableKey = e.key();		
			
			// On an existing key only the value changes, and the previous value is returned.
			if ((e.hash == hash) && compare(collectableKey,key))
			{
				long old = e.value;
				e.value = value;
				return old;
			}
			else
			{
				prev = e;
				e = e.next;
			}
			
		}
		
		// Checked only before adding a new entry; the recursive call recomputes the bucket against
		// the table rehash left.
		if (count >= threshold) 
		{
			rehash();
			return put(key, value);
		}
		
		e = new WeakKeyLongPrimitiveValueHashtableEntry(key, value, hash, tab[index], queue);
		tab[index] = e;
		count++;

		// A new key reports EntryNotFoundValue, the same value get gives for absence.
		return EntryNotFoundValue;
	}
	
	protected void rehash() 
	{
	    // Purged references are counted so that a mostly stale table can skip growing: at 101
	    // buckets, 21 purges (105 > 101) skip it, while 20 (100) do not.
	    int gcCount = removeGCdReferences();
	    
	       
	    int oldCapacity = table.length;
	    WeakKeyLongPrimitiveValueHashtableEntry[] oldTable = table;

	    // enough stale entries were purged, so the table is not grown
	    if ((gcCount*5)>oldCapacity)
	      return;
	    
	    // The next capacity comes from getNextPrime for double the old size, and the threshold
	    // follows from it.
	    int newCapacity = HashtableBasic.getNextPrime((oldCapacity * 2));  
	    WeakKeyLongPrimitiveValueHashtableEntry[] newTable = new WeakKeyLongPrimitiveValueHashtableEntry[newCapacity];
	    
	    threshold = (int)((float)newCapacity * loadFactor);
	    table = newTable;


	    // Each live entry goes to the head of its new bucket; each dropped entry lowers count.
	    for (int i = oldCapacity; i-- > 0;) 
		    {
		    for (WeakKeyLongPrimitiveValueHashtableEntry old = oldTable[i]; old != null;) 
		        {
			    WeakKeyLongPrimitiveValueHashtableEntry e = old;			    
			    old = old.next;
			    			    
		        // Entries whose key was collected are dropped, and count is reduced for them.
		        if (e.key()!=null)
		        	{
				    int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				    e.next = newTable[index];
				    newTable[index] = e;
		            }
		        else
		        	count--;
		        }
		    }
		}
	
	public synchronized long remove(Object key) 
	{
	    removeGCdReferences();
	    WeakKeyLongPrimitiveValueHashtableEntry tab[] = table;
	    int hash = hashvalue(key);
	    int index = (hash & 0x7FFFFFFF) % tab.length;
	    WeakKeyLongPrimitiveValueHashtableEntry e = tab[index];
	    WeakKeyLongPrimitiveValueHashtableEntry prev = null;
	    
	    while (e != null) 
	        {
		    Object entryWeakKey = e.key();
		    
		    // A collected entry has a null key, so it is never matched here.
		    if ((e.hash == hash) && compare(entryWeakKey,key)) 
		        {
			    if (prev != null)
			        {
				    prev.next = e.next;
		            }
			    else
			        {
				    tab[index] = e.next;
		            }
			    count--;
			    long obj = e.value;
			    // Clearing resets the stored value to EntryNotFoundValue and keeps the cleared
			    // reference from being enqueued later.
			    e.clearEntry();
			    return obj;
		        }
		    prev = e;
		    e = e.next;
	        }
	    return EntryNotFoundValue;
	    }
	
	// removes entries whose keys were enqueued by the garbage collector
	private int removeGCdReferences()
	{
	    // poll does not block; each polled entry is unlinked by p_remove, and every poll is
	    // counted even when nothing is found.
	    WeakReference weakref
			= (WeakReference)queue.poll();
	    int gcCount=0;
	    while (weakref!=null)
		    {
		    p_remove(weakref);
		    weakref=(WeakReference)queue.poll();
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
