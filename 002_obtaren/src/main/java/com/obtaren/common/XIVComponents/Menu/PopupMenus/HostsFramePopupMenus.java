/*
 * Decides, for each popup menu item of a hosts tree-table view, whether it is enabled and which
 * tooltip key explains why it is not. The outer class holds shared checks against the current
 * system from XIVState: host, cluster and port counts against the system limits, whether any
 * volumes exist, and whether a host uses the default map. Each inner class overrides setEnabled
 * for plain items, casts the state to HostsButtonsState and branches on the item id. The branches
 * combine inherited checks (isPossibleActionForTreeTable, isFullMode, isOneItemSelected,
 * isAllowActionsForAppAdmin) with these local checks. A failing local check writes its tooltip key
 * before returning false. Because && short-circuits, only the first failing check in a chain
 * leaves its key.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.HostsButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.host.HostsTable;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Base of the hosts-frame popup menus. Its own setEnabled overrides leave items untouched, and
 * each inner menu class picks its rules by its getType() string (the host menu by its sub type). Inner classes are non-static, so
 * each needs an enclosing instance.
 */
public class HostsFramePopupMenus  extends XIVPopUpMenusDynamicObject {
	
	private static final long serialVersionUID = 10L;

	

	/**
	 * Asks whether one more host would exceed the limit. With a limit of 10: 9 hosts gives 9 + 1
	 * <= 10, so false; 10 hosts gives 11 <= 10 failing, so true. Being static, it can be called
	 * without a menu instance.
	 */
	public static boolean  isMaxHostsReached ()
	{
		return	(XIVState.getCurrentSystem().getHosts().getSize() + 1 <= XIVState.getCurrentSystem().getSysDefs().getMaxHosts())? false: true;		
	}
	
	/**
	 * Same rule as isMaxHostsReached, but compares the cluster count with the cluster limit.
	 */
	public  static boolean  isMaxClustersReached ()
	{
		return	(XIVState.getCurrentSystem().getClusters().getSize() + 1 <= XIVState.getCurrentSystem().getSysDefs().getMaxClusters())? false: true;		
	}
	
	/**
	 * Sets the tooltip only on failure; a passing result leaves whatever tooltip the item already
	 * has.
	 */
	private boolean isMaxClustersNotReached (XIVTooltipExtendedMenuItem menuelem)
	{
		if (! isMaxClustersReached())
			return true;
		menuelem.setToolTip("MAX_CLUSTERS_REACHED");								
		return false;
	}


	/**
	 * On a system with support10_0 set, this passes without looking at the table. Otherwise it
	 * reads the MAP column of the selected host's row and compares it with DEFAULT_MAP_NAME. A
	 * match sets the DEFUALT_MAP tooltip key, spelled exactly as it stands.
	 */
	private boolean isNotDefaultMap(XIVTooltipExtendedMenuItem menuelem, HostsButtonsState state)
	{
		if (	XIVState.getCurrentSystem().support10_0)
			return true;
		// The single selected item index is used directly as a row index into the host table data.
		Vector theHost = (Vector)XIVState.getCurrentSystem().getHostTableData().get(state.getSelectedItem());
		String mapName = (String)theHost.get(HostsTable.HostsTablesColumns.MAP.ordinal());				
		boolean defaultMap = mapName.equals(XIVState.getCurrentSystem().DEFAULT_MAP_NAME);
		
		if (!defaultMap)
			return true;
		
		menuelem.setToolTip("DEFUALT_MAP");		
		
		return false;
	}

	/**
	 * The base leaves items as they are; each inner class overrides both overloads and applies its
	 * own rules.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) {
	}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) {
	}

	public HostsFramePopupMenus(String type) {
		super(type);
	}

	/**
	 * One more port must still fit within getMaxPorts; at the limit, this returns true.
	 */
	private boolean isMaxPortsReached ()
	{
		return	(XIVState.getCurrentSystem().getHostsPorts().getSize() + 1 <= XIVState.getCurrentSystem().getSysDefs().getMaxPorts())? false: true;		
	}
	
	
	private boolean isMaxPortsNotReached (XIVTooltipExtendedMenuItem menuelem)
	{
		if (! isMaxPortsReached())
			return true;
		menuelem.setToolTip("MAX_PORTS_REACHED");								
		return false;
	}

	/**
	 * True when the volumes object table holds at least one entry, whatever kind of object it is.
	 */
	private boolean areAnyVolumesOrSnapshotsExists ()
	{
		return (XIVState.getCurrentSystem().getVolumes().getS_objectTable().size() > 0);		
	}

