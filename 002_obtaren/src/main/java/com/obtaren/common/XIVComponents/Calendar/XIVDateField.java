/*
 * Edits one date as typed text while keeping its time of day out of the text. setDate splits a
 * date into display text, using the explicit DateFormat or the DateHandler pattern, and stores its
 * hours, minutes, seconds and milliseconds. getDate parses the text back and reapplies those
 * stored time fields on the shared calendar. Each caret move re-parses the text and sets the
 * foreground color and the is_error client property. Enter, and focus loss when the skin is not
 * dark, commit the text through checkText, which fires a "date" property change.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.DateUtil;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 *
 * Generic date field for XIV
 *
 *
 */
public class XIVDateField  extends JFormattedTextField implements CaretListener, FocusListener, ActionListener, XIVTooltipable {
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVDateField.class);
    /**
     * Last value passed to setDate, sent as the old value of the "date" property change; typing
     * does not change it until the text is committed.
     */
    protected Date          date;
    
    /**
     * When non-null it formats in setDate, and its pattern from getDateFormatString is used for
     * parsing; when null, TimeUtils and the handler pattern do both.
     */
    protected DateFormat    dateFormatter;
    
    protected DateUtil dateUtil;
    /**
     * Time of day taken from the last non-null setDate. getDate puts it back on the parsed day, so
     * setting 14:30:05.250 and then typing another date returns that date at 14:30:05.250.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private int millis;
    
    /**
     * Scratch calendar used both to split and to rebuild dates; its time zone, set through
     * setTimeZone, affects both directions, and refresh reformats whatever time it last held.
     */
    private Calendar calendar;

	private DateHandler handler = DateHandler.getDefault();
	private boolean isAnAllSystemView = false;
	
	/**
	 * Decides whether empty text is shown in the normal color or the bad color by caretUpdate.
	 */
	private boolean isEmptyValid = true;	// the default is true
	
	
    public XIVDateField(boolean isAnAllSystemView) {
        super();
        setFont(XIVFonts.font1_bold_4);
        this.isAnAllSystemView = isAnAllSystemView;

        // In an all-system view the pattern is inserted into the EVENTS_DATE_FILTER tooltip
        // message; otherwise the bare pattern is the tooltip.
        String tooltip = 
        	(isAnAllSystemView) ? BundleManager.getInstance().getMessage(Resource.tooltips, "EVENTS_DATE_FILTER",handler.getPattern()) :
        	handler.getPattern();
        setToolTipText(tooltip);
        // The field listens to itself: caret moves validate live, and focus loss and Enter commit;
        // the document filter caps the text length through ValidLengthFilter.
        this.addCaretListener(this);
        this.addFocusListener(this);
        this.addActionListener(this);
        ((AbstractDocument)getDocument()).setDocumentFilter(new XIVDocFilter(
                new ValidLengthFilter(63)));
        calendar = XIVCalendar.getSystemCalendar();
        
        dateUtil = new DateUtil();
    }
    
    /**
     * Returns null for empty or unparsable text, logging only at debug level, so callers cannot
     * tell bad input from no input.
     */
    public Date getDate() {
        Date d = null;
        try {
        	d = getDateFromInput();
        } catch (Exception ex) {
			log.debug("Couldn't parse date: " + this.getText());
			d = null;
        }
        
        if (d != null) {
        	calendar.setTime(d);
        	calendar.set(Calendar.HOUR_OF_DAY, this.hours);
	        calendar.set(Calendar.MINUTE, this.minutes);
	        calendar.set(Calendar.SECOND, this.seconds);
	        calendar.set(Calendar.MILLISECOND, this.millis);
	        d = calendar.getTime();
        }
        return d;
    }
    
    public void setDate(Date d) {
        setDate(d, true);
    }

	/**
	 * Create a tooltip to show properly on the command button
	 */
    public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	/**
	 * Returns the location of the tool tip
	 */
	public Point getToolTipLocation(MouseEvent e) {
		return XIVToolTip.getTooltipLocation(e, this);
	}
    
    /**
     * A null date clears the text but keeps the previously stored time fields, so a later getDate
     * still applies them.
     */
    protected void setDate(Date d, boolean firePropertyChange) {
        Date oldDate = date;
        date = d;
        if (d == null) {
        	setText("");
        }
        else {
        	calendar.setTime(d);
        	
	        this.hours = calendar.get(Calendar.HOUR_OF_DAY);
	        this.minutes = calendar.get(Calendar.MINUTE);
	        this.seconds = calendar.get(Calendar.SECOND);
	        this.millis = calendar.get(Calendar.MILLISECOND);

            String str = null;
            
            if (dateFormatter != null) {
                str = dateFormatter.format(d);
            }
            else {
            	// Without a formatter, the text comes from formatPiiTime with the flag set; when
            	// the current desktop frame is not an all-systems frame, it is replaced by the
            	// overload taking milliseconds. getDateFromInput makes the matching choice when
            	// parsing.
            	str = TimeUtils.formatPiiTime(d, true);
            	// support for events displayed locally  
            	if(!XIVDesktop.getInstance().getCurrentFrame().isAnAllSystemsFrame(null))
            		str = TimeUtils.formatPiiTime(d.getTime());
            }
		    setText(str);
        }
        
        // The color is reset only for a date that passes checkDate; for null or a failing date,
        // the current color and is_error stay as they were.
        if (d!=null && dateUtil.checkDate(d)) {
        	this.setForeground(XIVPreloadImages.dateFieldFGColor);
        	this.putClientProperty("is_error", false);	// is_error property is used by the coloring filter
        }
        	
        // setLocale passes false, so re-rendering for a new locale does not notify listeners.
        if (firePropertyChange) {
            firePropertyChange("date", oldDate, d);
        }
    }
    
    /**
     * A null formatter leaves the tooltip as it was, and the current text is not reformatted until
     * the next setDate.
     */
    public void setDateFormatter(DateFormat df) {
    	this.dateFormatter = df;
        if (df != null) {
        	String tooltip = isAnAllSystemView ? 
        			BundleManager.getInstance().getMessage(Resource.tooltips, "EVENTS_DATE_FILTER",getDateFormatString()) : getDateFormatString();     
            setToolTipText(tooltip);
        }
    }
    
    /**
     * Only a SimpleDateFormat exposes its pattern. For any other DateFormat, the field formats
     * with that formatter but parses with the handler's pattern.
     */
    public String getDateFormatString() {
    	if (dateFormatter instanceof SimpleDateFormat) {
    		return ((SimpleDateFormat)dateFormatter).toPattern();
    	} else {
    		return handler.getPattern(); //fall back to locale default
    	}
    }    
    
    public JComponent getDateFieldComponent() {
        return this;
    }
    
     /**
      * Three outcomes: empty text follows isEmptyValid; text that parses and passes checkDate gets
      * the good color; a failed check or any parse exception gets the bad color with is_error
      * true.
      */
     public void caretUpdate(CaretEvent e) {
	    String text = getText().trim();
	    
	    if (text.length() == 0) {
	    	this.setForeground(isEmptyValid() ? XIVPreloadImages.dateFieldFGColor : XIVPreloadImages.dateFieldBadColor);
	    	this.putClientProperty("is_error", isEmptyValid() ? false : true);
	    	return;
	    }
	    
	    try {
	    	Date d = getDateFromInput();
	    	if(dateUtil.checkDate(d)){
		    	this.setForeground(XIVPreloadImages.dateFieldGoodColor);
		    	this.putClientProperty("is_error", false);
		    }
		    else {
		    	this.setForeground(XIVPreloadImages.dateFieldBadColor);
		    	this.putClientProperty("is_error", true);
		    }
	    } catch (Exception ex) {
	    	this.setForeground(XIVPreloadImages.dateFieldBadColor);
	    	this.putClientProperty("is_error", true);
	    }
    }

	/**
	 * Call check date only if not being covered with a filter menu
	 */
	public void focusLost(FocusEvent f) {

			// When this skips the commit, the typed text stays uncommitted until Enter triggers
			// actionPerformed.
			if (!XIVPortal.getPortalPanel().isSkinDark()) {
				checkText();
			}
	}

	/**
	 * Parse exceptions propagate, so getDate, caretUpdate and checkText each decide how to treat
	 * them.
	 */
	private Date getDateFromInput() throws Exception {
		Date d = null;
		
		
        if (dateFormatter != null) {
        	d = TimeUtils.parseTime(getText(), getDateFormatString(), false);
        }
        else {
        	d = TimeUtils.parseTime(getText(), handler.getPattern(), true);
        	// support for events displayed locally
        	if(!XIVDesktop.getInstance().getCurrentFrame().isAnAllSystemsFrame(null))
        		d = TimeUtils.parseTime(getText(), handler.getPattern());
        }
		
		
		return d;
	}
        
    /**
     * On a parse failure the exception is logged at error level, and both the text and the stored
     * date are left unchanged.
     */
    private void checkText() {
    	Date d;
        try {
        	d = getDateFromInput();
        	setDate(d, true);
        } catch (Exception ex) {
			log.error(ex.getMessage(), ex);
        }
	}
    
    public void focusGained(FocusEvent e) {
    }
     
     
    /**
     * The identity check skips work when the same Locale instance is set again; otherwise the
     * stored date is re-rendered without firing a change.
     */
    public void setLocale(Locale l) {
        if (l == getLocale()) return;
        super.setLocale(l);
         
        setDate(date, false);
        
        doLayout();
    }
    
    public void actionPerformed(ActionEvent e) {
    	checkText();
    }
    
    /**
     * The background switches between the field's own color and the look-and-feel inactive color.
     */
    public void setEnabled(boolean b) {
    	super.setEnabled(b);
    	if (b) {
    		super.setBackground(XIVPreloadImages.dateFieldBGColor);
    	}
    	else {
    		super.setBackground(UIManager.getColor("TextField.inactiveBackground"));
    	}
    }
    
    public void setTimeZone(TimeZone timezone) {
        calendar.setTimeZone(timezone);
    }
    
    /**
     * Reformats the calendar's current time, which is the date last set or last rebuilt by
     * getDate, and fires a "date" change.
     */
    public void refresh(){
        setDate(calendar.getTime());
    }
    
	public boolean isEmptyValid() {
		return isEmptyValid;
	}

	public void setEmptyValid(boolean isEmptyValid) {
		this.isEmptyValid = isEmptyValid;
	}
    
    
}
