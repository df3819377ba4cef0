/*
 * A weak-key table that matches keys by == and hashes them with System.identityHashCode, so
 * distinct but equal keys get separate entries; contains matches values by == too.
 */
package com.dorvevik.pm.util;


public class WeakKeyIdentityHashtable extends WeakKeyHashtable
{
    
    public WeakKeyIdentityHashtable() 
    {
      super();
    }
    
    
    public WeakKeyIdentityHashtable(int initialCapacity) 
    {
      super(initialCapacity);
    }
    
    public WeakKeyIdentityHashtable(int initialCapacity, float loadFactor) 
    {
    super(initialCapacity, loadFactor);
    }
    
    boolean compare(Object obj1, Object obj2)
    {
      return obj1==obj2;
    }

    int hashvalue(Object obj) 
      {
      return System.identityHashCode(obj);
      }
     
}
