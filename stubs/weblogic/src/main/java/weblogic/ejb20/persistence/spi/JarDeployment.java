/*
 * Stand-in for the application server's interface of a CMP plug-in's record of the bean jar being
 * deployed. The CMP plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.persistence.spi;

public interface JarDeployment {
}
