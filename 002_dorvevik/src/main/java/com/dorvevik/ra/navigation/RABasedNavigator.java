/*
 * Checks the navigation inputs, keeps them as Java-side references and creates a native navigator
 * persistor from their ids, to which start and stop are delegated. Origin, view and result handler
 * are required, and a missing one raises RANavigationException before anything is stored. The
 * qualifiers, policy list and guide are optional: absent ones are passed as id 0, an empty id
 * array or the default hop order. The getters return the same references the constructor received.
 */
package com.dorvevik.ra.navigation;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.RANavigationException;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.pm.Access;
import com.dorvevik.pm.NavigatorPersistor;
import com.dorvevik.pm.ooId;
import com.dorvevik.ra.GraphView;
import com.dorvevik.ra.PathQualifier;
import com.dorvevik.ra.navigation.policies.NavigationPolicy;

import java.util.List;

public class RABasedNavigator implements Navigator {

    // persistor fields
    private transient NavigatorPersistor persistor;

    // other fields
    Guide mGuide;
    GraphView mView;
    PathQualifier mResultQualifier;
    NavigationResultHandler mResultHandler;
    List<NavigationPolicy> mPolicyList;
    PathQualifier mPathQualifier;

    public RABasedNavigator(Persistent origin,
			    GraphView view,
			    PathQualifier resultQualifier,
			    NavigationResultHandler resultHandler,
			    List<NavigationPolicy> policyList,
			    PathQualifier pathQualifier,
			    Guide guide)
	throws RANavigationException {
       
	if (origin == null || origin.getPersistor() == null) {
	    throw new RANavigationException("Can not construct RA navigator: "+
					    "origin can not be null ");
	}

	// These ids stay 0 for the view until it is checked, and for any optional qualifier that is
	// null or has no persistor.
	long viewId = 0;
	long resultQualifierId = 0;
	long pathQualifierId = 0;
	
        if (view != null) {
	    viewId = view.getId();
	} else {
	    throw new RANavigationException("Can not construct RA navigator: "+
					    "view can not be null ");
	}

        // A qualifier without a persistor only gets id 0 here; the object is still stored in
        // mResultQualifier below.
        if ((resultQualifier != null) && 
	    (resultQualifier.persistor() != null)) {
	    resultQualifierId = resultQualifier.getId();
	}

	if (resultHandler == null) {
	    throw new RANavigationException("Can not construct RA navigator: "+
					    "result handler can not be null ");
	}

        if ((pathQualifier != null) && 
	    (pathQualifier.persistor() != null)) {
	    pathQualifierId = pathQualifier.getId();
	}

	// The default is depth-first; a guide replaces it with its own hop order. With no guide,
	// mGuide stays null.
	int mGuideOrder = Guide.Strategy.DEPTH_FIRST.getIntValue();

        if (guide != null) {
	    mGuide = guide;
	    mGuideOrder = guide.getHopOrder().getIntValue();
	}

	mView = view;
	mResultQualifier = resultQualifier;
	mResultHandler = resultHandler;
	mPathQualifier = pathQualifier;

	mPolicyList = policyList;

	// The persistor is created last, after every field is set, and it is also handed this
	// navigator.
	persistor = 
	    Access.new_NavigatorPersistor((ooId)origin.getPersistor().getOid(),
					  viewId,
					  resultQualifierId,
					  resultHandler.getId(),
					  getPolicyIdArray(policyList),
					  pathQualifierId,
					  mGuideOrder,
					  this);
    }

    /**
     * Maps the policies to their ids in list order, so three policies give a three-element array.
     * A null list gives an empty array, not null.
     */
    private long[] getPolicyIdArray(List<NavigationPolicy> policyList) {

	long[] policyIdList;
	int size = 0;

        if (policyList != null) {
	    size = policyList.size();
	}
	
	policyIdList = new long[size];

	for (int i=0; i<size; i++) {
	    policyIdList[i] = (policyList.get(i)).getId();
	}

	return policyIdList;
    }

    /**
     * Throws ObjyRuntimeException when the persistor field is null, so callers never get a null
     * persistor.
     */
    public synchronized NavigatorPersistor persistor() {
        if(persistor == null) {
            throw new ObjyRuntimeException(
                    "Attempted persistent operation on transient object");
        }
        return persistor;
    }

    long getId() {
	return persistor().getId();
    }
    
    public void start() {
	persistor().start();
    }

    public void stop() {
	persistor().stop();
    }

    public PathQualifier getPathQualifier() {
	return mPathQualifier;
    }

    public PathQualifier getResultQualifier() {
	return mResultQualifier;
    }

    public NavigationResultHandler getResultHandler() {
	return mResultHandler;
    }

    public List<NavigationPolicy> getPolicyList() {
	return mPolicyList;
    }

    public Guide getGuide() {
	return mGuide;
    }
}
