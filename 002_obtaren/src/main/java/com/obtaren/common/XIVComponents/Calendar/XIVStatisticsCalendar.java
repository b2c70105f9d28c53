/*
 * A calendar panel for choosing a statistics time range: a whole month, a span of days, or a
 * single day with an hour. Clicks, Shift or Ctrl clicks and drags over the day buttons set the
 * string fields firstDay and lastDay. markSelectedDays turns those fields into a call on the
 * TimeRangeData model, and updateButtonsByTimeRange redraws which day buttons are selected and
 * labels the select button with the range. Month, year and hour changes arrive through
 * propertyChange and reshape the range. The select button fires a timeRangeSelected property
 * change carrying the model.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class XIVStatisticsCalendar extends XIVCalendar implements MouseMotionListener{
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVCalendar.class);

    /**
     * Day-of-month numbers as strings, built up during a click or drag. A null firstDay means no
     * anchor yet; it is cleared on mouse release and after each click.
     */
    private String firstDay = null;
    private String lastDay = null;
    /**
     * Created once by initTimeRangeData and then changed in place; this same object is the value
     * of the timeRangeSelected event.
     */
    private TimeRangeData timeRangeData;
    
    private JButton selectRangeButton;
    private JLabel questionMark;
    
    
    public XIVStatisticsCalendar(Date d, Locale locale) {
    	super(d, locale);
    	
    	init();
        // The standalone year selector is hidden; getMonth supplies a CalendarMonthWithYear panel
        // instead.
        year.setVisible(false);
        
        // short time style
        String timePattern = DateHandler.getTimePattern(3);
        // set minutes to 0
        timePattern = timePattern.replaceAll("[mM]", "0");
        // Every m or M in the pattern becomes a literal 0, so the spinner shows whole hours; for
        // example, "h:mm a" becomes "h:00 a".
        JSpinner.DateEditor editor = new JSpinner.DateEditor(time.getJSpinner(), timePattern);
        //don't allow the user to write the time in the time-spinner - use only the +/- buttons 
        editor.getTextField().setEditable(false);
        // make the text-field match the spinner's font
        editor.getTextField().setFont(time.getJSpinner().getFont());
        // set the new editor
        time.getJSpinner().setEditor(editor);
    }
    
    
    private void init() {
		
		// Question mark icon
    	questionMark = new XIVLabel();
    	questionMark.setIcon(XIVImages.helpIcon);
    	String tipText = BundleManager.getInstance().getMessage(Resource.tooltips, "DATE_HELP_TOOLTIP", Constants.COMMAND_KEY);
    	questionMark.setToolTipText(XIVToolTip.createHtmlString(tipText,"left"));

    	// Make sure tooltip is always seen immediately
    	questionMark.addMouseMotionListener(new MouseMotionAdapter() {
    		public void mouseMoved(MouseEvent e) {
    			ToolTipManager.sharedInstance().setInitialDelay(1);
    		}
    	});
    	questionMark.addMouseListener(new MouseAdapter() {

    		public void mouseExited(MouseEvent e) {
    			ToolTipManager.sharedInstance().setInitialDelay(750);
    			ToolTipManager.sharedInstance().setEnabled(true);
    		}	
    		public void mouseEntered(MouseEvent e) {
    			ToolTipManager.sharedInstance().setEnabled(true);
    		}

    	});

    	// Select Time Range button
        String select = BundleManager.getInstance().getMessage(Resource.buttons, "SELECT");
        selectRangeButton = new SelectTimeRangeButton(select, XIVPreloadImages.statisticsCalWeekendFG);
        selectRangeButton.setMargin(XIVMachineLayout.filterButtonInsets);

        // Must follow creation of selectRangeButton, because updateButtonsByTimeRange writes the
        // range text into it.
        initTimeRangeData();

        // Layout them
        int startY = 225 - (XIVPreloadImages.bgBL.getHeight(null) + 25) / 2;
        int buttonWidth = 195;
        int spaceBetweenButtonAndQuestionMark = 10;
        int questionMarkHeight = XIVImages.helpIcon.getIconHeight();
        int startX = (265 - buttonWidth - spaceBetweenButtonAndQuestionMark - questionMarkHeight) / 2;
        startX+=4; // TODO: find out why offset needed
        selectRangeButton.setBounds(startX, startY, buttonWidth, 20);
        add(selectRangeButton);
        questionMark.setBounds(startX + buttonWidth + spaceBetweenButtonAndQuestionMark, startY + 2, questionMarkHeight, questionMarkHeight);
        add(questionMark);

        selectRangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	        	// A null old value means the event is always delivered, even when the same
	        	// TimeRangeData object is sent again.
	        	firePropertyChange("timeRangeSelected", null, timeRangeData);
			}});

		
		// Time sub-panel
		time.setTime(0, 0);	
		
		// The hour spinner stays disabled until a single day is selected.
		time.getJSpinner().setEnabled(false);
		
		// Clicks on the spinner's first two child components, while it is enabled, switch the
		// model to single-hour-in-day mode and enable the time text.
		for(int i = 0; i < 2; i++) {
			time.getJSpinner().getComponent(i).addMouseListener(new MouseAdapter() { 
				public void mouseClicked(MouseEvent e) {
					if (time.getJSpinner().isEnabled()) {
						timeRangeData.setSingleHourInDayMode();
						((JSpinner.DefaultEditor)time.getJSpinner().getEditor()).getTextField().setEnabled(true);
						selectRangeButton.setText(timeRangeData.toString());
					}
				}
			});
		}
		
		
    	
    }
    
    /**
     * Only the first call builds the model from the current month and year; later calls just
     * redraw the buttons from it.
     */
    public void initTimeRangeData() {
    	if (timeRangeData == null) timeRangeData = new TimeRangeData(month.getMonth(), year.getYear());
    	updateButtonsByTimeRange();
    }
    
    /**
     * Built lazily. Each day button gets this panel as its drag listener and a click listener that
     * turns the gesture into firstDay and lastDay.
     */
    public CalendarDay getDayPanel() {
    	if (day == null) {
    		day = new CalendarDay(true) {
    			private static final long serialVersionUID = 12L;
    			
				// Only marks the pressed button as selected; the range itself is applied by the
				// mouseClicked handler below.
				public void actionPerformed(ActionEvent e) {
					((XIVStatisticsCalendarDayButton)e.getSource()).selectDay();
				}
				
				protected Color getCalendarWeekendFG() {
					return XIVPreloadImages.statisticsCalWeekendFG;
				}
    		};
    		
    		day.addPropertyChangeListener(this);
    		
    		XIVCalendarDayButton[] daysButtons = day.getDaysButtons();
    		for (XIVCalendarDayButton b:daysButtons) {
    			b.addMouseMotionListener(this);
    			
    			b.addMouseListener(new MouseAdapter() {
    				public void mouseReleased(MouseEvent e) {
    					firstDay = null;
    				}
    				
    				// Shift extends from the model's first day to the clicked day. Ctrl or Meta
    				// next to the selection grows it on that side: with 5..8, clicking 4 gives
    				// 4..8. On an edge it shrinks the selection, so clicking 5 gives 6..8, and a
    				// single day is left alone. Elsewhere it starts a new single day, as a plain
    				// click does.
    				public void mouseClicked(MouseEvent e) {    			
    					String clickedDayString = ((JButton)e.getComponent()).getText();
    					int clickedDay = 0;
    					// Buttons with empty text are blank cells outside the month.
    					if (clickedDayString.length() > 0) { // not an empty space
    						if (e.isShiftDown()) {
    							firstDay = timeRangeData.getFirstDay() + "";
     							if (firstDay == null) firstDay = clickedDayString;
     							lastDay = clickedDayString;
     						} else {
     							clickedDay = Integer.parseInt(clickedDayString);
     							if (ViewUtils.isCtrlOrMetaDown(e)) {
     								if (timeRangeData.isDayAttachedToSelection(clickedDay)) {
         								if (clickedDay < timeRangeData.getFirstDay()) {
         									firstDay = clickedDayString;
         									lastDay = timeRangeData.getLastDay() + "";
         								} else {
         									firstDay = timeRangeData.getFirstDay() + "";
         									lastDay = clickedDayString;
         								}
         							} else if (timeRangeData.isDayOneOfSelectionEdges(clickedDay)) {
         								if (timeRangeData.isSingleDay()) return;
         								if (clickedDay == timeRangeData.getFirstDay()) {
         									firstDay = timeRangeData.getFirstDay() + 1 + "";
         									lastDay = timeRangeData.getLastDay() + "";
         								} else {
         									firstDay = timeRangeData.getFirstDay() + "";
         									lastDay = timeRangeData.getLastDay() - 1 + "";
         								}
         							} else {
         								firstDay = clickedDayString;
         								lastDay = clickedDayString;
         							}
     							} else {
     								firstDay = clickedDayString;
     								lastDay = clickedDayString;
     							}
     						}
        					
        					markSelectedDays();
        					
        					firstDay = null;
    					}
    					
    				}

    			});

    		}
    	}
    	return day;
    }
    
    /**
     * Works on a clone and installs it through setCalendar. A month change resets the range to
     * that whole month, year and hour changes keep its shape, and "day" only moves the calendar.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        if (this.calendar==null) return;
        Calendar localCal = (Calendar)this.calendar.clone();
        if (ev.getPropertyName().equals("day")) {
            localCal.set(Calendar.DAY_OF_MONTH, ((Integer)ev.getNewValue()).intValue());
            setCalendar(localCal, false);
        } else if (ev.getPropertyName().equals("month")) {
        	int iNewMonth = (Integer)ev.getNewValue();
            localCal.set(Calendar.MONTH, iNewMonth);
            setCalendar(localCal, false);
            setTimeRange(iNewMonth);
        } else if (ev.getPropertyName().equals("year")) {
            localCal.set(Calendar.YEAR, ((Integer)ev.getNewValue()).intValue());
            setCalendar(localCal, false);
            updateTimeRange();
        } else if (ev.getPropertyName().equals("hour")) {
            localCal.set(Calendar.HOUR_OF_DAY, ((Integer)ev.getNewValue()).intValue());
            setCalendar(localCal, false);
            updateTimeRange();
        } else if (ev.getPropertyName().equals("date")) {
            localCal.setTime((Date)ev.getNewValue());
            setCalendar(localCal, true);
        }
    }

	/**
	 * Event coordinates are relative to the pressed button, so they are shifted by its position to
	 * compare against sibling bounds; for example, (5,3) in a button at (40,20) becomes (45,23).
	 */
	public void mouseDragged(MouseEvent e) {
		Component comp = e.getComponent();
		Point p = e.getPoint();
		p.translate(comp.getX(), comp.getY());
		XIVCalendarDayButton b = getButtonOnPoint(p);
		if (b != null && b.getText().length() > 0) {
			if (firstDay == null) firstDay = b.getText();
			lastDay = b.getText();
			
			markSelectedDays();
		}
	}

	public void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * Puts the ends in order, so dragging from 12 back to 7 gives 7..12. A single day enables the
	 * spinner and resets it to 0:00 with its text disabled; setTimeRange reads the spinner's time
	 * before that reset.
	 */
	private void markSelectedDays() {
		int firstDayInt = Integer.parseInt(firstDay);
		int lastDayInt = Integer.parseInt(lastDay);
			
		if (firstDayInt > lastDayInt) {
			int temp = firstDayInt;
			firstDayInt = lastDayInt;
			lastDayInt = temp;
		}
		
		setTimeRange(firstDayInt, lastDayInt);
		
		if (timeRangeData.isSingleDay()) {
			time.getJSpinner().setEnabled(true);
			time.setTime(0, 0);
			((JSpinner.DefaultEditor)time.getJSpinner().getEditor()).getTextField().setEnabled(false);
		} else time.getJSpinner().setEnabled(false);
	}
	
	/**
	 * Selects day 1 through the last day of the month as a range of days.
	 */
	public void markAllDays() {
		firstDay = "1";
		lastDay = day.getLastDayInMonth() + "";
		markSelectedDays();
	}
	
	/**
	 * Equal ends become a single-day selection that takes the spinner's current time.
	 */
	private void setTimeRange(int firstDayInt, int lastDayInt) {
		if (firstDayInt == lastDayInt) {
			setTimeRange(firstDayInt, time.getTimeStr());
			return;
		}

		timeRangeData.setDaysRange(firstDayInt, lastDayInt, month.getMonth(), year.getYear());
		updateButtonsByTimeRange();
	}
	
	private void setTimeRange(int singleDay, String time) {
		timeRangeData.setSingleDay(singleDay, time, month.getMonth(), year.getYear());
		updateButtonsByTimeRange();
		this.time.getJSpinner().setEnabled(true);
	}
	
	/**
	 * Does nothing while the model does not exist yet.
	 */
	private void setTimeRange(int month) {
		if (timeRangeData != null) {
			timeRangeData.setEntireMonth(month, year.getYear());
			updateButtonsByTimeRange();
			time.getJSpinner().setEnabled(false);
		}
	}
	
	/**
	 * Keeps the current shape but takes the new year and the spinner's time.
	 */
	private void updateTimeRange() {
		if (timeRangeData != null) {
			timeRangeData.setSelectedYear(year.getYear());
			timeRangeData.setTimeInDay(time.getTimeStr());
			updateButtonsByTimeRange();
		}
	}
	
	/**
	 * The local ints firstDay and lastDay shadow the string fields, which stay untouched. In range
	 * mode blank cells are skipped, while the whole-month and single-day modes unselect them.
	 */
	private void updateButtonsByTimeRange() {
    	XIVCalendarDayButton[] daysButtons = day.getDaysButtons();
    	if (timeRangeData.isDaysRange()) {
    		int firstDay = timeRangeData.getFirstDay();
    		int lastDay = timeRangeData.getLastDay();
    		for (XIVCalendarDayButton b:daysButtons) {
    			XIVStatisticsCalendarDayButton sB = (XIVStatisticsCalendarDayButton)b;
    			if (sB.getText().length() > 0) {
    				int day = Integer.parseInt(b.getText());
    				if (day >= firstDay && day <= lastDay) sB.selectDay();
    				else sB.unSelectDay();
    			}
    		}
    	} else if (timeRangeData.isEntireMonth()) {
    		for (XIVCalendarDayButton b:daysButtons) {
    			XIVStatisticsCalendarDayButton sB = (XIVStatisticsCalendarDayButton)b;
    			if (sB.getText().length() > 0) sB.selectDay();
    			else sB.unSelectDay();
    		}    		
    	} else {
    		for (XIVCalendarDayButton b:daysButtons) {
    			XIVStatisticsCalendarDayButton sB = (XIVStatisticsCalendarDayButton)b;
    			if (sB.getText().length() > 0) {
    				int day = Integer.parseInt(b.getText());
    				if (day == timeRangeData.getFirstDay()) sB.selectDay();
    				else sB.unSelectDay();
    			} else {
    				sB.unSelectDay();
    			}
    		}
    	}
    	selectRangeButton.setText(timeRangeData.toString());
		repaint();
	}
	
	/**
	 * Linear search; returns null for points in gaps between buttons or outside all of them.
	 */
	private XIVCalendarDayButton getButtonOnPoint(Point p) {
		XIVCalendarDayButton[] daysButtons = day.getDaysButtons();
		for (XIVCalendarDayButton b:daysButtons) {
			if (b.getBounds().contains(p)) return b;
		}	
		return null;
	}

	public CalendarMonth getMonth() {
		if (month == null) month = new CalendarMonthWithYear();
		return month;
	}
}
