package com.obtaren.common.util;

public class ValidLengthFilter extends GenericFilter<String> {

	int maxLength;

	public ValidLengthFilter(int max) {
		maxLength = max;
	}

	/**
	 * Any text of at most maxLength characters passes; null passes.
	 */
	@Override
	public boolean include(String finalText) {
		return finalText == null || finalText.length() <= maxLength;
	}
}
