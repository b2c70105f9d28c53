/*
 * Keeps an ordered list of system configurations under one group id and layout index, and splits
 * that list into pages of XIVSystems.MAX_SYSTEMS_PER_SCREEN systems called subgroups. Subgroup n
 * covers list indices n*MAX through n*MAX+MAX-1, and the static helpers turn that range into
 * 1-based labels such as groupId.01-12. Group equality depends only on the group id. Adding a
 * system does not set its group id; updateSysConfGroupIds pushes the id into every member.
 */
package com.obtaren.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * Holds all the SystemConfigurations related to a single Group
 * 
 */
public class SystemGroup {

	/*
	 * Unique identifier of this Group.
	 */
	private String groupId;
	
	/*
	 * This is the layout index in the UI.
	 */
	private int layoutIndex;
	
	/*
	 * Contains all the systems which belong to this Group.
	 */
	protected List<SystemConfiguration> sysConfigs = new ArrayList<SystemConfiguration>();
	
	
	public SystemGroup(String groupId, int layoutIndex)
	{
		this.groupId = groupId;
		this.layoutIndex = layoutIndex;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the layoutIndex
	 */
	public int getLayoutIndex() {
		return layoutIndex;
	}

	/**
	 * @param layoutIndex the layoutIndex to set
	 */
	public void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SystemGroup other = (SystemGroup) obj;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		return true;
	}
	
	/**
	 * Appends without a duplicate check, so the same configuration can be listed twice.
	 */
	public boolean addSysConfig(SystemConfiguration sysConfig)
	{
		return sysConfigs.add(sysConfig);
	}
	
	public void addAllSysConfigs(List<SystemConfiguration> sysConfs)
	{
		for (SystemConfiguration systemConfiguration : sysConfs) {
			addSysConfig(systemConfiguration);
		}
	}
	
	/**
	 * Tries removal by SystemConfiguration.equals (name plus all three addresses) first. If that
	 * finds nothing, it falls back to removing the first entry whose name or first address
	 * matches.
	 */
	public boolean removeSysConfig(SystemConfiguration sysConfig)
	{
		boolean remove = this.sysConfigs.remove(sysConfig);
		if(!remove)
		{
			remove = removeSysConfig(sysConfig.getFirstIP(), sysConfig.getMachineName());
		}
		return remove;
	}

	private boolean removeSysConfig(String firstIp,
			String sysName) {
		for (int i = 0;i <this.sysConfigs.size();i++)
		{
			SystemConfiguration systemConfiguration = sysConfigs.get(i);
			// Either condition is enough, so an entry with the same first address but a different
			// name is removed too.
			if(sysName.equals(systemConfiguration.getMachineName()) || systemConfiguration.getFirstIP().equals(firstIp))
			{
				this.sysConfigs.remove(i);
				return true;
			}
		}
		return false;
	}	
	
	@Override
	public String toString()
	{
		return "SystemGroup " + getGroupId() + " layoutIndex = " + getLayoutIndex();
	}
	
	/**
	 * Assigns this group's id to all of its system configurations.
	 */
	public void updateSysConfGroupIds()
	{
		for (SystemConfiguration sysConf : sysConfigs)
		{
			sysConf.setGroupId(getGroupId());
		}
	}
	
