/*
 * Stand-in for the application server's WSInteractionSpec: the interaction spec the server passes
 * to the persistence adapter for a bean's call. It names the generated function set class and the
 * function (Create, FindByPrimaryKey, a finder's method name, Remove, Store).
 */
package com.ibm.websphere.rsadapter;

import javax.resource.cci.InteractionSpec;

public interface WSInteractionSpec extends InteractionSpec {

    String getFunctionSetName();

    String getFunctionName();
}
