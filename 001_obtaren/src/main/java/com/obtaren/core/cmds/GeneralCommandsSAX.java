/*
 * Runs general administrator queries against a system and flattens each reply into a string map.
 * Every public query builds a command string and passes it to execute, together with the reply
 * tag, the wanted field names, a key builder and a handler type. execute parses the reply through
 * a SAXResponseHandler over the system's connection. Most results then go through
 * processCommandData, which turns a missing reply into an empty map and a non-SUCCESS code into an
 * "error" entry, and otherwise yields one parsed object. replcaeKey then renames selected keys to
 * the names callers read.
 */
package com.obtaren.core.cmds;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.communication.AdministratorCmd.CommandFailedException;
import com.obtaren.core.communication.SAXResponseHandler;
import com.obtaren.core.communication.SAXResponseHandler.IKeyBuilder;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.state.MachineConfiguration;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.flatclient.SAXFlatClient.OBJECT_HANDLER_TYPE;

import java.util.HashMap;
import java.util.Map;

public class GeneralCommandsSAX implements IGeneralCommands {
	/**
	 * Field names requested from the defs_get reply. Several entries come from
	 * MachineConfiguration attribute pairs, and MAX_SLICES_ATT[1] is renamed to MAX_SLICES_ATT[0]
	 * after parsing.
	 */
	private final static String[] MACHINE_CONF_FIELDS =  new String[]{"MAX_MGMT_NODES", "MAX_IF_NODES", 
		"MAX_GW_NODES","MAX_CACHE_NODES",
		"PARTITION_SIZE", "MANAGER_ID", "MGMT_BEG", "IF_BEG", 
		"GW_BEG", "CACHE_BEG",MachineConfiguration.MAX_VOLUMES_ATT[1],
		MachineConfiguration.MAX_HOST_ATT[1],"MAX_CLUSTERS","MAX_PORTS_IN_TARGET",
		"MAX_IP_INTERFACES",MachineConfiguration.MAX_LUNS_ATT[0],MachineConfiguration.MAX_LUNS_ATT[1],
		MachineConfiguration.MAX_SLICES_ATT[1],"MAX_MAPS",
		"MAX_CONS_GROUPS",MachineConfiguration.MAX_POOL_ATT[1],"MAX_REMOTE_VOLUMES",
		"MAX_GATEWAYS","MAX_GATEWAYS","MAX_EVENT_DESTINATIONS",
		"MAX_DEST_GROUPS","MAX_EVENT_RULES", "MAX_REMOTE_TARGETS", "MAX_INTERFACES_IN_TARGET","MAX_PORTS_IN_INTERFACE",
		"MAX_PORTS","DEFAULT_MAP_NAME","DEFAULT_POOL_NAME", "MAX_LDAP_SERVERS"};

	private static final String[] CONFIG_GET_DEF = new String[]{"name","value"};
	private static final String[] MODULE_DEF =  new String[]{"type","fc_port_count","ethernet_port_count"};
	private static final String[] GET_TIME_ZONE_FIELDS = new String[] {"timezone","time","date"};
	private static final String[] VERSION_GET_FIELDS = new String[] {"build_label","system_version","version"};
	private static final String[] MACHINE_STATUS_FIELDS = new String[]{Constants.SYSTEM_STATUS_TAG[1]};
	private static final String[] AUTHENTICATE_FIELDS = new String[] {"user_group","category"};
	private static final String[] GET_TIME_FIELDS = new String[] {"system_time"};
	private static final String SUCCESS = "SUCCESS";
	/**
	 * Key builder shared by the tagged queries; it holds no state. The version, authentication and
	 * time queries pass ValueKeyBuilder instead.
	 */
	private IKeyBuilder kb = SimpleKeyBuilder.get();
	/**
	 * Returns null when the handler rejects the tag or fields, so every caller must handle null.
	 * Any exception from the connection is rethrown as CommandFailedException carrying the command
	 * name.
	 */
	private SystemResponseData execute(SystemState system, String command, String tag, String[] arrFields, String[] subFields, IKeyBuilder keyBuilder, OBJECT_HANDLER_TYPE type) throws CommandFailedException{
		SystemResponseData data = new SystemResponseData(true);
		SAXResponseHandler handler = new SAXResponseHandler(keyBuilder,data,false);
		if (!handler.init(type, tag, arrFields)){
			return null;
		}
		handler.addRequiredFields(2, subFields);
		try {
			system.getSystemConnection().runAdminCommandH(command, handler);
			return data;
		}catch (Exception e) {
			// Only the first word of the trimmed command names the failure. For example, "defs_get
			// " gives "defs_get", and the authentication command gives "user_authenticate" without
			// its user or password arguments.
			throw new CommandFailedException("Couldn't run command: " + command.trim().split(" ")[0],e);
		}
	}
	@Override
	public Map<String,String> getMachineConfiguration(SystemState system) throws CommandFailedException
	{
		SystemResponseData data = execute(system, "defs_get ", "sys_defs", MACHINE_CONF_FIELDS, null, kb, OBJECT_HANDLER_TYPE.MULTI);
		Map<String, String> confMap = processCommandData(data);
		// Renames the slices entry to MAX_SLICES_ATT[0]; nothing is added when the reply lacks it
		// or it failed.
		replcaeKey(MachineConfiguration.MAX_SLICES_ATT[1],MachineConfiguration.MAX_SLICES_ATT[0],confMap);
		return confMap;
	}

