/*
 * Hardware object carrying one extra value, the "currently_functioning" attribute, stored as an
 * unparsed string.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class Fan extends XIVHardwareObject
{
	private String CurrentFunction;

	public String getCurrentFunction() 
	{
		return CurrentFunction;
	}

	@Attribute(value = "currently_functioning")
	public void setCurrentFunction(String currentFunction) 
	{
		CurrentFunction = currentFunction;
	}
	
}
