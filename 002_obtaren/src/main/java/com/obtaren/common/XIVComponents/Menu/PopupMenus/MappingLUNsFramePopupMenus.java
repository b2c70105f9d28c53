/*
 * Decides which popup menu items on the LUN-mapping frame are enabled, and puts a reason in an
 * item's tooltip when it is refused. The outer class's setEnabled overrides do nothing, while the
 * two inner subclasses act only when their type is "Lun" or "Volume". They route each item by its
 * id to a check. Every check first passes through isPossibleAction. The checks read static
 * selection arrays held on XIVState and the current system's support10_0 flag.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.XIVDesktop;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.MappingLUNsFrameButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

public class MappingLUNsFramePopupMenus extends XIVPopUpMenusObject{
	
	private static final long serialVersionUID = 10L;

	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}

	public MappingLUNsFramePopupMenus(String _fullType) {
		super(_fullType);
	}	
	public MappingLUNsFramePopupMenus(String _type, String _subType, String _fullType,
			ActionListener _listener) {
		super(_type, _subType, _fullType, _listener);
	}

	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem , MappingLUNsFrameButtonsState _XIVstate)
	{		

		// Because && binds tighter than ||, this is true when support10_0 and the app-admin
		// allowance both hold, or when the tree-table check alone passes. Otherwise the item gets
		// the "reason" tooltip.
		if ((XIVState.getCurrentSystem().support10_0) && (isAllowActionsForAppAdmin(menuelem)) || (super.isPossibleActionForTreeTable(menuelem ,_XIVstate)))
					return true;
		else
		{
			menuelem.setToolTip("reason");
			return false;
		}
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing MappingLUNsFramePopupMenus
	 * instance to be created.
	 */
	public class LunPopupMenu extends MappingLUNsFramePopupMenus {

		private static final long serialVersionUID = 10L;

		public LunPopupMenu(String _fullType) {
			super(_fullType);
		}
		public LunPopupMenu(String _type, String _subType, String _fullType,
				ActionListener _listener) {
			super(_type, _subType, _fullType, _listener);
		}

		/**
		 * Scans the selected LUNs and then those queued to be added, returning on the first
		 * enabled one; two empty arrays give false.
		 */
		private boolean isOneLunEnabled()
		{
			for (int ii=0; ii<XIVState.s_selectedLuns.length; ii++)		
				if (StorageFunctions.isLunEnabled(XIVState.s_selectedLuns[ii]))
					return true;

			for (int ii=0; ii<XIVState.s_toBeAddedLuns.length; ii++)		
				if (StorageFunctions.isLunEnabled(XIVState.s_toBeAddedLuns[ii]))
					return true;
			
			return false;
		}
		/**
		 * Unlike isOneLunEnabled, only the selected LUNs are scanned here.
		 */
		private boolean isOneLunDisabled()
		{
			for (int ii=0; ii<XIVState.s_selectedLuns.length; ii++)		
				if (!StorageFunctions.isLunEnabled(XIVState.s_selectedLuns[ii]))
					return true;

			return false;
		}
		/**
		 * Refuses when no selected LUN is disabled. For example, with a non-cluster mapped object
		 * and exactly one selected disabled LUN that belongs to the containing cluster, it refuses
		 * with CANT_ENABLE_CLUSTER_LUNS, but with two selected LUNs that cluster check is skipped.
		 */
		private boolean canLunBeEnabled(XIVTooltipExtendedMenuItem menuelem ,MappingLUNsFrameButtonsState _XIVstate)
		{		
			if (XIVState.getCurrentSystem().support10_0)
			{
				if (isOneLunDisabled())
				{
					boolean cluster = StorageFunctions.isMappedObjectCluster() ;
					
					if ( (!cluster) && (XIVState.s_selectedLuns.length==1) && 
							(StorageFunctions.isLunBelongsToContainingCluster(XIVState.s_selectedLuns[0])))
					{
						menuelem.setToolTip("CANT_ENABLE_CLUSTER_LUNS");
						return false;
					}
					else
						return true;
				}
				else
				{
					menuelem.setToolTip("ALREADY_ENABLED");
					return false;
				}
			}
			else
			{
				menuelem.setToolTip("only phase 10 supported");
				return false;
			}
		}
		
		private boolean canLunBeDisabled(XIVTooltipExtendedMenuItem menuelem ,MappingLUNsFrameButtonsState _XIVstate)
		{
			
			//supporting phase 10 
			if (XIVState.getCurrentSystem().support10_0)
			{
				if (isOneLunEnabled())
					return true;
				else
				{
					menuelem.setToolTip("ALREADY_DISABLED");
					return false;					
				}
			}
			else
			{
				menuelem.setToolTip("only phase 10 supported");
				return false;
			}
		}
		
		/**
		 * Only the first selected LUN is inspected: its row comes from the current map-LUN table,
		 * keyed by that LUN, and its volume index is read from the VOLUME_INDEX column. An app
		 * admin with an empty selection, or whose first LUN is already enabled, falls through to
		 * NOT_PERMITED.
		 */
		private boolean isEnableActionAllowed(XIVTooltipExtendedMenuItem menuelem)
		{
			if (!UserCategories.isAppAdminUser())
				return true;
			
			//so the user is AppAdmin
			if ( (XIVState.s_selectedLuns.length > 0)  &&  !(StorageFunctions.isLunEnabled(XIVState.s_selectedLuns[0])))
			{
				Vector aLun = (Vector) (XIVState.getCurrentSystem().getCurrentMapLunTable().get(XIVState.s_selectedLuns[0]));
			
				int volIndex = ((Integer) aLun.get(Constants.MappingLUNsTableColumns.VOLUME_INDEX.ordinal())).intValue();
				
				//volIndex is not valid(<=0) ,the lun is not mapped to a volume so enable action is allowed
				//volume exist in right side of main frame so enable action is allowed
				if (  (volIndex <=0) || 
					   (XIVDesktop.getInstance().getMapLUNsFrame().getPointerToControlByVolumeIndex(volIndex) !=-1)
					   )
					return true;
			}
			
			menuelem.setToolTip("NOT_PERMITED");
			return false;
		
		}
		
		/**
		 * Items whose ids match none of the three are left as they are, and so is every item when
		 * isPossibleAction fails. For MENU_ENABLE, && short-circuits: if canLunBeEnabled refuses,
		 * isEnableActionAllowed never runs, so its tooltip cannot overwrite the first reason.
		 */
		private void setLunMenu(XIVTooltipExtendedMenuItem menuelem ,MappingLUNsFrameButtonsState _XIVstate)
		{
			String ID = menuelem.getId();
			
			if (super.isPossibleAction(menuelem ,_XIVstate))
			{
				if (ID.equals("MENU_UNMAP"))				
					menuelem.setEnabled(_XIVstate.isEnableUnMap());

				else if (ID.equals("MENU_ENABLE"))
					menuelem.setEnabled(canLunBeEnabled(menuelem,_XIVstate) && isEnableActionAllowed(menuelem));
				
				else if (ID.equals("MENU_DISABLE"))
					menuelem.setEnabled(canLunBeDisabled(menuelem,_XIVstate));								
			}
		}
		
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem ,XIVButtonsState _XIVstate)
		{
			// The cast throws ClassCastException if the caller passes any other XIVButtonsState
			// subtype.
			MappingLUNsFrameButtonsState XIVstate = (MappingLUNsFrameButtonsState)_XIVstate;
			
			// Menus built with any type other than "Lun" are left untouched.
			if (getType().equals("Lun")) 					
				setLunMenu(menuelem, XIVstate);						
		}
		
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}		
	}
	
	public class VolumePopupMenu extends MappingLUNsFramePopupMenus {

		private static final long serialVersionUID = 10L;

		public VolumePopupMenu(String _fullType) {
			super(_fullType);
		}
		public VolumePopupMenu(String _type, String _subType, String _fullType,
				ActionListener _listener) {
			super(_type, _subType, _fullType, _listener);
		}
		
		/**
		 * Only MENU_MAP is handled; its enabled state comes straight from the state's isEnableMap
		 * once isPossibleAction passes.
		 */
		private void setVolumeMenu(XIVTooltipExtendedMenuItem menuelem ,MappingLUNsFrameButtonsState _XIVstate)
		{
			String ID = menuelem.getId();
			
			if ((super.isPossibleAction(menuelem ,_XIVstate)) && (ID.equals("MENU_MAP")))
				menuelem.setEnabled(_XIVstate.isEnableMap());						
		}
			
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem ,XIVButtonsState _XIVstate)
		{
			// As in the LUN menu, the state passed in must be a MappingLUNsFrameButtonsState, or
			// this cast throws.
			MappingLUNsFrameButtonsState XIVstate = (MappingLUNsFrameButtonsState)_XIVstate;
			
			if (getType().equals("Volume")) 
				setVolumeMenu(menuelem, XIVstate);						
		}	

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}
	}
}
