package com.dorvevik.db.iapp;

/**
 * Abstract interface that is implemented by ooTo<nnnn>RelationshipManager classes.
 */
public interface PToOneRelationshipManager extends PRelationshipManager {
	
	/**
	 * Takes only the owner, unlike drop, which also names the element being replaced. Use it when
	 * the caller does not hold the current related object.
	 */
	public void clear(PooObj ownerObj);
	 
	/**
	 * @param ownerObj persistent object where the relationship is stored.
	 * @param oldElement existing related object that will be replaced
	 */
	public void drop(PooObj ownerObj, Object oldElement);
	
	/**
	 * @param ownerObj persistent object where the relationship is stored.
	 * @param element object to add to the relationship.
	 */
	public void form(PooObj ownerObj, Object element);
	
	/**
	 * @param ownerObj persistent object where the relationship is stored.
	 * @return the related OOHandle' object or <code>null</code> if there is no
	 *         relationship at the end of the relationship manger implemented by 
	 *         the instance of <code>OORelationshipManager</code> that owns the
	 *         underlying instance of this interface.
	 */
	public Object get(PooObj ownerObj);

}
