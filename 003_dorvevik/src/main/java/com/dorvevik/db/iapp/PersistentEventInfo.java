package com.dorvevik.db.iapp;

/**
 * Base interface that is the parent of all of the other information-collection
 * interfaces. See PersistentEvents.
 */
public interface PersistentEventInfo {

	public static final int EVENT_COMMIT = 0;
	public static final int EVENT_ABORT = 1;
	public static final int EVENT_CHECKPOINT = 2;
	public static final int EVENT_CHECKPOINT_DOWNGRADE = 3;
	
	public static final int EVENT_WRITE = 4;
	public static final int EVENT_WRITE_BEFORE_COPY_OBJ = 5;
	
	public static final int EVENT_FLUSH_FD = 6;
	public static final int EVENT_FLUSH_DB = 7;
	public static final int EVENT_FLUSH_CONTAINER = 8;
	
	/**
	 * One past the highest code (8), so an array of EVENT_MAX entries covers every event. A new
	 * code must raise it.
	 */
	public static final int EVENT_MAX = 9;

}
