package com.obtaren.common.XIVComponents.Menu.State;

/**
 * Button state for a component shown in the zoomed hardware view: its type (such as "PSU:1")
 * and its status (such as "OK", "Ready" or "Failed").
 */
public class ZoommedComponentState extends XIVTreeTableButtonState {

	private String componentType;
	private String componentStatus;

	public ZoommedComponentState(int[] selectedRows, int selectedRow, String componentType, String componentStatus) {
		// Zoomed components are not table rows, so there is no row control.
		super(selectedRows, selectedRow, null);
		this.componentType = componentType;
		this.componentStatus = componentStatus;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getComponentStatus() {
		return componentStatus;
	}
}
