/*
 * A table used as a list. The constructor styles the table and its header, then gives each column
 * its own border cell renderer and header renderer, with the alignment array read by column index.
 * Header names go through XIVTableHeaderUI.getPiiColumnName both when painted and when listed by
 * getHeaders, and the automation header answers name lookups from that list. Selected cells paint
 * opaque and other cells transparent over the non-opaque table. A tooltip appears only for String
 * cells whose text is wider than their column.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.automation.JTableHeaderWithAutomation;
import com.obtaren.common.XIVComponents.Table.JTableWithAutomation;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.XIVComponents.XIVLinesBorder;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class XIVList extends JTableWithAutomation implements XIVTooltipable {
  private static final long serialVersionUID = 12L;
  private static final Logger log = Logger.getLogger(XIVList.class);

  private int[] columnsAlignments;

  public XIVList(TableModel dataModel, int[] columnsAlignments) {
    super(dataModel);
    // Stored before configureTable runs, because configureTable reads this array for each column
    // it sets up.
    this.columnsAlignments = columnsAlignments;
    initialize();
    configureTable(columnsAlignments.length);
    AutomationUtils.setAccessibleName(this, "List| Default list name");
  }

  private void initialize() {
    setOpaque(false);
    setSelectionBackground(XIVImages.selectedBG);
    setForeground(XIVImages.listDialogFG);
    setSelectionForeground(Color.black);// black
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The value 2 is JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS: resizing one column gives or takes
    // width from the columns to its right.
    setAutoResizeMode(2);
    setRowHeight(17);
    setFont(XIVPreloadImages.listRowFont);
    setIntercellSpacing(XIVLayout.emptyDimension);

    // The automation header reports a name as showing only when getHeaders contains it, and
    // answers null from getValueByName for every name.
    setTableHeader(new JTableHeaderWithAutomation(columnModel) {
      @Override
      public boolean isShowingByName(String name) {
        return XIVList.this.getHeaders().contains(name);
      }

      @Override
      public String getValueByName(String name) {
        return null;
      }

      @Override
      public List<String> getAllNames() {
        return XIVList.this.getHeaders();
      }
    });
    getTableHeader().setReorderingAllowed(false);

    getTableHeader().setForeground(XIVPreloadImages.listHeaderFG);
    getTableHeader().setFont(XIVPreloadImages.tableSmallHeaderFont);
    // Minimum and preferred header heights are both 17, the same as the row height set above.
    getTableHeader().setMinimumSize(new Dimension(1, 17));
    getTableHeader().setPreferredSize(new Dimension(1, 17));

    // ToolTipManager.sharedInstance is shared by the whole application, so every mouse move over
    // this list switches tooltips back on everywhere.
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        ToolTipManager.sharedInstance().setEnabled(true);
      }
    });

  }

  /**
   * The constructor's default is multiple-interval selection; false limits selection to a single
   * row.
   */
  public void setAllowMultiSelection(boolean allowMultiSelection) {
    setSelectionMode(allowMultiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex) {
    // Renderers are reused for many cells, so opacity is set in both branches: otherwise one
    // selected cell would leave the renderer opaque for the unselected cells painted after it.
    // Opaque selected cells show the selection background, and transparent ones let the non-opaque
    // table show through.
    Component c = super.prepareRenderer(renderer, rowIndex, columnIndex);
    if (c instanceof JComponent) {
      if (isCellSelected(rowIndex, columnIndex)) {
        ((JComponent) c).setOpaque(true);
      } else {
        ((JComponent) c).setOpaque(false);
      }
    }
    return c;
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    // The anti-alias hints are set before super paints, so the rows and text drawn by super use
    // them.
    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
    super.paintComponent(g2d);
  }

  /**
   * Configures the table's columns by setting their cell and header renderers
   *
   * @param numberOfColumns number of columns to configure
   */
  public void configureTable(int numberOfColumns) {
    // Each column gets its own renderer instances so that alignment and border can differ per
    // column. numberOfColumns must not exceed the length of columnsAlignments or the number of
    // columns in the column model, else indexing throws.
    XIVBorderCellRenderer[] borderRenderer = new XIVBorderCellRenderer[numberOfColumns];
    TableCellRenderer[] cellRenderer = new DefaultTableCellRenderer[numberOfColumns];

    for (int i = 0; i < numberOfColumns; i++) {
      borderRenderer[i] = new XIVBorderCellRenderer(new LegacyTreeControlManager(""));
      // Only the last column uses the last-column insets. With 3 columns, columns 0 and 1 get
      // listInsetsColumn and column 2 gets listInsetsLastColumn.
      borderRenderer[i].setColumnBorder(BorderFactory.createCompoundBorder(new XIVLinesBorder(XIVImages.listCellBorder, (i < numberOfColumns - 1) ? XIVLayout.listInsetsColumn : XIVLayout.listInsetsLastColumn), XIVLayout.cellEmptyBorderWGaps));
      borderRenderer[i].setHorizontalAlignment(columnsAlignments[i]);

      getColumnModel().getColumn(i).setCellRenderer(borderRenderer[i]);

      // Header renderers are built with false, so they use the list-style border choice rather
      // than the tree-table one.
      cellRenderer[i] = new XIVListTableRenderer(false);
      getColumnModel().getColumn(i).setHeaderRenderer(cellRenderer[i]);
    }
  }


  /**
   * Header renderer that copies the header's colours and font, centres the text and shows the name
   * returned by getPiiColumnName.
   */
  public static class XIVListTableRenderer extends DefaultTableCellRenderer implements XIVTooltipable {
    private static final long serialVersionUID = 12L;
    private boolean treeTableMode;

    public XIVListTableRenderer(boolean tableMode) {
      treeTableMode = tableMode;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      setForeground(table.getTableHeader().getForeground());
      setBackground(table.getTableHeader().getBackground());
      setFont(table.getTableHeader().getFont());
      setValue(XIVTableHeaderUI.getPiiColumnName(value.toString()));
      setHorizontalAlignment(JTextField.CENTER);
      if (treeTableMode) {
        // In tree-table mode, columns 0 to 2 get the first-column insets and every later column
        // gets the left insets. In list mode, only the last header column differs: with 4 columns,
        // columns 0 to 2 use listInsetsColumn and column 3 uses listInsetsLastColumn.
        setBorder(new XIVLinesBorder(Color.gray, (column <= 2) ? XIVLayout.listInsetFirstColumn : XIVLayout.listLeftInsetsColumn));
      } else {
        setBorder(BorderFactory.createCompoundBorder(new XIVLinesBorder(Color.gray, (column < table.getTableHeader().getColumnModel().getColumnCount() - 1) ? XIVLayout.listInsetsColumn : XIVLayout.listInsetsLastColumn), XIVLayout.emptyBorder));
      }

      return this;
    }

    public void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHints(XIVPreloadImages.aAliasT);
      // The background image is stretched to the cell's full size before super paints, so the
      // label text lands on top of it; in the other order the image would cover the text.
      g.drawImage(XIVImages.listHeaderBG, 0, 0, getWidth(), getHeight(), null);
      super.paintComponent(g2d);
    }

    public JToolTip createToolTip() {
      return XIVToolTip.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent event) {
      return XIVToolTip.getTooltipLocation(event, this);
    }

  }


  /**
   * Pins a column to one width by making its minimum, maximum and preferred width equal. A col
   * past the last column is ignored. Any exception, such as from a negative col, is only logged as
   * a warning.
   */
  public void setListColumnFixWidth(int col, int width) {
    try {
      if (col >= getColumnCount()) {
        return;
      }
      getColumnModel().getColumn(col).setMinWidth(width);
      getColumnModel().getColumn(col).setMaxWidth(width);
      getColumnModel().getColumn(col).setPreferredWidth(width);
    } catch (Exception e) {
      log.warn("Could not set fix width of Column " + col + " to " + width + ". " + e.getMessage());
    }

  }


  /**
   * Returns the trimmed cell text only for String cells wider than their column less 16 pixels.
   * Example: a 100-pixel column allows 84; text 90 pixels wide gives a tooltip, and text 80 pixels
   * wide gives null, so no tooltip is shown. Non-String and null cells get no tooltip.
   */
  public String getToolTipText(MouseEvent e) {
    String text;
    int row = rowAtPoint(e.getPoint());
    int column = columnAtPoint(e.getPoint());
    Object cellValue = getValueAt(row, column);

    if (cellValue == null) {
      text = null;
    } else {
      if (cellValue instanceof String) {
        int currentColumnWidth = getColumnModel().getColumn(column).getWidth() - 16;
        // The width is measured with the table's font, the same font initialize sets for the rows.
        int textWidth = getFontMetrics(getFont()).stringWidth(cellValue.toString());
        text = (textWidth > currentColumnWidth) ? cellValue.toString().trim() : null;
      } else {
        text = null;
      }
    }
    return text;
  }

  public JToolTip createToolTip() {
    return XIVToolTip.createToolTip(this);
  }

  public Point getToolTipLocation(MouseEvent event) {
    return XIVToolTip.getTooltipLocation(event, this);
  }

  @Override
  public String getValueAtRowColumn(int row, int column) {
    return getValueAt(row, column).toString();
  }

  @Override
  public List<String> getHeaders() {
    // Names are read from the model for indexes 0 to getVisibleColumnCount() - 1 and passed
    // through getPiiColumnName, the same transform the header renderer applies, so name lookups
    // match the displayed text.
    List<String> headers = new ArrayList<String>();
    for (int i = 0; i < getVisibleColumnCount(); ++i) {
      headers.add(XIVTableHeaderUI.getPiiColumnName(getModel().getColumnName(i)));
    }
    return headers;
  }

}
