/*
 * MsmsException subtype for a failed command, carrying a message and a status string.
 */
package com.obtaren.core.communication.socket;

import com.obtaren.core.MsmsException;

public class XcliCommandFailedException extends MsmsException
{
	private static final long serialVersionUID = 1936047150598540338L;


	public XcliCommandFailedException(String msg)
	{
		// Without a status string, the fixed text Command Failed is used.
		super(msg, "Command Failed");

	}

	public XcliCommandFailedException(String msg, String statusString)
	{
		super(msg, statusString);
	}

}
