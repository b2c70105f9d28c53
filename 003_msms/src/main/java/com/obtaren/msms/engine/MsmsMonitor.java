package com.obtaren.msms.engine;

import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleVersionException;
import com.obtaren.core.Retry;
import com.obtaren.core.common.Constants;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.AddSystem;
import com.obtaren.core.common.util.EnvGlobals;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.xml.XMLHandler;
import com.obtaren.core.communication.AdministratorCmd;
import com.obtaren.core.communication.ChangesManager;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.core.communication.SAXResponseHandler;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.communication.socket.SocketSessionCmds;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.IMonitor;
import com.obtaren.core.state.ISystemStateChangeListener;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.core.state.IUserCredentialsProvider;
import com.obtaren.core.state.MonitoringState;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemStateMXBean;
import com.obtaren.core.state.SystemThread;
import com.obtaren.core.state.XIVSystems;
import com.obtaren.msms.MsmsInvalidSystemStateException;
import com.obtaren.msms.MsmsOperationForbiddenForUser;
import com.obtaren.msms.ResponseHandler;
import com.obtaren.msms.Tracer;
import com.obtaren.msms.db.DBUtils;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.UnclearedEventsActions;
import com.obtaren.msms.db.cassandra.dsl.DbException;
import com.obtaren.msms.db.cassmem.MemDbImpl;
import com.obtaren.msms.engine.tasks.Task;
import com.obtaren.msms.engine.tasks.TaskScheduler;
import com.obtaren.msms.flatclient.SAXFlatClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jdom.Document;

/** The monitor: this is the main class responsible for keeping information about a list
 * of machines up to date. The monitor manages a list of machines, and maintains
 * monitoring tasks for them:<UL>
 * <LI> fetching an initial base line of system information</LI>
 * <LI> fetching changes to keep system information up to date</LI>
 * <LI> monitoring connectivity and targets summaries</LI>
 * </UL>
 * These are the main class methods used by clients to this class:
 * <UL>
 * <LI>Management of systems on the list</LI>
 * <LI>Fetching information about a system</LI>
 * <LI>Executing commands</LI>
 * <LI>Getting loading status</LI>
 * </UL>
 * This base class does not have GUI dependencies, and so it can be used in tests. 
 * */
public abstract class MsmsMonitor implements MsmsMonitorMXBean,  IMonitor, IUserCredentialsProvider {
	
	/**
	 * Scheduler key of the recurring connectivity summary task; stopMonitor stops that task by
	 * this key.
	 */
	private static final String CONNECTIVITY_MONITORING = "connectivityMonitoring";

	/**
	 * Scheduler key of the recurring targets summary task.
	 */
	private static final String TARGETS_MONITORING = "targetsMonitoring";

	/**
	 * Response code prefix: any code starting with it, not only an exact match, becomes
	 * MsmsOperationForbiddenForUser in getCommandResponse.
	 */
	private static final String OPERATION_FORBIDDEN = "OPERATION_FORBIDDEN";
	/**
	 * Compared ignoring case, so "unrecognized_command" also leads to
	 * MsmsIncompatibleVersionException.
	 */
	private static final String UNRECOGNIZED_COMMAND = "UNRECOGNIZED_COMMAND";
	/**
	 * Declared as Object, so getCommandResponse tests it with code.equals against the String code:
	 * an exact, case-sensitive match leads to MsmsInvalidSystemStateException.
	 */
	private static final Object COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE = "COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE";
	/**
	 * JMX name template; getMonitorBeanString replaces "_counter_" with msmsInstanceSerial, so the
	 * monitor with serial 0 is registered as "MsmsMonitorAgent[0]:type=MsmsMonitor".
	 */
	private static final String MSMS_MONITOR_AGENT_TYPE_MSMS_MONITOR = "MsmsMonitorAgent[_counter_]:type=MsmsMonitor";

    /** The database of the monitor - all data collected from managed machines
     * is read into this object. 
     * 
     * */
    DBUtils db;
    
    
    
    /**
     * Reloads one object type for a machine given by id. It looks up the registered state, deletes
     * that machine's rows of the type (only for types flagged for cleaning, see cleanObjects),
     * then fetches and inserts a fresh baseline.
     */
    public void insertObjects(String machineId, DbObjectTypeEnum dbObjectType) throws MsmsException {
    	SystemState systemState = getManagerInstance().getSystem(machineId);
    	cleanObjects(machineId, dbObjectType);
    	insertObjects(systemState, dbObjectType);
    }
    
	static final Logger log = Logger.getLogger(MsmsMonitor.class);

    
    
	
	/**
	 * Hook for the credential gate. Its value seeds startInitSignal, so returning true makes
	 * waitForUserCredentials block until setUserPassword opens the gate. stopMonitor re-arms the
	 * gate from this value.
	 */
	protected boolean shouldWaitForUserAndPassword() {
		return false;
	}
	
	/**
	 * Chooses the parsing path. With false, replies are parsed by a SAX handler straight into the
	 * db, and the constructor and setDb also switch AdministratorCmd and ChangesManager into SAX
	 * mode.
	 */
	public boolean isUseJDOMToParseXMLs() {
		return false;
	}
	
	
	/**
	 * Fetches the full list of one object type from a machine, stores it and records the reply's
	 * change index as the system's starting point for change tracking. A network failure that
	 * cannot be recovered is first passed to fireUnrecoverableError and then rethrown as the
	 * MsmsException it wraps.
	 */
	public void insertObjects(SystemState systemState, DbObjectTypeEnum dbObjectType) throws MsmsException {
		
		String name = dbObjectType.getListCommandName();
		
		log.info("reading |" + name + "| from |" + systemState.getMachineId() + "|");
		
		long time = System.currentTimeMillis();
		
		
		try{
			SystemResponseData systemData = null;
			systemData = getSystemData(systemState, dbObjectType);
		
			// A system removed while the command was running gets no db rows and no follow-up
			// actions, because stopMonitoring sets the removed flag before the system's data is
			// cleaned.
			if(!systemState.isRemoved()) {
				insertObjectTableToDb(systemState,systemData, dbObjectType);
				triggerObjectsInserted(systemState,systemData, dbObjectType);
			}
			
			// Set even when the system was removed, since it only depends on the reply.
			systemState.setInitialChangeIndex(systemData.getChangeIndex());
		}catch (UnrecoverableNetworkProblemException unpe) {
			fireUnrecoverableError(unpe);
			throw unpe.getMsmsException();
		}finally{
			log.debug("finished insertion of |" + name + "| from |" + systemState.getMachineId() + "| after " + (System.currentTimeMillis() - time) + " ms");
		}
		
	}



