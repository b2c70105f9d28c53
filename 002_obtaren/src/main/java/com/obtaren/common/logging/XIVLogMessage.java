package com.obtaren.common.logging;

/**
 * A log message tagged with the system it concerns ("Main" for messages that concern no single
 * system). It is handed to the logger as the message object; XIVAppender writes it to the log
 * file of that system, and its text is built by toString.
 */
public class XIVLogMessage
{
	private final String systemName;
	private final String message;

	public XIVLogMessage(String systemName, String message)
	{
		this.systemName = systemName;
		this.message = message;
	}

	public String getSystemName()
	{
		return systemName;
	}

	@Override
	public String toString()
	{
		return "[" + systemName + "] " + message;
	}
}
