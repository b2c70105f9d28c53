package com.obtaren.common.util.Thread;

/**
 * TimeThread calls this on its own thread, not on the Swing event thread.
 */
public interface CallBackTimeInterface {
	/**
	 * Callback function to be called after the TimeThread has awakend
	 * 
	 * @param loopId
	 *            Indicates at which loop are we.
	 */
	public void callBackAfterTimeout(int loopId);
}
