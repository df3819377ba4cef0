package com.dorvevik.ra.navigation;

import com.dorvevik.pm.Access;
import com.dorvevik.pm.NavigatorResultHandlerPersistor;
import com.dorvevik.ra.Path;

/**
 * Base handler that a navigator calls back with results. Both callbacks do nothing by default, so
 * subclasses override only what they need.
 */
public class NavigationResultHandler {
  
    // persistor fields
    private transient NavigatorResultHandlerPersistor persistor;

    /**
     * Creates the native counterpart bound to this handler. The id and error checks below all go
     * through it.
     */
    public NavigationResultHandler() { 
	 persistor = Access.new_NavigatorResultHandlerPersistor(this);
    }

    public NavigationResultHandler(long id) { 
	 this();
	 setId(id); 	 
    }

    public synchronized NavigatorResultHandlerPersistor persistor() {
        return persistor;
    }
      
    public long getId() {
	return persistor().getId();
    }

    public void setId(long id) {
	persistor().setId(id);
    }

    /**
     * Delegates to the persistor, which reports errors registered for this handler.
     */
    public void checkRegisteredErrors() {
	persistor().checkRegisteredErrors();
    }

    //
    // For overriding
    //
    
    /** 
       Overwrite this method in end user implementations.
       
       Handles the resulting paths for a navigation.
    */
    public void handleResultPath(Path result, Navigator navigator) { }

    /** 
       Overwrite this method in end user implementations.
       
       Handles the navigator finish signal.
    
       This method will be called by a RA navigator implementation when 
       its navigation is finished, i.e, there is no more paths to be 
       handled.
    */
    public void handleNavigatorFinished(Navigator n) { }

}