	/**
	 * JDOM mode passes no handler, so getCommandResponse builds the data from the returned
	 * Document. SAX mode binds a handler to db and to a new SystemResponseData and returns that
	 * handler's data after the command. The handler type is OLD when the object type counts as old
	 * for the machine's version enum, and MULTI otherwise.
	 */
	private SystemResponseData getSystemData(SystemState systemState, DbObjectTypeEnum dbObjectType) throws MsmsException, UnrecoverableNetworkProblemException {
		SystemResponseData systemData;
		if(isUseJDOMToParseXMLs()){
			systemData = performCommand(systemState, dbObjectType, null);
		}else{
			systemData = new SystemResponseData(true);
			SAXResponseHandler h = new SAXResponseHandler(db, systemData, false);
            boolean isOld = dbObjectType.isOld(systemState.getSystemVersionEnum());
            h.init(isOld?SAXFlatClient.OBJECT_HANDLER_TYPE.OLD:SAXFlatClient.OBJECT_HANDLER_TYPE.MULTI  , dbObjectType.getDescriptiveName(),null );
			systemData = performCommand(systemState, dbObjectType, h);
		}
		return systemData;
	}
	
	
	/**
	 * Runs a list command against an address and port that need not be in the managed list. Each
	 * getSocket call opens a new session labelled "unmanaged" for this monitor, and a successful
	 * command records nothing. No handler is passed, so the reply is parsed with JDOM;
	 * getManagementIpsFromUnmanagedMachine uses this path.
	 */
	public SystemResponseData performCommand(final String address, final int port, DbObjectTypeEnum dbObjectType) throws MsmsException, UnrecoverableNetworkProblemException {
		
		AdminCommand commandParams = new AdminCommand(){
	
			public void markSuccessfulCommand(SocketSessionCmds sock) {
			}
			
			public SocketSessionCmds getSocket(boolean roundRobin) throws MsmsException {
				return SystemState.newSocketSessionCmds(getManagerInstance(), address, port, null, 0, false, "unmanaged", MsmsMonitor.this);
			}
			
		};
		
		
		// The raw address stands in as the machine name, so the timing log in getCommandResponse
		// names it.
		commandParams.machineName = address;
		

		return getCommandResponse(dbObjectType, commandParams, null);
	}
	
	
	
	
	/**
	 * Managed variant: ManagedMachineAdminCommand resolves the connection through the SystemState
	 * registered under the machine id each time it is asked. A null handler selects the JDOM path.
	 */
	public SystemResponseData performCommand(SystemState systemState, DbObjectTypeEnum dbObjectType, SAXResponseHandler handler) throws MsmsException, UnrecoverableNetworkProblemException {
		
		AdminCommand commandParams = new ManagedMachineAdminCommand();
		commandParams.machineName = systemState.getMachineId();
		
		return getCommandResponse(dbObjectType, commandParams, handler);
	
	}


	/**
	 * Sends the command and maps the reply code to exceptions. The result is the handler's data,
	 * filled while parsing, or, with no handler, new data built from the returned JDOM Document.
	 * The finally block logs the elapsed time and the code even when an exception leaves the
	 * method.
	 */
	private SystemResponseData getCommandResponse(DbObjectTypeEnum dbObjectType, AdminCommand commandParams, SAXResponseHandler handler) throws MsmsException,
			UnrecoverableNetworkProblemException {
		SystemResponseData systemData = null;
		if(handler != null)
			systemData = handler.getData();
		else
			systemData = new SystemResponseData(false);
		long time = System.currentTimeMillis();
		Object responseDoc = null;
		String code = null;
		try{
			responseDoc = performCommand(dbObjectType,
					commandParams, (ResponseHandler)handler);
			// Only the JDOM path reaches this cast, where the pass-through call returns the parsed
			// Document.
			if(handler == null) systemData.setGeneralSystemData((Document)responseDoc);
			code = systemData.getCode();
			// A missing code becomes "", which passes all three checks below, so the data is
			// returned as a success.
			if(code==null) code="";
			
			// Example: code "unrecognized_command" throws MsmsIncompatibleVersionException naming
			// the list command; code "OPERATION_FORBIDDEN_X" passes this test and throws at the
			// next one.
			if(code.equalsIgnoreCase(UNRECOGNIZED_COMMAND))
				throw new MsmsIncompatibleVersionException(dbObjectType.getListCommandName() + " is not a valid command");
			
			if(code.startsWith(OPERATION_FORBIDDEN)){
				throw new MsmsOperationForbiddenForUser();
			}
			if(code.equals(COMMAND_IS_NOT_VALID_IN_CURRENT_SYSTEM_STATE)){
				throw new MsmsInvalidSystemStateException ();
			}
			
		}finally{
			log.info("finished reading |" + dbObjectType.getListCommandName() + "| from |" + commandParams.machineName + "| after " + (System.currentTimeMillis() - time) + " ms, with code |" + code + "|");
		}
	
		return systemData;
	}
	
	
	/**
	 * Turns the command into a pass-through list command named by the object type. The current
	 * username and password go into the msms params as _username and _user_password. It is then
	 * sent with round robin on, so the user and password arguments of doPassThroughRoundRobin are
	 * given as null here.
	 */
	private Object performCommand(DbObjectTypeEnum dbObjectType, AdminCommand commandParams, ResponseHandler<ResponseErrors> handler) throws MsmsException, UnrecoverableNetworkProblemException {
		
		commandParams.action = dbObjectType.getListCommandName();
		
		commandParams.passThrough = true;
		commandParams.mapMsmsParams.put("_username", getUsername());
		commandParams.mapMsmsParams.put("_user_password", getPassword());
		
		Object responseDoc = null;
		
			responseDoc = doPassThroughRoundRobin(commandParams, null, null, handler);
		
		return responseDoc;
	}
	
	/**
	 * Follow-up actions after a baseline is stored, chosen by object type; only IPINTERFACE and
	 * ALERTING_EVENTS have a case, and every other type falls to the empty default.
	 */
	private void triggerObjectsInserted(SystemState systemState, SystemResponseData systemData, DbObjectTypeEnum dbObjectType) {
		switch (dbObjectType) {
		case IPINTERFACE:
			updateManagerInterfaceInformationFromIntrefaceListOfMachine(systemState,systemData); 
			break;
		case ALERTING_EVENTS:
			updateAlertingEventsChangeIndex(systemState,systemData);
			break;
			
		default: break;
		}
	}
	

	/**
	 * Stores the alerting events baseline's change index through UnclearedEventsActions, keyed by
	 * machine id followed by the db key separator. A DbException is only logged, and the rows
	 * already inserted stay.
	 */
	private void updateAlertingEventsChangeIndex(SystemState systemState, SystemResponseData systemData) {
		int changeIndex = systemData.getChangeIndex();
		try {
			UnclearedEventsActions.updateAlertingEventsChangeIndex(systemState,systemState.getMachineId() + db.getKeySeparator(), changeIndex);
		} catch (DbException e) {
			log.warn("could not update alerting events change index into system summary: " + e.getMessage()); //TODO: what to do on error?
		}
    }

	
	private void updateManagerInterfaceInformationFromIntrefaceListOfMachine(SystemState systemState, SystemResponseData systemData) {
		// TODO complete update of AddressIpInterface related objects
		
	}
	
	
	/**
	 * Reads the code attribute from a JDOM reply; for a null document it returns a message text in
	 * place of a code.
	 */
	private String getResponseCode(Document d) throws MsmsException{
		if(d == null) 
			return "failed getting a response document";
		
		return XMLHandler.getValueAtPath("/command/administrator/command/code/@value", d);
	}

	
	
	/** Insert data for a specific object retrieved from a given machine into the DB.
	 * 
	 * @param systemState
	 * @param data 
	 * @param objectType
	 * @throws MsmsIncompatibleVersionException 
	 * @throws DbException 
	 */
	private void insertObjectTableToDb(SystemState systemState,
			SystemResponseData data, DbObjectTypeEnum objectType)
			throws MsmsIncompatibleVersionException, DbException {
		
		log.debug("Insert |" + objectType.getListCommandName() +  "| into table for : " + systemState.getMachineId());
		long time = System.currentTimeMillis();
		// IPINTERFACE insertions are bracketed by info-level markers, so they appear in logs even
		// when debug output is off.
		if(DbObjectTypeEnum.IPINTERFACE.equals(objectType))
			log.info("------------- Before inserting new IPINTERFACE ----------------");
		db.insertObjectBaseLineToDB(data, systemState, objectType, systemState.getSystemVersionEnum());
		if(DbObjectTypeEnum.IPINTERFACE.equals(objectType))
			log.info("------------- After inserting new IPINTERFACE ----------------");
		log.debug("Finished inserting |" + objectType.getListCommandName() +  "| into table for : " + systemState.getMachineId() + "  took: " + (System.currentTimeMillis() - time));
	
	}

	
	
	
	
