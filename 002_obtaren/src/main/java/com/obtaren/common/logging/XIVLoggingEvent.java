package com.obtaren.common.logging;

import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A copy of a queued logging event, written by the XIVAppender thread. Its location (file, method,
 * line) is taken from the stack that was captured on the caller's thread, not from the writing
 * thread.
 */
public class XIVLoggingEvent extends LoggingEvent
{
	private static final long serialVersionUID = 1L;

	public XIVLoggingEvent(LoggingEvent event, long timeStamp, Throwable stackTrace)
	{
		super(event.getFQNOfLoggerClass(), event.getLogger(), timeStamp, event.getLevel(), event.getMessage(),
				event.getThreadName(), event.getThrowableInformation(), event.getNDC(),
				new LocationInfo(stackTrace, event.getFQNOfLoggerClass()), event.getProperties());
	}
}
