/*
 * Prints each navigation result path to standard output twice: first step by step, with the edge
 * and related object ids of every step after the first, then by walking the path's iterator. It
 * also prints a line when the navigator reports it has finished.
 */
package com.dorvevik.ra.navigation;

import com.dorvevik.pm.ooId;
import com.dorvevik.ra.Path;
import com.dorvevik.ra.PathIterator;
import com.dorvevik.ra.PathStep;

public class PrintResultHandler extends NavigationResultHandler {

    public PrintResultHandler() {
        super();
    }

    public void handleResultPath(Path result, Navigator n) {

	long resultSize = result.size();

	// A path with no steps prints nothing, since there is no first step to print.
	if (resultSize <= 0) {
	    return;
	}

	System.out.print("Result   : " + result.get(0).toString());

	PathStep step;
	ooId objOid;
	ooId edgeOid;
	// Starts at 1 because step 0 was printed above, so only later steps get edge and related
	// object ids.
	for (int i=1; i<resultSize; i++) {

	    step = result.get(i);
	    System.out.print("<->" + step.toString());

	    objOid = result.getRelatedObject(i);
	    edgeOid = result.getEdgeObject(i);
	    System.out.print("(edge object: " + edgeOid.printString() + ", ");
	    System.out.print("related object: " + objOid.printString() + ")");
	}
	
	System.out.println();
	System.out.print("Iterate result : " + result.get(0).toString());
	PathIterator it = result.iterator();
	Object item = null;
	for (; it.hasNext(); ) {
	    item = it.next();
	    System.out.print("<->" + item.toString());
	}
	System.out.println();
    }
  
    public void handleNavigatorFinished(Navigator n) {
	System.out.println("Handle navigator finished");
    }
}
