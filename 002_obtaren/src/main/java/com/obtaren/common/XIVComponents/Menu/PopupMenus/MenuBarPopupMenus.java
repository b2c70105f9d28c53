/*
 * Decides, each time a menu-bar popup is refreshed, which items are enabled, selected or visible,
 * and what tooltip explains why an item is disabled. Subclasses build their items in buildMenu.
 * They use buildItem and buildMenu(String, ...) to create entries whose ID is also a resource key,
 * or buildMenuFromActionsList to mirror a list of actions. The two setEnabled overrides route each
 * item, by the concrete subclass, to a per-menu handler that switches on the item ID and combines
 * selection, connection, user-role, mode and feature checks. Most check helpers write a tooltip
 * onto the item when they fail, so the order of the && chains decides which reason the user sees.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.State.SystemHWButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipsTreePath;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.sed.actions.XIVActionAcquireRecoveryKey;
import com.obtaren.sed.actions.XIVActionSecurity;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGenerateCapacityReports;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base for the menu-bar popups. The state that drives the checks is read from static
 * managers when the popup is refreshed. The only state kept here is the context, the optional
 * action list and one capacity-report action.
 */
public abstract class MenuBarPopupMenus extends XIVPopUpMenusObject
{
	private static final long serialVersionUID = 12L;
	/**
	 * Set once by the constructor and only read through the is...Context predicates; in a demo
	 * context the CONNECTIVITY view item is hidden.
	 */
	private MenuContextEnum context;
	/**
	 * Kept for the life of the menu, so the capacity-report item asks the same action instance on
	 * every refresh and borrows its reason ID for the tooltip.
	 */
	private XIVActionGenerateCapacityReports xivActionGenerateCapacityReports = new XIVActionGenerateCapacityReports();
	
	/**
	 * Stays null with the two-argument constructor; while null, buildMenuFromActionsList adds
	 * nothing and setEnabled never reaches actionsBasedEnabler.
	 */
	private List<XIVAction<?>> actionsList = null;
	
	/**
	 * Delegates wholly to the superclass tree-table check; the if only passes its result through
	 * unchanged.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,
			SystemHWButtonsState state) {
		if(super.isPossibleActionForTreeTable(menuelem,state))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * buildMenu is called inside the constructor, so it runs before any field initializers
	 * declared in the subclass; items it adds can only rely on state set up by this point.
	 */
	public MenuBarPopupMenus(MenuContextEnum context, ActionListener listener) {
		super(listener);
		this.context = context;
		buildMenu(listener);
	}
	
	/**
	 * actionsList is assigned before buildMenu, so a subclass builder that calls
	 * buildMenuFromActionsList finds the list already in place.
	 */
	public MenuBarPopupMenus(MenuContextEnum context, ActionListener listener, List<XIVAction<?>> actionsList) {
		super(listener);
		this.context = context;
		this.actionsList = actionsList;
		buildMenu(listener);
	}
	
	public List<XIVAction<?>> getActionsList()
	{
		return actionsList;
	}
	
	protected boolean isDemoContext() {
		return context == MenuContextEnum.DEMO;
	}
	
	/**
	 * Also true for OPS_ADMIN, so operations admins get every technician branch; use
	 * isOPSAdminContext when the two must be told apart.
	 */
	protected boolean isTechnicianContext() {
		return context == MenuContextEnum.TECHNICIAN || context == MenuContextEnum.OPS_ADMIN;
	}
	
	protected boolean isOPSAdminContext() {
		return context == MenuContextEnum.OPS_ADMIN;
	}
	
	protected boolean isSecAdminContext() {
		return context == MenuContextEnum.SECURITY_ADMIN;
	}
	public abstract void buildMenu(ActionListener listener);
	
	/**
	 * Adds one entry per action, in list order. A separator action becomes a menu separator, and
	 * any other action becomes an item whose ID is the action's display name, the same key
	 * actionsBasedEnabler later matches on. Example: [add, separator, remove] yields item, line,
	 * item.
	 */
	protected void buildMenuFromActionsList(ActionListener listener)
	{
		if(getActionsList() == null)
		{
			return;
		}
		
		for (XIVAction<?> action : getActionsList()) {
			if (action instanceof XIVActionSeparator) {
				add(new XIVMenuSeparator());
			}
			else {
				add(buildItem(action.getDisplayName(), listener));
			}
		}			
	}
	
	/**
	 * Plain, non-radio form of the item builder.
	 */
	protected XIVTooltipExtendedMenuItem buildItem(String ID, ActionListener listener) {
		return buildItem(ID, listener, false);
	}

	/**
	 * The ID serves both as the key looked up in the toolbars bundle and as the item ID that the
	 * per-menu handlers compare against. Renaming a key therefore touches the bundle and the
	 * handler branches. The tooltip map and tree path are passed as null; tooltips are set later
	 * by the enable checks.
	 */
	protected XIVTooltipExtendedMenuItem buildItem(String ID, ActionListener listener, boolean isRadio) {
		String text = BundleManager.getInstance().getMessage(Resource.toolbars, ID);
		HashMap<String, String> tooltips = null;
		XIVTooltipsTreePath path = null;
		XIVTooltipExtendedMenuItem menuItem = new XIVTooltipExtendedMenuItem(ID, text, isRadio, false, tooltips,path);
		// Disabled items still show their disabled-state icon.
		menuItem.setShowDisabledStateIcon(true);
		menuItem.addActionListener(listener);
		return menuItem;
	}
	
	/**
	 * Builds a submenu the same way as buildItem, but without the radio option or the
	 * disabled-state icon setting.
	 */
	protected XIVTooltipExtendedNestedMenu buildMenu(String ID, ActionListener listener) {
		String text = BundleManager.getInstance().getMessage(Resource.toolbars, ID);
		HashMap<String, String> tooltips = null;
		XIVTooltipsTreePath path = null;
		XIVTooltipExtendedNestedMenu menuItem = new XIVTooltipExtendedNestedMenu(ID, text, false,tooltips,path);
		menuItem.addActionListener(listener);
		return menuItem;
	}

