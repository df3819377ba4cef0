/*
 * Creates records for interactions: indexed records and ObjyRecords by name, while mapped records
 * are refused with a ResourceException.
 */
package com.dorvevik.jca;

import javax.resource.ResourceException;
import javax.resource.cci.MappedRecord;

@Deprecated
public class RecordFactory implements javax.resource.cci.RecordFactory
{
    public javax.resource.cci.IndexedRecord createIndexedRecord(String recordName) throws ResourceException
	{
		return new IndexedRecord(recordName);
	}
        
    public MappedRecord createMappedRecord(String recordName)
        throws ResourceException
    {
	throw new ResourceException("MappedRecord not supported.");
    }

    /**
     * This is not part of the CCI RecordFactory interface, so callers must hold this concrete type
     * to use it.
     */
    public ObjyRecord createObjyRecord(String recordName) {
	return new ObjyRecord(recordName);
    }
}
