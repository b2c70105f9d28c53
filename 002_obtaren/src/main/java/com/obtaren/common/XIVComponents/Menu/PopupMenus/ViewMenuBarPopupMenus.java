/*
 * Builds the View menu as a set of nested sub menus, each item made from a resource key and wired
 * to the one shared action listener. The menu is put together in a fixed order: the search item, a
 * separator, then the all-systems, monitor, pools, volumes, hosts, remote and access sub menus.
 * Technician context drops the pools and volumes sub menus and most single items. Other items
 * appear only in direct mode, or only when at least one monitored system supports a given feature,
 * so the menu reflects the state at the time it is built.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.MainMenu.MenuContextEnum;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;

public class ViewMenuBarPopupMenus extends MenuBarPopupMenus {
	private static final long serialVersionUID = 12l;

	public ViewMenuBarPopupMenus(MenuContextEnum context, ActionListener menuActionListener) {
		super(context, menuActionListener);
	}

	@Override
	public void buildMenu(ActionListener menuActionListener) {
		
		// Add all systems sub menu
		
		XIVTooltipExtendedNestedMenu allSystems = buildMenu("MENU_VIEW_ALL_SYSTEMS", menuActionListener);
		allSystems.setDockCategory(false);
		allSystems.add(buildItem("MENU_VIEW_SYSTEMS_CONNECTIVITY", menuActionListener, true));
		allSystems.add(buildItem("MENU_VIEW_SYSTEMS_LIST", menuActionListener, true));
		allSystems.add(buildItem("MENU_VIEW_SYSTEMS_TILES", menuActionListener, true));

		// The domains view needs multi tenancy support on at least one monitored system, while the
		// direct-mode alert and event views depend only on direct mode.
		if(FeatureSupport.Feature.MultiTenancy.isAtLeastOneMonitoredSystemSupported()){
			allSystems.add(buildItem("MENU_VIEW_SYSTEMS_DOMAINS", menuActionListener, true));
		}
		if(XIVState.isDirectMode()){
			allSystems.add(buildItem("MENU_VIEW_DIRECT_ALL_ALERTS", menuActionListener, true));
			allSystems.add(buildItem("MENU_VIEW_DIRECT_ALL_EVENTS", menuActionListener, true));

		}
		
		// The search item is added before the separator, and the all-systems sub menu built above
		// is added after it, so search comes first in the menu.
		add(buildItem("MENU_VIEW_SEARCH_ALL_SYSTEMS", menuActionListener));
		
		

		add(new XIVMenuSeparator());

		add(allSystems);

		// Add monitor sub menu
		XIVTooltipExtendedNestedMenu monitor = buildMenu("MENU_VIEW_MONITOR", menuActionListener);
		monitor.add(buildItem("MENU_VIEW_MONITOR_SYSTEM", menuActionListener, true));
		// Statistics is left out in technician context, while system, alerts and events are always
		// listed.
		if(!isTechnicianContext()){
			monitor.add(buildItem("MENU_VIEW_MONITOR_STATISTICCS", menuActionListener, true));
		}
		monitor.add(buildItem("MENU_VIEW_MONITOR_ALERTS", menuActionListener, true));
		monitor.add(buildItem("MENU_VIEW_MONITOR_EVENTS", menuActionListener, true));
		
		// Add QOS
		if(! isTechnicianContext() && FeatureSupport.Feature.QosPerformenceClass.isAtLeastOneMonitoredSystemSupported()){
			monitor.add(buildItem("MENU_VIEW_MONITOR_QOS_PERFORMANCE_CLASS", menuActionListener, true));
		}
		
		add(monitor);

		// Add Volume view
		if(!isTechnicianContext()){
			XIVTooltipExtendedNestedMenu pools = buildMenu("MENU_VIEW_POOLS", menuActionListener);
			pools.add(buildItem("MENU_VIEW_POOLS_STORAGE_POOLS", menuActionListener, true));
			pools.add(buildItem("MENU_VIEW_POOLS_VOLUMES_POOLS", menuActionListener, true));
			add(pools);
			XIVTooltipExtendedNestedMenu volumes = buildMenu("MENU_VIEW_VOLUMES", menuActionListener);
			volumes.add(buildItem("MENU_VIEW_VOLUMES_SNAPSHOTS", menuActionListener, true));
			volumes.add(buildItem("MENU_VIEW_VOLUMES_SNAPSHOTS_TREE", menuActionListener, true));
			volumes.add(buildItem("MENU_VIEW_VOLUMES_CONSISTENCY_GROUPS", menuActionListener, true));
			
			if(FeatureSupport.Feature.XCGMenuItemDisplayed.isAtLeastOneMonitoredSystemSupported()) {
				volumes.add(buildItem("MENU_VIEW_VOLUMES_XCG", menuActionListener, true));
			}
			
			volumes.add(buildItem("MENU_VIEW_VOLUMES_SNAPSHOTS_GROUP_TREE", menuActionListener, true));
			add(volumes);
		}

		// The hosts sub menu is always added; in technician context it holds only iSCSI
		// connectivity.
		XIVTooltipExtendedNestedMenu hosts = buildMenu("MENU_VIEW_HOSTS_CLUSTERS", menuActionListener);
		
		// Add Hosts view
		if(!isTechnicianContext()){
			
			hosts.add(buildItem("MENU_VIEW_HOSTS_CLUSTERS", menuActionListener, true));
			// QoS performance class is shown here only when a monitored system supports its old location
			if(FeatureSupport.Feature.QosPerformenceClassOldLocation.isAtLeastOneMonitoredSystemSupported()) {
				hosts.add(buildItem("MENU_VIEW_HOSTS_CLUSTERS_QOS_PERFORMANCE_CLASS_OLD_LOCATION", menuActionListener, true));
			}
			hosts.add(buildItem("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_CONNECTIVITY", menuActionListener, true));
			hosts.add(buildItem("MENU_VIEW_HOSTS_CLUSTERS_HOSTS_MAPPINGS", menuActionListener, true));
			
		}
		
		hosts.add(buildItem("MENU_VIEW_HOSTS_CLUSTERS_ISCSI_CONNECTIVITY", menuActionListener, true));
		add(hosts);
		
		//add Remote
		XIVTooltipExtendedNestedMenu remote = buildMenu("MENU_VIEW_REMOTE", menuActionListener);
		// In technician context the remote sub menu keeps only the mirror and target connectivity
		// items.
		if(!isTechnicianContext()){
			remote.add(buildItem("MENU_VIEW_REMOTE_MIRROR", menuActionListener, true));
			remote.add(buildItem("MENU_VIEW_REMOTE_DATA_MIGRATION", menuActionListener, true));
			if(FeatureSupport.Feature.OLVM.isAtLeastOneMonitoredSystemSupported()){
				remote.add(buildItem("MENU_VIEW_REMOTE_OLVM", menuActionListener, true));
			}
		}
		remote.add(buildItem("MENU_VIEW_REMOTE_MIRROR_CONNECTIVITY", menuActionListener, true));
		remote.add(buildItem("MENU_VIEW_REMOTE_TARGET_CONNECTIVITY", menuActionListener, true));
		add(remote);

		// Add Access sub menu, outside technician context or for OPS admin
		if (!isTechnicianContext()) {
			XIVTooltipExtendedNestedMenu access = buildMenu("MENU_VIEW_ACCESS", menuActionListener);
			access.add(buildItem("MENU_VIEW_ACCESS_USERES_GROUPS", menuActionListener, true));
			access.add(buildItem("MENU_VIEW_ACCESS_MANAGE_PUSH_PREFERENCE", menuActionListener, true));
			add(access);
		} else if (isOPSAdminContext()) {
			XIVTooltipExtendedNestedMenu access = buildMenu("MENU_VIEW_ACCESS", menuActionListener);
			access.add(buildItem("MENU_VIEW_ACCESS_USERES_GROUPS", menuActionListener, true));
			add(access);
		}
	}

}
