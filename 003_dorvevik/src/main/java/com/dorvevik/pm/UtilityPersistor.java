package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.SchemaUpgrader;

/**
 * Utility class for performing maintenance operations on the database.
 */
public final class UtilityPersistor extends RootPersistor {

	/**
	Perform a schema upgrade from 4010 to 50.
	<p>
	 This is intended to be run as a standalone
	 utility application; no Sessions may exist when it is called.
	*/
	public static synchronized void upgradeSchema4010to50() {
		if (SessionPersistor.mySession() != null) {
			throw new ObjyRuntimeException(
				"upgradeSchema4010to50() should be run as a standalone utility with no existing Sessions");
		}
		SchemaSessionPersistor upgSession = new SchemaSessionPersistor();
		SchemaUpgrader upgrader =
			new SchemaUpgrader(
				ConnectionPersistor.currentPersistor(),
				upgSession);
		upgrader.upgrade4010to50(null);
	}

}
