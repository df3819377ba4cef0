/*
 * Stand-in for the application server's description of a deployed bean. Only what the CMP
 * plug-in calls is here: the class loader of the bean's classes.
 */
package weblogic.ejb20.interfaces;

public class BeanInfo {

	private ClassLoader classLoader;

	public BeanInfo(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
