/*
 * Serves as the single command handler that runs storage-system administration commands and turns
 * their structured responses into plain Java collections, maps, strings and result objects for the
 * user interface. Most query methods send one command through MishmashManager, usually via
 * runCommandThroughMSMS, which returns null for any failed or non-zero-status call, and then walk
 * the nested MsmsCollectionValue and MsmsStringValue structure under a fixed response key. Login
 * checks instead read an XML document through XMLMachine, and support-log, statistics and usage
 * requests are handed to SupportLogsUtil and a StatisticsCmd. The only shared mutable state is a
 * time-zone list cache kept per system version on the one shared instance.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.SupportLogsUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.MishmashError;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.StatisticsCmd;
import com.obtaren.windows.XIVPortal;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AdministratorCmd implements ManagerInterface {
    /**
     * Logging
     */
    private static final Logger log = Logger.getLogger(AdministratorCmd.class);

    /**
     * Instance
     */
    private static AdministratorCmd m_Instance = null;

    /**
     * Receives the statistics, usage and cache-node requests that launchGetDataAsTableCommand
     * forwards to it.
     */
    private final StatisticsCmd statisticsCmd = new StatisticsCmd();
    /**
     * Cache of time-zone names, filled by getTimeZones and keyed by the value of
     * system.getSystemVersion(), so systems reporting the same version share one entry; entries
     * are never removed.
     */
    private Map<String, List<String>> timezoneListBySystemVersion = new HashMap<String, List<String>>();

    /**
     * Returns the instance of the AdministratorCmd.
     */
    public static AdministratorCmd getInstance() {
        if (m_Instance == null) m_Instance = new AdministratorCmd();
        return m_Instance;
    }

    /**
     * Launches a String command.
     */
    public ScriptCommandResultObject launchSetCommand(String systemId, String command, String commandParm) {
        // A null remote target makes runScriptCommand send the parameter string to the system
        // itself rather than through a remote target.
        return runScriptCommand(systemId, command, commandParm, null);
    }

    public ScriptCommandResultObject launchSetCommand(String systemId, String command, String commandParm, String remoteTarget) {
        return runScriptCommand(systemId, command, commandParm, remoteTarget);
    }

    /**
     * Launches a String array command.
     */
    public boolean launchSetCommand(String machineName, String command, String commandParameters[]) {
        return false;
    }

    /**
     * Returns a result of a request as table.
     */
    public Collection launchGetDataAsTableCommand(SystemState system, String command) {
        // Matching is exact, including the trailing space, so "timezone_list" without the space
        // falls through to null; both status commands are answered by getFCWWPN, which picks the
        // command to send by feature support.
        if ((command.equals("interface_node_status_get ")) || (command.equals("interface_node_connection_status_get "))) return (getFCWWPN(system));
        else if (command.equals("timezone_list ")) return (getTimeZones(system));
        else if (command.equals("cache_node_status_get ")) return statisticsCmd.getDisksParms(system);
        return (null);
    }

    /**
     * Returns a result of a request as table with a parameter.
     */
    public Collection launchGetDataAsTableCommand(SystemState system, String command, String parameter) {
        // Each branch passes the parameter unchanged; map_luns_list expects it to be an integer
        // map index, and any command not listed returns null.
        if (command.equals("map_luns_list ")) return (getMapLUNs(system, parameter));
        else if (command.equals(Constants.STATISTICS_GET[0])) return statisticsCmd.getStatistics(system, parameter);
        else if (command.equals("statistics_obj_get ")) return statisticsCmd.getStatisticsAllObjects(system, parameter);
        else if (command.equals("usage_get ")) return statisticsCmd.getUsage(system, parameter);
        else if (command.equals("usage_obj_get ")) return statisticsCmd.getUsageAllObjects(system, parameter);
        return null;
    }

    /**
     * Returns a result of a request as table.
     */
    public Collection launchGetDataAsTableCommand(SystemState system, String command, int commandParameters[]) {
        return (null);
    }

    /**
     * Returns a result of a request as map.
     */
    public Map launchGetDataAsMapCommand(SystemState system, String command) {
        return (null);
    }

    public String launchGetDataAsStringCommand(SystemState system, String command) {
        // Only these two exact command strings are handled; any other command yields null.
        if (command.equals("system_logs_collect")) {
            return SupportLogsUtil.collectSupportLogs(system);
        } else if (command.equals("system_logs_stop_collection")) {
            return SupportLogsUtil.stopCollectingSupportLogs(system);
        }
        return null;
    }

    public Object launchGetDataAsIntCommand(SystemState system, String command, String param) {
        // The first string must match exactly, including "beg=0 size=0 file=", and the file name
        // or blob argument arrives separately in param.
        if (command.equals("system_logs_get_file_fragment beg=0 size=0 file=") || command.equals("elicense_blob_get")) {
            return SupportLogsUtil.getLogFileSize(system, command, param);
        }
        // Any other command returns the boxed integer -1, so callers receive an Integer rather
        // than null.
        return -1;
    }

    public Vector<String> launchGetDataAsHexaCommand(SystemState system, String command, Vector<Object> params) {
        // Retrieves the next fragment for the given parameters; any command other than these two
        // returns null.
        if (command.equals("system_logs_get_file_fragment") || command.equals("elicense_blob_get")) {
            return SupportLogsUtil.getNextLogFileDataFragment(system, command, params);
        }
        return null;
    }

    /**
     * Returns the result of a request as map of string and string.
     */
    public Map launchGetDataAsMapCommand(SocketSessionCmds systemConnection) {
        return (checkUserAuthentication(systemConnection));
    }

    /**
     * Result map always has an "error" key: "none" on success, the XML code on a non-zero return
     * code, or "BAD_RC_FROM_ASERVER" when no document came back; "category" is set only on success
     * and may be null.
     */
    private Map checkUserAuthentication(SocketSessionCmds systemConnections) {
        log.debug("Going to check user authentication and get Login Info");
        Map loginMap = new HashMap();
        // The user name comes from the "last_user_top" property and the password from
        // XIVState.s_userTopPass, so both must be set before this is called.
        String command = "user_authenticate user=" + XIVProperties
                .getInstance().getProperty("last_user_top") + " password=" + XIVState.s_userTopPass;

        Object myDoc = null;

        try {
            if (systemConnections == null) log.warn("systemConnections is null. Couldn't run command: user_authenticate");
            // A null connection or a thrown exception both leave myDoc null, which reaches the
            // BAD_RC_FROM_ASERVER branch below.
            myDoc = systemConnections == null ? null : systemConnections.runAdminCommandForTop(command);
        } catch (Exception e) {
            log.error("Couldn't run command: user_authenticate");
        }

        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            // A non-zero return code ends the method here, so "category" is left out of the map
            // entirely in this case.
            if (rc != 0) {
                loginMap.put("error", XMLMachine.getXMLcode(commandElement));
                return (loginMap);
            }
            loginMap.put("error", "none");

            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            String cat = null;
            if (returnElement != null) {
                // From version 11.5.0 the category attribute sits inside a nested
                // user_authentication element; earlier versions carry it directly on the return
                // element.
                if (systemConnections.getSystemVersion().isHigherOrEquals(SystemState.Version.Version_11_5_0)) {
                    String userAuthenticationTag = "user_authentication";
                    Object authenticationElement = XMLMachine.xmlParser.getFirstChildElement(returnElement, userAuthenticationTag);
                    cat = XMLMachine.xmlParser.getElementSonValueAtt(authenticationElement, "category");
                } else {
                    cat = XMLMachine.xmlParser.getElementSonValueAtt(returnElement, "category");
                }
            }
            loginMap.put("category", cat);
            log.debug("After checking user authentication");

        } else loginMap.put("error", "BAD_RC_FROM_ASERVER");
        return (loginMap);
    }

    public boolean isUserAuthenitcatedOnSystem(SystemState system, String user, String password) {
        // event=no is sent along with the credentials; the result only reports whether the system
        // accepted the command.
        final String fullCommand = "user_authenticate event=no user=" + user + " password=" + password;
        ScriptCommandResultObject result = StorageFunctions
                .runSetCommandWithFullResult(system, XIVPortal.getInstance(), "user_authenticate ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
        return result.isSuccessful();
    }

    public Object launchGetDataAsObjectCommand(SystemState system, String command) {
        return null;
    }

    /**
     * Credentials come from the "last_user" property and XIVState.s_userPass and are wrapped
     * together with the XML command in a CommandObject before being sent.
     */
    public ScriptCommandResultObject RunLogCommand(String systemId, StringBuffer XMLcommand) {
        String user = XIVProperties.getInstance().getProperty("last_user");
        String password = XIVState.s_userPass;
        CommandObject commandObject = new CommandObject(XMLcommand, user, password);
        MishmashMapResponse response = null;

        try {
            response = MishmashManager.getInstance().performCall(systemId, commandObject.getFullCommand());
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        // A thrown exception leaves response null, which produces a result with status -1 and the
        // NO_XML_RESPONSE message instead of an exception.
        if (response != null) {
            return (hadleCommandReturnObject(response));
        } else
            return (new ScriptCommandResultObject(-1, XIVProperties.getInstance().getMessageProperty("NO_XML_RESPONSE"), ""));
    }

    /**
     * Copies status, status text and error code, then collects object ids, names and remote mirror
     * ids from the rows of the response's first collection value.
     */
    public ScriptCommandResultObject hadleCommandReturnObject(MishmashMapResponse response) {
        ScriptCommandResultObject result = new ScriptCommandResultObject(response.getStatus(), response.getStatusStr(), response.getErrorCode());
        // Entries that are not collection values, such as plain strings, are skipped until the
        // first collection is found.
        for (Object obj : response.values()) {
            if (!(obj instanceof IMsmsParameterValue))
                continue;

            IMsmsParameterValue param = (IMsmsParameterValue)obj;
            if (!(param instanceof MsmsCollectionValue))
                continue;

            Collection<Map<String, IMsmsParameterValue>> objDatas = (Collection<Map<String, IMsmsParameterValue>>) param.getValue();
            for (Map<String, IMsmsParameterValue> data : objDatas) {
                if (data.containsKey("id")) {
                    result.addObjectId(data.get("id").getValue().toString());
                }

                if (data.containsKey("remote_mirror_id")) {
                    result.addAdditionalParam("remote_mirror_id", data.get("remote_mirror_id").getValue().toString());
                }

                // A row without "name" falls back to "port_name", so port objects still get a
                // name; a row with both only contributes "name".
                if (data.containsKey("name")) {
                    result.addObjectName(data.get("name").getValue().toString());
                } else if (data.containsKey("port_name")) {
                    result.addObjectName(data.get("port_name").getValue().toString());
                }
            }

            // Only the first collection in the response is read; any further collections are
            // ignored.
            break;
        }

        return result;
    }

    /**
     * Any exception from the call is logged and turned into a status -1 result with the
     * NO_XML_RESPONSE message, so callers always get a result object.
     */
    private ScriptCommandResultObject runScriptCommand(String sysId, String command, String commandParm, String remoteTarget) {
        MishmashMapResponse response;

        try {
            if (remoteTarget != null) {
                // With a remote target the parameter string is sent through performTargetCall
                // instead of performCall.
                response = MishmashManager.getInstance().performTargetCall(sysId, commandParm, remoteTarget, null, false);
            } else {
                response = MishmashManager.getInstance().performCall(sysId, commandParm);
            }

            return hadleCommandReturnObject(response);
        } catch (Exception e) {
            log.error("Couldn't run command", e);
            return (new ScriptCommandResultObject(-1, XIVProperties.getInstance()
                    .getMessageProperty("NO_XML_RESPONSE"), ""));
        }
    }
    
    public void runPingCommand() {
        log.debug("Finished keep alive to all open sessions\n");
    }

    /**
     * Returns true when the WWPN equals the WWPN of any port in fcPorts; each element is cast to
     * FCPort, so the collection must hold only FC port objects.
     */
    private boolean isBlackListWWPN(SystemState system, String wwpn, Collection<XIVAbstractObject> fcPorts) {
        for (Object localPort : fcPorts) {
            String localWWPN = ((FCPort) localPort).getWWPN();
            if (wwpn.equals(localWWPN)) return true;
        }
        return false;
    }

    /**
     * Linear search by equals; for example, rows ["a","b"] with wwpn "b" returns true after two
     * comparisons.
     */
    private boolean isWWPNAlreadyUsedInVector(Vector<String> rows, String wwpn) {
        for (int i = 0; i < rows.size(); i++) {
            if (wwpn.equals(rows.get(i))) return true;
        }
        return false;
    }

    /**
     * Returns the WWPNs that the system's interface nodes report as connected, in order of first
     * appearance, leaving out duplicates and WWPNs matched by the two checks below.
     */
    public Collection getFCWWPN(SystemState system) {
        Vector<String> rows = new Vector<String>();
        Set<String> rowsSet = new HashSet<String>();
        // The command and the response tag further down both depend on the NewFcWwpn feature, so
        // they must always be chosen together.
        String command = FeatureSupport.Feature.NewFcWwpn.isSupported(system) ? "interface_node_connection_status_get " : "interface_node_status_get ";
        MishmashMapResponse response = null;

        try {
            response = getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        if (response != null) {
            // Because runCommandThroughMSMS already returns null for a non-zero status, a failed
            // call usually reaches the end as an empty vector rather than null.
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                return (null);
            }

            String inodeStatusTag = FeatureSupport.Feature.NewFcWwpn.isSupported(system) ? "inode_connection_status" : "inode_status";
            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get(inodeStatusTag);
            List list = (List) msmsCollectionValue.getValue();

            // The system's own FC ports are loaded once here and reused for every WWPN checked in
            // the loop.
            Collection<XIVAbstractObject> fcPorts = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.FC_PORT);

            for (Object obj : list) {
                Map value = (Map) obj;
                msmsCollectionValue = (MsmsCollectionValue) value.get("connected_fc_ports_wrapper");
                if (msmsCollectionValue == null) continue;

                List connectedFCPorts = (List) msmsCollectionValue.getValue();
                if (connectedFCPorts == null || connectedFCPorts.isEmpty()) continue;
                // Only the first wrapper entry of each node's connected_fc_ports_wrapper list is
                // read.
                Map wrappers = (Map) connectedFCPorts.iterator().next();

                if (wrappers == null || wrappers.isEmpty()) continue;
                List wrappersList = (List) ((MsmsCollectionValue) wrappers.get("connected_fc_ports")).getValue();
                for (Iterator iterator = wrappersList.iterator(); iterator.hasNext(); ) {
                    Object wrapperObj = iterator.next();
                    String wwpn = ((MsmsStringValue) ((Map) wrapperObj).get("wwpn")).getValue().toString();
                    // The set gives constant-time duplicate checks while the vector keeps order; a
                    // WWPN is dropped if already taken, if it belongs to one of the system's own
                    // FC ports, or if StorageFunctions.isPortWithWWPNNameExist reports it for this
                    // system.
                    if (rowsSet.contains(wwpn) || isBlackListWWPN(system, wwpn, fcPorts) || StorageFunctions.isPortWithWWPNNameExist(system,
                            wwpn)) continue;
                    rows.add(wwpn);
                    rowsSet.add(wwpn);
                }
            }
        }

        log.debug("Returning " + rows.size() + " wwpn");

        return (rows);
    }

    /**
     * Returns a fresh copy of the cached list when one exists for this system's version, so
     * callers can change the returned list without touching the cache.
     */
    public Collection getTimeZones(SystemState system) {
        if (system != null && timezoneListBySystemVersion.containsKey(system.getSystemVersion())) {
            return new ArrayList<String>(timezoneListBySystemVersion.get(system.getSystemVersion()));
        }

        Vector<String> rows = new Vector<String>();
        String command = "timezone_list ";
        MishmashMapResponse response = null;

        try {
            response = getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        // On a failed call the response is null and the method returns an empty vector, which is
        // not cached, so the next call tries the command again.
        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                return (null);
            }

            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("timezone");
            if (msmsCollectionValue!=null){
            	Collection collection = msmsCollectionValue.getValue();
            	for (Object object : collection) {
                    MsmsStringValue timeZoneName = (MsmsStringValue) ((Map) object).get("name");

                    // Each entry is read from its "name" field, falling back to "value"; an entry
                    // with neither field cannot be converted.
                    if (timeZoneName == null) timeZoneName = (MsmsStringValue) ((Map) object).get("value");
                    rows.add(timeZoneName.getValue().toString());
                }

            }
        }

        log.debug("Returning " + rows.size() + " time zones");
        if (system != null && response != null) {
            // A copy is cached, so the caller's rows and the cached list stay independent. A null
            // system or a failed call is never cached.
            timezoneListBySystemVersion.put(system.getSystemVersion(), new ArrayList<String>(rows));
        }

        return (rows);
    }

    /**
     * Returns null when the user is neither an XIV nor a storage admin user, SSD caching is
     * disabled or demo mode is on, and DEFAULT when the query fails; otherwise the state is parsed
     * from the "default" field.
     */
    public static Constants.SSD_CACHE_STATE getSystemDefaultSSDCacheState(SystemState system) {
        boolean isUserAuthorized = UserCategories.isXIVUser(system) || UserCategories.isStorageAdminUser(system);
        if (isUserAuthorized && system.isSSDCachingEnabled() && !XIVPortal.isDemoMode()) {
            MishmashMapResponse runCommandThroughMSMS = AdministratorCmd.getInstance().runCommandThroughMSMS(system, "vol_default_ssd_caching_get");
            if (runCommandThroughMSMS == null) {
                return Constants.SSD_CACHE_STATE.DEFAULT;
            }

            String value = ((MsmsStringValue) runCommandThroughMSMS.get("default")).getValue();
            return Constants.SSD_CACHE_STATE.getStateFromLiteral(value);
        }

        return null;
    }

    /**
     * Returns either the 'version' child or the return element itself, so
     * getVersionFromVersionElement can read the fields from whichever element holds them.
     */
    public static Object getVersionElementFromReturnElement(Object returnElement) {
        Object versionElement = XMLMachine.xmlParser.getFirstChildElement(returnElement, "version");
        String versionValue = XMLMachine.xmlParser.getElementAttributeValue(versionElement, "value");
        if (versionValue != null) {
            // a 'version' child carrying a value attribute means the version fields sit on the return element itself
            versionElement = returnElement;
        }
        return versionElement;
    }

    public static String getVersionFromVersionElement(Object versionElement) {
        // fall back to 'system_version' when there is no 'version' parameter
        String systemVersion = XMLMachine.xmlParser.getElementSonValueAtt(versionElement, "version");
        if (systemVersion == null) systemVersion = XMLMachine.xmlParser.getElementSonValueAtt(versionElement, "system_version");
        return systemVersion;
    }

    /**
     * Asks the named target for its version through the given system; returns null when there is
     * no response or no "version" key.
     */
    public static SystemState.Version getVersionFromUnmonitoredTarget(SystemState system, String targetName) {
        MishmashMapResponse response = MishmashManager.getInstance().performTargetCall(system.getUniqueId(), "version_get", targetName, null, true);
        if ((response != null) && (response.containsKey("version"))) {
            MsmsCollectionValue value = (MsmsCollectionValue) response.get("version");
            // Only the first entry of the version list is used; its system_version is reduced by
            // getVersionFromFullVersion before being looked up with getVersionByString.
            Map versionMap = (Map)((List) value.getValue()).iterator().next();
            String versionFromFullVersion = SystemState.getVersionFromFullVersion(((MsmsStringValue) versionMap.get("system_version")).getValue().toString());
            return SystemState.getVersionByString(versionFromFullVersion);
        }
        return null;
    }

    /**
     * Returns the first entry of the "time" collection as a map of parameter values, or an empty
     * map when the call fails or the response has no "time" key.
     */
    public Map<String, IMsmsParameterValue> getTimeZone(SystemState system) {
    	
    	log.debug("Going to get Machine Time Zone");
        Map<String, IMsmsParameterValue> confMap = new HashMap<String, IMsmsParameterValue>();
        String command = "time_list ";
        MishmashMapResponse response = null;

        try {
            response = getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command");
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get statistics " + response.getStatusStr());
                return (null);
            }

            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("time");
            if (msmsCollectionValue!=null){
            	Collection collection = msmsCollectionValue.getValue();
            	// Only the first row is taken; an empty "time" collection makes iterator().next()
            	// throw NoSuchElementException.
            	confMap = (Map<String, IMsmsParameterValue>) collection.iterator().next();
            }
        }
        return confMap;
    }

    /**
     * Accepts the e-license version that elicenseParameterGet reports and records an approver
     * name; returns true only when the accept command ends with status 0.
     */
    public boolean validateLicense(SystemState system) {
        boolean success = false;
        try {
            String version = elicenseParameterGet(system, "version");
            // The approver is put in double quotes so it stays one parameter; for example
            // last_user "u1" and USER_NAME "u2" give "u1 - u2" inside the quotes.
            String approver = "\"" + XIVProperties.getInstance().getProperty("last_user");
            final String user = Constants.USER_NAME;
            if (user != null) {
                approver += " - " + Constants.USER_NAME;
            }
            approver += "\"";
            // This variant keeps error responses instead of replacing them with null, so the
            // failure can be shown to the user below.
            MishmashMapResponse result = AdministratorCmd.getInstance().runCommandThroughMSMSWithReturnedError(system,
                    "elicense_accept version=" + version + " approver_name=" + approver);
            success = result != null && result.getStatus() == 0;
            if (!success && result != null) {
                String errorMsg = BundleManager.getInstance().getMessage(Resource.systemErrors, result.getErrorCode());
                // When the bundle has no text for the error code it hands back the code itself, so
                // the status string from the response is shown instead.
                if (errorMsg.equals(result.getErrorCode())) {
                    errorMsg = result.getStatusStr();
                }
                MessageDialogs.showMessage(errorMsg, Constants.FAILED_TITLE);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return success;

    }

    /**
     * Returns one field of the e-license configuration, or null when the call fails, returns a
     * non-zero status or has no elicense_config key; in demo mode it always returns the accepted
     * status text, whatever param is.
     */
    public String elicenseParameterGet(SystemState system, String param) {
        if (XIVPortal.isDemoMode()) {
            return ELicenseStatus.ACCEPTED.getText();
        }
        String status = null;
        MishmashMapResponse response = null;

        try {
            response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, "elicense_status_get -x");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                return null;
            }
            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("elicense_config");
            if (msmsCollectionValue != null) {
                Collection collection = msmsCollectionValue.getValue();
                // With several rows the value from the last row wins, since each pass overwrites
                // status.
                for (Object object : collection) {
                    status = ((MsmsStringValue) ((Map) object).get(param)).getValue();
                }
            }
        }
        return status;
    }

	/**
	 * Returns the FC port rate values accepted by the system; returns an empty list when the call
	 * fails or the response has no "command" key.
	 */
	public Collection<String> getFCRates(SystemState system) {
		Collection<String> res = new LinkedList<String>();
		
		// The older command form needs all_levels=yes and returns its values grouped per user,
		// which is why the loop below has two branches.
		String command = FeatureSupport.Feature.NewRateCommand.isSupported(system)
				? "argument_list command=fc_port_config argument=rate"
				: "argument_list command=fc_port_config argument=rate all_levels=yes";
		MishmashMapResponse response = null;

		try {
			response = AdministratorCmd.getInstance().runCommandThroughMSMS(system, command);
		} catch (Exception e) {
			log.error("Couldn't run command");
		}

		if (response != null) {
			if (response.getStatus() != 0) {
				log.error("Couldn't get status " + response.getStatusStr());
				return null;
			}

			MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response
					.get("command");

			if (msmsCollectionValue != null) {
				Collection collection = msmsCollectionValue.getValue();
				for (Object object : collection) {
					Collection arguemnts = ((MsmsCollectionValue) ((Map) object)
							.get("argument")).getValue();
					for (Object arguemnt : arguemnts) {
						Collection values = ((MsmsCollectionValue) ((Map) arguemnt)
								.get("values")).getValue();
						for (Object value : values) {
							// New format: each values entry holds the rate list directly; old
							// format: it holds a "user" collection, and every user entry holds a
							// rate list.
							if (FeatureSupport.Feature.NewRateCommand.isSupported(system)) {
                                fillRatesValues(res, value);
                            } else {
                                Collection users = ((MsmsCollectionValue) ((Map) value)
                                        .get("user")).getValue();
                                for (Object user : users) {
                                    fillRatesValues(res, user);
                                }
                            }
						}
					}
				}
			}
		}
		
		return res;
	}

    /**
     * Appends each "value" string from the entry's "value" collection to res; the collection must
     * be a LinkedList or the cast throws ClassCastException.
     */
    protected void fillRatesValues(Collection<String> res, Object value) {
        MsmsCollectionValue msmsCollValue = (MsmsCollectionValue) ((Map) value)
                .get("value");
        Object collValue = msmsCollValue.getValue();
        LinkedList userValues = (LinkedList) collValue;
        for (int i = 0; i < userValues.size(); i++) {
            Object userValue = userValues.get(i);
            Object msmsStringValue = ((Map) userValue).get("value");
            Object stringValue = ((MsmsStringValue) msmsStringValue).getValue();
            res.add((String) stringValue);
        }
    }

    /**
     * A threshold of "none" is stored as 0 in this overload.
     */
    public int[] getThresholds(SystemState system, String thresholdCode) {
        return getThresholds(system, thresholdCode, 0);
    }

    /**
     * Returns five thresholds read from the event definition for the code, with "none" replaced by
     * noneValue; unset slots stay 0, and a failed call gives all zeros.
     */
    public int[] getThresholds(SystemState system, String thresholdCode, int noneValue) {
        int[] thresholdsArr = new int[5];

        log.debug("Going to get threshold " + thresholdCode);
        String command = "event_list_def code=" + thresholdCode;
        MishmashMapResponse response = null;

        try {
            response = getInstance().runCommandThroughMSMS(system, command);
        } catch (Exception e) {
            log.error("Couldn't run command on systen " + system, e);
        }

        if (response != null) {
            if (response.getStatus() != 0) {
                log.error("Couldn't get thresholds " + response.getStatusStr());
                return (null);
            }

            MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response.get("event_def");
            if (msmsCollectionValue!=null){
            	Collection collection = msmsCollectionValue.getValue();
            	for (Object object : collection) {
                    Collection thresholds = ((MsmsCollectionValue) ((Map) object).get("thresholds")).getValue();
                    for (Object oneThreshold : thresholds) {
                        Map<String, MsmsStringValue> oneThresholdMap = (Map<String, MsmsStringValue>) oneThreshold;
                        String id = oneThresholdMap.get("id").getValue().toString();
                        String thresholdValue = oneThresholdMap.get("value").getValue().toString();
                        // Ids are stored in reverse order and must lie between 0 and 4: id 0 goes
                        // to index 4 and id 4 to index 0; for example id 1 with value "80" sets
                        // index 3 to 80.
                        thresholdsArr[thresholdsArr.length - 1 - Integer.parseInt(id)] = thresholdValue.equals("none")
                                ? noneValue
                                : Integer.parseInt(thresholdValue);
                    }
                }
            }
        }

        return (thresholdsArr);
    }

    /**
     * This function builds a map from xml's format to map.
     */
    private void putMachinePropertiesInMap(Object returnElement, HashMap<String, String> map, SystemState system, String tag) {
        // From version 10.1 each property is a tag child with name and value children; earlier
        // versions use the element's own name as the key and its value attribute.
        if (system.isSupportingVersion(SystemState.Version.Version_10_1)) {
            List<?> configList = XMLMachine.xmlParser.getAllSonElements(returnElement, tag);

            for (Object elem : configList) {
                String propertyTag = XMLMachine.xmlParser.getElementSonValueAtt(elem, "name");
                String propertyValue = XMLMachine.xmlParser.getElementSonValueAtt(elem, "value");

                // A later element with the same key overwrites the earlier one in the map.
                map.put(propertyTag, propertyValue);
            }
        } else {
            List<?> allSonElements = XMLMachine.xmlParser.getAllSonElements(returnElement);
            for (Object elem : allSonElements) {
                String propertyTag = XMLMachine.xmlParser.getElementName(elem);
                String propertyValue = XMLMachine.xmlParser.getElementAttributeValue(elem, "value");

                map.put(propertyTag, propertyValue);
            }
        }
    }

    /**
     * Looks up the map whose column 0 equals mapIndex in the current system's LUN map table, not
     * in the system argument; mapIndex must parse as an int or NumberFormatException is thrown.
     */
    private Collection getMapLUNs(SystemState system, String mapIndex) {
        Vector<Vector<Integer>> rows = new Vector<Vector<Integer>>();
        Vector oneMap = StorageFunctions.getObjectFromIndex(XIVState.getCurrentSystem().getLUNMaps().getS_objectTable(), 0, Integer.parseInt(mapIndex));

        if (oneMap == null) {
            log.warn("Didn't find mapIndex " + mapIndex + " in maps state.");
            // An unknown map index returns an empty list rather than null.
            return (rows);
        }

        // Column 1 of a map row holds its LUN list; from each LUN entry only the first two values
        // are copied, as a pair of Integers.
        Vector mapLuns = (Vector) oneMap.get(1);
        for (int i = 0; i < mapLuns.size(); i++) {
            Vector<Integer> oneLun = new Vector<Integer>();
            oneLun.add((Integer) ((Vector) mapLuns.get(i)).get(0));
            oneLun.add((Integer) ((Vector) mapLuns.get(i)).get(1));
            rows.add(oneLun);
        }

        log.debug("Returning " + rows.size() + " luns for map " + mapIndex);

        return (rows);
    }

    /**
     * Returns the response only when its status is 0; both a null response and a non-zero status
     * are logged and become null, so callers cannot see the error code.
     */
    public MishmashMapResponse runCommandThroughMSMS(SystemState system, String command) {
        MishmashMapResponse response = MishmashManager.getInstance().performCall(system.getUniqueId(), command);
        if (response == null || response.getStatus() != 0) {
            log.error(system.getUniqueId() + ": couldn't get " + command + " " + (response == null ? null : response.getStatusStr()));
        } else {
            return response;
        }
        return null;
    }
    
    /**
     * Unlike runCommandThroughMSMS, responses with a non-zero status are returned, so callers can
     * read the error code and status string.
     */
    public MishmashMapResponse runCommandThroughMSMSWithReturnedError(SystemState system, String command) {
        MishmashMapResponse response = null;
        try {
            response = MishmashManager.getInstance().performCall(system.getUniqueId(), command);
        } catch (UndeclaredThrowableException ex) {
            log.error(ex.getMessage(),ex);
            String timeout = getCommandTimeOut(command);
            // An UndeclaredThrowableException is turned into a synthetic response with code
            // "TIMEOUT", status 1 and the timeout text; other exceptions propagate to the caller.
            response = new MishmashMapResponse(new MishmashError("TIMEOUT", 1, Constants.SC_TIMEOUT + " " + timeout));
        }
        if (response == null || response.getStatus() != 0) {
            log.error(system.getUniqueId() + ": couldn't get " + command + " " + (response == null ? null : response.getStatusStr()));
        }
        return response;
    }

    /**
     * Uses the action's configured timeout, otherwise the "gui_command" property, which defaults
     * to "30".
     */
    private String getCommandTimeOut(String command) {
        String timeoutForAction = MishmashManager.getInstance().getTimeoutForAction(command);
        return timeoutForAction == null ? XIVProperties.getInstance().getProperty("gui_command", "30") : timeoutForAction;
    }
}
