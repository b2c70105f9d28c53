/*
 * Holds the settings of one storage module: its index, host, datastore, address, login, network
 * names and interconnect IP settings, plus two name holders, one for physical disks and one for
 * virtual disks. Both constructors fill every scalar field. The second constructor takes the
 * values from a parsed XML server entry and also loads the disk and virtual-disk names. Virtual
 * names travel as space-separated strings: they are split on the way in and joined back by the two
 * AsString getters. Equality and hashing cover the scalar fields and the virtual-disk holder but
 * leave out the physical disk holder.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SDSModuleData {
	
	/**
	 * SDSModuleUniqueData keys its per-module records by this number, so two modules with the same
	 * index overwrite each other there.
	 */
	private int moduleIndex;
	private String moduleHostName;
	private String datastoreName;
	private String moduleIp;
	private String username;
	private String password;
	private String interconnectNetwork;
	private String iSCSINetwork;
	private String iSCSINetwork2;
	private String managementNetwork;
	private String interconnectIpAddress;
	private String interconnectIpNetmask;
	private String interconnectIpGateway;
	
	/**
	 * Both constructors start this as an empty, non-null object. SDSModuleUniqueData reads this
	 * holder and virtualDisksData when a module is registered, so neither may be null by then.
	 */
	private SDSModuleDisksData disksData;
	private SDSModuleVirtualDisksData virtualDisksData;
	
	// isNewNode is true by default
	private boolean isNewNode = true;
	
	
	/**
	 * Copies each argument as given, with no checks, and starts both name holders empty; isNewNode
	 * keeps its default of true on this path.
	 */
	public SDSModuleData(int moduleNumber, String moduleHostName, String datastoreName, String moduleIp,
			String username, String password, String interconnectNetwork, String iSCSINetwork, String iSCSINetwork2, 
			String managementNetwork, String interconnectIpAddress, String interconnectIpNetmask, String interconnectIpGateway) {
		
		this.moduleIndex = moduleNumber;
		this.moduleHostName = moduleHostName;
		this.datastoreName = datastoreName;
		this.moduleIp = moduleIp;
		this.username = username;
		this.password = password;
		this.interconnectNetwork = interconnectNetwork;
		this.iSCSINetwork = iSCSINetwork;
		this.iSCSINetwork2 = iSCSINetwork2;
		this.managementNetwork = managementNetwork;
		this.interconnectIpAddress = interconnectIpAddress;
		this.interconnectIpNetmask = interconnectIpNetmask;
		this.interconnectIpGateway = interconnectIpGateway;
		
		this.disksData = new SDSModuleDisksData();
		this.virtualDisksData = new SDSModuleVirtualDisksData();
	}
	
	
	/**
	 * Delegates the scalar fields to the constructor above, which also creates empty holders, then
	 * overwrites isNewNode and replaces or fills the holders with the names from the XML entry.
	 */
	public SDSModuleData(DeploySdsXMLData.DeploySdsServerXMLData deploySdsServerXMLData, boolean isNewNode) {
		this(deploySdsServerXMLData.getModuleIndex(), deploySdsServerXMLData.getServerHostname(), deploySdsServerXMLData.getServerDatastore(),
				deploySdsServerXMLData.getServerIpAddress(), deploySdsServerXMLData.getServerUsername(), deploySdsServerXMLData.getServerPassword(),
				deploySdsServerXMLData.getServerInterconnectNetwork(), deploySdsServerXMLData.getServerIscsiNetwork(), deploySdsServerXMLData.getServerIscsiNetwork2(),
				deploySdsServerXMLData.getServerManagementNetwork(), deploySdsServerXMLData.getServerInterconnectIpAddress(),
				deploySdsServerXMLData.getServerInterconnectIpNetmask(), deploySdsServerXMLData.getServerInterconnectIpGateway() );
		
		this.isNewNode = isNewNode;
		
		// The XML data keeps the virtual names as space-separated strings, as the getters below write them.
		String virtualDisks = deploySdsServerXMLData.getServerVirtualDataDisks();
		String virtualSSDs = deploySdsServerXMLData.getServerVirtualSSDs();
		// When Util.isEmpty reports a string empty, null is passed and that list stays empty;
		// otherwise "vd1 vd2" becomes [vd1, vd2].
		this.virtualDisksData = new SDSModuleVirtualDisksData(Util.isEmpty(virtualDisks) ? null : virtualDisks.split(" "),
				Util.isEmpty(virtualSSDs) ? null : virtualSSDs.split(" "));
		
		List<String> dataDisksNames = deploySdsServerXMLData.getServerDataDisksNames();
		// The list is copied, so later trimming or clearing of disksData leaves the XML object's
		// list untouched; a null list keeps the empty default.
		if(dataDisksNames != null) {
			this.disksData.setDiskNames(new ArrayList<String>(dataDisksNames));
		}
		List<String> serverSSDNames = deploySdsServerXMLData.getServerSSDNames();
		if(serverSSDNames != null) {
			this.disksData.setSSDNames(new ArrayList<String>(serverSSDNames));
		}
	}

	public int getModuleIndex() {
		return moduleIndex;
	}
	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public String getModuleHostName() {
		return moduleHostName;
	}
	public void setModuleHostName(String moduleHostName) {
		this.moduleHostName = moduleHostName;
	}

	public String getDatastoreName() {
		return datastoreName;
	}
	public void setDatastoreName(String datastoreName) {
		this.datastoreName = datastoreName;
	}

	public String getModuleIp() {
		return moduleIp;
	}
	public void setModuleIp(String moduleIp) {
		this.moduleIp = moduleIp;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public String getInterconnectNetwork() {
		return interconnectNetwork;
	}
	public void setInterconnectNetwork(String interconnectNetwork) {
		this.interconnectNetwork = interconnectNetwork;
	}

	public String getiSCSINetwork() {
		return iSCSINetwork;
	}
	public void setiSCSINetwork(String iSCSINetwork) {
		this.iSCSINetwork = iSCSINetwork;
	}
	
	public String getiSCSINetwork2() {
		return iSCSINetwork2;
	}
	public void setiSCSINetwork2(String iSCSINetwork2) {
		this.iSCSINetwork2 = iSCSINetwork2;
	}
	
	public String getManagementNetwork() {
		return managementNetwork;
	}
	public void setManagementNetwork(String managementNetwork) {
		this.managementNetwork = managementNetwork;
	}

	public String getInterconnectIpAddress() {
		return interconnectIpAddress;
	}
	public void setInterconnectIpAddress(String interconnectIpAddress) {
		this.interconnectIpAddress = interconnectIpAddress;
	}

	public String getInterconnectIpNetmask() {
		return interconnectIpNetmask;
	}
	public void setInterconnectIpNetmask(String interconnectIpNetmask) {
		this.interconnectIpNetmask = interconnectIpNetmask;
	}

	public String getInterconnectIpGateway() {
		return interconnectIpGateway;
	}
	public void setInterconnectIpGateway(String interconnectIpGateway) {
		this.interconnectIpGateway = interconnectIpGateway;
	}
	
	public SDSModuleDisksData getDisksData() {
		return disksData;
	}
	/**
	 * Stores the reference as given, so later changes to the passed object also change this
	 * module.
	 */
	public void setDisksData(SDSModuleDisksData disksData) {
		this.disksData = disksData;
	}

	public SDSModuleVirtualDisksData getVirtualDisksData() {
		return virtualDisksData;
	}
	/**
	 * Returns null rather than an empty string when there are no virtual disk names. Otherwise it
	 * passes a single space as the separator, the same one the XML constructor splits on.
	 */
	public String getVirtualDisksDataAsString() {
		if(this.virtualDisksData == null || this.virtualDisksData.getVirtualDisksNames().isEmpty()) {
			return null;
		}
		return StorageUtil.getCollectionAsString(this.virtualDisksData.getVirtualDisksNames(), " ");
	}
	/**
	 * Same rule for the virtual SSD names: null when there are none, else joined with a space.
	 */
	public String getVirtualSSDsDataAsString() {
		if(this.virtualDisksData == null || this.virtualDisksData.getVirutalSSDNames().isEmpty()) {
			return null;
		}
		return StorageUtil.getCollectionAsString(this.virtualDisksData.getVirutalSSDNames(), " ");
	}
	
	public void setVirtualDisksData(SDSModuleVirtualDisksData virtualDisksData) {
		this.virtualDisksData = virtualDisksData;
	}

	public boolean isNewNode() {
		return isNewNode;
	}
	public void setNewNode(boolean isNewNode) {
		this.isNewNode = isNewNode;
	}

	/**
	 * Folds each field into the result with multiplier 31, counting a null field as 0 and the flag
	 * as 1231 or 1237, as Boolean.hashCode does. disksData is left out here as in equals, so equal
	 * objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((datastoreName == null) ? 0 : datastoreName.hashCode());
		result = prime * result + ((iSCSINetwork == null) ? 0 : iSCSINetwork.hashCode());
		result = prime * result + ((iSCSINetwork2 == null) ? 0 : iSCSINetwork2.hashCode());
		result = prime * result + ((interconnectIpAddress == null) ? 0 : interconnectIpAddress.hashCode());
		result = prime * result + ((interconnectIpGateway == null) ? 0 : interconnectIpGateway.hashCode());
		result = prime * result + ((interconnectIpNetmask == null) ? 0 : interconnectIpNetmask.hashCode());
		result = prime * result + ((interconnectNetwork == null) ? 0 : interconnectNetwork.hashCode());
		result = prime * result + (isNewNode ? 1231 : 1237);
		result = prime * result + ((managementNetwork == null) ? 0 : managementNetwork.hashCode());
		result = prime * result + ((moduleHostName == null) ? 0 : moduleHostName.hashCode());
		result = prime * result + moduleIndex;
		result = prime * result + ((moduleIp == null) ? 0 : moduleIp.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		result = prime * result + ((virtualDisksData == null) ? 0 : virtualDisksData.hashCode());
		return result;
	}

	/**
	 * Compares the same fields as hashCode and treats two nulls as equal. Because of the getClass
	 * test, an instance of a subclass never equals an instance of this class. Two modules that
	 * differ only in their physical disk names compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SDSModuleData other = (SDSModuleData) obj;
		if (datastoreName == null) {
			if (other.datastoreName != null)
				return false;
		} else if (!datastoreName.equals(other.datastoreName))
			return false;
		if (iSCSINetwork == null) {
			if (other.iSCSINetwork != null)
				return false;
		} else if (!iSCSINetwork.equals(other.iSCSINetwork))
			return false;
		if (iSCSINetwork2 == null) {
			if (other.iSCSINetwork2 != null)
				return false;
		} else if (!iSCSINetwork2.equals(other.iSCSINetwork2))
			return false;
		if (interconnectIpAddress == null) {
			if (other.interconnectIpAddress != null)
				return false;
		} else if (!interconnectIpAddress.equals(other.interconnectIpAddress))
			return false;
		if (interconnectIpGateway == null) {
			if (other.interconnectIpGateway != null)
				return false;
		} else if (!interconnectIpGateway.equals(other.interconnectIpGateway))
			return false;
		if (interconnectIpNetmask == null) {
			if (other.interconnectIpNetmask != null)
				return false;
		} else if (!interconnectIpNetmask.equals(other.interconnectIpNetmask))
			return false;
		if (interconnectNetwork == null) {
			if (other.interconnectNetwork != null)
				return false;
		} else if (!interconnectNetwork.equals(other.interconnectNetwork))
			return false;
		if (isNewNode != other.isNewNode)
			return false;
		if (managementNetwork == null) {
			if (other.managementNetwork != null)
				return false;
		} else if (!managementNetwork.equals(other.managementNetwork))
			return false;
		if (moduleHostName == null) {
			if (other.moduleHostName != null)
				return false;
		} else if (!moduleHostName.equals(other.moduleHostName))
			return false;
		if (moduleIndex != other.moduleIndex)
			return false;
		if (moduleIp == null) {
			if (other.moduleIp != null)
				return false;
		} else if (!moduleIp.equals(other.moduleIp))
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (virtualDisksData == null) {
			if (other.virtualDisksData != null)
				return false;
		} else if (!virtualDisksData.equals(other.virtualDisksData))
			return false;
		return true;
	}
	
	
}
