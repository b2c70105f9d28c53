/*
 * Decides, each time a hardware popup menu is shown, which of its items are enabled and which
 * tooltip key explains a disabled one. The outer class is a base with no-op hooks; each inner
 * subclass passes a fixed type string to its constructor and overrides setEnabled for single menu
 * items, casting the shared button state to the concrete state class it needs. That override
 * checks getType(), runs the inherited isPossibleAction gate, then picks a rule by item ID; most
 * rules turn the clicked area's ID and string arguments into a component ID, find that component's
 * row in the current system's object tables and compare its status text. Check wrappers write a
 * tooltip key only when they fail, so in an && chain the first failing check names the reason and
 * the later checks are skipped. Nested menus are left unchanged by every class here.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.MachineHWButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.ZoommedComponentState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.MachineTree;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionListener;

/**
 * Base for the hardware popup menus; on its own it enables and disables nothing. The menus below
 * are non-static inner classes that also extend it, so each one needs an enclosing
 * MachineHWPopupMenus instance to be constructed.
 */
public class MachineHWPopupMenus extends XIVPopUpMenusDynamicObject
{
	/**
	 * Serialization stream version; each inner class repeats the same value, and changing it stops
	 * previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 10L;

        /**
         * No-op hook, so a plain MachineHWPopupMenus leaves every item as it was; each inner class
         * overrides it with its own rules.
         */
        @Override
        public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState state) {}
	/**
	 * Nested menus are never altered: every inner class also keeps this overload empty.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) {}
        
        /**
         * The result is exactly the inherited tree-table check; the if/else adds no condition of
         * its own.
         */
        public boolean isPossibleAction(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
        {
            if(super.isPossibleActionForTreeTable(menuelem,state))
            {
            	return true;
            }
            
            return false;
                
        }
                       
	/**
	 * Builds the menu from a single context string, which the parent class handles.
	 */
	public MachineHWPopupMenus(String context)
	{
		super(context);
	}

	/**
	 * Passes type, subtype, class name and listener to the parent; the inner classes call this
	 * with a fixed first argument such as Disk or Switch.
	 */
	public MachineHWPopupMenus(String type,String subType, String fullClassName,ActionListener listener)
	{
		super(type,subType,fullClassName,listener);
	}
	
	/**
	 * Rules for module items: phase-in, both phase-out variants, test and equip, each gated on a
	 * module status read from the current system's module table.
	 */
	public class ModulePopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
		
		/**
		 * Adds one to the area ID to get the module number (ID "3" gives 4), builds that module's
		 * component ID for the current rack and returns column 2 of the row whose column 1 matches
		 * it. A non-numeric area ID throws NumberFormatException.
		 */
		private String getModuleStatus (MachineHWButtonsState state)
		{
			int modulewwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());
			
			String moduleID = StorageUtil.getModuleComponentID(XIVState.getCurrentSystem().getCurrentRack(), modulewwn);
        		java.util.Vector dataModuleObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getModules() ).getS_objectTable(), 1, moduleID);

			// A missing row is reported as Empty instead of null, so the equals calls in the
			// checks below always get a string and isModuleEmpty can detect the empty slot.
			if (dataModuleObject == null) return "Empty";
                	return dataModuleObject.get(2).toString();

		}

		/**
		 * True when the module is Ready, or when its status equals entry 4 of
		 * COMPONENT_STATUS_MACHINE_STR and the machine tree gives Failed as its target status.
		 */
		private boolean isModuleReadyOrPhaseOutToFailed(MachineHWButtonsState state)
		{
			String componentStatus = getModuleStatus( state );
			boolean phaseOutToFailed = false;

			if ( componentStatus.equals( ComponentStatus.COMPONENT_STATUS_MACHINE_STR[4] ))
			{
				// The cache position is read only in that case, and it comes from string argument
				// 1, not from the area ID used for the table lookup.
				int ppCache= Integer.parseInt(state.getAreaForPopUp().getStrArg(1));
				int ppRealCache = ppCache;
				// With support10_0 the position is mirrored against the cache count: with 5
				// entries in cachesX, position 0 becomes index 4 and position 4 becomes index 0.
				if(XIVState.getCurrentSystem().support10_0)
				{
					ppRealCache = XIVMachineLayout.cachesX.size() - 1 - ppCache;
				}
				String targetStatus = XIVState.getCurrentSystem().getMachineTree().getModule(ppRealCache).getTargetStatus();
				// Exact, case-sensitive compare; any other target status leaves phaseOutToFailed
				// false, so only the Ready test can still pass.
				phaseOutToFailed = targetStatus.equals("Failed");
			}

			if ( (phaseOutToFailed || componentStatus.equals("Ready")))
				return true;
			else
				return false;
		}

		/**
		 * Same test as the single-argument version; on failure it sets
		 * NOT_PHASING_OUT_TO_FAILED_OR_READY, and a pass leaves the tooltip as it was.
		 */
		private boolean isModuleReadyOrPhaseOutToFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isModuleReadyOrPhaseOutToFailed(state))
				return true;
			else
			{
				menuelem.setToolTip("NOT_PHASING_OUT_TO_FAILED_OR_READY");
				return false;
			}
		}

		/**
		 * Phasing in matches in any letter case, OK only exactly; the Empty value from a missing
		 * row fails both.
		 */
		private boolean isModulePhasingInOrOK(MachineHWButtonsState state)
		{
			String componentStatus = getModuleStatus( state );
			
			if ( componentStatus.equalsIgnoreCase("Phasing in") ||
				 componentStatus.equals("OK"))
				return true;
			else
				return false;
		}

		/**
		 * Failure sets NOT_PHASING_IN_OR_OK; both phase-out items rely on this one check.
		 */
		private boolean isModulePhasingInOrOK(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isModulePhasingInOrOK(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_PHASING_IN_OR_OK");
				return false;
			}
		}

		/**
		 * Exact match on Failed; this is the only condition for MENU_TEST on a module.
		 */
		private boolean isModuleFailed(MachineHWButtonsState state)
		{
			String componentStatus = getModuleStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		private boolean isModuleFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if(isModuleFailed(state))
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		/**
		 * True when no module row was found, because getModuleStatus maps that case to Empty, or
		 * when the status column itself holds Empty.
		 */
		private boolean isModuleEmpty(MachineHWButtonsState state)
		{
			String componentStatus = getModuleStatus( state );	
			if ( componentStatus.equals("Empty"))
				return true;
			else
				return false;
		}

		private boolean isModuleEmpty(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if(isModuleEmpty(state))
				return true;
			else
			{
				menuelem.setToolTip("NOT_EMPTY");
				return false;
			}
		}

		/**
		 * Runs only when the inherited isPossibleAction gate passes, then picks one rule by item
		 * ID. Both phase-out items share the same precondition; IDs not listed, including
		 * MENU_EQUIP, are left as they were.
		 */
		private void setRegModuleMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))    
			{    	
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isModuleReadyOrPhaseOutToFailed(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_READY" ))
					menuelem.setEnabled(isModulePhasingInOrOK(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_FAILED" ))
					menuelem.setEnabled(isModulePhasingInOrOK(menuelem,state));
				else if (ID.equals("MENU_TEST" ))
	                menuelem.setEnabled(isModuleFailed(menuelem,state));
			}
		}

		/**
		 * For slots shown as empty modules only MENU_EQUIP is handled, enabled when the module
		 * lookup finds no row.
		 */
		private void setEmptyModuleMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_EQUIP" ))
	                                menuelem.setEnabled(isModuleEmpty(menuelem,state));                                                                          
                        }
		}

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			// Unchecked cast, so a state of another XIVButtonsState class throws
			// ClassCastException. The menu acts only when getType() is MODULE or EMPTY_MODULE; any
			// other type leaves the item unchanged.
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			if (getType().equals("MODULE"))
	    	{
	    		setRegModuleMenu(menuelem,state);
	    	}else if (getType().equals("EMPTY_MODULE"))
                {
	        	setEmptyModuleMenu(menuelem,state); 
	        }               
	     }    

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState XIVstate)
		{}

	     /**
	      * Fixes the parent's type argument to Module.
	      */
	     public ModulePopupMenu(String subType, String fullClassName, ActionListener listener)
	     {
	    	super("Module",subType,fullClassName,listener);
	     }
	}
	
	/**
	 * Rules for disk items; every handled action also requires the containing module to report OK,
	 * on top of the disk's own status.
	 */
	public class DiskPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
		
		/**
		 * Reads the module from the machine tree rather than from the module table: the position
		 * is string argument 1, mirrored as in ModulePopupMenu when support10_0 is set, and the
		 * status is returned as stored, without normalization.
		 */
		private String getContainingModuleStatus (MachineHWButtonsState state)
		{
			int ppCache= Integer.parseInt(state.getAreaForPopUp().getStrArg(1));

			int ppRealCache = ppCache;
			if(XIVState.getCurrentSystem().support10_0)
			{
				ppRealCache = XIVMachineLayout.cachesX.size() - 1 - ppCache;
			}
			return XIVState.getCurrentSystem().getMachineTree().getModule(ppRealCache).getStatus();

		}

		private boolean isContainingModuleOk(MachineHWButtonsState state)
		{
			String moduleStatus = getContainingModuleStatus ( state );	
			// Exact compare with OK; any other module status blocks all four disk actions.
			if ( moduleStatus.equals("OK"))
				return true;
			else
				return false;
		}

		private boolean isContainingModuleOk(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isContainingModuleOk(state) )
				return true;
			else
			{
				menuelem.setToolTip("CONTAINING_MODULE_BAD_STATE");
				return false;
			}
		}

		/**
		 * Disk slot is area ID plus one and module is string argument 0 plus one, so ID "0" with
		 * argument "2" names disk 1 in module 3. The row is matched on column 7, and column 4 is
		 * passed through getComponentStatusStr before the checks compare it.
		 */
		private String getDiskStatus (MachineHWButtonsState state)
		{
			int diskwwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());
			String DiskID = StorageUtil.getDiskComponentID(XIVState.getCurrentSystem().getCurrentRack(), 1 + Integer.parseInt(state.getAreaForPopUp().getStrArg(0)), diskwwn );                                    
        		java.util.Vector diskObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getDisks()).getS_objectTable(), 7, DiskID);	
			// A missing disk row gives Empty, which none of the disk status checks accept.
			if (diskObject == null) return "Empty";
			String statusStr = diskObject.get(4).toString();
			return ComponentStatus.getComponentStatusStr(statusStr);
		}

		/**
		 * Phasing out matches in any letter case, Ready only exactly.
		 */
		private boolean isDiskReadyOrPhasingOut(MachineHWButtonsState state)
		{
			String componentStatus = getDiskStatus( state );
			if ( componentStatus.equalsIgnoreCase("Phasing out") ||
				 componentStatus.equals("Ready"))
				return true;
			else
				return false;
		}

		/**
		 * Depends only on the user category, not on the disk or the state; a refusal sets
		 * NOT_PERMITED.
		 */
		private boolean isXIVDevUser(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( UserCategories.isXIVDevelopmentUser() )
				return true;
			else
			{
				menuelem.setToolTip("NOT_PERMITED");
	                        return false;
			}
		}		

		private boolean isDiskFailed(MachineHWButtonsState state)
		{
			String componentStatus = getDiskStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		/**
		 * Repeats the disk lookup of getDiskStatus and reads column 6 instead; only the exact text
		 * yes counts.
		 */
		private boolean isDiskFunctioning(MachineHWButtonsState state)
		{      
			int diskwwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());
			String DiskID = StorageUtil.getDiskComponentID(XIVState.getCurrentSystem().getCurrentRack(), 1 + Integer.parseInt(state.getAreaForPopUp().getStrArg(0)), diskwwn );                                              
                        java.util.Vector diskObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getDisks()).getS_objectTable(), 7, DiskID);        
                        String functioning = "";
			// A missing row keeps the empty default, so the method returns false for an empty
			// slot.
			if (diskObject != null)
			{
				functioning = diskObject.get(6).toString();
			}
			if ( functioning.equals("yes" ))
				return true;
			else
				return false;
		}

		/**
		 * Accepts Ready, OK, or Phasing in in any letter case; used for the phase-out-to-failed
		 * item.
		 */
		private boolean isDiskReadyOrPhasingInOrOK(MachineHWButtonsState state)
		{
			String componentStatus = getDiskStatus( state );
			if ( componentStatus.equals("Ready") ||
                                         componentStatus.equalsIgnoreCase("Phasing in") ||
				 componentStatus.equals("OK"))
				return true;
			else
				return false;
		}

		private boolean isDiskReadyOrPhasingInOrOK(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isDiskReadyOrPhasingInOrOK(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_READY_OR_PHASING_IN_OR_OK");
				return false;
			}
		}

		private boolean isDiskFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isDiskFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		private boolean isDiskReadyOrPhasingOut(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			if( isDiskReadyOrPhasingOut(state) )
				return true;
			else
			{	
				menuelem.setToolTip("NOT_PHASING_OUT_OR_READY");
				return false;
			}
		}

		private boolean isDiskFunctioning(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if ( isDiskFunctioning(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FUNCTION");
				return false;
			}
		}

		/**
		 * Each && chain stops at its first false check, so only that check's tooltip is set: for
		 * MENU_TEST a disk that is not Failed shows NOT_FAILED and the module and functioning
		 * lookups are skipped. IDs other than these four leave the item unchanged.
		 */
		private void setDiskMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			String ID = menuelem.getId();
			
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isDiskReadyOrPhasingOut(menuelem,state) && isContainingModuleOk(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_FAILED" ))
	                menuelem.setEnabled(isDiskReadyOrPhasingInOrOK(menuelem,state) && isContainingModuleOk(menuelem,state));
				else if (ID.equals("MENU_TEST" ))
	                menuelem.setEnabled(isDiskFailed(menuelem,state) && isContainingModuleOk(menuelem,state) && isDiskFunctioning(menuelem,state));
				else	if (ID.equals("MENU_INITIALIZE" ))
					{
	                // The user check comes first, so a user who is not a development user sees
	                // NOT_PERMITED whatever the disk or module state.
	                menuelem.setEnabled(isXIVDevUser(menuelem,state) && isDiskFailed(menuelem,state) && isContainingModuleOk(menuelem,state));		
                                        }
                        }
		}

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			// Unchecked cast as in the other menus; acts only when getType() equals Disk, the
			// string the three-argument constructor passes.
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			if (getType().equals("Disk"))
	    	{
	    		setDiskMenu(menuelem,state);
	    	}
		}    

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState XIVstate)
		{}

		/**
		 * Context-only constructor, forwarded unchanged to the base.
		 */
		public DiskPopupMenu(String context)
		{
			super(context);
		}     

		public DiskPopupMenu(String subType, String fullClassName, ActionListener listener)
    	{
    		super("Disk",subType,fullClassName,listener);
    	}      
  	}	
	
	/**
	 * Rules for switch items, based on the switch table of the current system.
	 */
	public class SwitchPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
		
		/**
		 * Switch number is area ID plus one; the row is matched on column 5 and column 4 is
		 * returned as stored, without the getComponentStatusStr step used for disks, UPS and RPS.
		 */
		private String getSwitchStatus (MachineHWButtonsState state)
		{
                        int switchwwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());
                        String moduleID = StorageUtil.getSwitchComponentID(XIVState.getCurrentSystem().getCurrentRack(), switchwwn);
                        java.util.Vector switchObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getSwitches() ).getS_objectTable(), 5, moduleID);
			// A missing row gives Empty, which the Ready, OK and Failed checks all reject.
			if (switchObject == null) return "Empty";
			return switchObject.get(4).toString();
		}
		
		private boolean isSwitchReady(MachineHWButtonsState state)
		{
			String componentStatus = getSwitchStatus( state );

			if ( componentStatus.equals("Ready") )
				return true;
			else
				return false;
		}

		private boolean isSwitchOk(MachineHWButtonsState state)
		{
			String componentStatus = getSwitchStatus( state );	
			if ( componentStatus.equals("OK"))
				return true;
			else
				return false;
		}

		private boolean isSwitchFailed(MachineHWButtonsState state)
		{
			String componentStatus = getSwitchStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		private boolean isSwitchReady(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isSwitchReady(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_READY");
				return false;
			}
		}

		private boolean isSwitchOk(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isSwitchOk(state) )
				return true;
			else
			{		
				menuelem.setToolTip("NOT_OK");
				return false;
			}
		}

		private boolean isSwitchFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isSwitchFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		/**
		 * Phase-in needs Ready, both phase-out items need OK and test needs Failed; any other ID
		 * leaves the item unchanged.
		 */
		private void setSwitchMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			String ID = menuelem.getId();

			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isSwitchReady(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_READY" ))
	                menuelem.setEnabled(isSwitchOk(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_FAILED" ))
	                menuelem.setEnabled(isSwitchOk(menuelem,state));
				else if (ID.equals("MENU_TEST" ))
					menuelem.setEnabled(isSwitchFailed(menuelem,state));
			}
		}  

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			// Acts only when getType() equals Switch; a state that is not a MachineHWButtonsState
			// throws ClassCastException here.
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			if (getType().equals("Switch"))
	    	{
	    		setSwitchMenu(menuelem,state);
	    	}
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState XIVstate)
		{}

		public SwitchPopupMenu(String context)
		{
			super(context);
		}      

		public SwitchPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("Switch",subType,fullClassName,listener);
	    }      
	}	
  
	/**
	 * Rules for UPS items, with the same phase and test mapping as the switch menu.
	 */
	public class UPSPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
				
		/**
		 * UPS number is area ID plus one; the row is matched on column 6 and the status is column
		 * 1 normalized through getComponentStatusStr.
		 */
		private String getUpsStatus (MachineHWButtonsState state)
		{
                        int upswwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());

			String UpsID = StorageUtil.getUPSComponentID( XIVState.getCurrentSystem().getCurrentRack(), upswwn );
                        java.util.Vector upsObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getUPSes()).getS_objectTable(), 6, UpsID);
			if (upsObject == null) return "Empty";
			String statusStr =  upsObject.get(1).toString();
			return ComponentStatus.getComponentStatusStr(statusStr);
		}
		
		private boolean isUpsReady(MachineHWButtonsState state)
		{
			String componentStatus = getUpsStatus( state );

			if ( componentStatus.equals("Ready") )
				return true;
			else
				return false;
		}

		private boolean isUpsOk(MachineHWButtonsState state)
		{
			String componentStatus = getUpsStatus( state );	
			if ( componentStatus.equals("OK"))
				return true;
			else
				return false;
		}

		private boolean isUpsFailed(MachineHWButtonsState state)
		{
			String componentStatus = getUpsStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		private boolean isUpsReady(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isUpsReady(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_READY");
				return false;
			}
		}

		private boolean isUpsOk(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isUpsOk(state) )
				return true;
			else
			{		
				menuelem.setToolTip("NOT_OK");
				return false;
			}
		}

		private boolean isUpsFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isUpsFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		/**
		 * Phase-in needs Ready, both phase-out items need OK and test needs Failed; the order of
		 * the ID tests does not change the outcome because each ID matches one branch.
		 */
		private void setUPSMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			String ID = menuelem.getId();

			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isUpsReady(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_FAILED" ))
	                menuelem.setEnabled(isUpsOk(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_READY" ))
	                menuelem.setEnabled(isUpsOk(menuelem,state));
				else if (ID.equals("MENU_TEST" ))
	                menuelem.setEnabled(isUpsFailed(menuelem,state));
			}
		}  

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			if (getType().equals("UPS"))
	    	{
	    		setUPSMenu(menuelem,state);
	    	}
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState XIVstate)
		{}

		public UPSPopupMenu(String context)
		{
			super(context);
		}

		public UPSPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("UPS",subType,fullClassName,listener);
	    }      
	}
	
	/**
	 * Rules for RPS items, read from the RPS table of the current system.
	 */
	public class RPSPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
				
		/**
		 * RPS number is area ID plus one; the row is matched on column 2 and the status is column
		 * 1 normalized through getComponentStatusStr, with Empty for a missing row.
		 */
		private String getRpsStatus (MachineHWButtonsState state)
		{
                        int rpswwn = 1 + Integer.parseInt(state.getAreaForPopUp().getID());

			String RPSID = StorageUtil.getRpsComponentID( XIVState.getCurrentSystem().getCurrentRack(), rpswwn );
                        java.util.Vector rpsObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getRPSes()).getS_objectTable(), 2, RPSID);
			if (rpsObject == null) return "Empty";
			String statusStr =  rpsObject.get(1).toString();
			return ComponentStatus.getComponentStatusStr(statusStr);
		}
		
		private boolean isRpsReady(MachineHWButtonsState state)
		{
			String componentStatus = getRpsStatus( state );

			if ( componentStatus.equals("Ready") )
				return true;
			else
				return false;
		}

		private boolean isRpsOk(MachineHWButtonsState state)
		{
			String componentStatus = getRpsStatus( state );	
			if ( componentStatus.equals("OK"))
				return true;
			else
				return false;
		}

		private boolean isRpsFailed(MachineHWButtonsState state)
		{
			String componentStatus = getRpsStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		private boolean isRpsReady(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isRpsReady(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_READY");
				return false;
			}
		}

		private boolean isRpsOk(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isRpsOk(state) )
				return true;
			else
			{		
				menuelem.setToolTip("NOT_OK");
				return false;
			}
		}

		private boolean isRpsFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isRpsFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		/**
		 * Only three IDs are handled here; MENU_PHASE_OUT_READY is not among them, so it keeps
		 * whatever state it already had.
		 */
		private void setRPSMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isRpsReady(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT_FAILED" ))
	                menuelem.setEnabled(isRpsOk(menuelem,state));
				else if (ID.equals("MENU_TEST" ))
	                menuelem.setEnabled(isRpsFailed(menuelem,state));
			}
		}  

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			if (getType().equals("RPS"))
	    	{
	    		setRPSMenu(menuelem,state);
	    	}
		}

		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState XIVstate)
		{}

		public RPSPopupMenu(String context)
		{
			super(context);
		}              
		public RPSPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("RPS",subType,fullClassName,listener);
	    }
	}
	
	/**
	 * Rules for Fibre Channel port items; the port is located from three string arguments of the
	 * clicked area rather than from its ID.
	 */
	public class FCPopupMenu extends MachineHWPopupMenus
	{
		private static final long serialVersionUID = 10L;

		/**
		 * String arguments 0, 1 and 2 give a module slot, a row and a column; any of them
		 * non-numeric throws NumberFormatException.
		 */
		private String getFCPortStatus(MachineHWButtonsState state)
		{	    
			int ppFCModule = Integer.parseInt(state.getAreaForPopUp().getStrArg(0));    
			int ppFCRow = Integer.parseInt(state.getAreaForPopUp().getStrArg(1));    
			int ppFCColumn = Integer.parseInt(state.getAreaForPopUp().getStrArg(2));    
                        // Two ports per column, numbered down from the top row: column 0 row 1
                        // gives port 1, column 0 row 0 gives port 2, column 1 row 1 gives port 3.
                        int port = 2 * ppFCColumn + 2 - ppFCRow;
                        // The slot index is mapped through fcPortModules to a module number; an
                        // index outside the array throws ArrayIndexOutOfBoundsException.
                        int module = MachineTree.fcPortModules[ppFCModule];
			String FCPortID = StorageUtil.getFCPortComponentID(XIVState.getCurrentSystem().getCurrentRack(), module, port);
            java.util.Vector FCPortObject = StorageFunctions.getObjectFromName((XIVState.getCurrentSystem().getPortsLocalFC()).getS_objectTable(), 0, FCPortID);
            // The status index is computed from the lookup result before the null test below, then
            // the matching COMPONENT_STATUS entry is normalized on return.
            String statusStr = ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(FCPortObject)];
			// A missing row is still reported as Empty, which isFCPortFailed rejects.
			return (FCPortObject == null) ? "Empty" : ComponentStatus.getComponentStatusStr(statusStr);
		}
       
		private boolean isFCPortFailed(MachineHWButtonsState state)
		{
			String componentStatus = getFCPortStatus( state );	
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}       

		private boolean isFCPortFailed(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{
			if( isFCPortFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}       

		/**
		 * Configure depends only on the inherited storage-admin check; the FC test first needs the
		 * inherited tech-user check and then a Failed port, so the port lookup runs only when the
		 * user check passes.
		 */
		private void setFCMenu(XIVTooltipExtendedMenuItem  menuelem,MachineHWButtonsState state)
		{	
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_CONFIGURE" ))
	                menuelem.setEnabled(isStorageAdminUserOrXIV(menuelem));
				else if (ID.equals("MENU_TEST_FC" ))
	                menuelem.setEnabled(isTechUserOrXIV(menuelem) && isFCPortFailed(menuelem,state));
			}
		}  

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;

			// Acts only when getType() equals FC.
			if (getType().equals("FC"))
	    	{
	    		setFCMenu(menuelem,state);
	    	}
		}
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state)
		{}

		public FCPopupMenu(String context)
		{
			super(context);
		}
		public FCPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("FC",subType,fullClassName,listener);
	    }      
	}
	
	/**
	 * Rules for IP interface items; the branch is chosen by the interface type string returned
	 * from getType().
	 */
	public class iSCSIPopupMenu extends MachineHWPopupMenus
	{
		private static final long serialVersionUID = 10L;

		/**
		 * Only MENU_SHOW_IP_INTERFACE is handled, through the item's no-argument setEnabled; no
		 * status or user category is read here.
		 */
		private void setiSCSIMenu(XIVTooltipExtendedMenuItem  menuelem, MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_SHOW_IP_INTERFACE" ))
                                {
	                                menuelem.setEnabled();
                                }
			}			
		}

		/**
		 * The MANAGEMENT, VPN, TECH and SVC variants share the same rule: only
		 * MENU_UPDATE_IP_INTERFACE is touched, after the inherited gate.
		 */
		private void setManagementMenu(XIVTooltipExtendedMenuItem  menuelem, MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_UPDATE_IP_INTERFACE" ))
                                {
	                                menuelem.setEnabled();
                                }
			}
		}           

		private void setVPNMenu(XIVTooltipExtendedMenuItem  menuelem, MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_UPDATE_IP_INTERFACE" ))
                                {
	                                menuelem.setEnabled();
                                }
			}
		}

		private void setTechMenu(XIVTooltipExtendedMenuItem  menuelem, MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_UPDATE_IP_INTERFACE" ))
                                {
	                                menuelem.setEnabled();
                                }
			}        		
		}

		private void setSvcMenu(XIVTooltipExtendedMenuItem  menuelem, MachineHWButtonsState state)
		{
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_UPDATE_IP_INTERFACE" ))
                                {
	                                menuelem.setEnabled();
                                }
			}        		
		}

		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate)
		{
			// Five interface type strings are tested; any other type leaves the item unchanged.
			MachineHWButtonsState state = (MachineHWButtonsState)XIVstate;		
			
			if(getType().equals("IP_INTERFACE_TYPE_ISCSI"))
			{
				setiSCSIMenu(menuelem,state);
			}
			else if(getType().equals("IP_INTERFACE_TYPE_MANAGEMENT"))
			{
				setManagementMenu(menuelem,state);
			}
			else if(getType().equals("IP_INTERFACE_TYPE_VPN"))
			{
				setVPNMenu(menuelem,state);
			}
			else if(getType().equals("IP_INTERFACE_TYPE_TECH"))
			{
				setTechMenu(menuelem,state);
			}
			else if(getType().equals("IP_INTERFACE_TYPE_SVC"))
			{
				setSvcMenu(menuelem,state);
			}
		}		
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state)
		{}

		public iSCSIPopupMenu(String context)
		{
			super(context);
		}
		public iSCSIPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("iSCSI",subType,fullClassName,listener);
	    }	
	}
		
	/**
	 * Menu for a click outside any component; decided by item ID and user category only, with no
	 * hardware lookup, no type or isPossibleAction gate, and the state argument never read.
	 */
	public class EmptyAreaPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;

		public EmptyAreaPopupMenu(String type)
	    {
	    	super(type);
	    }	
	    
		public EmptyAreaPopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("machine",subType,fullClassName,listener);
	    }
	
	    @Override
	    public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState XIVstate) 
	    {
	    	String ID = menuelem.getId();	    	
	    	if (ID.equals("MENU_CONFIGURE_SYSTEM" ))
	    	{		
	    		setConfigureSystemEnabled(menuelem);
	    	}
			else if (ID.equals("MENU_VIEW_TARGETS" ))
			{
				setViewTargetEnabled(menuelem);
			}
			else if(ID.equals("MENU_XCLI_SESSION"))
	    	{				    		
				// The command-line session item has no condition and is always enabled.
				menuelem.setEnabled(true);
	    	}
			else if (ID.equals("MENU_XIV_TOP" ))
			{
				// Tech users are refused before demo mode is checked, so in demo mode a tech user
				// still sees NOT_PERMITED rather than DEMO_MODE.
				if(UserCategories.isTechUser())
				{
					menuelem.setToolTip("NOT_PERMITED");
					menuelem.setEnabled(false);
	       		}
				else if(XIVPortal.isDemoMode() == true)
				{		   	
					menuelem.setToolTip("DEMO_MODE");
		       		menuelem.setEnabled(false);
		       	}
		       	else
				{	       					        		                       		
		       		menuelem.setEnabled(true);
				}       						
			}
             
		}
	    
		/**
		 * Either allowed storage-admin actions or full mode is enough to enable system
		 * configuration.
		 */
		private void setConfigureSystemEnabled(XIVTooltipExtendedMenuItem  menuelem)
		{		    	
			if(UserCategories.allowActionsForStorageAdmin() || PopupMenuesQueryUtil.isFullMode())
			{
	    		menuelem.setEnabled(true);
	       	}
	       	else
			{
	       		menuelem.setToolTip("NOT_PERMITED");
	       		menuelem.setEnabled(false);
			}       		
		}    
			    
		/**
		 * Every user except tech users may view targets.
		 */
		private void setViewTargetEnabled(XIVTooltipExtendedMenuItem  menuelem)
		{    	
			if(!UserCategories.isTechUser())
			{
				menuelem.setEnabled(true);
	       	}
	       	else
			{
	       		menuelem.setToolTip("NOT_PERMITED");
				menuelem.setEnabled(false);
	       	}       		
		}  
		
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) 
		{}
	}   
    
	/**
	 * Menu for a power supply in a zoomed view; its status text already sits on the
	 * ZoommedComponentState, so no table lookup is done.
	 */
	public class ZoommedPSUPopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
		
		public ZoommedPSUPopupMenu(String subType, String fullClassName, ActionListener listener)
		{
			super("ZoommedPSU",subType,fullClassName,listener);
		}
	
		@Override
		public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState state)
		{
			
			// Cast to ZoommedComponentState, so any state of another class throws
			// ClassCastException.
			setZoommedPSUMenu(menuelem,(ZoommedComponentState)state);
		}	
	    
	    @Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) 
	    {}

		/**
		 * Approval is whatever allowActionsForTech returns; the state argument is not read.
		 */
		public boolean isApprovedUser(ZoommedComponentState state)
		{
			if( UserCategories.allowActionsForTech() )
				return true;
			else
				return false;
		}

		/**
		 * Unlike the other wrappers, a refusal also disables the item at once, before the caller
		 * applies its own result.
		 */
		protected boolean isApprovedUser(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{		
			if( isApprovedUser(state) )
				return true;
			else
			{
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
				return false;
			}
		}

		public boolean isComponentFailed(ZoommedComponentState state)
		{
			String componentStatus = state.getComponentStatus();	
			// Exact, case-sensitive compare with Failed on the state's own status text.
			if ( componentStatus.equals("Failed"))
				return true;
			else
				return false;
		}

		private boolean isComponentFailed(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{
			if( isComponentFailed(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_FAILED");
				return false;
			}
		}

		/**
		 * MENU_TEST needs an approved user and a Failed component, checked in that order, so an
		 * unapproved user sees NOT_PERMITED and the status is not read.
		 */
		private void setZoommedPSUMenu(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{	
			String ID = menuelem.getId();

			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_TEST" ))
	                menuelem.setEnabled(isApprovedUser(menuelem,state) && isComponentFailed(menuelem,state));
			}
		}
	}
	
	/**
	 * Menu for other components in a zoomed view, offering phase-in and phase-out based on the
	 * state's type and status text.
	 */
	public class ZoommedServicePopupMenu extends MachineHWPopupMenus 
	{
		private static final long serialVersionUID = 10L;
		
		public ZoommedServicePopupMenu(String context)
		{
			super(context);
		}
		
		public ZoommedServicePopupMenu(String subType, String fullClassName, ActionListener listener)
	    {
	    	super("ZoommedService",subType,fullClassName,listener);
	    }
	
	    @Override
	    public void setEnabled(XIVTooltipExtendedMenuItem  menuelem,XIVButtonsState state)
	    {
	    	// Cast to ZoommedComponentState, as in the PSU menu; other state classes throw
	    	// ClassCastException.
	    	setZoommedServiceMenu(menuelem,(ZoommedComponentState)state);
	    }	
	    
	    @Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) 
	    {}
	    
		/**
		 * Approval here is isXIVUser, a different check from the allowActionsForTech used by the
		 * zoomed PSU menu.
		 */
		public boolean isApprovedUser(ZoommedComponentState state)
		{
			if( UserCategories.isXIVUser() )
				return true;
			else
				return false;
		}
		
		/**
		 * A refusal disables the item and sets NOT_PERMITED, whatever the later checks would give.
		 */
		protected boolean isApprovedUser(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{		
			if( isApprovedUser(state) )
				return true;
			else
			{
				menuelem.setEnabled(false);
				menuelem.setToolTip("NOT_PERMITED");
				return false;
			}
		}
		
		public boolean isComponentReady(ZoommedComponentState state)
		{
			String componentStatus = state.getComponentStatus();
			
			if ( componentStatus.equals("Ready"))
				return true;
			else
				return false;
		}
		
		public boolean isComponentOk(ZoommedComponentState state)
		{
			String componentStatus = state.getComponentStatus();
			if ( componentStatus.equals("OK"))
				return true;
			else
				return false;
		}
		
		/**
		 * Passes only when the inherited tree-table check passes and isOneItemSelected confirms a
		 * single selection.
		 */
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
	    {
	        if(super.isPossibleActionForTreeTable(menuelem,state))
	        {
	                if(!isOneItemSelected(menuelem,state))
	                	return false;
	                return true;
	        }

	        return false;
	    }
		
		/**
		 * Case-sensitive prefix test on the component type: PSU1 or Fan2 give false, while psu1
		 * gives true.
		 */
		public boolean isNotFanOrPSU(ZoommedComponentState state)
		{
			if( !state.getComponentType().startsWith("PSU") && !state.getComponentType().startsWith("Fan"))
				return true;
			else
				return false;
		}

		private boolean isComponentReady(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{
			if( isComponentReady(state) )
				return true;
			else
			{
				menuelem.setToolTip("NOT_READY");
				return false;
			}
		}

		private boolean isComponentOk(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{
			if( isComponentOk(state) )
				return true;
			else
			{		
				menuelem.setToolTip("NOT_OK");
				return false;
			}
		}

		private boolean isNotFanOrPSU(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{
			if( isNotFanOrPSU(state) )
				return true;
			else
			{
				menuelem.setToolTip("FAN_OR_PSU");
				return false;
			}
		}

		/**
		 * Both items check type, then user, then status, so the tooltip names the first failure: a
		 * Fan component shows FAN_OR_PSU even for an unapproved user. The gate used is the
		 * parent's isPossibleAction.
		 */
		private void setZoommedServiceMenu(XIVTooltipExtendedMenuItem  menuelem,ZoommedComponentState state)
		{	
			String ID = menuelem.getId();
			if(super.isPossibleAction(menuelem,state))
			{
				if (ID.equals("MENU_PHASE_IN" ))
	                menuelem.setEnabled(isNotFanOrPSU(menuelem,state) && isApprovedUser(menuelem,state) && isComponentReady(menuelem,state));
				else if (ID.equals("MENU_PHASE_OUT" ))
	                menuelem.setEnabled(isNotFanOrPSU(menuelem,state) && isApprovedUser(menuelem,state) && isComponentOk(menuelem,state));
			}
		}
	}
}