	@Override
	public Map<String,String> getMachineConfig(SystemState system) throws CommandFailedException
	{
		// Systems with support10_1 are parsed with the MULTI handler and older ones with OLD. The
		// reply is a list of name/value objects, so every object is merged here instead of going
		// through processCommandData.
		SystemResponseData data = execute(system, "config_get ", "config", CONFIG_GET_DEF, null, kb, system.support10_1?OBJECT_HANDLER_TYPE.MULTI:OBJECT_HANDLER_TYPE.OLD);
		if (data == null) {
			return new HashMap<String, String>();
		}
		Map<String, String> confMap = new HashMap<String, String>();
		String status = data.getCode();
		if (!SUCCESS.equals(status)){
			confMap.put("error", status);
			return confMap;
		}
		Map<String, Map<String,String>> objects = data.getResponseAsObjects();
		if (objects.size() == 0){
			return new HashMap<String, String>();
		}
		// Each object becomes one entry mapping name to value. Objects lacking either are skipped,
		// and a repeated name keeps the value seen last.
		for (Map<String,String> m : objects.values()){
			String name = m.get("name");
			String value = m.get("value");
			if (name!=null&&value!=null) {
				confMap.put(name,value);				
			}
		}
		
		// keep both sender keys in sync
		String sender = confMap.get(Constants.DEFAULT_FROM_TAG[0]);
		// If only the second sender key is present, its value is copied to the first. If neither
		// is present, the first key is stored with a null value.
		if (sender == null) {
			sender = confMap.get(Constants.DEFAULT_FROM_TAG[1]);
			confMap.put(Constants.DEFAULT_FROM_TAG[0],sender);
		}else {
			confMap.put(Constants.DEFAULT_FROM_TAG[1],sender);
		}
		
		// keep both system id keys in sync
		String systemId = confMap.get(Constants.SYSTEM_ID_TAG[0]);
		if (systemId == null) {
			systemId = confMap.get(Constants.SYSTEM_ID_TAG[1]);
			confMap.put(Constants.SYSTEM_ID_TAG[0],systemId);
		}else {
			confMap.put(Constants.SYSTEM_ID_TAG[1],systemId);
		}
		return confMap;
	}
		
	@Override
	public Map<String,String> getMachineModulesConfigurations(SystemState system) throws CommandFailedException
	{
		SystemResponseData data = execute(system, "module_type_list ", "module_type", MODULE_DEF, null, kb, OBJECT_HANDLER_TYPE.MULTI);
		
		if (data == null) {
			return new HashMap<String, String>();
		}
		Map<String, String> confMap = null;
		String status = data.getCode();
		if (!SUCCESS.equals(status)){
			confMap = new HashMap<String, String>();
			confMap.put("error", status);
			return confMap;
		}
		Map<String, Map<String,String>> objects = data.getResponseAsObjects();
		if (objects.size() == 0){
			return new HashMap<String, String>();
		}
		// Takes the first module type object whose type is p9hw_interface and drops its type
		// entry, leaving the port counts. That object map itself is returned.
		for (Map<String,String> m : objects.values()){
			if ("p9hw_interface".equals(m.get("type"))) {
				confMap = m;
				confMap.remove("type");
				break;
			}
		}
		if (confMap == null) {
			// This means that no p9hw_interface element was found in the collection
			confMap = new HashMap<String, String>();
		}
		return confMap;
	}
	
	@Override
	public Map<String,String> getTimeZone(SystemState system) throws CommandFailedException
	{
		SystemResponseData data = execute(system, "time_list ", "time", GET_TIME_ZONE_FIELDS, null, kb, OBJECT_HANDLER_TYPE.MULTI);
		return processCommandData(data);
	}
	
