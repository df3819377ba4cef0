package com.dorvevik.pm;

/**
 * Holds the reason code of a clustering request.
 */
public class ClusterReason
    implements com.dorvevik.db.app.ClusterReason {
  /**
   * Stored as given; no range check is made on the reason code.
   */
  private int reason;

  ClusterReason(int _reason) {
    reason = _reason;
  }

  /**
   * Returns the reason as an int.
   * @return the cluster reason
   */
  public int getReason() {
    return reason;
  }

}
