package com.obtaren.common.XIVComponents.textfield;

import com.obtaren.common.util.Util;
import com.obtaren.stage.action.ActionCallback;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Accepts an edit only when the text is all digits and the number the edit leaves stays at or
 * below maxValue. Rejected edits are dropped, and the callback is told about each outcome.
 */
public class DocumentValueRangeFilter extends DocumentFilter {
	private long minValue = 0;
	private long maxValue = Integer.MAX_VALUE;
	private ActionCallback callbackHandler = null;

	/**
	 * Constructor.
	 * @param minValue Minimal value allowable to enter.
	 * @param maxValue Maximal value allowable to enter.
	 * @param callbackHandler Handler notified about accepted and rejected edits.
	 */
	public DocumentValueRangeFilter(long minValue, long maxValue, ActionCallback callbackHandler) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Constructor
	 * @param maxLengthOfValue Length of value in characters: based on it will be generated maxValue
	 * @param callbackHandler Handler notified about accepted and rejected edits
	 */
	public DocumentValueRangeFilter(long maxLengthOfValue, ActionCallback callbackHandler) {
		minValue = 0;
		maxValue = 0;
		for (int i = 0; i < maxLengthOfValue; i++) {
			// This builds the largest number with that many digits, e.g. 3 gives 9 + 90 + 900 =
			// 999. A length of 0 gives 0.
			maxValue += 9 * Math.pow(10, i);
		}
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
	        throws BadLocationException {
	    // Non-digit text is dropped silently, with no callback; empty text is checked like any other.
	    if (!text.matches("[0-9]*")) return;

	    // The whole text the edit leaves is checked, e.g. "12|5" with "3" typed at offset 2 checks
	    // 1235. A number too long for a long is rejected.
	    if (isWithinMax(fb.getDocument().getText(0, offset) + text
	            + fb.getDocument().getText(offset + length, fb.getDocument().getLength() - offset - length))) {
	        super.replace(fb, offset, length, text, attrs);
	        if (callbackHandler != null)
	            callbackHandler.doneSuccessfully();
	    } else {
	        if (callbackHandler != null)
	            callbackHandler.errorOccured(null);
	    }
	}
	
    public void insertString (FilterBypass fb, int offset, String string, AttributeSet attr)
	    throws BadLocationException {

		if (!string.matches("[0-9]*")) return;

		// The whole text after the insertion is compared.
		boolean withinMax = isWithinMax(fb.getDocument().getText(0, offset) + string
				+ fb.getDocument().getText(offset, fb.getDocument().getLength() - offset));
		
		if(withinMax) {
			super.insertString(fb, offset, string, attr);
			if (callbackHandler != null)
				callbackHandler.doneSuccessfully();
		}
		else {
			if (callbackHandler != null)
				callbackHandler.errorOccured(null);
		}
    }
    
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
    	// The check uses the text in front of the removed range.
    	String text = fb.getDocument().getText(0, offset);
    	
    	if (!text.matches("[0-9]*")) return;

    	// Removing from the start leaves an empty prefix, which is always accepted.
    	if (Util.isEmpty(text)) {
    		super.remove(fb, offset, length);
    		if (callbackHandler != null)
    			callbackHandler.doneSuccessfully();	
    		return;
    	}
    	
    	long value = Long.parseLong(text);
    	
    	if(value <= maxValue) {
    		super.remove(fb, offset, length);
    		if (callbackHandler != null)
    			callbackHandler.doneSuccessfully();	
    	}
    	else {
			if (callbackHandler != null)
				callbackHandler.errorOccured(null);
		}
    }

	private boolean isWithinMax(String digits) {
		if (digits.isEmpty()) return true;
		try {
			return Long.parseLong(digits) <= maxValue;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * @param minValue the minValue to set
	 */
	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @param callbackHandler the callbackHandler to set
	 */
	public void setCallbackHandler(ActionCallback callbackHandler) {
		this.callbackHandler = callbackHandler;
	}
}
