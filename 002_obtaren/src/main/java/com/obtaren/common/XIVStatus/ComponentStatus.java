/*
 * Holds names for component and alert states and converts between the status strings a system
 * reports, the integer codes and names the GUI uses, and alert levels. A machine string is found
 * in COMPONENT_STATUS_MACHINE_STR, and the parallel COMPONENT_STATUS_MACHINE_INT maps it to an
 * index into COMPONENT_STATUS, so those two arrays must keep the same length and order.
 * StatusAlert clamps its index to 2 so that it can index the three-entry alert arrays.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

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
	// P10 require new status names
	public static final String STATUS_EMPTY_P10 = "Unequipped";
	public static final String STATUS_OFF_P10 = "Off";
	public static final String STATUS_INITIALIZING_P10 = "Initializing";

	public static final String STATUS_MANAGER = "Manager";
	public static final String STATUS_WARNING = "Warning";
	public static final String STATUS_ERROR = "Error";
	public static final String STATUS_SEVERE = "Critical";
	public static final String STATUS_MAJOR = "Major";
	/**
	 * STATUS_ALERT and STATUS_ALERT_COLORS are parallel: index 0 is the warning and Yellow, 1 the
	 * error and Orange, 2 the critical and Red.
	 */
	public static final String STATUS_ALERT[] = { STATUS_WARNING, STATUS_ERROR, STATUS_SEVERE };
	public static final String STATUS_ALERT_COLORS[] = { "Yellow", "Orange", "Red" };

	// fibre channel status
	public static final String STATUS_ON = "On";
	public static final String STATUS_OFF = "Off";
	// copy operations
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_PASSIVE = "Passive";

	/**
	 * Alert levels in rising severity; alertIndex runs from 0 to 3 but the alert arrays hold three
	 * entries, so each accessor below clamps it with Math.min(alertIndex, 2).
	 */
	public static enum StatusAlert {
		WARNING(0),
		ERROR(1),
		MAJOR(2),
		CRITICAL(3);
		int alertIndex;

		  StatusAlert(int i) {
			alertIndex = i;
		}

		/**
		 * MAJOR (index 2) gets its own Major name rather than STATUS_ALERT[2]; WARNING gives
		 * Warning, ERROR gives Error, and CRITICAL, clamped from 3 to 2, gives Critical. The name
		 * is the argument of the SEVERITY_COMBO message in the enums bundle.
		 */
		public String getDisplayString() {
			String status;
			if(alertIndex == 2){
				status = STATUS_MAJOR;
			}
			else {
			    status = STATUS_ALERT[Math.min(alertIndex, 2)];
			}

			return BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO", status);
		}

		/**
		 * MAJOR and CRITICAL both clamp to 2 and so both give Red.
		 */
		public String getColorString() {
			return STATUS_ALERT_COLORS[Math.min(alertIndex, 2)];
		}

		public int getAlertIndex() {
			return Math.min(alertIndex, 2);
		}

		/**
		 * Compares i with the clamped index and returns the first constant in declaration order
		 * that matches, so 2 gives MAJOR; returns null when nothing matches.
		 */
		public static StatusAlert byAlertIndex(int i){
	    		StatusAlert[] statusValues = values();
	    	    for (StatusAlert alert : statusValues) {
	    	        if (alert.getAlertIndex()==i) {
	    	            return alert;
	    	        }
	    	    }
	    	    return null;
		}

		/**
		 * 3 gives ERROR, 4 gives MAJOR, and any other value, including 0 to 2, falls back to
		 * WARNING.
		 */
		public static StatusAlert getAlertByColor(int alert){
			switch(alert){
				case 3:
					return ERROR;
				case 4:
					return MAJOR;
				default:
					return WARNING;
			}
		}
	}

	public static final String[] LEGEND_MACHINE = { ComponentStatus.STATUS_MANAGER, ComponentStatus.STATUS_WARNING,
												ComponentStatus.STATUS_SEVERE, ComponentStatus.STATUS_READY, ComponentStatus.STATUS_FAILED };

	/**
	 * Six colors; the third and sixth entries share the same RGB (182, 173, 1).
	 */
	public static final Color[] statusColors = { new Color(4, 186, 14),
	    // ok green
	    new Color(230, 2, 2),
	    // warning red
	    new Color(182, 173, 1),
	    // phase yellow
	    new Color(254, 112, 11),
	    // ready orange
	    new Color(0, 0, 0),
	    // black error (empty) empty
	    new Color(182, 173, 1)
	// Zoom empty (yellow)
	};

	/**
	 * The codes are indexes into COMPONENT_STATUS; index 3 (Phasing out) and index 6 (ZoomEmpty)
	 * have no named constant here.
	 */
	public static final int COMPONENT_STATUS_OK = 0;
	public static final int COMPONENT_STATUS_FAILED = 1;
	public static final int COMPONENT_STATUS_READY = 2;
	public static final int COMPONENT_STATUS_EMPTY = 4;
	public static final int COMPONENT_STATUS_PHASING_IN = 5;

	/**
	 * Maps a code to an alert index by its COMPONENT_STATUS name: Failed gives 2, Phasing out 1,
	 * Ready and Phasing in 0, while OK, Empty, ZoomEmpty and codes outside the array give -1.
	 * Example: 3 is Phasing out, so the result is 1.
	 */
	public static int getAlertIndex(int gui_status){
		if(gui_status<0 || gui_status>=COMPONENT_STATUS.length){
			return -1;
		}
		String statusStr = COMPONENT_STATUS[gui_status];

		if(statusStr.equals(STATUS_FAILED)){
			return 2;
		}
		else if(statusStr.equals(STATUS_READY)){
			return 0;
		}
		else if(statusStr.equals(STATUS_PHASE_OUT)){
			return 1;
		}
		else if(statusStr.equals(STATUS_PHASE_IN)){
			return 0;
		}
		return -1;
	}

	public static final String[] COMPONENT_STATUS = { STATUS_OK, STATUS_FAILED, STATUS_READY, STATUS_PHASE_OUT,
	                                                STATUS_EMPTY, STATUS_PHASE_IN,  STATUS_ZOOM_EMPTY };

	/**
	 * Position p of COMPONENT_STATUS_MACHINE_STR maps to
	 * COMPONENT_STATUS[COMPONENT_STATUS_MACHINE_INT[p]]; for example, Initializing at position 6
	 * maps to 2 (Ready), and Unequipped at position 8 maps to 4 (Empty).
	 */
	public static final int COMPONENT_STATUS_MACHINE_INT[] = { 1, 0, 0, 5, 3, 1, 2, 2, 4 };

	public static final String[] COMPONENT_STATUS_MACHINE_STR = { STATUS_FAILED, STATUS_MAINTENANCE, STATUS_OK,
			"Phasing In", "Phasing Out", STATUS_OFF_P10, STATUS_INITIALIZING_P10, STATUS_READY, STATUS_EMPTY_P10 };

	/**
	 * An unrecognized string gives Maintenance Required, which is not itself a COMPONENT_STATUS
	 * entry. Example: Off is at position 5, which maps to code 1 and so to Failed.
	 */
	public static String getComponentStatusStr(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(COMPONENT_STATUS_MACHINE_STR, systemStatus);
		if (pos < 0) {
			return STATUS_MAINTENANCE;
		}
		return COMPONENT_STATUS[COMPONENT_STATUS_MACHINE_INT[pos]];
	}

	/**
	 * Same lookup as getComponentStatusStr, but it returns the code; an unrecognized string gives
	 * COMPONENT_STATUS_FAILED (1).
	 */
	public static int getComponentStatus(String systemStatus) {
		int pos = StorageUtil.findStringPositionInArray(COMPONENT_STATUS_MACHINE_STR, systemStatus);
		if (pos < 0) {
			return COMPONENT_STATUS_FAILED;
		}
		return COMPONENT_STATUS_MACHINE_INT[pos];
	}

}
