/*
 * Turns the inherited month spinner into a picker over the twelve months ending with the current
 * one, where the stored month is a combo index counting back from the current month rather than a
 * calendar month. The inherited constructor calls this class's initMonthNames and setMonth, so the
 * current month and year are captured before the first selection. Each selection converts the
 * index back to a real month and year, pushes both to the linked day and year panels, and disables
 * the spinner arrow that would step past either end.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.Calendar;
import com.obtaren.XIVMachineLayout;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.TimeUtils;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class CalendarMonthWithYear extends CalendarMonth
{
	private static final long serialVersionUID = 12L;
	
 	/**
 	 * Captured in initMonthNames; every index-to-month conversion below depends on them, so they
 	 * reflect the date of the last refresh of the names.
 	 */
 	private int currMonth;
 	private int currYear;
	
 	public CalendarMonthWithYear() 
 	{
 		XIVMachineLayout.setComponentSize(monthsSpinner, XIVMachineLayout.statisticsMonthField);
 	}
 	
	/**
	 * This method fills the months combo with the last 12 months (year and month),
	 * starting from the current month
	 */
	public void initMonthNames() 
	{
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
		dateFormatSymbols.getMonths();
	
		currMonth = XIVCalendar.getSystemCalendar().get(Calendar.MONTH);
		currYear = XIVCalendar.getSystemCalendar().get(Calendar.YEAR);
		monthsCombo.removeAllItems();
		// Index 0 is the current month: with currMonth 2, i runs 2, 1, 0 in currYear, and i from
		// -1 to -9 gives months 11 down to 3 of the previous year.
		for (int i= currMonth; i >= currMonth - 11 ; i--)
		{
			Calendar cal = Calendar.getInstance(TimeUtils.getTimeZone(), BundleManager.getInstance().getLocale());
			cal.set(Calendar.YEAR, (i >= 0 ? currYear : currYear - 1));
			cal.set(Calendar.MONTH, (i + 12) % 12);
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			
			monthsCombo.addItem(TimeUtils.formatYearMonth(cal.getTimeInMillis()));
		}		
		// Note that after this, the month combo does NOT have the right indexes for the corresponding values of months!
		monthsCombo.setSelectedIndex(0);
	}
	
	public void setMonth(int newMonth)
	{
		// Converts a real month to its index: currMonth 2 and newMonth 10 give (2 - 10 + 12) % 12
		// = 4.
		int offsetMonth = (currMonth - newMonth + 12) % 12;
		setMonth(offsetMonth, true);
	}
	
	public int getMonth()
	{
		return ((currMonth + 12) - month) % 12;
	}
	
	protected void setMonth(int newMonth, boolean flag)
	{
		int oldValue = month;
		month = newMonth;
		if (flag)
			monthsCombo.setSelectedIndex(month);
		int oldRealMonth = (currMonth + 12 - oldValue) % 12;
		int realMonth = (currMonth + 12 - newMonth) % 12;
		// A negative difference means the index reached back past January: index 4 with currMonth
		// 2 gives real month 10 of currYear - 1.
		int realYear = (currMonth - newMonth) >= 0 ? currYear : currYear - 1;
		if (day != null)
		{
			day.setMonth(realMonth);
			day.setYear(realYear);
		}
		if (year != null)
		{
			year.setYear(realYear);
		}
		
		// Handle non cyclic spinner at the ends of the range:
		handleSpinnerNoCyclic(month);
		firePropertyChange("month", oldRealMonth, realMonth);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		JSpinner jSpinner = (JSpinner)e.getSource();
		SpinnerNumberModel model = (SpinnerNumberModel)jSpinner.getModel();
		int value=model.getNumber().intValue();
		// A falling or unchanged spinner value counts as raising the index, that is, stepping to
		// an older month.
		boolean increase=value<=oldSpinnerValue;
		oldSpinnerValue=value;
		int monthAux = month;
		if (increase)
		{
			monthAux++;
		}
		else
		{
			monthAux--;
		}
		// No wrap-around: a step past index 0 or 11 is ignored.
		if(monthAux != 12 && monthAux != -1){
			setMonth((monthAux + 12) % 12, true);			
		} else {
			return; 
		}
	}
	
	private void handleSpinnerNoCyclic(int month){
		if(month == 11){
			monthsSpinner.getComponent(0).setEnabled(true);
			monthsSpinner.getComponent(1).setEnabled(false);
		} else if(month == 0){
			monthsSpinner.getComponent(0).setEnabled(false);
			monthsSpinner.getComponent(1).setEnabled(true);
		} else{
			monthsSpinner.getComponent(0).setEnabled(true);
			monthsSpinner.getComponent(1).setEnabled(true);
		}
	}
}
