package com.obtaren.core.common.util;

import java.io.Serializable;

/**
 * A dotted version such as "1.9.9" that compares part by part as numbers, so "1.10" is newer than
 * "1.9". Missing parts count as 0 ("1.2" equals "1.2.0"). Any string can be held; compareTo of a
 * string that is not a valid version throws NumberFormatException (NullPointerException for
 * null).
 */
public class VersionString implements Comparable<VersionString>, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String VALID_PATTERN = "\\d+(\\.\\d+)*";

	private final String version;

	public VersionString(String version)
	{
		this.version = version;
	}

	/**
	 * True for one or more groups of digits separated by single dots.
	 */
	public boolean isValidString()
	{
		return version != null && version.trim().matches(VALID_PATTERN);
	}

	public int compareTo(VersionString other)
	{
		String[] mine = version.trim().split("\\.");
		String[] theirs = other.version.trim().split("\\.");
		int length = Math.max(mine.length, theirs.length);
		for (int i = 0; i < length; i++)
		{
			long myPart = i < mine.length ? Long.parseLong(mine[i]) : 0;
			long theirPart = i < theirs.length ? Long.parseLong(theirs[i]) : 0;
			if (myPart != theirPart)
			{
				return myPart < theirPart ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public String toString()
	{
		return version;
	}
}
