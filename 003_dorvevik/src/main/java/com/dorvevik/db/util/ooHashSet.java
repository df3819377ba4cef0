package com.dorvevik.db.util;

import com.dorvevik.pm.ooHashSetPersistor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * The ooHashSet class represents a persistent unordered set of objects. Without a comparator,
 * elements are matched by persistent object id; with an <code>ooCompare</code> comparator, they
 * are hashed and matched through the comparator.
 */

public final class ooHashSet extends ooHashBasedCollection implements Set {

    /**
     * Empty constructor.
     */
    public ooHashSet() {
    }

    /**
     * Bucket size constructor.
     *
     * @param bucketSize is the size of each hash bucket.
     */
    public ooHashSet(int bucketSize) {
	_bucketSize = bucketSize;
    }

    /**
     * Comparator constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object used to hash and
     *            match the elements, or <code>null</code> to match them by object id.
     */
    public ooHashSet(ooCompare comparator) {
	_comparator = comparator;
    }

    /**
     * Comparator bucket size constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object used to hash and
     *            match the elements, or <code>null</code> to match them by object id.
     * @param bucketSize is the size of each hash bucket.
     */
    public ooHashSet(ooCompare comparator, int bucketSize) {
	_comparator = comparator;
	_bucketSize = bucketSize;
    }

    /**
     * Adds the elements in the specified collection to this set.
     *
     * @param l is a collection of objects to be added to the set.
     * @return <code>true</code> if the set changed as a result of the addAll.
     */
    public boolean addAll(Collection l) {
	Iterator i;

	if (l instanceof ooCollection)
	    i = ((ooCollection) l).keyIterator();
	else
	    i = l.iterator();

	boolean status = false;
	while (i.hasNext()) {
	    if (add(i.next()))
		status = true;
	}

	return status;
    }

    /**
     * Returns <code>true</code> if this set contains all of the elements of the specified collection,
     * l.
     *
     * @param l is the collection of objects to check.
     * @return <code>true</code> if all of the objects are in the set.
     */
    public boolean containsAll(Collection l) {
	// Without a comparator an ooCollection is checked by the persistor in one call.
	if (comparator() == null && l instanceof ooCollection)
	    return getCollectionPersistor().containsAll((ooCollection) l);

	Iterator i;
	if (l instanceof ooCollection)
	    i = ((ooCollection) l).keyIterator();
	else
	    i = l.iterator();

	while (i.hasNext()) {
	    if (!this.contains(i.next()))
		return false;
	}

	return true;
    }

    /**
     * Gets the element of the set that matches the given object: with a comparator, the stored
     * element the comparator finds equal; without one, the object itself if it is a member.
     *
     * @param key is the object to look up.
     * @return the matching element or <code>null</code>.
     */
    public Object get(Object key) {
	return getCollectionPersistor().get(key);
    }

    /**
     * Returns an iterator over the elements in this set.
     *
     * @return an iterator over the elements in this set.
     */
    public Iterator iterator() {
	return getCollectionPersistor().iterator();
    }

    /**
     * Sets the maximum number of hash buckets to be stored in each container before a secondary
     * container is used.
     *
     * @param maxBuckets the maximum number of buckets per container.
     */
    public void maxBucketsPerContainer(int maxBuckets) {
	((ooHashSetPersistor) getCollectionPersistor()).maxBucketsPerContainer(maxBuckets);
    }

    /**
     * Removes the given element from the set.
     *
     * @param key is the element to be removed from the set.
     * @return <code>true</code> if the set contained the specified element.
     */
    public boolean remove(Object key) {
	return ooRemove(key);
    }

    /**
     * Removes each element in the specified collection from this set.
     *
     * @param l is a collection of objects to be removed from the set.
     * @return <code>true</code> if the set changed as a result of the removeAll.
     */
    public boolean removeAll(Collection l) {
	// A set passed to itself is cleared with one persistor call.
	if (l == this) {
	    if (isEmpty())
		return false;
	    else
		return getCollectionPersistor().removeAll((ooCollection) l);
	} else {
	    Iterator i;
	    boolean status = false;

	    if (l instanceof ooCollection)
		i = ((ooCollection) l).keyIterator();
	    else
		i = l.iterator();

	    while (i.hasNext()) {
		if (ooRemove(i.next()))
		    status = true;
	    }

	    return status;
	}
    }

    /**
     * Retains only the elements in this set that are contained in the specified collection.
     *
     * @param l is a collection of objects to be retained in the set.
     * @return <code>true</code> if the set changed as a result of the retainAll.
     */
    public boolean retainAll(Collection l) {
	if (!(l instanceof ooCollection) || ((ooCollection) l).comparator() != null) {
	    boolean status = false;

	    Iterator i = keyIterator();
	    while (i.hasNext()) {
		if (!l.contains(i.next())) {
		    i.remove();
		    status = true;
		}
	    }

	    return status;
	}
	return getCollectionPersistor().retainAll((ooCollection) l);
    }

}
