/*
 * Builds a borderless calendar-icon button sized by the filterCalendar layout entry, with no
 * content fill or focus ring.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;

/**
 * Borderless button showing the calendar icon
 */
public class XIVCalendarButton extends XIVListsMoveDialog.XIVNoBorderButton {

	private static final long serialVersionUID = 12L;

	public XIVCalendarButton() {
		initialize();
	}

	private void initialize() {
		XIVMachineLayout.setComponentSize(this, XIVMachineLayout.filterCalendar);
		setContentAreaFilled(false);
		setFocusPainted(false);
		// Using the same image as the disabled icon keeps Swing from showing a greyed copy when
		// the button is disabled.
		setDisabledIcon(XIVPreloadImages.calendarIcon);
		setIcon(XIVPreloadImages.calendarIcon);
	}

}
