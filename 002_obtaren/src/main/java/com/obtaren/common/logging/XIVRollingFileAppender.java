package com.obtaren.common.logging;

import org.apache.log4j.RollingFileAppender;

/**
 * The rolling file appender of one system's log file (see XIVAppender).
 */
public class XIVRollingFileAppender extends RollingFileAppender
{
	/**
	 * True once the appender was closed (e.g. its system was removed or renamed).
	 */
	public boolean isClosed()
	{
		return closed;
	}
}
