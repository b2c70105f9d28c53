/*
 * Builds and runs the main portal window as a lazily created singleton JFrame. init, called from a
 * launcher, marks splash stages, loads properties, images and the look and feel, and queues window
 * setup on the Swing event thread in a fixed order. It then blocks on a latch until
 * notifyMainThreadToStartMsms counts it down, and only after that starts background threads. Most
 * state is static and shared across the class: menus, toolbars, open-dialog flags and the systems
 * pinned for the bars, much of it read and written through XIVState. Navigation flows from the
 * switchToFrame overloads into switchToSystem, which picks the target system and frame and hands
 * off to switchToButton; that method updates history and defers the rest to continueFrameSwitch.
 * Status, utilization and watch bars are recomputed on the event thread from the selected systems,
 * and show/hide methods manage server-mode dialogs plus an inactivity session timer that logs the
 * user out.
 */
package com.obtaren.windows;
import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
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
import com.jgoodies.looks.common.ShadowPopupFactory;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.obtaren.XIVFonts;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.hardware.xml.XIVSystemCacheZoomPositionsXML;
import com.obtaren.hardware.xml.XIVSystemPositionsXML;
import com.obtaren.launcher.LauncherUtils;
import com.obtaren.mirror.ConnectivityFrame;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import com.obtaren.XIVImages;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.switchSystems.SwitchSystems;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.manager.SystemsSummaryThread;
import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.event.MouseEvent;
import java.util.Date;
import com.obtaren.automation.SpyFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SupportLogsUtil;
import com.obtaren.dialogs.CommandsLogPanel;
import com.obtaren.launcher.ParamsForChildProcess;
import com.obtaren.xcli.common.XivSessionTimer;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultEditorKit;
import com.obtaren.bars.StatusBar;
import com.obtaren.bars.UtilizationBar;
import com.obtaren.bars.WatchBar;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.TilesFrame;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.path.interactive.XIVInteractivePath;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemValueExtractor;
import java.awt.BorderLayout;
import java.awt.Image;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.ViewMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemThread;
import com.obtaren.state.UserView;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import javax.swing.Action;
import com.obtaren.UserActionsLogger;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVAccessCodeDialogParm;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.dialogs.customize.Customize;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.manageSystems.SystemsSelectionXFrame;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.state.XIVHistoryState;
import com.obtaren.statistics.StatisticsFrame;
import com.obtaren.windows.xcli.CredentialsUtils;
import com.obtaren.xtable.XTableFrame;
import javax.swing.JTable;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.server.ServerUserDialog;
import com.obtaren.mirror.components.BasicGroupView;
import java.util.Collection;
import javax.swing.Box;
import javax.swing.JComponent;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVActionsMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVFileMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVToolsMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVViewMenu;
import com.obtaren.common.XIVComponents.Menu.XIVMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.domins.actions.XIVActionDomainCreate;
import com.obtaren.domins.actions.XIVActionDomainCreateFromPools;
import com.obtaren.forms.actions.ActionIpInterfaceDefine;
import com.obtaren.host.actions.ActionClusterAdd;
import com.obtaren.host.actions.ActionHostAdd;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.actions.XIVActionCreateTargetDialog;
import com.obtaren.mirror.actions.XIVActionDMCreate;
import com.obtaren.mirror.actions.XIVActionMirrorCreate;
import com.obtaren.mirror.actions.XIVActionOLVMCreate;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.perfClass.ActionPerfClassAdd;
import com.obtaren.sed.SEDUtils;
import com.obtaren.sed.actions.XIVActionAcquireRecoveryKey;
import com.obtaren.snapshot.actions.XIVActionCGCreate;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.xcgActions.XIVActionCGCreateXCG;
import com.obtaren.stage.action.XIVActionGenerateCapacityReports;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.statistics.StatisticsCategoriesGroup;
import com.obtaren.user.actions.XIVActionUserAdd;
import com.obtaren.user.actions.XIVActionUserGroupAdd;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.XIVComponents.Dialog.XIVExternalFrame;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVHelpMenu;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.dialogs.GetSupportLogsAdvanced;
import com.obtaren.dialogs.NewUpdates;
import com.obtaren.dialogs.ShortcutsDialog;
import com.obtaren.dialogs.server.ServerAddressPanel;
import com.obtaren.dialogs.server.ServerGeneralTabPanel;
import com.obtaren.path.interactive.IPathBasicPart;
import java.awt.Desktop;
import java.awt.event.ComponentListener;
import java.net.URI;
import javax.swing.JMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.dialogs.IpAccessGroupDialog;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.dialogs.sds.CallHomeDeploymentData;
import com.obtaren.dialogs.sds.DeploySDS;
import com.obtaren.dialogs.sds.LicensingSDS;
import com.obtaren.dialogs.server.FirstLaunchDialog;
import com.obtaren.dialogs.users.ChangeAdminDefaultPassword;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.upgrade.UpgradeUtil;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {

	private static final String UPGRADE_FILE_EXTENSION = "tar.gz";
    /**
     * Which value the info panel beside the path shows. It stays null until the end of init, and
     * while it is null the info label paints nothing. It is restored from the last_bar_text_mode
     * property and changed from the label's popup menu.
     */
    TextMode barTextMode = null;
    
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVPortal.class);

	/**
	 * Set to true by init or setPortalMode and never cleared in this class; read through
	 * isPortalMode.
	 */
	private static boolean PORTAL_MODE = false;

	/**
	 * Assigned to this instance in init's first event-thread task. Until then setPortalIconToGreen
	 * does nothing, and updateMachineStatus, which dereferences it to change the window icons,
	 * depends on it being set.
	 */
	private static XIVPortal portalFrame = null;

	/**
	 * Content pane built once by getJContentPane. The hot keys in configureHotKeys are bound to
	 * this panel, so the pane must exist before those bindings are made, which is the order init
	 * uses.
	 */
	private static PortalPanel jPortalPane = null;

	private static XIVArguments guiArguments = null;

	/**
	 * Both reconnecting dialogs are created on first use by their private getters and then reused
	 * for the rest of the run.
	 */
	private static XIVDialogFrame systemReconnectingDialog = null;
	private static XIVDialogFrame serverReconnectingDialog = null;

	/**
	 * Created on first use by the matching public getters. isIncompatibleRMIVersionDialogOpen
	 * reads its field directly, so that check never creates the dialog.
	 */
	private static RobotNotAuthenticatedDialog robotNotAuthenticatedDialog = null;
	private static UserNotAuthenticatedDialog userNotAuthenticatedDialog = null;
	private static ServerHandshakeErrorDialog serverHandshakeErrorDialog = null;
	private static IncompatibleRMIVersionDialog incompatibleRMIVersionDialog = null;
	/**
	 * When true and the robot dialog offers a not-now choice, showNotAuthenticatedByRobotDialog
	 * returns without showing it.
	 */
	private static boolean userHideRobotNotAuthenticatedDialog = false;
	private static boolean shownUserNotAuthorizedDialog = false; 
	/**
	 * Re-entry guard for showCertErrorDlgIfNeeded. It is set before the certificate dialog opens
	 * and then reset from the dialog's own visibility once the blocking call returns.
	 */
	private static boolean isReconnectingCertErrorDialogVisible = false;

	// accepted-once flag per server address
	private static Map<String, Boolean> isServerCertificateAcceptedForThisSessionOnly = new HashMap<>();
	private static CertificateDetailsDialog currentServerCertificateDetailsDialog = null;
	/**
	 * Count of one. init blocks on it after queuing startPortal, and notifyMainThreadToStartMsms
	 * releases it, so startThreads runs only after that signal. Further countDown calls have no
	 * effect once the count reaches zero.
	 */
	private final CountDownLatch waitingObjectUserPassEntered = new CountDownLatch(1);
	
	/**
	 * Assigned once by initQtpMembers at the end of startup, after the user has passed login.
	 */
	private static XIVDesktop jXIVDesktop = null;
	private static SystemsManager jXIVSystems = null;
	private static XIVToolBarActions jXIVToolBarActions = null;
	private static XIVState jXIVState = null;
	/**
	 * Created and started by startSiteCheck. stopThreads interrupts it and clears
	 * XIVState.s_availableUpdate.
	 */
	private static AutoUpdates newUpdateCheckThread = null;
	private XIVInteractivePathPanel iPathPanel = null;
	private XIVViewsSelectionPanel viewSelectionPanel= null;
    
	private static Locale originalLocale = null;
	
	int loadingPercent = 0;
	/**
	 * Each 30 ms tick posts loadingPercent with a localized message to MultipleCommandsUtil's
	 * progress, then increments it, so the value grows by one per tick while the timer runs.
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
	/**
	 * Queue of warm-up steps built by preInitializeFramesInBackgroundDelicate and drained one step
	 * per Swing timer tick.
	 */
	private LinkedList<Runnable> inits;
	private static LAPDialog lapDialog;
	/**
	 * Set when licenseValidate or serverLicenseValidate throws. It is cleared at the start of each
	 * run and read through getLapDialogErrorStatus.
	 */
	private static boolean errorOccured = false;
	private static AboutFrame aboutXIVGUI = null;
	/**
	 * True until init's content-pane task runs. While true, windowActivated skips resizing and
	 * dialog focusing, and the dispose helpers skip requestFocus.
	 */
	private static boolean initializationState = true;
	private static boolean guiInitialized = false;
	/**
	 * Set by setGuiInitialized only on a false-to-true change of guiInitialized, and consumed once
	 * by handleFlagsEntranceAfterFirstLogin.
	 */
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
	/**
	 * Timestamp of the last printTimeForLastAction call, first set in init. It is used to log
	 * elapsed milliseconds between steps.
	 */
	private static long processTime;

	/**
	 * Installed by trackMouse and removed by exitPortal. Keeping the reference is what allows the
	 * removal.
	 */
	private static java.awt.event.AWTEventListener mouseListener;

	// this way we keep one dialog opened at a time
	private static boolean isModalDialogOpened = false;
	private static boolean modeChanged = false;
	private static boolean isAboutDialogOpened = false;
	private static boolean isLoginDialogOpened = false;
	private static boolean isServerDialogOpened = false;
	/**
	 * Non-null only while a server admin or server user dialog is showing.
	 * isServerAdminDialogOpened and isServerUserDialogOpened use its runtime type to tell which
	 * one is open.
	 */
	private ResizableTabbedOptionsDialog currentOpenedServerDialog = null;
	/**
	 * Non-null only during configureServerAddress's blocking setVisible call;
	 * isServerAddressDialogVisible depends on that.
	 */
	private static ConfigureServerAddress serverAddressDialog = null;

	// file to write for Automation Auto QA
	private static File xivGuiAutoQA = new File(Constants.USER_XIV_HOME + "logs" +
			Constants.OS_DELIMITER + "xivgui_auto_qa.txt");

	// Click on system for QoR at the beginning
	private static boolean isFirstTimeClickingOnSystem = true;

	/**
	 * Created on the first openSupportLogs call and reused afterwards.
	 */
	private GetSupportLogs supportLogDialog;
	
	//Welcome
	private boolean displayWelcome = true;
	private String welcomeMessage;

	private PathFilterPanel filterContainerPanel;

	/**
	 * The welcome dialog is built on its own thread. Every read or write of welcome, and the
	 * portal's and launcher's visibility changes near it, happen under welcomeLock.
	 */
	private static Welcome welcome;
	private static Object welcomeLock = new Object();
	private SystemState mcSourceSystem = null;
	private Pool mcSourcePool = null;

	/**
	 * Unique ids of systems for which the user chose not now in the change-default-admin-password
	 * dialog. Those systems are skipped until clearSystemIdsIgnoreAdminDefaultPassword empties the
	 * set.
	 */
	private Set<String> systemIdsIgnoreAdminDefaultPassword = new HashSet<String>();
	
	/**
	 * Private, so the only instance is the one created by SingletonHolder. On macOS the
	 * screen-menu-bar property is set before any menu bar is attached.
	 */
	private XIVPortal() {
		if(LauncherConstants.isMacOS) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		this.setCursor(XIVPreloadImages.DefaultCursor);
	}

	/**
	 * Set by setConnectivityCursor when Ctrl, or Meta on macOS, is pressed or released.
	 */
	public boolean isCtrlDown = false;
	/**
	 * Flags set by setTopStarting and setXcliStarting. Each also switches the wait cursor through
	 * applicationStarted.
	 */
	private boolean isTopStarting = false;
	private boolean isXcliStarting = false;

	/**
	 * Runs on the launcher's thread and performs the whole startup. Swing work is queued with
	 * invokeLater, so the tasks run in the order posted: initial bounds and listeners, look and
	 * feel, sizing and layers, content pane and hot keys, size recalculation, menu bar, and
	 * finally startPortal, which opens login. Non-Swing loading runs on this thread between posts,
	 * and each addTextToSplash marks a splash stage as loaded for the progress animation.
	 */
	public void init(String[] args, AbstractLauncher launcher) {
		AbstractLauncher.windowOpened();
		PORTAL_MODE = true;
		setLauncher(launcher);
		// JWS arguments are normalized before XIVArguments parses them, because later steps read
		// the system file and machine name from guiArguments.
		args = JwsResourcesUtil.handleJwsArg(args);
		guiArguments = new XIVArguments(args);

		// Started first so the welcome dialog can be constructed on its own thread while loading
		// continues.
		initWelcome();
		// The animation thread interpolates the launcher percentage between consecutive SplashLoad
		// stages, and each addTextToSplash call below ends one interpolation segment.
		startProgressPercentAnimationThread();
		addTextToSplash(Constants.SplashLoad.SPLASH_0_5);
		XIVProperties.getInstance(); // init properties
		
		// Starts address resolution early so the DNS lookups overlap with the rest of startup and
		// the login dialog.
		startIpResolverAndWarmMsms();
		
		log.info("Forced Login = " + PortalLauncher.getForcedLoginMode());
		log.info("isRestart()? : " + ((PortalLauncher)launcher).isRestart());
		log.info("temp log:" + PortalLauncher.tempLog.toString());
		
		new XIVLoggerMaintainDirSizeThread().start();

		try {
			// Opening the stream with the default mode truncates the QA file, so each run starts
			// with it empty; a failure is only logged.
			FileOutputStream xivGuiAutoQAfos = new FileOutputStream(xivGuiAutoQA);
			xivGuiAutoQAfos.close();
		} catch (FileNotFoundException e) {
			log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
		} catch (IOException e) {
			log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
		}
        
		// Falls back to the name xiv-systems when no system file argument was given.
		SystemsManager.getInstance().setSystemFile((guiArguments.getSystemFile() != null ? guiArguments.getSystemFile() : "xiv-systems"));

		processTime = System.currentTimeMillis();

		updateGuiModes();

		// First event-thread task. It positions the window, publishes portalFrame, sets the icon
		// and installs the window listeners before the other tasks touch the frame.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Raises the event thread above Thread.NORM_PRIORITY, which is 5, for the rest of
				// the run.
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
		// Window size and layers are set up before the window becomes visible. setVisible runs
		// under welcomeLock, the same lock that guards the welcome dialog's construction and
		// display.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				sizing();
				LayersManager.getInstance().initLayers(XIVPortal.this);
				synchronized (welcomeLock) {
					setVisible(true);
				}
				XIVPortal.this.launcher.toFront();
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The content pane must exist before configureHotKeys, because the key actions
				// bind to jPortalPane. initializationState turns false here, which enables the
				// window-activation handling installed by addListeners.
				setContentPane(getJContentPane());
				setTitle(BundleManager.getInstance().getMessage(Resource.titles, "XIV_PORTAL_TITLE"));
				configureHotKeys();

				trackMouse();
				initializationState = false;

				// If the welcome dialog has finished constructing by now, it is re-anchored to the
				// portal's center.
				synchronized (welcomeLock) {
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
				// The menu bar is attached last among the setup tasks; getJMenuActions reads the
				// desktop's current frame and connectivity stage while building.
				setJMenuBar(getJJMenuBar());
				addTextToSplash(Constants.SplashLoad.SPLASH_7);
			}
		});
		
		// Runs on the calling thread. In demo mode the monitor is stopped and cleared instead of
		// starting the system threads.
		addSystemStates();

		try {
			// startPortal opens the modal login dialog on the event thread, and the launcher is
			// disposed only after that call returns.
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
			// Blocks this thread until notifyMainThreadToStartMsms counts down the latch, so
			// startThreads and everything after it wait for that signal. On interrupt the error is
			// logged and startup continues.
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
		
		// The property defaults to CLOCK's code, and getModeByCode also falls back to CLOCK for
		// any unknown code.
		String lastBarTextModeName = XIVProperties.getInstance()
				.getProperty("last_bar_text_mode", TextMode.CLOCK.getCode());
		barTextMode = TextMode.getModeByCode(lastBarTextModeName);
	}

	/**
	 * Reads the welcome text once. If it is non-empty, the Welcome dialog is built on a
	 * max-priority thread, and the result is published under welcomeLock, so readers see either
	 * null or a finished dialog.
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
	 * Returns a copy whose location is converted from comp's coordinates into the portal root
	 * pane's coordinates, keeping the size. Example: a rect at (10, 5) inside a component placed
	 * at (100, 40) of the root pane comes back at (110, 45). The input rectangle is never
	 * modified.
	 */
	public static Rectangle convertRectToScreen(Rectangle inputRect, Component comp){
		if (comp == null || inputRect == null){
			//don't deal with null objects
			return null;
		}
		
		Rectangle rect = (Rectangle)inputRect.clone();
		Point pt = SwingUtilities.convertPoint(comp, rect.x, rect.y, (XIVPortal.getInstance().getRootPane()));
		rect.setLocation(pt);
		return rect;
	}

	public String getProgressErrorMessage() {
		return AutomationUtils.getProgressErrorMessage();
	}

	/**
	 * Creates the reconnecting dialog on first call and returns the same instance afterwards.
	 * preInitializeFramesInBackgroundDelicate calls it only to create it ahead of need.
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
		
	public boolean isServerCertificateAcceptedForThisSessionOnly() {
		// An absent entry and a false entry both read as not accepted for the current address.
		Boolean isAcceptedOnce = isServerCertificateAcceptedForThisSessionOnly.get(XIVState.getCurrentServerAddress());
		return isAcceptedOnce != null && isAcceptedOnce;
	}

	public void setServerCertificateAcceptedForThisSessionOnly(boolean acceptedOnce) {
		// Stored under the current server address, so each server keeps its own flag.
		isServerCertificateAcceptedForThisSessionOnly.put(XIVState.getCurrentServerAddress(), acceptedOnce);
	}

	/**
	 * Created on first call; isRobotNotAuthenticatedDialogOpen goes through this getter and may
	 * therefore create it.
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
	
	/**
	 * Unlike the other open checks, this one never creates the dialog and reports false while it
	 * does not exist.
	 */
	public static boolean isIncompatibleRMIVersionDialogOpen() {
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
	 * Releases init's wait on the latch; later calls have no further effect.
	 */
	public void notifyMainThreadToStartMsms() {
		waitingObjectUserPassEntered.countDown();
	}

	/**
	 * Touches MishmashManager so its singleton is created now, then resolves host names on a
	 * separate thread using a cached pool. The results are discarded: the lookups only warm the
	 * resolver, and unknown hosts are ignored.
	 */
	private void startIpResolverAndWarmMsms() {
		MishmashManager.getInstance(); // init msms in background while user is busy with login
		// a thread to warm system address resolvers
		new Thread("IP resolver") {
			@Override
			public void run() {
				Executor service = Executors.newCachedThreadPool();
				// Server mode uses one task that resolves the primary and then, if set, the
				// secondary address. Both share one try, so an unknown primary skips the
				// secondary.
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
					// Direct mode resolves each machine address that is non-blank and not already
					// a valid IP literal, one pool task per address. Machines whose name begins
					// with ~~~ are skipped.
					int amount = XIVSystems.getInstance().size();
					for (int i = 0; i < amount; i++) {
						SystemConfiguration sys = XIVSystems.getInstance()
								.getSystem(i);
						if (sys.getMachineName().startsWith("~~~"))
							continue;
						String[] machineIPs = sys.getMachineIPs();
						for (int j = 0; j < machineIPs.length; j++) {

							final String address = machineIPs[j];
							// only host names need resolving
							if (!Util.isEmptyTrimmed(address)) {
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

    /**
     * Creates the desktop's frames ahead of first use without freezing the UI. Six batches of
     * getters are queued, and a Swing timer runs one batch every 100 ms on the event thread. Layer
     * blocking is disabled by the first batch and re-enabled by the last, so it stays off for the
     * whole warm-up, roughly 600 ms plus the batches' own run time.
     */
    private void preInitializeFramesInBackgroundDelicate() {

        int waitBetweenInits = 100;
        inits = new LinkedList<Runnable>();
        inits.add(new Runnable() {
            @Override
            public void run() {
                LayersManager.getInstance().setBlockingAllowed(false);
                XIVPortal.this.getSystemReconnectingDialog();//just call it so that it preload ahead
                XIVDesktop.getInstance().getAllEventsXFrame();
                XIVDesktop.getInstance().getXErrorMessagesFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVPortal.getInstance().reloadSystemImages();
                XIVDesktop.getInstance().getMachineFrame();
                XIVDesktop.getInstance().getHardwareViewConsFrame();
                XIVDesktop.getInstance().getServerSystemsManageFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getIPInterfaceConsFrame();
                XIVDesktop.getInstance().getVolumeAndSnapshotsConsFrame();
                XIVDesktop.getInstance().getConsistencyGroupsConsFrame();
                XIVDesktop.getInstance().getDataMigrationConsFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getPerfClassConsFrame();
                XIVDesktop.getInstance().getHostsConnectivityConsFrame();
                XIVDesktop.getInstance().getMirroringConsFrame();
                XIVDesktop.getInstance().getPoolsConsFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getStatisticsFrame();
            }
        });


        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getVolumesByPoolsConsFrame();
                XIVDesktop.getInstance().getXSnapshotsTreesFrame();
                XIVDesktop.getInstance().getXSnapshotsGroupTreeFrame();
                log.info("Finished Background Initialize");
                LayersManager.getInstance().setBlockingAllowed(true);
            }
        });


        Timer timer = new Timer(waitBetweenInits, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // pollFirst returns null once every batch has run, and the timer that fired this
                // event then stops itself.
                Runnable runnable = inits.pollFirst();
                if (runnable == null) {
                    //noinspection ConstantConditions
                    ((Timer) e.getSource()).stop();
                } else {
                    runnable.run();
                }
            }
        });

        timer.start();

    }
    /**
     * Drives the launcher percentage smoothly between SplashLoad stages. For each consecutive pair
     * it interpolates linearly from the current stage's percent toward the next one's over the
     * current stage's duration, clamped at the next percent, polling every 30 ms until the next
     * stage is marked loaded. Example: a stage at 20% lasting 1000 ms with the next at 40% shows
     * 30% after 500 ms and holds 40% after 1000 ms. An interrupt ends the thread.
     */
    private void startProgressPercentAnimationThread() {

        Thread animateProgressThread = new Thread() {

            @Override
            public void run() {

                Constants.SplashLoad[] values = Constants.SplashLoad.values();
                for (int i = 0; i < values.length - 1; i++) {
                    Constants.SplashLoad currentSpashLoad = values[i];
                    Constants.SplashLoad nextSplashLoad = values[i + 1];

                    double duration = currentSpashLoad.getDuration();
                    int startPercent = currentSpashLoad.getPercent();
                    int delta = nextSplashLoad.getPercent() - startPercent;


                    long startTime = System.currentTimeMillis();

                    while (!nextSplashLoad.isMarkedAsloaded()) {
                        long now = System.currentTimeMillis();
                        double factor = (now - startTime) / duration;
                        factor = Math.min(1, factor);
                        int newPercent = (int) (startPercent + factor * delta);
                        launcher.setLoadingPercent(newPercent);
                        try {
                            sleep(30);
                        } catch (InterruptedException e) {
                            return;
                        }

                    }

                }
            }

        };

        animateProgressThread.start();

    }
    public static boolean isGuiInitialized() {
        return guiInitialized;
    }
	/**
	 * Runs last among init's event-thread tasks. It bounds the window between a 1024-wide minimum
	 * and the screen-derived maximum and recomputes that maximum on each layered-pane resize. It
	 * then tells the parent process to exit, opens login unless credentials came as JWS
	 * parameters, offers a first system when none exist outside demo mode, and reveals the
	 * connectivity stage that was hidden during login.
	 */
	private void startPortal() {
        if (exiting) {
            return;
        } else {
            calculateMaxDimensions();
            setMinimumSize(new Dimension(1024, XIVPreloadImages.winMinHeight));
            setMaximumSize(new Dimension(XIVPreloadImages.winMaxWidth, XIVPreloadImages.winMaxHeight));
            // Every resize of the layered pane recomputes the maximum size, hides any visible
            // tooltip, refreshes the path display and resizes the user bar.
            getLayeredPane().addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    XIVPortal.this.calculateMaxDimensions();
                    XIVPortal.this.resetTooltip();
                    XIVPortal.refreshPathDisplay();
                    XIVPortal.getUserBar().updateSize();
                }
            });

            //This is the init of the connectivity frame
            XIVDesktop.getInstance().getConnectivityFrame().getStage().setHiddenMode(true);
            log.info("notifying parent process to exit");
            PortalLauncher.notifyParentProcessToExit();
            boolean openLoginDialog = false;
            // Login is skipped only when all three hold: JWS mode, a stored password, and the user
            // given as a parameter.
            if (!JwsResourcesUtil.isJWSmode() || XIVState.s_userPass == null || !XIVState.s_wasUserGivenAsParameter) {
                openLoginDialog = openLoginDialog(XIVProperties.getInstance().getProperty("last_user"), false, LauncherUtils.getAutoLoginPassword());
                log.info("User Logged in as " + XIVProperties.getInstance().getProperty("last_user"));
                if (!openLoginDialog) {//If login failed, we may have partial state, so reset
                    resetState();
                }
            }
            // With an empty system list outside demo mode, addSingleSystem either opens the
            // first-launch dialog or creates the JWS machine.
            if (SystemsManager.getInstance().isSystemsEmpty() && !isDemoMode()) {
                addSingleSystem();
            }

            handleFlagsEntranceAfterFirstLogin();
            XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
            XIVDesktop.getInstance().getConnectivityFrame().getStage().setHiddenMode(false);
        }
    }
	/**
	 * Acts only once, after the first login of the run. The first FlagEntranceOrder value is
	 * dropped. After 2 s a timer sets currentVisibleFlagLevel to each remaining value every 500 ms
	 * and repaints the main bar, stopping when the list is empty. For example, with four values,
	 * levels two to four appear at 2.0 s, 2.5 s and 3.0 s, and the timer stops at 3.5 s.
	 */
	protected void handleFlagsEntranceAfterFirstLogin() {
		if(firstTimeLogin){
			firstTimeLogin = false;
			final LinkedList<XIVNewNotionHintable.FlagEntranceOrder> flagsOrder = new LinkedList<XIVNewNotionHintable.FlagEntranceOrder>(Arrays.asList(XIVNewNotionHintable.FlagEntranceOrder.values()));
			flagsOrder.pollFirst();
			Timer timer = new Timer(500, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					XIVNewNotionHintable.FlagEntranceOrder entranceOrder = flagsOrder.pollFirst();
					if(entranceOrder == null){
						log.debug("Stopping flag timer");
						((Timer)e.getSource()).stop();
					}else{
						log.debug("Setting current flag level to visible: " + entranceOrder);
						currentVisibleFlagLevel = entranceOrder;
						XIVPortal.getMainBar().repaint();
					}
				}
			});
			
			timer.setInitialDelay(2000);
			timer.start();
		}
	}
	/**
	 * Sets the maximum window size from the screen minus the OS insets, plus the frame's own
	 * decoration insets when not on macOS; on macOS 25 more pixels come off the height. Example
	 * off macOS: a 1920x1080 screen with a 40-pixel bottom taskbar and frame insets of 8 per side
	 * and 31 on top gives width 1920+16=1936 and height 1080-40+31+8=1079.
	 */
	private void calculateMaxDimensions(){
		Insets osInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets windowInsets = getInsets();
		int widthInsets = -osInsets.left - osInsets.right + (Constants.isMacOS ? 0 : windowInsets.left+windowInsets.right);
		int heightInsets = -osInsets.bottom - osInsets.top - (Constants.isMacOS ? 25 : -windowInsets.bottom-windowInsets.top);
		XIVPreloadImages.winMaxHeight = (int)scrSize.getHeight()+heightInsets;
		XIVPreloadImages.winMaxWidth = (int)scrSize.getWidth()+widthInsets;
	}
	/**
	 * Without a machine-name argument, it acts only when server_selected_mode is 4: it switches
	 * the stored mode to direct and opens the first-launch dialog. Given a machine name, it
	 * creates that system through a temporary CreateSystem dialog, which is then disposed.
	 */
	public void addSingleSystem() {
		if (XIVArguments.machineName == null){
			// add system through GUI
			if(XIVProperties.getInstance().getProperty("server_selected_mode").equals("4")){
				XIVProperties.getInstance().setProperty("server_selected_mode",Login.LoginModes.DIRECT.getModePropertyValue());
                openFirstLaunchDialog();
            }else if(XIVState.isDirectMode()){
            }
        } else {
			// add a machine automatically in JWS mode
			CreateSystem createSystemDialog = new CreateSystem(null, this, null);
			createSystemDialog.createMachineForJWSmode(XIVArguments.machineName);
			createSystemDialog.dispose();
		}
	}
	/**
	 * Requires the desktop's current frame to be a ConnectivityFrame; otherwise the cast throws.
	 */
	public void addSystem() {
		((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().addSystem(null);
	}
	/**
	 * Initialize QTP members
	 */
	private void initQtpMembers() {
		jXIVDesktop = XIVDesktop.getInstance();
		jXIVSystems = SystemsManager.getInstance();
		jXIVToolBarActions = XIVToolBarActions.getInstance();
		jXIVState = XIVState.getInstance();

		log.info("Finished initializing GUI");
		// Logs the milliseconds since the previous mark as action 1.
		printTimeForLastAction(1);
	}
	/**
	 * Initialize threads
	 */
	private void startThreads(){
		// getInstance is called for its side effect of creating the poller; startSiteCheck then
		// starts the auto-update thread.
		ConsolidatedChangesPoller.getInstance();
		startSiteCheck();
	}
	private void addSystemStates() {
		if(demoMode){
			MishmashManager.getInstance().stopMonitorAndClear();
		}else{
			SystemsManager.getInstance().startSystemsThreads(this);
		}
	}
	/** This class is used oly for the initialization on demand singleton */
	private static class SingletonHolder {
		/**
		 * The holder class is loaded on the first getInstance call, so JVM class initialization
		 * builds exactly one XIVPortal, lazily, even when several threads make that first call at
		 * once.
		 */
		private static final XIVPortal INSTANCE = new XIVPortal();
	}
	/**
	 * Return the instance of XIVPortal of this GUI
	 * @return XIVPortal.
	 */
	public static XIVPortal getInstance() {
		return SingletonHolder.INSTANCE;
	}
	public static void printTimeForLastAction(int index) {
		// Logs the milliseconds since the previous call, or since init set processTime, then
		// resets the mark so consecutive calls time consecutive steps.
		long temp = System.currentTimeMillis();
		log.debug("Time (mili seconds) for action " + index + " is " + (temp - processTime));
		processTime = temp;
	}
	public static XIVArguments getGUIArguments() {
		return guiArguments;
	}
	/**
	 * Derives the title-plus-border height from the current insets and shrinks the reference table
	 * height by however much that exceeds the original. Example: if winTitleHeightOrig is 30 and
	 * the insets now total 38, origTableHeight becomes origRefTableHeight minus 8. The desktop's
	 * tables are then resized.
	 */
	private void recalculateSizes() {
		log.debug("Main window activated: Before: "+XIVPreloadImages.winTitleHeight+ ","+XIVMachineLayout.origTableHeight);
		log.debug("Insets: top-bottom="+getInsets().top+"-"+getInsets().bottom);
		XIVPreloadImages.winTitleHeight = getInsets().top + getInsets().bottom;
		XIVMachineLayout.origTableHeight = XIVMachineLayout.origRefTableHeight -
			(XIVPreloadImages.winTitleHeight - XIVPreloadImages.winTitleHeightOrig);
		log.debug("After: "+XIVPreloadImages.winTitleHeight+ ","+XIVMachineLayout.origTableHeight);
		XIVDesktop.getInstance().adjustTablesHeight();
	}
	public void updateGuiModes() {
		// High mode applies only when the gui_mode property equals high, ignoring case; a missing
		// property yields false.
		highGUIMode = "high".equalsIgnoreCase(XIVProperties.getInstance().
			getProperty("gui_mode"));
	}
	/**
	 * Installs the Plastic XP look and feel, then overrides UI delegates with the application's
	 * own classes by class name and sets fonts, colors, icons and margins. Delegate and font
	 * entries go into the look-and-feel defaults, while UIManager.put entries go to developer
	 * defaults, which take precedence. Any exception skips the remaining settings and is logged at
	 * debug level.
	 */
	public static void initializeLookAndFeel() {
		try {
            Font defaultFont = XIVFonts.font1_plain_4;
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
            // Alternating key and value pairs for putDefaults, so the array length must stay even.
            Object[] uiDefaults = {
                    "InternalFrameUI", "com.obtaren.common.XIVComponents.iframe.XIVInternalFrameUI",
                    "ScrollBarUI", "com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI",
                    "ComboBoxUI", "com.obtaren.common.XIVComponents.combo.XIVComboBoxUI",
                    "TabbedPaneUI", "com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPaneUI",
                    "CheckBoxUI", "com.obtaren.common.XIVComponents.checkbox.XIVCheckBoxUI",
                    "SliderUI", "com.obtaren.common.XIVComponents.slider.XIVSliderUI",
                    "TextFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVTextFieldUI",
                    "PasswordFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVPasswordTextFieldUI",
                    "FormattedTextFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVFormattedTextFieldUI",
                    "RadioButton.disabledText", Color.darkGray,
                    "Label.font", defaultFont, "TextArea.font", defaultFont, "TextField.font", defaultFont,
                    "Tree.font", defaultFont, "Button.font", defaultFont, "ToolTip.font", defaultFont, "TextArea.font", defaultFont};
            javax.swing.UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            defaults.putDefaults(uiDefaults);


            // Uninstalls JGoodies' shadow popup factory, so popups are created without drop
            // shadows.
            ShadowPopupFactory.uninstall();
			UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
			UIManager.put("ComboBox.selectionBackground", XIVPreloadImages.listBG);
			UIManager.put("ComboBox.disabledForeground", XIVPreloadImages.comboDisableFG);
			UIManager.put("List.selectionBackground", XIVPreloadImages.listBG);
			UIManager.put("List.selectionForeground", XIVPreloadImages.popupFG);
			UIManager.put("ToolTip.background",XIVPreloadImages.tooltipBG);
			UIManager.put("ToolTip.foreground",XIVPreloadImages.tooltipFG);
			UIManager.put("Tree.collapsedIcon",XIVPreloadImages.treeClosed);
			UIManager.put("Tree.expandedIcon",XIVPreloadImages.treeOpened);
			UIManager.put("Menu.font",XIVPreloadImages.popupFont);
			UIManager.put("Menu.margin",XIVPreloadImages.popupMargin);
			UIManager.put("Menu.menuPopupOffsetX", new Integer(8));
			UIManager.put("Menu.menuPopupOffsetY", new Integer(4));
			UIManager.put("MenuItem.foreground",XIVPreloadImages.popupFG);
			UIManager.put("MenuItem.selectionBackground", XIVPreloadImages.popupSelectedBG);
			UIManager.put("MenuItem.selectionForeground", XIVPreloadImages.popupSelectedFG);
			UIManager.put("MenuItem.disabledForeground", XIVPreloadImages.popupDisabledFG);
			UIManager.put("MenuItem.font", XIVPreloadImages.popupFont);
			UIManager.put("MenuItem.margin", XIVPreloadImages.popupMargin);
			UIManager.put("MenuItem.acceleratorForeground",XIVPreloadImages.popupFG);
			UIManager.put("MenuItem.acceleratorSelectionForeground",XIVPreloadImages.popupSelectedFG);
			UIManager.put("MenuItem.acceleratorFont",XIVPreloadImages.popupFont);
			UIManager.put("RadioButtonMenuItem.foreground",XIVPreloadImages.popupFG);
			UIManager.put("RadioButtonMenuItem.selectionBackground", XIVPreloadImages.popupSelectedBG);
			UIManager.put("RadioButtonMenuItem.selectionForeground", XIVPreloadImages.popupSelectedFG);
			UIManager.put("RadioButtonMenuItem.disabledForeground", XIVPreloadImages.popupDisabledFG);
			UIManager.put("RadioButtonMenuItem.font", XIVPreloadImages.popupFont);
			UIManager.put("RadioButtonMenuItem.margin", XIVPreloadImages.popupMargin);

            //Fix the color in all places
            UIManager.put("Label.disabledForeground",  XIVPreloadImages.statisticsObjectDim);

            // Tooltips appear after 500 ms. The info panel lowers this to 1 ms while hovered and
            // sets 750 ms when the pointer leaves.
            ToolTipManager.sharedInstance().setInitialDelay(500);
		} catch (Exception e) {
			log.debug("Can't change L&F: " + e);
		}

	}
	/**
	 * Window activation recalculates sizes and raises any visible modal dialog once startup is
	 * done. Deactivation disposes the About window, and closing exits the application. Component
	 * resizes run the same handler that paint calls.
	 */
	private void addListeners() {
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				super.windowActivated(e);
				if (initializationState) {
					log.debug("Main window activated: initializationState");
				} else {
					recalculateSizes();
					focusModalDialogs();
					// A File menu popup that is still showing is deselected when the window
					// regains activation.
					if ((jMenuFile!=null) && (jMenuFile.isShowing())) {
						jMenuFile.menuSelectionChanged(false);
					}
				}
			}


			public void windowDeactivated(WindowEvent e) {
				log.debug("Main window de-activated. ");
				super.windowDeactivated(e);
				disposeAboutXIVGUIWindow();
			}

			public void windowClosing(WindowEvent e) {
				XIVPortal.this.exitApplication();
			}

		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				afterComponentResized();
			}
		});
	}
	public void paint(Graphics g){
		// Every repaint also runs afterComponentResized, so window size state, properties and
		// layout are re-synced on each paint, not only on resize events.
		super.paint(g);
		afterComponentResized();
	}
	/**
	 * Returns early until LayersManager is initialized. Otherwise it moves the current size to
	 * previous, clamps the new width and height to the computed maximum, stores both sizes and the
	 * maximized state in properties, and re-lays out tables, the current frame, the dock and the
	 * layered components.
	 */
	private void afterComponentResized(){
		log.debug("MAIN - New attempted Window size: "+getWidth()+","+getHeight());
        if (!LayersManager.getInstance().isInitialized()){
            return;
        }
        
		XIVPreloadImages.winPreviousWidth = XIVPreloadImages.winCurrentWidth;
		XIVPreloadImages.winPreviousHeight = XIVPreloadImages.winCurrentHeight;
		XIVPreloadImages.winCurrentWidth = getWidth();
		XIVPreloadImages.winCurrentHeight = getHeight();
		calcRealWidth();
        calcRealHeight();
		// Clamping applies the maximum to the real frame; e.g. a 2000-pixel-wide frame with a
		// 1936-pixel maximum is resized to 1936.
		if (getWidth() != XIVPreloadImages.winCurrentWidth ||
            getHeight() != XIVPreloadImages.winCurrentHeight) {
                setSize(XIVPreloadImages.winCurrentWidth,
                        XIVPreloadImages.winCurrentHeight);
		}
		log.debug("MAIN - Current Machine Size: " + XIVState.s_currentSystemSize);
		reloadSystemImages();
        log.debug("MAIN - Current Bounds: " + getX()+","+getY());
        // (-101, -41) is the off-screen placeholder position from setInitialBounds, so a frame
        // still there is moved to its real bounds.
        if(getX() == -101 && getY() == -41){
            updateWindowBounds();
        }
        XIVMachineLayout.recalcShiftsAndSizes(true);
        XIVProperties.getInstance().updateWindowSize(
                XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);
		// Frame.MAXIMIZED_BOTH is 6, horizontal 2 plus vertical 4, so this is true only when the
		// frame is maximized in both directions.
		boolean isMaximized = (getExtendedState() & 6) == 6;
        XIVProperties.getInstance().updatePreviousWindowSize(
        		isMaximized,XIVPreloadImages.winPreviousWidth,XIVPreloadImages.winPreviousHeight);
        XIVDesktop.getInstance().adjustTablesHeight();
        XIVDesktop.getInstance().refreshCurrentFrame();
        LayersManager.getInstance().getDock(this).resizeDockPanel();
        LayersManager.getInstance().adjustLayeredComponentsToPortal();
	}
	private int getSystemSizeBasedOnGUIWindowSize() {
		return 3;
	}
	/**
	 * Reloads the two position XML files only when a current system exists and the stored size
	 * differs from the computed one. The computed size is 3, so after one reload further calls
	 * return early while s_currentSystemSize keeps that value.
	 */
	public void reloadSystemImages() {
        if (XIVState.getCurrentSystem() == null ||
				getSystemSizeBasedOnGUIWindowSize() == XIVState.s_currentSystemSize) {
            return;
        }

        log.info("Reloading system images ...");

		XIVState.s_currentSystemSize = getSystemSizeBasedOnGUIWindowSize();
		XIVSystemPositionsXML.getInstance().reloadXML();
		XIVSystemCacheZoomPositionsXML.getInstance().reloadXML();
	}
	/**
	 * Clamps the current width to winMaxWidth; smaller values are kept unchanged.
	 */
	private void calcRealWidth() {
		if (XIVPreloadImages.winMaxWidth < XIVPreloadImages.winCurrentWidth) {
			XIVPreloadImages.winCurrentWidth = XIVPreloadImages.winMaxWidth;
		}
	}
    /**
     * Same clamp for the height against winMaxHeight.
     */
    private void calcRealHeight() {
		if (XIVPreloadImages.winMaxHeight < XIVPreloadImages.winCurrentHeight) {
			XIVPreloadImages.winCurrentHeight = XIVPreloadImages.winMaxHeight;
        }
	}
    public void setVisible(boolean b) {
		super.setVisible(b);
    }

    /**
     * Shows the modal login dialog and returns false only if the user cancelled it. If images are
     * not yet loaded, a background task loads them, reporting progress to the login dialog,
     * attaches the system selector to the path panel and starts the frame warm-up. After the
     * dialog closes, demo mode is derived from whether last_user equals Constants.MODES[2],
     * ignoring case.
     */
    private boolean openLoginDialog(String userName, boolean changeUserPass, String autoLoginPassword){
    	
    	log.info("got autologin password *********");
    	
    	loginDialog = new Login(userName ,changeUserPass, this, autoLoginPassword);
    	// The login-open and modal flags bracket the blocking setVisible call so other code can
    	// tell a login is in progress. centerLogin needs the login flag to be set first.
    	setLoginDialogOpened(true);
    	centerLogin();
    	setModalDialogIsOpened(true);
    	
    	if (!XIVPreloadImages.isLoaded()) {	
    		Executors.newCachedThreadPool().execute( new Runnable() {	  
				@Override
				public void run() {					
					long start = System.currentTimeMillis();
					
            		PortalLauncher.setLoginDialog(loginDialog);
            		log.info("Calling XIVImages.getInstance()");            		
            		XIVImages instance = XIVImages.getInstance();
            		log.info("loading static images took "+(System.currentTimeMillis()-start)+" milis");
            		start = System.currentTimeMillis();
            		log.info("Calling load()");
            		instance.load(true);
            		log.info("loading dynamic images took "+(System.currentTimeMillis()-start)+" milis");
            		PortalLauncher.updateLoginDialogWithProgress(-1);            		
            		log.info("Calling preloadMachineHWImages");
            		XIVImages.preloadMachineHWImages();
            		log.info("Calling showFailedImagesIfNecessary");
					
            		
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Selector.getInstance().setParent(getIPathPanel());
                        }
                    });
            		
                    // The frame warm-up is started from this background task, after all images are
                    // loaded.
                    log.info("Calling preInitializeFramesInBackgroundDelicate");
            		preInitializeFramesInBackgroundDelicate();					
				}
			});
			
		}
		
    	if (launcher != null) {
    		SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized (welcomeLock) {
                        launcher.setVisible(false);
                    }
                }
            });
		}
    	
    	openWelcomeMessageIfNeeded();
    	
		loginDialog.doAutoLoginIfNeeded();
    	
		// Blocks until the user logs in or cancels; the flags below are cleared only afterwards.
		loginDialog.setVisible(true, this);
    	
		setModalDialogIsOpened(false);
    	
		setLoginDialogOpened(false);
    	demoMode = Constants.MODES[2].equalsIgnoreCase(XIVProperties.getInstance().getProperty("last_user"));
    	
    	// The cancel state is read before the dialog reference is cleared, so a later call starts
    	// from a fresh Login.
    	boolean wasCancelled = loginDialog.wasLoginCanceled();
    	
    	loginDialog = null;
    	
		return !wasCancelled;
    	
    }
    /**
     * Shows the welcome dialog at most once per run, and only if the message is non-empty and the
     * dialog exists by the time the lock is taken.
     */
    private void openWelcomeMessageIfNeeded() {
		if (isWelcomeMessageEmpty() || !displayWelcome) {
			return;
		}
    	displayWelcome = false;
		synchronized(welcomeLock) {
			if (welcome != null) {
				welcome.setVisible(true, this);
			}
		}
	}
    private boolean isWelcomeMessageEmpty() {
    	// Null and an empty string both count as an empty message.
    	return welcomeMessage == null || welcomeMessage.length() == 0;
    }
    /**
     * Interrupts the auto-update thread if one was started and clears the available-update flag.
     */
    private void stopThreads(){
    	log.info("Stopping threads ...");
    	
    	if (newUpdateCheckThread != null) {
    		newUpdateCheckThread.interrupt();
    		XIVState.s_availableUpdate = false;
    	}
    }
    @Override
    public void exitApplication(){
    	Date startingTime = XIVState.getGuiStartingTime();
    	if(startingTime != null){
    		log.debug(new XIVLogMessage("Main", "GUI started at " + startingTime.toString() + " and ended at " + new Date().toString()));
    	}
    	log.debug(new XIVLogMessage("Main", "Exit"));
    	
    	exitPortal();
    	
    	AbstractLauncher.windowClosed();
    }
    /**
     * Asks for confirmation, then shows a password dialog with the modal flag set around it. The
     * shutdown command runs on the current system only if both are accepted, and shutdownMachine
     * is called when the command reports success.
     */
    private void shutdownSystem() {
        String shutdownTitle = Constants.SHUTDOWN_TITLE;
        if(!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("MACHINE_SHUTDOWN_1"), shutdownTitle))
            return;

        XIVDialogParm parm = new XIVDialogParm();
        XIVDialog passwordDialog = new XIVDialog(shutdownTitle, Constants.SHUTDOWN_TITLE_PASSWORD, 0, 11, parm);
        passwordDialog.setLocationRelativeTo(getPortalPanel());
        setModalDialogIsOpened(true);
        passwordDialog.setVisible(true);
        setModalDialogIsOpened(false);
        if(!parm.isReturnBoolean())
            return;

        log.debug("Shutdown Machine");
        String fullCommand = "shutdown ";

        if (StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "shutdown ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null))
            shutdownMachine();
    }
	private void exportSystems() {
		// Writes all configured systems to a user-chosen file, suggesting the name xiv-systems.
		ImportExportFileUtil.exportSystems(XIVSystems.getInstance(), "xiv-systems", this);	
	}
	/**
	 * Replaces all configured systems with those in a user-chosen XML file. Events and XIV state
	 * are reset, the summary thread is stopped, and system properties and the system list are
	 * cleared before the systems are rebuilt and their threads started. A failed build leaves an
	 * empty list and shows an error. Returns false only when the file dialog is cancelled, and
	 * true otherwise, even after a failed build.
	 */
	public boolean importSystems() {
		Object loadedXML = ImportExportFileUtil.loadXMLFile(this);
		
		//import was cancelled
		if (loadedXML == null) {
			return false;
		}

		//In case any events cached at the time the import pressed 
		try {
			XIVState.resetEventsState(true);
		} catch (Exception e) {
			log.info("Couldn't reset events state. This may be because events internal frame were not initialized yet. Error: "+ e.getMessage());
		}
		
		XIVState.resetState(true);
		
		SystemsSummaryThread.getInstance().resetAndStop();
		
		XIVProperties.getInstance().clearSystemProperties();
		
		XIVSystems.getInstance().clear();
		
		if (XIVSystems.getInstance().buildSystemsFromXML(loadedXML, SystemsManager.getInstance().getSystemFile())) {
			SystemsManager.getInstance().startSystemsThreads(this);
		} else {
			MessageDialogs.showMessage(Constants.IMPORT_SYSTEM_FILE_FAILED, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);		
		}
		
		try {
			// switchToNewMSMS is called whether or not the build succeeded, and a failure is only
			// logged.
			MishmashManager.getInstance().switchToNewMSMS();
		} catch (Exception e) {
			log.error("Couldn't wsitch to a new Mishmash : ", e);
		}

        // When Importing a systems.xml file, check to see if it has any systems with Porting technology.
        // If so, the tip should be updated.
        if (XIVSystems.getInstance().shouldShouldShowPortingTip()){
            // Reset the porting tip and show it.
            XIVSystems.getInstance().resetPortingTip();
            TipsManager.getInstance().showTipMessage(TipsManager.TIPS.PORTING_TIP, Integer.toString(12));
        }

		//Change to system view
		switchToFrame(0);
		return true;
	}
    /**
     * Hides the window first, then stops the auto-update thread and the systems' threads, saves
     * properties, and removes the mouse listener installed by trackMouse.
     */
    public void exitPortal(){
    	
    	setVisible(false);
    	stopThreads();
    	SystemsManager.getInstance().stopThreads();
    	
    	XIVProperties.getInstance().store();
    	Toolkit.getDefaultToolkit().removeAWTEventListener(mouseListener);
    }
    /**
     * Global listener for mouse motion. It restores the application's default cursor whenever the
     * frame shows the standard default cursor, and records in XIVState the horizontal offset of
     * the hovered component from the portal panel. getLocationOnScreen throws for components not
     * on screen; that is caught and logged at info level.
     */
    private void trackMouse() {
		mouseListener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event.getID() == MouseEvent.MOUSE_MOVED){
					if (getCursor().getType() == Cursor.DEFAULT_CURSOR) {
						setCursor(XIVPreloadImages.DefaultCursor);
					}
					try {
						XIVState.s_lastMouseOverItComponentRelativeX = (int)(((MouseEvent)event).getComponent().getLocationOnScreen().getX() - getPortalPanel().getLocationOnScreen().getX());
					} catch (Exception e) {
						log.info("Couldn't track mouse: component must be showing on the screen to determine its location.");
					}
				}
			}
		};
    	Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener,AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
    
    }
    /**
     * Creates a new About window on every call and centers it. It is shown on a later event-thread
     * pass, and the null check covers the window having been disposed in between, for example by
     * deactivation or Esc; the about-open flag brackets its display.
     */
    private void helpAbout() {
    	aboutXIVGUI = new AboutFrame("ABOUT");
    	aboutXIVGUI.setLocationRelativeTo(getInstance());
        centerAbout();
        
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
            	if (aboutXIVGUI != null){
            		setAboutDialogOpened(true);
            		aboutXIVGUI.setVisible(true);
            		setAboutDialogOpened(false);
            	}
            }
        });  
    }
    @Override
    public void showAboutWindow() {
        helpAbout();
    }
    public void showXIVDock() {
    	LayersManager.getInstance().getDock(this).setVisible(true);
    	
    }
    public XIVDock getXIVDock(){
    	return LayersManager.getInstance().getDock(this);
    }
    /**
	 * When we have components on the screen (like labels) and we want to
	 * refresh them, we will repaint the XIVPortal on this area, only once,
	 * instead of animate it.
	 */
	public static void repaintCategories(boolean mouseIsOverCategories) {
		XIVState.s_overCategory = mouseIsOverCategories;
		
		// Repaints only a strip starting at x=23 and 138 pixels wide, over the full window height.
		getPortalPanel().repaint(23, 0, 138, XIVPreloadImages.winCurrentHeight);
	}
    public void updateTitleBar(int buttonToSwitchTo) {
    	setTitle(Constants.P_TITLE);
    }
    /**
     * Does nothing when the switcher is already open, the layers are darkened, or single-system
     * mode is on. Otherwise it shrinks the dock and shows a new switcher positioned over the
     * portal.
     */
    public void openSwitchSystems(boolean fromTab) {
        if (SwitchSystems.isOpen() || LayersManager.getInstance().isDarkened() || SystemsManager.getInstance().isSingleSystemMode())
            return;
        
    	getXIVDock().shrinkDock();
        SwitchSystems switchSystemFrame = new SwitchSystems(fromTab);
        switchSystemFrame.setLocationRelativeToPortal();
        switchSystemFrame.setVisible(true);
    }
    //Show / Hide connection relation HW load
    private void setConnectivityCursor(boolean isCtrlDown){
    	// After the modifier state is stored, a synthetic MOUSE_MOVED event at the pointer's
    	// position relative to the portal is posted. Mouse-motion handlers therefore rerun with
    	// the new state without the user moving the mouse.
    	this.isCtrlDown = isCtrlDown;
    	Point p0 = XIVPortal.getInstance().getLocationOnScreen();
        Point p1 = MouseInfo.getPointerInfo().getLocation();

    	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, 0, 0, p1.x-p0.x, p1.y-p0.y, 0, false));
    	
    }

	/**
	 * Registers keyboard shortcuts on the portal panel through XIVKeyAction subclasses and, last,
	 * a global AWT listener for session activity. Ctrl drives the connectivity cursor off macOS
	 * and Meta does so on macOS. Several shortcuts are bound for both Ctrl and Meta and act only
	 * when notBlocked allows.
	 */
	private void configureHotKeys(){
		
		new XIVKeyAction("control released", KeyEvent.VK_CONTROL, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!Constants.isMacOS) setConnectivityCursor(false);
			}
		
		};

		new XIVKeyAction("control pressed", KeyEvent.VK_CONTROL, InputEvent.CTRL_MASK, false, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!Constants.isMacOS) setConnectivityCursor(true);
			}
				
		};

		new XIVKeyAction("meta released", KeyEvent.VK_META, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (Constants.isMacOS) setConnectivityCursor(false);
			}
		
		};

		new XIVKeyAction("meta pressed", KeyEvent.VK_META, InputEvent.META_MASK, false, jPortalPane){

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (Constants.isMacOS) setConnectivityCursor(true);
			}
				
		};

		new XIVKeyAction("Alt-S", KeyEvent.VK_S, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Opens the system selector popup just above the bottom edge of the path panel, 3
				// pixels up.
				Selector.getInstance().showPopup(getIPathPanel(), 0, getIPathPanel().getHeight() - 3, true);					
				
			}			
		
		};

		new XIVKeyAction("Alt-S", KeyEvent.VK_S, InputEvent.ALT_MASK | InputEvent.SHIFT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				Selector.getInstance().showPopup(getIPathPanel(), 0, getIPathPanel().getHeight() - 3, true);					
				
			}			
		
		};

		new XIVKeyAction("Alt-X", KeyEvent.VK_X, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Ignored while a modal dialog is open or the layers are darkened. popupOpen is
				// reset first, so handleClick acts as if the popup were closed.
				if (isModelDialogOpened() || LayersManager.getInstance().isDarkened()){
					return;
				}
				
				getSelectViewsPanel().arrowButton.popupOpen = false;
				
				getSelectViewsPanel().arrowButton.handleClick();
				
			}			
		
		};

		new XIVKeyAction("Alt-F1", KeyEvent.VK_F1, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Zips the latest logs and properties under a name built from the GUI start time
				// and reports the file name and folder. A null zip shows no message.
				String logTs = StorageUtil.getDefaultDateFormatAsString(XIVProperties.guiStartingTime);
				File zipFile = FileUtil.getZipFileFromLastLogsAndProperties(logTs, null, null, false);
				if (zipFile != null) {								
					MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance().getMessageProperty("ZIP_GUI_LOGS_SUCCESS", zipFile.getName()), Constants.COMMAND_SUCCEED, zipFile.getParent());
				}
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-P", KeyEvent.VK_P, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				log.debug("Ctrl-P Pressed at Portal!");
				
				// Print runs only when notBlocked allows it; the Meta binding below does the same
				// for macOS.
				if (notBlocked()) {					
					
					XIVDesktop.getInstance().print();					
				}
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-P", KeyEvent.VK_P, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				log.debug("Ctrl-P Pressed at Portal!");
				
				if (notBlocked()) {					
					
					XIVDesktop.getInstance().print();					
				}
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				XIVDesktop.getInstance().selectAll();				
				evt.getSource();
				
			}			
		
		};

		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				XIVDesktop.getInstance().selectAll();				
				evt.getSource();
				
			}			
		
		};

		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){
				
				// Esc closes the About window when it is showing. Otherwise, in direct mode only,
				// it suspends every system still loading and refreshes the connectivity layers.
				if (aboutXIVGUI != null && aboutXIVGUI.isVisible()){
					
					disposeAboutXIVGUIWindow();
				
				} else 	if (XIVState.isDirectMode()){
				
					SystemsManager.getInstance().suspendAllLoadingSystems();
										
					XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
				}
				
			}			
		
		};

		new XIVKeyAction("Alt-Enter", KeyEvent.VK_ENTER, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					XIVDesktop.getInstance().showTableProperties();		
				}
			}			
		
		};

		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				// Enter has an effect here only while the portal is blocked, where it disposes the
				// About window.
				if (!notBlocked()) {					
					disposeAboutXIVGUIWindow();
				}
			}			
		
		};

		new XIVKeyAction("Alt-Right Arrow", KeyEvent.VK_RIGHT, InputEvent.ALT_MASK, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					
					// Back and forward history navigation with Alt plus the arrow keys, only when
					// not blocked.
					XIVState.goForward();
				}
			}			
		
		};

		new XIVKeyAction("Alt-Left Arrow", KeyEvent.VK_LEFT, InputEvent.ALT_MASK, true, jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
					
					XIVState.goBack();
				}
			}			
		
		};

		new XIVKeyAction("Delete", KeyEvent.VK_DELETE, 0,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				if (notBlocked()) {					
										
					XIVDesktop.getInstance().deleteSelectedItem();
				}
			}			
		
		};

		new XIVKeyAction("Alt", KeyEvent.VK_ALT, InputEvent.ALT_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-=", KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				// Only in automation mode: this shortcut toggles spy mode on and off.
				boolean isAutomation = XIVProperties.isAutomationMode();
				
				if (isAutomation) {														
					LayersManager.getInstance().setSpyMode(!LayersManager.getInstance().isSpyMode());
				}
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "--", KeyEvent.VK_MINUS, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				// Only in automation mode: it turns spy mode on if it is off, toggles spy focus,
				// and refreshes the spy tree.
				boolean isAutomation = XIVProperties.isAutomationMode();
				
				if (isAutomation) {														
					if (!LayersManager.getInstance().isSpyMode()) {
						LayersManager.getInstance().setSpyMode(!LayersManager.getInstance().isSpyMode());
					}
					LayersManager.getInstance().setSpyFocus(!LayersManager.getInstance().isSpyFocus());
					SpyFrame.getInstance().refreshTree();
				}
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				// Search opens only when not blocked and the system selector popup is not showing.
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				}				
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.CTRL_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				}				
			}			
		
		};
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-F", KeyEvent.VK_F, InputEvent.META_MASK,  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				if (notBlocked() && !Selector.getInstance().isShowing()) {
					LayersManager.getInstance().showSearchPanel();
				} 				
			}			
		
		};
		
		
		// Clipboard shortcuts use the platform menu shortcut mask, Ctrl or Command on macOS, and
		// delegate to the standard editor-kit actions, which act on the focused text component.
		new XIVKeyAction(Constants.COMMAND_KEY + "V", KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.PasteAction()).actionPerformed(evt);				
			}			
		
		};
		
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-C", KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.CopyAction()).actionPerformed(evt);				
			}			
		
		};
		
		
		new XIVKeyAction(Constants.COMMAND_KEY + "-X", KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),  jPortalPane){

			private static final long serialVersionUID = 12L;
			
			public void actionPerformed(ActionEvent evt){		
				
				(new DefaultEditorKit.CutAction()).actionPerformed(evt);				
			}			
		
		};
		
		// Any user input restarts the session timer while logged in.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){

			@Override
			public void eventDispatched(AWTEvent e) {				
				// The empty-password check means input after logout, which clears s_userPass, does
				// not restart the timer.
				if (!Util.isEmpty(XIVState.s_userPass)) {
					getXivSessionTimer().init();
				}
				
			}			
			
		}, AWTEvent.KEY_EVENT_MASK  | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		
	}
	/**
	 * Hooks into the session timer. A timeout fires only while a password is held and no
	 * multi-command progress or support-log collection is running. The action closes all dialogs,
	 * forgets the password, calls switchToNewMSMS, logs out, which reopens login, and clears the
	 * commands log panel on the event thread.
	 */
	private XivSessionTimer.TimeoutActionListener timeoutActionListener = new XivSessionTimer.TimeoutActionListener() {

		@Override
		protected boolean shouldTimeoutActionPerformed() {
			return	!Util.isEmpty(XIVState.s_userPass) 
				&&	!MultipleCommandsUtil.isDuringProgress()
				&&  !SupportLogsUtil.isCollectingLogs()
			;			
		}

		@Override
		protected void performTimeoutAction() {
			LayersManager.getInstance().closeAllDialogs(false, null);			
			XIVState.s_userPass = "";
			MishmashManager.getInstance().switchToNewMSMS();			
	        getInstance().logout();
	        SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CommandsLogPanel.getInstance().doClear();					
				}
			});	        
	        
		}
	};
	/**
	 * Created on first use by getXivSessionTimer.
	 */
	private XivSessionTimer xivSessionTimer = null;
	/**
	 * Creates and starts a new AutoUpdates thread, keeping it in newUpdateCheckThread so
	 * stopThreads can interrupt it.
	 */
	private void startSiteCheck() {
		
		log.debug("Going to Start the GUI Auto-Updates Thread");
		
		newUpdateCheckThread = new AutoUpdates();
		
		newUpdateCheckThread.start();
	}
	/**
	 * Method to retrieve the last window size/dimensions and build the dynamic image for each control.
	 */
	private void sizing(){
		
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

		log.info("Screen size: " + screenSize.getWidth() + "," + screenSize.getHeight());

		// Screens narrower than 1024 or shorter than winMinHeight end the application. exiting
		// makes startPortal return early later, and an error dialog is shown before
		// exitApplication.
		if (screenSize.getWidth() < 1024 || screenSize.getHeight() < XIVPreloadImages.winMinHeight){
			log.debug("Screen resolution is too small: " + screenSize.getWidth() + "," + screenSize.getHeight() + ". GUI Will exit.");
			exiting = true;
			JOptionPane.showConfirmDialog(null, XIVProperties.getInstance().getMessageProperty("RESOLUTION_TOO_SMALL"),"Resolution Error",JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);			
			exitApplication();
		}

		// Read the saved window size.

		try
		{
			// If either saved value is missing or not a number, the height falls back to 768 and
			// the width keeps whatever value it already had: the parsed width if that succeeded,
			// otherwise the prior value.
			XIVPreloadImages.winCurrentWidth = Integer.parseInt(XIVProperties.getInstance().getProperty("winWidth"));
			XIVPreloadImages.winCurrentHeight = Integer.parseInt(XIVProperties.getInstance().getProperty("winHeight"));

			log.info("GUI saved width: " + XIVPreloadImages.winCurrentWidth + "," + XIVPreloadImages.winCurrentHeight);
		}
		catch(Exception e)
		{
			// No usable saved size; fall back to the default height.
			XIVPreloadImages.winCurrentHeight = 768;
		}
		
		boolean isMaximized = false;
		
		try
		{
			XIVPreloadImages.winPreviousWidth = Integer.parseInt(XIVProperties.getInstance().getProperty("winPrevWidth"));
			XIVPreloadImages.winPreviousHeight = Integer.parseInt(XIVProperties.getInstance().getProperty("winPrevHeight"));
			// new Boolean(String) is true only for true, ignoring case; null or any other text
			// gives false.
			isMaximized = new Boolean(XIVProperties.getInstance().getProperty("winIsMax"));

			log.info("GUI saved prev width: " + XIVPreloadImages.winPreviousWidth + "," + XIVPreloadImages.winPreviousHeight + ", isMaximized: " + isMaximized);
		}
		catch(Exception e)
		{
			// No usable saved state; treat the window as not maximized.
			isMaximized = false;
		}
		
		// A maximized window is first given its pre-maximize size and bounds, then maximized, and
		// the maximized size is read back as the current size. This way un-maximizing returns to
		// the stored size.
		if (isMaximized)
		{
			// Load the previous width and height.
			XIVPreloadImages.winCurrentWidth = XIVPreloadImages.winPreviousWidth;
			XIVPreloadImages.winCurrentHeight = XIVPreloadImages.winPreviousHeight;
			
			XIVProperties.getInstance().updateWindowSize(XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);

			reloadSystemImages();

			updateWindowBounds();
			setExtendedState(this.getExtendedState() | Frame.MAXIMIZED_BOTH);

			XIVPreloadImages.winCurrentWidth = getWidth();
			XIVPreloadImages.winCurrentHeight = getHeight();		
		}
		else
		{
			log.info("Current Size (current): " + XIVPreloadImages.winCurrentWidth + "," + XIVPreloadImages.winCurrentHeight);

			XIVProperties.getInstance().updateWindowSize(XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);

			reloadSystemImages();

			updateWindowBounds();
		}
		
	}
	/**
	 * Places the window at the launcher's location, or centers it on the screen.
	 */
	private void updateWindowBounds(){
		ParamsForChildProcess parentProcessParams = LauncherUtils.getParentProcessParams();
		if (parentProcessParams != null) {
			setBounds(parentProcessParams.getWinLocationX(), parentProcessParams.getWinLocationY(), XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);	
		} else {
			// set the application window in the center of the screen.
			Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			Insets insets=Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			// Centers horizontally on the full screen width and vertically on the height above the
			// bottom inset. Example: a 1920x1080 screen, a 1280x800 window and a 40-pixel taskbar
			// give x=(1920-1280)/2=320 and y=(1080-800-40)/2=120.
			int insetX=screenSize.width-XIVPreloadImages.winCurrentWidth;
			int insetY=screenSize.height-XIVPreloadImages.winCurrentHeight-insets.bottom;
			setBounds(insetX/2,insetY/2,XIVPreloadImages.winCurrentWidth,XIVPreloadImages.winCurrentHeight);			
		}
	}
	/**
	 * Sets the window bounds used before the saved size is applied.
	 */
	private void setInitialBounds(){
		// On Windows the launcher's position is reused when known, otherwise the frame is parked
		// off screen at 100x40 until sizing sets real bounds. Other platforms start with a
		// centered 1024x768 window.
		if (Constants.isWindowsOS) {
			ParamsForChildProcess parentProcessParams = LauncherUtils.getParentProcessParams();
			if (parentProcessParams != null) {                    
				setBounds(parentProcessParams.getWinLocationX(), parentProcessParams.getWinLocationY(), XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);
			} else {
				// Off-screen until sized.
				setBounds(-101, -41, 100, 40);
			}
		} else {
			Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();			
			setBounds((screenSize.width-1024)/2,(screenSize.height-768)/2,1024,768);	
		}
	}
	/**
	 * Method to focus any modal dialogs visible to the User.
	 */
	private void focusModalDialogs(){
		
		// Dispose AboutXIV window if it is open.
		disposeAboutXIVGUIWindow();

		// Across all frames, only the first visible modal dialog found is raised, and the search
		// ends there.
		Frame [] frames = Frame.getFrames();

		for (int lstI = 0; lstI < frames.length; lstI++){

			Window [] children = frames[lstI].getOwnedWindows();

			// Traverse from the back of the stack, start with the dialogs with focus first.
			for (int lstJ = children.length - 1; lstJ >= 0; lstJ--){

				if (children[lstJ].isVisible()){

					if (children[lstJ] instanceof Dialog){

						if (((Dialog)children[lstJ]).isModal()){

							children[lstJ].toFront();
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * Dereferences the portal panel, main bar and File menu, so all three must already have been
	 * created.
	 */
	private static void repaintPortalComponents() {	
		getPortalPanel().repaint();
		jMainBar.repaint();
		jMenuFile.repaint();
	}
	public static void repaintStatusComponents(){
		// Status bar repaint; the events bar call first has no effect in this class.
		updateEventsBar(false);
		getUtilizationBar().repaint();
		LayersManager.getInstance().getWatchBar().repaint();
		getMachineStatus().repaint();
		LayersManager.getInstance().getWatchBar().repaintWatches();
	}
	/**
	 * The repaints are only requested here and run later on the event thread, by which time the
	 * new flag is stored. Callers set it true just before a blocking modal setVisible and false
	 * after it returns.
	 */
	public static void setModalDialogIsOpened(boolean isOpen){		
		repaintPortalComponents();
		isModalDialogOpened = isOpen;
	}
	public static boolean isModelDialogOpened(){
		return isModalDialogOpened;
	}
	/**
	 * The older name of setModalDialogIsOpened.
	 */
	public static void isOpenModalDialog(boolean isOpen){
		setModalDialogIsOpened(isOpen);
	}
	/**
	 * Set when the user's mode changed, so the frames refresh their actions even when their data
	 * did not change; a frame clears it after its refresh.
	 */
	public static void setModeChanged(boolean changed){
		modeChanged = changed;
	}
	public static boolean isModeChanged(){
		return modeChanged;
	}
	/**
	 * @return true while the portal's actions and menus are blocked
	 */
	public static boolean isGuiDisabled(){
		return XIVState.s_isBlocked;
	}
	public static boolean isHighLevelGUIMode(){
		return highGUIMode;
	}
	public static boolean isDemoMode(){
		return demoMode;
	}
	/**
	 * Server demo requires both demo mode and the server-demo flag; direct demo is demo mode with
	 * the flag off.
	 */
	public static boolean isServerModeInDemoMode(){
		return isDemoMode() && isServerModeDemoMode;
	}
	public static boolean isDirectModeInDemoMode(){
		return isDemoMode() && !isServerModeDemoMode;
	}
	public static void setServerModeDemoMode(boolean isServerModeDemoMode){
		XIVPortal.isServerModeDemoMode = isServerModeDemoMode;
	}
	/**
	 * Also resets demoModeServerPrimary to true whenever demo mode is set, whether on or off.
	 */
	public static void setDemoMode(boolean demoMode){
		XIVPortal.demoMode = demoMode;
		demoModeServerPrimary = true;
	}
	public static void shutdownMachine(){}
	public static PortalPanel getPortalPanel(){
		return jPortalPane;
	}
	/**
	 * Records the block in XIVState.s_isBlocked, which isGuiDisabled reads, and enables or
	 * disables each top-level menu that already exists; menus built later are not touched here.
	 */
	public void setActionsAndMenusBlocked(boolean block){
		
		XIVState.s_isBlocked = block;
		
		if (jMenuFile != null) {
			jMenuFile.setEnabled(!block);
		}
		
		if (jMenuActions != null) {
			jMenuActions.setEnabled(!block);
		}				

		if (jMenuView != null) {
			jMenuView.setEnabled(!block);
		}				

		if (jMenuTool != null) {
			jMenuTool.setEnabled(!block);
		}				

		if (jMenuSettings != null) {
			jMenuSettings.setEnabled(!block);
		}				

		if (jMenuHelp != null) {
			jMenuHelp.setEnabled(!block);
		}
	}
	private void changePortalState(boolean block){
		
		setActionsAndMenusBlocked(block);

		// Also disables the whole frame, so input beyond the menus is blocked too.
		setEnabled(!block);
		
	}
	/**
	 * Does nothing if no About window exists. Otherwise it hides and disposes the window, clears
	 * the reference, unblocks the portal, and requests focus once startup is complete. Errors in
	 * either step are logged and do not stop the rest.
	 */
	public void disposeAboutXIVGUIWindow(){
		if (aboutXIVGUI != null){
			log.debug("Disposing Help About");
			try{
				aboutXIVGUI.setVisible(false);
				aboutXIVGUI.dispose();
				aboutXIVGUI = null;
			} catch (Exception e){
				log.warn("Help about was disposed already.");
			}
			log.debug("Changing Portal state");
			changePortalState(false);
			log.debug("Focusing to main frame");
			try {
				if (!initializationState) {
					requestFocus();
				}
			} catch (Exception e) {
				log.warn("Can't focus to main frame. User will have to focus manually.");
			}
		}
		
	}

	public static UtilizationBar getUtilizationBar() {
		return LayersManager.jUtilizationPanel;
	}
	public static WatchBar getWatchBar() {
		return LayersManager.getInstance().getWatchBar();
	}
	public static StatusBar getMachineStatus() {
		return LayersManager.getInstance().getStatusBar();
	}
	public static JLabel getUtilizationLabel() {
		return LayersManager.jUtilizationLabel;
	}
	public static void initializeUtilizationLabel() {
		// The label prefix follows XIVState.s_storageIndicator: 2 and 3 pick their own prefixes
		// and any other value the default one. Each prefix is followed by the unknown marker until
		// real data arrives.
		switch (XIVState.s_storageIndicator) {
		case 2:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_FS + Constants.BAR_U_UNKNOWN);
			break;
		case 3:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_SPARE + Constants.BAR_U_UNKNOWN);
			break;
		default:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_UT + Constants.BAR_U_UNKNOWN);
		}
	}
	public static void showHideStatusBars(boolean currentFrameIsMachines) {
		log.debug("Switch the bars at the bottom based on the current frame visible. Is it the machines frame? " + currentFrameIsMachines);
		// Bars are hidden when the flag is true and shown when it is false; callers pass
		// isAllSystemsFrames(). Nothing happens before the bars exist.
		if (LayersManager.jPanelStatusBars != null) {
			LayersManager.jPanelStatusBars.setVisible(!currentFrameIsMachines);// show the bars if its not machines frame
		}
	}
	public static void updateEventsBar(boolean recalculateUnclearedErrors) {

	}
	public static void updateUtilizationBar() {
		updateUtilizationBarP10();
	}
	/**
	 * Systems pinned for the bars by an update with saveSelection. updateBars() reuses them while
	 * not all systems are selected; null means follow the current selection.
	 */
	private static List<SystemState> barsSystems = null;
	/**
	 * Shows the view label for an empty group and passes an empty list to all three bars. As a
	 * result the watch bar uses its disconnected color and the machine status shows its
	 * not-available text.
	 */
	public static void updateBarsForEmptyGroup(final String viewName, boolean saveSelection) {
		List<SystemState> systems = new LinkedList<SystemState>();
		LayersManager.getInstance().setViewLabel(viewName);
		updateUtilizationBar(systems);
		updateWatchStatus(systems);
		try {
			updateMachineStatus(systems);
		} catch (Exception e) {
			log.error("failed to update status");
		}
	}
	public static void updateBars(List<SystemState> systems, final String viewName, boolean saveSelection) {
		// Keeps only the selected systems from the given list and falls back to the whole current
		// selection when none of them is selected. The result is pinned only when saveSelection is
		// true; a failure in the machine status update is logged.
		List<SystemState> selectedSystems = SystemSelectionManager.filterSelected(systems);
		if (selectedSystems == null || selectedSystems.isEmpty()) {
			selectedSystems = getCurrentSystems();
		}
		if (saveSelection) {
			barsSystems = selectedSystems;
		} else {
			barsSystems = null;
		}
		LayersManager.getInstance().setViewLabel(selectedSystems, viewName);
		updateUtilizationBar(selectedSystems);
		updateWatchStatus(selectedSystems);
		try {
			updateMachineStatus(selectedSystems);
		} catch (Exception e) {
			log.error("failed to update status");
		}
	}
	/**
	 * Refreshes from the pinned systems while only part of the systems is selected, otherwise from
	 * the current selection. The info panel is then added to the east panel when exactly one
	 * system is selected and removed otherwise, revalidating only when that changes.
	 */
	public void updateBars() {
		final String viewName = getViewName();
		if (barsSystems != null && !SystemSelectionManager.isAllSelected()) {
			updateBars(barsSystems, viewName, true);
		} else {
			updateBars(getCurrentSystems(), viewName, false);
		}
		if (SystemSelectionManager.isSingleSystemSelected()) {
			if (!getEastPanel().isAncestorOf(getInfoPanel())) {
				getEastPanel().add(getInfoPanel(), BorderLayout.WEST);
				getEastPanel().revalidate();
			}
		} else {
			if (getEastPanel().isAncestorOf(getInfoPanel())) {
				getEastPanel().remove(getInfoPanel());
				getEastPanel().revalidate();
			}
		}

	}
	public void updateBars(SystemState system) {
		// A null system unpins and refreshes from the selection. Otherwise that one system is
		// pinned and its machine name used as the view label.
		if (system == null) {
			barsSystems = null;
			updateBars();
		} else {
			List<SystemState> systems = new LinkedList<SystemState>();
			systems.add(system);
			updateBars(systems, system.getMachineName(), true);
		}
	}
	/**
	 * True only when the current desktop frame is a ConnectivityFrame whose stage is at top, group
	 * or sub-group level. A missing desktop or frame, or any other frame type, yields false.
	 */
	public static boolean isConnectivityView() {
		boolean b_isAllSystems = false, b_isGroupView = false, b_isSubGroupView = false;
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof ConnectivityFrame) {
					b_isAllSystems = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInTopLevel();
					b_isGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInGroupLevel();
					b_isSubGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInSubGroupLevel();
				}
		return b_isAllSystems || b_isGroupView || b_isSubGroupView;
	}
	private static List<SystemState> getCurrentSystems() {
		// Copies the selection into a new list, so callers can change it without touching the
		// selection manager.
		List<SystemState> systems = new LinkedList<SystemState>();
		systems.addAll(SystemSelectionManager.getSelectedSystems());
		return systems;
	}
	/**
	 * Builds the bar label from the user's location. On a MachineFrame it is the current system's
	 * name. At the connectivity top level it is the total count, or selected-of-total when fewer
	 * are selected. At group level it is the group id, with selected-of-group when fewer are
	 * selected. Otherwise null. Example: 3 of a 5-system group gives GROUP_SYSTEMS_SELECTION with
	 * 3 and 5.
	 */
	private static String getViewName() {
		boolean b_isAllSystems = false, b_isGroupView = false, b_isSubGroupView = false;
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof ConnectivityFrame) {
					b_isAllSystems = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInTopLevel();
					b_isGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInGroupLevel();
					b_isSubGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInSubGroupLevel();
				}
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof MachineFrame) {
					return XIVState.getCurrentSystem().getMachineName();
				}
		if (b_isAllSystems && !b_isGroupView && !b_isSubGroupView) {
			int allSystemsCount = SystemsManager.getInstance().getAllSystems().size();
			int selectedSystemCount = SystemSelectionManager.getSelectedSystems().size();
			if (selectedSystemCount < allSystemsCount) {
				return BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_SELECTION",
						selectedSystemCount, allSystemsCount);
			}
			return BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_COUNT", allSystemsCount);
		}		

		if (b_isGroupView || b_isSubGroupView) {
			int selectedSystemCount = SystemSelectionManager.getSelectedSystems().size();
			String group = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
					.getCurrentGroupId();
			// -1 stands for the top-level id, which has no group count, so the selection message
			// is never used there. A missing group counts as 0 and likewise always gets
			// GROUP_SYSTEMS_ALL.
			int groupSystemCount = -1;
			if (!group.equals(Constants.TOP_LEVEL_VIEW)) {
				SystemGroup systemGroup = XIVSystems.getInstance().getGroup(group);
				groupSystemCount = (systemGroup == null) ? 0 : systemGroup.getSysConfigsCount();
			}
			if (selectedSystemCount < groupSystemCount && groupSystemCount >= 0) {

				return BundleManager.getInstance().getMessage(Resource.titles, "GROUP_SYSTEMS_SELECTION", group,
						selectedSystemCount, groupSystemCount);
			}
			return BundleManager.getInstance().getMessage(Resource.titles, "GROUP_SYSTEMS_ALL", selectedSystemCount,
					group);
		}
		return null;
	}
	public static synchronized void updateUtilizationBarP10() {
		// Synchronized on the class; it only copies the current selection and queues the update.
		updateUtilizationBar(getCurrentSystems());
	}
	/**
	 * A null list means the current selection. On the event thread it sums getIOpsTotal over
	 * connected systems not logged in as security admin, skipping negative values, and sets the
	 * watch bar color by whether any such system exists. A non-empty list with no counted system
	 * shows -1. Example: connected systems reporting 100 and -1, plus a security-admin one, give
	 * 100 with color 1.
	 */
	public static void updateWatchStatus(final List<SystemState> systems) {
		if (systems == null) {
			updateWatchStatus(getCurrentSystems());
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				boolean isAnySystemConnected = false;
			int totalIOPS = 0;
				boolean isAllInformationRestricted = systems.size() > 0;
				for (SystemState sys : systems) {
					boolean isConnected = sys.isConnected();
					if (isConnected && !UserCategories.isSecurityAdminUser(sys)) {
					isAnySystemConnected = true;
					isAllInformationRestricted = false;
					if (sys.getIOpsTotal() >= 0) {
						totalIOPS += sys.getIOpsTotal();
					}
				}
				}
				XIVPortal.getWatchBar().setTotalIOPS(isAllInformationRestricted ? -1 : totalIOPS);
				if (!isAnySystemConnected) {
					XIVPortal.getWatchBar().setCurrentColor(0);
				} else {
					XIVPortal.getWatchBar().setCurrentColor(1);
				}

			}
		});
	}
	/**
	 * Published by updateUtilizationBar: how many systems the last update covered, and whether
	 * that update requested grayscale drawing.
	 */
	private static int balloonSystemNum = 0;
	private static boolean balloonDrawInGrayscale = false;
	public static int getBalloonSystemNum() {
		return balloonSystemNum;
	}
	public static boolean getBalloonDrawInGrayscale() {
		return balloonDrawInGrayscale;
	}
	/**
	 * Refreshes the tiles frame if it is showing, then on the event thread sums the systems'
	 * domain-aware capacities into a hard ratio (allocated of user hard) and a soft ratio (used of
	 * user soft). Security-admin systems are skipped and negative values count as 0. A hidden
	 * connectivity stage blanks the label.
	 */
	public static void updateUtilizationBar(final List<SystemState> systems) {
		refreshTilesFrameIfNeeded();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Grayscale stays true only if every covered system is disconnected with cached
				// data; the first other system clears it.
				balloonDrawInGrayscale = true;
				List<SystemState> systemsToShow = systems;
				if (systemsToShow == null) {
					systemsToShow = getCurrentSystems();
				}
				balloonSystemNum = systemsToShow.size();
				if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
					getUtilizationLabel().setText("");
					return;
				}

				double g_allocated_draw = 0, g_user_draw = 0, g_used_s_draw = 0, g_soft_s_draw = 0;
				boolean isAnySystemConnected = false;
				// Starts true for a non-empty list and becomes false at the first system whose
				// data the user may see. If it stays true, both ratios are forced to 1 and the
				// label shows the not-available text.
				boolean isAllInformationRestricted = systemsToShow.size() > 0;
				for (SystemState system : systemsToShow) {
					if (balloonDrawInGrayscale && !system.isSystemDisconnectedWithCacheDataAvailable()) {
						balloonDrawInGrayscale = false;
					}
					// Any system with cached data counts as connected for coloring, including
					// security-admin ones that are otherwise skipped.
					isAnySystemConnected = isAnySystemConnected || system.isCachedDataAvailable();
					if (UserCategories.isSecurityAdminUser(system)) {
						continue;
					}
					isAllInformationRestricted = false;
					g_allocated_draw += system.getDomainAwareAllocatedHardCapacity() >= 0 ? system
							.getDomainAwareAllocatedHardCapacity() : 0d;
					g_user_draw += system.getDomainAwareUserHardCapacity() >= 0 ? system.getDomainAwareUserHardCapacity()
							: 0d;
					g_used_s_draw += system.getDomainAwareUsedSoftCapacity() >= 0 ? system
							.getDomainAwareUsedSoftCapacity() : 0d;
					g_soft_s_draw += system.getDomainAwareUserSoftCapacity() >= 0 ? system
							.getDomainAwareUserSoftCapacity() : 0d;
				}
				try {
					// getUsedPercentage's result is divided by 100 to give a fraction of 1; a zero
					// or negative total gives 0.
					double g_h_u = g_user_draw > 0 ? StorageUtil.getUsedPercentage(g_allocated_draw, g_user_draw) / 100
							: 0;
					double g_s_u = g_soft_s_draw > 0 ? StorageUtil.getUsedPercentage(g_used_s_draw, g_soft_s_draw) / 100
							: 0;
					if (isAllInformationRestricted) {
						g_h_u = g_s_u = 1;
					}
					// freeColor is 5, or 4 with no connected system, and the bar image index
					// passed below is freeColor-4, so 1 or 0.
					int freeColor = 5;
					getUtilizationBar().setCurrentColor(
							freeColor);
					if (!isAnySystemConnected) {
						freeColor = 4;
						getUtilizationBar().setCurrentColor(0);
					}
					// the bar image is 276 pixels wide at full utilization
					switch (XIVState.s_storageIndicator) {
					// An indicator of 2 shows the soft ratio; any other value falls to the hard
					// ratio in the default branch.
					case 2:
						getUtilizationLabel().setText(
								(g_user_draw < 0 || isAllInformationRestricted) ? getNotAvailableUsage("Soft") : BundleManager
										.getInstance().getMessage(Resource.systemMessages, "USAGE_BAR", "Soft",
										(int) g_used_s_draw, (int) g_soft_s_draw, g_s_u));

						// The ratio is truncated to a whole percent first; for example 0.257
						// becomes 25, and 25*276/100 gives 69 pixels.
						getUtilizationBar().updateCroppedImage((int) (g_s_u * 100) * 276 / 100,
								freeColor - 4);
						break;
					default:
						getUtilizationLabel().setText(
								(g_user_draw < 0 || isAllInformationRestricted) ? getNotAvailableUsage("Hard") : BundleManager
										.getInstance().getMessage(Resource.systemMessages, "USAGE_BAR", "Hard",
										(int) g_allocated_draw, (int) g_user_draw, g_h_u));

						getUtilizationBar().updateCroppedImage((int) (g_h_u * 100) * 276 / 100,
								freeColor - 4);
						break;

					}

					getUtilizationBar().recalcAlerts(systems);
			getUtilizationBar().repaint();
				} catch (Exception e) {
					log.error("Can't update Utilization Bar", e);
				}
			}

			// Formats the type parameter of the USAGE_BAR message for the given key and appends
			// the N/A marker.
			private String getNotAvailableUsage(String key) {
				EnumHandler enumHandler = new EnumHandler();

				return enumHandler.getFormatedValue(new MessageParameter(Resource.systemMessages, "USAGE_BAR", "type",
						key))
						+ Constants.N_A;
			}
		});
	}
	/**
	 * Only a tiles frame that is on screen is refreshed.
	 */
	public static void refreshTilesFrameIfNeeded() {
		TilesFrame frame = XIVDesktop.getInstance().getSystemsTilesFrame();
		if (frame.isShowing()) {
			frame.refresh();
		}
	}
	public static JLabel getMachineStatusLabel() {
		return LayersManager.getInstance().getMachineStatusLabel();
	}
	/**
	 * Built once: the path-and-clock strip at the top and the desktop in the center, opaque and
	 * double-buffered.
	 */
	private JPanel getJContentPane() {
		if (jPortalPane == null) {

			jPortalPane = new PortalPanel();

			jPortalPane.setLayout(new BorderLayout());
			jPortalPane.add(getPathAndClockPanel(), BorderLayout.NORTH);
			jPortalPane.add(XIVDesktop.getInstance(), BorderLayout.CENTER);
			jPortalPane.setOpaque(true);
			jPortalPane.setDoubleBuffered(true);
		}
		return jPortalPane;
	}
	/**
	 * Transparent BorderLayout wrapper whose empty border reproduces the given insets.
	 */
	protected JPanel createEmptyPanel(Insets insets) {
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.setOpaque(false);
		wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		return wrap;
	}
	/**
	 * Built once. Its background draws the left, center and right slices across the width, inset
	 * one pixel on each side, at the height of the left slice. West holds the path and view
	 * selector, center the filter, and east the search icon, plus the info panel while exactly one
	 * system is selected.
	 */
	public JPanel getPathAndClockPanel() {
		if (pathAndClockPanel == null) {
		final Color cyan = new Color(0, 255, 255, 20);

			pathAndClockPanel = new JPanel(new BorderLayout()) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					int shift = 1;
					ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.bgLeft, PathDisplayImages.bgCenter,
							PathDisplayImages.bgRight, new Rectangle(shift, 0, this.getWidth() - 2 * shift,
									PathDisplayImages.bgLeft.getHeight(null)), g, null);
				g.setColor(cyan);

				}
			};
			pathAndClockPanel.setOpaque(false);
			pathAndClockPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
			pathAndClockPanel.add(getWestPanel(), BorderLayout.WEST);
			pathAndClockPanel.add(getIFilterPanel(), BorderLayout.CENTER);
			pathAndClockPanel.add(getEastPanel(), BorderLayout.EAST);
		}
		return pathAndClockPanel;
	}
	/**
	 * Wraps the shared filter panel in a new panel on every call. Adding it there removes it from
	 * any previous parent, since a Swing component has only one parent.
	 */
	public JPanel getCenterPanel() {
		JPanel subpanel = new JPanel();
		subpanel.setLayout(new BorderLayout());
		subpanel.setOpaque(false);

		JPanel filterPanel = getIFilterPanel();
		subpanel.add(filterPanel);
		return subpanel;
	}
	public PathFilterPanel getIFilterPanel() {
		if (filterContainerPanel == null) {
			filterContainerPanel = new PathFilterPanel("Panel| filter pannel");
		}
		return filterContainerPanel;
	}
	/**
	 * Creates a new wrapper on every call around the shared path panel and views selector; both
	 * are moved into it.
	 */
	public JPanel getWestPanel() {
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BorderLayout());
		westPanel.setOpaque(false);
		JPanel panel2 = getIPathPanel();

		JPanel panel3 = getSelectViewsPanel();
		westPanel.add(panel2, BorderLayout.WEST);
		westPanel.add(panel3, BorderLayout.EAST);

		return westPanel;
	}
	public XIVViewsSelectionPanel getSelectViewsPanel() {
		if (viewSelectionPanel == null) {
			viewSelectionPanel = new XIVViewsSelectionPanel();
		}
		return viewSelectionPanel;
	}
	/**
	 * Returns the panel holding the path display, creating it on first use.
	 * 
	 * @return the XIVInteractivePathPanel object that holds the path display.
	 */
	public XIVInteractivePathPanel getIPathPanel() {
		// Created on first use with this portal as its path supplier.
		if (iPathPanel == null) {
			iPathPanel = new XIVInteractivePathPanel(this, "Panel| Default path panel");
		}
		return iPathPanel;
	}
	public XIVInteractivePath getPathDisplay() {
		return getIPathPanel().getiPathDisplay();
	}
	public static void refreshPathDisplay() {
		// Runs refreshPath directly on the event thread, or queues it there when called from
		// another thread.
		if (SwingUtilities.isEventDispatchThread())
			getInstance().getPathDisplay().refreshPath();
		else
			SwingUtilities.invokeLater(new Runnable() {

                   public void run() {
				getInstance().getPathDisplay().refreshPath();
			}});
}
	Image arrow = null;
	/**
	 * Choices for the info panel text, each pairing a stored code with an extractor that reads the
	 * value from a system. getValue turns a null value into an empty string, and getModeByCode
	 * falls back to CLOCK for unknown codes.
	 */
	public static enum TextMode {
		HARDWARE_TYPE("HARDWARE_TYPE", new SystemValueExtractor() {
			@Override
			public Object getValue(SystemState system) {
				return BasicMachinesLayer.TextMode.HARDWARE_TYPE.getValue(system);
			}
		}

		),

		CLOCK("CLOCK", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				// CLOCK shows the offline duration for a system that is disconnected but has
				// cached data, and otherwise the system's time formatted with INFO_PANEL_TIME.
				if (system != null && system.isSystemDisconnectedWithCacheDataAvailable()) {
					return system.getOfflineDuration(true);
				}
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_TIME",
						new Date(ObjectsHelper.getSystemTimeInMillis(system)));
			}
		}),

		LOCAL_CLOCK("LOCAL_CLOCK", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_LOCAL_TIME",
						new Date(ObjectsHelper.getSystemTimeInMillis(system)));
			}
		}),

		SYSTEM_VERSION("SYSTEM_VERSION", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_VERSION",
						system.getSystemVersion());
			}
		});

		private final SystemValueExtractor ext;
		private final String code;

		private TextMode(String code, SystemValueExtractor ext) {
			this.ext = ext;
			this.code = code;
		}

		public boolean shouldDisplay() {
			return true;
		}

		public SystemValueExtractor getValueExtractor() {
			return ext;
		}

		public String getValue(SystemState system) {
			Object value = ext.getValue(system);
			return value == null ? "" : value.toString();
		}

		public static TextMode getModeByCode(String code) {
			for (TextMode tm : TextMode.values()) {
				if (tm.getCode().equals(code)) {
					return tm;
				}
			}
			return CLOCK;
		}

		public String getCode() {
			return code;
		}

	}

    /**
     * Uses the hover arrow when the pointer is within the icon area, which is 1.5 arrow widths
     * wide and vertically centered, or anywhere inside the panel; otherwise the plain arrow. The
     * panel is then repainted.
     */
    private void updateArrowImage(MouseEvent e, JPanel infoPanel) {
        int y = e.getY();
        int x = e.getX();
        int imageY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
        
        boolean isOverIcon = x >= 0 && x <= XIVImages.downArrow.getWidth(null) * 1.5 && y >= imageY
                && y <= XIVImages.downArrow.getHeight(null) + imageY;
        boolean isOverPanel = isMouseOverPanel(e, infoPanel);
        boolean isClicked = e.getClickCount() > 0;
        if (!isOverIcon && !isOverPanel) {
            arrow = XIVImages.downArrow;
        } else {
            if (isClicked) {
                arrow = XIVImages.downArrowOver;
            } else {
                arrow = XIVImages.downArrowOver;
            }
        }
        infoPanel.repaint();
    }
    private boolean isMouseOverPanel(MouseEvent e, JPanel panel) {
        int y = e.getY();
        int x = e.getX();
        // Edges count as inside: x from 0 to the width and y from 0 to the height, both inclusive.
        return x >= 0 && x <= panel.getWidth() && y >= 0 && y <= panel.getHeight();
    }
    /**
     * Together these decide whether an offline system's label shows its offline duration. The
     * duration is forced on each transition to offline until the user picks a mode from the popup,
     * which sets the changed flag; going back online resets both.
     */
    private boolean wasOfflineForInfoPanel = false;
    private boolean isChangedForOfflineInfoPanel = false;
    /**
     * Built once: a transparent panel holding a custom-painted label with a drop-down arrow and
     * the chosen TextMode's text for the current system. A click opens a popup that lets the user
     * pick the mode.
     */
    private JPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = new JPanel(new BorderLayout());
            XIVLabel infoLabel = new XIVLabel() {
                private static final long serialVersionUID = 12L;
                
                @Override
                public void paintComponent(Graphics g) {
                    // Nothing is painted until init has restored barTextMode.
                    if (XIVPortal.this.barTextMode == null) {
                        return;
                    }
                    // Runs on every paint and sizes the label to the widest of the clock, hardware
                    // type and version texts plus 15 pixels, at a height of 24.
                    updateLabelSize(g);
                    ViewUtils.enableAntiAliasing((Graphics2D) g);
                    g.setColor(XIVImages.systemInfoColor);
                    drawArrow(g);
                    drawText(g);
                }
                
                private void drawText(Graphics g) {
                    String displayStr = XIVPortal.this.barTextMode.getValue(XIVState.getCurrentSystem());
                    if (XIVState.getCurrentSystem().isSystemDisconnectedWithCacheDataAvailable()) {
                        if (!wasOfflineForInfoPanel) {
                            wasOfflineForInfoPanel = true;
                            isChangedForOfflineInfoPanel = false;
                        }
                        if (!isChangedForOfflineInfoPanel) {
                            displayStr = XIVState.getCurrentSystem().getOfflineDuration(true);
                        }
                    } else {
                        wasOfflineForInfoPanel = false;
                        isChangedForOfflineInfoPanel = false;
                    }
                    // The text starts two arrow widths from the left, at baseline y=15.
                    int textX = XIVImages.downArrow.getWidth(null) * 2;
                    int textY = 15;
                    g.drawString(displayStr, textX, textY);
                }
                
                private void drawArrow(Graphics g) {
                    int arrowY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
                    int arrowX = 0;
                    g.drawImage(getArrow(), arrowX, arrowY, null);
                }
                
                public void updateLabelSize(Graphics g) {
                    int length = Math.max(
                            Math.max(g.getFontMetrics().stringWidth(
                                    TextMode.CLOCK.getValue(XIVState.getCurrentSystem())), g.getFontMetrics()
                                    .stringWidth(TextMode.HARDWARE_TYPE.getValue(XIVState.getCurrentSystem()))), g
                                    .getFontMetrics().stringWidth(
                                            TextMode.SYSTEM_VERSION.getValue(XIVState.getCurrentSystem())))
                            + 15;
                    setPreferredSize(new Dimension(length, 24));
                    revalidate();
                }
                
            };
            infoPanel.setOpaque(false);
            infoLabel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    ToolTipManager.sharedInstance().setInitialDelay(1);
                    // The full-date tooltip appears only in CLOCK mode, outside the all-systems
                    // frame and while search is closed.
                    boolean currentlyInAllSystemsFrame = XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame();
                    if (currentlyInAllSystemsFrame || LayersManager.getInstance().isSearchOpened()
                            || barTextMode != TextMode.CLOCK) {
                        infoLabel.setToolTipText(null);
                    } else {
                        String fullDate = XIVProperties.getInstance().getTooltipProperty(
                                "INFO_PANEL_TIME",
                                new Date(ObjectsHelper.getSystemTimeInMillis(XIVState.getCurrentSystem())));
                        infoLabel.setToolTipText(fullDate);
                    }
                }
            });
            infoLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    super.mouseExited(e);
                    infoLabel.setToolTipText(null);
                    ToolTipManager.sharedInstance().setInitialDelay(750);
                    arrow = XIVImages.downArrow;
                    infoPanel.repaint();
                    setCursor(XIVPreloadImages.DefaultCursor);
                }
                
                @Override
                public void mouseEntered(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    setCursor(XIVPreloadImages.HandCursor);
                }
                
                @Override
                public void mouseClicked(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    XIVPopUpMenusObject menu = getMenu();
                    // The popup opens 5 pixels right of the panel, just below the arrow.
                    menu.setRootComponentSize(1024, XIVPreloadImages.winMinHeight);
                    int imageY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
                    menu.show(infoPanel, infoPanel.getWidth() + 5, XIVImages.downArrow.getHeight(null) + imageY, true);
                    
                }
                
                private XIVPopUpMenusObject getMenu() {
                    List<Action> actions = new ArrayList<Action>();
                    TextMode[] values = TextMode.values();
                    for (TextMode textMode : values) {
                        if (textMode.shouldDisplay()) {
                            XIVAction<TextMode> textModeAction = new XIVAction<TextMode>(textMode
                                    .getValue(XIVState.getCurrentSystem()), textMode, textMode.name()) {
                                private static final long serialVersionUID = 1L;
                                
                                @Override
                                public void doActionPerformed(ActionEvent e) {
                                    // A pick is saved at once. It also sets
                                    // isChangedForOfflineInfoPanel, so an offline system shows the
                                    // chosen mode instead of its offline duration.
                                    barTextMode = getElement();
                                    XIVProperties.getInstance().setProperty("last_bar_text_mode",
                                            barTextMode.getCode());
                                    XIVProperties.getInstance().store();
                                    isChangedForOfflineInfoPanel = true;
                                    infoPanel.repaint();
                                }
                                
                                @Override
                                public boolean isSelected() {
                                    return barTextMode == getElement();
                                }
                            };
                            // The mode actions are allowed for read-only users; they change only
                            // the label's text and the stored property.
                            textModeAction.setAllowedForReadOnly(true);
                            actions.add(textModeAction);
                        }
                    }
                    return new XIVPopUpMenusDynamicObject(actions, null);
                }
                
            });
            infoLabel.setPreferredSize(new Dimension(1, 24));
            infoLabel.setOpaque(false);
            infoLabel.setFont(XIVPreloadImages.systemInfoFont);
            infoPanel.add(infoLabel, BorderLayout.EAST);
        }
        return infoPanel;
    }
    protected Image getArrow() {
        // The plain arrow is the default until the pointer first moves over the label.
        if (arrow == null) {
            arrow = XIVImages.downArrow;
        }
        return arrow;
    }
    /**
     * Builds a fixed-size transparent panel around a label that paints the search icon. A click
     * opens the search panel; entering shows the hand cursor unless search is already open, and
     * leaving restores the default cursor.
     */
    private JPanel getSearchIconPanel() {
        int left = 5;
        int right = 3;
        int top = 5;
        int bottom = 6;
        JPanel searchIconPanel = new JPanel(new BorderLayout());
        // Width is the icon width plus 5 pixels left and 3 right; height is 24.
        searchIconPanel.setPreferredSize(new Dimension(XIVPreloadImages.searchIcon.getIconWidth() + right + left, 24));
        searchIconPanel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        searchIconPanel.setOpaque(false);
        
        XIVLabel searchLabel = new XIVLabel() {
            private static final long serialVersionUID = 12L;
            
            @Override
            public void paintComponent(Graphics g) {
                g.drawImage(XIVPreloadImages.searchIcon.getImage(), 0, 0, null);
            }
        };
        
        String tooltip = XIVProperties.getInstance().getTooltipProperty("FIND", Constants.COMMAND_KEY);
        searchLabel.setToolTipText(tooltip);
        searchLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LayersManager.getInstance().showSearchPanel();
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                searchLabel.setIcon(XIVPreloadImages.searchIconOver);
                if (!LayersManager.getInstance().isSearchOpened()) {
                    setCursor(XIVPreloadImages.HandCursor);
                }
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                searchLabel.setIcon(XIVPreloadImages.searchIcon);
                setCursor(XIVPreloadImages.DefaultCursor);
            }
        });
        searchLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
            }
        });
        searchIconPanel.add(searchLabel, BorderLayout.CENTER);
        AutomationUtils.setAccessibleName(searchLabel, "Panel| Global search");
        return searchIconPanel;
    }
    public JPanel getEastPanel() {
        // Built once. updateBars adds the info panel here and removes it depending on the
        // selection.
        if (jPanelEast == null) {
            jPanelEast = new JPanel();
            jPanelEast.setLayout(new BorderLayout());
            jPanelEast.setOpaque(false);
            JPanel panel1 = getSearchIconPanel();
            jPanelEast.add(panel1, BorderLayout.EAST);
        }
        return jPanelEast;
    }
    private JPanel getJPanelWest() {
        // Built once at a fixed height of 60 pixels; hideShowPanelsBasedOnModule shows or hides
        // it.
        if (jPanelWest == null) {
            jPanelWest = new JPanel();
            jPanelWest.setLayout(new BorderLayout());
            jPanelWest.setOpaque(false);
            XIVMachineLayout.setComponentHeightFitSize(jPanelWest, 60);
            jPanelWest.add(getJPanelW(), BorderLayout.WEST);
            
        }
        return jPanelWest;
    }
    /**
     * The overloads funnel into switchToFrame(int, Object, UserView) and are all synchronized on
     * the class.
     */
    public synchronized static void switchToFrame(int frameToSwitchTo) {
        switchToFrame(frameToSwitchTo, null);
    }
    public synchronized static void switchToFrame(int frameToSwitchTo, Object frameParameter) {
        switchToFrame(frameToSwitchTo, frameParameter, null);
    }
    public synchronized static void switchToFrame(String systemName, int frameToSwitchTo, Object frameParameter) {
        // With a null name the selection is left unchanged; otherwise the named system becomes the
        // only selection. The switch uses rack -2 and no history.
        int systemIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(null, systemName);
        if (systemName != null) {
            SystemSelectionManager.getInstance().setSelection(false,
                    SystemsManager.getInstance().getSystem(systemName, systemName).getUniqueId());
        }
        getInstance().switchToSystem(systemIndex, -2, frameToSwitchTo, null, frameParameter, null);
    }
    /*
     * Shows the not-supported layer when a single-system frame (or the star view of the
     * connectivity frame) is shown while the selection does not hold exactly one system.
     */
    private static void isMultiSelectionSupported(int frameToSwitchTo) {
        boolean isInStarView = false;
        if (frameToSwitchTo == 0) {
            isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
        }
        // The machine, statistics and two tree frames count as single-system views, as does star
        // view. The not-supported layer is shown when zero or several systems are selected and
        // hidden otherwise.
        boolean isInSingleSystemView = (frameToSwitchTo == XIVLayout.MACHINE_FRAME
                || frameToSwitchTo == XIVLayout.STATISTICS_FRAME
                || frameToSwitchTo == XIVLayout.VOL_IN_TREE_FRAME
                || frameToSwitchTo == XIVLayout.CG_IN_TREE_FRAME || isInStarView);
        LayersManager.getInstance().showNotSupportedLayer(
                isInSingleSystemView && SystemSelectionManager.getSelectedSystems().size() != 1);
    }
    /*
     * Shows the user-not-supported layer when the frame is not one of those available to
     * security administrators and all selected systems are logged in as security administrator.
     */
    public static void isFrameSupportedForSecAdminUser(int frameToSwitchTo) {
        boolean isInStarView = false;
        if (frameToSwitchTo == 0) {
            isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
        }
        // Frame 0 counts as supported only outside star view.
        boolean isSupported = frameToSwitchTo == XIVLayout.ALL_EVENTS_FRAME || 
                              frameToSwitchTo == XIVLayout.EVENTS_FRAME ||
                              frameToSwitchTo == XIVLayout.MACHINES_LIST_FRAME ||
                              frameToSwitchTo == XIVLayout.USERS_CONS_FRAME ||
                              (frameToSwitchTo == 0 && !isInStarView) ||
                              frameToSwitchTo == XIVLayout.DOMAINS_CONS_FRAME;
        LayersManager.getInstance().showUserNotSupportedLayer(
        		!isSupported && ViewMenuBarPopupMenus.isAllSystemsSecAdmin());
    }
    /**
     * Keeps the current system and switches only the frame. A LUN mapping parameter that arrives
     * while the mapping frame is visible and exactly one system is not selected sends the switch
     * to the mapping frame's alternate instead. The bars are refreshed afterwards.
     */
    public synchronized static void switchToFrame(int frameToSwitchTo, Object frameParameter, UserView view) {
        SystemState system = null;
    	if (frameParameter instanceof MappingLUNsXFrame.FrameParameter) {
    		boolean isInLunMapping = (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.MAP_LUNS_FRAME);
    		if (isInLunMapping && !SystemSelectionManager.isSingleSystemSelected()) {
    			frameToSwitchTo = XIVDesktop.getInstance().getXMappingLUNsFrame().getAlternateFrameID(null, null);
    		}
    	}
        system = XIVState.getCurrentSystem();
    	int systemIndex = (system == null ? -1 : SystemsManager.getInstance().getSystemIndexFromSystemName(
                system.getFirstIP(), system.getMachineName()));
        getInstance().switchToSystem(systemIndex, -2, frameToSwitchTo, null, frameParameter, view);
        getInstance().updateBars();
    }
    /**
     * Finds the first managed system with the given machine name. Without cached data it shows
     * that system's container in frame 0 and returns false. Otherwise it selects the system alone
     * and picks the target: the visible frame, or the machine frame when the visible one is an
     * all-systems frame or single-system mode is on.
     */
    public static boolean switchToSystemBySystemName(String systemFirstIp, String systemName) {
        
        // get the system and if its offline then show connectivity screen
        int indexOfSystem = -1;
        SystemState state = null;
        SystemsManager sysManager = SystemsManager.getInstance();
        for (int i = 0; i < sysManager.size(); i++) {
            SystemThread systemThread = sysManager.get(i);
            if (systemThread.getSystem().getMachineName().equals(systemName)) {
                indexOfSystem = i;
                state = systemThread.getSystem();
                break;
            }
        }
        
        // without cached data the system is shown in the connectivity frame and the
        // method returns false
        if (!state.isCachedDataAvailable()) {
            SystemConfiguration sysConfig = state.getSysConfig();
            Object frameParam = ConnectivityStage.createFrameParameterForSystemContainerView(sysConfig);
            
            switchToFrame(0, frameParam);
            
            return false;
            
        }
        
        SystemSelectionManager.getInstance().setSelection(true, state.getUniqueId());
        
        boolean switchToSystem = false;
        boolean anAllSystemsFrame = XIVDesktop.getInstance().getCurrentFrame().isAnAllSystemsFrame(
                XIVState.getCurrentFrameParameter());
        int targetFrame = (!anAllSystemsFrame && !SystemsManager.getInstance().isSingleSystemMode()) ? XIVDesktop
                .getInstance().getCurrentFrameVisible() : XIVLayout.MACHINE_FRAME;
        
        XIVInternalFrame frameByID = XIVDesktop.getInstance().getFrameByID(targetFrame);
        // If the system lacks a feature the target frame requires, the user is asked whether to
        // open its machine frame instead, and false is returned either way.
        for (FeatureSupport.Feature feature : frameByID.getRequiredFeatures()) {
            if (!feature.isSupported(state)) {
                String message = XIVProperties.getInstance().getMessageProperty("SYSTEM_NOT_SUPPORTING_FEATURE",
                        state.getMachineName(), state.getSystemVersionFull());
                String title = BundleManager.getInstance().getMessage(Resource.titles, "SWITCH_SYSTEMS");
                if (MessageDialogs.confirmMessage(message, title)) {
                    getInstance().switchToSystem(indexOfSystem, 1, XIVLayout.MACHINE_FRAME);
                }
                return false;
            }
        }
        
        // In star view the switch uses a star parameter built from the given address and name and
        // keeps the stage's current DM display state.
        if (targetFrame == 0) {
            boolean isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
                    .isInStarView();
            if (isInStarView) {
                boolean isShowingDM = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
                        .isShowingDM();
                ConnectivityStage.ConnectivityFrameStarParameter frameParameter = new ConnectivityStage.ConnectivityFrameStarParameter(
                        systemFirstIp, systemName, isShowingDM);
                switchToSystem = getInstance()
                        .switchToSystem(indexOfSystem, -1, targetFrame, null, frameParameter, null);
                return switchToSystem;
            }
        }
        
        if (indexOfSystem >= 0) {
            switchToSystem = getInstance().switchToSystem(indexOfSystem, 1, targetFrame);
            
        } else {
            switchToSystem = true;
        }
        
        return switchToSystem;
    }
    public boolean switchToSystem(int newSystem, int rackNo, int module) {
        // Switches with no history state, frame parameter or view.
        return switchToSystem(newSystem, rackNo, module, null, null, null);
    }

	/**
	 * Switches to the given system and frame.
	 *
	 * @return always true
	 */	
	public boolean switchToSystem(final int newSystem, final int rackNo, final int module, final XIVHistoryState historyState, final Object frameParameter, final UserView view)
	{
		// If a frame refresh is in progress, layer blocking is disabled and the whole call is
		// retried on a later event-thread pass, with blocking re-enabled just before the retry.
		// The method reports true at once.
		if (XIVDesktop.getInstance().isRefreshingFrame())
		{
			LayersManager.getInstance().setBlockingAllowed(false);
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					LayersManager.getInstance().setBlockingAllowed(true);

					switchToSystem(newSystem, rackNo, module, historyState, frameParameter,view);
				}
			});
			return true;
		}
		else
		{
			// Otherwise the current frame's selection is saved before anything changes, so it can
			// be restored on return.
			XIVState.saveCurrentFrameSelection();
		}

		
		//switch to the new selected system.
		SystemsManager sysManager = SystemsManager.getInstance();
		// The system being left is the first system of the current history entry's selection when
		// one exists, otherwise XIVState's current system.
		SystemState originalSystem = XIVState.getCurrentHistoryState() != null? XIVState.getCurrentHistoryState().getSelection().getFirstSystem() : XIVState.getCurrentSystem();
		
		SystemState newSystemState = null;
		// If the target thread is already current, the loop stops there and later threads are not
		// visited. Otherwise each visited thread's current flag is rewritten and the target is
		// handed to SystemsManager. An index matching no thread leaves newSystemState null and
		// clears every flag.
		for (int i = 0; i < sysManager.size(); i++)
		{
			SystemThread systemThread = sysManager.get(i);
			if (systemThread.isCurrentSystem())
			{
				if(newSystem == i)
				{
					newSystemState = systemThread.getSystem();
					break;
				}
			}
				
			systemThread.setCurrentSystem(newSystem == i);
			
			if(newSystem == i)
			{
				sysManager.switchToSystem(systemThread);
				newSystemState = systemThread.getSystem();
				UserActionsLogger.appendText("Switching to system :" + newSystemState.getSysConfig().getMachineName());
			}

		}	
		
		//if trying to switch from recovery frame to non-sds system- switch to machine frame
		if(module == XIVLayout.MACHINE_FRAME)
		{
			// Machine frame requests are redirected: security-admin users go to the users frame
			// and SDS systems to the HW frame. An HW frame request for a non-SDS system goes to
			// the machine frame. Each redirect re-enters this method with the new frame.
			if(UserCategories.isSecurityAdminUser(newSystemState))//switch to user frame.
				return switchToSystem(newSystem, rackNo, XIVLayout.USERS_CONS_FRAME, historyState, frameParameter, view);
			else if(newSystemState.isSDS())//case that we switching to frame 1.
				return switchToSystem(newSystem, rackNo, XIVLayout.HW_CONS_FRAME, historyState, frameParameter,view);
		}
		else if(module == XIVLayout.HW_CONS_FRAME)
		{
				if(newSystemState != null && !newSystemState.isSDS())
					return switchToSystem(newSystem, rackNo, XIVLayout.MACHINE_FRAME, historyState, frameParameter,view);
		}
		
		// Coming from an all-systems frame counts as coming from no system, so sameSystem is false
		// unless the new state is also null.
		if (XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame())
			originalSystem = null;
		
		//args for restoring
		boolean sameSystem = (newSystemState == originalSystem);
		boolean sameFrame = (module == XIVDesktop.getInstance().getCurrentFrameVisible());
		boolean sameFrameParameters = isEqual(frameParameter, XIVState.getCurrentFrameParameter());
		
		
		//If both the system and the frame are the same then do nothing
		if(sameSystem && 
			historyState != null  && sameFrame && sameFrameParameters && (view == null || isEqual(view, XIVSystems.getInstance().getCurrentView())))
		{
			//still the history needs to be updated
			SystemSelectionManager.getInstance().restoreSelsection(historyState.getSelection().clone());
			// A history move that lands on the same system, frame, parameters and view only
			// restores the saved selection and records the history entry, without reactivating the
			// frame.
			XIVState.updateHistory(historyState);			
			return true;
		}

		
		
		//Retrieve saved data for frame
		Object frameSelection = XIVState.getFrameSelection(module, newSystemState);
		//clear the frames updated models set
		if(!sameSystem)
		{
			// On a system change, the set of frames with updated models is reset on the state that
			// is now current.
			XIVState.getCurrentSystem().initUpdatedModelsFramesSet();
		}
		
		//save previous frame data
		getUserBar().savePreviousData(XIVState.isGoingBack() ? -1 : 1);

		// The statistics frame takes the chart layout of the system being left, or the new
		// system's own layout when coming from none. A layout value of 4 also replaces the bar
		// chart data.
		if(module == XIVLayout.STATISTICS_FRAME ){		
			int chartMode = originalSystem == null ? newSystemState.getChartLayout() : originalSystem.getChartLayout(); 
			newSystemState.updateChartLayout(chartMode);
			
			if(chartMode ==  4)
				((StatisticsFrame)XIVDesktop.getInstance().getFrameByID(XIVLayout.STATISTICS_FRAME)).replaceBarChartData(false);
		}
		
		int targetModule = module;
		XIVInternalFrame proposedFrame = XIVDesktop.getInstance().getFrameByID(module);
		
		// When the system changes and the frame is per-system, the consolidated poller's query is
		// switched to the new system's machine hardware query.
		if (!sameSystem && !proposedFrame.isAnAllSystemsFrame(frameParameter) && newSystemState != null)
		{
			QueryObjects query = QueryObjects.getMachineHWQuery(newSystemState);
			ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(query);
		}
		// If the proposed frame cannot restore for this system and saved selection, its alternate
		// frame id is used; -1 means none was given, and frame 0 is used instead.
		if (!proposedFrame.canRestore(frameParameter, newSystemState, frameSelection, sameSystem))
		{
			int alternateFrameID = proposedFrame.getAlternateFrameID(frameParameter, frameSelection);
			if (alternateFrameID != -1)
			{
				targetModule = alternateFrameID;
			}
			else
			{
				log.error("Could not restore to alternate frame since no alternate frame id was given");
				targetModule = 0;
			}
		}
		
		//update the rack areas for the new system
		if(MachineFrame.getMachineDrawing() != null && newSystemState != null)
			newSystemState.getMachineTree().updateRackAreas();	
			
		boolean shouldReactivate = !sameSystem; 
		shouldReactivate = shouldReactivate || !sameFrame;
		// a change of the frame parameters also requires reactivation
		shouldReactivate = shouldReactivate || (sameFrame && !sameFrameParameters );

		
		// same frame with different parameters that don't affect the history:
		// replace the parameter of the current history entry instead of adding a new one
		boolean shouldReplaceHistoryData = false;
		if (sameFrame && !sameFrameParameters && !proposedFrame.isParameterChangeAffectsHistory())
		{
			shouldReplaceHistoryData = true;
		}

		// A history entry's selection is restored before the switch, so the target frame sees it.
		if(historyState != null){
			SystemSelectionManager.getInstance().restoreSelsection(historyState.getSelection().clone());
		}
		
		// A positive rack number aimed at the machine frame switches through the machine frame and
		// then records the rack on the new system.
		if ((rackNo > 0 && targetModule == XIVLayout.MACHINE_FRAME) || !isSystemSupportsFrame(XIVState.getCurrentSystem(), XIVDesktop.getInstance().getFrameByID(targetModule)))
		{
			switchToButton(XIVLayout.MACHINE_FRAME, historyState, shouldReactivate, frameParameter, view, shouldReplaceHistoryData);
			if (newSystemState != null)
			{
				newSystemState.setCurrentRack(rackNo);
			}
		}
		else
		{
			// The events frame with rack -1 filters to uncleared events. The wait cursor covers
			// the events switch and is reset in finally, while other exceptions from the switch
			// are only logged.
			if (targetModule == XIVLayout.EVENTS_FRAME && rackNo == -1)
			{
				XIVDesktop.getInstance().getCurrentEventsFrame().filterUnclearedEvents();
			}
			if (targetModule == XIVLayout.EVENTS_FRAME)
			{
				getInstance().setCursor(XIVPreloadImages.WaitCursor);
			}
			try
			{
				switchToButton(targetModule, historyState, shouldReactivate, frameParameter, view, shouldReplaceHistoryData);
			}
			catch (Exception x)
			{
				log.error(x.getMessage(), x);
			}
			finally
			{
				if (targetModule == XIVLayout.EVENTS_FRAME)
					getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		}
		
		//we want to disable multiselection button for frames that not support it.
		isMultiSelectionSupported(module);
		isFrameSupportedForSecAdminUser(module);
		
		refreshTableIfNeeded();		
		
		
		return true;
	}
	/**
	 * Rebuilds the columns of the current frame's table from its model when that frame has an
	 * XTable.
	 */
	public static void refreshTableIfNeeded() 
	{
		XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
		if(currentFrame instanceof XIVAbstractInternalFrameWithXTable)
		{
			XIVAbstractInternalFrameWithXTable frame = (XIVAbstractInternalFrameWithXTable)currentFrame;
			
			frame.getTable().createDefaultColumnsFromModel();
		}
	}
	public static ELicenseStatus licenseStatusGet(final SystemState system)
	{
		// The system's own license status is reported only when it is in play status and supports
		// Gen3OrSDS; otherwise DISABLED.
		if (system.isPlayStatus() && FeatureSupport.Feature.Gen3OrSDS.isSupported(system))
			return system.getElicenseStatus();
		else
			return ELicenseStatus.DISABLED;
	}
	/**
	 * @return the lapDialog
	 */
	public static LAPDialog getLapDialog() {
		return lapDialog;
	}
	/**
	 * @return the error status of lap dialog
	 */
	public static boolean getLapDialogErrorStatus() {
		return errorOccured;
	}
	/**
	 * Validate license for system.
	 *
	 * @param system the system
	 * @param elicense the EnUS license status flag
	 */
	public static void licenseValidate(final SystemState system, final ELicenseStatus elicense)
	{
		lapDialog = null; // reset component.
		// All work runs on the event thread. It reads the license version from the system and
		// returns if there is none, then marks the system as waiting and shows the wait cursor.
		// License files are downloaded if the version folder or its LA_en file is missing, pumping
		// GUI events until the download ends. The modal LAP dialog is then shown, and any
		// exception is logged and sets errorOccured.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run()
			{
				try 
				{
					lapDialog = null; //reset dialog.
					errorOccured = false;

					String version = AdministratorCmd.getInstance().elicenseParameterGet(system, "version");
					if (version == null)
						return;
						
					// Quotes are removed because the version becomes part of the license folder
					// path.
					version = StorageUtil.removeQuotesFromName(version);
					system.setWaitingForLicense(true);
					XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

					File destination = new File(XIVProperties.getLicensesPath() + version);
					File enLicense = new File(XIVProperties.getLicensesPath() + version + File.separator + "Softcopy" + File.separator + "LA_en");
					if (!destination.exists() || !enLicense.exists()) // if license is missing in local ELicenses path (including EnUS)
					{
						// fetch the license files and wait until the download finishes
						FileUtil.getELicenseFile(system, destination, "elicense_blob_get", " beg=0 size=0");

						LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
						{
							@Override
							public boolean isConditionMet()
							{
								return FileUtil.isFinished();
							}
						});
					}
					
				    // open the dialog
					lapDialog = new LAPDialog(system, destination, elicense); 
					lapDialog.setLocationRelativeTo(getPortalPanel());
					// The previous modal flag is saved and restored, so a LAP dialog opened over
					// another modal dialog leaves the flag set.
					boolean modelDialogOpened = isModelDialogOpened();
					setModalDialogIsOpened(true);
					lapDialog.setVisible(true);// show dialog
					system.setWaitingForLicense(false);
					XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
					setModalDialogIsOpened(modelDialogOpened);
				}			
				catch (Exception e) 
				{
					log.error(e.getMessage(), e); // log the exception and flag the error
					errorOccured = true;
				}
			}
		}   
	  );
	}
	/**
	 * Same as licenseValidate but for the server (not a system).
	 */
	public static void serverLicenseValidate()
	{
		lapDialog = null; // reset component.
		try 
		{
			lapDialog = null; //reset dialog.
			errorOccured = false;

			File destination = new File(XIVProperties.getServerLicensesPath(false));
			lapDialog = new LAPDialog(null, destination, ELicenseStatus.NOT_ACCEPTED); 
			lapDialog.setLocationRelativeTo(getPortalPanel());
			boolean modelDialogOpened = isModelDialogOpened();
			setModalDialogIsOpened(true);
			lapDialog.setVisible(true);// show dialog
			
			setModalDialogIsOpened(modelDialogOpened);
		}			
		catch (Exception e) 
		{
			log.error(e.getMessage(), e); // log the exception and flag the error
			errorOccured = true;
		}

	}
	/**
	 * Identity is checked first, which also covers two nulls. Otherwise the first argument's
	 * equals decides; a null first argument or an equals that throws counts as unequal.
	 */
	private boolean isEqual(Object newFrameParameter, Object currentFrameParameter)
	{
		if (newFrameParameter == currentFrameParameter)
		{
			return true;
		}
		else if (newFrameParameter != null)
		{
			try
			{
				return newFrameParameter.equals(currentFrameParameter);
			}
			catch (Exception e)
			{
				log.error(e);
			}
		}
		return false;
	}
	/**
	 * Checks if system supports frame.
	 *
	 * @param currentSystem the current system
	 * @param frame the frame
	 * @return true, if system supports frame
	 */
	private boolean isSystemSupportsFrame(SystemState currentSystem, XIVInternalFrame frame)
	{
		if (currentSystem != null && frame != null)
		{
			return true;
		}
		return true;
	}
	/**
	 * Switch to button.
	 *
	 * @param buttonToSwitchTo the button to switch to
	 * @param historyState the history state to restore, or null to add a new one
	 * @param shouldReactivate whether the frame has to be reactivated
	 * @param frameParameter the frame parameter
	 */
	private synchronized static void switchToButton(final int buttonToSwitchTo, XIVHistoryState historyState, boolean shouldReactivate, Object frameParameter, UserView view, boolean shouldReplaceHistoryData)
	{
		log.debug("1. Switch to module " + buttonToSwitchTo);		

		SystemsSelectionXFrame.resetLastFrameAttemptedIfNeeded();
		
		if (buttonToSwitchTo == XIVLayout.MAP_LUNS_FRAME)
			MappingLUNsXFrame.restoreMappingLunsxFrame(frameParameter);
					
		log.debug("2. Switch to module " + buttonToSwitchTo);
		// Without a history entry, a parameter-only change replaces the current entry's parameter
		// and anything else appends a new entry. With an entry, history moves to that entry.
		if (historyState == null)
		{
			log.debug("3. Switch to module " + buttonToSwitchTo);
			if(shouldReplaceHistoryData)
				XIVState.replaceCurrentFrameParameter(frameParameter);				
			else
				XIVState.updateHistory(buttonToSwitchTo, frameParameter, view);
		}
		else
		{
			XIVState.updateHistory(historyState);
		}

		// Both toolbars must already exist; they are repainted after the history change.
		jHomeToolBar.repaint();
		jGeneralToolBar.repaint();

		if (shouldReactivate) // only if we change frames revalidate and repaint.
		{
			//clear the status line of previous frame
			getInstance().getIFilterPanel().removeFilterTextFieldLabel();
			
			XIVInternalFrame newFrame = XIVDesktop.getInstance().getFrameByID(buttonToSwitchTo);
			//hide the frame until the switch completes
			if(newFrame instanceof Component)
				((Component)newFrame).setVisible(false);
			
			// Stale selected-row ids in the new frame's table are cleared before it is shown
			// again.
			if(newFrame instanceof XIVInternalFrameWithTable)
			{
				JTable table = ((XIVInternalFrameWithTable)newFrame).getTable();
				if(table instanceof XIVTable){
					((XIVTable)table).clearCurrentSelectedRowsObjectID();
				}
			}
			
			if(newFrame instanceof XIVAbstractInternalFrameWithXTable)
			{
				XIVAbstractInternalFrameWithXTable viewTable = (XIVAbstractInternalFrameWithXTable)newFrame;
				XTableFrame tableFrame = viewTable.getXTableFrame();
				// The shared filter field and status label are taken from the new frame's XTable,
				// with the wider field when the frame asks for it.
				getInstance().getIFilterPanel().setFilterTextFieldAndLabel(tableFrame.getFilterTextField(), tableFrame.getTableStatusLabel(),((XIVAbstractInternalFrameWithXTable)newFrame).needWiderTextFieldFilter());
			}
		}
		if (view != null)
		{
			XIVSystems.getInstance().switchToView(view);
		}
		
		// These updates run now. Toolbar, icon, path, dock and user bar updates follow in
		// continueFrameSwitch on a later event-thread pass, after setCurrentFrameVisible below has
		// run.
		showHideStatusBars(isAllSystemsFrames());
		
		updateUtilizationBarP10();
		
		//the rest of the switch continues later in continueFrameSwitch
		SwingUtilities.invokeLater(new Runnable() 
		{				
			@Override
			public void run() {
				continueFrameSwitch(buttonToSwitchTo);				
			}
		});

		// The user actions log records the frame's class and, for connectivity frames, the stage
		// level; XTable frames also have their filter reset.
		XIVInternalFrame newFrame = XIVDesktop.getInstance().getFrameByID(buttonToSwitchTo);
		String desc = "";
		if (newFrame instanceof ConnectivityFrame) {
			ConnectivityStage stage = ((ConnectivityFrame) newFrame).getStage();
			if (stage.isInStarView())
				desc = " (Star View)";
			else if (stage.isInGroupLevel())
				desc = " (Group Level)";
			else if (stage.isInSubGroupLevel())
				desc = " (Sub Group Level)";
			else
				desc = " (Top Level)";
		}
		else if(newFrame instanceof XIVAbstractInternalFrameWithXTable)
		{
			((XIVAbstractInternalFrameWithXTable)newFrame).resetTableFilter();		
		}
		UserActionsLogger.appendText("Switching to frame :" + newFrame.getClass().getName() + desc);
		Object frameParam = XIVState.getCurrentFrameParameter();
		UserActionsLogger.appendText("Frame parameter is : " + (frameParam == null ? "null" : frameParam.toString()));
		XIVDesktop.getInstance().setCurrentFrameVisible(buttonToSwitchTo, true, true);
	}
	/**
	 * Finishes the switch after the frame is visible: toolbar, opened category, path, layered
	 * components and dock. Once the View menu exists it also refreshes the general toolbar and the
	 * view selector, and finally resizes the user bar.
	 */
	private static void continueFrameSwitch(final int buttonToSwitchTo)
	{
		XIVToolBarActions.setCurrentToolbarVisible(buttonToSwitchTo);

		setCurrentSelectedIcon(buttonToSwitchTo);

		refreshPathDisplay();		
		LayersManager.getInstance().adjustLayeredComponentsToPortal();		
		
		setButtonsState(true);

		log.debug("Switch the bars at the bottom based on the current frame visible " + XIVDesktop.getInstance().getCurrentFrameVisible());
		
		if (jMenuView != null)
		{			
			XIVState.updateGeneralToolBar();
			getInstance().getSelectViewsPanel().refreshState(true);		
		}
		getUserBar().updateSize();
	}
	public void switchToSystemAndStayInFrame(SystemState system) {
		// Changes only XIVState's current system and repaints the watches and user bar, with no
		// frame switch and no history entry.
		XIVState.setCurrentSystem(system);
		getWatchBar().repaintWatches();		
		getUserBar().updateSize();
	}
	/**
	 * For the all-systems alerts frame and the all-events frame, the west panel and dock show
	 * unless single-selection dock mode is on and not exactly one system is selected. For other
	 * frames they show unless single-selection mode is on while in an all-systems frame. The
	 * status panel is always shown.
	 */
	public void hideShowPanelsBasedOnModule()
	{
		boolean isErrorsXFrameAllSystems = XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.ERROR_MESSAGES_FRAME && ((ErrorsXFrame) XIVDesktop.getInstance().getCurrentFrame()).isAnAllSystemsFrame(XIVState.getCurrentFrameParameter());
		
		boolean singleSelectionMode = SystemSelectionManager.isSingleSelectionModeForDock();
		
		if ((isErrorsXFrameAllSystems) || (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.ALL_EVENTS_FRAME))
		{
			LayersManager.getInstance().getJPanelStatus().setVisible(true);
			getJPanelWest().setVisible(!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			getXIVDock().setDockIsVisible(!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			LayersManager.getInstance().setDockVisible(XIVPortal.this,!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			
		}		
		else
		{
			boolean show = !singleSelectionMode || !isAllSystemsFrames();
	
			LayersManager.getInstance().getJPanelStatus().setVisible(true);
			getJPanelWest().setVisible(show);
			getXIVDock().setDockIsVisible(show);
			LayersManager.getInstance().setDockVisible(XIVPortal.this,show);
		}
	}
	/**
	 * This method initializes jPanelW	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelW() {
		if (jPanelW == null) {
			jPanelW = new JPanel();
			jPanelW.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(jPanelW, 24);
		}
		return jPanelW;
	}
	public static String getMachineNameForButton()
	{
		return Constants.TREE_2_SYSTEM;
	}
	public static void customize()
	{
		Customize customizeDialog = new Customize();	
		customizeDialog.setLocationRelativeTo(getPortalPanel());	
		setModalDialogIsOpened(true);
		customizeDialog.setVisible(true);
		setModalDialogIsOpened(false);
		customizeDialog.reloadSystemsAfterCertsChangesIfNeeded();
	}
	public static void configureServerAddress()
	{
		// serverAddressDialog is non-null only during the blocking setVisible, which lets
		// isServerAddressDialogVisible and the certificate and RMI handlers reach the open dialog.
		serverAddressDialog = new ConfigureServerAddress();		
		serverAddressDialog.setVisible(true);
		serverAddressDialog = null;
	}
	/*
	 * server dialogs
	 */
	
	public static synchronized boolean configureServerAdminDialog(boolean goToRobotTab)
	{
		
		// Returns false if the user cancels the access code prompt. While the admin dialog is
		// showing, isServerDialogOpened and currentOpenedServerDialog identify it; both are
		// cleared once it closes.
		String accessCode = validateManagerAccessCode();
		if(accessCode == null)//user cancelled
			return false;
		
		ServerAdminDialog configureServer = new ServerAdminDialog(accessCode, goToRobotTab);
		configureServer.setLocationRelativeTo(getPortalPanel());
		isServerDialogOpened = true;
		getInstance().currentOpenedServerDialog = configureServer;
		configureServer.setVisible(true);
		getInstance().currentOpenedServerDialog = null;
		isServerDialogOpened = false;
		configureServer.reloadSystemsAfterCertsChangesIfNeeded();	
		
		return true; //user authenticated
	}
	/**
	 * Use to validate that user know the access code of the manager
	 * @return the validated access code, or null if the user cancelled
	 */
	public static String validateManagerAccessCode()
	{
		
		CredentialsUtils.Credentials credentials = XIVProperties.getInstance().getCredentials();
		
		boolean needToStoreCreds = false;
		// A stored code is decoded and checked with the server first and returned if accepted. A
		// rejected stored code means the next accepted entry will be stored.
		if(credentials != null && credentials.getManagerAccessCode() != null)
		{
			String savedPass = CredentialsUtils.decode(credentials.getManagerAccessCode());
			boolean userAuthorized = MishmashManager.getInstance().authenticateManagerAccessCode(savedPass);
			if(userAuthorized)
				return savedPass;
			else
				needToStoreCreds = true;
		}
		
		XIVDialogParm parm = new XIVAccessCodeDialogParm();

		
		// Prompts until the dialog parameter reports success; a null entered string counts as
		// cancel and returns null. When needed, the accepted code is stored, and a storing failure
		// is only logged.
		while (!parm.isReturnBoolean())
		{
			XIVDialog addGroupDialog = new XIVDialog(Constants.MANAGER_ACCESS_CODE_TITLE, XIVProperties.getInstance().getMessageProperty("ENTER_MANAGER_ACCESS_CODE_MSG"),
					2, 4, parm);
			addGroupDialog.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
			
			addGroupDialog.setVisible(true);
			
			String enteredPassword = parm.getReturnString();
			
			if(enteredPassword == null)
				return null;			
			
			if(needToStoreCreds && parm.isReturnBoolean() )
			{
				try {
					CredentialsUtils.storeManagerAccessCode(enteredPassword);
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		
		return parm.getReturnString();
	}

	public boolean changeUser() {
		return changeUser(false);
	}
	/**
	 * Marks the GUI as not initialized and opens login for the last user, in change-user mode
	 * unless this is a logout. On logout the poller is reset whatever the outcome. On cancel,
	 * guiInitialized is set back to true and false is returned.
	 */
	public boolean changeUser(boolean logout) {
		guiInitialized = false;
		String currentUser = XIVProperties.getInstance().getProperty("last_user");
		boolean loginCanceled = !openLoginDialog(currentUser, !logout, null);
		if (logout) {
			ConsolidatedChangesPoller.getInstance().reset(null);
		}

		if (loginCanceled) {
			guiInitialized = true;
			return false;
		}

		log.info("currentUser=" + currentUser + ", XIVState.s_userName="
				+ XIVProperties.getInstance().getProperty("last_user"));
		return true;
	}
	public static void refreshCurrentFrame(QueryObjects.QueryView view) {
		QueryObjects.QueryView queryView = XIVDesktop.getInstance().getCurrentFrame().getQueryView();
		// Refreshes only when the current frame's query view equals the given one.
		if (view.equals(queryView)) {
			refreshCurrentFrame();
		}
	}
	public static void refreshCurrentFrame() {
		// Queues a refresh on the event thread that applies to any frame.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				refreshCurrentFrame(true);
			}
		});

	}
	/**
	 * Refreshes currently selected frame.
	 * 
	 * @param anyFrame
	 *            when <tt>true</tt> the current frame is always refreshed; when <tt>false</tt> the frame with id 1
	 *            is not refreshed.
	 */
	public static void refreshCurrentFrame(boolean anyFrame) {
		int currentFrameVisible = XIVDesktop.getInstance().getCurrentFrameVisible();
		log.debug("Going to refresh current frame - " + currentFrameVisible);
		
		UserView currentView = XIVSystems.getInstance().getCurrentView();
		// Nothing happens without a current view or while the portal is hidden. Otherwise the view
		// is flagged for rebuild and the visible frame is re-shown.
		if (currentView == null || !getInstance().isVisible()) {
			return;
		}
		currentView.setNeedRebuild(true);
		
		// execute refresh on current frame
		if (anyFrame || currentFrameVisible != XIVLayout.MACHINE_FRAME) {
			XIVDesktop.getInstance().setCurrentFrameVisible(currentFrameVisible);
		}
	}
	public static void setPortalIconToGreen() {
		// Applies icon list 1; it does nothing before portalFrame is set or when that list is
		// missing.
		if (portalFrame != null && CommonImages.appIconList[1] != null) {
			portalFrame.setIconImages(CommonImages.appIconList[1]);
		}
	}
	public static void setGuiInitialized(boolean b) {
		log.info("GUI is initialized - " + b);
		// firstTimeLogin turns true only on a false-to-true transition, and each time the flag
		// turns true the session timer is restarted.
		firstTimeLogin = !guiInitialized && b;
		guiInitialized = b;
		if (guiInitialized) {
			getInstance().getXivSessionTimer().init();
		}
	}
	/**
	 * Resets xiv state, toolbar state and events state and switches to the first frame. The method can be called
	 * from worker thread
	 */
	public static void resetState() {
		if (SwingUtilities.isEventDispatchThread()) {
			doResetState();
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					doResetState();
				}
			});
		}
	}
	/**
	 * State is reset before switching to frame 0, then the toolbar state. The events reset comes
	 * last, since it can fail before the events frame exists, and that failure is only logged.
	 */
	private static void doResetState() {
		// reset static state
		XIVState.resetState(true);
		switchToFrame(0);
		// reset toolbar state
		XIVState.resetToolbarState();
		try {
			XIVState.resetEventsState(true);
		} catch (Exception e) {
			log.info(
					"Couldn't reset events state. This may be because events internal frame were not initialized yet. Error: "
							+ e.getMessage());
		}
	}
	public static void updateWatchStatus() throws Exception {
		// A null list makes updateWatchStatus use the current selection.
		updateWatchStatus(null);
	}
	/**
	 * On the event thread, picks the worst status among the systems and counts how many share it.
	 * A higher severity score wins, and ties are broken by isHigherByText. The winner's text is
	 * grouped by getStatusGrouptext. An empty list shows NOT_AVAILABLE, and a hidden connectivity
	 * stage blanks the label.
	 */
	public static void updateMachineStatus(final List<SystemState> systems) throws Exception {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
					getMachineStatusLabel().setText("");
					return;
				}

				List<SystemState> systemsToShow = systems;
				if (systemsToShow == null) {
					systemsToShow = XIVPortal.getCurrentSystems();
				}
				int statusIndex = -1;
				int statusIndexSecond = -1;
				int rebuildDone = 0;
				String statusText = systemsToShow.isEmpty() ? Constants.NOT_AVAILABLE : Constants.ALL_UNAVAILABLE;
				int worstStatusCount = 0;
				for (SystemState system : systemsToShow) {
					int sysColor = system.getSystemStatusBar().getMainColor();
					int sysSecondColor = system.getSystemStatusBar().getSecondColor();
					int sysRebuildPercent = system.getRebuildDone();
					String sysStatusText = system.getSystemStatusBar().getText();
					// The rebuild percent counts only for systems that have a second color. The
					// initial score, for color -1, is -200, so the first system always wins unless
					// its color is below -1.
					int sysScore = calculateSeverityScore(sysColor, sysSecondColor == -1 ? 0 : sysRebuildPercent);
					int currentScore = calculateSeverityScore(statusIndex, statusIndexSecond == -1 ? 0 : rebuildDone);
					if (sysScore > currentScore
							|| (sysScore == currentScore && isHigherByText(sysStatusText, statusText, statusIndex))) {
						statusIndex = sysColor;
						statusIndexSecond = sysSecondColor;
						rebuildDone = sysRebuildPercent;
						statusText = getStatusGrouptext(sysStatusText, statusIndex);
						worstStatusCount = 1;
					} else {
						// Systems whose colors and text match the current winner's raise the count
						// of systems at that worst status.
						if (sysColor == statusIndex && sysSecondColor == statusIndexSecond
								&& samePrefix(sysStatusText, sysColor, statusText)) {
							worstStatusCount++;
						}
					}
				}
				if (statusIndex == -1) {
					statusIndex = 0;
				}

				try {
					updateMachineStatus(systemsToShow, statusText, rebuildDone, worstStatusCount);
				} catch (Exception e) {
					log.error("cannot update status", e);
				}
			}
		});
	}
	/**
	 * Authentication errors share one label, texts starting with Trying keep their own, and any
	 * other color-0 text becomes ALL_UNAVAILABLE, so unreachable systems are counted together.
	 */
	private static String getStatusGrouptext(String text, int colorIndex) {
        // group all authentication errors together
        if (ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, text)) {
        	return Constants.BAR_S_AUTHENTICATION;
        }
		// don't group trying to connect
		if (text.startsWith("Trying")) {
			return text;
		}
		if (colorIndex == 0) {
			return Constants.ALL_UNAVAILABLE;
		}
		return text;
	}
	/**
	 * Two texts that both contain % count as equal, so systems at different rebuild percentages
	 * are counted together. A color-0 text is compared as ALL_UNAVAILABLE.
	 */
	private static boolean samePrefix(String sysStatusText, int colorIndex, String statusText) {
		// discard rebuild percents
		if (sysStatusText.contains("%") && statusText.contains("%")) {
			return true;
		}
		if (colorIndex == 0) {
			sysStatusText = Constants.ALL_UNAVAILABLE;
		}
		return sysStatusText.equals(statusText);
	}
	/**
	 * Tie-breaker between systems with equal scores, depending on the current winner's color. At 3
	 * only BAR_S_DATA_NOT_P wins, at 2 only BAR_S_NO_SPARE, and at 1 a later position in
	 * GREEN_STATUSES_ORDER wins. Other colors and identical texts keep the current winner.
	 */
	private static boolean isHigherByText(String sysStatusText, String currentStatusText, int statusIndex) {
		if (sysStatusText.equals(currentStatusText)) {
			return false;
		}
		if (3 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_DATA_NOT_P);
		}
		if (2 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_NO_SPARE);
		}
		if (1 == statusIndex) {
			int sysScore = ViewUtils.indexOf(BasicGroupView.GREEN_STATUSES_ORDER, sysStatusText);
			int currentScore = ViewUtils.indexOf(BasicGroupView.GREEN_STATUSES_ORDER, currentStatusText);
			return sysScore > currentScore;
		}

		return false;
	}
	/**
	 * Score is color times 200 minus the rebuild percent, with color 5 scored as color 1 plus 100.
	 * Examples: color 2 at 30% scores 370, color 1 scores 200, color 3 scores 600, and color 5
	 * scores 300.
	 */
	private static int calculateSeverityScore(int sysColor, int sysRebuildPercent) {
		int colorScore = 0;
		if (sysColor == 5) {
			sysColor = 1;
			colorScore = 100;
		}
		colorScore += sysColor * 200 - sysRebuildPercent;
		return colorScore;
	}
	/**
	 * Maps the chosen status text to a bar color from SystemStatus.statusMainColor and, unless
	 * frame 0 is visible, to one of the application icon lists. Statuses matched by template also
	 * draw a progress crop of rebuildDone*276/100 pixels, e.g. 50 gives 138. While frame 0 is
	 * visible the icon is always list 1.
	 */
	public static void updateMachineStatus(List<SystemState> systems, String statusStr, int rebuildDone,
			int worstStatusCount) throws Exception {

		log.debug("System status: " + statusStr + ", % rebuild done: " + rebuildDone);

		String statusText = statusStr;
		StatusBar machineStatus = getMachineStatus();
		if (statusStr.equals(Constants.NOT_AVAILABLE)) {
			statusText = statusStr;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(0).intValue());
		} else if (statusStr.equals(Constants.ALL_UNAVAILABLE)) {
			// A single unavailable system shows NOT_AVAILABLE rather than ALL_UNAVAILABLE.
			statusText = systems.size() == 1 ? Constants.NOT_AVAILABLE : Constants.ALL_UNAVAILABLE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(0).intValue());
		} else if (Constants.BAR_S_DATA_LOST.equals(statusStr)) {
			statusText = Constants.BAR_S_DATA_LOST;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(2).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[4]);
			}
		} else if (Constants.BAR_S_DATA_NOT_P.equals(statusStr)) {
			statusText = Constants.BAR_S_DATA_NOT_P;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(3).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REBUILD"))) {
			// The template's message is rendered with rebuildDone divided by 100 as a Double.
			String status = BundleManager
					.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REBUILD",
							Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(4).intValue());
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 2);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (Constants.BAR_S_MAINTENANCE.equals(statusStr)) {
			statusText = Constants.BAR_S_MAINTENANCE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(10).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD",
					Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(5).intValue());
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 5);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (statusStr.equals(
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REDISTRIBUTE"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REDISTRIBUTE");
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(6).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (Constants.BAR_S_NO_SPARE.equals(statusStr)) {
			statusText = Constants.BAR_S_NO_SPARE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(7).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE",
					Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(8).intValue());
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 1);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else if (statusStr.equals(Constants.BAR_S_CHARGING)) {
			statusText = Constants.BAR_S_CHARGING;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(11).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else if (statusStr.equals(Constants.BAR_S_RUNNING)) {
			statusText = Constants.BAR_S_RUNNING;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(9).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else {
			machineStatus.setCurrentColor(0);
		}
		if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0) {
			portalFrame.setIconImages(CommonImages.appIconList[1]);
		}

		// With more than one system at the worst status, the text is wrapped by STATUS_DATA
		// together with the count.
		if (worstStatusCount > 1) {
			statusText = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_DATA", statusText,
					Integer.valueOf(worstStatusCount));
		}
		getMachineStatusLabel().setText(statusText);
		machineStatus.recalcAlerts(systems);
		machineStatus.repaint();
	}
	/**
	 * Averages progress over the systems: ready systems count 1, loading ones their percent
	 * divided by 100, and those waiting for prefetch count 1 and are also counted separately.
	 * Example: one ready, one 50% loading and one prefetching give (1+0.5+1)/3, about 0.83, with a
	 * count of 1. An empty collection yields 0.0 and 0.
	 */
	public static Pair<Double, Integer> getTotalMachinesLoading(Collection<SystemState> systems) {
		if (systems.size() == 0) {
			return new Pair<Double, Integer>(0.0, 0);
		}
		double totalLoading = 0;
		int fetchingCount =0;
		for (SystemState state : systems) {
			if (state.isSystemLoadingOrTryingToConnect()) {
				if (state.isWaitingForPrefetchObjects()) {
					totalLoading += 1;
					fetchingCount++;
				} else {
					totalLoading += (state.getLoadingPercent() / 100d);
				}
			} else {
				totalLoading += 1;
			}
		}
		return new Pair<Double, Integer>(totalLoading / systems.size(), fetchingCount);
	}
	public static void setButtonsState(boolean enable) {
		// Enables or disables the dock and repaints it.
		LayersManager.getInstance().getDock(XIVPortal.getInstance()).setDockIsEnabled(enable);
		LayersManager.getInstance().getDock(XIVPortal.getInstance()).repaint();
	}
	/**
	 * Sets the opened category that matches the given frame.
	 * 
	 * @param frameToVisible
	 *            frame number
	 **/
	public static void setCurrentSelectedIcon(int frameToVisible) {
		// Any frame not listed maps to category 0.
		switch (frameToVisible) {
		case XIVLayout.TARGETS_FRAME:
		case XIVLayout.MIRROR_FRAME:
		case XIVLayout.DATA_MIGRATION_FRAME:
			XIVState.s_openedCategory = 3;
			break;
		case XIVLayout.HOSTS_FRAME:
		case XIVLayout.HOSTS_CONN_FRAME:
		case XIVLayout.LUNS_MAPS_FRAME:
		case XIVLayout.LUNS_FRAME:
		case XIVLayout.MAP_LUNS_FRAME:
			XIVState.s_openedCategory = 1;
			break;
		case XIVLayout.VOLUMES_FRAME:
		case XIVLayout.CONSISTENCY_FRAME:
		case XIVLayout.POOLS_FRAME:
		case XIVLayout.VOLUMES_BY_POOLS_FRAME:
		case XIVLayout.CG_IN_TREE_FRAME:
		case XIVLayout.VOL_IN_TREE_FRAME:
			XIVState.s_openedCategory = 2;
			break;
		case XIVLayout.USERS_FRAME:
		case XIVLayout.USERS_GROUPS_FRAME:
		case XIVLayout.ACCESS_CONTROL_FRAME:
			XIVState.s_openedCategory = 4;
			break;
		default:
			XIVState.s_openedCategory = 0;
			break;
		}
	}
	/**
	 * Main bar width minus the widths of the File, Actions, View and Tools menus, the help menu,
	 * both toolbars and the user bar's required width. Example: 1200 total with 900 used leaves
	 * 300. The result is negative when the contents are wider than the bar.
	 */
	public int getToolBarFreeWidth() {
		int constantsMenusWidth = getMenuWidth(getJMenuFile(false)) + getMenuWidth(getJMenuActions(false))
				+ getMenuWidth(getJMenuView(false)) + getMenuWidth(getJMenuTool(false)) + getJMenuHelp().getWidth()
				+ getJHomeToolBar().getWidth() + getJGeneralToolBar().getWidth()
				+ ((UserSystemBarMenu) getJMenuBarUser()).getRequiredWidth();

		return jMainBar.getWidth() - constantsMenusWidth;
	}
	private int getMenuWidth(JComponent comp) {
		// Uses the preferred width while the component has not yet been laid out and reports width
		// 0.
		return (int) (comp.getWidth() == 0 ? comp.getPreferredSize().getWidth() : comp.getWidth());
	}
	private MainBar getJJMenuBar() {
		// Built once in this order: File, Actions, View, Tools, Help, the home and general
		// toolbars, glue, then the user menu. refreshJJMenuBar relies on the first four positions.
		if (jMainBar == null) {
			jMainBar = new MainBar();
			jMainBar.add(getJMenuFile(false));
			jMainBar.add(getJMenuActions(false));
			jMainBar.add(getJMenuView(false));
			jMainBar.add(getJMenuTool(false));
			jMainBar.add(getJMenuHelp());
			jMainBar.add(getJHomeToolBar());
			jMainBar.add(getJGeneralToolBar());
			jMainBar.add(Box.createHorizontalGlue());
			jMainBar.add(getJMenuBarUser());
			jMainBar.setMenuNum(jMainBar.getMenuCount());
		}
		return jMainBar;
	}
	public void refreshJJMenuBar() {
		// Rebuilds the first four menus on the event thread and puts each back at its own index,
		// so the bar's order is kept.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				jMainBar.remove(0);
				jMainBar.add(getJMenuFile(true), 0);
				jMainBar.remove(1);
				jMainBar.add(getJMenuActions(true), 1);
				jMainBar.remove(2);
				jMainBar.add(getJMenuView(true), 2);
				jMainBar.remove(3);
				jMainBar.add(getJMenuTool(true), 3);

				jMainBar.revalidate();
				jMainBar.repaint();

			}
		});
	}
	 public static void configureServerUserDialog(boolean goToVisibleSystemsTab){
		 // The modal and server-dialog flags bracket the blocking setVisible, and
		 // currentOpenedServerDialog names this dialog while it is open.
		 ServerUserDialog configureServer = new ServerUserDialog(goToVisibleSystemsTab);
	   	 configureServer.setLocationRelativeTo(getPortalPanel());
	   	 setModalDialogIsOpened(true);
	   	 isServerDialogOpened = true;
	   	 getInstance().currentOpenedServerDialog = configureServer;
	   	 configureServer.setVisible(true);
	   	 getInstance().currentOpenedServerDialog=null;
	   	 setModalDialogIsOpened(false);
		 isServerDialogOpened = false;
	}
	 public ResizableTabbedOptionsDialog getCurrentOpenedServerDialog(){
		 return currentOpenedServerDialog;
	 }
 	public static boolean isServerDialogOpened(){
		return (isServerDialogOpened);
	}
	public static boolean isServerAdminDialogOpened(){
		// Admin and user dialogs are told apart by the runtime type of currentOpenedServerDialog.
		return (isServerDialogOpened && (getInstance().getCurrentOpenedServerDialog() instanceof ServerAdminDialog));
	}
	public void hideServerAdminDialog(){
		if (isServerAdminDialogOpened()){
			getCurrentOpenedServerDialog().setVisible(false);
		}
	}
	public static boolean isServerUserDialogOpened(){
		return (isServerDialogOpened && (getInstance().getCurrentOpenedServerDialog() instanceof ServerUserDialog));
	}
	public void logout() {
		// Resets state, forgets the password, asks all systems to log in again, then reopens login
		// in logout mode on a later event-thread pass.
		resetState();
		XIVState.s_userPass = "";
		SystemsManager.getInstance().reloginAllSystems();
			
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				changeUser(true);
			}
		});
	}

    private XIVMenu getJMenuFile(boolean overwrite) {
        // Created once, or again when overwrite is true. Menu item ids dispatch to the matching
        // action, and any unlisted id opens ConfigureSystem for the selected system with that id.
        if (jMenuFile == null || overwrite) {
            jMenuFile = new XIVFileMenu(Constants.MENU_SYSTEMS, true, 2, -9, null, new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                    String actionID = itemSelected.getId();
                    log.debug(actionID);
                    if (actionID.equals("MENU_EXIT")) {
                        exitApplication();
                    } else if (actionID.equals("MENU_SHUTDOWN_SYSTEM")) {
                        shutdownSystem();
                    } else if (actionID.equals("MENU_SYSTEMS_IMPORT")) {
                        importSystems();
                    } else if (actionID.equals("MENU_SYSTEMS_EXPORT")) {
                        exportSystems();
                    } else if (actionID.equals("MENU_MODIFY_IP_ADDRESSES")) {
                        new XIVMachineView.XIVActionModifyIpAddresses(XIVState.getCurrentSystem())
                                .actionPerformed(null);
                    } else if (actionID.equals("MENU_USER_CONFIGURE_SERVER")) {
                        configureServer(false);
                    } else if (actionID.equals("MENU_ADMIN_CONFIGURE_SERVER")) {
                        configureServer(true);
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_CERTIFICATE_TITLE")) {
                        configureCertificate();
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_MANAGE_KEY_SERVERS")) {
                        SEDUtils.manageKeyServers(XIVState.getSelectedSystem());
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_ENABLE_ENCRYPTION")) {
                        SEDUtils.enableEncryption(XIVState.getSelectedSystem());
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION")) {
                        SEDUtils.disableEncryption(XIVState.getSelectedSystem(), XIVPortal.getInstance());
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_ACQUIRE_RECOVERY_KEY")) {
                        new XIVActionAcquireRecoveryKey(XIVState.getSelectedSystem()).actionPerformed(null);
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE")) {
                        configureIpAccessGroup();
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_UPGRADE")) {
                        upgradeSystem();
                    } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS")) {
                        // The deployed system is added to the view by the address the deploy
                        // dialog returns.
                        String systemAddressToAdd = deploySDSSystem();
                        SystemsManager.addSystemToViewByIp(systemAddressToAdd, true);
                    } else if (actionID.equals("MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT")) {
                        openSDSLicenseDialog();
                    } else {
                        ConfigureSystem configureSystemDialog = new ConfigureSystem(XIVState.getSelectedSystem(),
                                itemSelected.getId(), false);
                        configureSystemDialog.setLocationRelativeTo(getPortalPanel());
                        configureSystemDialog.setVisible(true);
                    }
                }
            });
            jMenuFile.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_FILE_MNEMONIC").charAt(0));
        }
        return jMenuFile;
    }
    protected XIVMenu getJMenuActions(boolean overwrite) {
        // Rebuilt on demand from the current frame: table-bound actions receive the frame when it
        // has an XTable, otherwise null. Domain, XCG and OLVM entries appear only when a monitored
        // system supports the feature, and system and group entries only in single-selection dock
        // mode.
        if (jMenuActions == null || overwrite) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
            XIVAbstractInternalFrameWithXTable abstractInternalFrameWithXTable =
                    (frame instanceof XIVAbstractInternalFrameWithXTable)
                    ? (XIVAbstractInternalFrameWithXTable) frame : null;

            ArrayList<XIVAction<?>> actions = new ArrayList<>();
            if (SystemSelectionManager.isSingleSelectionModeForDock()) {
                actions.add(new XIVActionAddSystemGroup());
                actions.add(new ConnectivityStage.XIVActionAddSystem());
                actions.add(new XIVActionSeparator());
            }
            if (FeatureSupport.Feature.MultiTenancy.isAtLeastOneMonitoredSystemSupported()) {
                actions.add(new XIVActionDomainCreate());
                actions.add(new XIVActionDomainCreateFromPools());
                actions.add(new XIVActionSeparator());
            }
            actions.add(new XIVActionPoolAdd(abstractInternalFrameWithXTable));
            actions.add(new XIVActionVolumeAdd(abstractInternalFrameWithXTable, true));
            actions.add(new XIVActionCGCreate(abstractInternalFrameWithXTable));
            if (FeatureSupport.Feature.XCGMenuItemDisplayed.isAtLeastOneMonitoredSystemSupported()) {
                actions.add(new XIVActionCGCreateXCG(abstractInternalFrameWithXTable, true));
            }
            actions.add(new XIVActionSeparator());

            actions.add(new ActionClusterAdd(abstractInternalFrameWithXTable));
            actions.add(new ActionHostAdd(abstractInternalFrameWithXTable));
            actions.add(new XIVActionSeparator());

            actions.add(new ActionPerfClassAdd(abstractInternalFrameWithXTable));
            actions.add(new XIVActionSeparator());

            actions.add(new ActionIpInterfaceDefine(abstractInternalFrameWithXTable));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionUserAdd(abstractInternalFrameWithXTable, true));
            actions.add(new XIVActionUserGroupAdd(abstractInternalFrameWithXTable));
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionMirrorCreate(abstractInternalFrameWithXTable));
            actions.add(new XIVActionDMCreate(abstractInternalFrameWithXTable));
            if (FeatureSupport.Feature.OLVM.isAtLeastOneMonitoredSystemSupported()) {
                actions.add(new XIVActionOLVMCreate(abstractInternalFrameWithXTable));
            }
            actions.add(new XIVActionSeparator());

            addActionCreateTarget(actions);
            jMenuActions = new XIVActionsMenu(Constants.MENU_ACTIONS, false, 2, -9, context, actions);
            jMenuActions.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_ACTIONS_MNEMONIC").charAt(0));

        }
        return jMenuActions;
    }
    private ArrayList<XIVAction<?>> addActionCreateTarget(ArrayList<XIVAction<?>> actions) {
        // The create-target action receives whether the connectivity stage currently shows DM.
        ConnectivityStage stage = XIVDesktop.getInstance().getConnectivityFrame().getStage();

        if (stage.isShowingDM()) {
            actions.add(new XIVActionCreateTargetDialog(null, true));
        } else {
            actions.add(new XIVActionCreateTargetDialog(null, false));
        }
        return actions;
    }
    /**
     * Maps View menu ids to frames; demo mode picks a different frame than normal mode for several
     * ids. The connectivity entry goes to the machine frame when single-system mode is on and that
     * system is connected. Unknown ids do nothing.
     */
    public static void viewActionPerformed(String actionID) {
        if (actionID.equals("MENU_VIEW_SYSTEMS_CONNECTIVITY")) {
            SystemsManager mgr = SystemsManager.getInstance();
            if (mgr.isSingleSystemMode() && mgr.getSystem(0).isConnected()) {
                switchToFrame(XIVLayout.MACHINE_FRAME);
            } else {
                switchToFrame(0);
            }
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_LIST")) {
            switchToFrame(XIVLayout.MACHINES_LIST_FRAME);
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_TILES")) {
            switchToFrame(XIVLayout.MACHINES_TILES_FRAME);
        } else if (actionID.equals("MENU_VIEW_ALL_ALERTS")) {
            switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, "All Systems");
        } else if (actionID.equals("MENU_VIEW_ALL_EVENTS")) {
            switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
        } else if (actionID.equals("MENU_VIEW_DIRECT_ALL_ALERTS")) {
            SystemSelectionManager.selectAllSystems();
            switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, "All Systems");
        } else if (actionID.equals("MENU_VIEW_DIRECT_ALL_EVENTS")) {
            SystemSelectionManager.selectAllSystems();
            switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
        } else if (actionID.equals("MENU_VIEW_SEARCH_ALL_SYSTEMS")) {
            LayersManager.getInstance().showSearchPanel();
        } else if (actionID.equals("CONNECTIVITY")) {
            switchToFrame(0);
        } else if (actionID.equals("MENU_VIEW_MONITOR_SYSTEM")) {
            switchToFrame(XIVLayout.MACHINE_FRAME);
        } else if (actionID.equals("MENU_VIEW_MONITOR_EVENTS")) {
            // The wait cursor is reset in finally even if the switch throws.
            getInstance().setCursor(XIVPreloadImages.WaitCursor);
            try {
                switchToFrame(XIVLayout.ALL_EVENTS_FRAME);
            } finally {
                getInstance().setCursor(XIVPreloadImages.DefaultCursor);
            }
        } else if (actionID.equals("MENU_VIEW_MONITOR_STATISTICCS")) {
            switchToFrame(XIVLayout.STATISTICS_FRAME);
        } else if (actionID.equals("MENU_VIEW_MONITOR_ALERTS")) {
            switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, "All Systems");
        } else if (actionID.equals("MENU_VIEW_POOLS_STORAGE_POOLS")) { // storage pools
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.POOLS_FRAME : XIVLayout.STORAGE_POOLS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_POOLS_VOLUMES_POOLS")) { // volume pools
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.VOLUMES_BY_POOLS_FRAME : XIVLayout.VOLS_BY_POOLS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.VOLUMES_FRAME : XIVLayout.VOLS_AND_SNAPS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_TREE")) {
            switchToFrame(XIVLayout.VOL_IN_TREE_FRAME);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_CONSISTENCY_GROUPS")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.CONSISTENCY_FRAME : XIVLayout.CG_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_XCG")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.CONSISTENCY_FRAME : XIVLayout.XCG_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_GROUP_TREE")) {
            switchToFrame(XIVLayout.CG_IN_TREE_FRAME);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.HOSTS_FRAME : XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_MONITOR_QOS_PERFORMANCE_CLASS")) {
            // This entry disables the location tip, while the old-location entry below switches to
            // the same frame and then shows that tip.
            TipsManager.getInstance().getUserTips()
                    .setIsTipAvailable(TipsManager.TIPS.NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP, false, true);
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME : XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_QOS_PERFORMANCE_CLASS_OLD_LOCATION")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME : XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME);
            TipsManager.getInstance().showTipMessage(TipsManager.TIPS.NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_CONNECTIVITY")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.HOSTS_CONN_FRAME : XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_MAPPINGS")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.HOSTS_MAPPINGS_FRAME : XIVLayout.VOLS_BY_HOSTS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_ISCSI_CONNECTIVITY")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.IP_INTERFACE_FRAME : XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY")) {
            switchToFrame(0, new ConnectivityStage.ConnectivityFrameStarParameter(
                    XIVState.getCurrentSystem().getFirstIP(),
                    XIVState.getCurrentSystem().getMachineName(),
                    true));
        } else if (actionID.equals("MENU_VIEW_REMOTE_MIRROR_CONNECTIVITY")) {
            switchToFrame(0, new ConnectivityStage.ConnectivityFrameStarParameter(
                    XIVState.getCurrentSystem().getFirstIP(),
                    XIVState.getCurrentSystem().getMachineName(),
                    false));
        } else if (actionID.equals("MENU_VIEW_REMOTE_MIRROR")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.MIRROR_FRAME
                    : XIVLayout.MIRRORING_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_REMOTE_DATA_MIGRATION")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.DATA_MIGRATION_FRAME
                    : XIVLayout.DATA_MIGRATION_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_REMOTE_OLVM")) {
            switchToFrame(XIVLayout.OLVM_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_ACCESS_USERES_GROUPS")) {
            switchToFrame(XIVPortal.isDemoMode() ? XIVLayout.USERS_GROUPS_FRAME
                    : XIVLayout.USERS_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_ACCESS")) {
            switchToFrame(XIVLayout.ACCESS_CONTROL_FRAME);
        } else if (actionID.equals("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE")) {
            switchToFrame(XIVLayout.PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME);
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_DOMAINS")) {
            switchToFrame(XIVLayout.DOMAINS_CONS_FRAME);
        }
    }
    public void refreshViewMenu() {
        getJMenuView(true);
    }
    public XIVMenu getJMenuView(boolean overwrite) {
        // Context is DEMO in demo mode. When rebuilding, it is OPS_ADMIN or TECHNICIAN if a
        // current system exists and the user is tech, or if shouldBuildTechMenu holds. Otherwise
        // it is DEFAULT, which is always the case on a first build without overwrite outside demo
        // mode.
        if (overwrite || jMenuView == null) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();

            if (isDemoMode()) {
                context = MenuContextEnum.DEMO;
            } else
            if (overwrite && ((XIVState.getCurrentSystem() != null && UserCategories.isTechUser()) || shouldBuildTechMenu(frame))) {
                context = UserCategories.isOperatorUser(XIVState.getCurrentSystem()) ? MenuContextEnum.OPS_ADMIN : MenuContextEnum.TECHNICIAN;
            }

            jMenuView = new XIVViewMenu(Constants.MENU_VIEW, false, 2, -9, context, new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                    String actionID = itemSelected.getId();
                    log.debug(actionID);
                    viewActionPerformed(actionID);
                }
            });
            jMenuView.setEnabled(true);
            jMenuView.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_VIEW_MNEMONIC").charAt(0));
        }
        return jMenuView;
    }
    private boolean shouldBuildTechMenu(XIVInternalFrame frame) {
        // The last_user property is compared with the tech category's system string, ignoring
        // case.
        String user = XIVProperties.getInstance().getProperty("last_user");
        // if menu for DOCK and the current user is tech:
        return frame != null && frame.isAnAllSystemsFrame(XIVState.getCurrentFrameParameter()) &&
                UserCategories.Category.TECH.getSystemString().equalsIgnoreCase(user);
    }
    /**
     * Same context rule as the View menu but keyed on the selected system, with no demo case. Item
     * handling is deferred to a later event-thread pass.
     */
    private XIVMenu getJMenuTool(boolean overwrite) {
        if (jMenuTool == null || overwrite) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
            if (overwrite &&
                    ((XIVState.getSelectedSystem() != null && UserCategories.isTechUser())
                     || shouldBuildTechMenu(frame))) {
                context = UserCategories.isOperatorUser(XIVState.getCurrentSystem()) ? MenuContextEnum.OPS_ADMIN : MenuContextEnum.TECHNICIAN;
            }

            jMenuTool = new XIVToolsMenu(Constants.MENU_TOOL, false, 2, -9, context, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                            String actionID = itemSelected.getId();
                            log.debug(actionID);
                            if (actionID.equals("MENU_TOOLS_COMMANDS_LOG")) {
                                openCommandsLog();
                            } else if (actionID.equals("MENU_HELP_SUPPORT_LOGS")) {
                                itemSelected.setEndOfTextImage(null);
                                openSupportLogs();
                            } else if (actionID.equals("MENU_TOOLS_SUPPORT_CENTER")) {
                                openSupportCenter();
                            } else if (actionID.equals("MENU_TOOLS_PARTITIONS_COUNT")) {
                                StorageFunctions.showPartitionsCount(XIVState.getSelectedSystem());
                            } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_MANAGEMENT")) {
                                customize();
                            } else if (actionID.equals("MENU_TOOLS_GENERATE_CAPACITY_REPORT")) {
                                new XIVActionGenerateCapacityReports().performActionInCurrentThread(
                                        new ActionEvent(itemSelected, -1, actionID));
                            } else {
                                // XIVTop and XCLI receive the current system only when exactly one
                                // system is selected, otherwise null.
                                SystemState system = SystemSelectionManager.isSingleSystemSelected() ?
                                        XIVState.getCurrentSystem() : null;
                                if (actionID.equals("MENU_TOOLS_LAUNCH_XIVTOP")) {
                                    StatisticsCategoriesGroup.runTopApplication(system);
                                } else if (actionID.equals("MENU_TOOLS_LAUNCH_XCLI")) {
                                    StorageFunctions.launchXcliSession(system);
                                }
                            }
                        }

                    });

                }
            });
            jMenuTool.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_TOOL_MNEMONIC").charAt(0));
        }
        return jMenuTool;
    }

    /**
     * If the singleton panel is already showing, its window is raised and nothing else happens.
     * Otherwise a new external frame wraps the panel, recalculates its filler size after each
     * resize, and tells CommandLogger that the view is open.
     */
    public void openCommandsLog()
    {          
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {  
                final CommandsLogPanel dialogPanel = CommandsLogPanel.getInstance();
                
                if (dialogPanel.isShowing())
               {
                   SwingUtilities.getWindowAncestor(dialogPanel).toFront();

                   return;
               }
                
                XIVExternalFrame dialog = new XIVExternalFrame(
                        CommandsLogPanel.DIALOG_TITLE, dialogPanel,
                        400, 690);
                
                dialog.addComponentListener(new ComponentListener()
                {
                    @Override
                    public void componentShown(ComponentEvent e){}
                    
                    @Override
                    public void componentResized(ComponentEvent e)
                    {
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() { dialogPanel.recalculateFillerPanelSize(); }
                        });
                    }
                    
                    @Override
                    public void componentMoved(ComponentEvent e){}
                    
                    @Override
                    public void componentHidden(ComponentEvent e){}
                });

                dialog.setLocationRelativeTo(null); 
                dialog.setVisible(true);
                
                CommandLogger.getInstance().setViewOpen();
                
                dialogPanel.refreshDialog();
            }
        });
    }
    public void openSupportLogs()
    {         
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {    
                // One GetSupportLogs dialog is reused across calls, and its modal display is
                // bracketed by the modal flag.
                if (supportLogDialog == null)
                {
                    supportLogDialog = new GetSupportLogs();
                }
                
                supportLogDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                supportLogDialog.setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    public void openSupportLogsAdvanced(final SystemState system)
    {         
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {             
                // Unlike openSupportLogs, a new advanced dialog is built for the given system on
                // every call.
                GetSupportLogsAdvanced supportLogDialogAdv = new GetSupportLogsAdvanced(system);
                
                supportLogDialogAdv.setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                supportLogDialogAdv.setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    private void openSupportCenter()
    {                   
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {                
                // Shows the desktop's support center dialog modally, with the modal flag set
                // around it.
                XIVDesktop.getInstance().getDialogSupportCenter().setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                XIVDesktop.getInstance().getDialogSupportCenter().setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    private XIVMenu getJMenuHelp()
    {
        // Built once; the about, shortcuts and user guide ids are handled, and other ids do
        // nothing.
        if (jMenuHelp == null)
        {   
            //--- Help ---
            jMenuHelp = new XIVHelpMenu(
                Constants.MENU_HELP,
                false,
                2,
                -9,
                null,
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                        String actionID = itemSelected.getId();
                        log.debug(actionID);
                       
                        if (actionID.equals("MENU_HELP_ABOUT"))
                        {                
                            helpAbout();
                        }
                        else if (actionID.equals("MENU_HELP_SHORTCUTS"))
                        {                
                            showShortCuts();
                        }                              
                        else if (actionID.equals("MENU_HELP_USER_GUIDE"))
                        {                  
                            openUserGuide();
                        }
                    }
                }
            );
       
            jMenuHelp.setMnemonic(BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_HELP_MNEMONIC").charAt(0));
        }
        
        return jMenuHelp;
    }
    public XIVTooltipExtendedMenuItem getSupportLogsMenuItem()
    {
        XIVMenu toolsMenu = getJMenuTool(false);
        
        // Scans the Tools menu's top-level items for the support logs id and returns null if it is
        // absent. getItem returns null for separators, which the null check skips.
        for (int i = 0; i < toolsMenu.getItemCount(); i++)
        {
            XIVTooltipExtendedMenuItem menuComponent = (XIVTooltipExtendedMenuItem) toolsMenu.getItem(i);
            if (menuComponent != null && menuComponent.getId().equals("MENU_HELP_SUPPORT_LOGS"))
            {
                return menuComponent;
            }
        }
        
        return null;
    }
    public XIVTooltipExtendedMenuItem getOnlineHelpMenuItem()
    {
        // Same scan over the Help menu's items for the MENU_HELP id.
        for (int i = 0; i < getJMenuHelp().getItemCount(); i++)
        {
            XIVTooltipExtendedMenuItem menuComponent = (XIVTooltipExtendedMenuItem) getJMenuHelp().getItem(i);
            if (menuComponent.getId().equals("MENU_HELP"))
            {
                return menuComponent;
            }
        }
        
        return null;
    }
    protected void showShortCuts()
    {
       final ShortcutsDialog sd = new ShortcutsDialog();       
       sd.setVisible(true);
    }
    private void openUserGuide()
    {
        // Opens the configured user guide address in the default browser when the platform
        // supports browsing. Otherwise nothing happens, and a bad address or a browser failure is
        // only logged.
        Desktop desktop = (Desktop.isDesktopSupported()) ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
        {
            try
            {
                String address = XIVProperties.getInstance().getUserGuideURL();

                desktop.browse(new URI(address));
            }
            catch (Exception e)
            {
                log.error("Can't open user guide's in browser!", e);
            }
        }
    }
    public void newUpdates()
    {
        log.debug("Going to download the upgrade for the GUI ...");

        // The patch name combines the latest GUI version with .exe on Windows or .tar.gz
        // elsewhere.
        String patch =
            "XIVGUI_patch_" + MachineConfiguration.GUI_LATEST_VERSION +
            (Constants.isWindowsOS ? ".exe" : ".tar.gz");
        
        NewUpdates newUpdatesDialog = new NewUpdates(patch);
        newUpdatesDialog.setLocationRelativeTo(getPortalPanel());
        
        setModalDialogIsOpened(true);
        newUpdatesDialog.setVisible(true);
        setModalDialogIsOpened(false);

        if (newUpdatesDialog.isDownloaded())
        {
            // On non-Windows systems the GUI exits before the patch is run
            if (!Constants.isWindowsOS) { getInstance().exitApplication();}

            log.debug("Going to run the upgrade ...");

            Runtime r;
            r = Runtime.getRuntime();
            try
            {
                // On Windows the application exits only if launching the patch succeeds; a launch
                // failure is logged and the GUI keeps running.
                r.exec(Constants.UPDATE_DIR + patch);
                getInstance().exitApplication();
            }
            catch (IOException e)
            {
                log.warn("Couldn't run patch " + patch);
            }
        }
        else
        {
            log.info("Couldn't download patch " + patch);
        }
        
        // The available-update flag is cleared whether or not the download and launch succeeded.
        XIVState.s_availableUpdate = false;
    }
    public static XIVToolBarMenu getJHomeToolBar()
    {
        // Built once with the single GO_HOME action.
        if (jHomeToolBar == null)
        {
            XIVToolBarActions.ToolBarAction homeActionsEnum[] =
            {
                XIVToolBarActions.ToolBarAction.GO_HOME
            };

            String homeTooltips[] =
            {
                Constants.HOME_TOOLBAR_ITEM
            };

            String names[] =
            {
                Constants.HOME_TOOLBAR_ITEM
            };

            jHomeToolBar = new XIVToolBarMenu(
                homeActionsEnum,
                XIVPreloadImages.toolbarHome,
                names,
                homeTooltips,
                true,
                -1,
                "Toolbar| Home toolbar");
        }

        return jHomeToolBar;
    }
    public static XIVToolBarMenu getHomeToolBar()
    {
        // Returns the toolbar without creating it, so this is null before getJHomeToolBar runs.
        return jHomeToolBar;
    }
    public static XIVToolBarMenu getJGeneralToolBar()
    {
        // Built once with the back and forward actions.
        if (jGeneralToolBar == null)
        {
            XIVToolBarActions.ToolBarAction generalActionsEnum[] =
            {
                XIVToolBarActions.ToolBarAction.GO_BACK,
                XIVToolBarActions.ToolBarAction.GO_FORWARD
            };

            String generalTooltips[] =
            {
                Constants.BACK_TOOLBAR_ITEM,
                Constants.FORWARD_TOOLBAR_ITEM
            };

            String names[] =
            {
                Constants.BACK_TOOLBAR_ITEM,
                Constants.FORWARD_TOOLBAR_ITEM
            };

            jGeneralToolBar = new XIVToolBarMenu(
                generalActionsEnum,
                XIVPreloadImages.toolbarGeneral,
                names,
                generalTooltips,
                true,
                -1,
                "ToolbarMenu| General");
           
        }
        
        return jGeneralToolBar;
    }
    public static XIVToolBarMenu getGeneralToolBar()
    {
        // Returns the toolbar without creating it, so this is null before getJGeneralToolBar runs.
        return jGeneralToolBar;
    }
    public static MainBar getMainBar()
    {
        return jMainBar;
    }
    public static UserSystemBarMenu getUserBar()
    {
        return jMenuBarUser;
    }
    private JMenu getJMenuBarUser()
    {
        if (jMenuBarUser == null)
        {
            jMenuBarUser = new UserSystemBarMenu();
        }
        return jMenuBarUser;
    }
    public static void writeToXIVGuiAutoQAFile(String text)
    {
        try
        {
            // Overwrites the whole file with the text in the platform default charset on every
            // call; failures are logged.
            FileOutputStream xivGuiAutoQAfos = new FileOutputStream(xivGuiAutoQA);
            xivGuiAutoQAfos.write(text.getBytes());
            xivGuiAutoQAfos.close();
        }
        catch (IOException e)
        {
            log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
        }    
    }
    private void resetTooltip()
    {
        // Turning tooltips off and back on in a later event-thread pass hides any tooltip that is
        // showing.
        ToolTipManager.sharedInstance().setEnabled(false);
        
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run() { ToolTipManager.sharedInstance().setEnabled(true);} 
        });
    }
    public boolean isFirstTimeClickingOnSystem()
    {
        // True only on the first call of the run.
        if (isFirstTimeClickingOnSystem)
        {
            isFirstTimeClickingOnSystem = false;
            return true;
        }
        else
        {
            return false;
        }
    }
    public static boolean isPortalMode()
    {
        return PORTAL_MODE;
        
    }
    public static boolean setPortalMode()
    {
        PORTAL_MODE = true;

        return true;
    }
    public static boolean isAllSystemsFrames()
    {
        return XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame();
    }
    @Override
    public ArrayList<IPathBasicPart> getCurrentPath(XIVInteractivePath pathDisplay)
    {
        return SystemSelectionManager.getInstance().getCurrentPath(pathDisplay);
    }
    long previousTime = -1;
    private void addTextToSplash(Constants.SplashLoad splashLoad)
    {
        // Marks the stage loaded with the current time, which ends the animation thread's wait for
        // it, and shows the stage's text and percent on the launcher. Nothing happens without a
        // launcher.
        if (launcher != null)
        {
            splashLoad.setMarkedAsloaded(System.currentTimeMillis());

            launcher.updateStatus(splashLoad.getText(), splashLoad.getPercent());
        }

    }
    public void setLauncher(AbstractLauncher launcher)
    {
        this.launcher = launcher;
    }
    /**
     * Hides and disposes the launcher, clears the field so later calls do nothing, unblocks the
     * portal, and requests focus once startup is done; errors are logged.
     */
    public void disposeLauncher()
    {
        if(launcher != null)
        {
            log.debug("Disposing Launcher");
            try
            {
                launcher.setVisible(false);
                launcher.dispose();
                launcher = null;
            }
            catch(Exception e)
            {
                log.warn("Launcher was disposed already.");
            }
                
            log.debug("Changing Portal state");
            changePortalState(false);

            log.debug("Focusing to main frame");
            try
            {
                if(!XIVPortal.initializationState)
                {
                    requestFocus();
                }
            }
            catch(Exception e)
            {
                log.warn("Can't focus to main frame. User will have to focus manually.");
            }
        }
    }
    public static void setLoginDialogOpened(boolean isOpened)
    {
        isLoginDialogOpened = isOpened;
    }
    public static void setAboutDialogOpened(boolean isOpened)
    {
        isAboutDialogOpened = isOpened;
    }
    public static boolean isAboutOrLoginDialogOpened()
    {
        return isLoginDialogOpened || isAboutDialogOpened;
    }
    public static boolean isLoginDialogOpened()
    {
        return isLoginDialogOpened;
    }
    public static void setShowDarkenLayerWithGradient(boolean show)
    {
        LayersManager.getInstance().setDarkenPanelGradient(show);
    }
    public void centerLogin()
    {
       // Acts only while the login flag is set. With the launcher visible, the dialog goes to the
       // launcher's offset from the portal, minus the frame's left and top insets, plus 35 pixels
       // right; otherwise it is centered in the portal. Example: launcher at (400,300), portal at
       // (100,100), insets 8 left and 31 top give (327, 169).
       if(isLoginDialogOpened())
        {
            if(launcher != null && launcher.isVisible())
            {
                    Point portalPoint = this.getLocation();
                    Point launcherPoint = launcher.getLocation();

                    int x = launcherPoint.x - portalPoint.x - this.getInsets().left;
                    int y = launcherPoint.y - portalPoint.y - this.getInsets().top;

                    x+= 35;

                    loginDialog.setLocation(new Point(x,y));
                    log.info("Launcher is visible - centering login by splash location");
            }
            else
            {
                int x = (this.getWidth() - loginDialog.getWidth()) / 2;
                int y = (this.getHeight() - loginDialog.getHeight()) / 2;

                loginDialog.setLocationWithInsets(new Point(x,y));
            }
        }

    }
    public void centerAbout()
    {
        // Centers the About window in the portal, then adjusts the point with
        // AbstractLauncher.getLoginLocationWithInsets.
        int x = (this.getWidth() - aboutXIVGUI.getWidth()) / 2;
        int y = (this.getHeight() - aboutXIVGUI.getHeight()) / 2;

        aboutXIVGUI.setLocation(AbstractLauncher.getLoginLocationWithInsets(new Point(x,y)));
    }
    public static Locale getOriginalLocale()
    {
        return originalLocale;
    }
    public static void setOriginalLocale(Locale originalLocale)
    {
        XIVPortal.originalLocale = originalLocale;
    }
    public void showSystemReconnectingDialog(final SystemState system)
    {
        // Always acts on the event thread and re-posts itself when called from elsewhere.
        if (SwingUtilities.isEventDispatchThread())
        {
            // While the server admin dialog is open, switch to frame 0
            // instead of showing the reconnecting dialog
            if (isServerAdminDialogOpened())
            {
                XIVPortal.switchToFrame(0);
            }
            else
            {
                getSystemReconnectingDialog().setVisible(true);
            }
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    showSystemReconnectingDialog(system);
                }
            });
        }
    }
    public void hideSystemReconnectingDialog(final SystemState system)
    {
        // Hides the system reconnecting dialog on the event thread, queuing the call when needed.
        if (SwingUtilities.isEventDispatchThread())
        {
            getSystemReconnectingDialog().setVisible(false);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getSystemReconnectingDialog().setVisible(false);
                }
            });
        }
    }
    /**
     * Shows the server certificate dialog unless it is already up. Open preference or address
     * dialogs are hidden first and their address panel kept. A 1-second timer closes the
     * certificate dialog once the proxy stops reconnecting. Reject reopens login or restores the
     * address panel's mode; accept once or always records the choice for the current server, stops
     * reconnecting, and then changes server mode.
     */
    public void showCertErrorDlgIfNeeded()
    {
        if (!isReconnectingCertErrorDialogVisible())
        {
            setReconnectingCertErrorDialogVisible(true);
            
            boolean preferencesDialogWasShowing = isServerUserDialogOpened();
            boolean addressDialogWasShowing = isServerAddressDialogVisible();
            
            ServerAddressPanel serverAddressPanel = null;
            
            if (preferencesDialogWasShowing)
            {
                getCurrentOpenedServerDialog().setVisible(false);
                serverAddressPanel = ((ServerGeneralTabPanel) ServerUserDialog.UserTabPanels.TAB_GENERAL.getTabPanel()).getServerAddressPanel(null);
            }
            else if (addressDialogWasShowing)
            {
                serverAddressDialog.setVisible(false);
                serverAddressPanel = serverAddressDialog.getServerAddressPanel();
            }
            
            CertificateErrorHolder.CertificateError ce = MishmashManager.getInstance().getServerCertificateError();
            
            final CertificateDetailsDialog dlg = new CertificateDetailsDialog(ce, CertificateDetailsDialog.CertificateDetailsDialogType.ACCEPT_SERVER);
            
            setCurrentCertErrorDialog(dlg);
            
            Timer autoCloseTimer = new Timer(1000, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (!MishmashManager.getInstance().proxyIsReconnecting())
                    {
                        hideCertErrorDlgIfNeeded();
                    }
                }
            });
            
            autoCloseTimer.start();
            
            boolean switchToNewMsmsIsNeeded = false;

            log.warn("Showing certificate error dialog: isAutoLoginMode = " + MishmashManager.getInstance().isAutoLoginMode());

            CertificateDetailsDialog.CertificateDetailsDialogResponse response = null;

            dlg.setVisible(true);
            
            response = dlg.getResponse();
            
            if (response != null)
            {
                switch (response)
                {
                    case REJECT:                                
                        if (MishmashManager.getInstance().proxyIsReconnecting())
                        {
                            if (preferencesDialogWasShowing || addressDialogWasShowing)
                            {
                                serverAddressPanel.restoreStateAndChangeServerMode();
                            }
                            else
                            {
                                boolean canceled = !(getInstance().changeUser());

                                if (canceled)
                                {
                                    // If the user cancels the login after rejecting, the
                                    // certificate dialog is shown again.
                                    dlg.setVisible(true);
                                }
                            }
                        }
                        break;
                    case ACCEPT_ONCE:
                        if (MishmashManager.getInstance().acceptCertificate(ce.getCertificate(), null, true, true))
                        {
                            setServerCertificateAcceptedForThisSessionOnly(true);
                            
                            MishmashManager.getInstance().setProxyIsReconnecting(false);
                            
                            switchToNewMsmsIsNeeded = true;
                        }
                        break;
                    case ACCEPT_ALWAYS:
                        if (MishmashManager.getInstance().acceptCertificate(ce.getCertificate(), null, false, true))
                        {
                            setServerCertificateAcceptedForThisSessionOnly(false);
                            
                            MishmashManager.getInstance().setProxyIsReconnecting(false);
                            
                            switchToNewMsmsIsNeeded = true;
                        }
                        break;
                }
            }
            
            // Set after the dialog was shown, so the flag reflects whether it is still visible
            setReconnectingCertErrorDialogVisible(dlg.isVisible());
            
            // The auto-close timer stops only once the dialog is gone; after a reshow it keeps
            // polling the proxy state.
            if (!dlg.isVisible())
            {
                autoCloseTimer.stop();
            }
            
            // Switch to the new Msms server
            if (switchToNewMsmsIsNeeded)
            {
                MishmashManager.getInstance().changeServerMode();
            }
            
            // A hidden preferences or address dialog comes back as the server configuration dialog
            // after a reject; otherwise the RMI dialog is set to reopen that address panel on
            // cancel.
            if (preferencesDialogWasShowing || addressDialogWasShowing)
            {
                if (CertificateDetailsDialog.CertificateDetailsDialogResponse.REJECT.equals(response))
                {
                    getInstance().configureServer(false);
                }
                else if (serverAddressPanel != null)
                {
                    getIncompatibleRMIVersionDialog().setShowPreferencesOnCancel(true, serverAddressPanel);
                }
            }
        }
    }
    public void hideCertErrorDlgIfNeeded()
    {
        // Hides the current certificate dialog if it is visible, on the event thread.
        final CertificateDetailsDialog dlg = getCurrentCertErrorDialog();
        
        if ((dlg != null) && dlg.isVisible())
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                dlg.setVisible(false);
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dlg.setVisible(false);
                    }
                });
            }
        }
    }

	public void showServerReconnectingDialog() {
		// Nothing happens in direct mode, during login, while connected to the server, or when the
		// dialog for the current error kind is already visible. A certificate error swaps the
		// reconnecting dialog for the certificate dialog; any other error does the reverse, each
		// on the event thread.
		boolean certError = MishmashManager.getInstance().isServerErrorIsCertificateError();
		if ( XIVState.isDirectMode() ||
			 isLoginDialogOpened() ||
			 MishmashManager.getInstance().isConnectedToServer() ||
			 (getServerReconnectingDialog().isVisible() && !certError) ||
			 (isReconnectingCertErrorDialogVisible() && certError)) {
			return;
		}
		
		if ( certError ) {
			getServerReconnectingDialog().setVisible(false);
			
			if ( SwingUtilities.isEventDispatchThread() ) {
				showCertErrorDlgIfNeeded();
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						showCertErrorDlgIfNeeded();
					}
				});
			}
		} else {
			hideCertErrorDlgIfNeeded();

			if ( SwingUtilities.isEventDispatchThread() ) {
				showServerReconnectingDlgIfNeeded();
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						showServerReconnectingDlgIfNeeded();
					}
				});
			}
		}
	}
	/**
	 * Offers the change-default-password dialog for at most one connected SDS system per call: the
	 * first one still using the default admin password whose user is storage admin or tech but not
	 * operator, and which was not dismissed. The conditions are checked again on the event thread
	 * before showing, and not now adds the system to the ignore set.
	 */
	public void showChangeDefaultAdminPasswordDialogIfNeeded() {
		if ( LayersManager.getInstance().isAnyDialogOpened() ) {
			return;
		}
		
		Set<SystemState> connectedSystems = SystemsManager.getInstance().getConnectedSystems();
		
		for (SystemState system : connectedSystems) {
			if (system.isSDS() && system.isUsingDefaultAdminPassword()) {
				boolean allowedForUser = UserCategories.allowActionsForStorageAdminAndTech(system) && !UserCategories.isOperatorUser(system);
				
				if (allowedForUser && !systemIdsIgnoreAdminDefaultPassword.contains(system.getUniqueId())) {
					final SystemState systemToUpdate = system;
					
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							if (!LayersManager.getInstance().isAnyDialogOpened() && systemToUpdate.isUsingDefaultAdminPassword() && !systemIdsIgnoreAdminDefaultPassword.contains(systemToUpdate.getUniqueId())) {
								ChangeAdminDefaultPassword changePasswordDialog = new ChangeAdminDefaultPassword(systemToUpdate);
								changePasswordDialog.setVisible(true);
								
								if (changePasswordDialog.isNotNowPressed()) {
									systemIdsIgnoreAdminDefaultPassword.add(systemToUpdate.getUniqueId());
								}
							}
						}
					});

					break;
				}
			}
		}
	}
	public void configureCallHomeAutomaticallyForNewlyDeployedSystems() {
		// For each connected SDS system without call home, call home is configured from a file
		// when the user may act as storage admin or operator. Each failure is logged and the loop
		// continues.
		Set<SystemState> connectedSystems = SystemsManager.getInstance().getConnectedSystems();
		
		for (SystemState system : connectedSystems) {
			if (system != null && system.isSDS() && !system.isCallHomeEnabled()) {
				boolean allowedForUser = UserCategories.allowActionsForStorageAdmin(system) || UserCategories.allowActionsForOperator(system);
				
				if (allowedForUser) {
					try {
						CallHomeDeploymentData.doAutoConfigCallHomeFromFile(system);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
			}
		}
	}
	public void clearSystemIdsIgnoreAdminDefaultPassword() {
		systemIdsIgnoreAdminDefaultPassword.clear();
	}
	public void showServerReconnectingDlgIfNeeded() {
		// Suppressed while the user is editing the server address or the server preferences.
		if ( isServerAddressDialogVisible()
			|| isServerUserDialogOpened()
		) {
			return;
		}
		getServerReconnectingDialog().setVisible(true);
	}
	public static boolean isServerAddressDialogVisible() {
		return serverAddressDialog != null && serverAddressDialog.isVisible();
	}
	public void hideServerReconnectingDialog() {
		if (SwingUtilities.isEventDispatchThread()) {
			getServerReconnectingDialog().setVisible(false);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getServerReconnectingDialog().setVisible(false);
				}
			});
		}
	}
	/**
	 * A visible dialog showing a different case is hidden before the new case is set. If the
	 * dialog offers not now and the user already chose to hide it, it stays hidden; otherwise it
	 * is shown on a later event-thread pass.
	 */
	public void showNotAuthenticatedByRobotDialog(boolean allSystemsNotAuthenticatedOnServer, boolean allSystemsNotAuthenticatedForUser) {
		final RobotNotAuthenticatedDialog dialogToShow = getRobotNotAuthenticatedDialog();

		if (dialogToShow.isVisible() && 
			!dialogToShow.isSameCase(allSystemsNotAuthenticatedOnServer, allSystemsNotAuthenticatedForUser)) {
			hideNotAuthenticatedByRobotDialog();
		}

		dialogToShow.setAllSystemsNotAuthenticated(allSystemsNotAuthenticatedOnServer, allSystemsNotAuthenticatedForUser);

		if (dialogToShow.isWithNotNowEnabled() && isUserHideRobotNotAuthenticatedDialog()) {
			return;
		}

		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				showDialogForServerMode(dialogToShow);
			}
		});
	}
	public void showUserNotAuthenticatedDialog() {
		showDialogForServerMode(getUserNotAuthenticatedDialog());
	}
	public void showServerHandshakeErrorDialog() {
		showDialogForServerMode(getServerHandshakeErrorDialog());
	}
	/**
	 * Closes whichever server dialog is open before showing this one. While the address or
	 * preferences are being edited, a newer server is ignored; otherwise this dialog is set to
	 * reopen that address panel on cancel. It is shown near the portal unless already visible or a
	 * server upgrade is in progress.
	 */
	public void showIncompatibleRMIVersionDialog() {
		if ( isServerAdminDialogOpened() ) {
			isServerDialogOpened = false;
			getCurrentOpenedServerDialog().setVisible(false);
		} else if (isServerAddressDialogVisible()) {
			if (getIncompatibleRMIVersionDialog().isServerNewer()) {
				return; //Ignoring IncompatibleRMIVersionError when changing address in server preferences if server is newer.
			}
			getIncompatibleRMIVersionDialog().setShowPreferencesOnCancel(true, serverAddressDialog.getServerAddressPanel());
			serverAddressDialog.setVisible(false);
		} else if (isServerUserDialogOpened()) {
			if (getIncompatibleRMIVersionDialog().isServerNewer()) {
				return; //Ignoring IncompatibleRMIVersionError when changing address in server preferences if server is newer.
			}
			getIncompatibleRMIVersionDialog().setShowPreferencesOnCancel(true, ((ServerGeneralTabPanel)ServerUserDialog.UserTabPanels.TAB_GENERAL.getTabPanel()).getServerAddressPanel(null));
			isServerDialogOpened = false;
			getCurrentOpenedServerDialog().setVisible(false);
		}
		
		if (!getIncompatibleRMIVersionDialog().isVisible() && !MishmashManager.getInstance().isServerUpgradeInProgress()) {
			getIncompatibleRMIVersionDialog().setLocationRelativeTo(this);
			showDialogForServerMode(getIncompatibleRMIVersionDialog());
		}
	}
	public void setIncompatibleRMIVersionDialogParams(boolean IsServerNewer, String guiVersion, String targetServerVersion, boolean isServerStandAlone, String requiredServerVersion) {
		getIncompatibleRMIVersionDialog().setParameters(IsServerNewer,guiVersion,targetServerVersion,isServerStandAlone,requiredServerVersion);
	}
	/**
	 * Never shows in direct mode or when the dialog is already visible; moves to the event thread
	 * when needed.
	 */
	private void showDialogForServerMode(final XIVDialogFrame dialogToShow) {
		if (XIVState.isDirectMode() || dialogToShow.isVisible()) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			dialogToShow.setVisible(true);
		} else {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					dialogToShow.setVisible(true);
				}
			});
		}
	}
	public void hideNotAuthenticatedByRobotDialog() {
		XIVDialogFrame dialogToHide = getRobotNotAuthenticatedDialog();
		hideDialogInServerMode(dialogToHide);
	}
	public void hideUserNotAuthenticatedDialog() {
		hideDialogInServerMode(getUserNotAuthenticatedDialog());
	}
	public void hideIncompatibleRMIVersionDialog() {
		hideDialogInServerMode(getIncompatibleRMIVersionDialog());
	}
	/**
	 * Hides on the event thread; a dialog that is not visible is left alone.
	 */
	private void hideDialogInServerMode(final XIVDialogFrame dialogToHide) {
		if (!dialogToHide.isVisible()) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			dialogToHide.setVisible(false);
		} else {
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					dialogToHide.setVisible(false);
				}
			});
		}
	}
	private void openFirstLaunchDialog() {
		// Shows the first-launch dialog modally over the portal, with the modal flag set around
		// it.
		FirstLaunchDialog firstLaunch = new FirstLaunchDialog();

		firstLaunch.setLocationRelativeTo(getPortalPanel());
		setModalDialogIsOpened(true);
		firstLaunch.setVisible(true);
		setModalDialogIsOpened(false);
	}
	public void configureServer(boolean isMsmsAdmin) {
		// In single-selection dock mode only the address dialog opens. Otherwise the admin dialog,
		// which first asks for the access code, or the user dialog opens.
		if (SystemSelectionManager.isSingleSelectionModeForDock()) {
			configureServerAddress();
		} else {
			if (isMsmsAdmin) {
				configureServerAdminDialog(false);
			} else {
				configureServerUserDialog(false);
			}
		}
	}
	public void configureCertificate() {
		// Shows the certificates dialog for the current system modally, with the modal flag set
		// around it.
		Certificates certificates = new Certificates(XIVState.getCurrentSystem());

		certificates.setLocationRelativeTo(getPortalPanel());
		setModalDialogIsOpened(true);
		certificates.setVisible(true);
		setModalDialogIsOpened(false);
	}
	public void configureIpAccessGroup() {
		IpAccessGroupDialog ipAccessGroupDialog = new IpAccessGroupDialog(XIVState.getCurrentSystem());
		ipAccessGroupDialog.setVisible(true);
	}
	public String deploySDSSystem() {
		// Returns the address the deploy dialog chose for monitoring once the dialog closes.
		DeploySDS deploySDSDialog = new DeploySDS(Constants.DEPLOY_SDS_TITLE);
		deploySDSDialog.setVisible(true);
		
		return deploySDSDialog.getSystemIpToAddToMonitor();
	}
	public void openSDSLicenseDialog() {
		// The license dialog opens only after the manager access code is validated; cancel returns
		// without opening it.
		String accessCode = validateManagerAccessCode();

		if (accessCode == null) { return; }

		LicensingSDS licensingSDSDialog = new LicensingSDS();
		licensingSDSDialog.setVisible(true);
	}
	/**
	 * checks if the GUI is showing the StarView
	 */
	public static boolean isInStarViewOrPatchPanel() {
		
		// Only frame 0 is examined, and in that case the current frame is cast to
		// ConnectivityFrame.
		ConnectivityStage stage = XIVDesktop.getInstance().getCurrentFrameVisible() == 0 ? ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage() : null;
		
		return ((stage != null) && (stage.isInStarView())) ? true : false;
	}
	/**
	 * Sets the currently selected source System used for multiple configuration.<br>
	 * All newly configured systems (more than single) will get the configuration of the Host Source system.
	 * @param sourceSystem
	 */
	public void setMCSourceSystem(SystemState sourceSystem) {
		mcSourceSystem = sourceSystem;
	}
	/**
	 * Returns the currently selected source System used for multiple configuration.<br>
	 * All newly configured systems (more than single) will get the configuration of the Host Source system.
	 * @return SourceSystem
	 */
	public SystemState getMCSourceSystem() {
		return mcSourceSystem;
	}
	/**
	 * @return the mcSourcePool
	 */
	public synchronized Pool getMCSourcePool() {
		// Re-reads the stored pool by owner and unique id on each call, so callers get the current
		// object. It is dropped when it no longer exists or uses the default pool thresholds, and
		// once cleared it stays null.
		if (mcSourcePool != null) {
			mcSourcePool = (Pool)ObjectsManager.getInstance().getObjectByUniqueId(mcSourcePool.getOwnerSystemState(), ObjectsManager.ObjectType.POOL, mcSourcePool.getUniqueId());	
			if (mcSourcePool != null && mcSourcePool.isUsingDefaultPoolThresholds()) {
				mcSourcePool = null;
			}
		}
		return mcSourcePool;
	}
	/**
	 * @param mcSourcePool the mcSourcePool to set
	 */
	public void setMCSourcePool(Pool mcSourcePool) {
		this.mcSourcePool = mcSourcePool;
	}
	/**
	 * Turns the template into a regex by replacing the text from its first opening parenthesis
	 * through its last closing one with .*, then matches the whole status. Example: a template
	 * Rebuild (x) done becomes Rebuild .* done.
	 */
	private static boolean statusBelongsToTemplate(String status, String template) {
		template = template.replaceAll("(\\(.*\\))", ".*");
		return status.matches(template);
	}
	/**
	 * Pairs each feature-gated View menu item with its parent menu id. shouldRefreshMenus is true
	 * when the item's presence in the current View menu disagrees with whether any monitored
	 * system supports the feature.
	 */
	public enum UNSUPPORTED_VIEWS {
		QOS_VIEW_OLD_LOCATION(FeatureSupport.Feature.QosPerformenceClassOldLocation, "MENU_VIEW_HOSTS_CLUSTERS", "MENU_VIEW_HOSTS_CLUSTERS_QOS_PERFORMANCE_CLASS_OLD_LOCATION"),
		QOS_VIEW(FeatureSupport.Feature.QosPerformenceClass, "MENU_VIEW_MONITOR", "MENU_VIEW_MONITOR_QOS_PERFORMANCE_CLASS"),
		OLVM_VIEW(FeatureSupport.Feature.OLVM, "MENU_VIEW_REMOTE", "MENU_VIEW_REMOTE_OLVM"),
		XCG_VIEW(FeatureSupport.Feature.XCGMenuItemDisplayed, "MENU_VIEW_VOLUMES", "MENU_VIEW_VOLUMES_XCG");

		private FeatureSupport.Feature feature;
		private String parentMenuId;
		private String menuId;

		private UNSUPPORTED_VIEWS(FeatureSupport.Feature feature, String parentMenuId, String menuId) {
			this.feature = feature;
			this.parentMenuId = parentMenuId;
			this.menuId = menuId;
		}

		public boolean shouldRefreshMenus() {
			boolean viewSupported = feature.isAtLeastOneMonitoredSystemSupported();
			boolean isViewMenusVisible = isViewMenuVisible(parentMenuId, menuId);
			if ((viewSupported && !isViewMenusVisible) || (!viewSupported && isViewMenusVisible)) {
				return true;
			}

			return false;
		}

		private boolean isViewMenuVisible(String parentMenuId, String menuId) {
			// Only nested menus at the top level of the View popup, and their direct items, are
			// searched.
			Component[] components = XIVPortal.getInstance().getJMenuView(false).getPopupMenu().getComponents();
			for (Component comp : components) {
				if (comp instanceof XIVTooltipExtendedNestedMenu) {
					XIVTooltipExtendedNestedMenu menu = (XIVTooltipExtendedNestedMenu)comp;
					if (parentMenuId.equals(menu.getId())) {
						Component[] menuComponents = menu.getMenuComponents();
						for (Component component : menuComponents) {
							if (component instanceof XIVTooltipExtendedMenuItem) {
								if (menuId.equals(((XIVTooltipExtendedMenuItem)component).getId())) {
									return true;
								}
							}
						}
					}
				}
			}
			return false;
		}
	}
	public void checkOLVMMenusStatusAndRefreshIfNeeded() {
		// Checks every feature-gated view, not only OLVM. When any is out of sync the bars are
		// updated, and an expanded dock is told that its categories changed.
		boolean needToRefresh = false;
		for (UNSUPPORTED_VIEWS view : UNSUPPORTED_VIEWS.values()) {
			if (view.shouldRefreshMenus()) {
				needToRefresh = true;
				break;
			}
		}
		if (needToRefresh) {
			SystemSelectionManager.updateBarsIfNeeded(true);
		} else {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (getXIVDock().isDockExpanded()) {
					getXIVDock().setCategoriesChanged();
				}
			}
		});
	}
	public boolean isPercentWindowActive() {

		return LayersManager.getInstance().isProgressShowingAndRunning();
	}
	public static boolean shouldRunXcliAndTopInSameJvm() {
		return false;
	}
	/**
	 * Stores the flag, shows the wait cursor while starting or the default cursor otherwise, then
	 * queues a frame refresh; setXcliStarting does the same for XCLI.
	 */
	public static void setTopStarting(boolean isStarting) {
		getInstance().isTopStarting = isStarting;
		applicationStarted(getInstance().isTopStarting);
	}
	private static void applicationStarted(boolean isStarting) {
		if (isStarting) {
			getInstance().setCursor(XIVPreloadImages.WaitCursor);
		}
		else {
			getInstance().setCursor(XIVPreloadImages.DefaultCursor);
		}
		//repaint current frame
		refreshCurrentFrame();
	}
	public static void setXcliStarting(boolean isStarting) {
		getInstance().isXcliStarting = isStarting;
		applicationStarted(getInstance().isXcliStarting);
	}
	public static boolean isXcliStarting() {
		return getInstance().isXcliStarting;
	}
	public static boolean isTopStarting() {
		return getInstance().isTopStarting;
	}
	public static void initSessionTimer() {
		getInstance().getXivSessionTimer().init();
	}
	public XivSessionTimer getXivSessionTimer() {
		// Created on first use with the general properties file, the session_timeout key and its
		// default, and the timeout listener above.
		if (xivSessionTimer == null) {
			xivSessionTimer = new XivSessionTimer(XIVProperties.userPropertiesPath + "xiv-general.properties", XIVProperties.getInstance(), "session_timeout", Constants.SESSION_TIMEOUT_DEFAULT_VALUE, timeoutActionListener);
		}
		
		return xivSessionTimer;
	}
	/**
	 * Asks for a .tar.gz file, takes the first selected system, and confirms using its name before
	 * running the upload and upgrade through a progress handler shown immediately. Cancelling the
	 * file chooser or the confirmation does nothing. At least one system must be selected, since
	 * the first one is taken without a check.
	 */
	public void upgradeSystem() {		
		String title = BundleManager.getInstance().getMessage(Resource.titles, "CHOOSE_UPGRADE_FILE");
		String suggestedFileName = "*.tar.gz";

		String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true, suggestedFileName, "tar.gz", title, null, ImportExportFileUtil.ImportExportFileType.TAR_GZ);
		
		if (selectedFile == null) { return; }
		
		SystemState system = SystemSelectionManager.getSelectedSystems().iterator().next();
		
		if (!MessageDialogs.confirmMessage(BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_ARE_YOU_SURE", system.getMachineName()), BundleManager.getInstance().getMessage(Resource.titles, "UPGRADE_SYSTEM"))) { return; }
		
		ProgressHandler uploadFileProgressHandler = new UpgradeUtil.UpgradeProgressHandler(system, new File(selectedFile));
		uploadFileProgressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(uploadFileProgressHandler);
	}

}
