package com.obtaren.common.util;

/**
 * A String holder that a callee can change in place, e.g. to cut a column prefix out of the filter
 * text. The held value may be null.
 */
public class MutableString
{
	private String string;

	public MutableString(String string)
	{
		this.string = string;
	}

	public String getString()
	{
		return string;
	}

	public void setString(String string)
	{
		this.string = string;
	}

	public int indexOf(String str)
	{
		return string.indexOf(str);
	}

	public String substring(int beginIndex)
	{
		return string.substring(beginIndex);
	}

	public String substring(int beginIndex, int endIndex)
	{
		return string.substring(beginIndex, endIndex);
	}

	public String toLowerCase()
	{
		return string.toLowerCase();
	}

	@Override
	public String toString()
	{
		return string;
	}
}
