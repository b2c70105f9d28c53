package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.spinner.XIVSpinner;
import com.obtaren.globalization.BundleManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarMonth extends JPanel implements ItemListener,ChangeListener
{
	private static final long serialVersionUID = 12L;
 	protected   XIVComboBox    	monthsCombo; 
	protected   XIVSpinner  	monthsSpinner;
	protected   CalendarDay  	day;
	protected   CalendarYear 	year;
	protected   int				month;
	protected   int				oldSpinnerValue=0;
	/// The locale in which data (names of months and days) is displayed.
	protected ULocale locale;  
	public CalendarMonth() 
	{
		super();
		initialize();
	}

	/**
	 * This method initializes this month panel:
	 * - adding the months spinner
	 * - filling the month names and selecting the current month
	 */
	private void initialize() 
	{
		setOpaque(false);
		locale = BundleManager.getInstance().getLocale();
		// Creating the spinner also creates monthsCombo through setEditor. initMonthNames needs
		// that combo to exist.
		this.add(getMonthsSpinner(), null);
		initMonthNames();
		setMonth(XIVCalendar.getSystemCalendar().get(Calendar.MONTH));
	}
	
	/**
	 * This method fills the months combo with the month names of the locale
	 * and selects the current month
	 */
	public void initMonthNames() 
	{
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
		String[] monthNames = dateFormatSymbols.getMonths();

		// The combo is emptied only when it holds exactly 12 items, so a refill after a locale
		// change does not duplicate names. The first call finds it empty.
		monthsCombo.removeItemListener(this);
		if (monthsCombo.getItemCount() == 12) {
			monthsCombo.removeAllItems();
		}

		for (int i=0;i<12;i++)
			monthsCombo.addItem(monthNames[i]);
		monthsCombo.addItemListener(this);

		// Combo index equals the Calendar month (0 to 11). On the first call month is still 0.
		monthsCombo.setSelectedIndex(month);
	}
	/**
	 * This method initiate the component spinner
	 * @return !null
	 */
	public XIVSpinner getMonthsSpinner() 
	{
		if (monthsSpinner == null) 
		{
			monthsSpinner = new XIVSpinner();
			XIVMachineLayout.setComponentSize(monthsSpinner, XIVMachineLayout.monthField);
			monthsSpinner.addChangeListener(this);
			monthsSpinner.setEditor(getMonthsCombo());
		}
		return monthsSpinner;
	}

	/**
	 * This method initiate the component combobox
	 * @return !null
	 */
	public XIVComboBox getMonthsCombo() 
	{
		if (monthsCombo == null) {
			monthsCombo = new XIVComboBox(true,null);
			monthsCombo.addItemListener(this);
		}
		return monthsCombo;
	}

	public void setMonth(int newMonth)
	{
		// Negative values become 0 and values above 11 become 11.
		if (newMonth >= 0  && newMonth != Integer.MIN_VALUE){
			
			if (newMonth > 11){
				setMonth(11, true);
			}else{
				setMonth(newMonth, true);
			}
			
		}else{
			setMonth(0, true);
		}
	}
	
	/**
	 * flag is false when the change comes from the combo itself, so the combo is not selected
	 * again.
	 */
	protected void setMonth(int newMonth, boolean flag){
		int oldValue=month;
		month=newMonth;
		if (flag)
		  monthsCombo.setSelectedIndex(month);
		if (day!=null) 
			day.setMonth(month);
		firePropertyChange("month", oldValue, month);
	}

	public int getMonth()
	{
		return month;
	}
	
	public void setDay(CalendarDay day)
	{
		this.day=day;
	}
	
	public void setYear(CalendarYear year)
	{
		this.year=year;
	}

	public Locale getLocale() {
		// This method is reimplemented in order to prevent usage of Locale instead of ULocale. 
		return locale.toLocale();
	}

	public void setLocale(ULocale l) {
		// Setting the local also tells the super class what locale to use.
		locale = l;
		super.setLocale(l.toLocale());
		// Once this is done, everything related to names have to be set again.
		initMonthNames();
	}

	public void setLocale(Locale l) {
		// Setting the local also tells the super class what locale to use.
		locale = new ULocale(l.getLanguage(), l.getCountry());
		super.setLocale(l);
		// Once this is done, everything related to names have to be set again.
		initMonthNames();
	}

    public void setEnabled(boolean value)
	{
    	super.setEnabled(value);
    	monthsCombo.setEnabled(value);
    	monthsSpinner.setEnabled(value);
	}

	public void stateChanged(ChangeEvent e)
	{
		SpinnerNumberModel model = (SpinnerNumberModel)((JSpinner)e.getSource()).getModel();
		int value=model.getNumber().intValue();
		// Only the direction of the spinner value is used. An equal value counts as a decrease.
		boolean increase=value>oldSpinnerValue;
		oldSpinnerValue=value;
		int month=getMonth();
		if (increase)
		{
			month++;
			// Wrapping December to January moves the year forward, and wrapping January to
			// December moves it back.
			if (month==12)
			{
				month=0;
				if (year!=null) year.setYear(year.getYear()+1);
			}
		}
		else
		{
			month--;
			if (month==-1)
			{
				month=11;
				if (year!=null) year.setYear(year.getYear()-1);
			}
		}
		setMonth(month);
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			int index = monthsCombo.getSelectedIndex();
			if (index >= 0)
			{
				// Selecting from setMonth fires SELECTED again. This equality check stops that
				// from repeating the update.
				if (index != month)
				{
					setMonth(index, false);
				}
			}
		}
	}
}
