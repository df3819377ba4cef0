/*
 * Stand-in for the application server's interface of the manager of a deployed bean's instances.
 * The CMP plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.interfaces;

public interface BeanManager {
}
