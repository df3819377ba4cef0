/*
 * A mutable set of connection settings passed to ConnectionFactory.getConnection, which turns it
 * into a ConnectionRequestInfo. The open mode must be given to the constructor. The other seven
 * settings start at the values below and can be changed through setters before the spec is used.
 * No validation is done here; every value is handed on as it is.
 */
package com.dorvevik.jca;

@Deprecated
public class ConnectionSpec implements javax.resource.cci.ConnectionSpec
{
    private int openMode = 2;
    private int threadPolicy = 0; 
    private int amsUsage = 0;
    private boolean predicateScanAutoFlush = true;
    private boolean deploymentMode = false;
    /**
     * Null is passed unchanged to the database connection's setUserClassLoader.
     */
    private ClassLoader userClassLoader = null;
    /**
     * Zero means no disk format is applied, because Connection calls setObjectCreationDiskFormat
     * only for positive values.
     */
    private int objectCreationDiskFormat = 0;
    private boolean uniqueInternObjects = false;

    public ConnectionSpec(int openMode)
    {
	this.openMode = openMode;
    }

    public int getOpenMode()
    {
	return this.openMode;
    }

    public int getThreadPolicy()
    {
        return this.threadPolicy;
    }

    public int getAMSUsage()
    {
        return this.amsUsage;
    }

    public boolean getPredicateScanAutoFlush()
    {
        return this.predicateScanAutoFlush;
    }

    public boolean getDeploymentMode()
    {
        return this.deploymentMode;
    }

    public ClassLoader getUserClassLoader()
    {
        return this.userClassLoader;
    }

    public int getObjectCreationDiskFormat() {
        return objectCreationDiskFormat;
    }

    public boolean getUniqueInternObjects() {
        return uniqueInternObjects;
    }

    /**
     * A change affects only connections requested after this call, since ConnectionRequestInfo
     * copies the values when it is built. Only the value 1 gives a read-only connection; any other
     * value, 2 for example, opens read-write.
     */
    public void setOpenMode(int mode){
    	this.openMode = mode;
    }
    
    public void setThreadPolicy(int policy){
    	this.threadPolicy = policy;
    }
    
    public void setAMSUsage(int usage){
    	this.amsUsage = usage;
    }

    public void setPredicateScanAutoFlush(boolean autoFlush){
    	this.predicateScanAutoFlush = autoFlush;
    }
    
    public void setDeploymentMode(boolean _deploymentMode){
    	this.deploymentMode = _deploymentMode;
    }
    
    public void setUserClassLoader (ClassLoader _userClassLoader){
    	this.userClassLoader = _userClassLoader;
    }
    
    public void setObjectCreationDiskFormat (int format) {
	this.objectCreationDiskFormat = format;
    }
    
    public void setUniqueInternObjects (boolean internObjects) {
	this.uniqueInternObjects = internObjects;
    }
}
