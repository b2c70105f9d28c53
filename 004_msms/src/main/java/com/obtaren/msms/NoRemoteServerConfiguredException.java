package com.obtaren.msms;

import com.obtaren.core.MsmsException;

/**
 * Raised when server mode is asked for but no management server address is given.
 */
public class NoRemoteServerConfiguredException extends MsmsException {

	private static final long serialVersionUID = 1L;

	public NoRemoteServerConfiguredException(String msg) {
		super(msg, (String) null);
	}
}
