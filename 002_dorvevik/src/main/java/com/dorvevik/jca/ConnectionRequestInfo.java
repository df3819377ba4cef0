/*
 * A snapshot of a ConnectionSpec's eight settings, taken once at construction.
 * ManagedConnectionFactory reads the open mode from it to pick read-only or read-write. The
 * Connection constructor copies every setting onto the database connection. There are no setters,
 * so the values stay as they were copied.
 */
package com.dorvevik.jca;

@Deprecated
public class ConnectionRequestInfo implements
        javax.resource.spi.ConnectionRequestInfo
{
    private int openMode;
    private int threadPolicy;
    private int amsUsage;
    private boolean predicateScanAutoFlush;
    private boolean deploymentMode;
    private ClassLoader userClassLoader;
    private int objectCreationDiskFormat;
    private boolean uniqueInternObjects;

    /**
     * Values are copied here, so changing the spec later has no effect on this info.
     */
    public ConnectionRequestInfo(com.dorvevik.jca.ConnectionSpec properties)
    {
        this.openMode = properties.getOpenMode();
        this.threadPolicy = properties.getThreadPolicy();
        this.amsUsage = properties.getAMSUsage();
        this.predicateScanAutoFlush = properties.getPredicateScanAutoFlush();
        this.deploymentMode = properties.getDeploymentMode();
        this.userClassLoader = properties.getUserClassLoader();
        // This is stored as given. Connection applies it only when it is greater than zero.
        this.objectCreationDiskFormat = properties.getObjectCreationDiskFormat();
        this.uniqueInternObjects = properties.getUniqueInternObjects();
    }

    public int getOpenMode()
    {
        return openMode;
    }


    public int getThreadPolicy()
    {
        return threadPolicy;
    }

    public int getAMSUsage()
    {
        return amsUsage;
    }

    public boolean getPredicateScanAutoFlush()
    {
        return predicateScanAutoFlush;
    }

    public boolean getDeploymentMode()
    {
        return deploymentMode;
    }

    public ClassLoader getUserClassLoader()
    {
        return userClassLoader;
    }

    public int getObjectCreationDiskFormat() {
        return objectCreationDiskFormat;
    }

    public boolean getUniqueInternObjects() {
        return uniqueInternObjects;
    }

	/**
	 * Equality and hashing stay identity-based, so two infos with identical settings are never
	 * equal.
	 */
	public boolean equals(Object obj) {
		 return super.equals(obj);
	}

	public int hashCode() {
		 return super.hashCode();
	}
}
