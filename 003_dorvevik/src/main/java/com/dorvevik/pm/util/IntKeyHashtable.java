package com.dorvevik.pm.util;

import java.util.Enumeration;

/*
 * Implementation of a hashtable with int keys and Object values.
 *   I know this is ugly, but for performance I can't use Objects (Vectors).
 */

public class IntKeyHashtable extends HashtableBasic implements Cloneable {
	/**
	 * The hash table data
	 */
	private transient IntKeyHashtableEntry[] table;
	/**
	 * The total number of entries in the hash table.
	 */
	private transient int count;
	/**
	 * The table is rehashed into a bigger table when the number of entries
	 * reaches this threshold.
	 */
	private int threshold;
	/**
	 * The load factor for the hashtable. 
	 */
	private float loadFactor;
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the
	 * specified load factor.
	 *
	 * @param			initialCapacity   the initial number of buckets
	 * @param           loadFactor        a number between 0.0 and 1.0, it defines
	 *                                    the threshold for rehashing the hashtable into
	 *                                    a bigger one.
	 * @exception IllegalArgumentException If the initial capacity or the load factor is less than or equal to zero
	 */
	public IntKeyHashtable(int initialCapacity, float loadFactor) {
		super();
		// Any positive load factor is accepted, including values above 1.0. The threshold can then
		// exceed the bucket count, and chains grow longer.
		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new IntKeyHashtableEntry[initialCapacity];
		// Truncated: 101 buckets at 0.75 give 75.75, so the threshold is 75. A load factor small
		// enough to make this 0 makes the first new key rehash at once.
		threshold = (int)(initialCapacity * loadFactor);
	}
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and default load factor.
	 *
	 * @param     initialCapacity   the initial number of buckets
	 */
	public IntKeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}
	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */
	public IntKeyHashtable() {
		this(101, 0.75f);
	}
	/**
	 * Returns the number of keys in this hashtable.
	 *
	 * @return  the number of keys in this hashtable.
	 */
	public int size() {
		return count;
	}
	/**
	 * Tests if this hashtable maps no keys to values.
	 *
	 * @return  <code>true</code> if this hashtable maps no keys to values;
	 *          <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return count == 0;
	}
	/**
	 * Returns an enumeration of the int keys in this hashtable.
	 * 
	 * @return  an enumeration of the keys in this hashtable.
	 * @see     com.dorvevik.pm.util.IntKeyHashtableEnumerator#nextIntElement()
	 * @see     java.util.Hashtable#keys()
	 */
	public synchronized Enumeration keys() {
		// The enumerator walks the bucket array current at this call. Its nextIntElement yields
		// the keys without boxing.
		return new IntKeyHashtableEnumerator(table, true);
	}
	/**
	 * Returns an enumeration of the values in this hashtable.
	 * Use the Enumeration methods on the returned object to fetch the elements
	 * sequentially.
	 * 
	 * @return  an enumeration of the values in this hashtable.
	 * @see     java.util.Enumeration
	 * @see     com.dorvevik.pm.util.IntKeyHashtableEnumerator#nextElement()
	 * @see     java.util.Hashtable#elements()
	 */
	public synchronized Enumeration elements() {
		return new IntKeyHashtableEnumerator(table, false);
	}
	/**
	 * Tests if some key maps into the specified value in this hashtable.
	 * This operation is more expensive than the <code>containsKey</code> method.
	 *
	 * @param     value   a value to search for.
	 * @return    <code>true</code> if some key maps to the
	 *            <code>value</code> argument in this hashtable;
	 *            <code>false</code> otherwise.
	 * @exception NullPointerException  if the <code>value</code> is <code>null</code>.
	 * @see       #containsKey(int)
	 */
	public synchronized boolean contains(Object value) {
		if (value == null) {
			throw new NullPointerException();
		}

		IntKeyHashtableEntry tab[] = table;
		// Scans every chain. Stored values are never null because put rejects null, so equals can
		// be called on them.
		for (int i = tab.length; i-- > 0; ) {
			for (IntKeyHashtableEntry e = tab[i] ; e != null ; e = e.next) {
				if (e.value.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Tests if the specified int is a key in this hashtable.
	 *
	 * @param   key   possible key.
	 * @return  <code>true</code> if the specified int is a key in this hashtable;
	 *          <code>false</code> otherwise.
	 * @see     #contains(Object)
	 */
	public synchronized boolean containsKey(int key) {
		IntKeyHashtableEntry tab[] = table;
		// Clearing the sign bit keeps the index non-negative for %. For example, key -1 becomes
		// 2147483647, and 2147483647 % 101 = 33. Different keys can share a bucket, so the full
		// key is compared below.
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (IntKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the value to which the int key is mapped in this hashtable.
	 *
	 * @param   key   a int key.
	 * @return  the value to which the key is mapped in this hashtable;
	 *          <code>null</code> if the key is not mapped to any value in
	 *          this hashtable.
	 * @see     #put(int, Object)
	 */
	public synchronized Object get(int key) {
		IntKeyHashtableEntry tab[] = table;
		// Same bucket rule as put and remove. All of them must agree, or stored keys become
		// unreachable.
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (IntKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}   
		}
		return null;
	}
	/**
	 * Rehashes the content of the table into a bigger table.
	 * This method is called automatically when the hashtable's 
	 * size exceeds the threshold.
	 */
	void rehash() {
		// put calls this while holding the lock; the method takes none of its own. Entries are
		// moved, not copied, and each bucket is recomputed from the key.
		int oldCapacity = table.length;
		IntKeyHashtableEntry oldTable[] = table;

		// getNextPrime(2 * old) sets the new bucket count. The threshold is then derived from it
		// with the same truncation as the constructor.
		int newCapacity = getNextPrime( oldCapacity * 2 );
		IntKeyHashtableEntry newTable[] = new IntKeyHashtableEntry[newCapacity];

		threshold = (int)(newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity; i-- > 0;) {
			for (IntKeyHashtableEntry old = oldTable[i]; old != null; ) {
				IntKeyHashtableEntry e = old;
				old = old.next;

				int index = ((e.key & 0x7FFFFFFF) % newCapacity);
				// Entries are pushed onto the front of their new chain, so the order within a
				// bucket can change.
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}
	/**
	 * Maps the specified <code>key</code> to the specified 
	 * <code>value</code> in this hashtable.<p>
	 *
	 * The value can be retrieved by calling the <code>get</code> method
	 * with a int key that is equal to the original key.
	 *
	 * @param     key     the hashtable key.
	 * @param     value   the value.
	 * @return    the previous value of the specified key in this hashtable,
	 *            or <code>null</code> if it did not have one.
	 * @exception NullPointerException  if the value is
	 *               <code>null</code>.
	 * @see     #containsKey(int)
	 * @see     #get(int)
	 */
	public synchronized Object put(int key, Object value) {
		// Make sure the value is not null
		if (value == null) {
			throw new NullPointerException();
		}
		// Makes sure the key is not already in the hashtable.
		IntKeyHashtableEntry tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;

		// An existing key is replaced in place before any size check. Overwriting therefore never
		// triggers a rehash and leaves count unchanged.
		for (IntKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		// With 101 buckets and threshold 75, the 76th distinct key triggers growth.
		if (count >= threshold) {
			rehash();
			// After rehash, tab and index refer to the old array, so the call starts over to
			// recompute the bucket against the new size.
			return put(key, value);
		}
		// Creates the new entry.
		IntKeyHashtableEntry e = new IntKeyHashtableEntry();
		e.key = key;
		e.value = value;
		e.next = tab[index];
		tab[index] = e;
		++count;
		return null;
	}
	/**
	 * Removes the key (and its corresponding value) from this 
	 * hashtable.
	 *
	 * @param   key   the key that needs to be removed.
	 * @return  the value to which the key had been mapped in this hashtable,
	 *          or <code>null</code> if the key did not have a mapping.
	 */
	public synchronized Object remove(int key) {
		IntKeyHashtableEntry tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		IntKeyHashtableEntry e = tab[index];
		IntKeyHashtableEntry prev = null;
		for (; e != null; e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				}
				else {
					tab[index] = e.next;
				}
				--count;
				return e.value;
			}
			prev = e;
		}
		return null;
	}
	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public synchronized void clear() {
		IntKeyHashtableEntry tab[] = table;
		// Every bucket is emptied, but the array size and threshold are kept, so capacity reached
		// earlier remains.
		for (int index = tab.length; --index >= 0; )
			tab[index] = null;
		count = 0;
	}
	/**
	 * Creates a shallow copy of this hashtable. All the structure of the
	 * hashtable itself is copied, but the keys and values are not cloned.
	 * This is a relatively expensive operation.
	 *
	 * @return  a clone of the hashtable.
	 */
	public synchronized Object clone() {
		try {
			IntKeyHashtable t = (IntKeyHashtable)super.clone();
			// The copy gets a fresh bucket array, separate from this table's. What each copied
			// chain shares is up to IntKeyHashtableEntry.clone.
			t.table = new IntKeyHashtableEntry[table.length];
			for (int i = table.length ; i-- > 0 ; )
				t.table[i] = (table[i] != null) ? (IntKeyHashtableEntry)table[i].clone() : null;
			return t;
		} catch (CloneNotSupportedException e) {
			// This can't happen
			throw new InternalError();
		}
	}
}
