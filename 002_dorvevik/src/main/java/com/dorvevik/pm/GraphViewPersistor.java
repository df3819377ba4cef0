package com.dorvevik.pm;

/*
  If a viewID is not passed in, a new GraphView will be created. 
 */
 

public class GraphViewPersistor extends HasSessionPersistor {

	/**
	 * Binds to the current thread's session persistor and stores the handle of a newly created
	 * graph view.
	 */
	GraphViewPersistor() {
		session(SessionPersistor.getCurrentPers());
		connectionId(connection().graphView());
	}

	/**
	 * Same as the no-argument constructor, but the view is created from the given base handle.
	 */
	GraphViewPersistor(long base) {
		session(SessionPersistor.getCurrentPers());
		connectionId(connection().graphView(base));
	}

	public long getId() {
		return connectionId();
	}
	
	public void includeClass(long typeNumber, String predicate) {
		connection().graphView_includeClass(getId(),typeNumber,predicate);
	}

	public void includeClass(String className, String predicate) {
		connection().graphView_includeClass(getId(),shapeNumberFor(className),predicate);
	}

	public void includeClass(long objectQualifierId) {
		connection().graphView_includeClass(getId(),objectQualifierId);
	}

	public void excludeClass(long typeNumber, String predicate) {
		connection().graphView_excludeClass(getId(),typeNumber,predicate);
	}

	public void excludeClass(String className, String predicate) {
		connection().graphView_excludeClass(getId(),shapeNumberFor(className),predicate);
	}

	public void excludeClass(long objectQualifierId) {
		connection().graphView_excludeClass(getId(),objectQualifierId);
	}

	public void excludeObject(ooId obj) {
		connection().graphView_excludeObject(getId(),obj);
	}
	
	public boolean edgeClass(long typeNumber,long fromTypeNumber, long toTypeNumber) {
		return connection().graphView_edgeClass(getId(),typeNumber,fromTypeNumber,toTypeNumber);
	}

	public boolean edgeClass(String className,String fromClassName, String toClassName) {
		return connection().graphView_edgeClass(getId(),shapeNumberFor(className),
				                                        shapeNumberFor(fromClassName),shapeNumberFor(toClassName));
	}

	/**
	 * Closes the native view for this handle once and clears the handle, so a later close or
	 * finalization does not close it again.
	 */
	public void close() {
    if (!connectionIdInvalid()) {
      connection().graphView_close(getId());
      invalidateConnectionId();
    }
  }

	/**
	 * Finalization runs outside any session, so the session is joined for the native close and
	 * left afterwards.
	 */
	@Override
	public synchronized void finalize() {
		// Join the session around the native close.
		session().join(false);
		close();
		session().leave(false);
	}

}
