/*
 * Static helpers that read the support center status objects held by ObjectsManager: a status
 * icon, a state string for the dialog title, and the connected-session count. Each helper uses
 * only the first status object in the collection. The state string depends on the static
 * lastConnectionStatus, which is shared by all calls and all systems, so a reported shutdown state
 * can be replaced by an earlier one.
 */
package com.obtaren.dialogs.supportCenter;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.SupportCenterStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.util.Collection;

public final class SupportCenterUtil {
	
	/**
	 * Values compared against SupportCenterStatus.getState().
	 */
	public static final String SC_STATUS_IDLE = "idle";

	public static final String SC_STATUS_BUSY = "busy";

	public static final String SC_STATUS_CONNECTING = "connecting";
	
	public static final String SC_STATUS_DISCONNECTING = "disconnecting";

	public static final String SC_STATUS_SHUTDOWN = "shutdown";
	
	public static final String SC_STATUS_NO_CONN = "no connection";

	/**
	 * A timeout with this value, or a null one, makes getSupportCenterStatusImage return null
	 * whatever the state is.
	 */
	public static final String SC_TIMEOUT_NEVER = "no timeout"; 
	
	// Remaining-time thresholds for the busy state warnings
	public static final double SC_TIMEOUT_FIRST_WARN = 30;
	
	public static final double SC_TIMEOUT_SECOND_WARN = 5; 
	
	public static final double SC_TIMEOUT_WARN = 0;		


	//refresh in 3 seconds
	public static final int SP_REFRESH_DELAY = 3 * 1000;

	/**
	 * Starts as "", which differs from "no connection", so a shutdown state seen first triggers a
	 * fetch from the server.
	 */
	private static String lastConnectionStatus = "";

	
	private SupportCenterUtil() {
		
	}

	/**
	 * Returns null unless the all-systems frame is current, a connected system is selected that
	 * supports the required version, both object types are loaded and at least one support center
	 * exists.
	 */
	public static Image getSupportCenterStatusImage(){
		
		Image image = null;
		
		//get the selected system
		SystemState system = XIVState.getSelectedSystem();		
		XIVDesktop.getInstance().getCurrentFrame();
		
		if (!XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() || 
				system == null ||
				!system.isConnected() ||
				!system.isSupportingVersion(SystemState.Version.Version_10_2_2) ||
				!ObjectsManager.ObjectType.SUPPORT_CENTER.isObjectLoaded() ||
				!ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS.isObjectLoaded() ||
				system.getSupportCentersTotal() == 0) {
			return image;
		}
		
		//get support centers list
		Collection<XIVAbstractObject> supportCenterStatuss = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS);		
		supportCenterStatuss.toArray();

		SupportCenterStatus status = (SupportCenterStatus) supportCenterStatuss.iterator().next();

		// The timeout string holds a number in the busy state and is parsed below.
		String state = status.getState();
		String timeToTimeout = status.getTimeout();
		
		if (timeToTimeout == null || timeToTimeout.equals(SupportCenterUtil.SC_TIMEOUT_NEVER)){
			return image;
		}
		
		// The idle icon is shown only when the timeout string is present and is not "no timeout".
		if (state.equals(SupportCenterUtil.SC_STATUS_IDLE)){
    		return XIVImages.supportCenterIdle;
		} 
		
		if (state.equals(SupportCenterUtil.SC_STATUS_BUSY)) {

			// Throws NumberFormatException if the busy timeout is not numeric. Example: "12" is
			// not above 30 but is above 5, so the first-warning icon is returned. "0" falls
			// through every threshold to the final warning icon.
			double remainingTimeToTimeout = Double.parseDouble (timeToTimeout);

			if (remainingTimeToTimeout > SupportCenterUtil.SC_TIMEOUT_FIRST_WARN) {
				
				return XIVImages.supportCenterBusy;
					
			} 
			
			if (remainingTimeToTimeout > SupportCenterUtil.SC_TIMEOUT_SECOND_WARN) {
				
				return XIVImages.supportCenterFirstWarn;

				
			} 
			
			if (remainingTimeToTimeout > SupportCenterUtil.SC_TIMEOUT_WARN) {
				return XIVImages.supportCenterSecondWarn;
				
			} 

			return XIVPreloadImages.supportCenterWarn;
			
		}
			
		// Any other state, such as connecting or shutdown, gets no icon.
		return image;
	}

	
	/**
	 * Returns null when no status object is loaded, otherwise a state string that may come from an
	 * earlier call or a fresh server fetch.
	 */
	public static String getSupportCenterStatusString(SystemState system) {

		Collection<XIVAbstractObject> supportCenterStatusObjs=
				ObjectsManager.getInstance().getObjectsByType(system,
						ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS);

		if (supportCenterStatusObjs.isEmpty()) {
			return null;
		}

		SupportCenterStatus status = ((SupportCenterStatus) supportCenterStatusObjs.iterator().next());		// Take the first one

		String state = status.getState();
		
		// A shutdown state is not reported as it is. The last state seen is kept when that was
		// "no connection"; otherwise the status is fetched again for the given system and its
		// state is used.
		if (!state.equals(SupportCenterUtil.SC_STATUS_SHUTDOWN)) {
			lastConnectionStatus = state;
		} else {
			
			if (!lastConnectionStatus.equals(SupportCenterUtil.SC_STATUS_NO_CONN)) {
				
		        Collection<XIVAbstractObject> newStatuses = ObjectsManager.getInstance().getObjectsFromServer(system, ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS, null);
		        
		        // If the fetch returns nothing, the previously stored state is returned.
		        if (!newStatuses.isEmpty()) {
		        	SupportCenterStatus newStatus = ((SupportCenterStatus) newStatuses.iterator().next());
		        	lastConnectionStatus = newStatus.getState();
		        }
			}
		}
		
		return lastConnectionStatus;
	}

	/**
	 * Returns null when no status object is loaded, which the dialog title shows as 0.
	 */
	public static String getSupportCenterConnectedSessions(SystemState system) {

		Collection<XIVAbstractObject> supportCenterStatusObjs=
				ObjectsManager.getInstance().getObjectsByType(system,
						ObjectsManager.ObjectType.SUPPORT_CENTER_STATUS);

		if (supportCenterStatusObjs.isEmpty()) {
			return null;
		}

		SupportCenterStatus status = ((SupportCenterStatus) supportCenterStatusObjs.iterator().next());		// Take the first one

		return status.getConnectedSessions();
	}
}
