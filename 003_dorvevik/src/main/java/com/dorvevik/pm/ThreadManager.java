/*
 * Tracks which session each Java thread is joined to, in one static table that all ThreadManager
 * instances share. Each instance manages the threads of its own session. Joining records the
 * mapping and, for the calling thread of an unterminated session, joins the native transaction
 * context. Leaving removes the mapping and, for the calling thread, clears the context. Under
 * policy 0, assertJoined requires the current thread to be joined to this session; under policy 1
 * no check is made.
 */
package com.dorvevik.pm;

import com.dorvevik.db.NotJoinedException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.util.WeakKeyIdentityHashtable;

import java.util.Enumeration;
import java.util.Vector;

public final class ThreadManager
{
    /**
     * Maps each Thread to its SessionPersistor. Because the table is static, one thread's entry
     * names at most one session at a time.
     */
    private static WeakKeyIdentityHashtable javaThreads = new WeakKeyIdentityHashtable(11);
    private int threadPolicy;
    private SessionPersistor session;

    private ThreadManager()
    {
    }

    ThreadManager(SessionPersistor _session,int _threadPolicy)
    {
        session = _session;
        setThreadPolicy(_threadPolicy);
    }

    synchronized void assertJoined()
    { 
        // Only policy 0 enforces joining. Policy 1 lets any thread through.
        if (threadPolicy == 0)
        {
            if (sessionJoinedIn(Thread.currentThread()) != session)
            {
                throw new NotJoinedException("current thread is not joined");
            }
        }
    }

    synchronized int getThreadPolicy()
    {
        return threadPolicy;
    }

    boolean isJoined()
    { 
        return p_isJoined(Thread.currentThread());
    }

    boolean isJoined(Thread t)
    {
        return p_isJoined(t);
    }

    void join()
    {
        p_join(Thread.currentThread());
    }

    void join(Thread t)
    {
        p_join(t);
    }

    void leave()
    {
        p_leave(Thread.currentThread());
    }

    void leave(Thread t)
    {
        p_leave(t);
    }

    /**
     * Looks up the current thread in the shared table regardless of instance, and returns null if
     * the thread is not joined.
     */
    static SessionPersistor mySession()
    {
        return sessionJoinedIn(Thread.currentThread());
    }

    private synchronized boolean p_isJoined(Thread t)
    {
        return (session == (SessionPersistor)javaThreads.get(t));
    }

    private synchronized void p_join(Thread t)
    {
        // The mapping is recorded even when the session is terminated; only the native join is
        // skipped.
        javaThreads.put(t,session);
        if (!session.isTerminated())
        {
            // Only the current thread can join the native context, so joining another thread only
            // records the mapping.
            if (t == Thread.currentThread())
            {
                session.connection().ooTrans_join();
            }
        }
    }

    private synchronized void p_leave(Thread t)
    {
        Object sp;
        // Also locks the shared table, so the removal and the possible restore below happen as one
        // step relative to threads().
        synchronized(javaThreads)
        {
            sp = javaThreads.remove(t);
            // A thread mapped to no session at all throws.
            if (sp == null)
            {
                throw new NotJoinedException("current thread is not joined");
            }

            if (session != sp)
            {
                // joined to another session: restore the mapping
                javaThreads.put(t,sp);				
                throw new NotJoinedException("current thread is not joined");
            }

            // As with join, only the current thread's native context is cleared.
            if (t == Thread.currentThread())
            {
                session.setContextToZero();
            }
        }
    }

    /** Package private, not exported for external use. */
    SessionPersistor session()
    {
        return session;
    }

    /**	
     *	Return the session of which the specified thread is a member.
     *	@param	t The thread to check.
     *	@return The session, or null if thread is not joined to any session. 
     */
    private static SessionPersistor sessionJoinedIn(Thread t)
    {
        return (SessionPersistor) javaThreads.get(t);
    }

    /**
     * Only 0 and 1 are accepted. For example, 2 throws and leaves the previous policy unchanged.
     */
    synchronized void setThreadPolicy(int _threadPolicy)
    {
        switch (_threadPolicy)
                {
            case 0:
            case 1:
                threadPolicy = _threadPolicy;
                break;
            default:
                throw new ObjyRuntimeException("Invalid ThreadPolicy requested");
        }
    }

    synchronized void terminate()
    {
        // Takes a snapshot of this session's threads first, then removes each one, so the table is
        // not iterated while it changes.
        Enumeration e = threads().elements();
        while(e.hasMoreElements()) {
            javaThreads.remove(e.nextElement());
        }

        session = null;
    }

    /**
     * Builds a Vector of the threads mapped to this session, scanning under the table lock.
     */
    Vector threads()
    {
        synchronized (javaThreads)
        {
            Vector v = new Vector(javaThreads.size());
            Enumeration e = javaThreads.keys();
            while (e.hasMoreElements())
            {
                Object t = e.nextElement();
                if (session == (SessionPersistor)javaThreads.get(t))
                {
                    v.addElement(t);
                }
            }
            return v;
        }
    }

}
