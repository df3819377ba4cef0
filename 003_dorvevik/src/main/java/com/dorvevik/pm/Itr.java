/*
 * Base for iterators that step through an external iterator reached through the session's
 * connection, over objects, containers, databases, AP entries or maps. A subclass sets the handle
 * with connectionId and the kind with itrType, then primes, which fetches the first element's id
 * ahead of time. Each nextXElement call returns the element for the id fetched earlier, then
 * advances and either fetches the next id or closes. The handle and the fetched id both use -1 to
 * mean none, which drives isOpen and hasMoreElements.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.iapp.PItr;

import java.util.NoSuchElementException;

abstract class Itr implements PItr {

    /**
     * The constructor registers this iterator with the session when one is given; until a subclass
     * sets a handle, connectionId is -1 and isOpen is false.
     */
    Itr(SessionPersistor session) {
        this.session = session;
        
        if (this.session != null) {
            this.session.addIterator(this);
        }
    }
    
    public Session getSession() {
        return session.getTarget();
    }
    public synchronized boolean isOpen() {
        return connectionId() != -1;
    }
    public boolean hasMoreElements() {
        // True while an id fetched ahead is waiting to be returned, so a closed or drained
        // iterator reports no more elements.
        return getAlreadyRetrievedId() != -1;
    }
    public void close() { 
        // Closing locks the session object, and the open check makes a second close do nothing.
        synchronized (session()) {
            session().assertJoinedAndActive();
            if (isOpen()) {
                // The type code selects the matching external close call: 0 object, 1 container, 2
                // database, 3 AP, 4 map.
                switch(itrType())
                {
                case 0:
                    closeObjItr();
                    break;
                case 1:
                    closeContItr();
                    break;
                case 2:
                    closeDBItr();
                    break;
                case 3:
                    closeAPItr();
                    break;
                case 4:
                    closeMapItr();
                    break;
                default:
                    throw new ObjyRuntimeException("error closing unknown iterator type");
                }
            }
        }
    }

    //
    // Abstract
    //

    abstract public Object nextElement();


    //
    // PM
    //

    /* package-private methods */
    long connectionId() { return externalHandle; }
    void connectionId(long id) { externalHandle = id; }
    int itrType() { return itrType; }
    void itrType(int newType) { itrType = newType; }
    long getAlreadyRetrievedId() { return alreadyRetrievedId; }
    void setAlreadyRetrievedId(long id) { alreadyRetrievedId = id; }
    SessionPersistor session() { return session; }
    ExternalInterface connection() { return this.session().connection(); }
    ooContObjPersistor provideCont(long id) { return session().provideCont(id); }
    ooDBObjPersistor provideDB(long id) { return session().provideDB(id); }
    ooAPObjPersistor provideAP(long id) { return session().provideAP(id); }
    long fdConnectionId() { return session().fdConnectionId(); }
    ooObjPersistor provideObj(long id) { return session().provideObj(id); }
    ooObjPersistor provideObjOrCont(long id) { return session().provideObjOrCont(id); }
    boolean nextObj() { return connection().itr_nextObj(connectionId()); }
    boolean nextCont() { return connection().itr_nextCont(connectionId()); }
    boolean nextDB() { return connection().itr_nextDB(connectionId()); }
    boolean nextAP() { return connection().itr_nextAP(connectionId()); }
    void closeAPItr() { connection().itr_closeAPItr(connectionId()); p_close(); }
    void closeDBItr() { connection().itr_closeDBItr(connectionId()); p_close(); }
    void closeContItr() { connection().itr_closeContItr(connectionId()); p_close(); }
    void closeObjItr() { connection().itr_closeObjItr(connectionId()); p_close(); }
    void closeMapItr() { connection().ooMapItr_itrClose(connectionId()); p_close(); }
    /**
     * Unlike close, this takes no session lock, makes no session assertion and does not unregister
     * from the session; it only ends the external iterator and resets both ids to -1.
     */
    void endAndClose() {
        if (isOpen()) {
            switch(itrType())
            {
            case 0:
                connection().itr_closeObjItr(connectionId());
                break;
            case 1:
                connection().itr_closeContItr(connectionId());
                break;
            case 2:
                connection().itr_closeDBItr(connectionId());
                break;
            case 3:
                connection().itr_closeAPItr(connectionId());
                break;
            case 4:
                connection().ooMapItr_itrClose(connectionId());
                break;
            default:
                throw new ObjyRuntimeException("error on endAndClose for iterator");
            }
            resetToPreOpenState();
        }
    }
    void assertHasMoreElements() {
        session().assertJoinedAndActive();
        if (!hasMoreElements()) {
            throw new NoSuchElementException("Iterator has no more elements");
        }
    }
    /**
     * Same steps as nextAPElement but unsynchronized, leaving locking to the caller.
     */
    Object nextAPElementX() {
        // The id is read before advancing because populateNextId overwrites it. With ids 7 and 9:
        // priming stores 7; the first call returns 7 and stores 9; the second returns 9, finds no
        // more and closes, setting the id to -1.
        long id = getAlreadyRetrievedId();
        boolean more = nextAP();
        if (more) {
            populateNextId();
        } else {
            closeAPItr();
        }
        return provideAP(id).getTarget();
    }
    /**
     * Unsynchronized twin of nextDBElement.
     */
    Object nextDBElementX() {
        long id = getAlreadyRetrievedId();
        boolean more = nextDB();
        if (more) {
            populateNextId();
        } else {
            closeDBItr();
        }
        return provideDB(id).getTarget();
    }
    /**
     * Puts the id of the element the underlying iterator is positioned on in alreadyRetrievedId.
     */
    void populateNextId() {
        setAlreadyRetrievedId(connection().itr_id(connectionId()));
    }
    /**
     * Positions the iterator on the first element and collects its id in alreadyRetrievedId. 
     */
    void primeAPIterator() { primeIterator(nextAP()); }
    void primeDBIterator() { primeIterator(nextDB()); }
    void primeContIterator() { primeIterator(nextCont()); }
    void primeObjIterator() { primeIterator(nextObj()); }

    synchronized Object nextAPElement() {
        long id = getAlreadyRetrievedId();
        boolean more = nextAP();
        if (more) {
            populateNextId();
        } else {
            closeAPItr();
        }
        return provideAP(id).getTarget();
    }
    synchronized Object nextDBElement() {
        long id = getAlreadyRetrievedId();
        boolean more = nextDB();
        if (more) {
            populateNextId();
        } else {
            closeDBItr();
        }
        return provideDB(id).getTarget();
    }
    synchronized Object nextContElement() {
        long id = getAlreadyRetrievedId();
        boolean more = nextCont();
        if (more) {
            populateNextId();
        } else {
            closeContItr();
        }
        // Containers are resolved with getTargetCont rather than getTarget.
        return provideCont(id).getTargetCont();
    }
    synchronized Object nextObjElement() {
        long id = getAlreadyRetrievedId();
        boolean more = nextObj();
        if (more) {
            populateNextId();
        } else {
            closeObjItr();
        }
        // Object ids are resolved through privateProvide, which subclasses supply.
        return privateProvide(id);
   }
    /**
     * The default throws, so any subclass that calls nextObjElement must override this.
     */
    Object privateProvide(long id) { throw new ObjyRuntimeException("derived itr class should implement"); }
    /**
     * clean up our state (after iterator is terminated).
     */
    private void p_close() {
        // Unregistering before the reset keeps the session from holding a closed iterator.
        session().removeIterator(this);
        resetToPreOpenState();
    }
    /**
     * Restores state to that when first constructed.
     */
    private void resetToPreOpenState() {
        connectionId(-1);
        setAlreadyRetrievedId(-1);
    }
    private void primeIterator(boolean hasMore) {
        // If there is no first element, the fetched id stays -1, so hasMoreElements is false at
        // once.
        if (hasMore) {
            synchronized (this) {
                populateNextId();
            }
        }
    }
    protected void finalize() { 
        // Finalization ends any external iterator still open through endAndClose.
        endAndClose();
    }

    private SessionPersistor session;
    /**
     * Handle of the external iterator; -1 marks it closed or not yet opened.
     */
    private long externalHandle = -1;
    /**
     * Id fetched ahead of the element that the next call will return; -1 when none.
     */
    private long alreadyRetrievedId = -1;
    /**
     * Iterator kind code read by close and endAndClose; any value other than 0 to 4 makes them
     * throw while the iterator is open.
     */
    private int itrType;

}
