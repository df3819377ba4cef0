/*
 * Final persistent map from String names to objects, whose every operation forwards to the PooMap
 * persistor returned by ooMapPersistor. The three-argument constructor only records the sizing
 * values bin count, maximum average density and growth factor in initialValues, and the getters,
 * rehash and statistics then read or change what the persistor holds. The copy method always
 * throws instead of copying.
 */
package com.dorvevik.db.util;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.iapp.PooMap;
import com.dorvevik.pm.ooMapInitialValues;

public final class ooMap extends ooObj
{
    public ooMap() {
    }
    
    /**
     * The values are only stored here in a new ooMapInitialValues; the default constructor leaves
     * initialValues null.
     */
    public ooMap(long binCount, long maxAverageDensity, long growthFactor) {
        this.initialValues = new ooMapInitialValues(binCount, maxAverageDensity, growthFactor);
    }

    public void add(Object obj, String name) {
    	ooMapPersistor().add(obj, name);
    }
    
    public void clearParameters() 
    { 
    	ooMapPersistor().clearParameters();
    }

    /**
     * Always throws, so an ooMap can never be copied through this method.
     */
    public Object copy(Object obj) {
        throw new ObjyRuntimeException("copy(Object) not valid for ooMap");
    }
    
    public Iterator elements() {
        return ooMapPersistor().elements();
    }

    public void forceAdd(Object obj, String name) 
    {
    	ooMapPersistor().forceAdd(obj, name);
    }
 
    public long getBinCount() 
    { 
    	return ooMapPersistor().getBinCount();
    }

    public long getElementCount() 
    { 
	    return ooMapPersistor().getElementCount();
    }
    
    public long getGrowthFactor() 
    { 
	    return ooMapPersistor().getGrowthFactor();
    }
    
    public long getMaxAverageDensity() { 
    	return ooMapPersistor().getMaxAverageDensity();
    }
    
    public boolean isIntegrityMaintained() { 
    	return ooMapPersistor().isIntegrityMaintained();
    }
    
    public boolean isMember(String name) { 
    	return ooMapPersistor().isMember(name);
    }

    public Iterator keys() { 
    	return ooMapPersistor().keys();
    }

    public Object lookup(String name) { 
    	return ooMapPersistor().lookup(name);
    }

    /**
     * The lock mode is passed on unchanged to the persistor.
     */
    public Object lookup(String name, int lockMode) { 
    	return ooMapPersistor().lookup(name, lockMode);
    }
       
    /**
     * Synchronized on this map, and only casts the result of persistor() to PooMap, with none of
     * the transient or dead checks that the collection classes make.
     */
    synchronized PooMap ooMapPersistor()
    {
        return (PooMap)persistor();
    }
    
    
    public void printStatistics() {
    	ooMapPersistor().printStatistics();
    }

    public void rehash(long binCount) {
    	ooMapPersistor().rehash(binCount);
    }

    public void remove(String name) {
    	ooMapPersistor().remove(name);
    }
  
    public void replace(Object obj, String name) {
    	ooMapPersistor().replace(obj, name);
    }
  
    public void setIntegrityMaintained(boolean maintain) {
    	ooMapPersistor().setIntegrityMaintained(maintain);
    }
  
    /**
     * Public and set only by the three-argument constructor.
     */
    public ooMapInitialValues initialValues;	  
}
