package com.obtaren.automation;

import java.awt.Rectangle;

/**
 * Interface for accessible (or an AutomationAPI) node in the following ways:
 * 1) As an AutomationAPI itself
 * 2) As a Component.
 */
public interface AutomationNodeInterface {

	/**
	 * Return the component of the node.
	 *
	 * @return The component.
	 */
	public Object getComponent();

	/**
	 * Return the name of the node.
	 *
	 * @return The name of the node.
	 */
	public String getName();

	/**
	 * Returns the location of the node as rectangle on the screen.
	 *
	 * @return The location of the node as rectangle on the screen.
	 */
	public Rectangle getLocation();

	/**
	 * Return the location by the given name.
	 *
	 * @param name
	 * 			The name of the component to get
	 * @return The location of the node.
	 */
	public Rectangle getLocationByName(String name);

	/**
	 * Return true if the node is enabled.
	 *
	 * @return true if the node is enabled.
	 */
	public boolean isEnabled();

	/**
	 * Return true if the node is showing.
	 *
	 * @return true if the node is showing.
	 */
	public boolean isShowing();

	/**
	 * Return the value of the node.
	 *
	 * @return The value of the node.
	 */
	public String getValue();

	/**
	 * Refresh data for this component.
	 */
	public void refreshData();
}
