package com.obtaren.msms;

import com.obtaren.core.MsmsException;
import com.obtaren.msms.interfaces.ICompatibilityAuth;

/**
 * What the GUI checks about the management server it works with, so that it talks only to a
 * server of the same remote API.
 */
public interface ICompatibility extends ICompatibilityAuth {

	String getServerVersion();

	boolean getServerIsStandaloneApplication();

	/**
	 * The server's remote API version (a dotted version); local true asks for the API of the local
	 * (in-process) engine instead.
	 */
	String getServerAPI(boolean local) throws MsmsException;
}
