/*
 * Background thread that, every two seconds, checks each system held by SystemsManager. When a
 * system is in play status and its connection reports that a socket rebind is needed, the thread
 * logs a warning and calls moveToDisableState(1) on it. The thread runs until stopChecking is
 * called.
 */
package com.obtaren.manager;

import org.apache.log4j.Logger;

public class SocketCheck extends Thread {
	private static final Logger log = Logger.getLogger(SocketCheck.class);
	
	//the check is stoppable
	private volatile boolean resumeChecking = true;
	
	public void stopChecking() {
		this.resumeChecking = false;
	}

	@Override
	public void run() {
		super.run();
		log.debug("SocketCheck started.");
		
		// The flag is volatile so a stopChecking call from another thread is seen here; the loop
		// ends after the current pass and sleep.
		while (resumeChecking) {
			
			// walk through ALL connected machines and check for rebind
			for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++) {
				if (SystemsManager.getInstance().getSystem(i).isPlayStatus() && SystemsManager.getInstance().getSystem(i).getSystemConnection().isSocketRebindNeeded()) {
					log.warn(SystemsManager.getInstance().getSystem(i).getMachineName() + ": Socket was stacked during the command execution. Going to rebind ...");
					SystemsManager.getInstance().get(i).moveToDisableState(1);
				}
			}
			
			// An interrupt is only logged and the loop goes on, so stopChecking is what ends the
			// thread.
			try {
				Thread.sleep(2 * 1000); // sleep 2 seconds.
			}
			catch (InterruptedException ex) {
				log.info("SocketCheck Thread Interrupted !!!");
			}			
		}
		
		log.info("SocketCheck Thread terminated normally.");
	}
	
}
