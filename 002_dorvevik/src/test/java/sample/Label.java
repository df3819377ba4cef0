package sample;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/** Sample CMP entity bean with a String primary key: a label with a code and a caption. */
public abstract class Label implements EntityBean {

	public abstract String getCode();
	public abstract void setCode(String code);
	public abstract String getCaption();
	public abstract void setCaption(String caption);

	public String toString() {
		return getCode() + " " + getCaption();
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
