/*
 * Action that passes its frame to SnapshotGroupUtil.changeSnapshotsPriority and is enabled only
 * when the inherited checks pass, no selected group is internal,
 * isSnapshotGroupsNotPartOfCSSG(null) holds, and the selected rows' CG volumes are under access
 * control.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupChangeDelPri extends XIVSnapshotGroupAction {

  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.CHANGE_SNAPSHOT_GROUP_PRIORITY;
  private static final String ACTION_ID = "SnapshotGroupChangeDelPri";

  public XIVACtionSnapshotGroupChangeDelPri(
      final XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(final ActionEvent e) {
    SnapshotGroupUtil.changeSnapshotsPriority(getElement());
  }

  @Override
  public boolean isEnabled() {
    // The checks short-circuit left to right, so the later checks run only when the earlier ones
    // succeed.
    if (super.isEnabled() && isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG(null)) {
    	// Only this failure sets a reason id in this method; the outer false result sets none.
    	if (!(SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects()))) {
    		  setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
      		  return false;
      	}    	
      return true;
    }
    return false;
  }
}
