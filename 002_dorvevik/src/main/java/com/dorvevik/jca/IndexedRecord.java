/*
 * Holds a named, ordered list of values for the CCI record interface. ArrayList gives the storage
 * and order, and the two fields hold the name and short description, each null until set.
 */
package com.dorvevik.jca;

import java.util.ArrayList;

/**
 * An ordered list of values with a record name.
 */
@Deprecated
public class IndexedRecord extends ArrayList implements javax.resource.cci.IndexedRecord
{
    private String recordName;
    private String description;

    public IndexedRecord(String recordName)
    {
        this.recordName = recordName;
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
}
