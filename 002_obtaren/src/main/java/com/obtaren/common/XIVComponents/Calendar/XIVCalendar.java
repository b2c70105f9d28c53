/*
 * Combines month, year, day and time editors over the painted calendar background into one
 * date-time picker that keeps its value in a single Calendar. Each child reports edits as property
 * changes to propertyChange, which applies the changed field to a copy and stores it without
 * writing back to the children. setCalendar and setDate work the other way, pushing the calendar's
 * fields into every child. Each stored change fires a "calendar" property change, and setDate
 * fires "date".
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class XIVCalendar extends XIVCalendarBG implements PropertyChangeListener {

	private static final Logger log = Logger.getLogger(XIVCalendar.class);

	private static final long serialVersionUID = 12L;
	protected Calendar calendar;
 	protected Locale locale;
	protected JPanel timePanel;
	protected CalendarMonth month;
	protected CalendarYear year;
	protected CalendarDay day;
	protected CalendarTime time;
	protected JPanel todayPanel;

	public XIVCalendar(Date date, Locale locale) {
		this(date, locale, false);
	}

	public XIVCalendar(Date date, Locale locale, boolean thinBottom) {
		super(thinBottom);
		setOpaque(false);
		this.locale = locale;
		initialize(date);
	}

	/**
	 * Order matters: getTimePanel and getDayPanel create the children before they are linked and
	 * before setCalendar, which calls all four without null checks.
	 */
	private void initialize(Date date) {
		setOpaque(false);

		day = null;
		month = null;
		year = null;

		// A null locale falls back to the bundle manager's locale; the Calendar below is built
		// from the bundle manager's locale, not from this field.
		if (locale == null) {
			locale = BundleManager.getInstance().getLocale().toLocale();
		}
		log.debug("System Time Zone = " + getCurrentSystemTimeZone());

		calendar = getSystemCalendar();

		setLayout(null);

		getTimePanel().setBounds(0, 0, XIVMachineLayout.timePanel.width,
				XIVMachineLayout.timePanel.height);

		getDayPanel().setBounds(10, XIVPreloadImages.bgTL.getHeight(null),
				XIVMachineLayout.daysPanel.width, XIVMachineLayout.daysPanel.height);

		add(getTimePanel());
		add(getDayPanel());

		// A thin bottom shortens the fixed 225-pixel height by the difference between the full and
		// thin bottom-left image heights.
		int hDiff = 0;
		if(thinBottom){
			hDiff  = XIVPreloadImages.bgBL.getHeight(null)-XIVPreloadImages.bgsBL.getHeight(null);
		}
		XIVMachineLayout.setComponentSize(this, new Dimension(265, 225 - hDiff));

		month.setYear(year);
		month.setDay(day);
		year.setDay(day);

		if (date != null) {
			calendar.setTime(date);
		}

		log.debug("Calendar Time IS = " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE));

		setCalendar(calendar);
	}

	/**
	 * Falls back to the Greenwich constant when no system is selected; the result is used here
	 * only for the debug log.
	 */
	private static String getCurrentSystemTimeZone() {
		SystemState currentSystem = XIVState.getSelectedSystem();
		return currentSystem == null ? XIVState.GREENWICH_TIME_ZONE : ObjectsHelper.getTimeZone(
				currentSystem).toString();
	}

	public static Calendar getSystemCalendar() {
		return getSystemCalendar(BundleManager.getInstance().getLocale());
	}

	public static Calendar getSystemCalendar(ULocale locale) {
		return Calendar.getInstance(locale);
	}

	/**
	 * Lazily builds the centered row of time, month and year editors and registers this calendar
	 * as a listener on each. The month combo and year field get the time spinner's font.
	 */
	protected JPanel getTimePanel() {
		if (timePanel == null) {
			timePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
			timePanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(timePanel, XIVMachineLayout.timePanel);

			month = getMonth();
			month.addPropertyChangeListener(this);

			year = new CalendarYear();
			year.addPropertyChangeListener(this);

			time = new CalendarTime();
			time.addPropertyChangeListener(this);

			// Aligning all Jcombo boxes font sizes
			month.getMonthsCombo().setFont(time.getJSpinner().getFont());
			year.getJTextField().setFont(time.getJSpinner().getFont());

			timePanel.add(time);
			timePanel.add(month);
			timePanel.add(year);
		}

		return timePanel;
	}

	public CalendarDay getDayPanel() {
		if (day == null) {
			day = new CalendarDay();
			day.addPropertyChangeListener(this);
		}

		return day;
	}

	protected JPanel getTodayPanel() {
		if (todayPanel == null) {
			todayPanel = new JPanel();
			todayPanel.setOpaque(false);
			XIVMachineLayout.setComponentSize(todayPanel, XIVMachineLayout.todayPanel);
		}

		return todayPanel;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public Locale getLocale() {
		return locale;
	}

	public CalendarMonth getMonth() {
		if (month == null) {
			month = new CalendarMonth();
		}
		return month;
	}

	public CalendarYear getYear() {
		return year;
	}

	public CalendarTime getTime() {
		return time;
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (calendar != null) {
			// Edits go to a clone so old and new calendars differ, which lets setCalendar's
			// property change actually fire.
			Calendar c = (Calendar) calendar.clone();

			// Field edits pass false so the children are not reset from a value one of them just
			// reported. A whole "date" change passes true to refresh them all.
			if (e.getPropertyName().equals("day")) {
				c.set(Calendar.DATE, ((Integer) e.getNewValue()).intValue());
				setCalendar(c, false);
			} else if (e.getPropertyName().equals("month")) {
				c.set(Calendar.MONTH, ((Integer) e.getNewValue()).intValue());
				setCalendar(c, false);
			} else if (e.getPropertyName().equals("year")) {
				c.set(Calendar.YEAR, ((Integer) e.getNewValue()).intValue());
				setCalendar(c, false);
			} else if (e.getPropertyName().equals("hour")) {
				c.set(Calendar.HOUR_OF_DAY, ((Integer) e.getNewValue()).intValue());
				setCalendar(c, false);
			} else if (e.getPropertyName().equals("min")) {
				c.set(Calendar.MINUTE, ((Integer) e.getNewValue()).intValue());
				setCalendar(c, false);
			} else if (e.getPropertyName().equals("date")) {
				c.setTime((Date) e.getNewValue());
				setCalendar(c, true);
			}
		}
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (todayPanel != null) {
			todayPanel.setBackground(bg);
		}
		// getTimePanel creates month and timePanel together, so checking month covers both. The
		// one-pixel right border in the background color spaces the month combo from the year
		// field.
		if (month != null) {
			timePanel.setBackground(bg);
			month.setBackground(bg);
			// Adding padding between the buttons
			month.getMonthsCombo().setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bg));

		}
		if (year != null) {
			year.setBackground(bg);
		}
		if (time != null) {
			time.setBackground(bg);
		}
		if (day != null) {
			day.setBackground(bg);
		}
	}

	public void setCalendar(Calendar c) {
		setCalendar(c, true);
	}

	/**
	 * A null calendar is ignored. Otherwise the instance is stored as given, pushed into the
	 * children only when update is true, and announced as "calendar".
	 */
	protected void setCalendar(Calendar c, boolean update) {
		if (c == null) {
			return;
		}

		Calendar oldCalendar = calendar;
		calendar = c;

		if (update) {
			year.setYear(c.get(Calendar.YEAR));
			month.setMonth(c.get(Calendar.MONTH));
			day.setDay(c.get(Calendar.DATE));

			time.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		}

		firePropertyChange("calendar", oldCalendar, calendar);
	}

	/**
	 * The day check stands for all children, which initialize creates together.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (day != null) {
			day.setEnabled(enabled);
			month.setEnabled(enabled);
			year.setEnabled(enabled);
			time.setEnabled(enabled);
			time.getJSpinner().setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		if (day != null) {
			day.setFont(font);
			month.setFont(font);
			year.setFont(font);
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (day != null) {
			day.setForeground(fg);
			month.setForeground(fg);
			year.setForeground(fg);
		}
	}

	@Override
	public void setLocale(Locale l) {
		Locale oldLocale = locale;
		locale = l;

		// Only the day and month editors receive the locale.
		day.setLocale(locale);
		month.setLocale(locale);

		firePropertyChange("locale", oldLocale, locale);
	}

	public Date getDate() {
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Unlike setCalendar, this changes the held Calendar in place and hands it to the day editor
	 * before setting the day.
	 */
	public void setDate(Date date) {
		if (date == null) {
			return;
		}

		Date old = calendar.getTime();
		calendar.setTime(date);

		year.setYear(calendar.get(Calendar.YEAR));
		month.setMonth(calendar.get(Calendar.MONTH));
		day.setCalendar(calendar);
		day.setDay(calendar.get(Calendar.DATE));

		time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

		firePropertyChange("date", old, date);
	}

	/**
	 * The time-zone hint is drawn only in the full bottom strip, so a thin bottom skips it.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (!thinBottom) {
			drawSelectedGeneralTimezone(g);
		}

	}

	private void drawSelectedGeneralTimezone(Graphics g) {

		ViewUtils.enableAntiAliasing((Graphics2D) g);
		// The baseline sits half a bottom-strip height above the fixed 225-pixel bottom. The hint
		// reads GUI_TIME when the frame's time zone is local and SYSTEM_TIME otherwise, centered
		// by its measured width.
		int y = 225 - XIVPreloadImages.bgBL.getHeight(null) / 2;
		boolean currentFrameTimeZoneLocal = TimeUtils.isCurrentFrameTimeZoneLocal();
		String hint = currentFrameTimeZoneLocal ? Constants.GUI_TIME : Constants.SYSTEM_TIME;

		int stringWidth = g.getFontMetrics().stringWidth(hint);
		// Draw a string centered to bottom of panel
		g.drawString(hint, (getWidth() - stringWidth) / 2, y);
	}
}
