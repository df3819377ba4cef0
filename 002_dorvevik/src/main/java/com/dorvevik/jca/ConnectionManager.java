/*
 * A connection manager with no pooling. Each allocateConnection call asks the factory for a
 * brand-new managed connection and returns a handle from it, with no matching or reuse.
 */
package com.dorvevik.jca;

import java.io.Serializable;

import javax.resource.ResourceException;

@Deprecated
public class ConnectionManager implements
        javax.resource.spi.ConnectionManager, Serializable
{

    public Object allocateConnection(
            javax.resource.spi.ManagedConnectionFactory mcf,
            javax.resource.spi.ConnectionRequestInfo cm)
            throws ResourceException
    {

        ManagedConnection mc = (ManagedConnection) mcf
                .createManagedConnection(null, cm);
        return mc.getConnection(null, cm);
    }

}
