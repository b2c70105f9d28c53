/*
 * Holds the connection settings of one managed system: up to three manager addresses with their
 * listen ports, a proxy, display state such as layout index and play or monitored flags, target
 * names, and the group it belongs to. The active manager is a 1-based slot number into the address
 * array. It is set directly or by matching the last address that answered, and getActiveMachineIP
 * turns it back into an address. Listen ports flip between the two entries of
 * Constants.REMOTE_SOCKET_PORT through updateListenPort. Identity for equals and hashCode rests
 * only on the machine name and the three addresses, and createKey and getIpsArrayForMishmash
 * render those addresses as address:port strings.
 */
package com.obtaren.state;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.Util;
import com.obtaren.manager.SystemSelectionManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.util.Log;

public class SystemConfiguration
{

	private String machineName    				= null;
	private String machineSerial  				= null;
	/**
	 * Three fixed slots; the constructor fills each with an empty string, and the methods here
	 * treat an empty slot as unused.
	 */
	private String machineIPs[]   				= new String[3];
	/**
	 * Cache from slot text to resolved host address, filled by
	 * setActiveManagerByLastSuccessfulAddress; a name that fails to resolve is cached as itself so
	 * the lookup is not repeated.
	 */
	private Map<String, String> dnsToIpMap = new HashMap<>();
	private int listenPorts[]					= new int[3];
	private String proxyIP                     	= null;
	private int proxyPort						= 0;
	/**
	 * 1-based: slot i of machineIPs is manager i+1.
	 */
	private int activeManager					= 1;
	private int lastKnownNoRacks	   			= 0;
	private int lastKnownUtilizationPercentage	= 0;
	
	private List<String> targets				= new ArrayList<String>();
	
	private int layoutIndex 					= -1;
	private boolean isPlayStatus = false;
	private boolean isMonitored = false;
	private boolean isNewFromServer = false;
	private HashMap<String, String> groupIdByViewId = new HashMap<>();
	
	/*
	 * Holds the group id associated with the specific system configuration.
	 */
	private String groupId;
	
	/**
	 * When set, getUniqueId returns this instead of the machine name.
	 */
	private String msmsId = null;


	public SystemConfiguration()
	{
		machineName = "";
		machineSerial = "";
		activeManager = 1;

		for (int i = 0; i < machineIPs.length; i++) 
		{
			machineIPs[i] = "";
			// All ports start at entry 1 of REMOTE_SOCKET_PORT, so the first updateListenPort call
			// moves them to entry 0.
			listenPorts[i] = Constants.REMOTE_SOCKET_PORT[1];
		}
		proxyIP = "";
		proxyPort = 1080;
		lastKnownNoRacks = 1;
		lastKnownUtilizationPercentage = 0;

		this.isPlayStatus = true;
		this.isMonitored = true;
		this.isNewFromServer = false;
	}

	public void setMachineName(String machineName)
	{
		this.machineName = machineName;
	}

	public void setMachineSerial(String machineSerial)
	{
		this.machineSerial = machineSerial;
	}

	public void setActiveManager(int activeManager)
	{
		this.activeManager = activeManager;
	}

