/*
 * Renders the column headers of an XTable. getTableCellRendererComponent fills this label's fields
 * for one column: highlight and merge flags, text, border, sort or tree-controller icon, and
 * tooltip. It then returns a shared RendererPanel with the label in its centre. When the panel
 * paints, doPaint draws the header background images. The label then paints on top, and its
 * paintComponent adds the sort arrows of double columns. All of this passes through instance
 * fields, so a paint shows whatever column the most recent getTableCellRendererComponent call set
 * up.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.Table.XMatrixFrame;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.XIVLinesBorder;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.plaf.LabelUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * One instance serves every header cell, so every flag that varies per column has to be set again
 * on each getTableCellRendererComponent call.
 */
public class HeaderTableRenderer extends DefaultTableCellRenderer implements
        XIVTooltipable {

    /**
     * Descending arrows, indexed by the column's sort order index; getSortIcon clamps the index to
     * the last entry.
     */
    ImageIcon[] downArrows = {
            XIVPreloadImages.sortIcons[0][0], XIVPreloadImages.sortIcons[0][1],
            XIVPreloadImages.sortIcons[0][2], XIVPreloadImages.sortIcons[0][3]
    };
    /**
     * Ascending arrows, indexed and clamped in the same way as downArrows.
     */
    ImageIcon[] upArrows = {
            XIVPreloadImages.sortIcons[1][0], XIVPreloadImages.sortIcons[1][1],
            XIVPreloadImages.sortIcons[1][2], XIVPreloadImages.sortIcons[1][3]
    };

    /**
     * Returned by getSortIcon for an unsorted, sortable column while the mouse is over the header.
     * The single-column path compares against it by identity, so it must be this exact instance.
     */
    public static XIVImageIcon hintArrow = XIVPreloadImages.transparentSortIcon;

    /**
     * Label client property; TRUE when the column's icon would be hintArrow, in which case the
     * label gets no icon and the property carries the hint instead.
     */
    public static String SORT_HINT_PROPERTY = "SORT_HINT";

    /**
     * Label client property; TRUE only when notion hints are supported and the column's notion is
     * visible.
     */
    public static String NEW_NOTION_HINT_PROPERTY = "NEW_NOTION_HINT";

    /**
     * Both are painted by paintComponent for double columns; rightSortIcon also feeds the label
     * icon for single columns.
     */
    ImageIcon leftSortIcon = null;
    ImageIcon rightSortIcon = null;


private static final long serialVersionUID = 12L;


    /**
     * The component actually handed to the header. Swing paints a component before its children,
     * so doPaint draws the background images first and the label's text and icons land on top.
     */
    protected final class RendererPanel extends JPanel implements
            XIVTooltipable {

        /**
         * In dialog mode the highlight bar and group images are skipped.
         */
        private final boolean dialogMode;
        private static final long serialVersionUID = 1L;
        /**
         * Stays -1 until getTableCellRendererComponent sets the column.
         */
        private int currentColumn = -1;

        private RendererPanel(LayoutManager layout, boolean dialogMode) {
            super(layout);
            this.dialogMode = dialogMode;
        }

        /**
         * Tooltip creation and placement both delegate to XIVToolTip.
         */
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            doPaint(this, g);
        }


        public void setCurrentColumn(int col) {
            this.currentColumn = col;
        }

        public int getCurrentColumn() {
            return this.currentColumn;
        }

    }


    /**
     * Draws the bottom line across the full width and, when enabled, a right vertical line
     * starting one pixel above the middle header image. For example, height 30 and image height 20
     * give y = 9, so the line runs from row 9 to row 29.
     */
    protected void drawSeperator(Graphics g) {
        g.setColor(XIVImages.tableHeaderBB);
        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
        if (shouldDrawRightBorderLine) {
            int y = getHeight() - getTableHeaderM().getHeight(null) - 1;
            g.drawLine(getWidth() - 1, y, getWidth() - 1, getHeight() - 1);
        }
    }

    /**
     * Sets anti-aliasing hints, then chooses one of three backgrounds: the highlight bar (outside
     * dialog mode), group images, or the normal three-slice header.
     */
    public void doPaint(RendererPanel p, Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);

        // currentRenderedColumn is set only when the horizontal scroll bar is visible. A column
        // whose right edge coincides with the viewport's right edge then drops its right border
        // line. The flag stays off until the next getTableCellRendererComponent resets it.
        if (currentRenderedColumn != -1 && getXTable() != null && getXTable().getParent() instanceof JViewport) {
            Rectangle viewRect = ((JViewport) getXTable().getParent()).getViewRect();
            if (viewRect.x + viewRect.width == getXTable().getTableHeader().getHeaderRect(currentRenderedColumn).x + getXTable().getTableHeader().getHeaderRect(currentRenderedColumn).width) {
                shouldDrawRightBorderLine = false;
            }
        }
        // Three-slice bar at the bottom: left cap, stretched middle, right cap. Without a border
        // line the right width shrinks by 2. For example, width 100 and caps of 5 give a middle 92
        // wide and a right cap at x = 97, clipped to 3 visible pixels.
        if (shouldHightlight && !dialogMode) {
            int leftWidth = XIVImages.tableCellHightlightBar[0].getWidth(null);
            int rightWidth = XIVImages.tableCellHightlightBar[2]
                    .getWidth(null) - (!this.shouldDrawRightBorderLine ? 2 : 0);
            int y = getHeight()
                    - XIVImages.tableCellHightlightBar[1].getHeight(null);
            g.drawImage(XIVImages.tableCellHightlightBar[0], 0, y, p);
            g.drawImage(
                    XIVImages.tableCellHightlightBar[1],
                    leftWidth,
                    y,
                    p.getWidth() - leftWidth - rightWidth ,
                    XIVImages.tableCellHightlightBar[1].getHeight(null),
                    p);
            g.drawImage(
                    XIVImages.tableCellHightlightBar[2],
                    p.getWidth() - rightWidth ,
                    y,
                    p);

            g.setColor(XIVImages.tableHeaderBB);
            g.drawLine(0, p.getHeight() - 1, getWidth(), p.getHeight() - 1);
        } else {
            // Group images are painted only outside dialog mode. Without a right border line, the
            // middle stretches and the right image shifts by one pixel into the space the line
            // would have used.
            if (isGroupColumn) {
                int leftWidth = XIVImages.tableHeaderGroupL.getWidth(null);
                int rightWidth = XIVImages.tableHeaderGroupR.getWidth(null);
                if (!dialogMode) {
                    int y = getHeight()
                            - XIVImages.tableHeaderGroupM.getHeight(null) - 1;
                    g.drawImage(XIVImages.tableHeaderGroupL, 0, y, p);
                    g.drawImage(XIVImages.tableHeaderGroupM, leftWidth, y, p
                                    .getWidth()
                                    - leftWidth
                                    - rightWidth
                                    + (!this.shouldDrawRightBorderLine ? 1 : 0),
                            XIVImages.tableHeaderGroupM.getHeight(null), p);

                    g.drawImage(XIVImages.tableHeaderGroupR, p.getWidth()
                            - rightWidth
                            + (!this.shouldDrawRightBorderLine ? 1 : 0), y, p);

                    g.setColor(XIVImages.tableHeaderBB);
                    g.drawLine(0, p.getHeight() - 1, p.getWidth(), p
                            .getHeight() - 1);

                    if (shouldDrawRightBorderLine)
                        g.drawLine(p.getWidth() - 1, 0, p.getWidth() - 1, p
                                .getHeight() - 1);

                }
            } else {
                // The middle width leaves one pixel for the right border line. For example, width
                // 100 with 4-pixel caps gives a middle 91 wide at x = 4, a right image at x = 95
                // and the line at x = 99. Without the line, the middle is 92 wide and the right
                // image sits at 96.
                Image headerR = getTableHeaderR();
                Image headerM = getTableHeaderM();
                Image headerL = getTableHeaderL();
                int y = getHeight() - headerM.getHeight(null) - 1;
                int leftWidth = shouldDrawLeftImage ? XIVImages.tableHeaderL
                        .getWidth(null) : 0;
                int rightWidth = shouldDrawRightImage ? XIVImages.tableHeaderR
                        .getWidth(null) : 0;

                if (shouldDrawLeftImage) {
                    g.drawImage(headerL, 0, y, p);
                }
                g.drawImage(
                        headerM,
                        leftWidth,
                        y,
                        p.getWidth()
                        - 1
                        - leftWidth
                        - rightWidth
                        + (!this.shouldDrawRightBorderLine ? 1 : 0),
                        headerM.getHeight(null),
                        p);
                if (shouldDrawRightImage) {
                    g.drawImage(
                            headerR,
                            p.getWidth()
                            - 1
                            - rightWidth
                            + (!this.shouldDrawRightBorderLine ? 1 : 0),
                            y,
                            p);
                }
                drawSeperator(g);
            }
        }
    }


    /**
     * Overridable hooks for the normal header slices; drawSeperator also uses the middle image's
     * height.
     */
    protected Image getTableHeaderL() {
        return XIVImages.tableHeaderL;
    }

    protected Image getTableHeaderM() {
        return XIVImages.tableHeaderM;
    }

    protected Image getTableHeaderR() {
        return XIVImages.tableHeaderR;
    }


       /**
        * Reads the table that getTableCellRendererComponent stores on the panel; it returns null
        * before the first call.
        */
       private XTable getXTable() {
        return (XTable) rendererPanel.getClientProperty("table");
    }

    private boolean shouldHightlight = false;
    private boolean isGroupColumn = false;

    /**
     * Reset to true in most branches of getTableCellRendererComponent, but doPaint can also clear
     * it during painting.
     */
    protected boolean shouldDrawRightBorderLine = true;

    private boolean shouldDrawRightImage = true;
    private boolean shouldDrawLeftImage = true;

    /**
     * Column index that doPaint checks against the viewport edge; -1 disables the check.
     */
    protected int currentRenderedColumn = -1;
    private RendererPanel rendererPanel = null;
    private boolean dialogMode = false;
    private boolean isSupportNewNotionHints = false;
    private boolean isDoubleColumn = false;
    /**
     * Holds, in order, the first name, the second name and the full name of a double column,
     * refreshed on every render call.
     */
    private String[] doubleColumnNames = new String[3];
    private int currentColumn = -1;
    /**
     * Same table as the panel's "table" property; paintComponent uses it to register the text
     * rectangles of double columns.
     */
    private XTable table = null;

    //whether unsorted sortable columns show the sort hint arrow
    private boolean shouldShowSortHint = false;

    /**
     * Both the panel and the label are non-opaque, so the images that doPaint draws stay visible
     * behind the text. DefaultTableCellRenderer is a JLabel, so the label is always added to the
     * panel's centre.
     */
    public HeaderTableRenderer(boolean dialogMode, boolean isSupportNewNotionHints) {
        this.rendererPanel = new RendererPanel(new BorderLayout(), dialogMode);
        this.rendererPanel.setOpaque(false);
        this.setOpaque(false);
        this.dialogMode = dialogMode;
        this.isSupportNewNotionHints = isSupportNewNotionHints;
        if (this instanceof JLabel) {
            JLabel l = (JLabel) this;
            rendererPanel.add(l, BorderLayout.CENTER);
        }
    }

    /**
     * Any UI installed on the label, including by updateUI, is replaced with XIVTableHeaderUI.
     */
    @Override
    public void setUI(LabelUI ui) {
        if (this instanceof JLabel) {
            super.setUI(new XIVTableHeaderUI());
        } else {
            super.setUI(ui);
        }
    }

    /**
     * The table must be an XTable with an XTableModel, since both are cast without checks. The
     * method returns the panel, not this label.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        this.table = (XTable) table;
        // Cleared first so that the viewport-edge check in doPaint runs only when the scroll-bar
        // branch below sets it again.
        currentRenderedColumn = -1;
        currentColumn = column;
        shouldHightlight = ((XTable) table).getHighlightedColumn() == column;
        boolean isLastColumn = column == ((XTable) table).getColumnModel().getColumnCount() - 1;
        // Sort hint arrows appear only while the mouse is over the header.
        shouldShowSortHint = ((XTable) table).isMouseOverHeader();


        // The last column inside an XIVViewport within a JScrollPane never draws a right border
        // line, whether or not it is in a matrix frame. If the grandparent is not a JScrollPane,
        // the flag keeps its value from the previous call.
        if (isLastColumn
                && table.getParent() instanceof XIVViewport) {
            if (table.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) table.getParent().getParent();
                if (isInMatrixFrame(table)) {
                    shouldDrawRightBorderLine = false;
                } else {
                    shouldDrawRightBorderLine = false;
                }
            }
        } else {
            shouldDrawRightBorderLine = true;
            // A non-last column outside a matrix frame records itself only while the horizontal
            // scroll bar is showing, which lets doPaint drop the border at the visible edge.
            if (!isLastColumn
                    && !isInMatrixFrame(table)
                    && table.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) table.getParent().getParent();
                Rectangle visibleRect = sp.getVisibleRect();
                if (sp.getHorizontalScrollBar().isVisible()) {
                    currentRenderedColumn = column;
                }
            }
        }

        setForeground(table.getTableHeader().getForeground());
        AbstractXColumn modelCol = ((XTableModel) table.getModel())
                .getColumn(table.convertColumnIndexToModel(column));
        isGroupColumn = false;
        // A merged header spans this column and the next: there is no right image or line, and the
        // left image is drawn only if the previous column does not also merge into this one. For
        // example, if A merges into B, A draws only the left slice and B draws only the right
        // slice.
        if (modelCol.isMergeHeaderWithNextColumn()) {
            if (shouldHightlight)
                setBackground(XIVImages.tableGrpHeaderBG);
            shouldDrawRightBorderLine = false;
            shouldDrawRightImage = false;
            shouldDrawLeftImage = !isMergeHeaderWithPreviousColumn(table, column);
        } else {
            if (shouldHightlight) {
                setBackground(table.getTableHeader().getBackground());
            }
            shouldDrawRightImage = true;
            shouldDrawLeftImage = true;
            if (isMergeHeaderWithPreviousColumn(table, column)) shouldDrawLeftImage = false;
        }

        setFont(table.getTableHeader().getFont());
        // Empty-header columns show no text at all.
        if (!modelCol.isEmptyHeader()) {
            setValue(value);
        } else {
            setValue(null);
        }

        setHorizontalAlignment(SwingConstants.CENTER);
        if (dialogMode) {
            setBorder(new XIVLinesBorder(Color.gray, XIVLayout.listInsetsColumn));
        } else {
            // Supporting notion hints pushes the header text 9 pixels down.
            int top = isSupportNewNotionHints ? 9 : 0;
            setBorder(BorderFactory.createEmptyBorder(top, 4, 0, 4));
        }

        if (this instanceof JLabel) {
            JLabel l = (JLabel) this;
            if (dialogMode) {
                l.setOpaque(true);
                l.setBackground(XIVImages.dialogTableBG);
            } else {
                l.setOpaque(false);
            }
            // The text is placed left of the icon so that the sort arrow follows the name.
            l.setHorizontalTextPosition(SwingConstants.LEFT);
            rightSortIcon = getSortIcon(modelCol);
            // The icon and hint flag are cleared on every call because the same label serves every
            // column.
            l.setIcon(null);
            l.putClientProperty(SORT_HINT_PROPERTY, Boolean.FALSE);
            l.putClientProperty(NEW_NOTION_HINT_PROPERTY, isSupportNewNotionHints && modelCol.isNotionVisible() ? Boolean.TRUE : Boolean.FALSE);
            // A single column shows its sort icon directly, unless that icon is hintArrow, which
            // is only flagged through the property. A double column sets no label icon;
            // paintComponent paints a left arrow for this column and a right arrow for its second
            // column.
            if (!modelCol.isDoubleColumn()) {
                if (hintArrow != rightSortIcon)
                    l.setIcon(rightSortIcon);
                else
                    l.putClientProperty(SORT_HINT_PROPERTY, Boolean.TRUE);
            } else {
                leftSortIcon = rightSortIcon;
                AbstractXColumn secondColumn = ((XTableModel) table.getModel()).getColumn(modelCol.getSecondColumnForDoubleColumn());
                rightSortIcon = getSortIcon(secondColumn);
            }
            //tree table
            XTable xTable = (XTable) table;
            XTableModel model = (XTableModel) table.getModel();
            // Tree tables replace the text with a combined icon. The left icon reflects the
            // top-level state and is always enabled. The right icon reflects the second level and
            // is disabled while the top level is collapsed.
            if (xTable.isTreeTable() && modelCol instanceof ExpandCollapseColumn) {
                l.setText(null);
                ImageIcon left = getTreeControllerIconByState(model.getTopLevelState(), true, xTable.isLeftTreeControllerMouseOver());
                ImageIcon right = getTreeControllerIconByState(model.getSecondLevelState(), model.getTopLevelState() != XTableModel.ExpandCollapseState.COLLAPSED, xTable.isRightTreeControllerMouseOver());

                int initialX = 1;
                // Without a top-level row renderer only the left icon is used, shifted 15 pixels
                // to start at x = 16.
                if (!xTable.isTableHasTopLevelRowRenderer()) {
                    right = null;
                    initialX += 15;
                }


                int initialY = 0;
                int spaceBetweenIcons = 1;

                if (right != null) {
                    l.setIcon(getCombinedImage(left, initialX, initialY, right, initialX + right.getIconWidth() + spaceBetweenIcons, initialY));
                } else if (left != null) {
                    //with more than 2 tree levels, show a disabled collapsed icon on the right
                    if (xTable.getTreeDepth() > 2) {
                        right = getTreeControllerIconByState(XTableModel.ExpandCollapseState.COLLAPSED, false, false);
                    }
                    l.setIcon(getCombinedImage(left, initialX, initialY, right, initialX + left.getIconWidth() + spaceBetweenIcons, initialY));
                }

                // The controller rectangles are stored on the table, offset by 5 pixels from the
                // drawn positions, and set to null when there is no icon.
                xTable.setLeftTreeControllerRect(
                        left != null ?
                                new Rectangle(initialX + 5, initialY + 5, left.getIconWidth(), left.getIconHeight())
                                :
                                null
                );

                xTable.setRightTreeControllerRect(
                        right != null ?
                                new Rectangle(initialX + 5 + right.getIconWidth() + spaceBetweenIcons, initialY + 5, right.getIconWidth(), right.getIconHeight())
                                :
                                null
                );
            }
        }

        // The notion tooltip takes precedence. Otherwise the header tooltip is used when the name
        // is empty or fits. A truncated name gets its full column name, except on the
        // expand/collapse column, which gets none. getIcon() here returns the icon set above.
        if (modelCol.isNotionVisible()) {
            rendererPanel.setToolTipText(modelCol.getNotionTooltip());
        } else {
            if (value == null || value.toString().trim().isEmpty() || !isTooLong(value + "", column, getIcon(), (XTable) table)) {
                rendererPanel.setToolTipText(modelCol.getHeaderTooltip());
            } else {
                if (modelCol instanceof ExpandCollapseColumn) {
                    rendererPanel.setToolTipText(null);
                } else {
                    rendererPanel.setToolTipText(XIVTableHeaderUI.getPiiColumnName(value + ""));
                }
            }
        }
        // Copied into fields for paintComponent, which runs after this method.
        isDoubleColumn = modelCol.isDoubleColumn();
        doubleColumnNames[0] = modelCol.getColumnFirstName();
        doubleColumnNames[1] = modelCol.getColumnSecondName();
        doubleColumnNames[2] = modelCol.getColumnName();
        // Needed by getXTable, which doPaint calls while painting.
        rendererPanel.putClientProperty("table", table);
        rendererPanel.setCurrentColumn(column);
        return rendererPanel;
    }

    /**
     * For double columns, the full name is assumed to be centred horizontally. For example, width
     * 100 and a name 60 wide put the text at x = 20. The first-name area starts there and includes
     * room for a hint arrow. The second name is right-aligned to the text end: 25 wide gives x =
     * 55.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (isDoubleColumn) {

            //<editor-fold defaultstate="collapsed" desc="Sort icon painting">
            int rightIconOffset = 0;
            int textWidth = g.getFontMetrics().stringWidth(doubleColumnNames[2]);
            Point topLeft = new Point(getWidth() / 2 - textWidth / 2 - rightIconOffset, 0);
            Rectangle textRect = new Rectangle(topLeft, new Dimension(textWidth, g.getFontMetrics().getHeight()));
            int leftNameWidth = g.getFontMetrics().stringWidth(doubleColumnNames[0]);
            Rectangle firstNameRect = new Rectangle(topLeft, new Dimension(leftNameWidth + hintArrow.getIconWidth(), g.getFontMetrics().getHeight()));
            int rightNameWidth = g.getFontMetrics().stringWidth(doubleColumnNames[1]);
            Rectangle secondNameRect = new Rectangle(new Point(textRect.x + textRect.width - rightNameWidth, 0), new Dimension(rightNameWidth, g.getFontMetrics().getHeight()));

            if (table != null) {
                // Rectangles are re-registered only when they differ from those already stored, so
                // repeated paints do not add duplicates.
                Rectangle[] oldRects = table.getTextRectsForDoubleColumn(currentColumn);
                if (currentColumn != -1) {
                    if (oldRects == null) {
                        table.addColumnRects(currentColumn, new Rectangle[]{firstNameRect, secondNameRect}, this);
                    } else {
                        if (!oldRects[0].equals(firstNameRect) || !oldRects[1].equals(secondNameRect)) {
                            table.removeColumnRects(currentColumn);
                            table.addColumnRects(currentColumn, new Rectangle[]{firstNameRect, secondNameRect}, this);
                        }
                    }
                }
            }

            // Each arrow is drawn right after its name and centred vertically. An XIVImageIcon
            // uses its own alpha through a SrcAtop composite on a copy of the graphics, which is
            // disposed afterwards.
            if (leftSortIcon != null) {
                if (leftSortIcon instanceof XIVImageIcon) {
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setComposite(AlphaComposite.SrcAtop.derive(((XIVImageIcon) leftSortIcon).getAlpha()));
                    g2.drawImage(leftSortIcon.getImage(), textRect.x + leftNameWidth, getHeight() / 2 - leftSortIcon.getIconHeight() / 2, null);
                    g2.dispose();
                } else {
                    g.drawImage(leftSortIcon.getImage(), textRect.x + leftNameWidth, getHeight() / 2 - leftSortIcon.getIconHeight() / 2, null);
                }
            }
            if (rightSortIcon != null) {
                if (rightSortIcon instanceof XIVImageIcon) {
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setComposite(AlphaComposite.SrcAtop.derive(((XIVImageIcon) rightSortIcon).getAlpha()));
                    g2.drawImage(rightSortIcon.getImage(), secondNameRect.x + rightNameWidth, getHeight() / 2 - rightSortIcon.getIconHeight() / 2, null);
                    g2.dispose();
                } else {
                    g.drawImage(rightSortIcon.getImage(), secondNameRect.x + rightNameWidth, getHeight() / 2 - rightSortIcon.getIconHeight() / 2, null);
                }
            }
            //</editor-fold>
        }
    }

    /**
     * True when the previous view column merges its header into this one. Column 0 has no
     * predecessor.
     */
    private boolean isMergeHeaderWithPreviousColumn(JTable table, int column) {
        if (column == 0) {
            return false;
        }

        AbstractXColumn modelCol = ((XTableModel) table.getModel())
                .getColumn(table.convertColumnIndexToModel(column - 1));
        return modelCol.isMergeHeaderWithNextColumn();
    }

    /**
     * True when the ancestor six levels above the table is an XMatrixFrame.
     */
    private boolean isInMatrixFrame(JTable table) {
        return table.getParent().getParent().getParent()
                .getParent().getParent().getParent() instanceof XMatrixFrame;
    }

    /**
     * A disabled icon ignores mouse-over. NONE yields null, which callers treat as no icon.
     */
    private ImageIcon getTreeControllerIconByState(XTableModel.ExpandCollapseState state, boolean enabled, boolean mouseOver) {
        ImageIcon result = null;
        switch (state) {
            case EXPANDED:
                if (enabled) {
                    if (mouseOver) {
                        result = XTableImages.treeTableOpenedMouseOver;
                    } else {
                        result = XTableImages.treeTableOpened;
                    }
                } else {
                    result = XTableImages.treeTableOpenedDisabled;
                }
                break;
            case COLLAPSED:
                if (enabled) {
                    if (mouseOver) {
                        result = XTableImages.treeTableClosedMouseOver;
                    } else {
                        result = XTableImages.treeTableClosed;
                    }
                } else {
                    result = XTableImages.treeTableClosedDisabled;
                }
                break;
            case DIRTY:
                if (enabled) {
                    if (mouseOver) {
                        result = XTableImages.treeTableDirtyMouseOver;
                    } else {
                        result = XTableImages.treeTableDirty;
                    }
                } else {
                    result = XTableImages.treeTableDirtyDisabled;
                }
                break;
            case NONE:
                return null;
        }
        return result;

    }

    /**
     * this method creates both expand and collapse icon as single image
     *
     * @param left  - top level icon, can be null
     * @param right - second level icon, can be null
     * @return composite icon
     */
    private Icon getCombinedImage(ImageIcon left, int xLeft, int yLeft, ImageIcon right, int xRight, int yRight) {
        // The canvas is two icon widths plus 3 pixels wide and one icon high; anything positioned
        // beyond it is clipped.
        BufferedImage combinedImage = new BufferedImage(2 * XTableImages.treeControlIconWidth + 3, XTableImages.treeControlIconHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics g = combinedImage.getGraphics();
        if (left != null) {
            g.drawImage(left.getImage(), xLeft, yLeft, null);
        }
        if (right != null) {
            g.drawImage(right.getImage(), xRight, yRight, null);
        }
        g.dispose();

        return new ImageIcon(combinedImage);
    }

    /**
     * The expand/collapse column never gets a sort icon. An unsorted column gets the hint arrow
     * only when it is sortable and the mouse is over the header. Sorted columns index their arrows
     * by sort order index, clamped to 3: for example, index 5 uses arrow 3.
     */
    protected ImageIcon getSortIcon(AbstractXColumn column) {
        if (column instanceof ExpandCollapseColumn) {
            return null;
        }
        SortOrder order = column.getSortOrder();
        if (order == SortOrder.UNSORTED) {
            if (shouldShowSortHint && column.isSortable()) {
                return hintArrow;
            } else {
                return null;
            }
        } else if (order == SortOrder.ASCENDING) {
            return upArrows[Math.min(column.getSortOrderIndex(),
                    upArrows.length - 1)];
        } else if (order == SortOrder.DESCENDING) {
            return downArrows[Math.min(column.getSortOrderIndex(),
                    downArrows.length - 1)];
        } else {
            return null;
        }
    }

    /**
     * The space left for text is the column width minus the icon width (plus a 4-pixel gap) and 12
     * more pixels. For example, width 100 and a 10-pixel icon leave 74, so a name that measures 80
     * in this label's font counts as too long.
     */
    public boolean isTooLong(String globalizedKey, int column, Icon icon, XTable table) {

        int iconWidth = (icon == null) ? 0 : icon.getIconWidth() + 4;
        TableColumn col = table.getColumnModel().getColumn(column);
        String colName = XIVTableHeaderUI.getPiiColumnName(globalizedKey);

        if (col.getWidth() - iconWidth - 12 < getFontMetrics(getFont()).stringWidth(colName)) {
            return true;
        }
        return false;
    }

}