	/**
	 * Handles the File popup items by ID; any ID not listed keeps its current state. Checks joined
	 * with && stop at the first failure, so the tooltip left on the item is the one set by that
	 * failing helper.
	 */
	private void setFileMenu(XIVTooltipExtendedMenuItem menuelem){
		String ID = menuelem.getId();
		if (ID.equals("MENU_EXIT")) {
			menuelem.setEnabled(true);
		} else if (ID.equals("MENU_SYSTEMS_IMPORT")) {
			// Import and export are blocked only in demo mode.
			menuelem.setEnabled(notInDemoMode(menuelem));
		} else if (ID.equals("MENU_SYSTEMS_EXPORT")) {
			menuelem.setEnabled(notInDemoMode(menuelem));
		} else if (ID.equals("MENU_MODIFY_IP_ADDRESSES")) {
			// Unlike the shutdown item below, the single selected system here does not have to be
			// connected.
			menuelem.setEnabled(SystemSelectionManager.isSingleSystemSelected() && notInDemoMode(menuelem));
		}  else if (ID.equals("MENU_SHUTDOWN_SYSTEM")) {
			menuelem.setEnabled(isSingleConnectedSystemSelected(menuelem) && isUserPermitted(menuelem)
					&& notInDemoMode(menuelem) && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_DISABLE_ENCRYPTION")) {
			boolean isEnabled = isSingleConnectedSystemSelected(menuelem) && isSecurityAdminUser(menuelem)
					&& notInDemoMode(menuelem) && isChangeEncryptionStateActionEnabled(menuelem);
			// The volume and domain checks run only if every earlier check passed. hasVolumes
			// returns true, and sets the ENCRYPTION_HAS_DATA tooltip, when the current system
			// reports any volume, which leaves the item disabled.
			isEnabled = isEnabled && !hasVolumes(menuelem) && userHasGlobalDomainAccess(menuelem);
			menuelem.setEnabled(isEnabled);
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_ENABLE_ENCRYPTION")) {
			boolean isEnabled = isSingleConnectedSystemSelected(menuelem) && isSecurityAdminUser(menuelem)
					&& notInDemoMode(menuelem) && isChangeEncryptionStateActionEnabled(menuelem) && userHasGlobalDomainAccess(menuelem);
			// The recovery-key checks run only after the role and state checks pass, so their
			// tooltip never hides an earlier reason. A system with no key gets
			// SED_NO_RECOVERY_KEY_DEFINED, and one whose keys are not all verified gets
			// SED_NOT_ALL_RECOVERY_KEY_VERIFIED.
			if (isEnabled) {
				SystemState sys = XIVState.getSelectedSystem();
				if (!sys.isAnyRecoveryKeyExist()) {
					isEnabled = false;
					menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
							"SED_NO_RECOVERY_KEY_DEFINED"));
				} else if (!sys.isVerifiedRecoveryKeyExist()) {
					isEnabled = false;
					menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty(
							"SED_NOT_ALL_RECOVERY_KEY_VERIFIED"));
				}
			}
			menuelem.setEnabled(isEnabled);
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_MANAGE_KEY_SERVERS")) {
			boolean isEnabled = isSingleConnectedSystemSelected(menuelem) && isSecurityAdminUser(menuelem)
					&& notInDemoMode(menuelem) && isAnyEncryptionCapable(menuelem) && userHasGlobalDomainAccess(menuelem);
			menuelem.setEnabled(isEnabled);
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_SECURITY_ACQUIRE_RECOVERY_KEY")) {
			// The domain check runs first. Then a new acquire-recovery-key action for the selected
			// system is asked; when it refuses, its reason and arguments replace any tooltip the
			// domain check set.
			boolean isEnabled = userHasGlobalDomainAccess(menuelem);
			XIVActionAcquireRecoveryKey action = new XIVActionAcquireRecoveryKey(XIVState.getSelectedSystem());
			if(!action.isEnabled()){
				menuelem.setToolTip(action.getReasonID(),action.getReasonArgs());
				isEnabled = false;
				
			}
			menuelem.setEnabled(isEnabled);
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_LDAP")) {
			// Needs the predefined-user check, storage-admin rights and global domain access
			// together.
			menuelem.setEnabled(isAllowActionsForPreDefineUser(menuelem) && isAllowActionsForStorageAdmin(menuelem) && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_IPSEC_TITLE")) {
			// Either role is enough. With ||, the storage-admin check and its tooltip are skipped
			// when the predefined-user check succeeds.
			menuelem.setEnabled((isAllowActionsForPreDefineUser(menuelem) || isAllowActionsForStorageAdmin(menuelem)) && isIpSecDefined(menuelem) && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_CERTIFICATE_TITLE")
				 || ID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS")
				 || ID.equals("MENU_TOOLS_MENU_SETTINGS_SUPPORT")
				 || ID.equals("MENU_TOOLS_MENU_SETTINGS_SYSTEM")) {
			// These four settings items need nothing but global domain access.
			menuelem.setEnabled(userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_IP_ACCESS_GROUP_TITLE")) {
			boolean isEnabled = userHasGlobalDomainAccess(menuelem);
			menuelem.setEnabled(isEnabled);
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_UPGRADE")) {
			// The SDS selection test sets no tooltip. Operator access is tried first; failing
			// that, storage admin together with global domain access is needed.
			menuelem.setEnabled(SystemSelectionManager.isSingleSDSSystemSelected() &&
					 (userHasOperatorAccess(menuelem) || userHasStorageAdminAndGlobalDomainAccess(menuelem)));
		} else if (ID.equals("MENU_TOOLS_MENU_SETTINGS_DEPLOY_SDS")) {
			// reason stays null only when adding a system is allowed. Off Windows a fixed reason
			// is built; on Windows the connectivity stage decides. A non-null reason becomes the
			// tooltip.
			ActionReasons.ReasonWithArgs reason = null;
			if(!Constants.isWindowsOS){
				reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.SUPPORTED_FOR_WINDOWS_OS_ONLY);  
			}
			else{
				reason = XIVDesktop.getInstance().getConnectivityFrame().getStage().canAddSystem(null);
			}
			boolean canAdd = reason == null;			
			if(!canAdd){
				menuelem.setToolTip(reason.reasonID.toString(), reason.args);
			}
			menuelem.setEnabled(canAdd);
		} else if (ID.equals("MENU_TOOLS_MENU_SDS_LICENSE_MANAGEMENT")) {
			menuelem.setEnabled(true);
		}
	}

