package com.dorvevik.db.util;

import com.dorvevik.db.app.ooContObj;
import com.dorvevik.pm.ooTreeMapPersistor;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * The ooTreeMap class represents a persistent sorted map from key objects to value objects, with
 * the keys ordered either by their natural ordering or by an <code>ooCompare</code> comparator.
 *
 * <p>
 * An admin container and an element container can be given when the map is constructed, as
 * well as the maximum used size per tree node.
 *
 * <p>
 * <code>entrySet</code>, <code>headMap</code>, <code>subMap</code> and <code>tailMap</code> are
 * not supported.
 */

public final class ooTreeMap extends ooBTree implements SortedMap {
    /**
     * The maximum used size of a tree node for a
     * <code>ooTreeMap</code> object.
     */
    public transient int _maxUsedSizePerNode;

    /**
     * The administrator container for a
     * <code>ooTreeMap</code> object.
     */
    public transient ooContObj _adminContainer;

    /**
     * The container for the items in the
     * <code>ooTreeMap</code> object.
     */
    public transient ooContObj _arrayContainer;

    /**
     * Empty constructor.
     */
    public ooTreeMap() {
    }

    /**
     * Container constructor.
     *
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeMap.
     * @param elementContainer is the container to be used for storing the items in the map.
     */
    public ooTreeMap(ooContObj adminContainer, ooContObj elementContainer) {
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Comparator constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            keys, or <code>null</code> to sort them by their natural ordering.
     */
    public ooTreeMap(ooCompare comparator) {
	_comparator = comparator;
    }

    /**
     * Comparator container constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            keys, or <code>null</code> to sort them by their natural ordering.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeMap.
     * @param elementContainer is the container to be used for storing the items in the map.
     */
    public ooTreeMap(ooCompare comparator, ooContObj adminContainer, ooContObj elementContainer) {
	_comparator = comparator;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Node size constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each map node.
     */
    public ooTreeMap(int maxUsedSizePerNode) {
	_maxUsedSizePerNode = maxUsedSizePerNode;
    }

    /**
     * Node size container constructor.
     *
     * @param maxUsedSizePerNode is the maximum used size of each map node.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeMap.
     * @param elementContainer is the container to be used for storing the items in the map.
     */
    public ooTreeMap(int maxUsedSizePerNode, ooContObj adminContainer, ooContObj elementContainer) {
	_maxUsedSizePerNode = maxUsedSizePerNode;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Comparator node size constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            keys, or <code>null</code> to sort them by their natural ordering.
     * @param maxUsedSizePerNode is the maximum used size of each map node.
     */
    public ooTreeMap(ooCompare comparator, int maxUsedSizePerNode) {
	_comparator = comparator;
	_maxUsedSizePerNode = maxUsedSizePerNode;
    }

    /**
     * Comparator node size container constructor.
     *
     * @param comparator
     * <a href="../../com/dorvevik/db/util/ooCompare.html"> ooCompare </a> object to be used to sort the
     *            keys, or <code>null</code> to sort them by their natural ordering.
     * @param maxUsedSizePerNode is the maximum used size of each map node.
     * @param adminContainer is the administrator container to be used for storing admin records for
     *            the ooTreeMap.
     * @param elementContainer is the container to be used for storing the items in the map.
     */
    public ooTreeMap(ooCompare comparator, int maxUsedSizePerNode, ooContObj adminContainer, ooContObj elementContainer) {
	_comparator = comparator;
	_maxUsedSizePerNode = maxUsedSizePerNode;
	_adminContainer = adminContainer;
	_arrayContainer = elementContainer;
    }

    /**
     * Returns <code>true</code> if this map has a mapping for the given key.
     *
     * @param key is the key to look up.
     * @return <code>true</code> if the key is in the map.
     */
    public boolean containsKey(Object key) {
	return contains(key);
    }

    /**
     * Returns <code>true</code> if this map maps one or more keys to the given value.
     *
     * @param value is the value to look for, possibly <code>null</code>.
     * @return <code>true</code> if the value is in the map.
     */
    public boolean containsValue(Object value) {
	return mapPersistor().containsValue(value);
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public Set entrySet() {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns the first (lowest) key in the map.
     *
     * @return the first key, or <code>null</code> if the map is empty.
     */
    public Object firstKey() {
	return first();
    }

    /**
     * Gets the value mapped to a given key.
     *
     * @param key is the key to look up.
     * @return the mapped value, or <code>null</code>.
     */
    public Object get(Object key) {
	return getCollectionPersistor().get(key);
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedMap headMap(Object toKey) {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns the keys of this map as a persistent set.
     *
     * @return the keys, in the map's order.
     */
    public ooTreeSet keySet() {
	return mapPersistor().keySet();
    }

    /**
     * Returns the last (highest) key in the map.
     *
     * @return the last key, or <code>null</code> if the map is empty.
     */
    public Object lastKey() {
	return last();
    }

    /**
     * Removes the given key and its value from the map.
     *
     * @param key is the key to be removed.
     * @return <code>true</code> if the map contained the key.
     */
    public boolean ooRemove(Object key) {
	return getCollectionPersistor().remove(key);
    }

    /**
     * Maps the given key to the given value, replacing any previous value. A <code>null</code>
     * key is ignored.
     *
     * @param key is the key.
     * @param value is the value, possibly <code>null</code>.
     * @return the value previously mapped to the key, or <code>null</code>.
     */
    public Object put(Object key, Object value) {
	Object old = get(key);
	mapPersistor().put(key, value);
	return old;
    }

    /**
     * Copies every mapping of the given map into this map.
     *
     * @param t is the map whose mappings are copied.
     */
    public void putAll(Map t) {
	Iterator i = t.keySet().iterator();
	while (i.hasNext()) {
	    Object key = i.next();
	    put(key, t.get(key));
	}
    }

    /**
     * Removes the given key and its value from the map.
     *
     * @param key is the key to be removed.
     * @return the value that was mapped to the key, or <code>null</code>.
     */
    public Object remove(Object key) {
	Object old = get(key);
	ooRemove(key);
	return old;
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedMap subMap(Object fromKey, Object toKey) {
	throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     * Unsupported.
     */
    public SortedMap tailMap(Object fromKey) {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns an iterator over the values of the map, in key order.
     *
     * @return an iterator over the values.
     */
    public ooCollectionIterator valueIterator() {
	return mapPersistor().valueIterator();
    }

    /**
     * Returns the values of this map as a persistent list, in key order.
     *
     * @return the values.
     */
    public ooTreeList values() {
	return mapPersistor().values();
    }

    private ooTreeMapPersistor mapPersistor() {
	return (ooTreeMapPersistor) getCollectionPersistor();
    }

}
