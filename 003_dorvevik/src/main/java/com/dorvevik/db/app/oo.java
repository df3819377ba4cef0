package com.dorvevik.db.app;

/** The Object Oriented API */

public interface oo
{

	/* Constants */

	/**
	 * Open Mode constants
	 */
	public static final int notOpen = 0;	// the database is not open
    /**
     * The open modes are the consecutive values 0 to 3, and several other constant groups below
     * reuse these same small integers, so an int alone does not say which group it belongs to.
     */
    public static final int openReadOnly = 1;	// the database is opened for reading
    public static final int openReadWrite = 2;	// the database is opened for reading and writing
    public static final int openExclusive = 3;	// the database is opened for reading and writing
										// and to refuse others connections
	/** Object Lock mode constants
	 * See ooObj.lock(int)
	 */

	public static final int NONE = 9;         // lock type set to none
	/**
	 * Lock modes start at 9, so they never equal the open modes 0 to 3. UPGRADE is the only
	 * negative lock value.
	 */
	public static final int READ = 10;        // lock type set to read
	public static final int WRITE = 11;       // lock type set to write
	public static final int UPGRADE = (-1);    // upgrade an existing lock

	/**
	 * Open mode values
	 */

	public static final int NO_MROW = 0;      // don't open a multi-row db; used when it has not been created with the multi-row option
	/**
	 * MROW is the single bit 0x08 (decimal 8), outside the 0 to 3 open modes. NO_MROW shares 0
	 * with notOpen and IGNORE.
	 */
	public static final int MROW = 0x08;      // open as a multi row database; used when database has already been created as multi-row
	public static final int ENFORCE = 1;      // enforce class versioning
	public static final int IGNORE = 0;       // do not enforce class versioning

	/**
	 * Iterator mode used for getting an iterator of objects within a database.
	 * See ooDBObj.scan(...)
	 */
    public static final int ALL_CONTAINERS = 3;  // Sees persistent objects in all containers.
    /**
     * These follow ALL_CONTAINERS as 4 and 5. No scan mode in this group is below 3.
     */
    public static final int NOT_TRANSFERRED = 4;
    public static final int TRANSFERRED = 5;

	/**
	 * Isolation mode
	 */
	public static final int PUBLIC = 0;  // All changes are made public (i.e., visible to other transactions) when they are transferred.
	public static final int ALL = 1;     // Changes are transferred to and become visible to the transaction making the changes only.
											// when the transaction is comitted all changes are made public.

	/*
	 * AMS mode
	 */
	public static final int AMS_PREFERRED = 0;    // fetch and check out object information from an AMS (if one is available) otherwise from a DB.
	public static final int AMS_ONLY = 1;     // all fetch and check out object information from an AMS.
	public static final int NO_AMS = 2;   // all fetch and check out object information from the DB (even if AMS is configured).

    // Transaction parameter
	public static final int INSENSITIVE = 1;
	/**
	 * No constant in this group is 0.
	 */
	public static final int SENSITIVE = 2;
	public static final int EXPLICIT_UPDATE = 3;

	/**
	 * UserTransaction wait mode values
	 */
	public static final int NO_WAIT = 0;
	/**
	 * WAIT shares -1 with UPGRADE. NO_WAIT is 0, which differs from TRANS_NO_WAIT, the separate
	 * value for setLockWaitTime.
	 */
	public static final int WAIT = -1;
	public static final int ALL_ERRORS = 0;
	public static final int INDIVIDUAL_ERROR = 1;
	//setLockWaitTime parameter values
	public static final int TRANS_NO_WAIT = -12753;

	/**
	 * UserTransaction Downgrade mode values
	 */
	// type of locks are downgraded at the end of transaction
	public static final int NO_DOWNGRADE = 0;
	public static final int DOWNGRADE_ALL = 1;

	/**
	 * Severity for Exceptions
	 *
	 */
	/** Severity indicating no error occured */
	public static final int NO_ERROR = 0;
	/** Severity indicating just a warning */
	public static final int WARNING = 1;
	/** Severity indicating a user error, capable of being corrected by the user */
	public static final int USER_ERROR = 2;
	/** Severity indicating a system error, not correctable by the user */
	public static final int SYSTEM_ERROR = 3;
	/** Severity indicating a fatal error, no further processing allowed */
	public static final int FATAL_ERROR = 4;

	/** Thread policies */
	/** Only one thread at a time using Objectivity Services is allowed */
	public static final int THREAD_POLICY_RESTRICTED = 0;
	/** More than one thread is using Objectivity Services */
	public static final int THREAD_POLICY_UNRESTRICTED = 1;
}
