/*
 * Supplies WebLogic's CMP template engine with the text for Objectivity-backed entity beans: the
 * template path, generated variable names, field declarations, accessors, initializers, finder
 * methods and the clustering statement. setCMPBeanDescriptor must run first, because it copies the
 * CMP and primary-key field names that every per-field loop walks. Loops share state with the
 * template engine: they set currentFieldName or queryInfo and predicateQuery before parsing a
 * production rule, so that rule's expansion can read the current field or query through methods
 * like cmpFieldClass or finderParams. clusterStrategy stays null until readXMLAndValidate runs,
 * and usingClusterStrategy then falls back to a default clustering call.
 */
package com.dorvevik.ejb.weblogic.ejb20;

import com.dorvevik.ejb.common.ObjyEJBException;
import com.dorvevik.ejb.ejbql.OFJEJBQLParser;
import com.dorvevik.ejb.ejbql.OFJEJBQLResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import weblogic.ejb20.deployer.EntityBeanQueryImpl;
import weblogic.ejb20.persistence.spi.CMPBeanDescriptor;
import weblogic.ejb20.persistence.spi.CMPCodeGenerator;
import weblogic.utils.compiler.CodeGenerationException;

public class OFJCMPCodeGenerator extends CMPCodeGenerator {
	
	Map beanMap;
	/**
	 * packageName reads "codegen.packageName" from this map and throws if the map was never set.
	 */
	Map parameterMap;
	/**
	 * A fixed-order copy of the descriptor's CMP field set, so that declarations, accessors,
	 * copiers and initializers all list the fields in the same order.
	 */
	private List cmpFieldNames;
	// Holds onto the name of the current field.  Used in dealing with repeated
	// expansions per-field.
	private String currentFieldName;  
	/**
	 * Only the first entry is ever read, because primaryKeyName and getterNameForPrimaryKey reject
	 * compound keys.
	 */
	private List pkFieldNames;
	// This class models the information associated with a given
	// CMP cluster strategy.
	private CMPClusterStrategy clusterStrategy;
    // Expresses the query information associated with a given
    // method in the Home interface.
    private EntityBeanQueryImpl queryInfo;
    // The predicate-portion of a given query.
    private String predicateQuery;

	public String Objectivity_Version() {
		return "OFJCMP 1.0";
	}

	@Override
	public void setCMPBeanDescriptor(CMPBeanDescriptor cmpBeanDescriptor) {
		// The superclass call comes first, so getCMPBeanDescriptor returns the new descriptor
		// before the field names are copied from it.
		super.setCMPBeanDescriptor(cmpBeanDescriptor);
		setCMPFieldNames(cmpBeanDescriptor);
		setPKFieldNames(cmpBeanDescriptor);
	}

	public CMPBeanDescriptor getCMPBeanDescriptor() {
		return super.bd;
	}

	public void setBeanMap(Map in_beanMap) {
		this.beanMap = in_beanMap;
	}

	public void setParameterMap(Map in_parameterMap) {
		this.parameterMap = in_parameterMap;
	}

	private void setCMPFieldNames(CMPBeanDescriptor cmpBeanDescriptor) {
		Set fieldNames = cmpBeanDescriptor.getCMFieldNames();
		cmpFieldNames = new ArrayList(fieldNames);
	}

	private void setPKFieldNames(CMPBeanDescriptor cmpBeanDescriptor) {
		Set pkNames = cmpBeanDescriptor.getPrimaryKeyFieldNames();
		pkFieldNames = new ArrayList(pkNames);
	}

	public String beanSubClassName() {
		return this.cmpBeanClassName();
	}

	public String ejbClassName() {
		// Takes the bean class from the descriptor of the output currently being generated, not
		// from the stored descriptor.
		Output out = (Output) currentOutput;
		CMPBeanDescriptor cmpBeanDescriptor = out.getCMPBeanDescriptor();
		Class ejbClass = cmpBeanDescriptor.getBeanClass();
		return ejbClass.getName();
	}

