/*
 * Keeps the client-side state of one monitored storage system: the sessions to its managers, the
 * version and configuration properties read from it, the login result, status strings and the
 * change-index cursor used for incremental polling. load() reads system time, time zone,
 * config_get and module_type_list through AdministratorCmd and then the status, while getVersion
 * and isAuthorizedForSystem fill the version and user fields of the same state. After loading,
 * getChanges() polls for changes one caller at a time and passes them to ChangesManager and to the
 * listeners; a FailedGettingChangesException tells the caller to load again. Failures go through
 * moveToDisableState, which moves the MonitoringState, sets the change index to -1, closes the
 * sessions and notifies listeners. Subclasses supply the machine tree, the systems manager, the
 * credentials and the re-authentication rule.
 */
package com.obtaren.core.state;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleVersionException;
import com.obtaren.core.common.Constants;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.EnvGlobals;
import com.obtaren.core.common.util.Storage;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xivstatus.EventStatus;
import com.obtaren.core.common.xivstatus.ManagerStatus;
import com.obtaren.core.common.xivstatus.SystemStatus;
import com.obtaren.core.communication.AdministratorCmd;
import com.obtaren.core.communication.ChangesManager;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.communication.socket.SocketSessionCmds;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.hardware.MachineTree;
import com.obtaren.msms.Tracer;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Subclasses must implement createMachine, getSystemsManager, shouldReAuthenticate, getUsername
 * and getPassword; createMachine is called from this class's constructor, before the subclass's
 * own field initializers have run.
 */
public abstract class SystemState implements IUserCredentialsProvider {


	/**
	 * Thrown by getChangesSynched when the changes reply is missing or carries an error code other
	 * than the three that call for a reload.
	 */
	public class BadXivResponseException extends Exception {

		public BadXivResponseException(String string) {
			super(string);
		}
	}
	/**
	 * Carries no message; triggerReload throws it so the polling caller knows the whole state has
	 * to be loaded again.
	 */
	public class FailedGettingChangesException extends Exception {
	}
	
	/**
	 * A non-static inner class, so each message is tagged with the machine id of the owning
	 * instance at the moment it is built.
	 */
	public class XIVSystemLogMessage extends XIVLogMessage {
		public XIVSystemLogMessage(String msg) {
			super(SystemState.this.getMachineId(), msg);		}
	}
	private static final Logger log = Logger.getLogger(SystemState.class);

	public boolean isFailedLoading() {
		return failedToLoad;
	}
	
	/**
	 * Starts at 1101 and is set to 1 at the end of loadSystemConfigurationState.
	 */
	private int FIRST_INTERFACE=1101;
	
	
	public static final String SYSTEM_TYPE_GEN2 = "System9-3-6-3";
	/**
	 * Default for eventsBunchSize; resetEventsState restores this value.
	 */
	public static final int EVENTS_BUNCH_SIZE = 300;
	
	/**
	 * Fallback time zone text written to property slot 3 by resetSystemTimeZone and before the
	 * config_get time zone is parsed.
	 */
	private static final String GREENWICH_TIME_ZONE = "GMT+0000";
	
	public static final String MSMS_TURBO = "msms.turbo";
	
	/**
	 * Milliseconds; isEnoughTimePassedSinceDisabled compares the time since the last two-argument
	 * moveToDisableState with this value.
	 */
	private static final int MIN_DISABLED_TIME = 7000;
	
	/**
	 * 0 means the state was never disabled, and isEnoughTimePassedSinceDisabled then returns true
	 * at once.
	 */
	private long timeWasDisabled = 0L; 
	
	public static final int N_CONCURRENT_CONNECTIONS = 2; 

	/**
	 * Record of a failed command. Ordering, equality and hash use only the command text, so the
	 * failures TreeSet holds one record per command and removeFailure can match with a null date
	 * and message.
	 */
	public static class CommandFailure implements Serializable, Comparable<CommandFailure> {

		private static final long serialVersionUID = 1L;

		private String command;
		
		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		
		public Date getLastExecuted() {
			return lastExecuted;
		}

		public void setLastExecuted(Date lastExecuted) {
			this.lastExecuted = lastExecuted;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		private Date lastExecuted;
		
		private String message;
		
		public CommandFailure(String command , Date lastExecuted , String message) {
			this.command = command;
			this.lastExecuted = lastExecuted;
			this.message = message;
		}

		@Override
		public int compareTo(CommandFailure arg0) {
			// Orders records by command text; a null command here throws NullPointerException.
			return command.compareTo(arg0.command);
		}
		
		public boolean equals(Object arg0){
			if ( !(arg0 instanceof CommandFailure))
				return false;
			// The reference check covers two null commands; otherwise String equality is used,
			// which agrees with compareTo for non-null commands.
			return command == ((CommandFailure)arg0).command ||
					command.equals(((CommandFailure)arg0).command); 
		}

		public int hashCode() {
			return (command != null)? command.hashCode() : 0;
		}
		
	}
	
	/**
	 * Declaration order is the version order: isHigherOrEquals compares ordinals, so a new release
	 * has to be inserted in its place in the sequence. Version_Unknown is declared last and so
	 * compares higher than every known version.
	 */
	public static enum Version {
		Version_10_0,
		Version_10_0_0_c,
		Version_10_0_0_d,
		Version_10_0_1,
		Version_10_0_1_a,
		Version_10_0_1_b,
		Version_10_0_1_c,
		Version_10_1,
		Version_10_1_0_a,
		Version_10_1_0_b,
		Version_10_1_0_c,
		Version_10_2,
		Version_10_2_0_a,
		Version_10_2_0_b,
		Version_10_2_0_c,
		Version_10_2_1,
		Version_10_2_2,
		Version_10_2_4,
		Version_10_2_4_a,
		Version_10_3,
		Version_11_0,
		Version_11_1,
		Version_11_2,
		Version_11_3,
		Version_11_3_1,
		Version_11_4,
		Version_11_4_1,
		Version_11_4_1_a,
		Version_11_5,
		Version_11_5_0,
		Version_11_5_0_b,
		Version_11_5_1,
		Version_11_5_1_c,
		Version_11_5_3,
		Version_11_6,
		Version_11_6_0,
		Version_11_6_0_b,
		Version_11_6_1,
		Version_11_7,
		Version_11_7_0,
		Version_Unknown;
		
		public boolean isHigherOrEquals(Version other) {
			return compareTo(other) >= 0;
		}

		public String asVersion() {
			// Example: Version_10_2_0_a becomes "10.2.0.a"; getVersionByString maps in the other
			// direction.
			return toString().replace("Version_", "").replace('_', '.');
		}
	}
	
	/**
	 * Null until getVersion maps the system's version string to a constant.
	 */
	private Version systemVersion = null;
	public int DEFAULT_MAP_ID = -1; 
	public static final String DEFAULT_MAP_NAME = "Default"; 
	public String DEFAULT_POOL_NAME = "---"; 
	public String SERVER_BUILD_VERSION = "---";
	
	/**
	 * SYSTEM_TIME holds the system_time value divided by 1000; TIME_GAP is the local clock minus
	 * that value; TIME_GAP_WITH_TIMEZONE is the local clock minus the system's date and time
	 * parsed in the local zone.
	 */
	private long SYSTEM_TIME = 0;
	private long TIME_GAP=0;
	private long TIME_GAP_WITH_TIMEZONE=0;
	
	/**
	 * Sorted by command; addFailure and removeFailure lock the set itself, and getFailures hands
	 * out this same set, not a copy.
	 */
	private Set<CommandFailure> failures = new TreeSet<CommandFailure>();

	/**
	 * These flags are set from the parsed version parts in getVersion; support10_2 also chooses
	 * the LDAP attribute list in getLdapServerAtts.
	 */
	@Deprecated
	public boolean support10_0_0_c = false;
	@Deprecated
	public boolean support10_0_1 = false;
	@Deprecated
	public boolean support10_1 = false;
	@Deprecated
	public boolean support10_2 = false;
	@Deprecated
	public boolean support10_2_1 = false;
	
	/**
	 * Built once by the constructor through createMachine.
	 */
	private MachineTree s_machine;

	private ObjectState s_interfaceIOpsStateP10 = new ObjectState();
	
	/**
	 * Status text of the last session that was found inactive, or empty once a session is active;
	 * guarded by connectionsLock. When empty, getSystemConnectionStatus reports the last state
	 * instead.
	 */
	private String connectionStatus = "";
	
	/**
	 * Every fire method iterates this set while holding its monitor, so listeners must not add or
	 * remove listeners from inside a callback, which would change the set mid-iteration.
	 */
	private Set<ISystemStateChangeListener> stateChangeListeners = new HashSet<ISystemStateChangeListener>();
	
	/** Volume thresholds
	*/
	private int[] s_systemVolumeThresholds = new int[EventStatus.EVENT_STATUS_INT.length];
	/** Pool thresholds
	*/
	private int[] s_systemPoolThresholds = new int[EventStatus.EVENT_STATUS_INT.length];
	/** Snapshots thresholds
	*/
	private int[] s_systemSnapshotsThresholds = new int[EventStatus.EVENT_STATUS_INT.length];

	public static final String NO_CONNECTION = "no connection";
	
	public static SystemState s_currentSystemState = null;
	
	
	private static SystemState _current;
	
