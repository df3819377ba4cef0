/*
 * Stand-in for the application server's description of a CMP entity bean, which the server reads
 * from the bean jar's deployment descriptors and hands to the CMP plug-in. Only what the plug-in
 * calls is here; the server's part fills it through the constructor.
 */
package weblogic.ejb20.persistence.spi;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.ejb.EJBLocalHome;

public class CMPBeanDescriptor {

	private Class beanClass;
	private Class homeClass;
	private Class primaryKeyClass;
	private String ejbName;
	private String abstractSchemaName;
	private Set cmFieldNames;
	private Set primaryKeyFieldNames;
	private Collection queries;

	/**
	 * homeClass is the local home if it extends EJBLocalHome, else the remote home. queries holds
	 * the finders' EntityBeanQueryImpl.
	 */
	public CMPBeanDescriptor(Class beanClass, Class homeClass, Class primaryKeyClass, String ejbName,
			String abstractSchemaName, String[] cmFieldNames, String[] primaryKeyFieldNames, Collection queries) {
		this.beanClass = beanClass;
		this.homeClass = homeClass;
		this.primaryKeyClass = primaryKeyClass;
		this.ejbName = ejbName;
		this.abstractSchemaName = abstractSchemaName;
		this.cmFieldNames = new LinkedHashSet(Arrays.asList(cmFieldNames));
		this.primaryKeyFieldNames = new LinkedHashSet(Arrays.asList(primaryKeyFieldNames));
		this.queries = queries;
	}

	public Class getBeanClass() {
		return beanClass;
	}

	public String getEJBName() {
		return ejbName;
	}

	public String getAbstractSchemaName() {
		return abstractSchemaName;
	}

	public Set getCMFieldNames() {
		return cmFieldNames;
	}

	public Set getPrimaryKeyFieldNames() {
		return primaryKeyFieldNames;
	}

	public Class getPrimaryKeyClass() {
		return primaryKeyClass;
	}

	/** The type of a container-managed field: the return type of the bean's getter, or null. */
	public Class getFieldClass(String name) {
		try {
			return beanClass.getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1)).getReturnType();
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public Collection getAllQueries() {
		return queries;
	}

	public boolean hasLocalClientView() {
		return EJBLocalHome.class.isAssignableFrom(homeClass);
	}

	public boolean hasRemoteClientView() {
		return !hasLocalClientView();
	}

	public Class getLocalHomeInterfaceClass() {
		return hasLocalClientView() ? homeClass : null;
	}

	public Class getHomeInterfaceClass() {
		return hasRemoteClientView() ? homeClass : null;
	}

	public ClassLoader getClassLoader() {
		return beanClass.getClassLoader();
	}
}
