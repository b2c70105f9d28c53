package com.obtaren.common.XIVComponents;

/**
 * Wrapper for IPv6 address.
 */
public class XIVIP6String extends XIVIPString
{
    private static final long serialVersionUID = 12L;
    /**
     * initial value of address
     */
    public static final String INITIAL_VALUE = "0:0:0:0:0:0:0:0/0";

    public XIVIP6String()
    {
        super();
    }

    /**
     * Reads no instance field, so it also works when the superclass constructor calls it.
     */
    @Override
    protected String getInitialValue()
    {
        return INITIAL_VALUE;
    }

    public XIVIP6String(String value)
    {
        super(value);
    }

    /**
     * Addresses are kept as typed, so comparison is plain string order: "10::1" sorts before
     * "2::1".
     */
    @Override
    protected String convertIPtoHex(String value)
    {
        //no conversion, the address is used as is
        return value;
    }
}
