package com.dorvevik.db.app;

/**
 * Reason why a particular Instance must be clustered. These are: APPLICATION, REFERENCE, BIND, RELATIONSHIP,
 * NAMEOBJ and COLLECTION.
 */

public interface ClusterReason {

	/**
	 * Codes returned by getReason, numbered 0 through 5 with no gaps.
	 */
	public final static int APPLICATION = 0;
	public final static int REFERENCE = 1;
	public final static int BIND = 2;
	public final static int RELATIONSHIP = 3;
	public final static int NAMEOBJ = 4;
	public final static int COLLECTION = 5;

	/** returns the reason for the cluster request */
	public int getReason();

}
