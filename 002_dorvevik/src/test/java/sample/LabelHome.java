/*
 * Local home of Label, offering only lookup by its String code.
 */
package sample;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;

public interface LabelHome extends EJBLocalHome {

	EJBLocalObject findByPrimaryKey(String code) throws FinderException;
}