	/** Initialize the monitor state to include a set of machine threads that need
	 * to be monitored.
	 * */
	public void initMonitor(){
		
		
		long time = System.currentTimeMillis();
		
		
		
		// Creates a scheduler only when none exists; the constructor already made one, so a
		// repeated init keeps the same scheduler and its tasks.
		newTaskScheduler();
		
		// Stops monitoring every system registered from a previous run and waits for each one's
		// data to be cleaned before new threads are created.
		removeAll();

		// Deletes, across all machines, the rows of every type flagged
		// shouldCleanAtMachineMonitoringStart.
		cleanDB();    //TODO: move to stop monitor, and reset DB start or so...
		
		// systemUtils fills the manager with system threads and attaches the shared change
		// listener to them.
		systemUtils.initSystemThreads(getManagerInstance(), getChangesListener());
		
		registerBean();
		
		log.info("starting monitoring threads");
		
		try{
			int numberOfSystemsWaiting = getManagerInstance().size();
			// The semaphore starts with one permit per system. The first loop takes one permit per
			// system before scheduling its task and hands the semaphore to that task. The second
			// loop then needs one release per system, so the method waits until the tasks have
			// released N times. Example: 3 systems give 3 permits, the first loop takes all 3, and
			// each acquire in the wait loop blocks for a release. With no systems the permits are
			// 0, both loops are skipped and the summary tasks start at once.
			Semaphore semaphore = new Semaphore(getManagerInstance().size(), false);
			try {
				for(SystemThread systemThread: getManagerInstance()){
					semaphore.acquire();
					SystemState systemState = systemThread.getSystem();
					addSystemMonitoringTask(semaphore, systemThread, systemState);
				}
				while(numberOfSystemsWaiting>0){
					log.debug("waiting to acquire a permit, number of systmes waiting: " + numberOfSystemsWaiting);
					semaphore.acquire();
					numberOfSystemsWaiting--;
					log.debug("after acquiring a permit, number of systmes waiting: " + numberOfSystemsWaiting);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				log.error("systems loading was interrupted", e);
			}
			
			// These fields must be set before waitForConnectivitySummary or waitForTargetsSummary
			// is called, so initMonitor has to run first.
			connectivityTask = addConnectivityMinitoringTask();
			targetsTask = addTargetsMinitoringTask();
		}finally{
			log.info("init monitor finished after " + (System.currentTimeMillis() - time) + " ms");
		}
	}

	
	
	/**
	 * Blocks for up to timeout waiting for the connectivity task's summary; the task exists only
	 * after initMonitor.
	 */
	public void waitForConnectivitySummary(long timeout) throws InterruptedException {
		connectivityTask.waitForConnectionsSummary(timeout);
	}
	
	public void waitForTargetsSummary(long timeout) throws InterruptedException {
		targetsTask.waitForTargetsSummary(timeout);
	}
	
	/**
	 * Runs every CONNECTIVITY_UPDATE_INTERVAL, 5000 ms, under the CONNECTIVITY_MONITORING key, so
	 * stopMonitor can stop it by name.
	 */
	private ConnectivityMonitoringTask addConnectivityMinitoringTask() {
		ConnectivityMonitoringTask task = new ConnectivityMonitoringTask(this);
		getScheduler().addRecurringTask(CONNECTIVITY_MONITORING, task, CONNECTIVITY_UPDATE_INTERVAL, false);
		return task;
	}
	
	
	/**
	 * Shares the connectivity interval of 5000 ms, under its own TARGETS_MONITORING key.
	 */
	private TargetsMonitoringTask addTargetsMinitoringTask() {
		TargetsMonitoringTask task = new TargetsMonitoringTask(this);
		getScheduler().addRecurringTask(TARGETS_MONITORING, task, CONNECTIVITY_UPDATE_INTERVAL, false);
		return task;
	}

	

	/**
	 * Adds one system and blocks until its monitoring task releases the semaphore once. The first
	 * acquire takes the only permit, so the second can succeed only after the task's release. The
	 * machine id is read after that wait, from the state at that moment.
	 */
	private String addSingleSystemMonitoringTask(SystemThread systemThread, SystemState systemState) throws InterruptedException {
		Semaphore semaphore = new Semaphore(1, false);
		long time = System.currentTimeMillis();
		synchronized (semaphore) {
			semaphore.acquire();
			log.debug("acquiring semaphore #1 took " + (System.currentTimeMillis() - time) + "ms");
			addSystemMonitoringTask(semaphore, systemThread, systemState);
			log.debug("adding monitoring task took " + (System.currentTimeMillis() - time) + "ms");
			semaphore.acquire();
			log.debug("acquiring semaphore #2 took " + (System.currentTimeMillis() - time) + "ms");
		}
		return systemState.getMachineId();
	}

	
	/**
	 * Attaches this monitor to the state and schedules a recurring SystemMonitoringTask keyed by
	 * the state, every POLL_INTERVAL (5000 ms). The machine name is put into the logging MDC only
	 * while scheduling and removed in finally, so later log lines on the same thread do not carry
	 * it.
	 */
	private void addSystemMonitoringTask(Semaphore semaphore,
			SystemThread systemThread, SystemState systemState) {
		try {
			Tracer.addToMDC(Tracer.MDC_MACHINE_KEY, systemThread.getSystem().getMachineName());
			systemState.addMonitor(this);

			getScheduler().addRecurringTask(systemState,
					new SystemMonitoringTask(this, systemThread, systemState, semaphore), 
					POLL_INTERVAL, true);
		}finally{
			Tracer.removeFromMDC(Tracer.MDC_MACHINE_KEY);
		}
	}
	
	/** clean MSMS params and "basic" tables before any init
	 * 
	 * */
	private void cleanDB() {
		// Each type is cleaned on its own; a failure on one is logged and the loop goes on to the
		// next.
		for(DbObjectTypeEnum objectType: DbObjectTypeEnum.values())
			try{
				if(objectType.shouldCleanAtMachineMonitoringStart())
					db.cleanDB(objectType);
			}catch(Exception e){
				log.error("Failed to clean " + objectType + ", " + e.getMessage(), e);
			}
	}
	
	
	
	
	
	
	/**
	 * Deletes a machine's rows for every object type; cleanObjects skips types not flagged for
	 * cleaning, so those keep their rows.
	 */
	void cleanMachineInfo(String machineId) {
		for(DbObjectTypeEnum objectType: DbObjectTypeEnum.values())
			cleanObjects(machineId, objectType);
	}



	/**
	 * Deletes one machine's rows of one type, but only for types flagged
	 * shouldCleanAtMachineMonitoringStart. Any exception is logged and swallowed, so callers such
	 * as insertObjects and gotChanges go ahead with insertion without being told.
	 */
	private void cleanObjects(String machineId, DbObjectTypeEnum objectType) {
		try{
			if(objectType.shouldCleanAtMachineMonitoringStart()){
					log.debug("removing " + objectType.getDBName() + " from " + machineId);
					if(DbObjectTypeEnum.IPINTERFACE.equals(objectType))
						log.info("------------- Before removing IPINTERFACE ----------------");
					db.cleanDB(machineId, objectType);
					if(DbObjectTypeEnum.IPINTERFACE.equals(objectType))
						log.info("------------- After removing IPINTERFACE ----------------");
			}
		}catch(Exception e){
			log.error("failed to clean DB", e);	
		}
	}

	
	/**
	 * Checks membership in a freshly copied list of all registered ids.
	 */
	public boolean isMonitoringSystem(String id) {
		return getMachines().contains(id);
	}	
	
	
	/**
	 * Records a loading step. Loading counts as finished when current equals total, for example 12
	 * of 12. A throwable marks the load as failed, except MsmsOperationForbiddenForUser, and
	 * failure takes precedence over finished. The status text is written with the in-progress flag
	 * set to !finished, clients are told through fireLoadingProgress, and a DbException is only
	 * logged.
	 */
	void updateLoadingProgress(SystemState systemState, 
			int current, int total, Throwable te) {
		
		try{
			boolean finishedLoading = current == total;
			
			if(loadingFailureIndication(te)) {
				systemState.setLoadingFailure(te);
			} else if(finishedLoading) {
				systemState.changeConnectionState(MonitoringState.Transition.LOADING_FINISHED);
			}
			
			
			String status = getUserDisplayMessageText(systemState);
			db.updateStatus(systemState.getMachineId(), status, systemState, !finishedLoading, current, total, te);
			fireLoadingProgress( systemState.getMachineId(), total, current, te);
			log.info("loading progress of |" + systemState.getMachineId() + "| : " + current + "/" + total + " with status: |" + status + "|");
			
		}catch(DbException e){
			log.warn(e);	
		}
		
	}

	
	
	/**
	 * A null throwable means no failure.
	 */
	private boolean loadingFailureIndication(Throwable te) {
		// a forbidden operation is not treated as a loading failure
		return te != null && ! (te instanceof MsmsOperationForbiddenForUser);
	}


	/**
	 * Creates the listener handed to every system thread, both at init and in addSystem. Most
	 * callbacks only log at debug level. The ones with effects are updateLoadingProgress
	 * (forwarded to fireLoadingProgress), systemStateChanged (re-keys the registry), gotChanges
	 * (applies changes to the db) and disabled (writes the machine status).
	 */
	private ISystemStateChangeListener getChangesListener(){
		return new ISystemStateChangeListener(){
			// Sends each println to the debug log, so callback traces never reach stderr.
			final class LogErr{
				public void println(String msg) {
					log.debug(msg);
				}
			}
			
			LogErr err = new LogErr();
			
			public void userChanged(SystemState systemState) {
				err.println("user changed");
			}

			// Passes total and current through in the same order fireLoadingProgress declares
			// them.
			public void updateLoadingProgress(SystemState systemState, int total, int current, Throwable te) {
				err.println("loading progress: " + current+  "/" + total);
				MsmsMonitor.this.fireLoadingProgress(systemState.getMachineId(), total, current, te);
			}

			// Runs under the manager's lock, the same lock its synchronized methods use, so
			// lookup, removal and re-keying happen as one step. If a different state is already
			// registered under this state's new id, that state is removed first. The same state
			// object found there is left alone.
			public void systemStateChanged(SystemState systemState) {
				synchronized(getManagerInstance()){
					SystemState st = getManagerInstance().getSystem(systemState.getMachineId());
					if(st!=null && st != systemState)
						st.remove();
					getManagerInstance().updateMachineMaps(systemState);
				}
			}

			public void resetStaus(SystemState systemState, String reason) {
				err.println("Msms monitor: reset status: " + reason);
			}

			public void refreshedState(SystemState systemState) {
				err.println("refreshed state");
			}

			// Changes for a machine no longer in the registry are dropped. Otherwise db.updateDB
			// applies them and returns the types that need a full reload; each is cleaned and
			// re-fetched, which also resets the system's initial change index. Exceptions from
			// insertObjects propagate to the caller.
			public void gotChanges(SystemState systemState, SystemResponseData changesData) throws MsmsException, UnrecoverableNetworkProblemException {
				log.debug("got changes: " + (changesData==null?0:changesData.getObjects().size()));
				if(!isMonitoringSystem(systemState.getMachineId())){
				} else {
				
					Set<DbObjectTypeEnum> objectsToReload = MsmsMonitor.this.db.updateDB(changesData, systemState);
					for (DbObjectTypeEnum dbObjectTypeEnum : objectsToReload) {
						MsmsMonitor.this.cleanObjects(systemState.getMachineId(), dbObjectTypeEnum);
						MsmsMonitor.this.insertObjects(systemState, dbObjectTypeEnum);
					}
					//TODO: handle exceptions - what to do...
				}
				
			}

			// Writes the current display status, with the in-progress flag false, only for
			// machines still monitored; db failures are logged as warnings.
			public void disabled(SystemState systemState, boolean stateChanged,
					boolean forceResetToAllSystemsFrame) {
				err.println("disabled!");
				try {
					if(isMonitoringSystem(systemState.getMachineId()))
						MsmsMonitor.this.db.updateStatus(systemState.getMachineId(),
								getUserDisplayMessageText(systemState),
								systemState, false);
				} catch (DbException e) {
					log.warn("while updating machine status", e);
				}
				
			}

			public void clientConfigurationChanged(SystemState systemState,
					String machineId, String oldName, String newName) {
				err.println("client configuration changed. was |" + machineId + "| now |" + systemState.getMachineId() + "| and name will change to |" + newName + "|");
			}
						
		};

	}
	

    static String getUserDisplayMessageText(SystemState systemState) {
        return systemState.getUserDisplayMessageText();
    }

	/**
	 * Connected here means only that the state reports itself loaded.
	 */
	public static boolean isSystemConnected(SystemState systemState) {
		return systemState.isLoaded();
	}

	/** Signal the client that the loading state has changed.
	 * */
	protected void fireLoadingProgress(String machineName, int total, int current,
			Throwable te) {
		//do nothing - override in client!
	}
	

	
	public Map<String, Map<String, IMsmsParameterValue>> readObjects(String machineName, DbObjectTypeEnum dbObjectType) throws Exception{
		return readObjects(machineName, dbObjectType, null);
	}
	
	/**
	 * A name ending in * loses the star and goes to the db without the key separator. Any other
	 * name gets db.getKeySeparator() appended first. The name must not be null.
	 */
	public Map<String, Map<String, IMsmsParameterValue>> readObjects(String machineName, DbObjectTypeEnum dbObjectType,DBUtils.Filter filter) throws Exception{
		
		if(machineName.endsWith("*"))
			machineName = machineName.replaceAll("\\*$", "");
		else
			machineName += db.getKeySeparator();
		
		if(filter != null)
			return db.readObjects(machineName, dbObjectType, filter);
		else
			return db.readObjects(machineName, dbObjectType);
	}

	
	public Map<String, IMsmsParameterValue> readObjectById(String machineName, DbObjectTypeEnum dbObjectType, String objectId) throws Exception{
		return db.readObjectById(machineName, dbObjectType, objectId);
	}
	
	
	public Map<String, String> readSystemParameters(String machineName) {
		return db.getSystemParams(machineName);
	}

	
	

	/**
	 * Mutable description of one admin command, filled by callers and sent through
	 * systemUtils.doPassThrough. Subclasses decide where the socket comes from and what to record
	 * after a successful command.
	 */
	public abstract class AdminCommand {
		public String machineName;
		public DbObjectTypeEnum dbObjectType = null;
		public String objectId = null;
		public String action = null;
		public Map<String, String> mapSystemParams = new HashMap<String, String>();
		/**
		 * performCommand puts the credentials here; mapSystemParams is a separate map.
		 */
		public Map<String, String> mapMsmsParams = new HashMap<String, String>();
		public boolean passThrough = false;
		public String requestDescription;
		
		public abstract void markSuccessfulCommand(SocketSessionCmds sock);
		
		public abstract SocketSessionCmds getSocket(boolean roundRobin) throws MsmsException;
	} 
	
	/**
	 * Command bound to a managed machine by machineName. The SystemState is looked up again on
	 * every call, so a machine removed in the meantime is noticed.
	 */
	public class ManagedMachineAdminCommand extends AdminCommand{
		
		public ManagedMachineAdminCommand() {
			super();
		}
		
		@Override
		public void markSuccessfulCommand(SocketSessionCmds sock) {
			SystemState machine = getSystem(machineName);
			if(machine != null)
				machine.setLastSuccessfulConnection(sock);
			else
				log.warn("machine |" + machineName + "| is no longer monitored!");
		}

		@Override
		public SocketSessionCmds getSocket(boolean roundRobin) throws MsmsException {
			SystemState st = MsmsMonitor.this.getSystem(machineName);
			if(st == null)
				throw new MsmsException("system [" + machineName + "] is not managed by MSMS - check if it appears in xiv-systems.xml" , "Not managed");
			return st.getSystemConnection(roundRobin);
		}
	}
	
	
    /**
     * Sends through systemUtils with round robin off.
     */
    public Object doPassThrough(AdminCommand commandParams, 
            String user, String password, ResponseHandler<ResponseErrors> resultHandler) 
                    throws MsmsException {
        return systemUtils.doPassThrough(commandParams, false, resultHandler); 
    }

	
    /**
     * Sends through systemUtils with round robin on; performCommand uses this variant for every
     * list command.
     */
    public Object doPassThroughRoundRobin(AdminCommand commandParams, 
			String user, String password, ResponseHandler<ResponseErrors> resultHandler) 
			throws MsmsException, UnrecoverableNetworkProblemException {
        return systemUtils.doPassThrough(commandParams, true, resultHandler); 
    }
    
    
	/**
	 * Blocks until each named system's thread signals, or its wait times out, through
	 * SystemsManager.updateSystem.
	 */
	public void updateMsms(String... systemNames) throws InterruptedException {
		getManagerInstance().updateSystem(systemNames);
	}

	/**
	 * Passing null excludes nothing, so every registered id is returned.
	 */
	public List<String> getMachines() {
		return getManagerInstance().getSystemsIds(null);
	}
	
	
	/**
	 * Builds an anonymous monitor with fixed credentials and initialises it against an in-memory
	 * MemDbImpl whose systems manager is that same monitor's.
	 */
	public static void main_(String[] args) throws Exception{
		
		
		MsmsMonitor monitor = new MsmsMonitor(){

			@Override
			public String getUsername() {
				return "xiv_development";
			}
			
			@Override
			public String getPassword() {
				return "#####";
			}
			
		};
		
		monitor.init(new MemDbImpl(){
			protected ISystemsList getSystemsManager() {
				return monitor.getManagerInstance();
			}
		});
		
	}




	/**
	 * Adds one system from one or more address strings. AddSystem creates and registers the thread
	 * with the change listener, and addSingleSystemMonitoringTask blocks until the new task's
	 * first signal. The id comes from the system configuration; the finally log shows null for it
	 * when adding failed.
	 */
	public String addSystem(String... address) throws InterruptedException, MsmsException {
		long time = System.currentTimeMillis();
		String id = null;
		try {
			// At least one address is required; an empty array fails here with
			// ArrayIndexOutOfBoundsException before anything is registered.
			Tracer.addToMDC(Tracer.MDC_MACHINE_KEY, address[0]);
			SystemThread st = AddSystem.addSystem(address, getChangesListener(), getManagerInstance());
			log.debug("adding machine |" + address + "| thread took " + (System.currentTimeMillis() - time) + "ms");
			addSingleSystemMonitoringTask(st, st.getSystem());
			log.debug("adding machine |" + address + "| tasks took " + (System.currentTimeMillis() - time) + "ms");
			id = st.getSysConfig().getMachineId();
			return id;
		}finally{
			log.info("adding machine |" + id + "| adress: |" + address + "| took " + (System.currentTimeMillis() - time) + "ms");
		}
	}
	
	
	public DBUtils.Filter getFilter(Object... parameters) {
		return db.createFilter(parameters);
	}
	
	
	/** returns a map instance with selected parameters used for recognizing when
	 * changes data changes.
	 * These parameters can be used by the client for comparisons, when calculating
	 * new progress percentage.
	 * */
	public Map<String, String> getChangeData(String machineName) {
		Map<String, String> systemParameters = readSystemParameters(machineName);
		Map<String, String> changesData = new HashMap<String, String>();
		// Copies only the keys listed in Constants.CHANGES_DATA_KEYS that are present, so missing
		// keys are left out rather than mapped to null.
		for(String changeKey: Constants.CHANGES_DATA_KEYS)
			if(systemParameters.containsKey(changeKey))
				changesData.put(changeKey, systemParameters.get(changeKey));
		return changesData; 
	}
	
	
	/**
	 * The manager is passed as the Iterable. Its iterator walks a snapshot copy, so the removals
	 * do not disturb the loop.
	 */
	public void removeAll() {
		removeSystem(getManagerInstance());
	}
	
	/**
	 * Drops the thread from the registry first, then stops monitoring its state. Data rows are not
	 * deleted here; callers do that through waitForTasksToCompleteAndRemoveInfo.
	 */
	private void removeSystem(SystemThread st) {
		getManagerInstance().remove(st);
		SystemState sys = st.getSystem();
		stopMonitoring(sys);
	}

	/**
	 * Waits in 500 ms steps on the state's monitor until it is marked removed, then deletes the
	 * machine's rows. It returns at once if the flag is already set; in removeSystem(Iterable) the
	 * flag is set by the queued removal task, so this wait covers that delay. An interrupt ends
	 * the wait, but the rows are still deleted.
	 */
	public void waitForTasksToCompleteAndRemoveInfo(SystemState sys) {
		try{
			synchronized(sys){
				log.warn("Waiting for machine " + sys.getMachineId() + " to clean info");
				while(!sys.isRemoved()){
					sys.wait(500);
				}
				log.warn("Machine " + sys.getMachineId() + " finished to clean info");
			}
		}catch(InterruptedException e){
			log.warn("interrupted while waiting for tasks of |" + sys.getMachineId() + "| to be removed");
		}
		removeSystemInfo(sys);
	}

	
	private void removeSystemInfo(SystemState st) {
		cleanMachineInfo(st.getMachineId());
	}

	/**
	 * Marking the state removed first makes insertObjects, if running, skip db writes. Then the
	 * JMX bean is removed, the recurring task keyed by the state is stopped, the system is deleted
	 * from the systems configuration, and the monitor is detached.
	 */
	private void stopMonitoring(SystemState st){
		
		st.setRemoved(true);
		SystemMonitoringTask.removeBean(this, st);
		getScheduler().stopTask(st);
		getManagerInstance().getSysConfs().deleteSystem(st.getMachineId());
		st.removeMonitor(this);
	}

	/**
	 * Removes a registered id at once on the calling thread, then deletes its rows. The id must be
	 * registered.
	 */
	public void removeSystem(String machineId) {
		SystemThread st = getManagerInstance().getSystemThread(machineId);
		SystemState sys = st.getSystem();
		removeSystem(st);
		waitForTasksToCompleteAndRemoveInfo(sys);
	}
	

	@Override
    public SystemStateMXBean[] getManagedMachines(){
		SystemStateMXBean[] result;
		synchronized(getManagerInstance()){
			result = new SystemStateMXBean[getManagerInstance().systemsById.keySet().size()];
			int i=0;
			for(String s: getManagerInstance().systemsById.keySet()){
				result[i] = new SystemStateImpl(s, this);
				System.out.println(result[i]);
				i++;
			}
		}
		return result;
	}

	@Override
	public String[] getNames() {
		return getManagerInstance().systemsById.keySet().toArray(new String[0]);
	}
	
	@Override
	public void addMachine(String address, String port) throws Exception {
		log.info("user action: addMachines [" + address+ ":"+port  + "]");
		String[] addresses = address.split(",");
		String[] ports = port.split(",");
		String[] connections = new String[addresses.length];
		for (int i = 0; i < connections.length; i++) {
			connections[i] = addresses[i].trim() + ":" + ports[i%ports.length].trim();
		}
		addSystem(connections);
	}
	
	@Override
	public void removeMachine(String machineName) {
		log.info("user action: removeMachine [" + machineName + "]");
		removeSystem(machineName);
	}
	

	/**
	 * Queues one non-recurring removal task per system on the scheduler, keeping each state first.
	 * Each state is then waited for and its rows deleted in list order.
	 */
	public void removeSystem(Iterable<SystemThread> systems) {
		List<SystemState> list = new LinkedList<SystemState>();
		for (final SystemThread st: systems) {
			list.add(st.getSystem());
			getScheduler().addNonRecurringTask(new Task(){

				public void init() {
				}
				public boolean run() {
					MsmsMonitor.this.removeSystem(st);
					return false;
				}
				public void cleanup() {
				}}, false);
		}
		for (SystemState sys : list) {
			waitForTasksToCompleteAndRemoveInfo(sys);
		}
	}

	public TaskScheduler getScheduler(){
		return scheduler;
	}

	
	/**
	 * Writes the machine's version and user information into the db from its state.
	 */
	public void initVersion(SystemState systemState) throws DbException{
		db.updateMachineVersionAndUserInfo(systemState);
	}
	
	/**
	 * Asks the db for the connections summary; the returned text is not kept here.
	 */
	public void updateConnectionSummary() throws DbException{
		db.getConnectionsSummary();
	}
	

	public void updateTargetsSummary() throws DbException{
		db.getTargetsSummary();
	}


	@Override
	public void setUserPassword(String user, String password) {
		for (SystemThread system : getManagerInstance()) {
			system.setNeedForReauthentication();
		}
		synchronized (startInitSignal) {
			startInitSignal[0] = true;
			startInitSignal.notifyAll();
		}
	}
	
	/**
	 * Shutdown order: unregister the MBean, stop the connectivity task, remove all systems, kill
	 * the remaining tasks, then re-arm the gate from shouldWaitForUserAndPassword. The stack trace
	 * on the next line goes to stderr only to record the caller; nothing is thrown.
	 */
	public void stopMonitor() {
		unregisterBean();
		log.info("Stopping monitor");
		new Exception("stopping monitor").printStackTrace();
		getScheduler().stopTask(CONNECTIVITY_MONITORING);
		connectivityTask = null;
		removeAll();
		try{
			getScheduler().killAllTasks();
		}catch(InterruptedException e){
			log.warn("interrupted while waiting for monitor to stop");
		}
		synchronized (startInitSignal) {
			startInitSignal[0] = !shouldWaitForUserAndPassword();
		}
	}
	
	@Override
	public long getMachineLoadingInterval() {
		SystemStateMXBean[] machines = getManagedMachines();
		long min = Long.MAX_VALUE;
		long max = 0;
		for (SystemStateMXBean s: machines) {
			if (min > s.getLoadingStartTime()) min = s.getLoadingStartTime();
			if (max < s.getLoadingEndTime()) max = s.getLoadingEndTime();
		}
		return max - min;
	}
	
	
	@Override
	public void addMachines(String addresses) throws Exception {	
		log.info("user action: addMachines [" + addresses + "]");
		String[] machines = addresses.split(",");
		for (String machine: machines) {
			addSystem(machine.trim());
		}
	}
	
	@Override
	public void removeAllMachines () {
		log.info("user action: removeAllMachines");
		removeAll();
	}
	
	@Override
	public void resetSSLContext() {
		SocketSessionCmds.resetSSLContext();
	}
	
	
	public static String prettifyMap(Map map){
		return prettifyMap(map.toString());
	}

	/**
	 * Splits a Map.toString text into lines after each ", " and around each brace, and indents
	 * three spaces per open brace. Example: "{a=1, b={c=2}}" becomes the lines "", "{", "a=1,",
	 * "b=", "{", "c=2", "}", "", "}". A line with } lowers the indent before it is printed, and
	 * one with { raises it after. Square brackets are not indented.
	 */
	public static String prettifyMap(String map) {
		String[] lines = map.replaceAll(", ", ",\n").replaceAll("([{}])", "\n$1\n").split("\n");
		int indent = 0;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<lines.length; i++){
			if(lines[i].indexOf('}')>-1)
				indent--;
			for(int k=0; k<indent; k++)
				sb.append("   ");
			sb.append(lines[i]).append('\n');
			if(lines[i].indexOf('{')>-1)
				indent++;
		}
		return sb.toString();
	}

