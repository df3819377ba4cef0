/*
 * Declares the XA branch operations with XAResource's signatures, without extending that
 * interface; per the XA contract, a branch runs start, end, then prepare and commit, or rollback.
 */
package com.dorvevik.db.iapp;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
   Hidden (internal) interface for XA transaction support.
 */
public interface PXATransaction {

    void start(Xid xid, int flags) throws XAException;
    void end(Xid xid, int flags) throws XAException;
    int prepare(Xid xid) throws XAException;
    Xid[] recover(int flag) throws XAException;
    /**
     * With onePhase true, commit is called without a prior prepare.
     */
    void commit(Xid xid, boolean onePhase) throws XAException;
    void rollback(Xid xid) throws XAException;
    void forget(Xid xid) throws XAException;
    int getTransactionTimeout();
    boolean isSameRM(XAResource xares);
    boolean setTransactionTimeout(int seconds);

}
