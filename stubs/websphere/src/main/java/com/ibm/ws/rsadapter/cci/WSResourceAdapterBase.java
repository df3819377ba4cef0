/*
 * Stand-in for the application server's WSResourceAdapterBase, the base class of the function sets
 * generated for a bean; the persistence adapter instantiates them by name.
 */
package com.ibm.ws.rsadapter.cci;

public class WSResourceAdapterBase {

    public WSResourceAdapterBase() {
    }
}
