/*
 * MsmsException subtype for a failed connection, passing the message and connection status
 * straight to the parent constructor.
 */
package com.obtaren.core.communication.socket;

import com.obtaren.core.MsmsException;

public class MsmsConnectionFailureException extends MsmsException
{
	private static final long serialVersionUID = 9170215775277428259L;

	public MsmsConnectionFailureException(String msg, String connectionStatus)
    {
        super(msg, connectionStatus);
    }

}
