package com.obtaren.common.util;

import java.util.ArrayList;

/**
 * One command of a multiple-command run (see MultipleCommandsUtil): the command without its
 * changing parameter, the parameter options, and the values the command is run with, one per
 * item; optionally a second changing parameter with its own values.
 */
public class SubAtomicCommandData
{
	private final String commandWithoutChangingParam;
	private final String[] changingAttributes;
	private final ArrayList<SingleCommandChangingData> values;
	private final String secondChangingAttribute;
	private final ArrayList<SingleCommandChangingData> secondAttValues;
	private final String commandWithoutParams;

	/**
	 * @param changingAttributes
	 *            the parameter options (e.g. "vol="); each value picks one by its attribute index.
	 */
	public SubAtomicCommandData(String commandWithoutChangingParam, String[] changingAttributes, ArrayList<SingleCommandChangingData> values,
			String secondChangingAttribute, ArrayList<SingleCommandChangingData> secondAttValues, String commandWithoutParams)
	{
		this.commandWithoutChangingParam = commandWithoutChangingParam;
		this.changingAttributes = changingAttributes;
		this.values = values;
		this.secondChangingAttribute = secondChangingAttribute;
		this.secondAttValues = secondAttValues;
		this.commandWithoutParams = commandWithoutParams;
	}

	public SubAtomicCommandData(String commandWithoutChangingParam, String changingAttribute, ArrayList<SingleCommandChangingData> values,
			String secondChangingAttribute, ArrayList<SingleCommandChangingData> secondAttValues, String commandWithoutParams)
	{
		this(commandWithoutChangingParam, new String[] { changingAttribute }, values, secondChangingAttribute, secondAttValues, commandWithoutParams);
	}

	public String getCommandWithoutChangingParam()
	{
		return commandWithoutChangingParam;
	}

	public String[] getChangingAttributes()
	{
		return changingAttributes;
	}

	public ArrayList<SingleCommandChangingData> getValues()
	{
		return values;
	}

	public String getSecondChangingAttribute()
	{
		return secondChangingAttribute;
	}

	public ArrayList<SingleCommandChangingData> getSecondAttValues()
	{
		return secondAttValues;
	}

	public String getCommandWithoutParams()
	{
		return commandWithoutParams;
	}
}
