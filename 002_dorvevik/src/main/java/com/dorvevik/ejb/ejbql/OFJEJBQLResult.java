package com.dorvevik.ejb.ejbql;

import java.util.Vector;

/**
 * EJBQL result class.
 */
public class OFJEJBQLResult {
	
	/** Predicate from the EJBQL query translation. */
	private String predicate;
	
	/** Input parameters from the EJBQL query translation. */
	private Vector inputParams;
	
	/**
	 * Constructor setting predicate and input parameters.
	 */
	public OFJEJBQLResult (String _predicate, Vector _inputParams) {
		// The vector reference is kept as given, not copied.
		predicate = _predicate;
		inputParams = _inputParams;
	}
	
	/**
	 * Get predicate from OFJEJBQLResult object.
	 */
	public String getPredicate () {
		return predicate;
	}
	
	/**
	 * Get vector of input parameters from the OFJEJBQLResult object.
	 */
	public Vector getInputParams () {
		// Returns the stored vector itself, so callers' changes show in this result.
		return inputParams;
	}
	
}