	/** Current system rack number
	*/
	public static int s_currentSystemRack = 1;

	/**
	 * Returns the array held here, so changes made by the caller change this state directly.
	 */
	public int[] getVolumeThresholds () {
		return s_systemVolumeThresholds;
	}
	
	public int[] getSnapshotsThresholds () {
		return s_systemSnapshotsThresholds;
	}
	
	/**
	 * Stores the caller's array as given; later changes to it by the caller show up here.
	 */
	public void setVolumeThresholds (int[] thresholds) {
		s_systemVolumeThresholds = thresholds;
	}
	public void setPoolThresholds (int[] thresholds) {
		s_systemPoolThresholds = thresholds;
	}
	public void setSnapshotsThresholds (int[] thresholds) {
		s_systemSnapshotsThresholds = thresholds;
	}
	
	/**
	 * Uses the same monitor that the fire methods hold while notifying, so registering waits until
	 * any notification in progress has finished.
	 */
	public void addStateChangeListener(ISystemStateChangeListener l) {
		synchronized (stateChangeListeners) {
			stateChangeListeners .add(l);
		}
	}
	public void removeStateChangeListener(ISystemStateChangeListener l) {
		synchronized (stateChangeListeners) {
			stateChangeListeners .remove(l);
		}
	}
	

	/**
	 * monitors is guarded by its own monitor; fireStopMonitoring copies it under the same lock.
	 */
	public void addMonitor(IMonitor m) {
		synchronized (monitors) {
			monitors.add(m);
		}
	}
	public void removeMonitor(IMonitor m) {
		synchronized (monitors) {
			monitors.remove(m);
		}
	}
	/**
	 * Describes a batch of new objects: base name, first numeric postfix and count. Each init or
	 * clean also empties the enclosing state's s_newObjectsObjectIds.
	 */
	public class NewObjectsNames {
		public int numOfObjects;
		public int postfixFromNo;
		public String name;
		
		public NewObjectsNames() {
			clean();
		}
		
		public void init(String name) {
			// A single object numbered from 1.
			init(name, 1, 1);
		}
		
		public void init(String name, int postfixFromNo, int numOfObjects) {
			this.name = name;
			this.postfixFromNo = postfixFromNo;
			this.numOfObjects = numOfObjects;
			if (s_newObjectsObjectIds != null)
				s_newObjectsObjectIds.clear();
		}
		
		public void clean() {
			numOfObjects = 0;
			postfixFromNo = 1;
			name = "";
			// The null check is needed: s_newObjectsNames is initialized before
			// s_newObjectsObjectIds, so the clean() run by the constructor finds the vector still
			// null.
			if (s_newObjectsObjectIds != null)
				s_newObjectsObjectIds.clear();
		}
	}
	
	private NewObjectsNames s_newObjectsNames = new NewObjectsNames();
	/** Ids of newly created objects
	 */
	protected Vector<String> s_newObjectsObjectIds = new Vector<String>(); 
	
	/** Volume index
	*/
	public int s_volumeIndex = -1;
	/**
	 * The index of the next system change
	*/
	private int s_nextChange = -1	;
	/** Session ID - generated by login
	*/
	private String s_sessionID = null;
	/** System last state
	*/
	private String s_lastState = "";
	/** System last login message to display in login panel combo box
	*/
	private String s_lastLogin = "";

	/** System properties: name, version number, ID, system time zone, IQN, default from address, dns1, dns2, FC port count, time zone, version full, serial number
	*/
	private String[] s_systemProperties = new String[12]; 
	
	/** System properties map as returned by config_get
	 */
	private Map<String, String> s_systemPropertiesMap = new HashMap<String, String>();
	
	private boolean s_ldapModeActive = false;
	
	/** Status for commands flow: booting, rebuilding, distribution, etc.  
	*/
	private String s_systemStatus; 
	/** System user category after login 
	*/
	private String s_previousUserCategory = "";
	/**
	 * isAuthorizedForSystem compares the new category with the one before it to decide whether
	 * listeners get userChanged.
	 */
	private String s_userCategory = "";
	
	/**
	 *  User group after login.
	 */
	private String s_userGroup = "";
	
	/**
	 * updateStatus derives it from s_systemStatus and resetSystemStatus sets it to null; both hold
	 * this object's monitor, as does getManagerStatus.
	 */
	private String s_managerStatus;
	
	private int s_currentMode = 1;
	
	/**
	 * getVersion raises maxPasswordLength to 12 once it has parsed a version.
	 */
	private int minPasswordLength = 6;
	private int maxPasswordLength = 8;
	
	
	/**
	 * When true, getChangesSynched returns without polling; the negative-index reload check still
	 * runs first.
	 */
	private boolean s_freezeChangesCounter = false;
	private boolean s_eventFirstFetch;
	
	/** Keeps the last change index of the unclear events
	 */
	private String s_unclearEventsChangeIndex = "";
	public boolean hostsConnFrameWasViewed = false;
	
	/** The events first event index.
	 */
	private int s_eventStartIndex = 0;
	
	/** The total amount of event objects that exist on system
	 */
	private int s_eventTotalNum = 0;
	
	private Vector s_mappingVolumesTableControl ;

	/**
	 * Source of the manager IPs, ports, proxy settings and the 1-based active manager index used
	 * by all connection handling here.
	 */
	private SystemConfigurationState sysConfig; 
	private String managerAddress;
	private int managerPort;
	
	// JWS only, true means we're behind the proxy
	private boolean proxyStatus = true;
	/**
	 * Cached success of user_authenticate; moveToDisableState clears it, so the next
	 * isAuthorizedForSystem asks the system again.
	 */
	private boolean userAuthorized = false;

	private boolean failedToLoad=false;

	private Object view;

	private int eventsBunchSize = EVENTS_BUNCH_SIZE;
	

	/**
	 * Factory hook for building concrete states; the static generator field holds the instance in
	 * use.
	 */
	public static abstract class SystemStateBuilder {
		protected abstract SystemState generate(SystemConfigurationState state);
	}
	
	public static SystemStateBuilder generator = null;
	
	/**
	 * Order matters: the version and time zone slots are reset first, then updateManagerAddress
	 * closes any sessions and picks a manager (it does nothing for an empty machine name), and
	 * createMachine runs last. Listeners can't be registered yet, so the configuration change
	 * fired here reaches none.
	 */
	protected SystemState(SystemConfigurationState state) {
		this.sysConfig = state;
		resetSystemVersion();
		resetSystemTimeZone();
		updateManagerAddress(0);
		this.s_machine = createMachine();
	}
	
	
	protected abstract MachineTree createMachine() ;

	/**
	 * Guards systemConnections, connectionStatus and curConnection; getSystemConnection, both
	 * closeConnections methods and updateManagerAddress take it.
	 */
	public final Object connectionsLock = new Object();
	private int curConnection = -1;
	/**
	 * One slot per configured manager IP, indexed by active manager minus one; null until the
	 * first getSystemConnection and again after closeConnections.
	 */
	private SocketSessionCmds[] systemConnections = null;
	private String _lastError;
	
	/**
	 * Connection and loading state machine; isLoaded, isLoading, isDisabled, isDisconnected and
	 * getState all read its state.
	 */
	private MonitoringState monitoringState = new MonitoringState(this);
	
	public void changeConnectionState(MonitoringState.Transition t) {
		monitoringState.transition(t);
	}
	

	public String getUserDisplayMessageText() {
		return monitoringState.getStatus();
	}


	/**
	 * Bounded pool: get creates a session through generate when none is free and fewer than
	 * maxSize are busy; otherwise it waits until release moves a busy session back to free.
	 * Example with maxSize 2 and two busy sessions: get blocks until a release.
	 */
	private abstract class SocketCommandPool {
		private int maxSize; 
		private Set<SocketSessionCmds> free =  new HashSet<SocketSessionCmds>();
		private Set<SocketSessionCmds> busy =  new HashSet<SocketSessionCmds>();
		
		public SocketCommandPool(int maxSize) {
			this.maxSize = maxSize;
		}
		
		public synchronized SocketSessionCmds get() throws InterruptedException {
			SocketSessionCmds sock = null;
				if (free.size() == 0) {
					if (busy.size() < maxSize) {
						free.add(generate());
						notifyAll();
					}
					while (busy.size()  >= maxSize) {
						wait();
					}
				}
				sock = free.iterator().next();
				free.remove(sock);
				busy.add(sock);
			return sock;
		}
		
		public synchronized  void release(SocketSessionCmds sock) {
			// A session that is not in busy is ignored, but waiters are still woken.
			if (busy.contains(sock)) {
				busy.remove(sock);
				free.add(sock);
			}
			notifyAll();
		}

		protected abstract SocketSessionCmds generate();
	}

