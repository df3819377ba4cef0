/*
 * Declares what a ooAPObj enhanced by StorableEnhancer exposes: location getters, online and
 * availability checks, name-space lookups and iterators, plus the session access it inherits from
 * PHasSession.
 */
package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooAPObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.app.ooId;

/**
 * Abstract interface for an ooAPObj implemented by StorableEnhancer.
 */
public interface PooAPObj extends PHasSession {

	public Iterator containersControlledBy();
	
	public void	delete();

	/**
	 * The boot file, journal directory and system database file locations each come as a Host and
	 * Path pair; the lock server has only a host.
	 */
	public String getBootFileHost();

	public String getBootFilePath();
	
	public ooFDObj getFD();

	public String getJournalDirHost();

	public String getJournalDirPath();

	public String getLockServerHost();

	public String getName();

	public ooId getOid();

	public String getSystemDBFileHost();

	public String getSystemDBFilePath();
	
	/**
	 * Typed as ooAPObj, whereas PooObj.getTarget returns a plain Object.
	 */
	public ooAPObj getTarget();

	public Iterator imagesContainedIn();

	public boolean isAvailable();

	public boolean isOnline();

	public Object lookupObj(String name);

	public Object lookupObj(String name, int lockmode);

	public String lookupObjName(Object handle);

	public void	nameObj(Object handle, String name);

	public void returnAll();

	public void setOnline(boolean flag);

	public void	unnameObj(Object handle);

}
