package com.obtaren.core.common.logging;

/**
 * A log message tagged with the system it concerns ("Main" for messages that concern no single
 * system). It is handed to the logger as the message object, so its text is built by toString.
 */
public class XIVLogMessage
{
	private final String system;
	private final String message;

	public XIVLogMessage(String system, String message)
	{
		this.system = system;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return "[" + system + "] " + message;
	}
}
