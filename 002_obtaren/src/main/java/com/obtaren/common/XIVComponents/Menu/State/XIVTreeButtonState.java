package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Selection of a tree: the NodeObject data of the selected nodes, stored by reference.
 */
@SuppressWarnings("rawtypes")
public class XIVTreeButtonState extends XIVButtonsState {

	private Vector selectedTreeNodes;

	/**
	 * @param selectedTreeNodes the NodeObject of each selected node, null when there is no
	 *            selection
	 */
	public XIVTreeButtonState(Vector selectedTreeNodes) {
		this.selectedTreeNodes = selectedTreeNodes;
	}

	public Vector getSelectedTreeNodes() {
		return selectedTreeNodes;
	}

	@Override
	public boolean isNoItemSelected() {
		return selectedTreeNodes == null || selectedTreeNodes.isEmpty();
	}

	@Override
	public boolean isOneItemSelected() {
		return selectedTreeNodes != null && selectedTreeNodes.size() == 1;
	}
}
