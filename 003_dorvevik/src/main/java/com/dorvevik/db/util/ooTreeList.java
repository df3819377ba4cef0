package com.dorvevik.db.util;

import com.dorvevik.db.app.ooContObj;
import com.dorvevik.pm.ooTreeListPersistor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The ooTreeList class represents a persistent list of objects kept in a B-tree, in insertion
 * order. Unlike the sets it has no comparator, and it may hold <code>null</code> elements.
 *
 * <p>
 * An admin container and an element container can be given when the list is constructed, as
 * well as the maximum used size per tree node.
 *
 * <p>
 * <code>subList</code> is not supported.
 */

public final class ooTreeList extends ooBTree implements List {
    /**
     * The maximum used size of a tree node for a
     * <code>ooTreeList</code> object.
     */
    public transient int _maxUsedSizePerNode;

    /**
     * The administrator container for a
     * <code>ooTreeList</code> object.
     */
    public transient ooContObj _adminContainer;

    /**
     * The container for the items in the
     * <code>ooTreeList</code> object.
     */
    public transient ooContObj _arrayContainer;

    /**
     * Empty constructor.
     */
    public ooTreeList() {
    }

    /**
     * Container constructor.
     *
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeList.
     * @param elementContainer is the container to be used for storing the items in the list.
     */
    public ooTreeList(ooContObj adminContainer, ooContObj elementContainer) {
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Node size constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each list node.
     */
    public ooTreeList(int maxUsedSizePerNode) {
	_maxUsedSizePerNode = maxUsedSizePerNode;
    }

    /**
     * Node size container constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each list node.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeList.
     * @param elementContainer is the container to be used for storing the items in the list.
     */
    public ooTreeList(int maxUsedSizePerNode, ooContObj adminContainer, ooContObj elementContainer) {
	_maxUsedSizePerNode = maxUsedSizePerNode;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Inserts an element at the given position; later elements move up by one.
     *
     * @param index is the position of the new element.
     * @param element is the element to insert, possibly <code>null</code>.
     */
    public void add(int index, Object element) {
	listPersistor().add(index, element);
    }

    /**
     * Appends the elements in the specified collection to the end of this list.
     *
     * @param l is a collection of objects to be added to the list.
     * @return <code>true</code> if the list changed as a result of the addAll.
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
     * Inserts the elements in the specified collection at the given position, in the collection's
     * order.
     *
     * @param index is the position of the first inserted element.
     * @param l is a collection of objects to be inserted.
     * @return <code>true</code> if the list changed as a result of the addAll.
     */
    public boolean addAll(int index, Collection l) {
	Iterator i;

	if (l instanceof ooCollection)
	    i = ((ooCollection) l).keyIterator();
	else
	    i = l.iterator();

	boolean status = false;
	while (i.hasNext()) {
	    add(index++, i.next());
	    status = true;
	}

	return status;
    }

    /**
     * Returns <code>true</code> if this list contains all of the elements of the specified
     * collection, l.
     *
     * @param l is the collection of objects to check.
     * @return <code>true</code> if all of the objects are in the list.
     */
    public boolean containsAll(Collection l) {
	if (l instanceof ooCollection)
	    return getCollectionPersistor().containsAll((ooCollection) l);

	Iterator i = l.iterator();
	while (i.hasNext()) {
	    if (!this.contains(i.next()))
		return false;
	}

	return true;
    }

    /**
     * Returns an iterator over the elements in this list, in order.
     *
     * @return an iterator over the elements in this list.
     */
    public Iterator iterator() {
	return getCollectionPersistor().iterator();
    }

    /**
     * Finds the last occurrence of an object at or before the given position.
     *
     * @param obj is the object to find, possibly <code>null</code>.
     * @param index the position at which the backward search starts.
     * @return index of the object or -1.
     */
    public int lastIndexOf(Object obj, int index) {
	return getCollectionPersistor().lastIndexOf(obj, index);
    }

    /**
     * Returns a list iterator over the elements in this list, in order.
     *
     * @return a list iterator positioned before the first element.
     */
    public ListIterator listIterator() {
	return ooIterator();
    }

    /**
     * Returns a list iterator over the elements in this list, starting at the given position.
     *
     * @param index is the position of the first element returned by <code>next</code>.
     * @return a list iterator positioned before the element at index.
     */
    public ListIterator listIterator(int index) {
	ooCollectionIterator i = ooIterator();
	for (int n = 0; n < index; n++)
	    i.next();
	return i;
    }

    /**
     * Removes the element at the given position; later elements move down by one.
     *
     * @param index is the position of the element to remove.
     * @return the removed element.
     */
    public Object remove(int index) {
	Object old = get(index);
	listPersistor().remove(index);
	return old;
    }

    /**
     * Removes the first occurrence of the given object from the list.
     *
     * @param obj is the object to be removed, possibly <code>null</code>.
     * @return <code>true</code> if the list contained the object.
     */
    public boolean remove(Object obj) {
	return getCollectionPersistor().remove(obj);
    }

    /**
     * Removes every occurrence of each element in the specified collection from this list.
     *
     * @param l is a collection of objects to be removed from the list.
     * @return <code>true</code> if the list changed as a result of the removeAll.
     */
    public boolean removeAll(Collection l) {
	// A list passed to itself is cleared with one persistor call.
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
		Object obj = i.next();
		while (remove(obj))
		    status = true;
	    }

	    return status;
	}
    }

    /**
     * Removes the first occurrence of the given object from the list; same as
     * {@link #remove(Object)}.
     *
     * @param obj is the object to be removed.
     * @return <code>true</code> if the list contained the object.
     */
    public boolean ooRemove(Object obj) {
	return this.remove(obj);
    }

    /**
     * Retains only the elements in this list that are contained in the specified collection.
     *
     * @param l is a collection of objects to be retained in the list.
     * @return <code>true</code> if the list changed as a result of the retainAll.
     */
    public boolean retainAll(Collection l) {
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

    /**
     * Replaces the element at the given position.
     *
     * @param index is the position of the element to replace.
     * @param element is the new element, possibly <code>null</code>.
     * @return the element previously at that position.
     */
    public Object set(int index, Object element) {
	Object old = get(index);
	listPersistor().set(index, element);
	return old;
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public List subList(int fromIndex, int toIndex) {
	throw new UnsupportedOperationException();
    }

    private ooTreeListPersistor listPersistor() {
	return (ooTreeListPersistor) getCollectionPersistor();
    }

}
