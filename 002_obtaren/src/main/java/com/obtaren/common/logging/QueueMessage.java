package com.obtaren.common.logging;

import com.obtaren.state.SystemState;

import org.apache.log4j.spi.LoggingEvent;

/**
 * One entry of the XIVAppender queue. It is built on the logging caller's thread, so it takes
 * there what the writing thread could no longer tell: the caller's thread name, the time of the
 * call, the caller's stack (for the location of the log line) and the current system.
 */
public class QueueMessage
{
	private final LoggingEvent event;
	private final SystemState currentSystem;
	private final long timeStamp;
	private final Throwable stackTrace;

	public QueueMessage(LoggingEvent event, SystemState currentSystem)
	{
		this.event = event;
		this.currentSystem = currentSystem;
		this.timeStamp = event.getTimeStamp();
		this.stackTrace = new Throwable();
		// the event reads the thread name, NDC and MDC lazily; read them now, on the caller's thread
		event.getThreadName();
		event.getNDC();
		event.getMDCCopy();
	}

	public LoggingEvent getEvent()
	{
		return event;
	}

	public SystemState getCurrentSystem()
	{
		return currentSystem;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public Throwable getStackTrace()
	{
		return stackTrace;
	}
}
