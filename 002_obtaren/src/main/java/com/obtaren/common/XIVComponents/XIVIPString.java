package com.obtaren.common.XIVComponents;

import com.obtaren.common.util.StorageUtil;

/**
 * Wrapper for IPv4 address. Keeps the address and its hex form, which is used for comparison.
 */
public class XIVIPString implements Comparable
{
    private static final long serialVersionUID = 12L;
    /**
     * initial value of address
     */
    public static final String INITIAL_VALUE = "0.0.0.0";

    protected String value;
    protected String valueHex;

    public XIVIPString()
    {
        value = getInitialValue();
        valueHex = convertIPtoHex(value);
    }

    protected String getInitialValue()
    {
        return INITIAL_VALUE;
    }

    /**
     * An empty value gets an empty hex form, which sorts before every address; a null value fails
     * at isEmpty.
     */
    public XIVIPString(String value)
    {
        this.value = value;

        if (value.isEmpty())
        {
            valueHex = "";
        } else
        {
            valueHex = convertIPtoHex(value);
        }
    }

    /**
     * Converts the four address parts to two-digit hex and joins them.
     *
     * @param value IPv4 address
     * @return hex form of the address
     */
    protected String convertIPtoHex(String value)
    {
        String valueH = "";
        String[] addressParts = value.split("\\.");
        for (int i = 0; i < 4; i++)
        {
            valueH += StorageUtil.addLeadingChar(Integer
                    .toHexString(Integer.parseInt(addressParts[i])), 2, "0");
        }
        return valueH;
    }

    public String getValueHex()
    {
        return valueHex;
    }

    @Override
    /** compares IP addresses by hex values */
    public int compareTo(Object o)
    {
        return valueHex.compareTo(((XIVIPString) o).getValueHex());
    }

    @Override
    public String toString()
    {
        return value;
    }

}