	/**
	 * Prints prettifyMap applied to a fixed nested map text, as a manual check of the layout.
	 */
	public static void main(String[] args){
		String map = "{XIV 6001942:6001942:2810:A14~101955={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101954', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101955', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101958={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101957', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101958', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101961={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101960', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101961', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101964={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101963', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101964', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101967={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101966', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101967', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101970={creator_category=(MsmsStringValue:) 'none', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101969', id=(MsmsStringValue:) '0'}]', id=(MsmsStringValue:) '101970', creator=(MsmsStringValue:) ''}, XIV 6001942:6001942:2810:A14~101984={creator_category=(MsmsStringValue:) 'xiv_development', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101981', id=(MsmsStringValue:) '4'}, {volume_id=(MsmsStringValue:) '101980', id=(MsmsStringValue:) '1'}]', id=(MsmsStringValue:) '101984', creator=(MsmsStringValue:) 'xiv_development'}, XIV 6001942:6001942:2810:A14~101985={creator_category=(MsmsStringValue:) 'xiv_development', id=(MsmsStringValue:) '101985', creator=(MsmsStringValue:) 'xiv_development'}, XIV 6001942:6001942:2810:A14~101986={creator_category=(MsmsStringValue:) 'xiv_development', lun=(MsmsCollectionValue:) '[{volume_id=(MsmsStringValue:) '101980', id=(MsmsStringValue:) '1'}]', id=(MsmsStringValue:) '101986', creator=(MsmsStringValue:) 'xiv_development'}}";
		System.out.println(prettifyMap(map));
	}
	
