/*
 * Java wrappers around native calls that need no session, such as relationship schema lookup,
 * boot-file checks, kernel options, exit cleanup and AMS usage. Each wrapper shown holds the
 * single lock from ExternalInterface.globalSync() while the native call runs. findClass resolves a
 * class name by trying a chain of class loaders.
 */
package com.dorvevik.pm;

import com.dorvevik.db.JavaClassNotFoundException;
import com.dorvevik.db.app.Relationship;

public class NonSessionConnection extends Binding
{

	private native Relationship jSchemaManager_invokeRelInfoMethod(Class objc, String traverseTo, String className);
	private native boolean jexists(String bootFile);
	static native String jgetOO_FD_BOOT();
	private static native void jsetKernelOptions(int options);
	private static native void jooExitCleanup();
	private native void jooSetAMSUsage(int s);


	public Relationship SchemaManager_invokeRelInfoMethod(Class objc, String traverseTo, String className)
	{
		// The global lock serialises this native call with every other wrapper that locks
		// ExternalInterface.globalSync().
		synchronized(ExternalInterface.globalSync()) {
		return jSchemaManager_invokeRelInfoMethod(objc, traverseTo, className);
		}
	}

	boolean exists(String bootFile)
	{
		synchronized(ExternalInterface.globalSync()) {
			return jexists(bootFile);
		}
	}

	/**
	 * Overrides any inherited finalizer with an empty body, so no finalizer logic runs when a
	 * connection is collected.
	 */
	protected void finalize() { }

	/**
	 * Static synchronized, so callers serialise on NonSessionConnection.class rather than on the
	 * global native lock. A null name, or one that is empty after trimming, throws
	 * JavaClassNotFoundException.
	 */
	public static synchronized Class findClass(String  className) {
		if (className == null) 
		{
			throw new JavaClassNotFoundException("Class not found, name was null value", null);
		}
		// Surrounding whitespace is ignored, so " Foo " looks up "Foo", and "   " becomes "" and
		// fails the next check.
		className = className.trim();
	
		if (className.equals(""))
		{
			throw new JavaClassNotFoundException("Class not found, name was empty string", "");
		}
		Class result=null;
		boolean success=false;
		// Try the system class loader first, then this class's loader, then the connection's user
		// class loader
		try {
			result = Class.forName(className,true,ClassLoader.getSystemClassLoader());
			success = true;
		} catch (ClassNotFoundException ex) {
		}
		if(!success) {
			try  {
				// One-argument forName uses the loader that defined NonSessionConnection.
				result = Class.forName(className);
				success = true;
			} catch (ClassNotFoundException ex) {
			}
		}
		if(!success) {
			try  {
				// Only a failure at this last step becomes a JavaClassNotFoundException. Failures
				// from the two earlier loaders are swallowed so that the next loader is tried.
				result = ConnectionPersistor.userClass(className);
			} catch (ClassNotFoundException ex) {
				throw new JavaClassNotFoundException("Class "+className+" not found", className);
			}
		}
		return result;
	}

	static void ooExitCleanup()
	{
		synchronized(ExternalInterface.globalSync()) {
			jooExitCleanup();
		}
	}

	void ooSetAMSUsage(int s)
	{
		synchronized(ExternalInterface.globalSync()) {
			jooSetAMSUsage(s);
		}
	}

	static void setKernelOptions(int _options) 
	{
		synchronized(ExternalInterface.globalSync()) {
			jsetKernelOptions(_options);
		}
	}


}
