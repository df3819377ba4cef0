/*
 * Stand-in for the application server's interface of a CMP plug-in's deployer, which the server
 * calls at deployment. The CMP plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.persistence.spi;

public interface CMPDeployer {
}
