package com.obtaren.xcli;

import org.apache.log4j.Logger;

/**
 * Counts the program's open top-level windows JVM-wide (the portal, and an xcli session or Top
 * running in the same JVM); the program ends when the last of them closes.
 */
public class Xcli {

	private static final Logger log = Logger.getLogger(Xcli.class);

	private static int openWindows = 0;

	private Xcli() {
	}

	public static synchronized void windowOpened() {
		openWindows++;
		log.debug("Window opened, " + openWindows + " open");
	}

	/**
	 * Ends the program (exit status 0) when no window is left open.
	 */
	public static synchronized void windowClosed() {
		if (openWindows > 0) {
			openWindows--;
		}
		log.debug("Window closed, " + openWindows + " open");
		if (openWindows == 0) {
			log.info("Last window closed, exiting");
			System.exit(0);
		}
	}
}
