/*
 * Draws the owning system's name below the pool name: getNameHeight lifts the pool name 7 px above
 * the vertical centre, and the system name is drawn 7 px below it.
 */
package com.obtaren.xtable;

import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.ViewUtils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.tree.TreeNode;

@Deprecated
public class VolumesByPoolsConsolidatedRowRenderer extends VolumesByPoolsRowRenderer {

  private static final long serialVersionUID = 12L;

  @Override
  protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected,
      boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int leftInset) {
    // The full pool row, including bar and alert, is painted first, and the system name is drawn
    // over it afterwards.
    super.paintRow(g, clip, row, selected, focus, node, rowWidth, rowHeight, table, leftInset);
    Pool pool = (Pool) row;
    String systemName = pool.getOwnerSystemName();
    // The system name is clipped to the room left of the capacity bar. With rowWidth 450 and the
    // name at 40, 160 px remain.
    systemName = ViewUtils.getClippedText(systemName, g.getFontMetrics(), getStartX() - nameStartX);

    g.drawString(systemName, nameStartX, getVerticalYForTextCenter(rowHeight, g.getFontMetrics()) + 7);
  }

  @Override
  protected int getNameHeight(int rowHeight, FontMetrics fontMetrics) {
    return getVerticalYForTextCenter(rowHeight, fontMetrics) - 7;
  }
}
