package com.dorvevik.db.util;

import com.dorvevik.db.app.ooObj;
import com.dorvevik.db.iapp.Persistent;

import java.util.Comparator;

/**
 * Base class for user-level compare objects. The default compare and hash
 * functions work on the objects' persistent identifiers.
 */
abstract public class ooCompare extends ooObj implements Comparator {

  // Constructors

  /**
   * Constructor for compare function.
   */
  protected ooCompare() {
  }

  // Methods

  /**
   * Compare two persistent objects by their object identifiers.
   * @param obj1 First instance to compare.
   * @param obj2 Second instance to compare.
   * @return the result of comparing the two identifiers.
   */
  public int compare(Object obj1, Object obj2) {
    // Both arguments are cast to Persistent, so a non-persistent argument fails with
    // ClassCastException. The order comes from object identifiers, not from object contents.
    return ((Persistent)obj1).getPersistor().compareOoId(((
        Persistent)obj2).getPersistor()
    );
  }

  /**
   * Hash a persistent object by its object identifier.
   * @param obj Instance to hash.
   * @return Hash value for the instance.
   */
  public int hash(Object obj) {
      // The hash comes from the identifier alone, so field values play no part in it.
      return ((Persistent)obj).getPersistor().hashOoId();
  }
}
