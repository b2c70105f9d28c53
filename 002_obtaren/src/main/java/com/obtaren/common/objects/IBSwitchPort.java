/*
 * Holds an InfiniBand switch port's current-function value and port label from @Attribute-mapped
 * setters, and reports the inherited component ID as the connected component.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class IBSwitchPort extends XIVHardwareObject
{

    private static final long serialVersionUID = 12L;

    private String CurrentFunction;

    private String port;

    public String getCurrentFunction()
    {
        return CurrentFunction;
    }

    @Attribute("currently_functioning")
    public void setCurrentFunction(String currentFunction)
    {
        CurrentFunction = currentFunction;
    }

    /**
     * Delegates to getComponentID from the superclass.
     */
    public String getConnectedComponent()
    {
        return getComponentID();
    }

    public String getPort()
    {
        return port;
    }

    @Attribute("port" )
    public void setPort(String port)
    {
        this.port = port;
    }
}