	@Override
	public void dumpDbIntoFile(String path) throws IOException {
		OutputStream fout = new FileOutputStream(path);
		try {
			db.serialize(fout);
		} finally {
			fout.close();
		}
	}
	
	/**
	 * Per-system bean name: the monitor's name plus a quoted name key. Quoting lets ids containing
	 * characters such as ':' or ',' be used as values.
	 */
	ObjectName getSystemBeanName(String sysId) throws MalformedObjectNameException {
		return new ObjectName(getMonitorBeanString() + ",name=" + ObjectName.quote(sysId));
	}

	@Override
	public String getMachineIdByAddress(String address) {
		Map<String, String> map = db.getMachineKeysAndIpAdresses();
		String machineId = map.get(address);
		if(machineId != null)
			return machineId;
		try {
			machineId = map.get(InetAddress.getByName(address).getHostAddress());
			if(machineId == null)
				return null;
			return machineId;
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			return null;
		}
		
	}

	
	
	@Override
	public String getTargetsSummary(){
		try {
			return db.getTargetsSummary();
		} catch (DbException e) {
			log.error("failed getting targets summary", e);
			return e.toString();
		}
	}
	
	@Override
	public String getConnectionSummary(){
		try {
			return db.getConnectionsSummary();
		} catch (DbException e) {
			log.error("failed getting connection summary", e);
			return e.toString();
		}
	}

