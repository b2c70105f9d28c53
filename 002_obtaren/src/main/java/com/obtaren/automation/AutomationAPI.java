package com.obtaren.automation;

import java.awt.Rectangle;
import java.util.List;

/**
 * Interface for Panels that contain automation components.
 * Should be implemented by panels that have child components used in automation.
 */
public interface AutomationAPI {
	
	/**
	 * Returns the area in the panel by the name of the child component.
	 *
	 * @param areaName
	 * 			  The name of the area that need to be returned.
	 * @return Rectangle that represent the child name.
	 */
	public Rectangle getAreaByName(String areaName);

	/**
	 * Returns an ArrayList of Strings that hold all the names of AutomationAPI's child.
	 **
	 * @return ArrayList containing all names of child components.
	 */
	public List<String> getAllNames();
	
	/**
	 * Returns true if the specific named child of the AutomationAPI is enabled; otherwise returns false.
	 *
	 * @param childName
	 * 			  The name of the child component that need to be returned.
	 * @return true if the named child of the AutomationAPI is enabled; otherwise returns false.
	 */
	public boolean isChildEnabled(String childName);
	
	/**
	 * Returns a String value for the AutomationAPI derived child component.
	 *
	 * @param name
	 * 			  The name of the child component that need to be returned.
	 * @return String value for a AutomationAPI derived child component.
	 */
	public String getValueByName(String name);
	
	/**
	 * Returns true if the specific named child of AutomationAPI is showing;otherwise false.
	 *
	 * @param name
	 * 			   The name of the child component that need to be returned.
	 * @return true if the specific named child is showing; otherwise false.
	 */
	public boolean isShowingByName(String name);
}
