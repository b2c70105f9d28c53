/*
 * Decides which items of the destinations context menus are enabled, and puts a tooltip key on an
 * item to explain why it is disabled. The two inner subclasses cast the generic button state to
 * DestinationsButtonsState, pick a branch by getType() and the item id, then join private checks
 * with &&. Because && stops early, the first check that fails sets the tooltip and later checks
 * are not run. The checks read live data from XIVState.getCurrentSystem(): counts against system
 * maxima, unclear events, the rules table and the group membership table.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.DestinationsButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

public class DestinationsPopupMenus extends XIVPopUpMenusDynamicObject {
	private static final long serialVersionUID = 10L;

	
	/**
	 * The outer class leaves every item unchanged; only the inner subclasses override these with
	 * real rules.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) { }

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) { }
	
	public DestinationsPopupMenus(String context) {
		super(context);
	}
	
	/**
	 * The inner menus use this constructor.
	 */
	public DestinationsPopupMenus(String type,String subType,String fullClassName,ActionListener listener) {
		super(type,subType,fullClassName,listener);
	}
	
	/**
	 * Gate for every id-specific rule in the inner menus: both the superclass tree-table check and
	 * isFullMode must pass, or callers leave the item's enabled state as it was.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		if(super.isPossibleActionForTreeTable(menuelem, state)==false){
			return false;
		}
		if(isFullMode(menuelem)==false){
			return false;
		}
		
		return true;
	}
	

	
	/**
	 * True when at least one group is selected, whatever the row count.
	 */
	public boolean isGroupRow(DestinationsButtonsState state){
        if(state.getSelectedGroups().length > 0)
        	return true;
        return false;
    }
	
	/**
	 * True for exactly one group or exactly one row in total, e.g. one group plus three rows does not count.
	 */
	public boolean isOneRowSelected(DestinationsButtonsState state){
        if(state.getSelectedGroups().length + state.getSelectedRows().length == 1)
        	return true;
        return false;
    }
	
	
	/**
	 * Returns false when any group or row is selected, e.g. two rows and no groups gives
	 * false.
	 */
	public boolean isNoRowSelected(DestinationsButtonsState state){
        if(state.getSelectedGroups().length != 0 || state.getSelectedRows().length != 0)
        	return false;
        return true;
    }
	
	/**
	 * On failure this sets MULTI_SELECT even when nothing is selected: with zero groups and zero
	 * rows the sum 0 is not 1, so it returns false with that tooltip.
	 */
	protected boolean isOneRowSelected(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
        if(isOneRowSelected(state))
        	return true;
        
        menuelem.setToolTip("MULTI_SELECT");
        return false;
    }
	
	/**
	 * Any selected group fails this check and sets GROUP_ROW.
	 */
	private boolean isNotGroupRow(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
        if(isGroupRow(state)==false)
        	return true;
        
        menuelem.setToolTip("GROUP_ROW");
        return false;
    }
	
	
	private boolean isDestinationsMaxReached(){
		// True when adding one more would go over the limit: size 10 with max 10 gives 11 > 10, so
		// true; size 9 gives 10 > 10, so false.
		return XIVState.getCurrentSystem().getDestinations().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxDestinations();
	}
	
	private boolean isDestinationGroupsMaxReached(){
		
		// Same one-more rule as for destinations, but it uses the group count and the group
		// maximum.
		return XIVState.getCurrentSystem().getDestinationsGroups().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxDestinationGroups();
	}
	
	/**
	 * Wraps the limit test so that a disabled add item carries a reason.
	 */
	private boolean isDestinationsMaxNotReached(XIVTooltipExtendedMenuItem menuelem){	
		if(isDestinationsMaxReached()==false)
        {	
        	return true;        	
        }
		else
		{
			menuelem.setToolTip("MAX_DESTINATIONS_REACHED");
			return false;
		}
	}
	
	private boolean isDestinationGroupsMaxNotReached(XIVTooltipExtendedMenuItem menuelem){	
		if(isDestinationGroupsMaxReached()==false)
        {	
        	return true;        	
        }
		else
		{
			menuelem.setToolTip("MAX_DESTINATIONS_GROUPS_REACHED");
			return false;
		}
	}
	
	private boolean isAllEventsClear(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
        // Any size of zero or less counts as no unclear events.
        if(XIVState.getCurrentSystem().getUnclearEvents().getSize() <= 0)
        {
        	return true;
        }
        else
        {
        	menuelem.setToolTip("EVENT_ALERTING");
            return false;
        }
    }
	
	
	@SuppressWarnings("unchecked")
	private boolean isDestAppearInRule(DestinationsButtonsState state){
		
		// Uses String.contains on column 3 of each rule row, so a name also matches when it is
		// part of longer text there; for example "ops" matches "devops". An empty selection
		// returns false.
		for(String destName : state.getDestinationNames())
		{
			for(Vector rule : (Vector<Vector>)XIVState.getCurrentSystem().getRules().getS_objectTable())
			{
				
				if(((String)rule.get(3)).contains(destName))
					return true;
			}
		}
		
		return false;
        	
    }
	
	@SuppressWarnings("unchecked")
	private boolean isDestGroupAppearInRule(DestinationsButtonsState state){
		// Same substring match on column 3 as the destination check, applied to the selected group
		// names.
		for(String destName : state.getDestinationGroupsNames())
		{
			for(Vector rule : (Vector<Vector>)XIVState.getCurrentSystem().getRules().getS_objectTable())
			{
				
				if(((String)rule.get(3)).contains(destName))
					return true;
			}
		}
		
		return false;			
    }
	
	/**
	 * Sets DEST_GROUP_APPEAR_IN_RULE when any selected group name is found in a rule.
	 */
	private boolean isDestGroupNotAppearInRule(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		if(isDestGroupAppearInRule(state)==false)
        {
			return true;
        }
        
        menuelem.setToolTip("DEST_GROUP_APPEAR_IN_RULE");
        return false;		
    }
	
	/**
	 * Sets DEST_APPEAR_IN_RULE when any selected destination name is found in a rule.
	 */
	private boolean isDestNotAppearInRule(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		if(isDestAppearInRule(state)==false)
        {
			return true;
        }
        
        menuelem.setToolTip("DEST_APPEAR_IN_RULE");
        return false;		
    }
	
	@SuppressWarnings("unchecked")
	private boolean DestIsPartOfGroup(DestinationsButtonsState state){
		// Joins column 1 of every group row, each followed by a comma. Groups "a,b" and "c" give
		// "a,b,c,", and split yields a, b and c, because split drops the trailing empty piece.
		String groupedDests = "";
		
		for(Vector destGroup : (Vector<Vector>)XIVState.getCurrentSystem().getDestinationsGroups().getS_objectTable()){
			final String destinations = (String)destGroup.get(1);
			groupedDests += (destinations + ',');
		}
		
		// Unlike the rule checks, this uses exact equality, so "ops" does not match "devops".
		for(String groupedDest : groupedDests.split(","))
			for(String selectedDest : state.getDestinationNames())
				if(selectedDest.equals(groupedDest))
					return true;

		return false;
		
	}

	private boolean isDestNotPartOfGroup(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		if(DestIsPartOfGroup(state)==false)
			return true;
		
		menuelem.setToolTip("DEST_IS_PART_OF_GROUP");
		return false;
	}
	
	
	
	/**
	 * An inner, non-static class, so each instance needs an enclosing DestinationsPopupMenus. It
	 * always passes "Destinations" as the type.
	 */
	public class DestinationPopupMenu extends DestinationsPopupMenus {
		private static final long serialVersionUID = 10L;
		
		public DestinationPopupMenu(String subType,String fullClassName,ActionListener listener) {
			super("Destinations",subType,fullClassName,listener);
		}
		
		private void setDestinationMenu(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		       String ID = menuelem.getId();
		       
		       // Id rules run only when isPossibleAction passes. For delete, the checks run in
		       // order: events, then group membership, then rules, so the tooltip names the first
		       // one that fails.
		       if(isPossibleAction(menuelem,state))
		       {
		    	   if(ID.equals("MENU_EDIT"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		            else if(ID.equals("MENU_DELETE"))            	
		                menuelem.setEnabled(isAllEventsClear(menuelem,state) && isDestNotPartOfGroup(menuelem,state) && isDestNotAppearInRule(menuelem,state));
		            
		            else if(ID.equals("MENU_RENAME"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		            else if(ID.equals("MENU_TEST"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state));
		       }
		       
		       // Outside the isPossibleAction gate, so properties depends only on exactly one
		       // selection.
		       if(ID.equals("MENU_PROPERTIES"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state));
		    }
		
		
		/**
		 * Unlike the destination menu, this has no test item, and delete does not check group
		 * membership.
		 */
		private void setDestinationGroupMenu(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
		       String ID = menuelem.getId();
		       
		       if(isPossibleAction(menuelem,state))
		       {
		    	   if(ID.equals("MENU_EDIT"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		            else if(ID.equals("MENU_DELETE"))            	
		                menuelem.setEnabled(isAllEventsClear(menuelem,state) && isDestGroupNotAppearInRule(menuelem,state));
		            
		            else if(ID.equals("MENU_RENAME"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state) && isAllEventsClear(menuelem,state));
		       }
		       
		       if(ID.equals("MENU_PROPERTIES"))
		            	menuelem.setEnabled(isOneRowSelected(menuelem,state));
		    }
		
		    @Override
			public void setEnabled(XIVTooltipExtendedMenuItem menuelem,XIVButtonsState XIVstate) {
		    	
		       // The cast throws ClassCastException if any other XIVButtonsState subtype is
		       // passed.
		       DestinationsButtonsState state = (DestinationsButtonsState)XIVstate;
		            
		       // For any other type the item is left untouched.
		       if(getType().equals("Destination")){
		    	   setDestinationMenu(menuelem,state);
		       }
		    	else if(getType().equals("DestinationGroup")){
		    		setDestinationGroupMenu(menuelem,state);
		    	}
		    }
		    	
		    @Override
		    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) { }
	}
	
	
	/**
	 * Handles the add menu.
	 */
	public class AddPopupMenu extends DestinationsPopupMenus {
			private static final long serialVersionUID = 10L;
			
			public AddPopupMenu(String type,String subType,String fullClassName,ActionListener listener) {
				super(type,subType,fullClassName,listener);
			}
			
			private void setAddMenu(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state){
			       String ID = menuelem.getId();
			       
			       if(isPossibleAction(menuelem,state))
			       {
						if(ID.equals("MENU_DESTINATION"))
			        	{
			        		// Adding a destination needs room under the destination limit and must
			        		// pass the gateway rule for the current filter type.
			        		menuelem.setEnabled(isDestinationsMaxNotReached(menuelem) && isDestinationAdditionAllowed(menuelem,state));
			      		}
			        	else if(ID.equals("MENU_DESTINATION_GROUP")){
			        		menuelem.setEnabled(isDestinationGroupsMaxNotReached(menuelem));
			            }
			      }
			}
			
			
			    @Override
				public void setEnabled(XIVTooltipExtendedMenuItem menuelem,XIVButtonsState XIVstate) {
			    	
			       DestinationsButtonsState state = (DestinationsButtonsState)XIVstate;
			            
			       // Only the "add" type changes items.
			       if(getType().equals("add")){
			    	   setAddMenu(menuelem,state);
			       }
			    }
			    	
			    @Override
			    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,XIVButtonsState state) { }
	}
		
	/**
	 * Filter type 1 always allows adding. Type 2 needs at least one SMTP gateway and type 3 at
	 * least one SMS gateway, and each sets its own tooltip when it fails. Any other value falls
	 * through to true.
	 */
	private boolean isDestinationAdditionAllowed(XIVTooltipExtendedMenuItem menuelem,DestinationsButtonsState state) {
		switch(state.getFilterType()) {
			case 1: return true;
			case 2: { if(XIVState.getCurrentSystem().getSMTPGateways().getSize() > 0 ) { return true; }  menuelem.setToolTip("NO_SMTP_GATEWAYS"); return false; }
			case 3: { if(XIVState.getCurrentSystem().getSMSGateways().getSize() > 0 ) { return true; }  menuelem.setToolTip("NO_SMS_GATEWAYS")  ; return false; }
		}
		return true;
	}
}
