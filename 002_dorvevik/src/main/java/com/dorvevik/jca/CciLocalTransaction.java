package com.dorvevik.jca;

import javax.resource.ResourceException;

/**
 * The application's local transaction on a managed connection's session; begin and commit are
 * reported to the server's listeners.
 */
@Deprecated
public class CciLocalTransaction implements javax.resource.cci.LocalTransaction
{
    private Transaction transaction;

    public CciLocalTransaction(ManagedConnection mc)
    {
        this.transaction = new Transaction(mc, true);
    }

    public void begin() throws ResourceException
    {
        this.transaction.begin();
    }

    public void commit() throws ResourceException
    {
        this.transaction.commit();
    }

    public void rollback() throws ResourceException
    {
        this.transaction.rollback();
    }
}
