package com.obtaren.windows;
import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationNode;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.MainBar;
import com.obtaren.bars.UserSystemBarMenu;
import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.IncompatibleRMIVersionDialog;
import com.obtaren.common.XIVComponents.Dialog.ReconnectingDialog;
import com.obtaren.common.XIVComponents.Dialog.RobotNotAuthenticatedDialog;
import com.obtaren.common.XIVComponents.Dialog.ServerHandshakeErrorDialog;
import com.obtaren.common.XIVComponents.Dialog.ServerReconnectingDialog;
import com.obtaren.common.XIVComponents.Dialog.UserNotAuthenticatedDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.logging.threads.XIVLoggerMaintainDirSizeThread;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.WarpTransform;
import com.obtaren.dialogs.GetSupportLogs;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.dialogs.Security.Welcome;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.lap.LAPDialog;
import com.obtaren.dialogs.server.ConfigureServerAddress;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.manager.AutoUpdates;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.path.interactive.XIVInteractivePathPanel;
import com.obtaren.path.view.PathFilterPanel;
import com.obtaren.path.view.XIVViewsSelectionPanel;
import com.obtaren.state.MachineConfiguration;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Main portal frame. Only one instance is expected, because nearly all of its state, dialogs and
 * menus are held in static fields that init fills.
 */
