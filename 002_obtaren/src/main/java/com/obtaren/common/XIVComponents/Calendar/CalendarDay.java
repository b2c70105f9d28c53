package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.globalization.BundleManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class draws the day buttons of the calendar.
 */
public class CalendarDay extends JPanel implements ActionListener,FocusListener	
{
	private static final long serialVersionUID = 12L;
	
	private final static Logger log = Logger.getLogger(CalendarDay.class);

	private static boolean machineInIsrael = true;
	
	protected JPanel daysNamesPanel;
	protected JPanel daysPanel;	
	
	/// The short names of the days of the week
	protected String[] 					dayNames;
	/// The button array with all selectable days
	protected XIVCalendarDayButton[] 	days;
	/// The calendar  	
	protected Calendar 					calendar;
	/// The calendar for today  	
	protected Calendar 					today;
	/// The currently selected day
	protected int 						day;
	/// One past the last day in this month
	protected int 						lastDayInMonth;
	
	/// The locale in which data (names of months and days) is displayed.
	protected ULocale locale;
	/*
	 * Distinguishes creating XIVCalendarDayButton or XIVStatisticsCalendarDayButton
	 */
	private boolean isStatisticsCalendar = false;
	
	public CalendarDay() {
		super();
		initialize();
	}
	
	public CalendarDay(boolean isStatisticsCalendar){
		super();
		this.isStatisticsCalendar = isStatisticsCalendar;
		initialize();
	}

	/**
	 * This method initializes this day panel:
	 * - set panel size
	 * - adding the day names panel and the day buttons panel
	 */
	private void initialize() 
	{
		XIVMachineLayout.setComponentSize(this, XIVMachineLayout.daysPanel);
		setOpaque(false);
		
		// Set from the default zone's canonical ID: true only for the Israel zone. The field is
		// static, so the panel constructed last sets it for every instance.
		machineInIsrael = "Asia/Jerusalem".equals(TimeZone.getCanonicalID(TimeZone.getDefault().getID()));

		locale = BundleManager.getInstance().getLocale();
		if (machineInIsrael)
		{
			locale = BundleManager.getInstance().getLocale();
		}
		
		log.debug("Working with locale "+locale.getDisplayCountry());
		calendar = XIVCalendar.getSystemCalendar(locale);
		// Taken only here and never refreshed, so the day highlighted as today stays the one
		// current at construction.
		today=(Calendar)calendar.clone();

		log.debug("Today time is "+today.getTime().toString()+", calendar Time Zone "+calendar.getTimeZone().getDisplayName()
				+", calendar time "+calendar.getTime().toString());

		setLayout(new FlowLayout(FlowLayout.CENTER,5,1));
		add(getJPanelDaysNames());
		add(getJPanelDays());
		
		// getJPanelDays at the line above must already have run, because setDays indexes the days
		// array it creates.
		setDayNames();
		setDays();
	}
	
	@Override
	public Locale getLocale() {
		// This method is reimplemented in order to prevent usage of Locale instead of ULocale.
		return locale.toLocale();
	}
	
	public void setLocale(ULocale l) {
		// Setting the local also tells the super class what locale to use.
		locale = l;
		super.setLocale(l.toLocale());
		// Once this is done, everything related to names have to be set again.
		setDayNames();
		setDays();
	}
	
	/**
	 * This method sets day name array to respect the locale.
	 */
	private void setDayNames()
	{
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
		dayNames = dateFormatSymbols.getShortWeekdays();
	}
	
	/**
	 * This method tells whether the day at the given grid index is a weekend day.
	 */
	private boolean isWeekendDay(int firstDayOfWeek, int daysIndex){
		// Gives true for two columns. Example: with firstDayOfWeek Sunday (1) and the flag false,
		// index 0 gives 1 and index 6 gives 0, so Sunday and Saturday. With the flag true, indexes
		// 5 and 6 match instead.
		return ((firstDayOfWeek + (machineInIsrael ? 1 : 0) + (daysIndex % 7)) % 7) < (Calendar.TUESDAY - Calendar.SUNDAY);
	}

