/*
 * Enumerates the live elements of a WeakIdentitySet, reading set.table at each step and going from
 * the last bucket down to the first. hasMoreElements only looks for a non-empty bucket.
 * nextElement, under the set's lock, unlinks entries whose referent is gone, decrementing
 * set.count, and returns the first live element it meets.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;

class WeakIdentitySetEnumerator implements Enumeration
{
	transient private WeakIdentitySet	set;
	private WeakIdentitySetEntry entry = null;
	private WeakIdentitySetEntry prev = null;
	int			index;

	//-------------------------------------------------------------------------------
	// 	Constructor
	//-------------------------------------------------------------------------------

	WeakIdentitySetEnumerator(WeakIdentitySet _set)
	{
		set		= _set;
		// No bucket is chosen here; the first hasMoreElements or nextElement call does the scan.
		index	= set.table.length;
	}

	//-------------------------------------------------------------------------------
	// 	Return true if we have more elements.
	//-------------------------------------------------------------------------------

	public boolean hasMoreElements()
	{
		if (entry != null) 
		{
			return true;
		}

		while (true) 
		{
			if (index-- <= 0) 
			{
	            return false;
			}
			// A new bucket has no predecessor, so an unlink at its head must write
			// set.table[index].
			prev = null;
	        if((entry = set.table[index]) != null) 
			{
				return true;
			}
	    }
	}

	//-------------------------------------------------------------------------------
	// 	Return the next element and position for the next call.
	//-------------------------------------------------------------------------------

	public Object nextElement()
	{
		synchronized (set)
		{
			while (true) 
			{
				if (entry == null)
				{
					prev = null;
					while ((index-- > 0) && ((entry = set.table[index]) == null))
					{
						continue;
					}
				}
				while (entry != null)
				{
					Object obj = entry.get();
					if (obj != null)
					{
						// entry moves past the returned node and prev onto it, so the next call
						// resumes in the same chain.
						prev = entry;
						entry = entry.next();
						return obj;
					}	
	                // this entry is bad. remove it and continue
	                if (prev != null)
					{
						prev.next(entry.next());
					}
					else
					{
				        set.table[index] = entry.next();
					}
					set.count--;
					entry = entry.next();
	            }
				if (index > 0) 
				{
					// Go on to the next table entry
					continue;
				} 
				break;
			}
		}
		return null;
	}
}
