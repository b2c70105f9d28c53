package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.TargetFrameP10;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * Tool bar actions Action On Selection
 */
public class XIVToolBarActions
{
	// logger
	private static final Logger log = Logger.getLogger(XIVToolBarActions.class);

	/**
	 * Created on first call to getInstance(); every other member is static, so the instance
	 * carries no state of its own.
	 */
	public static XIVToolBarActions m_Instance;

	/**
	 * Enum class for Display Actions
	 */
	public enum ToolBarAction
	{
		GO_HOME("Home"), GO_BACK("Back"), GO_FORWARD("Forward"), CHANGE_USER("Change user"), CHANGE_MODE("Change mode"),
		// Action
		ADD("Add"), ADD_G("Add group"), ADD_P("Add p"), ADD_M("Add Machine"), ADD_DM("Add DM"), ADD_C("Add c"),

		ADD_HRL("Add HLR"), EDIT_HRL("Rdit HLR"), RENAME_HRL("Rename HLR"), DELETE("Delete HLR"),

		RENAME("Rename"), CONFIGURE("Configure"), DUPLICATE("Duplicate"), LINK("Link"), MAPPING("Mapping"), ACTIVATE("Activate"), DEACTIVATE(
				"Deactivate"), 
		
		
		CONNECT("Connect"), SHOW_VOL_IN_TREE("Show volume in tree"), SHOW_VOL_BY_POOL("Show volume by pool"), SHOW_VOL_NO_MAP(
				"Show vol no map"), SHOW_CG_IN_TREE("Show CG in tree"), SHOW_TARGETS("Show Targets"),

		MOVE_UP("Move Up"), MOVE_DOWN("Move down"),

		TEST("Test"), GATEWAY("Gateway"), DEST("Dest"), RULE("Rule"), SWITCH("Switch"), WIZARD("Wizard"),

		SHUTDOWN("Shutdown"), PHASE_IN("Phase in"), PHASE_OUT("Phase out"),

		CONFIGURE_LDAP("Configure LDAP"), XCLI("Launch XCLI"), GOTO_ALL_SYSTEMS("Goto All Systems"), EXPORT("Export"), GOTO_MIRROR_CONNECTIVITY(
				"Goto Mirror Connectivity"), SAVE("Save"), LOAD("Load"), CLEAR("Clear"), LDAP_WIZARD("LDAP Wizard"), DISCONNECT("Connect"), PAUSE_RECORD(
				"Pause Record"),

		// Mirror
		ADD_SYSTEM_GROUP("Add System Group"),

		// TOP
		XIV_TOP("XIV TOP");

		/**
		 * Display label of the action. Constants built without an argument get a null label.
		 */
		String name;

		ToolBarAction()
		{
			this(null);
		} // end method

		ToolBarAction(String name)
		{
			this.name = name;
		}
	}

	// Systems Tool Bar
	private static XIVToolBarMenu jSystemsToolBar = null;

	// LUN Mapping Tool Bar
	private static XIVToolBarMenu jLUNsMapsToolBar = null;

	// LUNs Tool Bar
	private static XIVToolBarMenu jLUNsToolBar = null;

	// P10 Connectivity Tool Bar
	private static XIVToolBarMenu jConnectivityP10ToolBar = null;

	// Mirror Connectivity Tool Bar
	private static XIVToolBarMenu jMirrorConnectivityFrameToolBar = null;

	// StarView Tool Bar
	private static XIVToolBarMenu jStarViewToolBar = null;

	// Ldap Servers Tool Bar
	private static XIVListToolBar jLdapServersToolBar = null;

	// Ldap Servers Tool Bar
	private static XIVListToolBar jLdapServersToolBarP10_2_2 = null;

	private static XIVListToolBar ipsecToolBar = null;
	
	// Commands Log Tool Bar
	private static XIVListToolBar jCommandsLogToolBar = null;

