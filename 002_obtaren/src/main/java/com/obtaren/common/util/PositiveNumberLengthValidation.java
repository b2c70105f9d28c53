/*
 * Accepts empty text, or a number without a leading zero of at most maxLength characters: "120"
 * passes, while "012" and "0" fail.
 */
package com.obtaren.common.util;

public class PositiveNumberLengthValidation extends GenericFilter<String> {
	
	int maxLength;
	
	public PositiveNumberLengthValidation(int max)
	{
		maxLength = max;
	}


	@Override
	public boolean include(String finalText)
	{
		if (Util.isEmpty(finalText))
		{
			return true;
		}
		return (finalText.length()<=maxLength && finalText.matches("[1-9]+\\d*"));
	}

}
