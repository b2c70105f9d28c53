/*
 * Decides which entries of a module-component popup menu are enabled, and sets a tooltip key
 * naming the first check that failed. The outer class holds shared checks on a
 * ModuleInternalButtonsState: user category, component status, component type and selection. Its
 * own setEnabled overrides do nothing. The inner componentPopupMenu wraps each check so that a
 * failure also sets a tooltip, then combines the checks per menu item id. Being a non-static inner
 * class, componentPopupMenu can only be created through an enclosing ModuleInternalPopupMenus
 * instance.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.ModuleInternalButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.UserCategories;

import java.awt.event.ActionListener;

public  class ModuleInternalPopupMenus extends XIVPopUpMenusObject {

	private static final long serialVersionUID = 10L;

    @Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {} //all Menu Items handled in implementing classes.

    @Override
    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {} // all Nested Menu Items handled in implementing classes.

    public ModuleInternalPopupMenus(String context){
    	super(context);
    }

    public ModuleInternalPopupMenus(String type, String subType, String fullClassName, ActionListener listener){
    	super(type, subType, fullClassName, listener);
    }

    //CM: Common methods are found here, specific ones are to be found in specific classes

    public boolean isApprovedUser(ModuleInternalButtonsState state){
		boolean readyFlag = false;
		// Approval depends on the current user's category as reported by UserCategories.
		if(UserCategories.isXIVUser()){
    		readyFlag = true;
		}
		return readyFlag;
    }

    protected boolean isApprovedUser(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state) {
		boolean readyFlag = false;
		if(isApprovedUser(state)){
		    readyFlag = true;
		}
		else{
		    // On refusal the item is disabled right here and tagged NOT_PERMITED, so a caller that
		    // ANDs this result also ends up with the item disabled.
		    menuelem.setEnabled(false);
		    menuelem.setToolTip("NOT_PERMITED");
		}
		return readyFlag;
    }

    public boolean isComponentReady(ModuleInternalButtonsState state){
		boolean readyFlag = false;
		String componentStatus = state.getComponentStatus();
		// Exact, case-sensitive match, so any other value such as "OK" yields false; the status
		// must be non-null because equals is called on it.
		if(componentStatus.equals("Ready")){
		    readyFlag = true;
		}
		return readyFlag;
    }

    public boolean isComponentOk(ModuleInternalButtonsState state){
		boolean OkFlag = false;
		String componentStatus = state.getComponentStatus();
		if(componentStatus.equals("OK")){
		    OkFlag = true;
		}
		return OkFlag;
    }

    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state) {
	// Both gates must pass: the shared tree-table check first, then isOneItemSelected, which runs
	// only when the first check succeeded.
	boolean possible = super.isPossibleActionForTreeTable(menuelem, state);
	if(possible) {
	    boolean oneSelected = isOneItemSelected(menuelem, state);
	    if(oneSelected)
		return true;
	    else
		return false;
	}
	else
	    return false;
    }

    public boolean isNotFanOrPSU(ModuleInternalButtonsState state){
		boolean validFlag = true;
		// The prefix test is case-sensitive: "PSU2" or "Fan_1" are rejected while "psu2" passes;
		// the component type must be non-null.
		if(state.getComponentType().startsWith("PSU") || state.getComponentType().startsWith("Fan")){
		    validFlag = false;
		}
		return validFlag;
    }
    
    public class componentPopupMenu extends ModuleInternalPopupMenus{

		private static final long serialVersionUID = 10L;
	
	    public componentPopupMenu(String context) {
	    	super(context);
	    }
	
	    public componentPopupMenu(String subType, String fullClassName, ActionListener listener) {
	    	super("Component", subType, fullClassName, listener);
	    }
	    
	    /**
	     * Wraps the outer check and, on failure, records NOT_READY as the tooltip without touching
	     * the enabled flag.
	     */
	    private boolean isComponentReady(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state){
			boolean validFlag = false;
			if(isComponentReady(state))
				validFlag = true;
			else
			menuelem.setToolTip("NOT_READY");
			return validFlag;
	    }

	    private boolean isComponentOk(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state){
			boolean validFlag = false;
			if(isComponentOk(state))
			    validFlag = true;
			else
			menuelem.setToolTip("NOT_OK");
			return validFlag;
	    }

	    private boolean isNotFanOrPSU(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state){
			boolean validFlag = false;
			if(isNotFanOrPSU(state))
				validFlag = true;
			else
			menuelem.setToolTip("FAN_OR_PSU");
			return validFlag;
	    }
   
	    private void setComponentMenu(XIVTooltipExtendedMenuItem menuelem, ModuleInternalButtonsState state){
			String ID = menuelem.getId();
			// Here super is ModuleInternalPopupMenus, so the gate needs both the tree-table check
			// and one selected item; if the gate fails, this method leaves the item as it is.
			if(super.isPossibleAction(menuelem,state)) {
			    if (ID.equals("MENU_PHASE_IN")) {
					// && short-circuits left to right, so only the first failing check sets its
					// tooltip: a Fan row gets FAN_OR_PSU, and the user and status checks never
					// run. Phase-in needs status Ready and phase-out needs OK; any other id is
					// left untouched.
					menuelem.setEnabled(isNotFanOrPSU(menuelem,state) && isApprovedUser(menuelem,state) && isComponentReady(menuelem,state));
			    }
			    else
					if (ID.equals("MENU_PHASE_OUT")) {
					    menuelem.setEnabled(isNotFanOrPSU(menuelem,state) && isApprovedUser(menuelem,state) && isComponentOk(menuelem,state));
					}
			}
	    }

	    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	// The cast throws ClassCastException if a different state subclass is passed.
	    	ModuleInternalButtonsState state = (ModuleInternalButtonsState)XIVstate;
	    	// The type is Component whenever the three-argument constructor was used.
	    	if(getType().equals("Component")){
	    		setComponentMenu(menuelem,state);
	    	}	
	    }

		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			//Not implemented
			
		}
	
	}
}
