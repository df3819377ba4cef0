/*
 * Stand-in for the application server's EJBToRAAdapter, the type of the class it instantiates to
 * run an entity bean's persistence through a resource adapter. Nothing is called through the type,
 * so it has no members here.
 */
package com.ibm.websphere.ejbpersistence;

public interface EJBToRAAdapter {
}
