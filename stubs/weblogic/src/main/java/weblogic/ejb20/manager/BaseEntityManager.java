/*
 * Stand-in for the application server's manager of a deployed entity bean's instances. Only what
 * the CMP plug-in calls is here: the pool hands out a new instance of the bean class each time.
 */
package weblogic.ejb20.manager;

import weblogic.ejb20.InternalException;
import weblogic.ejb20.interfaces.BeanInfo;
import weblogic.ejb20.interfaces.BeanManager;
import weblogic.ejb20.internal.BaseEJBHome;

public class BaseEntityManager implements BeanManager {

	private Class beanClass;
	private BaseEJBHome home;

	/** beanClass is the class the container instantiates: the generated bean subclass. */
	public BaseEntityManager(Class beanClass) {
		this.beanClass = beanClass;
		this.home = new BaseEJBHome(new BeanInfo(beanClass.getClassLoader()));
	}

	public Object getBeanFromPool() throws InternalException {
		try {
			return beanClass.newInstance();
		} catch (Exception e) {
			throw new InternalException("cannot instantiate " + beanClass.getName() + ": " + e);
		}
	}

	public BaseEJBHome getEJBHome() {
		return home;
	}
}
