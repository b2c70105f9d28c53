/*
 * A condition that becomes true once a time limit has passed, or earlier when a subclass's
 * isOtherConditionMet returns true.
 */
package com.obtaren.windows;

import org.apache.log4j.Logger;

public class XIVConditionWithTimeLimit implements XIVCondition {
	private static final Logger log = Logger .getLogger(XIVConditionWithTimeLimit.class);
	private long limitInMillis;
	private boolean isFirstTimeChecked = true;
	private long startTime;
	
	public XIVConditionWithTimeLimit(long limitInMillis) {
		this.limitInMillis = limitInMillis;
	}

	@Override
	public final boolean isConditionMet() {
		// The clock starts on the first check, not at construction: with a 5000 ms limit, a check
		// 5001 ms after the first one returns true, but one at exactly 5000 ms does not.
		if (isFirstTimeChecked) {
			isFirstTimeChecked = false;
			startTime = System.currentTimeMillis();			
		}
			
		long timePassed = System.currentTimeMillis()-startTime;
		boolean timeIsOver = timePassed > limitInMillis;
		if (timeIsOver) log.info("XIVConditionWithTimeLimit: Time limit is over: "+ limitInMillis);
		return timeIsOver || isOtherConditionMet();
	}

	/**
	 * Override to do something else then just to let time pass.
	 * @return
	 */
	@SuppressWarnings("static-method")
	protected boolean isOtherConditionMet() {
		return false;
	}

}
