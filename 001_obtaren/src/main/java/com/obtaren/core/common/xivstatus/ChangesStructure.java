/*
 * Maps notification object type names to enum constants, and notification action names to three
 * action codes. A static block fills a lookup map from each constant's name string when the enum
 * class initializes, so getObjectType is a single map lookup that falls back to UNKNOWN. getAction
 * finds the action's index in a fixed list of names and reads the matching code from a parallel
 * array.
 */
package com.obtaren.core.common.xivstatus;

import com.obtaren.core.common.util.Util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ChangesStructure {
	VOLUMES("exported_volumes"),
	MAPS("exported_maps"),
	POOLS("exported_pools"),
	CG("exported_cons_groups"),
	HOSTS("exported_hosts"),
	LUNS("P9 - associations"),
	STATUS("machine_status"),
	NODES("exported_nodes"),
	DISKS("exported_disks"),
	UPS("exported_upses"),
	TARGETS("exported_targets"),
	TARGETS_PORTSETS("P9 - exported_interfaces"),
	TARGETS_CONNECTIVITIES("exported_connectivity"),
	COUPLINGS("exported_mirrors"),
	IOPS(".iops"),
	INTERFACE_CONNECTIONS("P9 - connected_hosts"),
	RULES("event_user_rules"),
	SMS_GATEWAYS("event_user_smsgws"),
	SMTP_GATEWAYS("event_user_smtpgws"),
	DESTINATIONS("event_user_dests"),
	DESTINATIONS_GROUPS("event_user_destgroups"),
	UNCLEARED_EVENTS("event_user_alerts"),
	DATA_MIGRATION("exported_dms"),
	CLUSTERS("exported_clusters"),
	HOST_PORTS("exported_ports"),
	PORTS_LOCAL_FC("exported_fc_local_ports"),
	SWITCH("exported_switches"),
	USERS("exported_users"),
	USERS_GROUPS("exported_user_groups"),
	MODULES("exported_modules"),
	PORT_CONNECTIONS("host_connections"),
	TARGETS_PORTS("exported_target_ports"),
	IP_INTERFACE("exported_ipinterfaces"),
	RPS("exported_rpses"),
	UPS_NMC("exported_ups_nmcs"),
	PSU("exported_psus"),
	FAN("exported_fans"),
	PORTS_LOCAL_ISCSI("exported_ipinterface_ports"),
	SERVICE("exported_services"),
	LDAP_PROPS("ldap_config"),
	LDAP_SERVERS("ldap_servers"),
	SCHEDULES("exported_sync_schedules"),
	CONFIG_GET("config_get"),
	ATS("exported_atss"),
	SUPPORT_CENTER("exported_support_centers"),
	UNKNOWN(null);

	/**
	 * Keyed by each constant's string; UNKNOWN adds a null key, so getObjectType(null) also
	 * returns UNKNOWN.
	 */
	private static final Map<String, ChangesStructure> mapValues = new HashMap<String, ChangesStructure>();
	static {
		for (ChangesStructure cs : EnumSet.allOf(ChangesStructure.class)) {
			mapValues.put(cs.value, cs);
		}
	}
	/**
	 * The string used as this constant's lookup key; it is null only for UNKNOWN.
	 */
	private String value;

	private ChangesStructure(String value) {
		this.value = value;
	}

	/**
	 * Matching is exact and case-sensitive: "exported_hosts" gives HOSTS, while "Exported_Hosts"
	 * or any string not listed gives UNKNOWN.
	 */
	public static ChangesStructure getObjectType(String objectType)
	{
		ChangesStructure rc=mapValues.get(objectType);
		if (null==rc) return ChangesStructure.UNKNOWN;
		return rc;
	}

	public static final int ADD = 0;
	public static final int REMOVE = 1;
	public static final int CHANGE = 2;
	/**
	 * Parallel to ACTION by index: ELEMENT_ADDED gives ADD, ELEMENT_REMOVED gives REMOVE, and the
	 * last three names all give CHANGE, so both arrays must keep the same length and order.
	 */
	public static final int[] ACTION_TYPE = {ADD, REMOVE, CHANGE, CHANGE, CHANGE};
	public static final int UNKNOWN_ACTION = -1;
	private static final String TYPE[] = {
		"NOTIFICATION_ID_EXPORTED_VOLUMES",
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
	private static final String ACTION[] = {
		"ELEMENT_ADDED",
		"ELEMENT_REMOVED",
		"ELEMENT_CHANGED",
		"ARRAY_ELEMENT_CHANGED",
		"NODE_CHANGED"
	};

	/**
	 * Returns UNKNOWN_ACTION for a null or unlisted name; for example "ARRAY_ELEMENT_CHANGED" is
	 * found at index 3, and ACTION_TYPE[3] gives CHANGE (2).
	 */
	public static int getAction(String action)
	{
		int pos = Util.findStringPositionInArray(ACTION, action);
		if(pos < 0)
			return UNKNOWN_ACTION;

		return ACTION_TYPE[pos];
	}
}
