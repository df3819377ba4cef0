/*
 * Stand-in for the application server's interface of a CMP plug-in's persistence manager, which
 * the server calls at run time. The CMP plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.persistence.spi;

public interface PersistenceManager {
}
