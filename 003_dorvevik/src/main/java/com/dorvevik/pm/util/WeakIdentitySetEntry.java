/*
 * Chain node of WeakIdentitySet: a weak reference to one element, registered with a
 * ReferenceQueue, plus the element's identity hash and the next node in its bucket.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakIdentitySetEntry extends WeakReference
{
	/** Cached identity hash of the referenced object */
	private int hash;

	/** Next entry in the bucket chain */
	private WeakIdentitySetEntry next;
	
	WeakIdentitySetEntry(int _hash,Object _value,ReferenceQueue _queue)
	{
		super(_value, _queue);
		// The hash is kept because it cannot be recomputed once the referent is cleared, and
		// p_remove needs it to find a dequeued entry's bucket.
		hash		= _hash;
	}
	void clearChain()
	{
		if(next != null) 
		{
			next.clearChain();
		}
		clearEntry();
	}

	void clearEntry()
	{
		clear();
		next = null;
	}

	protected Object clone(ReferenceQueue _queue) 
	{
		WeakIdentitySetEntry entry = new WeakIdentitySetEntry(hash, get(), _queue);
		entry.next = next != null ? (WeakIdentitySetEntry) next.clone(_queue) : null;

		return entry;
	}

	int hash()
	{
		return hash;
	}

	WeakIdentitySetEntry next()
	{
		return next;
	}

	void next(WeakIdentitySetEntry _next)
	{
		next = _next;
	}

}
