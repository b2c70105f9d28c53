/*
 * Filters the event list by time relative to the single selected event, passing
 * Calendar.WEEK_OF_YEAR as the unit to filterEventsByTime. It is enabled only when the base checks
 * pass and exactly one row is selected.
 */
package com.obtaren.event.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Event;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.Calendar;

public class ActionFilterEventsLastWeek extends XIVEventAction {

	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = ActionConstants.EVENT_WEEK_INTERVAL;
	
	public ActionFilterEventsLastWeek(XIVAbstractInternalFrameWithXTable element) {		
		super(DISPLAY_NAME, element, ActionFilterEventsLastWeek.class.getName());
		
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		// The cast assumes the selected row object is an Event, as in the day and hour filters.
		filterEventsByTime((Event) getElement().getTable().getSelectedRowObject(), Calendar.WEEK_OF_YEAR);	
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) return false;
		
		return isOneRowSelected();	
	}
}
