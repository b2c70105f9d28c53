/*
 * Implements the general machine queries by sending one admin command per method over the system's
 * connection and flattening the XML reply into a string map. Each public method follows the same
 * path: it runs the command, wraps any thrown exception in CommandFailedException, and, if a
 * document came back, reads the command element's return code through XMLMachine. On a nonzero
 * code it stores the error under the key "error"; otherwise it copies selected values from the
 * "return" element. Flags on SystemState (support10_1, support10_2) choose the command syntax,
 * attribute names and reply layout, and three private helpers locate version data and turn config
 * children into map entries.
 */
package com.obtaren.core.cmds;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.communication.AdministratorCmd.CommandFailedException;
import com.obtaren.core.communication.ObjectsManager;
import com.obtaren.core.state.MachineConfiguration;
import com.obtaren.core.state.SystemState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; the only field is the shared static logger, so a single instance serves
 * whatever SystemState is passed in.
 */
public class GeneralCommandsJDOM implements IGeneralCommands {

	private static final Logger log = Logger.getLogger(GeneralCommandsJDOM.class);
	/**
	 * Runs defs_get and copies the machine limits and node ranges from return/sys_defs into the
	 * map, mostly under the same names. A null document returns an empty map, a nonzero return
	 * code returns a map holding only "error" with the reply message, and a missing sys_defs
	 * element leaves the map empty.
	 */
	@Override
	public Map<String,String> getMachineConfiguration(SystemState system)
			throws CommandFailedException {
		log.debug("Going to get Machine Configuration");
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "defs_get ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch(Exception e ){
			throw new CommandFailedException("Couldn't run command: "+command,e);
		}

