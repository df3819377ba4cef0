/*
 * Stand-in for the application server's description of the relationships between a jar's CMP
 * beans. The CMP plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.persistence.spi;

public interface Relationships {
}
