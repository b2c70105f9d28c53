/*
 * Holds the area for a pop-up on top of a tree-table button state whose parent is built with null,
 * 0 and null.
 */
package com.obtaren.common.XIVComponents.Menu.State;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

public class MachineHWButtonsState extends XIVTreeTableButtonState
{
	private XIVComponentArea areaForPopUp;

	public MachineHWButtonsState(XIVComponentArea areaForPopUp)
	{
		super(null, 0, null);

		this.areaForPopUp = areaForPopUp;
	}

	public XIVComponentArea getAreaForPopUp()
	{
		return areaForPopUp;
	}
}
