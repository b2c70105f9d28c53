/*
 * Accepts null, or text of only digits no longer than maxLength; with maxLength 3, "123" and ""
 * pass, while "1234" and "12a" fail.
 */
package com.obtaren.common.util;

public class ValidNumberLengthFilter extends GenericFilter<String> {

	int maxLength;
	
	public ValidNumberLengthFilter(int max){
		maxLength = max;
	}
	
	
	@Override
	public boolean include(String finalText) {
		
		if (finalText == null) {
			return true;
		}
		
		return finalText.length() <= maxLength && finalText.matches("\\d*");
		
	}

}
