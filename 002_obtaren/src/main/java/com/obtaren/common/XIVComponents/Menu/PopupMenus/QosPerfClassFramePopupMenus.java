/*
 * Enables or disables entries of the QoS performance-class popup menus from a
 * PerfClassButtonsState, and sets a tooltip key for the first failing condition. The outer class
 * provides the shared gate, a limit check on the current system's performance-class count, and row
 * lookup in the tree-table data; its own setEnabled overrides do nothing. Three inner subclasses
 * handle host rows, performance-class rows and the add action, each routing setEnabled to a
 * private method that branches on the item id. Selected row indexes are used to look up both the
 * row data and the row controls, so both lists must stay aligned by index.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.State.PerfClassButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

public class QosPerfClassFramePopupMenus extends XIVPopUpMenusDynamicObject{
	private static final long serialVersionUID = 10L;

    @Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {} //all Menu Items handled in implementing classes.

    @Override
    public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {} // all Nested Menu Items handled in implementing classes.


    //CM: Common methods are found here, specific ones are to be found in specific classes
    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
	// This is only the shared tree-table check; the subclasses add read-only or full-mode gates on
	// top of it.
	boolean possible = super.isPossibleActionForTreeTable(menuelem, state);
	if(possible)
	    return true;
	else
	    return false;
    }

    public  QosPerfClassFramePopupMenus(String context){
    	super(context);
    }

    public  QosPerfClassFramePopupMenus(String type, String subType, String fullClassName,  ActionListener listener){
    	super(type, subType, fullClassName, listener);
    }


    private boolean isMaxPerfClassesReached(){
		boolean maxFlag = false;
		// Adding one more class must not exceed the system limit. With a limit of 16, 15 existing
		// classes give 16 > 16, which is false, so adding is allowed; 16 existing classes give 17
		// > 16, so the limit counts as reached.
		if(XIVState.getCurrentSystem().getPerformanceClasses().getSize()+1 > XIVState.getCurrentSystem().getSysDefs().getMaxPerformanceClasses()) {
			maxFlag = true;
		}
		return maxFlag;
    }

    private boolean isMaxPerfClassesNotReached(XIVTooltipExtendedMenuItem menuelem){ //Reverse Logic
		boolean notReachedFlag = true;
		if(isMaxPerfClassesReached()) {
			notReachedFlag = false;
			// The tooltip is set only when the limit is hit; otherwise the item's tooltip is left
			// as it was.
			menuelem.setToolTip("MAX_PERF_CLASSES_REACHED");
		}
		return notReachedFlag;
    }
      
    public static Vector getHostFromRowIndex(PerfClassButtonsState state, int rowIndex) {
	// The row-data entry at rowIndex is cast to Vector, so rows must be stored as Vectors of
	// column values.
	return (Vector)state.getTreeTableRowsData().get(rowIndex);
    }

     public class HostPopupMenu  extends QosPerfClassFramePopupMenus{

		private static final long serialVersionUID = 10L;

		/**
		 * Returns true when every selected row has a blank performance class after trimming: rows
		 * "" and "  " pass, while "Gold" fails. Row type is not checked, and an empty selection
		 * also returns true.
		 */
		private boolean isNoneGrouped(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
		boolean groupedFlag = false;
		boolean noneGrouped = true;
		for(int i=0; i < state.getSelectedItems().length; i++) {
		    int rowIndex = state.getSelectedItems()[i];
		    Vector theHost = getHostFromRowIndex(state, rowIndex);
		    String selectedPerfClass = ((String)theHost.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal())).trim();
		    noneGrouped = noneGrouped && selectedPerfClass.length() == 0;
		}
		if(noneGrouped) {
		    groupedFlag = true;
		}
		else {
		    menuelem.setToolTip("NOT_ALL_HOSTS_SELECTED_UNGROUPED");
		}
		return groupedFlag;
	    }

	    private boolean isAllInSameGroup(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
		boolean inSameGroup = false;
		boolean allInSameGroup = true;
		String selectedGroup = null;
		boolean hostRow = false;
		int rowType = -1;
		String groupName = null;
		for(int i=0; i < state.getSelectedItems().length; i++) {
		    // Once a mismatch is found, the remaining rows are skipped, so the first failure
		    // decides the result.
		    if (allInSameGroup) {
			int rowIndex = state.getSelectedItems()[i];
			TreeTableRowControl hostControl = (TreeTableRowControl) state.getTreeTableRowControl().get(rowIndex);
			Vector theHost = getHostFromRowIndex(state, rowIndex);
			rowType = hostControl.getRowType();
			// row type 2 marks a host row
			hostRow = (rowType == 2);
			// The first selected row fixes the reference group; it must be a host row with a
			// non-blank class, otherwise the result is already false.
			if (groupName==null) {
			    groupName = ((String)theHost.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal())).trim();
			    allInSameGroup = hostRow && groupName.length()>0;
			}
			else {
			    selectedGroup = ((String)theHost.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal())).trim();
			    // Later rows must also be host rows in exactly the same class: "Gold","Gold" stays
			    // true, while "Gold","Silver" turns false. An empty selection leaves the flag
			    // true.
			    allInSameGroup =  allInSameGroup && hostRow && selectedGroup.length()>0 && groupName.equals(selectedGroup);
			}
		    }
		}
		if(allInSameGroup){
		    inSameGroup = true;
		}
		else {
		    menuelem.setToolTip("NOT_ALL_HOSTS_IN_SAME_GROUP");
		}
		return inSameGroup;
	    }

	    private boolean isALLGrouped(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
		boolean groupedFlag = false;
		boolean allGrouped = true;
		String selectedGroup = null;
		boolean hostRow = false;
		int rowType = -1;
		for(int i=0; i < state.getSelectedItems().length; i++) {
		    int rowIndex = state.getSelectedItems()[i];
		    TreeTableRowControl hostControl = (TreeTableRowControl) state.getTreeTableRowControl().get(rowIndex);
		    Vector theHost = getHostFromRowIndex(state, rowIndex);
		    rowType = hostControl.getRowType();
		    hostRow = (rowType == 2);
		    selectedGroup = ((String)theHost.get(Constants.QosPerfClassTableColumns.PERF_CLASS.ordinal())).trim();
		    // Unlike isAllInSameGroup, every row is visited. Each selected row must be a host row
		    // with a non-blank class, but the classes need not match.
		    allGrouped =  allGrouped && hostRow && selectedGroup.length()>0;
		}
		if(allGrouped){
		    groupedFlag = true;
		}
		else {
		    menuelem.setToolTip("NOT_ALL_HOSTS_SELECTED_GROUPED");
		}
		return groupedFlag;
	    }
        
	    private boolean isNoGroups(XIVTooltipExtendedMenuItem menuelem) {
	    	boolean emptyFlag = false;
	    	// Returns true when at least one performance class exists on the current system; with
	    	// zero classes the tooltip NO_GROUPS is set.
	    	if(XIVState.getCurrentSystem().getPerformanceClasses().getSize()>0){
	    		emptyFlag  = true;
	    	}
	    	else {
	    		menuelem.setToolTip("NO_GROUPS");
	    	}
	    	return emptyFlag;
	    }   
        
	    public HostPopupMenu(String subType, String fullClassName, ActionListener listener) {
	    	super("host", subType, fullClassName, listener);
	    }

        public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {} //Not Implemented Here

	    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	PerfClassButtonsState state = (PerfClassButtonsState)XIVstate;
	    	setHostMenu(menuelem,state);
	    }

	    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
	    	boolean possible = false;
	    	// Replaces the outer gate: only read-only mode is checked, not the tree-table
	    	// condition. In read-only mode the item is disabled and tagged READ_ONLY here.
	    	if(!isReadOnly()) {
	    		possible = true;
	    	}
	    	else {
	    		menuelem.setEnabled(false);
	    		menuelem.setToolTip("READ_ONLY");
	    	}
	    	return possible;
	    }
    
	    private void setHostMenu(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state){
	    	String ID = menuelem.getId();
	    	if(isPossibleAction(menuelem,state)) {
	    		// Add needs full mode, at least one existing class and no selected row already
	    		// grouped. Remove needs every selected row grouped and all rows in one class. The
	    		// checks short-circuit in order, so the tooltip names the first failure.
	    		if (ID.equals("MENU_ADD_TO_GROUP")) {
	    			menuelem.setEnabled(isFullMode(menuelem)&& isNoGroups(menuelem)&& isNoneGrouped(menuelem,state));
	    		}
	    		else if (ID.equals("MENU_REMOVE_FROM_GROUP")) {
	    			menuelem.setEnabled(isFullMode(menuelem)&& isALLGrouped(menuelem,state)&& isAllInSameGroup(menuelem, state));
	    		}
	    		else if(ID.equals("MENU_PROPERTIES")) {
	    			menuelem.setEnabled(isOneItemSelected(menuelem,state));
	    		}
	    	}
	    	else if(ID.equals("MENU_PROPERTIES")) {
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));
	    	}
	    }    
    }

     public class PerfClassPopupMenu extends QosPerfClassFramePopupMenus{

		private static final long serialVersionUID = 10L;

		public PerfClassPopupMenu(String subType, String fullClassName, ActionListener listener) {
			super("perf_class", subType, fullClassName, listener);
		}

		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {} //Not Implemented Here

	    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	PerfClassButtonsState state = (PerfClassButtonsState)XIVstate;
	    	setPerfClassMenu(menuelem,state);
	    }

	    private void setPerfClassMenu(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state){
	    	String ID = menuelem.getId();
	    	// Uses the inherited tree-table gate. Delete needs only full mode, so several classes
	    	// can be selected; edit and rename also need isOneItemSelected.
	    	if(isPossibleAction(menuelem,state)){
	    		if (ID.equals("MENU_DELETE"))
	    			menuelem.setEnabled(isFullMode(menuelem));
	    		else
	    		if (ID.equals("MENU_EDIT") || ID.equals("MENU_RENAME"))
	    			menuelem.setEnabled(isFullMode(menuelem)&& isOneItemSelected(menuelem,state));
	    	}
	    	// This is evaluated outside the gate, so properties depends only on the selection even
	    	// when the gate fails.
	    	if(ID.equals("MENU_PROPERTIES_PF")) {
	    		menuelem.setEnabled(isOneItemSelected(menuelem,state));
	    	}
	    }    
    }

     
    public class AddPerfClassPopupMenu  extends QosPerfClassFramePopupMenus{

		private static final long serialVersionUID = 10L;

		public AddPerfClassPopupMenu(String subType, String fullClassName, ActionListener listener) {
			super("add", subType, fullClassName, listener);
		}
		
		 public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {} //Not Implemented Here

	    public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) {
	    	PerfClassButtonsState state = (PerfClassButtonsState)XIVstate;
	    	setAddPerfClassMenu(menuelem,state);
	    }

	    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
	    	// Here super is QosPerfClassFramePopupMenus, so full mode is checked after the
	    	// tree-table check, and only when that check passed.
	    	boolean possible = super.isPossibleAction(menuelem, state);
	    	if(possible) {
	    		if(!isFullMode(menuelem)) {
	    			possible=false;
	    		}
	    		else {
	    			possible=true;
	    		}
	    	}
	    	return possible;
	    }
    
	    private void setAddPerfClassMenu(XIVTooltipExtendedMenuItem menuelem, PerfClassButtonsState state) {
	    	// When the gate fails, the enabled flag is left as the gate checks set it; otherwise
	    	// it follows the class limit.
	    	if(isPossibleAction(menuelem,state))
	    		menuelem.setEnabled(isMaxPerfClassesNotReached(menuelem));
	    }
    
    }

}
