/*
 * Extends XIVSystems, built from an XML string, with a set of XIVSystemGeneralObject entries added
 * through addSystemData. The XML-based configurations and the data set are kept apart. Lookups
 * pair them by IP address, by id, or by name plus address. setSystemSuspendStatus updates both
 * sides. storeSystems is overridden as a no-op, so this instance never writes the systems to a
 * file.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class XIVSystemsWithExtraData extends XIVSystems{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVSystemsWithExtraData.class);
	
	private Set<XIVSystemGeneralObject> systemDataSet = new HashSet<XIVSystemGeneralObject>();

	public XIVSystemsWithExtraData(String xmlContent) {
		super();
		buildSystemsFromXML(xmlContent, true);
	}
	public Set<XIVSystemGeneralObject> getSystemDataSet() {
		// Returns a copy, so removing entries from the result, as handleSystemsData does, leaves
		// this set unchanged.
		return new HashSet<XIVSystemGeneralObject>(systemDataSet);
	}

	public void clearSystemDataSet() {
		systemDataSet.clear();
	}

	public void addSystemData(String name, String sysId, String groupId, String[] machineIps, String status, boolean isConnected, int rebuildDonePercent) {
			// Status is stored twice: once as the message from SystemState.getUserDisplayMessage,
			// once as the raw value. Suspended starts false, though the constructor may still set
			// it from the display status.
			systemDataSet.add(new XIVSystemGeneralObject(name, sysId, groupId, machineIps, SystemState.getUserDisplayMessage(status), 
					status, isConnected, false, null, rebuildDonePercent));
	}
	
	/**
	 * Set the suspend status for both the XIV Systems object and the systemDataSet.
	 * @param firstIp
	 * @param systemName
	 * @param isSuspended
	 */
	public void setSystemSuspendStatus(String firstIp, String systemName, boolean isSuspended){
		SystemConfiguration system = getSystem(firstIp, systemName);
		if(system != null){//sanity
			// The configuration stores the opposite flag: play status is true when the system is
			// not suspended.
			system.setPlayStatus(! isSuspended);
		}
		// The data entry is found by firstIp alone; systemName plays no part here.
		XIVSystemGeneralObject systemData = getSystemData(firstIp);
		if(systemData != null){
			systemData.setSuspended(isSuspended);
		}
	}
	
	/**
	 * Replace the unique ids of the systems data objects according to the given map
	 * @param newSysIdsMap a map with sysId as key (before update) and new sysId as value
	 */
	public void updateUniqueIds(Map<String,String> newSysIdsMap) {
		Iterator<XIVSystemGeneralObject> iterator;
		Set<XIVSystemGeneralObject> objectsToReAdd = new HashSet<XIVSystemGeneralObject>();
		
		iterator = systemDataSet.iterator();
		// Matching objects leave the set before their id changes and are added back afterwards, so
		// the HashSet holds them under their updated state. Ids that are not in the map stay as
		// they are.
		while(iterator.hasNext()){
			XIVSystemGeneralObject sysObject = iterator.next();
			if(newSysIdsMap.containsKey(sysObject.getUniqueId())){
				iterator.remove();
				objectsToReAdd.add(sysObject);
				sysObject.setUniqueId(newSysIdsMap.get(sysObject.getUniqueId()));
			}
		}
		systemDataSet.addAll(objectsToReAdd);
	}

	

	@Override
	public synchronized void storeSystems(String fullFileName) {
		// Never store
	}

	public String getSystemStatus(String address) {
		// N_A is returned when no entry shares the address.
		String status = Constants.N_A;
		XIVSystemGeneralObject sysData = getSystemData(address);
		if(sysData != null){
			status = sysData.getStatus(); 
		}
		return status;
	}
	public XIVSystemGeneralObject getSystemData(String address){
		// An empty address gives null; otherwise the address is matched as a one-element list.
		if (Util.isEmpty(address)) {
			return null;
		}
		return getSystemData(new String[]{address});
	}
    public XIVSystemGeneralObject getSystemDataById(String systemId){
        if (Util.isEmpty(systemId)) {
                return null;
        }
        // Linear scan; returns the first entry with an equal unique id.
        for(XIVSystemGeneralObject sysData: systemDataSet){
                if(systemId.equals(sysData.getUniqueId())){
                        return sysData;
                }
        }
        return null;
	}
	public XIVSystemGeneralObject getSystemData(String[] addresses){
		// Returns the first entry that shares any address; with several matches, which one comes
		// first depends on HashSet iteration order.
		for(XIVSystemGeneralObject sysData: systemDataSet){
			if(sysData.doesAddressExist(addresses)){
				return sysData;
			}
		}
		return null;
	}
	
	public XIVSystemGeneralObject getSystemData(String name, String[] addresses){
		for(XIVSystemGeneralObject sysData: systemDataSet){
			// Requires both an address match and an exact, case-sensitive name match.
			if(sysData.doesAddressExist(addresses) && sysData.getName().equals(name)){
				return sysData;
			}
		}
		return null;
	}
}
