/*
 * Stand-in for the application server's home of a deployed bean. Only what the CMP plug-in calls
 * is here: its bean's description.
 */
package weblogic.ejb20.internal;

import weblogic.ejb20.interfaces.BeanInfo;

public class BaseEJBHome {

	private BeanInfo beanInfo;

	public BaseEJBHome(BeanInfo beanInfo) {
		this.beanInfo = beanInfo;
	}

	public BeanInfo getBeanInfo() {
		return beanInfo;
	}
}
