package com.obtaren.msms;

/**
 * Told by the systems-management proxy when its connection to the management server is lost and
 * when it is back.
 */
public interface IResilientSystemsManagementListener {

	void reconnectingToServer();

	void serverReconnected();
}
