/*
 * Holds string constants for couplings: display labels, status names and coupling type codes, with
 * no logic of its own.
 */
package com.obtaren.core.common.xivstatus;

public class CouplingStatus 
{
	
	
	public static final String DATA_MIGRATION = "Data Migration";
	public static final String DATA_MIGRATION_UPDATE_SURCE = "Data Migration Update Source";
	
	public static final String STATUS_RPO_OK = "RPO OK";
	
	public static final String COUPLING_TYPE_ASYNC_4_DISPLAY = "Async";
	public static final String STATUS_SYNCHRONIZED = "Synchronized";
	public static final String STATUS_INITIALIZING = "Initializing";
	
	public static final String COUPLING_TYPE_SYNC = "BEST_EFFORT";
	
	public static final String COUPLING_TYPE_SYNC_P10_2 = "SYNC_BEST_EFFORT";
	public static final String COUPLING_TYPE_ASYNC = "ASYNC_INTERVAL";
	
	/**
	 * Two display labels, "Sync" at index 0 and "Async" at index 1.
	 */
	public final static String[] COUPLING_SYNC_TYPE_P10_2 = {"Sync" , "Async"};
}
