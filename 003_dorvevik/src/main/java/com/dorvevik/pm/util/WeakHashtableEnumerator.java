/*
 * Enumerates a WeakHashtable's keys or values for each entry whose value() is still non-null,
 * walking buckets from the last index down to zero and each chain from head to tail. The
 * constructor and every nextElement call run positionToNext under the target's lock. It stops on
 * the next live entry and keeps that value in currentValue. Entries found with a null value are
 * unlinked on the way and target.count is decremented for each.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;

class WeakHashtableEnumerator implements Enumeration
{
	boolean		keys;
	int			index;
	WeakHashtable	target;
	WeakHashtableEntry table[];
	WeakHashtableEntry entry = null;
	WeakHashtableEntry prev = null;

	Object		currentValue = null;

	//-------------------------------------------------------------------------------
	// 	Constructor
	//-------------------------------------------------------------------------------

	WeakHashtableEnumerator(WeakHashtable _target, boolean _keys)
	{
		keys		= _keys;
		target		= _target;
		table		= target.table;
		index		= table.length;

		positionToNext();
	}

	//-------------------------------------------------------------------------------
	// 	Return true if we have more elements.
	//-------------------------------------------------------------------------------

	public boolean hasMoreElements()
	{
		// currentValue is a strong reference, so the value found by positionToNext cannot be
		// collected before nextElement returns it.
		return currentValue != null;
	}

	//-------------------------------------------------------------------------------
	// 	Return the next element and position for the next call.
	//-------------------------------------------------------------------------------

	public Object nextElement()
	{
		if (entry != null)
		{
			Object result = keys ? entry.key : currentValue;
			positionToNext();
			return result;
		}
		return null;
	}

	//-------------------------------------------------------------------------------
	// 	Position to the next non-null, non GC missed entry. 
	//-------------------------------------------------------------------------------

	private void positionToNext()
	{
		if (entry != null || index > 0)
		{
			// to be on the safe side...
			currentValue = null;

			synchronized (target)
			{
				while (true)
				{
					if (entry == null)
					{
						prev = null;
						// With 3 buckets and an entry only in bucket 1, index goes 3 to 2 (empty)
						// to 1 and stops there. After bucket 1 is done, the next scan ends with
						// index at -1, which also makes the outer guard false.
						while (index-- > 0 && (entry = table[index]) == null)
							;
					} 
					else
					{
						prev = entry;
						entry = entry.next;
					}
					while (entry != null)
					{
						currentValue = entry.value();
						if (currentValue != null)
						{
							return;
						}
						// this entry is bad. remove it and continue
						if (prev != null)
						{
							prev.next = entry.next;
						}
						else
						{
							table[index] = entry.next;
						}
						target.count--;
						entry = entry.next;
					}
					if (index <= 0)
					{
						break;
					}
				}
			}
		}
	}
}
