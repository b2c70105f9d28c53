/*
 * Holds label texts for a performance class's name and for its per-interface and aggregated IOPS
 * and bandwidth limits, plus the titles of the add and edit dialogs.
 */
package com.obtaren.qos;

public interface HostConstants { 
    

    public static final String HRLG_NAME = "Name:";
    public static final String HRLG_MAX_IOPS = "IOps Limit Per Interface:";
    public static final String HRLG_MAX_IOPS_AGGREGATED = "IOps Limit";
    public static final String HRLG_MAX_BW = "Bandwidth Limit Per Interface:";
    public static final String HRLG_MAX_BW_AGGREGATED = "Bandwidth Limit";

    public static final String HRLG_TITLE_ADD = "Add Performance Class";
    public static final String HRLG_TITLE_EDIT = "Edit Performance Class";
    
}
