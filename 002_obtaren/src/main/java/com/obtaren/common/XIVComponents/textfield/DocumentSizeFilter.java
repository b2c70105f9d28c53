package com.obtaren.common.XIVComponents.textfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Limits a document to a number of characters. A change that would pass the limit is rejected as a
 * whole instead of being truncated: with a limit of 5, four characters plus a pasted 2 leave the
 * text unchanged.
 */
public class DocumentSizeFilter extends DocumentFilter {

	private int maxChars;

	/**
	 * @param maxChars the most characters the document may hold
	 */
	public DocumentSizeFilter(int maxChars) {
		this.maxChars = maxChars;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		if ((fb.getDocument().getLength() + string.length()) <= maxChars) {
			super.insertString(fb, offset, string, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// text is null when the replacement only removes characters.
		int added = text == null ? 0 : text.length();
		if ((fb.getDocument().getLength() - length + added) <= maxChars) {
			super.replace(fb, offset, length, text, attrs);
		}
	}
}
