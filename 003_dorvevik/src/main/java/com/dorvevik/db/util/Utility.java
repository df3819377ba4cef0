package com.dorvevik.db.util;

import com.dorvevik.pm.UtilityPersistor;

// The Utility class contains only one function: upgradeSchema4010to50().
public final class Utility
{
    /**
     * Upgrades the schema from the 4.0.10 format to the 5.0 format.
     */
    public static void upgradeSchema4010to50()
    {
        // Static entry point; UtilityPersistor performs the schema upgrade.
        UtilityPersistor.upgradeSchema4010to50();
    }

}
