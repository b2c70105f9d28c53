/*
 * Renders Module rows without an icon or system name, and paints cell values only from column 1
 * on. paintRow measures each module's translated status against the width of column 2. When the
 * status would be clipped, it stores that cell's rectangle in statusesRectMap keyed by the row.
 * getToolTipText uses the map to show the full status, one part per line, when the pointer is
 * inside that rectangle. A row must therefore be painted before its status tooltip can appear.
 */
package com.obtaren.xtable;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.Module;
import com.obtaren.hardware.HardwareUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

public class HardwareViewModuleRowRenderer extends AbstractRowRenderer {

  private static final long serialVersionUID = 1L;  
  /**
   * Keyed by the row object. It holds row-local status-cell rectangles only for rows whose status
   * was clipped at their last paint.
   */
  private Map<Object, Rectangle> statusesRectMap =  new HashMap<Object, Rectangle>();

  @Override
  protected Image getRowIcon(Object row) {
    return null;
  }

  @Override
  protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node,
      int rowWidth, int rowHeight, XTable table, int insetLeft) {
    
    if(row instanceof Module) {
      Module module = (Module)row;
      int statusColumnWidth = table.getColumnModel().getColumn(2).getWidth();
      String status = HardwareUtils.getModuleTranslatedComplexStatus(module);
      
      String clippedStatus = clipText(g, status, statusColumnWidth);
      if(!clippedStatus.equals(status)) {
        // The status rectangle starts after columns 0 and 1. For example, widths 120 and 80 put it
        // at x = 200, y = 0, spanning the full row height.
        int leftInset = table.getColumnModel().getColumn(0).getWidth() + table.getColumnModel().getColumn(1).getWidth();
        statusesRectMap.put(row, new Rectangle(leftInset, 0, statusColumnWidth, rowHeight));
      } else {
        statusesRectMap.remove(row);
      }
    }

  }
  
  @Override
  protected String getFullLengthSystemOrTitle(Object row, boolean isTitle) {
    // A title request returns the component ID and any other request returns the owner system
    // name. Rows that are not a Module give N_A.
    return row instanceof Module ?  
              isTitle ? ((Module)row).getComponentID() 
                      : ((Module)row).getOwnerSystemName()
            : Constants.N_A;
  }

  @Override
  protected boolean shouldPaintSystemName() {
    return false;
  }
  
  @Override
  public boolean shouldPaintValueAt(int column, TableCellRenderer renderer) {
    return column >= 1;
  }
  
  @Override
  public String getToolTipText(Object row, Point point) {
    if(row instanceof Module) {
      Module module = (Module)row;
      // Shifts the point by expandCollapseCellRect.y into row-local coordinates, matching the y =
      // 0 rectangles stored by paintRow.
      point.translate(0, -expandCollapseCellRect.y);
      Rectangle rectangle = statusesRectMap.get(row);
      if(rectangle != null && rectangle.contains(point)) {
        setToolTipOverride("status", true);
        // Each ", " is turned into a line break, so the tooltip lists one status part per line.
        setToolTipText(HardwareUtils.getModuleTranslatedComplexStatus(module).replaceAll(", ", "\n"));
      } else {
        setToolTipOverride("status", false);
      }
    } 
    return super.getToolTipText(row, point);
  }
}
