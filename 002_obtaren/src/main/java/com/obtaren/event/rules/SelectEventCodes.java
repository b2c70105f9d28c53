/*
 * Lets the user move event codes between an unselected and a selected list to choose the codes for
 * a rule. The constructor keeps the caller's list, loads every event code of the system except
 * "all", and reads the per-rule maximum before calling initialize(). The left list holds all codes
 * minus the chosen ones and the right list holds the chosen ones, both sorted. Moves from left to
 * right are refused once the total would exceed the maximum. On confirm, the right list is copied
 * into a new list that getSelectedEventCodes returns.
 */
package com.obtaren.event.rules;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class SelectEventCodes extends XIVListsMoveDialog 
{
	private static final long serialVersionUID = 12L;

	private SystemState 				currentSystem;
	private DefaultListModel<?> 		disableCodes;
	private DefaultListModel 			selectedCodesListModel;
	private DefaultListModel 			unselectedCodesListModel;
	private Vector<String> 				allEventCodes;
	private List<String> 				selectedEventCodes;
	private Integer						maxEventCodesInRule;
	
	public SelectEventCodes(SystemState system, List<String> alreadySelectedEventCodes)
	{
		currentSystem = system;
		selectedEventCodes = alreadySelectedEventCodes;
		allEventCodes = ObjectsHelper.getEventCodes(getSystem());
		// Removes the first "all" entry only, so the catch-all code cannot be picked as a single
		// code.
		allEventCodes.remove("all");
		maxEventCodesInRule = XIVState.getSystemDefs(system).getMaxEventCodesInRule();
		setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
		initialize();
	}

	private SystemState getSystem()
	{
		return currentSystem;
	}

	/**
	 * Builds the list for either side from fresh copies, so sorting never reorders the caller's
	 * list. For example, all codes {B, A, C} with C chosen give left [A, B] and right [C]. Each
	 * chosen code removes one matching entry from the left copy.
	 */
	private List<String> getEventCodes(boolean isSelectedEventCodes) 
	{
		List<String> eventCodes = new ArrayList<>();
		
		if(isSelectedEventCodes)
		{
			if(selectedEventCodes != null)
			{
				for(String selectedEventCode: selectedEventCodes)
				{
					eventCodes.add(selectedEventCode);
				}
			}
		}
		else
		{
			eventCodes.addAll(allEventCodes);
	
			if(selectedEventCodes != null)
			{
				for(String selectedEventCode: selectedEventCodes)
				{
					eventCodes.remove(selectedEventCode);
				}
			}
		}

		Collections.sort(eventCodes);
		return eventCodes;
	}

	public List<String> getSelectedEventCodes()
	{
		// Returns the caller's original list until updateLists runs, and the newly built list
		// after that.
		return selectedEventCodes;
	}

	
	@Override
	protected boolean isLeftListSelectionValid()
	{
		// Counts the codes already on the right plus those highlighted on the left. With a maximum
		// of 3, two on the right and two highlighted, the total is 4, so the move is refused and
		// the limit message is shown. A valid selection clears the message with an empty string.
		boolean isValid = jListRight.getModel().getSize() + jListLeft.getSelectedIndices().length <= maxEventCodesInRule;
		
		setExtraTextToShow(isValid ? "" : BundleManager.getInstance().getMessage(Resource.messages, "RULE_EVENT_CODES_MAXIMUM", maxEventCodesInRule));

		return isValid;
	}

	@Override
	protected void updateLists() 
	{
		// A new list replaces the caller's, keeping the right list's order, before the dialog
		// closes.
		selectedEventCodes = new ArrayList<>();
		for(int i = 0 ; i < jListRight.getModel().getSize() ; i++)
		{
			selectedEventCodes.add(jListRight.getModel().getElementAt(i).toString());
		}
		
		doClose();
	}

	@Override
	protected DefaultListModel getLeftList() //Unselected
	{
		unselectedCodesListModel = new DefaultListModel<>();
		
		List<String> unselectedEventCodes = getEventCodes(false);
		for(String eventCode : unselectedEventCodes)
		{
			unselectedCodesListModel.addElement(eventCode);
		}
		return unselectedCodesListModel;
	}

	@Override
	protected DefaultListModel getRightList() //Selected
	{
		selectedCodesListModel = new DefaultListModel<>();
		
		List<String> selectedEventCodes = getEventCodes(true);
		for(String eventCode : selectedEventCodes)
		{
			selectedCodesListModel.addElement(eventCode);
		}
		return selectedCodesListModel;
	}

	@Override
	protected DefaultListModel getRightDisableList() 
	{	
		// Created empty on first call and reused afterwards; nothing in this class adds entries to
		// it.
		if(disableCodes == null)
		{
			disableCodes = new DefaultListModel<>();
		}
		return disableCodes;
	}

	@Override
	protected String getDialogTitle() 
	{
		return BundleManager.getInstance().getMessage(Resource.wizards, "SELECT_EVENT_CODE_TITLE");
	}

	@Override
	protected String getListsTitle() 
	{
		return BundleManager.getInstance().getMessage(Resource.wizards, "EVENT_CODE_LISTS_TITLE");
	}

	@Override
	protected String getLeftTitle() 
	{
		return BundleManager.getInstance().getMessage(Resource.wizards, "UNSELECTED_EVENT_CODES");
	}

	@Override
	protected String getRightTitle() 
	{
		return BundleManager.getInstance().getMessage(Resource.wizards, "SELECTED_EVENT_CODES");
	}
}
