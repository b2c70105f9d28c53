package com.obtaren.msms;

/**
 * Told by the systems-management proxy about the monitored systems.
 */
public interface IMsmsProxyNotificationsListener {

	/**
	 * A system's objects are being loaded: current of total object types done; te is the error
	 * of the last step, or null.
	 */
	void systemLoadingProgress(String machineId, int total, int current, Throwable te);

	/**
	 * A monitored system turned out to have another machine id than it was known by.
	 */
	void systemIdChanged(String oldId, String newId);
}
