/*
 * Reads an ejb-jar.xml deployment descriptor as a SAX handler and, for each bean that declares a
 * primkey-field, collects its primary-key class, abstract schema name, primary-key field and
 * EJB-QL queries in a TagHolder keyed by its ejb-class name. startElement stacks the element name
 * and clears the text buffer, characters fills the buffer, and endElement hands non-blank text to
 * elementText. elementText pops the name and routes the tag and text through invokeMethod.
 * invokeMethod turns the tag into a setter name and calls that setter on this parser, which
 * forwards the value to the current TagHolder. getBeanInfo returns the collected map.
 */
package com.dorvevik.ejb.websphere;

import com.dorvevik.ejb.common.ObjyEJBException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class Parser extends DefaultHandler {

    private Stack tags = new Stack();
    /**
     * Parameter types for the reflective setter lookup, since every setter takes one String.
     */
    private Class[] stringClass = {String.class};
    private String ejbClassName = null;
    private boolean checkBean = false;
    private TagHolder tagHolder;
    /**
     * Maps ejb-class text to its TagHolder; entries are added only by setPrimkey_field.
     */
    private HashMap beanInfo = new HashMap();
    private StringBuffer text = new StringBuffer(); // the current element's text so far

    public Parser() {
    }

    public void startElement(String uri, String local, String raw, Attributes attrs) throws SAXException {
        // Pushes the qualified name; elementText() pops it again when the element has text.
        tags.push(raw);
        text.setLength(0);

        if (attrs != null) {
            int attrCount = attrs.getLength();

            for (int i = 0; i < attrCount; i++) {
                String tag = attrs.getLocalName(i);
                // Attributes are routed by their local name just like element text, so an
                // attribute named like one of the handled tags would set the same value.
                invokeMethod(tag, attrs.getValue(i));
            }
        }
        if (raw.equals("ejb-name")) {
            checkBean = true;
        }
    }

    public void endElement(String uri, String local, String raw) throws SAXException {
        elementText(text.toString());
        text.setLength(0);
        // Pops only while the tag is still on top, meaning elementText() did not already pop it.
        if (tags.peek().equals(local)) {
            tags.pop();
        }
    }

    /**
     * Capitalises the first letter and turns hyphens into underscores, so prim-key-class becomes
     * setPrim_key_class; an empty tag would throw from charAt(0).
     */
    String getMethodName(String tag){
        StringBuffer methodName = new StringBuffer(tag);
        char firstLetter = Character.toUpperCase(methodName.charAt(0));
        methodName.delete(0, 1);
        methodName.insert(0, firstLetter);
        return ("set" + methodName.toString().replace('-', '_'));
    }

    void invokeMethod(String tag, String text) {
        if (tag.equals("ejb-class")) {
            // A new ejb-class starts a fresh holder that the following handled tags fill; any of
            // those tags before the first ejb-class reaches a null holder and ends in the
            // InvocationTargetException branch.
            tagHolder = new TagHolder();
            ejbClassName = text;
        }
        if  
        (tag.equals("prim-key-class") ||
                tag.equals("abstract-schema-name") ||
                tag.equals("primkey-field") ||
                tag.equals("method-name") ||
                tag.equals("method-param") ||
                tag.equals("ejb-ql"))

        {

            Object[] args = {text};
           
            try {
            // getMethod finds only public methods, which is why the setters below are public.
            Method mth = this.getClass().getMethod(getMethodName(tag),stringClass);     
            mth.invoke(this,args);
            }
            catch (NoSuchMethodException nsme)
            {
            
            throw new ObjyEJBException("NoSuchMethodException while parsing ejb-jar.xml file");
            }
            catch (IllegalAccessException iae)
            {
            throw new ObjyEJBException("IllegalAccessException while parsing ejb-jar.xml file");
            }
            catch (InvocationTargetException ite)
            {
            throw new ObjyEJBException("InvocationTargetException while parsing ejb-jar.xml file");
            }
        
            
        }
    }

    // The parser may split an element's text at entity references and at its read buffer.
    public void characters(char ch[], int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    void elementText(String data) {
        // Whitespace-only text between child elements is ignored, leaving the tag on the stack for
        // endElement to remove.
        if (data.trim().equals("")) {
            return;
        }
        String tag = (String) tags.pop();
        if (checkBean) {      
            checkBean = false;
        }
        invokeMethod(tag, data);
    } // elementText(String)

    public void error(SAXParseException ex) throws SAXException {
        printError("Error", ex);
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        printError("Fatal Error", ex);
    }

    /**
     * Writes one line to standard error, such as [Error] ejb-jar.xml:40:7: message, keeping only
     * the part of the system id after its last slash; neither handler rethrows.
     */
    protected void printError(String type, SAXParseException ex) {
        System.err.print("[");
        System.err.print(type);
        System.err.print("] ");
        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            System.err.print(systemId);
        }
        System.err.print(":" + ex.getLineNumber());
        System.err.print(":" + ex.getColumnNumber());
        System.err.println(": " + ex.getMessage());
        System.err.flush();

    }
    
    public void setPrim_key_class(String data){
        tagHolder.setPrim_key_class(data);
    }
    
    public void setAbstract_schema_name(String data){
        tagHolder.setAbstract_schema_name(data);
    }
    
    public void setPrimkey_field(String data){
        tagHolder.setPrimkey_field(data);
        // The holder is stored only here, so a bean with no primkey-field element never appears in
        // the map.
        beanInfo.put(ejbClassName, tagHolder);
    }
    
    public void setMethod_name(String data){
        tagHolder.setMethod_name(data);
    }
    
    public void setMethod_param(String data){
        tagHolder.setMethod_param(data);
    }
    
    public void setEjb_ql(String data){
        tagHolder.setEjb_ql(data);
    }
    
    public HashMap getBeanInfo(){
        return beanInfo;
    }
    
   

}
