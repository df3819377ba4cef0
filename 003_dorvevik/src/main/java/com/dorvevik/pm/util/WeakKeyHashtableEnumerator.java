/*
 * Walks a weak-key table's bucket array from the last slot down and each chain from front to back,
 * yielding either keys or values, and skips entries whose key has been collected.
 */
package com.dorvevik.pm.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class WeakKeyHashtableEnumerator implements Enumeration {
    boolean keys;
    int index;
    WeakKeyHashtableEntry table[];
    WeakKeyHashtableEntry entry = null;
    /**
     * Holds the current key strongly, so it cannot be collected between positioning and
     * nextElement.
     */
    Object entryKey = null;
    
    WeakKeyHashtableEnumerator(WeakKeyHashtableEntry[] table, boolean keys) 
      {
      this.table = table;
      this.keys = keys;
      // The decrement in positionToNextSlot's loop makes the last slot the first one visited.
      this.index = table.length;
      positionToNextEntry();
      }
    
    public boolean hasMoreElements() 
      {
      return entry != null;
      }
    
    public Object nextElement() 
      {
      if (entry == null)
		throw new NoSuchElementException("WeakKeyHashtableEnumerator");
      // Keys come from the strongly held entryKey, values from the entry itself.
      Object answer = keys ? entryKey : entry.value;
      positionToNextEntry();
      return answer;
      }
    
    private void positionToNextEntry() 
      {
      if (entry == null) 
		{
		positionToNextSlot();
        }
      else 
		{

		entry = entry.next;
		
		if (entry == null) 
			{
			positionToNextSlot();
			}
		else
			{
			entryKey = entry.key();
	        }
        }

	// skip entries whose key has been collected
	while (entry!=null && entryKey==null)
		{

		entry = entry.next;

		
		if (entry == null)
		  {
		  positionToNextSlot();
		  }
		else
			{
			entryKey = entry.key();
        	}
		}
      }

    private void positionToNextSlot()
      {
      entryKey = null;
      while (index-- > 0) 
        {
	   	entry = table[index];
		if (entry!=null)
			{
			entryKey = entry.key();
			break;
			}
        }
      }
}
