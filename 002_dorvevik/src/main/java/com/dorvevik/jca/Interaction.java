/*
 * A CCI interaction that answers four named queries about the user connection behind its
 * Connection handle. execute reads the function name from an InteractionSpec of this package and
 * fills the matching property of an ObjyRecord from the UserConnection. The variant with a
 * separate output record is refused, and getWarnings always returns null.
 */
package com.dorvevik.jca;

import com.dorvevik.ejb.UserConnection;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

@Deprecated
public class Interaction implements javax.resource.cci.Interaction
{
    private com.dorvevik.jca.Connection connection;

    public Interaction(com.dorvevik.jca.Connection con)
    {
        this.connection = con;
    }

    public javax.resource.cci.Connection getConnection()
    {
        return this.connection;
    }

    public UserConnection getUserConnection()
    {
        return this.connection.getUserConnection();
    }
    
    public void close() throws ResourceException
    {
        // Only the interaction's reference to the handle is dropped; the Connection itself is not
        // closed.
        this.connection = null;	
    }

    public Record execute(javax.resource.cci.InteractionSpec ispec, Record record)
            throws ResourceException
    {        
        if (ispec == null || !(ispec instanceof InteractionSpec)) {
            throw new ResourceException("Invalid interaction spec");
        }
        String procName = ((InteractionSpec)ispec).getFunctionName();
        UserConnection userConn = this.getUserConnection();
        
        ObjyRecord output;
        // An IndexedRecord input is replaced by a new ObjyRecord. Any other record is cast to
        // ObjyRecord and filled in place, so the caller's own record is returned.
        if (record instanceof IndexedRecord) {
            output = new ObjyRecord();
        } else output = (ObjyRecord) record;
	    
        // Names must match exactly, case included, and at most one check can succeed. For example,
        // "isReadOnly" sets only the read-only flag, while an unknown name sets nothing and
        // returns the record unfilled.
        if (procName.equals("isClosed")) output.setIsClosed(userConn.isClosed());
        if (procName.equals("isReadOnly")) output.setIsReadOnly(userConn.isReadOnly());
        if (procName.equals("ooFDObj")) output.setOoFDObj(userConn.getFD());
	    if (procName.equals("session")) output.setSession(userConn.getSession());
        return output;
    }

    public boolean execute(javax.resource.cci.InteractionSpec ispec, Record input, Record output) throws ResourceException
    {
        throw new NotSupportedException("Execute with output parameter is not supported.");
    }

    public ResourceWarning getWarnings()
    {
	return null;
    }

    public void clearWarnings()
    {
	// nothing to clear anyways
    }
}
