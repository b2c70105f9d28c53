/*
 * Holds one system's data for the system selection tree: name and unique id passed to the parent
 * node type, its IP addresses, display and raw status, group id, connection, suspension,
 * visibility and rebuild progress. The shorter constructors delegate to the full one, which also
 * derives the suspended flag from the status. Address matching lets callers pair these objects
 * with stored configurations. getParentUniqueId links the node to its group. The create methods
 * turn the object back into a SystemConfiguration and a SystemState.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

/**
 * General class to hold info about XIV systems used by the system selection tree.
 */
public class XIVSystemGeneralObject extends XTreeGeneralLevelInfo.GeneralObject{
	private static final long serialVersionUID = 12L;
	private String[] machineIps = null;
	private String status = null;
	private String rawStatus = null;
	private String groupId = null;
	private boolean isConnected;
	private boolean isSuspended;
	private int rebuildDonePercent;
	private VisibleStatus visibleStatus; 
	/**
	 * Visibility states of the system; toString yields the matching display text from Constants
	 * rather than the enum name.
	 */
	public static enum VisibleStatus{ 
		VISIBLE(Constants.SYSTEM_STATUS_VISIBLE), 
		HIDDEN(Constants.SYSTEM_STATUS_HIDDEN),
		NEW(Constants.SYSTEM_STATUS_NEW); 
		String displayName;
		VisibleStatus(String displayName){
			this.displayName = displayName;
		}
		public String toString(){
			return displayName;
		}
	};
	public static final String DUMMU_PERFIX = "zzzzzzz";
	/**
	 * True only for names that begin with DUMMU_PERFIX, compared case-sensitively.
	 */
	public boolean isDummy(){
		return getName().startsWith(DUMMU_PERFIX);
	}
	
	/**
	 * Minimal form: no group, no status, not connected or suspended, no visible status, and
	 * rebuild percent -1.
	 */
	public XIVSystemGeneralObject(String name, String uniqueId,  String[] machineIps){
		this(name, uniqueId, null, machineIps, null, null, false, false, null, -1);
	}
	
	public XIVSystemGeneralObject(String name, String uniqueId, String groupId, String[] machineIps, String status, 
			boolean isConnected, boolean isSuspended, VisibleStatus visibleStatus, int rebuildDonePercent){
		// Uses the given status for both the display status and the raw status.
		this(name, uniqueId, groupId, machineIps, status, status, isConnected, isSuspended, visibleStatus,rebuildDonePercent);
	}
	/**
	 * Creates a new GeneralObject that represents an XIV system.
	 * @param name the system's machine name
	 * @param uniqueId the system's machine ID
	 * @param groupId the system's machine groupId
	 * @param machineIps the system's IP's list
	 * @param status the system status
	 */
	public XIVSystemGeneralObject(String name, String uniqueId, String groupId, String[] machineIps, String status, String rawStatus,
			boolean isConnected, boolean isSuspended, VisibleStatus visibleStatus, int rebuildDonePercent){
		super(name, uniqueId, XIVGroupGeneralObject.OWNER_SYSTEM_FOR_GROUPS);
		this.machineIps = machineIps;
		this.status = status;
		this.rawStatus = rawStatus;
		this.groupId = groupId;
		this.isConnected = isConnected;
		// A system counts as suspended when flagged so, or when ViewUtils.contains finds its
		// status in Constants.SUSPENEDED_STATUS, so the status alone can set the flag.
		this.isSuspended = isSuspended || ViewUtils.contains(Constants.SUSPENEDED_STATUS, status);
		this.visibleStatus = visibleStatus;
		this.rebuildDonePercent = rebuildDonePercent;
	}
	
	public SystemState getOwnerSystemState(){
		// Looked up by unique id on first use and cached in the inherited field; a null result is
		// not cached, so the lookup repeats on the next call.
		if(systemStateOwner == null){
			systemStateOwner = SystemsManager.getInstance().getSystemById(getUniqueId());
		}
		return systemStateOwner;
	}
	
	public String getParentUniqueId(){
		// No group means no group parent. Otherwise the id is GROUP_ID_PREFIX followed by groupId,
		// e.g. groupId "3" gives GROUP_ID_PREFIX + "3".
		if(groupId == null){
			return null;
		}
		return XIVGroupGeneralObject.GROUP_ID_PREFIX + groupId;
	}
	public void setGroupId(String groupId){
		this.groupId = groupId;
	}
	
	/**
	 * True when any non-empty IP of this system exactly equals any entry in addresses; an empty
	 * list on either side gives false. Example: IPs {"a", "b"} against {"c", "b"} match on "b".
	 */
	public boolean doesAddressExist(String[] addresses){
		if(Util.isEmpty(machineIps) || Util.isEmpty(addresses)){
			return false;
		}
		for (String ip: machineIps) {
			for (int i = 0; i < addresses.length; i++) {
				if( ! Util.isEmpty(ip) && ip.equals(addresses[i])){
					return true;//match
				}
			}
		}
		return false;//no match was found
	}
	public String getAddress() {
		// Requires at least one IP; the first entry is treated as the system's address.
		return machineIps[0];
	}
	
	public String[] getMachineIPs() {
		return machineIps;
	}

	public String getStatus(){
		return status;
	}
	

	public String getRawStatus () {
		return rawStatus;
	}

	public String getGroupId(){
		return groupId;
	}
	
	public boolean isConnected(){
		return isConnected;
	}

	/**
	 * Create a new {@link SystemState} instance from the information in this instance.
	 * @return created (empty) {@link SystemState} instance.
	 */
	public SystemState createSystemStateFromObject(){
		SystemConfiguration sysConfig = createSystemConfigurationFromObject();
		SystemState systemState = new SystemState(sysConfig);
		// The state gets the display status, not the raw status.
		systemState.setSystemStatus(status);
		return systemState;
	}
	
	/**
	 * Create a new {@link SystemConfiguration} instance from the information in this instance. 
	 */
	public SystemConfiguration createSystemConfigurationFromObject(){
		SystemConfiguration sysConfig = new SystemConfiguration();
		// Each IP keeps its index, so slot i of the configuration holds machineIps[i]; machineIps
		// must be non-null here.
		for (int i = 0;i < machineIps.length;i++) {
			sysConfig.setMachineIP(i, machineIps[i]);
		}
		sysConfig.setMachineName(getName());
		sysConfig.setActiveManager(1);
		sysConfig.setUniqueId(getUniqueId());
		
		return sysConfig;
	}
	public boolean isSuspended() {
		return isSuspended;
	}
	
	/**
	 * Overrides the value the constructor derived from the status.
	 */
	public void setSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}
	public VisibleStatus getVisibleStatus(){
		return visibleStatus;
	}
	public int getRebuildDonePercent() {
		return rebuildDonePercent;
	}
	@Override
	public String getDisplayString() {
		// Every system returns the same title constant, not its own name.
		return Constants.TITLE_SYSTEM;
	}
	
}
