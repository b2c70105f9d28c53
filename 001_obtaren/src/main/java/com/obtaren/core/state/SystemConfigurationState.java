/*
 * Holds one system's connection settings: name, serial, type, model, up to three manager IPs with
 * their listen ports, a proxy, and which manager is active. activeManager is 1-based, so one is
 * subtracted from it before it indexes the IP array. increaseActiveManagerCyclically moves it
 * through the filled IP slots. getMachineId builds the identity key from these fields, and most
 * accessors are synchronized on the instance.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.Util;

public class SystemConfigurationState {
	
	/**
	 * Read once, when the class loads, from the system property use_name_in_id, which defaults to
	 * true. Any value other than "true" in any letter case turns it off.
	 */
	private static final boolean USE_NAME_IN_ID = "true".equalsIgnoreCase(System.getProperty("use_name_in_id", "true"));
	private String  machineName;
	private String machineSerial;
	/**
	 * Three slots; an empty string marks an unused slot, and getMachineIPsCount stops counting at
	 * the first empty one.
	 */
	private String[] machineIPs=new String[3];
	private int[] listenPorts=new int[3];
	private String proxyIP;  
	private int proxyPort;
	private int activeManager;
	private String machineModel;
	private String machineType;
	/**
	 * Defaults are empty strings, manager 1 active, the proxy on Constants.PROXY_PORT, and every
	 * slot listening on Constants.REMOTE_SOCKET_PORT.
	 */
	public SystemConfigurationState(){
		machineName="";
		machineSerial="";
		activeManager=1;
		for(int i=0;i<machineIPs.length;i++){
			machineIPs[i]="";
			listenPorts[i]=Constants.REMOTE_SOCKET_PORT;
		}
		proxyIP="";
		proxyPort=Constants.PROXY_PORT;
	}
	public synchronized void setMachineName(String machineName) {
		this.machineName=machineName;
	}
	public synchronized void setMachineSerial(String machineSerial){
		this.machineSerial = machineSerial;
	}
	
	public synchronized void setActiveManager(int activeManager) {
		this.activeManager=activeManager;
	}
	public synchronized void setMachineIP(int index,String machineIP){
		machineIPs[index]=machineIP;
	}
	public synchronized void setListenPort(int index,int listenPort) {
		this.listenPorts[index]=listenPort;
	}
	
	public synchronized void setProxyIP(String proxyIP) {
		this.proxyIP=proxyIP;
	}
	public synchronized void setProxyPort(int proxyPort){
		this.proxyPort=proxyPort;
	}
	
	public synchronized String getMachineName(){
		return machineName;
	}
	public synchronized String getMachineSerial(){
		return machineSerial;
	}
	
	public synchronized String getMachineIP(int index) {
		return machineIPs[index];
	}

	public synchronized int getListenPort(int index) {
		return listenPorts[index];
	}

	/**
	 * Returns the array itself, not a copy, so a caller's writes go straight into this object
	 * without taking its lock.
	 */
	public synchronized String[] getMachineIPs() {
		return machineIPs;
	}
	public synchronized int getMachineIPsCount() {
		int counter = 0;
		// Counts only up to the first empty slot: ["a","","c"] gives 1.
		for (int i=0;i<machineIPs.length && !machineIPs[i].equals("") ;i++){
			counter++;
		}
		return counter;
	}
	public synchronized String getActiveMachineIP() {
		// Manager 1 maps to index 0. A value of 0, or above 3, makes getMachineIP throw
		// ArrayIndexOutOfBoundsException.
		return getMachineIP(getActiveManager()-1);
	}

	public synchronized String getProxyIP() {
		return proxyIP;
	}

	public synchronized int getProxyPort() {
		return proxyPort;
	}

	public synchronized int getActiveManager() {
		return activeManager;
	}
	
	public String toString(){
		String toStr = getMachineName();
		for (int i=0;i<3;i++){
			toStr+="," + getMachineIP(i);
		}
		toStr+="," + getActiveManager();
		return toStr;
	}

	public synchronized String getMachineId() {
		return generateIdWithName(getMachineName());
	}
	
	public synchronized String generateIdWithName(String name){
		StringBuilder sb = new StringBuilder();
		// With the flag on, name "A", serial "S", type "T" and model "M" give "A:S:T:M", and an
		// unset type or model appears as "null". With the flag off, an empty serial returns the
		// name alone; otherwise the result is "S:T:M".
		if (USE_NAME_IN_ID){
			sb.append(name).append(':');
		} else if (Util.isEmpty(getMachineSerial())){
			return name;
		}
		
		sb.append(getMachineSerial())
		  .append(':')
		  .append(getMachineType())
		  .append(':')
		  .append(getMachineModel());
		
		return sb.toString();
	}
	
	private Object getMachineType() {
		return machineType;
	}
	private Object getMachineModel() {
		return machineModel;
	}
	
	
	public synchronized void setMachineModel(String string) {
		this.machineModel=string;
	}
	
	public synchronized void setMachineType(String string) {
		this.machineType=string;
		
	}
	@SuppressWarnings("boxing")
	public synchronized void increaseActiveManagerCyclically() {
		// With two filled IPs, 1 becomes 1%2+1=2, and 2 becomes 0+1=1. With no filled IP the count
		// is zero, and % throws ArithmeticException.
		activeManager=activeManager%getMachineIPsCount()+1;
		
	}
	@SuppressWarnings("boxing")
	public synchronized void setFirstManagerActive() {
		activeManager=1;		
	}


}
