/*
 * Base iterator for objects or containers. Subclasses pass a native iterator id to finish, which
 * rejects -1 and primes the first element before nextElement is used.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

abstract class ObjOrContItr extends Itr
{


	ObjOrContItr(SessionPersistor sp)
	{
		super(sp);
		itrType(0);
	}

	void finish(long id)
	{
		if (id==-1) {
			throw new ObjyRuntimeException("Iterator constructor failed.");
		}
		connectionId(id);
		primeObjIterator();
	}

	public Object nextElement()
	{
		synchronized(session()) {
			assertHasMoreElements();
			return nextObjElement();
		}
	}

	Object privateProvide(long connId)
	{
		return provideObjOrCont(connId).getTarget();
	}

}
