package com.obtaren.msms;

import com.obtaren.core.MsmsException;

/**
 * 
 * This exception is thrown when operation is forbidden for user
 *
 */
public class MsmsOperationForbiddenForUser extends MsmsException {

	private static final long serialVersionUID = 2533802210757684560L;

	public MsmsOperationForbiddenForUser() {
		// Fixed message with "Not Authorized" as the second MsmsException argument; nothing is
		// passed in.
		super("User unauthorized for command", "Not Authorized");
	}

}
