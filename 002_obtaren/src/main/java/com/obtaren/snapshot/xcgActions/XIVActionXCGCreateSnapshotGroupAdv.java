/*
 * Keeps the parent's constructor flags and enabling rules but replaces the direct run with
 * XCGUtil.createCSCGSnapshotGroupAdv over the selected rows. A non-null name from that call
 * triggers the inherited refresh and selection of the new snapshot group; a null name skips them.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGCreateSnapshotGroupAdv extends XIVActionXCGCreateSnapshotGroup{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CREATE_CSCG_SNAPSHOT_GROUP_ADVANCED;
	private static final String ACTION_ID = XIVActionXCGCreateSnapshotGroupAdv.class.getName();	
	
	public XIVActionXCGCreateSnapshotGroupAdv(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		String cssgName = XCGUtil.createCSCGSnapshotGroupAdv(getElement().getSelectedRowObjects());
		if (cssgName != null)
			findAndSelect();
	}
}
