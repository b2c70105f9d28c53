package com.obtaren.manager;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsHandshakeException;
import com.obtaren.core.MsmsIncompatibleAPIException;
import com.obtaren.core.MsmsMachineNotMonitoredException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.core.common.util.VersionString;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.ibm.safeproxy.Wrapper;
import com.obtaren.ibm.safeproxy.XIVDefaultExceptionDescriptor;
import com.obtaren.ibm.safeproxy.XIVDefaultTimeoutDescriptor;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.launcher.LauncherUtils;
import com.obtaren.launcher.ParamsForChildProcess;
import com.obtaren.msms.ICompatibility;
import com.obtaren.msms.IMsmsAdministration;
import com.obtaren.msms.IMsmsProxyNotificationsListener;
import com.obtaren.msms.IResilientSystemsManagement;
import com.obtaren.msms.IResilientSystemsManagementListener;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.MishmashError;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.MishmashProxyFactory;
import com.obtaren.msms.MsmsAdministrationNotSupportedException;
import com.obtaren.msms.NoRemoteServerConfiguredException;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.authentication.MsAdminAuthentication;
import com.obtaren.msms.authentication.exception.MsmsRobotUserNotSetException;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.ExportedConsolidatedObjectsResult;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchAttributes;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.msms.engine.multitenancy.UserOnSystemPrivileges;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.msms.interfaces.ICompatibilityAuth;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.persistency.FileDataChunk;
import com.obtaren.msms.persistency.MinimalRecommendedThreshold;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.trendanalysis.capacityplanning.report.AdditionalReportParams;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.smtp.SMTPConfiguration;
import com.obtaren.ssl.CertificateHolder;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.statistics.StatisticsCmd;
import com.obtaren.windows.XIVPortal;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * A wrapper class which controls communication with mishmash framework and encapsulates logics
 * for handling all mishmash related operations.
 */
public class MishmashManager {
	
	public static final String DEFAULT_SERVER_PORT = "1199";
	
	private static final Logger log = Logger.getLogger(MishmashManager.class);
	
	/**
	 * Timeout in seconds for statistics commands, read once at class load from the "stats_command"
	 * property with default "60"; it stays a string because it is sent as a call parameter, and
	 * getTimeoutForAction checks it is a valid number before using it.
	 */
	private static final String STATISTICS_TIMEOUT_IN_SECONDS = XIVProperties.getInstance().getProperty(
			"stats_command", "60");
	/**
	 * Timeout in seconds for upgrade status calls, read once from "upgrade_command" with default
	 * "90"; unlike the statistics value, getTimeoutForAction returns it without a number check.
	 */
	private static final String UPGRADE_STATUS_GET_TIMEOUT_IN_SECONDS = XIVProperties.getInstance().getProperty(
			"upgrade_command", "90");
	
	/**
	 * Cap on systems left in play in direct mode, resolved once at class load;
	 * suspendSystemsIfNeeded enforces it.
	 */
	public static final int MAX_SYSTEMS_IN_DIRECT_MODE = getMaxSystemsInDirectMode();
	
	/**
	 * System property that gates injection: initialize sets it to "false", and
	 * initMishmashWithSystems injects systems only while it reads as false (it defaults to "true"
	 * when unset).
	 */
	private static final String READ_XML_CONFIG = "readXMLconfig";
	
	/**
	 * Wrapped proxy used for almost every call; built in initialize from unsafeDirectProxy.
	 */
	private IResilientSystemsManagement mishmashProxy;

	/**
	 * The same wrapped object as mishmashProxy, cast to the administration interface, so admin
	 * calls also pass through the wrapper.
	 */
	private IMsmsAdministration mishmashServerAdminProxy;

	/**
	 * The same wrapped object again, cast to the compatibility interface for version, upgrade and
	 * file-upload calls.
	 */
	private ICompatibility mishmashCompatibilityProxy;
	
	/**
	 * Client clock minus server clock in milliseconds; null until measured, or after a measurement
	 * failed.
	 */
	private Long timeGapWithServer = null; 
	
	/**
	 * Hand-off from the notification listener, which offers events, to the "GUI Loading Percents
	 * Updater" thread, which takes them in handleLoadingEvents.
	 */
	private final BlockingDeque<LoadingEvent> loadingEvents = new LinkedBlockingDeque<LoadingEvent>();
	
	/**
	 * Cached pool for background injection, add and re-add tasks, and for coordinating server
	 * imports.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	
	/**
	 * Systems still to be handled in the current injection run; replaced by each
	 * handleInjectSystemsInDirectMode call, and reaching zero tells the summary thread that all
	 * systems are added.
	 */
	private AtomicInteger allSystemsCount;
	
	/**
	 * Set by stopAddingSystemsToProxyAndWait so that a running injection loop skips adding its
	 * remaining systems; cleared again once that run has released the lock.
	 */
	private boolean abortAddToProxy = false;
	
	/**
	 * Held for the whole of an injection run; acquiring it is how stopAddingSystemsToProxyAndWait
	 * waits for that run to end.
	 */
	private Object addingSystemToProxyLock = new Object();
	
	/**
	 * True between the reconnectingToServer and serverReconnected callbacks, except when an
	 * upgrade or certificate import absorbs them; reset by switchToNewMishmashInitialization and
	 * by the setter.
	 */
	private boolean proxyIsReconnecting = false;

	/**
	 * Set by handleIncompatibleAPI when the server API differs from the local one; cleared on a
	 * match, at each reconnect callback and at each switch.
	 */
	private boolean serverIsIncompatible = false;
	
	/**
	 * Set only when moving to server mode fails with an SSL handshake exception.
	 */
	private boolean serverHandshakeError = false;

	/**
	 * Set only when the compatibility check fails with an MsmsException whose code is
	 * TOO_OLD_SERVER.
	 */
	private boolean serverCantCheckCompatibility = false;
	
	/**
	 * While true, reconnect callbacks are treated as part of a server upgrade rather than a lost
	 * connection; set by upgradeServer.
	 */
	private boolean serverUpgradeInProgress = false;
	
	/**
	 * Like serverUpgradeInProgress, but for a server certificate import; set by
	 * importServerCertificate and cleared when the import script fails or a reconnect callback
	 * arrives.
	 */
	private boolean serverCertificateImportInProgress = false;
	
	/**
	 * Cleared by restartIntoNewModeIfNeeded when no restart happens; otherwise changed only
	 * through setAutoLoginMode.
	 */
	private boolean isAutoLoginMode = false;
	
	/**
	 * Raw proxy from the factory, not wrapped; used to move into server mode and for local
	 * trust-store and server-certificate queries.
	 */
	private IResilientSystemsManagement unsafeDirectProxy = null;
	
	/**
	 * Threshold cached from the server, or from demo data, by initMinimalRecommendedThreshold;
	 * null when the fetch failed.
	 */
	private MinimalRecommendedThreshold minimalRecommendedThreshold;
	
	/**
	 * Private because the only instance comes from SingletonHolder; all proxy setup happens here,
	 * so a failure leaves the singleton null.
	 */
	private MishmashManager() throws IOException {
		initialize();
	}
	
	
	/**
	 * Reads "max_systems_in_direct_mode" and falls back to 60 on any exception during lookup or
	 * parsing, so "abc" gives 60 while "80" gives 80; negative or zero values are accepted as they
	 * parse.
	 */
	private static int getMaxSystemsInDirectMode(){
		int defaultNum = 60;
		try{
			return Integer.parseInt(XIVProperties.getInstance().getProperty("max_systems_in_direct_mode", defaultNum+""));
		}catch (Exception e) {
			return defaultNum;
		}
	}
	
