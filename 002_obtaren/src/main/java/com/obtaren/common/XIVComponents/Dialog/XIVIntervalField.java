package com.obtaren.common.XIVComponents.Dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

public class XIVIntervalField extends JFormattedTextField implements KeyListener {
	private static final long serialVersionUID = 12L;
	// implementation's field indexes
	private static final int HOUR_INDEX = 0;
	private static final int MIN_INDEX = 1;
	private static final int SEC_INDEX = 2;
	/**
	 * Each instance keeps its own bounds and current value.
	 */
	private int minInterval;
	private int maxInterval;
	private int currInterval[] = new int[3];
	// textbox indexes of borders of fields to position cursor according to
	// position where interval string begins
	private static int HOUR_FIELD_START_CARET_POS = 0;
	private static int MIN_FIELD_START_CARET_POS = 3;
	private static int SEC_FIELD_START_CARET_POS = 6;
	private JComponent prevComp;
	private JComponent nextComp;

	/**
	 * 
	 * @param defaultIntervalInSeconds
	 *            - default interval used to represent current interval
	 * @param minIntervalInSeconds
	 *            - min valid interval
	 * @param maxIntervalInSeconds
	 *            - max valid interval
	 * @param prevComp
	 *            - used to allow tab pass focus to the previous component
	 * @param nextComp
	 *            - used to allow tab pass focus to the next component
	 * @param helper
	 *            - asked for the previous focus owner when focus is gained, to
	 *            decide which field gets the focus
	 * @throws ParseException
	 */
	public XIVIntervalField(int defaultIntervalInSeconds,
			int minIntervalInSeconds, int maxIntervalInSeconds,
			JComponent prevComp, JComponent nextComp,
			final XIVIntervalFieldHelper helper) throws ParseException {
		// The mask accepts only digits, two per field, so fields start at caret positions 0, 3 and
		// 6.
		super(new MaskFormatter("##:##:##"));

		this.minInterval = minIntervalInSeconds;
		this.maxInterval = maxIntervalInSeconds;
		currInterval = getFieldsFromSeconds(defaultIntervalInSeconds);
		this.prevComp = prevComp;
		this.nextComp = nextComp;

		setText(getFormattedInterval(defaultIntervalInSeconds));
		addKeyListener(this);
		// Tab and Shift-Tab must reach keyPressed, which moves between the three fields before
		// focus leaves the component.
		setFocusTraversalKeysEnabled(false);
		addFocusListener(new FocusListener() {
			@Override
         public void focusGained(FocusEvent e) {
            // This runs after the pending focus events, so the selection is set after the field's
            // own focus handling.
            SwingUtilities.invokeLater(new Runnable() {
					@Override
               public void run() {
						// Here nextComp is the field, so setNextComp also changes this choice.
						JComponent prevFocusOwner = helper.getPreviousFocusHolder();
						// When coming back from the next component,
						// start with seconds
						JComponent next = XIVIntervalField.this.nextComp;
						if (next != null && next.equals(prevFocusOwner))
							focusField(SEC_INDEX);
						else
							// Otherwise start with hours
							focusField(HOUR_INDEX);
					}
				});
			}

			@Override
         public void focusLost(FocusEvent e) {
				// Typed input is clamped to the bounds only here or in validateInterval;
				// keyReleased stores it as typed.
				currInterval = validateIntervalFields(currInterval);
				updateValue();
			}
		});
	}

	private static String padFieldWithZero(int val) {
		// add leading zeros if needed
		if (val < 10)
			return "0" + val;
		else
			return val + "";
	}

