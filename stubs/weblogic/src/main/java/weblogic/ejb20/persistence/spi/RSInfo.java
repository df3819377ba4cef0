/*
 * Stand-in for the application server's description of a result set a bean is loaded from. The CMP
 * plug-in only names this type, so it has no members here.
 */
package weblogic.ejb20.persistence.spi;

public interface RSInfo {
}
