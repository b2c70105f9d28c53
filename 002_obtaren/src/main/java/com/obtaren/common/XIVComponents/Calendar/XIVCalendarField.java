/*
 * Combines a text date field with a button that opens a popup calendar, and keeps the two in step.
 * Pressing the button seeds the popup calendar from the field's date and shows it. A day picked on
 * the day panel or Enter commits the calendar's date to the field, and Escape closes the popup
 * without changing it. Each close path sets dateSelected first, because the popup's setVisible
 * override refuses to hide otherwise. Date changes from the field are re-fired as the "date"
 * property, and a listener on the global menu manager keeps the popup in the menu path while the
 * month combo has focus.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.globalization.BundleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

/**
 * A date field with a calendar button that opens a popup calendar for
 * picking the date.
 */

public class XIVCalendarField extends JPanel implements ActionListener, PropertyChangeListener
{
	/**
	 * Property fired outward when the date field's date changes; a "date" event from any other
	 * source is instead pushed into the field.
	 */
	public static final String CHANGE_DATE_PROPERTY = "date"; //$NON-NLS-1$
	private static final long serialVersionUID = 12L;

	protected XIVDateField dateField;
	protected XIVCalendarButton calendarButton;
	protected XIVCalendar calendar;
	protected JPopupMenu popup;
	private ChangeListener changeListener;
	/**
	 * Must be true before the popup is hidden, because the popup's setVisible override ignores a
	 * hide otherwise unless the popup is being canceled.
	 */
	protected boolean dateSelected;
	private boolean withDateField = true;

	private boolean thinBottom = false; // give XIVCalendar a smaller bottom

	public XIVCalendarField(boolean isAnAllSystemsView, Date date, String dateFormatString)
	{
		super();
		calendar = createXIVCalendar(date);
		initialize(isAnAllSystemsView, date, dateFormatString);
	}

	public XIVCalendarField(boolean isAnAllSystemsView, Date date, String dateFormatString, boolean withField)
	{
		super();
		calendar = createXIVCalendar(date);
		withDateField = withField;
		initialize(isAnAllSystemsView, date, dateFormatString);
	}

	public XIVCalendarField(boolean isAnAllSystemsView, Date date, String dateFormatString, boolean withField, boolean thinBottom, String accessibleName)
	{
		super();
		// Assigned before createXIVCalendar, which reads it; the other constructors leave it
		// false.
		this.thinBottom = thinBottom;
		calendar = createXIVCalendar(date);
		withDateField = withField;
		initialize(isAnAllSystemsView, date, dateFormatString);
		AutomationUtils.setAccessibleName(dateField, accessibleName);
	}

	protected XIVCalendar createXIVCalendar(Date date)
	{
		return new XIVCalendar(date, BundleManager.getInstance().getLocale().toLocale(), thinBottom);
	}

	private void initialize(boolean isAnAllSystemsView, Date date, String dateFormatString)
	{
		// Creates the date field and registers this panel as its listener only if none exists yet,
		// so no second listener is added.
		if(dateField == null)
		{
			dateField = new XIVDateField(isAnAllSystemsView);
			dateField.addPropertyChangeListener(this); // listen to the date field's property changes
		}

		setLayout(new BorderLayout(5, 5));
		setOpaque(false);

		calendar.getDayPanel().addPropertyChangeListener("day", this); //$NON-NLS-1$
		// Both calls delegate to dateField, so they must follow its creation. getParent is still
		// null during construction, so setDate invalidates nothing here.
		setDateFormatString(dateFormatString);
		setDate(date);

		calendarButton = new XIVCalendarButton();
		calendarButton.addActionListener(this);
		// without a date field the calendar button takes the center
		if(withDateField)
		{
			add(calendarButton, BorderLayout.EAST);
			add(dateField.getDateFieldComponent(), BorderLayout.CENTER);
		}
		else
			add(calendarButton, BorderLayout.CENTER);

		// The popup is built now because the change listener and setCalendarPopupMenuKeyListener
		// both use it.
		getJPopupMenu();

		changeListener = new ChangeListener()
		{
			boolean hasListened = false;
			
			public void stateChanged(ChangeEvent e)
			{
				// setSelectedPath below fires stateChanged again on this same listener. The flag
				// swallows that one echo instead of rebuilding the path again and again.
				if(hasListened)
				{
					hasListened = false;
					return;
				}
				// while the popup is open and the month combo has focus, keep the popup in the selected menu path
				if(popup.isVisible())
				{
					if(calendar.getMonth().getMonthsCombo().hasFocus())
					{
						MenuElement[] me = MenuSelectionManager.defaultManager().getSelectedPath();
						// Prepends the popup to the current path; for example, a path [combo]
						// becomes [popup, combo].
						MenuElement[] newMe = new MenuElement[me.length + 1];
						newMe[0] = popup;
						for (int i = 0; i < me.length; i++)
							newMe[i + 1] = me[i];
						
						hasListened = true;
						MenuSelectionManager.defaultManager().setSelectedPath(newMe);
					}
				}
			}
		};

		configureCalendarKeyListeners();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// The global menu manager holds the listener only while the field is on screen, so a
		// discarded field is not kept alive by it.
		MenuSelectionManager.defaultManager().addChangeListener(changeListener);
	}

