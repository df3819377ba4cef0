/*
 * Base for persistors tied to a session. It holds the session persistor, a native connection
 * handle and a one-byte object state, and forwards assertions and class-name lookups to the
 * session. Subclasses must set the session before calling connection(), since connection() goes
 * through session(); GraphViewPersistor sets the session and then the handle returned by the
 * connection.
 */
package com.dorvevik.pm;

import com.dorvevik.db.app.Session;

public abstract class HasSessionPersistor  extends RootPersistor {

  protected static final byte OBJ_EMPTY = 0;
  protected static final byte OBJ_STALE = 1;
  protected static final byte OBJ_FETCHED = 2;
  protected static final byte OBJ_MODIFIED = 4;
  protected static final byte OBJ_FLUSHED = 8;
  protected static final byte OBJ_IS_AP = 32;
  protected static final byte OBJ_COMMITTED = 64; 
  /**
   * States are distinct single-bit values, and each setter below stores exactly one of them,
   * replacing the previous state.
   */
  protected static final byte OBJ_DEAD = 16; // Deleted, or scrapped
  /**
   * 2 | 4 | 8 = 14. It is a mask for isObjActive, not a value any setter stores.
   */
  protected static final byte OBJ_ACTIVE = (OBJ_FETCHED | OBJ_MODIFIED | OBJ_FLUSHED);

  protected byte objState = HasSessionPersistor.OBJ_EMPTY;

  public byte getObjState () {
    return objState;
  }
  
  public void setObjState ( byte state ) {
    objState = state;
  }


  public void setObjStateEmpty() {
    objState = HasSessionPersistor.OBJ_EMPTY;
  }

  public void setObjStateStale() {
    objState = HasSessionPersistor.OBJ_STALE;
  }

  public void setObjStateFetched() {
    objState = HasSessionPersistor.OBJ_FETCHED;
  }

  public void setObjStateModified() {
    objState = HasSessionPersistor.OBJ_MODIFIED;
  }

  public void setObjIsAp() {
    objState = HasSessionPersistor.OBJ_IS_AP;
  }


  public boolean objIsAp() {
    return (objState == HasSessionPersistor.OBJ_IS_AP);
  }



  public void setObjStateCommitted() {
    objState = HasSessionPersistor.OBJ_COMMITTED;
  }

  public void setObjStateFlushed() {
    objState = HasSessionPersistor.OBJ_FLUSHED;
  }

  public boolean isObjFlushed() {
    return objState == HasSessionPersistor.OBJ_FLUSHED;
  }

  public void setObjStateDead() {
    objState = HasSessionPersistor.OBJ_DEAD;
  }

  public boolean isObjDead() {
    return objState == HasSessionPersistor.OBJ_DEAD;
  }

  public boolean isObjEmpty() {
    return objState == HasSessionPersistor.OBJ_EMPTY;
  }

  public boolean isObjActive() {
    // Bit test rather than equality: state 4 gives 4 & 14 = 4, so true; state 64 gives 0, so
    // false.
    return (objState & HasSessionPersistor.OBJ_ACTIVE) > 0;
  }


  /**
   * Starts at 0. Only -1 counts as invalid, so 0 passes connectionIdInvalid.
   */
  private long externalHandle = 0;

  private SessionPersistor session;
  public SessionPersistor session()
  {
      return session;
  }

  protected void session( SessionPersistor _session)
  {
      session = _session;
  }

  /**
   *  This method will return the Java Session object of the session persistor.
   */
  public Session getSession()
  {
    // Requires the session to be set; otherwise the call throws NullPointerException.
    return session.getTarget();
  } 
  
  protected ExternalInterface connection()
  {
      return session().connection();
  }

  public long connectionId()
  {
      return externalHandle;
  }

  protected void connectionId( long _externalHandle )
  {
      externalHandle = _externalHandle;
  }

  protected void invalidateConnectionId() {
      // The -1 sentinel lets close-style callers skip a second native release, as
      // GraphViewPersistor.close does.
      externalHandle = -1L;
  }

  protected boolean connectionIdInvalid() {
      return ( externalHandle  == -1L );
  }

  long shapeNumberFor( String className )
  {
      return session().shapeNumberFor( className );
  }

  void assertJoined()
  {
      session().assertJoined();
  }

  void assertJoinedAndActive()
  {
      session().assertJoinedAndActive();
  }

  void assertJoinedAndActiveForLockedSession()
  {
      session().assertJoinedAndActiveForLockedSession();
  }

  void assertNotInBegin()
  {
      session().assertNotInBegin();
  }

  void assertInSameSession()
  {
      session().assertInSameSession();
  }

  void assertInSameSession( SessionPersistor _sessionPersistor )
  {
      session().assertInSameSession( _sessionPersistor );
  }

  void assertInSameSession( com.dorvevik.db.app.Session _session )
  {
      session().assertInSameSession( _session );
  }

  void assertInSameSession( SessionPersistor sp1, SessionPersistor sp2 )
  {
      session().assertInSameSession( sp1, sp2 );
  }

  void assertInSameSession( com.dorvevik.db.app.Session s1, com.dorvevik.db.app.Session s2 )
  {
      session().assertInSameSession( s1, s2 );
  }

  void assertPersistentClass( Object object )
  {
     // instanceof is false for null, so a null object also reaches the exception below, reported
     // as "null".
     if ( object instanceof com.dorvevik.db.iapp.Persistent ) return;

      String s;
      if ( object == null ) {
	  s = "null";
      } else {
	  s = object.getClass().getName();
      }

      throw new com.dorvevik.db.NonPersistentClassException("Attempt to use a non persistent capable class "+s,s);
  }

}
