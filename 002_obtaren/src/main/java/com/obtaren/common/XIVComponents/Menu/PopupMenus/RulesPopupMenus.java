/*
 * Controls the rule popup menu. The outer class holds a gate, combining the tree-table check with
 * full mode, and a check that the current system has no unclear events. The inner RulePopupMenu
 * applies these checks per item id. Its setEnabled casts the state to RulesButtonsState and acts
 * only when the menu type is Rule, which its constructor sets.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.RulesButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;

public class RulesPopupMenus extends XIVPopUpMenusDynamicObject {

    private static final long serialVersionUID = 10L;
 
    @Override
    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {
    } // all Menu Items handled in implementing classes.

    @Override
    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
    } // all Nested Menu Items handled in implementing classes.

    // CM: Common methods are found here, specific ones are to be found in
    // specific classes

    public RulesPopupMenus(String context) {
        super(context);
    }

    public RulesPopupMenus(String type, String subType, String fullClassName,
                           ActionListener listener) {
        super(type, subType, fullClassName, listener);
    }

    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,RulesButtonsState state) {
        // isFullMode is called only when the tree-table check passes.
        boolean possible = super.isPossibleActionForTreeTable(menuelem, state);
        if (possible) {
            if (!isFullMode(menuelem)) 
            	possible = false;
            else 
            	possible = true;
        }
        return possible;
    }
    
    private boolean isAllEventsClear(XIVTooltipExtendedMenuItem menuelem,
	    RulesButtonsState state) {
	boolean clearFlag = false;
	// Any outstanding unclear event on the current system blocks the action; only a count of zero
	// or less clears it.
	if (XIVState.getCurrentSystem().getUnclearEvents().getSize() <= 0) {
	    clearFlag = true;
	} else {
	    menuelem.setToolTip("EVENT_ALERTING");
	}
	return clearFlag;
    }

    public class RulePopupMenu  extends RulesPopupMenus{

		private static final long serialVersionUID = 10L;
	
	    public RulePopupMenu(String subType, String fullClassName, ActionListener listener) {
	    	super("Rule", subType, fullClassName, listener);
	    }
      
	    private void setRuleMenu(XIVTooltipExtendedMenuItem menuelem, String ID, RulesButtonsState state){
		if(isPossibleAction(menuelem,state)) {
		    if (ID.equals("MENU_EDIT")) {
			 // Edit and rename need one selected item and no unclear events, while delete needs
			 // only the event check, so several rules can be deleted together. The selection check
			 // runs first, so when it fails the event tooltip is never set.
			 menuelem.setEnabled(isOneItemSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		    } else if (ID.equals("MENU_DELETE")) {
			 menuelem.setEnabled(isAllEventsClear(menuelem, state));
		    } else if (ID.equals("MENU_RENAME")) {
			 menuelem.setEnabled(isOneItemSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		    }
		}
		
		// This sits outside the gate, so properties depends only on the selection even when the
		// gate fails, for example outside full mode.
		if (ID.equals("MENU_PROPERTIES"))
			menuelem.setEnabled(isOneItemSelected(menuelem,state));
		
	    }
	    
       public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	RulesButtonsState state = (RulesButtonsState)XIVstate;
    		// The id is read once and passed down, so every branch of setRuleMenu compares the
    		// same value.
    		String ID = menuelem.getId();
	    	if(getType().equals("Rule")){
	    		setRuleMenu(menuelem,ID,state);
	    	}	
	    }
	    
	     public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
	    	 //Not implemented.
	     }
    }

}