	/**
	 * Returns true when initialisation should go ahead. It returns false when the move fails, the
	 * server cannot be reached, the SSL handshake fails, or the APIs differ. With no remote server configured, or on any other
	 * error, it still returns true.
	 */
	private boolean changeServerAddress(String newAddress, Integer port){
		try {
			// A false result from moveToServerMode is returned as is, and no compatibility check
			// follows.
			boolean success = unsafeDirectProxy.moveToServerMode(newAddress, port);
			if(!success) return success;
			// After a successful move, the decision rests on comparing API strings; the server
			// version and standalone flag only feed the incompatibility dialog.
			return handleIncompatibleAPI(mishmashCompatibilityProxy.getServerVersion(), mishmashCompatibilityProxy.getServerIsStandaloneApplication(), mishmashCompatibilityProxy.getServerAPI(false));
		} catch (MsmsIncompatibleAPIException e) {
			// The server rejected the client's API; the exception carries the same three values,
			// so the same comparison and dialog handling apply.
			String serverVersion = e.getServerVersion();
			String serverRmiAPI = e.getServerRMIApi();
			boolean isStandAlone = e.isStandAlone();
			return handleIncompatibleAPI(serverVersion, isStandAlone, serverRmiAPI);
		} catch (NoRemoteServerConfiguredException e) {
			log.error(e.getMessage(), e);
			return true;
		} catch (MsmsHandshakeException e) {
			log.error("SSL handshake error - probably requires certificate fix for server");
			serverHandshakeError = true;
			return false;
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(), e);
			return false;
		} catch (Exception excep) {
			log.error(excep.getMessage(), excep);
			// Runs for every unexpected exception, so any code other than TOO_OLD_SERVER clears
			// the flag as well as setting it false for non-MsmsException errors, and
			// initialisation still continues.
			serverCantCheckCompatibility = excep instanceof MsmsException && ((MsmsException)excep).getCode().equals(MsmsException.EXCEPTION_CODE.TOO_OLD_SERVER);
			return true;
		}
	}
	
	/**
	 * Returns true when the local and server API strings compare equal, or when the ignore-version
	 * flag is set, and hides any incompatibility dialog. Otherwise it marks the server
	 * incompatible, tells ConsolidatedObjectsManager to leave its connecting status, and passes
	 * the dialog the versions and whether the server is newer. If parsing either API string
	 * throws, the error is logged and false is returned without touching serverIsIncompatible.
	 */
	private boolean handleIncompatibleAPI(String serverVersion, boolean isServerStandAlone, String serverRmiAPI){
		try{
			VersionString localAPI = new VersionString(Mishmash.getMishmashAPI());
			VersionString serverAPI = new VersionString(serverRmiAPI);
			if(localAPI.compareTo(serverAPI) == 0 || XIVProperties.isRunningWithIgnoreServerAPIVersionFlag()){
				XIVPortal.getInstance().hideIncompatibleRMIVersionDialog();
				serverIsIncompatible = false;
				return true;
			}else{
				log.warn("Can't connect to server - RMI API incompatible: localAPI = "+localAPI+", serverAPI = "+serverAPI);
				String currentGUIVersion = XIVProperties.getInstance().getProperty("version");
				String requiredServerVersion = Mishmash.getMishmashVersion();
				serverIsIncompatible = true;
				ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(true);
				// The server counts as newer when localAPI compares below serverAPI; the dialog
				// uses this to choose its wording.
				boolean isServerNewer = localAPI.compareTo(serverAPI) < 0;
				XIVPortal.getInstance().setIncompatibleRMIVersionDialogParams(isServerNewer, currentGUIVersion, serverVersion, isServerStandAlone, requiredServerVersion);
				return false;
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	
	
	/**
	 * Records direct mode in the properties unless mode "4" is stored, then switches the proxy
	 * itself.
	 */
	private void moveToDirectMode() {
		// keep System_Selected_Mode=4 if set
		if (!XIVProperties.getInstance().getProperty("server_selected_mode").equals("4"))
			XIVProperties.getInstance().setProperty("server_selected_mode", "1");
		mishmashProxy.moveToDirectMode();
	}
	
	/**
	 * Pushes the login credentials into the proxy; switchToNewMSMS calls it before either mode
	 * change so the new connection uses the current user.
	 */
	private void changeUserCredentials(String userName, String password) {
		mishmashProxy.changeUserCredentials(userName, password);
	}
	
	/**
	 * Full reconnect sequence: reset the old connection, read the target address, set credentials,
	 * then move to direct or server mode, and reload systems only if the move succeeded. The
	 * finally block runs whatever happens, refreshing the history view on the event thread,
	 * restarting the summary thread if it is stopped, and re-enabling the poller connecting-status
	 * handling that switchToNewMishmashInitialization disabled.
	 */
	public void switchToNewMSMS() {
		log.info("switchToNewMSMS called");
		try{
			switchToNewMishmashInitialization();
			
			boolean initMishmash = false;
			String serverAddress = null;
			String port = null;
			
			// In direct or demo mode serverAddress stays null, which leads to moveToDirectMode
			// below.
			if (!XIVState.isDirectMode() && !XIVPortal.isDemoMode()){
				String serverMode = XIVProperties.getInstance().getProperty("server_selected_mode");
								
				// Mode "3" selects the secondary address and port; any other value, including a
				// missing one, selects the primary pair.
				String addressProperty = "3".equals(serverMode) ? "server_secondary_address" : "server_primary_address";
				String portProperty = "3".equals(serverMode) ? "server_secondary_port" : "server_primary_port";
				serverAddress = XIVProperties.getInstance().getProperty(addressProperty);
				port = XIVProperties.getInstance().getProperty(portProperty);
			}
			changeUserCredentials(getUserName(), getPassword());
			// Direct mode always goes on to initialise; in server mode the value is replaced by
			// the result of changeServerAddress.
			initMishmash = true;
			if (serverAddress == null){
				log.info("Moving to direct mode");
				moveToDirectMode();
			} else {
				Integer portInt = null;
				// An empty or non-numeric port becomes null and is passed on as such, e.g. "abc"
				// gives null and "1199" gives 1199.
				if(!Util.isEmpty(port)){
					try{
						portInt = Integer.parseInt(port);
					}catch (NumberFormatException e) {
						portInt = null;
					}
				}
				log.info("Moving to server mode: " + serverAddress + ":" + portInt);
				initMishmash = changeServerAddress(serverAddress, portInt);
			}
			// Only after a successful move are the process possibly restarted, the state reset and
			// the systems reloaded; after an incompatible, unreachable or handshake failure the
			// state stays as switchToNewMishmashInitialization left it.
			if(initMishmash){
				restartIntoNewModeIfNeeded();
				XIVState.resetState(false);
				initMishMash();
			}
		} finally {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					XIVState.updateCurrentHistoryParamView();
				}
			});
			restartSummaryThread();
			ConsolidatedObjectsManager.getInstance().setIgnoreChangePollerConnectingStatusChange(false);
		}
	}

	/**
	 * Relaunches the GUI only when the debug flag is off, the OS is Windows and the GUI mode
	 * property changed. It shows a progress display, stores the properties so the new mode is
	 * saved before the relaunch, then restarts at the portal's screen position with the current
	 * password. Otherwise it only clears auto-login mode.
	 */
	public void restartIntoNewModeIfNeeded() {
		
		if(!XIVProperties.isRunningWithDebugFlag() 
				&& LauncherConstants.isWindowsOS 
				&& XIVProperties.wasGUIModeChanged()){
			ProgressHandler progressHandler = new ProgressHandler() {
				
				@Override
				protected Object doRunAction(ProgressHandler thisProgressHandler) {
					// The action does no work of its own: after reporting -1 it sleeps in
					// one-second steps until its thread is interrupted, then returns null.
					processProgress(-1, null);
					try{
						while(true){
							Thread.sleep(1000);
						}
					}catch (InterruptedException e) {
						return null;
					}
				}
				
				@Override
				protected void doWhenError(Exception e) {
					log.error(e.getMessage(),e);						
				}
			};
			progressHandler.showProgressImmediately();
			progressHandler.setDummyProgressTimeInSeconds(3);
			progressHandler.setMaxDummyPercents(93);
			MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
			XIVProperties.getInstance().store();
			Point locationOnScreen = XIVPortal.getInstance().getLocationOnScreen();
			ParamsForChildProcess params = new ParamsForChildProcess(locationOnScreen.x, locationOnScreen.y, XIVState.s_userPass);
			LauncherUtils.restartWithNewMode(XIVProperties.getCurrentGUIMode(), params, log);
		}else{
			isAutoLoginMode = false;
		}
	}
	
	/**
	 * Tears down everything tied to the previous connection before a switch. It suppresses poller
	 * connecting-status changes, unblocks the wrapper, clears the source system, resets every
	 * server flag, hides the admin and incompatibility dialogs, stops the summary thread and
	 * resets the changes poller. The direct-mode check still sees the old mode, so proxy systems
	 * are cleared only when leaving server mode.
	 */
	protected void switchToNewMishmashInitialization(){
		ConsolidatedObjectsManager.getInstance().setIgnoreChangePollerConnectingStatusChange(true);
		Wrapper.getInstance().unblock();
		XIVPortal.getInstance().setMCSourceSystem(null);
		proxyIsReconnecting = false;
		serverUpgradeInProgress = false;
		serverCertificateImportInProgress = false;
		serverIsIncompatible = false;
		serverHandshakeError = false;
		serverCantCheckCompatibility = false;
		XIVPortal.getInstance().hideServerAdminDialog();
		XIVPortal.getInstance().hideIncompatibleRMIVersionDialog();
		if (SystemsSummaryThread.isRunning())
			SystemsSummaryThread.getInstance().resetAndStop();
		ConsolidatedChangesPoller.getInstance().reset(null);
		if (!XIVState.isDirectMode()){
			removeAllSystemsFromProxy();
		}
	}
	
	/**
	 * Demo mode needs no live connection: the poller is reset and the proxy emptied before it is
	 * moved to direct mode, and then SystemsManager threads are stopped.
	 */
	public void moveToDemoMode() {
		ConsolidatedChangesPoller.getInstance().reset(null);
		Wrapper.getInstance().unblock();
		removeAllSystemsFromProxy();
		moveToDirectMode();
		SystemsManager.getInstance().stopThreads();
	}
	
	/**
	 * Sets the injection property to false, starts the loading-events thread, then creates the raw
	 * proxy with the current user and password, wraps it, and casts the wrapped proxy to the admin
	 * and compatibility interfaces. Listeners are registered last, after every proxy field is
	 * assigned, because their callbacks use those fields.
	 */
	private void initialize() throws IOException {
		System.setProperty(READ_XML_CONFIG, "false");
		// This thread loops forever in handleLoadingEvents and is never stopped by this class.
		new Thread("GUI Loading Percents Updater"){

			@Override
			public void run() {
				handleLoadingEvents();
			}}.start();
		unsafeDirectProxy = MishmashProxyFactory.createSystemsManagementProxy(getUserName(), getPassword(),null);
		this.mishmashProxy = Wrapper.wrapWithSafeProxy(unsafeDirectProxy, new XIVDefaultTimeoutDescriptor(), new XIVDefaultExceptionDescriptor());
		this.mishmashServerAdminProxy = getMishmashServerAdminProxy();
		this.mishmashCompatibilityProxy = (ICompatibility) mishmashProxy;
		addMishmashListeners();
	}
	
	private IResilientSystemsManagement getUnsafeUnwrappedDirectProxy(){
		return unsafeDirectProxy;
	}
	
	private IMsmsAdministration getMishmashServerAdminProxy() {
		return (IMsmsAdministration)mishmashProxy;
	}
	
	/**
	 * Registers two listeners on the wrapped proxy. The notification listener queues loading
	 * progress; the resilient listener keeps proxyIsReconnecting and the upgrade and certificate
	 * flags in step with the connection, and on reconnection runs a full switchToNewMSMS when the
	 * summary thread is running.
	 */
	protected void addMishmashListeners() {
		
		mishmashProxy.addNotificationsListener(new IMsmsProxyNotificationsListener() {

			@Override
			public void systemLoadingProgress(String machineId, int total, int current, Throwable te) {
				// Progress is dropped when the summary thread is stopped; handleLoadingEvent
				// checks this again when the event is drained.
				if(!SystemsSummaryThread.isRunning()){
					return;
				}
				
				if(machineId == null) return;
				
				LoadingEvent evt = new LoadingEvent(machineId, current, total);
				loadingEvents.offer(evt);
			}

			@Override
			public void systemIdChanged(String oldId, String newId) {
				log.info("MSMS changed System ID from " + oldId + " to " + newId);
			}
		});
		
		mishmashProxy.setResilientListener(new IResilientSystemsManagementListener() {

			@Override
			public void reconnectingToServer() {
				// Each reconnect clears the incompatibility flag, so a later compatibility check
				// can set it afresh.
				serverIsIncompatible = false;
				// A reconnect during an upgrade is expected, so the callback only hides the dialog
				// and returns; if the error proves to be a certificate error the upgrade flag is
				// cleared so the next reconnect gets normal handling.
				if (serverUpgradeInProgress){
					XIVPortal.getInstance().hideIncompatibleRMIVersionDialog();
					log.info("Reconnecting to server called - but upgrade server is in progress");
					if (isServerErrorIsCertificateError()){
						serverUpgradeInProgress = false;
						log.info("Reconnecting to server called - certificate error after upgrading.");
					}
					return;
				}
				// Same treatment for a certificate import: the reconnect is absorbed, and a
				// certificate error ends the import state.
				if (serverCertificateImportInProgress){
					log.info("Reconnecting to server called - but certificate import is in progress");
					if (MishmashManager.getInstance().isServerErrorIsCertificateError()){
						serverCertificateImportInProgress = false;
					}
					return;
				}
				log.info("Reconnecting to server called in MishmashManager");
				// A genuine disconnect: mark reconnecting, let the poller show connecting status,
				// then on the event thread hide any progress, save the selection for
				// serverReconnected to restore, and cancel waiting wrapper calls.
				proxyIsReconnecting = true;
				ConsolidatedObjectsManager.getInstance().setIgnoreChangePollerConnectingStatusChange(false);
				ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(true);
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						if (MultipleCommandsUtil.isDuringProgress())
							MultipleCommandsUtil.hideProgress();
						SystemSelectionManager.getInstance().saveLastSelection();
						Wrapper.getInstance().cancelAndRemoveAllWaiting(null);
						
					}
				});
			}

			@Override
			public void serverReconnected() {
				// During an upgrade or certificate import the reconnection only clears that flag
				// and returns, so no switch happens.
				if (serverUpgradeInProgress){
					log.info("Server reconnected - upgrade in progress");
					serverUpgradeInProgress = false;
					return;
				}
				if (serverCertificateImportInProgress){
					log.info("Server reconnected - certificate import in progress");
					serverCertificateImportInProgress = false;
					return;
				}
				
				log.info("Server reconnected called in MishmashManager");
				proxyIsReconnecting = false;
				XIVPortal.getInstance().hideServerReconnectingDialog();
				XIVPortal.getInstance().hideCertErrorDlgIfNeeded();
				XIVState.updateGeneralToolBar();
				
				// With the summary thread running, a full switchToNewMSMS runs on this callback's
				// thread and the saved selection is restored afterwards on the event thread;
				// otherwise the wrapper is only unblocked.
				if(SystemsSummaryThread.isRunning()) {
					try {
						log.info("Calling switchToNewMSMS in serverReconnected");
						switchToNewMSMS();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								SystemSelectionManager.getInstance().restoreLastSelection();
							}
						});
					} catch(Exception e) {
						log.error("Couldn't switch to a new Mishmash : ",e);
					}
				} else {
					Wrapper.getInstance().unblock();
				}
			}
		});
	}
	
	/**
	 * Clears the TOO_OLD_SERVER flag, then on a SwingWorker background thread re-logs all systems,
	 * resets portal state and switches connection; an exception from the switch is only logged.
	 */
	public void changeServerMode() {
		serverCantCheckCompatibility = false;
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground(){
				SystemsManager.getInstance().reloginAllSystems();
				XIVPortal.resetState();
				try {
					switchToNewMSMS();
				} catch(Exception e) {
					log.error("Couldn't switch to a new Mishmash : ",e);
				}
				return null;
			}
		};
		worker.execute();		
	}
	
	/**
	 * Body of the loader thread. It blocks for the first event, drains any others without
	 * blocking, repaints the stage once per batch if frame 0 is visible, then sleeps 30 ms, so
	 * repaints happen at most about once per batch. An interrupt while waiting leaves evt null,
	 * which skips the drain.
	 */
	protected void handleLoadingEvents() {
		while(true) {
			LoadingEvent evt = null;
			try {
				evt = loadingEvents.takeFirst();
			} catch (InterruptedException e) {
				log.error("interrupter while getting loading event", e);
			}

			while(evt != null) {
				handleLoadingEvent(evt);
				evt = loadingEvents.poll();
			}
			if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0) {
				// Refresh and repaint the stage only while the connectivity frame is shown
				XIVDesktop.getInstance().getConnectivityFrame().getStage().recreateLabelAreasAndRepaint();
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				log.warn("interrupted while sleeping", e);
			}

		}
	}
	
	/**
	 * Turns a progress notification into a loading percent on the system. Events with total 0 are
	 * skipped, which also avoids division by zero, as are events where current equals total. Only
	 * increases are applied, and any Throwable is printed and swallowed so the loader thread
	 * survives.
	 */
	protected void handleLoadingEvent(LoadingEvent evt) {
		if(!SystemsSummaryThread.isRunning()) return;
		
		if(evt.machineID == null || evt.current == null || evt.total == null) return;
		
		try {
			int total = evt.total;
			int current = evt.current;
			String machineID = evt.machineID;
			if(total != 0 && total != current) {
				// Integer division truncates, e.g. current 3 of total 8 gives 300/8 = 37.
				int loadingPercent = (current*100)/total;

				SystemState system = SystemsManager.getInstance().getSystemById(machineID);
				
				// The label gets a fraction rather than a percent, e.g. 37 becomes 0.37F.
				String sysStatus = BundleManager.getInstance().getMessage(Resource.labels, "LOADING", (loadingPercent/100.0F));
				
				// We do not allow receiving percents from MSMS lower than the percents we have
				// already shown on GUI (but manually calculated)
				
				if(system == null) return;
				int currentLoadingPerecent = system.getLoadingPercent();
				
				// A percent is written only when it is above the one already shown and is not
				// exactly 100, e.g. 37 arriving when 40 is shown leaves 40 in place.
				if(loadingPercent != 100 && currentLoadingPerecent < loadingPercent) {
					system.setSystemStatus(sysStatus);
					system.setLoadingPercent(loadingPercent);
					system.updateSystemStatus();	
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * The user name comes from the "last_user" property and the password from XIVState; both feed
	 * proxy creation and credential changes.
	 */
	private String getUserName(){
		return XIVProperties.getInstance().getProperty("last_user");
	}
	
	private String getPassword(){
		return XIVState.s_userPass;
	}
	
	
	/**
	 * Reloads state after a mode switch. It clears the selection, measures the clock gap, fetches
	 * the threshold, rebuilds the system list from server workspaces when the proxy is online, and
	 * injects systems. Outside direct mode it leaves the connecting status, then resets the
	 * selector and the manage-systems frame, and finally selects everything and resets dialog
	 * suppression flags on the event thread.
	 */
	private void initMishMash() {
		SystemSelectionManager.getInstance().clear();
		initTimeGapWithServer();
		initMinimalRecommendedThreshold();
		if (isConnectedToServer()){
			initSystemsManagerFromServer();
		}
		initMishmashWithSystems();
		if (!XIVState.isDirectMode()){
			ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(false);
		}
		Selector.resetSelector();
		XIVDesktop.getInstance().getServerSystemsManageFrame().setCurrentXIVSystems(new XIVSystemsWithExtraData(null));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SystemSelectionManager.setAllSelected(true);
				Selector.getInstance().clearNewSystems();
				Selector.getInstance().setRefreshNeeded();
				XIVPortal.setUserHideRobotNotAuthenticatedDialog(false);
				XIVPortal.setShownUserNotAuthorizedDialog(false);
				XIVPortal.getInstance().clearSystemIdsIgnoreAdminDefaultPassword();

			}
		});
	}
	/**
	 * Rebuilds the local system list from the server. A null user workspace yields a list built
	 * from null XML. Otherwise the user workspace supplies name and address maps of visible and
	 * hidden systems, the shared workspace is the base list, and each shared system is hidden,
	 * deleted or kept before the survivors are registered with SystemsManager and stored. Failures
	 * are logged, and the finally block turns file writes back on.
	 */
	private void initSystemsManagerFromServer() {
		try{
			SystemsManager.getInstance().stopThreads();
			XIVSystems xivSystemsInstance = XIVSystems.getInstance();
			String userSystemsListFromServer = getUserWorkspaceFromServer(getUserName());
			
			if(userSystemsListFromServer == null) {
				xivSystemsInstance.buildSystemsFromXML(null,null);
				return;
			}
			
			XIVSystems userSystems = new XIVSystems();
			
			Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> nameAndAddressUserMaps = null;
			Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> hiddenNameAndAddressUserMaps = null;
			userSystems.buildSystemsFromXML(userSystemsListFromServer, true);
			nameAndAddressUserMaps = SystemsManager.getVisibleNameAndAddressMaps(userSystems);
			hiddenNameAndAddressUserMaps = SystemsManager.getHiddenNameAndAddressMaps(userSystems);
			
			String sharedWorkspaceXMLData = getSharedWorkspaceFromServer();
			
			xivSystemsInstance.buildSystemsFromXML(sharedWorkspaceXMLData, true);
			// File writes stay off while systems are hidden and deleted, and are switched back on
			// just before the single storeSystems call.
			xivSystemsInstance.toggleWriteToFile(false);
			// Changes are collected first and applied after the scan, so deletions don't disturb
			// the indexed loop.
			List<SystemConfiguration> systemToHide = new LinkedList<SystemConfiguration>();
			List<SystemConfiguration> systemToRemove = new LinkedList<SystemConfiguration>();
			for (int i = 0; i < xivSystemsInstance.size(); i++) {
				SystemConfiguration sysConf = xivSystemsInstance.getSystem(i);
				// A hidden match takes priority: a system present in both the hidden and visible
				// maps is hidden, not removed.
				if(isSystemExistInMaps(sysConf, hiddenNameAndAddressUserMaps)){
					systemToHide.add(sysConf);
				} else if (!isSystemExistInMaps(sysConf, nameAndAddressUserMaps)){
					systemToRemove.add(sysConf);
				}
			}
			for (SystemConfiguration systemConfiguration: systemToHide) {
				xivSystemsInstance.hideSystem(systemConfiguration);
			}
			for (SystemConfiguration systemConfiguration: systemToRemove) {
				xivSystemsInstance.deleteSystem(systemConfiguration.getFirstIP(), systemConfiguration.getMachineName(), null);
			}
			for (int i = 0; i < xivSystemsInstance.size(); i++) {
				SystemsManager.getInstance().addSystem(xivSystemsInstance.getSystem(i));
			}
			xivSystemsInstance.toggleWriteToFile(true);
			xivSystemsInstance.storeSystems();
		}catch (Exception e) {
			log.error(e.getMessage(),e);
		}finally{
			XIVSystems.getInstance().toggleWriteToFile(true);
		}
	}
	
	/**
	 * Either key suffices: a system renamed on one side still matches if its first IP is
	 * unchanged, and vice versa.
	 */
	private boolean isSystemExistInMaps(SystemConfiguration sysConf, Pair<Map<String, SystemIdentifier>, Map<String, SystemIdentifier>> nameAndAddressMaps){
		Map<String, SystemIdentifier> nameToSysMap = nameAndAddressMaps.left;
		Map<String, SystemIdentifier> addressToSysMap = nameAndAddressMaps.right;
		return nameToSysMap.containsKey(sysConf.getMachineName()) || addressToSysMap.containsKey(sysConf.getFirstIP());
	}
	
	
	/**
	 * Injects only while the property reads false; Boolean.valueOf treats anything other than
	 * "true", ignoring case, as false.
	 */
	public void initMishmashWithSystems() {
		if(!Boolean.valueOf(System.getProperty(READ_XML_CONFIG, "true"))) {
			// Clear the proxy before injecting the configured systems
			removeAllSystemsFromProxy();
			injectSystemsIntoMishmash();
		}
	}

	/**
	 * Aborts any running injection run and waits for it first, so that run cannot add systems
	 * after the proxy has been cleared.
	 */
	public void removeAllSystemsFromProxy() {
		log.info("Removing all systems from proxy");
		stopAddingSystemsToProxyAndWait();
		mishmashProxy.removeAllSystemsFromProxy();
		log.info("finished removing all systems from proxy");
	}

	/**
	 * Setting the flag makes a running injection loop skip its remaining adds; the synchronized
	 * block blocks until that run releases the lock, and the flag is then cleared so the next run
	 * adds normally. With no run active it returns at once.
	 */
	public void stopAddingSystemsToProxyAndWait() {
		abortAddToProxy = true;
		synchronized(addingSystemToProxyLock) {
			abortAddToProxy = false;
		}
	}
	
	/**
	 * Returns the counter of the latest injection run, or null before any run.
	 */
	public AtomicInteger getSystemsCountdown() {
		return allSystemsCount;
	}

	// Counts one system of the injection run as handled; the last one tells the summary thread
	// that all systems are added.
	private void countDownSystemsToAdd() {
		if(allSystemsCount.decrementAndGet() == 0) {
			SystemsSummaryThread.getInstance().allSystemsAdded();
		}
	}
	

	/**
	 * Demo mode injects nothing. Otherwise the cap may first suspend systems, then injection is
	 * queued in either mode.
	 */
	private void injectSystemsIntoMishmash() {
		if(!XIVPortal.isDemoMode()){
			List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
			suspendSystemsIfNeeded(allSystems);
			handleInjectSystemsInDirectMode(allSystems);
		}
	}
	
	/**
	 * In direct mode with more systems than the cap, suspends whole groups to keep play systems
	 * within it. Ungrouped systems are counted first and never suspended. Groups are taken in
	 * HashMap order: one whose playing members still fit is admitted whole, the first that doesn't
	 * fit is fully suspended, and every group after it is suspended too. With cap 60, 50 ungrouped
	 * playing systems, then groups of 5 and 8 in that order gives 55, then 63 suspends the group
	 * of 8 and all later ones.
	 */
	private void suspendSystemsIfNeeded(List<SystemThread> allSystems){
		final int systemsAmount = allSystems.size();
		// The count includes suspended systems; with cap 60, exactly 60 systems returns here
		// without any check.
		if(!(systemsAmount > MAX_SYSTEMS_IN_DIRECT_MODE) || !XIVState.isDirectMode()) return; 
		
		Map<String, Collection<SystemState>> groupIdToSystemsMap = new HashMap<String, Collection<SystemState>>();
		Collection<SystemState> topLevelSystems = new ArrayList<SystemState>();
		for(int i=0; i<systemsAmount; i++){
			SystemThread systemThread = allSystems.get(i);
			String groupId = systemThread.getSysConfig().getGroupId();
			if(groupId != null){
				Collection<SystemState> collection = groupIdToSystemsMap.get(groupId);
				if(collection == null){
					collection = new ArrayList<SystemState>();
					groupIdToSystemsMap.put(groupId, collection);
				}
				collection.add(systemThread.getSystem());
			}else{
				topLevelSystems.add(systemThread.getSystem());
			}
		}
		
		int systemsUnsuspended = 0;
		for(SystemState systemState : topLevelSystems){
			if(systemState.isPlayStatus()) systemsUnsuspended++;
		}
		
		boolean startSuspendingSystems = false;
		for (String groupId : groupIdToSystemsMap.keySet()) {
			Collection<SystemState> systemsInGroup = groupIdToSystemsMap.get(groupId);
			int unsuspendedInGroup = 0;
			for(SystemState systemState : systemsInGroup){
				if(startSuspendingSystems){
					log.info("Max systems reached (" + MAX_SYSTEMS_IN_DIRECT_MODE + ")." +
							" Suspending system " + systemState.getMachineName());
					systemState.getSysConfig().setPlayStatus(false);
				}else{
					if(systemState.isPlayStatus()) unsuspendedInGroup++;
				}
			}
			// A fitting group adds its playing members to the running total; only the first
			// non-fitting group triggers suspension, later ones are already suspended by the inner
			// loop.
			if(systemsUnsuspended + unsuspendedInGroup <= MAX_SYSTEMS_IN_DIRECT_MODE){
				systemsUnsuspended += unsuspendedInGroup;
			}else{
				if(!startSuspendingSystems){
					startSuspendingSystems = true;
					for(SystemState systemState : systemsInGroup){
						log.info("Max systems reached (" + MAX_SYSTEMS_IN_DIRECT_MODE + ")." +
								" Suspending system " + systemState.getMachineName());
						systemState.getSysConfig().setPlayStatus(false);
					}
				}
			}
		}
		log.info("Unsuspended systems: " + systemsUnsuspended);
		// The changed play statuses are stored and the user informed on the event thread only when
		// something was suspended.
		if(startSuspendingSystems){
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					XIVSystems.getInstance().storeSystems();
					String title = BundleManager.getInstance().getMessage(Resource.titles, "TOO_MANY_SYSTEMS_DIRECT_MODE");
					MessageDialogs.showInfoMessage(
							XIVProperties.getInstance().getMessageProperty("MAX_SYSTEMS_DIRECT_MODE", MAX_SYSTEMS_IN_DIRECT_MODE), title);
				}
			});
		}
	}
	
	/**
	 * Sets the countdown to the list size and queues one task that walks the list while holding
	 * the lock. In direct mode suspended systems are only marked suspended; all others are set to
	 * play and added unless aborted. Each system counts down once, so allSystemsAdded fires when
	 * the last is handled, but an empty list never reaches zero and so never fires it.
	 */
	public void handleInjectSystemsInDirectMode(final List<SystemThread> allSystems){
		final int systemsAmount = allSystems.size();
		allSystemsCount = new AtomicInteger(systemsAmount);
		
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				synchronized(addingSystemToProxyLock) { 
					for(int i=0; i<systemsAmount; i++){
						SystemThread systemThread = allSystems.get(i);
						SystemState system = systemThread.getSystem();
						// Suspended systems in direct mode still count down, since the summary
						// thread waits for every system in the run.
						if(!system.isPlayStatus() && XIVState.isDirectMode()) {
							system.setSystemSuspended();
							countDownSystemsToAdd();
						}else {
							// Outside direct mode suspension is not applied here, so the play flag
							// is turned back on before adding.
							if(!system.isPlayStatus()) {
								system.getSysConfig().setPlayStatus(true);
							}
							
							try {
								if(!abortAddToProxy) {
									addSystem(system);									
								} else {
									log.info("Skipping adding of system " + system + " to proxy");
								}
							} catch (Exception e) {
								log.error("Failed to add system "+system, e);
								// In direct mode a system that fails to add is dropped from
								// SystemsManager; in server mode the failure is only logged.
								if(XIVState.isDirectMode()){
									SystemsManager.getInstance().removeSystem(system.getFirstIP(), system.getMachineName());
								}
							} finally{
								countDownSystemsToAdd();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns early for a null system or one without addresses. On the pool it removes the system
	 * under oldSystemID, then adds it again by address, and addSystem stores the new id on its
	 * configuration; failures are only logged.
	 */
	public void reAddSystemByIpsInBackground(final SystemState system, final String oldSystemID){
		if(system == null) return;
		final String[] ips = system.getSysConfig().getIpsArrayForMishmash();
		if(ips == null || ips.length == 0){
			return;
		}
		
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {									
					MishmashManager.getInstance().removeSystem(system, oldSystemID);
					String id = addSystem(system);									
					log.debug("Setting " + system.getMachineName() + " id to be: " + id);
				} catch (Exception e) {
					log.error("Failed to add system "+ system, e);
				}
			}
		});
	}


	/**
	 * Like reAddSystemByIpsInBackground without the removal; the system must not be null because
	 * its addresses are read at once.
	 */
	public void addSystemByIpsInBackground(final SystemState system){
		final String[] ips = system.getSysConfig().getIpsArrayForMishmash();
		if(ips == null || ips.length == 0) return;
		
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {									
					addSystem(system);									
				} catch (Exception e) {
					log.error("Failed to add system "+ system, e);
				}
			}
		});
	}
	
	/**
	 * Adds by unique id instead of by address, with no address check; failures are only logged.
	 */
	public void addSystemByIdInBackground(final SystemState system){
		
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {									
					addSystemById(system);									
				} catch (Exception e) {
					log.error("Failed to add system "+ system, e);
				}
				
			}
		});
	}
	
	

	/**
	 * Shows nothing for an empty list; otherwise joins the names one per line into the
	 * MONITORING_FAILED message on the event thread.
	 */
	private void showImportFailuresIfNeeded(final List<String> failedSystems) {
		if(!failedSystems.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					for(String sysName : failedSystems) {
						sb.append(sysName).append("\n");
					}
					String title = BundleManager.getInstance().getMessage(Resource.titles, "MONITORING_ERROR");
					MessageDialogs.showMessage(
							XIVProperties.getInstance().getMessageProperty("MONITORING_FAILED",sb.toString()), title);
				}
			});
		}
	}

	
	/**
	 * Passes the second entry of Constants.REMOTE_SOCKET_PORT along with the address.
	 */
	public String[] getManagementAddresses(String address) throws MsmsException {
		return mishmashProxy.getManagementIps(address,Constants.REMOTE_SOCKET_PORT[1]);
	}
	
	/**
	 * Demo mode builds the list from local systems; an unavailable server gives an empty list
	 * rather than an exception.
	 */
	public Collection<SystemIdentifier> getAllManagedSystems() {
		if(XIVPortal.isDemoMode()) return getAllSystemsInDemoMode();
		try{
			return mishmashProxy.getAllManagedSystems();
		}catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(), e);
			return new ArrayList<SystemIdentifier>(0);
		}
	}
	

	/**
	 * Builds identifiers from the local SystemsManager list (name, unique id, addresses, status
	 * and connected state) with both trailing flags set to true; the capacity of 4 is only a size
	 * hint.
	 */
	private Collection<SystemIdentifier> getAllSystemsInDemoMode() {
		Collection<SystemIdentifier> systems = new ArrayList<SystemIdentifier>(4);
		List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		for(SystemThread systemThread : allSystems){
			SystemState sys = systemThread.getSystem();
			systems.add(new SystemIdentifier(sys.getMachineName(), sys.getUniqueId(), sys.getSysConfig().getMachineIPs(),
					sys.getSystemStatus(), sys.isConnected(), true, true));
		}
		return systems;
	}
	public Map<String, String> getSystemsMonitoringStates(
			Collection<String> systemIds) throws RemoteServerUnavailableException {
		return mishmashProxy.getSystemsMonitoringStates(systemIds);
	}

	/**
	 * Adds by address, stores the returned id on the configuration, then takes the system straight
	 * back out if it is marked removed or not in play. A not-monitored system is flagged and null
	 * returned without setting an id; other failures propagate.
	 */
	public String addSystem(SystemState system) throws InterruptedException, MsmsException {
		String id = null;
		
		try {
			id = addSystem(system.getSysConfig().getIpsArrayForMishmash());
		} catch (MsmsMachineNotMonitoredException notMonEx){
			handleNotMonitoredException(system);
			return null;
		}
		system.getSysConfig().setUniqueId(id);
		
		checkSystemMarkedForRemove(system);
		
		return id;
	}
	
	/**
	 * Adds by existing unique id and returns the addresses the proxy reports; the id itself is not
	 * changed.
	 */
	public String[] addSystemById(SystemState system) throws InterruptedException, MsmsException {
		String[] addresses = null;
		try {
			addresses = addSystemById(system.getUniqueId());
		} catch (MsmsMachineNotMonitoredException notMonEx){
			handleNotMonitoredException(system);
			return null;
		}
		
		checkSystemMarkedForRemove(system);
		
		return addresses;
	}

	/**
	 * The removed mark is cleared only when removal succeeds; a failure is logged and the mark
	 * stays.
	 */
	private void checkSystemMarkedForRemove(SystemState system){
		if(system.isMarkedAsRemoved() || !system.isPlayStatus()) {
			try {
				log.info("Removing system that was marked as remove: " + system + ", id = " + system.getSysConfig().getUniqueId());
				removeSystem(system);
				system.markAsRemoved(false);
			} catch (Exception e) {
				log.error("Failed to remove system from msms" + system, e);
			}
		}
	}
	
	private void handleNotMonitoredException(SystemState system){
		log.info("Not monitored system -" + " " + system);
		system.markAsRemoved(false);
		system.setMonitored(false);
	}
	
	/**
	 * Holder idiom: the instance is built on the first getInstance call under JVM
	 * class-initialisation locking; an IOException leaves INSTANCE null, so getInstance then
	 * returns null.
	 */
	private static class SingletonHolder {
		private static MishmashManager INSTANCE = null;
		static {
			try {
				INSTANCE = new MishmashManager();
			} catch (IOException x) {
				log.error("failed to init msms (io)", x);
			}
		}
	}

	public static MishmashManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	
	private String addSystem(String[] ips) throws InterruptedException, MsmsException {
		return mishmashProxy.addMachineByAddress(ips);
	}

	/**
	 * synchronized serialises add-by-id calls on this instance; the other proxy calls are not
	 * synchronized here.
	 */
	private synchronized String[] addSystemById(String id) throws MsmsException {
		return mishmashProxy.addSystemById(id);
	}

	public void removeSystem(SystemState system) throws RemoteServerUnavailableException{
		String uniqueId = system.getUniqueId();
		removeSystem(system, uniqueId);
	}
	
	/**
	 * Removes by the given id, which can differ from the system's current id;
	 * reAddSystemByIpsInBackground passes the old one.
	 */
	public void removeSystem(SystemState system, String uniqueId) throws RemoteServerUnavailableException {
		mishmashProxy.removeMachineById(uniqueId);
	}

	
	public void stopMonitorAndClear() {
		mishmashProxy.stopMonitorAndClear();
	}
	
	// When set, performed calls are recorded as demo commands
	public static boolean isRecording = false;
	
	/**
	 * Demo mode returns canned data; while recording, each live response is saved as a demo
	 * command keyed by system id and type name.
	 */
	public MishmashMapResponse performCall(String sysId, DbObjectTypeEnum objectType) throws RemoteServerUnavailableException {
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.performCall(sysId, objectType.name());
		MishmashMapResponse performedCall = mishmashProxy.performCall(sysId, objectType);
		if(isRecording) MishmashDemoUtils.produceDemoCommand(sysId,objectType.name(), performedCall);
		return performedCall;
	}

	/**
	 * When recording, each DB type is mapped to an ObjectsManager.ObjectType name, and types
	 * without a match are not recorded; any exception yields null.
	 */
	public Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> performCall(Collection<String> systemsIds, Collection<DbObjectTypeEnum> objectsTypes){
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.performCall(systemsIds, objectsTypes);
		try {
			Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> performCall = mishmashProxy.performCall(systemsIds, objectsTypes);
			if (isRecording){
				for (String sysId : performCall.keySet()) {
					Map<DbObjectTypeEnum, MishmashMapResponse> map = performCall.get(sysId);
					for (DbObjectTypeEnum dbType : map.keySet()) {
						ObjectsManager.ObjectType objectType = ObjectsManager.ObjectType.findTypeByDbObjectType(dbType.toString());
						if(objectType != null) MishmashDemoUtils.produceDemoCommand(sysId, objectType.name(), map.get(dbType));
					}
				}
			}
			return performCall;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Keeps the iteration order of the input collection.
	 */
	private List<String> getSystemsIds(Collection<SystemState> systems){
		List<String> sysIds = new ArrayList<String>(systems.size());
		for (SystemState sys : systems) {
			sysIds.add(sys.getUniqueId());
		}
		return sysIds;
	}
	
	/**
	 * Demo mode returns canned data; an MsmsException is logged and yields null.
	 */
	public Map<DbObjectTypeEnum, MishmashMapResponse> performCall(
			String sysId, Collection<DbObjectTypeEnum> objectsTypes) {
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.performCall(sysId, objectsTypes);
		try {
			return mishmashProxy.performCall(sysId, objectsTypes);
		} catch (MsmsException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Same pattern for alerts: demo data, or null after a logged MsmsException.
	 */
	public Map<String, MishmashMapResponse> getAlerts(Collection<String> systemsIds) {
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.getAlerts(systemsIds);
		try {
			return mishmashProxy.getAlerts(systemsIds);
		} catch (MsmsException e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * Refreshed on every initMishMash; a failed fetch leaves null, which
	 * getMinimalRecommendedThreshold reports as 0.
	 */
	public void initMinimalRecommendedThreshold() {
		if(XIVPortal.isDemoMode()) minimalRecommendedThreshold = MishmashDemoUtils.getMinimalRecommendedThreshold();
		else
			try {
				minimalRecommendedThreshold = mishmashProxy.getMinimalRecommendedThreshold();
			} catch (MsmsException e) {
				log.error(e.getMessage(),e);
				minimalRecommendedThreshold = null;
			}
	}
	
	/**
	 * Returns 0 when the threshold was never fetched or the fetch failed.
	 */
	public long getMinimalRecommendedThreshold() {
		if (minimalRecommendedThreshold != null)
			return minimalRecommendedThreshold.getCompresstimaterecommendationlevelNo();
		return 0;
	}
	
	/**
	 * Blocks in the proxy until change data for the given systems' unique ids has been fetched.
	 */
	public void waitForChangesGet(SystemState... systems) throws InterruptedException, RemoteServerUnavailableException{
		String[] systemsIDs = new String[systems.length];
		for(int i=0; i<systems.length; i++){
			systemsIDs[i] = systems[i].getUniqueId();
		}
		mishmashProxy.waitForChangesGet(systemsIDs);
	}
	
	public void waitForConnectivitySummary(long timeout) throws InterruptedException, RemoteServerUnavailableException{
		mishmashProxy.waitForConnectivitySummary(timeout);
	}

	/**
	 * Classifies a command by its first word. "vol_list" matches since "_list" starts at index 3;
	 * "check_x" does not, because "check_" must start after index 0, while "pre_check_x" does;
	 * "gui_data_set" matches at any index; "upgrade_get_status" matches by prefix and by "_get".
	 */
	private boolean isStateCommand(String command){
		String firstWord = command.split(" ")[0];
		return firstWord.indexOf("_get") > 0 || firstWord.indexOf("_list") > 0 || firstWord.indexOf("_authenticate") > 0 
				|| firstWord.indexOf("check_") > 0  || firstWord.indexOf("gui_data_set ".trim())>=0 || firstWord.equals("support_center_status")
		        || firstWord.equals("upload_file_append") || firstWord.startsWith("upgrade_") || firstWord.equals("encrypt_recovery_key_status ".trim());
	}
	
	/**
	 * Logs the command with the system's active address and state flag, then runs it as a query
	 * with no parameters. A null system id returns null without logging, and a failing logger does
	 * not block the call.
	 */
	public MishmashMapResponse performCall(String systemId, String actionName){
		System.currentTimeMillis();
		
		if (systemId == null){
			return null;
		}
		
		try {
			boolean stateCommand = isStateCommand(actionName);
			CommandLogger.getInstance().logCommand(getActiveMachineIp(systemId), stateCommand, actionName);
		} catch( Exception e) {
			log.error("Failed to add command to command logger " + systemId + " actionName=" + actionName );
		}
		
		return performCall(systemId, actionName, null, true);
	}
		
	/**
	 * Returns the job id from the proxy, or -1 when the call throws.
	 */
	public long mcPerformXcliScript(List<String> xcliScript, List<String> systemIds, boolean stopOnError){
		try {
			return mishmashProxy.mcPerformXcliScript(xcliScript, systemIds, stopOnError);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return -1;
	}
	
	/**
	 * Failures are logged and rethrown to the caller, unlike mcPerformXcliScript, which returns
	 * -1.
	 */
	public long mcPerformCall(List<McOperation<?>> operations, List<String> systemIds, boolean stopOnError){
		try {
			return mishmashProxy.mcPerformCall(operations, systemIds, stopOnError);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public long mcPerformCall(Map<String, List<McOperation<?>>> operationsListBySystem, boolean stopOnError){
		try {
			return mishmashProxy.mcPerformCall(operationsListBySystem, stopOnError);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Unlike the per-system overload below, both whole-job queries call XIVPortal.initSessionTimer
	 * before asking the proxy.
	 */
	public McExecutionSummary getMcJobAggregatedProgress(long jobId){
		try {
			XIVPortal.initSessionTimer();
			return mishmashProxy.getMcJobAggregatedProgress(jobId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	public List<McJobStatus> getMcJobStatus(long jobId){
		try {
			XIVPortal.initSessionTimer();
			return mishmashProxy.getMcJobStatus(jobId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	public McJobStatus getMcJobStatus(long jobId, String systemId){
		try {
			return mishmashProxy.getMcJobStatus(jobId, systemId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns "N/A" for an unknown id; performCall uses the result only for the command log.
	 */
	public String getActiveMachineIp(String systemId) {
		SystemState system = SystemsManager.getInstance().getSystemById(systemId);
		if (system == null){
			log.error("could not find system state by id " + systemId);
			return "N/A";
		}
		return system.getSysConfig().getActiveMachineIP();
		
	}
	
	
	/**
	 * Always runs as a query, so the query flag and any action timeout are added.
	 */
	public MishmashMapResponse performCall(String systemId, String actionName, Map<String,String> parameters){
		
		System.currentTimeMillis();
		return performCall(systemId, actionName, parameters, true);
	}
	
	/**
	 * Calls the specific action in MSMS
	 * @param systemId - the system's ID to execute the command on
	 * @param actionName - action name
	 * @param parameters - parameters map
	 * @param isQuery - whether the call is marked as a query for MSMS
	 * @return the MSMS response, or null on failure
	 */
	public MishmashMapResponse performCall(String systemId, String actionName, Map<String,String> parameters, boolean isQuery){
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.performCall(systemId, actionName);

		try{
			Map<String, String> msmsParams = null;
			
			// For queries the call carries "_is_query" and, for statistics or upgrade status
			// actions, a "timeout" in seconds; non-queries send null msmsParams.
			if (isQuery){
				msmsParams = new HashMap<String, String>();
				msmsParams.put("_is_query", Boolean.toString(isQuery));
				String timeoutForAction = getTimeoutForAction(actionName);
				if (timeoutForAction != null){
					msmsParams.put("timeout", timeoutForAction);
				}
			}
			
			MishmashMapResponse performedCall = mishmashProxy.performCall(systemId, actionName, parameters, msmsParams);
			if(isRecording) MishmashDemoUtils.produceDemoCommand(systemId,actionName, performedCall);
			
			return performedCall;
		} catch (MsmsException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * 
	 * @param actionName The name of the action to check for timeout.
	 * @return The timeout number as string, or null to use system (MSMS server) default.
	 */
	public String getTimeoutForAction(String actionName){
		// Statistics commands get STATISTICS_TIMEOUT_IN_SECONDS when it is a valid number; any
		// action starting with "upgrade_get_status" gets the upgrade timeout; everything else, and
		// a null action, gets null.
		if(actionName != null){
			if (StatisticsCmd.isStatisticsCommand(actionName)){
				// An invalid statistics value falls through to null; it does not reach the upgrade
				// branch.
				if (StorageFunctions.isValidNumber(STATISTICS_TIMEOUT_IN_SECONDS, false)){
					return STATISTICS_TIMEOUT_IN_SECONDS;
				}
			}else if(actionName.startsWith("upgrade_get_status ".trim())){
				return UPGRADE_STATUS_GET_TIMEOUT_IN_SECONDS;
			}
		}
		return null;
	}

	/**
	 * Sends caller-supplied msmsParams as they are, without logging or timeout handling.
	 */
	public MishmashMapResponse performCall(String systemId, String actionName, Map<String,String> parameters, Map<String, String> msmsParams){
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.performCall(systemId, actionName);
        
		try{
			MishmashMapResponse performedCall = mishmashProxy.performCall(systemId, actionName, parameters, msmsParams);
			if(isRecording) MishmashDemoUtils.produceDemoCommand(systemId,actionName, performedCall);
			
			return performedCall;
		} catch (MsmsException e) {
			log.error(e.getMessage(), e);
		}
		return null;		
	}

	/**
	 * Demo mode returns null. It makes one proxy call per action, and every system gets the same
	 * parameters map; with null parameters an empty map is sent rather than null. Results are
	 * keyed by action name, and any failure discards them all and returns null.
	 */
	public Map<String, Map<String, MishmashMapResponse>> performCall(Collection<String> systemsIds, Collection<String> actionsNames, Map<String,String> parameters, boolean isQuery){
		if(XIVPortal.isDemoMode()) return null;
		try{
			Map<String, String> msmsParams = null;
			Map<String, Map<String, String>> sysParams = new HashMap<String, Map<String,String>>();
			if (isQuery){
				msmsParams = new HashMap<String, String>();
				msmsParams.put("_is_query", Boolean.toString(isQuery));
			}
			if (parameters != null){
				sysParams = new HashMap<String, Map<String,String>>(systemsIds.size());
				for (String sysId : systemsIds) {
					sysParams.put(sysId, parameters);
				}
			}
			Map<String, Map<String, MishmashMapResponse>> result = new HashMap<String, Map<String,MishmashMapResponse>>(actionsNames.size());
			for (String actionName : actionsNames) {
				Map<String, MishmashMapResponse> performedCall = mishmashProxy.performCall(systemsIds, actionName, sysParams, msmsParams);
				result.put(actionName, performedCall);
			}
			return result;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return null;		
	}
	
	/**
	 * A null system queries with id "*"; returns null when the response has no entry for
	 * collectionTag, and otherwise expects an MsmsCollectionValue there.
	 */
	public Collection<Map<String,IMsmsParameterValue>> retrieveMsmsCollectionMaps(SystemState system, DbObjectTypeEnum dbType, String collectionTag) throws RemoteServerUnavailableException {
		MishmashMapResponse msmsResponse = getInstance().performCall(system == null ? "*" : system.getUniqueId(), dbType);
		
		MsmsCollectionValue collectionWrap = (MsmsCollectionValue) msmsResponse.get(collectionTag);
		if(collectionWrap == null) {
			return null;
		} else {
			return collectionWrap.getValue();
		}
	}
	
	/**
	 * Always sends "remote_target" and "_is_query" and logs the command under the target name with
	 * the extra flag set; there is no demo branch and no recording here.
	 */
	public MishmashMapResponse performTargetCall(String sysId, String actionName,String targetName, Map<String, String> parameters, boolean isQuery){
		System.currentTimeMillis();
		
		try{
			log.info("Performing remote target call from system " + sysId + " to target " + targetName);
			Map<String, String> msmsParams = null;
			msmsParams = new HashMap<String, String>();
			msmsParams.put("remote_target", targetName);
			msmsParams.put("_is_query", Boolean.toString(isQuery));
			try {
				boolean stateCommand = isStateCommand(actionName);
				CommandLogger.getInstance().logCommand(targetName,stateCommand, actionName, true);
			} catch( Exception e) {
				log.error("Failed to add command to command logger " + targetName + " actionName=" + actionName );
			}

			return mishmashProxy.performCall(sysId, actionName, parameters, msmsParams);
		} catch (MsmsException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**
	 * Saves under the export directory, using the file id as the file name, with no progress
	 * reporting.
	 */
	public File getExportedFileFromServer(String fileId){
		return getFileFromServer(fileId, XIVProperties.msmsExportConsolidatedObjectsPath, fileId,null);
	}
	
	/**
	 * Downloads in chunks of 300*1024 = 307200 bytes until the server reports no bytes left, so a
	 * 700 KB file arrives as 300, 300 and 100 KB. A null id returns null. On failure the error is
	 * logged and null returned, but a partially written file stays on disk; mkdir creates only the
	 * last directory level.
	 */
	private File getFileFromServer(String fileId, String saveDir, String saveFileName, ProgressHandler thisProgressHandler){
		if (fileId == null){
			return null;
		}
		FileOutputStream fos = null;
		try {
			new File(saveDir).mkdir();
			int chunkSize = 300*1024;
			FileDataChunk fileDataChunk = null;
			int startFrom = 0;
			// A missing separator is added so that the name is joined inside the directory.
			if (!saveDir.endsWith(Constants.OS_DELIMITER)){
				saveDir +=Constants.OS_DELIMITER;
			}
			File localTargetFile = new File(saveDir + saveFileName);
			fos = new FileOutputStream(localTargetFile);
			do{
				fileDataChunk = mishmashProxy.getExportedFileContents(fileId, startFrom, chunkSize, true);
				fos.write(fileDataChunk.getData());
				startFrom += fileDataChunk.getBytesRead();
				if (thisProgressHandler != null){
					// Progress is offset plus bytes read against that plus bytes left, e.g. after
					// the second chunk of 716800 bytes: 614400 of 716800, shown as 600 of 700 KB.
					int bytesReadSoFar = fileDataChunk.getOffset() + fileDataChunk.getBytesRead();
					int totalBytes = bytesReadSoFar + fileDataChunk.getBytesLeft();
					thisProgressHandler.processProgress(bytesReadSoFar, totalBytes, XIVProperties.getInstance().getMessageProperty(
							"SERVER_GET_FILE_PROGRESS", (bytesReadSoFar / 1024), (totalBytes / 1024)));
				}
			}while(fileDataChunk.getBytesLeft() > 0);
			return localTargetFile;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}finally{
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Demo mode, a request-less query or a failure all return an empty result object. The caller's
	 * request is changed to window size Integer.MAX_VALUE before being sent, and per-system errors
	 * are logged while the result is still returned.
	 */
	public ExportedConsolidatedObjectsResult saveConsolidatedQueryToFile(QueryObjects query,String viewName) {
		ExportedConsolidatedObjectsResult result = new ExportedConsolidatedObjectsResult();
		if(XIVPortal.isDemoMode()) return result;
		try {
			if (query.getConsolidatedRequest() != null){
				query.getConsolidatedRequest().setWindowSize(Integer.MAX_VALUE);
				result = mishmashProxy.saveConsolidatedQueryToFile(query.getConsolidatedRequest(),viewName);
				Map<String, MishmashError> errors = result.getErrors();
				if (!Util.isEmpty(errors)){
					for (String sysId :  errors.keySet()) {
						log.error("getConsolidatedObjets: Error in system "+sysId+": "+errors.get(sysId));
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return result;
	}
	
	public AConsolidatedResponse getConsolidatedResponse(AConsolidatedRequest request) {
		AConsolidatedResponse result = null;
		if(XIVPortal.isDemoMode()) return result;
		try {
			if (log.isDebugEnabled())
				log.debug("calling mishmashProxy.getConsolidatedObjects: " + request);
			
			long time = System.nanoTime();
			result = mishmashProxy.getConsolidatedObjects(request);
			// The sending time is recorded on the caller's request only after the response
			// arrives; the nanoTime difference is logged in milliseconds at debug level.
			request.setLastSendingTime(System.currentTimeMillis());
			time = System.nanoTime() - time;
			
			if (log.isDebugEnabled()){
				log.debug("getConsolidatedObjects took:" + (time / 1000000) + " ms");
			}

			Map<String, MishmashError> errors = result.getErrorSystems();
			if (!Util.isEmpty(errors)){
				for (String sysId :  errors.keySet()) {
					log.error("getConsolidatedObjets: Error in system "+sysId+": "+errors.get(sysId));
				}
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Demo mode and failures both return null.
	 */
	public MishmashMapResponse performDbOperation(DbOperation<?> operation) {
		MishmashMapResponse result = null;
		if(XIVPortal.isDemoMode()) return result;
		try {
			result = mishmashProxy.performDbOperation(operation);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return result;
	}
	
	/**
	 * Demo mode and failures both return null.
	 */
	public LicensingData getLiceningData() {
		LicensingData result = null;
		if(XIVPortal.isDemoMode()) return result;
		try {
			result = mishmashProxy.getLicensingData();
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return result;
	}

	/**
	 * Looks up one object by the string form of its id; unlike most wrappers, an unavailable
	 * server propagates to the caller.
	 */
	public MishmashMapResponse getObjectById(SystemState system, ObjectsManager.ObjectType type, Object objectId) throws RemoteServerUnavailableException {
		String sysId = system.getUniqueId();
		if(XIVPortal.isDemoMode()) return MishmashDemoUtils.getObjectById(sysId,type,objectId);
		return mishmashProxy.performCall(sysId, type.getDbObjectType(),objectId.toString());
	}
	
	
	public String getMachineIdByAddress(String address) throws RemoteServerUnavailableException{
		return mishmashProxy.getMachineIdByAddress(address);	
	}

	/**
	 * Waits up to 5 seconds for both the framework and the client poller to catch up on the given
	 * systems. One thread waits for framework changes, optionally the connectivity summary with
	 * timeout 5000, then triggers a summary task; a second waits for the next ChangesPoller
	 * change. If the caller times out the barrier breaks, and the helper threads' later await ends
	 * with BrokenBarrierException, which they ignore.
	 */
	public static void waitForChangesGetOnCleintAndMSMS(final boolean isConnectivityRelated, final SystemState... systems) {
		// Three parties: the two helper threads and the caller.
		final CyclicBarrier barrier = new CyclicBarrier(3);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					MishmashManager.getInstance().waitForChangesGet(systems);
					if(isConnectivityRelated) {
						MishmashManager.getInstance().waitForConnectivitySummary(5000);
					}
					SystemsSummaryThread.getInstance().invokeSummaryTask();
				} catch (InterruptedException e) {
					log.debug("could not wait for MSMS changes --- interrupted");
				} catch (RemoteServerUnavailableException e) {
					log.error(e.getMessage(),e);
				}
				try {
					barrier.await();
				} catch (InterruptedException e) {
				} catch (BrokenBarrierException e) {
				}
			}
		}).start();

		new Thread(new Runnable(){
			@Override
			public void run() {
				ChangesPoller.getInstance().notifyAndWaitForNextChange(null, systems);
				try {
					barrier.await();
				} catch (InterruptedException e) {
				} catch (BrokenBarrierException e) {
				}
			}
		}).start();
		try {
			barrier.await(5,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.debug("could not wait for changes get barrier interrupted");
		} catch (BrokenBarrierException e) {
			log.debug("could not wait for changes get barrier broken");
		} catch (TimeoutException e) {
			log.debug("could not wait for changes get barrier got timeout");
		}
	}
	
	/**
	 * One progress notification in transit from the listener to the loader thread; the boxed
	 * Integer fields let handleLoadingEvent reject missing values.
	 */
	private static class LoadingEvent {
		public String machineID;
		public Integer current;
		public Integer total;
		private LoadingEvent(String machineID, Integer current, Integer total) {
			this.machineID = machineID;
			this.current = current;
			this.total = total;
		}
	}
	
	/**
	 * Wraps a single id in a one-element list; a null id passes a null collection on to the other
	 * overload.
	 */
	public SearchResults search(String machineId,
			Collection<DbObjectTypeEnum> objectTypes, String searchString,
			int maxResults,ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		Collection<String> machineNames = null;
		if(machineId != null) {
			machineNames = new ArrayList<String>(1);
			machineNames.add(machineId);
		}
		
		return search(machineNames, objectTypes, searchString, maxResults, scheme, sortOrder);
	}
	
	/**
	 * Unsupported or unavailable searches return an empty SearchResults rather than null; other
	 * exceptions propagate.
	 */
	public SearchResults search(Collection<String> machinesIds,
			Collection<DbObjectTypeEnum> objectTypes, String searchString,
			int maxResults,ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		try {
			return mishmashProxy.search(machinesIds, objectTypes, searchString, maxResults, scheme, sortOrder);
		} catch (UnsupportedOperationException ex) {
			log.error(ex.getMessage(),ex);
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(),e);
		}
		return new SearchResults();
	}
	
	public SearchResults search(List<SearchAttributes> searchAttributesList,
			int maxResults, ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder) {
		try {
			return mishmashProxy.search(searchAttributesList, maxResults, scheme, sortOrder);
		} catch (UnsupportedOperationException ex) {
			log.error(ex.getMessage(),ex);
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(),e);
		}
		return new SearchResults();
	}
	
	public Map<String, MishmashMapResponse> getChanges(
			Collection<IChangesGetRequest> changesGetRequests) throws RemoteServerUnavailableException{
		return mishmashProxy.changesGet(changesGetRequests);
	}
	
	public Map<String, Map<String, MishmashMapResponse>> getChanges(
			Map<String, Collection<IChangesGetRequest>> changesGetRequests) throws RemoteServerUnavailableException{
		return mishmashProxy.multipleChangesGet(changesGetRequests);
	}

	/**
	 * A RemoteException reads as "no change" because false is returned.
	 */
	public boolean isPersistentObjectsChanged(
			Collection<PersistentDbObjectTypeEnum> persistentObjectTypes,
			long index) {
		try {
			return mishmashProxy.isPersistentObjectsChanged(persistentObjectTypes, index);
		} catch (RemoteException e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Any exception from the proxy counts as offline.
	 */
	public boolean isConnectedToServer() {
		try{
			return mishmashProxy.isOnline();
		}catch (Exception e) {
			return false;
		}
	}
	
	public boolean proxyIsReconnecting() {
		return proxyIsReconnecting;
	}
	
	public boolean isServerIncompatible() {
		return serverIsIncompatible;
	}
	public boolean isServerHandshakeError() {
		return serverHandshakeError;
	}
	
	public void setProxyIsReconnecting(boolean proxyIsReconnecting) {
		this.proxyIsReconnecting = proxyIsReconnecting;
	}
	
	/**
	 * MsmsException passes through unchanged; any other failure is wrapped into one using its
	 * message for both arguments. The update and designate variants instead return null, except
	 * for robot-user-not-set.
	 */
	public Map<String,MishmashMapResponse> addSystemAccountUser(Collection<String> systemsIds, String adminUser, String adminPassword, boolean isQuery) throws MsmsException {
		try{
			return mishmashServerAdminProxy.performAddSystemsAccountUser(systemsIds, adminUser, adminPassword, isQuery);
		}catch (MsmsException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new MsmsException(e.getMessage(), e.getMessage());
		}
	}
	
	/**
	 * Only MsmsRobotUserNotSetException reaches the caller; every other failure is logged and
	 * gives null.
	 */
	public Map<String,MishmashMapResponse> updateSystemAccountUser(Collection<String> systemsIds, String adminUser, String adminPassword, boolean isQuery) throws MsmsException {
		try{
			return mishmashServerAdminProxy.performUpdateSystemsAccountUser(systemsIds, adminUser, adminPassword, isQuery);
		} catch (MsmsRobotUserNotSetException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Same handling as updateSystemAccountUser.
	 */
	public Map<String,MishmashMapResponse> designateSystemAccountUser(Collection<String> systemsIds, String adminUser, String adminPassword, boolean isQuery) throws MsmsException {
		try{
			return mishmashServerAdminProxy.performDesignateSystemsAccountUser(systemsIds, adminUser, adminPassword, isQuery);
		} catch (MsmsRobotUserNotSetException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Failures are logged and give false.
	 */
	public boolean removeMachineByIdFromServer(String machineId){
		try{
			log.info("Removing machine from server: " + machineId);
			return mishmashServerAdminProxy.removeMachineByIdFromMonitor(machineId);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * Failures are logged and give null, which ImportSystem logs as the added id.
	 */
	public String addMachineByAddressToMonitor(String... address){
		try{
			return mishmashServerAdminProxy.addMachineByAddressToMonitor(address);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	public boolean authenticateManagerAccessCode(String managerAccessCode){
		try{
			return mishmashServerAdminProxy.authenticateManagerAccessCode(managerAccessCode);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}
	
	public MsAdminAuthentication.ChangeCredentialsResult changeManagerAccessCode(String oldPw, String newPw) throws MsmsAUthenticationFailureException, RemoteServerUnavailableException, MsmsAdministrationNotSupportedException {		
			return mishmashServerAdminProxy.changeManagerAccessCode(oldPw, newPw);
	}
	
	/**
	 * Failures are logged and give null.
	 */
	public String modifyMachineIpsOnServer(String sysId, String[] newIps){
		try{
			return mishmashServerAdminProxy.modifyMachineAddressToMonitor(sysId, newIps);
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Demo mode returns the local systems XML. A null workspace from the server is replaced by the
	 * XML of an empty list, so callers always get text to parse.
	 */
	public String getSharedWorkspaceFromServer() throws RemoteServerUnavailableException{
		if(XIVPortal.isDemoMode()) return XIVSystems.getInstance().getXMLContent().toString();
		log.debug("Getting shared workspace from server");
		String loadSharedWorkspace = mishmashProxy.loadSharedWorkspace();
		if(loadSharedWorkspace == null){
			XIVSystems xivSystems = new XIVSystems();
			xivSystems.buildSystemsFromXML(null, null);
			loadSharedWorkspace = xivSystems.getXMLContent().toString();
		}
		return loadSharedWorkspace;
	}
	
	/**
	 * May return null; initSystemsManagerFromServer treats null as "no user workspace".
	 */
	public String getUserWorkspaceFromServer(String user) throws RemoteServerUnavailableException{
		log.debug("Getting user workspace from server");
		return mishmashProxy.loadWorkspace(user);
	}
	
	/**
	 * A null user falls back to the "last_user" property.
	 */
	public void saveUserWorkspaceOnServer(String user, String xmlData) throws MsmsException{
		if (user == null){
			user = getUserName();
		}
		log.info("Saving user workspace on server: "+user);
		mishmashProxy.saveWorkspace(user, xmlData);
	}
	
	public void saveSharedWorkspaceOnServer(String xmlData) throws MsmsException{
		log.info("Saving shared workspace on server");
		mishmashServerAdminProxy.saveSharedWorkspace(xmlData);
	}

	/**
	 * Parses the XML and queues an import of every system that has addresses; systems without
	 * addresses are skipped.
	 */
	public void importSystemsXMLToServer(String xmlContent){
		XIVSystems xivSystems = new XIVSystems();
		xivSystems.buildSystemsFromXML(xmlContent, true);
		List<String[]> systemsIpsToAdd = new ArrayList<String[]>(xivSystems.size());
		for (int i = 0; i < xivSystems.size(); i++) {
			String[] ipsArrayForMishmash = xivSystems.getSystem(i).getIpsArrayForMishmash();
			if(!Util.isEmpty(ipsArrayForMishmash)){
				systemsIpsToAdd.add(ipsArrayForMishmash);
			}
		}
		handleImportToServerInBackground(systemsIpsToAdd);
	}
	
	/**
	 * Each import gets its own five-thread pool, which ImportToServerInBackground shuts down when
	 * it is done; the coordinating task itself runs on the shared cached pool.
	 */
	private void handleImportToServerInBackground(List<String[]> systemsIpsToAdd){
					
		// start a pool....
		threadPool.submit(new ImportToServerInBackground(Executors.newFixedThreadPool(5), systemsIpsToAdd));
			
	}

	/**
	 * Suspends in order; the first failure stops the loop and returns false, and systems already
	 * suspended stay suspended.
	 */
	public boolean suspendSystemsOnServer(Collection<String> systemIds) {
		try{
			for (String sysId : systemIds) {
				mishmashServerAdminProxy.suspendMachineByIdFromMonitor(sysId);
			}
			return true;
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * Resumes in order; the first failure stops the loop and is only logged.
	 */
	public Map<String, String> resumeSystemsOnServer(Collection<String> systemIds) {
		try{
			for (String sysId : systemIds) {
				mishmashServerAdminProxy.resumeMachineByIdFromMonitor(sysId);
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * When the server is unavailable, the local Mishmash version is returned in its place.
	 */
	public String getServerVersion(){
		try {
			return mishmashCompatibilityProxy.getServerVersion();
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(), e);
			return Mishmash.getMishmashVersion();
		}
	}
	
	public boolean getServerIsStandaloneApplication(){
		try {
			return mishmashCompatibilityProxy.getServerIsStandaloneApplication();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Restarts the summary thread only when it is stopped.
	 */
	private void restartSummaryThread() {
		if(!SystemsSummaryThread.isRunning()) {
			SystemsSummaryThread.getInstance().restartSummaryThread();				
		}
	}

	public MsAdminAuthentication.ChangeCredentialsResult updateMsmsRobotPassword(String oldUser, String newUser, String oldPw, String newPw) throws MsmsAUthenticationFailureException, RemoteServerUnavailableException, MsmsAdministrationNotSupportedException{
	
			return mishmashServerAdminProxy.setServerRobotCredentials(oldUser, oldPw, newUser, newPw);
	}

	/**
	 * Demo mode returns DEMO_MODE and a failure returns N_A; the password and domain flags below
	 * have no demo branch and give false on failure.
	 */
	public String getRobotUserName(){
		if(XIVPortal.isDemoMode()) return Constants.DEMO_MODE;
		try {
			return mishmashServerAdminProxy.getServerRobotUserData().getUserName();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return Constants.N_A;
		}
	}
	
	public boolean isRobotPasswordDefined(){
		try {
			return mishmashServerAdminProxy.getServerRobotUserData().getIsPasswordSet();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Demo mode and failures both give an empty string.
	 */
	public String getRobotUserDomain(){
		if(XIVPortal.isDemoMode()) return "";
		try {
			return mishmashServerAdminProxy.getServerRobotUserData().getDomainName();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return "";
		}
	}
	
	public boolean isRobotUserDomainDefined(){
		try {
			return mishmashServerAdminProxy.getServerRobotUserData().isDomainNameDefined();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	public String getRobotUserFullName(){
		if(XIVPortal.isDemoMode()) return Constants.DEMO_MODE;
		try {
			return mishmashServerAdminProxy.getServerRobotUserData().getFullUserName();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return Constants.N_A;
		}
	}
	
	public boolean updateRobotUserDomain(String newDomain) throws MsmsAUthenticationFailureException, RemoteServerUnavailableException, MsmsAdministrationNotSupportedException{	
			return mishmashServerAdminProxy.setServerRobotDomainName(newDomain);
	}
	

	public long getTimeTillInvalidateEnabled() throws RemoteServerUnavailableException {
		return getTimeTillInvalidateEnabled(false);
	}
	
	/**
	 * With switchUserFirst, the current credentials are pushed into the proxy before the query.
	 */
	public long getTimeTillInvalidateEnabled(boolean switchUserFirst) throws RemoteServerUnavailableException {
		if (switchUserFirst){
			changeUserCredentials(getUserName(), getPassword());
		}
		return mishmashProxy.getTimeTillInvalidateEnabled();
	}
	
	public void invalidateUserAuthSessions() throws RemoteServerUnavailableException {
		mishmashProxy.invalidateUserAuthSessions(false);
	}

	public void invalidateAllAuthSessions() throws RemoteServerUnavailableException, MsmsAUthenticationFailureException{
			mishmashServerAdminProxy.invalidateAllAuthSessions();

	}
	
	/**
	 * The gap is local minus server time, e.g. local 10:00:05 against server 10:00:00 gives +5000
	 * ms, so a positive gap means the client clock is ahead; an unavailable server leaves null.
	 */
	private void initTimeGapWithServer(){
		try {
			long serverUtcTime = mishmashProxy.getServerTime();
			log.info("Got server UTC time: "+new Date(serverUtcTime));
			timeGapWithServer = System.currentTimeMillis() - serverUtcTime;
		} catch (RemoteServerUnavailableException e) {
			timeGapWithServer = null;
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Retries the measurement on every call while it is null, and reports 0 if it still fails.
	 */
	public long getTimeGapWithServer() {
		if (timeGapWithServer == null){
			initTimeGapWithServer();
		}
		return timeGapWithServer == null ? 0 : timeGapWithServer;
	}
	
	/**
	 * Reports -1 progress while the server gathers logs, then downloads the resulting file with
	 * progress.
	 */
	public File gatherServerLogs(String saveDir, String saveFileName, ProgressHandler progressHandler) throws MsmsAUthenticationFailureException, RemoteServerUnavailableException{
		progressHandler.processProgress(-1, XIVProperties.getInstance().getMessageProperty("SERVER_GATHER_LOGS_PROGRESS"));
			String fileId = mishmashProxy.gatherServerLogs();
			return getFileFromServer(fileId, saveDir, saveFileName, progressHandler);
	}
	
	/**
	 * Unlike gatherServerLogs, no progress is reported before the gather call.
	 */
	public File gatherAuditLog(String saveDir, String saveFileName, ProgressHandler progressHandler) throws MsmsAUthenticationFailureException, RemoteServerUnavailableException{
		String fileId = mishmashProxy.gatherAuditLog();
		return getFileFromServer(fileId, saveDir, saveFileName, progressHandler);
	}
	
	/**
	 * The report is built with the current locale, the "last_user" name and the user guide URL;
	 * saveFileName is given both to the server and as the local file name.
	 */
	public File generateCapacityReports(Collection<String> systemsIds, String saveDir, String saveFileName, ProgressHandler progressHandler) throws RemoteServerUnavailableException, MsmsException {
		String userName = XIVProperties.getInstance().getProperty("last_user");
		String fileId = mishmashProxy.generateCapacityReports(systemsIds, saveFileName, new AdditionalReportParams(BundleManager.getInstance().getLocale().toLocale(),
				userName,XIVProperties.getInstance().getUserGuideURL()));
		return getFileFromServer(fileId, saveDir, saveFileName, progressHandler);
	}
	
	public File generateLicensingReport(Collection<String> systemsIds, String saveDir, String saveFileName, ProgressHandler progressHandler) throws RemoteServerUnavailableException, MsmsException {
		String userName = XIVProperties.getInstance().getProperty("last_user");
		String fileId = mishmashProxy.generateLicensingReport(systemsIds, saveFileName, new AdditionalReportParams(BundleManager.getInstance().getLocale().toLocale(),
				userName,XIVProperties.getInstance().getUserGuideURL()));
		return getFileFromServer(fileId, saveDir, saveFileName, progressHandler);
	}
	
	/**
	 * Uploads in 300 KB chunks, each read from disk at its offset; the first chunk is sent with
	 * append false and later ones with append true. It stops when no bytes are left or a read
	 * returns null, and returns the file name as the server-side id; a missing file returns null.
	 * Progress is scaled by stagePercentLimitFraction, e.g. 0.5 with 614400 of 716800 bytes
	 * reports 307200 against 716800.
	 */
	public String uploadFileToServer(File file, ProgressHandler progressHandler, double stagePercentLimitFraction) throws IOException, MsmsAUthenticationFailureException, RemoteServerUnavailableException {
		if (!file.exists()){
			return null;
		}
			FileDataChunk fileDataChunk = new FileDataChunk(file.getName(),0);
			int chunkSize = 300 * 1024;
			int startFrom = 0;
			boolean shouldAppend = false;
			do {
				fileDataChunk.setOffset(startFrom);
				// Can be optimized by opening read stream and keeping in mind
				// what was read last, but the code gets uglier then
				Pair<byte[], Pair<Integer, Integer>> readBytesFromFile = FileUtil.readBytesFromFile(file.getAbsolutePath(), startFrom,chunkSize);
				if (readBytesFromFile != null) {
					fileDataChunk.setData(readBytesFromFile.left);
					fileDataChunk.setBytesRead(readBytesFromFile.right.left);
					fileDataChunk.setBytesLeft(readBytesFromFile.right.right);
					startFrom += fileDataChunk.getBytesRead();
					mishmashCompatibilityProxy.putExportedFileContents(fileDataChunk, shouldAppend);
					// Every chunk after the first extends the file the first chunk created.
					shouldAppend = true; 
					if (progressHandler != null) {
						int bytesReadSoFar = fileDataChunk.getOffset()+ fileDataChunk.getBytesRead();
						int totalBytes = bytesReadSoFar +fileDataChunk.getBytesLeft();
						progressHandler.processProgress((int) Math.ceil(bytesReadSoFar*stagePercentLimitFraction), totalBytes, XIVProperties.getInstance().getMessageProperty("SERVER_UPLOAD_FILE_PROGRESS", (bytesReadSoFar / 1024), (totalBytes / 1024)));
					}
				} else {
					break;
				}
			} while (fileDataChunk.getBytesLeft() > 0);
			return file.getName();
	}

	/**
	 * Sets the upgrade flag before the call so reconnect callbacks during the upgrade are
	 * absorbed; it stays set after return until serverReconnected, a certificate error on
	 * reconnect, the setter or the next switch clears it.
	 */
	public Map<ICompatibilityAuth.UpgradeCode, String> upgradeServer(String fileId, ProgressHandler progressHandler) throws InterruptedException, RemoteServerUnavailableException, MsmsException {
		serverUpgradeInProgress = true;
		Map<ICompatibilityAuth.UpgradeCode, String> upgradeServer = mishmashCompatibilityProxy.upgradeServer(fileId);
		if (!ICompatibilityAuth.UpgradeCode.SUCCESS.equals(upgradeServer)){
		}
		return upgradeServer;
	}

	public String getLastUpgradeLogContents(){
		try {
			return mishmashCompatibilityProxy.getLastUpgradeLogContents();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	public boolean isServerUpgradeInProgress() {
		return serverUpgradeInProgress;
	}
	
	public void setServerUpgradeInProgress(boolean serverUpgradeInProgress){
		this.serverUpgradeInProgress = serverUpgradeInProgress;
	}

	public boolean isServerCertificateImportInProgress() {
		return serverCertificateImportInProgress;
	}

	public boolean isAutoLoginMode() {
		return isAutoLoginMode;
	}

	public void setAutoLoginMode(boolean isAutoLoginMode) {
		this.isAutoLoginMode = isAutoLoginMode;
		log.warn("AutoLogin mode was set to: "+isAutoLoginMode);
	}
	
	public void setServerCertificateImportInProgress(
			boolean serverCertificateImportInProgress) {
		this.serverCertificateImportInProgress = serverCertificateImportInProgress;
	}

	public SMTPConfiguration getSMTPConfiguration() throws RemoteServerUnavailableException, MsmsException {
		return mishmashServerAdminProxy.getSMTPConfiguration();
	}

	public void setSMTPConfiguration(SMTPConfiguration configuration) throws RemoteServerUnavailableException, MsmsException {
		mishmashServerAdminProxy.setSMTPConfiguration(configuration);
	}

	public void sendSMTPTestEmail(String subject, String body) throws RemoteServerUnavailableException, MsmsException {
		mishmashServerAdminProxy.sendMail(subject, body);
	}
	public String getServerAPI(boolean local) throws RemoteServerUnavailableException, MsmsException {
		return mishmashCompatibilityProxy.getServerAPI(local);
	}


	public Map<String, List<CertificateErrorHolder.CertificateError>> getAllCertificatesProblems() {
		try {
			return mishmashServerAdminProxy.getAllCertificatesProblems();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public List<CertificateErrorHolder.CertificateError> getSystemCertificateError(String machineId) {
		try {
			return mishmashServerAdminProxy.getSystemCertificateError(machineId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Returns the first certificate of the array, or null when it is empty or the call fails.
	 */
	public Certificate getSystemCertificate(String machineId) {
		try {
			Certificate[] certs = mishmashServerAdminProxy.getSystemCertificate(machineId);
			if (Util.isEmpty(certs)){
				return null;
			}
			return certs[0];
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * forceLocal goes to the raw proxy's local trust store; otherwise the call goes through the
	 * wrapped admin proxy. Failures give false.
	 */
	public boolean acceptCertificate(Certificate cert, String alias, boolean isOnce, boolean forceLocal) {
		try {
			if (forceLocal){
				return getUnsafeUnwrappedDirectProxy().acceptCertificateToLocalTrustStore(cert, alias, isOnce);
			}
			return mishmashServerAdminProxy.acceptCertificate(cert, alias, isOnce);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Same split between the local trust store and the admin proxy; failures give null.
	 */
	public List<CertificateHolder> getCertificates(boolean forceLocal) {
		try {
			
			if(forceLocal ) {
				return  getUnsafeUnwrappedDirectProxy().getCertificatesFromLocalTrustStore();
			}
			return mishmashServerAdminProxy.getCertificates();
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same split as acceptCertificate, with false on failure.
	 */
	public boolean removeCertificate(String alias, boolean isGlobal, boolean forceLocal) {
		try {
			if (forceLocal){
				return getUnsafeUnwrappedDirectProxy().removeCertificateFromLocalTrustStore(alias, isGlobal);
			}
			return mishmashServerAdminProxy.removeCertificate(alias, isGlobal);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Same split as acceptCertificate, with false on failure.
	 */
	public boolean importCertificate(String alias, String certPEM, boolean forceLocal) {
		try {
			if (forceLocal){
				return getUnsafeUnwrappedDirectProxy().importCertificatesToLocalTrustStore(alias, certPEM);
			}
			return mishmashServerAdminProxy.importCertificates(alias, certPEM);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Asks the raw proxy directly; failures give null.
	 */
	public CertificateErrorHolder.CertificateError getServerCertificateError() {
		try {
			return getUnsafeUnwrappedDirectProxy().getServerCertificateError();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * The reconnect callbacks use this to end the upgrade or import state; failures give false.
	 */
	public boolean isServerErrorIsCertificateError() {
		try {
			return getUnsafeUnwrappedDirectProxy().isServerErrorIsCertificateError();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Returns the first certificate from the raw proxy, or null when it is empty or the call
	 * fails.
	 */
	public Certificate getServerCertificate() {
		try {
			Certificate[] certs = getUnsafeUnwrappedDirectProxy().getServerCertificate();
			if (Util.isEmpty(certs)){
				return null;
			}
			return certs[0];
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Reports progress 0, sets the import flag, then runs the import; the flag is cleared at once
	 * only when the exit status is not the SUCCESS ordinal, and after success it stays set for the
	 * reconnect callbacks.
	 */
	public ScriptUtil.ScriptResult importServerCertificate(String fileId, String password, ProgressHandler progressHandler) throws InterruptedException, RemoteServerUnavailableException, MsmsException, RemoteException {
		progressHandler.processProgress(0,XIVProperties.getInstance().getMessageProperty("SERVER_CERTIFICATE_REPLACE_IN_PROGRESS"));
		serverCertificateImportInProgress = true;
		ScriptUtil.ScriptResult importCertificateResult = mishmashServerAdminProxy.importServerCertificate(fileId, password);
		if (ScriptUtil.ScriptResultCode.SUCCESS.ordinal() != importCertificateResult.getExitStatus().intValue()){
			serverCertificateImportInProgress = false;
		}
		return importCertificateResult;
	}

	public boolean isServerCantCheckCompatibility() {
		return serverCantCheckCompatibility;
	}
	
	/**
	 * Base for server import tasks: call() waits in one-second steps while the static shouldWait
	 * flag is set and only then runs doAction. The flag is shared by every instance of every
	 * subclass, and interrupts during the wait are ignored.
	 */
	private static abstract class AbstractImportAction implements Callable<String> {
		protected static volatile boolean shouldWait = false;
		/**
		 * Formats elapsed milliseconds as minutes:seconds:millis, e.g. 65250 ms gives "01:05:250"
		 * in a time zone with a whole-hour offset.
		 */
		private static final SimpleDateFormat EXECUTION_TIME_FORMATER = new SimpleDateFormat("mm:ss:SSS");
		
		@Override
		public String call() throws Exception {
			while (shouldWait) {
				try {
					// No other operation, importing included, while the server is clearing
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			return doAction();
		}
		
		public abstract String doAction();
		
		protected String getExcutionTime(long startTimeInMillis) {
			return EXECUTION_TIME_FORMATER.format(new Date(System.currentTimeMillis() - startTimeInMillis));
		}
		
	}
	
	/**
	 * Raises shouldWait so import actions entering call() wait, removes every system from the
	 * server monitor, then lowers the flag, even when removal fails. It is run through doAction
	 * directly, so it never waits on the flag itself.
	 */
	private static class ClearBeforeImport extends AbstractImportAction {
		
		
		public ClearBeforeImport() {
		}

		@Override
		public String doAction() {
			shouldWait = true;
			try {
				log.info("Removing all systems from server");
				MishmashManager.getInstance().getMishmashServerAdminProxy().removeAllSystemsFromMonitor();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
			shouldWait = false;
			return null;
		}
		
	}
	
	/**
	 * Adds one address set to the server monitor. Whatever the outcome, it decrements the parent's
	 * remaining count and updates the server-systems tab on the event thread with the count read
	 * at that moment. Returns the new id, or null on failure.
	 */
	private static class ImportSystem extends AbstractImportAction {
		private String[] systemAddresses;
		private ImportToServerInBackground parent = null;
		
		
		public ImportSystem(ImportToServerInBackground parent, String... addresses) {
			this.parent = parent;
			systemAddresses = addresses;
		}

		@Override
		public String doAction() {
			String addMachineByAddressToMonitor = null;
			try {
				addMachineByAddressToMonitor = MishmashManager.getInstance().addMachineByAddressToMonitor(systemAddresses);
				log.info("System id "+addMachineByAddressToMonitor+ " added to server.");
			} catch (Exception e) {
				// Only the first address is named in the failure log.
				log.error("Failed to add system to server "+ systemAddresses[0], e);
			} finally{
				parent.systemsCount.decrementAndGet();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						int leftSystems = parent.systemsCount.get();
						ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(
								XIVProperties.getInstance().getMessageProperty("SERVER_IMPORT_SYSTEMS_LEFT", leftSystems));
					}
				});
			}
			return addMachineByAddressToMonitor;
		}
		
	}
	
	/**
	 * Coordinates a whole import: blocks workspace changes, clears the server, submits one
	 * ImportSystem per address set to the five-thread pool, waits on each future, shuts the pool
	 * down and waits for it, then clears the tab text, forces a poll from the server and
	 * re-enables workspace changes. Per-task failures are logged and do not stop the rest.
	 */
	private static class ImportToServerInBackground extends AbstractImportAction {
		private List<String[]> systemsIpsToAdd;
		private ExecutorService threadSizedPool = null;
		private AtomicInteger systemsCount = null;
		
		public ImportToServerInBackground(ExecutorService threadSizedPool, List<String[]> systemsIpsToAdd) {
			
			this.threadSizedPool = threadSizedPool;
			this.systemsIpsToAdd = systemsIpsToAdd;
			systemsCount = new AtomicInteger(systemsIpsToAdd.size());
		}

		@Override
		public String doAction() {
			XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(true);
			// Clearing finishes before the first ImportSystem is submitted; while it runs,
			// shouldWait holds back import actions already started by another import run.
			new ClearBeforeImport().doAction();
			
			List<Future<String>> results = new ArrayList<Future<String>>();
			for (String[] addresses : systemsIpsToAdd) {
				results.add(threadSizedPool.submit(new ImportSystem(this, addresses)));
			}
			
			try {
				for (Future<String> future: results) {
					try{
						future.get();
					}catch (ExecutionException e){
						log.error("The import fails! ",e);
					}
				}
			} catch (InterruptedException e) {
				log.error("Import from XML was interrupted! ",e);
			}finally{
				threadSizedPool.shutdown();
			}
			
			try {
				// Long.MAX_VALUE nanoseconds is roughly 292 years, so this waits until every
				// submitted task has finished.
				threadSizedPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			} catch(InterruptedException e) {
				log.error("Import from XML was interrupted! ",e);
			}
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ServerAdminDialog.AdminTabPanels.TAB_SERVER_SYSTEMS.setExtraTextToShowForTab(null);
				}
			});
			
			log.info("Enabling changes to shared workspace");
			SystemsManager.getInstance().forcePollSystemsFromServer(4);
			XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(false);
			return null;
		}
		
	}

	public UserOnSystemPrivileges getUserPrivileges(String system) {
		try {
			return mishmashProxy.getUserPrivileges(system);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public Map<DbObjectTypeEnum, Integer> getDomainAssociationsCounters(String systemId, String domainId, List<DbObjectTypeEnum> types) {
		try {
			return mishmashProxy.getDomainAssociationsCounters(systemId, domainId, types);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * For XCG objects no system id is sent, so the system argument is not read; other failures
	 * give false.
	 */
	public boolean isObjectExists(SystemState system, ObjectsManager.ObjectType objectType, String objectName) {
		try {
			String systemId = objectType != ObjectsManager.ObjectType.XCG ? system.getUniqueId() : null;
			return mishmashProxy.isObjectExists(systemId, objectType.getDbObjectType(), objectName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}
}
