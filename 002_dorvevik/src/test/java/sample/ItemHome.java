package sample;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ItemHome extends EJBLocalHome {

	ItemLocal create(int id, String name, boolean active, char grade) throws CreateException;

	ItemLocal findByPrimaryKey(Integer id) throws FinderException;

	/** SELECT OBJECT(i) FROM Item i WHERE i.name = ?1 */
	Collection findByName(String name) throws FinderException;

	/** SELECT OBJECT(i) FROM Item i WHERE i.active = TRUE */
	ItemLocal findActive() throws FinderException;

	/** SELECT OBJECT(i) FROM Item i WHERE i.grade = ?1 AND i.active = ?2 */
	Collection findByGradeAndActive(char grade, boolean active) throws FinderException;
}
