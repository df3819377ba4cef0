/*
 * Abstract base for persistent collections that forwards most operations to a scalable-collections
 * persistor, fetched through getCollectionPersistor, which throws if the object is transient or
 * dead. The bulk operations pick a path by comparator: without one they hand the whole argument to
 * the persistor, and with one they loop over elements using contains, add, or iterator removal.
 * Removing a single element is left to subclasses through ooRemove, and clear goes through
 * ooRemoveAll. The array conversions walk ooIterator after sizing the result from size().
 */
package com.dorvevik.db.util;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.pm.ooScalableCollectionsPersistor;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

public abstract class ooCollection extends ooObj {

    ooCollection()
        {
        super();
        }

    public boolean add(java.lang.Object obj)
    	{
    	return getCollectionPersistor().add(obj); 
    	}
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classNotFoundException)
        {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Passing this collection itself sends the removal to the persistor's removeAll, unless the
     * collection is already empty.
     */
    public void clear()
        { ooRemoveAll(this); }
  
    public Comparator comparator()
        { return getCollectionPersistor().comparator(); }

    public boolean contains(java.lang.Object obj)
        { return getCollectionPersistor().contains(obj); }

    public java.lang.Object copy(java.lang.Object obj)
        { throw new UnsupportedOperationException(); }

    protected ooScalableCollectionsPersistor getCollectionPersistor()
    {
        // Reject transient and dead objects before delegating to the persistor.
        if(getPersistor() == null) 
            throw new ObjectNotPersistentException("Attempted persistent operation on transient object");    
        
        if(getPersistor().isDead()) 
            throw new ObjectIsDeadException("Attempted persistent operation on dead object");
        
        return (ooScalableCollectionsPersistor)getPersistor(); 
    }
      
    public boolean isEmpty()
     { return getCollectionPersistor().isEmpty(); }
    
    /**
     * Here the key iterator is the plain element iterator, which the bulk operations use to walk
     * their argument.
     */
    public ooCollectionIterator keyIterator()
    { return ooIterator(); }

   
    /**
     * Returns true as soon as any single add reports true, and false for an empty argument.
     */
    public boolean ooAddAll(ooCollection collection)
    {
        boolean modified = false;
        for(Iterator iterator = collection.keyIterator(); iterator.hasNext();)
        {
            if(add(iterator.next()))
                modified = true;
        }

        return modified;
    }
  
    public boolean ooContainsAll(ooCollection collection)
    {
        boolean result;
        // Without a comparator the persistor checks the whole argument; otherwise each element is
        // tested with contains, stopping at the first miss, and an empty argument yields true.
        if(comparator() == null)
        {
            result = getCollectionPersistor().containsAll(collection);
        } else
        {
            result = true;
            Iterator iterator = collection.keyIterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                result = contains(iterator.next());
                if(!result)
                    break;
            } while(true);
        }
        return result;
    }
  
    public ooCollectionIterator ooIterator()
        { return getCollectionPersistor().iterator(); }  
    
    public abstract boolean ooRemove(java.lang.Object obj);
    public boolean ooRemoveAll(ooCollection collection)
    {
        boolean changed = false;
        // The empty case returns false without reaching the persistor.
        if(collection == this) 
        	{
            if(isEmpty()) 
            	{
                changed = false;
            	} 
            else 
            	{
                changed = getCollectionPersistor().removeAll(collection);
            	}
        	} 
        else
        	{
            java.lang.Object obj;
            for(Iterator iterator = collection.keyIterator(); (obj = iterator.next()) != null; ) 
            {
                if(ooRemove(obj)) 
                	{
                    changed = true;
                	}
            }
        }
        return changed;
    }
    public boolean ooRetainAll(ooCollection collection)
    {
        boolean changed;
        // The choice depends on the argument's comparator, not on this collection's.
        if(collection.comparator() == null)
        {
            changed = getCollectionPersistor().retainAll(collection);
        } else
        {
            changed = false;
        	// Elements of this collection missing from the argument are removed through the
        	// iterator itself rather than through ooRemove, so the walk can continue past each
        	// removal.
        	for(Iterator iterator = keyIterator(); iterator.hasNext();) {
            	if(!collection.contains(iterator.next()))
            	{
                	iterator.remove();
                	changed = true;
            	}
        	}
        }
        return changed;
    }
    
	public void removeAllDeleted()
		{ getCollectionPersistor().removeAllDeleted(); }  
    
    public int size()
        { return getCollectionPersistor().size(); }
    public java.lang.Object[] toArray()
    {
        // The array is sized from size() before iterating, and the Class for java.lang.Object is
        // looked up once and cached in the static objectClass.
        java.lang.Object answer[] = (java.lang.Object[])Array.newInstance(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), size());
        ooCollectionIterator iter = ooIterator();
        for(int i = 0; iter.hasNext();)
            answer[i++] = iter.next();

        return answer;
    }
    /**
     * Reuses the given array when it is large enough, otherwise makes a new one with the same
     * component type; with length 5 and size 3, slots 0 to 2 are filled and slot 3 is set to null,
     * while with length 2 and size 3 a new array of length 3 is returned.
     */
    public java.lang.Object[] toArray(java.lang.Object array[])
    {
        int csize = size();
        java.lang.Object result[];
        if(array.length < csize)
            result = (java.lang.Object[])Array.newInstance(array.getClass().getComponentType(), csize);
        else
            result = array;
        ooCollectionIterator iter = ooIterator();
        for(int i = 0; i < csize;)
            result[i++] = iter.next();

        if(result.length > csize)
            result[csize] = null;
        return result;
       
    }
    
    
    
    /**
     * Shared by all instances and filled on the first call to toArray().
     */
    static Class objectClass;
    public transient ooCompare _comparator;
}