		if (myDoc != null)
		{
			// A nonzero return code ends the method with the message under "error", so callers
			// tell a failure from an empty configuration by checking that key.
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLmsg(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			Object returnElement1= XMLMachine.getXmlparser().getFirstChildElement(returnElement, "sys_defs");
			if (returnElement1!=null){
				// All lookups share one try block: if any lookup throws, the keys stored before it
				// stay in the map, the rest are skipped, and the error is only logged, so callers
				// may receive a partial map.
				try {
					//Fill the machine configuration structure from command output
					confMap.put("MAX_MGMT_NODES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_MGMT_NODES"));

					confMap.put("MAX_IF_NODES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_IF_NODES"));

					confMap.put("MAX_GW_NODES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_GW_NODES"));
					confMap.put("MAX_CACHE_NODES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_CACHE_NODES"));
					confMap.put("PARTITION_SIZE",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "PARTITION_SIZE"));
					confMap.put("MANAGER_ID",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MANAGER_ID"));

					confMap.put("MGMT_BEG",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MGMT_BEG"));
					confMap.put("IF_BEG",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "IF_BEG"));
					confMap.put("GW_BEG",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "GW_BEG"));
					confMap.put("CACHE_BEG",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "CACHE_BEG"));
					confMap.put(MachineConfiguration.MAX_VOLUMES_ATT[1],
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, MachineConfiguration.MAX_VOLUMES_ATT[1]));
					confMap.put(MachineConfiguration.MAX_HOST_ATT[1],
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, MachineConfiguration.MAX_HOST_ATT[1]));
					confMap.put("MAX_CLUSTERS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_CLUSTERS"));
					confMap.put("MAX_PORTS_IN_TARGET",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_PORTS_IN_TARGET"));
					confMap.put("MAX_IP_INTERFACES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_IP_INTERFACES"));
					// The LUN limit attribute name depends on the machine level: index 1 of
					// MAX_LUNS_ATT when support10_1 is set, index 0 otherwise, and the chosen name
					// serves as both the key and the lookup name.
					confMap.put(MachineConfiguration.MAX_LUNS_ATT[system.support10_1 ? 1 : 0],
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, MachineConfiguration.MAX_LUNS_ATT[system.support10_1 ? 1 : 0]));
					confMap.put(MachineConfiguration.MAX_SLICES_ATT[0],
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, MachineConfiguration.MAX_SLICES_ATT[1]));
					confMap.put("MAX_MAPS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_MAPS"));
					confMap.put("MAX_CONS_GROUPS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_CONS_GROUPS"));
					confMap.put(MachineConfiguration.MAX_POOL_ATT[1],
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, MachineConfiguration.MAX_POOL_ATT[1]));

					confMap.put("MAX_REMOTE_VOLUMES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_REMOTE_VOLUMES"));
					confMap.put("MAX_GATEWAYS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_GATEWAYS"));
					confMap.put("MAX_GATEWAYS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_GATEWAYS"));
					confMap.put("MAX_EVENT_DESTINATIONS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_EVENT_DESTINATIONS"));
					confMap.put("MAX_DEST_GROUPS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_DEST_GROUPS"));
					confMap.put("MAX_EVENT_RULES",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_EVENT_RULES"));
					confMap.put("MAX_REMOTE_TARGETS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_REMOTE_TARGETS"));
					confMap.put("MAX_INTERFACES_IN_TARGET",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_INTERFACES_IN_TARGET"));
					confMap.put("MAX_PORTS_IN_INTERFACE",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_PORTS_IN_INTERFACE"));
					confMap.put("MAX_PORTS",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_PORTS"));
					confMap.put("DEFAULT_MAP_NAME",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "DEFAULT_MAP_NAME"));
					confMap.put("DEFAULT_POOL_NAME",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "DEFAULT_POOL_NAME"));
					//next attribute is valid only for machine version 10.1.0 and above
					if (system.support10_1){
						// Read only when support10_1 is set, so maps for older systems contain no
						// MAX_LDAP_SERVERS key at all.
						confMap.put("MAX_LDAP_SERVERS",
								XMLMachine.getXmlparser().getElementSonValueAtt(returnElement1, "MAX_LDAP_SERVERS"));
					}
				} catch(Exception e){
					log.error("Error parsing machine configuration: "+e.getMessage());
				}
			}
			log.debug("After loading configuration variables");
		}
		return confMap;
	}

	/**
	 * Runs config_get and loads every config variable from the return element through
	 * putMachinePropertiesInMap, then normalises the sender and system id entries. Null documents
	 * and nonzero return codes follow the same rules as getMachineConfiguration; a parse failure
	 * is logged at debug level and whatever was stored before it is returned.
	 */
	@Override
	public Map<String,String> getMachineConfig(SystemState system)
			throws CommandFailedException {
		log.debug("Going to get Machine Config variables");
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "config_get ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch(Exception e ){
			throw new CommandFailedException("Couldn't run command: "+command,e);
		}

		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLmsg(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			if (returnElement!=null){
				try{
					// This puts all of the config variables in the map.
					putMachinePropertiesInMap(returnElement, confMap,system,"config");
					/*
					 * The sender and system id fields may come under either of two names;
					 * the value found is stored under both names.
					 */
					String sender = confMap.get(Constants.DEFAULT_FROM_TAG[0]);
					// Index 0 wins when present. Example: if the reply carries only
					// DEFAULT_FROM_TAG[1]="x", sender becomes "x" and is written under both names
					// below; if neither name is present, all four keys end up mapped to null.
					if (sender == null){
						sender = confMap.get(Constants.DEFAULT_FROM_TAG[1]);
					}
					String systemId = confMap.get(Constants.SYSTEM_ID_TAG[0]);
					if (systemId == null){
						systemId = confMap.get(Constants.SYSTEM_ID_TAG[1]);
					}
					confMap.put(Constants.DEFAULT_FROM_TAG[0], sender);
					confMap.put(Constants.SYSTEM_ID_TAG[0], systemId);

					confMap.put(Constants.DEFAULT_FROM_TAG[1], sender);
					confMap.put(Constants.SYSTEM_ID_TAG[1], systemId);
					try{
						confMap.put("machine_serial_number", confMap.get("machine_serial_number"));
					} catch (Exception e){
						log.info("No machine serial in config variables: "+e.getMessage());
					}
				} catch(Exception e){
					log.debug("Error parsing config variables: "+e.getMessage());
				}
			}
			log.debug("After loading config variables");
		}
		return confMap;
	}

	/**
	 * Runs module_type_list and scans every module_type child of the return element. Only entries
	 * whose type is p9hw_interface contribute, storing their FC and Ethernet port counts. With
	 * several matching entries the last one's counts remain, and a lookup failure on one entry is
	 * logged while the loop moves on to the next.
	 */
	@Override
	public Map<String, String> getMachineModulesConfigurations(SystemState system)
			throws CommandFailedException {

		// Messages in this method are wrapped in the system's XIVSystemLogMessage inner class,
		// created with system.new, rather than passed as plain strings.
		log.debug(system.new XIVSystemLogMessage(system.getMachineName()+": Going to get Machine Module Configuration"));
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "module_type_list ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch(Exception e ){
			throw new CommandFailedException("Couldn't run command: "+command,e);
		}

		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLmsg(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			List returnElements = XMLMachine.getXmlparser().getAllSonElements(returnElement, "module_type");
			for ( int i=0; i < returnElements.size(); i++){
				if (XMLMachine.getXmlparser().getElementSonValueAtt(returnElements.get(i), "type").equals("p9hw_interface")){
					try {
						confMap.put("fc_port_count",
								XMLMachine.getXmlparser().getElementSonValueAtt(returnElements.get(i), "fc_port_count"));
						confMap.put("ethernet_port_count",
								XMLMachine.getXmlparser().getElementSonValueAtt(returnElements.get(i), "ethernet_port_count"));
					} catch(Exception e){
						log.debug(system.new XIVSystemLogMessage("Error parsing machine module configuration: "+e.getMessage()));
					}
				}
			}
			log.debug(system.new XIVSystemLogMessage("After loading module configuration variables"));
		}
		return confMap;
	}

	/**
	 * Runs time_list and reads timezone, time and date from return/time. If either element is
	 * missing the map comes back empty, and a failure partway through keeps the entries already
	 * stored.
	 */
	@Override
	public Map<String, String> getTimeZone(SystemState system)
	throws CommandFailedException {
		log.debug("Going to get Machine Time Zone");
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "time_list ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch(Exception e ){
			throw new CommandFailedException("Couldn't run command: "+command,e);
		}

		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLmsg(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			if (returnElement!=null){
				Object timeElement = XMLMachine.getXmlparser().getFirstChildElement(returnElement, "time");
				if (timeElement!=null){
					try {
						confMap.put("timezone",
								XMLMachine.getXmlparser().getElementSonValueAtt(timeElement, "timezone"));
						confMap.put("time",
								XMLMachine.getXmlparser().getElementSonValueAtt(timeElement, "time"));
						confMap.put("date",
								XMLMachine.getXmlparser().getElementSonValueAtt(timeElement, "date"));
					} catch(Exception e){
						log.debug("Error parsing system time zone: "+e.getMessage());
					}
				}
			}
			log.debug("After loading system time zone");
		}
		return confMap;
	}

	/**
	 * Runs version_get and returns version and build_label. It differs from the other queries in
	 * three ways: an MsmsException keeps its status string as the failure message, a nonzero
	 * return code stores the reply's code rather than its message under "error", and an empty
	 * result raises CommandFailedException instead of returning an empty map.
	 */
	@Override
	public Map<String, String> getMachineVersion(SystemState system)
			throws CommandFailedException {
		log.debug("Going to get Machine Version");
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "version_get ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);

		}
		catch (MsmsException me){
			throw new CommandFailedException(me.getStatusString(), me);
		}
		catch(Exception e ){
			throw new CommandFailedException("couldn't run admin command",e);
		}

		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLcode(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			if (returnElement!=null){
				// The version fields may sit either on the return element itself or on a version
				// child; the helper picks which element to search.
				Object versionElement = getVersionElementFromReturnElement(returnElement);
				try {
					String systemVersion = getVersionFromVersionElement(versionElement);
					confMap.put("version", systemVersion);
					confMap.put("build_label", XMLMachine.getXmlparser().getElementSonValueAtt(returnElement, "build_label"));
				} catch(Exception e){
					log.debug("Error parsing version number: "+e.getMessage());
				}
			}
			log.debug("After loading system version");
		}
		// An error map is never empty, so this fires only when nothing was read: a null document,
		// a missing return element, or a failure before the first put.
		if (confMap.isEmpty())
			throw new CommandFailedException("couldn't get configuration");
		return confMap;
	}

	/**
	 * Runs the status command from Constants.STATUS_GET[1] and hands the system counters element
	 * to ObjectsManager.getStatus, whose map replaces the local one. A nonzero return code yields
	 * a map with only "error", and a null document yields an empty map.
	 */
	@Override
	public Map<String, String> getMachineStatus(SystemState system) throws CommandFailedException
	{
		log.debug("Going to get Machine Status (Counters)");
		HashMap<String, String> countersMap = new HashMap<String, String>();
		String command = Constants.STATUS_GET[1];
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch (Exception e) {
			throw new CommandFailedException("Couldn't run command: "+command, e);
		}
		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0)
				countersMap.put("error", XMLMachine.getXMLmsg(commandElement));
			else
			{
				Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
				Object systemCounters = XMLMachine.getXmlparser().getFirstChildElement(returnElement, Constants.SYSTEM_COUNTERS_TAG[1]);
				// Get all Counters and put them in a map (counter_name,counter_value)
				countersMap = ObjectsManager.getStatus(system, systemCounters);
				log.debug("After loading machine status counters");
			}
		}
		return countersMap;
	}

	/**
	 * Authenticates the session's user and returns the login result. Success is marked by "error"
	 * set to "none", plus category and user_group from the reply. A nonzero return code stores the
	 * reply's code under "error". A null document, unlike in the other queries, stores
	 * BAD_RC_FROM_ASERVER rather than returning an empty map.
	 */
	@Override
	public Map<String, String> checkUserAuthentication(SystemState system, String lastUserName)
			throws CommandFailedException {
		log.debug("Going to check user authentication and get Login Info");
		HashMap<String, String> loginMap = new HashMap<String, String>();
		String command = null;
		// With support10_2 the command carries no user or password, only event=yes. Older systems
		// send the quoted user name and password, adding event=yes only when support10_1 is set.
		if (system.support10_2) {
            // trim drops the trailing space before the separator is added, so the command is
            // exactly "user_authenticate event=yes".
            command = "user_authenticate ".trim()
                    + " " + "event="+"yes";
        } else {
            String username = system.getUsername();
            // Both credentials pass through Util.addQuoteToName before being embedded. With
            // support10_1 set, the result has the form user_authenticate user=<quoted name>
            // password=<quoted password> event=yes; without it, the event part is left off.
            command = "user_authenticate user=" + Util.addQuoteToName(username)+" "+"password="+Util.addQuoteToName(system.getPassword()) +
                (system.support10_1 ? " event=yes":"");
        }

		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch (Exception e) {
			// the command may hold the password, so it is kept out of the message
			throw new CommandFailedException("Couldn't run command: user_authenticate", e);
		}
		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);
			if (rc != 0){
				loginMap.put("error", XMLMachine.getXMLcode(commandElement));
				return loginMap;
			}
            // Set before the reply is parsed, so a reply whose category or group cannot be read
            // still reports success, with those keys absent or only partly filled.
            loginMap.put("error", "none");

			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			if (returnElement!=null){
				try{
					String category = XMLMachine.getXmlparser().getElementSonValueAtt(returnElement, "category");
					loginMap.put("category",category);
					String group = XMLMachine.getXmlparser().getElementSonValueAtt(returnElement, "user_group");
					loginMap.put("user_group",group);
				} catch(Exception e){
					log.error("failed to update user list and current user category/group", e);
				}
			}

			log.debug("After checking user authentication");
		}
		else{
			loginMap.put("error", "BAD_RC_FROM_ASERVER");
		}
		return loginMap;
	}

	/**
	 * Runs system_time_get and returns the single system_time value from the return element. Null
	 * documents and nonzero return codes follow the same rules as getMachineConfiguration.
	 */
	@Override
	public Map<String, String> getMachineTime(SystemState system) throws CommandFailedException {
		log.debug("Going to get Machine Time");
		HashMap<String,String> confMap =new HashMap<String,String>();
		String command = "system_time_get ";
		Object myDoc = null;
		try {
            myDoc = system.getSystemConnection().runAdminCommand(command);
		} catch(Exception e ){
			throw new CommandFailedException("Couldn't run command: "+command,e);
		}

		if (myDoc != null)
		{
			Object commandElement = XMLMachine.getCommandElement(myDoc);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0){
				confMap.put("error", XMLMachine.getXMLmsg(commandElement));
				return confMap;
			}
			Object returnElement = XMLMachine.getXmlparser().getFirstChildElement(commandElement, "return");
			if (returnElement!=null){
				try {
					confMap.put("system_time",
							XMLMachine.getXmlparser().getElementSonValueAtt(returnElement, "system_time"));
				} catch(Exception e){
					log.debug("Error parsing system time number: "+e.getMessage());
				}
			}
			log.debug("After loading system time");
		}
		return confMap;
	}

	/**
	 * Returns the element that carries the version fields. When the version child has a value
	 * attribute, the return element itself becomes the search root for the lookups in
	 * getVersionFromVersionElement; otherwise the version child is searched.
	 */
	private Object getVersionElementFromReturnElement(Object returnElement)
	{
		Object versionElement = XMLMachine.getXmlparser().getFirstChildElement(returnElement, "version");
		String versionValue = XMLMachine.getXmlparser().getElementAttributeValue(versionElement, "value");
		if (versionValue != null)
			versionElement = returnElement;
		return versionElement;
	}

	private String getVersionFromVersionElement(Object versionElement)
	{
		// Tries the version name first and falls back to system_version, logging a warning when
		// the first is absent. The result can still be null if neither exists, and a null is then
		// stored under "version".
		String systemVersion = XMLMachine.getXmlparser().getElementSonValueAtt(versionElement, "version");
		if (systemVersion == null)
		{
			systemVersion = XMLMachine.getXmlparser().getElementSonValueAtt(versionElement, "system_version");
			log.warn("no version found in xml: " + versionElement);
		}
		return systemVersion;
	}

	/**
	 * Copies properties into the map using one of two reply layouts, chosen by support10_1. On
	 * newer systems each child named tag supplies its name and value through
	 * getElementSonValueAtt. On older systems every child of the return element is a property
	 * whose element name is the key and whose value attribute is the value. In both layouts a
	 * repeated name overwrites the earlier entry.
	 */
	private static void putMachinePropertiesInMap(Object returnElement, HashMap<String, String> map, SystemState system, String tag)
	{

		if (system.support10_1){
			List<?> configList = XMLMachine.getXmlparser().getAllSonElements(returnElement, tag);
			for (Object e: configList){
				String propertyTag = XMLMachine.getXmlparser().getElementSonValueAtt(e, "name");
				String propertyValue = XMLMachine.getXmlparser().getElementSonValueAtt(e, "value");
				map.put(propertyTag, propertyValue);
			}
		}else{
			List<?> allSonElements = XMLMachine.getXmlparser().getAllSonElements(returnElement);
			for (Object e: allSonElements){
				String propertyTag = XMLMachine.getXmlparser().getElementName(e);
				String propertyValue = XMLMachine.getXmlparser().getElementAttributeValue(e, "value");
				map.put(propertyTag, propertyValue);
			}
		}
	}


}
