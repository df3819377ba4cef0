package com.dorvevik.pm.util;

import java.util.Enumeration;

/**
 * An enumerator class for the WeakLongHashtable class.
 */
class WeakLongHashtableEnumerator implements Enumeration
{
    /**
     * Whether this enumerator returns the keys (true) or the values (false).
     */
    boolean keys;

    /**
     * Counter variable for the enumerator through the buckets.
     */
    int index;

    /**
     * A pointer to the hashtable we are enumerating.
     */
    WeakLongHashtable target;

    /**
     * An array of WeakLongHashtableEntry objects that we are enumerating through.
     */
    WeakLongHashtableEntry table[];

    /**
     * The current entry, during enumeration.
     */
    WeakLongHashtableEntry entry = null;

    /**
     * The previous entry, during enumeration.
     */
    WeakLongHashtableEntry prev = null;

    /**
     * The current value; used for enumeration and for testing whether we are done with the enumeration.
     */
	Object currentValue = null;

    /**
     * Constructor.
     *
     * @param  _target    a pointer to the WeakLongHashtable to enumerate through.
     * @param  _keys      whether to enumerate through the keys (true) or just the values (false).
     */
    WeakLongHashtableEnumerator(WeakLongHashtable _target, boolean _keys)
    {
		keys = _keys;
        target = _target;
        // Keeps the array present at construction. A later rehash installs a new array that this
        // enumerator never sees.
        table = target.table;
        // Buckets are walked from the last index down to 0.
        index = table.length;
        // Position on the first live entry so that hasMoreElements is correct right away.
        positionToNext();
    }

    /**
     * Tests if this enumeration contains more elements.
     *
     * @return  <code>true</code> if this enumeration contains more elements;
     *          <code>false</code> otherwise.
     */
    public boolean hasMoreElements()
    { return currentValue != null; }

    /**
     * Returns the next element of this enumeration.
     *
     * @return     the next element of this enumeration, or <code>null</code>
     *             if no more elements exist.
     */
    public Object nextElement()
    {
		if ( entry != null )
		{
			// currentValue holds a strong reference, so the value cannot be collected between
			// hasMoreElements and nextElement. Keys are returned boxed as Long.
			Object result = keys ? new Long(entry.key) : currentValue;
			positionToNext();
			return result;
		}
		// Returns null when exhausted rather than throwing.
		return null;
    }

	/**
	 * Positions the enumeration to the next entry in the Hashtable.
	 */
	private void positionToNext()
	{
		// No current entry and no bucket left means the enumeration is finished.
		if ( entry == null && index <= 0 )
		{
			return;
		}

		// mark that the current position is unknown
		currentValue = null;

		// synchronize access to the Hashtable entries while searching for the next value,
		// since cleared entries are unlinked from the target's chains below
		synchronized(target)
		{
			while ( true )
			{
				// traverse prev/entry pairs 
				if ( entry == null )
				{
					// now find the next NON-null entry in the table
					prev = null;
					while ( index-- > 0 && ( entry = table[index] ) == null );
				}
				else 
				{
					// Remember the predecessor so that a cleared successor can be unlinked.
					prev = entry;
					entry = entry.next;
				}

				// check if we have a non-cleared object at the current entry
				while ( true )
				{
					// if we got to the end of the non-null entries, we are done
					if ( entry == null )
					{
						// all entries have been exhausted
						if ( index <= 0 )
						{
							return;
						}
						
						// retry outer-level loop for next table entry
						break;
					}

					// found next entry, determine the value
					currentValue = entry.value();

					// found a non-cleared value
					if ( currentValue != null )
					{
						return;
					}

					// current value of this entry is already cleared - remove it
					if ( prev != null )
					{
						prev.next = entry.next;
					}
					else
					{
						// index is the bucket the scan has just stepped into, so a cleared head is
						// unlinked from that bucket.
						table[index] = entry.next;
					}

					// keep the hashtable's count in step with the removed entry
					target.count--;

					// advance entry without advancing prev
					entry = entry.next;
				}
			}
		}
	}
}
