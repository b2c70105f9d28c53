/*
 * String constants for showing port status: labels for port state, connection state and role, the
 * role and rate choices offered in the GUI, and a legend grouped into rows. LEGEND_TARGET reuses
 * these constants, so its first row holds four port states, its second three connection states,
 * and its third the two legend section tags.
 */
package com.obtaren.common.XIVStatus;

public class PortStatus {
    // Port state values
    public   static final String STATUS_ONLINE            = "Online";
    public   static final String STATUS_OFFLINE           = "Offline";
    public   static final String STATUS_LINK_DOWN         = "Linkdown";
    public   static final String STATUS_LOOP_BACK         = "Loopback";
    public   static final String STATUS_CONN_UP           = "Up";
    public   static final String STATUS_CONN_DOWN         = "Down";
    /**
     * Auto-Detect appears in the legend's connection row with Up and Down.
     */
    public   static final String STATUS_CONN_SUGG         = "Auto-Detect";

    // Tags for sectioning the legend
    public  static final String LEGEND_ROLE               = "Role";
    public  static final String LEGEND_INACTIVE           = "Inactive";

    // Port roles
    public  static final String ROLE_INITIATOR            = "Initiator";
    public   static final String ROLE_TARGET               = "Target";
    public static final String ROLE_BOTH                  = "Dual";
    /**
     * ROLE_NONE is not part of ROLE_GUI, so the role choices hold only three entries.
     */
    public  static final String ROLE_NONE                 = "None";

    // Port possible roles
    public static final String[]     ROLE_GUI             = { ROLE_TARGET, ROLE_INITIATOR, ROLE_BOTH };
    // Port possible rate
    public static final String[]     RATE_GUI             = { "1GB", "2GB", "4GB", "auto" };    
    // Legend Entries
    public   static final String[][] LEGEND_TARGET        = {
            { STATUS_ONLINE, STATUS_OFFLINE, STATUS_LINK_DOWN, STATUS_LOOP_BACK },
            { STATUS_CONN_UP, STATUS_CONN_DOWN, STATUS_CONN_SUGG },
            { LEGEND_ROLE, LEGEND_INACTIVE }
                                                                };
}