	/**
	 * This method fills the day buttons for the current month of the calendar:
	 * buttons before the first and after the last day of the month are left empty.
	 */
	protected void setDays() 
	{
		// Works on a clone so the displayed calendar keeps its own day and time.
		Calendar tmpCalendar = (Calendar)calendar.clone();
		tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tmpCalendar.set(Calendar.MINUTE, 0);
		tmpCalendar.set(Calendar.SECOND, 0);
		tmpCalendar.set(Calendar.MILLISECOND, 0);
		int firstDayOfWeek = tmpCalendar.getFirstDayOfWeek();
		
		
		tmpCalendar.set(Calendar.DAY_OF_MONTH,1);
		// Grid column of day 1. Example: the month starts on Wednesday (4) and the week starts
		// Monday (2), so the column is 2. A Sunday start gives -1, which is wrapped to 6 below.
		int firstDay= tmpCalendar.get(Calendar.DAY_OF_WEEK)-firstDayOfWeek;
		
		/*
		 * when the first day of the month falls before the first day of the week - wrap around
		 */
		if (firstDay<0)
			firstDay+=7;
		
		for (int i=0;i<firstDay;i++)
		{
			days[i].setValidDay(false);
			days[i].setWeekendDay(isWeekendDay(firstDayOfWeek, i));
			days[i].setText(""); 
		}
		int firstDayInMonthOfYear = tmpCalendar.get(Calendar.DAY_OF_YEAR);
		int year = tmpCalendar.get(Calendar.YEAR);
		
		// From day 1, one month forward and one day back lands on the month's last day. Example:
		// Feb 1, then Mar 1, then Feb 28 or 29.
		tmpCalendar.add(Calendar.MONTH,1);
		tmpCalendar.add(Calendar.DAY_OF_MONTH,-1);
		int lastDayInMonth = tmpCalendar.get(Calendar.DAY_OF_MONTH);
		// The field keeps one past the last day, so a 31-day month stores 32. The local variable
		// shadows it.
		this.lastDayInMonth=lastDayInMonth+1;

		// Fits the 42 buttons: the largest start column is 6, and 6 plus 31 days is 37.
		for (int i=0;i<lastDayInMonth;i++)
		{
			days[firstDay+i].setValidDay(true);
			days[firstDay+i].setWeekendDay(isWeekendDay(firstDayOfWeek, firstDay+i));
			days[firstDay+i].setText(Integer.toString(i+1));
			// Today is matched by day of year and year together, so the same date in another year
			// is not highlighted.
			if ((firstDayInMonthOfYear+i) ==  today.get(Calendar.DAY_OF_YEAR) && (year==today.get(Calendar.YEAR)))
				days[firstDay+i].setForegroundColor(getCalendarWeekendFG());
			else
        days[firstDay+i].setForegroundColor(XIVPreloadImages.calendarFG);
		}
		for (int i=firstDay+lastDayInMonth;i<42;i++)
		{
			days[i].setValidDay(false);
			days[i].setWeekendDay(isWeekendDay(firstDayOfWeek, i));
			days[i].setText(""); 
		}

	}
	
	/**
	 * @return The color used for weekend day names and for today
	 */
	protected Color getCalendarWeekendFG()
	{
		return XIVPreloadImages.calendarWeekendFG;		
	}
	