	protected List typeSpecificTemplates() {
		ArrayList tsTemplates = new ArrayList();
		tsTemplates.add("com/dorvevik/ejb/weblogic/ejb20/OFJ.template");
		return tsTemplates;
	}

	public String packageName() {
		if (parameterMap == null)
			throw new ObjyEJBException("OFJCMPCodeGenerator: parameterMap not set");
		// A missing key gives an empty string, and getSchemaName then starts with "_".
		String packageName = (String) this.parameterMap.get("codegen.packageName");
		if (packageName != null)
			return packageName;
		return "";
	}

	/**
	 * Each generated variable name starts with this prefix; for example beanMapVar yields
	 * "__WL_bmMap".
	 */
	public static String varPrefix() {
		return "__WL_" ;
	}

	public String beanMapVar() {
		return varPrefix() + "bmMap";
	}

	public String cmpBeanVar() {
		return varPrefix() + "cmpBean";
	}

	public String ctxVar() {
		return varPrefix() + "ctx";
	}

	public String pmVar() {
		return varPrefix() + "pm";
	}

	public String classLoaderVar() {
		return varPrefix() + "classLoader";
	}

	public String getEjbNameWithQuotes() {
		// The EJB name is wrapped in double quotes with no escaping, so it can be placed directly
		// as a string literal in generated code.
		return "\"" + getCMPBeanDescriptor().getEJBName() + "\"";
	}

	public String ejbStoreExceptionList() {
		return getThrowsClauseForMethod("ejbStore");
	}

	public String ejbLoadExceptionList() {
		return getThrowsClauseForMethod("ejbLoad");
	}

	/**
	 * Finds the public no-argument method of that name on the bean class, including inherited
	 * ones, and builds either an empty string or " throws A, B". For example, an ejbLoad declaring
	 * java.rmi.RemoteException gives " throws java.rmi.RemoteException". A missing method ends
	 * generation with ObjyEJBException.
	 */
	private String getThrowsClauseForMethod(String methodName) {
		// FIXME this method doesnt look up ejb.xml for throws decl info.

		StringBuffer sb = new StringBuffer();
		Output out = (Output) currentOutput;
		CMPBeanDescriptor cmpBeanDescriptor = out.getCMPBeanDescriptor();
		Class ejbClass = cmpBeanDescriptor.getBeanClass();
		try {
			Method m = ejbClass.getMethod(methodName);
			Class[] exceptions = m.getExceptionTypes();
			if (exceptions.length > 0) {
				sb.append(" throws ");
				for (int i = 0; i < exceptions.length; i++) {
					sb.append(javaType(exceptions[i], false));
					if (i < exceptions.length - 1)
						sb.append(", ");
				}
			}
		} catch (NoSuchMethodException e) {
			throw new ObjyEJBException("OFJCMPCodeGenerator: unable to find " + methodName + " on class " + ejbClass.getName() + ".");
		}

		return sb.toString();
	}

	/**
	 * Strips every array dimension to reach the element type's name, then adds one "[]" per
	 * dimension only when doArrays is true; int[][] gives "int[][]", or "int" without arrays.
	 */
	private String javaType(Class type, boolean doArrays) {
		StringBuffer sb = new StringBuffer();
		Class elementType = type;
		int depth = 0;
		while (elementType.isArray()) {
			depth++;
			elementType = elementType.getComponentType();
		}
		sb.append(elementType.getName());
		if (!doArrays)
			return sb.toString();

		while (depth-- > 0)
			sb.append("[]");

		return sb.toString();
	}

