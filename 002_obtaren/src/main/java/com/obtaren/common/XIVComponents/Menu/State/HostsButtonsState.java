/*
 * Button state for a hosts tree table, passing the selected rows, visible row count and button
 * control vector straight to XIVTreeTableButtonState.
 */
package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

public class HostsButtonsState extends XIVTreeTableButtonState {
	private static final long serialVersionUID = 12L;

	public HostsButtonsState(int[] selectedRows, int visibleRows, Vector buttonControl) {
		super(selectedRows, visibleRows, buttonControl);
	}
}
