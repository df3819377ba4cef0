package com.dorvevik.db.iapp;

/**
 * Abstract interface that is implemented by ooTo<nnnn>RelationshipManager classes.
 */
public interface PRelationshipManager extends PHasSession {

	/**
	 * Determines if the given ooObjImpl object exists within the container.
	 *
	 * @param  queryObj ooObjImpl object to be queried, <code>null</code> queries
	 *                  the container itself.
	 * @return boolean  <code>true</code> if element exists
	 */
	public boolean exists(PooObj queryObj);
	
	
	/**
	 * This method is called by the implementation class, <code>OORelationshipManager</code>,
	 * to handle a test to check if a specific element is related to a specific persistent object.
	 * 
	 * @param ownerObj the persistent object where the relationship is stored.
	 * @param element  the element to check for.
	 * @return <code>true</code> if the element belongs to the relationship at the end of the
	 *         relationship manger implemented by the instance of <code>OORelationshipManager</code> 
	 *         that owns the underlying instance of this interface.
	 */
	public boolean includes(PooObj ownerObj, Object element);
	
	/**
	 * This method is used for testing purposes only.
	 * 
	 * WARNING: its default implementation throws an <code>OperationNotImplemented</code>
	 *          exception and provides no useful semantics outside of some internal
	 *          tests.
	 * 
	 * @return the 'association id' of the related instance of <code>O@yyAssociation</code> that
	 *         implements the underlying relationship for the implementing instance of the 
	 *         <code>OORelationshipManager</code> class.
	 * 
	 * @throws OperationNotImplemented
	 *             if the 'association id' value is not available.
	 * 
	 * @see OORelationshipManager
	 */
	public int test_assocID();

}
