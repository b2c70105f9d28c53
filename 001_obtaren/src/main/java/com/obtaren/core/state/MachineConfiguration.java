/*
 * Static holder of attribute-name constants, unit sizes and component count limits, with no
 * instance state. Most fields are final, but HOST_COMPUTER and GUI_LATEST_VERSION are plain public
 * statics. Any code can reassign them at runtime, so readers see whatever was last written.
 */
package com.obtaren.core.state;

/**
 * This class contains configuration constants of the system, such as:
 * block size, partition size attribute and component counts.
 * 
 */
public class MachineConfiguration
{
	/**
	 * Starts null, so callers must handle null until something assigns it.
	 */
	public static String HOST_COMPUTER = null;
	public static final String MAX_MANAGEMENT_ATT = "MAX_MGMT_NODES";
	public static final String MAX_INTERFACE_ATT = "MAX_IF_NODES";
	public static final String MAX_GATEWAY_ATT = "MAX_GW_NODES";
	public static final String MAX_CACHE_ATT = "MAX_CACHE_NODES";
	
	public static final String MAX_DISKS_NODE_ATT = "MAX_DISKS_PER_NODE";
	public static final String MAX_CG_ATT = "MAX_CONS_GROUPS";
	public static final String MAX_MIRROR_ATT = "MAX_REMOTE_VOLUMES";
	
	/**
	 * Each array constant pairs two attribute names that are read by index; for example,
	 * MAX_POOL_ATT[1] is MAX_USER_POOLS.
	 */
	public static final String[] MAX_POOL_ATT = {"MAX_POOLS", "MAX_USER_POOLS"};
	public static final String[] MAX_VOLUMES_ATT = {"MAX_VOLUMES", "MAX_USER_VOLUMES"};
	public static final String[] MAX_HOST_ATT = {"MAX_HOSTS", "MAX_USER_HOSTS"};
	public static final String MAX_CLUSTER_ATT = "MAX_CLUSTERS";
	
	public static final String[] MAX_LUNS_ATT = {"MAX_EXTERNAL_LUNS", "MAX_EXPOSED_LUNS"};
	public static final String MAX_MAPS_ATT = "MAX_MAPS";
	public static final String MAX_LDAP_SERVERS_ATT = "MAX_LDAP_SERVERS";
	public static final String[] MAX_SLICES_ATT = {"SLICE_MAX_NUMBER", "NUM_SLICES"};
	/**
	 * The SMTP and SMS gateway constants hold the same attribute name, MAX_GATEWAYS, so both read
	 * one shared value.
	 */
	public final static String MAX_GATEWAY_SMTP_ATT = "MAX_GATEWAYS";
	public final static String MAX_GATEWAY_SMS_ATT = "MAX_GATEWAYS";
	public final static String MAX_DESTINATIONS_ATT = "MAX_EVENT_DESTINATIONS";
	public final static String MAX_DEST_GROUPS_ATT = "MAX_DEST_GROUPS";
	public final static String MAX_RULES_ATT = "MAX_EVENT_RULES";
	
	public final static String MAX_TARGETS_ATT = "MAX_REMOTE_TARGETS";
	public final static String MAX_PORTSETS_IN_ATT = "MAX_INTERFACES_IN_TARGET";
	public final static String MAX_PORTS_IN_ATT = "MAX_PORTS_IN_INTERFACE";
	public static final String MAX_PORTS_ATT = "MAX_PORTS";
	public static final String MAX_PORTS_IN_T_ATT = "MAX_PORTS_IN_TARGET";
	public static final String MAX_IP_INTERFACES_ATT = "MAX_IP_INTERFACES";
	
	public static final String PARTITION_ATT = "PARTITION_SIZE";
	public static final String MANAGER_ID_ATT = "MANAGER_ID";	
	public static final String MANAGEMENT_FIRST_ATT = "MGMT_BEG";
	public static final String INTERFACE_FIRST_ATT = "IF_BEG";
	public static final String GATEWAY_FIRST_ATT = "GW_BEG";
	public static final String CACHE_FIRST_ATT = "CACHE_BEG";
	
	/**
	 * Starts as the string 0 until it is reassigned.
	 */
	public static String GUI_LATEST_VERSION = "0";
	/**
	 * Fixed at 512; for example, a count of 2048 blocks times BLOCK_SIZE is 1048576.
	 */
	public static final int BLOCK_SIZE = 512;

	/**
	 * These units are powers of 1000: MEGA_BYTE is 1000 × 1000 = 1000000 and GIGA_BYTE is 1000000
	 * × 1000 = 1000000000.
	 */
	public static final long KILO_BYTE = 1000;
	public static final long MEGA_BYTE = KILO_BYTE * KILO_BYTE;	
	/**
	 * Unlike MEGA_BYTE, this is 1024 × 1024 = 1048576; the product is computed in int and then
	 * widened to long, which fits easily.
	 */
	public static final long DECIMAL_MEGA_BYTE = 1024 * 1024;	
	public static final long GIGA_BYTE = MEGA_BYTE * KILO_BYTE;	

	// Maximum and default parameters for the components.
	public static final int MAX_NO_RACK_IN_SYSTEM = 4;
	/**
	 * The per-rack and per-component limits below are independent literals; none is computed from
	 * another, so each must be changed on its own.
	 */
	public static final int RPS_PER_R_IN_SYSTEM = 1;		
	public static final int SWITCH_PER_R_IN_SYSTEM = 2;	
	public static final int MANAFACE_PER_R_IN_SYSTEM = 3;
	public static final int MANAGEMENT_PER_R_IN_SYSTEM = 3;
	public static final int INTERFACE_PER_R_IN_SYSTEM = 3;
	public static final int CACHE_PER_R_IN_SYSTEM = 8;	
	public static final int UPS_PER_R_IN_SYSTEM = 3;
	public static final int MAX_DISKS_NODE_IN_SYSTEM = 12;
	public static final int MAX_FANS_IN_CACHE = 10;
	public static final int MAX_CARDS_IN_CACHE = 5;
	public static final int MAX_SERVICES_IN_CACHE = 3;	// per cache
	public static final int MAX_PSU_IN_CACHE = 2;	
	public static final int MAX_SYSTEMS = 512;	
	public static final int MAX_BATTERIES_IN_UPS = 2;
	public static final int MAX_FANS_IN_MANAFACE = 4;
	public static final int MAX_PS_IN_MANAFACE = 2;
	

	/**
	 * These are also plain literals, 15 and 17, not sums of the counts above.
	 */
	public static final int MODULE_PER_R_IN_SYSTEM = 15;
	public static final int COMPONENT_PER_R_IN_SYSTEM = 17;
	public static final int NUM_PRIORITIES = 5;

}
