package com.obtaren.core.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of nested object maps, in the order they were added. getValue returns the live list, so
 * callers may also add to it directly. It prints as (MsmsCollectionValue:) '[...]'.
 */
public class MsmsCollectionValue implements IMsmsParameterValue
{
	private static final long serialVersionUID = 1L;

	private final List<Map<String, IMsmsParameterValue>> value = new ArrayList<Map<String, IMsmsParameterValue>>();

	public MsmsCollectionValue()
	{
	}

	@SuppressWarnings("unchecked")
	public void add(Map map)
	{
		value.add(map);
	}

	public void addObjectMap(Map<String, IMsmsParameterValue> objectMap)
	{
		value.add(objectMap);
	}

	public List<Map<String, IMsmsParameterValue>> getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return "(MsmsCollectionValue:) '" + value + "'";
	}
}
