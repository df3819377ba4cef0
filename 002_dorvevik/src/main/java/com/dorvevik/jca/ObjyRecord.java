/*
 * Holds the answer to one function call: the closed and read-only flags, an ooFDObj and a Session,
 * together with the name and description that every CCI record carries. Each getter returns what
 * its setter last stored, which is false or null before any set. Instances are plain holders with
 * no checks or side effects.
 */
package com.dorvevik.jca;

import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooFDObj;

/**
 * The output of Interaction.execute: the value the function named in the spec asked for.
 */
@Deprecated
public class ObjyRecord implements javax.resource.cci.Record
{
    private String recordName;
    private String description;
    /**
     * False by default, like isReadOnly, until a setter changes it.
     */
    private boolean isClosed;
    private boolean isReadOnly;
    private ooFDObj fd;
    private Session session;

    public ObjyRecord()
    {
    }

    public ObjyRecord(String recordName)
    {
        this.recordName = recordName;
    }

    public boolean getIsClosed()
    {
        return this.isClosed;
    }

    public void setIsClosed(boolean isClosed)
    {
        this.isClosed = isClosed;
    }

    public boolean getIsReadOnly()
    {
        return this.isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly)
    {
        this.isReadOnly = isReadOnly;
    }

    public ooFDObj getOoFDObj()
    {
        return this.fd;
    }

    public void setOoFDObj(ooFDObj fd)
    {
        this.fd = fd;
    }

    public Session getSession()
    {
        return this.session;
    }

    public void setSession(Session session)
    {
        this.session = session;
    }

    public String getRecordName()
    {
        return this.recordName;
    }

    public void setRecordName(String name)
    {
        this.recordName = name;
    }

    public String getRecordShortDescription()
    {
        return this.description;
    }

    public void setRecordShortDescription(String description)
    {
        this.description = description;
    }

    /**
     * Record extends Cloneable, so Object.clone makes a shallow copy: the copy shares the same
     * ooFDObj and Session objects as the original.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
