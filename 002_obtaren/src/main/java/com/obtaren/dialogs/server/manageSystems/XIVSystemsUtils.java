package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class XIVSystemsUtils {
	
	private static final Logger log = Logger.getLogger(XIVSystemsUtils.class);

	/**
	 * In case of unmatched systems to a valid systems XML, set-up changed systems according to additional operations
	 * on the system's topology 
	 * @param originalXIVSystems the original (not fixed) system representation objects 
	 * @param systemDataLeftToAddSet list of systems objects that are retrieved from the MM, however missing from XML
	 * @param sysConfigsWithNoMatch list of systems configuration that are in XML, however missing from MM
	 * @return the modified {@link XIVSystems} object.
	 */
	public static XIVSystems getFixedXIVSystems(XIVSystemsWithExtraData originalXIVSystems, Set<XIVSystemGeneralObject> systemDataLeftToAddSet, List<SystemConfiguration> sysConfigsWithNoMatch){
		// Unmatched configurations are deleted first. The result, which is null when there were
		// none, then goes to the left-over step. A null overall result means no change is needed,
		// and the caller then skips saving.
		XIVSystems changedXIVSystems = doAdditionalOperationsWithUnmatchedSysConfigs(sysConfigsWithNoMatch, originalXIVSystems);
		
		changedXIVSystems = 
				doAdditionalOperationsWithLeftOverSystemsFromServer(systemDataLeftToAddSet, changedXIVSystems, originalXIVSystems);
		return changedXIVSystems;
	}
	/**
	 * Handle systems retrieved from the MM, matched by address against the systems in the original XML:
	 * 	1. if the system is found in the original XML the system name will be updated according to the machine info retrieved from the MM.
	 * 	2. if the system is not found its configuration is added to sysConfigsWithNoMatch.
	 *  
	 * @param systemDataLeftToAddSet
	 * @param sysConfigsWithNoMatch
	 * @param originalXIVSystems
	 * @return {@link List} with system objects that are later added to the systems JTree.
	 */
	public static List<Object> handleSystemsData(Set<XIVSystemGeneralObject> systemDataLeftToAddSet, List<SystemConfiguration> sysConfigsWithNoMatch, XIVSystemsWithExtraData originalXIVSystems){
		// Has side effects on its arguments: it renames configurations, sets group ids on matched
		// objects, trims systemDataLeftToAddSet and appends to sysConfigsWithNoMatch.
		List<SystemConfiguration> sysConfigs;
		List<Object> systemsObjects = new LinkedList<Object>();
		UserView currentView = originalXIVSystems.getDefaultUserView();
		
		//look for systems in the top level system hierarchy
		sysConfigs = currentView.getSysConfigs();
		for (SystemConfiguration sysConf : sysConfigs) {
			// Matches on any shared IP. When several objects match, the first one in hash-set
			// order wins.
			XIVSystemGeneralObject systemData = originalXIVSystems.getSystemData(sysConf.getMachineIPs());
			if(systemData != null){
				//System already found
				systemsObjects.add(systemData);
				//update the system name in XIV systems object
				sysConf.setMachineName(systemData.getName());
				systemDataLeftToAddSet.remove(systemData);
				// eliminate from set system address that exist in the systemData 
				Iterator<XIVSystemGeneralObject> itr = systemDataLeftToAddSet.iterator();
				while(itr.hasNext()){
					XIVSystemGeneralObject sysObj = itr.next();
					if(sysObj.doesAddressExist(systemData.getMachineIPs())){
						itr.remove();
					}
				}

			}else{
				//The system was not found, mark its configuration as unmatched
				sysConfigsWithNoMatch.add(sysConf);
	 		}
		}
		//loop over all systems in all groups
		List<SystemGroup> groups = currentView.getGroups();
		for (SystemGroup systemGroup : groups) {
			sysConfigs = systemGroup.getSysConfigs();
			for (SystemConfiguration sysConf : sysConfigs) {
				XIVSystemGeneralObject systemData = originalXIVSystems.getSystemData(sysConf.getMachineIPs());
				if(systemData != null){
					//System already found
					systemData.setGroupId(systemGroup.getGroupId());
					//update the system name in XIV systems object
					sysConf.setMachineName(systemData.getName());
					systemsObjects.add(systemData);
					systemDataLeftToAddSet.remove(systemData);
				}else{
					//The system was not found, mark its configuration as unmatched
					sysConfigsWithNoMatch.add(sysConf);
		 		}
			}
		}
	 		//At this point the left-set members represent systemsData that were not handled earlier
	 		for (XIVSystemGeneralObject sysToAdd: systemDataLeftToAddSet) {
				systemsObjects.add(sysToAdd);
			}
	 		
	 		return systemsObjects;
	}

	private static XIVSystems doAdditionalOperationsWithUnmatchedSysConfigs(List<SystemConfiguration> sysConfigsWithNoMatch, XIVSystemsWithExtraData currentXIVSystems) {
		// Null tells the caller that nothing was changed here.
		if(sysConfigsWithNoMatch.isEmpty()){
			return null;
		}
		log.info("doAdditionalOperationsWithUnmatchedSysConfigs: systems: " + sysConfigsWithNoMatch);
		// Edits a new instance parsed from the original XML, so originalXIVSystems is not altered.
		XIVSystems changedXIVSystems = new XIVSystemsWithExtraData(currentXIVSystems.getXMLContent().toString());
        for (SystemConfiguration systemConfiguration: sysConfigsWithNoMatch) {
            changedXIVSystems.deleteSystemUntilNotExist(systemConfiguration.getFirstIP(), systemConfiguration.getMachineName());
		}
		return changedXIVSystems;
	}

	private static XIVSystems doAdditionalOperationsWithLeftOverSystemsFromServer(
			Set<XIVSystemGeneralObject> systemDataLeftToAddSet, XIVSystems changedXIVSystems,
			XIVSystemsWithExtraData originalXIVSystems) {	
		// Only when there are no left-over systems: moving stops as soon as the top level holds
		// exactly 12 entries.
		boolean stopWhenRoomLeftIsZero = false;
		
		Pair<Set<String>, Collection<SystemConfiguration>> groupsAndSystemsInTopLevel = null;
		if(Util.isEmpty(systemDataLeftToAddSet)){
			//check if there is more room for systems at the top level
			groupsAndSystemsInTopLevel = 
					getGroupsAndSystemsInTopLevel(changedXIVSystems == null ? originalXIVSystems : changedXIVSystems);
			// The top level holds up to 12 entries, and groups count against it together with
			// systems. Example: 3 groups and 11 systems leave -2, so 2 systems get moved.
			int roomLeftInTopLevel = 12 - groupsAndSystemsInTopLevel.left.size() - groupsAndSystemsInTopLevel.right.size();
			if(roomLeftInTopLevel >= 0){
				//Additional systems can be added to the top level, no new group wrappers required etc
				return changedXIVSystems;
			}
			stopWhenRoomLeftIsZero = true;
		}
		log.info("doAdditionalOperationsWithLeftOverSystemsFromServer: systems: " + systemDataLeftToAddSet);

		if(changedXIVSystems == null){
			changedXIVSystems = new XIVSystemsWithExtraData(originalXIVSystems.getXMLContent().toString());
		}
		for (XIVSystemGeneralObject xivSystemGeneralObject : systemDataLeftToAddSet) {
			changedXIVSystems.addSystem(xivSystemGeneralObject.createSystemConfigurationFromObject(), -1);
		}
		
		groupsAndSystemsInTopLevel = groupsAndSystemsInTopLevel == null ? getGroupsAndSystemsInTopLevel(changedXIVSystems) : groupsAndSystemsInTopLevel;
		Set<String> currentGroups = groupsAndSystemsInTopLevel.left;
		Collection<SystemConfiguration> systemsInTopLevel = groupsAndSystemsInTopLevel.right;
		Integer systemCountInTopLevel = systemsInTopLevel.size();
		int roomLeftInTopLevel = 12 - currentGroups.size() - systemCountInTopLevel;
		
		// Example: 30 top-level systems need ceil(30/12.0) = 3 groups. Exactly 12 systems need
		// none.
		int newGroupsNeeded = systemCountInTopLevel > 12 ? 
				(int)Math.ceil(systemCountInTopLevel / 12.0F) : 0;
		// Strictly greater than zero here, unlike the earlier check that accepts zero. A full top
		// level with left-overs still goes on to grouping.
		if(roomLeftInTopLevel > 0){
			//Additional systems can be added to the top level, no new group wrappers required etc
			return changedXIVSystems;
		}
		//Additional systems must be added inside groups, creating new groups where there is room at the top level
		Set<String> newCreatedGroups = autoCreateGroups(changedXIVSystems, currentGroups, Math.min(
				12 - currentGroups.size(), newGroupsNeeded));
		roomLeftInTopLevel -= newCreatedGroups.size();
		//List of group names that can be used without overflowing the group. The newly created groups come first, sorted by name
		List<String> insertToGroupsOrder = new ArrayList<String>(newCreatedGroups);
		// This is string order, so Auto_Group_10 sorts before Auto_Group_2. Existing groups follow
		// in set order.
		Collections.sort(insertToGroupsOrder);
		insertToGroupsOrder.addAll(currentGroups);
		for (SystemConfiguration sysConf : systemsInTopLevel) {
			// With left-overs present, this never stops early. Systems keep moving while any group
			// has room.
			if(stopWhenRoomLeftIsZero && roomLeftInTopLevel == 0){
				return changedXIVSystems;
			}
			String groupId = getGroupWithSpareRoom(insertToGroupsOrder, changedXIVSystems);
			if(groupId == null){
				//no group has spare room left
				return changedXIVSystems;
			}
			//move system from top level to group according to group id
			
			log.info("Moving system " + sysConf.getMachineName() + " to Group: " + groupId);
			changedXIVSystems.moveSystemToGroup(sysConf, groupId);
			// Each move frees one top-level slot.
			roomLeftInTopLevel ++;
		}

		return changedXIVSystems;
	}
	public static Pair<Set<String>, Collection<SystemConfiguration>> getGroupsAndSystemsInTopLevel(
			XIVSystems xivSystems) {
		// The list is copied so the caller can iterate it while systems are moved into groups.
		List<SystemConfiguration> sysConfigsInTopLevel = new LinkedList<SystemConfiguration>(xivSystems.getDefaultUserView().getSysConfigs());
		Set<String> groupsIds = xivSystems.getGroupsIds();
		return new Pair<Set<String> , Collection<SystemConfiguration>>(groupsIds, sysConfigsInTopLevel);
	}
	
	/**
	 * Returns the first group holding fewer than 12 systems, or null if none does. Full groups are
	 * removed from the caller's list for good. Every id must resolve to a group.
	 */
	private static String getGroupWithSpareRoom(List<String> insertToGroupsOrder, XIVSystems xivSystems) {
		Iterator<String> iterator = insertToGroupsOrder.iterator();
		while(iterator.hasNext()){
			String groupId = iterator.next();
			if(xivSystems.getGroup(groupId).getSysConfigsCount() < 12){
				return groupId;//return this group for now, checked availability
			}
			iterator.remove();
		}
		return null;
	}
	/**
	 * Auto create additional groups if needed
	 * @param currentXIVSystems
	 * @param currentGroups
	 * @param numberOfNewGroups
	 * @return
	 */
	private static Set<String> autoCreateGroups(XIVSystems currentXIVSystems, Set<String> currentGroups,int numberOfNewGroups) {
		Set<String> newGroupNames = new HashSet<String>();
		int newGroupNameIndex = 1;
		// Names that already exist are skipped. Example: if Auto_Group_1 exists and two groups are
		// requested, Auto_Group_2 and Auto_Group_3 are created. A count of zero or less creates
		// none.
		while(numberOfNewGroups > 0){
			String groupName = "Auto_Group_" + newGroupNameIndex;
			if(currentXIVSystems.getGroup(groupName) == null){
				currentXIVSystems.addGroup(new SystemGroup(groupName, -1));
				newGroupNames.add(groupName);
				numberOfNewGroups --;
			}
			newGroupNameIndex ++;
		}
		return newGroupNames;
	}
	
	public static void fixSystemsNotInSharedWorkspaceOnServer(){
		boolean forceNoChangesToServerWorkspace = 
        		XIVDesktop.getInstance().getServerSystemsManageFrame().isForceNoChangesToServerWorkspace();
		// The flag is held true during the save below, so a call made while it is set returns here
		// before fetching anything.
		if(forceNoChangesToServerWorkspace){
			log.info("Exiting fixSystemsNotInSharedWorkspaceOnServer because forceNoChangesToServerWorkspace = true");
			return;
		}
		try {
        	String sharedWorkspaceString = MishmashManager.getInstance().getSharedWorkspaceFromServer();
			XIVSystemsWithExtraData originalXIVSystems = new XIVSystemsWithExtraData(sharedWorkspaceString);
			
			
            Collection<SystemIdentifier> allManagedSystemsFromServer = MishmashManager.getInstance().getAllManagedSystems();
            if(! Util.isEmpty(allManagedSystemsFromServer)){
            	
	            for (SystemIdentifier systemIdentifier : allManagedSystemsFromServer) {
            		String sysId = systemIdentifier.getMachineId();
	                originalXIVSystems.addSystemData(systemIdentifier.getName(), sysId, null,
							systemIdentifier.getMachineIps(), systemIdentifier.getStatus(), systemIdentifier.isConnected(),
							systemIdentifier.getRebuildDonePercent());
				}
            }
            // Works on a copy, so the removals made by handleSystemsData leave the object's own
            // set intact. Only those side effects are used here; the returned list is discarded.
            Set<XIVSystemGeneralObject> systemDataLeftToAddSet = originalXIVSystems.getSystemDataSet();
            List<SystemConfiguration> sysConfigsWithNoMatch = new LinkedList<SystemConfiguration>();
            //build the structure used to properly populate the systems tree panel
            handleSystemsData(systemDataLeftToAddSet, sysConfigsWithNoMatch, originalXIVSystems);
            XIVSystems fixedXIVSystems = getFixedXIVSystems(originalXIVSystems , systemDataLeftToAddSet , sysConfigsWithNoMatch);
			// Saves only when something changed and a server connection is up.
			if(fixedXIVSystems != null && XIVState.isConnectedToServer()){
        		XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(true);
				try {
					MishmashManager.getInstance().saveSharedWorkspaceOnServer(fixedXIVSystems.getXMLContent().toString());
				} finally {
					XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(false);
				}
        		log.info("Finished fixing shared workspace with missing systems");
			}
		} catch (Exception e) {
			// Every exception is logged here and none is rethrown.
			log.error(e.getMessage(), e);
		}
	}
	
}
