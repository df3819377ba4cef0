/*
 * Stand-in for the application server's CMP code generator, the base class of a CMP plug-in's
 * generator. Only what the plug-in calls is here, and the template expansion its methods take
 * part in.
 *
 * Template syntax: a template (a resource named by typeSpecificTemplates()) is a list of
 * production rules. A line "@@ name" starts the rule called name, which runs to the next such
 * line or the end of the file; lines before the first rule are comments. In a rule "@method@"
 * stands for the result of the generator's public no-argument method of that name; every other
 * character is copied as it is. generate() expands the rule "beanClass": the source of the bean
 * subclass.
 */
package weblogic.ejb20.persistence.spi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weblogic.utils.compiler.CodeGenerationException;

public abstract class CMPCodeGenerator {

	protected static final String EOL = System.getProperty("line.separator");

	/** The Output being generated. */
	protected Object currentOutput;
	protected CMPBeanDescriptor bd;
	/** True when the primary key has more than one field. */
	protected boolean isCompoundPK;
	/** The method an expansion is about; nothing here sets it. */
	protected Method method;
	/** The finder methods ("find...") of the bean's home interface, local if it has one. */
	protected Method[] findMethods;

	private Map rules;

	public static class Output {
		private CMPBeanDescriptor bd;

		Output(CMPBeanDescriptor bd) {
			this.bd = bd;
		}

		public CMPBeanDescriptor getCMPBeanDescriptor() {
			return bd;
		}
	}

	/** The names of the template resources, read through the generator's class loader. */
	protected abstract List typeSpecificTemplates();

	public void setCMPBeanDescriptor(CMPBeanDescriptor bd) {
		this.bd = bd;
		isCompoundPK = bd.getPrimaryKeyFieldNames().size() > 1;
		Class home = bd.hasLocalClientView() ? bd.getLocalHomeInterfaceClass() : bd.getHomeInterfaceClass();
		List finders = new ArrayList();
		Method[] all = home.getMethods();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getName().startsWith("find"))
				finders.add(all[i]);
		}
		findMethods = (Method[]) finders.toArray(new Method[finders.size()]);
	}

	/** Returns the source of the bean subclass. */
	public String generate() throws CodeGenerationException {
		currentOutput = new Output(bd);
		return parse(getProductionRule("beanClass"));
	}

	public String simple_bean_class_name() {
		return bd.getBeanClass().getName().substring(bd.getBeanClass().getName().lastIndexOf('.') + 1);
	}

	/** The simple name of the generated bean subclass. */
	public String cmpBeanClassName() {
		return simple_bean_class_name() + "_CMP";
	}

	public String pk_class() {
		return bd.getPrimaryKeyClass().getName();
	}

	/** Declares the getter and setter of each container-managed field. */
	public String declare_bean_interface_methods() throws CodeGenerationException {
		StringBuffer sb = new StringBuffer();
		Iterator i = bd.getCMFieldNames().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			String type = bd.getFieldClass(name).getName();
			String cap = name.substring(0, 1).toUpperCase() + name.substring(1);
			sb.append("public " + type + " get" + cap + "();" + EOL);
			sb.append("public void set" + cap + "(" + type + " value);" + EOL);
		}
		return sb.toString();
	}

	public String getProductionRule(String name) throws CodeGenerationException {
		if (rules == null)
			rules = readTemplates();
		String rule = (String) rules.get(name);
		if (rule == null)
			throw new CodeGenerationException("no production rule " + name + " in " + typeSpecificTemplates());
		return rule;
	}

	public String parse(String rule) throws CodeGenerationException {
		StringBuffer sb = new StringBuffer();
		int at = 0;
		int open;
		while ((open = rule.indexOf('@', at)) >= 0) {
			int close = rule.indexOf('@', open + 1);
			if (close < 0)
				throw new CodeGenerationException("unclosed @ in rule: " + rule);
			sb.append(rule.substring(at, open)).append(expand(rule.substring(open + 1, close)));
			at = close + 1;
		}
		return sb.append(rule.substring(at)).toString();
	}

	private String expand(String name) throws CodeGenerationException {
		try {
			return String.valueOf(getClass().getMethod(name).invoke(this));
		} catch (NoSuchMethodException e) {
			throw new CodeGenerationException("the generator has no method " + name + "()");
		} catch (IllegalAccessException e) {
			throw new CodeGenerationException(e.toString());
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			if (t instanceof CodeGenerationException)
				throw (CodeGenerationException) t;
			throw new CodeGenerationException(name + "(): " + t);
		}
	}

	private Map readTemplates() throws CodeGenerationException {
		Map read = new HashMap();
		Iterator names = typeSpecificTemplates().iterator();
		while (names.hasNext()) {
			String resource = (String) names.next();
			InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
			if (in == null)
				throw new CodeGenerationException("template not found: " + resource);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String name = null;
				StringBuffer body = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("@@ ")) {
						if (name != null)
							read.put(name, body.toString());
						name = line.substring(3).trim();
						body.setLength(0);
					} else if (name != null) {
						body.append(line).append(EOL);
					}
				}
				if (name != null)
					read.put(name, body.toString());
				reader.close();
			} catch (IOException e) {
				throw new CodeGenerationException(resource + ": " + e);
			}
		}
		return read;
	}
}