	// parse input to an array of fields
	private int[] parseInterval(String interval) {
		// Unfilled mask positions are blanks, so an empty field reads as zero: "01:  :30" gives
		// {1, 0, 30}.
		String[] fields = interval.split(":");
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].trim().equals(""))
				fields[i] = "00";
		}
		int[] parsedValues = { Integer.valueOf(fields[0].trim()),
				Integer.valueOf(fields[1].trim()),
				Integer.valueOf(fields[2].trim()) };
		return parsedValues;
	}

	// build the interval in format HH:MM:SS from an array of fields
	private static String buildInterval(int[] fields) {
		// For example, {1, 5, 30} gives "01:05:30".
		return padFieldWithZero(fields[HOUR_INDEX]) + ":"
				+ padFieldWithZero(fields[MIN_INDEX]) + ":"
				+ padFieldWithZero(fields[SEC_INDEX]);
	}

	// update the value and leave the text box formatted
	private void updateValue() {
		setText(buildInterval(currInterval));
	}

	// update the value and focus the specified field
	private void updateValueAndFocusField(int fieldIndex) {
		updateValue();
		focusField(fieldIndex);
	}

	// sets the focus to the specified field
	private void focusField(int index) {
		int caretPos;
		switch (index) {
		case HOUR_INDEX:
			caretPos = HOUR_FIELD_START_CARET_POS;
			break;
		case MIN_INDEX:
			caretPos = MIN_FIELD_START_CARET_POS;
			break;
		case SEC_INDEX:
			caretPos = SEC_FIELD_START_CARET_POS;
			break;
		default:
			caretPos = HOUR_FIELD_START_CARET_POS;
			break;
		}
		// Selecting both digits lets the next typed digits replace the whole field.
		setCaretPosition(caretPos);
		setSelectionStart(caretPos);
		setSelectionEnd(caretPos + 2);
	}

	@Override
   public void keyPressed(KeyEvent e) {
		if (!isEditable())
			return;

		int pos = getCaretPosition();
		int field = getFieldIndexByCaretPosition(pos);

		// increment the text field
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			// Clamping works on total seconds, so overflow carries: Up on seconds at 00:00:59
			// gives 60 s, shown as 00:01:00.
			increaseFieldValue(field);
			updateValueAndFocusField(field);
			// decrement
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			// don't decrement zero hours, or zero minutes when hours are zero
			if (((field == HOUR_INDEX) && (currInterval[field] == 0))
					|| ((field == MIN_INDEX) && (currInterval[field] == 0) && (currInterval[HOUR_INDEX] == 0)))
				return;
			// Borrowing works the same way: Down on seconds at 00:01:00 gives 59 s, shown as
			// 00:00:59.
			decreaseFieldValue(field);
			updateValueAndFocusField(field);

			// ignore the delete key
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			// The key is consumed so its default action cannot change the masked text.
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			// pass focus to prev component on left-most field on SHIFT-TAB
			if (e.isShiftDown()) {
				if (field == HOUR_INDEX) {
					if (prevComp != null)
						prevComp.requestFocus();
					// when not at the left-most field, tab between formatted
					// fields of the text box
				} else
					updateValueAndFocusField(field - 1);
				// pass focus to the next component
			} else if (field == SEC_INDEX) {
				if (nextComp != null)
					nextComp.requestFocus();
				// tab between formatted fields of text box
			} else
				updateValueAndFocusField(field + 1);
		}
	}

	private void increaseFieldValue(int field) {
		// The shared array is changed first; validateIntervalFields then replaces it with a new
		// array.
		currInterval[field]++;
		currInterval = validateIntervalFields(currInterval);
	}

	private void decreaseFieldValue(int field) {
		currInterval[field]--;
		currInterval = validateIntervalFields(currInterval);
	}

	// use the caret position to find out the corresponding field index
	private int getFieldIndexByCaretPosition(int caretPos) {
		if (caretPos < 3)
			return HOUR_INDEX;
		else if (caretPos < 6)
			return MIN_INDEX;
		else
			return SEC_INDEX;
	}

	@Override
   public void keyReleased(KeyEvent e) {
		if (!isEditable())
			return;

		// Every key release reloads currInterval from the text, so typed digits take effect here,
		// without clamping.
		currInterval = parseInterval(getText());
		// Do nothing for Left/Right arrow key presses
		if ((e.getKeyCode() == KeyEvent.VK_RIGHT)
				|| (e.getKeyCode() == KeyEvent.VK_LEFT)) {
			return;
		} else {
			int pos = getCaretPosition();

			// do nothing if the cursor is not on the MM or SS field
			if (pos == MIN_FIELD_START_CARET_POS
					|| pos == SEC_FIELD_START_CARET_POS) {
				// if we are on the minute field pass '1' as the field arg
				// if we are on the second field pass '2' as the field arg
				focusField((pos == MIN_FIELD_START_CARET_POS) ? 1 : 2);
			}
		}
	}

	@Override
   public void keyTyped(KeyEvent e) {
		if (!isEditable())
			return;
	}

	public static String getFormattedInterval(int intervalInSeconds) {
		return buildInterval(getFieldsFromSeconds(intervalInSeconds));
	}

	public static int getIntervalInSecondsFromFields(int[] fields) {
		// For example, 01:05:30 gives 3600 + 300 + 30 = 3930.
		int seconds = fields[HOUR_INDEX] * 60 * 60;
		seconds += fields[MIN_INDEX] * 60;
		seconds += fields[SEC_INDEX];
		return seconds;
	}

	public static int[] getFieldsFromSeconds(int intervalInSeconds) {
		// For example, 3930 gives 1 h with 330 s left, then 5 min and 30 s. Hours are not limited
		// to 24.
		int hours = intervalInSeconds / 3600;
		intervalInSeconds -= hours * 60 * 60;
		int mins = intervalInSeconds / 60;
		intervalInSeconds -= mins * 60;
		int secs = intervalInSeconds;
		return new int[] { hours, mins, secs };
	}

	// validate the interval and return whether the interval was unchanged
	public boolean validateInterval() {
		// This clamps the value and rewrites the text; true means the value was already within
		// bounds.
		int intervalBeforeValidation = getIntervalInSecondsFromFields(currInterval);

		currInterval = validateIntervalFields(currInterval);
		updateValue();

		int intervalAfterValidation = getIntervalInSecondsFromFields(currInterval);

		return intervalBeforeValidation == intervalAfterValidation;
	}

	public boolean isValidInterval() {
		// This is the same check as validateInterval, but it leaves both the value and the text
		// unchanged.
		int intervalBeforeValidation = getIntervalInSecondsFromFields(currInterval);
		int[] newCurrInterval = validateIntervalFields(currInterval);
		int intervalAfterValidation = getIntervalInSecondsFromFields(newCurrInterval);

		return intervalBeforeValidation == intervalAfterValidation;
	}

	// validate the interval in fields format and return the validated fields
	private int[] validateIntervalFields(int[] fields) {
		// The total is clamped, then split again, which also normalises fields over 59: {0, 75, 0}
		// is 4500 s, giving {1, 15, 0}.
		int interval = getIntervalInSecondsFromFields(fields);
		if (interval > maxInterval)
			interval = maxInterval;
		else if (interval < minInterval)
			interval = minInterval;

		return getFieldsFromSeconds(interval);
	}

	public void setNextComp(JComponent comp) {
		nextComp = comp;
	}

	public void setPrevComp(JComponent comp) {
		prevComp = comp;
	}
}
