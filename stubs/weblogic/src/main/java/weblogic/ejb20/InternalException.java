/*
 * Stand-in for the application server's exception for a fault inside the EJB container.
 */
package weblogic.ejb20;

public class InternalException extends Exception {

	public InternalException(String message) {
		super(message);
	}
}
