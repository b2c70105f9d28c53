package com.obtaren.msms;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleAPIException;
import com.obtaren.core.MsmsMachineNotMonitoredException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.ISystemStateChangeListener;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemThread;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McJobsManager;
import com.obtaren.msms.authentication.MsAdminAuthentication;
import com.obtaren.msms.authentication.RobotUserData;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.ConsolidatedEngine;
import com.obtaren.msms.consolidated.ExportedConsolidatedObjectsResult;
import com.obtaren.msms.consolidated.PersistentObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.alerts.AlertsMetaData.AlertSeverity;
import com.obtaren.msms.db.alerts.AlertsMetaData.AlertType;
import com.obtaren.msms.db.cassmem.MemDbImpl;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.MsmsMonitor;
import com.obtaren.msms.engine.SearchAttributes;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.msms.engine.SystemUtils;
import com.obtaren.msms.engine.multitenancy.UserOnSystemPrivileges;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.persistency.FileDataChunk;
import com.obtaren.msms.persistency.MinimalRecommendedThreshold;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.trendanalysis.capacityplanning.report.AdditionalReportParams;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.smtp.SMTPConfiguration;
import com.obtaren.ssl.CertificateHolder;

import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The systems-management proxy of direct mode: it answers the GUI from a monitoring engine in
 * this process (one Mishmash over an MsmsMonitor and an in-memory MemDbImpl), which logs in to the
 * systems with the user and password the GUI gives. Reads come from the engine's store, commands
 * go to the systems through the engine's pass-through path, changes are asked of the systems,
 * mass-configuration jobs run in the background (McJobsManager) and the consolidated views and
 * search come from a ConsolidatedEngine over the same Mishmash. What only a management server
 * keeps (workspaces, robot user, access code, e-mail, licences, certificates, logs, reports,
 * cross-system groups) raises MsmsAdministrationNotSupportedException, or answers that there is
 * nothing, as the GUI's callers expect.
 * <p>
 * Stopping the engine (stopMonitorAndClear) ends its monitor for good; the next call that needs
 * the engine starts a new one.
 * <p>
 * After moveToServerMode the proxy MishmashProxyFactory makes runs the calls on the management
 * server instead (ServerConnection), until moveToDirectMode.
 */
public class LocalSystemsManagementProxy implements IResilientSystemsManagement, IMsmsAdministration, ICompatibility {

	static final Logger log = Logger.getLogger(LocalSystemsManagementProxy.class);

	/**
	 * The system property that, when "false", keeps the engine from reading xiv-systems.xml: the
	 * caller adds the systems itself.
	 */
	static final String READ_XML_CONFIG = "readXMLconfig";

	private static final String CHANGES = "changes";

	private volatile String userName;
	private volatile String password;

	private LocalEngine engine;

	/** The cross-system groups of getPersistentObjects, for the views and the jobs. */
	private final PersistentObjects persistentObjects = new PersistentObjects() {
		public List<Map<String, IMsmsParameterValue>> of(CONSOLIDATED_OBJECT_TYPE kind) {
			return getPersistentObjects().of(kind);
		}

		public long getIndex() {
			return getPersistentObjects().getIndex();
		}
	};

	private final McJobsManager jobsManager = new McJobsManager(persistentObjects);

	private final List<IMsmsProxyNotificationsListener> notificationsListeners = new CopyOnWriteArrayList<IMsmsProxyNotificationsListener>();

	private volatile IResilientSystemsManagementListener resilientListener;

	private volatile ServerConnection server;

	/**
	 * Suspended systems: their management addresses ("ip:port"), by machine id.
	 */
	private final Map<String, String[]> suspendedSystems = new ConcurrentHashMap<String, String[]>();

	public LocalSystemsManagementProxy(String userName, String password) {
		this.userName = userName;
		this.password = password;
		engine();
	}

	/**
	 * The engine over which the proxy works; started when there is none.
	 */
	private synchronized LocalEngine engine() {
		if (engine == null) {
			try {
				engine = new LocalEngine();
			} catch (IOException e) {
				throw new IllegalStateException("Failed to start the monitoring engine", e);
			}
		}
		return engine;
	}

	private Mishmash mishmash() {
		return engine();
	}

	private MsmsMonitor monitor() {
		return engine().getMsmsMonitor();
	}

	/**
	 * Mishmash over a monitor of its own that logs in with the proxy's credentials and tells the
	 * proxy's listeners about loading progress and id changes.
	 */
	private class LocalEngine extends Mishmash {

		private final MsmsMonitor monitor;
		private final EngineDb db;
		private final ConsolidatedEngine consolidatedEngine;

		LocalEngine() throws IOException {
			monitor = new MsmsMonitor() {
				@Override
				public String getUsername() {
					return userName;
				}

				@Override
				public String getPassword() {
					return password;
				}

				@Override
				protected boolean shouldWaitForUserAndPassword() {
					// systems wait for changeUserCredentials until there is a password
					return password == null;
				}

				@Override
				protected void fireLoadingProgress(String machineName, int total, int current, Throwable te) {
					for (IMsmsProxyNotificationsListener listener : notificationsListeners) {
						listener.systemLoadingProgress(machineName, total, current, te);
					}
				}

				@Override
				protected void onSystemIdChange(String oldId, String newId) {
					for (IMsmsProxyNotificationsListener listener : notificationsListeners) {
						listener.systemIdChanged(oldId, newId);
					}
				}
			};
			monitor.systemUtils = new SystemUtils(monitor) {
				@Override
				public void initSystemThreads(MsmsMonitor.SystemsManager systemsManager, ISystemStateChangeListener listener) {
					if (Boolean.valueOf(System.getProperty(READ_XML_CONFIG, "true"))) {
						super.initSystemThreads(systemsManager, listener);
					} else {
						log.info("not reading the systems file (" + READ_XML_CONFIG + "=false): systems are added by address");
					}
				}
			};
			db = new EngineDb(monitor);
			monitor.setDb(db);
			consolidatedEngine = new ConsolidatedEngine(this, persistentObjects);
			monitor.initMonitor();
		}

		@Override
		public MsmsMonitor getMsmsMonitor() {
			return monitor;
		}