	public void setMachineIP(int index, String machineIP)
	{
		this.machineIPs[index] = machineIP;
	}
	/**
	 * Points the active manager at the slot matching the given address. When the input passes
	 * StorageFunctions.isValidIP, each non-empty slot is resolved to a host address (from
	 * dnsToIpMap when cached) and compared; otherwise slots are compared as plain text. The first
	 * match wins, so a match in slot 1 sets the active manager to 2. Null, empty or unmatched
	 * input leaves the active manager unchanged.
	 */
	public void setActiveManagerByLastSuccessfulAddress(String ipAddress){
		if (ipAddress == null || ipAddress.length() == 0){
			return;
		}
		boolean isIP = StorageFunctions.isValidIP(ipAddress);
		for (int i=0; i<machineIPs.length;i++){
			if (machineIPs[i] == null || machineIPs[i].isEmpty()){
				continue;
			}
			if (isIP) {
				try {
					String hostAddress;
					if (dnsToIpMap.containsKey(machineIPs[i])){
						hostAddress = dnsToIpMap.get(machineIPs[i]);
					} else {
						// May block on a DNS lookup; the result is cached just below, so each
						// distinct slot text is looked up once.
						InetAddress currIpAddress = InetAddress.getByName(machineIPs[i]);
						hostAddress = currIpAddress.getHostAddress();
						dnsToIpMap.put(machineIPs[i],hostAddress);
					}
					if (hostAddress.equals(ipAddress)) {
						setActiveManager(i + 1);
						return;
					}
				} catch (UnknownHostException e) {
					Log.warn(e.getMessage(), e );
					// From now on this slot is compared by its own text, so an unresolvable name
					// matches only an identical input.
					dnsToIpMap.put(machineIPs[i], machineIPs[i]);
				}
			} else {
				if (machineIPs[i].equals(ipAddress)){
					setActiveManager(i + 1);
					return;
				}
			}
		}	
	}
	/**
	 * Toggles every listen port between the two REMOTE_SOCKET_PORT entries, judged by slot 0. From
	 * entry 1 it moves to entry 0 and returns true. From entry 0 it moves back to entry 1 and
	 * returns false, meaning both ports have been tried. Any other value in slot 0 is handled like
	 * entry 1.
	 */
	public boolean updateListenPort(){
		boolean triedAllPorts = listenPorts[0] == Constants.REMOTE_SOCKET_PORT[0];
		int newPort = Constants.REMOTE_SOCKET_PORT[listenPorts[0] == Constants.REMOTE_SOCKET_PORT[0] ?1 :0];
		
		for (int i = 0; i < listenPorts.length; i++)
		{
			listenPorts[i] = newPort;
		}
		return !triedAllPorts;
	}
	public void setListenPort(int index, int listenPort)
	{
		this.listenPorts[index] = listenPort;
	}

	public void setProxyIP(String proxyIP)
	{
		this.proxyIP = proxyIP;
	}

	public void setProxyPort(int proxyPort)
	{
		this.proxyPort = proxyPort;
	}

	public void setLastKnownNoRacks(int lastKnownNoRacks)
	{
		this.lastKnownNoRacks = lastKnownNoRacks;
	}

	public void setLastKnownUtilizationPercentage(int lastKnownUtilizationPercentage)
	{
		this.lastKnownUtilizationPercentage = lastKnownUtilizationPercentage;
	}

	public String getMachineName()
	{
		return machineName;
	}

	public String getMachineSerial()
	{
		return machineSerial;
	}

	public String getMachineIP(int index)
	{
		return machineIPs[index];
	}
	public int getListenPort(int index)
	{
		return listenPorts[index];
	}

	public String[] getMachineIPs() 
	{
		// Returns the backing array itself, so writes through it change this configuration.
		return machineIPs;
	}

	public String getFirstIP() 
	{
		return machineIPs[0];
	}
	
	/**
	 * Counts filled slots from the start and stops at the first empty one, so slots after a gap
	 * are not counted: {a, "", c} gives 1.
	 */
	public int getMachineIPsCount() 
	{
		int counter = 0;
		for (int i = 0; i < machineIPs.length; i++)
		{
			if (machineIPs[i].equals(""))
			{
				break;
			}
			counter++;
		}
		return counter;
	}

	public String getActiveMachineIP()
	{
		// Turns the 1-based manager number into a slot index.
		return getMachineIP(getActiveManager() - 1);
	}

	public String getProxyIP()
	{
		return proxyIP;
	}

	public int getProxyPort()
	{
		return proxyPort;
	}

	public int getActiveManager()
	{
		return activeManager;
	}

	public int getLastKnownNoRacks()
	{
		return lastKnownNoRacks;
	}

	public int getLastKnownUtilizationPercentage()
	{
		return lastKnownUtilizationPercentage;
	}

	@Override
	public String toString()
	{
		String toStr = getMachineName();
		// Joins the name, all three slots and the manager number with commas, empty slots
		// included.
		for (int i = 0; i < 3; i++)
		{
			toStr = toStr + "," + getMachineIP(i);
		}
		toStr = toStr + "," + getActiveManager(); 	
		return toStr;
	}
	
