/*
 * Session subclass that finishes construction while holding the instances lock and leaves the
 * open-mode check empty.
 */
package com.dorvevik.pm;

public final class SchemaSessionPersistor extends SessionPersistor
{

	SchemaSessionPersistor()
	{
		synchronized(instances) 
		{
			
			finish(null,
					20,
					200);
		}
	}

	void assertOpenMode()
	{
	}

}
