/*
 * Forwards macOS application menu events to a MacMenuImplementer: Quit calls exitApplication,
 * About marks the event handled and shows the about window, and Preferences does nothing.
 */
package com.obtaren.windows;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MyApplicationAdapter extends ApplicationAdapter {
	private MacMenuImplementer application;
	public MyApplicationAdapter(MacMenuImplementer application) { 
		this.application = application;
	}
	public void handleQuit(ApplicationEvent e) {
		application.exitApplication();
	}
	 
	public void handleAbout(ApplicationEvent e) {
		e.setHandled(true);
		application.showAboutWindow();
	}
	 
	public void handlePreferences(ApplicationEvent e) {
		
	}
	
}
