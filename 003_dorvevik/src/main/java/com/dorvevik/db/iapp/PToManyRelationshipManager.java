package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Iterator;

/**
 * Abstract interface that is implemented by ooToMany<nnnn>RelationshipManager classes.
 */
public interface PToManyRelationshipManager extends PRelationshipManager {

	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle the related set's method for adding an element to the set of elements.
	 * 
	 * For this method, the underlying additon semantic for a <code>ooSet</code> is used. 
	 * There are no duplicate elements permitted in a set. If, on insertion, a duplicate element
	 * exists then a subsequent <code>exists(::)</code> check will return an appropriate result.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 * @param element the ooHandle to be added to the set.
	 */
	public void add(PooObj ownerObj, Object element);
	
	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle dropping all of the elements from the collection represented by 
	 * a relationship mananger.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 */
	public void clear(PooObj ownerObj);
	
	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle the removal of an element or all of the elements of the collection
	 * represented by a relationship manager.
	 * 
	 * If the values for <code>collObj</code> and <code>element</code> are <code>null</code>, all 
	 * elements in the container pointed by <code>ownerObj</code> are removed.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 * @param element the ooHandle to be removed from the container. A <code>null</code> value for
	 *                this parameter causes removal of all associations within the scoping container. 
	 */
	public void remove(PooObj ownerObj, Object element);

	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle an iterator's getIterator() method.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 * @return an iterator over the elements of the collection represented by a relationship
	 *         manager for the <code>ownerObj</code> parameter.
	 */
	public Iterator scan(PooObj ownerObj);
	
	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle the related set's method for returning an iterator over the elements
	 * in the container that match the <code>queryStr</code>.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 * @param queryStr OQL query string
	 * @return an ooItr that iterators over the elements in the collection represented by
	 *         a relationship mananger that satisfy the query string.
	 */
	public Iterator scan(PooObj ownerObj, String queryStr);

}