	// Tool bars of the frames from the older versions
	private static XIVToolBarMenu jConnectivityToolBar = null;
	private static XIVToolBarMenu jEventsToolBar = null;
	private static XIVToolBarMenu jHostsToolBarP9 = null;
	private static XIVToolBarMenu jHostsToolBarP10 = null;
	private static XIVToolBarMenu jIPInterfaceToolBar = null;
	private static XIVToolBarMenu jQosPerfClassToolBar = null;
	private static XIVToolBarMenu[] jVolumesToolBars = new XIVToolBarMenu[6];
	private static XIVToolBarMenu[] jUsersToolBars = new XIVToolBarMenu[3];
	private static XIVListToolBar jModuleInternalToolBar = null;

	/**
	 * Creates the instance lazily on first call. There is no locking, so this should be called
	 * from one thread only.
	 */
	public static XIVToolBarActions getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new XIVToolBarActions();
		}
		return m_Instance;
	}

	/**
	 * Perform an action on selection
	 * 
	 * @param action
	 *            the action
	 */
	public static void performToolBarAction(ToolBarAction action)
	{
		// Switching on a null action throws NullPointerException.
		switch (action)
		{
		// The selection is cleared before all systems are reselected, so nothing selected earlier
		// is left behind. Home is frame 1 in single system mode and frame 0 otherwise.
		case GO_HOME:
			SystemSelectionManager.getInstance().clear();
			SystemSelectionManager.selectAllSystems();
			XIVPortal.switchToFrame((SystemsManager.getInstance().isSingleSystemMode() ? XIVLayout.MACHINE_FRAME : 0), null, null);
			break;

		case GO_BACK:
			XIVState.goBack();
			break;

		case GO_FORWARD:
			XIVState.goForward();
			break;

		case CHANGE_USER:
		{
			XIVPortal.getInstance().changeUser();
			break;
		}

		case CHANGE_MODE:
		{
			XIVPortal.getInstance().changeUser();
			break;
		}

		// Any action not handled above is passed to whichever frame is visible at the time of the
		// click.
		default:
		{
			int currentFrame = XIVDesktop.getInstance().getCurrentFrameVisible();

			performAction(currentFrame, action);
		}
		}
	}

	/**
	 * Perform an action
	 * 
	 * @param frameToVisible
	 *            the frame in which to perform the action
	 * @param action
	 *            the action
	 */
	public static void performAction(int frameToVisible, final ToolBarAction action)
	{
		// Only frames 0 and 2 accept actions. For any other frame the action is logged as an error
		// and dropped.
		switch (frameToVisible)
		{

		case 0:
			XIVDesktop.getInstance().getConnectivityFrame().performAction(action);
			break;

		case XIVLayout.TARGETS_FRAME:
			TargetFrameP10.getTargetDrawing().performAction(action);
			break;

		default:
			log.error("Invalid frame " + frameToVisible);
		}
	}

	/**
	 * A custom tool bar counts as shown when the main bar holds more menus than its fixed set.
	 * updateMainBar keeps this true by adding at most one extra menu.
	 */
	public static synchronized boolean isCurrentToolbarVisible()
	{
		return XIVPortal.getMainBar().getMenuCount() > XIVPortal.getMainBar().getMenuNum();
	}

	/**
	 * Setting the current visible custom tool bar menu
	 * 
	 * @param frameToVisible
	 *            the visible frame
	 */
	public static void setCurrentToolbarVisible(int frameToVisible)
	{
		// Frames other than 2, 5 and 6 leave the main bar as it is, including any tool bar already
		// shown.
		switch (frameToVisible)
		{
		case XIVLayout.TARGETS_FRAME:
			updateMainBar(getJConnectivityP10ToolBar());
			break;

		case XIVLayout.LUNS_MAPS_FRAME:
			updateMainBar(getJLUNsMapsToolBar());
			break;

		case XIVLayout.LUNS_FRAME:
			updateMainBar(getJLUNsToolBar());
			break;
		}
	}

	/**
	 * Gets the Systems Tool Bar
	 * 
	 * @return the Systems Tool Bar
	 */
	public static XIVToolBarMenu getJSystemsToolBar()
	{

		// Built once and cached, so later calls return the same menu. The names and tooltips
		// arrays line up with the actions array by index.
		if (jSystemsToolBar == null)
		{
			final ToolBarAction[] systemsActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.GOTO_MIRROR_CONNECTIVITY
			};

			final String[] systemsNames =

			{
					Constants.TOOLBAR_ADD_SYSTEM, Constants.TOOLBAR_VIEW_MIRROR_CONNECTIVITY
			};

			final String[] systemsTooltips =

			{
					Constants.TOOLBAR_ADD_SYSTEM, Constants.TOOLBAR_VIEW_MIRROR_CONNECTIVITY
			};

			jSystemsToolBar =

			new XIVToolBarMenu(systemsActionsEnum, XIVPreloadImages.toolbarSystems, systemsNames, systemsTooltips, null);
		}

		return jSystemsToolBar;
	}

	/**
	 * Gets the Commands Log Tool Bar
	 * 
	 * @return the Commands Log Tool Bar
	 */
	public static XIVListToolBar createJCommandsLogToolBar(ActionListener al)
	{
		// Built on the first call only. A listener passed on any later call is ignored, and the
		// tool bar keeps reporting to the first one.
		if (jCommandsLogToolBar == null)
		{
			final ToolBarAction[] commandsLogActionsEnum =

			{
					ToolBarAction.SAVE, ToolBarAction.CLEAR, ToolBarAction.PAUSE_RECORD
			};

			final String[] commandsLogTooltips =

			{
					Constants.SAVE_BUTTON, Constants.CLEAR_BUTTON, Constants.PAUSE_OR_RECORD
			};

			jCommandsLogToolBar =

			new XIVListToolBar(commandsLogActionsEnum, al, XIVImages.toolbarCommandsLog, commandsLogTooltips, -1);
		}

		return jCommandsLogToolBar;
	}

	/**
	 * Gets the Ldap Servers Tool Bar
	 * 
	 * @return the Ldap Servers Tool Bar
	 */
	public static XIVListToolBar getJLdapServersToolBar(ActionListener al)
	{
		// Rebuilt whenever the listener differs by equals() from the cached one. The tool bar then
		// reports to the newest caller, and the old instance is replaced.
		if (jLdapServersToolBar == null || !jLdapServersToolBar.getActionListener().equals(al))
		{
			final ToolBarAction[] ldapServersActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.DELETE
			};

			final String[] ldapServersTooltips =

			{
					Constants.ADD_LDAP_SERVER, Constants.DELETE_LDAP_SERVER
			};

			jLdapServersToolBar =

			new XIVListToolBar(ldapServersActionsEnum, al, XIVImages.toolbarLdapServers, ldapServersTooltips, -1);
		}

		return jLdapServersToolBar;
	}

	/**
	 * Gets the Ldap Servers Tool Bar
	 * 
	 * @return the Ldap Servers Tool Bar
	 */
	public static XIVListToolBar getJLdapServersToolBarP10_2_2(ActionListener al)
	{
		// Same rule as the other LDAP tool bar: rebuilt when a different listener is passed. This
		// variant also offers Configure between Add and Delete.
		if (jLdapServersToolBarP10_2_2 == null || !jLdapServersToolBarP10_2_2.getActionListener().equals(al))
		{
			final ToolBarAction[] ldapServersActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.CONFIGURE, ToolBarAction.DELETE
			};

			final String[] ldapServersTooltips =

			{
					Constants.ADD_LDAP_SERVER, Constants.CONFIGURE_LDAP_SERVER_TITLE, Constants.DELETE_LDAP_SERVER
			};

			jLdapServersToolBarP10_2_2 =

			new XIVListToolBar(ldapServersActionsEnum, al, XIVImages.toolbarLdapServersP10_2_2, ldapServersTooltips, -1);
		}

		return jLdapServersToolBarP10_2_2;
	}

	public static XIVListToolBar getIPSecToolBar(ActionListener al)
	{
		// Rebuilt when the listener differs, as with the LDAP tool bars.
		if (ipsecToolBar == null || !ipsecToolBar.getActionListener().equals(al))
		{
			final ToolBarAction[] ipsecActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.CONFIGURE, ToolBarAction.DELETE
			};

			final String[] ipsecTooltips =

			{
					Constants.ADD_IPSEC_CONN,  Constants.CONFIGURE_IPSEC_CONN, Constants.REMOVE_IPSEC_CONN
			};

			ipsecToolBar =

			new XIVListToolBar(ipsecActionsEnum, al, XIVImages.toolbarLdapServersP10_2_2, ipsecTooltips, -1);
		}

		return ipsecToolBar;
	}

	/**
	 * Gets the LUN Mapping Tool Bar
	 * 
	 * @return the LUN Mapping Tool Bar
	 */
	public static XIVToolBarMenu getJLUNsMapsToolBar()
	{
		// Built once and cached. It has a single Add entry.
		if (jLUNsMapsToolBar == null)
		{
			final ToolBarAction[] lunsMapsActionsEnum =

			{
					ToolBarAction.ADD
			};

			final String[] lunsMapsNames =

			{
					Constants.ADD_BUTTON
			};

			final String[] lunsMapsTooltips =

			{
					Constants.ADD_LUN_MAP
			};

			jLUNsMapsToolBar =

			new XIVToolBarMenu(lunsMapsActionsEnum, XIVImages.toolbarLUNsMaps, lunsMapsNames, lunsMapsTooltips, null);
		}

		return jLUNsMapsToolBar;
	}

	/**
	 * Gets the LUNs Tool Bar
	 * 
	 * @return the LUNs Tool Bar
	 */
	public static XIVToolBarMenu getJLUNsToolBar()
	{
		// Built once and cached. It has a single Mapping entry.
		if (jLUNsToolBar == null)
		{
			final ToolBarAction[] lunsActionsEnum =

			{
					ToolBarAction.MAPPING
			};

			final String[] lunsNames =

			{
					Constants.MAP_VOLUMES
			};

			final String[] lunsTooltips =

			{
					Constants.MAP_VOLUMES_TO_LUN
			};

			jLUNsToolBar =

			new XIVToolBarMenu(lunsActionsEnum, XIVImages.toolbarLUNs, lunsNames, lunsTooltips, null);
		}

		return jLUNsToolBar;
	}

	/**
	 * Gets the P10 Connectivity Tool Bar
	 * 
	 * @return the P10 Connectivity Tool Bar
	 */
	public static XIVToolBarMenu getJConnectivityP10ToolBar()
	{
		// Built once and cached. Shown by setCurrentToolbarVisible for frame 2.
		if (jConnectivityP10ToolBar == null)
		{
			final ToolBarAction[] connectivityActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.SWITCH
			};

			final String[] connectivityNames =

			{
					Constants.TOOLBAR_ADD_TARGET, Constants.TOOLBAR_SELECT_TARGET
			};

			final String[] connectivityTooltips =

			{
					Constants.TOOLBAR_ADD_TARGET, Constants.TOOLBAR_SELECT_TARGET
			};

			jConnectivityP10ToolBar =

			new XIVToolBarMenu(connectivityActionsEnum, XIVImages.toolbarConnectivityP10, connectivityNames, connectivityTooltips,
					"Connectivity p10| Toolbar");
		}

		return jConnectivityP10ToolBar;
	}

	/**
	 * Gets the Mirror Connectivity Frame Tool Bar
	 * 
	 * @return the Mirror Connectivity Frame Tool Bar
	 */
	public static XIVToolBarMenu getJMirrorConnectivityFrameToolBar()
	{
		// Built once and cached.
		if (jMirrorConnectivityFrameToolBar == null)
		{
			final ToolBarAction[] connectivityActionsEnum =

			{
					ToolBarAction.ADD, ToolBarAction.ADD_SYSTEM_GROUP
			};

			final String[] mirrorConnectivityNames =

			{
					Constants.TOOLBAR_ADD_SYSTEM, Constants.TOOLBAR_ADD_SYSTEM_GROUP
			};

			final String[] mirrorConnectivityTooltips =

			{
					Constants.TOOLBAR_ADD_SYSTEM, Constants.TOOLBAR_ADD_SYSTEM_GROUP
			};

			jMirrorConnectivityFrameToolBar =

			new XIVToolBarMenu(connectivityActionsEnum, XIVImages.toolbarMirrorConnectivity, mirrorConnectivityNames,
					mirrorConnectivityTooltips, "Connectivity frame| Toolbar");
		}

		return jMirrorConnectivityFrameToolBar;
	}

	/**
	 * Gets the StarView Tool Bar
	 * 
	 * @return the StarView Tool Bar
	 */
	public static XIVToolBarMenu getJStarViewToolBar()
	{
		// Built once and cached.
		if (jStarViewToolBar == null)
		{
			final ToolBarAction[] starViewActionsEnum =

			{
					ToolBarAction.ADD
			};

			final String[] starViewNames =

			{
					Constants.TOOLBAR_CREATE_TARGET
			};

			final String[] starViewTooltips =

			{
					Constants.TOOLBAR_CREATE_TARGET
			};

			jStarViewToolBar =

			new XIVToolBarMenu(starViewActionsEnum, XIVImages.toolbarStarView, starViewNames, starViewTooltips, null);
		}

		return jStarViewToolBar;
	}

	/**
	 * Gets the Connectivity Tool Bar of the target scheme: add (target, port set or port), delete,
	 * activate, deactivate, connect and select target.
	 * 
	 * @return the Connectivity Tool Bar
	 */
	public static XIVToolBarMenu getJConnectivityToolBar()
	{
		if (jConnectivityToolBar == null)
		{
			final ToolBarAction[] connectivityActionsEnum =
			{
					ToolBarAction.ADD, ToolBarAction.DELETE, ToolBarAction.ACTIVATE, ToolBarAction.DEACTIVATE, ToolBarAction.CONNECT,
					ToolBarAction.SWITCH
			};

			final String[] connectivityNames =
			{
					Constants.TOOLBAR_ADD_TARGET, Constants.DELETE, Constants.ACTIVATE_BUTTON, "Deactivate", Constants.CONNECT_BUTTON,
					Constants.TOOLBAR_SELECT_TARGET
			};

			jConnectivityToolBar = new XIVToolBarMenu(connectivityActionsEnum, XIVImages.toolbarConnectivity, connectivityNames,
					connectivityNames, "Connectivity| Toolbar");
		}

		return jConnectivityToolBar;
	}

	/**
	 * Gets the Events Tool Bar: setup wizard, gateways, destinations, rules, configure and export.
	 * 
	 * @return the Events Tool Bar
	 */
	public static XIVToolBarMenu getJEventsToolBar()
	{
		if (jEventsToolBar == null)
		{
			final ToolBarAction[] eventsActionsEnum =
			{
					ToolBarAction.WIZARD, ToolBarAction.GATEWAY, ToolBarAction.DEST, ToolBarAction.RULE, ToolBarAction.CONFIGURE,
					ToolBarAction.EXPORT
			};

			final String[] eventsNames =
			{
					"Setup", "Gateways", "Destinations", "Rules", Constants.CONFIGURE_BUTTON, "Export"
			};

			jEventsToolBar = new XIVToolBarMenu(eventsActionsEnum, XIVImages.toolbarEvents, eventsNames, eventsNames, null);
		}

		return jEventsToolBar;
	}

	/**
	 * Gets the Hosts Tool Bar of systems before 10.0: add, edit, delete and link to a map.
	 * 
	 * @return the Hosts Tool Bar
	 */
	public static XIVToolBarMenu getJHostsToolBarP9()
	{
		if (jHostsToolBarP9 == null)
		{
			final ToolBarAction[] hostsActionsEnum =
			{
					ToolBarAction.ADD, ToolBarAction.CONFIGURE, ToolBarAction.DELETE, ToolBarAction.LINK
			};

			final String[] hostsNames =
			{
					Constants.TOOLBAR_ADD_HOST, Constants.EDIT, Constants.DELETE, "Link"
			};

			jHostsToolBarP9 = new XIVToolBarMenu(hostsActionsEnum, XIVImages.toolbarHostsP9, hostsNames, hostsNames, null);
		}

		return jHostsToolBarP9;
	}

	/**
	 * Gets the Hosts Tool Bar: add host and add cluster.
	 * 
	 * @return the Hosts Tool Bar
	 */
	public static XIVToolBarMenu getJHostsToolBarP10()
	{
		if (jHostsToolBarP10 == null)
		{
			final ToolBarAction[] hostsActionsEnum =
			{
					ToolBarAction.ADD, ToolBarAction.ADD_C
			};

			final String[] hostsNames =
			{
					Constants.TOOLBAR_ADD_HOST, Constants.TOOLBAR_ADD_CLUSTER
			};

			jHostsToolBarP10 = new XIVToolBarMenu(hostsActionsEnum, XIVImages.toolbarHostsP10, hostsNames, hostsNames, null);
		}

		return jHostsToolBarP10;
	}

	/**
	 * Gets the IP Interface Tool Bar: add, edit and delete.
	 * 
	 * @return the IP Interface Tool Bar
	 */
	public static XIVToolBarMenu getJIPInterfaceToolBar()
	{
		if (jIPInterfaceToolBar == null)
		{
			final ToolBarAction[] ipInterfaceActionsEnum =
			{
					ToolBarAction.ADD, ToolBarAction.CONFIGURE, ToolBarAction.DELETE
			};

			final String[] ipInterfaceNames =
			{
					Constants.ADD_BUTTON, Constants.EDIT, Constants.DELETE
			};

			jIPInterfaceToolBar = new XIVToolBarMenu(ipInterfaceActionsEnum, XIVImages.toolbarIPInterface, ipInterfaceNames,
					ipInterfaceNames, null);
		}

		return jIPInterfaceToolBar;
	}

	/**
	 * Gets the Performance Class Tool Bar: add and edit.
	 * 
	 * @return the Performance Class Tool Bar
	 */
	public static XIVToolBarMenu getQosPerfClassToolBar()
	{
		if (jQosPerfClassToolBar == null)
		{
			final ToolBarAction[] perfClassActionsEnum =
			{
					ToolBarAction.ADD_G, ToolBarAction.CONFIGURE
			};

			final String[] perfClassNames =
			{
					Constants.TOOLBAR_ADD_HRL_GROUP, Constants.TOOLBAR_EDIT_HRL_GROUP
			};

			jQosPerfClassToolBar = new XIVToolBarMenu(perfClassActionsEnum, XIVImages.toolbarHrlGroups, perfClassNames, perfClassNames,
					null);
		}

		return jQosPerfClassToolBar;
	}

	/**
	 * Gets the Volumes Tool Bar of a volumes view: 0 volumes, 1 consistency groups, 2 pools, 3
	 * volumes by pools, 4 mirroring and 5 data migration.
	 * 
	 * @param index
	 *            the view, 0 to 5
	 * @return the Volumes Tool Bar of the view
	 */
	public static XIVToolBarMenu getJVolumesToolBar(int index)
	{
		if (jVolumesToolBars[index] == null)
		{
			final ToolBarAction[][] volumesActionsEnum =
			{
					{ToolBarAction.ADD}, {ToolBarAction.ADD_G}, {ToolBarAction.ADD_P, ToolBarAction.SHOW_VOL_BY_POOL, ToolBarAction.CONFIGURE},
					{ToolBarAction.ADD, ToolBarAction.ADD_P, ToolBarAction.CONFIGURE}, {ToolBarAction.ADD_M}, {ToolBarAction.ADD_DM}
			};

			final String[][] volumesNames =
			{
					{Constants.TOOLBAR_ADD_VOLUME}, {Constants.TOOLBAR_ADD_C_G},
					{Constants.TOOLBAR_ADD_POOL, Constants.TREE_2_VOLUMES_BY_POOLS, Constants.TOOLBAR_CONFIGURE_POOL_THRESHOLDS},
					{Constants.TOOLBAR_ADD_VOLUME, Constants.TOOLBAR_ADD_POOL, Constants.TOOLBAR_CONFIGURE_POOL_THRESHOLDS},
					{Constants.TOOLBAR_CREATE_MIRROR}, {Constants.TOOLBAR_CREATE_DM}
			};

			jVolumesToolBars[index] = new XIVToolBarMenu(volumesActionsEnum[index], XIVImages.toolbarVolumes[index], volumesNames[index],
					volumesNames[index], null);
		}

		return jVolumesToolBars[index];
	}

	/**
	 * Gets the Users Tool Bar of a users view: 0 users (add, edit, delete), 1 user groups (add user,
	 * add group, delete) and 2 user group access (add group, configure).
	 * 
	 * @param index
	 *            the view, 0 to 2
	 * @return the Users Tool Bar of the view
	 */
	public static XIVToolBarMenu getJUsersToolBar(int index)
	{
		if (jUsersToolBars[index] == null)
		{
			final ToolBarAction[][] usersActionsEnum =
			{
					{ToolBarAction.ADD, ToolBarAction.CONFIGURE, ToolBarAction.DELETE},
					{ToolBarAction.ADD, ToolBarAction.ADD_G, ToolBarAction.DELETE}, {ToolBarAction.ADD_G, ToolBarAction.CONFIGURE}
			};

			final Image[][][] usersIcons =
			{
					{XIVImages.barIconAddUser, XIVImages.barIconEdit, XIVImages.barIconDelete},
					{XIVImages.barIconAddUser, XIVImages.barIconAddUserGroup, XIVImages.barIconDelete},
					{XIVImages.barIconAddUserGroup, XIVPreloadImages.barIconConfigure}
			};

			final String[][] usersNames =
			{
					{Constants.TOOLBAR_ADD_USER, Constants.EDIT, Constants.DELETE},
					{Constants.TOOLBAR_ADD_USER, Constants.TOOLBAR_ADD_USER_GROUP, Constants.DELETE},
					{Constants.TOOLBAR_ADD_USER_GROUP, Constants.CONFIGURE_BUTTON}
			};

			jUsersToolBars[index] = new XIVToolBarMenu(usersActionsEnum[index], usersIcons[index], usersNames[index], usersNames[index],
					null);
		}

		return jUsersToolBars[index];
	}

	/**
	 * Gets the Tool Bar of the module components dialog: phase in and phase out.
	 * 
	 * @return the Module Components Tool Bar
	 */
	public static XIVListToolBar getJModuleInternalToolBar()
	{
		if (jModuleInternalToolBar == null)
		{
			final ToolBarAction[] moduleActionsEnum =
			{
					ToolBarAction.PHASE_IN, ToolBarAction.PHASE_OUT
			};

			final String[] moduleTooltips =
			{
					Constants.TOOLBAR_PHASE_IN, Constants.TOOLBAR_PHASE_OUT
			};

			jModuleInternalToolBar = new XIVListToolBar(moduleActionsEnum, -1, XIVImages.toolbarModuleComp, moduleTooltips, -1);
		}

		return jModuleInternalToolBar;
	}

	/**
	 * Drops the cached frame tool bars after the tool bar text mode changed. Each is built again,
	 * laid out in the new mode, on its next use; refreshing the current frame puts its new tool bar
	 * on the main bar.
	 */
	public static synchronized void updateToolbarsState()
	{
		jSystemsToolBar = null;
		jLUNsMapsToolBar = null;
		jLUNsToolBar = null;
		jConnectivityP10ToolBar = null;
		jMirrorConnectivityFrameToolBar = null;
		jStarViewToolBar = null;
		jConnectivityToolBar = null;
		jEventsToolBar = null;
		jHostsToolBarP9 = null;
		jHostsToolBarP10 = null;
		jIPInterfaceToolBar = null;
		jQosPerfClassToolBar = null;
		jVolumesToolBars = new XIVToolBarMenu[jVolumesToolBars.length];
		jUsersToolBars = new XIVToolBarMenu[jUsersToolBars.length];
	}

	/**
	 * Swaps the one dynamic menu on the main bar. Passing null only removes the current one. It
	 * locks the same class monitor as isCurrentToolbarVisible, so that check never sees a
	 * half-finished swap.
	 */
	public static synchronized void updateMainBar(XIVToolBarMenu newMenu)
	{
		if (XIVPortal.getMainBar().getMenuCount() > XIVPortal.getMainBar().getMenuNum())
		{
			// The dynamic menu always sits at menuItemsCount + 1. This must match the insert
			// position below, or a fixed menu would be removed.
			XIVPortal.getMainBar().remove(XIVPortal.menuItemsCount + 1);
			XIVPortal.getMainBar().setDynamicMenuSize(0);
		}

		if (newMenu != null)
		{
			XIVPortal.getMainBar().add(newMenu, XIVPortal.menuItemsCount + 1);
			XIVPortal.getMainBar().setDynamicMenuSize(newMenu.getMenuWidth());
		}
		// Hiding and showing again makes the bar lay out again with the changed menu set and
		// width.
		XIVPortal.getMainBar().setVisible(false);
		XIVPortal.getMainBar().setVisible(true);

		XIVPortal.getMainBar().repaint();

	}
}