	private boolean areAnyVolumesOrSnapshotsExists(XIVTooltipExtendedMenuItem menuelem)
	{
	
		if (areAnyVolumesOrSnapshotsExists())
			return true;
		menuelem.setToolTip("NO_VOLUMES_AVAILABLE");
		return false;
	}


	
	public HostsFramePopupMenus(String type, String subType, String fullClassName,ActionListener listener) {
		super(type,subType,fullClassName,listener);		
	}

	/**
	 * Menu of type "add". It enables MENU_ADD_CLUSTER and MENU_ADD_HOST by the system limits.
	 */
	public  class AddPopupMenu extends HostsFramePopupMenus {
		
		private static final long serialVersionUID = 10L;
		
		public AddPopupMenu(String subType, String fullClassName,ActionListener listener) {
			super("add",subType,fullClassName,listener);		
		}

		
		/**
		 * True only when the tree-table check passes and the menu is in full mode; a failing
		 * tree-table check returns false without asking for full mode.
		 */
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			if (super.isPossibleActionForTreeTable(menuelem,state))
			{
				if (! isFullMode(menuelem))
					return false;
								
				return true;		
			}
			else
				return false;
		}


		private boolean isMaxHostsNotReached (XIVTooltipExtendedMenuItem menuelem)
		{
			if (! isMaxHostsReached())
				return true;
			menuelem.setToolTip("MAX_HOSTS_REACHED");								
			return false;
		}

		/**
		 * Outside full mode, neither add item is changed here, so it keeps its earlier enabled
		 * state. Ids other than the two add items are ignored.
		 */
		private void setAddMenu (XIVTooltipExtendedMenuItem menuelem,String ID,HostsButtonsState state)
		{
		
			if (isFullMode(menuelem))
			{
				if (ID.equals("MENU_ADD_CLUSTER"))
					menuelem.setEnabled(isMaxClustersNotReached(menuelem));
				else if (ID.equals("MENU_ADD_HOST"))
					menuelem.setEnabled(isMaxHostsNotReached(menuelem));
			}

		}


		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
			HostsButtonsState state = (HostsButtonsState)XIVstate;

			String ID = menuelem.getId();
			