	public SocketSessionCmds getSystemConnection() {
		return getSystemConnection(false);
	}
	
	
	/**
	 * Makes as many attempts as there are manager IPs. Each attempt reuses the active manager's
	 * session or builds a new one; an active session is returned, otherwise the active manager
	 * moves on cyclically. If no attempt succeeds, the active manager's slot is returned even
	 * though that session is inactive.
	 */
	public SocketSessionCmds getSystemConnection(boolean roundRobin) {
		long time = System.currentTimeMillis();
		try {
		synchronized (connectionsLock) {
			if (systemConnections == null) {
				Tracer.info(SocketSessionCmds.class).add("Init sockects.").add("id", sysConfig.getActiveManager() - 1).flush();
				// Sized by getNGateways, the number of configured manager IPs.
				systemConnections = new SocketSessionCmds[getNGateways()];
			}
			
			for ( int i = 0 ; i < systemConnections.length ; i++) {
				
				SocketSessionCmds s = systemConnections[sysConfig.getActiveManager() - 1];
				boolean isInit = false;
				
				if ( s == null || !s.isActiveSession()) {
					Tracer.info(SocketSessionCmds.class).add("Init the connection (null or not-active).").add("id" , sysConfig.getActiveManager() - 1).flush();
					s = initSocketForSpecifiedManager(sysConfig.getActiveManager() - 1);
					isInit = true;
					// A new session that is active clears the stored status; otherwise its status
					// text is kept for getSystemConnectionStatus.
					if (s.isActiveSession())  {
						connectionStatus = "";
					}
					else
						connectionStatus = s.getConnectionStatus();
				}
				
				if (s.isActiveSession()) {
					if(isInit) Tracer.info(SocketSessionCmds.class).add("Return a connection after init.").add("active" , sysConfig.getActiveManager() - 1).flush();
					return s;
				}
				else  {
					Tracer.warn(SocketSessionCmds.class).add("The connection is not active.").add("active" , sysConfig.getActiveManager() - 1).flush();					
					// Changes the active manager in sysConfig itself, so the next attempt and
					// later callers see the new choice.
					sysConfig.increaseActiveManagerCyclically();
				}
			}			

			// no active connection on any manager - return the current one anyway
			Tracer.error(SocketSessionCmds.class).add("No active connection found - return the next connection.").add("id" , sysConfig.getActiveManager() - 1).flush();
			return  systemConnections[sysConfig.getActiveManager() - 1];
		}
		}
		finally {
			// The time logged includes any wait for connectionsLock and any time spent building
			// sessions.
			log.info("getting connection for |" + getMachineId() + "| took " + (System.currentTimeMillis() - time) + "ms");
		}
	}


	/**
	 * Callers hold connectionsLock and have created the array. The new session replaces slot i and
	 * goes through the configured proxy only when proxyStatus is true.
	 */
	private SocketSessionCmds initSocketForSpecifiedManager(int i) {
		
		systemConnections[i] = newSocketSessionCmds(getSystemsManager(), 
				sysConfig.getMachineIP(i), // machine IP
				sysConfig.getListenPort(i), // machine listen port
				isProxyStatus() ? sysConfig.getProxyIP() : "", // proxy IP
				sysConfig.getProxyPort(), // proxy port 
				false, 
				getMachineId(),
				this);
		return systemConnections[i];
		
	}
	
	
	/**
	 * The anonymous subclass asks creds for username, password and the SSL-failure switch whenever
	 * the session calls these methods, so changed credentials take effect without building a new
	 * session.
	 */
	public static SocketSessionCmds newSocketSessionCmds(final SystemsManager sysMgr, final String machineIP, final int listenPort, final String proxyIP, 
										 int proxyPort, final boolean isCLI, final String machineId, final IUserCredentialsProvider creds) {
		return new SocketSessionCmds(machineIP, listenPort, proxyIP, proxyPort, isCLI, machineId) {
			@Override
			protected int getConnectWaitTime() {
				// Example: with 10 systems managed, 1000 * (12 + 10) = 22000 ms is added to the
				// base connect wait; with 8 or fewer systems nothing is added.
				int connectWaitCoefficient = (sysMgr.getSystemsAmount() > 8) ? 1000 * (12 + sysMgr.getSystemsAmount()) : 0;
				return super.getConnectWaitTime() + connectWaitCoefficient;
			};
			
			@Override
			protected String getPassword() {
				return creds.getPassword();
			}
			@Override
			protected String getUsername() {
				return creds.getUsername();
			}
			
			@Override
			protected boolean _triggerSslException() {
				return creds._shouldFailWithSslError();
			}
		};
	}
	
	/**
	 * The certificate chain the system presented when a session of this system connected over
	 * TLS; null while no open session has one. Opens no session.
	 */
	public Certificate[] getPeerCertificates() {
		// Reads the field once without connectionsLock, so the loop stays on one array even if
		// closeConnections sets the field to null meanwhile. The first slot whose session has a
		// chain wins.
		SocketSessionCmds[] connections = systemConnections;
		if (connections != null) {
			for (SocketSessionCmds connection : connections) {
				if (connection != null && connection.getPeerCertificates() != null) {
					return connection.getPeerCertificates();
				}
			}
		}
		return null;
	}

	public String getSystemConnectionStatus() {
		synchronized (connectionsLock) {
			if (Util.isEmpty(connectionStatus))
				return getS_lastState();
			else 
				return connectionStatus;
		}
		
	}

	public SystemConfigurationState getSysConfig() {
		return sysConfig;
	}
	public MachineTree getMachineTree() {
		return s_machine;
	}
	
	public void closeConnections() {
		
		synchronized (connectionsLock) {

			log.info(new XIVSystemLogMessage (getManagerAddress() + ": Debug: Going to close connection ..."));
			// curConnection is reset even when there is no array to close.
			curConnection = -1;
	
			if(systemConnections == null) {
				return;
			}
	
			// Each element goes to the single-session close, which locks connectionsLock again.
			// Java monitors are reentrant, so the nested synchronized does not block. The array is
			// dropped once every session is closed, so the next getSystemConnection rebuilds every
			// slot.
			for (SocketSessionCmds connection : systemConnections) { 
				if ( connection != null) {
					closeConnections(connection);
				}
			}
			systemConnections = null;
			 
			
		}
	}
	
	/**
	 * Closes one session. A session that stays busy is still closed after about two seconds, and a
	 * failure while closing is logged, not thrown.
	 */
	private void closeConnections(SocketSessionCmds systemConnection) {
		long time = System.currentTimeMillis();
		try {
			
			synchronized (connectionsLock) {
				
				log.info(new XIVSystemLogMessage (getManagerAddress() + ": Debug: Going to close connection ... waited " + (System.currentTimeMillis() - time) + "ms for the lock"));
		
					// An already inactive session is not closed. Its status is kept for display.
					if (!systemConnection.isActiveSession()) {
						connectionStatus = systemConnection.getConnectionStatus();
						return;
					}
					
					try {
						// wait up to 20 x 100ms for the session to become free before closing it
						int waitCounter=0;
						while (!systemConnection.isInstanceFree() && ++waitCounter <= 20 ) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						systemConnection.close();
					} catch (Exception e) {
						log.error(new XIVSystemLogMessage (sysConfig.getMachineName()+ ": Problem closing the connections. " + e.getMessage()));
					}		
				

			}
		}
		finally {
			log.info(new XIVSystemLogMessage (getManagerAddress() + ": Debug: Finish close connection.... waited " + (System.currentTimeMillis() - time) + "ms for the lock"));
		}
	}





	public String getManagerAddress() {
		return managerAddress;
	}
	
	public int getManagerPort() {
		return managerPort;
	}
	
	/**
	 * Used to determine the MSMS behavior when opening a system.
	 * @param firstManagerAddress 0 to stay on the active manager, a positive value to move to the next
	 * 		manager, a negative value to force starting from manager 1
	 */
	public void updateManagerAddress(int firstManagerAddress) {
		// At most three manager slots are considered; lastManager is kept within 1 to 3.
		final int managerAddresses = 3;

		// With no machine name, nothing is selected and open sessions are left as they are.
		if ( sysConfig.getMachineName().equals("")) {
			return;
		}
		
		log.debug(new XIVSystemLogMessage (sysConfig.getMachineName() + ": Set parameter for determining manager address is " + firstManagerAddress));
		
		int lastManager = 1;
		
		synchronized (connectionsLock) {
			// Sessions to the old manager are closed before another one is chosen.
			closeConnections();
		}
		
		try {
			// Example: active manager 3 and a positive argument give 4, which is out of range and
			// wraps to 1; argument 0 keeps 3; a negative argument gives 1.
			if (firstManagerAddress < 0) {
				lastManager = 1;
			} else if (firstManagerAddress == 0) {
				// stay on the same manager and try it once more
				lastManager = sysConfig.getActiveManager();
			} else {
				lastManager = 1 + sysConfig.getActiveManager();
			}
			if (lastManager < 1 || lastManager > managerAddresses) {
				lastManager = 1;
			}
		} catch (Exception e) {
			log.error(new XIVSystemLogMessage ("lastManager is missing from the properties file for system " + sysConfig.getMachineName()));
		}

		try {
			// Skips managers with an empty IP, wrapping after 3; stops at manager 1 even when its
			// IP is empty. Example: IPs {a, b, ""}, active 2, positive argument: 3 is empty, 4
			// wraps to 1, so a is chosen.
			while ((managerAddress = sysConfig.getMachineIP(lastManager - 1)).equals("")) {
				if (lastManager == 1) {
					log.error(new XIVSystemLogMessage ("Properties file doesn't have the first manager address for system " + sysConfig.getMachineName()));
					break;
				}
				if (++lastManager > managerAddresses) {
					lastManager = 1;
				}
			}
			
			// Any exception in this block is caught and dropped, so the port and active manager
			// keep their earlier values.
			managerPort = sysConfig.getListenPort(lastManager - 1);
			sysConfig.setActiveManager(lastManager);
			fireClientConfigurationChanged(getMachineId() , null , null );
		} catch (Exception e) {
		}
		
		
		log.info(new XIVSystemLogMessage ("Selected manager is " + managerAddress + " (" + lastManager + ") for system " + sysConfig.getMachineName()));
	}