	/**
	 * This method initializes JPanelDaysNames
	 *
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanelDaysNames() 
	{
		if (daysNamesPanel == null) 
		{
			daysNamesPanel = new JPanel();
			daysNamesPanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(daysNamesPanel, XIVMachineLayout.daysNamesPanel);
		}
		return daysNamesPanel;
	}
	
	/**
	 * This method initializes JPanelDays
	 *
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanelDays() 
	{
		if (daysPanel == null) 
		{
			daysPanel = new JPanel(new GridLayout(6, 7));
			daysPanel.setOpaque(false);
			
			// The array's runtime type follows the flag, so getDaysButtons returns statistics
			// buttons when asked for.
			days = isStatisticsCalendar?new XIVStatisticsCalendarDayButton[42]:new XIVCalendarDayButton[42];
			
			for (int i = 0; i < 6; i++) 
			{
				for (int j = 0; j < 7; j++) 
				{
					// Row-major order: row i, column j. This matches how GridLayout fills the 6x7
					// grid.
					int index = j + 7 * i;
					days[index] = isStatisticsCalendar?new XIVStatisticsCalendarDayButton():new XIVCalendarDayButton();
					days[index].addActionListener(this);
					days[index].addFocusListener(this);
					daysPanel.add(days[index]);
				}
			}
		}
		return daysPanel;
	}
	/**
	 * This method sets the calendar and redraws the days.
	 * @param calendar The calendar to display
	 */
	public void setCalendar(Calendar calendar)
	{
		this.calendar=calendar;
		setDays();
	}

	
	/**
	 * Clamps to the range [1, month length]. Day 1 is set first so that adding a month cannot run
	 * past a short next month.
	 */
	private int getValidDayInMonth(int newDay){
		if (newDay<1) return 1; 
		Calendar tmpCalendar = (Calendar)calendar.clone();
		tmpCalendar.set(Calendar.DAY_OF_MONTH,1);
		tmpCalendar.add(Calendar.MONTH,1);
		tmpCalendar.add(Calendar.DAY_OF_MONTH,-1);
		int maxDaysInMonth = tmpCalendar.get(Calendar.DAY_OF_MONTH);
		if (newDay>maxDaysInMonth) return maxDaysInMonth; 
		return newDay;
	}
	
	public void setDay(int newDay)
	{
		day=getValidDayInMonth(newDay);
		// The old value is always 0 and day is at least 1, so listeners are notified even when the
		// same day is chosen again.
		firePropertyChange("day", 0, day);
	}
	
	public void setMonth(int month)
	{
		calendar.set(Calendar.MONTH,month);
		setDays();
	}
	
	public void setYear(int year)
	{
		calendar.set(Calendar.YEAR,year);
		setDays();
	}
	
	public int getDay()
	{
		return day;
	}


	public void actionPerformed(ActionEvent e) 
	{
		String buttonText=((JButton)(e.getSource())).getText();
		setDay(Integer.parseInt(buttonText));
	}

	
	public void focusLost(FocusEvent e) 
	{
	}
	
	public void focusGained(FocusEvent e) 
	{
	}

	@Override
	protected void paintComponent(Graphics g) {

	    Graphics2D g2d = (Graphics2D)g;
	    // Hints are set before super paints, so the background and the day names are both
	    // antialiased.
	    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
		g.setFont(XIVPreloadImages.calendarFont);
		
		for (int i = 1; i <= 7; i++) {
			drawDayName(g, i);
		}
	}
	
	/**
	 * @param g -- Graphics configuration
	 * @param i - column of the day name [1, 7]
	 */
	private void drawDayName (Graphics g, int i) {
		int day = calendar.getFirstDayOfWeek();
		// Maps column i (1 to 7) to a Calendar weekday constant, the index used by
		// getShortWeekdays. Example: with a Monday (2) start, i=1 gives 2 and i=7 gives 1, which
		// is Sunday.
		int index = (day + i - 2) % 7 + 1;
		int shiftY = 15;
		// Columns are 32 px wide and start at x=10. The name is centred within its column.
		int shiftRect = 10 + (i - 1) * 32; 
		int nameWidth = g.getFontMetrics(XIVPreloadImages.calendarFont).stringWidth(dayNames[index]);
		int shiftWithinRect = (32 - nameWidth) / 2;
		// Highlights a single column. Example: with a Sunday start and the flag false, i=1 is
		// highlighted. With the flag true, i=7 is highlighted.
		g.setColor(((day + (machineInIsrael ? 1 : 0) + i - 1) % 7 == (Calendar.SUNDAY)) ? getCalendarWeekendFG() : XIVPreloadImages.calendarFG);
		g.drawString(dayNames[index], shiftRect + shiftWithinRect, shiftY);
	}

	public XIVCalendarDayButton[] getDaysButtons() {
		return days;
	}

	public int getLastDayInMonth() {
		return lastDayInMonth;
	}
}
