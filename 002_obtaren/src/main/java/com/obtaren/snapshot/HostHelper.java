/*
 * Holds one host's name, map index, type, optional cluster name and host type, each set once by a
 * constructor and only read afterwards through getters.
 */
package com.obtaren.snapshot;

class HostHelper
{
	private Object name;
	private int hostMapIndex;
	private int type;
	private String clusterName;
	private String hostType;
	
	public Object getName(){
		return name;
	}
	public int getHostMapIndex(){
		return hostMapIndex;
	}
	public int getType(){
		return type;
	}
	public String getClusterName(){
		return clusterName;
	}
	public String getHostType()
	{
		return this.hostType;
	}
	
	/**
	 * Leaves clusterName null for hosts created without one.
	 */
	public HostHelper(Object name, int hostMapIndex, int type,	String hostType){
		this(name, hostMapIndex, type, null, hostType);
	}
	
	public HostHelper(Object name, int hostMapIndex, int type,	String clusterName,String hostType){
		this.name = name;
		this.hostMapIndex = hostMapIndex;
		this.type = type;
		this.clusterName = clusterName;
		this.hostType = hostType;
	}
}