		/**
		 * Objects that can belong to several domains also tell whether the user manages them
		 * fully (putFullyManaged).
		 */
		@Override
		public MishmashMapResponse performCall(String machineName, DbObjectTypeEnum objectType, boolean forceUpdate) {
			if (objectType == DbObjectTypeEnum.LDAP_FULL_CONFIG) {
				return performLdapFullConfigCall(machineName, forceUpdate);
			}
			MishmashMapResponse response = super.performCall(machineName, objectType, forceUpdate);
			IMsmsParameterValue objects = response.get(objectType.getDescriptiveName());
			UserOnSystemPrivileges privileges = MULTI_DOMAIN_TYPES.contains(objectType) && objects instanceof MsmsCollectionValue
					? getUserPrivileges(machineName) : null;
			if (privileges != null) {
				putFullyManaged(privileges, ((MsmsCollectionValue) objects).getValue());
			}
			if (objectType == DbObjectTypeEnum.PUSH_NOTIFICATION_PREFERENCE && objects instanceof MsmsCollectionValue) {
				MsmsCollectionValue rows = pushPreferences(((MsmsCollectionValue) objects).getValue());
				response.put(objectType.getDescriptiveName(), rows);
				response.put("name", rows); // the tag the GUI reads them by
			}
			return response;
		}

		/**
		 * A row (id the user; obf, min_sev, stat and ttl) for each GUI data entry "XMPNS: user"
		 * whose value holds them as "obf=false;min_sev=Major;stat=ENABLED;ttl=..."; the system's
		 * own entry (sys_pref) and other GUI data are no rows.
		 */
		private MsmsCollectionValue pushPreferences(List<Map<String, IMsmsParameterValue>> entries) {
			MsmsCollectionValue rows = new MsmsCollectionValue();
			for (Map<String, IMsmsParameterValue> entry : entries) {
				String key = stringOf(entry, "key");
				if (key == null || !key.startsWith("XMPNS: ") || key.equals("XMPNS: sys_pref")) {
					continue;
				}
				Map<String, IMsmsParameterValue> row = new HashMap<String, IMsmsParameterValue>();
				row.put("id", new MsmsStringValue(key.substring("XMPNS: ".length())));
				for (String pair : String.valueOf(stringOf(entry, "value")).split(";")) {
					String[] keyValue = pair.split("=", 2);
					if (keyValue.length == 2) {
						row.put(keyValue[0].trim(), new MsmsStringValue(keyValue[1].trim()));
					}
				}
				rows.addObjectMap(row);
			}
			return rows;
		}

		/**
		 * The system's whole LDAP configuration as one object (id 0), held under the system id: each
		 * entry of its LDAP_CONFIG as a field (name, value), each role entry (e.g.
		 * storage_admin_role) also as a role list under its plural (storage_admin_roles:
		 * roles_count, full_role, roles), "active" yes when its LDAP_MODE's mode is Active, and
		 * its LDAP_SERVER objects under "servers". A failed read of any of the three is the
		 * answer.
		 */
		private MishmashMapResponse performLdapFullConfigCall(String machineName, boolean forceUpdate) {
			MishmashMapResponse response = super.performCall(machineName, DbObjectTypeEnum.LDAP_CONFIG, forceUpdate);
			MishmashMapResponse servers = super.performCall(machineName, DbObjectTypeEnum.LDAP_SERVER, false);
			MishmashMapResponse modes = super.performCall(machineName, DbObjectTypeEnum.LDAP_MODE, false);
			for (MishmashMapResponse part : Arrays.asList(response, servers, modes)) {
				if (part.getStatus() != 0) {
					return part;
				}
			}
			Map<String, IMsmsParameterValue> config = new HashMap<String, IMsmsParameterValue>();
			config.put("id", new MsmsStringValue("0"));
			IMsmsParameterValue entries = response.remove(DbObjectTypeEnum.LDAP_CONFIG.getDescriptiveName());
			for (Map<String, IMsmsParameterValue> entry : ((MsmsCollectionValue) entries).getValue()) {
				String name = stringOf(entry, "name");
				String value = stringOf(entry, "value");
				config.put(name, new MsmsStringValue(value));
				if (name.endsWith("_role")) {
					Map<String, IMsmsParameterValue> roles = new HashMap<String, IMsmsParameterValue>();
					MsmsCollectionValue roleNames = new MsmsCollectionValue();
					if (value != null && !value.isEmpty()) {
						Map<String, IMsmsParameterValue> role = new HashMap<String, IMsmsParameterValue>();
						role.put("value", new MsmsStringValue(value));
						roleNames.addObjectMap(role);
					}
					roles.put("roles_count", new MsmsStringValue(String.valueOf(roleNames.getValue().size())));
					roles.put("full_role", new MsmsStringValue(value));
					roles.put("roles", roleNames);
					MsmsCollectionValue roleLists = new MsmsCollectionValue();
					roleLists.addObjectMap(roles);
					config.put(name + "s", roleLists);
				}
			}
			boolean active = false;
			for (Map<String, IMsmsParameterValue> mode : ((MsmsCollectionValue) modes.get(DbObjectTypeEnum.LDAP_MODE.getDescriptiveName())).getValue()) {
				active = "Active".equalsIgnoreCase(stringOf(mode, "mode"));
			}
			config.put("active", new MsmsStringValue(active ? "yes" : "no"));
			config.put("servers", servers.get(DbObjectTypeEnum.LDAP_SERVER.getDescriptiveName()));
			MsmsCollectionValue configs = new MsmsCollectionValue();
			configs.addObjectMap(config);
			response.put(machineName, configs);
			return response;
		}

		@Override
		protected String getUserName() {
			return userName;
		}

		@Override
		protected String getPassword() {
			return password;
		}
	}

	/**
	 * The engine's in-memory store; it also tells which object type a change is of.
	 */
	private static class EngineDb extends MemDbImpl {

		private final MsmsMonitor monitor;

		EngineDb(MsmsMonitor monitor) throws IOException {
			this.monitor = monitor;
		}

		@Override
		protected ISystemsList getSystemsManager() {
			return monitor.getManagerInstance();
		}

		/**
		 * The object type of a change's context (e.g. "exported_volumes"), or null for a context
		 * the engine does not keep.
		 */
		DbObjectTypeEnum getObjectTypeOfChange(String context) {
			ChangeObject change = new ChangeObject();
			change.setObjectType(context);
			return getChangeObjectType(change);
		}
	}

	/* ------- mode and session ------- */

	/**
	 * Works through the management server at host:port (IRemoteSystemsManagement.DEFAULT_PORT
	 * when port is null) from now on: the proxy MishmashProxyFactory makes sends it every call but
	 * those local by nature (see MishmashProxyFactory).
	 * 
	 * @throws NoRemoteServerConfiguredException when no server address is given
	 * @throws RemoteServerUnavailableException when the server cannot be reached; the proxy keeps
	 *         looking it up and tells its resilient listener when it is back
	 * @throws MsmsIncompatibleAPIException when the server has another API; the proxy then stays
	 *         in direct mode
	 */
	@Override
	public boolean moveToServerMode(String host, Integer port) throws MsmsException {
		if (host == null || host.trim().isEmpty()) {
			throw new NoRemoteServerConfiguredException("No management server address is configured");
		}
		moveToDirectMode();
		ServerConnection connection = new ServerConnection(this, host.trim(), port == null ? IRemoteSystemsManagement.DEFAULT_PORT : port);
		server = connection;
		try {
			connection.connect();
		} catch (MsmsIncompatibleAPIException e) {
			moveToDirectMode();
			throw e;
		}
		log.info("Working through the management server at " + connection.host + ":" + connection.port);
		return true;
	}

