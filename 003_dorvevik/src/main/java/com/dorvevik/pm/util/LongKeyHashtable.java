package com.dorvevik.pm.util;

import java.util.Enumeration;

/**
 * Implementation of a hashtable with long keys and Object values.
 *   I know this is ugly, but for performance I can't use Objects (Vectors).
 */

public class LongKeyHashtable extends HashtableBasic implements Cloneable {
	/**
	 * The hash table data
	 */
	private transient LongKeyHashtableEntry[] table;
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
	 * Computes the hash value from the high 32 bits of the long id.
	 *
	 * @param	id the long
	 * @return  the hash value
	 */
	private static int hashvalue( long id ) {
		// Only the high 32 bits feed the bucket index, so keys differing only in their low 32 bits
		// share a bucket. For example, 0x500000001L and 0x500000002L both hash to 5. The shift
		// keeps the sign, so -1L gives -1, which is masked to 2147483647.
		return (int)( ( id >> 32 ) & 0x7FFFFFFF );
	}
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
	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		super();
		// Any positive load factor is accepted, including values above 1.0.
		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new LongKeyHashtableEntry[initialCapacity];
		// Truncated: 101 * 0.75 = 75.75 gives 75.
		threshold = (int)(initialCapacity * loadFactor);
	}
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and default load factor.
	 *
	 * @param     initialCapacity   the initial number of buckets
	 */
	public LongKeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}
	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */
	public LongKeyHashtable() {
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
	 * Returns an enumeration of the long keys in this hashtable.
	 * 
	 * @return  an enumeration of the keys in this hashtable.
	 * @see     com.dorvevik.pm.util.LongKeyHashtableEnumerator#nextLongElement()
	 */
	public synchronized Enumeration keys() {
		// Keys come back boxed from nextElement, or unboxed from nextLongElement.
		return new LongKeyHashtableEnumerator(table, true);
	}
	/**
	 * Returns an enumeration of the values in this hashtable.
	 * Use the Enumeration methods on the returned object to fetch the elements
	 * sequentially.
	 * 
	 * @return  an enumeration of the values in this hashtable.
	 * @see     java.util.Enumeration
	 * @see     com.dorvevik.pm.util.LongKeyHashtableEnumerator#nextElement()
	 */
	public synchronized Enumeration elements() {
		return new LongKeyHashtableEnumerator(table, false);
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
	 * @see       #containsKey(long)
	 */
	public synchronized boolean contains(Object value) {
		if (value == null) {
			throw new NullPointerException();
		}

		LongKeyHashtableEntry tab[] = table;
		// A full scan of all chains. Stored values are never null, since put refuses null.
		for (int i = tab.length; i-- > 0; ) {
			for (LongKeyHashtableEntry e = tab[i] ; e != null ; e = e.next) {
				if (e.value.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Tests if the specified long is a key in this hashtable.
	 *
	 * @param   key   possible key.
	 * @return  <code>true</code> if the specified long is a key in this hashtable;
	 *          <code>false</code> otherwise.
	 * @see     #contains(Object)
	 */
	public synchronized boolean containsKey(long key) {
		LongKeyHashtableEntry tab[] = table;
		// Same bucket rule as put, get and remove. Changing hashvalue would strand entries already
		// stored.
		int index = hashvalue( key ) % tab.length;
		for (LongKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the value to which the long key is mapped in this hashtable.
	 *
	 * @param   key   a long key.
	 * @return  the value to which the key is mapped in this hashtable;
	 *          <code>null</code> if the key is not mapped to any value in
	 *          this hashtable.
	 * @see     com.dorvevik.pm.util.LongKeyHashtable#put(long, Object)
	 */
	public synchronized Object get(long key) {
		LongKeyHashtableEntry tab[] = table;
		int index = hashvalue( key ) % tab.length;
		for (LongKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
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
		int oldCapacity = table.length;
		LongKeyHashtableEntry oldTable[] = table;

		// Only put calls this, with its lock held. The table grows to getNextPrime(2 * old
		// capacity) buckets.
		int newCapacity = getNextPrime( oldCapacity * 2 );
		LongKeyHashtableEntry newTable[] = new LongKeyHashtableEntry[newCapacity];

		threshold = (int)(newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity; i-- > 0;) {
			for (LongKeyHashtableEntry old = oldTable[i]; old != null; ) {
				LongKeyHashtableEntry e = old;
				old = old.next;

				// Uses the hash saved in the entry, so keys are not rehashed. The entry is
				// prepended to its new chain.
				int index = e.hash % newTable.length;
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
	 * with a long key that is equal to the original key.
	 *
	 * @param     key     the hashtable key.
	 * @param     value   the value.
	 * @return    the previous value of the specified key in this hashtable,
	 *            or <code>null</code> if it did not have one.
	 * @exception NullPointerException  if the value is
	 *               <code>null</code>.
	 * @see       com.dorvevik.pm.util.LongKeyHashtable#containsKey(long)
	 * @see       com.dorvevik.pm.util.LongKeyHashtable#get(long)
	 */
	public synchronized Object put(long key, Object value) {
		// Make sure the value is not null
		if (value == null) {
			throw new NullPointerException();
		}
		// Makes sure the key is not already in the hashtable.
		LongKeyHashtableEntry tab[] = table;
		int hash = hashvalue( key );
		int index = hash % tab.length;

		// An existing key is overwritten before the size check, so replacing a value never grows
		// the table or changes count.
		for (LongKeyHashtableEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		// With 101 buckets, the 76th distinct key triggers a rehash.
		if (count >= threshold) {
			rehash();
			// Retried because tab and index belong to the old array once rehash has swapped it.
			return put(key, value);
		}
		// Creates the new entry.
		LongKeyHashtableEntry e = new LongKeyHashtableEntry();
		// Storing the hash lets rehash place the entry without calling hashvalue again.
		e.hash = hash;
		e.key = key;
		e.value = value;
		e.next = tab[index];
		tab[index] = e;
		count++;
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
	public synchronized Object remove(long key) {
		LongKeyHashtableEntry tab[] = table;
		int index = hashvalue( key ) % tab.length;
		LongKeyHashtableEntry e = tab[index];
		LongKeyHashtableEntry prev = null;
		for (; e != null; e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				}
				else {
					tab[index] = e.next;
				}
				count--;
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
		LongKeyHashtableEntry tab[] = table;
		// Buckets are emptied, but the array keeps its size and the threshold is unchanged.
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
			LongKeyHashtable t = (LongKeyHashtable)super.clone();
			// The copy gets its own bucket array; the chains are copied by
			// LongKeyHashtableEntry.clone.
			t.table = new LongKeyHashtableEntry[table.length];
			for (int i = table.length ; i-- > 0 ; )
				t.table[i] = (table[i] != null) ? (LongKeyHashtableEntry)table[i].clone() : null;
			return t;
		} catch (CloneNotSupportedException e) {
			// This can't happen
			throw new InternalError();
		}
	}
}
