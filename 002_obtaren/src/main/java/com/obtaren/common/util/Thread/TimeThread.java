/*
 * Sleeps for timeMS and reports progress to the receiver. A negative fraction gives one callback
 * with -1 after the full sleep. Otherwise it calls back with each step index before sleeping one
 * fraction, then once more with the step count. An interrupt ends the thread without that last
 * callback.
 */
package com.obtaren.common.util.Thread;

import org.apache.log4j.Logger;

public class TimeThread extends Thread
{
	private final static Logger log = Logger.getLogger(TimeThread.class);
	
	private int timeMS;
	private long timeFraction;
	private CallBackTimeInterface receiver;
	
	public TimeThread(int timeMS,long timeFraction,CallBackTimeInterface receiver)
	{
		super();
		this.timeMS = timeMS;
		this.timeFraction = timeFraction;
		this.receiver = receiver;
	}
	
	public void run()
	{
		super.run();
		
		log.debug("TimeThread started. Going to sleep " + timeMS + " Milli Seconds with fractions of " +
					  timeFraction + " Milli Seconds");
		try
		{
			if (timeFraction < 0)
			{
				Thread.sleep(timeMS);
				receiver.callBackAfterTimeout(-1);
			}
			else
			{
				int i = 0;
	    		// Integer division: timeMS 1000 and fraction 300 give 3 steps, called with 0, 1,
	    		// 2, then 3.
	    		for(i = 0;i < timeMS / timeFraction;i ++)
	    		{
	    			receiver.callBackAfterTimeout(i);
	    			Thread.sleep(timeFraction);			
	    		}
	    		receiver.callBackAfterTimeout(i);
			}
		}
		catch (InterruptedException e)
		{
		   log.debug("TimeThread Interrupted !!!");
		}
		log.debug("TimeThread terminated normally.");
	}
}