	/**
	 * Counterpart of waitForTasksToCompleteAndRemoveInfo: sets the removed flag and wakes its
	 * waiters under the state's monitor.
	 */
	public void notifyFinished(SystemState systemState) {
		synchronized(systemState){
			systemState.setRemoved(true);
			systemState.notifyAll();	
		}
	}
	
	/**
	 * Asks an unmanaged machine for its interfaces and keeps those whose type is "Management".
	 * Their addresses are ordered by the third colon-separated field of "module", read as an
	 * integer; for example "1:Module:3" sorts under 3. A repeated module number keeps the later
	 * address, and a non-numeric field throws NumberFormatException.
	 */
	public String[] getManagementIpsFromUnmanagedMachine(String address, int port) throws MsmsException {
		//TODO: move the handling of different types of exceptions to the client
		try {
			SystemResponseData resp = performCommand(address, port, DbObjectTypeEnum.IPINTERFACE);
			Map<String, Map<String, String>> map = db.createObjectsMap(resp, DbObjectTypeEnum.IPINTERFACE, null);
			
			log.debug(prettifyMap(map));
			
			SortedMap<Integer, String> ips = new TreeMap<Integer, String>();
			for(String key: map.keySet()){
				Map<String, String> iface = map.get(key);
				if("Management".equals(iface.get("type")))
					ips.put(Integer.parseInt(iface.get("module").split(":")[2]), iface.get("address"));
			}
			
			log.debug("ips: " + ips);

			return ips.values().toArray(new String[0]);
		}catch (UnrecoverableNetworkProblemException unpe) {
			fireUnrecoverableError(unpe);
			throw unpe.getMsmsException();
		}
	}


