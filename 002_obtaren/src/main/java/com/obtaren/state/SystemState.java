/*
 * Holds the client-side picture of one monitored storage system: the manager it talks to, its
 * reported version, capacity figures, object counts, configuration properties, alerts, status bar
 * text and chart layout. The constructor chooses a manager address from the SystemConfiguration,
 * builds the machine tree and derives the version flags; after that, callers push fetched data in
 * through setters such as setSystemVersion, setCountObjects, setAlerts and the capacity setters,
 * and read derived views back, such as status colors, hardware alert indexes and domain-aware
 * capacities. Status text set by setSystemStatus becomes bar text and colors through
 * updateSystemStatus. When the link drops, moveToDisableState and resetSystemStatus close the
 * socket and clear the connection flags, version strings and properties. Most capacity readers
 * return zero unless isCachedDataAvailable holds, so a disconnected system without cached data
 * shows empty figures rather than stale ones.
 */
package com.obtaren.state;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.bars.StatusBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.common.XIVStatus.SystemStatus.SystemStatusEnum;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.XIVStatus.UserCategories.Category;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.LdapServer;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.objects.SystemConfigEntry.ConfigNames;
import com.obtaren.common.objects.SystemVpdConfigEntry.VpdConfigNames;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.Volume.OLVMState;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.AppadminCapabilities;
import com.obtaren.core.state.DomainAccessPolicy;
import com.obtaren.core.state.DomainHostManagementPolicy;
import com.obtaren.dialogs.lap.LAPDialogStatus;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineHW;
import com.obtaren.hardware.MachineTree;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SocketSessionCmds;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.manager.SystemsSummaryThread.ObjectsCount;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.db.alerts.AlertsMetaData.AlertType;
import com.obtaren.statistics.StatisticsCmd;
import com.obtaren.statistics.StatisticsSample;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * The suppressions cover the raw Vector and Map types used by the table state and the LUN matrix
 * further down, which are stored and returned without element types.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SystemState
{
	

	// constructor
	// ----------------------------------------------------------------------------------------
	public boolean isBlockGA() {
		// Both isConnected and setSystemStatus consult this method; while it returns false,
		// isConnected is not vetoed and setSystemStatus stores the given text unchanged.
		return false;
	}
	
	// The order of the steps matters: the configuration must be stored first because the manager
	// lookup and every log line read the machine name from it, and the version flags are derived
	// only after the machine tree exists.
	public SystemState(SystemConfiguration sysConfig)
	{
		// Must come first, since updateManagerAddress and getMachineName both dereference
		// sysConfig.
		this.sysConfig = sysConfig;
		// Starts both version strings at "0", so getSystemVersion and toString have text before
		// any version is reported.
		resetSystemVersion();
		// Argument 0 makes the stored active manager the first candidate, clamped into the range 1
		// to 3, with empty slots skipped.
		updateManagerAddress(0);
		
		// The tree receives this instance while the constructor is still running, after the
		// manager address has been chosen.
		s_machine = new MachineTree(this);
		// systemVersion still holds its initial Version_10_0 here, so support10_0 and the four 9.x
		// flags come out true while support10_1 and support10_2 come out false until
		// setSystemVersion runs.
		updateVersionFlags();
		
		lapDialogStatus = LAPDialogStatus.NOT_OPENED;
		
		// The raw connection flag is false during construction, so this call takes the else branch
		// and only zeroes the SSD ratio and its weight, without starting a statistics query.
		updtaeSSDHitToMissRatio();
	}
	
	// Weight applied to SSD hits in the denominator of the improvement formula in
	// ssdRatioExecutor; it is a non-final instance field, so it can differ per system.
	double SSD_IMPROVMENT_FACTOR = 0.13333333333333333;

	// ----------------------------------------------------------------------------------------
	// get
	// ----------------------------------------------------------------------------------------
	
	public SystemConfiguration getSysConfig()
	{
		return sysConfig;
	}
	
	public MachineTree getMachineTree()
	{
		return s_machine;
	}
	
	public StatusBar getSystemStatusBar() {
		// The bar is created on first use and then shared by every caller for this system; its
		// size comes from the first small bar image, so the preloaded images must be available
		// before the first call.
		if (systemStatusBar == null) {
			systemStatusBar = new StatusBar(XIVPreloadImages.barSmallColors[0][0].getWidth(null), XIVPreloadImages.barSmallColors[0][0].getHeight(null), 0, 0);
		}
		return systemStatusBar;
	}
	
	// Drops the socket session to the manager. It waits while the session reports it is busy, then
	// closes it; in every path past the null check the field ends up null, so the next
	// getSystemConnection call opens a fresh session.
	public void closeConnections()
	{
        log.debug(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: Going to close connection ..."));
		// Nothing is open, so there is nothing to close and the field is already null.
		if (null == systemConnection) {
			return;
		}
        log.info(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: isActiveSession?"));
		// An inactive session is just forgotten; close is not called on it.
		if (!systemConnection.isActiveSession())
		{
            log.info(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: NO -> Return."));
			systemConnection = null;
			return;
		}
		try
		{
			// wait for 2 seconds if making thread is in the middle of process with socket
			int waitCounter = 0;
            log.info(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: Going to check if instance is free ..."));
			// Polls every 100 ms; waitCounter reaches 21 on the twenty-first busy check and the
			// loop breaks, so after about 20 sleeps (roughly 2 seconds) the socket is closed even
			// if it is still busy.
			while (!systemConnection.isInstanceFree())
			{
				waitCounter++;
				if (waitCounter > 20) break;
                log.debug(new XIVLogMessage(getMachineName(), "The socket (" + sysConfig.getMachineName() + ") is in the middle of process, waiting 100ms ..."));
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
                    // An interrupted sleep is only logged and the polling continues with the next
                    // check.
                    log.error(new XIVLogMessage(getMachineName(), "Can't sleep. " + e.getMessage()));
				}
			}
            log.info(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: Going to close the socket ..."));
			// Reached both when the session became free and when the wait limit ran out.
			systemConnection.close();
		}
		catch (Exception e)
		{
            // A failing close is logged and not rethrown, so callers such as moveToDisableState
            // carry on with the reset.
            log.error(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Problem closing the connections. " + e.getMessage()));
		}
		// Cleared whether or not close succeeded, so a broken session is never reused.
		systemConnection = null;
        log.info(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Debug: Finish close connection."));
	}
	
	public String getManagerAddress() {
		return managerAddress;
	}
	
	public int getManagerPort()
	{
		return managerPort;
	}
	
	// Chooses which of up to three manager slots to use and stores its address and port. A
	// negative argument selects slot 1, zero keeps the stored active manager, and a positive value
	// moves to the slot after it; any result outside 1 to 3 falls back to 1. Example: stored
	// active manager 3 and argument 1 give 4, which is reset to 1.
	public void updateManagerAddress(int firstManagerAddress) {
		// A system without a name is skipped entirely, so managerAddress and managerPort keep
		// their previous values (null and 0 right after construction).
		if (sysConfig.getMachineName().equals("")) return;
        log.debug(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Set parameter for determining manager address is " + firstManagerAddress));
		int lastManager = 1;
		try
		{
			if (firstManagerAddress < 0) lastManager = 1;
			else
				if (firstManagerAddress == 0) lastManager = sysConfig.getActiveManager();
				else lastManager = 1 + sysConfig.getActiveManager();
			// Guards against a stored active manager outside 1 to 3, for example 0 from an unset
			// property.
			if (!(lastManager >= 1 && lastManager <= 3)) lastManager = 1;
		}
		catch (Exception e)
		{
            // If reading the active manager throws before an assignment, lastManager keeps its
            // initial value 1.
            log.error(new XIVLogMessage(getMachineName(), "lastManager is missing from the properties file for system " + sysConfig.getMachineName()));
		}
		try
		{
			// Skips slots with an empty address: from slot 2 with slots 2 and 3 empty, the loop
			// tries 3, wraps to 1 and uses it. Slot 1 ends the loop even when empty, so the loop
			// cannot spin forever; managerAddress is then the empty string.
			while ((managerAddress = sysConfig.getMachineIP(lastManager - 1)).equals(""))
			{
				if (lastManager == 1)
				{
                    log.error(new XIVLogMessage(getMachineName(), "Properties file doesn't have the first manager address for system " + sysConfig.getMachineName()));
					break;
				}
				else
				{
					//we dont have this manager, we try the next one
					if (++lastManager > 3) lastManager = 1;
				}
			}
			// Port and address come from the same slot index, lastManager minus 1.
			managerPort = sysConfig.getListenPort(lastManager - 1);
			// Records the slot actually used, so a later call with argument 0 starts from it and
			// an argument above 0 moves past it.
			sysConfig.setActiveManager(lastManager);
			// The changed active manager is persisted to the systems store, except in JWS mode,
			// where nothing is written.
			if (!JwsResourcesUtil.isJWSmode()) XIVSystems.getInstance().storeSystems();
		}
		catch (Exception e)
		{
			log.error(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": Problem setting the manager address and port. " + e.getMessage()));
		}
	}
	
	public Vector<String> getEventsSeverities()
	{
		return Event.Severity.getSeverityList();
	}
	
	@Deprecated
	public ObjectState getLUNMaps()
	{
		return s_lunMapState;
	}
	
	@Deprecated
	public ObjectState getTargets()
	{
		return s_targetsState;
	}
	
	// The object lists of the frames from the older versions, in the row format those frames
	// read. Each list is made on first use and keyed by the tag of its object type, so a list
	// asked for twice is the same state.
	private ObjectState getObjectState(String objectType)
	{
		// Lookup and insert happen under the map's lock, so two threads asking for the same tag at
		// once still receive one shared state.
		synchronized (s_objectStates) {
			ObjectState state = s_objectStates.get(objectType);
			if (state == null) {
				state = new ObjectState(objectType);
				s_objectStates.put(objectType, state);
			}
			return state;
		}
	}
	
	@Deprecated public ObjectState getVolumes() { return getObjectState("volume"); }
	@Deprecated public ObjectState getConsistencyGroups() { return getObjectState("cg"); }
	@Deprecated public ObjectState getPools() { return getObjectState("pool"); }
	@Deprecated public ObjectState getMirrors() { return getObjectState("mirror"); }
	@Deprecated public ObjectState getDataMigrations() { return getObjectState("dm"); }
	@Deprecated public ObjectState getScheduleIntervals() { return getObjectState("interval"); }
	@Deprecated public ObjectState getHosts() { return getObjectState("host"); }
	@Deprecated public ObjectState getClusters() { return getObjectState("cluster"); }
	@Deprecated public ObjectState getHostsPorts() { return getObjectState("port"); }
	@Deprecated public ObjectState getPortsConnections() { return getObjectState("host_connectivity"); }
	@Deprecated public ObjectState getAssociations() { return getObjectState("lun"); }
	@Deprecated public ObjectState getPerformanceClasses() { return getObjectState("performance_class"); }
	@Deprecated public ObjectState getUsers() { return getObjectState("user"); }
	@Deprecated public ObjectState getUsersGroups() { return getObjectState("user_group"); }
	@Deprecated public ObjectState getLdapServers() { return getObjectState("ldap_server"); }
	@Deprecated public ObjectState getEvents() { return getObjectState("event"); }
	@Deprecated public ObjectState getUnclearEvents() { return getObjectState("alerting_events"); }
	@Deprecated public ObjectState getRules() { return getObjectState("rule"); }
	@Deprecated public ObjectState getDestinations() { return getObjectState("dest"); }
	@Deprecated public ObjectState getDestinationsGroups() { return getObjectState("destgroup"); }
	@Deprecated public ObjectState getSMTPGateways() { return getObjectState("smtpgw"); }
	@Deprecated public ObjectState getSMSGateways() { return getObjectState("smsgw"); }
	@Deprecated public ObjectState getIPInterfaces() { return getObjectState("ipinterface"); }
	@Deprecated public ObjectState getPortsLocalFC() { return getObjectState("fc_port"); }
	@Deprecated public ObjectState getPortsLocalISCSI() { return getObjectState("ethernet_port"); }
	@Deprecated public ObjectState getPortsRemoteFC() { return getObjectState("fc_remote_port"); }
	@Deprecated public ObjectState getTargetsPorts() { return getObjectState("target_port"); }
	@Deprecated public ObjectState getTargetsPortsets() { return getObjectState(Constants.TARGET_PORTSET_TAG); }
	@Deprecated public ObjectState getTargetsConnectivities() { return getObjectState("target_connectivity"); }
	@Deprecated public ObjectState getModules() { return getObjectState("module"); }
	@Deprecated public ObjectState getNodes() { return getObjectState("node"); }
	@Deprecated public ObjectState getDisks() { return getObjectState("disk"); }
	@Deprecated public ObjectState getServices() { return getObjectState("service"); }
	@Deprecated public ObjectState getPSUs() { return getObjectState("psu"); }
	@Deprecated public ObjectState getFans() { return getObjectState("fan"); }
	@Deprecated public ObjectState getSwitches() { return getObjectState("switch"); }
	@Deprecated public ObjectState getRPSes() { return getObjectState("rps"); }
	@Deprecated public ObjectState getUPSes() { return getObjectState("ups"); }
	@Deprecated public ObjectState getUPSNMCs() { return getObjectState("ups_nmc"); }
	@Deprecated public ObjectState getATSes() { return getObjectState("ats"); }
	
	// Table state of the frames from the older versions: each table as fetched (its control rows
	// at 0 and its data rows at 1) and the control and data rows the frame shows. Null until the
	// frame first fills them.
	private Vector s_snapshotTable, s_snapshotTableControl, s_snapshotTableData;
	private Vector s_hostTable, s_hostTableControl, s_hostTableData;
	private Vector s_userTable, s_userTableControl, s_userTableData;
	private Vector s_perfClassTable, s_perfClassTableControl, s_perfClassTableData;
	private Vector s_eventTable, s_eventTableControl, s_eventTableData;
	private Vector s_ipInterfaceTable, s_ipInterfaceTableControl;
	private Vector s_mappingVolumesTable, s_mappingVolumesTableControl, s_mappingVolumesTableData;
	// One map per host column of the LUNs matrix, from LUN index (as a string) to the cell text;
	// the temp table holds the last fetch until it is compared with the shown one.
	private Vector s_lunTable, s_tempLunTable;
	// The LUN rows of the map shown in the mapping frame.
	private Vector s_currentMapLunTable;
	private Vector<Integer> s_localGateways;
	private boolean s_hostChangedInHosts = false;
	private boolean s_hostChangedInMatrix = false;
	private boolean s_freezeChanges = false;
	// Set until the events are fetched incrementally; nothing in this version does, so each
	// refresh of the events frame reloads the whole list.
	private boolean s_eventFirstFetch = true;
	
	public Vector getSnapshotTable() { return s_snapshotTable; }
	public void setSnapshotTable(Vector table) { s_snapshotTable = table; }
	public Vector getSnapshotTableControl() { return s_snapshotTableControl; }
	public void setSnapshotTableControl(Vector control) { s_snapshotTableControl = control; }
	public Vector getSnapshotTableData() { return s_snapshotTableData; }
	public void setSnapshotTableData(Vector data) { s_snapshotTableData = data; }
	public Vector getHostTable() { return s_hostTable; }
	public void setHostTable(Vector table) { s_hostTable = table; }
	public Vector getHostTableControl() { return s_hostTableControl; }
	public void setHostTableControl(Vector control) { s_hostTableControl = control; }
	public Vector getHostTableData() { return s_hostTableData; }
	public void setHostTableData(Vector data) { s_hostTableData = data; }
	public Vector getUserTable() { return s_userTable; }
	public void setUserTable(Vector table) { s_userTable = table; }
	public Vector getUserTableControl() { return s_userTableControl; }
	public void setUserTableControl(Vector control) { s_userTableControl = control; }
	public Vector getUserTableData() { return s_userTableData; }
	public void setUserTableData(Vector data) { s_userTableData = data; }
	public Vector getPerfClassTable() { return s_perfClassTable; }
	public void setPerfClassTable(Vector table) { s_perfClassTable = table; }
	public Vector getPerfClassTableControl() { return s_perfClassTableControl; }
	public void setPerfClassTableControl(Vector control) { s_perfClassTableControl = control; }
	public Vector getPerfClassTableData() { return s_perfClassTableData; }
	public void setPerfClassTableData(Vector data) { s_perfClassTableData = data; }
	public Vector getEventTable() { return s_eventTable; }
	public Vector getEventTableControl() { return s_eventTableControl; }
	public void setEventTableControl(Vector control) { s_eventTableControl = control; }
	public Vector getEventTableData() { return s_eventTableData; }
	public Vector getIPInterfaceTable() { return s_ipInterfaceTable; }
	public Vector getIPInterfaceTableControl() { return s_ipInterfaceTableControl; }
	public void setIPInterfaceTableControl(Vector control) { s_ipInterfaceTableControl = control; }
	public Vector getMappingVolumesTable() { return s_mappingVolumesTable; }
	public Vector getMappingVolumesTableControl() { return s_mappingVolumesTableControl; }
	public void setMappingVolumesTableControl(Vector control) { s_mappingVolumesTableControl = control; }
	public Vector getMappingVolumesTableData() { return s_mappingVolumesTableData; }
	public Vector getLunTable() { return s_lunTable; }
	public void setLunTable(Vector table) { s_lunTable = table; }
	public Vector getTempLunTable() { return s_tempLunTable; }
	public void setTempLunTable(Vector table) { s_tempLunTable = table; }
	public Vector getCurrentMapLunTable() { return s_currentMapLunTable; }
	public void setCurrentMapLunTable(Vector table) { s_currentMapLunTable = table; }
	public Vector<Integer> getLocalGateways() { return s_localGateways; }
	public void setLocalGateways(Vector<Integer> localGateways) { s_localGateways = localGateways; }
	public boolean isHostChangedInHosts() { return s_hostChangedInHosts; }
	public void setHostChangedInHosts(boolean changed) { s_hostChangedInHosts = changed; }
	public boolean isHostChangedInMatrix() { return s_hostChangedInMatrix; }
	public void setHostChangedInMatrix(boolean changed) { s_hostChangedInMatrix = changed; }
	public void setFreezeChanges(boolean freezeChanges) { s_freezeChanges = freezeChanges; }
	public boolean isEventFirstFetch() { return s_eventFirstFetch; }
	
	// The highest LUN index in any host column of the LUNs matrix, or -1 when it has none.
	public int getMaxLunIndex()
	{
		int maxLunIndex = -1;
		if (s_lunTable != null) {
			for (Object hostLuns : s_lunTable) {
				for (Object lunIndex : ((Map) hostLuns).keySet()) {
					// Keys are parsed as integers, so a column map with keys "0" and "3" and
					// another with key "7" gives 7; a key that is not a number throws
					// NumberFormatException.
					maxLunIndex = Math.max(maxLunIndex, Integer.parseInt(lunIndex.toString()));
				}
			}
		}
		return maxLunIndex;
	}
	
	// Returns the live map, so a caller that clears or edits it changes what this state holds.
	public Map<ObjectsManager.ObjectType, Collection<Pair<Object, Object>>> getNewObjectsObjectIDs()
	{
		return s_newObjectsObjectIds;
	}
	
	// Records an object together with its parent under its type; the set for a type is created on
	// the first add for that type.
	public void addNewObjectsIDs(ObjectsManager.ObjectType objectType, Object objectId, Object parentId)
	{
		Collection<Pair<Object, Object>> collection = s_newObjectsObjectIds.get(objectType);
		if (collection == null) {
			collection = new HashSet<Pair<Object,Object>>();
			s_newObjectsObjectIds.put(objectType, collection);
		}
		collection.add(new Pair<Object, Object>(objectId, parentId));
	}
	
	// -1 until setNextChange stores a value; reload sets it back to -1.
	public int getNextChange()
	{
		return s_nextChange;
	}
	
	public String getSessionID()
	{
		return s_sessionID;
	}
	
	// Like the other capacity getters, this returns 0 (or 0.0) unless isCachedDataAvailable holds;
	// the raw fields start at -1 until the server sends values.
	public double getAllocatedHardCapacity()
	{
		return checkIfSystemConnectedAndReturnValue(s_allocatedHardCapacity);
	}
	public double getUserHardCapacity() {
	    return checkIfSystemConnectedAndReturnValue(s_userHardCapacity);
	}
	
	// Each figure is truncated to an int before subtracting: user hard 1000.9 and allocated 400.5
	// give 1000 - 400 = 600. A user hard capacity that is not positive, such as the initial -1,
	// yields 0 rather than a negative free value.
	public int getFreeCapacity() {
	    return checkIfSystemConnectedAndReturnValue(getUserHardCapacity() > 0 ? (((int)getUserHardCapacity()) - ((int)getAllocatedHardCapacity())) : 0);
	}
	
	// Same rule as getFreeCapacity applied to soft capacity: both values are truncated to int and
	// the result is 0 while the user soft capacity is not positive.
	public int getFreeSoftCapacity() {
	    return checkIfSystemConnectedAndReturnValue(getUserSoftCapacity() > 0 ? (((int)getUserSoftCapacity()) - ((int)getUsedSoftCapacity())) : 0);
	}

	public double getUsedSoftCapacity() {
        return checkIfSystemConnectedAndReturnValue(s_usedSoftCapacity);
	}

	public double getUserSoftCapacity() {
        return checkIfSystemConnectedAndReturnValue(s_userSoftCapacity);
	}
	
	// The percentage itself comes from StorageUtil.getUsedPercentage; the check on user hard
	// capacity keeps a zero or negative divisor away from it.
	public int getUsedHardPercentage() {
	    return checkIfSystemConnectedAndReturnValue((getUserHardCapacity() > 0) ? StorageUtil.getUsedPercentage(getAllocatedHardCapacity(), getUserHardCapacity()) : 0);
	}
	
	public int getUsedSoftPercentage() {
	    return checkIfSystemConnectedAndReturnValue((getUserSoftCapacity() > 0) ? StorageUtil.getUsedPercentage(getUsedSoftCapacity(), getUserSoftCapacity()) : 0);
	}
	
	// The raw value sent with the status; updateSystemStatus divides it by 100 for display, so
	// 4550 shows as 45.5 and fills 45 percent of the bar.
	public int getRebuildDone() {
	    return s_rebuildDone;
	}
	
	public int getNoRacks() {
	    return s_noRacks;
	}
	
	public long getEventUnclearedIndex() {
	    return s_eventUnclearedIndex;
	}
	
	public int getIOpsTotal() {
	    return checkIfSystemConnectedAndReturnValue(s_iopsTotal);
	}

	// The int and double overloads both gate a value on isCachedDataAvailable, returning zero when
	// no data may be shown.
	private int checkIfSystemConnectedAndReturnValue(int value) {
        return isCachedDataAvailable() ? value : 0;
    }
	
	private double checkIfSystemConnectedAndReturnValue(double value) {
        return isCachedDataAvailable() ? value : 0.0;
    }

    // Every count getter reads objectsCountMap through getObjectsCount, so a count the server
    // never sent reads as 0.
    public int getHostsTotal() {
	    return getObjectsCount(ObjectsCount.HOSTS_COUNT);
	}
	public int getDomainHostsTotal() {
        return getObjectsCount(ObjectsCount.HOSTS_DOMAIN_COUNT);
    }
		
	// Without managed objects the managed count is subtracted: 120 volumes of which 20 are managed
	// give 100.
	public int getVolumesTotal(boolean includeManagedObjects) {
	    return (includeManagedObjects ? getObjectsCount(ObjectsCount.VOLUMES_COUNT) : (getObjectsCount(ObjectsCount.VOLUMES_COUNT) - getObjectsCount(ObjectsCount.MANAGED_VOLUMES_COUNT)));
	}
	// Same subtraction as getVolumesTotal, using the counts limited to the user's domains.
	public int getDomainVolumesTotal(boolean includeManagedObjects) {
        return (includeManagedObjects ? getObjectsCount(ObjectsCount.VOLUMES_DOMAIN_COUNT) : (getObjectsCount(ObjectsCount.VOLUMES_DOMAIN_COUNT) - getObjectsCount(ObjectsCount.MANAGED_VOLUMES_DOMAIN_COUNT)));
    }
		
	public int getSnapshotsTotal() {
	    return getObjectsCount(ObjectsCount.SNAPSHOTS_COUNT);
	}
	public int getDomainSnapshotsTotal() {
        return getObjectsCount(ObjectsCount.SNAPSHOTS_DOMAIN_COUNT);
    }
		
	// With 15 pools of which 3 are managed, true gives 15 and false gives 12.
	public int getPoolsTotal(boolean includeManagedObjects) {
		return (includeManagedObjects ? getObjectsCount(ObjectsCount.POOLS_COUNT) : (getObjectsCount(ObjectsCount.POOLS_COUNT) - getObjectsCount(ObjectsCount.MANAGED_POOLS_COUNT)));
	}
	public int getDomainPoolsTotal(boolean includeManagedObjects) {
        return (includeManagedObjects ? getObjectsCount(ObjectsCount.POOLS_DOMAIN_COUNT) : (getObjectsCount(ObjectsCount.POOLS_DOMAIN_COUNT) - getObjectsCount(ObjectsCount.MANAGED_DOMAIN_POOLS_COUNT)));
    }
		
	public int getPerfClassTotal() {
	    return getObjectsCount(ObjectsCount.PERF_CLASS_COUNT);
	}

	public int getClustersTotal() {
        return getObjectsCount(ObjectsCount.CLUSTERS_COUNT);
    }
	
	public int getMirrorsTotal() {
		return getObjectsCount(ObjectsCount.MIRRORS_COUNT);
	}
	
	public int getDataMigrationTotal() {
	    return getObjectsCount(ObjectsCount.DM_COUNT);
	}
	
	public int getIPInterfacesTotal() {
	    return getObjectsCount(ObjectsCount.IP_INTERFACE_COUNT);
	}

	
	// Mirrors getPoolsTotal for consistency groups: the managed count is subtracted only when
	// includeManagedObjects is false.
	public int getCGTotal(boolean includeManagedObjects) {
		return includeManagedObjects ? getObjectsCount(ObjectsCount.CG_COUNT) : getObjectsCount(ObjectsCount.CG_COUNT) - getObjectsCount(ObjectsCount.MANAGED_CG_COUNT);
	}
	public int getDomainCGSTotal(boolean includeManagedObjects) {
        return includeManagedObjects ? getObjectsCount(ObjectsCount.CG_DOMAIN_COUNT) : getObjectsCount(ObjectsCount.CG_DOMAIN_COUNT) - getObjectsCount(ObjectsCount.MANAGED_CG_DOMAIN_COUNT);
    }
	
	public int getUsersTotal() {
	    return getObjectsCount(ObjectsCount.USERS_COUNT);
	}	
	public int getUserGroupsTotal() {
        return getObjectsCount(ObjectsCount.USER_GROUPS_COUNT);
    }	
		
	public int getTargetsTotal() {
	    return getObjectsCount(ObjectsCount.TARGETS_COUNT);
	}
	public int getTargetsMirroringTotal() {
        return getObjectsCount(ObjectsCount.TARGETS_MIRRORING_COUNT);
    }
    public int getTargetsDMTotal() {
        return getObjectsCount(ObjectsCount.TARGETS_DM_COUNT);
    }
	
	public int getSmsGatewayTotal() {
	    return getObjectsCount(ObjectsCount.SMS_GW_COUNT);
	}
	
	public int getSmtpGatewayTotal() {
	    return getObjectsCount(ObjectsCount.SMTP_GW_COUNT);
	}
	
	public int getSupportCentersTotal() {
	    return getObjectsCount(ObjectsCount.SUPPORT_CENTERS_COUNT);
	}
	
	public int getPortsTotal() {
	    return getObjectsCount(ObjectsCount.PORTS_COUNT);
	}

	public int getRulesTotal() {
        return getObjectsCount(ObjectsCount.RULES_COUNT);
    }
	
	 public int getDestinationsTotal() {
        return getObjectsCount(ObjectsCount.DESTINATIONS_COUNT);
    }
	
    public int getDestGroupsTotal() {
        return getObjectsCount(ObjectsCount.DESTINATION_GROUPS_COUNT);
    }
    
    public int getOLVMTotal() {
        return getObjectsCount(ObjectsCount.OLVM_COUNT);
    }
	
	// Only counts present in the map are updated; a count missing from this update keeps its
	// earlier value. Each value is parsed from its string form, so a non-numeric value throws
	// NumberFormatException and leaves the counts after it in enum order unchanged.
	public void setCountObjects(Map<String, IMsmsParameterValue> systemDataMap) {
		for (ObjectsCount objectCount : ObjectsCount.values()) {
			IMsmsParameterValue count = systemDataMap.get(objectCount.getAttName());
			
			if (count != null) {
				int value = Integer.parseInt(count.getValue().toString());
				objectsCountMap.put(objectCount, value);
			}
		}
	}
	
	// A count never received is stored as 0 on first read, so later reads find it in the map.
	private int getObjectsCount(ObjectsCount countObject) {
		Integer count = objectsCountMap.get(countObject);
		
		if (count == null) {
			count = 0;
			objectsCountMap.put(countObject, count);
		}
		
		return count.intValue();
	}
	
	// s_currentMode is the user's last subgroup of his user group.
	// ----------------------------------------------------------------------------------------
	public int getCurrentRack()
	{
		return s_currentRack;
	}
	
	public int getSelectedChart()
	{
		return s_selectedChart;
	}
	
	// setModeBasedOnCategory sets this to 4, 2 or 1 from the user category; it starts at 1.
	public int getMode()
	{
		return s_currentMode;
	}

	public int getMinPassLength() {
		return minPasswordLength;
	}
	
	public int getMaxPassLength() {
		return maxPasswordLength;
	}
	
	public int getChartLayout()
	{
		return s_chartsLayout;
	}
	
	public String getUserCategory()
	{
		return s_userCategory;
	}

	public String getUserGroup()
	{
		return s_userGroup;
	}

	public String getSystemStatus()
	{
		return s_systemStatus;
	}

	@Deprecated
	public String getSystemSender()
	{
		return getSystemProperty(ConfigNames.EMAIL_SENDER_ADDRESS.getTag());
	}

	@Deprecated
	public String getSystemLastState()
	{
		return s_lastState;
	}

	public String getSystemLastLoginMsg()
	{
	    // TODO: this is currently returning an empty value ...
	    return s_lastLogin;
	}
	
	// Valid indexes are 0 to 5, matching the six entries of s_chartsVisible; any other index
	// throws ArrayIndexOutOfBoundsException.
	public boolean isChartVisible(int i)
	{
		return s_chartsVisible[i];
	}
	
	// Layouts 0, 4 and 5 are the ones for which updateChartLayout turns on exactly one chart: 0
	// shows chart 0, 5 shows chart 5 and 4 falls into the default branch, which shows chart 4.
	public boolean isOnlyOneChartVisible()
	{
		return (s_chartsLayout == 0 || s_chartsLayout == 4 || s_chartsLayout == 5);
	}
	
	public HashMap<String, RDFProgressImage.BarMode> getSnapshotDRPStatusMode()
	{
		return s_snapshotDRPStatusMode;
	}

	public String getMachineName()
	{
		return sysConfig.getMachineName();
	}
	
	public String getFirstIP()
	{
		return sysConfig.getFirstIP();
	}
	
	public Version getSystemVersionEnum() {
        return systemVersion;
	}
	
	public String getSystemVersion()
	{
		return systemVersionStr;
	}
	
	// "0" is the value resetSystemVersion leaves, so the log line marks a read made before any
	// version was reported since the last reset.
	public String getSystemVersionFull() {
	    if(systemVersionFullStr.equals("0")) 
	        log.info("------------------------  no version!!!!!!!!!!!!!!!!!!");
	    
	    return systemVersionFullStr;
	}

	// Keys are lowercased both here and in setSystemProperty, so "IS_SDS" and "is_sds" reach the
	// same entry; an absent key returns null.
	public String getSystemProperty(String property_name_tag)
	{
		return s_systemPropertiesMap.get(property_name_tag.toLowerCase());
	}
	
	// Returns a copy of the keys, so the caller may change it without touching the properties.
	public List<String> getSystemPropertiesKeys() {
		return new ArrayList<String>(s_systemPropertiesMap.keySet());
	}

	// Returns the previous value for the tag, or null when it had none.
	public String setSystemProperty(String property_name_tag, String value) {
		return s_systemPropertiesMap.put(property_name_tag.toLowerCase(), value);
	}
	
	public String getVpdSystemProperty(String property_name_tag)
	{
		return s_vpdPropertiesMap.get(property_name_tag.toLowerCase());
	}
	
	public Set<String> getVpdPropertiesKeys()
	{
		// Unlike getSystemPropertiesKeys, this returns the map's live key view, which follows
		// later changes and removing from it removes properties.
		return s_vpdPropertiesMap.keySet();
	}

	public void setVpdProperty(String property_name_tag, String value) {
		s_vpdPropertiesMap.put(property_name_tag.toLowerCase(), value);
	}
	
	public String getLdapProperty(String property_name_tag)
	{
		return s_ldapPropertiesMap.get(property_name_tag.toLowerCase());
	}

	public String setLdapProperty(String property_name_tag, String value) {
		return s_ldapPropertiesMap.put(property_name_tag.toLowerCase(), value);
	}
	
	public void setLdapMode(boolean active) {
		s_ldapModeActive = active;
	}

	public boolean isLdapModeActive() {
		return s_ldapModeActive;
	}
	
	@Deprecated
	public long getTimeGapWithTimeZone() {
		return TIME_GAP_WITH_TIMEZONE;
	}
	
	// ----------------------------------------------------------------------------------------
	// set
	// ----------------------------------------------------------------------------------------
	public void setUserCatagory(String userCategory) {
		s_userCategory = userCategory;
	}
	
	// Compares the stored category text with each category's system string exactly; text that
	// matches none falls back to READ_ONLY, the narrowest choice.
	public Category getUserCategoryEnum() {
		for (Category category : UserCategories.Category.values()) {
			if (s_userCategory.equals(category.getSystemString())) {
				return category;
			}
		}
		return UserCategories.Category.READ_ONLY;
	}

	
	public void setUserGroup(String userGroup) {
		s_userGroup = userGroup;
	}
	
	// The caller's array is stored as is, so later changes the caller makes to it show through
	// getVolumeThresholds.
	public void setVolumeThresholds(int[] thresholds) {
		s_systemVolumeThresholds = thresholds;
	}
	
	public void setSnapshotsThresholds(int[] thresholds) {
		s_systemSnapshotsThresholds = thresholds;
	}
	
	public void setMode(int newMode)
	{
		s_currentMode = newMode;
	}
	
	public void setNextChange(int nextChange)
	{
		s_nextChange = nextChange;
	}
	
	// Every capacity setter also clears the four domain-aware capacity caches, so the next
	// domain-aware read recomputes from the new figure.
	public void setUserSoftCapacity(double userSoftCapacity)
	{
		this.s_userSoftCapacity = userSoftCapacity;
		resetDomainAwareCapacityData();
	}
	
	public void setUserHardCapacity(double userHardCapacity) {
		this.s_userHardCapacity = userHardCapacity;
		resetDomainAwareCapacityData();
	}
	
	public void setUsedSoftCapacity(double usedSoftCapacity)
	{
		this.s_usedSoftCapacity = usedSoftCapacity;
		resetDomainAwareCapacityData();
	}
	
	public void setAllocatedHardCapacity(double allocatedHardCapacity)
	{
		this.s_allocatedHardCapacity = allocatedHardCapacity;
		resetDomainAwareCapacityData();
	}
	public void setUsedHardCapacity(double allocatedHardCapacity)
    {
        this.s_usedHardCapacity = allocatedHardCapacity;
        resetDomainAwareCapacityData();
    }
	
	// Compares old and new addresses slot by slot and returns a map from each changed old address
	// to its replacement. Example: old [a, b, empty], new [a, c, d] gives {b -> c}; the empty old
	// slot is skipped and slots present in only one list are ignored. The new list then replaces
	// the old one.
	public Map<String, String> setManagementAddressesAndGetChanges(List<String> addresses)
	{
		Map<String, String> changes = new HashMap<String, String>();
		int i = 0;
		for (String address : ipInterfaceManagementAddresses) {
			if (address.length() > 0 && addresses.size() > i && !address.equals(addresses.get(i))) {
				changes.put(address, addresses.get(i));
			}
			i++;
		}
		ipInterfaceManagementAddresses = addresses;
		return changes;
	}
	
	public void setNoOfRacks(int noOfRacks) {
	    this.s_noRacks = noOfRacks;
	}
	
	public void setSessionID(String sessionID) {
	    this.s_sessionID = sessionID;
	}	
	
	public void setCurrentRack(int currentRack)
	{
		this.s_currentRack = currentRack;
	}
	
	public void setIOpsTotal(int iopsTotal)
	{
		this.s_iopsTotal = iopsTotal;
	}
	
	public void setEventUnclearedIndex(long eventUnclearedIndex)
	{
		this.s_eventUnclearedIndex = eventUnclearedIndex;
	}
	
	public void setSelectedChart(int selectedChart)
	{
		this.s_selectedChart = selectedChart;
	}
	
	// Checks from the newest version down, since a 10.2.2 system also satisfies the 10.2 test;
	// anything below 10.2 gets the 10.1 attribute list.
	public String[] getLdapServerAtts() {
		
		if (isSupportingVersion(Version.Version_10_2_2)) {
			return Constants.LDAP_ATTS_10_2_2;
		}
		else if (isSupportingVersion(Version.Version_10_2))
			return Constants.LDAP_ATTS_10_2;
		else return Constants.LDAP_ATTS_10_1;
	}
	
	// Stores the full version text, derives the short form and the enum, refreshes the version
	// flags and, for the current system only, reloads the position XMLs when the text changed. A
	// null version resets only the two strings; the enum and flags keep their last values.
	public void setSystemVersion(String version) {
	    if (version == null) {
	    	resetSystemVersion();
	    	return;
	    }
	    // Must be computed before the next line overwrites systemVersionFullStr, otherwise a
	    // change could never be detected.
	    boolean shouldReloadXML = !version.equals(systemVersionFullStr) && XIVState.isCurrentSystem(this);
	    systemVersionFullStr = version;
	    // Example: "11.5.1-b12" becomes "11.5.1", which getVersionByString maps to Version_11_5_1.
	    systemVersionStr = getVersionFromFullVersion(systemVersionFullStr);
	    
        systemVersion = getVersionByString(systemVersionStr);
        updateVersionFlags();
	    if (shouldReloadXML) {
	        XIVState.reloadSystemPositionsXMLs();
	    } 
	    
	    // Only systems with this feature get the larger slice count and a recomputed volume unit
	    // and default size; the unit is derived from MAX_SLICES and PARTITION through StorageUtil.
	    if(FeatureSupport.Feature.Gen3OrSDS.isSupported(systemVersion)){
	        this.MAX_SLICES = 16411;
	        this.VOLUME_UNIT = StorageUtil.convertPartitionAmountToGB(this.MAX_SLICES, this.PARTITION);
	        this.VOLUME_DEFAULT_SIZE = this.VOLUME_UNIT;	        
	    }
	}
	
	// Turns dotted text into an enum name, so "11.5.1" looks up Version_11_5_1; text with no exact
	// constant goes to findBestEnumMatch.
	public static Version getVersionByString(String verStr) {
	    Version ver = Version.Version_Unknown;

	    String versionStringAsEnum = "Version_" + verStr.replace(".", "_");
	    
	    try { 
	        ver = Enum.valueOf(Version.class, versionStringAsEnum);
	    } catch (Exception e) { /* no such value in enum */
	        ver = findBestEnumMatch(versionStringAsEnum);
	    }

	    return ver;
	}

	// Puts the candidate name among all constant names, sorts them as strings and returns the name
	// just before it, that is, the closest known version below. Example: "Version_11_5_2" sorts
	// between Version_11_5_1_c and Version_11_5_3 and yields Version_11_5_1_c; "Version_12_0"
	// sorts after Version_11_7_0 but before Version_Unknown, since a digit sorts before 'U', and
	// yields Version_11_7_0.
	private static Version findBestEnumMatch(String checkedVersion)
	{
		ArrayList<String> versionsStrings = new ArrayList<String>();
	    for (Version version : Version.values()) {
			versionsStrings.add(version.name());
		}
	    versionsStrings.add(checkedVersion);

	    // The order here is string order, character by character, not numeric order.
	    Collections.sort(versionsStrings);

        int index = versionsStrings.indexOf(checkedVersion);
        index = Math.max(0, index - 1);

        String resultString = versionsStrings.get(index);

        // enum labels can't start with numbers - so no corner case here
        return Version.valueOf(resultString);
	}
	
	// Fills the shared map in Constants on the first call that finds it empty and returns it from
	// then on; it maps LDAP and login error codes from the server to status-bar message constants,
	// most of them to the authentication message.
	public static Map<String, String> getLdapDisplayMessegeMap() {
	    if (Constants.ldapDisplayedMessagesMap.isEmpty()) {
            Constants.ldapDisplayedMessagesMap.put("LDAP_SERVER_UNREACHABLE", Constants.BAR_S_LDAP_UNREACHABLE);
            Constants.ldapDisplayedMessagesMap.put("USER_HAS_NO_RECOGNIZED_ROLE", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("USER_MISSING_GROUP_ATTRIBUTE", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("USER_NOT_AUTHENTICATED_BY_LDAP_SERVER", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_USER_FAILED_TO_LOGIN", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LDAP authentication failure: LOGIN_FAILURE_USER_FAILED_TO_LOGIN", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LDAP_GENERAL_AUTHENTICATION_ERROR", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_LDAP_SERVER_UNREACHABLE", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_XIV_USER_NOT_AUTHENTICATED_BY_LDAP_SERVER", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_USER_NOT_FOUND_IN_LDAP_SERVERS", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LOGIN_FAILURE_USER_HAS_NO_RECOGNIZED_ROLE", Constants.BAR_S_AUTHENTICATION);
            Constants.ldapDisplayedMessagesMap.put("LDAP_USER_CONFIG_ERROR", Constants.BAR_S_AUTHENTICATION);
        }
	    return Constants.ldapDisplayedMessagesMap;
	}
	
	// Built once, like the LDAP map: it starts from every LDAP entry, calling
	// getLdapDisplayMessegeMap so that map is filled first, then adds connection, password and
	// resource messages.
	public static Map<String, String> getUserDisplayMessegeMap() {
	    if (Constants.userDisplayedMessagesMap.isEmpty()) {
	        Constants.userDisplayedMessagesMap.putAll(getLdapDisplayMessegeMap());
	        Constants.userDisplayedMessagesMap.put(Constants.BAR_S_NO_USER, Constants.BAR_S_AUTHENTICATION);
	        Constants.userDisplayedMessagesMap.put("USER_NAME_DOES_NOT_EXIST", Constants.BAR_S_AUTHENTICATION);
	        Constants.userDisplayedMessagesMap.put("User name does not exist", Constants.BAR_S_AUTHENTICATION);
	        Constants.userDisplayedMessagesMap.put("Remote machine did not have enough resources to handle the request", Constants.BAR_S_NO_RESOURCES); 	        
            Constants.userDisplayedMessagesMap.put(Constants.BAR_S_BAD_PASSWORD, Constants.BAR_S_AUTHENTICATION);
            Constants.userDisplayedMessagesMap.put("NO_DESIGNATED_MSM_USER", Constants.BAR_S_AUTHENTICATION);
            Constants.userDisplayedMessagesMap.put("Unauthorized", Constants.BAR_S_AUTHENTICATION);
            Constants.userDisplayedMessagesMap.put("INCORRECT_PASSWORD", Constants.BAR_S_AUTHENTICATION);
            Constants.userDisplayedMessagesMap.put("no connection", Constants.BAR_S_NO_COMM);
            // Maps to itself, so this code passes through with its own text.
            Constants.userDisplayedMessagesMap.put("BAD_RC_FROM_ASERVER", "BAD_RC_FROM_ASERVER");
            Constants.userDisplayedMessagesMap.put("Invalid configuration", Constants.SYSTEM_INVALID_CONF);
            Constants.userDisplayedMessagesMap.put("access_denied", Constants.BAR_S_ACCESS_DENIED);
            Constants.userDisplayedMessagesMap.put("Authentication Failure", Constants.BAR_S_AUTHENTICATION);
        }
	    return Constants.userDisplayedMessagesMap;
	}   
	
	// Known server texts are replaced by their display constant, for example "INCORRECT_PASSWORD"
	// by the authentication message; any other text is returned unchanged.
	public static String getUserDisplayMessage(String msg) {
	    if(getUserDisplayMessegeMap().containsKey(msg)){
	        return getUserDisplayMessegeMap().get(msg);
	    }
	    return msg;
	}

    // Strips the fixed prefix if present, then cuts at the first dash found after the first
    // character: "11.6.0-b12" gives "11.6.0", while a dash at position 0 is kept because pos must
    // be above 0.
    public static String getVersionFromFullVersion(String fullVersion) {
        String version = fullVersion;
        if (fullVersion.startsWith("XIV_SYS-")) {
            version = fullVersion.substring("XIV_SYS-".length());
        }
        int pos = version.indexOf("-");
        if (pos > 0) {
            version = version.substring(0, pos);
        }
        
        return version;
    }
		
	// Sends the GUI's user, category, version and build plus the client OS and country to the
	// system once per instance. The flag is set before the command is launched, so a failed send
	// is not retried, and resetSystemStatus does not clear it, so a reconnect does not send again.
	public void setGUIData() {
	    if (stateFirstLoad) return;
	    stateFirstLoad = true;
	    String os = LauncherConstants.OS_NAME;
	    String os_version = System.getProperty("os.version");
	    String user = Constants.USER_NAME;
	    String category = UserCategories.getUserCategory(getUserCategory());
	    String country = System.getProperty("user.country");
	    String guiVersion = XIVProperties.getInstance().getProperty("version");
	    String guiBuild = XIVProperties.getInstance().getProperty("build");
	    String key = user + " (" + category + ") GUI_" + guiVersion + " build " + guiBuild;
	    String value = os + " (" + os_version + ") - " + country;
	    // Both key and value go through StorageUtil.addQuoteToName because they contain spaces and
	    // parentheses.
	    String command = "gui_data_set key=" + StorageUtil.addQuoteToName(key) + " value=" + StorageUtil.addQuoteToName(value);
	    AdministratorCmd.getInstance().launchSetCommand(getUniqueId(), "gui_data_set ", command);
	}

	// When none were set, five zero thresholds are used; zeros never match in getThresholdIndex,
	// so every percentage then maps to color index 1.
	public int[] getVolumeThresholds() {
		if (s_systemVolumeThresholds == null) {
			s_systemVolumeThresholds = new int[]{0, 0, 0, 0, 0};
		}
		return s_systemVolumeThresholds;
	}

	public int[] getSnapshotsThresholds() {
		if (s_systemSnapshotsThresholds == null) {
			s_systemSnapshotsThresholds = new int[]{0, 0, 0, 0, 0};
		}
		return s_systemSnapshotsThresholds;
	}
	
	// After ignoreSummaryThresholdsUpdate, the next three calls return true and the fourth returns
	// false; calling ignoreSummaryThresholdsUpdate again resets the counter to 3 rather than
	// adding to it.
	public boolean shouldIgnoreSummaryThresholdUpdate() {
		
		if (ignoreSummaryThresholdsUpdateCount > 0) {
			ignoreSummaryThresholdsUpdateCount--;
			return true;
		}
		
		return false;
	}
	public void ignoreSummaryThresholdsUpdate() {
		ignoreSummaryThresholdsUpdateCount = 3;
	}
	
	// Maps a threshold index to a color index: 0 and 1 give 4, 2 gives 3, 3 gives 2, and 4 or
	// more, including the no-match index 5 from getThresholdIndex, gives 1.
	public static int getColorByThresholdIndex(int i) {
		if (i < 2) return 4;
		if (i == 2) return 3;
		if (i == 3) return 2;
		else return 1;
	}

	// Renames the system's log appender only when the name really changes; with no appender
	// registered the rename counts as done. The new name is always written to the configuration,
	// the current system's properties are saved under its first IP, and the systems list is
	// persisted outside JWS mode.
	public void systemNameChanged(String newName) {
	    if (!getMachineName().equals(newName)) {
	        XIVAppender appender = XIVAppender.getInstance();
	        boolean result = appender == null ? true : appender.renameSystem(getMachineName(), newName);
	
	        if (!result) {
	            log.error(new XIVLogMessage(getMachineName(), "Couldn't find and rename an appender for system - " + getMachineName()));
	        }
	    }
        getSysConfig().setMachineName(newName);
	    if (this == XIVState.getCurrentSystem()) {
	        XIVProperties.getInstance().store(getSysConfig().getFirstIP());
	    }
        if (!JwsResourcesUtil.isJWSmode()) {
            XIVSystems.getInstance().storeSystems();
        }
	}

	// "Active" in any letter case turns LDAP mode on; any other text, or null, turns it off.
	public void updateLdapMode(String mode) {
		
		boolean isActive = "Active".equalsIgnoreCase(mode);
		
		if (isActive != isLdapModeActive()) {
			setLdapMode(isActive);
		}
	}
	
	private void printSystemConfiguration() {
		log.info(new XIVLogMessage(getMachineName(), "------------- System Name: " + sysConfig.getMachineName()));
		log.info(new XIVLogMessage(getMachineName(), "Time:  SYSTEM_TIME=" + SYSTEM_TIME));
		log.info(new XIVLogMessage(getMachineName(), "Time Gap (Gui is quicker by \"" + TIME_GAP + "\" MS = TIME_GAP)"));
		log.info(new XIVLogMessage(getMachineName(), "Default Map Name:  DEFAULT_MAP_NAME=" + DEFAULT_MAP_NAME));
		log.info(new XIVLogMessage(getMachineName(), "Default Pool Name:  DEFAULT_POOL_NAME=" + DEFAULT_POOL_NAME));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_MANAGEMENT=" + MAX_MANAGEMENT));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_INTERFACE=" + MAX_INTERFACE));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_GATEWAY=" + MAX_GATEWAY));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_CACHE=" + MAX_CACHE));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_DISKS_NODE=" + MAX_DISKS_NODE));
		log.info(new XIVLogMessage(getMachineName(), "Variable: MAX_SLICES=" + MAX_SLICES));
		log.info(new XIVLogMessage(getMachineName(), "Variable: PARTITION=" + PARTITION));
		log.info(new XIVLogMessage(getMachineName(), "Variable: FIRST_MANAGEMENT=" + FIRST_MANAGEMENT));
		log.info(new XIVLogMessage(getMachineName(), "Variable: FIRST_INTERFACE=" + FIRST_INTERFACE));
		log.info(new XIVLogMessage(getMachineName(), "Variable: FIRST_GATEWAY=" + FIRST_GATEWAY));
		log.info(new XIVLogMessage(getMachineName(), "Variable: FIRST_CACHE=" + FIRST_CACHE));
		log.info(new XIVLogMessage(getMachineName(), "Variable: VOLUME_UNIT=" + VOLUME_UNIT));
	}
	
	// Only the two version strings go back to "0"; systemVersion and the support flags keep their
	// last values.
	public void resetSystemVersion(){
	    
	    systemVersionFullStr = "0";
	    systemVersionStr = "0";
	    
	}
		
	// ----------------------------------------------------------------------------------------
	// detailed info
	// ----------------------------------------------------------------------------------------
	public enum Version {
		/**
		 * compareTo follows declaration order, so constants must stay in ascending release order
		 * for isHigherOrEquals and isSupportingVersion to work.
		 */
		Version_10_0 (), 
		Version_10_0_0_c (), 
		Version_10_0_0_d (), 
		Version_10_0_1 (), 
		Version_10_0_1_a (), 
		Version_10_0_1_b (), 
		Version_10_0_1_c (), 
		Version_10_1 (), 
		Version_10_1_0_a (), 
		Version_10_1_0_b (), 
		Version_10_1_0_c (), 
		Version_10_2 (), 
		Version_10_2_0_a (), 
		Version_10_2_1 (), 
		Version_10_2_1_a (), 
		Version_10_2_2 (), 
        Version_10_2_2_a (), 
        Version_10_2_4(), 
        Version_10_2_4_a (), 
        Version_10_2_4_b (), 
        Version_10_2_4_d (), 
        Version_10_2_4_e (), 
        Version_10_2_4_f (), 
        Version_10_2_5 (), 
        Version_10_3 (), 
        Version_11_0 (), 
        Version_11_0_1 (), 
        Version_11_0_1_a (), 
        Version_11_1 (), 
        Version_11_1_0 (), 
        Version_11_1_1 (), 
        Version_11_2 (), 
        Version_11_3 (),
        Version_11_3_1 (),
        Version_11_4 (),
        Version_11_4_1 (),
        Version_11_4_1_a (),
        Version_11_5 (),
        Version_11_5_0 (),
        Version_11_5_0_b (),
        Version_11_5_1 (),
        Version_11_5_1_c (),
        Version_11_5_3 (),
        Version_11_6(),
        Version_11_6_0(),
        Version_11_6_0_b(),
        Version_11_6_1(),
        Version_11_7(),
        Version_11_7_0(),
		/**
		 * Declared last, so it ranks above every known version and isSupportingVersion returns
		 * true for any version while the system's version is unknown.
		 */
		Version_Unknown ();

		/* To support new features add here the version that support feature */  
		
		public boolean isHigherOrEquals(Version other) {
			return compareTo(other) >= 0;
		}

        public boolean isLowerOrEquals(Version other) {
            return compareTo(other) <= 0;
        }

		
		public static Version getFirst() {
			return values()[0];
		}

		/**
		 * Returns Version_Unknown, the last constant, and getMaxVersion returns the same.
		 */
		public static Version getLast() {
			return values()[values().length - 1];
		}
		
		public static Version getMaxVersion() {
			return getLast();
		}
		
		/**
		 * Starts from Version_Unknown, the highest ordinal, and keeps the lowest version found:
		 * systems on 11.2 and 10.2.4 give Version_10_2_4. An empty collection returns
		 * Version_Unknown.
		 */
		public static Version getMinimumVersionFromSystems(Collection<SystemState> systems)
		{
			Version minimumVersion = Version_Unknown;
			for (SystemState sys : systems) {
				Version systemVersion = sys.getSystemVersionEnum();
				if (systemVersion.ordinal() < minimumVersion.ordinal()) {
					minimumVersion = systemVersion;
				}
			}

			return minimumVersion;
		}
	}

	// Stays Version_10_0 until setSystemVersion receives a version.
	private Version systemVersion = Version.Version_10_0;

	// Version flags read by the frames of the older versions. updateVersionFlags keeps them in
	// step with systemVersion. Every Version constant is 10.0 or later, so the 9.x flags hold
	// whenever support10_0 does.
	public boolean support9_0_b;
	public boolean support9_1;
	public boolean support9_1_1;
	public boolean support9_2;
	public boolean support10_0;
	public boolean support10_1;
	public boolean support10_2;

	// Called from the constructor and from setSystemVersion, so the public flags follow
	// systemVersion only through those two paths.
	private void updateVersionFlags() {
		support10_0 = isSupportingVersion(Version.Version_10_0);
		// One chained assignment copies support10_0 into all four 9.x flags.
		support9_0_b = support9_1 = support9_1_1 = support9_2 = support10_0;
		support10_1 = isSupportingVersion(Version.Version_10_1);
		support10_2 = isSupportingVersion(Version.Version_10_2);
	}

	// ----------------------------------------------------------------------------------------
	// feature tuning
	// ----------------------------------------------------------------------------------------

	public boolean isSupportingVersion(Version v) {
		// Compares enum order: a system on Version_11_0 asked about Version_10_2_2 returns true.
		return systemVersion.isHigherOrEquals(v);
	}

	// Boolean.valueOf is true only for the text "true" in any case; a missing property gives null
	// and so false.
	public boolean isSDS() {
	    String sds = getSystemProperty("IS_SDS");
	    return Boolean.valueOf(sds);
	}

	public boolean isGen3() {
	    return FeatureSupport.Feature.Gen3.isSupported(this);
	}
	
	private boolean offPremise;

    private boolean usingDefaultAdminPassword;

    private String softwarePID = null;

	public boolean isOffPremise() {
		return offPremise;
	}
	
	// "yes" in any case marks the system off premise; a missing VPD property gives false.
	public void updateOffPremiseValue() {
	    
	    String vpdSystemProperty = getVpdSystemProperty(VpdConfigNames.SITE_OFF_PREMISE.getTag());
        
        offPremise = "yes".equalsIgnoreCase(vpdSystemProperty);
    }
	
	// Systems below 11.6.0.b get a null PID, so isAccelerateOnGen3 returns false for them.
	public void updateSoftwarePID() {
        String vpdSystemProperty = isSupportingVersion(Version.Version_11_6_0_b) ? getVpdSystemProperty(VpdConfigNames.SYSTEM_INFO_SYS_EXTRA_5.getTag()) : null;
        setSoftwarePID(vpdSystemProperty);
    }

    public boolean isUsingDefaultAdminPassword() {
        return usingDefaultAdminPassword;
    }

    public void setUsingDefaultAdminPassword(boolean usingDefaultAdminPassword) {
        this.usingDefaultAdminPassword = usingDefaultAdminPassword;
    }
    
    // Clears the frame ids marked so far; setFrameModelUpdated returns false for an id already in
    // the set, so a caller can tell a first update from a repeat.
    public void initUpdatedModelsFramesSet() {
        framesWithUpdatedModel.clear();
    }
    
    public boolean isFrameModelUpdated(int frameId) {
        return framesWithUpdatedModel.contains(frameId);
    }
    
    public boolean setFrameModelUpdated(int frameId) {
        return framesWithUpdatedModel.add(frameId);
    }
    
    // ----------------------------------------------------------------------------------------
    // Static members 
    // ----------------------------------------------------------------------------------------
    private static final Logger log = Logger.getLogger(SystemState.class);
    public final static int defaultMinSharesRequired = 2;
    public static final long LAST_UPDATE_TIME_UNSUPPORTED = -1L;

	// ----------------------------------------------------------------------------------------
	// Logic members 
	// ----------------------------------------------------------------------------------------
	public int VOLUME_DEFAULT_AMOUNT = 1;    
	
	// ----------------------------------------------------------------------------------------
	// Limitations constants. If change the fw limitations - need to change here
	// ----------------------------------------------------------------------------------------
	// TODO: move those parameters to properties file

	public int MAX_NO_RACK = 4;
	public int NO_RACK = 1;
    public int NO_RACK_EMPTY_MODE = NO_RACK;
	public int RPS_PER_R = 1;
	public int CHEWBACCA_PER_R = 1;
	public int ATS_PER_R = 1;
	public int UPS_NMC_PER_R = 3;
	public int SWITCH_PER_R = 2;
	public int MANAFACE_PER_R = 3;
	public int MANAGEMENT_PER_R = 3;
    public int INTERFACE_PER_R = 3;
    public int GATEWAY_PER_R = 3;
    public int CACHE_PER_R = 8;
    public int UPS_PER_R = 3;
	public int MODULE_PER_R = 15;
	public int PSU_PER_M = 2;
	public int FAN_PER_M = 10;
	
	// These products are computed once at construction from the per-rack fields above, which are
	// declared earlier so their values are already set; changing a per-rack field afterwards does
	// not update them. Example: MAX_MODULE is 4 racks times 15 modules, 60.
	public int MAX_RPS = MAX_NO_RACK * RPS_PER_R;
	public int MAX_SWITCH = MAX_NO_RACK * SWITCH_PER_R;
	public int MAX_MANAFACE = MAX_NO_RACK * MANAFACE_PER_R;
	public int MAX_MANAGEMENT = MAX_NO_RACK * MANAGEMENT_PER_R;
	// MAX_INTERFACE, MAX_GATEWAY and MAX_CACHE are sized by MODULE_PER_R, so each is 60, like
	// MAX_MODULE.
	public int MAX_INTERFACE = MAX_NO_RACK * MODULE_PER_R;
	public int MAX_GATEWAY = MAX_NO_RACK * MODULE_PER_R;
	public int MAX_CACHE = MAX_NO_RACK * MODULE_PER_R;
	public int MAX_MODULE = MAX_NO_RACK * MODULE_PER_R;
	public int MAX_DISKS_NODE = 15;
	public int MAX_SSD_NODES = 15;
	public int MAX_DISKS_NODE_P10 = 12;
	public int MAX_UPS = MAX_NO_RACK * UPS_PER_R;
	public int MAX_ATS = MAX_NO_RACK * ATS_PER_R;

	public int FIRST_PSU = 1;
	public int FIRST_FAN = 1;
	public int FIRST_RPS = 1;
	public int FIRST_CHEWBACCA = 1;
	public int FIRST_ATS = 1;
	public int FIRST_UPS_NMC = 1;
	public int FIRST_SWITCH = 1;
	public int FIRST_MODULE = 1;
	public int FIRST_MANAFACE = 0;
	public int FIRST_MANAGEMENT = 2101;
	public int FIRST_MANAGER = 2101;
    public int FIRST_INTERFACE = 1101;
    public int FIRST_INTERFACE_P10 = 1000;
    public int FIRST_GATEWAY = 3101;
    public int FIRST_CACHE = 1;
    public int FIRST_DISKS_NODE = 0;
    public int FIRST_UPS = 1;
	
	// -------------- connectivity --------------
	public int MAX_PORT_IN_PORTSET = 6;
	public int MAX_REMOTE_CONNECTIONS = 3840;
	public int SED_MIN_RECOVERY_MEMBERS = 2;

	// ----------------------------------------------------------------------------------------
	// Conversion constants
	// ----------------------------------------------------------------------------------------
	public long PARTITION = 0x100000;
	// 0x4000 is 16,384; declared before VOLUME_UNIT so its initializer sees this value, and
	// setSystemVersion raises it to 16411 for Gen3 or SDS systems.
	private int MAX_SLICES = 0x4000;
	public double VOLUME_UNIT = StorageUtil.convertPartitionAmountToGB(MAX_SLICES, PARTITION);
	// Starts equal to the unit and is recomputed with it in setSystemVersion.
	public double VOLUME_DEFAULT_SIZE = VOLUME_UNIT;
	
	// Lock Pass:
	// ----------------------------------------------------------------------------------------
	private final int minPasswordLength = 6;
	private final int maxPasswordLength = 12;
	
	// ----------------------------------------------------------------------------------------
	public int DEFAULT_MAP_ID = -1;
	public String DEFAULT_MAP_NAME = "Default";
	public String DEFAULT_POOL_NAME = "---";
	public String SERVER_BUILD_VERSION = "---";
	
	// ----------------------------------------------------------------------------------------
	// Current system information
	// ----------------------------------------------------------------------------------------
	private final long SYSTEM_TIME = 0L;
	private final long TIME_GAP = 0L; // Time difference between GUI & server
	private final long TIME_GAP_WITH_TIMEZONE = 0L; // Time difference between GUI & server + time zone offset;
	private final MachineTree s_machine;
	// These two are built without a tag, unlike the states that getObjectState creates.
	private final ObjectState s_targetsState = new ObjectState();
	private final ObjectState s_lunMapState = new ObjectState();
	private final Map<String, ObjectState> s_objectStates = new HashMap<String, ObjectState>();

	// ----------------------------------------------------------------------------------------
	// Current system's Modes
	// ----------------------------------------------------------------------------------------
	protected Map<ObjectType, Collection<Pair<Object, Object>>> s_newObjectsObjectIds = 
			new HashMap<ObjectType, Collection<Pair<Object, Object>>>();
	
	// ----------------------------------------------------------------------------------------
	// Images parameters:
	// ----------------------------------------------------------------------------------------
	public int s_volumeIndex = -1;
		
	// ----------------------------------------------------------------------------------------
	// System's information received from Host 
	// ----------------------------------------------------------------------------------------
	private int s_nextChange = -1;
	private String s_sessionID = null;
	// The reason of the last disable; moveToDisableState resets the status only when a new reason
	// differs from it.
	private String s_lastState = "";
	private final String s_lastLogin = "";
	private final Map<String, String> s_systemPropertiesMap = new HashMap<String, String>();
	private final Map<String, String> s_vpdPropertiesMap = new HashMap<String, String>();
	private final Map<String, String> s_ldapPropertiesMap = new HashMap<String, String>();
	private boolean s_ldapModeActive = false;
	private Double aggregatedSavedValueMib = null;
	private Double aggregatedRatioValue = null;
	private String compressionStatus = null;
	
	private int ignoreSummaryThresholdsUpdateCount = 0;
	
	private int[] s_systemVolumeThresholds = null;
	private int[] s_systemSnapshotsThresholds = null;
	
	// -1 means not yet received; the getters' greater-than-zero checks treat it as no capacity and
	// return 0.
	private double s_userHardCapacity = -1;
	private double s_userSoftCapacity = -1;
	private double s_allocatedHardCapacity = -1;
	private double s_usedHardCapacity = -1;
	private double s_usedSoftCapacity = -1;
	
	// -1 marks an empty cache; the domain-aware getters fill these on first read and
	// resetDomainAwareCapacityData empties them again.
	private double s_domainAwareUserHardCapacity = -1;
    private double s_domainAwareUserSoftCapacity = -1;
    private double s_domainAwareAllocatedHardCapacity = -1;
    private double s_domainAwareUsedSoftCapacity = -1;
	
	// Null until a status is set; isConnected returns false while it is null.
	private String s_systemStatus;
	// Compared against fixed entries of SystemStatus.STATUS by the loading, access denied,
	// maintenance, rebuild and authorization checks.
	private String s_msmsSystemStatus;
	private String s_userCategory = "";
	private String s_userGroup = "";
	// Restored to true and false by resetSystemStatus; setDomainStatus sets them from the server.
	private boolean s_globalDomainAccess = true;
	private boolean s_hasDomains = false;
	private int s_rebuildDone = 0;
	private int s_noRacks = 1;
	private int s_iopsTotal;
	private long s_eventUnclearedIndex;	
	private int s_currentRack = 1;
	private int s_currentMode = 1;

	// Counter that holds the last counter size of objects of a certain type
	private final Map<ObjectsCount, Integer> objectsCountMap = new HashMap<ObjectsCount, Integer>();
    
    // Snapshot DRP Status specific
	private final HashMap<String, RDFProgressImage.BarMode> s_snapshotDRPStatusMode = new HashMap<String, RDFProgressImage.BarMode>();
    
    // Connectivity parameters
    private List<String> ipInterfaceManagementAddresses = new ArrayList<String>();
     
    
	// One visibility flag per chart index 0 to 5; updateChartLayout rewrites all six together.
	private final boolean[] s_chartsVisible = {true,false,false,false,false,false};
	private int s_selectedChart = 0;
	
	private int s_chartsLayout = 0;
	
	// 0 means no cache update yet, -1 (set by resetSystemStatus) makes isCachedDataAvailable fall
	// back to isConnected, and a positive value is the time of the last cache update.
	private long cachedDataLastUpdateTimestamp = 0L;

    
    // ----------------------------------------------------------------------------------------
 	// Status bar
 	// ----------------------------------------------------------------------------------------
 	private StatusBar systemStatusBar = null;
	
	// ----------------------------------------------------------------------------------------
	// Manager IP
	// ----------------------------------------------------------------------------------------
	private SocketSessionCmds systemConnection = null;
	private final SystemConfiguration sysConfig;
	private String managerAddress;
	private int managerPort;
	
	public boolean showUnclearedEventsImage = false;
	// On by default; pausePlaySystem turns it off, and getSystemConnection passes the proxy IP
	// only while it is on.
	private boolean proxyStatus = true;
	private boolean stateFirstLoad = false;
	
	// Ids of frames whose model was refreshed, cleared by initUpdatedModelsFramesSet.
	private final Set<Integer> framesWithUpdatedModel = new HashSet<Integer>(40);
	
	// The raw link flag; isConnected combines it with the status text before reporting a
	// connection.
	private boolean isConnected = false;
	private boolean isMsmsFinishLoading = false;

    private String systemVersionFullStr;
    private String systemVersionStr;

    private String barText;

    private int barMainColor;

    private int barSecondColor;

    private int barLeftImagePercent;
    
    private int loadingPercent = 0;
    
    // Volatile so a value written on one thread is seen by readers on others; resetSystemStatus
    // returns it to NOT_OPENED.
    private volatile LAPDialogStatus lapDialogStatus;
    
    // Maps a 1-based module id as text to the number of working fans as text; howManyBadFans reads
    // it, and a missing map counts as zero working fans.
    private HashMap<String, String> okFansMap;
    private HashMap<String, String> okIBPortsMap;

	private ELicenseStatus elicenseStatus = ELicenseStatus.DISABLED;
	private boolean elicenseStatusManuallySet = false;
	private boolean waitingForLicense = false;
	private boolean ssdCachingEnabled = false;
	private String diskCapacity = "";
	// Starts with the 1GE text; setISCSI10GE swaps it when the 10GE flag changes.
	private String iscsiBandwidth = BundleManager.getInstance().getMessage(Resource.titles, "GEN3_HARDWARE_ISCSI_1GE");
	private boolean isISCSI10GE = false;
	
	private final String MODEL_314 = "314";
    
    // Each constant pairs the text the server sends with a display text looked up from the enums
    // bundle when the enum is first loaded, so BundleManager must be usable by then.
    public enum EncryptionState {
    	NOT_SUPPORTED("Not Supported", "NOT_SUPPORTED"),
    	DISABLED("Supported", "DISABLED"),
    	ACTIVATING("Enabling", "ACTIVATING"),
    	ACTIVE("Enabled", "ACTIVE"),
    	UNLOCKING("Unlocking on Boot", "UNLOCKING"),
    	DEACTIVATING("Disabling","DEACTIVATING"),
    	PARTIAL("Partial","PARTIAL");

        private String displayedValue;
    	private String value;
        
        /**
         * The first argument is the server text matched by getEncryptionStateByValue; the second
         * is the key whose bundle message becomes displayedValue.
         */
        EncryptionState(String value, String displayedValueEnumId)
        {
            this.value = value;
            this.displayedValue = BundleManager.getInstance().getMessage(Resource.enums, "ENCRYPTION_STATE", displayedValueEnumId);
        }
        
        
        public String getValue()
        {
            return value;
        }
        
        public String getDisplayedValue() 
        {
        	return displayedValue;
        }
        
        /**
         * Matches server text exactly; unknown text or null falls back to NOT_SUPPORTED.
         */
        public static EncryptionState getEncryptionStateByValue(String value)
        {
        	for (EncryptionState state : values())
        	{
        		if (state.getValue().equals(value))
        		{
        			return state;
        		}	
        	}
        	return NOT_SUPPORTED;
        }

    };	
    
    private EncryptionState encryptionState = EncryptionState.NOT_SUPPORTED;

	private String encryptionStateAsString = null;

	private String recoveryKeysState = null;
	
	private RecoveryKey verifiedRecoveryKey = null;
	private RecoveryKey noneVerifiedRecoveryKey = null;

    // Orders null systems first, then by unique id with null ids first; two systems with equal ids
    // compare as 0.
    public static final Comparator<SystemState> COMPARATOR_BY_ID = new Comparator<SystemState>()
    {
        @Override
        public int compare(SystemState o1, SystemState o2)
        {
            if (o1 == o2)
            {
                return 0;
            }
            if (o1 == null && o2 != null)
            {
                return -1;
            }
            if (o1 != null && o2 == null)
            {
                return 1;
            }
            return compareTo(o1.getUniqueId(), o2.getUniqueId());
        }
        
        private int compareTo(String str1, String str2)
        {
            if (str1 == null || str2 == null) return (str1 == str2) ? 0 : (str1 == null ? -1 : 1);
            return str1.compareTo(str2);
        }
    };
    
    // GUI color
    private static final Color VERSION_COLOR = new Color(99, 105, 127);
    private static final Color GEN3_VERSION_COLOR = new Color(160, 120, 85);
    private static final Color SDS_VERSION_COLOR = new Color(102, 45, 145);
    
    // Saves the play flag at once, then suspends or resumes the system on a SwingWorker background
    // thread. The proxy flag is cleared and the systems list stored on the calling thread right
    // away, without waiting for the worker.
    public void pausePlaySystem(final boolean playSystem) {
        getSysConfig().setPlayStatus(playSystem);
        
        final SystemState system = this;
        
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() 
        {
            @Override
            protected Void doInBackground() throws Exception {
                if (!playSystem) {
                    setSystemSuspended();
                    // A system with no unique id while the client is not connected to the server
                    // is only marked removed locally; otherwise it is taken out of
                    // MishmashManager.
                    if (getUniqueId() == null && !XIVState.isConnectedToServer()) {
                        markAsRemoved(true);
                    } else {
                        MishmashManager.getInstance().removeSystem(system);
                    }                    
                } else {
                    // Resuming clears the removed mark before logging in again, so the system is
                    // not treated as removed during re-login; a failure is logged and reported in
                    // a message dialog naming the system.
                    try {
                        markAsRemoved(false);
                        SystemsManager.getInstance().reloginSystem(system);
                        MishmashManager.getInstance().addSystem(system);
                    } catch (Exception e) {
                        log.error("Failed to read system when tried to remonitor the system " + system, e);
                        String title = BundleManager.getInstance().getMessage(Resource.titles, "MONITORING_ERROR");
                        MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("FAILED_TO_REMONITOR", system.getMachineName()), title);
                    }   
                }
                return null;
            }            
        };
        
        worker.execute();
        
		// Makes the next connection opened by getSystemConnection bypass the proxy.
		proxyStatus = false;
		if (!JwsResourcesUtil.isJWSmode()) {
            XIVSystems.getInstance().storeSystems();
        }
    }

	// Clears the raw link flag before setting the suspended text, then redraws the status bar from
	// that text.
	public void setSystemSuspended() {
		setConnected(false);
		// UI
		setSystemStatus(Constants.BAR_S_SUSPENEDED);
		updateSystemStatus();
	}

    public boolean isPlayStatus()
    {
        return getSysConfig().isPlayStatus();
    }

    public void setMonitored(boolean monitored)
    {
        getSysConfig().setMonitored(monitored);
    }
    
    // An existing status text is kept; only a missing or empty one becomes the fetching text
    // before the bar is redrawn.
    public void setNotMonitoredStatus()
    {
        setConnected(false);
        // UI
        if (Util.isEmpty(getSystemStatus()))
        {
            setSystemStatus(Constants.BAR_S_FETCHING);
        }
        updateSystemStatus();
    }
    
    public boolean isMonitored()
    {
        return getSysConfig().isMonitored();
    }
      
	
	
	// ----------------------------------------------------------------------------------------
	// Setup Mode
	// ----------------------------------------------------------------------------------------
	public void setModeBasedOnCategory() 
	{
        // The category compared first gets mode 4; tech, operations admin and storage admin get 2;
        // application admin, read-only and any other category get 1.
        if (UserCategories.USER_XIV.equals(UserCategories.getUserCategory(s_userCategory))) {
            setMode(4);
        } else if (UserCategories.USER_TECH.equals(UserCategories.getUserCategory(s_userCategory))) {
            setMode(2);
        } else if (UserCategories.USER_OPS_ADMIN.equals(UserCategories.getUserCategory(s_userCategory))) { //  OPERATIONS_ADMIN 
            setMode(2);
        } else if (UserCategories.USER_STORAGE_ADMIN.equals(UserCategories.getUserCategory(s_userCategory))) { // STORAGE_ADMIN
            setMode(2);
        } else if (UserCategories.USER_APPLICATION_ADMIN.equals(UserCategories.getUserCategory(s_userCategory))) {
            setMode(1);
        } else if (UserCategories.USER_READ_ONLY.equals(UserCategories.getUserCategory(s_userCategory))) {
			setMode(1);
        } else {
        	setMode(1);
        }
	}

	public boolean isProxyStatus()
	{
		return proxyStatus;
	}

	// updating isConnected variable
    public void setConnected(boolean connected) 
    {
    	if (isConnected && !connected)
    	{
    	}
    	isConnected = connected;
    }
    // Connected means the raw flag is set, the status text exists and is neither of the first two
    // STATUS entries, and the system is neither loading nor denied access.
    public boolean isConnected() 
    {
    	String systemStatus = getSystemStatus();

    	return !isBlockGA() && isConnected &&
				systemStatus != null && 
    	       !systemStatus.equals(SystemStatus.STATUS[0]) && !systemStatus.equals(SystemStatus.STATUS[1]) && !isSystemLoading() && !isAccessDenied();
    }
    
    // Loading is reported only while the system is in play status, so a paused system never counts
    // as loading.
    public boolean isSystemLoading()
    {
    	return SystemsSummaryThread.loadingStatus(this, s_msmsSystemStatus) && isPlayStatus();
    }
    
    public boolean isAccessDenied()
    {
    	return SystemStatus.STATUS[24].equals(s_msmsSystemStatus);
    }
    
    public boolean isSystemInMaintenanceMode() {
    	return SystemStatus.STATUS[10].equals(s_msmsSystemStatus);
    }
    public boolean isMsmsNotAuthorized() {
    	return SystemStatus.STATUS[12].equals(s_msmsSystemStatus);
    }
    public boolean isCertificateError() {
    	return SystemStatus.STATUS[22].equals(s_msmsSystemStatus);
    }
    
    // True for any of the STATUS entries 4 through 8 as the last server status.
    public boolean isRebuildingOrRedistributing() {
        return SystemStatus.STATUS[4].equals(s_msmsSystemStatus) || SystemStatus.STATUS[5].equals(s_msmsSystemStatus) || SystemStatus.STATUS[6].equals(s_msmsSystemStatus)
                || SystemStatus.STATUS[7].equals(s_msmsSystemStatus) || SystemStatus.STATUS[8].equals(s_msmsSystemStatus);
    }
    
    public void setMsmsNotAuthorized() {
    	setMsmsSystemStatus(SystemStatus.STATUS[12]);
    }
    
    /**
     * @return true while the status is still fetching although MSMS has already finished loading.
     */
    public boolean isWaitingForPrefetchObjects() 
    {
    	return Constants.BAR_S_FETCHING.equals(getSystemStatus()) && isMsmsFinishLoading;
    }
    
    // Asks the changes poller for a fetch only on the false-to-true change, so repeated true calls
    // do not trigger more fetches.
    public void setMsmsFinishLoading(boolean isMsmsFinishLoading) {
        boolean msmsAlreadyLoaded = this.isMsmsFinishLoading;
        this.isMsmsFinishLoading = isMsmsFinishLoading;
        if (!msmsAlreadyLoaded && isMsmsFinishLoading) {
            ConsolidatedChangesPoller.getInstance().notifyChangesGetNeeded(null);
        }
    }
    
    public boolean isSystemLoadingOrTryingToConnect() {
        String systemStatus = getSystemStatus();
        // A missing status counts as loading; the trimmed retry text is matched with contains, so
        // status texts that embed it also match.
        return systemStatus == null || isSystemLoading() || Constants.BAR_S_FETCHING.equals(systemStatus) || systemStatus.contains(Constants.BAR_S_NO_COMM_TRY.trim());
    }
    
    /* This function is for differntiating between a system which is connected/loading (connection is good and user can't do actions to a system */
    public boolean isConnectedOrLoading() {
        String systemStatus = getSystemStatus();
        return isConnected() || (systemStatus != null && isSystemLoading()) ;
    }
    
	public void moveToDisableState(int newManager, String reason) {
        moveToDisableState(newManager, reason, false);
    }
    
    // Puts the system back into a disconnected state: resets its unique id to the machine name,
    // zeroes the loading and rebuild figures, closes the socket, clears alert data and picks the
    // manager to try next, resetting the status only when the reason changed.
    public void moveToDisableState(int newManager, String reason, boolean forceResetToAllSystemsFrame) {
        log.debug(new XIVLogMessage(getMachineName(), getMachineName() + ": Going to initialize system for reason - " + reason + ", last state = " + getSystemLastState()));
        // Any unique id learned from the server is replaced by the machine name; reload reads the
        // old id before calling this.
        sysConfig.setUniqueId(getMachineName());

        setLoadingPercent(0);
        setRebuildDone(0);
        // We initiate System Attributes
        // --------------------------------------------------------------------------
        closeConnections();
        clearAllAlertsData();
        // After a bad IP or a communication error the other listen port is tried first: if
        // updateListenPort switches ports, newManager becomes 0 so the same manager is retried on
        // the new port; otherwise newManager stands and the manager changes.
        if (reason.equals(Constants.BAR_S_NO_COMM_BAD_IP) || reason.equals(Constants.BAR_S_NO_COMM_ERROR)) {
            log.debug(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": " + reason + " : Tried all managers. Going to try the other port ..."));
            if (sysConfig.updateListenPort()) {
                newManager = 0; // First time, try the stored manager on the new port.
            } else {
                log.debug(new XIVLogMessage(getMachineName(), sysConfig.getMachineName() + ": " + reason + " : Tried all ports. Going to try the next manager ..."));
            }
        }
        updateManagerAddress(newManager);
        // Repeating the same reason leaves the bar and status alone; reload calls
        // resetSystemStatus itself to force a reset.
        if (!s_lastState.equals(reason)) {
            log.debug(new XIVLogMessage(getMachineName(), getMachineName() + ": Reason changed (old: " + s_lastState + ", new: " + reason + ") - Reset."));
            s_lastState = reason;
            resetSystemStatus(reason);
            if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0) {
                log.debug(new XIVLogMessage(getMachineName(), getMachineName() + ": Going to refresh systems drawing"));
            }
        }
        log.debug(new XIVLogMessage(getMachineName(), getMachineName() + ": Should move GUI to disable state: Is system current? " + (XIVState.getCurrentSystem() == this)));

        XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
        // Only redrawn when a frame is open.
        if (null != currentFrame) {
            XIVPortal.refreshCurrentFrame();
        }

    }
    
    // Clears the alert sets and the hardware status maps in place, so collections already handed
    // to callers become empty too; nothing happens while no alert set exists.
    private void clearAllAlertsData() {
        if (alerts != null){
        	alerts.clear();
        	alertsFilterDeffered.clear();
        	alertingComponentsStatus.clear();
        	alertingComponentsStatusByModule .clear();
        }
    }
    
	public void flagStateAsChangedAfterSystemSwitch() {
		updateChartLayout(0);
	}
	
    // Stores the layout and sets which of the six charts are shown: 0 shows chart 0; 1 shows 0 and
    // 2; 2 shows 0, 2 and 3; 3 shows 0 to 3; 5 shows only 5; any other value, such as 4, shows
    // only 4. A selection that becomes hidden moves to chart 0, so layout 2 keeps a selected chart
    // 3 but turns a selected chart 1 into 0.
    public void updateChartLayout(int index) {
    	s_chartsLayout = index;
    	switch (index) {
	    	case 0:
	    		s_chartsVisible[0] = true;
	    		s_chartsVisible[1] = false;
	    		s_chartsVisible[2] = false;
	    		s_chartsVisible[3] = false;
	    		s_chartsVisible[4] = false;
	    		s_chartsVisible[5] = false;
	    		s_selectedChart = 0;
	    		break;
	    	case 1:
	    		s_chartsVisible[0] = true;
	    		s_chartsVisible[1] = false;
	    		s_chartsVisible[2] = true;
	    		s_chartsVisible[3] = false;
	    		s_chartsVisible[4] = false;
	    		s_chartsVisible[5] = false;
	    		if (s_selectedChart == 1 || s_selectedChart == 3 || s_selectedChart == 4 || s_selectedChart == 5) {
	    			s_selectedChart = 0;
	    		}
	    		break;
	    	case 2:
	    		s_chartsVisible[0] = true;
	    		s_chartsVisible[1] = false;
	    		s_chartsVisible[2] = true;
	    		s_chartsVisible[3] = true;
	    		s_chartsVisible[4] = false;
	    		s_chartsVisible[5] = false;
	    		if (s_selectedChart == 1 || s_selectedChart == 4 || s_selectedChart == 5) {
	    			s_selectedChart = 0;
	    		}
	    		break;
	    	case 3:
	    		s_chartsVisible[0] = true;
	    		s_chartsVisible[1] = true;
	    		s_chartsVisible[2] = true;
	    		s_chartsVisible[3] = true;
	    		s_chartsVisible[4] = false;
	    		s_chartsVisible[5] = false;
	    		if (s_selectedChart == 4 || s_selectedChart == 5) {
	    			s_selectedChart = 0;
	    		}
	    		
	    		break;
	    	case 5:
	    		s_chartsVisible[0] = false;
	    		s_chartsVisible[1] = false;
	    		s_chartsVisible[2] = false;
	    		s_chartsVisible[3] = false;
	    		s_chartsVisible[4] = false;
	    		s_chartsVisible[5] = true;
	    		s_selectedChart = 5;
	    		break;
	    		
	    	default :
	    		s_chartsVisible[0] = false;
	    		s_chartsVisible[1] = false;
	    		s_chartsVisible[2] = false;
	    		s_chartsVisible[3] = false;
	    		s_chartsVisible[4] = true;
	    		s_chartsVisible[5] = false;
	    		s_selectedChart = 4;
	    		break;
    	}
    }

	// Returns -1 for a UPS whose status text is Empty or Failed. Otherwise the first matching rule
	// decides: power off, last test not passed, negative charge or failed NMC give 2; charge below
	// 70 or NMC Ready give 0; then the ATS status; then any link alert. Example: power on, test
	// passed, charge 65 and no NMC fault give 0.
	public int getUPSAlertIndex(int upsIndex) {

		int upsAlertIndex = -1;
		MachineTree.UpsNode ups = getMachineTree().getUps(upsIndex);
		// A UPS without an ID is looked up as status 4 instead of asking the tree.
		int upsStatus = (ups.getID() == null) ? 4
			: getMachineTree().getUPSStatus(upsIndex);

		// Module id -1 is the module part of these keys; the UPS number is 1-based, so index 0 is
		// "1".
		HardwareAlertKey key = 
			new HardwareAlertKey(AlertType.HARDWARE, Integer.toString(upsIndex + 1), "-1", "UPS_SERIAL_LINK");
		boolean isNetworkLinkAlerting = false;

		boolean isSerialLinkAlerting = alertingComponentsStatus.containsKey(key);
		// The network link key is built and checked only when no serial link alert exists, so key
		// afterwards refers to whichever link alert was found.
		if (!isSerialLinkAlerting) {
			key = new HardwareAlertKey(AlertType.HARDWARE, Integer.toString(upsIndex + 1), "-1", "UPS_NETWORK_LINK");
			isNetworkLinkAlerting = alertingComponentsStatus.containsKey(key);
		}

		if (!UPSStatus.UPS_STATUS[upsStatus].equals("Empty") && !UPSStatus.UPS_STATUS[upsStatus].equals("Failed")) {
			String upsNMCStatus = ComponentStatus.COMPONENT_STATUS[getMachineTree()
					.getUPSNMCStatus(upsIndex)];

			if (ups.getPowerOn().equals("no"))
				upsAlertIndex = 2;
			else if (!ups.getLastTestResult().equals("Passed"))
				upsAlertIndex = 2;
			else if (ups.getCharge() < 0)
				upsAlertIndex = 2;
			else if (upsNMCStatus.equals("Failed"))
				upsAlertIndex = 2;
			else if (ups.getCharge() < 70)
				upsAlertIndex = 0;
			else if (upsNMCStatus.equals("Ready"))
				upsAlertIndex = 0;
			else if (getAtsStatus() != 0)
				upsAlertIndex = getAtsStatus() == 1 ? 2
						: 0;
			else {
				if (isNetworkLinkAlerting || isSerialLinkAlerting) {
					String status = alertingComponentsStatus.get(key);
					// A link alert with a real, non-failed status gives 0; a missing, "NULL" or
					// "Failed" status gives 2. With no link alert at all the index stays -1.
					if (status != null && !status.equals("NULL")
							&& !status.equals("Failed"))
						upsAlertIndex = 0;
					else
						upsAlertIndex = 2;
				}
			}

			return upsAlertIndex;
		} else {
			return -1;
		}
	}
	
	// Non-zero only on 10.2 or later, when the first ATS has an ID of 0 or more and at least one
	// input line is on; then it is the component status code of that ATS.
	private int getAtsStatus() {
		int status = 0;
		if (isSupportingVersion(Version.Version_10_2)) {
			MachineTree.ATSNode oneATS = getMachineTree().getATS(0);
			if (oneATS.getID() >= 0) {
				if (oneATS.isInputL1() || oneATS.isInputL2()) {
					status = ComponentStatus.getComponentStatus(oneATS
							.getStatus());
				}
			}
		}
		return status;
	}
	
	// Returns -1 for an Empty or Failed switch; a switch with ID -1 is looked up as status 4.
	// Either power supply not reporting "OK" gives 2. On Gen3 or SDS systems the IB port color
	// also counts, and the larger index wins: power fine (-1) and IB color 2 give max(-1, 0) = 0.
	public int getSwitchAlertIndex(int switchIndex) {

		int switchAlertIndex = -1;

		int switchStatus = (getMachineTree().getSwitch(switchIndex).getID() == -1) ? 4 : getMachineTree().getSwitchStatus(switchIndex);
		if (!ComponentStatus.COMPONENT_STATUS[switchStatus].equals("Empty")
				&& !ComponentStatus.COMPONENT_STATUS[switchStatus].equals("Failed")) {
			if (!"OK"
					.equals(getMachineTree().getSwitch(switchIndex).getPower1()))
				switchAlertIndex = 2;
			else if (!"OK".equals(getMachineTree()
					.getSwitch(switchIndex).getPower2()))
				switchAlertIndex = 2;

            // TODO: IB ports checking - think if we wanna move it to the HardwareAlerts
            if (FeatureSupport.Feature.Gen3OrSDS.isSupported(this)) {
                // Takes the first key of the map returned by MachineHW as the port color; a color
                // of 0 or less adds nothing.
                int statusColor = MachineHW.getIBPortsStringAndColor(this, switchIndex).keySet().iterator().next();
                if (statusColor > 0) {
                    int alertIndex = (statusColor == 2) ? 0 : 2;
                    switchAlertIndex = Math.max(switchAlertIndex, alertIndex);
                }
            }
			return switchAlertIndex;
		} else {
			return -1;
		}
	}
	
	// Returns -1 for a module with ID -1 or a Failed status. Otherwise the first non-empty finding
	// decides, in this order: PSUs, fans, failed SSDs, services, other SSD alerts. Example: a PSU
	// with lost input power makes howManyBadPSUs return 1, giving 0, while a failed PSU returns 2,
	// giving 2.
	public int getModuleAlertIndex(int moduleIndex) {
		int moduleAlertIndex = -1;
		int moduleID = getMachineTree().getModule(moduleIndex)
				.getID();
		int moduleStatus = (moduleID == -1) ? 4
				: getMachineTree().getModuleStatusP10(moduleIndex);

		if (moduleID != -1
				&& !ComponentStatus.COMPONENT_STATUS[moduleStatus].equals("Failed")) {
			int badPSUs = howManyBadPSUs(moduleIndex);
			int badFans = howManyBadFans(moduleIndex);
			int[] ssds = howManyBadSSDs(moduleIndex);
			int badSSDs = ssds[0];
			int readySSDs = ssds[1];
			int worstServiceStatus = getModuleWorstServiceStatusForAlert(moduleIndex);
			if (badPSUs > 0) {
				moduleAlertIndex = (badPSUs > 1) ? 2
						: 0;
			} else if (badFans > 0) {
				moduleAlertIndex = (badFans > 1) ? 2
						: 0;
			} else if (badSSDs > 0) {
				moduleAlertIndex = 2;
			} else if (worstServiceStatus != -1) {
				moduleAlertIndex = worstServiceStatus;
			} else if (readySSDs > 0) {
				moduleAlertIndex = 0;
			}
			return moduleAlertIndex;
		} else
			return -1;
	}
	
	// Counts the module's SSD alerts: status "Failed" counts in slot 0 and any other status,
	// including none, in slot 1, which the caller treats as ready SSDs.
	private int[] howManyBadSSDs(int moduleIndex) {
		
		Map<HardwareAlertKey, String> ssdMap = getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), "SSD");
		int totalFailedSSDs = 0;
		int totalWarningSSDs = 0;
		
		if (ssdMap != null) {
			for (HardwareAlertKey ssdKey : ssdMap.keySet()) {
				String ssdStatus = ssdMap.get(ssdKey);
				
				if ("Failed".equals(ssdStatus)) {
					totalFailedSSDs ++;
				} else {
					totalWarningSSDs ++;
				}
			}
		}
		
		return new int[]{totalFailedSSDs, totalWarningSSDs};
	}
	
	// Counts alerting fans plus fans missing from an expected ten. Example: 2 alerting and 7
	// working give a total of 9, so 2 + (10 - 9) = 3. With no working-fan count the module's fans
	// count as missing: 2 alerting give 2 + 8 = 10; totals above ten add nothing.
	private int howManyBadFans(int moduleIndex) {

		String moduleId = Integer.toString(moduleIndex + 1);
		Map<HardwareAlertKey, String> fanMap = getAlertingHardwareForModule(moduleId, "FAN");
		int totalFailedFans = fanMap.size();
		
		HashMap<String, String> fansMap = getOkFansMap();
		String totalFansStr = (fansMap == null) ? "" :fansMap.get(moduleId);
		
		int okFansForModule = Util.isEmpty(totalFansStr) ? 0 : Integer.parseInt(totalFansStr);
		int totalFans = okFansForModule + totalFailedFans;
		
		return  totalFailedFans + (10 - Math.min(10, totalFans)); 
	}
	
	// Merges the four service types' alerts for the module. Services other than
	// MODULE_CO_SERVICE[0] count only while the module allows IO. The first "Failed" met returns 2
	// and the first "Phasing out" met returns 1; otherwise any non-OK status gives 0, and no
	// counted alert gives -1.
	private int getModuleWorstServiceStatusForAlert(int moduleIndex)
	{
		Map<HardwareAlertKey, String> serviceMap = new HashMap<HardwareAlertKey, String>();
		serviceMap.putAll(getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), Constants.MODULE_CO_SERVICE[0]));
		serviceMap.putAll(getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), Constants.MODULE_CO_SERVICE[2]));
		serviceMap.putAll(getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), Constants.MODULE_CO_SERVICE[1]));
		serviceMap.putAll(getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), Constants.MODULE_CO_SERVICE[3]));
		
        int worstStatus = -1;
        boolean allowIO = getMachineTree().getModule(moduleIndex).isIoAllowed();

        for (HardwareAlertKey key : serviceMap.keySet()) {
			String serviceStatus = serviceMap.get(key);
        	boolean interfaceOrRemoteService = !key.getComponentName().equals(Constants.MODULE_CO_SERVICE[0]);
            if (allowIO || !interfaceOrRemoteService) {
				if (serviceStatus.equals("Failed")) {
                	return 2;
                }
                if (serviceStatus.equalsIgnoreCase("Phasing out")) {
                	return 1;
                }
                if (!serviceStatus.equals("OK")) {
                	worstStatus = 0;
                }
            }	
        }
        
        return worstStatus;
	}

	// Returns the worst PSU finding: 1 for no input power or power loss, 2 at once for any other
	// non-OK status, 0 when the module has no PSU alerts.
	private int howManyBadPSUs(int moduleIndex) {

		Map<HardwareAlertKey, String> psuMap = getAlertingHardwareForModule(Integer.toString(moduleIndex + 1), "PSU");
		
		int maxSeverity = 0;
		
		for (HardwareAlertKey key : psuMap.keySet()) {

			String psuStatus = psuMap.get(key);
			
			if ("No Input Power".equals(psuStatus) || "Power Loss".equals(psuStatus)) {
				maxSeverity = Math.max(1, maxSeverity);
			} else if (!psuStatus.equals("OK")) {
				return 2;
			}
		}
		
		return maxSeverity;
	}

    // The text is stored as given; updateSystemStatus turns it into bar text and colors.
    public void setSystemStatus(String systemStatus)
    {
    	
    	if(isBlockGA())
    	{
    		log.info("setting status to Incompatible Version instead of " + systemStatus);
    		systemStatus = Constants.BAR_S_INCOMPATIBLE_VER;
    	}
        s_systemStatus = systemStatus;
    }
    
    public void setMsmsSystemStatus(String systemStatus) {
    	s_msmsSystemStatus = systemStatus;
    }
    
    public void setRebuildDone(int s_rebuildDone) {
        this.s_rebuildDone = s_rebuildDone;
    }
    
    /**
     * When a disable state is applied, reset system status and bar to fetching.
     */
    public void resetSystemStatus(String reason) {
        log.debug(new XIVLogMessage(getMachineName(), getMachineName() + ": Going to reset bar status and manager status"));
        
        if (reason.equals(Constants.BAR_S_NO_COMM_TRY) && !XIVState.isDirectMode()) {
            reason = Constants.BAR_S_FETCHING;
        }
        
        getSystemStatusBar().setText(reason);
        getSystemStatusBar().setCurrentColor(0);

        setConnected(false);
        isMsmsFinishLoading = false;
        s_msmsSystemStatus = null;
        // -1 makes isCachedDataAvailable fall back to isConnected until a new cache time arrives.
        cachedDataLastUpdateTimestamp = -1L;
        resetSystemVersion();     
        
        setIOpsTotal(0);
        setSystemStatus(reason);
        s_systemPropertiesMap.clear();
        cachedDataLastUpdateTimestamp = -1L;
        
        lapDialogStatus = LAPDialogStatus.NOT_OPENED;
        s_globalDomainAccess = true;
        s_hasDomains = false;
    }


    public void updateLoadingText(String text) {
        getSystemStatusBar().setText(text);
        XIVDesktop.getInstance().getConnectivityFrame().repaint();
    }
    
    public void updateSystemStatus() {
    	updateSystemStatus(this, getSystemStatus());
    }
    
    // Turns a status text into display text and bar colors and returns the display text; with a
    // system given, its stored rebuild value replaces the argument.
    public static String updateSystemStatus(SystemState system, String systemStatus) {
    	return updateSystemStatus(system, systemStatus, 0);
    }
    
	public static String updateSystemStatus(SystemState system, String systemStatus, int rebuildDone) {
        if (system != null) {
            log.debug(new XIVLogMessage(system.getMachineName(), system.getMachineName() + ": System status: " + systemStatus + ", % rebuild done: " + system.getRebuildDone()));
            rebuildDone = system.getRebuildDone();
        }
        int mainColor = 0;
        int secondColor = -1;
        int leftImagePercent = -1;
        SystemStatusEnum statusEnum = SystemStatus.getEnumByString(systemStatus);
        // Rebuild values are in hundredths of a percent: 4550 passes 45.5 to the message and fills
        // 45 percent of the bar.
        if (SystemStatusEnum.NOSPARE_REBUILD == statusEnum) {
            systemStatus = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REBUILD", (double)rebuildDone / 100);
            mainColor = 3;
            secondColor = 2;
            leftImagePercent = rebuildDone / 100;
        } else if (SystemStatusEnum.REBUILD == statusEnum) {
            // A negative value means none is known; the message without a number is used and the
            // bar starts at 0.
            if (rebuildDone < 0) {
                systemStatus = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD_NOVALUE");
                rebuildDone = 0;
            } else {
                systemStatus = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD", (double)rebuildDone / 100);
            }
            mainColor = 2;
            secondColor = 5;
            leftImagePercent = rebuildDone / 100;
        } else if (SystemStatusEnum.REDISTRIBUTE == statusEnum) {
            if (rebuildDone < 0) {
                systemStatus = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE_NOVALUE");
                rebuildDone = 0;
            } else {
                systemStatus = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE", (double)rebuildDone / 100);
            }
            mainColor = 5;
            secondColor = 1;
            leftImagePercent = rebuildDone / 100;
        } else if (statusEnum != null) {
            systemStatus = statusEnum.getLocalizedString();
            mainColor = statusEnum.getImageIndex();
        }

        if (system != null) {
            system.setBarTextAndColors(systemStatus, mainColor, secondColor, leftImagePercent);
            XIVState.updateArrowsInGeneralToolBar();
            if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0) {
                ((JComponent) XIVDesktop.getInstance().getCurrentFrame()).repaint();
            }
        }
        return systemStatus;
	}
	
	// Gives a main color for a status text: entries 4, 5 and 8 have fixed colors 3, 2 and 5,
	// several others take theirs from statusMainColor, and 14 to 17, 22, 23 and any unknown text
	// get 0.
	public static int calculateMainColor(String systemStatus) {
		
		int mainColor = 0;
		
		if (SystemStatus.STATUS[2].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(2);
		} else if (SystemStatus.STATUS[3].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(3);
		} else if (SystemStatus.STATUS[4].equals(systemStatus)) {
            mainColor = 3;
        } else if (SystemStatus.STATUS[10].equals(systemStatus)) {
        	mainColor = SystemStatus.statusMainColor.get(10);
        } else if (SystemStatus.STATUS[5].equals(systemStatus)) {
			mainColor = 2;
        } else if (SystemStatus.STATUS[6].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(6);
        } else if (SystemStatus.STATUS[7].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(7);
        } else if (SystemStatus.STATUS[8].equals(systemStatus)) {
            mainColor = 5;
        } else if (SystemStatus.STATUS[11].equals(systemStatus)) {
        	mainColor = SystemStatus.statusMainColor.get(11);
        } else if (SystemStatus.STATUS[9].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(9);
		} else if (SystemStatus.STATUS[12].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(12);
		} else if (SystemStatus.STATUS[13].equals(systemStatus)) {
			mainColor = SystemStatus.statusMainColor.get(13);
		} else if (SystemStatus.STATUS[14].equals(systemStatus)) {
			mainColor = 0;
		} else if (SystemStatus.STATUS[15].equals(systemStatus)) {
			mainColor = 0;
        
		} else if (SystemStatus.STATUS[17].equals(systemStatus)) {
			mainColor = 0;
        
		} else if (SystemStatus.STATUS[16].equals(systemStatus)) {
			mainColor = 0;
        
		} else if (SystemStatus.STATUS[22].equals(systemStatus)) {
			mainColor = 0;
		} else if (SystemStatus.STATUS[23].equals(systemStatus)) {
			mainColor = 0;
		}
        
		return mainColor;
	}
	
	// The bar colors are stored for the getters and applied to the status bar; the cropped second
	// color is drawn only when one was given, with the percentage multiplied by 1000, so 45
	// becomes 45000.
	private void setBarTextAndColors(String text, int mainColor, int secondColor, int leftImagePercent) {
        this.barText = text;
        this.barMainColor = mainColor;
        this.barSecondColor = secondColor;
        this.barLeftImagePercent = leftImagePercent;
        
        StatusBar statusBar = getSystemStatusBar();
        
        statusBar.setText(text);
        statusBar.setCurrentColor(mainColor);
        
        if (secondColor != -1) {
            statusBar.updateCroppedImage(leftImagePercent * 1000, secondColor);
        }
    }

    @Override
	public String toString() {
		return getMachineName() + " " + getSystemVersion();
	}	

	// ----------------------------------------------------------------------------------------
  	// Alerts
  	// ----------------------------------------------------------------------------------------
	public Set<Alert> getAlerts() {
		if (this.alerts == null) {
			this.alerts = new HashSet<Alert>();
		}
		return this.alerts;
	}
	
	public Set<Alert> getAlertsFilterDeffered() {
		if (this.alertsFilterDeffered == null) {
			alertsFilterDeffered = new HashSet<Alert>();
		}
		return alertsFilterDeffered;
	}
	
	// Finds the alert with the highest severity ordinal among alerts outside deferred maintenance;
	// on a tie the first alert met is kept. No alerts gives -1.
	public int getWorstAlertSeverityColorIndex() {
		
		int worstSeverity = -1;
		Alert mostSevereAlert = null;
		Set<Alert> sysAlerts = getAlertsFilterDeffered();
		
		if (sysAlerts != null) {
			for (Alert alert : sysAlerts) {
				if (alert.getSeverity().ordinal() > worstSeverity) {
					mostSevereAlert = alert;
				}
				
				worstSeverity = Math.max(worstSeverity, alert.getSeverity().ordinal());
			}
		}
		
		return (mostSevereAlert == null) ? -1 : mostSevereAlert.getSeverityColorIndex();
	}
	
	// A new list each call, so callers may change it freely.
	public List<Alert> getAlertingMessagesIncludingConnectivity() {
		List<Alert> alerts = new LinkedList<Alert>();
		alerts.addAll(getAlertsFilterDeffered());
		
		return alerts;
	}
	
	// Rebuilds the two hardware status maps from scratch out of the current alerts, sorted by
	// their natural order; for each key only the first alert met is recorded. Component names are
	// uppercased so lookups by getAlertingHardwareForModule match whatever case the alert used.
	protected void updateAlertingHWStatus() {
		
		boolean deferred = isMaintenanceDeferred();
		
		alertingComponentsStatus.clear();
		alertingComponentsStatusByModule.clear();
		List<Alert> sortedBySeverityAlerts = new LinkedList<Alert>(getAlerts());
		
		Collections.sort(sortedBySeverityAlerts);
		// we take the highest severity alert out of all the disk alerts on module.
		for (Iterator<Alert> messageIterator = sortedBySeverityAlerts.iterator(); messageIterator.hasNext(); ) {
			Alert alert = messageIterator.next();
			if (alert.isHWAlert()) {
				HardwareAlertKey key = 
					new HardwareAlertKey(alert.getType(), alert.getHWId(), alert.getModuleId(), alert.getComponentName().toUpperCase());
				if (alertingComponentsStatus.containsKey(key)) {
					continue;
				}
				Map<String, String> alertParameters = alert.getParameters();
				String componentStatus = alertParameters == null ? null : alertParameters.get("componentStatus");
				alertingComponentsStatus.put(key, componentStatus);
				// Second index: module id, then uppercased component type, then key to status,
				// read by the per-module alert counters.
				Map<String, Map<HardwareAlertKey, String>> moduleAlertsByType = alertingComponentsStatusByModule.get(alert.getModuleId());
				if (moduleAlertsByType == null) {
					moduleAlertsByType = new HashMap<String, Map<HardwareAlertKey,String>>();
					alertingComponentsStatusByModule.put(alert.getModuleId(), moduleAlertsByType);
				}
				Map<HardwareAlertKey, String> typeAlerts = moduleAlertsByType.get(alert.getComponentName().toUpperCase());
				if (typeAlerts == null) {
					typeAlerts = new HashMap<HardwareAlertKey, String>();
					moduleAlertsByType.put(alert.getComponentName().toUpperCase(), typeAlerts);
				}
				typeAlerts.put(key, componentStatus);
			}
			if (deferred && alert.getComponentName().equalsIgnoreCase("DISK")) {
				messageIterator.remove();
			}
		}
	}

	// Returns the live inner map when the module has alerts of that type, otherwise a new empty
	// map; module ids are the 1-based ids as text that the callers build.
	public Map<HardwareAlertKey, String> getAlertingHardwareForModule(String moduleId, String componentType) {
		
		if (alertingComponentsStatusByModule.get(moduleId) != null) {
			String typeUpperCase = componentType.toUpperCase();
			if (alertingComponentsStatusByModule.get(moduleId).get(typeUpperCase) != null) {
				return alertingComponentsStatusByModule.get(moduleId).get(typeUpperCase);
			}
		}
		
		return new HashMap<HardwareAlertKey, String>();
	}
	  
	// A component with no alert reads as "OK"; getHardwareStatus gives the matching code 0.
	public String getHardwareStatusStr(HardwareAlertKey key) {
		if (alertingComponentsStatus.containsKey(key)) {
			return alertingComponentsStatus.get(key);
		}
		return "OK";
	}
	public int getHardwareStatus(HardwareAlertKey key) {
		if (alertingComponentsStatus.containsKey(key)) {
			return ComponentStatus.getComponentStatus(alertingComponentsStatus.get(key));
		}
		return 0;
	}
	
	// Keyed by HardwareAlertKey, holding the component status from the alert parameters, which may
	// be null.
	Map<HardwareAlertKey, String> alertingComponentsStatus = new HashMap<HardwareAlertKey, String>();
    Map<String, Map<String, Map<HardwareAlertKey, String>>> alertingComponentsStatusByModule = new HashMap<String, Map<String,Map<HardwareAlertKey,String>>>();


	
	/** This is the hardware components identified key in the disk index map.
	 *  
	 *
	 */
	public class HardwareAlertKey {
		
		AlertType type;
		private final String componentIndex;
		private final String moduleIndex;
		private final String componentName;
		
		public HardwareAlertKey(AlertType type, String componentIndex,
				String moduleIndex, String componentName) {
			this.type = type;
			this.componentIndex = componentIndex;
			this.moduleIndex = moduleIndex;
			this.componentName = componentName;
		}
		public String getComponentName() {
			return componentName;
		}
		
		/**
		 * The outer system is part of the hash and of equals, so keys built by two different
		 * systems are never equal even with the same fields.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ ((componentIndex == null) ? 0 : componentIndex.hashCode());
			result = prime * result
					+ ((componentName == null) ? 0 : componentName.hashCode());
			result = prime * result
					+ ((moduleIndex == null) ? 0 : moduleIndex.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof HardwareAlertKey))
				return false;
			HardwareAlertKey other = (HardwareAlertKey) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (componentIndex == null) {
				if (other.componentIndex != null)
					return false;
			} else if (!componentIndex.equals(other.componentIndex))
				return false;
			if (componentName == null) {
				if (other.componentName != null)
					return false;
			} else if (!componentName.equals(other.componentName))
				return false;
			if (moduleIndex == null) {
				if (other.moduleIndex != null)
					return false;
			} else if (!moduleIndex.equals(other.moduleIndex))
				return false;
			if (type != other.type)
				return false;
			return true;
		}
		private SystemState getOuterType() {
			return SystemState.this;
		}
	}
	
    // Builds a new set of the connectivity alerts on each call.
    public Set<Alert> getConnectivityMessages() {
        Set<Alert> connectivityMessages = new HashSet<Alert>();
        
        for (Alert alert : getAlerts()) {
            if (alert.getType().equals(AlertType.CONNECTIVITY)) {
                connectivityMessages.add(alert);
            }
        }
        
        return connectivityMessages;
    }

	// Opened on first use to the manager that updateManagerAddress chose, through the proxy only
	// while the proxy status is on. closeConnections drops it, so the next call opens a new one.
	public SocketSessionCmds getSystemConnection()
	{
		if (systemConnection == null) {
			// The proxy IP is passed only while the proxy flag is on; otherwise an empty proxy
			// address is given.
			systemConnection = new SocketSessionCmds(managerAddress, managerPort, isProxyStatus() ? sysConfig.getProxyIP() : "",
					sysConfig.getProxyPort(), false, getMachineName());
		}
		return systemConnection;
	}
	
	// The last event index of the loaded system status, or 0 while none is loaded.
	public long getLastEvent()
	{
		Collection<XIVAbstractObject> status = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.SYSTEM_STATUS);
		Integer lastEventIndex = Util.isEmpty(status) ? null : ((com.obtaren.common.objects.SystemStatus) status.iterator().next()).getLastEventIndex();
		return lastEventIndex == null ? 0 : lastEventIndex.longValue();
	}
	
	// The ID of the system's time zone, or of the client's when the system has none loaded.
	public String getSystemTimeZone()
	{
		return ObjectsHelper.getTimeZone(this).getID();
	}
	
	// Color indexes of the thresholds (1 green to 4 red, see getColorByThresholdIndex): the first
	// set threshold the percentage reaches decides, as for pools; none reached gives 1.
	public int getVolumeThresholdColor(int percentage)
	{
		return getColorByThresholdIndex(getThresholdIndex(percentage, getVolumeThresholds()));
	}
	
	public int getSnapshotThresholdColor(int percentage)
	{
		return getColorByThresholdIndex(getThresholdIndex(percentage, getSnapshotsThresholds()));
	}
	
	public int getSystemUtilizationColor()
	{
		return getVolumeThresholdColor(getUsedHardPercentage());
	}
	
	private static int getThresholdIndex(int value, int[] thresholds)
	{
		int i;
		// The loop stops at the first threshold above 0 that the value reaches: thresholds {0, 70,
		// 80, 90, 95} and value 85 stop at index 1, giving color 4; value 50 reaches none and
		// returns 5, giving color 1.
		for (i = 0; i < thresholds.length; i++)
			if (thresholds[i] > 0 && value >= thresholds[i]) break;
		return i;
	}
	
	// Copies the loaded LDAP configuration into the LDAP properties and mode again.
	public void loadLdapProperties()
	{
		ObjectType.LDAP_FULL_CONFIG.runAdditionalUpdatesActions(this, null);
	}
	
	// Fills the LDAP servers list from the loaded LDAP configuration: a row per server, with a
	// column per attribute of getLdapServerAtts and "yes"/"no" for the certificate flag.
	public void loadLdapServers()
	{
		Vector rows = new Vector();
		Map<String, LdapServer> servers = ObjectsHelper.getLdapServers(this);
		if (servers != null) {
			for (LdapServer server : servers.values()) {
				Vector row = new Vector();
				for (String att : getLdapServerAtts()) {
					if (att.equals(Constants.LDAP_FQDN_ATT)) row.add(server.getFqdn());
					else if (att.equals(Constants.LDAP_ADDRESS_ATT)) row.add(server.getAddress());
					else if (att.equals(Constants.LDAP_BASE_DN_TAG)) row.add(server.getBaseDN());
					else if (att.equals(Constants.LDAP_EXPIRATION_DATE_ATT)) row.add(server.getExpirationDate());
					else if (att.equals(Constants.LDAP_HAS_CERTIFICATE_ATT)) row.add(Boolean.TRUE.equals(server.getHasCertificate()) ? "yes" : "no");
					else if (att.equals(Constants.PORT_ATT)) row.add(server.getPort());
					else if (att.equals(Constants.LDAP_SECURE_PORT_ATT)) row.add(server.getSecurePort());
					// The server type and user name attribute are kept in the LDAP configuration.
					else if (att.equals(Constants.LDAP_TYPE_ATT)) row.add(getLdapProperty("server_type"));
					else row.add(getLdapProperty(att));
				}
				rows.add(row);
			}
		}
		// The rows go into the LDAP servers state, which is marked changed so its frame picks them
		// up.
		getLdapServers().setS_objectTable(rows);
		getLdapServers().setObjectChanged(true);
	}
	
	// Without a loaded SysDefs object a new default one is returned on each call; it is not kept.
	public SysDefs getSysDefs() {
		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.SYS_DEFS);
		if (Util.isEmpty(objectsByType)) {
			return new SysDefs();
		}
		return (SysDefs) objectsByType.iterator().next();
	}
	
	public String getUniqueId() {
		return getSysConfig().getUniqueId();
	}
	
	public static String getUserFriendlyNameFromSysId(String sysId) { // this function cut the management address from the uid
		// Keeps the part before the first colon: "a:b" gives "a"; an id without a colon is
		// returned whole.
		return (sysId == null) ? null : sysId.split(":")[0];
	}

    public boolean isSystemModelIs314() {
        // Compares the machine_model property with the stored model text; a missing property gives
        // false.
        return MODEL_314.equals(getSystemProperty("machine_model"));
    }

    public String getBarText()
    {
        return barText;
    }

    public int getBarMainColor()
    {
        return barMainColor;
    }

    public int getBarSecondColor()
    {
        return barSecondColor;
    }

    public int getBarLeftImagePercent()
    {
        return barLeftImagePercent;
    }
    
    public void setLoadingPercent(int loadingPercent) {
        this.loadingPercent = loadingPercent;
    }
    
    public int getLoadingPercent()
    {
        return loadingPercent;
    }
    
    private boolean markedAsRemoved = false;
    private boolean maintenanceDeferred = false;
    
    public void markAsRemoved(boolean isRemoved) {
        markedAsRemoved = isRemoved;
    }
    
    public boolean isMarkedAsRemoved() {
        return markedAsRemoved;
    }
    
    public void setMaintenanceDeferred(boolean deferred) {
        // tech, XIV and SDS users ignore the deferred state
        if (deferred && (UserCategories.isTechUser(this) || UserCategories.isXIVUser(this) || isSDS())) {
            maintenanceDeferred = false;
        } else {
            maintenanceDeferred = deferred;
        }
    }
    
    public boolean isMaintenanceDeferred() {
        
        return maintenanceDeferred;
    }
    
    public void setElicenseStatusManuallySet()
    {
        this.elicenseStatusManuallySet = true;
    }
    
    // Once the status was set by hand, server updates that differ from it are ignored; the first
    // update equal to it clears the manual flag, and from then on updates apply again.
    public void setElicenseStatus(ELicenseStatus elicenseStatus) {
    	if (elicenseStatusManuallySet && !elicenseStatus.equals(this.elicenseStatus))
    	{
    		return;
    	}
    	elicenseStatusManuallySet = false;
        this.elicenseStatus = elicenseStatus;
    }
    
    public ELicenseStatus getElicenseStatus() {
        return elicenseStatus;
    }
    
    public boolean isWaitingForLicense() {
        return waitingForLicense;
    }
    
    public void setWaitingForLicense(boolean waitingForLicense) {
        this.waitingForLicense = waitingForLicense;
    }

	public LAPDialogStatus getLapDialogStatus() {
		return lapDialogStatus;
	}

	public void setLapDialogStatus(LAPDialogStatus status) {
		lapDialogStatus = status;
	}

    public HashMap<String, String> getOkFansMap()
    {
        return okFansMap;
    }

    public void setOkFansMap(HashMap<String, String> okFansMap)
    {
        this.okFansMap = okFansMap;
    }

	public HashMap<String, String> getOkIBPortsMap()
	{
		return okIBPortsMap;
	}

	public void setOkPortsMap(HashMap<String, String> okPortsMap)
	{
		this.okIBPortsMap = okPortsMap;
	}

	public boolean isSSDCachingEnabled() {
		return ssdCachingEnabled;
	}

	public void setSSDCachingEnabled(boolean ssdCachingEnabled) {
		this.ssdCachingEnabled = ssdCachingEnabled;
	}
	
    // Restarts the system's session from manager 1 with no session id and no change index, and
    // only when it is in play status takes it offline and re-adds it in the background.
    public void reload() {
        final SystemState currentSystemBeforeChange = XIVState.getCurrentSystem();
        getSysConfig().setActiveManager(1);
        setSessionID(null);
        setNextChange(-1);
        if (isPlayStatus()) {
            // Read before moveToDisableState, which resets the unique id to the machine name, so
            // the re-add can still find the old entry.
            final String oldUniqueId = getUniqueId();
            moveToDisableState(0, Constants.BAR_S_NO_COMM_TRY);
            // moveToDisableState resets the status only when the reason changed; this call forces
            // the reset even when the last reason was already the retry text.
            resetSystemStatus(Constants.BAR_S_NO_COMM_TRY);
            
            // Flag StateChanged ONLY if we were previously no longer in AS frame 
            // and we changed the system selected.
            if (!XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() && currentSystemBeforeChange == this) {
                ConsolidatedChangesPoller.resetSystemChanges(false, oldUniqueId, getMachineName());
            }
            MishmashManager.getInstance().reAddSystemByIpsInBackground(this, oldUniqueId);
        } 
    }
    
    private double ssdRatio = -1;
    private int ssdRatioWeight = 0;
    private long lastSSDRefresh = 0;
    
    // A cached pool per system, so statistics queries run off the caller's thread.
    private final ExecutorService ssdPool = Executors.newCachedThreadPool();
    
    // Queries the last hour of per-minute statistics, sums two IO counters over every IO size,
    // turns them into an improvement percentage and records when it ran.
    Runnable ssdRatioExecutor = new Runnable() {
		@Override
		public void run() {
		    
            String command = Constants.STATISTICS_GET[1];//INTERVAL_LEVEL_MINUTELY
            // The start is the system time minus one hour, converted to seconds and truncated to a
            // whole minute: 1,000,090,000 ms minus 3,600,000 gives 996,490,000, then 996,490 s,
            // 16,608 min and 996,480 s.
            command += StatisticsCmd.createParameters((ObjectsHelper.getSystemTimeInMillis(SystemState.this) - 1000 * 60 *  60)/1000/60 * 60, "minute", "1", "60");
            StatisticsCmd cmd = new StatisticsCmd();
            Collection<StatisticsSample> statistics = cmd.getStatistics(SystemState.this, command);

            int totalMiss = 0;
            int totalSSDHit = 0;
            for (StatisticsSample oneSample : statistics) {
                for (int k = 0; k < StatisticsSample.IO_SIZES.length; k++) {
                    int miss = (int) oneSample.getIOData (0, k, 0, 1, 0,0);
                    int ssdHit = (int) oneSample.getIOData (0, k, 0, 3, 0,0);
                    totalMiss += miss;
                    totalSSDHit += ssdHit;
                }
            }

            double timeImprovment = 0;
            // The weight is the total IO counted; with none counted the ratio stays 0.
            ssdRatioWeight = totalMiss + totalSSDHit;
            if (ssdRatioWeight != 0) {
                // The numerator is an int sum and the denominator a double, so the division is in
                // floating point: 100 misses and 100 hits give 200 / 113.33 - 1 = 0.7647, stored
                // as 76.47.
                timeImprovment = 100 * ( ( totalMiss + totalSSDHit ) / ( totalMiss + SSD_IMPROVMENT_FACTOR * totalSSDHit ) - 1);
            }
            
            ssdRatio = timeImprovment;
            // The refresh time is taken after the query completes, so the one-minute gate counts
            // from the end of the last run.
            lastSSDRefresh = ObjectsHelper.getSystemTimeInMillis(SystemState.this);
        }
	};
    
    public double getSSDHitToMissRatio() {
        return ssdRatio;
    }
    
    public double getSSDRatioWeight() {
        return ssdRatioWeight;
    }
    
    public void updtaeSSDHitToMissRatio() {
        
        // A query is queued only while connected with SSD caching on and at least a minute after
        // the last completed refresh; otherwise the ratio and weight drop to 0.
        if (isConnected() && isSSDCachingEnabled()) {

            if(lastSSDRefresh + 1000 * 60 <= ObjectsHelper.getSystemTimeInMillis(SystemState.this)) {
                ssdPool.execute(ssdRatioExecutor);
            }

        }else{
            ssdRatio = 0;
            ssdRatioWeight = 0;
        }
        
    }

	public String getDiskCapacity() {
		// A missing or empty capacity is shown as "0".
		if (Util.isEmpty(diskCapacity)) {
			return "0";
		}
		return diskCapacity;
	}

	public void setDiskCapacity(String diskCapacity) {
		this.diskCapacity = diskCapacity;
	}

	// Builds a message key from the hardware generation and options: a Gen3 system with SED and
	// SSD uses GEN3_HARDWARE_TYPE_SED_AVAILABLE_WITH_SSD, formatted with the disk capacity, and a
	// 10GE iSCSI system appends ":" and the bandwidth text.
	public String getHardwareType() {
		if (FeatureSupport.Feature.Gen3.isSupported(this)) {
			StringBuffer hwType = new StringBuffer();
			StringBuffer messageCode = new StringBuffer("GEN3_HARDWARE_TYPE");
			if (FeatureSupport.Feature.SED_CAPABLE.isSupported(this)) {
				messageCode.append("_SED_AVAILABLE");
			}
			if (isSSDCachingEnabled()) {
				messageCode.append("_WITH_SSD");
			}
			hwType.append(BundleManager.getInstance().getMessage(Resource.titles, messageCode.toString(), getDiskCapacity()));
			if (isISCSI10GE()) {
			    hwType.append(":").append(getIscsiBandwidth());
			}
            return hwType.toString();
		} else if (FeatureSupport.Feature.SDS.isSupported(this)) {
            StringBuffer hwType = new StringBuffer();
            StringBuffer messageCode = new StringBuffer("SDS_HARDWARE_TYPE");
			if (isSSDCachingEnabled()) {
				messageCode.append("_WITH_SSD");
			} 
            hwType.append(BundleManager.getInstance().getMessage(Resource.titles, messageCode.toString(), getDiskCapacity()));
            if (isISCSI10GE()) {
                hwType.append(":").append(getIscsiBandwidth());
            }
            return hwType.toString();
        }
        else{
        	return BundleManager.getInstance().getMessage(Resource.titles, "GEN2_HARDWARE_TYPE", getDiskCapacity());
		}
    }
	
	// Equality and hash both depend only on sysConfig, so two states built from equal
	// configurations are treated as the same system.
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sysConfig == null) ? 0 : sysConfig.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SystemState other = (SystemState) obj;
		if (sysConfig == null)
		{
			if (other.sysConfig != null) return false;
		}
		else if (!sysConfig.equals(other.sysConfig)) return false;
		return true;
	}
	
	/**
     * Checks if system can be viewed in all systems frame
     * @return true if this is online system or offline system with cached data available in database or it is on direct mode, otherwise - false.
     */
	public boolean isCachedDataAvailable() {
		return isCachedDataAvailable(false);
	}
	// Access denied always hides data; unless told otherwise, a system the consolidated manager
	// has not loaded hides it too. After a reset, in direct mode, or on an authentication error
	// only a live connection shows data; otherwise any positive cache time does.
	public boolean isCachedDataAvailable(boolean ignoreSystemNotLoaded) {
		if (isAccessDenied()) {
			return false;
		}
		
        if (!ignoreSystemNotLoaded && !ConsolidatedObjectsManager.getInstance().isSystemLoaded(getUniqueId())) {
            return false;
        }
		if (cachedDataLastUpdateTimestamp == -1 || XIVState.isDirectMode() || ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, getSystemStatus()) || isMsmsNotAuthorized()) { 
		    return isConnected();
		}

		return cachedDataLastUpdateTimestamp > 0;
	}
	
	/**
     * Returns the last time when the cache was updated.
     * @return time in milliseconds if data available, otherwise 0 or -1 otherwise.
     */
	public long getCacheLastUpdateTime() {
		return cachedDataLastUpdateTimestamp;
	}
	
	// Empty unless the system is disconnected with cached data. The age is the local clock
	// corrected by the server gap minus the cache time: 45 seconds gives the seconds message with
	// 45, 150 seconds gives the minutes message with 2.
	public String getOfflineDuration(boolean shortForm) {
	    if (!isSystemDisconnectedWithCacheDataAvailable()) {
	        return "";
	    }
	    long gapFromServer = MishmashManager.getInstance().getTimeGapWithServer();
	    int gap = (int) (((System.currentTimeMillis() - gapFromServer) - getCacheLastUpdateTime()) / 1000);

	    if (gap < 60) {
	        return BundleManager.getInstance().getMessage(Resource.messages, "OFFLINE_DURATION_SECONDS" + (shortForm ? "_SHORT" : ""), gap);
	    }
	    return BundleManager.getInstance().getMessage(Resource.messages, "OFFLINE_DURATION_MINUTES" + (shortForm ? "_SHORT" : ""), gap / 60);
	}
	
	/**
     * Sets the last time when the cache was updated.
     */
	public void setCacheLastUpdateTime(long lastCacheUpdateTime) {
		cachedDataLastUpdateTimestamp = lastCacheUpdateTime;
	}
	
	public boolean isSystemDisconnectedWithCacheDataAvailable() {
		return !isConnected() && isCachedDataAvailable();
	}

	private boolean isAlertOnCompressionService(Alert alert) {
		return alert.getComponentId().contains("Compression"); 
	}
	
	// Replaces the alert sets from the consolidated objects map, skips compression alerts while
	// compression is off on the alert's system, keeps deferred disk alerts out of the filtered
	// set, and notes whether any connectivity permission alert is new since the last call.
	public void setAlerts(XIVSystemObjectsWithChangeIndex systemObjectsMap) {
		
		// Runs over the previous alerts before they are replaced, so alerts of this update count
		// toward the youngest timestamp on the next call.
		updateYoungestAlert();
		Map<Object, XIVAbstractObject> objectsMapForType = systemObjectsMap.getObjectsMapForType(ObjectType.ALERT);
		Set<Alert> alerts = new HashSet<Alert>();
		Set<Alert> alertsNoDeffered = new HashSet<Alert>();
		Map<String, Alert> alertsPermissions = new HashMap<String, Alert>();
		Collection<XIVAbstractObject> alertsForSystem = objectsMapForType.values(); 
		if (alertsForSystem != null) {
			for (Object o : alertsForSystem) {
				Alert alert = (Alert) o;
				if (isAlertOnCompressionService(alert) && !alert.getSystem().isCompressionEnabled()) continue;
				
				alerts.add(alert);
				if (!ErrorsXFrame.isDiskAlertOnDeferredSystem(alert)) {
					alertsNoDeffered.add(alert);
					if (alert.isConnectivityPermissionAlert()) {
						alertsPermissions.put(alert.getUniqueId(), alert);                        
					}
				}
			}
		}
		this.alerts = alerts;
		this.alertsFilterDeffered = alertsNoDeffered;
		
		isNewConnectivtyAlertExist = false;
		
		// Before the first call there is no previous map, so every permission alert counts as new.
		Set<String> currentAlerts = alertsConectivityPermissions == null ? new HashSet<String>() : alertsConectivityPermissions.keySet();
		for (String alertId : alertsPermissions.keySet()) {
			if (!currentAlerts.contains(alertId)) {
				isNewConnectivtyAlertExist = true;
			}
		}
		
		alertsConectivityPermissions = alertsPermissions;
		updatePoolUtilizationAlerts();
	}

	// Collects one row per pool utilization alert: pool name, severity ordinal as text and usage.
	// With none, the existing list is cleared in place instead of replaced.
	private void updatePoolUtilizationAlerts() {

		List<String[]> newAlertingPools = null;
		
		for (Alert alert : getAlerts()) {
			if (alert.getType().equals(AlertType.POOL_UTILIZATION)) {
				if (newAlertingPools == null) {
					newAlertingPools = new LinkedList<String[]>();
				}
				newAlertingPools.add(new String[] {alert.getParameters().get("poolName"), Integer.toString(alert.getSeverity().ordinal()), alert.getParameters().get("usage")});
			}
		}
		
		if (newAlertingPools != null) {
			alertingPools = newAlertingPools;	
		} else {
			alertingPools.clear();
		}
		
	}
	
	// Keeps the largest timestamp seen so far; it never decreases, even after alerts clear.
	private void updateYoungestAlert() {
		for (Alert a : getAlerts()) {
			youngestAlertTimestamp = Math.max(youngestAlertTimestamp, a.getTimestamp());
		}
	}
	
	public long getYoungestAlertTimestamp() {
		return youngestAlertTimestamp;
	}
	
	public String getIscsiBandwidth()
	{
		return iscsiBandwidth;
	}

	public void setIscsiBandwidth(String iscsiBandwidth)
	{
		this.iscsiBandwidth = iscsiBandwidth;
	}

	public boolean isISCSI10GE()
	{
		return isISCSI10GE;
	}

	// The bandwidth text is looked up again only when the flag actually changes.
	public void setISCSI10GE(boolean isISCSI10GE)
	{
		if (this.isISCSI10GE != isISCSI10GE)
		{
			setIscsiBandwidth(BundleManager.getInstance().getMessage(Resource.titles, isISCSI10GE ? "GEN3_HARDWARE_ISCSI_10GE" : "GEN3_HARDWARE_ISCSI_1GE"));
		}
		this.isISCSI10GE = isISCSI10GE;
		
	}
    
	// SDS systems allow MTUs from 1500 to 9000, defaulting to 9000 with 10GE iSCSI and 1500
	// otherwise; other systems allow 1 to 9216 with the MAX_MTU_9216 feature (default 9000), else
	// up to 4500 (default 4500).
	public int getMinMTU() {
		if (isSDS()) {
			return 1500;
		} else {
			return 1;
		}
	}
	
	public int getMaxMTU() {
		if (isSDS()) {
			return 9000;
		} else {
		    return (FeatureSupport.Feature.MAX_MTU_9216.isSupported(this) ? 9216 : 4500);
		}
	}
	
	public int getDefaultMTU() {
		if (isSDS()) {
			return isISCSI10GE() ? 9000 : 1500;
		}
		else {
		    return (FeatureSupport.Feature.MAX_MTU_9216.isSupported(this) ? 9000: 4500);
		}
	}
	
	public void setEncryptionState(String encryptionState) 
	{
		// Runs before the field changes, because it compares the new value with the current state.
		refreshMenusIfNeeded(encryptionState);
		// Unknown text maps to NOT_SUPPORTED.
		this.encryptionState = EncryptionState.getEncryptionStateByValue(encryptionState);
		this.encryptionStateAsString = this.encryptionState.getDisplayedValue();
	}
	
	private void refreshMenusIfNeeded(String encryptionState) 
	{
		// Menus are refreshed only when this is the one selected system, the user is a security
		// admin and the state really changes; the refresh is posted to the Swing event thread.
		if (SystemSelectionManager.isSystemSelected(this) && SystemSelectionManager.isSingleSystemSelected())
		{
			if (UserCategories.isSecurityAdminUser(this) && EncryptionState.getEncryptionStateByValue(encryptionState) != this.encryptionState)
			{
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						XIVPortal.getInstance().refreshJJMenuBar();
					}
				});
			}
		}
	}
	
	public String getEncryptionStateAsString()
	{
		return encryptionStateAsString;
	}
	
	public EncryptionState getEncryptionState()
	{
		return encryptionState;
	}
	
	public String getRecoveryKeysState()
	{
		return recoveryKeysState;
	}

	// Without SED support the state is "not applicable"; with it, no key gives NONE, a verified
	// key gives the all-keys text, and otherwise a message built from the verified and total share
	// counts, such as 1 of 3.
	private void setRecoveryKeysState(RecoveryKey recoveryKey)
	{
		if (!FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(this))
		{
			this.recoveryKeysState = Constants.N_A;
		} else
		{
			if (recoveryKey == null)
			{
				recoveryKeysState = Constants.NONE;
			} else
			{
				recoveryKeysState = recoveryKey.isVerified() ? Constants.ALL_KEYS_ACQUIRED : BundleManager.getInstance().getMessage(Resource.messages,  "HOW_MANY_KEY_VERIFIED",recoveryKey.getVerifiedSharesCount(), recoveryKey.getSharesCount());
			}
		}
	}
	
	public void setRecoveryKeyGetInProgress(boolean recoveryKeyGetInProgress)
	{
		this.recoveryKeyGetInProgress = recoveryKeyGetInProgress;
	}
	
	public boolean isRecoveryKeyGetInProgress()	{
		return recoveryKeyGetInProgress;
	}
	private boolean recoveryKeyGetInProgress = false;

	// Returns a new list, the verified key first when both exist.
	public List<RecoveryKey> getRecoveryKeys()
	{
		LinkedList<RecoveryKey> keys = new LinkedList<RecoveryKey>();
		
		if(verifiedRecoveryKey != null)
		{
			keys.add(verifiedRecoveryKey);
		}
		
		if(noneVerifiedRecoveryKey!= null)
		{
			keys.add(noneVerifiedRecoveryKey);
		}
		
		return keys;
	}
	
	// With two keys the first is taken as verified and the second as not, without checking them;
	// one key is placed by its own isVerified; any other count or null clears both. The shown
	// state then follows the unverified key when there is one.
	public void setRecoveryKeys(List<RecoveryKey>keys)
	{
		if (keys != null)
		{
			if (keys.size() == 2)
			{
				verifiedRecoveryKey = keys.get(0);
				noneVerifiedRecoveryKey = keys.get(1);
			}
			else if (keys.size() == 1) 
			{
				if (keys.get(0).isVerified())
				{
					verifiedRecoveryKey = keys.get(0);
					noneVerifiedRecoveryKey = null;
				} else 
				{
					verifiedRecoveryKey = null;
					noneVerifiedRecoveryKey = keys.get(0);
				}
			}
			else 
			{
				noneVerifiedRecoveryKey = null;
				verifiedRecoveryKey = null;
			}
		}
		else 
		{
			noneVerifiedRecoveryKey = null;
			verifiedRecoveryKey = null;
		}
		
		if(noneVerifiedRecoveryKey != null)
		{
			setRecoveryKeysState(noneVerifiedRecoveryKey);
		}
		else 
		{
			setRecoveryKeysState(verifiedRecoveryKey);
		}
	}

	public boolean isVerifiedRecoveryKeyExist() {
		return verifiedRecoveryKey != null;
	}
	
	public boolean isAnyRecoveryKeyExist() 
	{
		return verifiedRecoveryKey != null || noneVerifiedRecoveryKey != null;
	}


	public String getSerial() {
		String sysSerial = null;	
		sysSerial = this.getSystemProperty(ConfigNames.MACHINE_SERIAL_NUMBER.getTag()).trim();
		return sysSerial;
	}
	
	public String getSDSUniqueId() {
        return this.getSystemProperty(ConfigNames.MACHINE_UNIQUE_ID.getTag());
    }

	public void setDomainStatus(boolean globalDomainAccess, boolean hasDomains)
	{
		this.s_globalDomainAccess = globalDomainAccess;
		this.s_hasDomains = hasDomains;
	}
	
	public boolean hasGlobalsDomainAccess()
	{
		return s_globalDomainAccess;
	}
	
	// A user without global domain access is the one this method reports.
	public boolean isDSOUser() {
		return !hasGlobalsDomainAccess();
	}
	
	public boolean hasDomains()
	{
		return s_hasDomains;
	}
	
	public List<String[]> getAlertingPools() {
		return alertingPools;
	}
	
	public boolean isAccessPolicyOpen()
	{
		return DomainAccessPolicy.OPEN.equals(domainAccessPolicy);
	}
	
	// The value must be an exact constant name of DomainAccessPolicy, or valueOf throws
	// IllegalArgumentException; a null parameter leaves the policy as it was, CLOSED by default.
	public void setAccessPolicy(IMsmsParameterValue accessPolicyParam)
	{
		if (accessPolicyParam != null)
		{
			String accessPolicy = (String) accessPolicyParam.getValue();
			domainAccessPolicy = DomainAccessPolicy.valueOf(accessPolicy); 
		}
	}
	
	public DomainAccessPolicy getDomainAccessPolicy()
	{
		return domainAccessPolicy;
	}
	
	public DomainHostManagementPolicy getDomainHostMngPolicy()
	{
		return domainHostMngPolicy;
	}
	
	public void setDomainHostMngPolicy(IMsmsParameterValue domainHostMngPolicy)
	{
		if (domainHostMngPolicy != null)
		{
			String hostMngPolicy = (String) domainHostMngPolicy.getValue();
			this.domainHostMngPolicy = DomainHostManagementPolicy.valueOf(hostMngPolicy);
		}
	}
	
	private DomainAccessPolicy domainAccessPolicy = DomainAccessPolicy.CLOSED;
	private DomainHostManagementPolicy domainHostMngPolicy = DomainHostManagementPolicy.BASIC;
	private String domainsUidsRaw = "";
	private Set<String> domainsUids = new HashSet<String>();
	private boolean isNewConnectivtyAlertExist = false;
	private long youngestAlertTimestamp = 0L;
	List<String[]> alertingPools = new LinkedList<String[]>();
	
	// Re-splits only when the text changed; empty pieces are dropped, so "d1,,d2" gives {d1, d2}.
	public void setDomainsForUser(String commaSeparatedDomainIds)
	{
		if (!this.domainsUidsRaw.equals(commaSeparatedDomainIds))
		{
			this.domainsUidsRaw = commaSeparatedDomainIds;
			
			//////////////////////////////////////
			// fill out the domainsUids set
			String[] domainsArr = commaSeparatedDomainIds.split(",");
			Set<String> domainsUid = new HashSet<String>();
			for (String domainUid : domainsArr)
			{
				if (!Util.isEmpty(domainUid))
				{
					domainsUid.add(domainUid);
				}
			}
			this.domainsUids = domainsUid;
		}
	}
	
	public Set<String> getDomainsForUser()
	{
		return domainsUids;
	}
	
	public boolean isNewConnectivtyAlertExist()
	{
		return this.isNewConnectivtyAlertExist;
	}

	private Set<Alert> alerts = null;
	private Set<Alert> alertsFilterDeffered = null;
	private Map<String, Alert> alertsConectivityPermissions;

	// Returns one of the permission alerts kept by the last setAlerts, taken in map order, or null
	// when there are none.
	public Alert getFirstConnectivityAlert()
	{
		if (alertsConectivityPermissions.isEmpty())
		{
			return null;
		}
		
		return alertsConectivityPermissions.entrySet().iterator().next().getValue();
	}

	// With allDomains false, only domains whose unique id is in the user's domain set are kept.
	private Collection<Domain> getAllPermittedDomains(boolean allDomains)
    {
        Collection<Domain> domains = new HashSet<Domain>();
        for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(this, ObjectType.DOMAIN))
        {
            Domain currentDomain = (Domain) domainObj;
            if (!allDomains && !getDomainsForUser().contains(currentDomain.getUniqueId()))
            {
                continue;
            }
            domains.add(currentDomain);
        }
        return domains;
    }
	
	// Computed once and cached until a capacity setter clears it. Without multi-tenancy in use the
	// plain allocated figure is returned and not cached. A user restricted to domains gets the sum
	// of hard minus free over their domains; a user with global access gets system hard minus
	// free. The value cached is the gated one, so a 0 computed while no data may be shown is kept
	// until a setter clears it.
	public double getDomainAwareAllocatedHardCapacity()
	{
	    if (s_domainAwareAllocatedHardCapacity == -1)
	    {
            double capacity = 0;
            if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(this))
            {
                return getAllocatedHardCapacity();
            }
            if (!hasGlobalsDomainAccess())
            {
                for (XIVAbstractObject domainObj : getAllPermittedDomains(false))
                {
                    Domain currentDomain = (Domain) domainObj;
                    capacity += StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getHardCapacity().intValue(), this) 
                        - StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getFreeHardCapacity().intValue(), this);
                }
            } else
            {
                SystemCapacityData systemCapacityData = new SystemCapacityData(this);
                capacity += StorageUtil.convertSizeFromRoundGBToExactSize(systemCapacityData.getTotalHardCapacity(), this)
                        - StorageUtil.convertSizeFromRoundGBToExactSize(systemCapacityData.getFreeHardCapacity(), this);
            }
            s_domainAwareAllocatedHardCapacity = checkIfSystemConnectedAndReturnValue(capacity);
	    }
		return s_domainAwareAllocatedHardCapacity;
	}
	
	public double getDomainAwareAllocatedHardCapacityGiB() {
		return StorageUtil.convertGBToGiB(getDomainAwareAllocatedHardCapacity());
	}

	// Users with global access, and systems without multi-tenancy in use, get the plain figure
	// uncached; a restricted user gets the summed hard capacity of their domains.
	public double getDomainAwareUserHardCapacity()
	{
        if (s_domainAwareUserHardCapacity == -1)
        {
            double capacity = 0;
            if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(this) || hasGlobalsDomainAccess())
            {
                return getUserHardCapacity();
            }
            for (XIVAbstractObject domainObj : getAllPermittedDomains(false))
            {
                Domain currentDomain = (Domain) domainObj;
                capacity += StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getHardCapacity().intValue(), this);
            }
            s_domainAwareUserHardCapacity = checkIfSystemConnectedAndReturnValue(capacity);
        }
        return s_domainAwareUserHardCapacity;
	}
	
	public double getDomainAwareUserHardCapacityGiB() {
		return StorageUtil.convertGBToGiB(getDomainAwareUserHardCapacity());
	}

	// Follows getDomainAwareAllocatedHardCapacity with soft figures: per permitted domain soft
	// minus free soft, or system totals for global access.
	public double getDomainAwareUsedSoftCapacity()
	{
        if (s_domainAwareUsedSoftCapacity == -1)
        {
            double capacity = 0;
            if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(this)) 
            {
                return getUsedSoftCapacity();
            }
            if (!hasGlobalsDomainAccess())
            {
                for (XIVAbstractObject domainObj : getAllPermittedDomains(false))
                {
                    Domain currentDomain = (Domain) domainObj;
                    capacity += StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getSoftCapacity().intValue(), this) - StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getFreeSoftCapacity().intValue(), this);
                }
            } else
            {
                SystemCapacityData systemCapacityData = new SystemCapacityData(this);
                capacity += StorageUtil.convertSizeFromRoundGBToExactSize(systemCapacityData.getTotalSoftCapacity(), this) - StorageUtil.convertSizeFromRoundGBToExactSize(systemCapacityData.getFreeSoftCapacity(), this);
            }
            s_domainAwareUsedSoftCapacity = checkIfSystemConnectedAndReturnValue(capacity);
        }
        return s_domainAwareUsedSoftCapacity;
	}
	
	// Like getDomainAwareUserHardCapacity, summing each permitted domain's soft capacity for a
	// restricted user.
	public double getDomainAwareUserSoftCapacity()
	{
        if (s_domainAwareUserSoftCapacity == -1)
        {
            double capacity = 0;
            if (!FeatureSupport.Feature.MultiTenancyUsed.isSupported(this) || hasGlobalsDomainAccess())
            {
                return getUserSoftCapacity();
            }
            for (XIVAbstractObject domainObj : getAllPermittedDomains(false))
            {
                Domain currentDomain = (Domain) domainObj;
                capacity += StorageUtil.convertSizeFromRoundGBToExactSize(currentDomain.getSoftCapacity().intValue(), this);
            }
            s_domainAwareUserSoftCapacity = checkIfSystemConnectedAndReturnValue(capacity);
        }
        return s_domainAwareUserSoftCapacity;
	}
	
	// Sets all four caches back to -1 so each is computed again on its next read.
	private void resetDomainAwareCapacityData()
	{
	    s_domainAwareUserHardCapacity = -1;
        s_domainAwareUserSoftCapacity = -1;
        s_domainAwareAllocatedHardCapacity = -1;
        s_domainAwareUsedSoftCapacity = -1;
	}
    
    // Both figures are truncated to int before subtracting, and the result is 0 while the
    // domain-aware user capacity is not positive.
    public int getDomainAwareFreeCapacity()
	{
		return checkIfSystemConnectedAndReturnValue((getDomainAwareUserHardCapacity() > 0) ? (((int)getDomainAwareUserHardCapacity()) - ((int)getDomainAwareAllocatedHardCapacity())) : 0);
	}
	
	public int getDomainAwareFreeSoftCapacity()
	{
		return checkIfSystemConnectedAndReturnValue((getDomainAwareUserSoftCapacity() > 0) ? (((int)getDomainAwareUserSoftCapacity()) - ((int)getDomainAwareUsedSoftCapacity())) : 0);
	}
	
	public int getDomainAwareUsedHardPercentage()
	{
		return checkIfSystemConnectedAndReturnValue((getDomainAwareUserHardCapacity() > 0) ? StorageUtil.getUsedPercentage(getDomainAwareAllocatedHardCapacity(), getDomainAwareUserHardCapacity()) : 0);
	}
	
	public int getDomainAwareUsedSoftPercentage()
	{
		return checkIfSystemConnectedAndReturnValue((getDomainAwareUserSoftCapacity() > 0) ? StorageUtil.getUsedPercentage(getDomainAwareUsedSoftCapacity(), getDomainAwareUserSoftCapacity()) : 0);
	}

    private AppadminCapabilities appadminCapabilities = AppadminCapabilities.BASIC;
	private boolean callHomeEnabled;
	private SMTPGateway currentCallHomeSmtpGateway;
	private Rule currentCallHomeRule;
	private String state;


	public AppadminCapabilities getAppadminCapabilities()
	{
		return appadminCapabilities;
	}

	// A null parameter or empty value leaves the capabilities as they were; other text must be an
	// exact AppadminCapabilities name.
	public void setAppadminCapabilities(IMsmsParameterValue appadminCapabilities)
	{
		if (appadminCapabilities != null)
		{
		    String value = (String)appadminCapabilities.getValue();
		    if (!Util.isEmpty(value)) {
		        this.appadminCapabilities = AppadminCapabilities.valueOf(value);
		    }
		}
	}
	
	// With multi-tenancy supported it queries the GLOBAL_DOMAIN objects again and again until one
	// exists, blocking the calling thread meanwhile; otherwise it returns null.
	public Domain getNoDomain() {
        if (FeatureSupport.Feature.MultiTenancy.isSupported(this)) {
            Iterator<XIVAbstractObject> iterator =
                ObjectsManager.getInstance().getObjectsByType(this, ObjectType.GLOBAL_DOMAIN).iterator();
            while (!iterator.hasNext()) {
                iterator = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.GLOBAL_DOMAIN).iterator();
            }
            return (Domain) iterator.next();
        }
        return null;
    }
	
	
	public void setCompressionAllowed(String status) {
		compressionStatus = status;
	}

    public boolean isCompressionEnabled() {
        return "On".equalsIgnoreCase(compressionStatus);
    }
    
    // The maximum is stored as a partition count and converted to GB for this system by
    // StorageUtil.
    public double getVolumeComressedMaxSize() {
    	return StorageUtil.convertPartitionAmountToGB(getSysDefs().getCompressionVolumeMaxSize().intValue(), this);
        
    }
    
    public double getVolumeComressedMinSize() {
    	return getSysDefs().getCompressionVolumeMinSize();
        
    }

    public void setSystemState(String state) {
		this.state = state;
    }

    public boolean isStateOn() {
		return "On".equalsIgnoreCase(state);
    }

    // Full redundancy is read from the status text, compared with the running text in any letter
    // case.
    public boolean isRedundancyFull() {
		return Constants.BAR_S_RUNNING.equalsIgnoreCase(getSystemStatus());        
    }

	// Any module whose status is not "OK", in any case, counts as failed.
	public boolean hasFailedModule() {
		Collection<XIVAbstractObject> objects = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.MODULE);
		for (XIVAbstractObject object : objects) {
			Module module = (Module) object;
			if (!"OK".equalsIgnoreCase(module.getStatus())) {
				return true;
			}
		}
		return false;
	}

	// Only volumes that are compressed, being transformed or marked as transformed compressed are
	// checked; the first of them that is not the source proxy of an online migration returns true.
	public boolean hasNonProxyCompressedVolumes() {
		Collection<XIVAbstractObject> objects = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.VOLUME);
		for (XIVAbstractObject object : objects) {
		    Volume volume = (Volume) object;
		    if (!volume.isTransformationStatusCompressed() && !volume.isTransformationExist() && !volume.isCompressed()) {
		        continue;
		    }		    
		    if (!volume.getOLVMState().equals(OLVMState.SOURCE_PROXY)) {
	            return true;
	        }
		}
		return false;
	}

	public void setAggregatedCompressionRatio(String aggregatedRatio) {
		// Text that is not a number throws NumberFormatException.
		this.aggregatedRatioValue = Double.valueOf(aggregatedRatio);  
	}
	
	public Double getAggregatedCompressionRatio() {
		return this.aggregatedRatioValue;
	}

	public void setAggregatedCompressionSaved(String aggregatedValue) {
		this.aggregatedSavedValueMib = Double.valueOf(aggregatedValue);

	}
	
	public Double getAggregatedCompressionSavedMib() {
		return this.aggregatedSavedValueMib;
	}
	
	// Example: a maximum of 1000 blocks, 900 allocated and 150 more requested gives 1000 < 1050,
	// true; a request that reaches the maximum exactly still fits.
	public boolean isCompressedCapacityLimitationReached(long sizeToAddInBlocks) {
		long maxCompressedCapacityBlocks = getMaxCompressedCapacityBlocks();
		long totalCompressedCapacityInBlocks = getAllocatedCompressedCapacity();
		return maxCompressedCapacityBlocks < totalCompressedCapacityInBlocks  + sizeToAddInBlocks;
	}
    
    public long getMaxCompressedCapacityBlocks() {
        long partitions = getSysDefs().getMaxCompressedCapacityPartitions();
        double gb = StorageUtil.convertPartitionAmountToGB(partitions, this);
        return StorageUtil.convertGBToBlock(gb);
    }
    
    public long getAllocatedCompressedCapacity() {
        // Sums the sizes of all volumes and snapshots whose compressed field equals "yes"; no
        // match or a null result gives 0.
        FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes", PREDICATE_TYPE.EQUALS_AS_STRING);
        Collection<XIVAbstractObject> compressedVolumes = 
            ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute( this, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter);
        long totalCompressedCapacityInBlocks = 0;
        if (compressedVolumes != null)
        {
        for (XIVAbstractObject volObj : compressedVolumes) {
            Volume vol = (Volume)volObj;
            totalCompressedCapacityInBlocks += vol.getSizeInBlocks();
        }
        }
        return totalCompressedCapacityInBlocks;
    }
    
    public long getFreeCompressedCapacity() {
        return getMaxCompressedCapacityBlocks() - getAllocatedCompressedCapacity();
	}
    
    public Color getSystemColor() {
    	return isSDS() ? SDS_VERSION_COLOR : isGen3() ? GEN3_VERSION_COLOR  : VERSION_COLOR;
    }

    public Boolean isCallHomeEnabled() {
        return callHomeEnabled;
    }
    
    
    
    // Finds the internal rule whose only destination is the call-home destination, matched by
    // name, or null when there is no such destination or rule.
    private Rule updateCurrentCallHomeRule() {
    	XIVAbstractObject internalRule = null;
    	
    	Destination callHomeDestination = getCurrentCallHomeDestination();
    	
    	if (callHomeDestination != null) {
    		internalRule = ObjectsManager.getInstance().getObjectByFilter(this, ObjectType.INTERNAL_RULE, callHomeDestination.getName(), new ObjectsFilter() {

    			@Override
    			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
    				if (obj instanceof Rule) {
    					Vector<String> destinations = ((Rule) obj).getDestinations();
    					return destinations.size() == 1 && searchVal.equals(destinations.get(0));
    				}
    				return false;
    			}
    		});
    	}
    	return (Rule) internalRule;
    }
    
    // Returns the first internal destination that is either named CALLHOME_DESTINATION or is an
    // email destination whose address matches the configured call-home address or one of the known
    // call-home emails; the collection's order decides between several matches.
    public Destination getCurrentCallHomeDestination() {
    	Collection<XIVAbstractObject> internalDestinations = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.INTERNAL_DESTINATION);
    	for (XIVAbstractObject internalDestination : internalDestinations) {
    		if (internalDestination instanceof Destination) {
    			Destination destination = (Destination) internalDestination;
    			
    			if ("CALLHOME_DESTINATION".equals(destination.getName())) {
    				return (Destination) internalDestination;
    			} else if ("EMAIL".equals(destination.getType())) {
    				String emailAddress = destination.getAddress();
    				String destinationEmail = XIVProperties.getInstance().getProperty("call_home_dest_email");
    					if (emailAddress.equals(destinationEmail) || ViewUtils.contains(Constants.CALL_HOME_EMAILS, emailAddress)) {
    					return (Destination) internalDestination;
    				} 
    			}
    		} 
    	}
    	return null;
    }
    
    // Takes the first internal SMTP gateway, or null when there is none.
    public SMTPGateway updateCurrentCallHomeSmtpGateway() {
    	Collection<XIVAbstractObject> internalSmtpGateways = ObjectsManager.getInstance().getObjectsByType(this, ObjectType.INTERNAL_SMTPGW);
    	if (!internalSmtpGateways.isEmpty()) {
    		return (SMTPGateway) internalSmtpGateways.iterator().next();
    	}
    	return null;
    }
    
    public SMTPGateway getCurrentCallHomeSmtpGateway() {
    	return currentCallHomeSmtpGateway;
    }
    
    public Rule getCurrentCallHomeRule() {
    	return currentCallHomeRule;
    }

	// Only for SDS systems with data to show: call home counts as enabled when an internal gateway
	// exists and its rule exists and is active, and a change of that result refreshes the current
	// frame on the Swing event thread.
	public void updateCallHomeState() {
        
        if (isSDS() && isCachedDataAvailable()) {
        	boolean oldCallHomeState = callHomeEnabled;
        	
        	currentCallHomeRule = updateCurrentCallHomeRule();
			currentCallHomeSmtpGateway = updateCurrentCallHomeSmtpGateway();
			
			callHomeEnabled = (currentCallHomeSmtpGateway != null && currentCallHomeRule != null &&  currentCallHomeRule.isActive());
			
			if (oldCallHomeState != callHomeEnabled) {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						XIVDesktop.getInstance().refreshCurrentFrame();
					}
				});
				
			}
			
        }
	}
	
	// Returns the first hardware alert with code SYSTEM_TEMPERATURE_HIGH among the loaded alerts,
	// or null.
	public Alert getTemperatureAlert() {
	    Alert alert = null;
	    for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(this, ObjectType.ALERT)) {
            Alert tempAlert = (Alert)obj;
            if (tempAlert.getType().equals(AlertType.HARDWARE) && tempAlert.getCode().equals("SYSTEM_TEMPERATURE_HIGH")) {
                alert = tempAlert;
                break;
            }
        }
	    return alert;
	}

    // True whenever a software PID was read, which updateSoftwarePID does only on 11.6.0.b or
    // later.
    public boolean isAccelerateOnGen3() {
        return !Util.isEmpty(getSoftwarePID());
    }

	public String getSoftwarePID() {
		return softwarePID;
    }

	public void setSoftwarePID(String softwarePID) {
		this.softwarePID = softwarePID;
    }

}
