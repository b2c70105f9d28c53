/*
 * Paints the selection stripe behind a row of the system selector. The stripe shows whether "all
 * systems" is selected and, for a system row, whether its parent group is selected. The
 * constructor reads these flags from SystemSelectionManager when the builder is created, so each
 * builder describes one selection snapshot and a new one is needed after the selection changes.
 * Group rows are twice as tall as system rows, and equals and hashCode compare the flags, height
 * and images.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ImageBuilder;
import com.obtaren.dialogs.server.manageSystems.XIVSystemGeneralObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.XIVSystems;
import com.obtaren.xtable.XTreeGeneralLevelInfo;

import java.awt.Graphics;
import java.awt.Image;

public class StripeIconBuilder extends ImageBuilder {

  private Image groupImage = XIVPreloadImages.SelectorGroupSelectedStripe;
  private Image allSystemImage = XIVImages.SelectorAllSystemSelectedStripe;

  private boolean isGroup = false;
  private boolean isAllSystemSelected = false;
  private boolean isParentGroupSelected = false;

  private int height;

  public StripeIconBuilder(XTreeGeneralLevelInfo.GeneralObject obj) {
    isAllSystemSelected = SystemSelectionManager.isAllSelected();
    // Anything that is not a system object is treated as a group row, 42 px tall; system rows are
    // 21 px.
    if (!(obj instanceof XIVSystemGeneralObject)) {
      height = 42;
      isGroup = true;
    } else {
      height = 21;
      XIVSystemGeneralObject sysObj = (XIVSystemGeneralObject) obj;
      String group = XIVSystems.getInstance().getGroupIdBySystem(sysObj.getName());
      // A system with no group id is matched against Constants.TOP_LEVEL_VIEW, so a top-level
      // system counts as having its group selected when that view is in the selection.
      group = (group == null ? Constants.TOP_LEVEL_VIEW : group);
      isParentGroupSelected = SystemSelectionManager.getCurrentSelection().getGroups().contains(group);
    }
  }

  @Override
  protected void draw(Graphics g) {

    // draw selected group beneath selected system
    if (!isGroup && isParentGroupSelected) {
      // Group rows never enter this block, so they show at most the all-systems stripe; when all
      // systems is not selected, the group stripe fills the whole row.
      if (!isAllSystemSelected) {
        g.drawImage(groupImage, 0, 0, getWidth(), getHeight(), null);
      } else {
        // combined with the ALL SYSTEM image
        g.drawImage(groupImage, allSystemImage.getWidth(null), 0, getWidth() - allSystemImage.getWidth(null), getHeight(),
            null);
      }
    }
    // Draw the ALL SYSTEM image
    if (isAllSystemSelected) {
      // The all-systems stripe is drawn at the left edge. When both stripes show, the group stripe
      // starts where this one ends: a 4 px all-systems image in a 10 px row puts the group stripe
      // at x 4 with width 6.
      g.drawImage(allSystemImage, 0, 0, allSystemImage.getWidth(null), getHeight(), null);
    }
  }

  @Override
  protected int getHeight() {
    return height;
  }

  @Override
  protected int getWidth() {
    // Row width always comes from the group stripe image, for system rows as well as group rows.
    return groupImage.getWidth(null);
  }

  // region hashCode and equals

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((allSystemImage == null) ? 0 : allSystemImage.hashCode());
    result = prime * result + ((groupImage == null) ? 0 : groupImage.hashCode());
    result = prime * result + height;
    result = prime * result + (isAllSystemSelected ? 1231 : 1237);
    result = prime * result + (isGroup ? 1231 : 1237);
    result = prime * result + (isParentGroupSelected ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof StripeIconBuilder))
      return false;
    StripeIconBuilder other = (StripeIconBuilder) obj;
    if (allSystemImage == null) {
      if (other.allSystemImage != null)
        return false;
    } else if (!allSystemImage.equals(other.allSystemImage))
      return false;
    if (groupImage == null) {
      if (other.groupImage != null)
        return false;
    } else if (!groupImage.equals(other.groupImage))
      return false;
    if (height != other.height)
      return false;
    if (isAllSystemSelected != other.isAllSystemSelected)
      return false;
    if (isGroup != other.isGroup)
      return false;
    if (isParentGroupSelected != other.isParentGroupSelected)
      return false;
    return true;
  }

  // endregion

}
