package com.obtaren.core.communication.socket;

import com.obtaren.core.MsmsException;

/** Wraps an MsmsException that signals a network problem which cannot be recovered from. */
public class UnrecoverableNetworkProblemException extends Exception
{
	private static final long serialVersionUID = 220913631213793447L;
	/**
	 * Kept with its own type so callers get the MsmsException without casting getCause().
	 */
	private MsmsException cause;

	public UnrecoverableNetworkProblemException(MsmsException cause) 
	{
		super(cause);
		this.cause = cause;
	}

	public MsmsException getMsmsException() {
		return cause;
	}
}
