/*
 * Bucket node of WeakIntHashtable: the int key is held directly and the value weakly, registered
 * with a ReferenceQueue so the table can drop the node after collection.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakIntHashtableEntry extends WeakReference
{
	int key;
	WeakIntHashtableEntry next;

	WeakIntHashtableEntry(int _key, Object _value, WeakIntHashtableEntry _next, ReferenceQueue queue)
	{
		super(_value, queue);
		key		= _key;
		next	= _next;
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
		// Copies the rest of the chain by recursion, each copy registered on the given queue.
		return new WeakIntHashtableEntry(key, value(), (next==null ? null : (WeakIntHashtableEntry) next.clone(_queue)), _queue);
	}
	
	int key()
	{
		return key;
	}

	Object value()
	{
		return get();
	}
}
