package com.obtaren.xtable;

import com.obtaren.XIVFonts;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * 
 * Label which represent table status
 *
 */
public class XTableStatusLabel extends JLabel {
	
	private static final long serialVersionUID = 12L;

	public XTableStatusLabel() {
		initialize();
	}
	
	private void initialize() {
		setFont(XIVFonts.font1_bold_5);
		setForeground(Color.GRAY);
		setHorizontalAlignment(SwingConstants.RIGHT);
	} 

	
	public XTableStatusLabel(String text) {
		super(text);
		initialize();
	}
	
	
	/**
	 * Replaces given string's templates starts with '&' with given values. The order of
	 * values should be identical to the order of appropriate templates, i.e: &0 should be
	 * replaced with first element from the values array etc.  
	 * 
	 * @param patternStr
	 * @param values
	 */
	public void setPatternString(String patternStr, String... values) {

		// A null array or a null element leaves its &i placeholder in the text. A null pattern
		// with any non-null value throws. Example: "&0 of &1" with "3", "9" gives "3 of 9".
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					patternStr = patternStr.replace("&" + i, values[i]);
				}
			}
		}
		setText(patternStr);
	}
	
	
}
