/*
 * Action that deletes the selected snapshot groups through SnapshotGroupUtil.deleteSnapshotGroups
 * and reports itself as permanent. It is enabled only when the inherited checks pass, no selected
 * group is internal, isSnapshotGroupsNotPartOfCSSG("DELETED") holds, none of the groups has mapped
 * volumes, and the CG volumes are under access control.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.snapshot.SnapshotGroupUtil;

import java.awt.event.ActionEvent;

public class XIVACtionSnapshotGroupDelete extends XIVSnapshotGroupAction {

  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.DELETE_SNAPSHOT_GROUP;
  private static final String ACTION_ID = "SnapshotGroupDelete";

  public XIVACtionSnapshotGroupDelete(
      final XIVAbstractInternalFrameWithHierarchicalModelObject element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(final ActionEvent e) {
    SnapshotGroupUtil.deleteSnapshotGroups(getElement());
  }

  @Override
  public boolean isEnabled() {
    if (super.isEnabled() && isAllSelectedSnapshotGroupsNotInternal() && isSnapshotGroupsNotPartOfCSSG("DELETED")) {
    	
      // The mapped-volume test runs before the access test, so when both fail, the reason shown is
      // SNAP_GROUPS_HAVE_MAPPED_VOLS.
      if (SnapshotGroupUtil.areSnapGroupsHaveMappedVols(getElement().getSelectedRowObjects())) {
        setReasonId(ActionReasons.ReasonIDs.SNAP_GROUPS_HAVE_MAPPED_VOLS);
        return false;
      }
      
      if (!(SnapshotGroupUtil.areCgVolsUnderAccessControl(getElement().getSelectedRowObjects()))) {
  		  setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
  		  return false;
  	  }
      
      return true;
    }
    
    return false;
  }

  @Override
  public boolean isPermanent() {
    return true;
  }

}
