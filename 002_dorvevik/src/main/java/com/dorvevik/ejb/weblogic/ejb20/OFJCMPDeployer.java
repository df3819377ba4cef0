/*
 * Implements WebLogic's CMP deployer callbacks for Objectivity-backed beans, mostly by storing
 * what the container hands over. The setters keep the bean descriptor, maps, relationships and jar
 * deployment. preCodeGeneration then passes the descriptor, bean map and parameter map to the code
 * generator, so setCMPBeanDescriptor, setBeanMap and setParameters must run before it. The
 * persistence manager, jar deployment and code generator are cast to this package's OFJ types.
 */
package com.dorvevik.ejb.weblogic.ejb20;

import java.io.InputStream;
import java.util.Map;

import weblogic.ejb20.WLDeploymentException;
import weblogic.ejb20.persistence.spi.CMPBeanDescriptor;
import weblogic.ejb20.persistence.spi.CMPCodeGenerator;
import weblogic.ejb20.persistence.spi.CMPDeployer;
import weblogic.ejb20.persistence.spi.JarDeployment;
import weblogic.ejb20.persistence.spi.PersistenceManager;
import weblogic.ejb20.persistence.spi.Relationships;

public class OFJCMPDeployer implements CMPDeployer {

	private OFJPersistenceManager persistenceManager;
	private OFJJarDeployment jarDeployment;
	private OFJCMPCodeGenerator cmpCodeGenerator;
	private CMPBeanDescriptor cmpBeanDescriptor;
	private Class ejbClass;
	private Class homeInterfaceClass;
	private Class primaryKeyClass;
	private Relationships relationships;
	private Map beanMap;
	private Map dependentMap;
	private Map parameterMap;
	private ClassLoader clsLoader;
	private static final String EOL = System.getProperty("line.separator");

	public void initializePersistenceManager(PersistenceManager persistenceManager) throws WLDeploymentException {
		// Any other PersistenceManager implementation fails here with ClassCastException.
		this.persistenceManager = (OFJPersistenceManager) persistenceManager;
	}

	public void preCodeGeneration(CMPCodeGenerator cmpCodeGenerator) throws Exception {
		info("Calling OFJCMPDeployer.preCodeGeneration() ...");

		this.cmpCodeGenerator = (OFJCMPCodeGenerator) cmpCodeGenerator;
		// The descriptor is passed first because the generator copies its field names from it
		// right away.
		this.cmpCodeGenerator.setCMPBeanDescriptor(this.cmpBeanDescriptor);
		this.cmpCodeGenerator.setBeanMap(this.beanMap);
		this.cmpCodeGenerator.setParameterMap(this.parameterMap);
	}

	public void postCodeGeneration(CMPCodeGenerator cmpCodeGenerator) throws Exception {
		// Nothing to do after code generation.
	}

	/**
	 * Only logs, and info does nothing, so the stream is never read.
	 */
	public void readTypeSpecificData(InputStream inputStream, String weblogicCMPRdbjXml) throws Exception {
		info("Calling OFJCMPDeployer.readTypeSpecificCodeData() for : " + weblogicCMPRdbjXml);
	}

	public void setBeanMap(Map in_beanMap) {
		this.beanMap = in_beanMap;
	}

	/**
	 * If the bean has both views, the local home interface wins because it is assigned second;
	 * with neither, homeInterfaceClass keeps its previous value.
	 */
	public void setCMPBeanDescriptor(CMPBeanDescriptor in_cmpBeanDescriptor) {
		this.cmpBeanDescriptor = in_cmpBeanDescriptor;
		if (this.cmpBeanDescriptor.hasRemoteClientView())
			this.homeInterfaceClass = this.cmpBeanDescriptor.getHomeInterfaceClass();
		if (this.cmpBeanDescriptor.hasLocalClientView())
			this.homeInterfaceClass = this.cmpBeanDescriptor.getLocalHomeInterfaceClass();
		this.ejbClass = this.cmpBeanDescriptor.getBeanClass();
		this.primaryKeyClass = this.cmpBeanDescriptor.getPrimaryKeyClass();
		this.clsLoader = cmpBeanDescriptor.getClassLoader();
	}

	public void setDependentMap(Map in_dependentMap) {
		this.dependentMap = in_dependentMap;
	}

	public void setParameters(Map in_parameterMap) throws Exception {
		this.parameterMap = in_parameterMap;
	}

	public void setRelationships(Relationships in_relationships) {
		this.relationships = in_relationships;
	}

	public void setup(JarDeployment in_jarDeployment) throws Exception {
		// The cast requires an OFJJarDeployment; other JarDeployment types throw
		// ClassCastException.
		this.jarDeployment = (OFJJarDeployment) in_jarDeployment;
	}

	// Logging is disabled.
	void info(String msg) {
	}

}