	@Override
	public void removeNotify()
	{
		MenuSelectionManager.defaultManager().removeChangeListener(changeListener);
		super.removeNotify();
	}

	public JPopupMenu getJPopupMenu()
	{
		if(popup == null)
		{
			popup = new JPopupMenu()
			{
				private static final long serialVersionUID = 12L;
				@Override
				public void setVisible(boolean b)
				{
					// Set when the popup is being canceled, such as by a click outside it; null
					// when absent.
					Boolean isCanceled = (Boolean)
					(getClientProperty("JPopupMenu.firePopupMenuCanceled"));

					// only hide once a date was selected or the popup was canceled
					if(b || (!b && dateSelected)
						|| ((isCanceled != null) && !b && isCanceled))
					{
						super.setVisible(b);
						if(b)
							XIVPopupMenu.addCustomPopupSelection(this);
						else
						{
							XIVPopupMenu.removeCustomPopupSelection(this);
							// Fired on every real hide. Since 0 and 1 differ, listeners always
							// receive the event.
							XIVCalendarField.this.firePropertyChange("calendarClosed",0,1); //$NON-NLS-1$
						}							
					}
				}
			};

			popup.setBorder(XIVMachineLayout.emptyBorder);
			popup.setLightWeightPopupEnabled(true);
			popup.setOpaque(false);
			popup.add(calendar);
		}
		return popup;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Shifts the popup left by the date field's width plus 14, and places it 2 pixels above
		// the button's bottom. With a 100-pixel field and a 24-pixel button, x = -114 and y = 22.
		int x = -dateField.getDateFieldComponent().getWidth() - 14;
		int y = calendarButton.getHeight() - 2;
		// Seeds the popup calendar from the field's date. When the field has no date, the popup
		// keeps whatever getSystemCalendar returned.
		Calendar tmpCalendar = XIVCalendar.getSystemCalendar();
		Date date = dateField.getDate();
		if(date != null)
			tmpCalendar.setTime(date);
		calendar.setCalendar(tmpCalendar);
		popup.show(calendarButton, x, y);
		// Reset after show, so the popup cannot hide again until a day is picked, Enter or Escape
		// is handled, or it is canceled.
		dateSelected = false;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// "is_error" from the date field is mirrored as a client property of this panel. "day"
		// comes from the day panel and commits the pick.
		if("is_error".equals(e.getPropertyName())) //$NON-NLS-1$
			putClientProperty(e.getPropertyName(), e.getNewValue());
		else if("day".equals(e.getPropertyName())) //$NON-NLS-1$
			saveAndExitCalendar();
		else if(CHANGE_DATE_PROPERTY.equals(e.getPropertyName()))
		{
			// A date coming from the field is re-fired outward, and one from any other source is
			// pushed into the field.
			if(e.getSource() == dateField) // from date field?
				firePropertyChange(CHANGE_DATE_PROPERTY, e.getOldValue(), e.getNewValue());
			else
				setDate((Date) e.getNewValue());
		}
	}

	@Override
	public void setLocale(java.util.Locale l)
	{
		super.setLocale(l);
		dateField.setLocale(l);
		calendar.setLocale(l);
	}
	
	public String getDateFormatString()
	{
		return dateField.getDateFormatString();
	}

	/**
	 * @deprecated use {@link #setDateFormatter(java.text.DateFormat)}
	 * @param dfString
	 */
	@Deprecated
	public void setDateFormatString(String dfString)
	{
		// Builds the formatter from the pattern using the default locale.
		setDateFormatter(new SimpleDateFormat(dfString));
	}
	
	public void setDateFormatter(DateFormat dateFormatter)
	{
		dateField.setDateFormatter(dateFormatter);
		invalidate();
	}

	public Date getDate()
	{
		return dateField.getDate();
	}

	public void setDate(Date date)
	{
		dateField.setDate(date);
		// invalidate the parent
		if(getParent() != null)
			getParent().invalidate();
	}

