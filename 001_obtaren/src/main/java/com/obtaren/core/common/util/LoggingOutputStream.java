package com.obtaren.core.common.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An output stream that writes each line to a logger at a fixed level, for redirecting
 * System.err. A line is logged when its line break arrives (a PrintStream may flush in the middle
 * of a line, so flush does not end one); text left without a line break is logged on close. Empty
 * lines are dropped.
 */
public class LoggingOutputStream extends OutputStream
{
	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level)
	{
		this.logger = logger;
		this.level = level;
	}

	@Override
	public synchronized void write(int b)
	{
		if (b == '\n') {
			logLine();
		} else {
			line.write(b);
		}
	}

	@Override
	public synchronized void close()
	{
		logLine();
	}

	private void logLine()
	{
		String text = line.toString();
		line.reset();
		if (text.endsWith("\r"))
			text = text.substring(0, text.length() - 1);
		if (text.length() > 0)
			logger.log(level, text);
	}
}
