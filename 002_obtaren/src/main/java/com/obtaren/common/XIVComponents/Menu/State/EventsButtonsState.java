package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the events table. Besides the selection it tells whether every selected
 * event is severe, since only those can be cleared.
 */
public class EventsButtonsState extends XIVTreeTableButtonState {

	private boolean allEventsSevere;

	public EventsButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl, boolean allEventsSevere) {
		super(selectedRows, selectedRow, treeTableRowControl);
		this.allEventsSevere = allEventsSevere;
	}

	public boolean isAllEventsSevere() {
		return allEventsSevere;
	}
}
