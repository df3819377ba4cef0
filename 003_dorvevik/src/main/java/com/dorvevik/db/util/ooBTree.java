/*
 * Abstract B-tree collection whose operations forward to the scalable-collections persistor
 * obtained through getCollectionPersistor, which fails on objects that are transient or dead.
 * Positional lookups such as first, last, get and indexOf come straight from the persistor, while
 * lastIndexOf is built on repeated forward indexOf searches.
 */
package com.dorvevik.db.util;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.pm.ooScalableCollectionsPersistor;

public abstract class ooBTree extends ooCollection {

    ooBTree()
        {
        super();
        }

    public void compact()
        { getCollectionPersistor().compact(); }
    public boolean contains(java.lang.Object obj)
        { return getCollectionPersistor().contains(obj); }
    public java.lang.Object first()
        { return getCollectionPersistor().first(); }
    public java.lang.Object get(int index)
        { return getCollectionPersistor().get(index); }
    /**
     * Repeats the transient and dead checks of the superclass version and casts the same
     * persistor, so calls made through this class fail the same way.
     */
    protected ooScalableCollectionsPersistor getCollectionPersistor()
    {
        if(getPersistor() == null) 
            throw new ObjectNotPersistentException("Attempted persistent operation on transient object");
        if(getPersistor().isDead())
            throw new ObjectIsDeadException("Attempted persistent operation on dead object");
        return (ooScalableCollectionsPersistor)getPersistor(); 
    }
    public int indexOf(java.lang.Object obj)
        { return indexOf(obj, 0); }
    public int indexOf(java.lang.Object obj, int index)
        { return getCollectionPersistor().indexOf(obj, index); }
    public java.lang.Object last()
        { return getCollectionPersistor().last(); }
    /**
     * Searches up to the final position, size() minus one.
     */
    public int lastIndexOf(java.lang.Object obj)
        { return lastIndexOf(obj, size()-1); }
    /**
     * Each pass asks indexOf for the next match after the last one kept, so the cost grows with
     * the number of matches; with matches at 2, 5 and 9 and index 6, it keeps 2, then 5, then
     * finds 9 past 6 and returns 5.
     */
    public int lastIndexOf(java.lang.Object obj, int index)
    {
        // Walk forward through the occurrences, keeping the last one not past index
        int firstIndex = indexOf(obj, 0);
        int lastIndex = -1;
        int tempIndex = firstIndex;
        for(; tempIndex != -1 && tempIndex <= index; tempIndex = indexOf(obj, lastIndex + 1))
            lastIndex = tempIndex;

        if(tempIndex == index)
            lastIndex = index;
        return lastIndex;
    }
    public void maxNodesPerContainer(int max)
        { getCollectionPersistor().maxNodesPerContainer(max); }
    public void maxVArraysPerContainer(int max)
        { getCollectionPersistor().maxVArraysPerContainer(max); }
    
}
