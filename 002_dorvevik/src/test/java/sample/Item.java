package sample;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * Sample CMP entity bean: an item with a number (the primary key), a name, an active flag and a
 * grade. The server's generated subclass implements the field accessors.
 */
public abstract class Item implements EntityBean {

	public abstract int getId();
	public abstract void setId(int id);
	public abstract String getName();
	public abstract void setName(String name);
	public abstract boolean getActive();
	public abstract void setActive(boolean active);
	public abstract char getGrade();
	public abstract void setGrade(char grade);

	public Integer ejbCreate(int id, String name, boolean active, char grade) throws CreateException {
		setId(id);
		setName(name);
		setActive(active);
		setGrade(grade);
		return null;
	}

	public void ejbPostCreate(int id, String name, boolean active, char grade) {
	}

	public String toString() {
		return getId() + " " + getName() + " " + getActive() + " " + getGrade();
	}

	public void setEntityContext(EntityContext ctx) {
	}

	public void unsetEntityContext() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbLoad() {
	}

	public void ejbStore() {
	}

	public void ejbRemove() {
	}
}
