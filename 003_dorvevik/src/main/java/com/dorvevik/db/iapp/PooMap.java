package com.dorvevik.db.iapp;

import com.dorvevik.db.app.Iterator;

/**
 * Interface for a MapImpl that has been implemented by StorableEnhancer.
 */
public interface PooMap extends PooObj {

	/**
	 * Adds key to map hashtable and maps it to data value.
	 *
	 * @param data	data to be associated with key
	 * @param key	key value for insertion into map
	 */
	public void	add(Object data, String key);

	public void	clearParameters();

	public Iterator elements();

	/**
	 * Adds key to map hashtable and maps it to data value. If key value already exists,
	 * the associated data value will be replaced (see ooMap.replace()).
	 *
	 * @param data	data to be associated with key
	 * @param key	key value for insertion into map
	 */
	public void	forceAdd(Object data, String key);

	/**
	 * Bin and element counts feed the growth rule below. For example, 40 elements over 16 bins
	 * gives an average density of 2.5.
	 */
	public long getBinCount();

	public long getElementCount();

	// grow when getElementCount() / getBinCount() exceeds getMaxAverageDensity()
	// grow by rehash(getBinCount() * getGrowthFactor() (default = 2)
	public long getGrowthFactor();

	public long getMaxAverageDensity();

	public boolean isIntegrityMaintained();

	public boolean isMember(String key);

	public Iterator keys();

	public Object lookup(String key);

	public Object lookup(String key, int mode);
    
    public void printStatistics();

	/**
	 * This can also be called directly. With the default growth factor of 2, a map of 16 bins is
	 * rehashed to 32 once density passes getMaxAverageDensity().
	 */
	public void	rehash(long nbins);

	public void	remove(String key);

	public void	replace(Object data, String key);

	public void	setIntegrityMaintained(boolean setting);

}
