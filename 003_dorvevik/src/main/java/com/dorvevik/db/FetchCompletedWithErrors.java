/*
 * Subclass of FetchFailedException that adds nothing and passes the message, object and error list
 * straight through.
 */
package com.dorvevik.db;

import java.util.Vector;

public class FetchCompletedWithErrors extends FetchFailedException {

    public FetchCompletedWithErrors (String message, Object object, Vector fetchFailedInfos) {
        super(message, object, fetchFailedInfos);
    }

}
