package com.dorvevik.jca;

/**
 * Describes the federation behind a connection, to the application and to the server.
 */
@Deprecated
public class ConnectionMetaData implements javax.resource.cci.ConnectionMetaData,
        javax.resource.spi.ManagedConnectionMetaData
{
    public String getEISProductName()
    {
        return "dorvevik object federation";
    }

    /**
     * The core's interface version.
     */
    public String getEISProductVersion()
    {
        return "6";
    }

    /**
     * No limit on connections.
     */
    public int getMaxConnections()
    {
        return 0;
    }

    /**
     * Connections have no user.
     */
    public String getUserName()
    {
        return null;
    }
}