	@Override
	public Map<String,String> getMachineVersion(SystemState system) throws CommandFailedException
	{
		// The reply is parsed as SINGLE with no tag. system_version is then renamed to version,
		// replacing any version field from the reply.
		SystemResponseData data = execute(system, "version_get ", null, VERSION_GET_FIELDS, null, ValueKeyBuilder.get(), OBJECT_HANDLER_TYPE.SINGLE);
		Map<String, String> confMap = processCommandData(data);
		replcaeKey("system_version","version",confMap);
		return confMap;	
	}
	
	@Override
	public Map<String,String> getMachineStatus(SystemState system) throws CommandFailedException
	{
		SystemResponseData data = execute(system, Constants.STATUS_GET[1], Constants.SYSTEM_COUNTERS_TAG[1], MACHINE_STATUS_FIELDS, null, kb, OBJECT_HANDLER_TYPE.MULTI);
		Map<String, String> confMap = processCommandData(data);
		replcaeKey(Constants.SYSTEM_STATUS_TAG[1],Constants.SYSTEM_STATUS_TAG[0],confMap);
		return confMap;
	}

	
	/**
	 * Same query as getMachineStatus, but no field list is passed to the handler; this method is
	 * not part of IGeneralCommands.
	 */
	public Map<String,String> getAllMachineStatus(SystemState system) throws CommandFailedException
	{
		SystemResponseData data = execute(system, Constants.STATUS_GET[1], Constants.SYSTEM_COUNTERS_TAG[1], null, null, kb, OBJECT_HANDLER_TYPE.MULTI);
		Map<String, String> confMap = processCommandData(data);
		replcaeKey(Constants.SYSTEM_STATUS_TAG[1],Constants.SYSTEM_STATUS_TAG[0],confMap);
		return confMap;
	}


	/**
	 * Null data yields an empty map, a code other than SUCCESS yields {error=code}, and no parsed
	 * objects yields an empty map. Otherwise the object first returned by the values iterator is
	 * returned, and any further objects are ignored.
	 */
	private Map<String, String> processCommandData(SystemResponseData data) {
		if (data == null) {
			return new HashMap<String, String>();
		}
		Map<String, String> confMap = null;
		String status = data.getCode();
		if (!SUCCESS.equals(status)){
			confMap = new HashMap<String, String>();
			confMap.put("error", status);
			return confMap;
		}
		Map<String, Map<String,String>> objects = data.getResponseAsObjects();
		if (objects.size() == 0){
			return new HashMap<String, String>();
		}
		confMap = objects.values().iterator().next();
		return confMap;
	}
	
	/**
	 * Moves a value from key1 to key2. When key1 is absent or maps to null, key1 is gone
	 * afterwards and key2 is left untouched.
	 */
	private void replcaeKey(String key1,String key2, Map<String, String> map) {
		String value = map.remove(key1);
		if(value!=null) {
			map.put(key2,value);
		}
	}
	

	@Override
	public Map<String,String> checkUserAuthentication(SystemState system,String lastUserName) throws CommandFailedException
	{
	    Map<String,String> confMap = new HashMap<String, String>();
	    String command = null;
	    // support10_2 gives exactly "user_authenticate event=yes". Older systems send the
	    // SystemState user name and password, each passed through Util.addQuoteToName, and add
	    // event=yes only under support10_1.
	    if (system.support10_2) {
	    	command = "user_authenticate ".trim()
			+ " " + "event=" + "yes";
	    }
	    else {
		    String username = system.getUsername();
		    
		    command = "user_authenticate user=" + Util.addQuoteToName(username) + " "
				+ "password=" + Util.addQuoteToName(system.getPassword())
		    + (system.support10_1 ? " event=yes" : "");
	    }
	    SystemResponseData data = execute(system, command, null, AUTHENTICATE_FIELDS, null, ValueKeyBuilder.get(), OBJECT_HANDLER_TYPE.SINGLE);
	    confMap = processCommandData(data);
	    // A successful reply is marked error=none, so callers can test the error entry alone. A
	    // null or empty reply also ends as error=none, and a failure keeps its reply code there.
	    if (confMap.get("error")==null) {
	    	confMap.put("error","none");
	    }
	    return confMap;
	}
	
	@Override
	public Map<String,String> getMachineTime(SystemState system) throws CommandFailedException
	{
		// No tag is given; the result carries system_time when the reply holds it.
		SystemResponseData data = execute(system, "system_time_get ", null, GET_TIME_FIELDS, null, ValueKeyBuilder.get(), OBJECT_HANDLER_TYPE.MULTI);
		return processCommandData(data);
	}	
}
