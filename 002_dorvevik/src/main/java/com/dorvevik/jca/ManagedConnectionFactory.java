/*
 * Creates the physical connections behind the adapter. Each createManagedConnection call takes the
 * data source from XADataSource.getDataSource(), sets its open mode, opens an XA connection and
 * its SQL connection, and wraps both in a ManagedConnection. The class also builds the client
 * ConnectionFactory, with or without a supplied manager, and picks a reusable connection from a
 * candidate set in matchManagedConnections. Log writer calls go to the same static lookup each
 * time rather than to a field.
 */
package com.dorvevik.jca;

import com.dorvevik.ejb.XADataSource;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;
import javax.security.auth.Subject;
import javax.sql.XAConnection;

@Deprecated
public class ManagedConnectionFactory implements
        javax.resource.spi.ManagedConnectionFactory, Serializable
{
    public Object createConnectionFactory(
            javax.resource.spi.ConnectionManager cxManager)
            throws ResourceException
    {
        return new ConnectionFactory(this, cxManager);
    }

    public Object createConnectionFactory()
            throws ResourceException
    {
        // Passing null makes ConnectionFactory fall back to its own manager, which does no
        // pooling.
        return new ConnectionFactory(this, null);
    }

    public javax.resource.spi.ManagedConnection createManagedConnection(
            Subject subject, javax.resource.spi.ConnectionRequestInfo cxRequestInfo)
            throws ResourceException
    {
        try
        {
            XADataSource xads = getXADataSource();
	        // Request info of any other class throws ClassCastException here. Null is allowed and
	        // gives a read-write connection.
	        com.dorvevik.jca.ConnectionRequestInfo objyInfo = (com.dorvevik.jca.ConnectionRequestInfo) cxRequestInfo;
            
            String mode = "readwrite";
            xads.setBootfilepath("");
            // open mode 1 requests a read-only connection
            if (objyInfo != null && objyInfo.getOpenMode() == 1) {
                mode = "readonly";
            }
	    // The mode is set on the data source before getXAConnection, so this request's choice is
	    // in place when the connection opens. For example, openMode 1 sets "readonly", while 2 or
	    // no info at all sets "readwrite".
	    xads.setOpenmode(mode);
            XAConnection xacon = xads.getXAConnection();
            java.sql.Connection con = xacon.getConnection();
            return new ManagedConnection(this, xacon, con);
        }
        catch (SQLException ex)
        {
            // An SQL failure is rethrown as an EISSystemException that carries the message and
            // links the original exception.
            ResourceException re = new EISSystemException(
                    "SQLException: " + ex.getMessage());
            re.setLinkedException(ex);
            throw re;
        }
    }

    /**
     * Subject and request info are ignored. The first ManagedConnection created by this same
     * factory instance is returned, its session joined to the calling thread, even if it was
     * opened in another mode. Other objects in the set are skipped, and null is returned when
     * none match.
     */
    public javax.resource.spi.ManagedConnection matchManagedConnections(Set connectionSet,
            Subject subject, javax.resource.spi.ConnectionRequestInfo cxRequestInfo)
            throws ResourceException
    {
        ManagedConnection mc = null;
        Iterator it = connectionSet.iterator();
        while (it.hasNext())
        {
            Object obj = it.next();

            if (obj instanceof ManagedConnection)
            {
                // mc is reassigned for every ManagedConnection seen but is returned only on a
                // match. A loop with no match returns null, not the last candidate.
                mc = (ManagedConnection) obj;
                ManagedConnectionFactory mcf = (ManagedConnectionFactory) mc.getManagedConnectionFactory();
                if (mcf.equals(this))
                {
                    mc.getSession().join();
                    return mc;
                }
            }
        }
        return null;
    }

    public void setLogWriter(PrintWriter out) throws ResourceException
    {
        // The writer is stored on the data source, not here, so getLogWriter returns whatever the
        // data source holds.
        getXADataSource().setLogWriter(out);
    }

    public PrintWriter getLogWriter() throws ResourceException
    {
        return getXADataSource().getLogWriter();
    }

    private XADataSource getXADataSource() throws ResourceException
    {
        return XADataSource.getDataSource();
    }

	/**
	 * matchManagedConnections relies on this identity equality to recognise connections made by
	 * this same instance.
	 */
	public boolean equals(Object obj) {
		 return super.equals(obj);
	}

	public int hashCode() {
		 return super.hashCode();
	}
}
