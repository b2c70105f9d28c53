/*
 * Adds a component type and a component status string to the tree-table button state; both are set
 * once in the constructor and only read afterwards.
 */
package com.obtaren.common.XIVComponents.Menu.State;

public class ModuleInternalButtonsState extends XIVTreeTableButtonState
{
	private String componentType;
	private String componentStatus;

	public ModuleInternalButtonsState(int[] selectedRows, int selectedRow, String componentType, String componentStatus)
	{
		// The selection goes to the parent unchanged, while its third argument is always null
		// here.
		super(selectedRows, selectedRow, null);

		this.componentType = componentType;
		this.componentStatus = componentStatus;
	}

	public String getComponentType()
	{
		return componentType;
	}

	public String getComponentStatus()
	{
		return componentStatus;
	}
}
