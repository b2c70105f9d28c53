package com.obtaren.windows;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVActionsMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVFileMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVToolsMenu;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVViewMenu;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.domins.actions.XIVActionDomainCreate;
import com.obtaren.domins.actions.XIVActionDomainCreateFromPools;
import com.obtaren.forms.actions.ActionIpInterfaceDefine;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.actions.ActionClusterAdd;
import com.obtaren.host.actions.ActionHostAdd;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.actions.XIVActionCreateTargetDialog;
import com.obtaren.mirror.actions.XIVActionDMCreate;
import com.obtaren.mirror.actions.XIVActionMirrorCreate;
import com.obtaren.mirror.actions.XIVActionOLVMCreate;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.perfClass.ActionPerfClassAdd;
import com.obtaren.sed.SEDUtils;
import com.obtaren.sed.actions.XIVActionAcquireRecoveryKey;
import com.obtaren.snapshot.actions.XIVActionCGCreate;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.xcgActions.XIVActionCGCreateXCG;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGenerateCapacityReports;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.StatisticsCategoriesGroup;
import com.obtaren.user.actions.XIVActionUserAdd;
import com.obtaren.user.actions.XIVActionUserGroupAdd;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Main application portal frame with its navigation menus.
 */
public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {

    private static final Logger log = Logger.getLogger(XIVPortal.class);
    /**
     * The four menus are static, so every XIVPortal shares one cached instance of each, and a
     * rebuild through any instance replaces it for all of them.
     */
    private static XIVBarMenu jMenuFile = null;
    private static XIVBarMenu jMenuActions = null;
    private static XIVBarMenu jMenuView = null;
    private static XIVBarMenu jMenuTool = null;

    /**
     * Builds the File menu once and reuses it; passing overwrite as true forces a new menu and a
     * new listener.
     */
    private XIVMenu getJMenuFile(boolean overwrite) {
        if (jMenuFile == null || overwrite) {
            jMenuFile = new XIVFileMenu(Constants.MENU_SYSTEMS, true, 2, -9, null, new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The cast assumes every item in this menu is an XIVTooltipExtendedMenuItem;
                    // any other source throws ClassCastException.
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
                        // The address returned here is passed unchanged to addSystemToViewByIp,
                        // which is called with true.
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
            // The mnemonic is the first character of the bundle message, so an empty message
            // throws StringIndexOutOfBoundsException.
            jMenuFile.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_FILE_MNEMONIC").charAt(0));
        }
        return jMenuFile;
    }

    /**
     * The Actions menu context is always DEFAULT. Item order here is the on-screen order, and each
     * group ends with a separator.
     */
    protected XIVMenu getJMenuActions(boolean overwrite) {
        if (jMenuActions == null || overwrite) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
            // When the current frame is not a table frame, every action below receives null in
            // place of the frame.
            XIVAbstractInternalFrameWithXTable abstractInternalFrameWithXTable =
                    (frame instanceof XIVAbstractInternalFrameWithXTable)
                    ? (XIVAbstractInternalFrameWithXTable) frame : null;

            ArrayList<XIVAction<?>> actions = new ArrayList<>();
            // The system group and add-system actions appear only in single selection mode for the
            // dock.
            if (SystemSelectionManager.isSingleSelectionModeForDock()) {
                actions.add(new XIVActionAddSystemGroup());
                actions.add(new ConnectivityStage.XIVActionAddSystem());
                actions.add(new XIVActionSeparator());
            }
            // Optional actions such as these, the XCG create and the OLVM create are added when at
            // least one monitored system supports the feature, not only the selected one.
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

            // The create-target action comes after the last separator, so it is always the final
            // item.
            addActionCreateTarget(actions);
            jMenuActions = new XIVActionsMenu(Constants.MENU_ACTIONS, false, 2, -9, context, actions);
            jMenuActions.setMnemonic(
                    BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_ACTIONS_MNEMONIC").charAt(0));

        }
        return jMenuActions;
    }

    /**
     * Adds the action to the list passed in and returns that same list. The flag matches whether
     * the connectivity stage is showing DM.
     */
    private ArrayList<XIVAction<?>> addActionCreateTarget(ArrayList<XIVAction<?>> actions) {
        ConnectivityStage stage = XIVDesktop.getInstance().getConnectivityFrame().getStage();

        if (stage.isShowingDM()) {
            actions.add(new XIVActionCreateTargetDialog(null, true));
        } else {
            actions.add(new XIVActionCreateTargetDialog(null, false));
        }
        return actions;
    }

    /**
     * Maps a View menu id to a frame switch. It is static so callers outside this menu can reuse
     * it. An unknown id does nothing, and a null id throws NullPointerException.
     */
    public static void viewActionPerformed(String actionID) {
        if (actionID.equals("MENU_VIEW_SYSTEMS_CONNECTIVITY")) {
            SystemsManager mgr = SystemsManager.getInstance();
            // Goes straight to frame 1 only when there is a single system and it is connected;
            // otherwise it opens frame 0.
            if (mgr.isSingleSystemMode() && mgr.getSystem(0).isConnected()) {
                switchToFrame(1);
            } else {
                switchToFrame(0);
            }
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_LIST")) {
            switchToFrame(45);
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_TILES")) {
            switchToFrame(46);
        } else if (actionID.equals("MENU_VIEW_ALL_ALERTS")) {
            switchToFrame(33, "All Systems");
        } else if (actionID.equals("MENU_VIEW_ALL_EVENTS")) {
            switchToFrame(34);
        } else if (actionID.equals("MENU_VIEW_DIRECT_ALL_ALERTS")) {
            // Selecting all systems must happen before the switch, so the alerts frame opens with
            // every system selected.
            SystemSelectionManager.selectAllSystems();
            switchToFrame(33, "All Systems");
        } else if (actionID.equals("MENU_VIEW_DIRECT_ALL_EVENTS")) {
            SystemSelectionManager.selectAllSystems();
            switchToFrame(34);
        } else if (actionID.equals("MENU_VIEW_SEARCH_ALL_SYSTEMS")) {
            LayersManager.getInstance().showSearchPanel();
        } else if (actionID.equals("CONNECTIVITY")) {
            switchToFrame(0);
        } else if (actionID.equals("MENU_VIEW_MONITOR_SYSTEM")) {
            switchToFrame(1);
        } else if (actionID.equals("MENU_VIEW_MONITOR_EVENTS")) {
            // The wait cursor is restored in finally, so it is reset even if the switch throws.
            getInstance().setCursor(XIVPreloadImages.WaitCursor);
            try {
                switchToFrame(34);
            } finally {
                getInstance().setCursor(XIVPreloadImages.DefaultCursor);
            }
        } else if (actionID.equals("MENU_VIEW_MONITOR_STATISTICCS")) {
            switchToFrame(14);
        } else if (actionID.equals("MENU_VIEW_MONITOR_ALERTS")) {
            switchToFrame(33, "All Systems");
        } else if (actionID.equals("MENU_VIEW_POOLS_STORAGE_POOLS")) { // storage pools
            // In demo mode several views map to different frame numbers. For example, storage
            // pools uses 9 in demo mode and 35 otherwise.
            switchToFrame(XIVPortal.isDemoMode() ? 9 : 35);
        } else if (actionID.equals("MENU_VIEW_POOLS_VOLUMES_POOLS")) { // volume pools
            switchToFrame(XIVPortal.isDemoMode() ? 10 : 30);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS")) {
            switchToFrame(XIVPortal.isDemoMode() ? 7 : 31);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_TREE")) {
            switchToFrame(19);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_CONSISTENCY_GROUPS")) {
            switchToFrame(XIVPortal.isDemoMode() ? 8 : 38);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_XCG")) {
            switchToFrame(XIVPortal.isDemoMode() ? 8 : 53);
        } else if (actionID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_GROUP_TREE")) {
            switchToFrame(18);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS")) {
            switchToFrame(XIVPortal.isDemoMode() ? 3 : 37);
        } else if (actionID.equals("MENU_VIEW_MONITOR_QOS_PERFORMANCE_CLASS")) {
            // Opening the view from its current location marks the location tip as no longer
            // available.
            TipsManager.getInstance().getUserTips()
                    .setIsTipAvailable(TipsManager.TIPS.NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP, false, true);
            switchToFrame(XIVPortal.isDemoMode() ? 32 : 42);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_QOS_PERFORMANCE_CLASS_OLD_LOCATION")) {
            // The old location switches first and then shows the tip, so the message appears over
            // the new view.
            switchToFrame(XIVPortal.isDemoMode() ? 32 : 42);
            TipsManager.getInstance().showTipMessage(TipsManager.TIPS.NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_CONNECTIVITY")) {
            switchToFrame(XIVPortal.isDemoMode() ? 4 : 39);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_MAPPINGS")) {
            switchToFrame(XIVPortal.isDemoMode() ? 27 : 40);
        } else if (actionID.equals("MENU_VIEW_HOSTS_CLUSTERS_ISCSI_CONNECTIVITY")) {
            switchToFrame(XIVPortal.isDemoMode() ? 24 : 41);
        } else if (actionID.equals("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY")) {
            // The last argument is true for target connectivity and false for mirror connectivity.
            // Both read the current system, which must not be null.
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
            switchToFrame(XIVPortal.isDemoMode() ? 11
                    : 43);
        } else if (actionID.equals("MENU_VIEW_REMOTE_DATA_MIGRATION")) {
            switchToFrame(XIVPortal.isDemoMode() ? 12
                    : 44);
        } else if (actionID.equals("MENU_VIEW_REMOTE_OLVM")) {
            switchToFrame(47);
        } else if (actionID.equals("MENU_VIEW_ACCESS_USERES_GROUPS")) {
            switchToFrame(XIVPortal.isDemoMode() ? 16
                    : 36);
        } else if (actionID.equals("MENU_VIEW_ACCESS")) {
            switchToFrame(17);
        } else if (actionID.equals("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE")) {
            switchToFrame(51);
        } else if (actionID.equals("MENU_VIEW_SYSTEMS_DOMAINS")) {
            switchToFrame(52);
        }
    }

    /**
     * Rebuilds only the View menu; the other menus keep their cached instances.
     */
    public void refreshViewMenu() {
        getJMenuView(true);
    }

    public XIVMenu getJMenuView(boolean overwrite) {
        if (overwrite || jMenuView == null) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();

            // Demo mode takes precedence over the technician check.
            if (isDemoMode()) {
                context = MenuContextEnum.DEMO;
            } else
            if (overwrite && ((XIVState.getCurrentSystem() != null && UserCategories.isTechUser()) || shouldBuildTechMenu(frame))) {
                // An operator user on the current system gets OPS_ADMIN; any other qualifying user
                // gets TECHNICIAN.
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

    /**
     * True only when a frame exists, it is an all-systems frame for the current frame parameter,
     * and the saved last_user property matches the TECH category string case-insensitively. A
     * missing property gives false.
     */
    private boolean shouldBuildTechMenu(XIVInternalFrame frame) {
        String user = XIVProperties.getInstance().getProperty("last_user");
        // if menu for DOCK and the current user is tech:
        return frame != null && frame.isAnAllSystemsFrame(XIVState.getCurrentFrameParameter()) &&
                UserCategories.Category.TECH.getSystemString().equalsIgnoreCase(user);
    }

    private XIVMenu getJMenuTool(boolean overwrite) {
        if (jMenuTool == null || overwrite) {
            MenuContextEnum context = MenuContextEnum.DEFAULT;
            XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
            // Unlike the View menu, this checks the selected system rather than the current system
            // before testing for a tech user. The operator check below still uses the current
            // system.
            if (overwrite &&
                    ((XIVState.getSelectedSystem() != null && UserCategories.isTechUser())
                     || shouldBuildTechMenu(frame))) {
                context = UserCategories.isOperatorUser(XIVState.getCurrentSystem()) ? MenuContextEnum.OPS_ADMIN : MenuContextEnum.TECHNICIAN;
            }

            jMenuTool = new XIVToolsMenu(Constants.MENU_TOOL, false, 2, -9, context, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Handling is deferred to a later event on the Swing event thread, so it runs
                    // after the current menu event finishes. The event is captured and read there.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                            String actionID = itemSelected.getId();
                            log.debug(actionID);
                            if (actionID.equals("MENU_TOOLS_COMMANDS_LOG")) {
                                openCommandsLog();
                            } else if (actionID.equals("MENU_HELP_SUPPORT_LOGS")) {
                                // The end-of-text image on the support logs item is cleared before
                                // the logs open.
                                itemSelected.setEndOfTextImage(null);
                                openSupportLogs();
                            } else if (actionID.equals("MENU_TOOLS_SUPPORT_CENTER")) {
                                openSupportCenter();
                            } else if (actionID.equals("MENU_TOOLS_PARTITIONS_COUNT")) {
                                StorageFunctions.showPartitionsCount(XIVState.getSelectedSystem());
                            } else if (actionID.equals("MENU_TOOLS_MENU_SETTINGS_MANAGEMENT")) {
                                customize();
                            } else if (actionID.equals("MENU_TOOLS_GENERATE_CAPACITY_REPORT")) {
                                // The report runs in the calling thread, which here is already the
                                // deferred event, with a synthetic ActionEvent whose id is -1.
                                new XIVActionGenerateCapacityReports().performActionInCurrentThread(
                                        new ActionEvent(itemSelected, -1, actionID));
                            } else {
                                // The system is null unless exactly one system is selected. The
                                // two launches below receive that null in multi-selection.
                                SystemState system = SystemSelectionManager.isSingleSystemSelected() ?
                                        XIVState.getCurrentSystem() : null;
                                // Ids not matched here fall through without any action.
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

}
