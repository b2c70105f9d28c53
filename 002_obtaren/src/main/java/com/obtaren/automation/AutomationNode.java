package com.obtaren.automation;

import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Rectangle;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Class that holds accessible (or an AutomationAPI) node in the following ways:
 * 1) As an AutomationAPI itself
 * 2) As a Component
 *
 */
public class AutomationNode implements AutomationNodeInterface {

	/** Hold the name of the node. */
	private String accessibleName;

	/** Hold the an instance to the component. */
	private Object comp;

	/** Hold the location. */
	private Rectangle location;

	/** Hold the parent. */
	private Object parent;

	/** Indicate if the component is enabled. */
	private boolean isEnabled;

	/** Indicate if the component is showing. */
	private boolean isShowing;

	/** Hold the value of the node. */
	private String value;

	/** The logger for this DP. */
	private static final Logger log = Logger.getLogger(AutomationNode.class);

	/**
	 * Constructor for new AutomationNode.
	 *
	 * @param comp
	 * 			The component.
	 *
	 * @param name
	 * 			The name.
	 *
	 * @param location
	 * 			The location of the node.
	 *
	 * @param parent
	 * 			The parent.
	 */
	public AutomationNode(Object comp, String name, Rectangle location, Object parent) {
		// Fields are assigned before refreshData because the update methods read comp, parent and
		// accessibleName.
		this.comp = comp;
		this.accessibleName = name;
		this.location = location;
		this.parent = parent;

		// Enabled, showing and value are captured once here; later changes to the component are
		// seen only after refreshData is called again.
		refreshData();

		// Set after refreshData, so the lookups above still used the name that was passed in.
		if (comp instanceof AccessibleContext && !(comp instanceof Component)) {
			accessibleName = "Unsupported";
		}
	}

	/**
	 * Constructor for new AutomationNode.
	 *
	 * @param comp
	 * 			The component
	 * @param name
	 * 			The name of this node.
	 */
	public AutomationNode(Object comp, String name) {
		this(comp, name, null, null);
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#getComponent()
	 */
	@Override
	public Object getComponent() {
		return comp;
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#getName()
	 */
	@Override
	public String getName() {
		// Falls back to the simple class name when no name was given, so comp must not be null in
		// that case.
		return (this.accessibleName == null) ? this.comp.getClass().getSimpleName() : this.accessibleName;
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#getLocation()
	 */
	@Override
	public Rectangle getLocation() {
		//First check if the comp is Component, if yes (no need to verify that accessible is also not null)
		//Check if the rectangle is a null
		//If yes then get the location directly from the component
		if (comp instanceof Component) {
			if (location == null) {
				//Get the rectangle of the comp bounds
				Rectangle rect = ((Component) comp).getBounds();

				//First create new rectangle from existing one
				Rectangle rect1 = new Rectangle(rect);

				//Then set location to 0,0 so relative components will be taken into account and we can get the real location
				rect1.setLocation(0, 0);

				return XIVPortal.convertRectToScreen(rect1, (Component) comp);
			} else {
				log.error("The component is " + comp.getClass() + "accessibleName is " + accessibleName
						+ "location is: " + location);
				// A copy of the stored rectangle is passed, so the node's own location field is
				// not changed by the caller.
				return XIVPortal.convertRectToScreen(new Rectangle(location), (Component) comp);
			}
		}

		//The node may be found from another FAKE component that can't be represented by Component
		//in this case the parent supposed to be an AutomationAPI and we can get the rectangle from there
		else if (comp == null && parent instanceof AutomationAPI) {
			// A node with no component is a named area of its parent, so the parent resolves both
			// its bounds and its state.
			AutomationAPI api = (AutomationAPI) parent;
			return api.getAreaByName(accessibleName);
		}

		//Neither a Component nor backed by an AutomationAPI parent, use the stored location
		else {
			log.error("the component is not autoamtion and not type of component "
					+ location + " " + comp);
			// This path relies on a stored location; the copy keeps callers from changing the
			// node's field. A node made without one (two-argument constructor) has no location.
			return (location == null) ? null : new Rectangle(location);
		}
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#getLocationByName(java.lang.String)
	 */
	@Override
	public Rectangle getLocationByName(String name) {
		// Only a node that is itself an AutomationAPI resolves the name among its children; any
		// other node ignores the name and returns its own location.
		if (comp instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) comp;

			return api.getAreaByName(name);
		}

		return getLocation();
	}

	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return (this.accessibleName == null) ? this.comp.getClass().getSimpleName() : this.accessibleName;
	}

	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AutomationNode) {
			AutomationNode auto = (AutomationNode) obj;
			// Two nodes are equal when their components are equal or both null, and their resolved
			// names match; hashCode uses the same two values.
			return ((this.comp == null && auto.comp == null) || (this.comp != null && this.comp.equals(auto.comp)))
					&& this.getName().equals(auto.getName());
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

			final int prime = 31;
			int result = 1;

			final String name = this.getName();
			result = prime * result + ((name == null) ? 0 : name.hashCode());

			result = prime * result + ((this.comp == null) ? 0 : this.comp.hashCode());

			return result;
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Update if the component is enabled.
	 */
	private void updateIsEnabled() {
		// The parent-backed case is tested first. Component comes before AutomationAPI, so a panel
		// implementing both reports its own Swing state.
		if (comp == null && parent instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) parent;

			isEnabled = api.isChildEnabled(accessibleName);
		} else if (comp instanceof Component) {
			isEnabled = ((Component) comp).isEnabled();
		} else if (comp instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) comp;

			isEnabled = api.isChildEnabled(accessibleName);
		} else {
			isEnabled = false;
		}
	}

	/**
	 * Update if the component is showing.
	 */
	private void updateIsShowing() {
		if (comp == null && parent instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) parent;

			isShowing = api.isShowingByName(accessibleName);
		} else if (comp instanceof Component) {
			isShowing = ((Component) comp).isShowing();
		} else if (comp instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) comp;

			isShowing = api.isShowingByName(accessibleName);
		} else {
			isShowing = false;
		}
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#isShowing()
	 */
	@Override
	public boolean isShowing() {
		return isShowing;
	}

	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#getValue()
	 */
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * Update the value of the node.
	 */
	private void updateValue() {
		// AutomationAPI is tested before the Swing types, so a panel implementing it reports the
		// API value, not its component name.
		if (comp == null && parent instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) parent;
			value = api.getValueByName(accessibleName);
		} else if (comp instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) comp;
			value = api.getValueByName(accessibleName);
		} else if (comp instanceof JLabel) {
			JLabel label = (JLabel) comp;
			value = label.getText();
		} else if (comp instanceof JToggleButton) {
			JToggleButton button = (JToggleButton) comp;
			StringBuilder vl = new StringBuilder(button.getText());
			// A toggle button labelled "Bold" that is selected gives "Bold| On".
			value = vl.append(button.isSelected() ? "| On" : "| Off").toString();
		} else if (comp instanceof JPanel) {
			value = ((JPanel) comp).getName();
		} else if (comp instanceof JTextComponent) {
			value = ((JTextComponent) comp).getText();
		} else {
			value = null;
		}
	}
	/* (non-Javadoc)
	 *
	 * @see com.obtaren.automation.AutomationNodeInterface#refreshData()
	 */
	@Override
	public void refreshData() {
		updateIsEnabled();
		updateIsShowing();
		updateValue();
	}
}