	/**
	 * Drops the management server, if any, and works through the engine in this process.
	 */
	@Override
	public void moveToDirectMode() {
		ServerConnection connection = server;
		server = null;
		if (connection != null) {
			connection.close();
		}
		engine();
	}

	/** The management server the proxy works through; null in direct mode. */
	ServerConnection getServer() {
		return server;
	}

	/**
	 * The engine logs in to the systems with this user from now on: every system authenticates
	 * again, and systems that wait for credentials go on.
	 */
	@Override
	public void changeUserCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
		monitor().setUserPassword(userName, password);
	}

	/**
	 * True while the proxy is connected to a management server.
	 */
	@Override
	public boolean isOnline() {
		ServerConnection connection = server;
		return connection != null && connection.isConnected();
	}

	@Override
	public void addNotificationsListener(IMsmsProxyNotificationsListener listener) {
		notificationsListeners.add(listener);
	}

	/**
	 * Told when the connection to the management server is lost and when it is back.
	 */
	@Override
	public void setResilientListener(IResilientSystemsManagementListener listener) {
		this.resilientListener = listener;
	}

	IResilientSystemsManagementListener getResilientListener() {
		return resilientListener;
	}

	String getUserName() {
		return userName;
	}

	String getPassword() {
		return password;
	}

	/**
	 * The engine runs in this process, so its time is this machine's.
	 */
	@Override
	public long getServerTime() {
		return System.currentTimeMillis();
	}

	@Override
	public long getTimeTillInvalidateEnabled() {
		throw notSupported("invalidating sessions");
	}

	@Override
	public void invalidateUserAuthSessions(boolean includingCurrent) {
		throw notSupported("invalidating sessions");
	}

	/* ------- systems ------- */

	@Override
	public String addMachineByAddress(String... address) throws InterruptedException, MsmsException {
		return mishmash().addMachineByAddress(address);
	}

	/**
	 * @throws MsmsMachineNotMonitoredException when the engine does not monitor the system
	 */
	@Override
	public String[] addSystemById(String machineId) throws MsmsException {
		SystemState system = monitor().getSystem(machineId);
		if (system == null) {
			throw new MsmsMachineNotMonitoredException("System " + machineId + " is not monitored", "Not monitored");
		}
		return system.getSysConfig().getMachineIPs();
	}

	@Override
	public void removeMachineById(String machineId) {
		suspendedSystems.remove(machineId);
		if (monitor().getSystem(machineId) != null) {
			mishmash().removeMachineById(machineId);
		}
	}

	@Override
	public void removeAllSystemsFromProxy() {
		suspendedSystems.clear();
		monitor().removeAll();
	}

	@Override
	public synchronized void stopMonitorAndClear() {
		suspendedSystems.clear();
		if (engine != null) {
			engine.stopMonitorAndClear();
			engine = null;
		}
	}

	@Override
	public String[] getManagementIps(String address, int port) throws MsmsException {
		return mishmash().getManagementIps(address, port);
	}

	@Override
	public Collection<SystemIdentifier> getAllManagedSystems() {
		List<SystemIdentifier> systems = new ArrayList<SystemIdentifier>();
		MsmsMonitor monitor = monitor();
		for (SystemThread systemThread : monitor.getManagerInstance()) {
			SystemState system = systemThread.getSystem();
			String category = system.getUserCategory();
			// the engine logs in with the user's own account, so the user's and the engine's
			// authentication are one
			boolean authenticated = category != null && !category.isEmpty();
			SystemIdentifier identifier = new SystemIdentifier(system.getMachineName(), system.getMachineId(),
					system.getSysConfig().getMachineIPs(), system.getUserDisplayMessageText(), system.isLoaded(), authenticated,
					authenticated);
			identifier.setRebuildDonePercent(getRebuildDonePercent(monitor, system.getMachineId()));
			systems.add(identifier);
		}
		return systems;
	}

	/**
	 * The percent done of the system's rebuild or redistribution, as its status row in the
	 * systems summary gives it; 0 when none runs.
	 */
	private static int getRebuildDonePercent(MsmsMonitor monitor, String machineId) {
		try {
			for (Map<String, IMsmsParameterValue> row : monitor.readObjects(machineId, DbObjectTypeEnum.SYSTEMS_SUMMARY).values()) {
				IMsmsParameterValue percent = row.get("rebuild done percent");
				if (percent != null && percent.getValue() instanceof String && !((String) percent.getValue()).isEmpty()) {
					return (int) Double.parseDouble((String) percent.getValue());
				}
			}
		} catch (Exception e) {
			log.debug("no rebuild percent for " + machineId, e);
		}
		return 0;
	}

	@Override
	public Map<String, String> getSystemsMonitoringStates(Collection<String> systemIds) {
		Map<String, String> states = new HashMap<String, String>();
		for (String systemId : systemIds) {
			SystemState system = monitor().getSystem(systemId);
			if (system != null) {
				states.put(systemId, system.getState().name());
			}
		}
		return states;
	}

	@Override
	public String getMachineIdByAddress(String address) {
		return mishmash().getMachineIdByAddress(address);
	}

	/**
	 * Systems the engine does not monitor (or ids that are null) are not waited for.
	 */
	@Override
	public void waitForChangesGet(String... systemIds) throws InterruptedException {
		List<String> monitored = new ArrayList<String>(systemIds.length);
		for (String systemId : systemIds) {
			if (systemId != null && monitor().getSystem(systemId) != null) {
				monitored.add(systemId);
			}
		}
		if (!monitored.isEmpty()) {
			monitor().waitForChangesGet(monitored.toArray(new String[monitored.size()]));
		}
	}

	@Override
	public void waitForConnectivitySummary(long timeout) throws InterruptedException {
		monitor().waitForConnectivitySummary(timeout);
	}

	/* ------- data ------- */

	@Override
	public MishmashMapResponse performCall(String systemId, DbObjectTypeEnum objectType) {
		return mishmash().performCall(systemId, objectType);
	}

	/**
	 * The object under the type's tag, with the system's change data, as performCall of the type
	 * gives it; a CONNECTION_ERROR response when it cannot be read.
	 */
	@Override
	public MishmashMapResponse performCall(String systemId, DbObjectTypeEnum objectType, String objectId) {
		MishmashMapResponse response = new MishmashMapResponse();
		try {
			MsmsMonitor monitor = monitor();
			Map<String, Map<String, IMsmsParameterValue>> objects = new LinkedHashMap<String, Map<String, IMsmsParameterValue>>();
			Map<String, IMsmsParameterValue> object = monitor.readObjectById(systemId, objectType, objectId);
			if (object != null && !object.isEmpty()) {
				objects.put(objectId, object);
			}
			response.setContent(objects, objectType.getDescriptiveName());
			response.put(monitor.readSystemParameters(systemId));
		} catch (Exception e) {
			log.error("reading " + objectType + " " + objectId + " of " + systemId + " failed", e);
			response.addStatusContent("CONNECTION_ERROR", 1, "Failed to communicate with the system");
		}
		return response;
	}

	@Override
	public Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> performCall(Collection<String> systemsIds,
			Collection<DbObjectTypeEnum> objectsTypes) {
		Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> responses = new HashMap<String, Map<DbObjectTypeEnum, MishmashMapResponse>>();
		for (String systemId : systemsIds) {
			responses.put(systemId, performCall(systemId, objectsTypes));
		}
		return responses;
	}

	@Override
	public Map<DbObjectTypeEnum, MishmashMapResponse> performCall(String systemId, Collection<DbObjectTypeEnum> objectsTypes) {
		Map<DbObjectTypeEnum, MishmashMapResponse> responses = new HashMap<DbObjectTypeEnum, MishmashMapResponse>();
		for (DbObjectTypeEnum objectType : objectsTypes) {
			responses.put(objectType, performCall(systemId, objectType));
		}
		return responses;
	}

	/**
	 * A target's version (a call with remote_target) is a row holding system_version, the form the
	 * GUI reads it in (AdministratorCmd.getVersionFromUnmonitoredTarget).
	 */
	@Override
	public MishmashMapResponse performCall(String systemId, String action, Map<String, String> systemParams,
			Map<String, String> msmsParams) throws MsmsException {
		MishmashMapResponse response = mishmash().performCall(systemId, action, systemParams, msmsParams);
		IMsmsParameterValue version = msmsParams != null && msmsParams.containsKey("remote_target") ? response.get("version") : null;
		if (version instanceof MsmsStringValue) {
			Map<String, IMsmsParameterValue> row = new HashMap<String, IMsmsParameterValue>();
			row.put("system_version", version);
			MsmsCollectionValue rows = new MsmsCollectionValue();
			rows.addObjectMap(row);
			response.put("version", rows);
		}
		return response;
	}

	/**
	 * Runs the command on one system after the other, each with its own arguments.
	 */
	@Override
	public Map<String, MishmashMapResponse> performCall(Collection<String> systemsIds, String action,
			Map<String, Map<String, String>> systemParams, Map<String, String> msmsParams) throws MsmsException {
		Map<String, MishmashMapResponse> responses = new HashMap<String, MishmashMapResponse>();
		for (String systemId : systemsIds) {
			// each system gets its own copy, since the call adds the credentials to it
			Map<String, String> systemMsmsParams = msmsParams == null ? null : new HashMap<String, String>(msmsParams);
			responses.put(systemId, mishmash().performCall(systemId, action,
					systemParams == null ? null : systemParams.get(systemId), systemMsmsParams));
		}
		return responses;
	}

	/**
	 * The engine raises no alerts of its own: each system's answer holds, under its id, no alert,
	 * with the system's change data.
	 */
	@Override
	public Map<String, MishmashMapResponse> getAlerts(Collection<String> systemsIds) throws MsmsException {
		Map<String, MishmashMapResponse> responses = new HashMap<String, MishmashMapResponse>();
		for (String systemId : systemsIds) {
			MishmashMapResponse response = new MishmashMapResponse();
			MsmsCollectionValue alerts = new MsmsCollectionValue();
			String now = String.valueOf(System.currentTimeMillis());
			// the engine's summary keeps a row for each hardware component that is not OK
			for (Map<String, IMsmsParameterValue> row : readObjects(systemId, DbObjectTypeEnum.SYSTEMS_SUMMARY).values()) {
				String componentId = stringOf(row, "component_id");
				if (stringOf(row, "component_type") != null && componentId != null) {
					String[] parts = componentId.split(":");
					AlertType type = parts.length == 4 ? AlertType.HARDWARE_INSIDE_MODULE
							: "Module".equals(parts[1]) ? AlertType.HARDWARE_MODULE : AlertType.HARDWARE;
					String status = stringOf(row, "status");
					alerts.addObjectMap(alert(type, "Failed".equals(status) ? AlertSeverity.MAJOR : AlertSeverity.MINOR,
							"COMPONENT_NOT_OK", componentId, "component~=~" + componentId + "~,~componentStatus~=~" + status, now));
				}
			}
			// one alert about the system's event log for the events that alert and are not yet cleared, as severe as the most
			// severe of them
			Collection<Map<String, IMsmsParameterValue>> uncleared = readObjects(systemId, DbObjectTypeEnum.ALERTING_EVENTS).values();
			if (!uncleared.isEmpty()) {
				AlertSeverity severity = AlertSeverity.INFO;
				for (Map<String, IMsmsParameterValue> event : uncleared) {
					AlertSeverity s = AlertSeverity.getSeverityByName(stringOf(event, "severity"));
					severity = s != null && s.compareTo(severity) < 0 ? s : severity;
				}
				alerts.addObjectMap(alert(AlertType.ALERTING_EVENTS, severity, "UNCLEARED_EVENTS", "Events", "count~=~" + uncleared.size(), now));
			}
			response.put(systemId, alerts);
			response.put(monitor().readSystemParameters(systemId));
			responses.put(systemId, response);
		}
		return responses;
	}

	/**
	 * An alert as the GUI reads it (its parameters are name~=~value pairs joined by ~,~; the GUI tells alerts of a system apart by
	 * their code and parameters).
	 */
	private static Map<String, IMsmsParameterValue> alert(AlertType type, AlertSeverity severity, String code, String componentId,
			String parameters, String timestamp) {
		Map<String, IMsmsParameterValue> alert = new HashMap<String, IMsmsParameterValue>();
		alert.put("type", new MsmsStringValue(type.name()));
		alert.put("severity", new MsmsStringValue(severity.name()));
		alert.put("code", new MsmsStringValue(code));
		alert.put("componentId", new MsmsStringValue(componentId));
		alert.put("parameters", new MsmsStringValue(parameters));
		alert.put("timestamp", new MsmsStringValue(timestamp));
		return alert;
	}

	/**
	 * @throws MsmsException always: the compression-estimate thresholds are a management server's
	 *         setting
	 */
	@Override
	public MinimalRecommendedThreshold getMinimalRecommendedThreshold() throws MsmsException {
		throw new MsmsException("The compression-estimate thresholds are kept by a management server; there is none in direct mode",
				(Throwable) null);
	}

	/**
	 * The user's category on the system (from its login there) and the domains of its user
	 * account on the system; null for a system the engine does not monitor.
	 */
	@Override
	public UserOnSystemPrivileges getUserPrivileges(String systemId) {
		SystemState system = monitor().getSystem(systemId);
		if (system == null) {
			return null;
		}
		List<String> domains = new ArrayList<String>();
		for (Map<String, IMsmsParameterValue> user : readObjects(systemId, DbObjectTypeEnum.USER).values()) {
			if (userName != null && userName.equals(stringOf(user, "name"))) {
				domains.addAll(splitNames(stringOf(user, "domain")));
			}
		}
		return new UserOnSystemPrivileges(systemId, userName, system.getUserCategory(), domains);
	}

	/**
	 * Counts, for each type, the system's objects that belong to the domain (whose "domain"
	 * names it).
	 */
	@Override
	public Map<DbObjectTypeEnum, Integer> getDomainAssociationsCounters(String systemId, String domainId,
			List<DbObjectTypeEnum> types) {
		String domainName = null;
		for (Map.Entry<String, Map<String, IMsmsParameterValue>> domain : readObjects(systemId, DbObjectTypeEnum.DOMAIN).entrySet()) {
			if (domainId.equals(objectIdOf(domain.getKey(), domain.getValue()))) {
				domainName = stringOf(domain.getValue(), "name");
			}
		}
		Map<DbObjectTypeEnum, Integer> counters = new HashMap<DbObjectTypeEnum, Integer>();
		for (DbObjectTypeEnum type : types) {
			int count = 0;
			if (domainName != null) {
				for (Map<String, IMsmsParameterValue> object : readObjects(systemId, type).values()) {
					if (splitNames(stringOf(object, "domain")).contains(domainName)) {
						count++;
					}
				}
			}
			counters.put(type, count);
		}
		return counters;
	}

	/**
	 * Cross-system objects (systemId null) are kept by a management server only, so there are
	 * none.
	 */
	@Override
	public boolean isObjectExists(String systemId, DbObjectTypeEnum objectType, String name) {
		if (systemId == null) {
			return false;
		}
		for (Map<String, IMsmsParameterValue> object : readObjects(systemId, objectType).values()) {
			if (name.equals(stringOf(object, "name"))) {
				return true;
			}
		}
		return false;
	}

	/** The object types whose objects can belong to several domains. */
	private static final List<DbObjectTypeEnum> MULTI_DOMAIN_TYPES = Arrays.asList(DbObjectTypeEnum.HOST, DbObjectTypeEnum.CLUSTER,
			DbObjectTypeEnum.USER, DbObjectTypeEnum.USER_GROUP, DbObjectTypeEnum.TARGET, DbObjectTypeEnum.DEST,
			DbObjectTypeEnum.DESTINATION_GROUP, DbObjectTypeEnum.RULE);

	private Map<String, Map<String, IMsmsParameterValue>> readObjects(String systemId, DbObjectTypeEnum type) {
		try {
			return monitor().readObjects(systemId, type);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to read " + type + " of " + systemId, e);
		}
	}

	/**
	 * The object's id: its "id" field, else the part of its key after the machine id.
	 */
	private static String objectIdOf(String key, Map<String, IMsmsParameterValue> object) {
		String id = stringOf(object, "id");
		return id != null ? id : key.substring(key.lastIndexOf('~') + 1);
	}

	private static String stringOf(Map<String, IMsmsParameterValue> object, String field) {
		IMsmsParameterValue value = object.get(field);
		return value != null && value.getValue() instanceof String ? (String) value.getValue() : null;
	}

	/**
	 * The names of a comma-separated list, e.g. a "domain" field.
	 */
	private static List<String> splitNames(String names) {
		List<String> list = new ArrayList<String>();
		if (names != null) {
			for (String name : names.split(",")) {
				if (!name.trim().isEmpty()) {
					list.add(name.trim());
				}
			}
		}
		return list;
	}

	/* ------- changes and consolidated views ------- */

	/**
	 * Asks each system once for its changes after the lowest index its requests give, and keeps
	 * the changes some request of the system asks for: after its index, of its types and, for an
	 * add/remove-only request, only additions and removals. The answer is the system's changes_get
	 * response (status, last change index, session id) with those changes under "changes".
	 */
	@Override
	public Map<String, MishmashMapResponse> changesGet(Collection<IChangesGetRequest> requests) {
		Map<String, List<ChangesGetRequest>> requestsBySystem = new LinkedHashMap<String, List<ChangesGetRequest>>();
		for (IChangesGetRequest request : requests) {
			ChangesGetRequest changesRequest = (ChangesGetRequest) request;
			List<ChangesGetRequest> systemRequests = requestsBySystem.get(changesRequest.getSystemId());
			if (systemRequests == null) {
				systemRequests = new ArrayList<ChangesGetRequest>();
				requestsBySystem.put(changesRequest.getSystemId(), systemRequests);
			}
			systemRequests.add(changesRequest);
		}
		Map<String, MishmashMapResponse> responses = new HashMap<String, MishmashMapResponse>();
		for (Map.Entry<String, List<ChangesGetRequest>> entry : requestsBySystem.entrySet()) {
			responses.put(entry.getKey(), getChanges(entry.getKey(), entry.getValue()));
		}
		return responses;
	}

	private MishmashMapResponse getChanges(String systemId, List<ChangesGetRequest> requests) {
		long index = Long.MAX_VALUE;
		boolean upToDate = false;
		for (ChangesGetRequest request : requests) {
			index = Math.min(index, request.getChangeIndex());
			upToDate |= request.isUpToDate();
		}
		if (upToDate) {
			try {
				waitForChangesGet(systemId);
			} catch (InterruptedException e) {
				log.warn("interrupted while bringing " + systemId + " up to date");
				Thread.currentThread().interrupt();
			}
		}
		MishmashMapResponse response;
		try {
			Map<String, String> arguments = new HashMap<String, String>();
			arguments.put("index", Long.toString(index));
			Map<String, String> msmsParams = new HashMap<String, String>();
			msmsParams.put("_is_query", "true");
			response = mishmash().performCall(systemId, "changes_get", arguments, msmsParams);
		} catch (MsmsException e) {
			log.error("changes_get failed on " + systemId, e);
			response = new MishmashMapResponse();
			response.addStatusContent("CONNECTION_ERROR", 1, "Failed to communicate with the system");
			return response;
		}
		// only the changes the engine's own changes_get has taken in: the objects read after them show them
		SystemState system = monitor().getSystem(systemId);
		long applied = system == null || system.getNextChange() < 0 ? Long.MAX_VALUE : system.getNextChange();
		if (response.isSuccess() && response.getLastChangeIndex() > applied) {
			response.setLastChangeIndex(Long.toString(applied));
		}
		IMsmsParameterValue changes = response.get(CHANGES);
		if (response.isSuccess() && changes instanceof MsmsCollectionValue) {
			MsmsCollectionValue wanted = new MsmsCollectionValue();
			for (Map<String, IMsmsParameterValue> change : ((MsmsCollectionValue) changes).getValue()) {
				if (isAskedFor(change, requests, applied)) {
					markFullyManaged(systemId, change);
					wanted.addObjectMap(change);
				}
			}
			response.remove(CHANGES);
			if (!wanted.getValue().isEmpty()) {
				response.put(CHANGES, wanted);
			}
		}
		return response;
	}

	/** The data of a change to a multi-domain object tells fully_managed too, as performCall does for lists. */
	private void markFullyManaged(String systemId, Map<String, IMsmsParameterValue> change) {
		IMsmsParameterValue infoValue = change.get("change_info");
		IMsmsParameterValue data = change.get("data");
		if (!(infoValue instanceof MsmsCollectionValue) || ((MsmsCollectionValue) infoValue).getValue().isEmpty()
				|| !(data instanceof MsmsCollectionValue) || ((MsmsCollectionValue) data).getValue().isEmpty()) {
			return;
		}
		String context = stringOf(((MsmsCollectionValue) infoValue).getValue().get(0), "context");
		if (context == null || !MULTI_DOMAIN_TYPES.contains(engine().db.getObjectTypeOfChange(context))) {
			return;
		}
		UserOnSystemPrivileges privileges = getUserPrivileges(systemId);
		if (privileges == null) {
			return;
		}
		putFullyManaged(privileges, ((MsmsCollectionValue) data).getValue());
	}

	/**
	 * Tells of each object whether the user manages it fully (fully_managed): a user with no
	 * domains on the system manages all of its objects, a domain user those whose domains are all
	 * among its own.
	 */
	private static void putFullyManaged(UserOnSystemPrivileges privileges, List<Map<String, IMsmsParameterValue>> objects) {
		for (Map<String, IMsmsParameterValue> object : objects) {
			List<String> domains = splitNames(stringOf(object, "domain"));
			boolean fully = privileges.getDomains().isEmpty() || (!domains.isEmpty() && privileges.getDomains().containsAll(domains));
			object.put("fully_managed", new MsmsStringValue(String.valueOf(fully)));
		}
	}

	/** The types the engine composes LDAP_FULL_CONFIG of: a change of one is a change of it. */
	private static final Set<DbObjectTypeEnum> LDAP_PARTS = EnumSet.of(DbObjectTypeEnum.LDAP_CONFIG, DbObjectTypeEnum.LDAP_SERVER,
			DbObjectTypeEnum.LDAP_MODE);

	private boolean isAskedFor(Map<String, IMsmsParameterValue> change, List<ChangesGetRequest> requests, long applied) {
		IMsmsParameterValue infoValue = change.get("change_info");
		if (!(infoValue instanceof MsmsCollectionValue) || ((MsmsCollectionValue) infoValue).getValue().isEmpty()) {
			return false;
		}
		Map<String, IMsmsParameterValue> info = ((MsmsCollectionValue) infoValue).getValue().get(0);
		String context = stringOf(info, "context");
		String type = stringOf(info, "change_type");
		long index;
		try {
			index = Long.parseLong(stringOf(info, "change_index"));
		} catch (NumberFormatException e) {
			return false;
		}
		DbObjectTypeEnum objectType = context == null ? null : engine().db.getObjectTypeOfChange(context);
		boolean addOrRemove = "ELEMENT_ADDED".equals(type) || "ELEMENT_REMOVED".equals(type);
		for (ChangesGetRequest request : requests) {
			if (index > request.getChangeIndex() && index <= applied
					&& (request.getObjectTypes() == null || request.getObjectTypes().contains(objectType)
							|| LDAP_PARTS.contains(objectType) && request.getObjectTypes().contains(DbObjectTypeEnum.LDAP_FULL_CONFIG))
					&& (!request.isOnlyAddRemove() || addOrRemove)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Map<String, Map<String, MishmashMapResponse>> multipleChangesGet(Map<String, Collection<IChangesGetRequest>> requests) {
		Map<String, Map<String, MishmashMapResponse>> responses = new HashMap<String, Map<String, MishmashMapResponse>>();
		for (Map.Entry<String, Collection<IChangesGetRequest>> entry : requests.entrySet()) {
			responses.put(entry.getKey(), changesGet(entry.getValue()));
		}
		return responses;
	}

	/**
	 * The cross-system groups the consolidated views show: none, as only a management server
	 * keeps them.
	 */
	protected PersistentObjects getPersistentObjects() {
		return PersistentObjects.NONE;
	}

	/**
	 * False: persistent objects (cross-system groups, licences) are kept by a management server
	 * only, so none changes.
	 */
	@Override
	public boolean isPersistentObjectsChanged(Collection<PersistentDbObjectTypeEnum> persistentObjectTypes, long index) {
		return false;
	}

	@Override
	public AConsolidatedResponse getConsolidatedObjects(AConsolidatedRequest request) {
		return engine().consolidatedEngine.getConsolidatedObjects(request);
	}

	@Override
	public ExportedConsolidatedObjectsResult saveConsolidatedQueryToFile(AConsolidatedRequest request, String viewName) {
		return engine().consolidatedEngine.saveConsolidatedQueryToFile(request, viewName);
	}

	@Override
	public FileDataChunk getExportedFileContents(String fileId, int offset, int size, boolean deleteWhenDone) {
		return engine().consolidatedEngine.getExportedFileContents(fileId, offset, size, deleteWhenDone);
	}

	@Override
	public MishmashMapResponse performDbOperation(DbOperation<?> operation) {
		throw notSupported("the persistent database");
	}

	@Override
	public LicensingData getLicensingData() {
		throw notSupported("licensing");
	}

	/* ------- search ------- */

	@Override
	public SearchResults search(Collection<String> systemsIds, Collection<DbObjectTypeEnum> objectTypes, String searchString,
			int maxResults, ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		return engine().consolidatedEngine.search(systemsIds, objectTypes, searchString, maxResults, scheme, sortOrder);
	}

	@Override
	public SearchResults search(List<SearchAttributes> searchAttributesList, int maxResults, ISearchEngine.SearchSchemeEnum scheme,
			ISearchEngine.OrderingScheme sortOrder) {
		return engine().consolidatedEngine.search(searchAttributesList, maxResults, scheme, sortOrder);
	}

	/* ------- mass configuration jobs ------- */

	@Override
	public long mcPerformXcliScript(List<String> xcliScript, List<String> systemIds, boolean stopOnError) {
		return jobsManager.runScript(mishmash(), xcliScript, systemIds, stopOnError);
	}

	@Override
	public long mcPerformCall(List<McOperation<?>> operations, List<String> systemIds, boolean stopOnError) {
		Map<String, List<McOperation<?>>> operationsBySystem = new LinkedHashMap<String, List<McOperation<?>>>();
		for (String systemId : systemIds) {
			operationsBySystem.put(systemId, operations);
		}
		return mcPerformCall(operationsBySystem, stopOnError);
	}

	@Override
	public long mcPerformCall(Map<String, List<McOperation<?>>> operationsListBySystem, boolean stopOnError) {
		return jobsManager.runOperations(mishmash(), operationsListBySystem, stopOnError);
	}

	@Override
	public McExecutionSummary getMcJobAggregatedProgress(long jobId) {
		return jobsManager.getSummary(jobId);
	}

	@Override
	public List<McJobStatus> getMcJobStatus(long jobId) {
		return jobsManager.getStatuses(jobId);
	}

	@Override
	public McJobStatus getMcJobStatus(long jobId, String systemId) {
		return jobsManager.getStatus(jobId, systemId);
	}

	/* ------- workspaces, logs and reports ------- */

	/**
	 * Null: there is no shared workspace without a management server.
	 */
	@Override
	public String loadSharedWorkspace() {
		return null;
	}

	/**
	 * Null: there are no user workspaces without a management server.
	 */
	@Override
	public String loadWorkspace(String user) {
		return null;
	}

	@Override
	public void saveWorkspace(String user, String xmlData) throws MsmsException {
		throw notSupported("workspaces");
	}

	@Override
	public String gatherServerLogs() throws MsmsAUthenticationFailureException {
		throw notSupported("server logs");
	}

	@Override
	public String gatherAuditLog() throws MsmsAUthenticationFailureException {
		throw notSupported("the audit log");
	}

	@Override
	public String generateCapacityReports(Collection<String> systemsIds, String fileName, AdditionalReportParams params)
			throws MsmsException {
		throw notSupported("capacity reports");
	}

	@Override
	public String generateLicensingReport(Collection<String> systemsIds, String fileName, AdditionalReportParams params)
			throws MsmsException {
		throw notSupported("licensing reports");
	}

	/* ------- the local trust store: the certificates the program trusts (msms_ssl.* system properties) ------- */

	/** The certificates a user accepted or imported, kept in the private trust store (an isOnce one is not kept). */
	@Override
	public synchronized boolean acceptCertificateToLocalTrustStore(Certificate certificate, String alias, boolean isOnce) {
		if (isOnce) {
			return true;
		}
		KeyStore store = privateTrustStore();
		try {
			store.setCertificateEntry(alias, certificate);
			return savePrivateTrustStore(store);
		} catch (KeyStoreException e) {
			log.error("Couldn't keep the certificate " + alias, e);
			return false;
		}
	}

	/** The certificates of the private trust store, then those shipped in the predefined folder. */
	@Override
	public synchronized List<CertificateHolder> getCertificatesFromLocalTrustStore() {
		List<CertificateHolder> certificates = new ArrayList<CertificateHolder>();
		KeyStore store = privateTrustStore();
		try {
			for (String alias : Collections.list(store.aliases())) {
				certificates.add(new CertificateHolder(alias, store.getCertificate(alias), false, false));
			}
		} catch (KeyStoreException e) {
			log.error("Couldn't read the private trust store", e);
		}
		File[] files = new File(System.getProperty("msms_ssl.predefined_certificates_folder", "")).listFiles();
		for (File file : files == null ? new File[0] : files) {
			try (InputStream in = new FileInputStream(file)) {
				certificates.add(new CertificateHolder(file.getName(), CertificateFactory.getInstance("X.509").generateCertificate(in), false, true));
			} catch (IOException | CertificateException e) {
				log.warn("Skipping " + file + ": " + e.getMessage());
			}
		}
		return certificates;
	}

	@Override
	public synchronized boolean removeCertificateFromLocalTrustStore(String alias, boolean isGlobal) {
		KeyStore store = privateTrustStore();
		try {
			if (!store.containsAlias(alias)) {
				return false;
			}
			store.deleteEntry(alias);
			return savePrivateTrustStore(store);
		} catch (KeyStoreException e) {
			log.error("Couldn't remove the certificate " + alias, e);
			return false;
		}
	}

	/** Imports a PEM certificate; without an alias it is named by its subject. */
	@Override
	public boolean importCertificatesToLocalTrustStore(String alias, String certificatePEM) {
		try {
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certificatePEM.getBytes(StandardCharsets.US_ASCII)));
			return acceptCertificateToLocalTrustStore(certificate, alias != null ? alias : certificate.getSubjectX500Principal().getName(), false);
		} catch (CertificateException e) {
			log.error("Not a certificate: " + e.getMessage());
			return false;
		}
	}

	private static KeyStore privateTrustStore() {
		String path = System.getProperty("msms_ssl.private_truststore_path");
		String password = System.getProperty("msms_ssl.private_truststor_password", "");
		try {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			if (path != null && new File(path).isFile()) {
				try (InputStream in = new FileInputStream(path)) {
					store.load(in, password.toCharArray());
				}
			} else {
				store.load(null, null);
			}
			return store;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Couldn't read the private trust store " + path, e);
		}
	}

	private static boolean savePrivateTrustStore(KeyStore store) {
		String path = System.getProperty("msms_ssl.private_truststore_path");
		try (OutputStream out = new FileOutputStream(path)) {
			store.store(out, System.getProperty("msms_ssl.private_truststor_password", "").toCharArray());
			return true;
		} catch (IOException | GeneralSecurityException | NullPointerException e) {
			log.error("Couldn't write the private trust store " + path, e);
			return false;
		}
	}

	/**
	 * Null: no connection to a management server was refused.
	 */
	@Override
	public CertificateErrorHolder.CertificateError getServerCertificateError() {
		return null;
	}

	@Override
	public boolean isServerErrorIsCertificateError() {
		return false;
	}

	/**
	 * Null: there is no management server.
	 */
	@Override
	public Certificate[] getServerCertificate() {
		return null;
	}

	/* ------- IMsmsAdministration ------- */

	@Override
	public String addMachineByAddressToMonitor(String... address) throws MsmsException {
		throw notSupported("the server's systems");
	}

	@Override
	public boolean removeMachineByIdFromMonitor(String machineId) throws MsmsException {
		throw notSupported("the server's systems");
	}

	@Override
	public void removeAllSystemsFromMonitor() throws MsmsException {
		throw notSupported("the server's systems");
	}

	@Override
	public String modifyMachineAddressToMonitor(String machineId, String[] newAddresses) throws MsmsException {
		throw notSupported("the server's systems");
	}

	/**
	 * Stops monitoring the system until it is resumed.
	 * 
	 * @throws MsmsMachineNotMonitoredException when the engine does not monitor it
	 */
	@Override
	public void suspendMachineByIdFromMonitor(String machineId) throws MsmsException {
		SystemState system = monitor().getSystem(machineId);
		if (system == null) {
			throw new MsmsMachineNotMonitoredException("System " + machineId + " is not monitored", "Not monitored");
		}
		SystemConfigurationState configuration = system.getSysConfig();
		String[] addresses = new String[configuration.getMachineIPsCount()];
		for (int i = 0; i < addresses.length; i++) {
			String ip = configuration.getMachineIP(i);
			addresses[i] = (ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip) + ":" + configuration.getListenPort(i);
		}
		log.info("suspending " + machineId + " at " + Arrays.asList(addresses));
		mishmash().removeMachineById(machineId);
		suspendedSystems.put(machineId, addresses);
	}

	/**
	 * Monitors a suspended system again, at the addresses it had.
	 * 
	 * @throws MsmsMachineNotMonitoredException when the system is not suspended
	 */
	@Override
	public void resumeMachineByIdFromMonitor(String machineId) throws MsmsException {
		String[] addresses = suspendedSystems.remove(machineId);
		if (addresses == null) {
			throw new MsmsMachineNotMonitoredException("System " + machineId + " is not suspended", "Not suspended");
		}
		try {
			mishmash().addMachineByAddress(addresses);
		} catch (InterruptedException e) {
			throw new MsmsException("Interrupted while resuming " + machineId, "Interrupted", e);
		}
	}

	@Override
	public Map<String, MishmashMapResponse> performAddSystemsAccountUser(Collection<String> systemsIds, String adminUser,
			String adminPassword, boolean isQuery) throws MsmsException {
		throw notSupported("the robot user");
	}

	@Override
	public Map<String, MishmashMapResponse> performUpdateSystemsAccountUser(Collection<String> systemsIds, String adminUser,
			String adminPassword, boolean isQuery) throws MsmsException {
		throw notSupported("the robot user");
	}

	@Override
	public Map<String, MishmashMapResponse> performDesignateSystemsAccountUser(Collection<String> systemsIds, String user,
			String password, boolean isQuery) throws MsmsException {
		throw notSupported("the robot user");
	}

	@Override
	public boolean authenticateManagerAccessCode(String managerAccessCode) throws MsmsException {
		throw notSupported("the manager access code");
	}

	@Override
	public MsAdminAuthentication.ChangeCredentialsResult changeManagerAccessCode(String oldAccessCode, String newAccessCode)
			throws MsmsAUthenticationFailureException {
		throw notSupported("the manager access code");
	}

	@Override
	public MsAdminAuthentication.ChangeCredentialsResult setServerRobotCredentials(String oldUser, String oldPassword,
			String newUser, String newPassword) throws MsmsAUthenticationFailureException {
		throw notSupported("the robot user");
	}

	@Override
	public boolean setServerRobotDomainName(String domainName) throws MsmsAUthenticationFailureException {
		throw notSupported("the robot user");
	}

	@Override
	public RobotUserData getServerRobotUserData() throws MsmsException {
		throw notSupported("the robot user");
	}

	@Override
	public void invalidateAllAuthSessions() throws MsmsAUthenticationFailureException {
		throw notSupported("invalidating sessions");
	}

	@Override
	public void saveSharedWorkspace(String xmlData) throws MsmsException {
		throw notSupported("workspaces");
	}

	@Override
	public SMTPConfiguration getSMTPConfiguration() throws MsmsException {
		throw notSupported("e-mail");
	}

	@Override
	public void setSMTPConfiguration(SMTPConfiguration configuration) throws MsmsException {
		throw notSupported("e-mail");
	}

	@Override
	public void sendMail(String subject, String body) throws MsmsException {
		throw notSupported("e-mail");
	}

	/**
	 * None: the engine's sessions (core SocketSessionCmds) refuse a system whose certificate no
	 * msms_ssl.* trust store holds without recording it; they retry it, and it connects once its
	 * certificate is imported into the private trust store.
	 */
	@Override
	public Map<String, List<CertificateErrorHolder.CertificateError>> getAllCertificatesProblems() throws MsmsException {
		return new HashMap<String, List<CertificateErrorHolder.CertificateError>>();
	}

	@Override
	public List<CertificateErrorHolder.CertificateError> getSystemCertificateError(String machineId) throws MsmsException {
		throw notSupported("the server's certificates");
	}

	/**
	 * The certificate chain that the system presented when the engine connected to it; null while
	 * the engine has no open TLS session with it.
	 *
	 * @throws MsmsMachineNotMonitoredException when the engine does not monitor the system
	 */
	@Override
	public Certificate[] getSystemCertificate(String machineId) throws MsmsException {
		SystemState system = monitor().getSystem(machineId);
		if (system == null) {
			throw new MsmsMachineNotMonitoredException("System " + machineId + " is not monitored", "Not monitored");
		}
		return system.getPeerCertificates();
	}

	@Override
	public boolean acceptCertificate(Certificate certificate, String alias, boolean isOnce) throws MsmsException {
		throw notSupported("the server's certificates");
	}

	@Override
	public List<CertificateHolder> getCertificates() throws MsmsException {
		throw notSupported("the server's certificates");
	}

	@Override
	public boolean removeCertificate(String alias, boolean isGlobal) throws MsmsException {
		throw notSupported("the server's certificates");
	}

	@Override
	public boolean importCertificates(String alias, String certificatePEM) throws MsmsException {
		throw notSupported("the server's certificates");
	}

	@Override
	public ScriptUtil.ScriptResult importServerCertificate(String fileId, String password) throws MsmsException {
		throw notSupported("the server's certificates");
	}

	/* ------- ICompatibility ------- */

	@Override
	public String getServerVersion() {
		return Mishmash.getMishmashVersion();
	}

	/**
	 * False: the engine runs inside the GUI.
	 */
	@Override
	public boolean getServerIsStandaloneApplication() {
		return false;
	}

	/**
	 * The API of the engine in this process, whichever is asked for, as there is no other.
	 */
	@Override
	public String getServerAPI(boolean local) throws MsmsException {
		return Mishmash.getMishmashAPI();
	}

	@Override
	public void putExportedFileContents(FileDataChunk chunk, boolean append) throws MsmsAUthenticationFailureException {
		throw notSupported("server files");
	}

	@Override
	public Map<UpgradeCode, String> upgradeServer(String fileId) throws MsmsAUthenticationFailureException {
		throw notSupported("server upgrades");
	}

	@Override
	public String getLastUpgradeLogContents() throws MsmsAUthenticationFailureException {
		throw notSupported("server upgrades");
	}

	private static MsmsAdministrationNotSupportedException notSupported(String what) {
		return new MsmsAdministrationNotSupportedException("No management server: " + what + " is not available in direct mode");
	}
}
