/*
 * Pool-table action that resizes the single selected pool via SnapshotsUtil.resizePool, enabled
 * only when the base checks pass and one row is selected.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Pool;
import com.obtaren.snapshot.SnapshotsUtil;

import java.awt.event.ActionEvent;

public class XIVActionPoolResize extends XIVPoolAction {
  private static final long serialVersionUID = 1L;

  private static final String DISPLAY_NAME = ActionConstants.POOL_RESIZE;
  private static final String ACTION_ID = "PoolResize";

  public XIVActionPoolResize(XIVAbstractInternalFrameWithXTable element) {
    super(DISPLAY_NAME, element, ACTION_ID);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    // With one row guaranteed by isEnabled, getSelectedRowObject yields that row, cast to Pool
    // before resizing.
    SnapshotsUtil.resizePool((Pool) getElement().getSelectedRowObject(), false);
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
