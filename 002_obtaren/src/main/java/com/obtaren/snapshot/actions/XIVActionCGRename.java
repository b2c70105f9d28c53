/*
 * Renames the single selected consistency group by calling SnapshotsUtil.rename with the CG object
 * type and the frame. The action is enabled only when the base checks pass and exactly one row is
 * selected. Unlike most actions here, its constructor sets no deferred enable check and no
 * app-admin permission.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionCGRename extends XIVConsistencyGroupAction {

	private static final long serialVersionUID = 1L;
	private final static String DISPLAY_NAME = ActionConstants.RENAME_CG;
	private static final String ACTION_ID = "ConsistencyGroupRename";

	public XIVActionCGRename(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
	    super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent arg0) {
		// ObjectType.CG tells the shared rename helper what kind of object the selected row is.
		SnapshotsUtil.rename(ObjectsManager.ObjectType.CG, getElement().getSelectedRowObject(), getElement());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	}


}
