package com.obtaren.windows;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.RobotNotAuthenticatedDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.dialogs.IpAccessGroupDialog;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.dialogs.sds.CallHomeDeploymentData;
import com.obtaren.dialogs.sds.DeploySDS;
import com.obtaren.dialogs.sds.LicensingSDS;
import com.obtaren.dialogs.server.ConfigureServerAddress;
import com.obtaren.dialogs.server.FirstLaunchDialog;
import com.obtaren.dialogs.server.ServerGeneralTabPanel;
import com.obtaren.dialogs.server.ServerUserDialog;
import com.obtaren.dialogs.users.ChangeAdminDefaultPassword;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.upgrade.UpgradeUtil;
import com.obtaren.xcli.common.XivSessionTimer;
import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * @brief <br><i>Description:</i></br>
 * Creates the main screen of the GUI
 */
public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {

	/** logging module */
	private static final Logger log = Logger.getLogger(XIVPortal.class);


	private static boolean isReconnectingCertErrorDialogVisible = false;
	
	private static boolean isLoginDialogOpened = false;

	/* Server dialogs */
	private static boolean isServerDialogOpened = false;
	private static ConfigureServerAddress serverAddressDialog = null;
	
	
	private SystemState mcSourceSystem = null;
	private Pool mcSourcePool = null;
	
	// Contains the IDs for systems that the user choose "Not now" on the Change Default Admin Password dialog
	private Set<String> systemIdsIgnoreAdminDefaultPassword = new HashSet<String>(); 

	
	/**
	 * Shows either the certificate-error dialog or the plain reconnecting dialog, never both: each
	 * branch hides the other one first. The dialog is shown directly on the event dispatch thread;
	 * from any other thread it is queued with invokeLater.
	 */
	public void showServerReconnectingDialog() {
		boolean certError = MishmashManager.getInstance().isServerErrorIsCertificateError();
		// Returns early in direct mode, while the login dialog is open, when already connected, or
		// when the dialog for the current error kind is already up. A visible reconnecting dialog
		// does not stop a switch to the certificate dialog.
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
	 * Shows at most one dialog per call: the loop stops at the first qualifying system. Systems
	 * that the user deferred with "Not now" are skipped until
	 * clearSystemIdsIgnoreAdminDefaultPassword() runs.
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
							// Checks again when the task runs, because another dialog may have
							// opened, the password may have changed, or the system may have been
							// deferred since the task was queued.
							if (!LayersManager.getInstance().isAnyDialogOpened() && systemToUpdate.isUsingDefaultAdminPassword() && !systemIdsIgnoreAdminDefaultPassword.contains(systemToUpdate.getUniqueId())) {
								ChangeAdminDefaultPassword changePasswordDialog = new ChangeAdminDefaultPassword(systemToUpdate);
								changePasswordDialog.setVisible(true);
								
								// Read after setVisible(true) returns, so it only reflects the
								// user's choice if that call blocks until the dialog closes.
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
	

	/**
	 * A failure on one system is logged and the loop goes on, so the other systems still get
	 * configured. Null entries are skipped.
	 */
	public void configureCallHomeAutomaticallyForNewlyDeployedSystems() {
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
	 * The dialog content is updated before the "Not now" check. A later call therefore shows the
	 * current case even if this call returns early.
	 */
	public void showNotAuthenticatedByRobotDialog(boolean allSystemsNotAuthenticatedOnServer, boolean allSystemsNotAuthenticatedForUser) {
		final RobotNotAuthenticatedDialog dialogToShow = getRobotNotAuthenticatedDialog();

		// If the dialog is showing a different case, it is hidden first so that the show queued
		// below can open it again with the new text. invokeLater keeps the hide and the show in
		// order, and the show checks isVisible() only when it runs.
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
	 * Closes any open server preferences dialog before showing the version dialog. When the
	 * address or user dialog is open and the server is newer, the error is ignored. Otherwise
	 * cancelling the version dialog brings back that address panel.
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
		
		// Not shown while a server upgrade is in progress, or if the dialog is already visible.
		if (!getIncompatibleRMIVersionDialog().isVisible() && !MishmashManager.getInstance().isServerUpgradeInProgress()) {
			getIncompatibleRMIVersionDialog().setLocationRelativeTo(this);
			showDialogForServerMode(getIncompatibleRMIVersionDialog());
		}
	}

	public void setIncompatibleRMIVersionDialogParams(boolean IsServerNewer, String guiVersion, String targetServerVersion, boolean isServerStandAlone, String requiredServerVersion) {
		getIncompatibleRMIVersionDialog().setParameters(IsServerNewer,guiVersion,targetServerVersion,isServerStandAlone,requiredServerVersion);
	}
	
	/**
	 * Does nothing in direct mode or when the dialog is already visible. The visibility check runs
	 * on the calling thread, before any queued show.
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


	/**
	 * The modal flag wraps setVisible(true), so it covers the dialog's lifetime only while that
	 * call blocks.
	 */
	private void openFirstLaunchDialog() {
		FirstLaunchDialog firstLaunch = new FirstLaunchDialog();

		firstLaunch.setLocationRelativeTo(getPortalPanel());
		setModalDialogIsOpened(true);
		firstLaunch.setVisible(true);
		setModalDialogIsOpened(false);
	}

	public void configureServer(boolean isMsmsAdmin) {
		// In single-selection mode the address dialog opens whatever isMsmsAdmin says.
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
		DeploySDS deploySDSDialog = new DeploySDS(Constants.DEPLOY_SDS_TITLE);
		deploySDSDialog.setVisible(true);
		
		return deploySDSDialog.getSystemIpToAddToMonitor();
	}

	public void openSDSLicenseDialog() {
		String accessCode = validateManagerAccessCode();

		// A null access code means the check failed or was cancelled, so the licensing dialog is
		// not opened.
		if (accessCode == null) { return; }

		LicensingSDS licensingSDSDialog = new LicensingSDS();
		licensingSDSDialog.setVisible(true);
	}
	
	
	/**
	 * checks if the GUI is showing the StarView
	 */
	public static boolean isInStarViewOrPatchPanel() {
		
		// The cast depends on frame index 0 being a ConnectivityFrame. For any other index the
		// result is false. Only isInStarView() is consulted.
		ConnectivityStage stage = XIVDesktop.getInstance().getCurrentFrameVisible() == 0 ? ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage() : null;
		
		boolean isShowingStarView = ((stage != null) && (stage.isInStarView())) ? true : false;
		
		return isShowingStarView;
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
		// The pool is looked up again by unique id so callers get the current object. The field
		// becomes null if the pool is no longer found or now uses default thresholds. It stays
		// null until setMCSourcePool() is called again.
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
	
	
	private static boolean statusBelongsToTemplate(String status, String template) {
		// Each parenthesised part becomes a wildcard, and matches() must cover the whole status.
		// For example, "Copy (n) done" becomes "Copy .* done", which matches "Copy 42 done". The
		// match is greedy, so "A (x) B (y)" becomes "A .*". Other regex characters in the template
		// keep their meaning.
		template = template.replaceAll("(\\(.*\\))", ".*");
		return status.matches(template);
	}

	/**
	 * Each entry links a feature to the id of its View menu item and of that item's parent
	 * submenu.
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
			// A refresh is needed only when feature support and menu visibility disagree.
			if ((viewSupported && !isViewMenusVisible) || (!viewSupported && isViewMenusVisible)) {
				return true;
			}

			return false;
		}

		private boolean isViewMenuVisible(String parentMenuId, String menuId) {
			// Searches one level only: direct items of the top-level submenus whose id is
			// parentMenuId.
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

	/**
	 * Any one mismatch triggers a single bar update. Dock categories are marked changed only if
	 * the dock is expanded, and on the event dispatch thread.
	 */
	public void checkOLVMMenusStatusAndRefreshIfNeeded() {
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


	private boolean isTopStarting = false;
	private boolean isXcliStarting = false;
	
	/**
	 * The cursor follows only the flag passed in the latest call to either setter, not both flags
	 * together.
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

	
	private XivSessionTimer xivSessionTimer = null;
	
	public static void initSessionTimer() {
		getInstance().getXivSessionTimer().init();
	}
	
	public XivSessionTimer getXivSessionTimer() {
		if (xivSessionTimer == null) {
			// Created lazily. The timeout is read from the "session_timeout" key in
			// xiv-general.properties, with the constant as default.
			xivSessionTimer = new XivSessionTimer(XIVProperties.userPropertiesPath + "xiv-general.properties", XIVProperties.getInstance(), "session_timeout", Constants.SESSION_TIMEOUT_DEFAULT_VALUE, timeoutActionListener);
		}
		
		return xivSessionTimer;
	}

	public void upgradeSystem() {		
		String title = BundleManager.getInstance().getMessage(Resource.titles, "CHOOSE_UPGRADE_FILE");
		String suggestedFileName = "*.tar.gz";

		String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true, suggestedFileName, "tar.gz", title, null, ImportExportFileUtil.ImportExportFileType.TAR_GZ);
		
		// A null file means the chooser was cancelled.
		if (selectedFile == null) { return; }
		
		// Only the first selected system is upgraded. At least one system must be selected, or
		// next() throws NoSuchElementException.
		SystemState system = (SystemState) SystemSelectionManager.getSelectedSystems().iterator().next();
		
		if (!MessageDialogs.confirmMessage(BundleManager.getInstance().getMessage(Resource.messages, "HOT_UPGRADE_ARE_YOU_SURE", system.getMachineName()), BundleManager.getInstance().getMessage(Resource.titles, "UPGRADE_SYSTEM"))) { return; }
		
		ProgressHandler uploadFileProgressHandler = new UpgradeUtil.UpgradeProgressHandler(system, new File(selectedFile));
		// The progress is shown before the upload commands start running.
		uploadFileProgressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(uploadFileProgressHandler);
	}

		
}
