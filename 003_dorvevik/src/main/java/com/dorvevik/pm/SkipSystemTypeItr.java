/*
 * Object iterator variant that builds each element through session().scanProvideObjOrCont instead
 * of provideObjOrCont.
 */
package com.dorvevik.pm;

abstract class SkipSystemTypeItr extends ObjOrContItr
{


	SkipSystemTypeItr(SessionPersistor sp)
	{
		super(sp);
	}

	Object privateProvide(long connId)
	{
		return session().scanProvideObjOrCont(connId).getTarget();
	}
}
