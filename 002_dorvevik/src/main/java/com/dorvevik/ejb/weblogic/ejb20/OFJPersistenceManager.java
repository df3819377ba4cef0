/*
 * Implements WebLogic's CMP PersistenceManager by running finders on the bean itself:
 * collectionFinder, findByPrimaryKey and scalarFinder each invoke the given Method on the
 * EntityBean through reflection and rethrow the exception that method raised. setup stores the
 * container's bean manager, which getBeanFromPool and getClassLoader then read, so setup must run
 * before either of them. getConnection uses that class loader to open a user connection and binds
 * the class to its schema on the session's connection. enumFinder always throws, and the load-bean
 * variants return null.
 */
package com.dorvevik.ejb.weblogic.ejb20;

import com.dorvevik.db.app.Connection;
import com.dorvevik.ejb.UserConnection;
import com.dorvevik.ejb.XADataSource;
import com.dorvevik.ejb.common.ObjyEJBException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

import javax.ejb.EntityBean;

import weblogic.ejb20.InternalException;
import weblogic.ejb20.interfaces.BeanManager;
import weblogic.ejb20.manager.BaseEntityManager;
import weblogic.ejb20.persistence.spi.PersistenceManager;
import weblogic.ejb20.persistence.spi.RSInfo;

public class OFJPersistenceManager implements PersistenceManager {
       
    /**
     * Set only by setup and null until then, so getBeanFromPool, getClassLoader and getConnection
     * depend on setup having run first.
     */
    BaseEntityManager ejbBeanManager = null;

    public Collection collectionFinder(EntityBean entity,Method m, Object[] args) throws Throwable {
	    // args may be null, since Method.invoke treats a null array as no arguments for a finder
	    // that takes none.
	    if ( entity == null || m == null ) {
		    throw new ObjyEJBException("PersistenceManager: null args passed to collectionFinder()...");
    	}
        try {
        return (Collection) m.invoke( entity, args );
    } catch ( InvocationTargetException ite) {
        // Unwraps the reflection wrapper so the exception the finder itself threw reaches the
        // caller unchanged.
        Throwable throwable = ite.getTargetException();
        throw throwable;
    } catch ( Exception e ) {
 			throw e;
    }
}
	
    public Enumeration enumFinder(EntityBean entity,Method m, Object[] args) throws Throwable {
        throw new ObjyEJBException("PersistenceManager: enumFinder() not supported in CMP .");
    }
	
    public Object findByPrimaryKey(EntityBean entity,Method m,Object pk) throws Throwable {
        if ( entity == null || m == null || pk == null ) {
			throw new ObjyEJBException("PersistenceManager: Null args passed to findByPrimaryKey()... ");
        }
        try {
			// Method.invoke takes arguments as an array, so the key is wrapped alone, and the
			// finder must take exactly one parameter that accepts pk.
			Object[] pk_array = {pk};
			return ( m.invoke(entity, pk_array) );
		} catch ( InvocationTargetException ite){
			Throwable throwable = ite.getTargetException();
	       	throw throwable;
        } catch ( Exception e ) {
			throw e;
        }
    }

    public Object scalarFinder(EntityBean entity, Method m, Object[] args) throws Throwable {
       	if ( entity == null || m == null ) {
			throw new ObjyEJBException("PersistenceManager: null args passed to scalarFinder()... ");
       	}
		try {
			return ( m.invoke(entity, args) );
		} catch ( InvocationTargetException ite){
			Throwable throwable = ite.getTargetException();
	       	throw throwable;
		} catch ( Exception e ) {
	       	throw e;
		}
	}

    public void setup(BeanManager bm) throws Exception {
    	// Fails with ClassCastException if bm is not a BaseEntityManager.
    	ejbBeanManager = (BaseEntityManager) (Object) bm;
    }

	public Map collectionFinderLoadBean(EntityBean entity, Method m, Object[] args) throws Throwable {
		return null;
	}

	public EntityBean findByPrimaryKeyLoadBean(EntityBean entity, Method m, Object pk) throws Throwable{
		return null;
	}

	public Map scalarFinderLoadBean(EntityBean bean, Method m, Object[] args) throws Throwable{
		return null;
	}

	public void updateClassLoader(ClassLoader cl) {
		return;
	}
	
	/**
	 * Opens a user connection from the shared XADataSource with the bean's class loader. On the
	 * session's underlying connection it maps className to schemaName and then registers className
	 * before returning the connection.
	 */
	public UserConnection getConnection(String className, String schemaName){
		
		UserConnection conn = null;
		// create session
		XADataSource dataSource = XADataSource.getDataSource();
		conn = dataSource.getUserConnection( this.getClassLoader() );
		// set Schema specific setting
		Connection connection = conn.getFD().getSession().getConnection();
		connection.setSchemaClassName( className, schemaName );
		connection.registerClass( className );
		return conn;
	}
	
	public EntityBean getBeanFromPool(){
		EntityBean bean = null;
	    try {
	    	// WebLogic's checked InternalException becomes an ObjyEJBException whose message does
	    	// not carry the original cause.
	    	bean = (EntityBean)ejbBeanManager.getBeanFromPool();
	   } catch (InternalException ie) { 
		   throw new ObjyEJBException("PersistenceManager: encountered 'weblogic.ejb20.InternalException' during getBeanFromPool call.");
	   }
	   return bean;
	}

public ClassLoader getClassLoader(){
	   // The loader comes from the bean info of the manager's EJB home, so it is the deployed
	   // bean's loader.
	   return ejbBeanManager.getEJBHome().getBeanInfo().getClassLoader();
	}
 public void loadBeanFromRS(EntityBean bean, RSInfo rsInfo){
	return;
 }
}
