/*
 * Styled label whose text defaults to the italic dialog font and the dialog label colour. The
 * four-argument constructor takes a caller's TextStyle instead.
 */
package com.obtaren.common.XIVComponents.label;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;

public class XIVExplanationLabel extends XIVStyledLabel {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every label built through the three-argument constructor.
	 */
	private static TextStyle additionalFieldTextTS = new TextStyle(
			XIVFonts.font1_italic_4, XIVPreloadImages.dialogLabelsColor);

	public XIVExplanationLabel(String text, int horizontalAlignment, String accessibleName) {
		this(text, horizontalAlignment, additionalFieldTextTS, accessibleName);
	}

	public XIVExplanationLabel(String text, int horizontalAlignment,
			TextStyle textStyle, String accessibleName) {
		super(text, horizontalAlignment, textStyle, accessibleName);
	}
}
