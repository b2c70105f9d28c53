package com.obtaren.common.util;

import com.obtaren.common.StorageFunctions;

public class ValidCharsAndLengthFilter extends GenericFilter<String> {

	int maxLength;

	/**
	 * Checks the characters only, with no length limit.
	 */
	public ValidCharsAndLengthFilter() {
		this(Integer.MAX_VALUE);
	}

	public ValidCharsAndLengthFilter(int max) {
		maxLength = max;
	}

	/**
	 * Text passes when it has at most maxLength characters and all of them may go into an XML
	 * command (7-bit ASCII); null passes.
	 */
	@Override
	public boolean include(String finalText) {
		if (finalText == null) {
			return true;
		}
		return finalText.length() <= maxLength && StorageFunctions.isValidXMLContent(finalText);
	}
}
