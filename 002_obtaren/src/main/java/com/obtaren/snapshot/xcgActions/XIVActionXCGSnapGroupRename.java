/*
 * Renames the selected cross-system snapshot group by passing it to XCGUtil.renameCSSG. It is
 * enabled only when exactly one row is selected and that snapshot group passes the access-control
 * check.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGSnapGroupRename extends XIVXCGSnapshotGroupAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.RENAME_SNAPSHOT_GROUP;
    private static final String ACTION_ID = XIVActionXCGSnapGroupRename.class.getName();

    public XIVActionXCGSnapGroupRename(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        XCGUtil.renameCSSG(getSelectedCSSG());
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected() && areCSSGSnapGroupsHaveAccessControl();
    }

}
