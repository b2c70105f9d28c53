/*
 * Defines a flat set of public string keys, each holding exactly its own field name as its value.
 * The class has no methods and no state. Other code refers to these fields by name. Because each
 * field is a compile-time constant, the Java compiler copies its value into every class that reads
 * it, so a changed value takes effect there only after those classes are recompiled.
 */
package com.obtaren.common.XIVComponents.Menu;

/**
 * Every field is static, so the keys are read without creating an instance. Two keys are equal
 * only when every character matches.
 */
public class ToolbarConstants {

	public static final String NO_MAPPED_LUNS = "NO_MAPPED_LUNS";
	/**
	 * LOWEST_PRIORITY is a suffix of SUPPORT_CENTER_LOWEST_PRIORITY, and HIGHEST_PRIORITY is a
	 * suffix of SUPPORT_CENTER_HIGHEST_PRIORITY, so an endsWith test would match both keys in each
	 * pair where equals matches one.
	 */
	public static final String LOWEST_PRIORITY = "LOWEST_PRIORITY";
	public static final String HIGHEST_PRIORITY = "HIGHEST_PRIORITY";
	public static final String SUPPORT_CENTER_LOWEST_PRIORITY = "SUPPORT_CENTER_LOWEST_PRIORITY";
	public static final String SUPPORT_CENTER_HIGHEST_PRIORITY = "SUPPORT_CENTER_HIGHEST_PRIORITY";
	public static final String SUPPORT_CENTER_PRIORITY_CONFLICT = "SUPPORT_CENTER_PRIORITY_CONFLICT";
	public static final String DEMO_MODE = "DEMO_MODE";
	public static final String NOT_PERMITED = "NOT_PERMITED";
	/**
	 * PHASE10 is a prefix of each of the four PHASE10_ keys below. The numbering after it builds
	 * no hierarchy in code, so a startsWith test on PHASE10 matches all five keys.
	 */
	public static final String PHASE10 = "PHASE10";
	public static final String PHASE10_1 = "PHASE10_1";
	public static final String PHASE10_2 = "PHASE10_2";
	public static final String PHASE10_2_1 = "PHASE10_2_1";
	public static final String PHASE10_2_2 = "PHASE10_2_2";
	/**
	 * NO_TARGETS_DEFINED, NO_DM_TARGETS_DEFINED and NO_TARGETS_DM further down are three separate
	 * values, and none equals another despite the shared words.
	 */
	public static final String NO_TARGETS_DEFINED = "NO_TARGETS_DEFINED"; 
	public static final String NO_DM_TARGETS_DEFINED = "NO_DM_TARGETS_DEFINED";
	public static final String NO_SUPPORT_CENTERS_DEFINED = "NO_SUPPORT_CENTERS_DEFINED";
	public static final String SUPPORT_CENTER_CONNECTED = "SUPPORT_CENTER_CONNECTED";
	public static final String SUPPORT_CENTER_CONNECTING = "SUPPORT_CENTER_CONNECTING";
	public static final String SUPPORT_CENTER_NOT_CONNECTED = "SUPPORT_CENTER_NOT_CONNECTED";
	public static final String UNCLEARED_ALERTING_EVENTS_EXIST = "UNCLEARED_ALERTING_EVENTS_EXIST";
	public static final String NO_SMTP_GATEWAYS_EXIST = "NO_SMTP_GATEWAYS_EXIST";
	public static final String MAX_SMTP_GATEWAYS_REACHED = "MAX_SMTP_GATEWAYS_REACHED";
	public static final String NO_ITEM_SELECTED = "NO_ITEM_SELECTED";
	public static final String MULTI_SELECT = "MULTI_SELECT";
	public static final String NO_POOLS_DEFINED = "NO_POOLS_DEFINED";
	public static final String MAX_CGS_REACHED = "MAX_CGS_REACHED";
	public static final String NO_TARGETS_DM = "NO_TARGETS_DM";
	public static final String NO_CONNECTED_TARGETS_DM = "NO_CONNECTED_TARGETS_DM";
	public static final String NO_TARGETS_MIRROR = "NO_TARGETS_MIRROR";
	public static final String NO_CONNECTED_TARGETS_MIRROR = "NO_CONNECTED_TARGETS_MIRROR";
	public static final String DEST_EVENT_ALERTING = "DEST_EVENT_ALERTING";
	public static final String DEST_IS_PART_OF_GROUP = "DEST_IS_PART_OF_GROUP";
	public static final String DEST_APPEAR_IN_RULE = "DEST_APPEAR_IN_RULE";
	public static final String MAX_DESTINATIONS_REACHED = "MAX_DESTINATIONS_REACHED";
	/**
	 * DEST_GROUP begins both DEST_GROUPS_EVENT_ALERTING and DEST_GROUP_APPEAR_IN_RULE, so a prefix
	 * test would match three keys instead of one.
	 */
	public static final String DEST_GROUP = "DEST_GROUP";
	public static final String DEST_GROUPS_EVENT_ALERTING = "DEST_GROUPS_EVENT_ALERTING";
	public static final String DEST_GROUP_APPEAR_IN_RULE = "DEST_GROUP_APPEAR_IN_RULE";
	public static final String MAX_DESTINATIONS_GROUPS_REACHED = "MAX_DESTINATIONS_GROUPS_REACHED";
	public static final String CANT_ADD_GROUP_TO_AUTO_VIEW = "CANT_ADD_GROUP_TO_AUTO_VIEW";
	public static final String RULE_EVENT_ALERTING = "RULE_EVENT_ALERTING";
	public static final String GATEWAY_USED_BY_DESTINATION = "GATEWAY_USED_BY_DESTINATION";
	public static final String GATEWAY_EVENT_ALERTING = "GATEWAY_EVENT_ALERTING";
	public static final String GATEWAY_USED_BY_SMS_GATEWAY = "GATEWAY_USED_BY_SMS_GATEWAY";
	public static final String MAX_POOLS_REACHED = "MAX_POOLS_REACHED";
	public static final String MAX_MIRRORS_AND_DM_REACHED = "MAX_MIRRORS_AND_DM_REACHED";
	public static final String MAX_HOSTS_REACHED = "MAX_HOSTS_REACHED";
	public static final String MAX_CLUSTERS_REACHED = "MAX_CLUSTERS_REACHED";
	public static final String MAX_SYSTEMS = "MAX_SYSTEMS";
	public static final String MAX_IPSEC_CONNECTIONS = "MAX_IPSEC_CONNECTIONS";
	public static final String FAN_OR_PSU = "FAN_OR_PSU";
	public static final String SERVICE_NOT_READY = "SERVICE_NOT_READY";
	public static final String SERVICE_NOT_OK = "SERVICE_NOT_OK";
	public static final String NO_OBJECTS_FOR_MIRRORING = "NO_OBJECTS_FOR_MIRRORING";
	public static final String NO_VOLS_AND_CGS_FOR_MIRRORING = "NO_VOLS_AND_CGS_FOR_MIRRORING";
	public static final String SELECTED_LUNS_BELONG_TO_CLUSTER = "SELECTED_LUNS_BELONG_TO_CLUSTER";
	/**
	 * ALL_SELECTED_LUNS_EMPTY appears inside NOT_ALL_SELECTED_LUNS_EMPTY, so a contains test for
	 * the first would also succeed for the second. Compare these two with equals.
	 */
	public static final String ALL_SELECTED_LUNS_EMPTY = "ALL_SELECTED_LUNS_EMPTY";
	public static final String NOT_ALL_SELECTED_LUNS_EMPTY = "NOT_ALL_SELECTED_LUNS_EMPTY";
	/**
	 * Both VOL_AND_LUNS keys start with the same text but are distinct values, and either one is
	 * matched only by its full string.
	 */
	public static final String VOL_AND_LUNS_NOT_EQUAL_OR_MORE_THAN_ONE_LUNS = "VOL_AND_LUNS_NOT_EQUAL_OR_MORE_THAN_ONE_LUNS";
	public static final String VOL_AND_LUNS_ARE_NOT_EQUAL = "VOL_AND_LUNS_ARE_NOT_EQUAL";
	public static final String NO_SELECTED_VOLS = "NO_SELECTED_VOLS";
	public static final String NO_SELECTED_LUNS = "NO_SELECTED_LUNS";
	public static final String LUN_COLLAPSE_MAP_NOT_ALLOWED = "LUN_COLLAPSE_MAP_NOT_ALLOWED";
	public static final String LUN_COLLAPSE_UNMAP_NOT_ALLOWED = "LUN_COLLAPSE_UNMAP_NOT_ALLOWED";
	public static final String NO_ISCSI_PORT = "NO_ISCSI_PORT";
	public static final String ALL_PORTS_HAVE_IPI = "ALL_PORTS_HAVE_IPI";
	/**
	 * HIGHEST_COMMAND and LOWEST_COMMAND are separate from HIGHEST_PRIORITY and LOWEST_PRIORITY
	 * above, so a check for one pair never matches the other.
	 */
	public static final String HIGHEST_COMMAND = "HIGHEST_COMMAND";
	public static final String LOWEST_COMMAND = "LOWEST_COMMAND";
	public static final String NO_COMMAND_SELECTED = "NO_COMMAND_SELECTED";
	public static final String NO_COMMANDS = "NO_COMMANDS";
	public static final String NO_SOURCE_SYSTEM_SELECTED = "NO_SOURCE_SYSTEM_SELECTED";
	public static final String NO_TARGET_SYSTEM_DEFINED = "NO_TARGET_SYSTEM_DEFINED";
	/**
	 * ALREADY_DURING_PROGRESS and NOT_SUPPORTED follow the same pattern as the other keys: the
	 * value is the field name itself.
	 */
	public static final String ALREADY_DURING_PROGRESS = "ALREADY_DURING_PROGRESS";
	public static final String NOT_SUPPORTED = "NOT_SUPPORTED";
}
