package com.obtaren.common.XIVComponents.Menu.State;

import java.util.Vector;

/**
 * Button state for the volume-to-LUN mapping frame. The frame decides whether mapping the
 * selected volumes and unmapping the selected LUNs are possible.
 */
public class MappingLUNsFrameButtonsState extends XIVTreeTableButtonState {

	private boolean enableMap;
	private boolean enableUnMap;

	public MappingLUNsFrameButtonsState(int[] selectedRows, int selectedRow, Vector treeTableRowControl, boolean enableMap,
			boolean enableUnMap) {
		super(selectedRows, selectedRow, treeTableRowControl);
		this.enableMap = enableMap;
		this.enableUnMap = enableUnMap;
	}

	public boolean isEnableMap() {
		return enableMap;
	}

	public boolean isEnableUnMap() {
		return enableUnMap;
	}
}
