/*
 * Maps the XA resource calls for one SessionPersistor onto session or connection calls, and turns
 * any status other than XA_OK into an XAException carrying that status. The fields xid,
 * isXATransactionOpen and isXATransactionSuspended track the branch between calls. start opens the
 * branch; end with TMSUCCESS or TMFAIL closes it, while TMSUSPEND closes it but keeps it resumable
 * by a later start with TMRESUME. rollback and recover refuse to run while a branch is open.
 * Recovered ids arrive through a callback into a vector, which getRecoveredXIDs drains.
 */
package com.dorvevik.pm;

import com.dorvevik.db.TransactionInProgressException;
import com.dorvevik.db.TransactionNotInProgressException;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.iapp.PXATransaction;
import com.dorvevik.ejb.XATransaction;

import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

final class XATransactionPersistor
    extends RootPersistor 
    implements PXATransaction 
{ 
    
    private SessionPersistor session;
    /**
     * Created with this persistor and the connection's database; terminate clears its
     * back-reference.
     */
    private XATransaction target;
    
    /**
     * Holds the xid of the last successful start; end and resume compare against it by reference,
     * so callers must pass the same Xid object, not just an equal one.
     */
    private Xid xid = null;
    private boolean isXATransactionOpen = false;
    private boolean isXATransactionSuspended = false;


    XATransactionPersistor(SessionPersistor _session) {
        session = _session;
        target = new XATransaction(this, session.getConnection().getDatabase());
    }
    
    /**
     * Leaves session and target null; terminate checks target for null.
     */
    XATransactionPersistor() {
        session = null;
        target = null;
    }

    public void
    start(Xid xid, int flags) throws javax.transaction.xa.XAException {

        // Only one global branch can be open in a session at a time.
        if (isXATransactionOpen) {
            throw new TransactionInProgressException("There is already a Global Transaction in progress in this session");
        }

	// On resume, the xid must be the identical object stored at suspend time, and the branch must
	// be marked suspended.
	if (flags == javax.transaction.xa.XAResource.TMRESUME)  {
            isXATransactionOpen = true; // enables us to get the join
            session.join(); // join temporarly so we can resume xatrans
            if (xid != this.xid) {
                throw new XAException("Can't resume this xid, doesn't match suspended xid");
            }
            if (!isXATransactionSuspended) {
                throw new XAException("Can't resume - xid not suspended");
	    }
	}

        // A non-OK status throws with that status as the error code, before the stored xid is
        // replaced.
        int status  = session.start(xid, flags);
        if (status != javax.transaction.xa.XAResource.XA_OK) {
            throw new javax.transaction.xa.XAException(status);
        }
        this.xid = xid;
        isXATransactionOpen = true;

	// this next line is for the TMRESUME command
        if (flags == javax.transaction.xa.XAResource.TMRESUME) {
            isXATransactionSuspended = false;
        }
	

    }

    public void
    end(Xid xid, int flags) throws javax.transaction.xa.XAException {

        if (isXATransactionOpen != true) {
            throw new TransactionNotInProgressException("There is no Global Transaction in progress");
        }

        if (xid != this.xid) {
            throw new XAException(XAException.XAER_NOTA); // must be the xid we're working with
        }

        // Each accepted flag takes its own path: TMFAIL goes to session.tmfail, TMSUSPEND goes
        // directly to the connection through p_end, and TMSUCCESS goes to session.end. Any other
        // flag gets XAER_INVAL.
        if (flags == javax.transaction.xa.XAResource.TMFAIL) { // Set local transaction to rollbackOnly
            int status = session.tmfail(xid, flags);
             if (status != javax.transaction.xa.XAResource.XA_OK) {
                throw new javax.transaction.xa.XAException(status);
            }
            xid = null;
            isXATransactionOpen = false;

        } else if (flags == javax.transaction.xa.XAResource.TMSUSPEND) {
            // Suspending does not clear the stored xid, so a later start with TMRESUME can match
            // it.
            int status = p_end(xid, flags);
             if (status != javax.transaction.xa.XAResource.XA_OK) {
                throw new javax.transaction.xa.XAException(status);
            }
            isXATransactionSuspended = true;
            isXATransactionOpen = false;

        
        } else if (flags == javax.transaction.xa.XAResource.TMSUCCESS) {
            int status = session.end(xid, flags);
            if (status != javax.transaction.xa.XAResource.XA_OK) {
                throw new javax.transaction.xa.XAException(status);
            }
            xid = null;
            isXATransactionOpen = false;
        }else {
            throw new XAException(XAException.XAER_INVAL);
        }

    }

    public int
    prepare(Xid xid) throws javax.transaction.xa.XAException {
	
        // A read-only vote (XA_RDONLY) goes back to the caller as a normal result; every other
        // non-OK status throws.
        int status = p_prepare(xid);

        if (status != javax.transaction.xa.XAResource.XA_OK) {
            if (status == javax.transaction.xa.XAResource.XA_RDONLY) {
                return status;
            }
            throw new javax.transaction.xa.XAException(status);
        }
        return status;
	

    }


    public void
    commit(Xid xid, boolean onePhase)  throws javax.transaction.xa.XAException {

        // An xid with format id -1 returns at once, without reaching the connection.
        if (xid.getFormatId() == -1) {
            return;
        }

        int status;
	    status = p_commit(xid, onePhase);

        if (status != javax.transaction.xa.XAResource.XA_OK)  {
	        throw new javax.transaction.xa.XAException(status);
        }

    }


    public void
    rollback(Xid xid) throws javax.transaction.xa.XAException {

        // The xid's parts go straight to the connection without being compared with the stored
        // xid; the only precondition is that no branch is open.
        if (isXATransactionOpen) {
            throw new TransactionInProgressException("Cannot rollback this xid without first successfully ending the current Global Transaction");
        }
        int status =  
                    connection().ooXATrans_rollback(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());                 
        
        if (status != javax.transaction.xa.XAResource.XA_OK) {
            throw new javax.transaction.xa.XAException(status);
        }
  
    }


    public Xid[]
    recover(int flag) throws javax.transaction.xa.XAException {
        
        if (isXATransactionOpen) {
            throw new XAException("xatransaction.recover() not allowed on active Session");
        }
        // The connection receives this object so that it can call cpp_registerRecoverableXIDs for
        // each id. A positive status returns the gathered ids, a negative one throws with that
        // status, and zero returns null.
        int status = connection().ooXATrans_recover(flag, this);
        if (status > 0) {
            return getRecoveredXIDs();
        }
        else
            if (status < 0) {
                throw new XAException(status);
	    }
        else return null; 
    }


    public void forget (Xid xid) throws XAException {
        throw new XAException("This method is currently unsupported");
    }

    /**
     * No timeout is kept: the getter always reports 0 and the setter always returns false.
     */
    public int getTransactionTimeout()  {
        return 0;
    }
    
    
    public boolean setTransactionTimeout(int seconds) {
        return false;
    }
         

    
    void
    XATransInit(long connectionId, String bootFilePath, int mode, int waitOption, int indexMode) {
        connection().ooXATrans_init(connectionId, bootFilePath, mode, waitOption, indexMode);
    }
    
//
// Implement PXATransaction
//
    public Session getSession () {
        return session().getTarget();
    }
    
    XATransaction getTarget() {
        return target;
    }

    void setTarget(XATransaction _target) {
        target = _target;
    }

    boolean isSameXid(Xid xid) {
        return this.xid == xid;
    }

    public boolean isOpen() {
        return isXATransactionOpen;
    }

    /**
     * Ends the stored xid with the given flags and discards any XAException, so the caller gets no
     * status back.
     */
    public void end(int flags) {
       try {
           end(xid, flags);
       } catch( javax.transaction.xa.XAException e) {
       }
    }

    int
    p_start(Xid xid, int flags) {
        return connection().ooXATrans_start(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags); 
        
    }


    int
    p_end(Xid xid, int flags) {
        return connection().ooXATrans_end(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags);
    }
    
    int 
    p_prepare(Xid xid) {
        return connection().ooXATrans_prepare(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
    }

    /**
     * onePhase true sends TMONEPHASE; otherwise the flags are 0.
     */
    int
    p_commit(Xid xid, boolean onePhase) {
        int flags = 0;
        if (onePhase == true) {
            flags = javax.transaction.xa.XAResource.TMONEPHASE; // OnePhase commit (i.e. don't prepare)
        }
        return connection().ooXATrans_commit(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags);
        
    }

    // for recover

    private Vector recoveredXIDsVector = new Vector(5);

    // called from native code during recover
    private void
    cpp_registerRecoverableXIDs(int formatId, byte[] globalTransactionId, byte[] branchQualifier) {
        recoveredXIDsVector.addElement(new com.dorvevik.ejb.Xid(formatId, globalTransactionId, branchQualifier));
    }

 
    
    Xid[]
    getRecoveredXIDs() {

        // When no ids were registered, this returns null rather than an empty array.
        if (recoveredXIDsVector.size() == 0) return null;

        // The vector is swapped for a fresh one before copying, so each call returns only the ids
        // registered since the last drain. The array is sized from the new, empty vector, so
        // toArray allocates one of the right length.
        Vector recoveredXIDsCopy = recoveredXIDsVector;

        recoveredXIDsVector = new Vector(5);

        Xid[] xidArray = new Xid[recoveredXIDsVector.size()];
        xidArray = (Xid[])recoveredXIDsCopy.toArray(xidArray);

        return xidArray;
    }


    private SessionPersistor 
    session() {
        return session;
    }
    

    private ExternalInterface
    connection() {
        return session().connection();
    }
       

    void
    terminate() {
        // Clears the target's reference back to this persistor; the no-argument constructor leaves
        // target null, which is why the null check is needed.
        if (target != null) {
            target.setPersistor(null);
        }
    }
   

 

}
