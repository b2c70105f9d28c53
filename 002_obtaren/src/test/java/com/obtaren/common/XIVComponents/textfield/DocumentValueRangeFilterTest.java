/*
 * Puts a range filter for 100 to 100000 on text fields and inserts a digit at offset 1, once
 * through the caret and once through the document, checking the digits that follow the insertion
 * point.
 */
package com.obtaren.common.XIVComponents.textfield;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

/**
 * A digit typed in the middle of a number is checked with the digits after it.
 */
public class DocumentValueRangeFilterTest {

	private static JTextField field(String text) {
		JTextField field = new JTextField(text);
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentValueRangeFilter(100L, 100000L, null));
		return field;
	}

	@Test
	public void aDigitTypedInTheMiddleMayNotTakeTheNumberOverTheMaximum() throws Exception {
		// A 9 at offset 1 would make 590000, which is over 100000, so the text must stay 50000.
		JTextField tooLarge = field("50000");
		tooLarge.setCaretPosition(1);
		tooLarge.replaceSelection("9");
		JTextField inserted = field("50000");
		inserted.getDocument().insertString(1, "9", null);
		// A 2 at offset 1 of 1000 makes 12000, which is in range, so it is kept.
		JTextField withinRange = field("1000");
		withinRange.setCaretPosition(1);
		withinRange.replaceSelection("2");

		assertEquals("50000", tooLarge.getText());
		assertEquals("50000", inserted.getText());
		assertEquals("12000", withinRange.getText());
	}
}
