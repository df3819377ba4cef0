/*
 * Command-line generator that reads ejb-jar.xml from a jar and writes six Java sources into tmp/
 * for each bean listed in it. Each source comes from an XSL stylesheet run over the bean's
 * objectivity-cmp-jar.xml. main fills static fields for one bean at a time: package, simple name,
 * key class, schema name, key field and queries. Before each transform, generateFile loads the
 * bean class and its public methods. The static getters and the NodeSet builders cmpFields and
 * queries read that same shared state, so they describe whichever bean is being processed at that
 * moment.
 */
package com.dorvevik.ejb.websphere;

import com.dorvevik.ejb.common.ObjyEJBException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ObjyCMPCodeGenerator {

	/**
	 * Fully qualified class name of the current bean, which is also its key into beanInfo.
	 */
	static String ejbClass;
	static String directoryName;
	static String packageName;
	static String implName;
	/**
	 * Public methods of the current bean class. generateFile refreshes them on every call, and
	 * cmpFields scans them.
	 */
	static Method [] methods;
	static TransformerFactory tFactory;
	static String hashCode; // This hashCode will be a part of all of the generated classes names
	static String primKeyClass;
	static String dataRowPKClass;	// "Object" for class-typed primary keys, otherwise primKeyClass itself
	static String abstractSchemaName;
	static String primkeyField;
	static Vector queries;
	/**
	 * Maps each bean class name to its TagHolder; filled by parseAndValidateEJB.
	 */
	static HashMap beanInfo;
	static TagHolder tagHolder;
	
	public static void main(String [] args) {
		
		// args[0] is the suffix for generated names and args[1] is the jar path; with fewer than
		// two arguments, an ArrayIndexOutOfBoundsException is thrown.
		hashCode = args[0];
		directoryName = "tmp/";
		tFactory = TransformerFactory.newInstance();
		
		InputStream ejbXmlStream = null;
		JarFile jf = null;
		try {
			jf = new JarFile(args[1]);
			JarEntry je = jf.getJarEntry("META-INF/ejb-jar.xml");
			// If the jar has no such entry, je is null and getInputStream throws, which is
			// reported as an ObjyEJBException.
			ejbXmlStream = jf.getInputStream(je);
		}catch(Exception e) {
			throw new ObjyEJBException("Exception parsing ejb-jar.xml: " + e.getMessage());
		}
		try {
			// Parsing happens before the jar is closed because the descriptor stream reads from
			// the open jar.
			parseAndValidateEJB(ejbXmlStream);
		} finally {
			try { jf.close(); } catch (IOException e) { }
		}
		Set beans = beanInfo.keySet();
		Iterator itr = beans.iterator();
		while(itr.hasNext()) {
			ejbClass = (String) itr.next();
			// Example: a.b.OrderBean gives packageName a.b and implName OrderBean. A class in the
			// default package gives split -1, and substring(0, -1) throws.
			int split = ejbClass.lastIndexOf(".");
			packageName = ejbClass.substring(0, split);
			implName = ejbClass.substring(split + 1);
			tagHolder = (TagHolder)beanInfo.get(ejbClass);
			primKeyClass = tagHolder.getPrim_key_class();
			// Example: java.lang.String contains a dot, so the data-row key type is Object; a name
			// without a dot, such as int, is used unchanged.
			if (primKeyClass.indexOf('.') != -1)
				dataRowPKClass = "Object";
			else
				dataRowPKClass = primKeyClass;
			abstractSchemaName = tagHolder.getAbstract_schema_name();
			primkeyField = tagHolder.getPrimkey_field();
			queries = tagHolder.getQueries();
			
			// Each call writes tmp/ followed by implName, the suffix, an underscore, hashCode and
			// .java, for example OrderBeanPData_ plus the hash for the last call.
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanAdaptorBinding.xsl", "AdaptorBinding");
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanInjectorImpl.xsl", "InjectorImpl");
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanExtractor.xsl", "Extractor");
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanCacheEntryImpl.xsl", "CacheEntryImpl");
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanFunctionSet.xsl", "FunctionSet");
			generateFile("/com/dorvevik/ejb/websphere/ObjyBeanPData.xsl", "PData");
		}
	}
	
	public static void generateFile(String pathName, String fileName) {
		InputStream xmlStream;
		try {
			// Class.forName uses this class's loader, so the bean class must be on the generator's
			// classpath.
			Class bean = Class.forName(ejbClass);
			methods = bean.getMethods();
			// The leading slash makes the lookup absolute, so the descriptor is read from the
			// classpath root rather than from the bean's package.
			xmlStream = bean.getResourceAsStream("/META-INF/objectivity-cmp-jar.xml");
			if (xmlStream == null)
				throw new ObjyEJBException("Could not parse required objectivity-cmp-jar.xml descriptor");
			InputStream xslStream = bean.getResourceAsStream(pathName);
			// A missing stylesheet gives a null stream and fails here. The stylesheet is read with
			// the platform default charset.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(xslStream));
			Transformer transformer =
			tFactory.newTransformer(new StreamSource(bufferedReader));
			FileOutputStream out = new FileOutputStream(directoryName +
				implName + fileName + "_" + hashCode + ".java");
			// The finally block closes the output file even when the transform fails.
			try {
				transformer.transform(new StreamSource(xmlStream), 
					new StreamResult(out));
			} finally {
				out.close();
			}
		}catch(Exception ex) {
			System.out.println(ex);
		}
	}
	
	public static String getPackage() {
		return packageName;
	}
	
	public static String getBean() {
		return implName;
	}
	
	public static String getHashCode() {
		return hashCode;
	}
	
	public static String getPrimKeyClass() {
		return primKeyClass;
	}
	
	public static String getDataRowPKClass() {
		return dataRowPKClass;
	}
	
	public static String getAbstractSchemaName() {
		return abstractSchemaName;
	}
	
	public static String getPrimKeyField() {
		return primkeyField;
	}
	
	
	/**
	 * Builds one method element for each public abstract getter of the current bean. Example: int
	 * getAge() gives fieldName age, returnType int, wrapper Integer, dataRowType int and an empty
	 * pDataType. Integer getAge() gives returnType Integer, an empty wrapper, dataRowType Object
	 * and pDataType int.
	 */
	public static NodeSet cmpFields() {
		NodeSet typeSet = new NodeSet();
		DocumentBuilderFactory dfactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		Document document = null;
		dfactory.setNamespaceAware(true);
		try{
			docBuilder = dfactory.newDocumentBuilder();
			document = docBuilder.newDocument();
		}
		catch(ParserConfigurationException ex){
		}
		
		
		for ( int i = 0; i < methods.length; i++ ) {
			
			// An element is created for every method, but only abstract getters are added to the
			// set.
			Element node = document.createElement("method");
			if ( methods[i].getName().startsWith("get") && Modifier.isAbstract(methods[i].getModifiers()) ) {
				String end = methods[i].getName().substring(4);
				// Lower-cases the first character after get, so getFirstName gives firstName.
				String fieldName = methods[i].getName().substring(3,4).toLowerCase() + end;
				String returnType = methods[i].getReturnType().getName();
				String wrapper = "";
				String dataRowType = returnType;
				String pDataType = "";
				Class type = methods[i].getReturnType();
				if (type.isPrimitive()) {
					if (type.equals(Boolean.TYPE))
						wrapper = "Boolean";
					if (type.equals(Byte.TYPE))
						wrapper = "Byte";
					if (type.equals(Character.TYPE))
						wrapper = "Character";
					if (type.equals(Double.TYPE))
						wrapper = "Double";
					if (type.equals(Float.TYPE))
						wrapper = "Float";
					if (type.equals(Integer.TYPE))
						wrapper = "Integer";
					if (type.equals(Long.TYPE))
						wrapper = "Long";
					if (type.equals(Short.TYPE))
						wrapper = "Short";
				}
				else {
					// Every non-primitive type, wrapper or not, is carried as Object in the data
					// row.
					dataRowType = "Object";
					if (type.equals(Boolean.class))
						pDataType = "boolean";
					if (type.equals(Byte.class))
						pDataType = "byte";
					if (type.equals(Character.class))
						pDataType = "char";
					if (type.equals(Double.class))
						pDataType = "double";
					if (type.equals(Float.class))
						pDataType = "float";
					if (type.equals(Integer.class))
						pDataType = "int";
					if (type.equals(Long.class))
						pDataType = "long";
					if (type.equals(Short.class))
						pDataType = "short";
				}
				// Reduces names to the short form, so java.util.Date becomes Date.
				int start = returnType.lastIndexOf(".");
				if (start != -1)
					returnType = returnType.substring(start + 1); // get the short classname
				node.setAttribute("fieldName", fieldName);
				node.setAttribute("returnType", returnType);
				node.setAttribute("wrapper", wrapper);
				node.setAttribute("dataRowType", dataRowType);
				node.setAttribute("pDataType", pDataType);
				typeSet.addNode(node);
			}
		}
		return typeSet;
	}
	
	/**
	 * Builds one query element per Query of the current bean. Example: parameter types String and
	 * int give method-params String arg0, int arg1, followed by a trailing comma and space, and
	 * size 2.
	 */
	public static NodeSet queries() {
		NodeSet typeSet = new NodeSet();
		DocumentBuilderFactory dfactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		Document document = null;
		dfactory.setNamespaceAware(true);
		try{
			docBuilder = dfactory.newDocumentBuilder();
			document = docBuilder.newDocument();
		}
		catch(ParserConfigurationException ex){
		}
		
		for (int i = 0; i < queries.size(); i++) {
			Query query = (Query) queries.get(i);
			Element node = document.createElement("query");
			node.setAttribute("method-name", query.getMethod_name());
			Vector params = query.getMethod_params();
			StringBuffer argString = new StringBuffer();
			for (int j = 0; j < params.size(); j++)
				argString.append((String) params.get(j) + " arg" + j + ", ");
			node.setAttribute("method-params", argString.toString());
			node.setAttribute("ejb-ql", query.getEjb_ql());
			node.setAttribute("size", String.valueOf(params.size()));
			typeSet.addNode(node);
		}
		return typeSet;
	}
	
	/**
	 * Parses the stream with validation switched on; every failure is printed and the method still
	 * returns normally.
	 */
	public static void validateDTD(InputStream xmlStream) {
		try {
			InputSource xmlSource = new InputSource(xmlStream);
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			parser.setFeature("http://xml.org/sax/features/validation",true);
			parser.parse(xmlSource);
			return;
		} catch(Exception ex){
			System.out.println(ex);
			return;
		}
		
	}
	
	public static void parseAndValidateEJB(InputStream xmlStream) {
		// Uses the Parser in this package, whose collected bean map becomes beanInfo.
		Parser myParser = new Parser();
		try {
			InputSource xmlSource = new InputSource(xmlStream);
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external general entities from the descriptor
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setContentHandler(myParser);
			// Registering the handler as the ErrorHandler sends recoverable parse errors to it
			// rather than to the SAX default handling.
			parser.setErrorHandler(myParser);
			parser.parse(xmlSource);
			beanInfo = myParser.getBeanInfo();
		}catch (Exception ex) {
			System.out.println("ejb-jar.xml parse problem: " + ex.getMessage());
			throw new ObjyEJBException("ejb-jar.xml parse problem: " + ex.getMessage());
		}
	}
}
