/*
 * A CCI connection handle tied to one managed connection, through which callers reach the user
 * connection and its session. When request info is given, the constructor copies its settings onto
 * the underlying database connection. close detaches the handle and tells the managed connection's
 * listeners. associateConnection moves the handle to another managed connection, and close or
 * invalidate clear the link, so a later close returns at once.
 */
package com.dorvevik.jca;

import com.dorvevik.ejb.UserConnection;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;

@Deprecated
public class Connection implements javax.resource.cci.Connection
{
    private ManagedConnection mc;

    Connection(ManagedConnection mc, ConnectionRequestInfo info)
    {
        this.mc = mc;
        if (info != null) {
            // This relies on mc being assigned just above. With null info this block is skipped,
            // and the database connection keeps the settings it already has.
            com.dorvevik.db.app.Connection objyCon = getUserConnection().getSession().getConnection();
            objyCon.setOpenMode(info.getOpenMode());
            objyCon.setThreadPolicy(info.getThreadPolicy());
            objyCon.setAMSUsage(info.getAMSUsage());
            objyCon.setPredicateScanAutoFlush(info.getPredicateScanAutoFlush()); 
            objyCon.setDeploymentMode(info.getDeploymentMode());
            objyCon.setUserClassLoader(info.getUserClassLoader());
            int diskFormat = info.getObjectCreationDiskFormat();
            // Only a positive disk format is applied. The spec default of 0, or any negative
            // value, leaves the connection's current format as it is.
            if (diskFormat > 0) {
                objyCon.setObjectCreationDiskFormat(diskFormat);
            }
            objyCon.setUniqueInternObjects(info.getUniqueInternObjects());
        }
    }

    public ManagedConnection getManagedConnection()
    {
        return this.mc;
    }

    public javax.resource.cci.Interaction createInteraction() throws ResourceException
    {
        return new Interaction(this);
    }

    public LocalTransaction getLocalTransaction() throws ResourceException
    {
        return new CciLocalTransaction(this.mc);
    }

    public ResultSetInfo getResultSetInfo()throws ResourceException
    {
        throw new NotSupportedException("ResultSet is not supported.");
    }
    
	public void close() throws ResourceException
	{
        if (this.mc == null) {
            return;
        }
		// The handle leaves the managed connection's set before CONNECTION_CLOSED is sent. The
		// event carries this handle so listeners can tell which one closed, and clearing mc
		// afterwards turns a second close into a no-op.
		this.mc.removeCciConnection(this);
		ConnectionEvent event = new ConnectionEvent(this.mc, ConnectionEvent.CONNECTION_CLOSED);
        
		event.setConnectionHandle(this);
		this.mc.processEvent(event);
		this.mc = null;
	}

    public javax.resource.cci.ConnectionMetaData getMetaData()throws ResourceException
    {
        return new ConnectionMetaData();
    }

    void associateConnection(javax.resource.spi.ManagedConnection mc) throws ResourceException
	{
		// The handle is taken out of the old managed connection's set before it joins the new one.
		// A managed connection of any other class throws ClassCastException on the cast below.
		if (this.mc != null) {
			this.mc.removeCciConnection(this);
		}
		((ManagedConnection) mc).addCciConnection(this);
		this.mc = (ManagedConnection) mc;
	}

	void invalidate()
	{
		this.mc = null;
	}

	public UserConnection getUserConnection()
	{
		// The constructor and Interaction both reach the session through this cast of the managed
		// connection's underlying connection.
		return (UserConnection)this.mc.getConnection();
	}
}
