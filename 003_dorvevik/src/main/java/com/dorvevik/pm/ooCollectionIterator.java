/*
 * Wraps a native collection iterator handle so Java callers can walk, position and edit a scalable
 * collection, turning each element id returned by the connection into its target object through
 * the session. A constructor opens the handle against the collection persistor's connection id and
 * registers the iterator with the session. close releases the handle and leaves it at zero, after
 * which every navigation or edit method throws ObjyRuntimeException. Positioning by object takes
 * one of three native paths, chosen by whether the collection has a comparator and whether its
 * target is a B-tree.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.util.ooBTree;

public class ooCollectionIterator implements com.dorvevik.db.util.ooCollectionIterator 
{
	private SessionPersistor session;
	private ExternalInterface connection;
	/**
	 * Native iterator handle; zero means closed, and each method checks it before passing it to
	 * the connection.
	 */
	private long iterator;
	private ooScalableCollectionsPersistor _coP = null;

	public ooCollectionIterator(ExternalInterface conn, SessionPersistor sessionPersistor, ooScalableCollectionsPersistor coP) 
	{
		connection   = conn;	
		session = sessionPersistor;		
		_coP = coP;	
		iterator = connection.ooScalableCollectionsPersistor_iterator(coP.connectionId());
		session.addIterator(this);
	}

	/**
	 * kind selects the handle: 1 opens a collection value iterator, 2 a hash-map key iterator, and
	 * any other value, such as 0 or 3, a hash-map value iterator.
	 */
	public ooCollectionIterator(ExternalInterface conn, SessionPersistor sessionPersistor, ooScalableCollectionsPersistor coP, int kind) 
	{
		connection   = conn;	
		session = sessionPersistor;		
		_coP = coP;	
		if (kind == 1)
		{
			iterator = connection.ooScalableCollectionsPersistor_valueIterator(coP.connectionId());
		}
		else if (kind == 2)
		{
			iterator = connection.ooHashMapPersistor_keyIterator(coP.connectionId());
		}
		else
		{
			iterator = connection.ooHashMapPersistor_valueIterator(coP.connectionId());
		}
		session.addIterator(this);
	}	
	
	public void add(Object o) 
	{
		throw new UnsupportedOperationException();
	}

	public void close() 
	{
		// Skipping the finalize call when the handle is already zero lets close run twice without
		// releasing the same handle again.
		if (iterator != 0) {
			connection.ooCollectionIterator_finalize(iterator);
}
		iterator = 0;
	}

	public Object current() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		long id = connection.ooCollectionIterator_current(iterator);
		
		// A zero id from the connection stands for no element and maps to null instead of a
		// session lookup; next, previous and goToIndex follow the same rule.
		if (id == 0)
		{
			return null;
		}
		else
		{
			return session.provideObjOrCont(id).getTarget();
		}
	}

	public boolean goTo (Object o)
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		// Without a comparator the argument is made persistent and matched by its connection id;
		// with one, the object itself is passed, and a hash collection also receives the
		// comparator's hash of it.
		if (_coP._comparator == null)
		{
			return connection.ooCollectionIterator_goTo(iterator, _coP.makePersistent(o).connectionId());
		}
		else
		{
			if (_coP.getTarget() instanceof ooBTree)
			{
				return connection.ooTreeIterator_goTo(iterator,_coP,o);
			}
			else
			{
				return connection.ooHashIterator_goTo(iterator, _coP._comparator.hash(o),_coP,o);
			}
		}
	}

	public Object goToIndex (int i)
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		long id = connection.ooCollectionIterator_at(iterator, i);
		
		if (id == 0)
		{
			return null;
		}
		else
		{
			return session.provideObjOrCont(id).getTarget();
		}
	}

	public boolean hasNext() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		return connection.ooCollectionIterator_hasNext(iterator);
	}

	public boolean hasPrevious() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		return connection.ooCollectionIterator_hasPrevious(iterator);
	}
	
	public void moveCurrentTo(Object o)
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		connection.ooCollectionIterator_moveCurrentTo(iterator, _coP.makePersistent(o).connectionId());
	}
	
	public Object next() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		long id = connection.ooCollectionIterator_next(iterator);
		
		if (id == 0)
		{
			return null;
		}
		else
		{
			return session.provideObjOrCont(id).getTarget();
		}
	}

	public int nextIndex() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		return connection.ooCollectionIterator_nextIndex(iterator);
	}

	public Object previous() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		long id = connection.ooCollectionIterator_previous(iterator);
		
		if (id == 0)
		{
			return null;
		}
		else
		{
			return session.provideObjOrCont(id).getTarget();
		}
	}

	public int previousIndex() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		return connection.ooCollectionIterator_previousIndex(iterator);
	}
	
	public void remove() 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		connection.ooCollectionIterator_remove(iterator);
	}
	
	public void set(Object o) 
	{
		if (iterator == 0) {
			throw new ObjyRuntimeException("Invalid use, iterator was closed by a commit/abort transaction");	
}

		connection.ooCollectionIterator_set(iterator, _coP.makePersistent(o).connectionId());
	}
}
