/*
 * Stand-in for the application server's own copy of the Xerces SAX parser: it hands on to the
 * Xerces parser of xercesImpl.
 */
package weblogic.apache.xerces.parsers;

public class SAXParser extends org.apache.xerces.parsers.SAXParser {
}