	/* Returns the given string with initial character capitalized.
	 * 
	 */
	public String capitalizeInitial(String str) {
		// "balance" becomes "Balance"; an empty string throws StringIndexOutOfBoundsException.
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	/* Generates a variable to hold the current entity context.
	 */
	public String entityContextVariable() {
		StringBuffer sb = new StringBuffer();

		// transient keeps the context out of the generated bean's serialized state.
		sb.append("        private transient EntityContext " + ctxVar() + " ;");

		return sb.toString();
	}

	public String persistenceManagerVariable() {
		StringBuffer sb = new StringBuffer();

		// static makes a single persistence manager shared by all instances of the generated
		// class.
		sb.append("        public static OFJPersistenceManager " + pmVar() + " ;");

		return sb.toString();
	}

	public String classLoaderVariable() {
		StringBuffer sb = new StringBuffer();

		sb.append("        private transient ClassLoader " + classLoaderVar() + ";" + EOL);

		return sb.toString();
	}

	/**
	 * Emits one protected declaration per CMP field with four-space indentation, keeping array
	 * dimensions in the type.
	 */
	public String CMPFieldVariables() {
		Output out = (Output) currentOutput;
		CMPBeanDescriptor cmpBeanDescriptor = out.getCMPBeanDescriptor();

		StringBuffer sb = new StringBuffer();
		Iterator i = cmpFieldNames.iterator();

		while (i.hasNext()) {
			String name = (String) i.next();
			sb.append("    protected " + javaType(cmpBeanDescriptor.getFieldClass(name), true) + " " + name + " ; " + EOL);
		}

		return sb.toString();
	}

	/**
	 * For each field, sets currentFieldName before expanding the getter and setter rules, so the
	 * expansion reads this field's name and type. After the loop, currentFieldName keeps the last
	 * field.
	 */
	public String persistentFieldAccessors() throws CodeGenerationException {
		StringBuffer sb = new StringBuffer();
		Iterator i = cmpFieldNames.iterator();

		while (i.hasNext()) {
			String fieldName = (String) i.next();
			currentFieldName = fieldName;
			sb.append(parse(getProductionRule("cmpGetMethod")));
			sb.append(EOL);
			sb.append(parse(getProductionRule("cmpSetMethod")));
			sb.append(EOL);
		}

		return sb.toString();
	}

	/**
	 * Produces the same declarations as CMPFieldVariables, indented by eight spaces instead of
	 * four.
	 */
	public String CMPDataFieldVariables() {
		Output out = (Output) currentOutput;
		CMPBeanDescriptor cmpBeanDescriptor = out.getCMPBeanDescriptor();

		StringBuffer sb = new StringBuffer();
		Iterator i = cmpFieldNames.iterator();

		while (i.hasNext()) {
			String name = (String) i.next();
			sb.append(
				"        protected "
					+ javaType(cmpBeanDescriptor.getFieldClass(name), true)
					+ " "
					+ name
					+ " ; "
 					+ EOL);
		}

		return sb.toString();
	}

	public String persistentDataFieldAccessors() throws CodeGenerationException {
		StringBuffer sb = new StringBuffer();
		Iterator i = cmpFieldNames.iterator();

		while (i.hasNext()) {
			String fieldName = (String) i.next();
			currentFieldName = fieldName;
			sb.append(parse(getProductionRule("pDataGetMethod")));
			sb.append(EOL);
			sb.append(parse(getProductionRule("pDataSetMethod")));
			sb.append(EOL);
		}
		return sb.toString();
	}

	// Returns the type of the cmp bean field specified by currentFieldName
	public String cmpFieldClass() {
		Output out = (Output) currentOutput;
		CMPBeanDescriptor cmpBeanDescriptor = out.getCMPBeanDescriptor();

		Class fieldClass = cmpBeanDescriptor.getFieldClass(currentFieldName);

		// A name the descriptor has no class for gives "void" instead of failing.
		if (fieldClass == null)
			return "void";

		return javaType(fieldClass, true);
	}

	public String getterNameForPersistentField() {
		return "get" + capitalizeInitial(currentFieldName);
	}

	public String setterNameForPersistentField() {
		return "set" + capitalizeInitial(currentFieldName);
	}

	public String getCurrentFieldName() {
		return currentFieldName;
	}

	public String primaryKeyName() {
		if (isCompoundPK)
			throw new ObjyEJBException("OFJCMPCodeGenerator: not currently supporting compound private keys");

		// Returns the single key field's name; compound keys are rejected above, per the
		// superclass flag isCompoundPK.
		return (String) pkFieldNames.get(0);
	}

	public String getterNameForPrimaryKey() {
		if (isCompoundPK)
			throw new ObjyEJBException("OFJCMPCodeGenerator: not currently supporting compound private keys");

		return "get" + capitalizeInitial((String) pkFieldNames.get(0));
	}

	public String persistentDataName() {
		return cmpBeanClassName() + "$PData";
	}

	/**
	 * Unlike the accessor loops, this adds no EOL between fields, so each copy rule's expansion
	 * supplies its own line breaks.
	 */
	public String persistentFieldCopiers() throws CodeGenerationException {
		StringBuffer sb = new StringBuffer();
		Iterator i = cmpFieldNames.iterator();

		while (i.hasNext()) {
			String fieldName = (String) i.next();
			currentFieldName = fieldName;
			sb.append(parse(getProductionRule("cmpBeanCopy")));
		}


		return sb.toString();
	}

	/**
	 * Finds each field's type from the bean's public getter and emits a call to the setter with
	 * that type's default literal. For example, an int field "count" gives "setCount(0) ;". A
	 * field with no getter throws ObjyEJBException naming the field.
	 */
	public String persistentFieldInitializers() {
		StringBuffer sb = new StringBuffer();
		Class cls = getCMPBeanDescriptor().getBeanClass();

		try {
			Iterator i = cmpFieldNames.iterator();
			while (i.hasNext()) {
				currentFieldName = (String) i.next();

				Method m = cls.getMethod("get" + capitalizeInitial(currentFieldName));
				Class returnType = m.getReturnType();
				String rhs;
				// Only the eight primitive type names are matched; wrappers and every other type
				// get null. float needs a cast because "0." is a double literal.
				if (returnType.getName().equals("char"))
					rhs = "'\\0'";
				else if (returnType.getName().equals("boolean"))
					rhs = "false";
				else if (returnType.getName().equals("float"))
					rhs = "(float)0.";
				else if (returnType.getName().equals("double"))
					rhs = "0.";
				else if (returnType.getName().equals("long"))
					rhs = "0";
				else if (returnType.getName().equals("int"))
					rhs = "0";
				else if (returnType.getName().equals("short"))
					rhs = "0";
				else if (returnType.getName().equals("byte"))
					rhs = "0";
				else
					rhs = "null";
				sb.append("            " + setterNameForPersistentField() + "(" + rhs + ") ;");
				sb.append(EOL);

			} // while

		} catch (NoSuchMethodException e) {
			throw new ObjyEJBException("OFJCMPCodeGenerator: unable to find field " + currentFieldName + " on class " + cls.getName() + ".");
		}

		return sb.toString();
	}

	public String getSchemaName() {
		// Dots in the package become underscores; package "com.acme" with schema "Order" gives
		// "com_acme_Order".
		return packageName().replace('.', '_') + "_" + getCMPBeanDescriptor().getAbstractSchemaName();
	}
	
	public String getFinderReturn() {
		// Reads the superclass's current method: a java.util.Collection return gives "Collection",
		// and any other return type gives "EntityBean".
		if ( method.getReturnType().getName().equals("java.util.Collection") )
		  return new String("Collection");
		else 
		  return new String("EntityBean");
	}

	// Reads the cluster strategy from META-INF/objectivity-cmp-jar.xml.
	public String readXMLAndValidate() {
		// Parses META-INF/objectivity-cmp-jar.xml from the bean class's resources, with the Parser
		// acting as both content and error handler, and stores the strategy it returns. The method
		// returns an empty string, so expanding it adds no text; its only effect is setting
		// clusterStrategy.
		Parser xmlParser = new Parser(simple_bean_class_name());
		XMLReader xmlReader = null;
		InputStream is = getCMPBeanDescriptor().getBeanClass().getResourceAsStream("/META-INF/objectivity-cmp-jar.xml");
		InputSource inputSource = new InputSource(is);
		try {
			xmlReader = XMLReaderFactory.createXMLReader("weblogic.apache.xerces.parsers.SAXParser");
			// Turning off this standard SAX feature stops the reader from including external
			// general entities.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setContentHandler(xmlParser);
			xmlReader.setErrorHandler(xmlParser);
			xmlReader.parse(inputSource);
			clusterStrategy = xmlParser.getClusterStrategy();
		} catch (SAXException e) {
			// SAX and I/O failures are rethrown as the unchecked ObjyEJBException, carrying only
			// the message.
			throw new ObjyEJBException(e.getMessage());
		} catch (IOException e) {
			throw new ObjyEJBException(e.getMessage());
		} finally {
			if (is != null)
				try { is.close(); } catch (IOException e) { }
		}
		return new String("");
	}

	public String usingClusterStrategy() throws CodeGenerationException {
		StringBuffer usingClusterStrategy = new StringBuffer();
		// With no strategy read, the generated code clusters obj into the default database of
		// userconn's FD.
		if (this.clusterStrategy == null) {
		usingClusterStrategy.append("\t    userconn" + ".getFD().getDefaultDB().cluster(obj)" + " ; ");
		} else {
		    usingClusterStrategy.append(parse(getProductionRule("cmp_cluster_strategy")));
		}
		return usingClusterStrategy.toString();
	}

	/**
	 * These four getters dereference clusterStrategy directly, so they are only valid after
	 * readXMLAndValidate has set it.
	 */
	public String priorityBits() {
		return this.clusterStrategy.getPriorityBits();
	}

	public String gcContainer() {
		return this.clusterStrategy.getGcContainer();
	}

	public String databaseName() {
		return this.clusterStrategy.getDatabaseName();
	}

	public String containerName() {
		return this.clusterStrategy.getContainerName();
	}

    public String predicateQuery() {
		return this.predicateQuery;
    }
    
    public boolean scalarFinderReturn() {
    	// Linear search of the home finders by the current query's method name. The first match
    	// decides, so overloads that share a name share its answer: a Collection return means
    	// multi, any other return means scalar. A name with no match throws.
    	for(int i=0;i<findMethods.length;i++) {
    		if ( findMethods[i].getName().equals(queryInfo.getMethodName()) ) {
    			if (findMethods[i].getReturnType().getName().equals("java.util.Collection"))
    			  return false; 
    			return true;
    		}
    	}
    	throw new ObjyEJBException("OFJCMPCodeGenerator: could not find "+queryInfo.getMethodName() +
    		 " in home interface");
    }
    
    public String finderName() {
    	// "findByName" becomes "ejbFindByName".
    	return "ejb"+capitalizeInitial(queryInfo.getMethodName());
    }
    
    public String finderParams() {
    	// Declared types are paired with positional names; {"java.lang.String", "int"} gives
    	// "java.lang.String arg0, int arg1".
    	StringBuffer s = new StringBuffer();
    	String[] pTypes = queryInfo.getMethodParams();
    	for(int i=0;i<pTypes.length;i++) {
    		if (i > 0)
    			s.append(", ");
    		s.append(pTypes[i] + " arg" + i);
    	}
    	return s.toString();
    }

	public String buildFinders() throws CodeGenerationException {
		StringBuffer allFinders = new StringBuffer();
		Iterator it = getCMPBeanDescriptor().getAllQueries().iterator();

		while (it.hasNext()) {
			// queryInfo and predicateQuery are fields, so the scalar and multi rules parsed below
			// see this query. After the loop, both still hold the last query.
			queryInfo = (EntityBeanQueryImpl) it.next();
			StringReader sreader = new StringReader(queryInfo.getQueryText());
			OFJEJBQLParser queryParser = new OFJEJBQLParser(sreader);
			OFJEJBQLResult result = queryParser.buildQuery();
			// Replace finder args.
			predicateQuery = result.getPredicate() ;
			// A query with no input parameters keeps its predicate unchanged.
			if (result.getInputParams().size() > 0) 
				predicateQuery = replaceInputParams(predicateQuery, result.getInputParams() );
			if ( scalarFinderReturn() )
		  	  allFinders.append(parse(getProductionRule("cmp_scalar_find_method")));
		    else
		  	  allFinders.append(parse(getProductionRule("cmp_multi_find_method")));
		}
		return allFinders.toString();

	}

	/**
	 * "?2" becomes slot 1, and each occurrence turns into "\" + arg1 + \"". So x == ?2 yields x ==
	 * " + arg1 + ", which splices the argument into a string literal in the generated code; a String
	 * or char argument is put in quotes with its \ and " escaped, as ASTstringLiteral escapes a
	 * literal, a boolean is 1 or 0, and ?1 leaves ?11 alone. A parameter without digits after '?'
	 * throws NumberFormatException.
	 */
	String replaceInputParams(String predicateQuery, Vector inputParams) {
		String prefixString = null;
		int slot = 0;

		for (int i = 0; i < inputParams.size(); i++) {
			prefixString = (String) inputParams.get(i);
			// get the numeric value immediate after the '?'
			slot = (Integer.valueOf(prefixString.substring(1, prefixString.length()))).intValue() - 1;
			// This needs queryInfo to be set, which buildFinders does before calling; a slot past
			// the method's parameter count throws ArrayIndexOutOfBoundsException.
			String type = queryInfo.getMethodParams()[slot];
			String arg = "arg" + slot;
			String quote = "";
			if (type.equals("java.lang.String") || type.equals("char")) {
				quote = "\\\"";
				// In the generated expression, backslashes are doubled before quotes get escaped,
				// so the backslashes added in front of quotes are not doubled again.
				arg = "String.valueOf(" + arg + ").replace(\"\\\\\", \"\\\\\\\\\").replace(\"\\\"\", \"\\\\\\\"\")";
			} else if (type.equals("boolean"))
				arg = "(" + arg + " ? 1 : 0)";
			predicateQuery = predicateQuery.replaceAll(prefixString + "(?![0-9])", Matcher.quoteReplacement(quote + "\" + " + arg + " + \"" + quote));
		}

		return predicateQuery;
	}

  /**
   * Adds to the superclass's bean interface an __WL_exists declaration and one ejb-prefixed
   * signature per home finder. For example, Collection findByName(String) gives "public
   * java.util.Collection ejbFindByName(java.lang.String param0) throws
   * javax.ejb.FinderException;". Return types other than Collection are declared as
   * javax.ejb.EntityBean.
   */
  @Override
  public String declare_bean_interface_methods()
    throws CodeGenerationException {
    StringBuffer sb = new StringBuffer(200);

    sb.append(super.declare_bean_interface_methods());

    // Determines if a bean with a given primary key exists.
    sb.append("public boolean __WL_exists (Object key);\n");

    for(int i=0; i<findMethods.length; i++) {
      java.lang.reflect.Method finder = findMethods[i];
      sb.append("public ");

      if(finder.getReturnType().getName().equals("java.util.Collection"))
        sb.append("java.util.Collection");
      else
        sb.append("javax.ejb.EntityBean");

      sb.append(" ejb");
      sb.append(capitalizeInitial(finder.getName()));
      Class[] params = finder.getParameterTypes();
      sb.append("(");
      for(int j=0; j<params.length; j++) {
        sb.append(params[j].getName());
        sb.append(" param");
        sb.append(j);
        if(j<params.length-1) sb.append(", ");
      }
      sb.append(")");

      sb.append(" throws javax.ejb.FinderException;\n");
    }

    return sb.toString();
  }


}
