package com.dorvevik.ejb.weblogic.ejb20;

import weblogic.ejb20.persistence.spi.JarDeployment;

/**
 * The plug-in's record of a bean jar being deployed, which the server hands to
 * OFJCMPDeployer.setup. The deployer keeps it and asks nothing of it.
 */
public class OFJJarDeployment implements JarDeployment {

}
