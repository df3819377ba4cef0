package com.dorvevik.db.util;

/**
 * Abstract base of the persistent hash-based collections (ooHashSet, ooHashMap). Elements or keys
 * are found by hashing: by persistent object id, or through the <code>ooCompare</code> in
 * _comparator when one is given.
 */
public abstract class ooHashBasedCollection extends ooCollection {

    ooHashBasedCollection()
        {
        super();
        }

    /**
     * Removes the given element (for a map, the given key) from the collection.
     *
     * @param key is the element or key to be removed.
     * @return <code>true</code> if the collection contained it.
     */
    public boolean ooRemove(java.lang.Object key)
        { return getCollectionPersistor().remove(key); }

    /**
     * The bucket size given when the collection was constructed; passed to the kernel when the
     * collection is made persistent. 0 leaves the choice to the kernel.
     */
    public transient int _bucketSize;
}
