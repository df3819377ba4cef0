/*
 * Local interface of Item; declares nothing beyond EJBLocalObject.
 */
package sample;

import javax.ejb.EJBLocalObject;

public interface ItemLocal extends EJBLocalObject {
}
