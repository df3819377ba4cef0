/*
 * Stand-in for the application server's AccessIntent, the access policy (read, update, locking)
 * the server hands the persistence adapter with a connection request. The adapter only passes it
 * along, so it has no members here.
 */
package com.ibm.websphere.appprofile.accessintent;

public interface AccessIntent {
}