	public boolean contains(SystemConfiguration sysConf)
	{
		for (SystemConfiguration currentSysConf :  this.sysConfigs)
		{
			if(currentSysConf.equals(sysConf))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Read-only view over the live list; later adds and removals show through it.
	 */
	public List<SystemConfiguration> getSysConfigs() {
		return Collections.unmodifiableList(sysConfigs);
	}

	public Map<String,String> collectSysNames() {
		Map<String,String> ipsToNames = new HashMap<String,String>();
		for(SystemConfiguration sysConf : this.sysConfigs)
		{
			// Keyed by first address, so of two systems sharing one, only the later name is kept.
			ipsToNames.put(sysConf.getFirstIP(), sysConf.getMachineName());
		}
		return ipsToNames;
	}

	public Map<String,String> collectSysNames(int subGroupId) 
	{
		// Page bounds: with a page size of 12, subGroupId 1 reads indices 12 to 23, cut short at
		// the end of the list.
		int iFrom = XIVSystems.MAX_SYSTEMS_PER_SCREEN * subGroupId;
		int iTo = iFrom + XIVSystems.MAX_SYSTEMS_PER_SCREEN;
		Map<String,String> ipsToNames = new HashMap<String,String>();
		for(int i = iFrom; i<iTo && i < this.sysConfigs.size(); i++)
		{
			ipsToNames.put(sysConfigs.get(i).getFirstIP(), sysConfigs.get(i).getMachineName());
		}
		return ipsToNames;
	}
	
	public static String createSubGroupName(String groupId, int subGroupId)
	{
		// Looks the group up in XIVSystems so that the label reflects the real number of systems
		// on that page.
		int subGroupSysCount = XIVSystems.getInstance().getGroup(groupId).getSysConfigsCountOfSubGroup(subGroupId);
		return createSubGroupName(groupId, subGroupId, subGroupSysCount);
	}	
	
	public static String createSubGroupName(String groupId, int subGroupId , int numOfSystems)
	{
		// Labels are 1-based and single digits are zero-padded: with a page size of 12, subGroupId
		// 0 with 5 systems gives groupId.01-05, and subGroupId 1 with 12 systems gives
		// groupId.13-24.
		int iFrom = XIVSystems.MAX_SYSTEMS_PER_SCREEN * subGroupId +1;
		String from = Integer.toString(iFrom);
		String to = null;
		to = Integer.toString(iFrom +numOfSystems-1);
		if(from.length()==1)
		{
			from = "0"+from;
		}
		if(to.length()==1)
		{
			to = "0"+to;
		}
		return groupId + "." + from + "-" + to;
	}

	/**
	 * Same label format as createSubGroupName, but it always spans a full page, so it does not
	 * change as systems come and go: with a page size of 12, subGroupId 0 gives groupId.01-12.
	 */
	public static String createSubGroupId(String groupId, int subGroupId) 
	{
		int iFrom = XIVSystems.MAX_SYSTEMS_PER_SCREEN * subGroupId +1;
		String from = Integer.toString(iFrom);
		String to = Integer.toString(iFrom + XIVSystems.MAX_SYSTEMS_PER_SCREEN -1);
		if(from.length()==1)
		{
			from = "0"+from;
		}
		if(to.length()==1)
		{
			to = "0"+to;
		}
		return groupId + "." + from + "-" + to;
	}	
	/**
	 * Page that holds the first system with this name, or -1 if there is none; with a page size of
	 * 12, list index 13 gives 1.
	 */
	public int getSubGroupIdBySysName(String systemName)
	{
		int size = this.sysConfigs.size();
		int index = -1;
		for (int i = 0; i < size; i++) {
			if (this.sysConfigs.get(i).getMachineName().equals(systemName)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return -1;
		}else {
			return index / XIVSystems.MAX_SYSTEMS_PER_SCREEN;
		}
	}
	
	public boolean contains(String sysName)
	{
		for (SystemConfiguration currentSysConf :  this.sysConfigs)
		{
			if(currentSysConf.getMachineName().equals(sysName))
			{
				return true;
			}
		}
		return false;
	}

	public int getSysConfigsCount() 
	{
		return this.sysConfigs.size();
	}

	
	/**
	 * Every page but the last is full, and the last holds the remainder, with an exact multiple
	 * counting as full. At a page size of 12, 26 systems give 12, 12 and 2 for pages 0, 1 and 2,
	 * while 24 systems give 12 for page 1.
	 */
	public int getSysConfigsCountOfSubGroup(int subGroupId) 
	{
		int max = XIVSystems.MAX_SYSTEMS_PER_SCREEN;
		int sysConfCount = getSysConfigsCount();
		int lastSubGroupId = sysConfCount == 0 ? 0 : ((sysConfCount - 1) / max);
		return subGroupId == lastSubGroupId ? getRemainder(max, sysConfCount)
				: max;
	}

	private int getRemainder(int max, int sysConfCount) 
	{
		int modulo = sysConfCount % max;
		return modulo == 0 ? max : modulo; 
	}

}
