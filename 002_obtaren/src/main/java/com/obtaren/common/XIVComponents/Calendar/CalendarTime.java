/*
 * Shows a time-of-day spinner whose date model is edited only through its arrows or through
 * setTime, and republishes every change as separate "hour" and "min" property events. The spinner
 * is created in the constructor, and setTime and getTimeStr both rely on it. The field width and
 * display pattern follow the locale's short time pattern.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.XIVComponents.spinner.XIVSpinner;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.TimeUtils;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This class draws the time with spinner
 */
public class CalendarTime extends JPanel 
{
	private static final long serialVersionUID = 12L;
	
	private final static Logger log = Logger.getLogger(CalendarTime.class);
	
	/// The model that fills up the spinner with a valid time range.
	private SpinnerDateModel spinnerTimeModel;
	// The time spinner.
	protected XIVSpinner timeSpinner;
	
	public CalendarTime() 
	{
		super();
		initialize();
	}

	/**
	 * This method initializes this Time panel
	 */
	private void initialize() 
	{	
		setOpaque(false);
		this.setLayout(new BorderLayout());
		this.add(getJSpinner(), BorderLayout.CENTER);
	}
	
	/**
	 * Setting the hour and minutes of the spinner time, leaving the date and seconds as they are now.
	 */
	public void setTime (int newHour,int newMinutes)
	{
		log.debug("Going to set new time to "+newHour+":"+newMinutes);
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.HOUR_OF_DAY,newHour);
		cl.set(Calendar.MINUTE,newMinutes);
		
		// Setting the value fires the change listener, which then publishes the new hour and
		// minute.
		timeSpinner.setValue(cl.getTime());
	}
	
	/**
	 * Update hour and min values.
	 */
	private void spinnerValueChanged()
	{
		log.debug("Time Spinner value is "+((Date)timeSpinner.getValue()).toString()+", MS "+
				((Date) timeSpinner.getValue()).getTime());
		
		Calendar cl = Calendar.getInstance();
		cl.setTime((Date) timeSpinner.getValue());
		int hours=cl.get(Calendar.HOUR_OF_DAY);
		int minutes=cl.get(Calendar.MINUTE);
		log.debug("Spinner hours:minutes "+hours+":"+minutes+". Calendar Zone "+cl.getTimeZone().getDisplayName());
		
		// The old value -1 never equals a real hour or minute, so both properties fire on every
		// spinner change, even when only one of them moved.
		firePropertyChange("hour", -1, hours);
		firePropertyChange("min", -1, minutes);
	}

	public JSpinner getJSpinner() 
	{
		if (timeSpinner == null) 
		{
			spinnerTimeModel = new SpinnerDateModel();
			timeSpinner = new XIVSpinner(spinnerTimeModel);
			
			String timeShortPattern = DateHandler.getTimePattern(DateFormat.SHORT);
			
			// 'a' is the AM/PM pattern letter, so 12-hour formats get the wider field.
			if ((timeShortPattern.indexOf('a') >= 0)) 
			{
				XIVMachineLayout.setComponentSize(timeSpinner, XIVMachineLayout.spinFormatedLongField);
			}
			else
			{
				XIVMachineLayout.setComponentSize(timeSpinner, XIVMachineLayout.spinFormatedField);	
			}	
			JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(timeSpinner, DateHandler.getTimePattern(DateFormat.SHORT));
			// The text cannot be typed in, so the value changes only through the spinner arrows or
			// calls such as setTime.
			dateEditor.getTextField().setEditable(false);
			dateEditor.getTextField().setFont(timeSpinner.getFont());
			timeSpinner.setEditor(dateEditor);
			timeSpinner.addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) {spinnerValueChanged();}
			});
		}
		return timeSpinner;
	}
	
	public String getTimeStr()
	{
		// Formats the spinner's current Date with the short time style.
		return TimeUtils.formatPiiTime((Date)timeSpinner.getValue(),DateHandler.TIME, DateFormat.SHORT, DateFormat.SHORT,true);
	}
}