		    if (getType().equals("add"))
		    	setAddMenu(menuelem, ID, state);
		    

		}


		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			
		}
		
		
	}
	
	/**
	 * Menu of type "cluster". Item rules depend on full mode, single selection, app-admin
	 * permission and whether any volumes exist.
	 */
	public  class  ClusterPopupMenu extends HostsFramePopupMenus {
		
		private static final long serialVersionUID = 10L;
		
		public ClusterPopupMenu(String subType, String fullClassName,ActionListener listener) {
			super("cluster",subType,fullClassName,listener);			
		}

		
		
		private void setClusterMenu (XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
		    String ID = menuelem.getId();
		    
		    // This block sets the full-mode rules. The app-admin block that follows runs after it,
		    // so it can overwrite MENU_C_MODIFY_LUNS.
		    if (isPossibleActionForTreeTable(menuelem, state))
		    {
		    			    	
		    	if (ID.equals("MENU_EDIT_CLUSTER"))
		    		menuelem.setEnabled(isFullMode(menuelem) && 
		    		isOneItemSelected(menuelem, state));		    		
		    	else if ( ID.equals("MENU_DELETE"))
		    		menuelem.setEnabled(isFullMode(menuelem));
		    	else if (ID.equals("MENU_RENAME"))
		    		menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem,state));
		    	else if (ID.equals("MENU_C_MODIFY_LUNS"))
		    		menuelem.setEnabled(isFullMode(menuelem) && 
		    				            isOneItemSelected(menuelem, state) &&
		    				            areAnyVolumesOrSnapshotsExists(menuelem));
		   
		    }
		    
		    // Evaluated for every id, whether or not the tree-table check passed. Example: not in
		    // full mode, app-admin allowed, one cluster selected and volumes present. The first
		    // block disables MENU_C_MODIFY_LUNS, and this block enables it again.
		    if (isAllowActionsForAppAdmin(menuelem))
		    {
		    
		    	if  (ID.equals("MENU_C_MODIFY_LUNS"))
		    		menuelem.setEnabled(isOneItemSelected(menuelem, state) &&
		    				            areAnyVolumesOrSnapshotsExists(menuelem));
		    }
		    
		    // These two items need only a single selection, independent of mode and of the
		    // tree-table check.
		    if (ID.equals("MENU_MAPPINGS"))
		    	menuelem.setEnabled(isOneItemSelected(menuelem, state));
		    else if (ID.equals("MENU_PROPERTIES_CL"))
		    	menuelem.setEnabled(isOneItemSelected(menuelem, state));
		    
		}

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
			HostsButtonsState state = (HostsButtonsState)XIVstate;
			
			if (getType().equals("cluster"))
				setClusterMenu (menuelem, state);
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				               XIVButtonsState state) {
		}
	}
	
	/**
	 * Menu of type "host". It applies one of two rule sets, chosen by the sub type it was built
	 * with.
	 */
	public  class HostPopupMenu extends HostsFramePopupMenus {
		
		private static final long serialVersionUID = 10L;
		
		/**
		 * Kept locally because setEnabled dispatches on it; the same value is also passed to the
		 * superclass.
		 */
		private String subType;
		
		public HostPopupMenu(String subType,String fullClassName, ActionListener listener) {
			super("host",subType,fullClassName,listener);		
			this.subType = subType;
		}
		
		
		/**
		 * Delegates the cluster comparison to PopupMenuesQueryUtil and adds the
		 * NOT_ALL_HOSTS_IN_SAME_CLUSTER key on failure.
		 */
		private boolean areAllHostsInSameCluster (XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			if (PopupMenuesQueryUtil.areAllHostsInSameCluster(state))
				return true;
			menuelem.setToolTip("NOT_ALL_HOSTS_IN_SAME_CLUSTER");
			return false;			
		}
		
		/**
		 * Needs at least two clusters; with exactly one cluster this returns false. The state
		 * argument is not read.
		 */
		private boolean isMoreThanOneClustersExist(HostsButtonsState state)
		{
			return (XIVState.getCurrentSystem().getClusters().getSize() > 1);			
		}
		
		
		/**
		 * Uses the same NO_CLUSTERS key as areClustersExist, even though this check fails with one
		 * cluster present.
		 */
		private boolean isMoreThanOneClustersExist (XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			if (isMoreThanOneClustersExist(state))
				return true;
			menuelem.setToolTip("NO_CLUSTERS");								
			return false;
		}
		

		/**
		 * Rules for hosts that already belong to a cluster. Deleting, removing from a cluster or
		 * moving requires all selected hosts to share one cluster.
		 */
		private void setHostInClusterMenu  (XIVTooltipExtendedMenuItem menuelem, HostsButtonsState state)
		{
			   String  ID = menuelem.getId();

		    	if (isPossibleActionForTreeTable(menuelem,state))
		    	{
		    		if (ID.equals("MENU_DELETE"))
		    			menuelem.setEnabled(isFullMode(menuelem) && areAllHostsInSameCluster(menuelem, state));		    			
		    		else if (ID.equals("MENU_RENAME"))
		    			menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem, state));
		    		else if (ID.equals("MENU_ADD_CL") || ID.equals("MENU_CREATE_CLUSTER") )
		    		{
		    			// For a host in a cluster, these two items are always disabled whenever
		    			// the tree-table check passes.
		    			menuelem.setEnabled(false);
		    			menuelem.setToolTip("HOST_IN_CLUSTER");
		    		}
		    		else if (ID.equals("MENU_REMOVE_CL"))
		    			menuelem.setEnabled(isFullMode(menuelem) && areAllHostsInSameCluster(menuelem,state));
		    		else if (ID.equals("MENU_MOVE_TO_CL"))
		    			menuelem.setEnabled(isFullMode(menuelem) && areAllHostsInSameCluster(menuelem,state) && isMoreThanOneClustersExist(menuelem,state));
		    		else if (ID.equals("MENU_ADD_PORT"))
		    			menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem,state) && isMaxPortsNotReached(menuelem));
		    		else if (ID.equals("MENU_MODIFY_LUNS"))
		    			menuelem.setEnabled((isFullMode(menuelem) || isAllowActionsForAppAdmin(menuelem)) && isOneItemSelected(menuelem,state));
		    	}
		    	
		    	if (ID.equals("MENU_MAPPINGS"))
		    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			
		    	else if (ID.equals("MENU_PROPERTIES_H"))
		    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			
		}
		
		/**
		 * Any cluster at all is enough to add a host to one; the state argument is not read.
		 */
		private boolean areClustersExist (HostsButtonsState state)
		{
			return  (XIVState.getCurrentSystem().getClusters().getSize() > 0);
		}
		
		private boolean areClustersExist (XIVTooltipExtendedMenuItem menuelem, HostsButtonsState state)
		{
			if (areClustersExist(state))
				return true;
			menuelem.setToolTip("NO_CLUSTERS");								

			return false;					
		}
		
		/**
		 * Rules for hosts that belong to no cluster, the counterpart of setHostInClusterMenu.
		 */
		private void setHostMenu  (XIVTooltipExtendedMenuItem menuelem, HostsButtonsState state)
		{
			String  ID = menuelem.getId();
				
			
			// MENU_MODIFY_LUNS gets the same rule both inside this block and in the else branch
			// after it. Its state therefore does not depend on the tree-table check: it needs
			// app-admin permission, one selected item and at least one volume.
			if (isPossibleActionForTreeTable(menuelem,state))
			{
				// Single selection is part of the enabled condition here, so a multi-selection
				// disables MENU_CHANGE_TYPE.
				if (ID.equals("MENU_CHANGE_TYPE"))
				{
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem, state));		    	
				}
				else if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled(isFullMode(menuelem));		    			
				else if (ID.equals("MENU_RENAME"))
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem,state));		    			
				else if (ID.equals("MENU_CREATE_CLUSTER"))
					menuelem.setEnabled(isFullMode(menuelem) && isMaxClustersNotReached(menuelem));
				else if (ID.equals("MENU_ADD_CL"))
					menuelem.setEnabled(isFullMode(menuelem) && areClustersExist(menuelem,state));							
				else if (ID.equals("MENU_REMOVE_CL"))
				{
					// A host outside any cluster has nothing to remove from, so this item is
					// always disabled with the HOST_NOT_IN_CLUSTER key.
					menuelem.setEnabled(false);
					menuelem.setToolTip("HOST_NOT_IN_CLUSTER");					
				}
				else if (ID.equals("MENU_ADD_PORT"))
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem,state) && isMaxPortsNotReached(menuelem));
				else if (ID.equals("MENU_MODIFY_LUNS"))				
					menuelem.setEnabled(isAllowActionsForAppAdmin(menuelem) && isOneItemSelected(menuelem,state) && areAnyVolumesOrSnapshotsExists(menuelem));
				else if (ID.equals("MENU_EDIT"))
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem, state));
				else if (ID.equals("MENU_LINK_MAP"))
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem, state));
				else if (ID.equals("MENU_UNLINK_MAP"))
					menuelem.setEnabled(isFullMode(menuelem) && isOneItemSelected(menuelem, state));
			}
			else if (ID.equals("MENU_MODIFY_LUNS"))				
				menuelem.setEnabled(isAllowActionsForAppAdmin(menuelem) && isOneItemSelected(menuelem,state) && areAnyVolumesOrSnapshotsExists(menuelem));
			
	    	// These run for every id after the blocks above and need only a single selection.
	    	if (ID.equals("MENU_PROPERTIES"))
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			
	    	else if (ID.equals("MENU_MAPPINGS"))
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			
	    	else if (ID.equals("MENU_PROPERTIES_H"))
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			
		}
		
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,XIVButtonsState XIVstate) {
			HostsButtonsState state = (HostsButtonsState)XIVstate;
		
			// The mapping variants reuse the same rules as their plain sub types. Any other sub
			// type leaves the item unchanged.
			if ("HOST_IN_CLUSTER".equals(subType))
				setHostInClusterMenu (menuelem, state);
			else if ("HOST".equals(subType))
				setHostMenu (menuelem, state);							
			else if ("HOST_IN_CLUSTER_IN_MAPPING".equals(subType))
				setHostInClusterMenu (menuelem, state);			
			else if ("HOST_IN_MAPPING".equals(subType))
				setHostMenu (menuelem, state);
		}
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
		}

	}

	/**
	 * Menu of type "port". Its items depend on whether the selected ports belong to one host.
	 */
	public  class PortPopupMenu extends HostsFramePopupMenus {
		
		private static final long serialVersionUID = 10L;
		
		public PortPopupMenu(String subType, String fullClassName,ActionListener listener) {
			super("port",subType,fullClassName,listener);			
		}
		
		
		/**
		 * Unlike the add menu's check, this returns true when the tree-table check fails. Only
		 * when that check passes does it also require full mode and a single selection.
		 */
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			if (super.isPossibleActionForTreeTable(menuelem,state))
			{
				if (! isFullMode(menuelem))
					return false;
		
				if (! isOneItemSelected(menuelem,state))
					return false;					
			}

			return true;
		}

		private boolean areAllPortsOnSameHost(XIVTooltipExtendedMenuItem menuelem,
				HostsButtonsState state) {
			if (PopupMenuesQueryUtil.areAllPortsOnSameHost(state))
				return true;
			menuelem.setToolTip("NOT_ALL_PORTS_ON_SAME_HOST");								
			return false;
		}

		/**
		 * MENU_DELETE is governed only by the same-host check here, with no full-mode condition.
		 */
		private void  setPortMenu (XIVTooltipExtendedMenuItem menuelem, String ID, HostsButtonsState state)
		{
			if (super.isPossibleActionForTreeTable(menuelem,state))
			{
				if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled(areAllPortsOnSameHost(menuelem,state));		    			
			}
			
	    	// Port properties need a single selection, even when the tree-table check fails.
	    	if (ID.equals("MENU_PROPERTIES_PORT"))
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));		    			

		}
		
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
			HostsButtonsState state = (HostsButtonsState)XIVstate;
			
			
		    String ID = menuelem.getId();
			if (getType().equals("port"))
				    setPortMenu (menuelem, ID, state);
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
		}
	}

	/**
	 * Menu of type "volume". Only MENU_UNMAP is given a rule.
	 */
	public  class VolumePopupMenu extends HostsFramePopupMenus {
		
		private static final long serialVersionUID = 10L;
		
		public VolumePopupMenu(String subType, String fullClassName,ActionListener listener) {
			super("volume",subType,fullClassName,listener);		
		}
		
		/**
		 * Same shape as the port menu's check: a failing tree-table check yields true.
		 */
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			if (super.isPossibleActionForTreeTable(menuelem,state))			
			{
				if (! isFullMode(menuelem))
					return false;
		
				if (! isOneItemSelected(menuelem,state))
					return false;					
			}

			return true;
		}





		/**
		 * Walks every selected row. It refuses as soon as a row lies under a host in a cluster and
		 * its LUN belongs to that host's cluster. An empty selection returns true.
		 */
		private boolean canUnmapVolume (XIVTooltipExtendedMenuItem menuelem,HostsButtonsState state)
		{
			
			for (int i =0; i < state.getSelectedItems().length; i++)
			{
				int  rowIndex = state.getSelectedItems()[i];
				
				// The same row index addresses both the row controls and the host table data, so
				// the two lists must stay aligned row for row.
				TreeTableRowControl  control = (TreeTableRowControl)state.getTreeTableRowControl().get(rowIndex);
				boolean isInHostInCluster = control.getObjectID().startsWith("VolMappedToHostInCluster-");
				// The limit of 2 keeps any later '-' inside the host name. For example,
				// "VolMappedToHostInCluster-h1-a" gives host "h1-a". This runs before the skip
				// below, so every selected row's object id needs a '-'.
				String hostName = control.getObjectID().split("-", 2)[1];

				Vector slctVolData = (Vector)XIVState.getCurrentSystem().getHostTableData().get(rowIndex);
				
				// The LUN column must hold an Integer for this cast; it is read for each row, even
				// rows skipped below.
				Integer lun= (Integer)slctVolData.get(HostsTable.HostsTablesColumns.LUN.ordinal());
				
				if (! isInHostInCluster)
					continue;
				
				// a volume mapped through the host's cluster cannot be unmapped from the host alone
				if (StorageFunctions.isLunBelongsToContainingCluster(lun,hostName))
				{
					menuelem.setToolTip("CANT_UNMAP_CLUSTER_VOLS");								
					return false;
				}
				
			}
					
			return true;
		}
		
		/**
		 * MENU_UNMAP is set only when the tree-table check passes; otherwise it keeps its earlier
		 * state.
		 */
		private void  setVolumeMenu (XIVTooltipExtendedMenuItem menuelem, String ID, HostsButtonsState state)
		{
			if (super.isPossibleActionForTreeTable(menuelem,state))
			{
				if (ID.equals("MENU_UNMAP"))
					menuelem.setEnabled(canUnmapVolume(menuelem,state));
			}
			
			
		}
		
		/**
		 * Reads the id first, then applies the volume rules only when the type string is "volume".
		 */
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
			HostsButtonsState state = (HostsButtonsState)XIVstate;
			 String ID = menuelem.getId();
			
			if (getType().equals("volume"))
				setVolumeMenu (menuelem,ID, state);
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
		}
	}

}