	public boolean keepTryingOnIncompatible() {
		return false;
	}

	public SystemState getSystem(String machineId) {
		return getManagerInstance().getSystem(machineId);
	}


	/**
	 * Same as updateMsms: blocks until the named systems signal or time out.
	 */
	public void waitForChangesGet(String... systemNames) throws InterruptedException {
		updateMsms(systemNames);
	}

	//==================JMX=========================
	@Override
	public String getAllMsmsSystemsAsString() {
		StringBuilder sb = new StringBuilder();
		for(SystemStateMXBean st: getManagedMachines()){
			if(sb.length()>0)
				sb.append(", ");
			sb.append(st.getManagerAddress()).append(':').append(st.getManagerPort());
		}
		return sb.toString();
	}
	
 
	/**
	 * Credential gate: returns at once if startInitSignal[0] is true, otherwise waits once on the
	 * array until setUserPassword notifies. An interrupt is logged and the method returns.
	 */
	public void waitForUserCredentials(String id) {
		synchronized (startInitSignal) {
			boolean shouldWait = !startInitSignal[0];

			if (shouldWait) {
				System.err.println("system |" + id + "| is pausing for user credentials");
				try {
					startInitSignal.wait();
				} catch (InterruptedException e) {
					log.warn("interrupted while waiting for user credentials");
				}
				log.info("system |" + id + "| continues");
			}
		}
	}
	
	
	/**
	 * Test hook returning false here; generateSystemThread routes each system thread's check to
	 * it.
	 */
	public boolean _shouldFailWithSslError() {
		return false;
	}

	/**
	 * Called just before an unrecoverable network problem is rethrown; it does nothing here.
	 */
	protected void fireUnrecoverableError(UnrecoverableNetworkProblemException unpe){
	}

    /**
     * Registry of system threads kept in two maps that must stay in step, id to thread and thread
     * to id. addSystem, remove and updateMachineMaps change both under this object's lock, and
     * outer code such as getManagedMachines and systemStateChanged synchronizes on it as well.
     */
    public class SystemsManager extends com.obtaren.core.state.SystemsManager{
        protected Map<SystemThread, String> idsBySystem = new HashMap<SystemThread, String>();
    
        protected Map<String, SystemThread> systemsById = new HashMap<String, SystemThread>();

        public synchronized int size() {
            return systemsById.size();
        }
        
        @Override
        public synchronized Iterator<SystemThread> iterator() {
            // Iterates a copy of the threads, so callers may add or remove systems meanwhile.
            return new ArrayList<SystemThread>(systemsById.values()).iterator();
        }
        
        public synchronized SystemThread getSystemThread(String machineId) {
            return systemsById.get(machineId);
        }
        
        /**
         * Removes by identity from both maps. It scans every entry because the thread's key may
         * have changed through updateMachineMaps; a null argument removes nothing.
         */
        public synchronized void remove(SystemThread st) {
            idsBySystem.remove(st);
          
            Iterator<Map.Entry<String, SystemThread>> i = systemsById.entrySet().iterator();
            while(i.hasNext()){
                if(i.next().getValue() == st)
                    i.remove();
            }
           
        }
    
        /**
         * Registers one shared list as a waiter on each named thread while holding the list's
         * lock; wait releases that lock. Each pass waits up to ADD_SYSTEM_TIMEOUT, 10 s, and then
         * drops one entry whether woken or timed out, so 3 systems take at most about 30 s. A
         * warning is logged when the total exceeds 10 s.
         */
        public void updateSystem(String... systemIds) throws InterruptedException {
            List<SystemThread> threads = new LinkedList<SystemThread>();
            synchronized(threads){
                for (String sysId: systemIds) {
                    SystemThread sysThread = getSystemThread(sysId);
                    if(sysThread == null)
                    	log.error("Failed to get machine [" + sysId + "] - verify it appears in xiv-systems.xml");
                    threads.add(sysThread);
                    sysThread.addWaiter(threads);
                }
                long time = System.currentTimeMillis();
                while(threads.size()>0){
                    threads.wait(ADD_SYSTEM_TIMEOUT);
                    threads.remove(0);
                }
                if(System.currentTimeMillis() - time > ADD_SYSTEM_TIMEOUT)
                    log.warn("waiting for systems to update is taking too long!");
            }
        }
       
        /**
         * Copy of all ids with one excluded; null excludes none.
         */
        public synchronized List<String> getSystemsIds(String except) {
            List<String> list = new ArrayList<String>(idsBySystem.values());
            if(except != null)
                list.remove(except);
            return list;
        }
        
        /**
         * Logs the thread and the whole id map at debug level on every call; returns null for an
         * unknown id.
         */
        public synchronized SystemState getSystem(String systemId) {
            SystemThread systemThread = systemsById.get(systemId);
            log.debug(systemId + " got thread: " + systemThread);
            log.debug("all systems: " + systemsById);
            return (systemThread==null?null:systemThread.getSystem());
        }
        
        
        /**
         * The path is held in EnvGlobals, not in this manager.
         */
        public void setSystemFile(String systemFile) {
        	EnvGlobals.setSystemFile(systemFile);
        }
        
        public String getSystemFile() {
        	return EnvGlobals.getSystemFile();
        }
        
        
        
        /**
         * A name starting with "~~~" is skipped and null returned. The thread is built outside the
         * lock. A duplicate id throws MsmsException before registration, so the new thread is
         * never registered and gets no listener. The listener is attached only after both maps
         * hold the thread.
         */
        public SystemThread addSystem(SystemConfigurationState oneSystem, ISystemStateChangeListener l) throws MsmsException{
            if(oneSystem.getMachineName().startsWith("~~~"))
                return null;
            log.debug(new XIVLogMessage(oneSystem.getMachineName(), "Going to initialize system "+ oneSystem.getMachineName()));
            SystemThread systemThread = generateSystemThread(oneSystem);
            String id = oneSystem.getMachineId();
            synchronized (this) {
                if(systemsById.containsKey(id)) throw new MsmsException("System |" + id + "| already monitored", "");
                systemsById.put(id, systemThread);
                idsBySystem.put(systemThread, oneSystem.getMachineId());
            }
            if(l != null)
                systemThread.systemState.addStateChangeListener(l);
            
            return systemThread;
        }
        
        /**
         * Thread named "system-" plus the machine name. It reads credentials and the SSL test hook
         * from the monitor at call time, so later credential changes reach it; the three lifecycle
         * hooks do nothing here.
         */
        protected SystemThread generateSystemThread(SystemConfigurationState oneSystem) {
            return new SystemThread(oneSystem, "system-" + oneSystem.getMachineName()){
                protected String getUserPassword() {
                    return MsmsMonitor.this.getPassword();
                }
				protected void doStuffDuringStateUpdateInterval(long interval)
						throws InterruptedException {
					
				}
				protected void handleSystemDeath() {
				}
				
				protected void refreshSystemStatus() throws Exception {
				}
                protected String getUsername() {
                    return MsmsMonitor.this.getUsername();
                }
                protected com.obtaren.core.state.SystemsManager getSystemsManager() {
                    return MsmsMonitor.this.getManagerInstance();
                }
                protected boolean _shouldFailWithSslError() {
                	return MsmsMonitor.this._shouldFailWithSslError();
                }
            };
        }
    
