/*
 * Polls the management server on a fixed period for a summary of every known system and copies the
 * reply into the client's SystemState objects, then refreshes alerts, tips and dialogs. In each
 * iteration, doIterationRun first handles the server-connection dialogs and stops early if the
 * server is incompatible. It then calls loadAllSystemsSummary, which asks for SYSTEMS_SUMMARY.
 * Inside it, processSystemStatus applies each system's status entry (connection, name, version,
 * domains, recovery keys) and procesSystemData applies each system's data entry (IOPS, time zone,
 * fans, ports, capacities, thresholds). Local systems that got no status entry are re-keyed by
 * address, may be merged or marked unmonitored, and duplicates gathered during the loop are merged
 * after it. The singleton starts with its task inactive; restartSummaryThread and resetAndStop
 * switch it on and off, and other code reads the stored connectivity, uncleared-event counts and
 * alerts between iterations.
 */
package com.obtaren.manager;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.common.objects.TimeZone;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.thread.RecurringTaskThread;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.path.interactive.notifications.IPathNotificationsData;
import com.obtaren.sed.SEDCmd;
import com.obtaren.state.MessagesManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * A recurring task that runs every SYSTEMS_SUMMERY_PERIOD. Its only instance is created and
 * started by SingletonHolder the first time getInstance is called.
 */
public class SystemsSummaryThread extends RecurringTaskThread {
	
	/**
	 * Taken from SystemsManager so that both classes use the same polling period.
	 */
	public static final int SYSTEMS_SUMMERY_PERIOD = SystemsManager.SYSTEMS_SUMMERY_PERIOD;
	private static final Logger log = Logger.getLogger(SystemsSummaryThread.class);
	
	/**
	 * Connectivity collection from the latest summary reply that had a status collection, returned
	 * by getLastResultConns. It stays null until the first such reply.
	 */
	private MsmsCollectionValue lastResultConns;
	/**
	 * Maps machine name, not id, to that machine's uncleared-event count. It is volatile because
	 * the summary thread replaces the whole map while other threads read it, and a published map
	 * is never changed afterwards.
	 */
	private volatile Map<String,Integer> lastUnclearedEventsForMachine;
	/**
	 * When true, loadAllSystemsSummary treats local systems left without a status entry as merge
	 * candidates. Set by allSystemsAdded and restartSummaryThread, cleared by resetAndStop.
	 */
	private boolean allSystemsAdded = false;
	/**
	 * Cleared at the start of each loadAllSystemsSummary, fed one system at a time by
	 * processSystemStatus, and merged once the loop ends.
	 */
	private DuplicateSystemsHandler duplicateSystemsHandler = new DuplicateSystemsHandler();
	/**
	 * Unique ids of systems whose recovery-key fetch is still running, so no second fetch starts
	 * for the same system. Ids are added on the summary thread and removed in SwingWorker.done on
	 * the event thread, which is why the set is synchronized.
	 */
	private Set<String> updateRecoveryKeysStateInProgress =  Collections.synchronizedSet(new HashSet<String>());
	
	/**
	 * Alerts from the latest reloadAlerts call, cast to Alert. It is null before the first call or
	 * when the reload returns null.
	 */
	private List<Alert> msmsAlerts;
	/**
	 * Raised to the largest timestamp in the list that setMsmsAlerts is about to replace. It
	 * therefore covers alerts stored up to the previous call, not the list just stored.
	 */
	private long youngestMsmsAlertTimestamp = 0;
	
	/**
	 * Each constant carries the attribute key string returned by getAttName.
	 */
	public enum ObjectsCount {
		
		HOSTS_COUNT("hosts_count"),
		HOSTS_DOMAIN_COUNT("hosts_domain_count"),
		VOLUMES_COUNT("volumes_count"),
		VOLUMES_DOMAIN_COUNT("volumes_domain_count"),
		MANAGED_VOLUMES_COUNT("managed_volumes_count"),
		MANAGED_VOLUMES_DOMAIN_COUNT("managed_volumes_domain_count"),
		SNAPSHOTS_COUNT("snapshots_count"),
		SNAPSHOTS_DOMAIN_COUNT("snapshots_domain_count"),
		POOLS_COUNT("pools_count"),
		MANAGED_POOLS_COUNT("managed_pools_count"),
		POOLS_DOMAIN_COUNT("pools_domain_count"),
		MANAGED_DOMAIN_POOLS_COUNT("managed_domain_pools_count"),
		CLUSTERS_COUNT("clusters_count"),
		PERF_CLASS_COUNT("perf_classes_count"),
		MIRRORS_COUNT("mirrors_count"),
		DM_COUNT("data_migrations_count"),
		IP_INTERFACE_COUNT("ip_interfaces_count"),
		CG_COUNT("consistency_groups_count"),
		CG_DOMAIN_COUNT("consistency_groups_domain_count"),
		MANAGED_CG_COUNT("managed_consistency_groups_count"),
		MANAGED_CG_DOMAIN_COUNT("managed_consistency_groups_domain_count"),
                TARGETS_COUNT("targets"),
                TARGETS_MIRRORING_COUNT("target_xiv_count"),
                TARGETS_DM_COUNT("target_dm_count"),
		USERS_COUNT("users_count"),
		USER_GROUPS_COUNT("user_groups_count"),
		SMTP_GW_COUNT("smtp_gateways_count"),
		SMS_GW_COUNT("sms_gateways_count"),
		SUPPORT_CENTERS_COUNT("support_centers_count"),
		PORTS_COUNT("ports_count"),
		RULES_COUNT("rules_count"),
		DESTINATIONS_COUNT("dests_count"),
		DESTINATION_GROUPS_COUNT("destination_groups_count"),
		OLVM_COUNT("olvm_count");
		
		private String attName;

		ObjectsCount(String attName) {
			this.attName = attName;			
		}

		public String getAttName() {
			return attName;
		}
		
	}
	
	/**
	 * Private, so SingletonHolder holds the only instance.
	 */
	private SystemsSummaryThread (){
		// Passes the thread name and the polling period to RecurringTaskThread.
		super("System Summary Thread", SYSTEMS_SUMMERY_PERIOD);
		
	}

	@Override
	protected Object doIterationRun(){
	    try {
			showReconnectingToServerIfNeeded();
			// Once the server is incompatible nothing else runs; showReconnectingToServerIfNeeded
			// has already shown the dialog.
			if(MishmashManager.getInstance().isServerIncompatible()) {
				return null;
			}
			loadAllSystemsSummary();
			SystemsManager.getInstance().pollSystemsFromServer();
			collectWaitingObjectsForIterationEnd();
			// Clears cached queries so the next poll fetches global-domain objects and the
			// internal rule, destination and SMTP gateway objects again.
			ConsolidatedChangesPoller.getInstance().resetCachedQueriesWithDomainAwareObjects(ObjectsManager.ObjectType.GLOBAL_DOMAIN);
			ConsolidatedChangesPoller.getInstance().resetCachedQueriesWithObjects(ObjectsManager.ObjectType.INTERNAL_RULE,ObjectsManager.ObjectType.INTERNAL_DESTINATION,ObjectsManager.ObjectType.INTERNAL_SMTPGW);
			// Alerts are reloaded every iteration; setMsmsAlerts also advances the youngest-alert
			// timestamp from the list it replaces.
			setMsmsAlerts(ConsolidatedChangesPoller.getInstance().reloadAlerts());
			showEnableCompressionTipIfNeeded();
	    }catch(Exception e){
	    	log.error("failed to get systems summary",e);
	    }
	    return null;
	}
	