	/**
	 * Builds the key from all three slots as address:port, with the port always
	 * REMOTE_SOCKET_PORT[1]. Slot 0 is written whenever it is non-null, and slots 1 and 2 only
	 * when non-empty. The separating commas always appear, so {a, "", c} gives
	 * "a:<port>,,c:<port>".
	 */
	public SystemKey createKey()
	{
		StringBuilder sb = new StringBuilder();
		String firstIp = this.getMachineIP(0);
		
		if(firstIp != null)
		{
			sb.append(firstIp);
			sb.append(":");
			sb.append(Constants.REMOTE_SOCKET_PORT[1]);
		}
		
		for(int i = 1;i<3;i++)
		{
			sb.append(",");
			String ip = this.getMachineIP(i);
			if (ip != null && !ip.isEmpty())
			{
				sb.append(ip);
				sb.append(":");
				sb.append(Constants.REMOTE_SOCKET_PORT[1]);
			}
		}
		return new SystemKey(sb.toString());
	}
	
	public void addTarget(String targetName)
	{
		targets.add(targetName);
	}

	public List<String> getTargets() {
		return targets;
	}
	public void setTargets(List<String> newTargets) {
		targets = newTargets;
		
	}
	public void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	}

	public int getLayoutIndex() {
		return layoutIndex;
	}

	public String getGroupId() {
		return groupId;
	}
	
	protected void setGroupId(String gid) {
		this.groupId = gid;
	}

	public void setPlayStatus(boolean isPlayStatus) {
		this.isPlayStatus = isPlayStatus;
	}

	public boolean isPlayStatus() {
		return isPlayStatus;
	}

	public void setMonitored(boolean isMonitored) {
		this.isMonitored = isMonitored;
	}

	public boolean isMonitored() {
		return isMonitored;
	}

	public void setNewFromServer(boolean isNewFromServer) {
		this.isNewFromServer = isNewFromServer;
	}

	public boolean isNewFromServer() {
		return isNewFromServer;
	}

	public String getUniqueId()
	{
		return this.msmsId == null ? getMachineName() : this.msmsId ;
	}
	
	/**
	 * Hands the new id to SystemSelectionManager.updateSysId rather than writing msmsId; within
	 * this class only setUniqueIdWithoutSelectionUpdate assigns that field.
	 */
	public void setUniqueId(String msmsId)
	{
		SystemSelectionManager.getInstance().updateSysId(this, msmsId);		
	}
	
	public void setUniqueIdWithoutSelectionUpdate(String msmsId)
	{
		this.msmsId = msmsId;
	}
	
	/**
	 * Unlike createKey, this skips null or blank slots entirely and brackets IPv6 addresses, so
	 * {a, "", c} gives two entries.
	 */
	public String[] getIpsArrayForMishmash() {
        String[] ips = getMachineIPs();
        ArrayList<String> machineIPsList = new ArrayList<>();
        for (int j = 0; j < ips.length; j++) {
            String ip = ips[j];
            if (ip == null || ip.trim().length() <= 0){
                continue;
            }
            machineIPsList.add(getIpConsiderIpv6(ip)+":"+Constants.REMOTE_SOCKET_PORT[1]);
        }
        return machineIPsList.toArray(new String[0]);
    }
    
    /**
     * More than one colon marks an IPv6 literal, which is wrapped in brackets so that the appended
     * :port can still be split off: fe80::1 becomes [fe80::1], while a string with one colon comes
     * back unchanged.
     */
    protected String getIpConsiderIpv6(String ip)
    {
    	if(!Util.isEmpty(ip))
    	{
    		//Ipv6 detected
    		if(ip.indexOf(":") != ip.lastIndexOf(":"))
    		{
    			return "["+ip+"]";
    		}
		} 
    	return ip;
    }
    

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the addresses and the name feed the hash, matching equals; ports, manager number,
		// flags and ids do not affect identity.
		result = prime * result + Arrays.hashCode(machineIPs);
		result = prime * result
				+ ((machineName == null) ? 0 : machineName.hashCode());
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
		SystemConfiguration other = (SystemConfiguration) obj;
		if (!Arrays.equals(machineIPs, other.machineIPs))
			return false;
		if (machineName == null) {
			if (other.machineName != null)
				return false;
		} else if (!machineName.equals(other.machineName))
			return false;
		return true;
	}
	
	
	
}
