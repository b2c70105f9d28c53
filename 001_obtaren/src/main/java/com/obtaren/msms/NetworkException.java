package com.obtaren.msms;

/**
 * A failure to exchange a command with a system over its socket. shouldStop is true when the
 * connection itself is unusable (an SSL failure), not just this exchange.
 */
public class NetworkException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final boolean shouldStop;

	public NetworkException(String message, boolean shouldStop)
	{
		super(message);
		this.shouldStop = shouldStop;
	}

	public boolean shouldStop()
	{
		return shouldStop;
	}
}
