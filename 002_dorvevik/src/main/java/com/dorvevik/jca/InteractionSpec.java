package com.dorvevik.jca;

/**
 * Names the function Interaction.execute runs: isClosed, isReadOnly, ooFDObj or session.
 */
@Deprecated
public class InteractionSpec implements javax.resource.cci.InteractionSpec
{
    private String functionName;

    public String getFunctionName()
    {
        return this.functionName;
    }

    public void setFunctionName(String functionName)
    {
        this.functionName = functionName;
    }
}
