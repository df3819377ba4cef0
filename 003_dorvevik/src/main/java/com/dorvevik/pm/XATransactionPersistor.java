/*
 * Implements XAResource operations for one session's global transaction by checking local state,
 * then passing the Xid's format id, global transaction id and branch qualifier to the connection's
 * ooXATrans_* calls. A nonzero status from most of these calls becomes an XAException. start and
 * end keep the current Xid plus two flags, open and suspended, so a suspended branch can be
 * resumed only with the same Xid object. During recover the native side calls back
 * cpp_registerRecoverableXIDs once per pending xid, and getRecoveredXIDs then hands those xids out
 * and clears them.
 */
package com.dorvevik.pm;

import com.dorvevik.db.TransactionInProgressException;
import com.dorvevik.db.TransactionNotInProgressException;
import com.dorvevik.db.app.XATransaction;
import com.dorvevik.db.app.ooXid;
import com.dorvevik.db.iapp.PXATransaction;

import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Persistor backing XATransaction.
 *
 */

final class XATransactionPersistor extends RootPersistor
    implements PXATransaction
{
    /**
     * Source of the connection through session(); it stays null after the no-argument constructor.
     */
    private SessionPersistor session;
    /**
     * XATransaction wrapper for this persistor; isSameRM compares against it and terminate
     * detaches it.
     */
    private XATransaction  target;
 
    // The xid of the current global transaction
    private Xid xid = null;
    // Flag indicating whether the current Global transaction is Open/Closed
    private boolean isXATransactionOpen = false;
    // Flag indicating whether the current Global transaction is Suspended/Resumed
    private boolean isXATransactionSuspended = false;

    /**
     * The new XATransaction receives this persistor, so the two refer to each other until
     * terminate runs.
     */
    XATransactionPersistor( SessionPersistor newSession )
    {
        super();
        session=newSession;
        setTarget( new XATransaction( this ));
    }

    XATransactionPersistor( )
    {
        super();
        session=null;
        setTarget( null );
    }

    public void start( Xid xid, int flags ) throws XAException
    {
        // TMJOIN is rejected before any state is examined.
        if ( flags == XAResource.TMJOIN )
            throw new XAException("flag TMJOIN currently not supported");

        // Only one open global transaction is allowed at a time, and a suspended one counts as
        // closed, so a TMRESUME call gets past this check.
        if ( isGlobalTransactionOpen() )
            throw new TransactionInProgressException("There is already a Global Transaction in progress in this session");

        if ( flags == XAResource.TMRESUME )
        {
            // The Xid is compared by reference, so an equal Xid held in a different object cannot
            // resume the suspended branch.
            if ( ! isSameXid( xid ) )
                throw new XAException("Can't resume this xid, doesn't match suspended xid");
            
            if ( ! isXATransactionSuspended )
                throw new XAException("Can't resume - xid not suspended");
        }

        // A failed start throws before any field changes, so the open and suspended flags keep
        // their earlier values.
        int status = session.start( xid, flags );
        if ( status != 0 )
        {
            throw new XAException( status );
        }

        this.xid = xid;
        isXATransactionOpen = true;

        if ( flags == XAResource.TMRESUME )
            isXATransactionSuspended = false;
    }

    public void end( Xid xid, int flags ) throws XAException
    {
        if ( ! isGlobalTransactionOpen() )
            throw new TransactionNotInProgressException("There is no Global Transaction in progress");

        // This is a reference comparison, as in isSameXid; a different Xid object gets XAER_NOTA
        // even if its ids match.
        if ( xid != this.xid )
            throw new XAException( XAException.XAER_NOTA );
            
        if ( flags == XAResource.TMFAIL )
        {
            int status = session.tmfail( xid, flags );
            if ( status != 0 )
            {
                throw new XAException( status );
            }
            isXATransactionOpen = false;
        }
        else if ( flags == XAResource.TMSUSPEND )
        {
            // Suspend goes straight to the connection through p_end, while TMFAIL and TMSUCCESS go
            // through the session.
            int status = p_end( xid, flags );
            if ( status != 0 )
            {
                throw new XAException( status );
            }
            // Marking the branch suspended lets a later start with TMRESUME and this same Xid
            // succeed.
            isXATransactionSuspended = true;
            isXATransactionOpen = false;
        }
        else if ( flags == XAResource.TMSUCCESS )
        {
            int status = session.end( xid, flags );
            if ( status != 0 )
            {
                throw new XAException( status );
            }
            isXATransactionOpen = false;
        }
        else
        {
            // Any other flag value, combined flags included, leaves the transaction open.
            throw new XAException( XAException.XAER_INVAL );
        }
    }

    public int prepare( Xid xid ) throws XAException
    {
        // There is no open-transaction check here, and the method can only return 0 because every
        // other status is thrown.
        int status = p_prepare(xid);
        if ( status != 0 )
        {
            throw new XAException( status );
        }
        
        return status;
    }

    public void commit( Xid xid, boolean onePhase ) throws XAException
    {
        int status = p_commit(xid, onePhase);
        if ( status != 0 )
        {
            throw new XAException( status );
        }
    }

    public void rollback( Xid xid ) throws XAException
    {
        if ( isGlobalTransactionOpen() ) // can't rollback another Xid immediately
            throw new TransactionInProgressException("Cannot rollback this xid without first successfully ending the current Global Transaction");
        
        // Rollback needs no match with the current xid, only that no global transaction is open.
        int status = connection().ooXATrans_rollback( xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier() );
        if ( status != 0 )
        {
            throw new XAException( status );
        }
    }

    public Xid[] recover( int flags ) throws XAException
    {
        if ( isGlobalTransactionOpen() ) // cannot call recover() in an open GT
            throw new XAException( "xatransaction.recover() not allowed on active Session");
        
        // The connection receives this persistor so native code can register each pending xid; a
        // positive status means at least one was registered.
        int status = connection().ooXATrans_recover( flags, this );
        if ( status > 0 )
        {
            return getRecoveredXIDs();
        }
        else if ( status < 0 ) // returns error code
        {
            throw new XAException( status );
        }
        else    // returns 0 which means there are no unprocessed XIDs
        {
            // When there is nothing to recover, callers get null rather than an empty array.
            return null; 
        }
    }

    public void forget( Xid xid ) throws XAException
    {
        throw new XAException("This method is currently unsupported");
    }

    public int getTransactionTimeout()
    {
        return 0; // not implemented
    }

    public boolean isSameRM( XAResource resource )
    {
        // Identity with the wrapper: any other XATransaction instance gives false.
        return resource == getTarget();
    }
    
    public boolean setTransactionTimeout( int seconds )
    {
        return false; // unsupported
    }


    //Start of pm-specific stuff:

   void XATransInit( long connectionId, String dbFilePath, int typeN, int dummy2, int dummy3 )
    {
        // The status returned by the native init call, if any, is not checked.
        connection().ooXATrans_init( connectionId, dbFilePath, typeN, dummy2, dummy3 );
    }

    XATransaction getTarget() { return target; } 
    void setTarget( XATransaction newTarget ) { target = newTarget; } 

    // Xids are compared by identity.
    boolean isSameXid( Xid inXid ) { return (this.xid == inXid); }
    // Flag indicating whether the current Global transaction is Open/Closed
    boolean isGlobalTransactionOpen() { return isXATransactionOpen; }

    int p_start( Xid xid, int flags )
    {
        return connection().ooXATrans_start(xid.getFormatId(),xid.getGlobalTransactionId(),xid.getBranchQualifier(),flags );
    }

    int p_end( Xid xid, int flags )
    { 
        return connection().ooXATrans_end(xid.getFormatId(),xid.getGlobalTransactionId(),xid.getBranchQualifier(),flags );
    }
 
    int p_prepare( Xid xid )
    {
        return connection().ooXATrans_prepare( xid.getFormatId(),xid.getGlobalTransactionId(),xid.getBranchQualifier() );
    }

    int p_commit( Xid xid, boolean onePhase )
    {
        // Zero requests the ordinary two-phase commit; TMONEPHASE is set only for a one-phase
        // commit.
        int option = 0;
        if ( onePhase )
            option = XAResource.TMONEPHASE;

        return connection().ooXATrans_commit(xid.getFormatId(),xid.getGlobalTransactionId(),xid.getBranchQualifier(),option );
    }


    // Xids collected during recover(); drained by getRecoveredXIDs().
    private Vector recoveredXIDsVector = new Vector(5);

    // Called from native code while recover() runs.
    private void cpp_registerRecoverableXIDs( int formatId, byte[] gtrid, byte[] branch_qual )
    {
        // Each callback appends one entry, and entries build up until getRecoveredXIDs drains
        // them.
        ooXid recoverXid = new ooXid(formatId, gtrid, branch_qual);
        recoveredXIDsVector.addElement(recoverXid);
    }

    Xid[] getRecoveredXIDs()
    {
        if (recoveredXIDsVector.size() == 0)
        {
            return null;
        }

        // A fresh vector is swapped in so the next recover starts empty; when nothing was
        // collected, the early return above keeps the current vector.
        Vector cachedXIDsVector = recoveredXIDsVector;
        recoveredXIDsVector = new Vector(5);

        Xid[] dest = new Xid[cachedXIDsVector.size()];
        // The array is sized exactly, so toArray fills it in place; three registered xids give a
        // length-3 array.
        dest = (Xid[]) cachedXIDsVector.toArray( dest );
        return dest;
    }


    private ExternalInterface connection() { return session().connection(); }
    private SessionPersistor session(){ return session; }  

    void terminate()
    {
        // This cuts the wrapper's link back to the persistor, but the target field still refers to
        // the wrapper.
        if ( target != null )
            target.setPersistor(null);
    }


}
