/*
 * Defines numbered system states together with their display names.
 */
package com.obtaren.core.common.xivstatus;

public class SystemStatus {
	public static final int STATUS_BOOTING = 0;
	public static final int STATUS_SHUTTING_DOWN = 1;
	public static final int STATUS_DATA_LOSS = 2;
	public static final int STATUS_DATA_UNPROTECTED = 3;
	public static final int STATUS_NOSPARE_REBUILD = 4;
	public static final int STATUS_REBUILD = 5;
	public static final int STATUS_NOSPARE_REDISTRIBUTE = 6;
	public static final int STATUS_NOSPARE = 7;
	public static final int STATUS_REDISTRIBUTE = 8;
	public static final int STATUS_RUNNING = 9;
	public static final int STATUS_MAINTENANCE = 10;
	public static final int STATUS_CHARGING = 11;
	
	
	
	/**
	 * Twelve names, indexed by the STATUS_ constants above, so the order matters:
	 * STATUS[STATUS_RUNNING], index 9, is "Full Redundancy", and STATUS[STATUS_DATA_LOSS], index
	 * 2, is "Data Unavailable".
	 */
	public static final String[] STATUS={"Booting","Shutting Down","Data Unavailable",
		"Non Redundant","No Spare: Rebuilding","Rebuilding", 
		"No Spare: Redistributing","No Spare","Redistributing", 
		"Full Redundancy","Maintenance", "Charging"};
}
