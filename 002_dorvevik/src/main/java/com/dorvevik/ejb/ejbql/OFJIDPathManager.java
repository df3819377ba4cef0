package com.dorvevik.ejb.ejbql;

import com.dorvevik.ejb.common.ObjyEJBException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Identification Path Manager.
 */
public class OFJIDPathManager {
	
	/**
	 * Information stored during parsing.
	 */
	private List identifiers; 
	private Map rangeVariables;
	private Map pathExpressions;
	
	/**
	 * Constructor initializing information.
	 */
	public OFJIDPathManager () {
		identifiers = new ArrayList();
		rangeVariables = new HashMap();
		pathExpressions = new HashMap();
	}
	
	/**
	 * Store information about a range variable during parsing.
	 *
	 * @param  abstractSchemaName  	abstract schema name
	 * @param  identifier 	associated identifier
	 */
	public void storeRangeVariable (String abstractSchemaName, String identifier) { 
		// Only one range variable is allowed per query; a second call throws.
		if (rangeVariables.size() > 0) {
			throw new ObjyEJBException("OFJCMPCodeGenerator: illegal use of multiple range variables");
		}
		// The SELECT identifier must already be stored through storeSelectIdentifier, or the range
		// variable is rejected.
		if (!identifiers.contains(identifier)) {
			throw new ObjyEJBException("OFJCMPCodeGenerator: undefined identification variable " + identifiers.get(0) + " declared in SELECT clause");
		}
		// Keyed by identifier, so storePathExpression can check that a path's prefix was declared
		// in FROM.
		rangeVariables.put(identifier, abstractSchemaName);
	}
	
	/**
	 * Store information about a path expression during parsing.
	 *
	 * @param  path  	path expression [identifier].[fieldName] 
	 */
	public void storePathExpression (String path) { 
		// An empty path throws NoSuchElementException here, and a path without a dot throws it on
		// the second read.
		StringTokenizer st = new StringTokenizer (path, ".");
        String identifier = st.nextToken();
        // Range variables must therefore be stored before any path that uses them.
        if (rangeVariables.containsKey(identifier)) {
        	String fieldName = st.nextToken();
        	// Holds one field per identifier; a later path with the same identifier replaces the
        	// earlier field.
        	pathExpressions.put(identifier, fieldName);
        } else {
        	throw new ObjyEJBException("OFJCMPCodeGenerator: identification variable " + identifier + " not declared in FROM clause");
        }
	}
	
	/**
	 * Store information about a select identifier during parsing.
	 *
	 * @param  identifier  	identification variable from the SELECT clause
	 */
	public void storeSelectIdentifier (String identifier) { 
		// Duplicates are kept, in call order.
		identifiers.add(identifier);
	}
	
}
