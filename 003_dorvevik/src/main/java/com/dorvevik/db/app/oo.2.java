package com.dorvevik.db.app;

/**
 * Constants used as arguments for methods of the `com.dorvevik.db.app` classes.
 *
 */
public interface oo {

	// ------------------------------------------------------------------------
	/** 
	 * open mode is not currently open
	 */
	public final static int notOpen           = 0;

	// ------------------------------------------------------------------------
	/** 
	 * open mode is read only
	 */
	public final static int openReadOnly      = 1;

	// ------------------------------------------------------------------------
	/** 
	 * open mode is read write
	 */
	public final static int openReadWrite     = 2;

	// ------------------------------------------------------------------------
	/** 
	 * open mode is open for exclusive access
	 */
	public final static int openExclusive     = 3;
	
	// ------------------------------------------------------------------------
	/**
	 * lock mode none
	 */
	public final static int NONE	= 9;	
	
	// ------------------------------------------------------------------------
	/**
	 * lock mode read
	 */
	public final static int READ	= 10;

	// ------------------------------------------------------------------------
	/**
	 * lock mode write
	 */
	public final static int WRITE	= 11;
	
	// ------------------------------------------------------------------------
	/**
	 * lock mode upgrade
	 */
	public final static int UPGRADE	= -1;
	
	// ------------------------------------------------------------------------
	/**
	 * Mrow mode off
	 */
	public final static int NO_MROW           = 0x0000;

	// ------------------------------------------------------------------------
	/**
	 * Mrow mode on
	 */
	public final static int MROW              = 0x0008;

	// ------------------------------------------------------------------------
	/**
	 * Offline mode enforce
	 */
	public final static int ENFORCE           = 1;

	/**
	 * Offline mode ignore
	 */
	public final static int IGNORE	          = 0;
	
	// ------------------------------------------------------------------------
	public final static int ALL_CONTAINERS    = 3;
	/**
	 * ALL_CONTAINERS (3), NOT_TRANSFERRED and TRANSFERRED continue the offline modes after IGNORE
	 * (0) and ENFORCE (1) for Session.setOfflineMode. The value 2 is not used in this group.
	 */
	public final static int NOT_TRANSFERRED   = 4;
	public final static int TRANSFERRED       = 5;
	
	/**
	 * PUBLIC and ALL reuse 0 and 1. All constants here are plain ints, so the compiler does not
	 * stop a value from one group being passed where another is expected. For example, NO_WAIT,
	 * AMS_PREFERRED, notOpen and NO_DOWNGRADE are all 0, and only the receiving method gives the
	 * value its meaning.
	 */
	public final static int PUBLIC = 0;

	/**
	 * The lock constants above are repeated in Transaction with the same values, so a change here
	 * must be made there too.
	 */
	public final static int ALL = 1;

	// ------------------------------------------------------------------------
	/**
	 * Index mode: AMS preferred
	 */
	public final static int AMS_PREFERRED      = 0;

	// ------------------------------------------------------------------------
	/**
	 * Index mode: AMS only
	 */
	public final static int AMS_ONLY           = 1;

	// ------------------------------------------------------------------------
	/**
	 * Index mode: no AMS
	 */
	public final static int NO_AMS             = 2;

	// ------------------------------------------------------------------------
	/**
	 * Insensitive mode
	 */
	public final static int INSENSITIVE        = 1;

	// ------------------------------------------------------------------------
	/**
	 * Sensitive mode
	 */
	public final static int SENSITIVE          = 2;

	// ------------------------------------------------------------------------
	/**
	 * Explicit update mode
	 */
	public final static int EXPLICIT_UPDATE    = 3;

	// ------------------------------------------------------------------------
	/**
	 * Locks are acquired in no-wait mode.
	 */ 
	public final static int NO_WAIT            = 0;

	// ------------------------------------------------------------------------
	/**
	 * Locks are acquired in wait mode.
	 */
	public final static int WAIT               = -1;

	// ------------------------------------------------------------------------
	public final static int ALL_ERRORS         = 0;

	// ------------------------------------------------------------------------
	public final static int INDIVIDUAL_ERROR   = 1;

	// ------------------------------------------------------------------------
	public final static int TRANS_NO_WAIT      = -12753;

	// ------------------------------------------------------------------------
	/**
	 * Do not downgrade locks on checkpoint.
	 */
	public final static int NO_DOWNGRADE            = 0;

	// ------------------------------------------------------------------------
	/**
	 * Downgrade write or upgrade locks to read locks on checkpoint.
	 */
	public final static int DOWNGRADE_ALL           = 1;

	// ------------------------------------------------------------------------
	/**
	 * No error
	 */
	public final static int NO_ERROR                     = 0;

	// ------------------------------------------------------------------------
	/**
	 * Warning
	 */
	public final static int WARNING                      = 1;  

	// ------------------------------------------------------------------------
	/**
	 * User error
	 */
	public final static int USER_ERROR                   = 2;
	
	// ------------------------------------------------------------------------
	/**
	 * System error
	 */
	public final static int SYSTEM_ERROR                 = 3;
	
	// ------------------------------------------------------------------------
	/**
	 * Fatal error
	 */
	public final static int FATAL_ERROR                   = 4;

	// ------------------------------------------------------------------------
	/**
	 * Restricted thread policy
	 */
	public final static int THREAD_POLICY_RESTRICTED       = 0;

	// ------------------------------------------------------------------------
	/**
	 * Unrestricted thread policy
	 */
	public final static int THREAD_POLICY_UNRESTRICTED     = 1;
}
