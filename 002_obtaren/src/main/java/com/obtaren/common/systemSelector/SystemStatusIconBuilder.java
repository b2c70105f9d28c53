/*
 * Composes a small system icon with a colored status dot to its left and, optionally, a severity
 * alert marker before both. One constructor works from a live SystemState and can include the
 * alert marker. The other works from a system list object's status and never shows one. The images
 * are chosen at construction, draw, getWidth and getHeight lay them out from left to right, and
 * equals and hashCode compare the chosen images and the alert flag.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ImageBuilder;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.server.manageSystems.XIVSystemGeneralObject;
import com.obtaren.hardware.SystemTile;
import com.obtaren.state.SystemState;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class SystemStatusIconBuilder extends ImageBuilder {

  /**
   * Alert markers in order of rising severity: yellow, orange, red; index 0 also sets the size of
   * the alert slot.
   */
  public static Image[] alertImages = new Image[] { XIVImages.poolSnapshotAlertYellow, XIVImages.poolSnapshotAlertOrange,
      XIVImages.poolSnapshotAlertRed };

  private Image alertImage = null;
  private boolean withAlertIcon;

  private ImageIcon systemIcon = XIVImages.systemSelectionSystemIcon;
  /**
   * Status dot 0 is used until a status color index replaces it.
   */
  private ImageIcon dot = XIVImages.systemSelectionStatusIcons[0];

  public SystemStatusIconBuilder(SystemState sys, boolean withAlertIcon) {
    this.withAlertIcon = withAlertIcon;
    if (sys != null) {
      // Without cached data the dot keeps its default and no alert marker is chosen.
      if (sys.isCachedDataAvailable()) {
        int color = sys.getBarMainColor();
        dot = XIVImages.systemSelectionStatusIcons[color];

        if (withAlertIcon && sys.isCachedDataAvailable() && !sys.getMachineTree().isRebuilding()) {
          int systemAlert = SystemTile.getShouldShowSystemAlertIndex(sys);
          if (systemAlert < 0) {
            alertImage = null;

          } else {
            // Maps the alert index to a marker, capped at red: 1 gives yellow, 2 gives orange, and
            // 3 or more gives red; a negative index leaves no marker.
            int severityIconIndex = Math.min(2, systemAlert - 1);
            alertImage = alertImages[severityIconIndex];
          }
        }
      }
    }
  }

  /**
   * Leaves withAlertIcon false, so rows built this way reserve no alert slot.
   */
  public SystemStatusIconBuilder(XIVSystemGeneralObject sys) {
    if (sys != null) {
      int color = SystemState.calculateMainColor(sys.getStatus());
      dot = XIVImages.systemSelectionStatusIcons[color];
    }
  }

  @Override
  protected void draw(Graphics g) {

    g.translate(0, 2);

    int dotX = 0;
    // The slot is reserved and sized from the yellow marker whenever withAlertIcon is set, even if
    // no marker was chosen, so the width does not depend on whether an alert exists.
    if (withAlertIcon) {
      Image baseImage = alertImages[0]; // used only for sizing
      g.drawImage(alertImage, 0, ViewUtils.getVerticalYForImageCenter(getHeight(), baseImage) + 1, null);
      dotX += baseImage.getWidth(null);
    }

    // The dot sits a third of the way down the height difference: an 18 px icon and a 9 px dot
    // give dotY 3.
    int dotY = (systemIcon.getIconHeight() - dot.getIconHeight()) / 3;
    g.drawImage(dot.getImage(), dotX, dotY, null);

    // The system icon starts halfway across the dot plus 2 px, so it overlaps the dot's right
    // half.
    g.drawImage(systemIcon.getImage(), dotX + dot.getIconWidth() / 2 + 2, 0, null);

    // Undoes the earlier shift, so the caller's Graphics origin is left as it was.
    g.translate(0, -2);
  }

  @Override
  protected int getHeight() {
    return Math.max(systemIcon.getIconHeight(), dot.getIconHeight()) + 1;
  }

  @Override
  protected int getWidth() {
    int width = 0;
    if (withAlertIcon) {
      width += alertImages[0].getWidth(null);
    }
    // The width counts the full dot width even though the icon overlaps half of it.
    return width + systemIcon.getIconWidth() + dot.getIconWidth();
  }

  // region hashCode and Equals

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((alertImage == null) ? 0 : alertImage.hashCode());
    result = prime * result + ((dot == null) ? 0 : dot.hashCode());
    result = prime * result + ((systemIcon == null) ? 0 : systemIcon.hashCode());
    result = prime * result + (withAlertIcon ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof SystemStatusIconBuilder))
      return false;
    SystemStatusIconBuilder other = (SystemStatusIconBuilder) obj;
    if (alertImage == null) {
      if (other.alertImage != null)
        return false;
    } else if (!alertImage.equals(other.alertImage))
      return false;
    if (dot == null) {
      if (other.dot != null)
        return false;
    } else if (!dot.equals(other.dot))
      return false;
    if (systemIcon == null) {
      if (other.systemIcon != null)
        return false;
    } else if (!systemIcon.equals(other.systemIcon))
      return false;
    if (withAlertIcon != other.withAlertIcon)
      return false;
    return true;
  }

  // endregion
}
