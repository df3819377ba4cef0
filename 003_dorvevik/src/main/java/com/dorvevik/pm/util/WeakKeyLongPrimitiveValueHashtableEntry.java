/*
 * A bucket-chain entry of the identity long table: a weak reference to the key on the table's
 * queue, with the key's identity hash, an unboxed long value and the next link.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;


class WeakKeyLongPrimitiveValueHashtableEntry extends WeakReference {
    int hash;
    long value;
    
    WeakKeyLongPrimitiveValueHashtableEntry next;
    
    WeakKeyLongPrimitiveValueHashtableEntry(Object _key, long _value, int _hash,
    		WeakKeyLongPrimitiveValueHashtableEntry _next, ReferenceQueue queue) {
        
        super(_key, queue);
        
        value = _value;
        hash = _hash;
        next = _next;
        
    }
	
	/**
	 * Clears the rest of the chain first by recursion, so stack depth equals chain length.
	 */
	void clearChain()
	{
	    if (next!=null)
	      next.clearChain();
	    clearEntry();
	    }
	    
	/**
	 * Once cleared, the value reads as EntryNotFoundValue and the entry no longer holds the chain.
	 */
	void clearEntry()
	    {
	    clear();
	    value = WeakKeyIdentityLongPrimitiveValueHashtable.EntryNotFoundValue;
	    next = null;
	    }
	    
	int hash()
	    { return hash; }
	    
	Object key() 
	    { return get(); }
	    
	long value()
	    { return value; }
	
	void value(long _value)
	    { value=_value; }

}
