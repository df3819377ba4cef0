/*
 * Builds a path qualifier whose persistor is created from a predicate string plus either an
 * integer target type or a class name; both getters read their values back from that persistor.
 */
package com.dorvevik.ra.navigation;

import com.dorvevik.pm.Access;
import com.dorvevik.ra.PathQualifier;

public class PredicateQualifier extends PathQualifier {

    public PredicateQualifier(String predicate, int targetType) {
      
      persistor = 
	  Access.new_PredicateQualifierPersistor(predicate, targetType);

    }
  
    public PredicateQualifier(String predicate, String className) {
      
      persistor = 
	  Access.new_PredicateQualifierPersistor(predicate, className);
    }

    public int getTargetType() {

	return persistor().getPredicateTargetType();
    }
  
    public String getPredicate() {

	return persistor().getPredicate();
    }

}
