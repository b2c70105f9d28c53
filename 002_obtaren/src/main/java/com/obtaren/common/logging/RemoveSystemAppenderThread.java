/*
 * Removes one system's file appender from the shared appender map and closes it, on a thread of
 * its own, so that system's log file stops being written.
 */
package com.obtaren.common.logging;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Removes the appender of one system from the XIVAppender map and closes its log file.
 */
public class RemoveSystemAppenderThread extends Thread
{
	private static final Logger log = Logger.getLogger(RemoveSystemAppenderThread.class);

	private final Map<String, XIVRollingFileAppender> appendersBySystem;
	private final String system;

	public RemoveSystemAppenderThread(Map<String, XIVRollingFileAppender> appendersBySystem, String system)
	{
		this.appendersBySystem = appendersBySystem;
		this.system = system;
		setName("xivlogger-RemoveSystemAppender-" + system);
	}

	@Override
	public void run()
	{
		// The entry is removed before it is closed, and a system with no entry is simply skipped,
		// with nothing closed or logged.
		XIVRollingFileAppender appender = appendersBySystem.remove(system);
		if (appender != null) {
			appender.close();
			log.debug("Closed the log file of system " + system);
		}
	}
}
