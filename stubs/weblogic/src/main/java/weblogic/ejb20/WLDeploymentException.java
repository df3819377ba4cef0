/*
 * Stand-in for the application server's exception for a failed deployment.
 */
package weblogic.ejb20;

public class WLDeploymentException extends Exception {

	public WLDeploymentException(String message) {
		super(message);
	}
}