	public Calendar getCalendar()
	{
		Date date = getDate();
		// Returns a new calendar on each call, or null when the field has no date.
		if(date == null)
			return null;
		Calendar tmpCalendar = XIVCalendar.getSystemCalendar();
		tmpCalendar.setTime(date);
		return tmpCalendar;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The null check covers calls that arrive before initialize has created the children.
		if(dateField != null)
		{
			dateField.setEnabled(enabled);
			calendarButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled();
	}

	public XIVCalendar getXIVCalendar()
	{
		return calendar;
	}

	public JButton getCalendarButton()
	{
		return calendarButton;
	}

	public XIVDateField getDateEditor()
	{
		return dateField;
	}

	private void configureCalendarKeyListeners()
	{
		setCalendarHotKeysListner();

		setCalendarMonthKeyLisetner();

		setCalendarYearKeyListener();
		
		setCalendarPopupMenuKeyListener();	
	}

	private void setCalendarPopupMenuKeyListener()
	{
		popup.addMenuKeyListener(new MenuKeyListener(){

			public void menuKeyPressed(MenuKeyEvent e)
			{
				// Enter commits the picked date; any other key goes to this panel's own key
				// processing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					saveAndExitCalendar();
				else
					processKeyEvent(e);
			}
			/* Only catch enter key */
			public void menuKeyReleased(MenuKeyEvent e) {}
			public void menuKeyTyped(MenuKeyEvent e) {}
			
		});
	}

	private void setCalendarMonthKeyLisetner()
	{
		calendar.getMonth().getMonthsCombo().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				super.keyPressed(e);
				// While the month list is open, keys are left to the combo, so Enter or Escape act
				// on the list instead of closing the popup.
				if(!calendar.getMonth().getMonthsCombo().isPopupVisible())
					handleHotKeys(e.getKeyCode());
			}
		});
	}

	private void setCalendarYearKeyListener()
	{
		calendar.getYear().getJTextField().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				super.keyPressed(e);
				final int code = e.getKeyCode();
				// Only Enter and Escape are handled here.
				if(code != KeyEvent.VK_ENTER && code != KeyEvent.VK_ESCAPE)
					return;
				// Colors are compared by reference. With the good color the typed year is applied
				// to the calendar without closing the popup. With the bad color the key is
				// ignored, and in any other state the popup closes.
				if(calendar.getYear().getJTextField().getForeground() == XIVPreloadImages.dateFieldGoodColor)
					calendar.getYear().actionPerformed(null);
				else if(calendar.getYear().getJTextField().getForeground() != XIVPreloadImages.dateFieldBadColor)
					handleHotKeys(e.getKeyCode());
			}
		});
	}

	private void setCalendarHotKeysListner()
	{
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, calendar) //$NON-NLS-1$
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
		new XIVKeyAction("Escape", KeyEvent.VK_ESCAPE, 0, calendar) //$NON-NLS-1$
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_ESCAPE);
			}
		};
		// Registered with both Ctrl and Meta, so the shortcut works with either modifier.
		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.CTRL_MASK, calendar) //$NON-NLS-1$
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				handleHotKeys(KeyEvent.VK_A);
			}
		};
		new XIVKeyAction(Constants.COMMAND_KEY + "-A", KeyEvent.VK_A, InputEvent.META_MASK, calendar) //$NON-NLS-1$
		{																		
			private static final long serialVersionUID = 12L;				
			@Override														
			public void actionPerformed(ActionEvent evt)					
			{																
				handleHotKeys(KeyEvent.VK_A);							
			}																
		};		
	}

	protected void handleHotKeys(int key)
	{
		if(key == KeyEvent.VK_ENTER)
			saveAndExitCalendar();
		else if(key == KeyEvent.VK_ESCAPE)
			exitWithoutSaveCalendar();
	}

	public void saveAndExitCalendar()
	{
		if(popup.isVisible())
		{
			// Set before hiding so the popup's setVisible override lets the hide through. The date
			// is then read from the calendar's current selection.
			dateSelected = true;
			popup.setVisible(false);
			setDate(calendar.getCalendar().getTime());
		}
	}

	public void exitWithoutSaveCalendar()
	{
		if(popup.isVisible())
		{
			dateSelected = true;
			popup.setVisible(false);
			// Closes like saveAndExitCalendar but leaves the field's date unchanged.
			if(getParent() != null)
				getParent().invalidate();
		}
	}

	/**
	 * Sets the time zone in which the date field shows the date and time.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		dateField.setTimeZone(timeZone);
	}

	/**
	 * Refreshes the text of the date field, using the set time zone.
	 */
	public void refresh()
	{
		// A blank field is left as it is.
		if(!dateField.getText().trim().equals("")) //$NON-NLS-1$
			dateField.refresh();
	}
}
