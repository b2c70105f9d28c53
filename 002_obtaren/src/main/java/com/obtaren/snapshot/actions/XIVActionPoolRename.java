/*
 * Pool-table action that renames the single selected pool through SnapshotsUtil.rename, enabled
 * only when the base checks pass and one row is selected.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionPoolRename extends XIVPoolAction {

  private static final long serialVersionUID = 1L;
  private static final String DISPLAY_NAME = ActionConstants.POOL_RENAME;
  private static final String ACTION_ID = "PoolRename";

  public XIVActionPoolRename(XIVAbstractInternalFrameWithXTable element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    // rename takes the object type as its first argument, so POOL tells it what kind of object the
    // selected row holds; the frame is passed as well.
    SnapshotsUtil.rename(ObjectsManager.ObjectType.POOL, getElement().getSelectedRowObject(), getElement());
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && isOneRowSelected();
  }

  @Override
  public boolean isPermanent() {
    return true;
  }
}
