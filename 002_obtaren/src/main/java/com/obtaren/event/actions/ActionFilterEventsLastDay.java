/*
 * Filters the event list by time relative to the single selected event, passing
 * Calendar.DAY_OF_MONTH as the unit to the shared filterEventsByTime. It is enabled only when the
 * base checks pass and exactly one row is selected.
 */
package com.obtaren.event.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Event;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.Calendar;

public class ActionFilterEventsLastDay extends XIVEventAction {

	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = ActionConstants.EVENT_DAY_INTERVAL;
	
	public ActionFilterEventsLastDay(XIVAbstractInternalFrameWithXTable element) {		
		super(DISPLAY_NAME, element, ActionFilterEventsLastDay.class.getName());
		
		setAllowedForAppAdmin(true);
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		filterEventsByTime((Event) getElement().getTable().getSelectedRowObject(), Calendar.DAY_OF_MONTH);	
	}

	@Override
	public boolean isEnabled() {
		// Base checks run first; a single selected row is required because the filter uses that
		// row's event.
		if (!super.isEnabled()) return false;
		
		return isOneRowSelected();
	}
}
