/*
 * Holds the status names, colors and lookup tables for components, and turns a raw component state
 * string into a status. Both static lookups find the raw string's index in
 * COMPONENT_STATUS_MACHINE_STR and read the same index of COMPONENT_STATUS_MACHINE_INT. The string
 * form then uses that number as an index into COMPONENT_STATUS.
 */
package com.obtaren.core.common.xivstatus;

import com.obtaren.core.common.util.Util;

import java.awt.Color;

public abstract class ComponentStatus {

	public static final String STATUS_OK = "OK";
	public static final String STATUS_FAILED = "Failed";
	public static final String STATUS_READY = "Ready";
	public static final String STATUS_PHASE_IN = "Phasing in";
	public static final String STATUS_PHASE_OUT = "Phasing out";
	public static final String STATUS_EMPTY = "Empty";
	public static final String STATUS_ZOOM_EMPTY = "ZoomEmpty";
	public static final String STATUS_MAINTENANCE = "Maintenance Required";
	
	public static final String STATUS_EMPTY_P10 = "Unequipped";
	public static final String STATUS_OFF_P10 = "Off";
	public static final String STATUS_INITIALIZING_P10 = "Initializing";
	
	public static final String STATUS_MANAGER = "Manager";
	public static final String STATUS_WARNING = "Warning";
	public static final String STATUS_ERROR = "Error";
	public static final String STATUS_SEVERE = "Critical";
	public static final String[] STATUS_ALERT = {STATUS_WARNING, STATUS_ERROR, STATUS_SEVERE};
	
	//UPS
	public static final String STATUS_ON = "On";
	public static final String STATUS_OFF = "Off";
	
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_PASSIVE = "Passive";
	public static final String [] LEGEND_MACHINE = {STATUS_MANAGER,STATUS_WARNING,STATUS_SEVERE,STATUS_READY,STATUS_FAILED};
	
	public static final Color[] statusColors = {
		new Color(4, 186, 14), 	// OK			- Green
		new Color(230, 2, 2), 	// Failed		- Red
		new Color(182, 173, 1), // Ready		- Dark Yellow
		new Color(254, 112, 11),// Phasing out	- Orange
		new Color(0,0,0),		// Black
		new Color(182, 173, 1)	// Dark Yellow
	};
	
	
	/**
	 * These constants are indices into COMPONENT_STATUS: 0 is "OK", 2 is "Ready", 4 is "Empty" and
	 * 5 is "Phasing in".
	 */
	public final static int COMPONENT_STATUS_OK = 0;
	public final static int COMPONENT_STATUS_READY = 2;
	public final static int COMPONENT_STATUS_EMPTY = 4;
	public final static int COMPONENT_STATUS_PHASING_IN = 5;
	
	public final static String[] COMPONENT_STATUS = {STATUS_OK, STATUS_FAILED, STATUS_READY,STATUS_PHASE_OUT,STATUS_EMPTY, STATUS_PHASE_IN,STATUS_ZOOM_EMPTY};
	/**
	 * Parallel to COMPONENT_STATUS_MACHINE_STR by position, and each value indexes
	 * COMPONENT_STATUS: "Phasing In" (position 3) gives 2, which is "Ready", and "Unequipped"
	 * (position 8) gives 4, which is "Empty".
	 */
	public final static int[] COMPONENT_STATUS_MACHINE_INT = {1,0,0,2,3,1,2,2,4};
	public final static String[] COMPONENT_STATUS_MACHINE_STR = {STATUS_FAILED, STATUS_MAINTENANCE, STATUS_OK,
		"Phasing In", "Phasing Out", STATUS_OFF_P10, STATUS_INITIALIZING_P10, STATUS_READY, STATUS_EMPTY_P10};
	
	
	
	/**
	 * Subclasses turn a raw status string into a status number.
	 */
	public abstract int getStatus(String systemStatus);
	
	/**
	 * Matching is exact and case-sensitive. An unlisted string returns "Maintenance Required",
	 * while a matched "Maintenance Required" maps to "OK".
	 */
	public static String getComponentStatusStr(String systemStatus){
		int pos=Util.findStringPositionInArray(COMPONENT_STATUS_MACHINE_STR, systemStatus);
		if (pos<0) return STATUS_MAINTENANCE;
		return COMPONENT_STATUS[COMPONENT_STATUS_MACHINE_INT[pos]];
	}
	
	/**
	 * An unlisted string gives 1, the index of "Failed" in COMPONENT_STATUS.
	 */
	public static int getComponentStatus(String systemStatus){
		int pos=Util.findStringPositionInArray(COMPONENT_STATUS_MACHINE_STR, systemStatus);
		if (pos<0) return 1;
		return COMPONENT_STATUS_MACHINE_INT[pos];
	}
	

}
