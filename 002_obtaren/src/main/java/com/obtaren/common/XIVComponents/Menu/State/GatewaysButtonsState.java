package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the gateways tables. The selected row indexes the SMTP gateways table when
 * isSMTP is true, the SMS gateways table otherwise.
 */
public class GatewaysButtonsState extends XIVTreeTableButtonState {

	private boolean isSMTP;

	public GatewaysButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl, boolean isSMTP) {
		super(selectedRows, selectedRow, treeTableRowControl);
		this.isSMTP = isSMTP;
	}

	public boolean isSMTP() {
		return isSMTP;
	}
}
