package com.obtaren.msms;

/**
 * Raised by the systems-management proxy when the management server cannot be reached (or a call
 * to it was cancelled or timed out). Unchecked, since any proxy call may end this way.
 */
public class RemoteServerUnavailableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RemoteServerUnavailableException(String msg) {
		super(msg);
	}

	public RemoteServerUnavailableException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
