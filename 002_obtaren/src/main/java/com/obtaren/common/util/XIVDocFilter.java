package com.obtaren.common.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that lets an insert or a replace through only when the text the document
 * would hold afterwards passes the given filter. Removing text is always allowed, so a field can
 * be cleared.
 */
public class XIVDocFilter extends DocumentFilter {

	private final GenericFilter<String> filter;

	public XIVDocFilter(GenericFilter<String> filter) {
		this.filter = filter;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		if (string == null) {
			return;
		}
		if (filter.include(getTextAfterReplace(fb, offset, 0, string))) {
			super.insertString(fb, offset, string, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		if (filter.include(getTextAfterReplace(fb, offset, length, text))) {
			super.replace(fb, offset, length, text, attrs);
		}
	}

	/**
	 * The document's text with length characters at offset replaced by text (null adds nothing).
	 */
	private static String getTextAfterReplace(FilterBypass fb, int offset, int length, String text) throws BadLocationException {
		String current = fb.getDocument().getText(0, fb.getDocument().getLength());
		StringBuilder sb = new StringBuilder(current);
		sb.replace(offset, offset + length, text == null ? "" : text);
		return sb.toString();
	}
}
