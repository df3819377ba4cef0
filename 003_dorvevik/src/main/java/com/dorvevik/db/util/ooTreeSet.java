package com.dorvevik.db.util;

import com.dorvevik.db.app.ooContObj;
import com.dorvevik.pm.ooCollectionIterator;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

/**
 * The ooTreeSet class represents a persistent sorted set of key objects, ordered either by the
 * keys' natural ordering or by an <code>ooCompare</code> comparator.
 *
 * <p>
 * An admin container and an element container can be given when the set is constructed, as
 * well as the maximum used size per tree node.
 *
 * <p>
 * <code>headSet</code>, <code>subSet</code> and <code>tailSet</code> are not supported.
 */

public final class ooTreeSet extends ooBTree implements SortedSet {
    /**
     * The maximum used size of a tree node for a
     * <code>ooTreeSet</code> object.
     */
    public transient int _maxUsedSizePerNode;

    /**
     * The administrator container for a
     * <code>ooTreeSet</code> object.
     */
    public transient ooContObj _adminContainer;

    /**
     * The container for the items in the
     * <code>ooTreeSet</code> object.
     */
    public transient ooContObj _arrayContainer;

    /**
     * Empty constructor.
     */
    public ooTreeSet() {
    }

    /**
     * Container constructor.
     *
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeSet.
     * @param elementContainer is the container to be used for storing the items in the set.
     */
    public ooTreeSet(ooContObj adminContainer, ooContObj elementContainer) {
	// Both fields are transient and only keep the construction arguments; constructors that omit
	// them leave the containers null.
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Comparator constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            set, or <code>null</code> to sort by the natural ordering of its keys.
     */
    public ooTreeSet(ooCompare comparator) {
	_comparator = comparator;
    }

    /**
     * Comparator container constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            set, or <code>null</code> to sort by the natural ordering of its keys.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeSet.
     * @param elementContainer is the container to be used for storing the items in the set.
     */
    public ooTreeSet(ooCompare comparator, ooContObj adminContainer, ooContObj elementContainer) {
	// The comparator goes into the inherited _comparator field; passing null selects natural
	// ordering, as the other comparator constructors also allow.
	_comparator = comparator;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Node size constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each set node.
     */
    public ooTreeSet(int maxUsedSizePerNode) {
	// Constructors without a node size leave _maxUsedSizePerNode at the int default of 0.
	_maxUsedSizePerNode = maxUsedSizePerNode;
    }

    /**
     * Node size container constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each set node.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeSet.
     * @param elementContainer is the container to be used for storing the items in the set.
     */
    public ooTreeSet(int maxUsedSizePerNode, ooContObj adminContainer, ooContObj elementContainer) {
	_maxUsedSizePerNode = maxUsedSizePerNode;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Comparator node size constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            set, or <code>null</code> to sort by the natural ordering of its keys.
     * @param maxUsedSizePerNode is the maximum used size of each set node.
     */
    public ooTreeSet(ooCompare comparator, int maxUsedSizePerNode) {
	_comparator = comparator;
	_maxUsedSizePerNode = maxUsedSizePerNode;
    }

    /**
     * Comparator node size container constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            set, or <code>null</code> to sort by the natural ordering of its keys.
     * @param maxUsedSizePerNode is the maximum used size of each set node.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeSet.
     * @param elementContainer is the container to be used for storing the items in the set.
     */
    public ooTreeSet(ooCompare comparator, int maxUsedSizePerNode, ooContObj adminContainer, ooContObj elementContainer) {
	_comparator = comparator;
	_maxUsedSizePerNode = maxUsedSizePerNode;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Adds the elements in the specified collection to this set.
     *
     * @param l is a collection of objects to be added to the set.
     * @return <code>true</code> if the set changed as a result of the addAll.
     */
    public boolean addAll(Collection l) {
	// For an ooCollection the key iterator is used, so only its keys are added.
	Iterator i;

	if (l instanceof ooCollection)
	    i = ((ooCollection) l).keyIterator();
	else
	    i = l.iterator();

	// The result is true if at least one add changed the set; an empty collection gives false.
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
	// With natural ordering and an ooCollection argument the whole check goes to the persistor.
	if (comparator() == null && l instanceof ooCollection)
	    return getCollectionPersistor().containsAll((ooCollection) l);

	// Otherwise each key is checked on its own through contains, which uses the set's
	// ordering.
	Iterator i;
	if (l instanceof ooCollection)
	    i = ((ooCollection) l).keyIterator();
	else
	    i = l.iterator();

	while (i.hasNext()) {
	    if (!this.contains(i.next()))
		return false;
	}

	// An empty collection is always contained.
	return true;
    }

    /**
     * Gets the entry for a given key.
     *
     * @param key is the key to look up.
     * @return the matching entry.
     */
    public Object get(Object key) {
	return getCollectionPersistor().get(key);
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedSet headSet(Object toKey) {
	throw new UnsupportedOperationException();
    }

    /**
     * Finds an object in the set using the set's ordering.
     *
     * @param key is the key whose index is to be found.
     * @param iFromIndex the index at which to begin the search.
     * @return index of the object or -1.
     */
    public int indexOf(Object key, int iFromIndex) {
	// Only comparator-ordered sets are searched here; natural ordering uses the inherited search.
	if (comparator() == null)
	    return super.indexOf(key, iFromIndex);
	else {
	    ooCollectionIterator postn = (ooCollectionIterator) keyIterator();
	    int index = -1;

	    // If goTo finds no key, index stays -1.
	    if (postn.goTo(key)) {
		// goTo leaves the iterator just before the match, so the match's index is previousIndex()
		// + 1.
		index = postn.previousIndex() + 1;
		// A match before iFromIndex does not count, so the search starts again at iFromIndex and
		// compares with the comparator.
		if (index < iFromIndex) {
		    Object key2;
		    postn.goToIndex(iFromIndex);
		    index = -1;
		    Comparator c = comparator();

		    while ((key2 = postn.next()) != null) {
			if (c.compare(key2, key) == 0)
			    break;
		    }
		    if (key2 != null)
			index = postn.previousIndex() + 1;
		}
	    }

	    // The iterator is closed on every path before returning, whether or not the key was found.
	    postn.close();

	    return index;
	}
    }

    /**
     * Returns an iterator over the elements in this set, in the set's order.
     *
     * @return an iterator over the elements in this set.
     */
    public Iterator iterator() {
	return getCollectionPersistor().iterator();
    }

    /**
     * Removes the given key from the set; same as {@link #remove(Object)}.
     *
     * @param key is the key to be removed from the set.
     * @return <code>true</code> if the set contained the specified key.
     */
    public boolean ooRemove(Object key) {
	return this.remove(key);
    }

    /**
     * Removes the given key from the set.
     *
     * @param key is the key to be removed from the set.
     * @return <code>true</code> if the set contained the specified key.
     */
    public boolean remove(Object key) {
	return getCollectionPersistor().remove(key);
    }

    /**
     * Removes each element in the specified collection from this set.
     *
     * @param l is a collection of objects to be removed from the set.
     * @return <code>true</code> if the set changed as a result of the removeAll.
     */
    public boolean removeAll(Collection l) {
	// When a set is passed to itself, it is cleared with one persistor call instead of removing
	// keys one by one while iterating over the same set.
	if (l == this) {
	    // An empty set returns false without calling the persistor.
	    if (isEmpty())
		return false;
	    else
		return getCollectionPersistor().removeAll((ooCollection) l);
	} else {
	    Iterator i;
	    boolean status = false;

	    // For an ooCollection only its keys are removed.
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
     * <p>
     * Retains only the elements in this set that are contained in the specified collection. In other
     * words, removes from this set all of its elements that are not contained in the specified
     * collection.
     *
     * @param l is a collection of objects to be retained in the set.
     * @return <code>true</code> if the set changed as a result of the retainAll.
     */
    public boolean retainAll(Collection l) {
	// The per-element path is used for any collection that is not an ooCollection or that has a
	// comparator; only naturally ordered ooCollections go to the persistor.
	if (!(l instanceof ooCollection) || ((ooCollection) l).comparator() != null) {
	    boolean status = false;

	    Iterator i = keyIterator();
	    while (i.hasNext()) {
		if (!l.contains(i.next())) {
		    // Removing through the iterator keeps the ongoing iteration valid.
		    i.remove();
		    status = true;
		}
	    }

	    return status;
	}
	// fast implementation
	return getCollectionPersistor().retainAll((ooCollection) l);
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedSet subSet(Object fromKey, Object toKey) {
	throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedSet tailSet(Object fromKey) {
	throw new UnsupportedOperationException();
    }

}
