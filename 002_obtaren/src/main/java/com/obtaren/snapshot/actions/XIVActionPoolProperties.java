/*
 * Pool-table action that opens a PoolPropertiesDialog for the single selected pool, enabled only
 * when the base checks pass and one row is selected.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Pool;
import com.obtaren.snapshot.PoolPropertiesDialog;

import java.awt.event.ActionEvent;

public class XIVActionPoolProperties extends XIVPoolAction {
  private static final long serialVersionUID = 1L;

  private static final String DISPLAY_NAME = ActionConstants.POOL_PROPERTIES;
  private static final String ACTION_ID = "PoolProperties";

  public XIVActionPoolProperties(XIVAbstractInternalFrameWithXTable element) {
    super(DISPLAY_NAME, element, ACTION_ID);
    // These flags make the action usable for read-only access and for disconnected systems that
    // still have cached data.
    setAllowedForReadOnly(true);
    setAllowedForDisconnectedSystemWithCachedData(true);
  }

  @Override
  public void doActionPerformed(ActionEvent e) {
    // isEnabled admits exactly one selected row, so getSelectedRowObject is the pool shown in the
    // dialog.
    PoolPropertiesDialog poolPropDialog = new PoolPropertiesDialog((Pool) getElement().getSelectedRowObject());
    poolPropDialog.setVisible(true);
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
