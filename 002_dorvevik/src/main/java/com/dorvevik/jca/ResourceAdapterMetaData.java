/*
 * Fixed metadata that describes the adapter, where every getter returns a constant.
 */
package com.dorvevik.jca;

@Deprecated
public class ResourceAdapterMetaData implements
        javax.resource.cci.ResourceAdapterMetaData
{

    public String getAdapterVersion()
    {
        return "9.3";
    }

    public String getSpecVersion()
    {
        return "1.0";
    }

    public String getAdapterName()
    {
        return "Objectivity for Java Resource Adapter";
    }

    public String getAdapterVendorName()
    {
        return "Objectivity, Inc.";
    }

    public String getAdapterShortDescription()
    {
        return "Objectivity for Java Resource Adapter";
    }

    /**
     * This is the only spec class that Interaction.execute accepts; it rejects any other type with
     * a ResourceException.
     */
    public String[] getInteractionSpecsSupported()
    {
        String[] specs = new String[1];
        specs[0] = new String("com.dorvevik.jca.InteractionSpec");
        return specs;
    }

    /**
     * This matches Interaction, where the two-record execute throws NotSupportedException and the
     * input-only one works.
     */
    public boolean supportsExecuteWithInputAndOutputRecord()
    {
        return false;
    }

    public boolean supportsExecuteWithInputRecordOnly()
    {
        return true;
    }

    public boolean supportsLocalTransactionDemarcation()
    {
        return true;
    }

}
