/*
 * Sets the enabled state of support-center popup menu items. A shared gate combines the tree-table
 * check with full mode, and the inner SupportCenterPopupMenus branches on the item id. Edit and
 * delete also need isTechUserOrXIV, edit and connect need isOneItemSelected, and properties
 * bypasses the gate, depending only on the selection.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.SupportCenterButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;

import java.awt.event.ActionListener;

public class SupportCentersPopupMenus extends XIVPopUpMenusDynamicObject {

    private static final long serialVersionUID = 10L;
 
    @Override
    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {
    } // all Menu Items handled in implementing classes.

    @Override
    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
    } // all Nested Menu Items handled in implementing classes.

    // CM: Common methods are found here, specific ones are to be found in
    // specific classes

    public SupportCentersPopupMenus(String context) {
        super(context);
    }

    public SupportCentersPopupMenus(String type, String subType, String fullClassName,
                           ActionListener listener) {
        super(type, subType, fullClassName, listener);
    }

    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,SupportCenterButtonsState state) {
        // Full mode is checked only when the tree-table check passes; if either fails, the result
        // is false.
        boolean possible = super.isPossibleActionForTreeTable(menuelem, state);
        if (possible) {
            if (!isFullMode(menuelem)) 
            	possible = false;
            else 
            	possible = true;
        }
        return possible;
    }

    public class SupportCenterPopupMenus  extends SupportCentersPopupMenus{

		private static final long serialVersionUID = 10L;
	
	    public SupportCenterPopupMenus(String subType, String fullClassName, ActionListener listener) {
	    	super("SupportCenter", subType, fullClassName, listener);
	    }
      
	    private void setSupportCenterMenu(XIVTooltipExtendedMenuItem menuelem, String ID,SupportCenterButtonsState state){
	        if(isPossibleAction(menuelem,state)) {
				// When the gate fails, edit, delete and connect keep whatever state the gate
				// checks left them in.
				if (ID.equals("MENU_EDIT"))
					menuelem.setEnabled(isTechUserOrXIV(menuelem) && isOneItemSelected(menuelem,state));
				else if (ID.equals("MENU_DELETE")) 					
				    menuelem.setEnabled(isTechUserOrXIV(menuelem));
				else if (ID.equals("MENU_CONNECT")) 					
				    menuelem.setEnabled(isOneItemSelected(menuelem,state));
	    	}
	    	// This is evaluated after the gate and regardless of its result, so properties can be
	    	// enabled even when the other items cannot.
	    	if (ID.equals("MENU_PROPERTIES")) 
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));
	    }   
	    
	    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	// The cast throws ClassCastException for any other state subclass, before the type
	    	// check runs.
	    	SupportCenterButtonsState state = (SupportCenterButtonsState)XIVstate;
    		String ID = menuelem.getId();
	    	// The type is SupportCenter whenever this class's constructor was used.
	    	if(getType().equals("SupportCenter"))
	    		setSupportCenterMenu(menuelem,ID,state);
	    }
	    
	     public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
	    	 //Not implemented.
	     }
    }
}
