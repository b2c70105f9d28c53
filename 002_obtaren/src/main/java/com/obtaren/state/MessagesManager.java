/*
 * Combines alerts from every registered system with the MSMS alerts gathered by
 * SystemsSummaryThread, picks the newest unseen one, shows it as a popup and then refreshes the
 * status bars. refreshAlertsAndBars first updates each system's hardware alert status on the
 * calling thread. A SwingWorker then runs getYoungestAlert in the background, and its done() step
 * pushes the result to the popup layer and the notification panel. The helper methods group rows
 * of an MSMS collection into per-machine-id lists. A single shared instance is reached through
 * getInstance.
 */
package com.obtaren.state;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.systemSelector.AlertPopupPanel;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.path.interactive.notifications.IPathNotificationsData;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class MessagesManager {

	/**
	 * The constructor is private, so JVM class initialization of SingletonHolder creates the one
	 * INSTANCE the first time getInstance is called.
	 */
	private MessagesManager() { }
	
    private static class SingletonHolder {
        private static final MessagesManager INSTANCE = new MessagesManager();
    }

    public static MessagesManager getInstance() {
        return SingletonHolder.INSTANCE;
    } 
    
    private ConnectivityStage getStage() {
		return XIVDesktop.getInstance().getConnectivityFrame().getStage();
	}
	
    
    /**
     * Index 0 maps to CRITICAL, 1 to MAJOR and 2 to ERROR; any other value, including negatives or
     * 3, falls through to WARNING.
     */
    public static ComponentStatus.StatusAlert getUtilizationAlertByIndex(int value) { 
    	switch (value) {
		case 0: return ComponentStatus.StatusAlert.CRITICAL;
		case 1: return ComponentStatus.StatusAlert.MAJOR;
		case 2: return ComponentStatus.StatusAlert.ERROR;	
		}	
		return ComponentStatus.StatusAlert.WARNING;
    }
    
	// Aggregate alerts from all systems, and set popup in case of a new alert
	public void refreshAlertsAndBars() {
		// The systems are copied into a local list before the worker starts, so the background
		// step reads a fixed set even if the manager's list changes meanwhile.
		int systemsAmount = SystemsManager.getInstance().getSystemsAmount();
		final List<SystemState> systems = new LinkedList<>();
		for (int i = 0; i < systemsAmount; i++) {
			SystemState system = SystemsManager.getInstance().getSystem(i);
			systems.add(system);
			system.updateAlertingHWStatus();
		}
		
		// doInBackground builds the result off the Swing thread, and done() runs on the event
		// dispatch thread, where it touches the layers and panels.
		SwingWorker<Pair<AlertPopupPanel, IPathNotificationsData>, Void> sw= new SwingWorker<Pair<AlertPopupPanel, IPathNotificationsData>, Void>(){
			@Override
			protected Pair<AlertPopupPanel, IPathNotificationsData> doInBackground() {
				final XIVAbstractObject youngestAlert = getYoungestAlert(systems);
				AlertPopupPanel popupPanel = null;
				 if (youngestAlert != null) {
					 popupPanel = new AlertPopupPanel((Alert) youngestAlert);
				}
				IPathNotificationsData ipathNotificationData = new IPathNotificationsData();
				return new Pair<>(popupPanel, ipathNotificationData);
			}
			
			@Override
			protected void done() {
				Pair<AlertPopupPanel, IPathNotificationsData> ret;
				try {
					// get() rethrows a failure from doInBackground as ExecutionException, and then
					// no popup is shown and the status bars are not refreshed.
					ret = get();
					AlertPopupPanel alertPopupPanel = ret.left;
					if(alertPopupPanel != null) {
						LayersManager.getInstance().getJPanelAlertPopupLayer().addPopup(alertPopupPanel, alertPopupPanel.getPopupVisibleTimeInMillis());
					}
					if(ret.right!= null) {
						XIVPortal.getInstance().getIPathPanel().getNotificationPanel().updateIPathNotificationData(ret.right);
					}
					// The bars are refreshed even when no popup was created.
					LayersManager.getInstance().refreshCurrentSystemStatusBars();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			
		};
		sw.execute();
		
	}

	/**
	 * The threshold is the largest "youngest alert" timestamp reported by the MSMS thread or by
	 * any system. The newest collected alert is returned only if it is strictly newer than that
	 * threshold. Otherwise the first connectivity alert from the first system, in list order, that
	 * reports a new one is returned, or null.
	 */
	public static XIVAbstractObject getYoungestAlert(List<SystemState> systems) {
		XIVAbstractObject youngestAlert = null;
		// A HashSet keeps alerts that are equal to each other only once when several sources
		// report them.
		Set<Alert> allSystemsAlerts = new HashSet<>();
		
		SystemsSummaryThread.getInstance().addMSMSAlertsToGivenCollection(allSystemsAlerts);
		long timestamThreshold = SystemsSummaryThread.getInstance().getYoungestMsmsAlertTimestamp();
		
		for (SystemState system : systems) {
			allSystemsAlerts.addAll(system.getAlertsFilterDeffered());
			timestamThreshold = Math.max(timestamThreshold, system.getYoungestAlertTimestamp());
		}
		
		if(!allSystemsAlerts.isEmpty()) {
			youngestAlert = Collections.max(allSystemsAlerts, new Comparator<Alert>() {
				@Override
				public int compare(Alert a1, Alert a2) {
					return new Long(a1.getTimestamp()).compareTo(new Long(a2.getTimestamp()));
				}
			});
		}
		
		// Example: with a threshold of 1000, alerts at 900 and 1200 give 1200. If the newest alert
		// is exactly 1000, it is not returned and the connectivity fallback is tried.
		if(youngestAlert != null && ((Alert)youngestAlert).getTimestamp() > timestamThreshold) {
			return youngestAlert;
		}
		
		for (SystemState system : systems) {
			if(system.isNewConnectivtyAlertExist()) {
				return system.getFirstConnectivityAlert();
			}
		}
		return null;
	}
	
	
	/**
	 * Null input gives null. Otherwise each row whose is_mirroring_possible value prints as
	 * "false" is filed under both its first and its second machine id. Example: a row linking A
	 * and B gives A:[row] and B:[row].
	 */
	private HashMap<String, List<Map < String, IMsmsParameterValue >>>    divideFailedConnsBySysId(MsmsCollectionValue connectivityMsmsCollection) {
		if(connectivityMsmsCollection == null) {
			return null;
		}
		
		HashMap<String, List<Map < String, IMsmsParameterValue >>> sysIdToConnAlerts = new HashMap <> ();
		if(connectivityMsmsCollection != null) {
			Collection <Map < String, IMsmsParameterValue >> collection = connectivityMsmsCollection.getValue();
			for(Map<String, IMsmsParameterValue> conn: collection) {
				IMsmsParameterValue possible = conn.get( "is_mirroring_possible" );
				// Rows without the is_mirroring_possible key, or with any other value, are left
				// out.
				if(possible != null && possible.getValue().toString().equals( "false" )) {
					String sysIdFirst =  conn.get( "first_machine_id" ).getValue().toString();
					String sysIdSecond =  conn.get( "second_machine_id" ).getValue().toString();
					insertEntryToSystemList(sysIdToConnAlerts, sysIdFirst, conn);
					insertEntryToSystemList(sysIdToConnAlerts, sysIdSecond, conn);
				}
			}
		}
		
		return sysIdToConnAlerts;

	}
	
	/**
	 * Null input gives null. Rows without a machine_id are skipped, and the others are appended,
	 * in iteration order, to the list for their machine id.
	 */
	public HashMap<String, List<Map < String, IMsmsParameterValue >>> divideAlertingHwBySysId(MsmsCollectionValue alertingHardwareMsmsCollection) {
		if(alertingHardwareMsmsCollection == null) {
			return null;
		}
		
		String sysId; 
		HashMap<String, List<Map < String, IMsmsParameterValue >>> sysIdToAlertingHardwares = new HashMap <> ();
		if(alertingHardwareMsmsCollection != null) {
			Collection <Map < String, IMsmsParameterValue >> collection = alertingHardwareMsmsCollection.getValue();
			for(Map<String, IMsmsParameterValue> entry: collection) {
				if(entry.get( "machine_id" ) == null)
					continue;
				sysId = entry.get( "machine_id" ).getValue().toString();
				insertEntryToSystemList(sysIdToAlertingHardwares, sysId, entry);
			}
		}
		return sysIdToAlertingHardwares;
	}

	/**
	 * The list for an id is created and stored on the first entry for that id, and later entries
	 * are appended to it.
	 */
	private void insertEntryToSystemList(HashMap<String, List<Map < String, IMsmsParameterValue >>> sysIdToEntry , String sysId, Map<String, IMsmsParameterValue> entry) {
		List<Map < String, IMsmsParameterValue >> list = sysIdToEntry.get(sysId);
		if(list  == null) {
			list = new ArrayList<>();
			sysIdToEntry.put(sysId, list);
		}
		list.add(entry);
	}

}
