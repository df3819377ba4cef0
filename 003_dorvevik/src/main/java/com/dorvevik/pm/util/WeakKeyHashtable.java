/*
 * A chained hash table that holds its keys through weak references, so an entry lapses once
 * nothing else reaches its key. Each bucket holds a singly linked chain of entries; each entry is
 * itself the weak reference to its key and also carries the value, the key's hash and the next
 * link. All entries share one ReferenceQueue. Most public methods first drain that queue through
 * removeGCdReferences, which hands each polled reference to p_remove to unlink it and lower count,
 * and lookups also unlink collected entries they walk past. Key and value matching go through
 * compare and hashvalue, which a subclass can replace.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;


public class WeakKeyHashtable extends HashtableBasic
{
    /**
     * Bucket array. An entry sits in slot (hash & 0x7FFFFFFF) % table.length, and rehash swaps in
     * a larger array.
     */
    private transient WeakKeyHashtableEntry table[];

    /**
     * Raised once per inserted entry and lowered by the unlink paths; size and isEmpty report it
     * after draining the queue.
     */
    private transient int count;

    /**
     * When count has reached this at insertion time, put calls rehash; it is capacity times
     * loadFactor, truncated.
     */
    private int threshold;

    private float loadFactor;

    /**
     * Every entry is built with this queue, so each entry lands here once its key is collected.
     */
    private ReferenceQueue queue;
    
    public WeakKeyHashtable() 
    {
        // 101 buckets at load factor 0.75 give a threshold of (int)75.75 = 75.
        this(101, 0.75f);
    }

    public WeakKeyHashtable(int initialCapacity) 
    {
        this(initialCapacity, 0.75f);
    }

    public WeakKeyHashtable(int initialCapacity, float loadFactor) 
    {

      // A zero capacity would make every bucket index a division by zero, so it is rejected along
      // with a non-positive load factor.
      if (initialCapacity<=0||loadFactor<=0.) throw new IllegalArgumentException();

      this.loadFactor = loadFactor;
      table = new WeakKeyHashtableEntry[initialCapacity];

      threshold = (int)(initialCapacity * loadFactor);

      queue = new ReferenceQueue();

    }

    public synchronized void clear() 
    {
      WeakKeyHashtableEntry tab[] = table;

      for (int index = tab.length; --index >= 0; ) {
		  // Clearing each chain drops values and links and clears each weak reference, so those
		  // entries are not enqueued by a later collection.
		  if (tab[index]!=null)
		    tab[index].clearChain();
          tab[index] = null;
      }
      count = 0;
    }

    /**
     * Callers always pass a non-null stored key or value as obj1, so equals is called on the
     * stored side.
     */
    boolean compare(Object obj1, Object obj2) 
      {
         return obj1.equals(obj2);
      }

    public synchronized boolean contains(Object value) 
    {
    removeGCdReferences();

    
    // put refuses null values, so a null query is rejected rather than scanned.
    if (value==null) throw new NullPointerException();
    WeakKeyHashtableEntry tab[] = table;
    // Values are not hashed, so every bucket is scanned, from the last slot down.
    for (int i=tab.length; i-->0; ) 
      {
      WeakKeyHashtableEntry e = tab[i];
      WeakKeyHashtableEntry prev = null;

      while (e!=null)
		{
        Object collectableKey = e.key();
        
        // unlink entries whose key has been collected
        if (collectableKey==null)
          {
          // Unlinking a collected entry leaves prev in place, so the next entry is checked against
          // the same predecessor.
          if (prev==null)
            tab[i] = e.next;
          else
            prev.next = e.next;
          count--;
          
          e = e.next;
          }
        else
          {
          // The stored value is passed first, so in the identity subclass values are matched by ==
          // as well.
          if (compare(e.value,value))
            return true;
          else
            {
            prev = e;
            e = e.next;
            }
          }
		}
      }
    return false;
    }

    public synchronized boolean containsKey(Object key) 
    {
    WeakKeyHashtableEntry tab[] = table;
    // hashvalue calls hashCode on the key, so a null key throws NullPointerException here.
    int hash = hashvalue(key);
    // Masking off the sign bit keeps the index non-negative: a hash of -1 becomes 2147483647,
    // which in 101 buckets lands in slot 33.
    int index = (hash & 0x7FFFFFFF) % tab.length;
    WeakKeyHashtableEntry e = tab[index];
    WeakKeyHashtableEntry prev = null;

    while (e != null) 
      {
      Object collectableKey = e.key();

      // An entry whose key was collected is unlinked here while scanning, and count is lowered.
      if (collectableKey==null)
		{
        if (prev==null)
          tab[index] = e.next;
        else
          prev.next = e.next;
        count--;

        e = e.next;
		}
      else
        {
        // The stored hash is compared first, as a cheap filter ahead of the equality call.
        if ((e.hash == hash) && compare(collectableKey,key))
          return true;
        else
          {
          prev = e;
          e = e.next;
          }
        }
      }
    return false;
    }

    public synchronized Enumeration elements() 
    {
    // Collected entries are drained before the enumerator is built over the current array.
    removeGCdReferences();
    return new WeakKeyHashtableEnumerator(table, false);
    }

    public synchronized Object get(Object key) 
    {

      WeakKeyHashtableEntry tab[] = table;
      int hash = hashvalue(key);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      WeakKeyHashtableEntry e = tab[index];
      WeakKeyHashtableEntry prev = null;

      while (e != null) 
		{
        Object collectableKey = e.key();

        if (collectableKey==null)
          {
          if (prev==null)
            tab[index] = e.next;
          else
            prev.next = e.next;
          count--;

          e = e.next;
          }
        else
          {
          if ((e.hash == hash) && compare(collectableKey,key))
            return e.value;
          else
            {
            prev = e;
            e = e.next;
            }
          }
		}
      return null;
    }

    int hashvalue(Object obj) 
      {
          return obj.hashCode();
      }

    public boolean isEmpty() 
    {
    removeGCdReferences();
    return count==0;
    }
    
    public synchronized Enumeration keys() 
    {
    removeGCdReferences();
    return new WeakKeyHashtableEnumerator(table, true);
    }
    
    /**
     * Called for each reference polled from the queue. The key is already gone, so the entry is
     * sought in its stored hash bucket as that very reference. Returns the removed value, or null
     * when nothing in that bucket matches.
     */
    private synchronized Object p_remove(Object ref)
      {
      // Only entries are ever registered with this queue, so every polled reference is an entry.
      WeakKeyHashtableEntry weakref = (WeakKeyHashtableEntry)ref;
      int hash = weakref.hash();

      WeakKeyHashtableEntry tab[] = table;
      // The bucket is recomputed against the current table from the stored hash, which is the same
      // slot rehash would have placed the entry in.
      int index = (hash & 0x7FFFFFFF) % tab.length;
      WeakKeyHashtableEntry e = tab[index];
      WeakKeyHashtableEntry prev = null;

      while (e != null) 
        {
        // The key is already gone, so the entry is matched by reference identity.
        if (e == weakref) 
          {
          if (prev != null)
            prev.next = e.next;
          else
            tab[index] = e.next;

          count--;
          Object obj = e.value;
          e.clearEntry();
          return obj;
          }
        prev = e;
        e = e.next;
        }
      return null;
      }
    
    public synchronized Object put(Object key, Object value) 
    {
    removeGCdReferences();


    // Null values are refused, so a null return from get always means the key is absent.
    if (value == null) throw new NullPointerException();


    WeakKeyHashtableEntry tab[] = table;
    int hash = hashvalue(key);
    int index = (hash & 0x7FFFFFFF) % tab.length;
    WeakKeyHashtableEntry e = tab[index];
    WeakKeyHashtableEntry prev = null;

   while (e != null) 
    	{
       Object collectableKey = e.key();
      	 
        if (collectableKey==null)
		  {
      	    if (prev==null)
      		  tab[index] = e.next;
      	    else
		      prev.next = e.next;
      	     
            e = e.next;
		  }
        else
          {
          // An existing key keeps its entry and weak reference; only the value is swapped, and the
          // old value is returned.
          if ((e.hash == hash) && compare(collectableKey,key))
            {	      	
	      	Object old = e.value;
	      	e.value = value;
	      	return old;
            }
          else
            {
            prev = e;
            e = e.next;
            }
          }
    	}

    // Growth is checked only when a new entry is about to be added, so replacing a value never
    // triggers a rehash.
    if (count >= threshold) 
      	{
      	 
      	rehash();
      	// The recursive call recomputes the bucket against whatever table rehash left and repeats
      	// the threshold check.
      	return put(key, value);
	    }


    // The new entry goes to the head of its chain, holding the key weakly and registered with
    // queue.
    e = new WeakKeyHashtableEntry(key, value, hash, tab[index], queue);
    tab[index] = e;
    count++;
    return null;
    }

  protected void rehash() 
    {

    // Purging first means only live entries are moved, and the purge count decides whether to grow
    // at all.
    int gcCount = removeGCdReferences();


    // With 101 buckets, 21 purged references (105 > 101) skip growth, while 20 (100) do not.
    int oldCapacity = table.length;
    WeakKeyHashtableEntry[] oldTable = table;
    
    // enough stale entries were purged, so the table is not grown
    if ((gcCount*5)>oldCapacity)
      return;

    // The new capacity is what getNextPrime returns for twice the old one, and the threshold is
    // recomputed from it.
    int newCapacity = HashtableBasic.getNextPrime(oldCapacity * 2);
    WeakKeyHashtableEntry[] newTable = new WeakKeyHashtableEntry[newCapacity];

    threshold = (int)(newCapacity * loadFactor);
    table = newTable;


    // Each entry is pushed onto the head of its new bucket, so the order within a chain is not
    // kept.
    for (int i = oldCapacity; i-- > 0;) 
      {
      for (WeakKeyHashtableEntry old = oldTable[i]; old != null;) 
        {
        WeakKeyHashtableEntry e = old;
        old = old.next;

        // Entries whose key was collected are dropped rather than moved, and count is lowered
        // for them.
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

    public synchronized Object remove(Object key) 
    {
    removeGCdReferences();
    WeakKeyHashtableEntry tab[] = table;
    int hash = hashvalue(key);
    int index = (hash & 0x7FFFFFFF) % tab.length;
    WeakKeyHashtableEntry e = tab[index];
    WeakKeyHashtableEntry prev = null;

    while (e != null) 
      {
      Object entryKey = e.key();
      // The null check keeps collected entries away from compare; they are passed over, not
      // unlinked, here.
      if ((e.hash == hash) && entryKey != null && compare(entryKey,key)) 
        {
        if (prev != null)
          prev.next = e.next;
        else
          tab[index] = e.next;

        count--;
        Object obj = e.value;
        // Clearing the weak reference keeps the removed entry from being enqueued if its key is
        // collected later.
        e.clearEntry();
        return obj;
        }
      prev = e;
      e = e.next;
      }
    return null;
    }

  // removes entries whose keys were enqueued by the garbage collector
  private int removeGCdReferences()
    {
    // poll never blocks, so only references already enqueued are handled.
    WeakReference weakref = (WeakReference)queue.poll();
    int gcCount=0;

    while (weakref!=null)
	  {

        p_remove(weakref);
      weakref=(WeakReference)queue.poll();
      // The count includes references whose entry a lookup had already unlinked, for which
      // p_remove finds nothing.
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
