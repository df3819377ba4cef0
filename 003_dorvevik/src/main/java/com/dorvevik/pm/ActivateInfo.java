/*
 * Wraps an optional vector of fetch errors; a shared default instance holding null reports none.
 */
package com.dorvevik.pm;

import java.util.Vector;

class ActivateInfo implements com.dorvevik.db.iapp.ActivateInfo {

  private Vector fetchErrors= null;

  private static ActivateInfo defaultInfo = new ActivateInfo( null );

  ActivateInfo( Vector fetchErrors ) {
    this.fetchErrors= fetchErrors;
  }

  static ActivateInfo getDefaultInfo( ) {
      return defaultInfo;
  }

  public Vector getFetchErrors() {
    return fetchErrors;
  }

  public boolean hasFetchErrors( ) {
    // Tests only for null, so an empty vector still counts as having errors.
    return fetchErrors != null;
  }
}
