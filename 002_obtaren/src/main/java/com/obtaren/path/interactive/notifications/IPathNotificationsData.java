/*
 * Holds two figures for all systems, the number of uncleared events and the worst alert severity,
 * and turns them into a selector icon. The figures come either from the constructor arguments or
 * from SystemsSummaryThread through calculateAndSetCurrentStateData, which can be called again to
 * refresh them. XIVNotificationsPanel reads these flags and the icon to decide what to paint and
 * where a click leads.
 */
package com.obtaren.path.interactive.notifications;

import com.obtaren.XIVImages;
import com.obtaren.manager.SystemsSummaryThread;

import javax.swing.ImageIcon;

/**
 * Contains data and attributes relative to current notifications for all systems
 */
public class IPathNotificationsData {
				
	public IPathNotificationsData( int totalAlerts, int unclearedEvents) {
		this.unclearedEvents = unclearedEvents;
		this.worstSeverity = totalAlerts;
		initIcon();			
	}
	
	private void initIcon() {
	}
	
	public String getTotalNumUnclearedEventsStr(){
		return String.valueOf(unclearedEvents);
	}
	
	public String getTotalNumUnclearedAlertsStr(){
		return String.valueOf(worstSeverity);
	}
	
	public boolean hasUnclearedEvents(){
		return unclearedEvents > 0;
	}
	
	public boolean hasAlerts(){
		// A severity of -1 means there are no alerts, and 0 or above counts as alerts.
		return worstSeverity > -1;
	}
	
	public IPathNotificationsData() {
		
		calculateAndSetCurrentStateData();
	}
	
	public void calculateAndSetCurrentStateData() {
		// Both figures are read from the SystemsSummaryThread singleton, one call after the other.
		unclearedEvents = SystemsSummaryThread.getInstance().getNumberOfUnclearedEventsForAllSystems();
		worstSeverity = SystemsSummaryThread.getInstance().getWorstAlertSeverityForAllSystems();
		initIcon();
	}
	
	public ImageIcon getIcon() {
		// Severities 0, 1 and 2 map to yellow, orange and red, using the bell variant when there
		// are uncleared events. For example, severity 1 with 3 uncleared events gives the orange
		// bell. Any other severity gives the plain bell if there are events, and null otherwise,
		// so callers must check for null.
		ImageIcon icon = null;		
		if (worstSeverity == 0) {
			if (unclearedEvents > 0) {
				icon = XIVImages.SelectorAlertYellowBell;
			}
			else {
				icon = XIVImages.SelectorAlertYellow;						
			}
		}			
		else if (worstSeverity == 1){
			if (unclearedEvents > 0) {
				icon = XIVImages.SelectorAlertOrangeBell;
			}
			else {
				icon = XIVImages.SelectorAlertOrange;						
			}
		}						
		else if (worstSeverity == 2) {
			if (unclearedEvents > 0) {
				icon = XIVImages.SelectorAlertRedBell;
			}
			else {
				icon = XIVImages.SelectorAlertRed;						
			}
		}
		else if (unclearedEvents > 0) {
			icon = XIVImages.SelectorAlertBell;	
		
		}
		
		return icon;
	}
	
	/**
	 * Package-private so that XIVNotificationsPanel can read worstSeverity directly.
	 */
	int unclearedEvents ;
	int worstSeverity ;
}