	/**
	 * Null old and new names mean only the manager selection changed, not the system name.
	 */
	private void fireClientConfigurationChanged(String machineId, String oldName
			, String newName) {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.clientConfigurationChanged(this, machineId, oldName , newName);
			}		
		}
	}

	public ObjectState getInterfacesIOpsP10() {
		return s_interfaceIOpsStateP10;
	}
	
	public int getNextChange() {
		return s_nextChange;
	}
	
	public String getSessionID() {
		return s_sessionID;
	}
	
	/**
	 * @return first event index in array or last event index.
	 */
	public int getEventStartIndex() {
		return s_eventStartIndex;
	}
	
	/**
	 * @return event total number that exist on the system
	 */
	public int getEventTotalNum() {
		return s_eventTotalNum;
	}
	public int getEventsBunchSize() {
		return eventsBunchSize;
	}

	public void setEventsBunchSize(int n) {
		eventsBunchSize = n;
	}


	
	
	public void clearUserCategory() {
		s_userCategory = "";
	}
	public String getUserCategory() {
		return s_userCategory;
	}
	public String getUserGroup() {
		return s_userGroup;
	}
	public String getSystemStatus() {
		return s_systemStatus;
	}
	public synchronized String getManagerStatus() {
		return s_managerStatus;
	}
	
	public String getSystemLastState() {
		return getS_lastState();
	}
	public String getSystemLastLoginMsg() {
		return s_lastLogin;
	}
	
	public boolean isEventFirstFetch() {
		return s_eventFirstFetch;
	}
	
	public boolean isFreezeChanges() {
		return s_freezeChangesCounter;
	}

	public Vector getMappingVolumesTableControl() {
		return s_mappingVolumesTableControl;
	}

	public String getMachineName() {
		return sysConfig.getMachineName();
	}

	public Version getSystemVersionEnum() {
		return systemVersion;
	}

	public String getSystemVersion() {
		return s_systemProperties[1];
	}
	
	public String getSystemProperty(int i) {
		return  s_systemProperties[i]==null ? "" : s_systemProperties[i];
	}
	
	public boolean isLdapModeActive() {
		return s_ldapModeActive ;
	}

	private void setSystemProperties(Map<String, String> newMap) {
		s_systemPropertiesMap =  newMap;
	}
	public void setMode(int newMode) {
		s_currentMode = newMode;
	}

	public void setFreezeChanges(boolean freezeChangesCounter) {
		s_freezeChangesCounter = freezeChangesCounter;
	}
	public void setNextChange(int nextChange) {
		s_nextChange = nextChange;
	}

	/**
	 * Only ever lowers a valid cursor. Non-positive input is ignored, and a valid current index is
	 * replaced only by a smaller one. Example: current 50 and input 40 give 40; input 60 keeps 50;
	 * current -1 and input 60 give 60.
	 */
	public void setInitialChangeIndex(int changeIndex) {
		if (changeIndex <= 0)
			return;
		synchronized (this) {
			if (s_nextChange <= 0 || changeIndex < s_nextChange)
				s_nextChange = changeIndex;	
		}
		
	}

	public void setSessionID(String sessionID) {
		s_sessionID = sessionID;
	}
	public void setEventFirstFetch(boolean eventFirstFetch) {
		s_eventFirstFetch = eventFirstFetch;
	}
	
	/**
	 * @param eventStartIndex the first event index
	 */
	public void setEventStartIndex(int eventStartIndex) {
		s_eventStartIndex = eventStartIndex;
	}
	
	/**
	 * @param eventTotalNum total events number that exist on system
	 */
	public void setEventTotalNum(int eventTotalNum) {
		s_eventTotalNum = eventTotalNum;
	}
	
	/**
	 * Sets the system time zone
	 * @param systemTimeZone
	 */
	public void setSystemTimeZone(String systemTimeZone) {
		s_systemProperties[3] = systemTimeZone;
	}

	public void setTimeZone(String timeZone) {
		s_systemProperties[9] = timeZone;
	}


	/**
	 * Chooses between two attribute lists using support10_2, which getVersion sets.
	 */
	public String[] getLdapServerAtts() {
		return support10_2 ? Constants.LDAP_ATTS_10_2 : Constants.LDAP_ATTS_10_1;
	}

	/**
	 * Retrieves system version
	 */
	public Version getVersion() throws Exception {
		long time = System.currentTimeMillis();
		Map confMap = null;
		try {
			// Returns null without asking the system when a version is already known (slot 1 not
			// starting with "0") and the last login message has neither "Authentication" nor
			// "Unreachable"; resetSystemVersion writes "0" there to force a new query.
			if (!getSystemVersion().startsWith("0") && !s_lastLogin.contains("Authentication") && !s_lastLogin.contains("Unreachable")) {
				return null; 
			}
			
			// The old login message is cleared so an earlier error doesn't skip later checks.
			s_lastLogin = "";
			
					log.info("before excecuting getting version: " + (System.currentTimeMillis() - time) + "ms");
						confMap = AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "version_get ");
					log.info("after executing getting version: " + (System.currentTimeMillis() - time) + "ms");
					
					if(confMap == null) {
						throw new MsmsException("Failed getting machine version for |" + getSysConfig().getActiveMachineIP() + "|" , "Communication Loss");
					}
					
					// Reset before parsing so that a failed parse leaves "0" in the version slots.
					resetSystemVersion();
					String versionCode = (String)confMap.get("error");

					// An error code becomes the last error (also the last state); no code clears
					// both.
					if(versionCode != null) 
						set_lastError(versionCode);
					else {
						set_lastError("");
						setS_lastState("");
					}
					
					// Credential errors mean the system requires passwords, so Version_10_0 is
					// returned at once; the version fields and support flags are not updated.
					if(versionCode != null && isAuthenticationError(versionCode)) {
						log.info(new XIVSystemLogMessage("Message was " + versionCode + " => System supports passwords => Set version support as P10 system: 10.0"));
						return Version.Version_10_0;
					}
					
					// An LDAP error sets the display message and support10_1, then throws; the
					// catch below records it through setLoadingFailure and throws it again.
					if(versionCode != null && isLdapError(versionCode)) {
						log.error(new XIVSystemLogMessage ("LDAP Authentication Failure : " + versionCode));
						s_lastLogin = getLdapErrorDisplayMessage(versionCode);
						support10_1 = true;

						throw new MsmsAUthenticationFailureException("LDAP authentication failure: " + versionCode , s_lastLogin);
					}

					// Slot 10 keeps the full version text and slot 1 the short form cut from it.
					s_systemProperties[10] = (String)confMap.get("version");

					if (s_systemProperties[10] != null) {
						s_systemProperties[1] = getVersionFromFullVersion(s_systemProperties[10]);
						SERVER_BUILD_VERSION = (String)confMap.get("build_label");
					} else
						s_systemProperties[1] = null;

					if ( getSystemVersion() == null)  {
						resetSystemVersion();
						throw new MsmsException("System version is NULL.", "Communication Loss");
					}
					
					// Example with parts 10, 2, 1: support10_0_1, support10_1, support10_2 and
					// support10_2_1 are all true, and support10_0_0_c is false because the text is
					// not one of the four listed strings.
					int[] versionParts = Storage.getVersionParts(getSystemVersion());
					
					support10_0_0_c = getSystemVersion().equals("10.0") || 
								(getSystemVersion().equals("10.0.0.a")) || 
								(getSystemVersion().equals("10.0.0.b")) ||
								(getSystemVersion().equals("10.0.0.c"))	;
					support10_0_1 = (versionParts[0] > 10 || (versionParts[0] == 10 && versionParts[1] > 0) || 
								(versionParts[0] == 10 && versionParts[1] == 0 && versionParts[2] >= 1));
					support10_1 = (versionParts[0] > 10 || (versionParts[0] == 10 && versionParts[1] >= 1));
					support10_2 = (versionParts[0] > 10 || (versionParts[0] == 10 && versionParts[1] >= 2));
					support10_2_1 = (versionParts[0] > 10 || (versionParts[0] == 10 && (versionParts[1] > 2 || (versionParts[1] == 2 && versionParts[2] >= 1))));
					log.info(new XIVSystemLogMessage ("getSystemVersion() = " + getSystemVersion() +
							", support10_0_0_c? " + support10_0_0_c +
							", support10_0_1? " + support10_0_1 +
							", support10_1? " + support10_1 +
							", support10_2? " + support10_2 +
							", support10_2_1? " + support10_2_1));
					
				maxPasswordLength = 12;
				this.systemVersion = getVersionByString(getSystemVersion() , versionParts);
				
				// An unknown version is still returned, but the last error is set to the text
				// isIncompatibleVersion looks for.
				if(systemVersion == Version.Version_Unknown) {
					set_lastError("Incompatible Version");
				}

				return systemVersion;
		} catch(Exception e) {
			set_lastError(e.getMessage() != null ? e.getMessage() : e.toString());
        	setLoadingFailure(e);
			throw e;
		} finally {
			// confMap is still null when the command threw, so the command is recorded as failed.
			AdministratorCmd.recordCommandSuccessOrFailure(this , "version_get " , confMap);
			log.info("total time for getting version: " + (System.currentTimeMillis() - time) + "ms");
		}
	}
	private static Set<String> AUTHENTICATION_ERROR_CODES = new HashSet<String>(Arrays.asList(new String[]  { "INCORRECT_PASSWORD" , "USER_NAME_DOES_NOT_EXIST" , "NO_USER_GIVEN" }));
	private static boolean isAuthenticationError(String errorCode) {

		return AUTHENTICATION_ERROR_CODES.contains(errorCode);
	}
	/**
	 * First tries an exact match: "10.2.0.a" gives Version_10_2_0_a. Otherwise the first constant,
	 * in declaration order, whose name starts with the major and minor prefix: "11.5.2" gives
	 * prefix Version_11_5 and so Version_11_5. Otherwise Version_Unknown.
	 */
	public static Version getVersionByString(String verStr , int[] versionParts) {
		Version ver = Version.Version_Unknown;
		try {
			ver = Enum.valueOf(Version.class, "Version_" + verStr.replace(".", "_"));
		} catch ( Exception e ) {
			// With one version part the prefix holds only the major number, such as Version_11 for
			// "11".
			String verPrefix = "Version_" + ((versionParts.length > 1) ?  ( versionParts[0] + "_" + versionParts[1]) : versionParts[0]);
			Version[] allVers = Version.values();
			for (Version version : allVers) {
				if ( version.name().startsWith(verPrefix)) {
					log.warn("Version enum search using " + version  + ". system version string = " + verStr );
					return version;
				}
			}
			log.error("Could not find version " + verStr , e );
			return Version.Version_Unknown;
		}
		return ver;
	}
	/**
	 * A version string is supported when it maps to a known version, that is, getVersionByString
	 * does not give Version_Unknown (which getVersion reports as an incompatible version).
	 */
	public static boolean isSupportedVersion(String verStr) {
		return getVersionByString(verStr, Storage.getVersionParts(verStr)) != Version.Version_Unknown;
	}
	private boolean isLdapError(String versionCode) {

		return getLdapErrorDisplayMessage(versionCode) != null;
	}
	/**
	 * LDAP_ERROR_CONSTANTS and LDAP_ERROR_BAR_STRINGS are parallel arrays: the message shares the
	 * code's index, and null means the code is not an LDAP error.
	 */
	private String getLdapErrorDisplayMessage(String errorCode) {

		String[] errorCodes = Constants.LDAP_ERROR_CONSTANTS;

		for (int i = 0; i < errorCodes.length; i++) {
			if (errorCodes[i].equals(errorCode)) {
				return Constants.LDAP_ERROR_BAR_STRINGS[i];
			}
		}

		return null;
	}
	/**
	 * Removes the "XIV_SYS-" prefix and anything from the first later dash: "10.2.4-7" gives
	 * "10.2.4". A dash at position 0 is kept because only pos > 0 cuts.
	 */
	public static String getVersionFromFullVersion(String fullVersion) {

		String version = fullVersion;

		if (fullVersion.startsWith("XIV_SYS-")) {
			version = fullVersion.substring("XIV_SYS-".length());
		}
		
		int pos = version.indexOf("-");
		if( pos > 0)  version = version.substring(0, pos);

		return version;
	}
	
	/**
	 * The session's manager name is updated only when the name really changed; this goes through
	 * getSystemConnection and may open a session. Listeners hear of the change only outside JWS
	 * mode.
	 */
	public void systemNameChanged(String oldMachineId, String newName) {
		String oldName  = getMachineName();
		getSysConfig().setMachineName(newName);
		
		if (!oldName.equals(newName)) {
			getSystemConnection().setManagerName(getMachineId());
		}
		getSysConfig().setMachineName(newName);
		
		if (!EnvGlobals.isJWSmode()) {
			fireClientConfigurationChanged(oldMachineId , oldName, newName);
		}
		
	}

	/**
	 * Loads system time zone from system
	 * @throws UnrecoverableNetworkProblemException 
	 */
	private void loadTimeZone() throws UnrecoverableNetworkProblemException {
		// A missing map or time zone makes setTimeZone("") run. A missing map also leaves the date
		// text empty, the parse fails, and the gap becomes 0.
		Map confMap;
		confMap = AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "time_list ");
		try {
			setTimeZone((String)confMap.get("timezone"));
		} catch (Exception e) {
			log.debug(new XIVSystemLogMessage ("Error loading time zone. Using default. Error: " + e.getMessage()));
			setTimeZone("");
		}

		String fullSystemTime = confMap == null ? "" : ((String)confMap.get("date")) + " " + ((String)confMap.get("time"));
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date systemLocalTime = null;
		try {
			systemLocalTime = dateFormatter.parse(fullSystemTime );
		} catch (ParseException e) {
			log.warn("couldn't parse system time with timezone" , e);
		}

		// Example: local clock 12:00:05 and system date/time 12:00:00, both read in the local JVM
		// zone, give a gap of 5000 ms.
		TIME_GAP_WITH_TIMEZONE = systemLocalTime == null ? 0L :( System.currentTimeMillis() - systemLocalTime.getTime() ); 
	}



	/**
	 * Reads system time, then the time zone, then config_get, then module types. It ends by
	 * renaming the system and notifying listeners, so each read relies on the session opened by
	 * the earlier ones.
	 */
	private void loadSystemConfigurationState() throws Exception {

		String oldMachineId = getMachineId();
		
		Map confMap;
		confMap = AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "system_time_get ");
		
		try{
			// A missing or non-numeric system_time throws here; the command is then recorded as
			// failed and loading stops with an MsmsException that carries the system's error code.
			SYSTEM_TIME = Long.parseLong((String)confMap.get("system_time"))/1000;
			TIME_GAP = System.currentTimeMillis() - SYSTEM_TIME;
			AdministratorCmd.recordCommandSuccessOrFailure(this , "system_time_get " , confMap);
        } catch (Exception e) {
            AdministratorCmd.recordCommandSuccessOrFailure(this , "system_time_get " , null);
        	log.warn(new XIVSystemLogMessage ("Error loading system time of " + sysConfig.getMachineName() + ". Error: " + e.getMessage()));
            String error = (String)confMap.get("error");
            if(error != null) {
                set_lastError(error);
            }
            throw new MsmsException("Problems with system " + sysConfig.getMachineName() + ". Management " + sysConfig.getActiveMachineIP() + " returned bad system time. Error: " + error, "code: " + error, e);
        }

		loadTimeZone();
		
		// Slot 5 gets a fixed default that config_get overwrites when it answers.
		s_systemProperties[5] = "support@storage.example";

			confMap = (HashMap<String,String>)AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "config_get ");
			// The whole config_get map is kept as the property map, separate from the fixed slots
			// filled below.
			setSystemProperties(confMap);
			try  {
					s_systemProperties[5] = (String)confMap.get(Constants.DEFAULT_FROM_TAG[0]);            
					s_systemProperties[2] = (String)confMap.get(Constants.SYSTEM_ID_TAG[1]); 
					s_systemProperties[4] = (String)confMap.get("iscsi_name");
					s_systemProperties[0] = (String)confMap.get("system_name");
					s_systemProperties[6] = (String)confMap.get("dns_primary");
					s_systemProperties[7] = (String)confMap.get("dns_secondary");
					
			} catch (Exception e) {
				log.warn(new XIVSystemLogMessage ("Error loading default from address of " + sysConfig.getMachineName() + ". Error: " + e.getMessage()));
			}
			
			try{
			sysConfig.setMachineSerial((String)confMap.get("machine_serial_number"));
			s_systemProperties[11] = (String)confMap.get("machine_serial_number");
			}
			catch(Exception e) {
				log.info(new XIVSystemLogMessage ("Couldn't load machine serial of " + sysConfig.getMachineName() + ". Error: " + e.getMessage()));
			}
			try{
			sysConfig.setMachineModel((String)confMap.get("machine_model"));
			}
			catch(Exception e) {
				log.info(new XIVSystemLogMessage ("Couldn't load machine model of " + sysConfig.getMachineName() + ". Error: " + e.getMessage()));
			}

			try{
			sysConfig.setMachineType((String)confMap.get("machine_type"));
			}
			catch(Exception e) {
				log.info(new XIVSystemLogMessage ("Couldn't load machine type of " + sysConfig.getMachineName() + ". Error: " + e.getMessage()));
			}
	
		// The Greenwich text is set first so the slot holds a value even if the conversion below
		// fails.
		setSystemTimeZone(GREENWICH_TIME_ZONE); 
		try {
			// The configured value is negated and scaled by 1000 before conversion: "-7200"
			// becomes 7200000. On failure the JVM default zone's raw offset is used.
			setSystemTimeZone(Util.convertRawOffsetToTimeZone(-Long.parseLong((String)confMap.get("timezone"))*1000));
		} catch (Exception e) {
			log.debug(new XIVSystemLogMessage ("Error loading system time zone. Using default. Error: " + e.getMessage()));
			setSystemTimeZone(Util.convertRawOffsetToTimeZone(TimeZone.getDefault().getRawOffset()));
		}
		
		confMap = (HashMap<String, String>)AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "module_type_list ");
		
		// A map with exactly one entry is taken as an error-only reply and ends loading with
		// MsmsIncompatibleVersionException.
		if(confMap.size() != 1) {
			s_systemProperties[8] = (String)confMap.get("fc_port_count");
		}
		else {
			log.error(new XIVSystemLogMessage ("Error loading module config variables of " + sysConfig.getMachineName()+ ". Error: " + (String)confMap.get("error")));
			throw new MsmsIncompatibleVersionException("Problems with system " + sysConfig.getMachineName() + ". Error: " + (String)confMap.get("error"));
		}	
		// The display name is system_name, or the system id in slot 2 when system_name is empty.
		String newName = s_systemProperties[s_systemProperties[0].length() > 0 ? 0 : 2];
		systemNameChanged(oldMachineId  , newName);

		FIRST_INTERFACE = 1;
		printSystemConfigurationState(); 
			
		fireSystemStateChanged();
	}

	private void fireSystemStateChanged() throws Exception {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.systemStateChanged(this);
			}

		}
	}


	public boolean isLoaded() {
		return monitoringState.getState() == MonitoringState.State.LOADED;
	}

	
	

	// Dump of the system configuration properties
	private void printSystemConfigurationState() {
		
		log.info(new XIVSystemLogMessage ("------------- System Name: " + sysConfig.getMachineName()));
		
		log.info(new XIVSystemLogMessage ("Time:  SYSTEM_TIME=" + SYSTEM_TIME));
		log.info(new XIVSystemLogMessage ("Time Gap (Gui is quicker by \""+TIME_GAP+"\" MS = TIME_GAP)"));
		log.info(new XIVSystemLogMessage ("Default Map Name:  DEFAULT_MAP_NAME="+DEFAULT_MAP_NAME));
		log.info(new XIVSystemLogMessage ("Default Pool Name:  DEFAULT_POOL_NAME="+DEFAULT_POOL_NAME));
		
		int i = 0;

		// Logs all 12 property slots against the column names in Constants.
		for(i = 0; i < 12; i++) {
			log.info(new XIVSystemLogMessage (Constants.SYSTEM_COLUMNS_NAMES[i] + "=" + s_systemProperties[i]));
		}
	}


	public void resetSystemVersion() {
		// Both the short and the full version slots become "0", which getVersion reads as "query
		// again".
		s_systemProperties[10] = s_systemProperties[1] = "0";
	}
	
	public void resetSystemTimeZone() {
		setSystemTimeZone(GREENWICH_TIME_ZONE);
	}

		
	/**
	 * The reply goes to updateStatus, which ignores a null map.
	 */
	public void loadStatus() throws Exception {
		Map oneObject = AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , Constants.STATUS_GET[0]);
		updateStatus(oneObject);
	}


	/**
	 * Any exception, including removal of the system during loading, is logged and sent to
	 * setLoadingFailure, and load returns false.
	 */
	public boolean load() {
		try {
		
			log.debug(new XIVSystemLogMessage ( 
			        sysConfig.getMachineName() + ": Going to load system state objects"
			));
		
			log.info(new XIVSystemLogMessage ( 
				    sysConfig.getMachineName() + ": Going to run with password."
			));
		    // The session is set to send credentials before the first command of the load.
		    getSystemConnection().setRunWithPassword(true);
	
			int noToLoad = calculateNumberOfLoadingStages();
			
			loadSystemConfigurationState();
			// remove() sets this flag, so removing the system while it loads stops the load here.
			if ( isRemoved() ) 
				throw new MsmsException("monitoring stopped during loading" , "Communication Loss");
			
			setLoadingFailed(!confLoad( noToLoad));
		} catch (Exception e) {
			 log.info("while loading initial system configuration", e);
			 setLoadingFailure(e);
			return false;
		}
		setDisabled(false);
		return true;
	}

	
	
	private boolean confLoad( int noToLoad) {    	
		int currentLoadingIndex = 1;
		log.debug(new XIVSystemLogMessage ("Configuration loaded"));
		
		if (!loadSomeMoreMachineConfig(noToLoad, currentLoadingIndex)) {
			return false;
		}
		monitoringState.transition(MonitoringState.Transition.LOADING_PROGRESS);
		setLoadingFailed(false);
		
		log.info(new XIVSystemLogMessage ("After loading " + 
				sysConfig.getMachineName() + 
				": Heap Total/Free Size: " + Runtime.getRuntime().totalMemory() + 
				", " +  Runtime.getRuntime().freeMemory()));
		
	  	setDisabled(false);
	    
		return true;
    }

	
		
		/**
		 * Success moves the state machine with LOADING_PROGRESS; failure moves it with PROBLEM and
		 * returns false.
		 */
		private boolean loadSomeMoreMachineConfig( int noToLoad , int currentLoadingIndex) {
			try {

				loadStatus();
				
				monitoringState.transition(MonitoringState.Transition.LOADING_PROGRESS);
				
				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
				monitoringState.transition(MonitoringState.Transition.PROBLEM);
				return false;
			}

		
	}

		@Deprecated
		public void setLoadingFailure(Throwable t , MonitoringState.Transition error) {
			setLoadingFailure(t);
		}
		
		/**
		 * Uses the transition carried by an MsmsException, or PROBLEM for any other error, then
		 * disables with the last error as reason; this closes sessions and sets the change index
		 * to -1.
		 */
		public void setLoadingFailure(Throwable t) {
	        log.error(new XIVSystemLogMessage ("Problems loading state. System structures are not compatible with GUI structures. Fields may be missings, changed, etc. Check commands. Message: " + t.getMessage()));
	        
			resetSystemStatus(get_lastError());
	        setLoadingFailed(true);
	        
        	MonitoringState.Transition error = MonitoringState.Transition.PROBLEM;
        	if(MsmsException.class.isAssignableFrom(t.getClass())) {
        		error = ((MsmsException)t).getTransition();
        	}
        	
        	moveToDisableState(get_lastError(), error );
        	
		}

		private int calculateNumberOfLoadingStages() {
			return 2;
		}
		
		@Deprecated
		private void setLoadingFailed(boolean b) {
		}

		/**
		 * One permit: getChanges calls run one at a time.
		 */
		private Semaphore loadMonitor = new Semaphore(1);
		


		/**
		 * setRecentUpdateTime moves the recent value into previousUpdateTime, so the two hold the
		 * times of the last two polls.
		 */
		private long recentUpdateTime;
		private long previousUpdateTime;

		private List<IMonitor> monitors = new ArrayList<IMonitor>();


		/**
		 * Set by code outside this class; getLoadingInterval subtracts timeAdded from
		 * timeInitialized.
		 */
		public long timeInitialized;


		public long timeAdded;


		private SocketSessionCmds lastSuccessfulConnection;


		@Deprecated
		public void setDisabled(boolean isDisabled) {
		}


		/**
		 * True only in ERROR or PROBLEM; isDisabled is wider and also covers every other state
		 * except LOADED and LOADING.
		 */
		public boolean isDisconnected() {
			MonitoringState.State st = monitoringState.getState();
			return (st == MonitoringState.State.ERROR || st == MonitoringState.State.PROBLEM);
		}

		private boolean removed = false;
		public boolean isDisabled() {
			return( monitoringState.getState() != MonitoringState.State.LOADED && monitoringState.getState() != MonitoringState.State.LOADING); 
		}
	
	/**
	 * Gets system changes. Called when main cycle gets changes from system.
	 * A negative change index or a "change too old", "invalid state" or login failure
	 * response triggers a full reload.
	 */

	public void getChanges() throws FailedGettingChangesException, InterruptedException , BadXivResponseException, UnrecoverableNetworkProblemException {
		
		
		// acquired stays false when the wait for the permit is interrupted, so release runs only
		// after a real acquire.
		boolean acquired = false;
		try {
			loadMonitor.acquire();
			acquired = true;
			getChangesSynched();
		}
		finally {
			// The poll time is recorded even when getting changes failed.
			setRecentUpdateTime(System.currentTimeMillis());
			if (acquired)
				loadMonitor.release();
		}
	  	

		
	}

	private void getChangesSynched() throws FailedGettingChangesException, BadXivResponseException, UnrecoverableNetworkProblemException
	{		
		log.debug(new XIVSystemLogMessage ( 
	        sysConfig.getMachineName() + ": In get changes. Next change index = " + getNextChange() ));
		
		// A negative cursor, such as the -1 set by moveToDisableState, means reload; this check
		// comes before the freeze check.
		if ( getNextChange() < 0) {
			log.warn("The change index is negative - start reload.");
			triggerReload();
			return;
		}
		
		if (isFreezeChanges()) {
			log.debug("changes are freezed. not processing changes.");
			return;
		}
		
		log.debug( new XIVSystemLogMessage ( 
			sysConfig.getMachineName() + ": Going to get changes ..."));
		
		
		Vector changes = null;
		int changesId = getNextChange();
					SystemResponseData systemData =	
					ChangesManager.getChangesAsResponseData(this);
			
			
			
			if(systemData == null || systemData.getObjects() == null) {
				log.debug(new XIVSystemLogMessage ( 
			            sysConfig.getMachineName() + ": Couldn't get changes"
			        	));
				
				throw new BadXivResponseException("Can not get changes from " + sysConfig.getMachineName() + ". Check admin server");
			}
			changes = (Vector)systemData.getObjects();
					
			setDisabled(false);

				
			// A two-element reply whose first element is a String is read as an error code, not as
			// changes.
			if(changes.size() == 2 && changes.get(0).getClass().equals(String.class)) {
				String returnedCode = (String)changes.get(0);
				log.error(sysConfig.getMachineName() + ": Get changes returned with code: " + returnedCode +
					" change_index_used:"+ changesId);
				
				// CHANGE_TOO_OLD, COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE and
				// LOGIN_FAILURE_USER_FAILED_TO_LOGIN cause a reload; any other code gives
				// BadXivResponseException.
				if(!returnedCode.equals("CHANGE_TOO_OLD") && 
					!returnedCode.equals("COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE") &&
					!returnedCode.equals("LOGIN_FAILURE_USER_FAILED_TO_LOGIN")
				){
					throw new BadXivResponseException("Bad return code from get changes from " + sysConfig.getMachineName() + ". Check admin server");

				} else {
						// these codes require loading everything again from scratch
						log.info(new XIVSystemLogMessage ( 
								    sysConfig.getMachineName() + ": Going to reload lists... "));
						log.warn("TriggerReload The code" + returnedCode);
						
						if( returnedCode.equals("LOGIN_FAILURE_USER_FAILED_TO_LOGIN")) {
							// This message has "Authentication" in it, so the next getVersion
							// queries the system again.
							s_lastLogin = "Authentication Failure";
						}
						triggerReload();
				}
			} else if(changes.size() > 0) {
				
				log.debug(  new XIVSystemLogMessage ( 
		            sysConfig.getMachineName() + ": Going to process " + changes.size() + " changes ..."));
				
				// Process the changes we got from system
				try{ 
					// A RuntimeException while applying changes is logged at debug level only, and
					// listeners still get the same changes.
					ChangesManager.processChanges(this, changes);
				} catch(RuntimeException re){
					log.debug("while processing changes: " + re.getMessage());
				}

				try {
					// A listener failure goes to setLoadingFailure, which disables the state.
					fireChangesGotten(systemData);
				} catch (Exception e) {
					e.printStackTrace();
		        	setLoadingFailure(e);
				}		

			}  			
		}

	private void triggerReload() throws FailedGettingChangesException {
		throw new FailedGettingChangesException();
	}

	
	protected abstract SystemsManager getSystemsManager();

	protected void stopMonitoring(Iterable<SystemThread> systems) {
		fireStopMonitoring(systems);
	}


	private void fireStopMonitoring(Iterable<SystemThread> systems) {
		synchronized (monitors) {
			// Copied to an array under the lock; removeSystem is then called on each monitor in
			// list order.
			IMonitor[] mns = new IMonitor[monitors.size()];
			mns= monitors.toArray(mns);
			
			for (IMonitor m: mns) {
				m.removeSystem(systems);
			}
		}
	}


	private void fireChangesGotten(SystemResponseData changesData) throws Exception {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.gotChanges(this, changesData);
			}		
		}
	}





	/**
	 * A success is cached until moveToDisableState. Without a password the result is
	 * "Unauthorized"; an empty or null reply gives "Authentication Failure"; the error code "none"
	 * is success; any other code becomes the login message and the last error.
	 */
	public boolean isAuthorizedForSystem() throws Exception {
		if (userAuthorized)
			return true;
		 
		if (getPassword() == null) {
		 	log.warn(new XIVSystemLogMessage ("No Password Provided! User is unauthorized for P10 systems "));
	        s_lastLogin = "Unauthorized";
			return false;
		}
	
		Map<String, String> loginMap = AdministratorCmd.getInstance().launchGetDataAsMapCommand(this , "user_authenticate ");
		
		if(loginMap == null || loginMap.size() == 0) {
		    Tracer.error().add("Failed authenticate - the login map is null.").flush();
			s_lastLogin = "Authentication Failure";
			return false;
		}
		
		String loginCode = loginMap.get("error");
		
		if(loginCode.equals("none")) {
			s_previousUserCategory = s_userCategory;
			s_userCategory = loginMap.get("category");
			s_userGroup = loginMap.get("user_group");
			// Listeners get userChanged only when the category differs from the one before this
			// login.
			if(!s_userCategory.equals(s_previousUserCategory)) {
				fireUserChanged();
				handleEventsPermissionOnUserChange();
			}
			userAuthorized  = true;
			return true;
		}
		else {
			
			log.warn(new XIVSystemLogMessage ( "Login failed! Error: " + loginCode));
			
			
			// Only three codes have their own text; every other code is reported as "Communication
			// Loss".
			if(loginCode.equals("USER_NAME_DOES_NOT_EXIST")) {
				s_lastLogin = "Unknown User";
			} else if(loginCode.equals("INCORRECT_PASSWORD")) {
				s_lastLogin = "Invalid Password";
			} else if(loginCode.equals("BAD_RC_FROM_ASERVER")) {
				s_lastLogin = "BAD_RC_FROM_ASERVER";	
			} else {
				s_lastLogin = "Communication Loss";
			}
			 set_lastError(s_lastLogin);
			return false;
	    }
	}

	private void handleEventsPermissionOnUserChange() {
		

	}


	private void fireUserChanged() {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.userChanged(this);
			}		
		}
	}

	public boolean shouldReAuthenticateUser () {
		
		// True when the last state equals one of Constants.CONNECTION_ERRORS.
		for(String state : Constants.CONNECTION_ERRORS) {
			if(state.equals(getS_lastState())) { return true;}
		}
		
		return false;
	}


	/**
	 * Verify if last login failed
	 * 
	 * @return
	 */
	public boolean isLastLoginFailed(){
		
		String state = null;
		
		// The subclass rule comes first: when shouldReAuthenticate is true this returns false;
		// otherwise it is true only when the last state equals an LDAP error code.
		if(shouldReAuthenticate()) {
			return false;
		}
		else {
			for(int i = 0; i < Constants.LDAP_ERROR_CONSTANTS.length; i++) {
				state = Constants.LDAP_ERROR_CONSTANTS[i];
				if(getS_lastState().equals(state)) { 
					return true; // state equals error code, fail
				}
			}
		}
		
		return false; // state doesn't equal error code, not fail
	}
	
	protected abstract boolean shouldReAuthenticate();


	public boolean isProxyStatus() {
		return proxyStatus;
	}
	
	public boolean isManagerStatusWorking() throws Exception {
		
		log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Check Manager Status ..."));
		// The status is loaded again when unknown or equal to the entry at index 3 or 5, the cases
		// the code treats as not yet having a status.
		if (getManagerStatus() == null || getManagerStatus().equals(
					ManagerStatus.MANAGER_STATUS_MACHINE_STR[3]) ||
				getManagerStatus().equals(ManagerStatus.MANAGER_STATUS_MACHINE_STR[5]) 					
				) {		// We don't have status yet
			
			log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Updating status (capacities, manager status, etc.)"));
			loadStatus();
				
		}
				
		String  managerStatus =  getManagerStatus();
		
		log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Machine status = " + managerStatus));
			
		String reason= "";
		// null and any status not mapped to "Active" give "Booting"; the entry at index 5 gives
		// "Shutting Down". Each of these disables the state with PROBLEM and returns false.
		if (managerStatus == null) {
			reason = "Booting";
			log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Manager Status Warming Up (Booting)" ));
			resetSystemStatus(reason);
			moveToDisableState(reason, MonitoringState.Transition.PROBLEM);		
			return false;
		} else {
			if (managerStatus.equals(ManagerStatus.MANAGER_STATUS_MACHINE_STR[5])) {
				reason = "Shutting Down";
				
				log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Manager Status (" + 
						ManagerStatus.getStatus(managerStatus) + ") " + reason));
				resetSystemStatus(reason);
				moveToDisableState(reason, MonitoringState.Transition.PROBLEM);
				
				return false;
			} else if (!ManagerStatus.MANAGER_STATUS[ManagerStatus.getStatus(managerStatus)].equals("Active")) {				
				reason = "Booting";
				log.debug(new XIVSystemLogMessage (getManagerAddress() + ": Manager Status (" + 
						ManagerStatus.getStatus(managerStatus) + ") Warming Up (Booting)"));				
				resetSystemStatus(reason);
				moveToDisableState(reason, MonitoringState.Transition.PROBLEM);
				
				return false;
			}
		} 	
				
		return true;
		

	}



	
	public void moveToDisableState(String reason, MonitoringState.Transition error) {
		moveToDisableState(reason, false , error);
		// The time is taken after disabling; isEnoughTimePassedSinceDisabled measures from it.
		timeWasDisabled = System.currentTimeMillis();
	}

	
	public boolean isEnoughTimePassedSinceDisabled() {
	// Example: disabled at t; at t+5000 this is false, at t+8000 true, since 7000 ms must have
	// passed.
	return (timeWasDisabled == 0 || ( System.currentTimeMillis() - timeWasDisabled > MIN_DISABLED_TIME) );	
	}
	
	
	public void moveToDisableState(String reason, boolean forceResetToAllSystemsFrame, MonitoringState.Transition error) {
		log.info(new XIVSystemLogMessage (getMachineName() + ": Going to initialize system for reason - " + reason + ", last state = " + getSystemLastState()));
		
		// The transition runs first; then authorization is dropped, the change cursor is set to -1
		// so the next poll reloads, and the sessions are closed.
		changeConnectionState(error);
		userAuthorized = false;


		setNextChange(-1);

		closeConnections();
		
		if("Connection Rejected".equals(reason) ||
				"Connection Error".equals(reason)) {
			log.debug(new XIVSystemLogMessage ( 
		    		sysConfig.getMachineName() + ": " + reason + " : Tried all ports. Going to try the next manager ..."));			
		}
		
		// resetSystemStatus (and listeners' resetStaus) runs only when the reason differs from the
		// last state; fireDisabled runs every time and receives that flag.
		boolean stateChanged = !getS_lastState().equals(reason);
		if(stateChanged) {
			log.info(new XIVSystemLogMessage (getMachineName() + ": Reason changed (old: " + getS_lastState() + ", new: " + reason + ") - Reset."));

			setS_lastState(reason);
			
		   	resetSystemStatus(reason);
		}

	    fireDisabled( stateChanged, forceResetToAllSystemsFrame);
          
	}


	private void fireDisabled(boolean stateChanged, boolean forceResetToAllSystemsFrame) {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.disabled(this, stateChanged, forceResetToAllSystemsFrame);
			}		
		}
	}

	

	 /**
	  * Resets the session and time zone data
	  *
	  */
	 public void reset() {		
	     
	     log.debug(new XIVSystemLogMessage ( 
	             sysConfig.getMachineName() + ": Going to reset system state objects"));

	     // Clears the session id and sets slot 3 back to the Greenwich text and slot 9 to empty.
	     s_sessionID = null;     
	     resetSystemTimeZone();
	     setTimeZone("");
	     
	     }
	  
	 public void resetEventsState() {
			// Returns event paging to a first fetch from index 0 with the default bunch size.
			s_eventFirstFetch = true;	   
			s_eventStartIndex = 0;
			s_eventTotalNum = 0;
			eventsBunchSize = EVENTS_BUNCH_SIZE;
	}

	private String getManagerStatusFromSystemStatus() {
		// STATUS[0] maps to manager entry 3, STATUS[1] to entry 5, and any other status, null
		// included, to entry 4.
		if (SystemStatus.STATUS[0].equals(getSystemStatus())) {
			return ManagerStatus.MANAGER_STATUS_MACHINE_STR[3];
		} else if (SystemStatus.STATUS[1].equals(getSystemStatus())) {
			return ManagerStatus.MANAGER_STATUS_MACHINE_STR[5];
		} else {
			return ManagerStatus.MANAGER_STATUS_MACHINE_STR[4];
		}
	}
	
	public boolean isSystemBootingOrShuttingDown() {
		String st = getManagerStatusFromSystemStatus();
		return ( ManagerStatus.MANAGER_STATUS_MACHINE_STR[3].equals(st) ||
				ManagerStatus.MANAGER_STATUS_MACHINE_STR[5].equals(st));
	}
	
	
