/*
 * Keeps the list of live SystemThread objects, one per monitored system, as a Vector, and is
 * reached through a lazily created shared instance. At startup it builds that list from the
 * XIVSystems configuration. It then adds and removes threads as systems are added, merged or
 * dropped, and offers lookups by index, name, address and unique id. A repeated poll fetches the
 * managed-system list and shared workspace from the server through MishmashManager, removes local
 * systems the server no longer reports, regroups systems, adds missing ones and drives the
 * not-authenticated dialogs. Bulk operations turn XIVSystems file writing off, restore it in a
 * finally block, then store once.
 */
package com.obtaren.manager;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.search.QuickSearchPanel;
import com.obtaren.common.search.QuickSearchResult;
import com.obtaren.common.search.SearchConstants;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Triplet;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.ServerUserDialog;
import com.obtaren.dialogs.server.UserSystemsTabPanel;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemsManage;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsUtils;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.dialogs.systems.SystemMetaData;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.TargetFrameP10;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class is the manager of the systems.
 *
 */
public class SystemsManager extends Vector<SystemThread>
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SystemsManager.class);
	/**
	 * Interval in milliseconds, read once at class load from properties with 4000 passed as the
	 * argument; POLL_COUNT is derived from it.
	 */
	public static final int SYSTEMS_SUMMERY_PERIOD = XIVProperties.getInstance().getSystemSummaryInterval(4000);
	
	/**
	 * Window after the robot dialog's last recorded update during which the robot
	 * not-authenticated dialog is hidden instead of shown; used by isRobutUpdateGraceTime.
	 */
	protected static final long GRACE_TIME_AFTER_UPDATE_IN_MILLIS = 30000;
	/**
	 * Number of pollSystemsFromServer calls per server poll, about 20 seconds' worth: an interval
	 * of 4000 gives 4000/1000 = 4 and 20/4 = 5, so every fifth call polls. Both Math.max guards
	 * keep it at least 1: an interval of 500 gives 20/1 = 20, and one of 30000 gives 20/30 = 0,
	 * raised to 1.
	 */
	private static int POLL_COUNT = Math.max(1, 20/Math.max(1, SYSTEMS_SUMMERY_PERIOD/1000));
	/**
	 * Cycles from 0 to POLL_COUNT-1; a regular server poll happens each time it wraps to 0.
	 */
	private int pollCounter = 0;
	/**
	 * Extra calls that poll the server regardless of pollCounter; raised by
	 * forcePollSystemsFromServer, decremented in pollSystemsFromServer and cleared when new
	 * systems are added.
	 */
	private int forcePollFromServerCounter = 0;
	/**
	 * Set by handleCurrentUserNotAuthenticatedCase to the number of systems that are connected and
	 * robot-authenticated on the server but not authorized for the current user.
	 */
	private int	systemsUserNotAuthenticatedCounter = 0;

	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static SystemsManager m_Instance = null;
	/**
	 * Base name of the systems file; getSystemFileFullPath, shouldImportFromPreviousPhase and the
	 * backup file name are all built from it.
	 */
	private String systemFile = "xiv-systems";
	
	/**
	 * Server's managed-system list from the latest poll; null until the first poll runs.
	 * isSystemExistsOnServerAndUserNotAuthorized and isSystemHidden read it.
	 */
	private Collection<SystemIdentifier> lastAllManagedSystems; 
	
	/**
	 * Creates the instance only when none exists yet; every later call returns that same object.
	 */
	public static SystemsManager getInstance()
	{
		if (m_Instance == null)
			m_Instance = new SystemsManager();
		return m_Instance;
	}

	public int getSystemsAmount()
	{ 
		return size();
	}
	
	/**
	 * Answers from the last server snapshot. The first entry whose name equals machineName
	 * decides: true when it is not authorized for the user. Returns false when there is no
	 * snapshot or no name matches.
	 */
	public boolean isSystemExistsOnServerAndUserNotAuthorized(String machineName) {
		if (Util.isEmpty(lastAllManagedSystems)) {
			return false;
		}
		for (SystemIdentifier sysId: lastAllManagedSystems) {
			if (sysId.getName().equals(machineName)) {
				return !sysId.isAuthorizedForUser();				
			}
		}
		return false;
	}
	
	/**
	 * Finds the snapshot entry by machine id and delegates to XIVSystems.isSystemHidden with that
	 * entry's first address and name. Returns false when there is no snapshot or no id matches;
	 * countHiddenSystems calls this per id.
	 */
	public boolean isSystemHidden(String systemId)
	{
		if (Util.isEmpty(lastAllManagedSystems)) {
			return false;
		}
		for (SystemIdentifier systemIdentifier: lastAllManagedSystems) {
			if (systemIdentifier.getMachineId().equals(systemId)) {
				return XIVSystems.getInstance().isSystemHidden(systemIdentifier.getMachineIps()[0], systemIdentifier.getName());				
			}
		}
		return false;
	}
	
	/**
	 * Counts only threads whose configuration is both in play status and monitored. For example,
	 * three systems with one paused and another unmonitored give 1.
	 */
	public int getMonitoredSystemsAmount()
	{ 
		int amount = 0;
		for (int i = 0; i < size(); i++) {
			SystemConfiguration sysConfig = get(i).getSysConfig();
			if (sysConfig.isPlayStatus() && sysConfig.isMonitored()) {
				amount++;
			}
		}
		return amount;
	}
	
	/**
	 * The index is a position in this vector; an out-of-range index makes Vector.get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public SystemState getSystem(int systemIndex)
	{
		return get(systemIndex).getSystem();
	}
	
	public void setSystemFile(String systemFile)
	{
		this.systemFile = systemFile;
	}
	
	public String getSystemFile()
	{
		return this.systemFile;
	}
	
	/**
	 * Joins the systems directory from properties with the file name XIVSystems derives from the
	 * base name.
	 */
	public String getSystemFileFullPath()
	{
		return XIVProperties.getInstance().getSystemsPath() + XIVSystems.getInstance().getFileName(getSystemFile());
	}
	
	/**
	 * Returns every thread's machine name except names equal to ignoreSystem, in vector order;
	 * ignoreSystem must be non-null since equals is called on it.
	 */
	public Vector getSystemsNames(String ignoreSystem)
	{
		Vector<String> systemsNames = new Vector<String>();
		
		for (int i = 0; i < size(); i++)
		{
			String systemName = get(i).getSysConfig().getMachineName();
			if (!ignoreSystem.equals(systemName))
				systemsNames.add(systemName);
		}
		return systemsNames;
	}

	public boolean isCurrentSystem(int systemIndex)
	{
		return get(systemIndex).isCurrentSystem();
	}
	
	/**
	 * Exact, case-sensitive comparison with each thread's configured machine name; systemName must
	 * be non-null.
	 */
	public boolean checkSystemNameExist(String systemName)
    {
    	for (int i=0; i < size(); i++)
    	{
    		if (systemName.equals( get(i).getSysConfig().getMachineName() ) )
    			return true;
    	}
    	return false;
    }
    
	/**
	 * Shows the wait cursor during the lookup and resets it in finally, so the default cursor
	 * returns even if the lookup throws. A null component skips both cursor changes.
	 */
	public boolean checkIPAddressExist(String ip, String[] ignoreList, Component refComponent)
    {
    	try
    	{
	    	if(refComponent != null)
	    		refComponent.setCursor(XIVPreloadImages.WaitCursor);
	    	return getSystemByAddress(ip, ignoreList) != null;
    		
    	}
		finally
		{
			if(refComponent != null)
				refComponent.setCursor(XIVPreloadImages.DefaultCursor);
		}
    }

	
	/**
	 * Returns the first system in vector order that has any configured address exactly equal to
	 * the given one. Systems whose name starts with "~~~" are skipped, and a null address returns
	 * null at once.
	 */
	public SystemState getSystemByAddress(String address, String[] ignoreList)
	{
		String IPorDNS = address;
		if(IPorDNS == null)
			return null;
		
		for (int i=0; i < size(); i++)
    	{	
    		SystemState system = get(i).getSystem();
	    	if (system.getMachineName().startsWith("~~~"))
	    	{
	    		continue;
	    	}
    		SystemConfiguration sysConfig = system.getSysConfig();
    		for(int j=0; j<sysConfig.getMachineIPsCount(); j++)
			{
    			String Address = sysConfig.getMachineIP(j);
    			if( IPorDNS.equals(Address) )
    			{
    				boolean ignore = false;
    				// Only the searched address is compared with ignoreList, so an address in the
    				// list is ignored for every system and the method ends up returning null. A
    				// null ignoreList ignores nothing.
    				for(int k=0; ignoreList != null && k<ignoreList.length; k++)
    				{
    					if( IPorDNS.equals( ignoreList[k] ) )
    					{
    						ignore = true;
    						break;
    					}
    				}
    				if(!ignore)
    					return system;
    			}
			}    						
    	}
		return null;
	}
	
	/**
	 * Finds the current thread, then scans forward circularly for the next connected one and asks
	 * XIVPortal to switch to its index. With 4 systems and current index 2, it checks 3, then 0,
	 * then 1; the current system is never chosen. With no current thread, currentSystem stays -1
	 * and indexes 0 to size-2 are checked. An empty manager switches nothing.
	 */
	public void switchToNextActiveSystem(boolean resetHistory)
	{
		int currentSystem=-1;
		int nextSystem=-1;
		
		// If we have only one system, we do not switch to system
		if (size() == 1)
			return;
		
		for (int i=0; i < size(); i++)
		{
			SystemThread systemThread = get(i);
			if (systemThread.isCurrentSystem())
			{
				currentSystem = i;
				break;
			}
		}
		
		for (int i=currentSystem + 1; i < currentSystem + size(); i++)
		{
			SystemThread systemThread = get(i % size());
			if (systemThread.getSystem().isConnected())
			{
				nextSystem = i % size();
				break;
			}
		}
		
		if (nextSystem >= 0)
		{
			XIVPortal.getInstance().switchToSystem(nextSystem, -1, XIVDesktop.getInstance().getCurrentFrameVisible());
		}
	}
	
	/**
	 * Moves to the index after the current thread, wrapping to 0 after the last, without checking
	 * connection state. Nothing happens when no thread is current; with one system it switches to
	 * index 0, the same system.
	 */
	public void switchToNextSystem(boolean resetHistory)
	{
		int nextSystem=-1;
		
		for (int i=0; i < size(); i++)
		{
			SystemThread systemThread = get(i);
			if (systemThread.isCurrentSystem())
			{
				nextSystem = (i + 1) % size();
				break;
			}
		}
		
		if (nextSystem >= 0)
		{
			XIVPortal.getInstance().switchToSystem(nextSystem, -1, XIVDesktop.getInstance().getCurrentFrameVisible());
		}
	}
	
	/**
	 * Calls switchToSystem on the first thread flagged current; does nothing if none is flagged.
	 */
	public void switchToCurrentSystem()
	{
		for (int i=0; i < size(); i++)
		{
			SystemThread systemThread = get(i);
			if (systemThread.isCurrentSystem())
			{
				switchToSystem(systemThread);
				break;
			}
		}
	}
	
	/**
	 * Clears the flag on the first current thread only, then resets the target drawing and the
	 * statistics frame (with false) even when no thread was current.
	 */
	public void clearCurrentSystem()
	{
		for (int i=0; i < size(); i++)
		{
			SystemThread systemThread = get(i);
			if (systemThread.isCurrentSystem())
			{
				systemThread.setCurrentSystem(false);
				break;
			}
		}
		
		// Set all modules to unloaded state so they can be activated only when needed.
		log.debug("Force all modules to get refreshed");
		
		log.debug("Reset targets module");
		TargetFrameP10.getTargetDrawing().resetTarget();
		
		log.debug("Reset statistics module");
		XIVDesktop.getInstance().getStatisticsFrame().resetState(false);		
	}
	
	/**
	 * Stores properties keyed by the system's first address, then resets the statistics frame with
	 * true; which thread is flagged current is left unchanged here.
	 */
	public void switchToSystem(SystemThread systemThread)
	{
		log.debug("\nSwitching to machine " + systemThread.getSysConfig().getMachineName() + "\n");
		
		// This part handle the current system
		log.debug("Going to store systems in file");
		XIVProperties.getInstance().store(systemThread.getSysConfig().getFirstIP());
		
		log.debug("Reset statistics module");
		XIVDesktop.getInstance().getStatisticsFrame().resetState(true);
	}
	
	/**
	 * Pauses systems while file writing is off. If every system is loading or trying to connect,
	 * all systems are removed from the proxy and every playing system is paused. Otherwise adding
	 * to the proxy is stopped, and only playing systems that are still loading or trying are
	 * paused.
	 */
	public void suspendAllLoadingSystems()
	{
		// Works on a copy of the list so changes to this vector during suspension do not disturb
		// the loop.
		List<SystemThread> allSystems = getAllSystems();
		// Follows the position in the copy and is passed to controlSystem as an index into this
		// vector.
		int index = 0;
		try {
			XIVSystems.getInstance().toggleWriteToFile(false);
			
			boolean forceSuspend = false;
			if (SystemsManager.getInstance().areAllSystemsTryingOrLoading()) {
				log.info("Suspending all systems: calling removeAllSystemsFromProxy");
				MishmashManager.getInstance().removeAllSystemsFromProxy();
				forceSuspend = true;
			}
			else {
				MishmashManager.getInstance().stopAddingSystemsToProxyAndWait();
			}
			
			for (SystemThread systemThread : allSystems) {
				SystemState system = systemThread.getSystem();
				boolean playStatus = system.isPlayStatus();
				if (playStatus && (forceSuspend || system.isSystemLoadingOrTryingToConnect())) {				
					log.info("Suspending system " + system);
					// controlSystem toggles play status, so this call pauses only because
					// playStatus was checked as true just above.
					controlSystem(index, false);
				}
				index++;
			}
		
		}
		finally {
			XIVSystems.getInstance().toggleWriteToFile(true);
		}
		 // Runs after the finally block, so the single store is skipped if the loop throws.
		 XIVSystems.getInstance().storeSystems();
	}
	
	/**
	 * Resolves the index by first address and falls back to the name; an unresolved system gives
	 * -1, which controlSystem ignores.
	 */
	public void controlSystem(String firstIP, String systemName)
	{
		int systemIndex = getSystemIndexFromSystemName(firstIP, systemName);
		controlSystem(systemIndex, false);
	}

	/**
	 * Toggles play and pause. pausePlaySystem receives true when the system at systemIndex was
	 * paused and false otherwise. With allSystems true, every system gets that same flag, taken
	 * from the one system at systemIndex, so a mixed set ends up in one state. A negative index
	 * returns at once.
	 */
	public void controlSystem(int systemIndex, boolean allSystems)
	{
		if (systemIndex < 0) {
			return;
		}
		boolean systemWasPaused = !getSystem(systemIndex).isPlayStatus();
		
		int firstSystem = allSystems ? 0 : systemIndex;
		int lastSystem = allSystems ? size() : systemIndex + 1;
		
		for (int i = firstSystem; i < lastSystem; i++) {
			getSystem(i).pausePlaySystem(systemWasPaused);
		}
	}
	
	/**
	 * Matching threads are collected by machine name before the loop. Each state is then set to
	 * play, unmarked as removed and relogged. The matching threads are injected in direct mode in
	 * one call at the end. A state with no thread is still relogged but not injected.
	 */
	public void unsuspendSystems(Collection<SystemState> systems)
	{
		List<SystemThread> systemsThreads = getSystemsThreads(systems);
		
		for (SystemState systemState : systems) {
			systemState.getSysConfig().setPlayStatus(true);
			systemState.markAsRemoved(false);
			SystemsManager.getInstance().reloginSystem(systemState);
		}
		if (!Util.isEmpty(systemsThreads)) {
			MishmashManager.getInstance().handleInjectSystemsInDirectMode(systemsThreads);
		}
	}		

	/**
	 * Relogs every thread's system with file writing off. Writing is restored and the file stored
	 * once in finally, even if a relogin throws.
	 */
	public void reloginAllSystems()
	{
		try {
			XIVSystems.getInstance().toggleWriteToFile(false);
			for (SystemThread system : this) {
				reloginSystem(system.getSystem());
			}
		}
		finally {
			XIVSystems.getInstance().toggleWriteToFile(true);
			XIVSystems.getInstance().storeSystems();
		}
	}
	
	/**
	 * Moves the system to the disabled state with the try-to-connect status, resets its status to
	 * that same value, then recomputes the status from it.
	 */
	public void reloginSystem(SystemState system)
	{
		system.moveToDisableState(0,Constants.BAR_S_NO_COMM_TRY, true);
		system.resetSystemStatus(Constants.BAR_S_NO_COMM_TRY);
		system.updateSystemStatus();
	}
	
	/**
	 * Drains the vector through its iterator so the remove call keeps iteration valid. Each system
	 * is unmonitored and its connections closed before it leaves the list. The manager ends up
	 * empty.
	 */
	public void stopThreads()
	{
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			SystemThread oneSystem = (SystemThread)iterator.next();
			// Mark the machine as not monitored, so we will not display it temporarily in the GUI
			oneSystem.getSystem().setMonitored(false);
			oneSystem.closeConnections();
			iterator.remove();
		}
	}
	
	 /*If this is the first time including API, go and check if there is a systems file for
	   v.11, and if so - use it*/
	private void importFromPreviousPhase() {
		
		boolean continueForOldPhase = true;
		/* if running with xiv -D properties home directory
		 * do not import systems from old phase
		 */
		if(XIVPortal.getGUIArguments() != null && XIVPortal.getGUIArguments().getPropertiesHomeDir() != null){
			// A properties home directory given on the command line means no import is attempted.
			return;
		}
		
		if(continueForOldPhase){
			//override properties path to old phase
			String oldPhasePropertiesPath = XIVProperties.userPropertiesPath ;
			//replace "12" for file name to "11"
			String currentPhase = "12";
			// Replaces only the first occurrence of "12" in the user properties path with "11";
			// for example a folder named cfg12 becomes cfg11.
			int versionPos = oldPhasePropertiesPath.indexOf(currentPhase);
			oldPhasePropertiesPath = oldPhasePropertiesPath.substring(0,versionPos) + "11" +
			oldPhasePropertiesPath.substring(versionPos + currentPhase.length());
			
			log.info("Trying to load systems from old phase dir: " + oldPhasePropertiesPath);
			// Loads a systems file with the same base name from the derived directory into
			// XIVSystems.
			XIVProperties.getInstance().buildSystemsFromFile(oldPhasePropertiesPath,getSystemFile());
		}
		
	}

	/* Starts a thread for each known system to manage*/
	public void startSystemsThreads(XIVPortal portal)
	{
		// Startup order: optionally import, close and clear existing threads, cap the
		// configuration at 512 after backing up the full list, create one thread per remaining
		// configuration, then reset the portal if no usable system remains and tell the user about
		// the cap.
		log.debug("1. Going to start " + XIVSystems.getInstance().size() + " systems thread");		
		
		if (shouldImportFromPreviousPhase()) {
			importFromPreviousPhase();
		}
		
		// The vector is rebuilt from scratch because addSystem only appends; threads from an
		// earlier start would otherwise stay alongside the new ones.
		stopThreads();
		
		int noOfSystems = XIVSystems.getInstance().size();
		String backupXML = null;
		// Above 512 configured systems, the full list is first written to a timestamped backup,
		// then every entry from index 512 up is removed, so the first 512 are kept. For example,
		// 600 systems lose indexes 599 down to 512, 88 entries.
		if(noOfSystems > 512){
			backupXML = getSystemsBackupFileName();
			XIVSystems.getInstance().storeSystems(XIVProperties.getInstance().getSystemsPath()+backupXML);
			// Removing from the highest index downward keeps the lower indexes stable while
			// entries are removed.
			for(int i=noOfSystems-1; i >= 512; i--)
				XIVSystems.getInstance().remove(i);
		}
		try {
			// Writing is paused while threads are created and then restored with a single store in
			// finally.
			XIVSystems.getInstance().toggleWriteToFile(false);
			int size = XIVSystems.getInstance().size();
			for (int i=0; i<size; i++) {
				addSystem(XIVSystems.getInstance().getSystem(i));
			}
		}
		finally {
			XIVSystems.getInstance().toggleWriteToFile(true);
			XIVSystems.getInstance().storeSystems();
		}
		
		// Test if the directory contain systems, if not display systems dialog
		if (isSystemsEmpty() && XIVPortal.isGuiInitialized()) {
			// Runs only in GUI mode, and the portal reset is deferred to the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					XIVPortal.resetState();				
				}});
				
		}
		
		// Tells the user the cap of 512, the original count and the name of the backup file.
		if(noOfSystems > 512 && backupXML != null){
			String msg = XIVProperties.getInstance().getMessageProperty("SYSTEM_SAVE_CONF_BACKUP", 
					                                            512, noOfSystems, backupXML);		                                      		
			String title = BundleManager.getInstance().getMessage(Resource.titles, "SYSTEMS_LOADING");
			MessageDialogs.showMessage(msg, title, 2, false);
		}
	}

	/**
	 * Import is considered only when no properties home directory was given and demo mode is off.
	 * It then also requires getXMLDocument to return null for the current systems file.
	 */
	private boolean shouldImportFromPreviousPhase()
	{
		if (XIVPortal.getGUIArguments() != null && XIVPortal.getGUIArguments().getPropertiesHomeDir() != null
			|| XIVPortal.isDemoMode()) {
			return false;
		}
	
		String systemsFilePath = XIVProperties.getInstance().getSystemsPath() + SystemsManager.getInstance().getSystemFile();
		Object xmlDocument = XIVSystems.getInstance().getXMLDocument(systemsFilePath, true, true);
		log.debug("shouldImportFromPreviousPhase = " + (xmlDocument == null));
		return xmlDocument == null;
	}
	
	/**
	 * Produces a name such as "xiv-systems_<date>.xml", with the date text in StorageUtil's
	 * default format.
	 */
	private String getSystemsBackupFileName(){	
		return getSystemFile() + "_" + StorageUtil.getDefaultDateFormatAsString(null) + ".xml";		
	}
	
	/**
	 * True when XIVSystems has no configurations or every name starts with "~~~". It checks the
	 * configuration list, not the threads in this vector.
	 */
	public boolean isSystemsEmpty()
	{
		for (SystemConfiguration system : XIVSystems.getInstance())
		{
			if (system.getMachineName().startsWith("~~~")) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Creates new SystemThread  that handles the communication to single system.
	 * 
	 * @param oneSystem new system to have a SystemThread created
	 * @return system state
	 */
	public SystemState addSystem(SystemConfiguration oneSystem)
	{
		// New system
		if (oneSystem.getMachineName().startsWith("~~~")) {
			// If this is a system that was suspended
			return null;
		}
		
		log.debug(new XIVLogMessage(oneSystem.getMachineName(), "Going to initialize system " + oneSystem.getMachineName()));
		
		SystemThread systemThread = new SystemThread(oneSystem, "system-" + oneSystem.getMachineName());
		
		// Appended at the end, so the new thread's index equals the previous size.
		add(systemThread);
		//in gui mode has to force refresh
		if(XIVPortal.isGuiInitialized()){
			// Outside GUI mode the selector is not flagged; the thread is still added.
			Selector.getInstance().setRefreshNeeded();
		}
		return systemThread.getSystem();
	}
	
	/*
	 * Removes system thread from manager and shuts if down.
	 */
	public void removeSystem(int systemIndex) {		
		// Teardown order: drop the selection, delete the configuration from XIVSystems by first
		// address and name, unmonitor, close connections, then remove from the vector and flag the
		// selector. An index outside the vector makes get throw.
		SystemThread oneSystem = get(systemIndex);
		SystemState system = oneSystem.getSystem();
		SystemSelectionManager.getInstance().remove(system);	
		XIVSystems.getInstance().deleteSystem(oneSystem.getSysConfig().getFirstIP(), oneSystem.getSysConfig().getMachineName(), null);		
		system.setMonitored(false);
		// Shut down the system thread
		oneSystem.closeConnections();		
		remove(systemIndex);		
		Selector.getInstance().setRefreshNeeded();
	}
	
	/*
	 * Removes system thread from manager and shuts if down.
	 */
	
	public void removeSystem(String firstIP, String systemName) {
		// Falls back to a name match when no thread has this first address.
		int systemIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(firstIP, systemName); 
		removeSystem(systemIndex);		
	}
	
	/**
	 * Returns an empty string when neither the address nor the name resolves.
	 */
	public String getSystemPropertyFromSystemNameForTargetOperations(String firstIP, String systemName,
			String systemProperty) {
		SystemState system = SystemsManager.getInstance().getSystem (firstIP, systemName);
		if (system == null) {
			return "";
		}
		return system.getSystemProperty(systemProperty);
	}

	/**
	 * A non-null firstIP is matched first and wins over the name. Otherwise the first connected
	 * system with the name is returned, or else the last matching one. For example, names matching
	 * at 1 (disconnected), 3 (connected) and 5 give 3; if 3 were disconnected the result is 5.
	 * Returns -1 when nothing matches.
	 */
	public int getSystemIndexFromSystemName(String firstIP, String systemName)
	{
		if (firstIP != null) {
			for (int i=0; i < getSystemsAmount(); i++) {
				SystemState oneSystem = getSystem(i);
				if (oneSystem.getFirstIP().equals(firstIP))
					return i;
			}
		}
		
		int index = -1;
		for (int i=0; i < getSystemsAmount(); i++) {
			SystemState oneSystem = getSystem(i);
			if (oneSystem.getMachineName().equals(systemName)) {
				if (oneSystem.isConnected()) {
					return i;
				}
				index = i;
			}
		}
		return index;
	}
	
	public SystemState getSystem(String firstIP, String systemName) {
		int index = getSystemIndexFromSystemName(firstIP, systemName);
		if (index < 0) {
			return null; 
		}
		return getSystem(index);
	}
		
	/**
	 * Linear scan on unique id. A null id returns null, and equals is called on msmsId, so a
	 * system whose own id is null never matches.
	 */
	public  SystemState getSystemById(String msmsId) {
		if (msmsId == null) {
			return null;
		}
		int systemsAmount = getSystemsAmount();
		for (int i=0; i < systemsAmount; i++) {
			SystemState sys = SystemsManager.getInstance().getSystem(i);
			if (msmsId.equals(sys.getUniqueId())) {
				return sys;
			}
		}
		return null;
	}

	public SystemState getSystem(String systemName) {
		return getSystemByName(systemName);
	}

	/**
	 * Matches the thread's configured machine name exactly; the first match in vector order wins.
	 */
	public SystemState getSystemByName(String systemName) {
		if (systemName == null) {
			return null;
		}
		SystemThread systemThread = getSystemThread(systemName);
		return systemThread == null ? null : systemThread.getSystem();
	}

	/**
	 * Keeps this vector's order, filtered by membership in msmsIds; ids without a system are
	 * simply absent, so the result can be smaller than the input.
	 */
	public Collection<SystemState> getSystemsById(Collection<String> msmsIds) {
		Collection<SystemState> systems = new ArrayList<SystemState>(msmsIds.size());
		int systemsAmount = getSystemsAmount();
		for (int i=0; i < systemsAmount; i++) {
			SystemState sys = SystemsManager.getInstance().getSystem(i);
			if (msmsIds.contains(sys.getUniqueId())) {
				systems.add(sys);
			}
		}
		return systems;
	}
	
	/**
	 * The value is compared with every configured address of each system, not with names; the
	 * first match in vector order is returned.
	 */
	private SystemState findSystemByIp(String systemName) {
		int systemsAmount = getSystemsAmount();
		for (int i=0; i < systemsAmount; i++) {
			SystemState sys = SystemsManager.getInstance().getSystem(i);
			String[] machineIPs = sys.getSysConfig().getMachineIPs();
			for (String ip : machineIPs) {
				if (systemName.equals(ip)) {
					return sys;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first thread whose configured name equals systemName, or null when none does.
	 */
	public SystemThread getSystemThread(String systemName) {
		for (SystemThread sysThread : this) {
			if (sysThread.getSysConfig().getMachineName().equals(systemName)) {
				return sysThread;
			}
		}
		return null;
	}

	/**
	 * Matches by machine name rather than object identity, so any state carrying a managed name
	 * selects that thread. The result follows vector order and is empty for null or empty input.
	 */
	public List<SystemThread> getSystemsThreads(Collection<SystemState> systems) {
		List<SystemThread> systemsThreads = new LinkedList<SystemThread>();
		if (!Util.isEmpty(systems)) {
			Set<String> systemsNames = getSystemsNames(systems);
			for (SystemThread sysThread : this) {
				if (systemsNames.contains(sysThread.getSysConfig().getMachineName())) {
					systemsThreads.add(sysThread);
				}
			}
		}
		return systemsThreads;
	}

	/**
	 * Null or empty input gives an empty set.
	 */
	private Set<String> getSystemsNames(Collection<SystemState> systems) {
		Set<String> names = new HashSet<String>();
		if (!Util.isEmpty(systems)) {
			for (SystemState systemState : systems) {
				names.add(systemState.getMachineName());
			}
		}
		return names;
	}
	
	/**
	 * Prints each thread's toString to standard output in vector order.
	 */
	private void printAllSystems() {
		for (int i = 0; i < size(); i++) {
			System.out.println(get(i));
		}
	}

	/**
	 * Synchronized on this manager and acts only if the given state belongs to a thread here. It
	 * looks for another thread with the same machine name, writes merged addresses into the given
	 * system, sets its active manager to 1, and removes the other thread with removeSystem, which
	 * also deletes that configuration. Only the first duplicate found is handled.
	 */
	public synchronized void mergeIfNeeded(SystemState system) {
		
		boolean found = contains(system);
		
		if (!found) {
			return;
		}
		for (int i = 0; i < size(); i++) {
				SystemThread sysThread = get(i);
				if (sysThread.getSystem() != system 
						&& sysThread.getSysConfig().getMachineName().equals(system.getMachineName())) {
					List<String> newMergedIPs = mergeIps(sysThread.getSysConfig(), system.getSysConfig());
					system.getSysConfig().setActiveManager(1);
					for (int j=0; j<newMergedIPs.size(); j++) {
						// Only positions 0 to the merged list's size minus one are written here;
						// any higher positions keep their old addresses.
						system.getSysConfig().setMachineIP(j, newMergedIPs.get(j));
					}
					removeSystem(i);
					XIVState.updateArrowsInGeneralToolBar();
					return;
				}
		}
		
	
	}
	
	/**
	 * Compares by identity (==), not equals, and scans the whole vector without stopping early.
	 */
	private boolean contains(SystemState system) {
		boolean found = false;
		for (int i = 0; i < size(); i++) {
			SystemThread sysThread = get(i);
			if (sysThread.getSystem() == system) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Builds two or three addresses: the new system's active address, the other system's active
	 * address, then the other system's address at its active-manager index if in range, else the
	 * new system's address at its index if in range. For example, another system with [a, b, c]
	 * and active manager 1 gives [newActive, otherActive, b]. Duplicates are kept.
	 */
	private List<String> mergeIps(SystemConfiguration otherSys, SystemConfiguration newSys) {
		String[] newMachineIPs = newSys.getMachineIPs();
		String[] otherSystemIPs = otherSys.getMachineIPs();
		otherSys.getActiveManager();
		List<String> mergedIPs = new ArrayList<String>();
		mergedIPs.add(newSys.getActiveMachineIP());
		mergedIPs.add(otherSys.getActiveMachineIP());
		if (otherSys.getActiveManager() < otherSystemIPs.length) {
			mergedIPs.add(otherSystemIPs[otherSys.getActiveManager()]);
		}
		else if (newSys.getActiveManager() < newMachineIPs.length) {
			mergedIPs.add(newMachineIPs[newSys.getActiveManager()]);
		}
		return mergedIPs;
	}

	/**
	 * The copy holds the same thread objects in current order; only the list itself is new.
	 */
	public List<SystemThread> getAllSystems() {
		//avoid concurrent modification exception
		List<SystemThread> returnList = new ArrayList<SystemThread>(size());
		for(int i = 0;i < size(); i++){
			returnList.add(get(i));
		}
		return returnList;
	}

	/**
	 * Needs exactly one thread, a user who is not advanced, demo mode off and direct mode on.
	 */
	public boolean isSingleSystemMode() {
		return size() == 1 && !XIVSystems.getInstance().isAdvancedUser() && !XIVPortal.isDemoMode() && XIVState.isDirectMode();		
	}
	
	/**
	 * Collects the states whose isConnected is true from a copy of the list.
	 */
	public Set<SystemState> getConnectedSystems() {
		Set<SystemState> connectedSystems = new HashSet<SystemState>(getSystemsAmount());
		for (SystemThread system : getAllSystems()) {
			if (system.getSystem().isConnected()) {
				connectedSystems.add(system.getSystem());
			}
		}
		return connectedSystems;
	}
	
	/**
	 * Collects states with cached data. When isSelected is non-null, only states whose selection
	 * matches it are kept. A positive limit stops the scan once that many are collected, so a
	 * limit of 2 stops after the second match; zero or a negative value means no limit.
	 */
	public Set<SystemState> getSystemsWithCacheDataAvailable(int limit, Boolean isSelected) {
		Set<SystemState> connectedSystems = new HashSet<SystemState>(getSystemsAmount());
		for (SystemThread system : getAllSystems()) {
			if (system.getSystem().isCachedDataAvailable()) {
				if (isSelected == null || isSelected.booleanValue() == SystemSelectionManager.isSystemSelected(system.getSystem())) {
					connectedSystems.add(system.getSystem());
				}
				else {
					continue;
				}
				if (limit > 0 && connectedSystems.size() >= limit) {
					break;
				}
			}
		}
		return connectedSystems;
	}
	
	/**
	 * Ids of every state with cached data, with no selection filter and no limit.
	 */
	public Set<String> getSystemsWithCacheDataAvailableIds() {
		Set<String> connectedSystemsIds = new HashSet<String>(getSystemsAmount());
		for (SystemThread system : getAllSystems()) {
			if (system.getSystem().isCachedDataAvailable()) {
				connectedSystemsIds.add(system.getSystem().getUniqueId());
			}
		}
		return connectedSystemsIds;
	}
	
	/**
	 * Same scan, but calls isCachedDataAvailable with true; countMonitoredSystems counts against
	 * these ids.
	 */
	public Set<String> getConnectedOrPrefetchingSystemsIds() {
		Set<String> connectedSystemsIds = new HashSet<String>(getSystemsAmount());
		for (SystemThread system : getAllSystems()) {
			if (system.getSystem().isCachedDataAvailable(true)) {
				connectedSystemsIds.add(system.getSystem().getUniqueId());
			}
		}
		return connectedSystemsIds;
	}
	
	/**
	 * Raises the number of forced polls but never lowers it: a current count of 3 with a request
	 * of 1 stays 3, and a request of 5 sets 5.
	 */
	public void forcePollSystemsFromServer(int systemSummaryCyclesCount)
	{
		if (forcePollFromServerCounter < systemSummaryCyclesCount) {
			forcePollFromServerCounter = systemSummaryCyclesCount;
		}
	}
	
	/**
	 * Called repeatedly, but polls the server only when connected and either pollCounter has
	 * wrapped to 0 or forced polls remain. A poll saves the server list, removes systems gone from
	 * the server, regroups from the shared workspace, adds missing systems, then updates the
	 * not-authenticated dialogs. Any exception is logged and swallowed, so the next call starts
	 * normally.
	 */
	public void pollSystemsFromServer() {
		try {
			// With POLL_COUNT 5, successive calls give 1, 2, 3, 4, 0, so every fifth call polls.
			pollCounter = (pollCounter + 1) % POLL_COUNT;
			if (XIVPortal.getInstance().isRobotNotAuthenticatedDialogOpen()) {
				// While the robot not-authenticated dialog is open, every call polls.
				pollCounter = 0;
			}
			
			// Because of short-circuit evaluation, the decrement happens only when connected and
			// pollCounter is not 0, so the count can drop below zero between polls. A negative
			// value is set back to 0 in the poll body, or replaced by forcePollSystemsFromServer.
			if (XIVState.isConnectedToServer() && (pollCounter == 0 || forcePollFromServerCounter-- > 0)) {
				boolean refreshNeeded = false;
				try { 
					XIVSystems.getInstance().toggleWriteToFile(false);
					if (forcePollFromServerCounter < 0) {
						forcePollFromServerCounter = 0;
					}

					Collection<SystemIdentifier> allManagedSystems = MishmashManager.getInstance().getAllManagedSystems();
					// Saved before the steps below, so the lookups that read it see this poll's
					// list even if a later step throws.
					lastAllManagedSystems = allManagedSystems;
				
					refreshNeeded = removeUnmonitoredSystemsFromView(allManagedSystems);

					String systemsXMLData = MishmashManager.getInstance().getSharedWorkspaceFromServer();
					Triplet<Set<String>, Map<String, String>, Map<String, String>> sysAddressAndNameToGroupMaps = getSysAddressAndNameToGroupMaps(systemsXMLData);
					// The rearrange call is placed first in the expression so short-circuiting
					// never skips it.
					refreshNeeded = XIVSystems.getInstance().rearrangeSystemsByGroups(sysAddressAndNameToGroupMaps) || refreshNeeded;
					
					// Adds server systems missing locally after groups have been rearranged; it
					// runs on every poll.
					boolean newSystemsAdded = handleNonExistingSystemInGUI(allManagedSystems, sysAddressAndNameToGroupMaps );					
					refreshNeeded = refreshNeeded || newSystemsAdded;

					// if new system added then reset the force poll counter
					if(newSystemsAdded) {
						// Once systems are added, any remaining forced polls are dropped.
						forcePollFromServerCounter = 0;
					}
					
					// Must run before handleRobotNotAuthenticatedCase, which takes this result as
					// input.
					final boolean allSystemsNotAuthenticatedForUser = handleCurrentUserNotAuthenticatedCase(allManagedSystems);
					handleRobotNotAuthenticatedCase(allManagedSystems,
							allSystemsNotAuthenticatedForUser);
					
					if (refreshNeeded) {
						// Layer refresh and path display run later on the Swing event thread.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();					
								XIVPortal.refreshPathDisplay();
							}});								
						
					}
					// Writing is re-enabled just before this store and the workspace is pushed to
					// the server; the finally block re-enables writing again for polls that skip
					// this block.
					if (refreshNeeded) {
						XIVSystems.getInstance().toggleWriteToFile(true);
						XIVSystems.getInstance().storeSystems();
						Selector.getInstance().setRefreshNeeded();
						XIVSystems.getInstance().storeWorkspaceOnServer();						
					}
				} 
				finally {
					XIVSystems.getInstance().toggleWriteToFile(true);
				}
			}
		}
		catch (Exception e) {
			log.error("Failed to poll systems from server", e);
		}
	}
	
	/**
	 * Chooses which authentication dialog to show. shouldShowDialog is computed here on the
	 * calling thread and captured by the Swing tasks. When any system fails robot authentication,
	 * the systems tab gets a warning text, unless an import or delete is in progress, and the
	 * robot dialog is shown or hidden. Otherwise the robot dialog is hidden and the user
	 * not-authorized dialog is handled.
	 */
	public void handleRobotNotAuthenticatedCase(
			Collection<SystemIdentifier> allManagedSystems,
			final boolean allSystemsNotAuthenticatedForUser) {
		final boolean shouldShowDialog = !XIVPortal.isServerDialogOpened() && 
												!XIVPortal.isLoginDialogOpened() && 
												!XIVPortal.isIncompatibleRMIVersionDialogOpen() && 
												!MessageDialogs.isDisplayingMessage() &&
												!XIVPortal.isServerAddressDialogVisible();
		
		Set<String> notAuthnticatedSystems = getRobotNotAuthenticatedSystemsNames(allManagedSystems);
		
		if (notAuthnticatedSystems.size() > 0) {
			boolean allSystemsDisconnectedOnServer = !isOneSystemConnectedOnServer(allManagedSystems);
			// True when every managed system fails robot authentication or none is connected on
			// the server; for example, 2 of 5 failing with one system connected gives false.
			final boolean allSystemsNotAuthenticated = notAuthnticatedSystems.size() == allManagedSystems.size() || allSystemsDisconnectedOnServer;
			
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					boolean importOrDeleteInProgress = XIVDesktop.getInstance().getServerSystemsManageFrame().isForceNoChangesToServerWorkspace();
					if (!importOrDeleteInProgress) {
						ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(Constants.SYSTEMS_NOT_AUTHENITCATED);
					}
					// Within GRACE_TIME_AFTER_UPDATE_IN_MILLIS (30000 ms) of the robot's last
					// update, the dialog is hidden even when no other dialog blocks it.
					if (shouldShowDialog && (!isRobutUpdateGraceTime()) ) {
						XIVPortal.getInstance().showNotAuthenticatedByRobotDialog(allSystemsNotAuthenticated, allSystemsNotAuthenticatedForUser);
					} 
					else {
						XIVPortal.getInstance().hideNotAuthenticatedByRobotDialog();
					}
				}});
			
		}
		else {
			// With no robot failures, the tab text is cleared only when it currently holds the
			// not-authenticated warning, so other texts stay.
			XIVPortal.getInstance().hideNotAuthenticatedByRobotDialog();
			Pair<String, Color> extraTextAndColorToShow = ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.getExtraTextAndColorToShow();
			if (Constants.SYSTEMS_NOT_AUTHENITCATED.equals(extraTextAndColorToShow.left)) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(null);
					}});
			}
			
			// The user dialog is shown at most once, guarded by
			// alreadyShownUserNotAuthorizedDialog; when it does not apply it is hidden.
			if (allSystemsNotAuthenticatedForUser && shouldShowDialog) {
				if (! XIVPortal.alreadyShownUserNotAuthorizedDialog()) {
					XIVPortal.getInstance().showUserNotAuthenticatedDialog();
				}
			}
			else {
				XIVPortal.getInstance().hideUserNotAuthenticatedDialog();
			}
		}
		// Stored failed credentials are cleared whenever the user is not blocked from all systems,
		// which includes the case where no system is connected and robot-authenticated.
		if (!allSystemsNotAuthenticatedForUser) {
			Login.clearFailedCredentials();
		}
	}
	
	/**
	 * True only if an update time was recorded (greater than 0) no more than 30000 ms ago; an
	 * update 10 s ago gives true, one 31 s ago gives false.
	 */
	protected boolean isRobutUpdateGraceTime() {
		long lastUpdated = XIVPortal.getInstance().getRobotNotAuthenticatedDialog().getRobotLastUpdatedTime();
		return lastUpdated > 0 && System.currentTimeMillis() - lastUpdated <= GRACE_TIME_AFTER_UPDATE_IN_MILLIS;
	}

	/**
	 * For each system not authorized for the user, its local state, if any, gets the
	 * authentication status and is marked not authorized, with the display refreshed on the Swing
	 * thread. It is also counted if it is connected and robot-authenticated. Returns true only
	 * when no system is authorized for the user and at least one is connected and
	 * robot-authenticated; an empty collection gives false.
	 */
	public boolean handleCurrentUserNotAuthenticatedCase(
			Collection<SystemIdentifier> allManagedSystems) {
		boolean allSystemsNotAuthenticaedForUser = true;
		boolean atLeastOneSystemAuthenticatedOnServer = false;
		
		// Reset on each call so the count reflects only this poll.
		systemsUserNotAuthenticatedCounter = 0;
		
		for (SystemIdentifier systemIdentifier : allManagedSystems) {
			boolean isRobotAuthenticatedAndConnected = systemIdentifier.isConnected() && systemIdentifier.isRobotAuthenticated();  
			if (isRobotAuthenticatedAndConnected) {
				atLeastOneSystemAuthenticatedOnServer = true;
			}
			if (systemIdentifier.isAuthorizedForUser()) {
				allSystemsNotAuthenticaedForUser = false;
			}
			else {
				final SystemState state = getInstance().getSystemById(systemIdentifier.getMachineId());
				if (state != null) {
					state.setSystemStatus(Constants.BAR_S_AUTHENTICATION);
					state.setMsmsNotAuthorized();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							state.updateSystemStatus();
						}});
				}
				if (isRobotAuthenticatedAndConnected) {
					systemsUserNotAuthenticatedCounter++;
				}
			}
		}
		
		return allSystemsNotAuthenticaedForUser && atLeastOneSystemAuthenticatedOnServer;
	}
	
	/**
	 * Decides, for each server system with no local match, whether to add it using the shared
	 * workspace maps. A system whose name and addresses are all absent from the workspace is
	 * skipped and triggers a workspace fix afterwards, unless the admin dialog is open. Connected,
	 * user-authorized systems are added. Disconnected ones are added only when waiting to be
	 * shown, user-authorized and not failing robot authentication. Returns true if anything was
	 * added.
	 */
	public boolean handleNonExistingSystemInGUI(
			Collection<SystemIdentifier> allManagedSystems,
			Triplet<Set<String>, Map<String, String>, Map<String, String>> sysAddressAndNameToGroupMaps) throws Exception {
		boolean refreshNeeded = false;
		boolean systemsAreMissingFromSharedWorkspace = false;
	
		Set<String> nonExistSystemsIds = getNonExistSystemsIds(allManagedSystems);
		Set<String> robotNotAuthnticatedSystems = getRobotNotAuthenticatedSystemsNames(allManagedSystems);
		
		// New-system markers are cleared on every call, before any new ones are registered below.
		Selector.getInstance().clearNewSystems();	

		if (!Util.isEmpty(nonExistSystemsIds)) {
			Map<String, String> sysAddressToGroupMaps = sysAddressAndNameToGroupMaps.middle;
			Map<String, String> sysNameToGroupMaps = sysAddressAndNameToGroupMaps.right;
			
			for (SystemIdentifier sysIdentify : allManagedSystems) {
				boolean addedNewSystem = false;
				
				if (nonExistSystemsIds.contains(sysIdentify.getMachineId())) {
					SystemMetaData sysMetaData = new SystemMetaData(sysIdentify);
					
					// The name map is tried first, then each address in order until one yields a
					// group. A system listed outside any group maps to null, so it counts as
					// present while groupId stays null and the address loop keeps looking.
					boolean systemExistInSharedWorkspace = sysNameToGroupMaps.containsKey(sysIdentify.getName());
					String groupId = sysNameToGroupMaps.get(sysIdentify.getName());
					for (int i=0; i<sysIdentify.getMachineIps().length; i++) {
						if (groupId != null) { break; } //group found already
						String address = sysIdentify.getMachineIps()[i];
						groupId = sysAddressToGroupMaps.get(address);
						systemExistInSharedWorkspace = systemExistInSharedWorkspace || sysAddressToGroupMaps.containsKey(address);
					}					
					
					 if (!systemExistInSharedWorkspace) {
						 log.info("Skipping system not in shared workspace from server: " + sysMetaData.getName());
						 systemsAreMissingFromSharedWorkspace = true;
					 }
					 else {
						sysMetaData.setGroupId(groupId);		
						
						// Waiting-to-be-shown is looked up by first address and name.
						boolean systemWaitingToBeShown = XIVSystems.getInstance().isSystemWaitingToBeShown(sysMetaData.getMachineIps()[0], sysMetaData.getName());
						
						if (sysMetaData.isConnected() && sysIdentify.isAuthorizedForUser()) {
							log.info("Adding system from server: " + sysMetaData.getName() + ", group = " + sysMetaData.getGroupId() +
									", status = " + sysMetaData.getStatus());
							
							// A system the user was waiting for is added and, unless all systems
							// are selected or a single-selection frame is active, also selected;
							// any other qualifying system is added but marked as new.
							if (systemWaitingToBeShown) {
								addSystemToView(sysMetaData, false);
								addedNewSystem = true;
								if (!SystemSelectionManager.isAllSelected() && !SystemSelectionManager.isSingleSelectionFrame()) {
									SystemSelectionManager.getInstance().add(sysMetaData.getId());
								}
							}
							else {
								// Set before addSystemToView so createNewSystemConfiguration
								// copies it into the configuration's new-from-server flag.
								sysMetaData.setMarkedAsNew(true);
								addSystemToView(sysMetaData, false);
								addedNewSystem = true;
							}
						}
						//else if user not yet have it and server has it but its robot want have access, need to get its system name
						else if (!sysMetaData.isConnected() && systemWaitingToBeShown && sysIdentify.isAuthorizedForUser()) {
								//should handle robot authentication case only if want to add disconnected system
								//note that if want to add connected and robot not authenticated system - shuoldnt happen 
								if(!robotNotAuthnticatedSystems.contains(sysMetaData.getName())) { 
									log.info("Adding disconnected system from server: " + sysMetaData.getName() + ", group = " + sysMetaData.getGroupId() +
											", status = " + sysMetaData.getStatus());
									addSystemToView(sysMetaData, false);
									addedNewSystem = true;
								}
								else {
									log.debug("Skipping Robot Not Authenticated system from server: " + sysMetaData.getName() + ", group = " + sysMetaData.getGroupId());
								}

						}
						else {
							// Only logs; nothing is added in this branch.
							String reason = robotNotAuthnticatedSystems.contains(sysMetaData.getName()) ? "Robot Not Authorized" : "Not Connected";
							log.debug("Skipping " + reason + " system from server: " + sysMetaData.getName() + ", Authorized for User = "
											+ sysIdentify.isAuthorizedForUser());
						}
					}
				}
				// Each added system bumps the newly added count on the visible-systems tab and is
				// registered as new in the selector.
				if (addedNewSystem) {
					((UserSystemsTabPanel)ServerUserDialog.UserTabPanels.TAB_VISIBLE_SYSTEMS.getTabPanel()).addNewlyAddedSystemCount();
					refreshNeeded = true;
					//new system found update the selector
					Selector.getInstance().addNewSystem(sysIdentify.getMachineId());
				}
			}
			if (systemsAreMissingFromSharedWorkspace) {
				if (!XIVPortal.isServerAdminDialogOpened()) {
					log.info("Found missing systems from shared workspace - updating shared workspace");
					XIVSystemsUtils.fixSystemsNotInSharedWorkspaceOnServer();				
				}				
			}
		}
		
		return refreshNeeded;
	}
	
	/**
	 * Collects the names of systems that are not robot-authenticated and whose status, mapped
	 * through getUserDisplayMessage, is one of AUTHENTICATION_ERRORS. Entries whose status equals
	 * SystemStatus.STATUS[22] are skipped, and a null collection is replaced by a fresh server
	 * query.
	 */
	private Set<String> getRobotNotAuthenticatedSystemsNames(
			Collection<SystemIdentifier> allManagedSystems) {
		Set<String> notAuthenticatedSystems = new HashSet<String>();
		if (allManagedSystems == null){
			allManagedSystems = MishmashManager.getInstance().getAllManagedSystems();
		}
		for (SystemIdentifier systemIdentifier : allManagedSystems) {
			if (SystemStatus.STATUS[22].equals(systemIdentifier.getStatus())) {
				continue;
			}
			if (!systemIdentifier.isRobotAuthenticated() && ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, 
						SystemState.getUserDisplayMessage(SystemState.getUserDisplayMessage(systemIdentifier.getStatus())))) {
				notAuthenticatedSystems.add(systemIdentifier.getName());
			}			
		}
		return notAuthenticatedSystems;
	}

	/**
	 * True as soon as any entry is connected; an empty collection gives false.
	 */
	private boolean isOneSystemConnectedOnServer(
			Collection<SystemIdentifier> allManagedSystems) {
		for (SystemIdentifier systemIdentifier : allManagedSystems) {
			if (systemIdentifier.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds placeholder identifiers from every configured system (name, unique id and addresses,
	 * other fields null or false) and maps them by name and by address.
	 */
	public static Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> getVisibleNameAndAddressMaps(XIVSystems xivSystems) {
		Collection<SystemIdentifier> systemIdentifierList = new LinkedList<SystemIdentifier>();
		for (int i = 0; i < xivSystems.size(); i++) {
			SystemConfiguration sysConf = xivSystems.getSystem(i);
			systemIdentifierList.add(new SystemIdentifier(sysConf.getMachineName(), sysConf.getUniqueId(), sysConf.getMachineIPs(), null, false, false, false));
		}
		return getNameAndAddressMaps(systemIdentifierList);
	}

	/**
	 * Same mapping, built from the hidden systems list.
	 */
	public static Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> getHiddenNameAndAddressMaps(XIVSystems xivSystems) {
		Collection<SystemIdentifier> systemIdentifierList = new LinkedList<SystemIdentifier>();
		List<SystemConfiguration> hiddenSystemsList = xivSystems.getHiddenSystemsList();
		for (SystemConfiguration sysConf : hiddenSystemsList) {
			systemIdentifierList.add(new SystemIdentifier(sysConf.getMachineName(), sysConf.getUniqueId(), sysConf.getMachineIPs(), null, false, false, false));
		}
		return getNameAndAddressMaps(systemIdentifierList);
	}
	
	/** returns name and address maps for all managed systems or XIV systems properties */  
	private static Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> getNameAndAddressMaps(Collection<SystemIdentifier> allManagedSystems) {
		// Later entries overwrite earlier ones with the same name or address. Addresses that
		// Util.isEmpty reports as empty are not indexed.
		Map<String, SystemIdentifier> nameToSysMap = new HashMap<String, SystemIdentifier>(allManagedSystems.size());
		Map<String, SystemIdentifier> addressToSysMap = new HashMap<String, SystemIdentifier>(allManagedSystems.size());
		for (SystemIdentifier systemIdentifier : allManagedSystems) {
			nameToSysMap.put(systemIdentifier.getName(), systemIdentifier);
			String[] machineIps = systemIdentifier.getMachineIps(); 
			for (int i=0; i<machineIps.length; i++) {
				if (!Util.isEmpty(machineIps[i])) {
					addressToSysMap.put(machineIps[i], systemIdentifier); 
				}
				else {
					continue;
				}
			}
		}
		return new Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>>(nameToSysMap, addressToSysMap);
	}

	/**
	 * Matches local threads against the server list and returns true if anything was removed. A
	 * local system stays if the server knows its name or first address. Kept systems that are
	 * user-authorized and pass robot authentication get their status updated, and unmonitored ones
	 * that are connected on the server are re-added by id in the background. Systems unknown to
	 * the server, not authorized for the user, or failing robot authentication leave the view.
	 */
	private boolean removeUnmonitoredSystemsFromView(Collection<SystemIdentifier> allManagedSystems) {
		Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> nameAndAddressMaps = getNameAndAddressMaps(allManagedSystems);
		Map<String, SystemIdentifier> nameToSysMap = nameAndAddressMaps.left;
		Map<String, SystemIdentifier> addressToSysMap = nameAndAddressMaps.right;
		
		Set<String> robotNotAuthnticatedSystems = getRobotNotAuthenticatedSystemsNames(allManagedSystems);
		Set<SystemState> unmonitoredSystems = new HashSet<SystemState>();
		
		for (SystemThread systemThread : getAllSystems()) {
			SystemState system = systemThread.getSystem();
			
			if (!nameToSysMap.containsKey(system.getMachineName()) && !addressToSysMap.containsKey(system.getFirstIP())) {
				log.info("Removing unmonitored system on server from view: " + system.getMachineName());
				unmonitoredSystems.add(system);
			} 
			else {
				// The name match wins; the address map is read only when the name is unknown, and
				// reaching this branch means one of the two matched.
				SystemIdentifier sysIdentifier = nameToSysMap.get(system.getMachineName());
				if (sysIdentifier == null) {
					sysIdentifier = addressToSysMap.get(system.getFirstIP());
				}
				if (sysIdentifier.isAuthorizedForUser() && !robotNotAuthnticatedSystems.contains(system.getMachineName())) {
					if (!sysIdentifier.isConnected()) {
						String status = sysIdentifier.getStatus();
						system.setMsmsSystemStatus(status);
						// Any status containing "trying", in any case, is shown as NOT_AVAILABLE,
						// though the raw status was already stored with setMsmsSystemStatus.
						if (status != null && status.toLowerCase().contains("trying")) {
							status = Constants.NOT_AVAILABLE;
						}
						system.setSystemStatus(SystemState.getUserDisplayMessage(status));
					} 
					else {
						if (!system.isMonitored()) {
							// The server's machine id is copied into the configuration before the
							// system is re-added by id.
							system.getSysConfig().setUniqueId(sysIdentifier.getMachineId());
							MishmashManager.getInstance().addSystemByIdInBackground(system);
						}
						else if (system.isMsmsNotAuthorized()) {
							// the system was previously hidden due to robot not authenticated
							system.setMsmsSystemStatus(sysIdentifier.getStatus());
						}
					}
				}
				else {
					if (!sysIdentifier.isAuthorizedForUser()) {
						log.info("Removing not authorized system for user: " + system.getMachineName());
					}
					else {
						log.info("Removing Robot Not Authorized system for regular user: " + system.getMachineName());
					}
					unmonitoredSystems.add(system);
				}
			}
		}
		
		// Selector markers are removed later on the Swing thread, while machine views are removed
		// right away by handleSystemsToRemove.
		SwingUtilities.invokeLater(new Runnable() {
	
			@Override
			public void run() {
				for (SystemState systemState : unmonitoredSystems) {
					Selector.getInstance().removeNewSystem(systemState.getUniqueId());
				}
			}});
			
		handleSystemsToRemove(unmonitoredSystems);
		
		Collection<SystemConfiguration> hiddenToRemove = new LinkedList<SystemConfiguration>();
		List<SystemConfiguration> hiddenSystemsList = XIVSystems.getInstance().getHiddenSystemsList();
		// Systems waiting to be shown are checked together with hidden ones, and both are dropped
		// when unknown to the server by name and first address.
		hiddenSystemsList.addAll(XIVSystems.getInstance().getSystemsToBeShownList());
		
		for (SystemConfiguration hiddenSys: hiddenSystemsList) {
			boolean found = false;
			if (nameToSysMap.containsKey(hiddenSys.getMachineName()) || addressToSysMap.containsKey(hiddenSys.getFirstIP())) {
				found = true;
			}
			if (!found) {
				hiddenToRemove.add(hiddenSys);
			}
		}

		for (SystemConfiguration hiddenToRemoveSys : hiddenToRemove) {
			// Configurations flagged new from the server also lose their selector marker.
			if (hiddenToRemoveSys.isNewFromServer()) {
				Selector.getInstance().removeNewSystem(hiddenToRemoveSys.getUniqueId());
			} 
			XIVSystems.getInstance().removeSystemFromHiddenAndToBeShownLists(hiddenToRemoveSys, false);
		}
		

		// True if any system or any hidden or waiting configuration was removed.
		return !unmonitoredSystems.isEmpty() || !hiddenToRemove.isEmpty();
	}
	
	/**
	 * Removes each system's machine view. If one of them was the single selected system, the
	 * connectivity view is not showing and the GUI is initialized, consolidated changes are reset
	 * with that system's id and name.
	 */
	protected void handleSystemsToRemove(Set<SystemState> unmonitoredSystems) {
		boolean userCurrentSystemRemoved = false;
		String userCurrentSystemThatWasRemoved = null;
		String userCurrentSystemNameThatWasRemoved = null;
		
		for (SystemState systemState : unmonitoredSystems) {
			//should remove selection when removing system
			if (SystemSelectionManager.isSingleSystemSelected(systemState.getUniqueId())) {
				userCurrentSystemRemoved = true;
				userCurrentSystemThatWasRemoved = systemState.getUniqueId();
				userCurrentSystemNameThatWasRemoved = systemState.getMachineName();
			}
			XIVMachineView.removeMachine(systemState);
		}
		
		//if its a single selected system, not under consolidated view, goto continue poller
		if (userCurrentSystemRemoved && !XIVPortal.isConnectivityView() && XIVPortal.isGuiInitialized()) {
			log.info("Single selected system was removed, go to all systems ");
			ConsolidatedChangesPoller.resetSystemChanges(true, userCurrentSystemThatWasRemoved, userCurrentSystemNameThatWasRemoved);
		}
	}

	/**
	 * Reads the default user view from the shared workspace XML. Group members map their first
	 * address and name to their group id. Systems listed directly in the view map to null, and
	 * because they are written after the groups they override any group entry with the same key.
	 * For example, system s1 at address a1 in group g gives a1 to g and s1 to g.
	 */
	public static Triplet<Set<String>, Map<String, String>, Map<String, String>> getSysAddressAndNameToGroupMaps(String systemsXMLData) throws Exception {
		XIVSystemsWithExtraData xivSystems = new XIVSystemsWithExtraData(systemsXMLData);
		
		Map<String, String> sysAddressToGroupMap = new HashMap<String, String>(); 
		Map<String, String> sysNameToGroupMap = new HashMap<String, String>(); 

		List<SystemGroup> groups = xivSystems.getDefaultUserView().getGroups();
		
		Set<String> groupsIds = new HashSet<String>(groups.size());
		for (SystemGroup systemGroup : groups) {
			groupsIds.add(systemGroup.getGroupId());
			List<SystemConfiguration> sysConfigs = systemGroup.getSysConfigs();
			for (SystemConfiguration systemConfiguration : sysConfigs) {
				sysAddressToGroupMap.put(systemConfiguration.getFirstIP(), systemGroup.getGroupId());
				sysNameToGroupMap.put(systemConfiguration.getMachineName(), systemGroup.getGroupId());
			}
		}
		
		List<SystemConfiguration> sysConfigs = xivSystems.getDefaultUserView().getSysConfigs();
		for (SystemConfiguration systemConfiguration : sysConfigs) {
			sysAddressToGroupMap.put(systemConfiguration.getFirstIP(), null);
			sysNameToGroupMap.put(systemConfiguration.getMachineName(), null);
		}
		return new Triplet<Set<String>, Map<String,String>, Map<String, String>>(groupsIds, sysAddressToGroupMap, sysNameToGroupMap);
	}

	/**
	 * Ids of server systems for which checkSystemExists finds no local match; that call also
	 * updates the systems it does match.
	 */
	private Set<String> getNonExistSystemsIds(
			Collection<SystemIdentifier> allManagedSystems) {
		Set<String> newSystems = new HashSet<String>();
		for (SystemIdentifier systemIdentifier : allManagedSystems) {
			if (!checkSystemExists(systemIdentifier.getMachineId(), systemIdentifier.getName(), systemIdentifier.getMachineIps())) {
				newSystems.add(systemIdentifier.getMachineId());
			}
		}
		return newSystems;
	}
	
	/**
	 * A match by unique id or name overwrites the local addresses with the server's and relogs
	 * when the id differs, while a match only on first address returns true without any update. A
	 * system with no local thread still counts as existing when XIVSystems lists it as hidden
	 * under its first server address and name.
	 */
	private boolean checkSystemExists(String msmsId, String machineName, String[] machineIps) {
		int systemsAmount = getSystemsAmount();
		for (int i=0; i < systemsAmount; i++) {
			SystemState sys = SystemsManager.getInstance().getSystem(i);
			if (msmsId.equals(sys.getUniqueId()) || sys.getMachineName().equals(machineName)){
				updateSystemDataFromServer(msmsId, sys, machineIps);
			    return true;
			}
			for (String ip : machineIps) {
				if (sys.getFirstIP().equals(ip)) {
					return true;
				}
			}
		}
		
		if (!XIVSystems.getInstance().isSystemHidden(machineIps[0], machineName)) {
			return false;
		}
		
		return true;
	}

	/**
	 * A differing id is only logged and relogged; the unique id itself is not changed here. Each
	 * server address is then written to the same position in the configuration.
	 */
	protected void updateSystemDataFromServer(String msmsId, SystemState sys,
			String[] machineIps) {
		if (!(msmsId.equals(sys.getUniqueId()))) {
			log.info("Updating unique id from " + sys.getUniqueId() + " to " + msmsId);
			reloginSystem(sys);
		}
		for(int i=0; i<machineIps.length; i++)
		{
			sys.getSysConfig().setMachineIP(i, machineIps[i]);
		}
	}

	/**
	 * Does nothing unless connected to the server. States whose unique id the server does not list
	 * are unmonitored and one forced poll is requested; the rest get the server's status as a
	 * display message and are refreshed.
	 */
	public void setUnmonitoredStatusIfNeeded(
			List<SystemState> systemStatesWithNoMatch) {
		if (XIVState.isConnectedToServer()) {
			boolean needToPollSystemsFromServer = false;
			
			Collection<SystemIdentifier> allManagedSystems = MishmashManager.getInstance().getAllManagedSystems();
			Map<String, String> msmsIds = new HashMap<String, String>(allManagedSystems.size());
			for (SystemIdentifier systemIdentifier : allManagedSystems) {
				msmsIds.put(systemIdentifier.getMachineId(), systemIdentifier.getStatus());
			}
			for (SystemState systemState : systemStatesWithNoMatch) {
				if (!msmsIds.containsKey(systemState.getUniqueId())) {
					systemState.setMonitored(false);
					//force poll systems from server
					needToPollSystemsFromServer = true;
				}
				else {
					String status = msmsIds.get(systemState.getUniqueId());
					systemState.setSystemStatus(SystemState.getUserDisplayMessage(status));	
					systemState.updateSystemStatus();
				}
			}
			if (needToPollSystemsFromServer) {
				forcePollSystemsFromServer(1);
			}
		}
	}
	
	/**
	 * An empty manager returns true, since no system fails the check; suspendAllLoadingSystems
	 * then takes the full-removal path.
	 */
	public boolean areAllSystemsTryingOrLoading() {
		List<SystemThread> allSystems = getAllSystems();
		for (SystemThread systemThread : allSystems) {
			if (!systemThread.getSystem().isSystemLoadingOrTryingToConnect()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates the configuration and thread at once, then asks MishmashManager to connect in the
	 * background, by addresses in direct mode or by id otherwise. An exception from that request
	 * is swallowed and reported only when withErrorMsg is set; the new state is returned either
	 * way.
	 */
	public static SystemState addSystemToView(SystemMetaData sysId, boolean withErrorMsg) {
		SystemState addedSystem = createNewSystemState(sysId);
		
		try {
			if (XIVState.isDirectMode()) {
				MishmashManager.getInstance().addSystemByIpsInBackground(addedSystem);
			}
			else {
				MishmashManager.getInstance().addSystemByIdInBackground(addedSystem);			
			}
		}
		catch (Exception e) {
			if (withErrorMsg) { 
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("FAILED_TO_ADD_SYSTEM"), Constants.ADD_SYSTEM_FAILURE);
			} 
		}
		return addedSystem;
	}
	
	/**
	 * Works only in direct mode. If a system already has this address, it gets
	 * pausePlaySystem(true), the same call controlSystem makes for a paused system, and is
	 * optionally switched to. Otherwise the address serves as name, id and only address. If the
	 * top level has no room, the first non-full group is used, and nothing is added when every
	 * group is full.
	 */
	public static void addSystemToViewByIp(String systemAddress, boolean switchToNewSystem) {
		if (systemAddress == null || !XIVState.isDirectMode()) {
			return;
		}
		SystemState systemByAddress = SystemsManager.getInstance().getSystemByAddress(systemAddress, null);
		if (systemByAddress != null) {
			log.info("System already exists in monitor: " + systemAddress);
			systemByAddress.pausePlaySystem(true);
			if (switchToNewSystem) {
				handleSwitchToSystem(systemByAddress);
			}
			return;
		}
		else {
			log.info("Adding system to monitor: " + systemAddress);
		}
		
		String groupId = null;
		XIVSystems xivSystems = XIVSystems.getInstance();
		boolean topLevelHasRoom = XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(xivSystems, null, 1);
		if (!topLevelHasRoom) {
			GenericFilter<SystemGroup> nonFullGroups = new GenericFilter<SystemGroup> () {

				@Override
				public boolean include(SystemGroup group) {
					return group.getSysConfigsCount() < XIVSystems.MAX_SYSTEMS_IN_GROUP;
				}};
				
			Set<String> groupIds = xivSystems.getGroupsIds(nonFullGroups);
			if (groupIds.isEmpty()) {
				return;
			}
			else {
				// The set's iteration order decides which non-full group receives the system.
				groupId = groupIds.iterator().next();
			}
		}
		
		SystemMetaData sysMetaData = new SystemMetaData(new SystemIdentifier(systemAddress, systemAddress, new String[]{systemAddress}, null, false, false, false));
		SystemState addSystemToView = SystemsManager.addSystemToView(sysMetaData, false);				
		if (groupId != null) {
			xivSystems.moveSystemToGroup(addSystemToView.getSysConfig(), groupId);		
		}
		
		if (switchToNewSystem) {
			handleSwitchToSystem(addSystemToView);
		}
	}

	/**
	 * Opens the system by simulating a click on a quick-search result whose name, id and system
	 * fields all hold the machine name.
	 */
	@SuppressWarnings("unchecked")
	public static void handleSwitchToSystem(SystemState system) {
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("name", system.getMachineName());
		searchMap.put("id", system.getMachineName());
		searchMap.put("system", system.getMachineName());
		searchMap.put("object_type", SearchConstants.SYSTEM_STR);

		QuickSearchResult nsr = new QuickSearchResult(searchMap);
		QuickSearchPanel searchPanel = LayersManager.getInstance().getSearchPanel();
		searchPanel.handleRowClicked(nsr, searchPanel);
	
	}
	
	/**
	 * Copies the name, id and addresses, sets the active manager to 1 and carries over the
	 * new-from-server flag.
	 */
	private static SystemConfiguration createNewSystemConfiguration(
			SystemMetaData sysData) {
		SystemConfiguration sysConfig = new SystemConfiguration();
		sysConfig.setMachineName(sysData.getName());
		sysConfig.setUniqueId(sysData.getId());
		String[] machineIps = sysData.getMachineIps();
		for (int i = 0; i < machineIps.length; i++) {
			sysConfig.setMachineIP(i, machineIps[i]);
		}
		
		sysConfig.setActiveManager(1);
		sysConfig.setNewFromServer(sysData.isMarkedAsNew());
		return sysConfig;
	}

	/**
	 * Adds the configuration to XIVSystems with -1 before creating the thread, then creates the
	 * group if it is missing and moves the configuration into it. A name starting with "~~~" makes
	 * addSystem return null, and that null is returned.
	 */
	private static SystemState createNewSystemState(SystemMetaData sysData) {
		SystemConfiguration sysConfig = createNewSystemConfiguration(sysData);
		XIVSystems xivSystems = XIVSystems.getInstance();
		
		xivSystems.addSystem(sysConfig, -1);	
		SystemState addSystem = SystemsManager.getInstance().addSystem(sysConfig);
		
		if (sysData.getGroupId() != null) {
			if (xivSystems.getGroup(sysData.getGroupId()) == null) {
				xivSystems.addGroup(new SystemGroup(sysData.getGroupId(), -1));
			}		
			xivSystems.moveSystemToGroup(sysConfig, sysData.getGroupId());
		}
		
		return addSystem;
	}

	/**
	 * Value from the most recent handleCurrentUserNotAuthenticatedCase run.
	 */
	public int getSystemsUserNotAuthenticatedCounter() {
		return systemsUserNotAuthenticatedCounter;
	}
	
	/**
	 * Counts ids found among the connected-or-prefetching ids; an id repeated in sysIds is counted
	 * each time.
	 */
	public int countMonitoredSystems(List<String> sysIds) {
		int count = 0;
		Set<String> connectedOrPrefetchingSystemsIds = getConnectedOrPrefetchingSystemsIds();
		for (String sysId : sysIds) {
			if (connectedOrPrefetchingSystemsIds.contains(sysId)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Checks each id against the last server snapshot through isSystemHidden; repeated ids are
	 * counted each time.
	 */
	public int countHiddenSystems(List<String> sysIds) {
		int count = 0;
		for (String sysId : sysIds) {
			if (isSystemHidden(sysId)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * A null system gives false.
	 */
	public static boolean isSystemExistsAndConnected(SystemState system) {
		return system != null && system.isConnected();
	}
}
