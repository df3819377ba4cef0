/*
 * Stand-in for the application server's record of one finder query of an entity bean's deployment
 * descriptor: the finder's name, its parameter types and its EJB-QL.
 */
package weblogic.ejb20.deployer;

public class EntityBeanQueryImpl {

	private String methodName;
	private String[] methodParams;
	private String queryText;

	/** methodParams are Java type names, e.g. "java.lang.String" or "int". */
	public EntityBeanQueryImpl(String methodName, String[] methodParams, String queryText) {
		this.methodName = methodName;
		this.methodParams = methodParams;
		this.queryText = queryText;
	}

	public String getMethodName() {
		return methodName;
	}

	public String[] getMethodParams() {
		return methodParams;
	}

	public String getQueryText() {
		return queryText;
	}
}
