/*
 * A bucket-chain entry that is itself the weak reference to its key, registered with the table's
 * queue, and that carries the value, the cached hash and the next link.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;


class WeakKeyHashtableEntry extends WeakReference
{
  int hash;
  Object value;
  WeakKeyHashtableEntry next;

  WeakKeyHashtableEntry(Object _key, Object _value, int _hash, WeakKeyHashtableEntry _next, ReferenceQueue _queue) 
    {
      super(_key, _queue);
      value = _value;
      hash = _hash;
      next = _next;
    }
  
  /**
   * Clears the rest of the chain first by recursion, so stack depth grows with chain length.
   */
  void clearChain()
    {
    if (next!=null)
      next.clearChain();

    clearEntry();
    }

  void clearEntry()
    {
    clear();
    value = null;
    next = null;
    }

  int hash()
    { return hash; }

  Object key() 
    { return get(); }

  Object value()
    { return value; }
   
  void value(Object _value)
    { value=_value; }

}
