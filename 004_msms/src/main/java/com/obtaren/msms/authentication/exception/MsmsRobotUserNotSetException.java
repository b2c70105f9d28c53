package com.obtaren.msms.authentication.exception;

import com.obtaren.core.MsmsException;

/**
 * Raised when a call needs the management server's own (robot) user, but no robot user
 * credentials are set on the server.
 */
public class MsmsRobotUserNotSetException extends MsmsException {

	private static final long serialVersionUID = 1L;

	public MsmsRobotUserNotSetException(String msg) {
		super(msg, (String) null);
	}
}
