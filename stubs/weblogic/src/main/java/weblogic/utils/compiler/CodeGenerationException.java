/*
 * Stand-in for the application server's exception for a fault in code generation from a template.
 */
package weblogic.utils.compiler;

public class CodeGenerationException extends Exception {

	public CodeGenerationException(String message) {
		super(message);
	}
}
