/*
 * A client-facing CCI factory that hands out connection handles by passing itself to a connection
 * manager along with the managed connection factory it was built for. With no manager supplied, it
 * uses the local ConnectionManager, which makes a new managed connection for every request. The
 * no-argument getConnection passes null request info, so no settings are applied. The
 * ConnectionSpec overload first turns the spec into a ConnectionRequestInfo.
 */
package com.dorvevik.jca;

import java.io.Serializable;

import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.ResourceException;

@Deprecated
public class ConnectionFactory implements javax.resource.cci.ConnectionFactory,
        Serializable, Referenceable
{

    private ManagedConnectionFactory mcf;
    private javax.resource.spi.ConnectionManager cm;

    /**
     * setReference stores this value for JNDI lookup through Referenceable, and it stays null
     * until that call.
     */
    private Reference reference;
    
    public ConnectionFactory(ManagedConnectionFactory mcf,
            javax.resource.spi.ConnectionManager connectionManager)
    {
        this.mcf = mcf;
        // A null manager falls back to the local one, so getConnection always has a manager to
        // call.
        if (connectionManager == null)
        {
            this.cm = new com.dorvevik.jca.ConnectionManager();
        }
        else
        {
            this.cm = connectionManager;
        }
    }

    public ConnectionFactory(ManagedConnectionFactory mcf)
    {
        this.mcf = mcf;
        this.cm = new com.dorvevik.jca.ConnectionManager();
    }

    public javax.resource.cci.Connection getConnection()
            throws ResourceException
    {
        // Null request info makes the Connection constructor skip applying any settings, and it
        // makes the managed connection open read-write.
        return (javax.resource.cci.Connection) cm.allocateConnection(mcf, null);
    }

    public javax.resource.cci.Connection getConnection(javax.resource.cci.ConnectionSpec properties)
        throws ResourceException
    {
        // Only com.dorvevik.jca.ConnectionSpec is accepted: another spec type throws
        // ClassCastException, and null throws NullPointerException in ConnectionRequestInfo.
        ConnectionRequestInfo info = new ConnectionRequestInfo(
                (com.dorvevik.jca.ConnectionSpec) properties);
        return (javax.resource.cci.Connection) cm.allocateConnection(mcf, info);

    }

    public javax.resource.cci.ResourceAdapterMetaData getMetaData()
            throws ResourceException
    {
        return new ResourceAdapterMetaData();
    }

    public javax.resource.cci.RecordFactory getRecordFactory()
            throws ResourceException
    {
        return new RecordFactory();
    }

    public void setReference(Reference ref)
    {
        this.reference = ref;
    }

    public Reference getReference()
    {
        return reference;
    }

}
