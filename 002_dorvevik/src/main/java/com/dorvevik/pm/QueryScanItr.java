/*
 * Builds a query scan iterator over one class and predicate on a session, after asserting that the
 * session is joined and active.
 */
package com.dorvevik.pm;

public final class
QueryScanItr extends SkipSystemTypeItr {
    
    public
    QueryScanItr(SessionPersistor _session, String className, String predicate, long maxPreferenceRank)
    {
	super(_session);
	_session.assertJoinedAndActiveForLockedSession();
	finish(connection().QueryScanItr(_session.shapeNumberFor(className), predicate, maxPreferenceRank));
    }
    
}