	private void showEnableCompressionTipIfNeeded() {
		// The tip is shown only while it is still available to the user and at least one
		// connected, compression-capable system has compression off. The dialog is posted to the
		// Swing event thread.
		if (TipsManager.getInstance().getUserTips().isTipAvailable(TipsManager.TIPS.COMPRESSION_AVAILABLE_TIP) && isAnySystemSupportedNotEnabled()) {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					TipsManager.getInstance().showTipMessage(TipsManager.TIPS.COMPRESSION_AVAILABLE_TIP); 					
				}
			});
		}
		
	}

	private boolean isAnySystemSupportedNotEnabled() {

		// getAllSystemStates has side effects: it marks suspended and unmonitored systems while
		// building the list. For example, with two capable systems, one disconnected with
		// compression off and one connected with it on, the loop ends and returns false.
		Collection<SystemState> supportedSystems = FeatureSupport.Feature.RealTimeCompression.getSupportedSystems(getAllSystemStates());
		for (SystemState system : supportedSystems) {
			if (system.isConnected())
				if (!system.isCompressionEnabled()) {
					return true;
				}
		}

		return false;
	}


	public void showReconnectingToServerIfNeeded(){
		// Only the first matching condition acts. While the login dialog is open, no dialog is
		// shown; ConsolidatedObjectsManager is only told to leave its connecting-to-server status.
		if(XIVPortal.isLoginDialogOpened()) {
			ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(true);
		}
		else if(MishmashManager.getInstance().isServerIncompatible()) {
			XIVPortal.getInstance().showIncompatibleRMIVersionDialog();
		}
		else if(MishmashManager.getInstance().isServerHandshakeError()) {
			XIVPortal.getInstance().showServerHandshakeErrorDialog();
		}
		else if(MishmashManager.getInstance().proxyIsReconnecting()) {
			XIVPortal.getInstance().showServerReconnectingDialog();
		}
	}

	
	private void updateTimeZoneForSystem(final SystemState system, String timezone, final String time, String date, String utcTime) {
		// Builds a TIMEZONE object from the four strings through ObjectsHelper, then hands it to
		// ConsolidatedObjectsManager on the event thread.
		log.debug("Updating timezone of system " + system.getMachineName());
		Map<String, IMsmsParameterValue> confMap = new HashMap<String, IMsmsParameterValue>();
		confMap.put(SYSTEM_DATE, new MsmsStringValue(date));
		confMap.put(SYSTEM_TIME, new MsmsStringValue(time));
		confMap.put(TIMEZONE, new MsmsStringValue(timezone));
		confMap.put("utc_time", new MsmsStringValue(utcTime));
		final XIVAbstractObject obj = 
				ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.TIMEZONE, confMap , system.getUniqueId());
			
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				// Checked again on the event thread because the system's load state can change
				// between posting and running.
				if (ConsolidatedObjectsManager.getInstance().isSystemFullyLoadedExceptTimezone(system.getUniqueId())) {
			
					// Wraps only the new time zone object so setObjects replaces just that type
					// for this system.
					XIVSystemObjectsWithChangeIndex timezoneObject = new XIVSystemObjectsWithChangeIndex(-1);
		
					timezoneObject.addObjectsForType(ObjectsManager.ObjectType.TIMEZONE, obj);
					ConsolidatedObjectsManager.getInstance().setObjects(system, timezoneObject);
					
					//in order to update system object view
					TimeUtils.clearTimeZone(system);
					
				}
			}
		});
		
	}
	
	/**
	 * Holder idiom: the JVM's class initialization creates the instance lazily and exactly once.
	 * The static block flags the task inactive before starting the thread, and
	 * restartSummaryThread is what activates it.
	 */
	private static class SingletonHolder {
		private static final SystemsSummaryThread INSTANCE = new SystemsSummaryThread();
		static {
			INSTANCE.setTaskIsActive(false);
			INSTANCE.start();
		}	
	} 
	
	public static boolean isRunning() {
		// Reports the task's active flag, not whether the Java thread is alive.
		return getInstance().isTaskIsActive();
	}
 
	public void resetAndStop() {
		
		log.info("Stopping system summary thread");
		getInstance().setTaskIsActive(false);
		// Stops merge checks for unmatched systems until restartSummaryThread sets the flag again.
		allSystemsAdded = false;
	}

	public void restartSummaryThread(){
		log.info("Restarting system summary thread");
		// Marks all systems as added before activating, so the first active pass already checks
		// for unmatched systems.
		allSystemsAdded();
		getInstance().setTaskIsActive(true);
	}
	
	public void invokeSummaryTask() {
		// Runs one iteration on the caller's thread, outside the schedule. loadAllSystemsSummary
		// is synchronized, so this call and the recurring one run it one at a time.
		doIterationRun(); 
	}


	public static SystemsSummaryThread getInstance() {
		return SingletonHolder.INSTANCE;
	}

	
	/**
	 * Synchronized because both the recurring thread and invokeSummaryTask call it. It mutates
	 * duplicateSystemsHandler and the shared SystemState objects.
	 */
	private synchronized void loadAllSystemsSummary() throws RemoteServerUnavailableException{
		
	    // Read once at the start so a flag change during this pass has no effect until the next
	    // one.
	    boolean checkSystemsNumber = isAllSystemsAdded();
	    Set<String> unmatchedSystemIds = new HashSet<String>();
	    duplicateSystemsHandler.clear();
	    // Starts as every played, monitored, authorized system. processSystemStatus removes each
	    // one it matches, so what remains received no status entry. The list is built before the
	    // connection check, so its status side effects happen even when the method returns early.
	    List<SystemState> systemStatesWithNoMatch = getAllSystemStates();
	    
	    // Outside direct mode, nothing is requested unless the client is connected to the server.
	    if(!XIVState.isDirectMode() && !XIVState.isConnectedToServer()) {
	    	return;
	    }
	    
	    MishmashMapResponse msmsResponse = MishmashManager.getInstance().performCall("*",DbObjectTypeEnum.SYSTEMS_SUMMARY);
	    MsmsCollectionValue status = (MsmsCollectionValue) msmsResponse.get(MACHINE_STATUS);
	    
			// Without a status collection, the notification panel gets
			// IPathNotificationsData(-1,0) on the event thread and the rest is skipped.
			// Connectivity, uncleared events and system data keep their previous values.
			if (status == null) {
			    SwingUtilities.invokeLater(new Runnable() {
			        public void run() {
			            XIVPortal.getInstance().getIPathPanel().getNotificationPanel().updateIPathNotificationData(new IPathNotificationsData(-1,0));
			        }
			    });
			    
			    return;
			}
	    
	    MsmsCollectionValue systemData =  (MsmsCollectionValue)msmsResponse.get(SYSTEM_DATA);
	    // Indexes the data entries by machine id so each status entry can find the data for the
	    // same system.
	    Map<String, Map<String, IMsmsParameterValue>> sysIdToSysDataMap = createSysIdToSysDataMap(systemData);
	    
	    Map<String, String> systemIdToStatus = new HashMap<String, String>();
	    Collection<Map<String,IMsmsParameterValue>> maps = status.getValue();
		int returnedSystemsCount = processSystemStatus(unmatchedSystemIds, systemStatesWithNoMatch,
				sysIdToSysDataMap, systemIdToStatus, maps);
		
		// When the server reported any id that no local system has, every still-unmatched local
		// system is re-keyed by address. For example, a local system stored with id A whose IP the
		// server now resolves to B gets unique id B, so it can match in a later pass.
		if(!unmatchedSystemIds.isEmpty()) {
			for (SystemState systemState : systemStatesWithNoMatch) {
				updateSystemStateKey(systemState);
			}
		}
		
		// Only after all systems have been added do leftover systems count as a mismatch worth
		// logging and merging.
		if(checkSystemsNumber && systemStatesWithNoMatch.size() > 0) {
			log.debug("number of returned systems in systems summary status map doesn't match number of systems. " +
				"returned=" + returnedSystemsCount + ". added systems=" + SystemsManager.getInstance().getSystemsAmount() + ". " +
				"undetectable ids=" + unmatchedSystemIds + ", unmatched systemStates = " + systemStatesWithNoMatch);
			
			mergeSystemsIfNeeded(systemStatesWithNoMatch);
		}

		// Duplicate systems handling
		duplicateSystemsHandler.mergeSystemsIfNeeded();


		// Systems still without a status entry are handed over to be shown as unmonitored where
		// needed.
		if (!Util.isEmpty(systemStatesWithNoMatch)) {
			SystemsManager.getInstance().setUnmonitoredStatusIfNeeded(systemStatesWithNoMatch);
		}

		// Data is processed after status, so connection flags are current when
		// handleSystemTimeZone checks isConnected.
		procesSystemData(systemData); 
	    
	    // Replaced on every reply that gets this far, including with null when the reply has no
	    // connectivity entry.
	    lastResultConns = (MsmsCollectionValue) msmsResponse.get(CONNECTIVITY);
	    processUnclearedEvents(msmsResponse);

		// Alerts and bars are refreshed last, after status, data and uncleared-event counts are
		// all applied.
		MessagesManager.getInstance().refreshAlertsAndBars();
	}

	@Override
	protected void doBeforeSleeping() {
		super.doBeforeSleeping();
		XIVPortal.getInstance().checkOLVMMenusStatusAndRefreshIfNeeded();
		XIVPortal.getInstance().showChangeDefaultAdminPasswordDialogIfNeeded();
		XIVPortal.getInstance().configureCallHomeAutomaticallyForNewlyDeployedSystems();
	}

	/**
	* The systemStatesWithNoMatch should have corresponding systems in MSMS DB,
	* we want to compare the machine ips and if there's no match , it means that the
	* systems are duplicate of each other.
	*/
	public void mergeSystemsIfNeeded(List<SystemState> systemStatesWithNoMatch) throws RemoteServerUnavailableException {
		
		// Only direct mode merges. In other modes the method returns without touching the systems.
		if (!XIVState.isDirectMode()) {
			return;
		}
		
		// For each unmatched system, its IPs are tried in order. The first non-empty IP that the
		// server resolves to a known system with a different IP list triggers one merge, and the
		// break then moves on to the next unmatched system.
		for (SystemState noMatchSystem : systemStatesWithNoMatch) {
				
				String[] machineIPs = noMatchSystem.getSysConfig().getMachineIPs();
			
				for (int i=0; i<machineIPs.length; i++) {
					if ((machineIPs[i] == null) || (machineIPs[i].isEmpty())) {
						continue;
					}
					
					String machineIdByAddress = MishmashManager.getInstance().getMachineIdByAddress(machineIPs[i]);  
					if (machineIdByAddress == null) {
						continue;
					}
				
					final SystemState systemById = SystemsManager.getInstance().getSystemById(machineIdByAddress);
					if (systemById == null) {
						continue;	
					}
					
					// An identical IP array means the same system, not a duplicate, so the next
					// address is tried.
					if (Arrays.equals(machineIPs, systemById.getSysConfig().getMachineIPs())) {
						continue;
					}
				
					final String noMatchMachineName = noMatchSystem.getMachineName();
					
					 //Update the state of the system that is going to be removed
		            SystemState systemToRemove = "203.0.113.250".equals(systemById.getFirstIP()) ? systemById : noMatchSystem;
		            // The system chosen for removal is disabled and its status reset before
		            // removeSystem, so its displayed state matches what happens to it.
		            systemToRemove.moveToDisableState(0, Constants.BAR_S_NO_COMM_TRY);
		            systemToRemove.resetSystemStatus(Constants.BAR_S_NO_COMM_TRY);
		            
		            //remove the system found by id when it has this address, keep it and remove the unmatched one otherwise
		        	if (systemToRemove == systemById) {
		        		SystemsManager.getInstance().removeSystem(systemById.getFirstIP(), systemById.getMachineName());
		        	} else {
		        		SystemsManager.getInstance().removeSystem(noMatchSystem.getFirstIP(), noMatchMachineName);
		        	}
	           
	            // The merge message appears only when several systems are managed in direct mode.
	            // It is built on the event thread from names captured before removal.
	            if (!SystemsManager.getInstance().isSingleSystemMode() && (XIVState.isDirectMode())) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String activeMachine = systemById.getMachineName() + "(" + systemById.getSysConfig().getActiveMachineIP() +")";
							String msg = XIVProperties.getInstance().getMessageProperty("MACHINE_MERGED", noMatchMachineName, activeMachine);
							MessageDialogs.showMessage(msg, Constants.MERGE_TITLE);
						}
					});
	            }
				// Stops scanning this system's addresses once one merge has been done.
				break;	
			}
		}
	}

	/**
	 * Applies each status entry to its matching SystemState and returns the number of entries
	 * seen, counting those later skipped. A RuntimeException in one entry is logged and only that
	 * entry is skipped, so one malformed machine does not stop the others.
	 */
	private int processSystemStatus(Set<String> unmatchedSystemIds, List<SystemState> systemStatesWithNoMatch,
			Map<String, Map<String, IMsmsParameterValue>> sysIdToSysDataMap, Map<String, String> systemIdToStatus,
			Collection<Map<String, IMsmsParameterValue>> maps) {
		int returnedSystemsCount = 0;
		for (Map<String,IMsmsParameterValue> statusMap : maps) {
			 String id = "";
			 try{
				 // Counted before any check, so entries without a machine id or with an unknown id
				 // still raise the count used in the mismatch log.
				 returnedSystemsCount++;
				 
			    IMsmsParameterValue iMsmsParameterValue = statusMap.get(MACHINE_ID);
			    if (iMsmsParameterValue == null) {
			       continue;
			    }
			    id= iMsmsParameterValue.getValue().toString();
			    
			    final SystemState system = findSystemById(id);
			    if(system == null){
			    	// An unknown id is recorded so loadAllSystemsSummary knows to re-key unmatched
			    	// local systems by address.
			    	unmatchedSystemIds.add(id);
				    continue;
			    }
			    
			    // Removing the system from the list marks it as matched.
			    systemStatesWithNoMatch.remove(system);
			    
			    if (!system.isMonitored()) {
					system.setMonitored(true);
				}
			    
			   // In direct mode, a system not in play status is removed from the server, and none
			   // of its fields are updated.
			   if(!system.isPlayStatus() && XIVState.isDirectMode()){
			    	//system is not in play status -> remove it and skip it
			    	try {
						MishmashManager.getInstance().removeSystem(system);
					} catch (RemoteServerUnavailableException ex) {
						log.info(ex.getMessage(), ex);
					}
			    	continue;
			    }
			    if(system.getSysConfig().isNewFromServer()){
			    	if(XIVState.isDirectMode()){
			    		system.getSysConfig().setNewFromServer(false);
			    	} else {
			    		system.getSysConfig().setNewFromServer(false);
			    	}
			    }
			    
			    		
			    // A missing STATUS entry throws here, and the per-entry catch skips the system.
			    // The raw status is stored unless the system is already flagged as not authorized.
			    String sysStatus = statusMap.get(STATUS).getValue().toString();
			    if (!system.isMsmsNotAuthorized()) {
			    	system.setMsmsSystemStatus(sysStatus);
				}
			    
			    IMsmsParameterValue authStatusValue = statusMap.get(USER_AUTH_STATUS);
			    String authStatus = authStatusValue == null ? null : authStatusValue.getValue().toString();
			    // Only the display status becomes "Unauthorized". The raw status was already
			    // stored above, and isLoading below is computed from the overridden value.
			    if (NOT_AUTHORIZED.equals(authStatus)) {
			    	sysStatus = "Unauthorized";
				}
			    
			    boolean isLoading = loadingStatus(system, sysStatus);
				systemIdToStatus.put(id, sysStatus);
				
				boolean wasCacheDataAvailable = system.isCachedDataAvailable();
				// Boolean.valueOf yields true only for "true", ignoring case; any other text means
				// not connected.
				Boolean nowConnected = Boolean.valueOf(statusMap.get(IS_CONNECTED).getValue().toString());
				
			    // Both not-authorized and failed-authentication force the system to show as
			    // disconnected, whatever the server reported.
			    if (NOT_AUTHORIZED.equals(authStatus) || FAILED_AUTHENTICATE.equals(authStatus)) {
			        nowConnected = false;
				}
			    
			    system.setConnected(nowConnected);
			    
			    IMsmsParameterValue lastSuccessfulAddress = statusMap.get(LAST_SUCCESSFUL_ADDRESS);
			    if (lastSuccessfulAddress != null) {
			    	system.getSysConfig().setActiveManagerByLastSuccessfulAddress(lastSuccessfulAddress.getValue().toString());
				}
			    
			    
			    IMsmsParameterValue rebuildDonePer = statusMap.get(REBUILD_DONE_PERCENT);
			    if (rebuildDonePer != null) {
			    	String rebuildPercents = rebuildDonePer.getValue().toString();
			    	// A rebuild percentage that is not a valid number is ignored and the previous
			    	// value kept.
			    	if(StorageFunctions.isValidNumber(rebuildPercents, false)){
			    		system.setRebuildDone(Integer.parseInt(rebuildPercents));
			    	}
			    }
			    
			    IMsmsParameterValue systemState = statusMap.get("system_state");
			    if(systemState != null) {
			    	system.setSystemState(systemState.getValue().toString());
			    }
			    
			    Map<String, IMsmsParameterValue> dataMap = sysIdToSysDataMap.get(id);
			    
			    // Stays -1 when the system has no data entry or the entry has no recent update
			    // time.
			    long lastUpdateTimeInMilis = -1;
			    if (!Util.isEmpty(dataMap)) {
			    	IMsmsParameterValue value = dataMap.get(RECENT_UPDATE_TIME);
			    	if(value != null) {
			    		lastUpdateTimeInMilis = (Long.parseLong(value.getValue().toString()));
			    	}
			    }
			    system.setCacheLastUpdateTime(lastUpdateTimeInMilis);
			    
				IMsmsParameterValue nameParam = null;
				// Data fields are applied only when the system is connected, loading or has cached
				// data. Otherwise nameParam stays null and the stored name is kept.
				if (dataMap != null && (nowConnected || isLoading || system.isCachedDataAvailable())) {
					nameParam = dataMap.get(SYSTEM_NAME);
					Object verVal = dataMap.get(SYSTEM_VERSION).getValue();
					
					// A version of "0" or null is not stored.
					if ((verVal != null) && (!"0".equals(verVal.toString()))) {
						
						try	{
							// use the string form of the value object itself, not of its container
							system.setSystemVersion(verVal.toString());
							
							// A failure on IS_SDS is logged by this catch; the version set just
							// before it stays.
							Object sdsVal = dataMap.get("IS_SDS").getValue();
							system.setSystemProperty("IS_SDS", sdsVal.toString());
						}
						
						catch (Exception e)
						{
							log.error("Failed to set system version to " + system + " ver=" + verVal, e);
						}
					}
					
					IMsmsParameterValue userCategory = dataMap.get(USER_CATEGORY);
					
					if(userCategory != null && userCategory.getValue() != null) {
						system.setUserCatagory(userCategory.getValue().toString());
					}
					
					IMsmsParameterValue userGroupFromMSMS = dataMap.get(USER_GROUP);
					if (userGroupFromMSMS != null) {
						system.setUserGroup(userGroupFromMSMS.getValue().toString());
					}

					system.setModeBasedOnCategory();

					// Defaults when keys are absent: no domains, global domain access granted, and
					// an empty domain list.
					boolean hasDomainsBool = dataMap.get(HAS_DOMAINS) != null && Boolean.parseBoolean(dataMap.get(HAS_DOMAINS).getValue().toString());
					boolean globalDomainAccess = dataMap.get(GLOBAL_DOMAIN_ACCESS) == null || Boolean.parseBoolean(dataMap.get(GLOBAL_DOMAIN_ACCESS).getValue().toString());
					String domains = dataMap.get(DOMAINS) != null ? dataMap.get(DOMAINS).getValue().toString() : "";

					system.setDomainStatus(globalDomainAccess, hasDomainsBool);
					system.setAccessPolicy(dataMap.get("systems_summary_access_policy"));
					system.setDomainHostMngPolicy(dataMap.get("systems_summary_host_management_policy"));
					system.setDomainsForUser(domains);
					
					IMsmsParameterValue appadminCapabilitiesMsmsParam = dataMap.get(APPADMIN_CAPABILITIES);
					if(appadminCapabilitiesMsmsParam != null) {
						system.setAppadminCapabilities(appadminCapabilitiesMsmsParam);
					}
						
					if (dataMap.get(SSD_CACHING) != null) {
						// Only the exact text "enabled" turns SSD caching on.
						Boolean ssdCaching = "enabled".equals(dataMap.get(SSD_CACHING).getValue().toString());
						system.setSSDCachingEnabled(ssdCaching);						
					}
					
					
					if (dataMap.get(DISK_CAPACITY) != null) {						
						IMsmsParameterValue diskCapacity = dataMap.get(DISK_CAPACITY);
						if (diskCapacity != null) {
							// Keeps the whole-number part of the capacity, for example "1234.56"
							// becomes "1234".
							String[] values = diskCapacity.getValue().toString().split("\\.");						
							system.setDiskCapacity(values[0]);	
						}							
					}
					
					IMsmsParameterValue iscsiBandwidthData = dataMap.get(ISCSI_BANDWIDTH);
					if (iscsiBandwidthData != null) {
						String iscsiBandwidth = iscsiBandwidthData.getValue().toString();
						// True only for the exact speed text "10G".
						system.setISCSI10GE(SPEED_10GE.equals(iscsiBandwidth));						
					}

					IMsmsParameterValue encryptionStateMsmsParam = dataMap.get(ENCRYPTION_STATE);
					if (encryptionStateMsmsParam != null) {
						system.setEncryptionState(encryptionStateMsmsParam.getValue().toString());
					}

					IMsmsParameterValue compressionStatus = dataMap.get(COMPRESSION_STATUS);
					if (compressionStatus != null) {
						system.setCompressionAllowed(compressionStatus.getValue().toString());
					}

					IMsmsParameterValue compressionSaving = dataMap.get(COMPRESSION_SAVING_VALUE);
					if (compressionSaving != null) {
						system.setAggregatedCompressionSaved(compressionSaving.getValue().toString());
					}

					IMsmsParameterValue compressionRatio = dataMap.get(COMPRESSION_RATIO_VALUE);
					if (compressionRatio != null) {
						system.setAggregatedCompressionRatio(compressionRatio.getValue().toString());
					}

					// Fetches recovery keys in the background for security admins on systems that
					// support the SED feature. The id is added before the worker starts and
					// removed in finally, so a failed fetch allows a retry in a later pass.
					if (FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(system) && UserCategories.isSecurityAdminUser(system) && !updateRecoveryKeysStateInProgress.contains(system.getUniqueId())) {
						updateRecoveryKeysStateInProgress.add(system.getUniqueId());
						new SwingWorker<List<RecoveryKey>, Void>() {
							@Override
							protected List<RecoveryKey> doInBackground() throws Exception {
								return SEDCmd.getAllRecoveryKeysSortedByDate(system);
							}
							
							@Override
							protected void done() {
								try {
									List<RecoveryKey> recoveryKeys = get();
									system.setRecoveryKeys(recoveryKeys);
								} catch (InterruptedException | ExecutionException e) {
									log.error(e.getMessage(), e);
								} finally {
									updateRecoveryKeysStateInProgress.remove(system.getUniqueId());
								}
							}
						}.execute();
					}
				}
				
				
				// Compares the name before and after the update. A change is stored into the
				// system properties, saved through storeSystems, and the path display is refreshed
				// unless the all-systems frame is shown.
				String oldMachineName = system.getSysConfig().getMachineName();
				if (nameParam != null) {
				    system.getSysConfig().setMachineName(nameParam.getValue().toString());
				}
				
				String newMachineName = system.getSysConfig().getMachineName();
				if (!newMachineName.equals(oldMachineName)) {
				    system.setSystemProperty(SYSTEM_NAME, newMachineName);	
				    
				    XIVSystems.getInstance().storeSystems();
				    if (!XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame())
				    {
				        XIVPortal.refreshPathDisplay();
				    }
				}
				
				if (isLoading) {
					
					// Integer arithmetic gives the percentage: progress 30 of total 120 yields 25,
					// shown as LOADING with 0.25. A total of 0 throws ArithmeticException, and the
					// per-entry catch skips the rest of this entry.
					IMsmsParameterValue totalVal = statusMap.get(TOTAL);
		            IMsmsParameterValue progressVal = statusMap.get(PROGRESS);
		            
					if (totalVal != null && progressVal != null) {
						Object value = progressVal.getValue();
						int loadingPercent = (100 * Integer.parseInt(value.toString()))/Integer.parseInt(totalVal.getValue().toString());
						
						// 100 is capped at 99, so a system still in loading status never shows as
						// complete.
						if(loadingPercent == 100){
							loadingPercent = 99;
						}
	                    
	                    sysStatus = BundleManager.getInstance().getMessage(Resource.labels,"LOADING",Float.valueOf(loadingPercent/100f));
					}
					
					// "Finished…" or "Loaded" text is also shown as 99% while the system still
					// counts as loading.
					if (sysStatus.startsWith("Finished") || sysStatus.equals("Loaded")) {
						sysStatus = BundleManager.getInstance().getMessage(Resource.labels,"LOADING",Double.valueOf(0.99));
						system.setLoadingPercent(99);
					}
				}
				
				// Connected but not yet loaded locally, and not access-denied: the system shows as
				// fetching and is flagged as finished loading on the server. Otherwise the status
				// is shown in direct mode, or when the system is authorized.
				if(nowConnected && !ConsolidatedObjectsManager.getInstance().isSystemLoaded(system.getUniqueId()) && !system.isAccessDenied()) {
					sysStatus = Constants.BAR_S_FETCHING;
                    system.setSystemStatus(SystemState.getUserDisplayMessage(sysStatus));
                    system.setMsmsFinishLoading(true);
					 
				}else if (XIVState.isDirectMode() || !system.isMsmsNotAuthorized()) {
				    system.setSystemStatus(SystemState.getUserDisplayMessage(sysStatus));
				}
				
				// Posted to the event thread. The active check skips the update if resetAndStop
				// ran in the meantime.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The task may have been stopped meanwhile, so check that it is still active.
						if (!isTaskIsActive()) return;
						try { system.updateSystemStatus(); } catch (Exception e) { log.error("failed to update system status",e); }
					}
					
				});

				// The dialog checks below apply only to the one system the user has open outside
				// the all-systems frame.
				boolean insideCurrentSystem = !XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() && SystemSelectionManager.isSingleSystemSelected() && (XIVState.getCurrentSystem() == system);
				if (insideCurrentSystem) {
					// A certificate error on the server connection switches the portal frame
					// before any reconnect handling.
					if (MishmashManager.getInstance().isServerErrorIsCertificateError()) {
						XIVPortal.switchToFrame(0);
					}
					else if (XIVPortal.getInstance().isSystemReconnectingDialogVisible() && system.isCachedDataAvailable()) {
						log.info("System " + system.getMachineName() + " reconnected");
						XIVPortal.getInstance().hideSystemReconnectingDialog(system);
					}
					else if (wasCacheDataAvailable && !system.isCachedDataAvailable() || system.isWaitingForPrefetchObjects()) {
						if(XIVPortal.isGuiInitialized()) {
							log.error("Disconnected from current system: " + system.getMachineName());
							XIVPortal.getInstance().showSystemReconnectingDialog(system);
						}
					}
					else if (system.isMsmsNotAuthorized() || system.isCertificateError()) {
						// For an unauthorized system or one with a certificate error, the
						// reconnect dialog is hidden and the system's changes are reset.
						String error = system.isMsmsNotAuthorized() ? "is not authorized" : "in certificate error";
						log.error("Current system (" + system.getMachineName() + ") " + error + " - go to All systems screen");
						XIVPortal.getInstance().hideSystemReconnectingDialog(system);
						ConsolidatedChangesPoller.resetSystemChanges(true, system.getUniqueId(),system.getMachineName());
					}
				}

				// The machine name may have changed above, so check for duplicated systems again
				duplicateSystemsHandler.addSystem(system, nowConnected);
			 } catch(RuntimeException e) {
				 log.error("bad data in ALERTING HW, skipping machine "+id, e);
			}
		}
		return returnedSystemsCount;
	}

	/**
	 * Builds a fresh map from machine name to uncleared-event count and publishes it in one
	 * assignment. When the reply has no such collection, the previous map stays. An unknown id is
	 * stored under the id itself, and two ids that resolve to the same name leave the later count.
	 */
	private void processUnclearedEvents(MishmashMapResponse msmsResponse) {
		MsmsCollectionValue unclearedEventsCollection = (MsmsCollectionValue) msmsResponse.get(UNCLEARED_EVENTS_COUNT);

		if (unclearedEventsCollection != null)
		{
			Map<String, Integer> unclearedEventsForMachine = new HashMap<String, Integer>();

			Collection<Map<String, IMsmsParameterValue>> eventsCountMaps = unclearedEventsCollection.getValue();
			for (Map<String,IMsmsParameterValue> eventsCountMap : eventsCountMaps) {
				String id = "";	
				try {
					IMsmsParameterValue machineId = eventsCountMap.get(MACHINE_ID);
					IMsmsParameterValue eventCount = eventsCountMap.get(UNCLEARED_EVENTS_COUNT);
					id= machineId.getValue().toString();
					// A missing or non-numeric count throws; the catch logs it and skips that
					// machine only.
					Integer eventCountValue = new Integer(eventCount.getValue().toString());
					String sysName = getSystemNameById(id);
					unclearedEventsForMachine.put(sysName, eventCountValue);
				} catch(RuntimeException e) {
					log.error("bad data in UNCLEARED EVENTS COUNT, skipping machine "+id, e);
				}
			}
			// A single reference write to the volatile field, so readers see either the old map or
			// the complete new one.
			lastUnclearedEventsForMachine = unclearedEventsForMachine;
		}
	}
	
	private String getSystemNameById(String id) {		
		// Falls back to the raw id when no system has it, so the count is still stored.
		SystemState system = SystemsManager.getInstance().getSystemById(id);
		if (system == null) {
			return id;
		}
		
		return system.getMachineName();
	}

	/**
	 * Tries the first getMachineIPsCount addresses in order, and the first one the server resolves
	 * becomes the system's unique id. If none resolves, the id is left unchanged.
	 */
	private void updateSystemStateKey(SystemState systemState)
			throws RemoteServerUnavailableException {
		String id = null;
		String[] machineIPs = systemState.getSysConfig().getMachineIPs();
		for(int i = 0; i < systemState.getSysConfig().getMachineIPsCount(); i++) {
			id = MishmashManager.getInstance().getMachineIdByAddress(machineIPs[i]);
			if(id != null) {	
				systemState.getSysConfig().setUniqueId(id);
				break;
			}
		}
	}

	/**
	 * Returns the played, monitored, authorized systems, and updates the others as it goes.
	 * Unmonitored systems get their not-monitored status and systems not in play are marked
	 * suspended. Monitored but unauthorized systems are only left out.
	 */
	public List<SystemState> getAllSystemStates(){

		ArrayList<SystemState> allSystems = new ArrayList<SystemState>();
		int systemsAmount = SystemsManager.getInstance().getSystemsAmount();
		for(int i=0; i<systemsAmount; i++){
			SystemState system = SystemsManager.getInstance().getSystem(i);
 			if(system.isPlayStatus()){
 				if(system.isMonitored()){
 					if(!system.isMsmsNotAuthorized()){
 						allSystems.add(system);				
 					}
 				} else {
 					system.setNotMonitoredStatus();
 				}
 			} else {
 				system.setSystemSuspended();
 			}
		}
		       
		return allSystems;
	}

	/**
	 * Applies each data entry to the system with the same machine id, skipping entries with no id
	 * or no matching system. A RuntimeException in one entry is logged along with that entry's raw
	 * map, and the loop continues.
	 */
	private void procesSystemData(MsmsCollectionValue systemData) {
		if(systemData != null){
			Collection<Map<String,IMsmsParameterValue>> dataMaps = systemData.getValue();
			for(Map<String,IMsmsParameterValue> systemDataMap : dataMaps){
				String id=  "";
				try {
					IMsmsParameterValue machineId = systemDataMap.get(MACHINE_ID);
					if (machineId == null) {
						continue;
					}
					
					id = machineId.getValue().toString();
					SystemState system = findSystemById(id);
					
					if (system == null) {
						continue;
					}
	
					IMsmsParameterValue iops = systemDataMap.get(IOPS);
					if(iops != null){
						// IOPS must be an integer string; any other value throws into the
						// per-entry catch.
						int iopsValue = Integer.parseInt(iops.getValue().toString());
						system.setIOpsTotal(iopsValue);
	
					}
					
					handleSystemTimeZone(system, systemDataMap.get(TIMEZONE), systemDataMap.get(SYSTEM_TIME), systemDataMap.get(SYSTEM_DATE), systemDataMap.get(SYSTEM_UTC_TIME));
					
					// Expects "module:count" pairs separated by commas: "m1:4,m2:3" gives {m1→4,
					// m2→3}. Empty segments are skipped, and a segment without a colon throws into
					// the per-entry catch.
					HashMap<String,String> okFans=new HashMap<String,String>();
					IMsmsParameterValue fansCount = systemDataMap.get(FANS_COUNT);
					if(fansCount != null){
						if(fansCount != null){
							String fansCountVal= (String)fansCount.getValue();
							String[] fansCountSplit=fansCountVal.split(",");
							for(int i=0; i<fansCountSplit.length ;i++){
								if(!fansCountSplit[i].equals("")){
									String[] moduleData=fansCountSplit[i].split(":");
									okFans.put(moduleData[0], moduleData[1]);
								}
							}
						}
					}
					// Always replaced, with an empty map when the key is absent.
					system.setOkFansMap(okFans);
					
					HashMap<String,String> okPorts=new HashMap<String,String>();
					// Same "module:count" comma format as the fan counts.
					IMsmsParameterValue portsCount = systemDataMap.get("IB_ports_count");
					if(portsCount != null){
						if(portsCount != null){
							String portsCountVal= (String)portsCount.getValue();
							String[] portsCountSplit=portsCountVal.split(",");
							for(int i=0; i<portsCountSplit.length ;i++){
								if(!portsCountSplit[i].equals("")){
									String[] moduleData=portsCountSplit[i].split(":");
									okPorts.put(moduleData[0], moduleData[1]);
								}
							}
						}
					}
					system.setOkPortsMap(okPorts);
					
					IMsmsParameterValue urgency = systemDataMap.get("maintenance_urgency");
					boolean deferred = false;
					if (urgency != null) {
						// Deferred only when the urgency is exactly "DEFERRED"; false when the key
						// is absent.
						deferred = DEFERRED.equals(urgency.getValue().toString());
					}
					system.setMaintenanceDeferred(deferred);
					
					IMsmsParameterValue eventUncleared = systemDataMap.get(LAST_UNCLEARED_EVENT);
					if(eventUncleared != null){
						String eventuncleared = eventUncleared.getValue().toString();
						// An empty index is ignored and the previous index kept.
						if(!Util.isEmpty(eventuncleared)) { 
							long eventUnclearedValue = Long.parseLong(eventuncleared);
							system.setEventUnclearedIndex(eventUnclearedValue);
						}
					}
					
					IMsmsParameterValue elicenseValue = systemDataMap.get(ELICENSE_CHECK);
					// DISABLED unless the entry is present, in which case its text is mapped
					// through ELicenseStatus.getByText.
					ELicenseStatus status = ELicenseStatus.DISABLED;
					if (elicenseValue != null) {
						status = ELicenseStatus.getByText((String)elicenseValue.getValue());
					}
					system.setElicenseStatus(status);
					
					IMsmsParameterValue capacity = systemDataMap.get(HARD_CAPACITY);					
					// Allocated hard capacity is user hard capacity minus free hard capacity: 1000
					// with 250 free gives 750. It is set only when the hard capacity is non-empty.
					if (capacity != null && capacity.getValue().toString().length() > 0) {
						double capacityValue = Double.parseDouble(capacity.getValue().toString());
						system.setUserHardCapacity(capacityValue);
						
						IMsmsParameterValue freeHardCapacity = systemDataMap.get(HARD_FREE_CAPACITY);
						if (freeHardCapacity != null) {
							double freeHardCapacityValue = Double.parseDouble(freeHardCapacity.getValue().toString());
							system.setAllocatedHardCapacity(system.getUserHardCapacity() - freeHardCapacityValue);							
						}						
					}
					
					IMsmsParameterValue usedCapacity = systemDataMap.get(USED_CAPACITY);					
					if (usedCapacity != null) {
						double usedCapacityValue = Double.parseDouble(usedCapacity.getValue().toString());												
						system.setUsedHardCapacity(usedCapacityValue);							
					}	
					
					IMsmsParameterValue softCapacity = systemDataMap.get(SOFT_CAPACITY);					
					// Used soft capacity is soft capacity minus free soft capacity: 2000 with 500
					// free gives 1500. It is set only when the soft capacity is a valid number.
					if (softCapacity != null && (StorageFunctions.isValidNumber(softCapacity.getValue().toString(),false))) {
						double softCapacityValue = Double.parseDouble(softCapacity.getValue().toString());
						system.setUserSoftCapacity(softCapacityValue);
						
						IMsmsParameterValue softHardCapacity = systemDataMap.get(SOFT_FREE_CAPACITY);
						if (softHardCapacity != null) {
							double softHardCapacityValue = Double.parseDouble(softHardCapacity.getValue().toString());
							system.setUsedSoftCapacity(system.getUserSoftCapacity() - softHardCapacityValue);							
						}						
					}
					
					handleSystemObjectsCount(system,systemDataMap);
					handleSystemCallHomeState(system);
					
					handlePoolsThresholds(system, systemDataMap.get(POOL_VOLUME_THRESHOLD), systemDataMap.get(POOL_SNAPSHOT_THRESHOLD));
					
					IMsmsParameterValue defaultAdminPasswordCheck = systemDataMap.get(USING_ADMIN_DEFAULT_PASSWORD);
					// Set only when the entry has a value; Boolean.valueOf gives true only for
					// "true".
					if(defaultAdminPasswordCheck != null && defaultAdminPasswordCheck.getValue() != null)
					{
						system.setUsingDefaultAdminPassword(Boolean.valueOf(defaultAdminPasswordCheck.getValue().toString()));
					}
			
				 }catch(RuntimeException e) { 
					 log.error("bad data in SYSTEM DATA. skipping machine "+id, e);
					 System.out.println(systemDataMap);
					 System.out.println("--------------------------------------------------");
				 }
				 
			 }
			}
		
	}
	
	private void handleSystemCallHomeState(SystemState system) {
		system.updateCallHomeState();
	}

	private void handlePoolsThresholds(SystemState system, IMsmsParameterValue poolVolumeThresholds, IMsmsParameterValue poolSnapshotThreshold) {
		// When the system asks for summary thresholds to be ignored, neither the volume nor the
		// snapshot thresholds are touched.
		if(system.shouldIgnoreSummaryThresholdUpdate()){
			log.info("Ignoring threshold values for system " + system.getMachineName());
			return;
		}
		
		// Values are written in reverse: "80,90,95" sets slot 2 to 80, slot 1 to 90 and slot 0 to
		// 95. Invalid numbers become 0. The array returned by the getter must have at least as
		// many slots as listed values.
		if (poolVolumeThresholds != null) {			
			int[] thresholds = system.getVolumeThresholds();
			String[] volThresholdsFromSummary = ((String)poolVolumeThresholds.getValue()).split(",");
			for(int i=0, length=volThresholdsFromSummary.length; i<length;i++){
				String value = volThresholdsFromSummary[i];
				
				thresholds[length-1-i] = StorageFunctions.isValidNumber(value, false) ? Integer.parseInt(value) : 0;
			}			
		}
			
		// Same reversed, comma-separated format as the volume thresholds.
		if (poolSnapshotThreshold != null) {
			int[] thresholds = system.getSnapshotsThresholds();
			String[] snapThresholds = ((String)poolSnapshotThreshold.getValue()).split(",");

			for(int i=0, length=snapThresholds.length; i<length;i++){
				String value = snapThresholds[i];
				
				thresholds[length-1-i] = StorageFunctions.isValidNumber(value, false) ? Integer.parseInt(value) : 0;
			}
			
		}
	}

	private void handleSystemTimeZone(SystemState system, IMsmsParameterValue timeZoneValue, IMsmsParameterValue timeValue, IMsmsParameterValue dateValue, IMsmsParameterValue utcTimeValue) {
		
		// Acts only for a connected system with all four values present, and only once the system
		// is fully loaded apart from its time zone.
		if (system.isConnected() && timeZoneValue != null && timeValue != null && dateValue != null && utcTimeValue != null) {
			String timezone = timeZoneValue.getValue().toString();
			Collection<XIVAbstractObject> preloadedObjectsByType = null;
			preloadedObjectsByType = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TIMEZONE);

			if(ConsolidatedObjectsManager.getInstance().isSystemFullyLoadedExceptTimezone(system.getUniqueId())) {
				// Updates when no TIMEZONE object is loaded yet, or when the loaded zone differs
				// from the reported one. For example, a loaded zone of "UTC" against a reported
				// "GMT+2" triggers an update.
				if(Util.isEmpty(preloadedObjectsByType) || !timezone.equals(((TimeZone)preloadedObjectsByType.iterator().next()).getZone())) {
					updateTimeZoneForSystem(system, timezone, timeValue.getValue().toString(), dateValue.getValue().toString(), utcTimeValue.getValue().toString());
				}
			}
		}
		
	}

	private void handleSystemObjectsCount(SystemState system, Map<String,IMsmsParameterValue> systemDataMap) {
		system.setCountObjects(systemDataMap);
	}

	private Map<String, Map<String, IMsmsParameterValue>> createSysIdToSysDataMap(MsmsCollectionValue systemData) {
		// Entries without a machine id or with a null id value are left out; a repeated id keeps
		// the later entry.
		Map<String, Map<String, IMsmsParameterValue>> sysIdToSysDataMap = new HashMap<String, Map<String, IMsmsParameterValue>>();
		if (systemData != null) {
			Collection<Map<String, IMsmsParameterValue>> maps = systemData.getValue();
			for (Map<String,IMsmsParameterValue> dataMap : maps)
			{
				IMsmsParameterValue msmsParameterValue = dataMap.get(MACHINE_ID);
				if((msmsParameterValue != null) && (msmsParameterValue.getValue() != null)){
					String id = msmsParameterValue.getValue().toString();
					sysIdToSysDataMap.put(id, dataMap);
				}
			}
		}
		return sysIdToSysDataMap;
	}
	
	public static boolean loadingStatus(SystemState system, String sysStatus){

		// A null status or system counts as loading.
		if (sysStatus == null  || system == null) {
			return true;
		}

		// Case-insensitive substring test, so "Loading (40%)" and "Loaded" both return true.
		String lowerCase = sysStatus.toLowerCase();
		return (lowerCase.contains("loading") || lowerCase.contains("loaded"));
	}

	
	public static SystemState findSystemById(String id){
	     // Looks up by id first, then falls back to getSystem with a null first argument and the
	     // same id.
	     SystemState sys = SystemsManager.getInstance().getSystemById(id);
		  if (sys == null){
		       sys = SystemsManager.getInstance().getSystem(null, id);
		  }
		return sys; 
	}


	/**
	 * Keys and values read from the summary reply; lookups use them exactly as spelled, including
	 * the spaces in REBUILD_DONE_PERCENT and the spelling of the domain keys.
	 */
	public static final String COMPONENT_TYPE = "component_type";
	public static final String MACHINE_ID = "machine_id";
	public static final String ALERTING_HARDWARE = "alerting_hardware";
	
	public static final String CONNECTIVITY = "connectivity";
	public static final String FIRST_MACHINE_NAME = "first_machine_name";
	public static final String SECOND_MACHINE_NAME = "second_machine_name";
	public static final String FIRST_MACHINE_ID = "first_machine_id";
	public static final String SECOND_MACHINE_ID = "second_machine_id";
	public static final String IS_MIRRORING_POSSIBLE = "is_mirroring_possible";
	public static final String IS_MUTLIPATH = "is_multipath";
	public static final String FALSE = "false";
	
	public static final String STATUS = "status";
	public static final String USER_AUTH_STATUS = "user_auth_status";
	public static final String PORT = "port";
	public static final String FUNCTIONING = "functioning";
	public static final String CURRENTLY_FUNCTIONING = "currently_functioning";
	public static final String NO = "no";
	public static final String COMPONENT_ID = "component_id";
	public static final String PROGRESS = "progress";
	public static final String TOTAL = "total";
	public static final String LOADING = "loading";
	public static final String LOADING_PERCENTS_PREFIX = "Loading (";
	public static final String TRYING_PREFIX = "Trying";
	public static final String SYSTEM_NAME = "system_name";
	public static final String SYSTEM_VERSION = "version";
	public static final String USER_CATEGORY = "user_category";
	public static final String SSD_CACHING = "ssd_caching";
	public static final String DISK_CAPACITY = "disk_capacity";
	public static final String USER_GROUP = "user_group";
	public static final String IS_CONNECTED = "is_connected";
	public static final String RECENT_UPDATE_TIME = "recent_update_time";
	
	public static final String MACHINE_STATUS = "machine_status";
	public static final String SYSTEM_DATA = "system_data";
	public static final String PROTOCOL = "protocol";
	public static final String IOPS ="iops";
	public static final String FANS_COUNT = "fans_count";
	public static final String LAST_UNCLEARED_EVENT = "last_uncleared_events_change_index";
	public static final String HARD_CAPACITY = "system_hard_capacity";
	public static final String USED_CAPACITY = "system_used_capacity";
	public static final String SOFT_CAPACITY = "system_soft_capacity";
	public static final String SOFT_FREE_CAPACITY = "system_free_soft_capacity";
	public static final String HARD_FREE_CAPACITY = "system_free_hard_capacity";
	public static final String UNCLEARED_EVENTS_COUNT = "uncleared_events_count";
	public static final String LAST_SUCCESSFUL_ADDRESS = "last_successful_connection_address";
	public static final String REBUILD_DONE_PERCENT = "rebuild done percent";
	
	public static final String MODULE = "MODULE";
	public static final String PSU = "PSU";
	public static final String FAN = "FAN";
	public static final String SERVICE = "SERVICE";
	public static final String DISK = "DISK";
	public static final String SSD = "SSD";
	public static final String UPS = "UPS";
	public static final String UPS_NMC = "UPS_NMC";
	public static final String ATS = "ATS";
	public static final String SWITCH = "SWITCH";
	public static final String IB_SWITCH = "IB_SWITCH";
	public static final String IB_PORT = "IB_PORT";
	
	public static final String DEFERRED = "DEFERRED";
	
	public static final String ELICENSE_CHECK = "elicense_status";
	public static final String FAILED_AUTHENTICATE = "failed_to_authenticate";
	public static final String NOT_AUTHORIZED = "not_authorized";
	public static final String AUTHORIZED = "authorized";
	
	public static final String ISCSI_BANDWIDTH="iscsi_bandwidth";
	public static final String USING_ADMIN_DEFAULT_PASSWORD="default_admin_password_check";
	public static final String APPADMIN_CAPABILITIES="appadmin_capabilities";
	public static final String POOL_VOLUME_THRESHOLD = "STORAGE_POOL_VOLUME_USAGE_INCREASED";
	public static final String POOL_SNAPSHOT_THRESHOLD = "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED";
	public static final String TIMEZONE = "timezone";
	public static final String SYSTEM_TIME = "time";
	public static final String SYSTEM_DATE = "date";
	public static final String SYSTEM_UTC_TIME = "utc_Time_Of_TimeGet";
	public static final String ENCRYPTION_STATE = "encryption_state";
	
	public static final String RECOVERY_KEYS_STATE = "recovery_keys_state";
	
	private static final String GLOBAL_DOMAIN_ACCESS = "global_domain_access";
	private static final String HAS_DOMAINS = "has_domians";
	private static final String DOMAINS = "domians";
	private static final String SPEED_10GE = "10G";

	private static final String COMPRESSION_STATUS ="compression_state";
	public static final String COMPRESSION_SAVING_VALUE ="saving_value";
	public static final String COMPRESSION_RATIO_VALUE ="ratio_value";
	
	public static final boolean IS_DEV_ENV = false;
	
	/**
	 * May be null before the first reply that had a status collection.
	 */
	public MsmsCollectionValue getLastResultConns() {
		return lastResultConns;
	}
	
	public void allSystemsAdded(){
		// From now on, systems left without a status entry are logged and passed to
		// mergeSystemsIfNeeded.
		this.allSystemsAdded = true;
	}

	public boolean isAllSystemsAdded() {
		return allSystemsAdded;
	}

	private void setMsmsAlerts(Collection<XIVAbstractObject> msmsAlerts) {
		
		if (this.msmsAlerts != null) {
			for (Alert msmsAlert : this.msmsAlerts) {
				youngestMsmsAlertTimestamp = Math.max(youngestMsmsAlertTimestamp,msmsAlert.getTimestamp());
			}
		}
		
		List<Alert> alerts = null;
		if (msmsAlerts != null) {
			alerts = new ArrayList<Alert>(msmsAlerts.size());				
			for (XIVAbstractObject alert : msmsAlerts) {
				alerts.add((Alert)alert);
			}
		}
		this.msmsAlerts = alerts;
	}

	public void addMSMSAlertsToGivenCollection(Collection<Alert> alerts) {
		// Adds nothing when either the stored alerts or the target collection is null.
		if (msmsAlerts != null && alerts != null) {				
			for (Alert msmsAlert : msmsAlerts) {
				alerts.add(msmsAlert);
			}
		}
	}

	public long getYoungestMsmsAlertTimestamp() {
		return youngestMsmsAlertTimestamp;
	}
	
	public int getNumberOfUnclearedEvents(String systemName) {
		// Passes the same name as both arguments; an unknown name leads to a result of 0.
		SystemConfiguration system = XIVSystems.getInstance().getSystem(systemName, systemName);
		return getNumberOfUnclearedEvents(system);
	}

	public int getNumberOfUnclearedEvents(SystemConfiguration system) {
		// Returns 0 for a null system, before any summary has stored counts, or when the machine
		// name has no entry.
		if (system == null) {
			return 0; 
		}
		String systemName = system.getMachineName();
		if (lastUnclearedEventsForMachine == null) {
			return 0;
		}
		Integer integer = lastUnclearedEventsForMachine.get(systemName);
		if (integer != null) {
			return integer.intValue();
		}
		return 0;
	}
	
	public int getNumberOfUnclearedEventsForAllSystems() {
		// Sums the per-system counts, with 0 for each system not in the current map.
		Collection<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		int totalUnclearedEvents = 0;
		for (SystemThread sys : allSystems) {
			totalUnclearedEvents += getNumberOfUnclearedEvents(sys.getSysConfig());
		}
		return totalUnclearedEvents;
	}
	
	public  int getWorstAlertSeverityForAllSystems() {
		Collection<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		// Stays -1 when there are no systems.
		int worstSeverity = -1;
		for (SystemThread sys : allSystems) {
			worstSeverity = Math.max(worstSeverity, sys.getSystem().getWorstAlertSeverityColorIndex());
		}
		return worstSeverity;
	}

	public void invokeAfterNextSummaryThread(final Runnable runnable, boolean runOnGUIThread) {
		// The runnable is queued and picked up by collectWaitingObjectsForIterationEnd in a later
		// iteration; runOnGUIThread chooses whether it runs on the event thread.
		addWaitingObjectForIterationEnd(runnable,runOnGUIThread);
	}
	
}