public boolean isRebuildingOrDistributing() {
	String st = getSystemStatus();
	// Compares the status, ignoring case, with STATUS entries 4, 6, 5 and 8.
	int[] states = {4, 6, 5, 8};
	for (int i : states)	
		if ( SystemStatus.STATUS[i].equalsIgnoreCase(st) )
			return true;
	
	return false;	
}

	
	 
	@SuppressWarnings("unchecked")
	public synchronized void updateStatus(Map oneObject) {
	  	if (oneObject == null) {
	  		Tracer.warn(SystemState.class).add("update status called with null").flush();
	  		return;
	  	}
	  	// The manager status is derived from the new system status under the same monitor, so
	  	// readers never see the two out of step.
	  	s_systemStatus = (String)oneObject.get(Constants.SYSTEM_STATUS_TAG[0]);
	  	log.debug(new XIVSystemLogMessage ("System status: " + s_systemStatus));
	   	s_managerStatus = getManagerStatusFromSystemStatus();
	}

	
	 public synchronized void resetSystemStatus(String reason) {
		 	log.debug(new XIVSystemLogMessage ( 
 	             getMachineName() + ": Going to reset bar status and manager status"));
		// Listeners are told before the manager status is cleared; this runs holding this object's
		// monitor and then the listener set's monitor, in that order.
		fireResetStatus( reason);
		s_managerStatus = null; // initialize manager Status	 
	}
	 
	 	 
	private void fireResetStatus(String reason) {
		synchronized (stateChangeListeners) {
			for(ISystemStateChangeListener l : stateChangeListeners) {
				l.resetStaus(this, reason);
			}		
		}
	}
	 
	 @Override
	 public String toString() {
		 return getMachineName()+ " " + getSystemVersion();
	 }

	 
	 	
	
	
	public boolean isSupportingVersion(Version v) {
		return systemVersion.isHigherOrEquals(v);
	}
	// System Thresholds Arrays 
	
	
	public int[] getPoolThresholds() { 
		return s_systemPoolThresholds;
	}



	public static SystemState getCurrent() {
		return _current;
	}
	
	public static void setCurrent(SystemState sCurrentSystemState) {
		_current = sCurrentSystemState;		
	}

	public static int getSizeBasedOnPhase() {
		return 3;
	}

	/**
	 * Example: polls at 1000 and 1600 give an update latency of 600.
	 */
	public void setRecentUpdateTime(long time) {
		previousUpdateTime = recentUpdateTime;
		recentUpdateTime = time;
	}
	
	public long getMillisSinceLastUpdate() {
		return System.currentTimeMillis()  - recentUpdateTime;
	}
	
	public long getUpdateLatency() {
		return recentUpdateTime - previousUpdateTime;
	}

	public String getMachineId() {
		return sysConfig.getMachineId();
	}


	public String generateIdWithName(String oldName) {
		return sysConfig.generateIdWithName(oldName);
	}


	public long getLoadingStartTime() {
		return timeAdded;
	}


	public long getLoadingEndTime() {
		return timeInitialized;
	}
	
	public long getLoadingInterval() {
		return getLoadingEndTime() - getLoadingStartTime();
	}


	public int getNGateways() {
		return sysConfig.getMachineIPsCount();
	}

	public void remove() {
		// The flag is set first, so a load in progress sees isRemoved and stops.
		setRemoved(true);	
		stopMonitoring(Collections.singleton(getSystemsManager().getSystemThread(getMachineId())));
	}

	@Deprecated
	public void set_lastError(String _lastError) {
		// Last error and last state are one field; setting either changes what
		// getSystemConnectionStatus and the reload checks see.
		setS_lastState(_lastError);
	}

	@Deprecated
	public String get_lastError() {
		return getS_lastState();
	}




	public void setLastSuccessfulConnection(
			SocketSessionCmds socketSessionCmds) {
		lastSuccessfulConnection = socketSessionCmds;
	}
	public String getLastSuccessfulConnectionAddress() {
		if (lastSuccessfulConnection != null) {
			String adrs =  lastSuccessfulConnection.getAddress();
			return (adrs != null) ? adrs: "";
		} else return "";
	}

	public void setRemoved(boolean b) {
		this.removed = b;
	}

	public boolean isRemoved() {
		return removed;
	}

	public boolean isIncompatibleVersion() {
		// Matches the text getVersion stores when the version maps to Version_Unknown.
		return "Incompatible Version".equals(get_lastError());
	}

	public Set<CommandFailure> getFailures() {	
		return failures;
	}

	public void addFailure(String command) {
		synchronized (failures) {
			// TreeSet.add does not replace an equal element, so a command already recorded keeps
			// its first date and message.
			failures.add(new CommandFailure(command, new Date() , get_lastError()));
		}
		
	}

	public void removeFailure(String command) {
		
		synchronized (failures) {
			// Matches by command only, which is why date and message can be null.
			failures.remove(new CommandFailure(command, null , null));
		}
			
	}

	public void switchActiveManager() {
		sysConfig.increaseActiveManagerCyclically();
		
	}

	public int getActiveManager() {
		return sysConfig.getActiveManager();
	}

	public MonitoringState.State getState() {
		return monitoringState.getState();
	}

	public boolean isInPermanentErrorState() {
		return monitoringState.getState() == MonitoringState.State.ERROR;
	}

	private void setS_lastState(String s_lastState) { 
		// Every change of the last state is logged with the active machine IP.
		log.info("setting lastState for |" + sysConfig.getActiveMachineIP() + "| to |" + s_lastState + "|");
		this.s_lastState = s_lastState;
	}

	private String getS_lastState() { 
		return s_lastState;
	}

	public boolean isLoading() {
		return monitoringState.getState().equals(MonitoringState.State.LOADING);
	}

	public String getSystemVersionFull() {
		return s_systemProperties[10];
	}

	@Override
	public abstract String getUsername();
	@Override
	public abstract String getPassword();

	public void setUnclearEventsChangeIndex(String s_unclearEventsChangeIndex) {
		this.s_unclearEventsChangeIndex = s_unclearEventsChangeIndex;
	}

	public String getUnclearEventsChangeIndex() {		
		return s_unclearEventsChangeIndex;
	}

}
