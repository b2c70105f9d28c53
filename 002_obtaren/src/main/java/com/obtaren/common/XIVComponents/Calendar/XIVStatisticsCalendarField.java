/*
 * Provides a date field whose popup is an XIVStatisticsCalendar for picking a time range instead
 * of one date. The popup fires "timeRangeSelected" to this field. The field stores the range,
 * closes the popup with a save, and re-fires the range to its own listeners as "timeRangeChanged".
 * getTimeRangeData returns the last range received.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Locale;

import javax.swing.ToolTipManager;

public class XIVStatisticsCalendarField extends XIVCalendarField {

	private static final long serialVersionUID = 12L;

	/**
	 * Null until the first range arrives from the popup.
	 */
	TimeRangeData timeRangeData = null;

	public XIVStatisticsCalendarField(Date dateClassType, String dateFormat) {
		super(false, dateClassType, dateFormat, false);
	}

	@Override
	protected XIVCalendar createXIVCalendar(Date dateClassType) {
		XIVStatisticsCalendar ret = new XIVStatisticsCalendar(dateClassType, Locale.ENGLISH);
		ret.addPropertyChangeListener("timeRangeSelected", this);
		return ret;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Places the popup above the button and 60 px to its left; with a preferred calendar
		// height of 200, y is -218.
		int x = -60;
		int y = (int) (-calendar.getPreferredSize().getHeight() - 18);

		Calendar curCal = XIVCalendar.getSystemCalendar();

		Date dtValue = dateField.getDate();
		if (dtValue != null) {
			curCal.setTime(dtValue);
		}
		// Minutes are cleared, so the popup opens on the whole hour of the field's date, or of the
		// system calendar when the field is empty.
		curCal.set(Calendar.MINUTE, 0);
		calendar.setCalendar(curCal);

		popup.show(calendarButton, x, y);
		dateSelected = false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("timeRangeSelected")) {
			// The range is stored before the popup closes and listeners are told, so
			// getTimeRangeData already returns it when they react.
			timeRangeData = (TimeRangeData) evt.getNewValue();
			saveAndExitCalendar();
			firePropertyChange("timeRangeChanged", 0, timeRangeData);
		}

	}

	@Override
	public void exitWithoutSaveCalendar() {
		// Only a visible popup fires calendarClosed, so a second call does nothing.
		if (popup.isVisible()) {
			super.exitWithoutSaveCalendar();
			firePropertyChange("calendarClosed", 0, 1);
			ToolTipManager.sharedInstance().setInitialDelay(750);
		}
	}

	public TimeRangeData getTimeRangeData() {
		return timeRangeData;
	}

	@Override
	protected void handleHotKeys(int keyCode) {

		// Mark all days (All is selected)
		if (keyCode == KeyEvent.VK_A) {
			((XIVStatisticsCalendar) calendar).markAllDays();
		} else {
			super.handleHotKeys(keyCode);
		}
	}

}
