/*
 * SAX handler that reads a descriptor and builds a CMPClusterStrategy from the cluster-strategy
 * settings of one bean, chosen by ejbClassName. Each element name is pushed at its start tag and
 * its text is buffered until its end tag. At that point elementText pops the name and passes the
 * name and text to invokeMethod, while attribute values go to invokeMethod straight away.
 * invokeMethod turns a name such as container-name into the setter setContainer_name and calls it,
 * but only while correctBean is set. An ejb-name whose text equals ejbClassName sets that flag,
 * and the next objectivity-cmp-bean start tag clears it.
 */
package com.dorvevik.ejb.weblogic.ejb20;

import com.dorvevik.ejb.common.ObjyEJBException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class Parser extends DefaultHandler {
	
	/**
	 * Qualified names of open elements, pushed by startElement.
	 */
	private Stack tags = new Stack();
	/**
	 * Parameter list for getMethod, because every setter looked up takes a single String.
	 */
	private Class [] stringClass = {java.lang.String.class};
	/**
	 * Created at a cluster-strategy start tag only while correctBean is true, so it stays null if
	 * the named bean or its cluster-strategy never appears.
	 */
	private CMPClusterStrategy cluster_strategy;
	private String ejbClassName;
	private boolean checkBean = false;
	/**
	 * While true, attribute values and element text are applied through the setters.
	 */
	private boolean correctBean = false;
	private StringBuffer text = new StringBuffer(); // the current element's text so far
	
	public Parser(String _ejbClassName){
		ejbClassName = _ejbClassName;
	}
	
	public void startElement(String uri, String local, String raw, Attributes attrs) throws SAXException {
		tags.push(raw);
		// Only text that follows the latest start or end tag is collected.
		text.setLength(0);
		// Runs before the attributes are applied so that setters called for cluster-strategy
		// attributes have an object to write to.
		if (raw.equals("cluster-strategy") && correctBean)
			cluster_strategy = new CMPClusterStrategy();
		if ( attrs != null ) {
			int attrCount = attrs.getLength();
			for (int i = 0; i < attrCount; i++) {
				String tag = attrs.getLocalName(i);
				invokeMethod(tag, attrs.getValue(i));
			}
		}
		// Each objectivity-cmp-bean begins unselected until its ejb-name matches.
		if (raw.equals("objectivity-cmp-bean"))
			correctBean = false;
		if (raw.equals("ejb-name")) // Make sure we parse this bean's objectivity-cmp-bean tag
			checkBean = true;
	}
	
	public void endElement(String uri, String local, String raw) throws SAXException {
		// Clearing after delivery stops the same text from being delivered again at the parent's
		// end tag.
		elementText(text.toString());
		text.setLength(0);
		if ( tags.peek().equals(local) )
			tags.pop();
	}
	
	/**
	 * Example: priority-bits becomes Priority-bits, and then setPriority_bits once the hyphen
	 * becomes an underscore.
	 */
	String getMethodName(String tag) {
		StringBuffer methodName = new StringBuffer(tag);
		char firstLetter = Character.toUpperCase(methodName.charAt(0));
		methodName.delete(0,1);
		methodName.insert(0,firstLetter);
		return "set" + methodName.toString().replace('-','_');
	}
	
	void invokeMethod(String tag, String text) {
		// ejb-name has no setter here, so it is skipped. Any other tag without a public setter
		// that takes one String raises ObjyEJBException.
		if (correctBean && !tag.equals("ejb-name")) { // Make sure we only call method for this bean's objectivity-cmp-bean tag
			Object [] args = {text};
			try {
				// getMethod finds only public methods, so each setter must stay public.
				Method mth  = this.getClass().getMethod(getMethodName(tag), stringClass);
				mth.invoke(this, args);
			}catch (NoSuchMethodException  nsme) {
		        // Only the kind of failure appears in the message; the cause and the tag name are
		        // not included.
		        throw new ObjyEJBException("OFJCMPCodeGenerator: NoSuchMethodException while parsing objectivity-cmp-jar.xml file");
		    }catch (IllegalAccessException  iae) {
		        throw new ObjyEJBException("OFJCMPCodeGenerator: IllegalAccessException while parsing objectivity-cmp-jar.xml file");
		    }catch (InvocationTargetException ite) {
		        throw new ObjyEJBException("OFJCMPCodeGenerator: InvocationTargetException while parsing objectivity-cmp-jar.xml file");
		    }
		}
	}
	
	// The parser may split an element's text at entity references and at its read buffer.
	public void characters(char [] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}
	
	void elementText(String data) {
		if (data.trim().length() == 0) // indentation between elements belongs to no element
			return;
		// Pops here so the text is paired with the element that contained it.
		String tag = (String) tags.pop();
		// Set by an ejb-name start tag. The element's whole text is compared with ejbClassName.
		if (checkBean) {
			checkBean = false;
			// The match is exact and case-sensitive, so whitespace around the ejb-name text
			// prevents selection.
			if (data.equals(ejbClassName))
				correctBean = true;
		}
		invokeMethod(tag, data);
	}
	
	public void error(SAXParseException ex) throws SAXException {
		printError("Error", ex);
	}
	
	public void fatalError(SAXParseException ex) throws SAXException {
		printError("Fatal Error", ex);
	}
	
	/**
	 * Prints a line such as [Error] file.xml:12:5: message, keeping only the part of the system id
	 * after its last slash. It does not throw, so parsing can continue after errors.
	 */
	protected void printError(String type, SAXParseException ex) {
		System.err.print("[");
		System.err.print(type);
		System.err.print("] ");
		String systemId = ex.getSystemId();
		if ( systemId != null ) {
			int index = systemId.lastIndexOf('/');
			if ( index != -1 )
				systemId = systemId.substring(index + 1);
			System.err.print(systemId);
		}
		System.err.print(":" + ex.getLineNumber());
		System.err.print(":" + ex.getColumnNumber());
		System.err.println(": " + ex.getMessage());
		System.err.flush();
	}
	
	/**
	 * Called through reflection for priority-bits. It needs cluster_strategy to have been created
	 * by an enclosing cluster-strategy element.
	 */
	public void setPriority_bits(String priorityBits) {
		cluster_strategy.setPriorityBits(priorityBits);
	}
	
	public void setGc_container(String gcContainer) {
		cluster_strategy.setGcContainer(gcContainer);
	}
	
	public void setDatabase_name(String databasename) {
		cluster_strategy.setDatabaseName(databasename);
	}
	
	public void setContainer_name(String containername) {
		cluster_strategy.setContainerName(containername);
	}
	
	/**
	 * Null unless a cluster-strategy element was found while the named bean was selected.
	 */
	public CMPClusterStrategy getClusterStrategy() {
		return cluster_strategy;
	}
	
}
