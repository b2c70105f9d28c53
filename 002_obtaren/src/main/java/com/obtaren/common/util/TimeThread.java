package com.obtaren.common.util;

import org.apache.log4j.Logger;

/**
 * Sleeps for timeMS and calls the receiver back, either once or in periodic steps.
 */
public class TimeThread extends Thread {
	private static final Logger log = Logger.getLogger(TimeThread.class);

	private CallBackInterface receiver;

	private int timeMS;
	private long timeFraction;

	/**
	 * Constructs a time thread.
	 * 
	 * @param timeMS
	 *            The time out before wakesup.
	 * @param timeFraction
	 *            If bigger than 0, then the time thread will wakeups
	 *            periodically. Ignored otherwise. The function
	 *            callBackAfterTimeout will be called with the loop id.
	 * @param receiver
	 *            The object to mark as the bearer of the data, see
	 *            callBackAfterTimeout function.
	 */
	public TimeThread(int timeMS, long timeFraction, CallBackInterface receiver) {
		this.timeMS = timeMS;
		this.timeFraction = timeFraction;
		this.receiver = receiver;
	}

	public void run() {
		super.run();
		log.debug("TimeThread started. Going to sleep " + timeMS + " Milli Seconds with fractions of "
				+ timeFraction + " Milli Seconds");
		try {
			// With n = timeMS / timeFraction (integer division), callbacks get 0 to n-1, each
			// before a sleep, and then n. For example, 1000 and 300 give callbacks 0, 1, 2 and 3
			// after 900 ms; the 100 ms remainder is not slept.
			if (timeFraction > 0) {
				int i = 0;
				// TODO:: Handle Reminder within the last fractoin.
				for (i = 0; i < timeMS / timeFraction; i++) {
					// This is the callback call.
					receiver.callBackAfterTimeout(i);
					Thread.sleep(timeFraction);
				}
				// This is the callback call.
				receiver.callBackAfterTimeout(i);
			} else {
				// A single callback with -1 marks the non-periodic mode.
				Thread.sleep(timeMS);
				// This is the callback call.
				receiver.callBackAfterTimeout(-1);
			}
		} catch (InterruptedException e) {
			// An interrupt stops further callbacks; the interrupt flag is not restored.
			log.info("TimeThread Interrupted !!!");
		}
		log.info("TimeThread terminated normally.");
	}
}
