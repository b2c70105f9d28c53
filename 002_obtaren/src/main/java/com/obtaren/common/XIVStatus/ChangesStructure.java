/*
 * Translates notification object names and action names into small integer codes. getObjectType
 * finds the name in one of two name tables, TYPE for the older format or TYPE_P10 when support10_0
 * is set, and turns the position it finds into a code through OBJECT_TYPE. getAction does the same
 * with ACTION and ACTION_TYPE. A lookup that finds nothing gives UNKNOWN, and the class holds only
 * static constants, so it keeps no state.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.util.StorageUtil;

public class ChangesStructure {
	public static final int VOLUMES = 0;
	public static final int MAPS = 1;
	public static final int POOLS = 2;
	public static final int CG = 3;
	public static final int HOSTS = 4;
	public static final int LUNS = 5;
	public static final int STATUS = 6;
	public static final int NODES = 7;
	public static final int DISKS = 8;
	public static final int UPS = 9;
	public static final int TARGETS = 10;
	public static final int TARGETS_PORTSETS = 11;
	public static final int TARGETS_CONNECTIVITIES = 12;
	public static final int COUPLINGS = 13;
	public static final int IOPS = 14;
	public static final int INTERFACE_CONNECTIONS = 15;
	public static final int RULES = 16;
	public static final int SMS_GATEWAYS = 17;
	public static final int SMTP_GATEWAYS = 18;
	public static final int DESTINATIONS = 19;
	public static final int DESTINATIONS_GROUPS = 20;
	public static final int UNCLEARED_EVENTS = 21;
	public static final int DATA_MIGRATION = 22;
	public static final int CLUSTERS = 23;
	public static final int HOST_PORTS = 24;
	public static final int PORTS_LOCAL_FC = 25;
	public static final int SWITCH = 26;
	public static final int USERS = 27;
	public static final int USERS_GROUPS = 28;
	public static final int MODULES = 29;
	public static final int PORT_CONNECTIONS = 30;
	public static final int TARGETS_PORTS = 31;
	public static final int IP_INTERFACE = 32;
	public static final int RPS = 33;
	public static final int UPS_NMC = 34;
	public static final int PSU = 35;
	public static final int FAN = 36;
	public static final int PORTS_LOCAL_ISCSI = 37;
	public static final int SERVICE = 38;
	public static final int LDAP_PROPS = 39;
	public static final int LDAP_SERVERS = 40;
	public static final int SCHEDULES = 41;
	public static final int CONFIG_GET = 42;
	public static final int VPD_INFO = 43;
	public static final int ATS = 44;
	public static final int SUPPORT_CENTER = 45;
	public static final int SUPPORT_CENTER_STATUS = 46;
	public static final int LDAP_MODE = 47;
	public static final int TIMEZONE = 48;
	public static final int PERF_CLASS = 49;
	public static final int PORT_CONNECTIONS_NEW = 50;


	/**
	 * This value lies outside both code ranges (0 to 50 for object types, 0 to 2 for actions), so
	 * a failed lookup can never be mistaken for a real code.
	 */
	public static final int UNKNOWN = 99;

	/**
	 * The codes are listed in the same order as their values, so position i holds i for 0 to 50.
	 * Both name tables are read by position, so their entries must stay aligned with this order.
	 */
	public static final int[] OBJECT_TYPE = new int[]{VOLUMES,MAPS,POOLS,CG,HOSTS,LUNS,STATUS,NODES,DISKS,UPS,TARGETS,TARGETS_PORTSETS,TARGETS_CONNECTIVITIES,
		COUPLINGS,IOPS,INTERFACE_CONNECTIONS,RULES,SMS_GATEWAYS,SMTP_GATEWAYS,DESTINATIONS,DESTINATIONS_GROUPS,UNCLEARED_EVENTS, DATA_MIGRATION,CLUSTERS,HOST_PORTS,
		PORTS_LOCAL_FC,SWITCH,USERS,USERS_GROUPS,MODULES,PORT_CONNECTIONS, TARGETS_PORTS, IP_INTERFACE,RPS,
		UPS_NMC, PSU, FAN, PORTS_LOCAL_ISCSI,SERVICE, LDAP_PROPS, LDAP_SERVERS, SCHEDULES,
		CONFIG_GET,VPD_INFO,ATS,SUPPORT_CENTER,SUPPORT_CENTER_STATUS, LDAP_MODE, TIMEZONE, PERF_CLASS, PORT_CONNECTIONS_NEW};

	public static final int ADD = 0;
	public static final int REMOVE = 1;
	public static final int CHANGE = 2;

	/**
	 * This array runs parallel to ACTION. Positions 2, 3 and 4 (ELEMENT_CHANGED,
	 * ARRAY_ELEMENT_CHANGED and NODE_CHANGED) all collapse to CHANGE.
	 */
	public static final int[] ACTION_TYPE = new int[]{ADD,REMOVE,CHANGE,CHANGE,CHANGE};

	/**
	 * This table holds 23 names, covering positions 0 to 22 only. The lookup without support10_0
	 * can therefore give VOLUMES through DATA_MIGRATION, but never CLUSTERS or any later code.
	 */
	private static final String[] TYPE = new String[]{"NOTIFICATION_ID_EXPORTED_VOLUMES",
		"NOTIFICATION_ID_EXPORTED_MAPS",
		"NOTIFICATION_ID_EXPORTED_POOLS",
		"NOTIFICATION_ID_EXPORTED_CONS_GROUPS",
		"NOTIFICATION_ID_EXPORTED_HOSTS",
		"NOTIFICATION_ID_ASSOCIATIONS",
		"NOTIFICATION_ID_MACHINE_STATUS",
		"NOTIFICATION_ID_NODES",
		"NOTIFICATION_ID_EXPORTED_DISKS",
		"NOTIFICATION_ID_UPS",
		"NOTIFICATION_ID_EXPORTED_TARGETS",
		"NOTIFICATION_ID_EXPORTED_INTERFACES",
		"NOTIFICATION_ID_EXPORTED_CONNECTIVITY",
		"NOTIFICATION_ID_EXPORTED_MIRRORS",
		"NOTIFICATION_ID_IOPS",
		"NOTIFICATION_ID_CONNECTED_HOSTS",
		"NOTIFICATION_ID_EVENT_USER_RULES",
		"NOTIFICATION_ID_EVENT_USER_SMSGWS",
		"NOTIFICATION_ID_EVENT_USER_SMTPGWS",
		"NOTIFICATION_ID_EVENT_USER_DESTS",
		"NOTIFICATION_ID_EVENT_USER_DESTGROUPS",
		"NOTIFICATION_ID_EVENT_USER_ALERTS",
		"NOTIFICATION_ID_EXPORTED_DMS"
	};

	/**
	 * This table holds 51 names, one for each OBJECT_TYPE entry. Inserting or removing a name
	 * shifts every later mapping by one position.
	 */
	private static final String[] TYPE_P10 = new String[]{
		"exported_volumes",
		"exported_maps",
		"exported_pools",
		"exported_cons_groups",
		"exported_hosts",
		".luns",
		"machine_status",
		"exported_nodes",
		"exported_disks",
		"exported_upses",
		"exported_targets",
		"P9 - exported_interfaces",
		"exported_connectivity",
		"exported_mirrors",
		".iops",
		"P9 - connected_hosts",
		"event_user_rules",
		"event_user_smsgws",
		"event_user_smtpgws",
		"event_user_dests",
		"event_user_destgroups",
		"event_user_alerts",
		"exported_dms",
		"exported_clusters",
		"exported_ports",
		"exported_fc_local_ports",
		"exported_switches",
		"exported_users",
		"exported_user_groups",
		"exported_modules",
		"host_connections",
		"exported_target_ports",
		"exported_ipinterfaces",
		"exported_rpses",
		"exported_ups_nmcs",
		"exported_psus",
		"exported_fans",	
		"exported_ipinterface_ports",
		"exported_services",
		"ldap_config",
		"ldap_servers",
		"exported_sync_schedules",
		"config_get",
		"vpd_info", 
		"exported_atss",
		"support_centers",
		"support_center_status",
		"ldap_mode",
		"timezone",
		"exported_performance_classes",
		"exported_host_connections"
	};

	private static final String[] ACTION = new String[]{"ELEMENT_ADDED",
		"ELEMENT_REMOVED",
		"ELEMENT_CHANGED",
		"ARRAY_ELEMENT_CHANGED",
		"NODE_CHANGED"};


	/**
	 * Returns the object code for a notification name, or UNKNOWN when the chosen table has no
	 * match. When support10_0 is set, objectType must not be null, because substring is called on
	 * it.
	 */
	public static int getObjectType(String objectType, boolean support10_0) {
		// With support10_0 the name is cut at its last dot and the dot is kept, so "a.luns" is
		// matched as ".luns" (position 5, LUNS). A name with no dot gives lastIndexOf -1, which
		// Math.max turns into 0, so the whole name is matched; for example, "exported_pools" is
		// found at position 2, which gives POOLS.
		int pos = support10_0 ? StorageUtil.findStringPositionInArray(TYPE_P10, objectType.substring(Math.max(0, objectType.lastIndexOf(".")))) :
				StorageUtil.findStringPositionInArray(TYPE, objectType);
				// A negative position means the lookup found no match. Checking it first keeps
				// OBJECT_TYPE from being indexed with -1.
				if (pos < 0) return UNKNOWN;
				return OBJECT_TYPE[pos];
	}

	/**
	 * Maps an action name to ADD, REMOVE or CHANGE. For example, "NODE_CHANGED" is at position 4
	 * of ACTION, and ACTION_TYPE[4] is CHANGE (2). A name that is not listed gives UNKNOWN.
	 */
	public static int getAction(String action) {
		int pos = StorageUtil.findStringPositionInArray(ACTION, action);
		if (pos < 0) return UNKNOWN;
		return ACTION_TYPE[pos];
	}

}
