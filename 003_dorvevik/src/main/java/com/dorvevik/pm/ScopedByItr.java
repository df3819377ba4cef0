/*
 * Iterates over the objects the native ScopedByItr yields for one object, keeping one element of
 * look-ahead. Each call returns the id and type number fetched earlier, then advances the native
 * iterator.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

final class ScopedByItr extends Itr
{

    private ooObjPersistor obj;
    /**
     * Type number of the element already fetched. session().objectFrom needs it together with the
     * id to build the object.
     */
    private long alreadyRetrievedTypeN;

    ScopedByItr(ooObjPersistor _obj)
    {
        super(_obj.session());
        obj = _obj;
        itrType(0);
        long id = connection().ScopedByItr(obj.connectionId());
        if (id == -1)
        {
            throw new ObjyRuntimeException("ScopedBy constructor failed.");
        }
        connectionId(id);
        primeObjIterator();
        alreadyRetrievedTypeN = connection().itr_typeN(connectionId());
    }

    public Object nextElement()
    {
        synchronized (session())
        {
            assertHasMoreElements();
            return nextObjElement();
        }
    }

    /**
     * The previous id and type are saved before advancing. When the native side is exhausted the
     * iterator is closed, but the last prefetched element is still returned.
     */
    synchronized Object nextObjElement()
    {
        long prevConnId = getAlreadyRetrievedId();
        long prevTypeN = alreadyRetrievedTypeN;

        if (nextObj()==true)
        {
            populateNextId();
            alreadyRetrievedTypeN = connection().itr_typeN(connectionId());
        }
        else
        {
            closeObjItr();
        }
        return privateProvide(prevConnId,prevTypeN);
    }

    Object privateProvide(long connId, long typeN)
    {
        return session().objectFrom(connId, typeN);
    }

}