        /**
         * Re-keys a thread after its machine id changes. Example: old id "A" and new id "B" turn
         * {A->t} into {B->t} and {t->A} into {t->B}. After that, the JMX bean is updated and
         * onSystemIdChange("A", "B") is called. A state with no registered thread throws
         * RuntimeException.
         */
        protected synchronized void updateMachineMaps(SystemState systemState) {
            log.info("********************************************************************************************");
            
            SystemThread st = getSystemThread(systemState);
            if(st!=null) {
                String id = idsBySystem.get(st);
                
                // remove the old id
                systemsById.remove(id);
                
                // add the updated id to the maps: 
                systemsById.put(systemState.getMachineId(), st);
                idsBySystem.put(st, systemState.getMachineId());   // putting the new one
                
                // update to Jbean
                SystemMonitoringTask.updateJmxBean(systemState, id, MsmsMonitor.this);
                
                MsmsMonitor.this.onSystemIdChange(id, systemState.getMachineId());
            }else
            	throw new RuntimeException("Can't update non-managed system: " + systemState.getMachineName());
            
        }
    
        /** returns the amount of current managed machines.
         * 
         * @return
         */
        public synchronized int getSystemsAmount(){
        	// Counts entries of idsBySystem, the map getSystemsIds also reads.
        	return idsBySystem.size();
        }
        
        /**
         * Returns the thread under the id as a one-element set, or an empty set when none is
         * registered or when it belongs to ignoreSystem.
         */
        public synchronized Collection<SystemThread> getSystemThread(String systemId, SystemState ignoreSystem) {
        	SystemThread st = systemsById.get(systemId);
        	if(st == null) return Collections.emptySet();
        	return st.systemState == ignoreSystem?Collections.<SystemThread>emptySet():Collections.singleton(st);
        }
        
        
        
        /**
         * Linear search by state identity over the registered threads.
         */
        private synchronized SystemThread getSystemThread(SystemState system) {
            for(SystemThread st: idsBySystem.keySet())
                if(st.systemState==system)
                    return st;
            return null;
        }
        
        
        /**
         * An unknown name finds no thread, so nothing is removed.
         */
        public synchronized void remove(String name) {
            remove(getSystemThread(name));
            
        }
        
        
        protected IUserCredentialsProvider getCred() {
            return MsmsMonitor.this;
        }

        
		public XIVSystems getSysConfs() {
			return xivSystems;
		}
        
    }

    
    
    /**
     * Delay between runs of each system's monitoring task: 5 s.
     */
    private static final long POLL_INTERVAL = 5000;
    /**
     * Per-wait limit in updateSystem and the warning threshold for the total wait: 10 s.
     */
    private static final long ADD_SYSTEM_TIMEOUT = 1000 * 10;
	/**
	 * Interval of both the connectivity and the targets summary tasks: 5 s.
	 */
	static final long CONNECTIVITY_UPDATE_INTERVAL = 5000;
   
    /**
     * Defaults handler for xiv-systems.xml file.
     */
	private XIVSystems xivSystems = new XIVSystems();
	
    /**
     * Counter shared by all monitors in the JVM. A one-element array lets it also serve as the
     * lock that registerBean and unregisterBean hold.
     */
    private static int[] msmsInstanceCounter = new int[] { 0 };

	/**
	 * -1 until the first registerBean call assigns this monitor's number.
	 */
	private int msmsInstanceSerial = -1;

	
	
	//-----------------------------------JMX begin---------------------------------------------
	private void registerBean() {
		// The serial is assigned only on the first call, so re-registering keeps the same name. If
		// the name is already taken, the existing bean is unregistered and TryAgain is thrown; any
		// other exception is wrapped in FailedException. A FailedException or interrupt from doIt
		// is logged and not rethrown.
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		
		synchronized (msmsInstanceCounter) {
			if (msmsInstanceSerial < 0) {
				msmsInstanceSerial = msmsInstanceCounter[0]++;
			}
			try{
				new Retry<Void>(2){

					@Override
					public Void call() throws Exception {
						ObjectName tBeanName = null; 
						try{
							tBeanName = getMonitorBeanName();
							server.registerMBean(MsmsMonitor.this, tBeanName);
							return null;
						}catch(InstanceAlreadyExistsException iaee){
							log.info("monitor mbean is already registered. re-registering.");
							server.unregisterMBean(tBeanName);
							throw new TryAgain(iaee);
						}catch(Exception e) {
							throw new FailedException(e);
						}
					}}.doIt();
			}catch(Retry.FailedException e){
				log.warn("failed registering MBean for MsmsMonitor", e);
			}catch(InterruptedException e){
				log.warn("interrupted while registering JMX bean for the monitor");
			}
		}
	}

	private ObjectName getMonitorBeanName() throws MalformedObjectNameException {
		return new ObjectName(getMonitorBeanString());
	}
	
	/**
	 * Example: serial 2 gives "MsmsMonitorAgent[2]:type=MsmsMonitor".
	 */
	private String getMonitorBeanString() {
		return MSMS_MONITOR_AGENT_TYPE_MSMS_MONITOR.replaceFirst("_counter_", Integer.toString(msmsInstanceSerial));
	}
	
	/**
	 * The name is built under the counter lock so the serial is read consistently; any failure to
	 * unregister is only logged.
	 */
	private void unregisterBean() {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName tBeanName = null; 
        try {
        	synchronized (msmsInstanceCounter) {
        		tBeanName = getMonitorBeanName();
        	}
			server.unregisterMBean(tBeanName);
		} catch (Exception e) {
			log.warn("failed unregistering jmx bean", e);
		}
	}
	//---------------------------------- JMX end----------------------------------------------

	
	
	
	
	private TaskScheduler scheduler = null;
	private boolean shutdown;
    /**
     * Set by initMonitor and cleared by stopMonitor; waitForConnectivitySummary reads it.
     */
    private ConnectivityMonitoringTask connectivityTask;
	private TargetsMonitoringTask targetsTask;
	
    
    
	/**
	 * Flag and lock of the credential gate in one array: true lets systems proceed, and waiters
	 * block on the array itself.
	 */
	private volatile boolean[] startInitSignal = new boolean[] { !shouldWaitForUserAndPassword() };
	
	/**
	 * Synchronized, so concurrent calls cannot create two schedulers.
	 */
	private synchronized void newTaskScheduler() {
		if(scheduler == null)
			scheduler = new TaskScheduler();
	}
	

	
	public SystemsManager getManagerInstance(){
		return instance;
	}
	
	private SystemsManager instance = new SystemsManager();
    
    
    
    /**
     * Links the db back to this monitor and, in SAX mode, makes it ChangesManager's key builder.
     * It must run before initMonitor, whose cleanDB uses db; init keeps that order.
     */
    public void setDb(DBUtils db) {
    	this.db = db;
    	db.setMonitor(this);
    	
    	if(!isUseJDOMToParseXMLs())
    		ChangesManager.setSAXBaseKeyBuilder(db);
    }
    
    /**
     * Also sets state shared across the whole process: AdministratorCmd.isSAXImplementation and
     * SystemsManager.generator, which from then on returns this monitor's manager. The monitor
     * constructed last sets both.
     */
    public MsmsMonitor(){
		newTaskScheduler();
    	
    	AdministratorCmd.isSAXImplementation = !isUseJDOMToParseXMLs();
    	com.obtaren.core.state.SystemsManager.generator = new com.obtaren.core.state.SystemsManager.SystemsManagerBuilder(){

    		@Override
    		protected SystemsManager generate() {
    			return getManagerInstance();
    		}
    	};
    	
	}

	/**
	 * Hook called by updateMachineMaps after a machine's id changes; it does nothing here.
	 */
	protected void onSystemIdChange(String oldId, String newId) {
		;
	}

	/**
	 * Startup order: store the db first, then initMonitor, which cleans and fills that db.
	 */
	public void init(DBUtils db){
		log.info("Set monitor");
		setDb(db);
		initMonitor();
	}
	
	
	/**
	 * Helper bound to this monitor that creates system threads at init and sends pass-through
	 * commands.
	 */
	public SystemUtils systemUtils = new SystemUtils(this);

}
