package com.obtaren.common.XIVComponents;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Tree.CustomTreeController;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One renderer instance paints every cell. getTableCellRendererComponent stores per-cell flags in
 * fields, and paintComponent reads them, so the flags must be set on every call before the cell is
 * painted.
 */
public class XIVBorderCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 12L;

	/***
	 * Static Borders that are used to indicate the table border column
	 */
	protected Border noFocusBorder;
	protected Border columnBorder;
	protected Border groupBorder;
	private boolean highlight;
	private int row;
	private boolean shouldHighlightCell = false;
	private boolean shouldDrawBottomBorder = false;// to indicate the end of
	// selected cell
	private String cellValue;
	private boolean isTableBright = false;
	private boolean isRightShaded = false;
	private JPanel overrideLunMappingPanel = null;
	private JLabel overrideLabel = null;
	private JLabel volNameLabel = null;

	private Font plainFont;
	private Font italicFont;

	private boolean isCurrentRowDisabled = false;
	private boolean isNextRowDisabled = false;
	private boolean shouldDrawDefaultCellBorderLine = false;

	private CustomTreeController treeController;

	public XIVBorderCellRenderer(CustomTreeController treeController) {
		super();
		this.treeController = treeController;
		noFocusBorder = new EmptyBorder(1, 2, 1, 2);
		setOpaque(true);
		highlight = false;
		row = -1;
		// This panel draws a bottom grid line over its children. Its tooltip shows the full volume
		// name only when the label is too narrow to show it.
		overrideLunMappingPanel = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 12L;

			public void paint(Graphics g) {
				super.paint(g);

				g.setColor(XIVImages.tableGrpBorder[0]);
				g.drawLine(0, this.getHeight() - 1, this.getWidth(), this
						.getHeight() - 1);
			}

			public String getToolTipText(MouseEvent event) {
				if (volNameLabel.getFontMetrics(volNameLabel.getFont())
						.stringWidth(volNameLabel.getText()) > volNameLabel
						.getWidth()) {
					return volNameLabel.getText();
				} else {
					return null;
				}
			}
		};
		overrideLunMappingPanel.setOpaque(false);
		String currentLabel = BundleManager.getInstance().getMessage(Resource.labels,
				"OVERRIDE_PRIVATE_MAPPING");
		overrideLabel = new JLabel(currentLabel);
		overrideLabel.setForeground(XIVImages.overrideLunMappingFG);
		overrideLabel.setOpaque(true);
		overrideLunMappingPanel.add(overrideLabel, BorderLayout.WEST);

		volNameLabel = new JLabel();
		volNameLabel.setForeground(XIVImages.toBeAddedFG);
		volNameLabel.setOpaque(true);
		overrideLunMappingPanel.add(volNameLabel, BorderLayout.CENTER);
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

	public void setBrightTable(boolean shouldDrawBrightTable) {
		this.isTableBright = shouldDrawBrightTable;
	}

	public void setRightShade(boolean shouldShade) {
		this.isRightShaded = shouldShade;
	}

	public Component getTableCellRendererComponent(JTable table, Object theValue,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object value = theValue;
		ValueWithIcon valueWithIcon = null;
		if (theValue instanceof ValueWithIcon) {
			valueWithIcon = (ValueWithIcon) theValue;
			value = valueWithIcon.getValue();
		}

		/*********** should highlight? ************/
		shouldHighlightCell = (highlight && (this.row == row));

		shouldDrawBottomBorder = (highlight && ((this.row - 1) == row));

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			// Group rows in a tree table get group colours. Columns before
			// getTableNoGroupColumns() use the column variant of the background.
			if (table instanceof XIVTable && ((XIVTable) table).isTreeTable()
					&& treeController.isRowGroup(row)) {
				setForeground(table.getSelectionForeground());
				if (treeController.isRowSubGroup(row)) {
					if (column < treeController.getTableNoGroupColumns()) {
						setBackground(XIVImages.tableSubGrpColBG);
					} else {
						setBackground(XIVImages.tableSubGrpBG);
					}
				} else {
					if (column < treeController.getTableNoGroupColumns()) {
						setBackground(XIVImages.tableGrpColBG);
					} else {
						setBackground(XIVImages.tableGrpBG);
					}
				}
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		}

		setFont(table.getFont());
		// The focus border and colours on an editable cell replace whatever the branches above
		// chose.
		if (hasFocus && table.isCellEditable(row, column)) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			setForeground(UIManager.getColor("Table.focusCellForeground"));
			setBackground(UIManager.getColor("Table.focusCellBackground"));
		} else {
			if (value instanceof XIVCellBorder) {
				Border border = ((XIVCellBorder) value).getBorder();
				setBorder(border);
			} else if (columnBorder != null) {
				if (table instanceof XIVTable
						&& ((XIVTable) table).isTreeTable()
						&& treeController.isRowGroup(row)
						&& (!treeController.isRowSubGroup(row))) {
					setBorder(groupBorder);
				} else {
					// A highlighted cell, or the row above one, gets empty borders instead of
					// columnBorder, so the grid line does not show under the bar.
					setBorder(shouldHighlightCell || shouldDrawBottomBorder ? BorderFactory
							.createCompoundBorder(XIVLayout.emptyBorder,
									XIVLayout.cellEmptyBorderWGaps)
							: columnBorder);
				}
			} else {
				setBorder(noFocusBorder);
			}
		}
		JPanel overrideMappingPanel = null;

		// This is recomputed for every cell from the desktop's current frame, so it always follows
		// the visible frame.
		shouldDrawDefaultCellBorderLine = XIVDesktop.getInstance()
				.getCurrentFrameVisible() == XIVLayout.MAP_LUNS_FRAME;

		// The icon is cleared when there is none, because the reused renderer would otherwise keep
		// the previous cell's icon. Setting the table as image observer lets animated images
		// repaint it.
		if (valueWithIcon != null && valueWithIcon.getIcon() != null) {
			setIcon(valueWithIcon.getIcon());
			valueWithIcon.getIcon().setImageObserver(table);
		} else {
			setIcon(null);
		}

		// Null values and negative Integers both render as blank text.
		if (value == null) {
			setText("");
		} else if (value instanceof Integer && ((Integer) value).intValue() < 0) {
			setText("");
		} else if (value instanceof ImageIcon) {
			setText("");
			setIcon((ImageIcon) value);
			((ImageIcon) value).setImageObserver(table);
		} else {
			setText(value.toString());
		}

		return overrideMappingPanel == null ? this : overrideMappingPanel;
	}

	/***
	 * Call this to set the border for table
	 * 
	 * @param columnBorder
	 */

	public void setColumnBorder(Border columnBorder) {
		this.columnBorder = columnBorder;
	}

	public void setGroupBorder(Border groupBorder) {
		this.groupBorder = groupBorder;
	}

	public Border getColumnBorder() {
		return columnBorder;
	}

	/*
	 * Used to highlight the column when in separate view mode
	 */
	public void setHighlight(boolean highlight, int rowToHighlight) {
		this.highlight = highlight;
		row = rowToHighlight;
	}

	/**
	 * Layers are painted in order: the default cell, then the highlight bar, the bright fill, the
	 * right shade and finally the bottom line. Later layers cover earlier ones.
	 */
	public void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
		/*
		 * Following code is used to highlight the text in table cell and is
		 * based upon cell value and length of that value
		 */
		if (shouldHighlightCell) {
			/*
			 * We use the size of the borders to determine where we should draw
			 * the middle portion of the highlight panel
			 */
			int leftWidth = XIVImages.tableCellHightlightBar[0].getWidth(null);
			int rightWidth = XIVImages.tableCellHightlightBar[2]
					.getWidth(null);
			/* for the width of the bar */
			int totalWidth = getWidth();
			if (cellValue != null) {
				// ifString is shorter than our bar and highlighting is to be
				// done only string we need to change the total width of bar
				totalWidth = calcTextHighlightWidth(g2d, cellValue,
						XIVPreloadImages.tableRowFont);
				g2d.setColor(XIVImages.selectedBG);
				g2d.fillRect(1, 0, totalWidth - 3, getHeight() - 1);
				g2d.setColor(Color.black);
				g2d.setFont(XIVPreloadImages.tableRowFont);
				/* draw the String */
				g2d.drawString(cellValue, 8, 15);
			}

			// The bar is drawn in three slices: left cap, stretched middle, right cap. For
			// example, leftWidth 4, rightWidth 4 and totalWidth 60 give a middle slice at x=4 with
			// width 52 and the right cap at x=56.
			g2d.drawImage(XIVImages.tableCellHightlightBar[0], 0, 0, this);
			g2d.drawImage(XIVImages.tableCellHightlightBar[1], leftWidth, 0,
					totalWidth - leftWidth - rightWidth,
					XIVImages.tableCellHightlightBar[1].getHeight(null), this);
			g2d.drawImage(XIVImages.tableCellHightlightBar[2], totalWidth
					- rightWidth, 0, this);

			g2d.setColor(XIVImages.tableGrpBorder[0]);
			// This continues the bottom grid line from the end of the bar to the cell's right
			// edge.
			g2d.drawLine(totalWidth - 1, getHeight() - 1, getWidth() - 1,
					getHeight() - 1);
		} else if (shouldDrawBottomBorder) {
			int leftWidth = XIVImages.tableCellHightlightBar[3].getWidth(null);
			int rightWidth = XIVImages.tableCellHightlightBar[5]
					.getWidth(null);
			/* for the width of the blue bar */
			int totalWidth = getWidth();
			if (cellValue != null) {
				// ifString is shorter than our bar and highlighting is to be
				// done only string we need to change the total width of bar
				totalWidth = calcTextHighlightWidth(g2d, cellValue,
						XIVPreloadImages.tableRowFont);
			}
			// Slices 3 to 5 form the bottom-edge bar, drawn along the last pixel row of the cell
			// above the highlighted row.
			g2d.drawImage(XIVImages.tableCellHightlightBar[3], 0, getHeight()
					- 1, this);
			g2d.drawImage(XIVImages.tableCellHightlightBar[4], leftWidth,
					getHeight() - 1, totalWidth - leftWidth - rightWidth,
					XIVImages.tableCellHightlightBar[4].getHeight(null), this);
			g2d.drawImage(XIVImages.tableCellHightlightBar[5], totalWidth
					- rightWidth, getHeight() - 1, this);

			g2d.setColor(XIVImages.tableGrpBorder[0]);
			g2d.drawLine(totalWidth - 1, getHeight() - 1, getWidth() - 1,
					getHeight() - 1);
		}

		if (isTableBright) {
			g2d.setColor(XIVImages.unFixedTableBrightBG);
			g2d.fillRect(1, 0, getWidth() - 1, getHeight());
			// The vertical cell border lines are skipped under a highlighted cell.
			if (!shouldHighlightCell) {
				g2d.setColor(XIVImages.unFixedTableCellBorder[0]);
				g2d.drawLine(0, 0, 0, getHeight());
				g2d.setColor(XIVImages.unFixedTableCellBorder[1]);
				g2d.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
			}
		}
		if (isRightShaded) {
			g2d.drawImage(XIVImages.fixedTableShade.getImage(), getWidth()
					- XIVLayout.tableRightShadowWidth, 0,
					XIVLayout.tableRightShadowWidth, getHeight(), this);
		}

		if (shouldDrawDefaultCellBorderLine) {
			if (isCurrentRowDisabled) {
				/*
				 * If current row is disabled i.e. is a seperator, and it has no
				 * associated (hotpool/localluns/externalluns) we need to
				 * 'remove' the border line having border colour
				 * 'disabledLunsBorder'
				 */
				g2d.setColor(XIVImages.disabledLunsBorder);
			} else if (isNextRowDisabled) {
				/*
				 * If next row is disabled i.e. is a seperator and current row
				 * not an actual LUN , and it dont belong to the host lun lane
				 * we need to 'remove' the border line having border colour
				 * 'disabledLunsBorder'
				 */
				g2d.setColor(XIVImages.disabledLunsBorder);
			} else {
				g2d.setColor(XIVImages.tableGrpBorder[0]);
			}
			g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		}

	}

	/**
	 * The trailing-space allowance doubles the width of the trimmed whitespace. For example, 50 px
	 * with spaces and 44 px trimmed gives 50 + 12 - 10 = 52. An empty value gives -10. trim()
	 * removes only leading and trailing whitespace.
	 */
	public static int calcTextHighlightWidth(Graphics g, String cellValue,
			Font font) {
		// ifString is shorter than our bar and highlighting is to be
		// done only string we need to change the total width of bar
		int textWidthWithSpaces = g.getFontMetrics(font).stringWidth(cellValue);
		int textWidthWithoutSpaces = g.getFontMetrics(font).stringWidth(
				cellValue.trim());
		// 10 is subtracted to adjust to rendering quality so as to look as a
		// square at ends of the highlighted region
		// For space character the rendering is poor so subtract an additional
		// factor of 2*(difference of withwithspaces and withwitouthspaces)
		return textWidthWithSpaces
				+ (textWidthWithSpaces - textWidthWithoutSpaces) * 2 - 10;
	}

	/**
	 * This pairs a cell value with an icon. The renderer unwraps it, renders the value and shows
	 * the icon beside it.
	 */
	public static class ValueWithIcon implements Serializable {

		private Object value;
		private ImageIcon icon;

		public ValueWithIcon(Object value, ImageIcon icon) {
			this.value = value;
			this.icon = icon;
		}

		public Object getValue() {
			return this.value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public ImageIcon getIcon() {
			return this.icon;
		}

		public void setIcon(ImageIcon icon) {
			this.icon = icon;
		}
	}

}