public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {

	private static final String UPGRADE_FILE_EXTENSION = "tar.gz";
    TextMode barTextMode = null;
    
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVPortal.class);

	private static boolean PORTAL_MODE = false;

	private static XIVPortal portalFrame = null;

	private static PortalPanel jPortalPane = null;

	private static XIVArguments guiArguments = null;

	private static XIVDialogFrame systemReconnectingDialog = null;
	private static XIVDialogFrame serverReconnectingDialog = null;

	private static RobotNotAuthenticatedDialog robotNotAuthenticatedDialog = null;
	private static UserNotAuthenticatedDialog userNotAuthenticatedDialog = null;
	private static ServerHandshakeErrorDialog serverHandshakeErrorDialog = null;
	private static IncompatibleRMIVersionDialog incompatibleRMIVersionDialog = null;
	private static boolean userHideRobotNotAuthenticatedDialog = false;
	private static boolean shownUserNotAuthorizedDialog = false; 
	private static boolean isReconnectingCertErrorDialogVisible = false;

	// accepted-once flag per server address
	private static Map<String, Boolean> isServerCertificateAcceptedForThisSessionOnly = new HashMap<>();
	private static CertificateDetailsDialog currentServerCertificateDetailsDialog = null;
	/**
	 * Released only by notifyMainThreadToStartMsms. Until then, init blocks before startThreads,
	 * so the background threads start only after that call.
	 */
	private final CountDownLatch waitingObjectUserPassEntered = new CountDownLatch(1);
	
	private static XIVDesktop jXIVDesktop = null;
	private static SystemsManager jXIVSystems = null;
	private static XIVToolBarActions jXIVToolBarActions = null;
	private static XIVState jXIVState = null;
	private static AutoUpdates newUpdateCheckThread = null;
	private XIVInteractivePathPanel iPathPanel = null;
	private XIVViewsSelectionPanel viewSelectionPanel= null;
    
	private static Locale originalLocale = null;
	
	int loadingPercent = 0;
	/**
	 * Each 30 ms tick reports loadingPercent as "n of 100" and then increments it. For example,
	 * the sixth tick reports 5 and leaves 6 for the next tick.
	 */
	Timer timer = new Timer(30, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			String msg = BundleManager.getInstance().getMessage(Resource.messages, "LOADING_NEW_SYSTEM", loadingPercent,100);
			MultipleCommandsUtil.setProgress(loadingPercent++, msg);
		}
	});

	// Modes
	private static boolean highGUIMode = true;
	private static boolean demoMode = false;
	private static boolean isServerModeDemoMode = false;
	public static boolean demoModeServerPrimary = true; // for demo_{primary / secondary} mode

	// JPanel
	private JPanel jPanelWest = null;
	private JPanel jPanelEast = null;
	private JPanel infoPanel = null;
	private JPanel pathAndClockPanel = null;

	private JPanel jPanelW = null;
	
	// Exiting
	private boolean exiting = false;

	private AbstractLauncher launcher;
	private Login loginDialog;
	private LinkedList<Runnable> inits;
	private static LAPDialog lapDialog;
	private static boolean errorOccured = false;
	private static AboutFrame aboutXIVGUI = null;
	private static boolean initializationState = true;
	private static boolean guiInitialized = false;
	private static boolean firstTimeLogin = false;
	
	// Flag
	/***
	 * Represents the currently Visible Flag Level on the portal
	 */
	public static XIVNewNotionHintable.FlagEntranceOrder currentVisibleFlagLevel = XIVNewNotionHintable.FlagEntranceOrder.NO_WAIT;

	// Menu Bar (Right Click)
	private static MainBar jMainBar = null;
	public static int menuItemsCount = 6;

	// Menu Bar
	private static XIVBarMenu jMenuFile = null;
	private static XIVBarMenu jMenuActions = null;
	private static XIVBarMenu jMenuView = null;
	private static XIVBarMenu jMenuTool = null;
	private static XIVBarMenu jMenuSettings = null;
	private static XIVBarMenu jMenuHelp = null;

	// Tolbar
	private static XIVToolBarMenu jGeneralToolBar = null;
	private static XIVToolBarMenu jHomeToolBar = null;
	private static UserSystemBarMenu jMenuBarUser = null;
	private static long processTime;

	private static java.awt.event.AWTEventListener mouseListener;

	// this way we keep one dialog opened at a time
	private static boolean isModalDialogOpened = false;
	private static boolean isAboutDialogOpened = false;
	private static boolean isLoginDialogOpened = false;
	private static boolean isServerDialogOpened = false;
	private ResizableTabbedOptionsDialog currentOpenedServerDialog = null;
	private static ConfigureServerAddress serverAddressDialog = null;

	// file to write for Automation Auto QA
	private static File xivGuiAutoQA = new File(Constants.USER_XIV_HOME + "logs" +
			Constants.OS_DELIMITER + "xivgui_auto_qa.txt");

	// Click on system for QoR at the beginning
	private static boolean isFirstTimeClickingOnSystem = true;

	private GetSupportLogs supportLogDialog;
	
	//Welcome
	private boolean displayWelcome = true;
	private String welcomeMessage;

	private PathFilterPanel filterContainerPanel;

	private static Welcome welcome;
	private static Object welcomeLock = new Object();
	private SystemState mcSourceSystem = null;
	private Pool mcSourcePool = null;

	private Set<String> systemIdsIgnoreAdminDefaultPassword = new HashSet<String>();
	
	/**
	 * Private, so instances come only from inside the class. The macOS screen-menu-bar property is
	 * set here, before any menu bar is installed on the frame.
	 */
	private XIVPortal() {
		if(LauncherConstants.isMacOS) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		this.setCursor(XIVPreloadImages.DefaultCursor);
	}

	public boolean isCtrlDown = false;
	private boolean isTopStarting = false;
	private boolean isXcliStarting = false;

	/**
	 * Must run off the event thread. The Swing work is queued with invokeLater, which runs the
	 * queued tasks in order: bounds and listeners, look and feel, sizing and show, content pane,
	 * layout, menu bar, startPortal. Later tasks rely on earlier ones, so keep the queueing order.
	 * The method then blocks on the login latch, so running it on the event thread would hang the
	 * UI.
	 */
	public void init(String[] args, AbstractLauncher launcher) {
		AbstractLauncher.windowOpened();
		PORTAL_MODE = true;
		setLauncher(launcher);
		args = JwsResourcesUtil.handleJwsArg(args);
		guiArguments = new XIVArguments(args);

		initWelcome();
		startProgressPercentAnimationThread();
		addTextToSplash(Constants.SplashLoad.SPLASH_0_5);
		XIVProperties.getInstance(); // init properties
		
		startIpResolverAndWarmMsms();
		
		log.info("Forced Login = " + PortalLauncher.getForcedLoginMode());
		log.info("isRestart()? : " + ((PortalLauncher)launcher).isRestart());
		log.info("temp log:" + PortalLauncher.tempLog.toString());
		
		new XIVLoggerMaintainDirSizeThread().start();

		try {
			// Opening and closing the stream creates the QA file, or truncates it to empty, so
			// each run starts with a fresh file. A failure is only logged.
			FileOutputStream xivGuiAutoQAfos = new FileOutputStream(xivGuiAutoQA);
			xivGuiAutoQAfos.close();
		} catch (FileNotFoundException e) {
			log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
		} catch (IOException e) {
			log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
		}
        
		// Falls back to "xiv-systems" when no system file argument was given.
		SystemsManager.getInstance().setSystemFile((guiArguments.getSystemFile() != null ? guiArguments.getSystemFile() : "xiv-systems"));

		processTime = System.currentTimeMillis();

		updateGuiModes();

		// portalFrame is assigned here, on the event thread, not at construction.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(8);
				setInitialBounds();
				portalFrame = XIVPortal.this;
				setPortalIconToGreen();
				addListeners();
			}
		});

		addTextToSplash(Constants.SplashLoad.SPLASH_1);
		XIVProperties.getInstance().printLoadingMessages();
		MachineConfiguration.load();
		addTextToSplash(Constants.SplashLoad.SPLASH_2);
		XIVPreloadImages.isLoaded();
		CommonImages.getInstance().load();

		// update locale by last active XIV language
		originalLocale = Locale.getDefault();
		Locale.setDefault(BundleManager.getInstance().getLocale().toLocale());

		addTextToSplash(Constants.SplashLoad.SPLASH_3);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initializeLookAndFeel();
			}
		});
		addTextToSplash(Constants.SplashLoad.SPLASH_3_8);
		WarpTransform.warmUp();
		addTextToSplash(Constants.SplashLoad.SPLASH_4);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				sizing();
				LayersManager.getInstance().initLayers(XIVPortal.this);
				// setVisible is taken under the same lock as the welcome construction, so the
				// frame is not shown while the welcome thread is still building its dialog.
				synchronized (welcomeLock) {
					setVisible(true);
				}
				XIVPortal.this.launcher.toFront();
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setContentPane(getJContentPane());
				setTitle(BundleManager.getInstance().getMessage(Resource.titles, "XIV_PORTAL_TITLE"));
				configureHotKeys();

				trackMouse();
				initializationState = false;

				synchronized (welcomeLock) {
					// welcome stays null when the message was empty, or when its thread has not
					// yet run.
					if (welcome != null)
						welcome.bindToPortalCenter();
				}

				addTextToSplash(Constants.SplashLoad.SPLASH_5);
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				recalculateSizes();
				XIVMachineLayout.recalcShiftsAndSizes(true);
				addTextToSplash(Constants.SplashLoad.SPLASH_6);
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setJMenuBar(getJJMenuBar());
				addTextToSplash(Constants.SplashLoad.SPLASH_7);
			}
		});
		
		// Runs on the calling thread, between the queued event-thread tasks.
		addSystemStates();

		try {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					startPortal();
					disposeLauncher();
				}
			});
		} catch (Exception e1) {
			log.error("Failed to initialize portal", e1);
		}

		try {
			// If interrupted, the wait ends with only a log entry, and startThreads still runs.
			waitingObjectUserPassEntered.await();
		} catch (InterruptedException e) {
			log.error("Interrupted while opening login", e);
		}

		startThreads();
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				initQtpMembers();
				
			}
		});
		
		// When the property is absent, the clock mode is used.
		String lastBarTextModeName = XIVProperties.getInstance()
				.getProperty("last_bar_text_mode", TextMode.CLOCK.getCode());
		barTextMode = TextMode.getModeByCode(lastBarTextModeName);
	}

	/**
	 * The message is loaded at most once. The welcome dialog is built on a separate
	 * maximum-priority thread, and only when there is a message.
	 */
	private void initWelcome() {
		if (welcomeMessage == null)
			welcomeMessage = FileUtil.getWelocmeMessage(false);
		if (!isWelcomeMessageEmpty()) {
			Thread welcomeInitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (welcomeLock) {
						welcome = new Welcome(welcomeMessage);
					}
				}
			});
			welcomeInitThread.setPriority(Thread.MAX_PRIORITY);
			welcomeInitThread.start();
		}
	}
	
	/**
	 * @deprecated Use {@link AutomationUtils#find(String)} instead.
	 */
	@Deprecated
	public AutomationNode find(String stringPath){
		return AutomationUtils.find(stringPath);
	}
	
	/**
	 * Returns null if either argument is null. The result is in the portal root pane's
	 * coordinates, not the screen's.
	 */
	public static Rectangle convertRectToScreen(Rectangle inputRect, Component comp){
		if (comp == null || inputRect == null){
			//don't deal with null objects
			return null;
		}
		
		// A clone is used so the caller's rectangle is not moved.
		Rectangle rect = (Rectangle)inputRect.clone();
		Point pt = SwingUtilities.convertPoint(comp, rect.x, rect.y, (XIVPortal.getInstance().getRootPane()));
		rect.setLocation(pt);
		return rect;
	}

	public String getProgressErrorMessage() {
		return AutomationUtils.getProgressErrorMessage();
	}

	/**
	 * Created on first call and reused afterwards. The visibility check below creates the dialog
	 * if it does not yet exist.
	 */
	private XIVDialogFrame getSystemReconnectingDialog() {
		if (systemReconnectingDialog == null) {
			systemReconnectingDialog = new ReconnectingDialog();
		}
		return systemReconnectingDialog;
	}
	
	public boolean isSystemReconnectingDialogVisible() {
		return getSystemReconnectingDialog().isVisible();
	}

	private XIVDialogFrame getServerReconnectingDialog() {
		if (serverReconnectingDialog == null) {
			serverReconnectingDialog = new ServerReconnectingDialog();
		}
		return serverReconnectingDialog;
	}

	private boolean isReconnectingCertErrorDialogVisible() {
		return isReconnectingCertErrorDialogVisible;
	}
	
	private void setReconnectingCertErrorDialogVisible(boolean visible) {
		isReconnectingCertErrorDialogVisible = visible;
	}
	
	private void setCurrentCertErrorDialog(CertificateDetailsDialog dlg) {
		currentServerCertificateDetailsDialog = dlg;
	}
	
	private CertificateDetailsDialog getCurrentCertErrorDialog() {
		return currentServerCertificateDetailsDialog;
	}
		
	/**
	 * Looked up by the current server address, so an acceptance applies only to that server. An
	 * address with no entry counts as not accepted.
	 */
	public boolean isServerCertificateAcceptedForThisSessionOnly() {
		Boolean isAcceptedOnce = isServerCertificateAcceptedForThisSessionOnly.get(XIVState.getCurrentServerAddress());
		return isAcceptedOnce != null && isAcceptedOnce;
	}

	/**
	 * Stored under whatever server address is current at call time.
	 */
	public void setServerCertificateAcceptedForThisSessionOnly(boolean acceptedOnce) {
		isServerCertificateAcceptedForThisSessionOnly.put(XIVState.getCurrentServerAddress(), acceptedOnce);
	}

	/**
	 * Created lazily on first call. The other dialog getters below follow the same pattern.
	 */
	public RobotNotAuthenticatedDialog getRobotNotAuthenticatedDialog() {
		if (robotNotAuthenticatedDialog == null){
			robotNotAuthenticatedDialog = new RobotNotAuthenticatedDialog();
		}
		
		return robotNotAuthenticatedDialog;
	}

	public boolean isRobotNotAuthenticatedDialogOpen(){
		return (getRobotNotAuthenticatedDialog().isVisible());
	}

	public UserNotAuthenticatedDialog getUserNotAuthenticatedDialog() {
		if (userNotAuthenticatedDialog == null){
			userNotAuthenticatedDialog = new UserNotAuthenticatedDialog();
		}
	
		return userNotAuthenticatedDialog;
	}

	public ServerHandshakeErrorDialog getServerHandshakeErrorDialog() {
		if (serverHandshakeErrorDialog == null){
			serverHandshakeErrorDialog = new ServerHandshakeErrorDialog();
		}
	
		return serverHandshakeErrorDialog;
	}

	public IncompatibleRMIVersionDialog getIncompatibleRMIVersionDialog() {
		if (incompatibleRMIVersionDialog == null){
			incompatibleRMIVersionDialog = new IncompatibleRMIVersionDialog();
		}
		
		return incompatibleRMIVersionDialog;
	}
	
	public static boolean isIncompatibleRMIVersionDialogOpen() {
		// The null check answers without creating the dialog, unlike the getter.
		return (incompatibleRMIVersionDialog != null && incompatibleRMIVersionDialog.isVisible());
	}

	public static boolean isUserHideRobotNotAuthenticatedDialog(){
		return userHideRobotNotAuthenticatedDialog;
	}

	public static boolean alreadyShownUserNotAuthorizedDialog(){
		return shownUserNotAuthorizedDialog;
	}

	public static void setShownUserNotAuthorizedDialog(boolean shownUserNotAuthorizedDialog) {
		XIVPortal.shownUserNotAuthorizedDialog = shownUserNotAuthorizedDialog;
	}

	public static void setUserHideRobotNotAuthenticatedDialog(boolean userHideRobotNotAuthenticatedDialog){
		XIVPortal.userHideRobotNotAuthenticatedDialog = userHideRobotNotAuthenticatedDialog;
	}
	
	/**
	 * Releases the wait in init. The count is 1, so later calls have no further effect.
	 */
	public void notifyMainThreadToStartMsms() {
		waitingObjectUserPassEntered.countDown();
	}

	/**
	 * MSMS and the DNS lookups start here so they run while the user is busy with the login
	 * dialog. The lookups only warm the resolver, so their results are dropped and failures are
	 * ignored.
	 */
	private void startIpResolverAndWarmMsms() {
		MishmashManager.getInstance(); // init msms in background while user is busy with login
		// a thread to warm system address resolvers
		new Thread("IP resolver") {
			@Override
			public void run() {
				// A cached pool lets each name lookup run in parallel.
				Executor service = Executors.newCachedThreadPool();
				// Without direct mode, only the primary and secondary server addresses are
				// resolved. In direct mode, every configured machine address is resolved instead.
				if (!XIVState.isDirectMode()) {
					service.execute(new Runnable() {

						@Override
						public void run() {
							String serverAddress1 = XIVProperties.getInstance()
									.getProperty("server_primary_address");
							String serverAddress2 = XIVProperties.getInstance()
									.getProperty("server_secondary_address");
							log.info("resolving server address "
									+ serverAddress1);
							// Both lookups share one try block, so if the primary address fails to
							// resolve, the secondary is not tried. The secondary is skipped when
							// it is empty.
							try {
								InetAddress.getByName(serverAddress1);
								if (!Util.isEmpty(serverAddress2)) {
									log.info("resolving server address "
											+ serverAddress2);
									InetAddress.getByName(serverAddress2);
								}
							} catch (UnknownHostException e) {
								// nop
							}
						}
					});
				} else {
					int amount = XIVSystems.getInstance().size();
					for (int i = 0; i < amount; i++) {
						SystemConfiguration sys = XIVSystems.getInstance()
								.getSystem(i);
						// Systems whose machine name begins with "~~~" are skipped.
						if (sys.getMachineName().startsWith("~~~"))
							continue;
						String[] machineIPs = sys.getMachineIPs();
						for (int j = 0; j < machineIPs.length; j++) {

							final String address = machineIPs[j];
							// only host names need resolving
							if (!Util.isEmptyTrimmed(address)) {
								// Blank entries and literal IP addresses are skipped, so a task is
								// queued only for host names.
								if (!StorageFunctions.isValidIP(address)) {
									service.execute(new Runnable() {
										@Override
										public void run() {
											log.info("resolving address "
													+ address);
											try {
												InetAddress.getByName(address);
											} catch (UnknownHostException e) {
												// nop
											}
										}
									});
								}
							}

						}
					}
				}
			}
		}.start();
	}
}