	/**
	 * Storage-admin rights are checked first; domain access is evaluated, and can set its tooltip,
	 * only when that passes.
	 */
	private boolean userHasStorageAdminAndGlobalDomainAccess(XIVTooltipExtendedMenuItem menuelem) {
		return userHasStorageAdminAccess(menuelem)&& userHasGlobalDomainAccess(menuelem);
	}

	/**
	 * Returns true as soon as any encryption support is reported; otherwise tags the item with the
	 * SED_NOT_CAPABLE reason text.
	 */
	private boolean isAnyEncryptionCapable(XIVTooltipExtendedMenuItem menuelem) 
	{
		if (XIVActionSecurity.isAnyEncryptionImplemented()) {
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.SED_NOT_CAPABLE.name()));
		return false;
	}
	
	/**
	 * Counts volumes on the current system via getVolumesTotal(true); zero means there is no data,
	 * so it returns false and leaves the tooltip alone.
	 */
	private boolean hasVolumes(XIVTooltipExtendedMenuItem menuelem) {
		if(XIVState.getCurrentSystem().getVolumesTotal(true) == 0){
			return false;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("ENCRYPTION_HAS_DATA"));
		
		return true;
	}

	/**
	 * Only the ACTIVE, DISABLED and PARTIAL states allow a change; any other state fails and names
	 * that state in the tooltip.
	 */
	public boolean isChangeEncryptionStateActionEnabled(XIVTooltipExtendedMenuItem menuelem) {
		SystemState.EncryptionState state = XIVState.getCurrentSystem().getEncryptionState();
		if (state != SystemState.EncryptionState.ACTIVE && state!=SystemState.EncryptionState.DISABLED && state!= SystemState.EncryptionState.PARTIAL) {
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("TOOLTIP_ENCRYPTION_ENABLE", XIVState.getCurrentSystem().getEncryptionState().name()));
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as the File handler, for the Tools popup; IDs not listed keep their previous
	 * state.
	 */
	private void setToolsMenu(XIVTooltipExtendedMenuItem menuelem) {
		String ID = menuelem.getId();
		if (ID.equals("MENU_TOOLS_SUPPORT_CENTER")) {
			menuelem.setEnabled(isSingleConnectedSystemSelected(menuelem) && issupportP10_2_2(menuelem) && isAllowActionsForStorageAdminAndTech(menuelem)  && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_PARTITIONS_COUNT")) {
			menuelem.setEnabled(isSingleConnectedSystemSelected(menuelem) && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_LAUNCH_XIVTOP")) {
			// isNotTopStarting enables or disables the item itself, but the outer setEnabled
			// overwrites that with the result of the whole chain. It is reached only if every
			// earlier check passes.
			menuelem.setEnabled(notInDemoMode(menuelem) && isNotTechUser(menuelem) && isNotOperatorUser(menuelem) && isAnySystemSelected(menuelem) && isNotTopStarting(menuelem));
		} else if (ID.equals("MENU_TOOLS_LAUNCH_XCLI")) {
			menuelem.setEnabled(notInDemoMode(menuelem) && isNotXcliStarting(menuelem));
		} else if (ID.equals("MENU_HELP_SUPPORT_LOGS")) {
			menuelem.setEnabled(notInDemoMode(menuelem) && isSingleConnectedSystemSelected(menuelem) && isAllowActionsForStorageAdminAndTech(menuelem) && userHasGlobalDomainAccess(menuelem));
		} else if (ID.equals("MENU_TOOLS_COMMANDS_LOG")) {
			// The commands log is always enabled, demo mode included.
			menuelem.setEnabled(true);
		} else if (ID.equals("MENU_TOOLS_GENERATE_CAPACITY_REPORT")) {
			// The capacity-report action is asked with a null argument; when it refuses, its
			// reason ID becomes the tooltip.
			boolean isEnabled = xivActionGenerateCapacityReports.isEnabled(null);
			menuelem.setEnabled(isEnabled);
			if(!isEnabled)
			{
				menuelem.setToolTip(xivActionGenerateCapacityReports.getReasonID());
			}
		}
	}

	/**
	 * Disables the item directly while XCLI is starting; callers still feed the false result into
	 * their own setEnabled.
	 */
	protected boolean isNotXcliStarting(XIVTooltipExtendedMenuItem menuelem) {
		if (!XIVPortal.isXcliStarting()) {
			return true;
		}
		menuelem.setEnabled(false);
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("XCLI_STARTING"));
		return false;
	}

	/**
	 * Unlike isNotXcliStarting, this also enables the item on success, so calling it on its own
	 * would turn the item on.
	 */
	protected boolean isNotTopStarting(XIVTooltipExtendedMenuItem menuelem) {
		if (!XIVPortal.isTopStarting()) {
			menuelem.setEnabled(true);
			return true;
		}
		menuelem.setEnabled(false);
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("TOP_STARTING"));
		return false;
	}

	/**
	 * True only when exactly one system is selected and the selection manager returns at least one
	 * selected connected system. Any other case sets the SINGLE_SYSTEM_REQUIRED tooltip.
	 */
	private boolean isSingleConnectedSystemSelected(XIVTooltipExtendedMenuItem menuelem) {
		boolean isAnySelectedSystemConnected = !SystemSelectionManager.getSelectedConnectedSystems(1).isEmpty();
		if (SystemSelectionManager.isSingleSystemSelected() && isAnySelectedSystemConnected) {
			return true;
		}
		menuelem.setToolTip("SINGLE_SYSTEM_REQUIRED");
		return false;
	}

	/**
	 * Branches on the number of selected systems. With 0 it shows NO_SYSTEM_DEFINED if no systems
	 * exist and NO_SYSTEM_SELECTED otherwise. With 1 it passes only if the current system is
	 * connected. With 2 or more it shows the multi-selection tooltip; for example, three selected
	 * systems give false whatever their connection.
	 */
	private boolean isSingleSystemSelectedAndConnected(XIVTooltipExtendedNestedMenu menuelem) {
		int selectedSystemsCount = SystemSelectionManager.getSelectedSystems().size();
		switch (selectedSystemsCount) {
		case 0:
			String tooltip = SystemsManager.getInstance().getAllSystems().isEmpty() ? "NO_SYSTEM_DEFINED" : "NO_SYSTEM_SELECTED";
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty(tooltip));
			return false;
		case 1:
			// With exactly one system selected, the connection test reads the current system, not
			// the selection list.
			if (!XIVState.getCurrentSystem().isConnected()) {
				menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA"));
				return false;
			} else {
				return true;
			}
		default:
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("MENU_MULTI_SELECTION_NOT_SUPPORTED"));
			return false;
		}
	}

	/**
	 * An empty selection fails with the NO_SYSTEM_SELECTED tooltip.
	 */
	private boolean isAnySystemSelected(XIVTooltipExtendedMenuItem menuelem) {
		if (!SystemSelectionManager.getSelectedSystems().isEmpty()) {
			return true;
		}
		menuelem.setToolTip("NO_SYSTEM_SELECTED");
		return false;
	}

	/**
	 * Only the management submenu is handled here, and it is always enabled.
	 */
	private void setToolsNestedItems(XIVTooltipExtendedNestedMenu menuelem) {
		String ID = menuelem.getId();
		if (ID.equals("MENU_TOOLS_MENU_SETTINGS_MANAGEMENT")) {
			menuelem.setEnabled(true);
		}
	}

	/**
	 * Sets the View category submenus. enabled starts true outside direct mode; in direct mode it
	 * needs a single selected system that is also connected. Example: direct mode with one
	 * selected but disconnected system gives true && !true, which is false.
	 */
	private void setViewCatagories(XIVTooltipExtendedNestedMenu menuelem) {
		boolean isNoSelectedSystemConnectedDirect = XIVState.isDirectMode() && SystemSelectionManager.getSelectedConnectedSystems(1).isEmpty();
		String ID = menuelem.getId();
		boolean enabled = !XIVState.isDirectMode() || SystemSelectionManager.isSingleSystemSelected();
		enabled = enabled && !isNoSelectedSystemConnectedDirect;
		boolean isAnySystemDefined = !SystemsManager.getInstance().getAllSystems().isEmpty();
		// With no systems defined, every category except MENU_VIEW_ALL_SYSTEMS is disabled, and
		// the method returns before any other rule applies.
		if (!isAnySystemDefined && !"MENU_VIEW_ALL_SYSTEMS".equalsIgnoreCase(ID)) {
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NO_SYSTEM_DEFINED"));
			menuelem.setEnabled(false);
			return;
		}

		// Demo mode replaces enabled outright and drops the connection test: it is true unless
		// demo direct mode is on without a single selected system.
		if (XIVPortal.isDemoMode()) {
			enabled = !XIVPortal.isDirectModeInDemoMode() || SystemSelectionManager.isSingleSystemSelected();
		}

		if (ID.equals("MENU_VIEW_MONITOR")) {
			menuelem.setEnabled(enabled);
		} else if (ID.equals("MENU_VIEW_VOLUMES")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
		} else if (ID.equals("MENU_VIEW_POOLS")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
		} else if (ID.equals("MENU_VIEW_HOSTS_CLUSTERS")) {
			menuelem.setEnabled(enabled);
		}  else if (ID.equals("MENU_VIEW_REMOTE")) {
			menuelem.setEnabled(enabled);
		} else if (ID.equals("MENU_VIEW_ACCESS")) {
			menuelem.setEnabled(enabled && (!UserCategories.isTechUser() || UserCategories.isOperatorUser(XIVState.getCurrentSystem())));
		} else {
			// Any other category ID, MENU_VIEW_ALL_SYSTEMS included, is always enabled.
			enabled = true;
			menuelem.setEnabled(enabled);
		}
		// The tooltip follows only the shared enabled flag, which reflects the selection and mode
		// rules, not the per-item role tests.
		if (!enabled) {
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("MENU_VIEW_NOT_AVAILABLE"));
		}
	}
	
	/**
	 * Only MENU_TOOLS_MENU_SETTINGS is handled. Outside demo mode it needs one connected selected
	 * system, global domain access unless in direct mode, and either storage or security admin
	 * rights or full mode.
	 */
	private void setFileNestedItems(XIVTooltipExtendedNestedMenu menuelem) {
		String ID = menuelem.getId();
		if (ID.equals("MENU_TOOLS_MENU_SETTINGS")) {
			if (XIVPortal.isDemoMode()) {
				menuelem.setEnabled(false);
				menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEMO_MODE"));
			} else {
				menuelem.setEnabled(isSingleSystemSelectedAndConnected(menuelem) && (XIVState.isDirectMode() || (userHasGlobalDomainAccess(menuelem)))
						&& (isAllowActionsForStorageOrSecurityAdmin(menuelem) || PopupMenuesQueryUtil.isFullMode()));
			}
		}
	}

	/**
	 * Nested-menu overload; it applies the same rule as the item version below, for the current
	 * system.
	 */
	private boolean userHasGlobalDomainAccess(XIVTooltipExtendedNestedMenu menuelem) {
		if (UserCategories.allowActionForGlobalDomainAdmin(XIVState.getCurrentSystem())){
				return true;
			}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	private boolean userHasGlobalDomainAccess(XIVTooltipExtendedMenuItem menuelem) {
		if (UserCategories.allowActionForGlobalDomainAdmin(XIVState.getCurrentSystem())) {
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}

	/**
	 * Passes when the technician rule allows actions on the current system.
	 */
	private boolean userHasOperatorAccess(XIVTooltipExtendedMenuItem menuelem){
		if (UserCategories.allowActionsForTech(XIVState.getCurrentSystem())) {
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	private boolean userHasStorageAdminAccess(XIVTooltipExtendedMenuItem menuelem){
		if (UserCategories.allowActionsForStorageAdmin(XIVState.getCurrentSystem())) {
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}

	/**
	 * Handles every View item: it sets the enabled state, a tooltip giving the reason an item is
	 * off, and the selected mark showing which frame is visible. enabled is true outside
	 * single-selection mode, or when exactly one system is selected. isAllSystemsSecAdmin is
	 * computed once and shared by all branches.
	 */
	private void setViewMenu(XIVTooltipExtendedMenuItem menuelem) {
		String ID = menuelem.getId();
		boolean isAnySystemDefined = !SystemsManager.getInstance().getAllSystems().isEmpty();
		boolean enabled = !SystemSelectionManager.isSingleSelectionMode() || SystemSelectionManager.isSingleSystemSelected();
		int currentFrameVisible = XIVDesktop.getInstance().getCurrentFrameVisible();
		boolean isAllSystemsSecAdmin = isAllSystemsSecAdmin();
		// Always enabled; selected only in the all-systems frame when none of the events, alerts,
		// tiles or list frames is showing.
		if (ID.equals("MENU_VIEW_SYSTEMS_CONNECTIVITY")) {
			menuelem.setEnabled(true);
			boolean isAllEvents = currentFrameVisible == XIVLayout.ALL_EVENTS_FRAME;
			boolean isAlerts = currentFrameVisible == XIVLayout.ERROR_MESSAGES_FRAME;
			boolean isTiles = currentFrameVisible == XIVLayout.MACHINES_TILES_FRAME;
			boolean isList = currentFrameVisible == XIVLayout.MACHINES_LIST_FRAME;
			menuelem.setSelected(XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() && !isAllEvents && !isAlerts && !isTiles && !isList);
		} else if(ID.equals("MENU_VIEW_DIRECT_ALL_ALERTS")){
			menuelem.setEnabled(!isAllSystemsSecAdmin);
			if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			// Selected only for the alerts frame in direct mode when other than exactly one system
			// is selected.
			menuelem.setSelected(currentFrameVisible == XIVLayout.ERROR_MESSAGES_FRAME && XIVState.isDirectMode() && (!SystemSelectionManager.isSingleSystemSelected()));
		} else if(ID.equals("MENU_VIEW_DIRECT_ALL_EVENTS")){
			menuelem.setSelected(currentFrameVisible == XIVLayout.ALL_EVENTS_FRAME && XIVState.isDirectMode() && (!SystemSelectionManager.isSingleSystemSelected()));
		}else if(ID.equals("MENU_VIEW_SYSTEMS_LIST")){
			menuelem.setEnabled(true);
			menuelem.setSelected(currentFrameVisible == XIVLayout.MACHINES_LIST_FRAME);
		}else if(ID.equals("MENU_VIEW_SYSTEMS_TILES")){
			menuelem.setEnabled(!isAllSystemsSecAdmin);
			if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.MACHINES_TILES_FRAME);
		}else if(ID.equals("MENU_VIEW_SYSTEMS_DOMAINS")){
			// Disabled in direct mode unless a single system is selected, and disabled if no
			// selected system supports multi-tenancy; when both apply, the direct-mode tooltip
			// wins.
			menuelem.setEnabled((!XIVState.isDirectMode() || SystemSelectionManager.isSingleSystemSelected()) && 
					FeatureSupport.Feature.MultiTenancy.isAtLeastOneSelectedSystemSupported());
			if(XIVState.isDirectMode() && (!SystemSelectionManager.isSingleSystemSelected())){
				menuelem.setToolTip("MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_DIRECT_MODE");
			}
			else if(!FeatureSupport.Feature.MultiTenancy.isAtLeastOneSelectedSystemSupported())
			{
				menuelem.setToolTip("MULTI_TENANCY_NOT_SUPPORTED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.DOMAINS_CONS_FRAME);
		} else if (ID.equals("MENU_VIEW_REMOTE_MIRROR_CONNECTIVITY")){
			// Needs a single selected system and must not hit the all-systems security-admin rule;
			// the tooltip prefers the multi-selection reason. The selected mark is cleared first
			// and set again only in star view.
			menuelem.setEnabled(enabled && SystemSelectionManager.isSingleSystemSelected() && !isAllSystemsSecAdmin);
			menuelem.setSelected(false);
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			// Frame value 0 is treated as the connectivity frame, and the cast relies on the
			// current frame being a ConnectivityFrame then. In star view this item is selected
			// when the stage is not showing DM and the target-connectivity item below when it is,
			// so only one of the two is marked.
			if(currentFrameVisible == 0){
				boolean isInStarView = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
				if(isInStarView){
					boolean isShowingDM = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isShowingDM();
					menuelem.setSelected(!isShowingDM);
				}
			}			
		} else if (ID.equals("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY")){
			menuelem.setEnabled(enabled && SystemSelectionManager.isSingleSystemSelected() && !isAllSystemsSecAdmin);
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(false);
			// Mirror of the check above: selected only when the star view is showing DM.
			if(currentFrameVisible == 0){
				boolean isInStarView = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
				if(isInStarView){
					boolean isShowingDM = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isShowingDM();
					menuelem.setSelected(isShowingDM);
				}
			}			
		} else if(ID.equals("MENU_VIEW_ALL_ALERTS")){
			menuelem.setEnabled(enabled && !isAllSystemsSecAdmin);
			if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.ERROR_MESSAGES_FRAME);
		} else if (ID.equals("MENU_VIEW_MONITOR_ALERTS")) {
			menuelem.setEnabled(enabled && !isAllSystemsSecAdmin);
			if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.ERROR_MESSAGES_FRAME);
		} else if (ID.equals("MENU_VIEW_ALL_EVENTS")) {
			menuelem.setEnabled(enabled);
			menuelem.setSelected(currentFrameVisible == XIVLayout.ALL_EVENTS_FRAME);
		} else if (ID.equals("MENU_VIEW_SEARCH_ALL_SYSTEMS")) {
			menuelem.setEnabled(isAnySystemDefined);
			menuelem.setSelected(false);
		} else if (ID.equals("CONNECTIVITY")) {
			// Disabled for all-systems security admins and hidden entirely in a demo context.
			menuelem.setEnabled(!isAllSystemsSecAdmin);
			menuelem.setVisible(!isDemoContext());
			menuelem.setSelected(currentFrameVisible == 0);
			if(isAllSystemsSecAdmin){
				menuelem.setToolTip("NOT_PERMITED");
			}
		} else if (ID.equals("MENU_VIEW_MONITOR_SYSTEM")) {
			// Tooltip priority: the multi-selection reason first, then the security-admin rule.
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setEnabled(false);
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			else{
				menuelem.setEnabled(true);
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.MACHINE_FRAME || currentFrameVisible == XIVLayout.HW_CONS_FRAME);
		} else if (ID.equals("MENU_VIEW_MONITOR_EVENTS")) {
			menuelem.setEnabled(enabled);
			int allEvents = XIVLayout.ALL_EVENTS_FRAME;
			menuelem.setSelected(currentFrameVisible == allEvents);
		}  else if (ID.equals("MENU_VIEW_MONITOR_STATISTICCS")) {
			// Technician users and multi-selection disable the item. With one system selected, the
			// security-admin rule, maintenance mode or a disconnected system each force it off,
			// checked in that order.
			menuelem.setEnabled(!UserCategories.isTechUser() && SystemSelectionManager.isSingleSystemSelected());
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}else if(isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			else if (XIVState.getSelectedSystem().isSystemInMaintenanceMode() || !XIVState.getSelectedSystem().isConnected()){
				menuelem.setEnabled(false);
				menuelem.setToolTip("STATISTICS_SYSTEM_STATE");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.STATISTICS_FRAME);
		}  else if (ID.equals("MENU_VIEW_POOLS_STORAGE_POOLS")) {
			menuelem.setEnabled(enabled);
			// Recurring pattern: the security-admin rule applies only when the item would
			// otherwise be enabled, so an earlier selection reason keeps its tooltip instead of
			// being replaced by NOT_PERMITED.
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.STORAGE_POOLS_CONS_FRAME || currentFrameVisible == XIVLayout.POOLS_FRAME);
		} else if (ID.equals("MENU_VIEW_POOLS_VOLUMES_POOLS")) {
			menuelem.setEnabled(enabled);
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.VOLS_BY_POOLS_CONS_FRAME ||  currentFrameVisible == XIVLayout.VOLUMES_BY_POOLS_FRAME);
		} else if (ID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_MAPPINGS")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.VOLS_BY_HOSTS_CONS_FRAME ||  currentFrameVisible == XIVLayout.HOSTS_MAPPINGS_FRAME);
		} else if (ID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS")) {
			menuelem.setEnabled(enabled);
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.VOLS_AND_SNAPS_CONS_FRAME ||  currentFrameVisible == XIVLayout.VOLUMES_FRAME);
		} else if (ID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_TREE")) {
			menuelem.setEnabled(enabled && SystemSelectionManager.isSingleSystemSelected());
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.VOL_IN_TREE_FRAME);
		} else if (ID.equals("MENU_VIEW_VOLUMES_CONSISTENCY_GROUPS")) {
			menuelem.setEnabled(enabled);
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.CG_CONS_FRAME ||  currentFrameVisible == XIVLayout.CONSISTENCY_FRAME);
		} else if (ID.equals("MENU_VIEW_VOLUMES_XCG")) {
			
			// When no monitored system supports XCG, the local enabled is forced to false and the
			// tooltip depends on direct mode; the security-admin rule below then cannot fire.
			if(!FeatureSupport.Feature.XCG.isAtLeastOneMonitoredSystemSupported()){
				if(XIVState.isDirectMode()){
					menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.VIEW_NOT_SUPPORTED_IN_DIRECT_MODE.toString()));
				}else{
					menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("XCG_NOT_SUPPORTED", menuelem.getText()));
				}
				enabled = false;
			}
			menuelem.setEnabled(enabled);
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.XCG_CONS_FRAME);
		} else if (ID.equals("MENU_VIEW_VOLUMES_SNAPSHOTS_GROUP_TREE")) {
			menuelem.setEnabled(enabled && SystemSelectionManager.isSingleSystemSelected());
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.CG_IN_TREE_FRAME);
		}else if (ID.equals("MENU_VIEW_HOSTS_CLUSTERS")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME ||  currentFrameVisible == XIVLayout.HOSTS_FRAME);
		} else if (ID.equals("MENU_VIEW_MONITOR_QOS_PERFORMANCE_CLASS") ||
				ID.equals("MENU_VIEW_HOSTS_CLUSTERS_QOS_PERFORMANCE_CLASS_OLD_LOCATION")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME ||  currentFrameVisible == XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME);
		} else if (ID.equals("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_CONNECTIVITY")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME ||  currentFrameVisible == XIVLayout.HOSTS_CONN_FRAME);
		} else if (ID.equals("MENU_VIEW_HOSTS_CLUSTERS_ISCSI_CONNECTIVITY")) {
			menuelem.setEnabled(enabled);
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME ||  currentFrameVisible == XIVLayout.IP_INTERFACE_FRAME);
		} else if (ID.equals("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY")) {
			menuelem.setEnabled(SystemSelectionManager.isSingleSystemSelected());
			if(!SystemSelectionManager.isSingleSystemSelected()){
				menuelem.setToolTip("MULTI_SELECTION_NOT_SUPPORTED");
			}
			else if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == 0);
		} else if (ID.equals("MENU_VIEW_REMOTE_MIRROR")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.MIRRORING_CONS_FRAME ||  currentFrameVisible == XIVLayout.MIRROR_FRAME);
		} else if (ID.equals("MENU_VIEW_REMOTE_DATA_MIGRATION")) {
			menuelem.setEnabled(enabled && !UserCategories.isTechUser());
			if(enabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.DATA_MIGRATION_CONS_FRAME || currentFrameVisible == XIVLayout.DATA_MIGRATION_FRAME);
		}
		else if (ID.equals("MENU_VIEW_REMOTE_OLVM")) {
			// Support is checked only if the item would otherwise be on, so the OLVM tooltip never
			// replaces a selection or role reason.
			boolean isOLVMEnabled = enabled && !UserCategories.isTechUser();
			if(isOLVMEnabled && (!FeatureSupport.Feature.OLVM.isAtLeastOneSelectedSystemSupported())){
				menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("VOL_OLVM_NOT_SUPPORTED",menuelem.getText()));
				isOLVMEnabled = false;
			}
			menuelem.setEnabled(isOLVMEnabled);
			if(isOLVMEnabled && isAllSystemsSecAdmin){
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.OLVM_CONS_FRAME);
		}
		else if (ID.equals("MENU_VIEW_ACCESS_USERES_GROUPS")) {
			menuelem.setEnabled(enabled);
			menuelem.setSelected(currentFrameVisible == XIVLayout.USERS_CONS_FRAME || currentFrameVisible == XIVLayout.USERS_GROUPS_FRAME);
		} else if (ID.equals("MENU_VIEW_ACCESS")) {
			menuelem.setEnabled(enabled);
			menuelem.setSelected(currentFrameVisible == XIVLayout.ACCESS_CONTROL_FRAME);
		} else if (ID.equals("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE")){
			// Only PNS_ALLOWED enables the item and clears the tooltip. For any other status, its
			// name is looked up as a key in the titles bundle to form the tooltip.
			XMPNSManager.PNSStatus pnsStatus = UserCategories.getPushNotificationStatusForSystemsInSelection();
			if(pnsStatus == XMPNSManager.PNSStatus.PNS_ALLOWED){
				menuelem.setEnabled(true); 
				menuelem.setToolTipText(null);
			} else {
				menuelem.setEnabled(false);
				menuelem.setToolTipText(BundleManager.getInstance().getMessage(Resource.titles, pnsStatus.toString()));
			}
			menuelem.setSelected(currentFrameVisible == XIVLayout.PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME);
		}					
	}

	/**
	 * Looks only at selected systems that have cached data, and returns false as soon as one of
	 * them lacks the security-admin role. It also returns false when none has cached data, an
	 * empty selection included. Example: A cached and security admin plus B without cache gives
	 * true; B alone gives false.
	 */
	public static boolean isAllSystemsSecAdmin() {
		 boolean isAllDisconnected = true;
		for (SystemState sys : SystemSelectionManager.getSelectedSystems()) {
			 isAllDisconnected = isAllDisconnected && !sys.isCachedDataAvailable();
			if(sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
				return false;
			}
		}
		 return !isAllDisconnected;
	}
	
	/**
	 * Unlike the no-argument form, this checks every system regardless of cached data, and an
	 * empty collection gives true.
	 */
	public static boolean isAllSystemsSecAdmin(Collection<SystemState> systems) {
		for (SystemState sys : systems) {
			if (!UserCategories.isSecurityAdminUser(sys)) {
				return false;
			}
		}
		return true;

	}
	
	/**
	 * Takes the connected systems from XIVState, not from the selection manager.
	 */
	public static boolean isAnySystemsSecAdmin() {
		return isAnySystemsSecAdmin(XIVState.getSelectedConnectedSystems());
	}
	
	/**
	 * An empty collection gives false.
	 */
	public static boolean isAnySystemsSecAdmin(Collection<SystemState> systems) {
		for (SystemState sys : systems) {
			if (UserCategories.isSecurityAdminUser(sys)) {
				return true;
			}
		}
		return false;
	}

	private boolean isNotAllSystemsFrames() {
		return !XIVPortal.isAllSystemsFrames();
	}

	/**
	 * The tooltip receives the item's own text as its argument.
	 */
	private boolean isNotAllSystemsFrames(XIVTooltipExtendedMenuItem menuelem) {
		if (isNotAllSystemsFrames())
			return true;

		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_SUPPORTED_IN_THIS_VIEW",menuelem.getText()));
		return false;
	}
	
	private boolean isAllowActionsForStorageAdminAndTech(XIVTooltipExtendedMenuItem menuelem) {
		if (UserCategories.allowActionsForStorageAdminAndTech())
			return true;

		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}

	private boolean isAllowActionsForStorageOrSecurityAdmin(XIVTooltipExtendedNestedMenu menuelem) {
		if(UserCategories.allowActionsForStorageAdmin() || UserCategories.allowActionsForSecurityAdmin()){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	private boolean isAllowActionsForStorageAdmin(XIVTooltipExtendedMenuItem menuelem) {
		if(UserCategories.allowActionsForStorageAdmin()){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	private boolean isIpSecDefined(XIVTooltipExtendedMenuItem menuelem) {
		if(FeatureSupport.Feature.IPSEC.isSupported()){
			return true;
		}
		menuelem.setToolTip("NOT_SUPPORTED");		
		return false;
	}

	/**
	 * The predefined-user test reads the last_user property, not any system's state.
	 */
	private boolean isAllowActionsForPreDefineUser(XIVTooltipExtendedMenuItem menuelem) {
		if(UserCategories.isPreDefineUser(XIVProperties.getInstance().getProperty("last_user"))){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	/**
	 * Passes whenever a current system exists; a null current system sets the support-logs
	 * tooltip.
	 */
	private boolean issupportP10_1(XIVTooltipExtendedMenuItem menuelem) {
		if (  XIVState.getCurrentSystem() != null){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("SUPPORT_LOGS_FUTURE_FEATURE_FROM_VERSION"));
		return false;
	}
	
	/**
	 * A null current system fails before the version test; the tooltip names the item by its text.
	 */
	private boolean issupportP10_2_2(XIVTooltipExtendedMenuItem menuelem) {
		
		final SystemState system = XIVState.getCurrentSystem();
		if ( (system != null) && system.isSupportingVersion(SystemState.Version.Version_10_2_2) ){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("PHASE10_2_2",menuelem.getText()));
		return false;
	}

	/**
	 * Support-log items need a view other than all-systems, a current system, and storage admin or
	 * technician rights; about, shortcuts and user guide are always enabled.
	 */
	private void setHelpMenu(XIVTooltipExtendedMenuItem menuelem) {
		String ID = menuelem.getId();
		if (ID.equals("MENU_HELP_SUPPORT_LOGS") || ID.equals("SUPPORT_LOGS_ADVANCED")) {
			menuelem.setEnabled(isNotAllSystemsFrames(menuelem) && issupportP10_1(menuelem) && isAllowActionsForStorageAdminAndTech(menuelem));
		} else if (ID.equals("MENU_HELP_ABOUT")) {
			menuelem.setEnabled(true);
		} else if (ID.equals("MENU_HELP_SHORTCUTS")) {
			menuelem.setEnabled(true);
		} else if (ID.equals("MENU_HELP_USER_GUIDE")) {
			menuelem.setEnabled(true);
		}
	}
	
	/**
	 * Storage admin or XIV user passes; neither test takes a system argument.
	 */
	private boolean isUserPermitted(XIVTooltipExtendedMenuItem menuelem) {
		if(UserCategories.isStorageAdminUser() || UserCategories.isXIVUser()){
			return true;
		}
		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	/**
	 * Uses the selected system, whereas the domain and role helpers above use the current system.
	 */
	private boolean isSecurityAdminUser(XIVTooltipExtendedMenuItem menuelem) {
		
		if (UserCategories.isSecurityAdminUser(XIVState.getSelectedSystem()) )
			return true;

		menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
		return false;
	}
	
	/**
	 * Routes by the concrete subclass, and the first matching instanceof wins. A subclass outside
	 * the four known menus goes to actionsBasedEnabler only when it has an action list; otherwise
	 * its items are left untouched.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
		if (this instanceof FileMenuBarPopupMenus)
			setFileMenu(menuelem);
		else if (this instanceof ViewMenuBarPopupMenus)
			setViewMenu(menuelem);
		else if (this instanceof ToolsMenuBarPopupMenus)
			setToolsMenu(menuelem);
		else if (this instanceof HelpMenuBarPopupMenus)
			setHelpMenu(menuelem);
		else if (actionsList != null) actionsBasedEnabler(menuelem);
	}

	/**
	 * Enables an item from the action whose display name equals the item's ID.
	 */
	protected void actionsBasedEnabler(XIVTooltipExtendedMenuItem menuelem)
	{
		String ID = menuelem.getId();
		
		// With no systems defined, every item except add-system and add-system-group is disabled.
		// This runs before the null check, and equals(null) on a constant is false, so a null ID
		// is disabled here rather than skipped.
		boolean isAnySystemDefined = !SystemsManager.getInstance().getAllSystems().isEmpty();
		if (!isAnySystemDefined && !Constants.TOOLBAR_ADD_SYSTEM.equals(ID) && !Constants.TOOLBAR_ADD_SYSTEM_GROUP.equals(ID)) {
			menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NO_SYSTEM_DEFINED"));
			menuelem.setEnabled(false);
			return;
		}

		if(ID == null)
			return;
		
		// The first action with a matching display name decides, and the loop then stops. Later
		// duplicates are ignored, and an ID with no match keeps its current state.
		for(XIVAction<?> action : actionsList)
		{
			if(ID.equals(action.getDisplayName()))
			{
				if(action.isEnabled())
				{
					menuelem.setToolTipText(null);
					menuelem.setEnabled(true);
				} else {
					menuelem.setToolTip(action.getReasonID(),action.getReasonArgs());
					menuelem.setEnabled(false);
				}
				break;
			}
		}			
	}
	
	/**
	 * Tools popups handle only their own nested items. Every other popup runs the View category
	 * rules and then the File rule, so for MENU_TOOLS_MENU_SETTINGS the File result replaces the
	 * one setViewCatagories just set.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
		if (this instanceof ToolsMenuBarPopupMenus)
			setToolsNestedItems(menuelem);
		else {
			setViewCatagories(menuelem);
			setFileNestedItems(menuelem);
		}
	}

	
}
