package com.obtaren.msms;

import com.obtaren.core.MsmsException;

/**
 * 
 * This exception is thrown when system state is invalid
 *
 */
public class MsmsInvalidSystemStateException extends MsmsException {

	private static final long serialVersionUID = 746166347515671494L;

	public MsmsInvalidSystemStateException() {
		// Fixed message with "Offline" as the second MsmsException argument; nothing is passed in.
		super("Invalid system state", "Offline");
	}

}
