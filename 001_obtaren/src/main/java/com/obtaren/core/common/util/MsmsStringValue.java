package com.obtaren.core.common.util;

/**
 * A plain string value of a response map. It prints as (MsmsStringValue:) 'value'. It is equal to
 * another MsmsStringValue with the same string and also to that String itself, so an id kept as
 * a value can be compared with a raw id.
 */
public class MsmsStringValue implements IMsmsParameterValue
{
	private static final long serialVersionUID = 1L;

	private final String value;

	public MsmsStringValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof MsmsStringValue) {
			String other = ((MsmsStringValue) o).value;
			return value == null ? other == null : value.equals(other);
		}
		return o instanceof String && o.equals(value);
	}

	@Override
	public int hashCode()
	{
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString()
	{
		return "(MsmsStringValue:) '" + value + "'";
	}
}
