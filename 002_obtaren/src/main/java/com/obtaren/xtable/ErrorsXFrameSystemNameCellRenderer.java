/*
 * Renders a table cell holding two system names joined by a " ~@~ " marker, drawing them side by
 * side around a " - " separator. getTableCellRendererComponent stores the cell text and checks it
 * against the column width, setting a client property that forces a tooltip when either name is
 * cut. paintComponent recomputes the clipped names for the component's own width and draws both
 * halves, or uses the default painting when there is no marker. leftSystemName and rightSystemName
 * are shared state that each initSystemNames call overwrites.
 */
package com.obtaren.xtable;

import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.util.ViewUtils;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JTable;

public class ErrorsXFrameSystemNameCellRenderer extends XIVDefaultTableCellRenderer {
      
  private static final long serialVersionUID = 12L;
  
  String leftSystemName;
  String rightSystemName;
  
  public ErrorsXFrameSystemNameCellRenderer() {
    super();
  }
  
  @Override
  protected void setValue(Object value) {
    String txt = null;
    if (value instanceof String) {
      txt = (String) value;
    } else if (value instanceof ErrorsXFrame.ErrorsXFrameSystemNameValue) { 
      txt = ((ErrorsXFrame.ErrorsXFrameSystemNameValue)value).getValue();
    }
    if (txt != null) {
      // Only the first marker is replaced. When the value is null or of another type, setText is
      // skipped.
      setText(txt.replaceFirst(" ~@~ ", " - "));
    }    
  }
  
  
  /**
   * Initializes the left and right system names to show depending on the
   * width of this cell. Returns true if either name was clipped.
   * 
   * @param value the original full system names string
   * @param width width to show the system names in
   * @return true if either system name was clipped.
   */
  public boolean initSystemNames(Object value, int width) {
    boolean areNamesClipped = false;
    leftSystemName = (String)value;
    rightSystemName = null;
    if (leftSystemName != null && leftSystemName.contains(" ~@~ ")) {
      FontMetrics fm = getFontMetrics(getFont());
      List<String> systemsNames = ErrorsXFrame.getSystemsNamesFromMergedName(leftSystemName);
      // Each name gets half of what remains after the separator and a 10 px margin. A 210 px cell
      // with a 10 px separator gives (210 - 10 - 10) / 2 = 95 px per name.
      int oneSystemWidth = (width - fm.stringWidth(" - ") - 10) / 2;
      // Indices 0 and 1 are read, so the split list must hold at least two names.
      leftSystemName = ViewUtils.getMiddleClippedText(systemsNames.get(0), fm, oneSystemWidth);
      rightSystemName = ViewUtils.getMiddleClippedText(systemsNames.get(1), fm, oneSystemWidth);
      // A name counts as clipped when its middle-clipped form differs from the unclipped name.
      areNamesClipped = !leftSystemName.equals(systemsNames.get(0)) 
        || !rightSystemName.equals(systemsNames.get(1));
    }
    return areNamesClipped;
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    
    // Recomputes the names against the component's current width, overwriting the fields set in
    // getTableCellRendererComponent.
    initSystemNames(cellValue, getWidth());
    // A null right name means the text had no marker, so the default single-text painting is used.
    if (rightSystemName == null) {
      super.paintComponent(g);
      return;
    }
    
    ViewUtils.enableAntiAliasing((Graphics2D) g);
    drawBackground(g, this);

    FontMetrics fm = g.getFontMetrics();

    int textY = ViewUtils.getVerticalYForTextCenter(this.getHeight(), fm);
    int seperatorX = getWidth() / 2;

    g.drawString(leftSystemName, getInsets().left, textY);
    int length = fm.stringWidth(" - ");
    
    // The separator is centred on the cell's midpoint. The right name starts one full separator
    // width past the midpoint, which leaves a gap after the separator.
    g.drawString(" - ", (getWidth() / 2) - (length / 2), textY);
    g.drawString(rightSystemName, seperatorX + fm.stringWidth(" - "), textY);
       
    drawHighlightedCell(g, shouldHighlightCell, cellValue, identForHighlightCell, this);
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);    
    cellValue = value == null ? null : value.toString();    
    boolean areNamesClipped = initSystemNames(cellValue, table.getColumnModel().getColumn(column).getWidth());
    // Passed as a Boolean, so the tooltip is forced only when a name was actually shortened for
    // this column width.
    putClientProperty("forceShowTooltip", areNamesClipped);
    return tableCellRendererComponent;
  }
  
  @Override
  public String getToolTipText() {
    return super.getToolTipText();
  }

  
}
