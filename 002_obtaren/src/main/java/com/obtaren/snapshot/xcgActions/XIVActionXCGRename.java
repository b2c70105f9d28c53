/*
 * Renames the one selected cross-system consistency group through SnapshotsUtil.rename, passing
 * the XCG object type and the frame. The changes poller is asked to fetch updates only after a
 * successful rename.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGRename extends XIVXCGAction {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.RENAME_CG;
	private static final String ACTION_ID = XIVActionXCGRename.class.getName();	
	
	public XIVActionXCGRename(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		boolean renamed = SnapshotsUtil.rename(ObjectsManager.ObjectType.XCG, getElement().getSelectedRowObject(), getElement());
		// A false result skips the refresh, so nothing is fetched when no rename took place.
		if (renamed) 
			ChangesPoller.getInstance().notifyChangesGetNeeded();			
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	}
}
