/*
 * Records, for each module index, the management IP, datastore name, host name, interconnect IP
 * and disk names that module already uses, so other modules can be checked for clashes.
 * updateUsedDataByModule registers a module by taking a snapshot of its values, so a module edited
 * afterwards must be registered again before the checks see the change. The getNodeUsing methods
 * return the index of another module that holds a given value, skipping the caller's own index, or
 * null if none does. getNextUniqueValue proposes a value missing from a given set by raising its
 * last number.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.common.util.Util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDSModuleUniqueData {
	
	/**
	 * Matches the final run of digits: one or more digits with no digit anywhere after them, so in
	 * "r2-node15a" it finds 15.
	 */
	private Pattern lastNumberInString = Pattern.compile("(\\d+)(?!.*\\d)");
	/**
	 * Keyed by module index; registering the same index again replaces its record.
	 */
	private Map<Integer, NodeUsedData> nodesUsedData;
	
	public SDSModuleUniqueData() {
		nodesUsedData = new HashMap<Integer, NodeUsedData>();
	}
	
	public void updateUsedDataByModule(SDSModuleData moduleData) {
		this.nodesUsedData.put(moduleData.getModuleIndex(), new NodeUsedData(moduleData));
	}
	
	public void removeData(SDSModuleData moduleData) {
		this.nodesUsedData.remove(moduleData.getModuleIndex());
	}
	
	/**
	 * Returns the indexes as strings in a new set. The other getAllNodes sets are also new on each
	 * call and hold null if a module's field was null.
	 */
	public Set<String> getAllNodesNumbers() {
		Set<String> allValues = new HashSet<String>();
		Collection<Integer> allKeys = this.nodesUsedData.keySet();
		for (Integer nodeNumber : allKeys) {
			allValues.add(Integer.toString(nodeNumber));
		}
		return allValues;
	}
	
	public Set<String> getAllNodesManagementIps() {
		Set<String> allValues = new HashSet<String>();
		Collection<NodeUsedData> allData = this.nodesUsedData.values();
		for (NodeUsedData nodeData : allData) {
			allValues.add(nodeData.getNodeManagementIp());
		}
		return allValues;
	}
	
	public Set<String> getAllNodesDatastoreNames() {
		Set<String> allValues = new HashSet<String>();
		Collection<NodeUsedData> allData = this.nodesUsedData.values();
		for (NodeUsedData nodeData : allData) {
			allValues.add(nodeData.getNodeDatastoreName());
		}
		return allValues;
	}
	
	public Set<String> getAllNodesHostNames() {
		Set<String> allValues = new HashSet<String>();
		Collection<NodeUsedData> allData = this.nodesUsedData.values();
		for (NodeUsedData nodeData : allData) {
			allValues.add(nodeData.getNodeHostName());
		}
		return allValues;
	}
	
	public Set<String> getAllNodesInterconnectIps() {
		Set<String> allValues = new HashSet<String>();
		Collection<NodeUsedData> allData = this.nodesUsedData.values();
		for (NodeUsedData nodeData : allData) {
			allValues.add(nodeData.getNodeInterconnectIp());
		}
		return allValues;
	}
	
	public Set<String> getAllNodesVirtualDisksNames() {
		Set<String> allValues = new HashSet<String>();
		for (NodeUsedData nodeData : this.nodesUsedData.values()) {
			allValues.addAll(nodeData.getNodeVirtualDisksNames());
		}
		return allValues;
	}
	
	public boolean isNodeNumberUsed(Integer nodeNumberToCheck) {
		return this.nodesUsedData.containsKey(nodeNumberToCheck);
	}
	
	/**
	 * ipToCheck must be non-null, because equals is called on it. The Integer key is unboxed for
	 * the != test, so indexes are compared by value. When several modules match, HashMap order
	 * decides which index comes back. The three methods below follow the same pattern.
	 */
	public Integer getNodeUsingManagementIp(String ipToCheck, int nodeNumberToIgnore) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				if(ipToCheck.equals(nodeData.getNodeManagementIp())) {
					return nodeNumber;
				}
			}
		}
		return null;
	}
	
	public Integer getNodeUsingHostname(String hostnameToCheck, int nodeNumberToIgnore) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				if(hostnameToCheck.equals(nodeData.getNodeHostName())) {
					return nodeNumber;
				}
			}
		}
		return null;
	}
	
	
	public Integer getNodeUsingDatastorName(String datastoreNameToCheck, int nodeNumberToIgnore) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				if(datastoreNameToCheck.equals(nodeData.getNodeDatastoreName())) {
					return nodeNumber;
				}
			}
		}
		return null;
	}
	
	public Integer getNodeUsingInterconnectIp(String ipToCheck, int nodeNumberToIgnore) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				if(ipToCheck.equals(nodeData.getNodeInterconnectIp())) {
					return nodeNumber;
				}
			}
		}
		return null;
	}
	
	/**
	 * Compares case-insensitively and skips null names. isVirtualDisk selects the virtual set;
	 * otherwise the physical set is searched, which holds data disks and SSDs together.
	 */
	public Integer getNodeUsingDiskName(String diskNameToCheck, int nodeNumberToIgnore, boolean isVirtualDisk) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				
				Set<String> moduleDisksNames = isVirtualDisk ? nodeData.getNodeVirtualDisksNames() : nodeData.getNodeDisksNames();
				for (String diskName : moduleDisksNames) {
					if(diskName != null && diskName.equalsIgnoreCase(diskNameToCheck)) {
						return nodeNumber;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike getNodeUsingDiskName, this matches exactly, case included, and returns the first
	 * other module that holds any of the given names.
	 */
	public Integer getNodeUsingVirtualDiskNames(Collection<String> disksNamesToCheck, int nodeNumberToIgnore) {
		for (Integer nodeNumber : this.nodesUsedData.keySet()) {
			if(nodeNumber != nodeNumberToIgnore) {
				NodeUsedData nodeData = this.nodesUsedData.get(nodeNumber);
				
				for (String diskNameToCheck : disksNamesToCheck) {
					Set<String> nodeVirtualDisksNames = nodeData.getNodeVirtualDisksNames();
					if(nodeVirtualDisksNames.contains(diskNameToCheck)) {
						return nodeNumber;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A null usedValues returns the start value unchanged, and so does a value with no digits,
	 * even if it is used. Each attempt adds toAdd to the original number and passes the original
	 * digit count to Util.padWithLeftZeros. For example, "ds1" with {ds1, ds2} tries ds2, then
	 * ds3. A digit run beyond int range makes parseInt throw NumberFormatException.
	 */
	public String getNextUniqueValue(String startValue, Set<String> usedValues) {
		if(usedValues == null) return startValue;
		
		//Get the last number in string: \\d is digit. + is one or more
		Matcher m = lastNumberInString.matcher(startValue);
		if(m.find()){
		    int start = m.start();
		    int end = m.end();
		    String theNumber = m.group();
		    
		    String beforeNumber = startValue.substring(0, start);
		    String afterNumber = startValue.substring(end, startValue.length());
		    
		    int toAdd = 1;
		    while(usedValues.contains(startValue)) {
			    int nextNumber = Integer.parseInt(theNumber) + toAdd;
			    String nextNumberStr = Util.padWithLeftZeros(nextNumber, theNumber.length());
			    startValue = beforeNumber + nextNumberStr + afterNumber;
			    ++toAdd;
		    }
		}
		
		return startValue;
	}
	
	
	/**
	 * Snapshot of one module's used values. The name sets are filled once here and not updated
	 * later, and duplicate names collapse.
	 */
	private static class NodeUsedData {
		
		private String nodeManagementIp;
		private String nodeDatastoreName;
		private String nodeHostName;
		private String nodeInterconnectIp;
		
		private Set<String> nodeDisksNames;
		private Set<String> nodeVirtualDisksNames;
		
		
		public NodeUsedData(SDSModuleData moduleData) {
			this.nodeDisksNames = new HashSet<String>();
			this.nodeVirtualDisksNames = new HashSet<String>();
			
			this.nodeManagementIp = moduleData.getModuleIp();
			this.nodeDatastoreName = moduleData.getDatastoreName();
			this.nodeHostName = moduleData.getModuleHostName();
			this.nodeInterconnectIp = moduleData.getInterconnectIpAddress();
			
			// Data disks and SSDs go into one set; both calls need getDisksData and
			// getVirtualDisksData to be non-null.
			this.nodeDisksNames.addAll(moduleData.getDisksData().getAllDiskNames());
			this.nodeVirtualDisksNames.addAll(moduleData.getVirtualDisksData().getAllDiskNames());
		}
		
		
		public String getNodeManagementIp() {
			return nodeManagementIp;
		}
		public String getNodeDatastoreName() {
			return nodeDatastoreName;
		}
		public String getNodeHostName() {
			return nodeHostName;
		}
		public String getNodeInterconnectIp() {
			return nodeInterconnectIp;
		}
		public Set<String> getNodeVirtualDisksNames() {
			return nodeVirtualDisksNames;
		}
		public Set<String> getNodeDisksNames() {
			return nodeDisksNames;
		}
	}
}
