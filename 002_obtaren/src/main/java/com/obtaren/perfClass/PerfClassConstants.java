/*
 * Holds the attribute names, command names and argument keys for performance class records and
 * commands. Command names end with a space and argument keys end with '=', so a command can be
 * built by appending key=value pairs right after the name.
 */
package com.obtaren.perfClass;

public interface PerfClassConstants {
	
	/**
	 * Field names for a performance class: its name, description, IOPS and bandwidth limits, and
	 * what uses it.
	 */
	public static final String PERF_CLASS_NAME_ATT 		= "name";
	public static final String PERF_CLASS_DESCRIPTION_ATT 	= "perf_class_desc";
	public static final String PERF_CLASS_MAX_IOPS_ATT 		= "max_iops";
	public static final String PERF_CLASS_MAX_BW_ATT 		= "max_bw";
	public static final String USED_BY		 				= "used_by";
	public static final String PERF_CLASS_HOSTS			 	= "hosts";
	
	public static final String PERF_CLASS_GET				= "perf_class_list ";
	public static final String PERF_CLASS_TAG 				= "performance_class";
	public static final String PERF_CLASS_NEW				= "perf_class_create ";
	public static final String PERF_CLASS_CMD_GROUP_ATT		= "perf_class=";
	
	public static final String PERF_CLASS_SET_RATE			= "perf_class_set_rate ";
	public static final String PERF_CLASS_CMD_MAX_IO_ATT	= "max_io_rate=";
	public static final String PERF_CLASS_CMD_MAX_BW_ATT	= "max_bw_rate=";
	
	public static final String PERF_CLASS_RENAME			= "perf_class_rename ";
	public static final String PERF_CLASS_CMD_NEW_NAME_ATT	= "new_name=";
	
	public static final String PERF_CLASS_DELETE			= "perf_class_delete ";
	
	/**
	 * Each member kind (host, pool, domain) has its own add and remove command and its own
	 * argument key.
	 */
	public static final String PERF_CLASS_REMOVE_HOST		= "perf_class_remove_host ";
	public static final String PERF_CLASS_CMD_HOST_ATT		= "host=";
	public static final String PERF_CLASS_ADD_HOST			= "perf_class_add_host ";
	public static final String PERF_CLASS_REMOVE_POOL		= "perf_class_remove_pool ";
	public static final String PERF_CLASS_CMD_POOL_ATT		= "pool=";
	public static final String PERF_CLASS_ADD_POOL			= "perf_class_add_pool ";
	public static final String PERF_CLASS_REMOVE_DOMAIN		= "perf_class_remove_domain ";
	public static final String PERF_CLASS_CMD_DOMAIN_ATT	= "domain=";
	public static final String PERF_CLASS_ADD_DOMAIN		= "perf_class_add_domain ";
	
	/**
	 * Possible used_by values. Hosts and pools-or-domains are separate values, which matches the
	 * move action's rule that hosts cannot be selected together with pools or domains.
	 */
	public static final String USED_BY_NONE 				= "none";
	public static final String USED_BY_HOSTS 				= "host";
	public static final String USED_BY_POOLS_OR_DOMAINS 	= "pool_or_domain";
	
}
