/*
 * Walks a weak list from the head it was given, returning live elements and skipping nodes whose
 * referent was collected.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;

class WeakListEnumerator implements Enumeration
{
    private LinkedWeakRef current;
    
    WeakListEnumerator(LinkedWeakRef head)
    {
        current = head;
    }
    
    public boolean hasMoreElements()
    {
        return current != null;
    }
    
    public Object nextElement()
    {
        // Returns null rather than throwing at the end; hasMoreElements can be true while every
        // remaining node's element is gone, and then this returns null.
        if (current == null)
            return null;
        
        Object obj = current.get();
        
        // skip references whose referent has been collected
        while (obj == null)
        {
            current = current.next;
            
            if (current == null)
                return null;
            
            obj = current.get();
        }
        
        current = current.next;
        
        return obj;
    }
}
