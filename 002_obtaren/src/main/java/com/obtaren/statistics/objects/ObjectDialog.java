/*
 * Popup panel for choosing which objects a chart shows, with a list of available items on top and
 * a result list below, separated by an arrow strip. Selecting items in one list and clicking the
 * strip's left (select) polygon moves them down, and the right (unselect) polygon moves them back
 * up. Mouse presses on the dialog are routed by position to close, expand, select, unselect or
 * apply, and apply hides the popup and asks the statistics frame to apply objects for objectIndex.
 * The arrow strip's paint code rebuilds selectPolygon and unselectPolygon on every paint, and the
 * hit tests read those polygons, so clicks only hit what was last painted. The total of pending
 * top selections plus result items is capped by getMaxNumberOfObjectsToSelect, and going over
 * raises an alert and blocks select and apply.
 */
package com.obtaren.statistics.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.List.XIVListCellRenderer;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.statistics.StatisticsSample;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Specific object dialog for switching between different type of objects
 */
public class ObjectDialog extends ObjectDialogBG {
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(ObjectDialog.class);

    private JPanel titlePanel;
    private JPanel listPanel;
    private JPanel bottomPanel;
    private JPanel arrowPanel;
    private JPanel resultPanel;

    /**
     * These panes, viewport and lists are created lazily by their getters during initialize, so
     * the lists are non-null once the constructor returns.
     */
    private JScrollPane jScrollPaneTop = null;
    private JScrollPane jScrollPaneResult = null;
    private JViewport jViewTop = null;
    protected JList jListTop = null;
    protected JList jListResult = null;

    /**
     * The S pair is the smaller dialog size and the B pair the larger, and doExpand switches
     * between them.
     */
    private static final int dialogWS = 315;
    private static final int dialogHS = 211;
    private static final int dialogWB = 455;
    private static final int dialogHB = 323;

    private int dialogWidth = dialogWS;
    private int dialogHeight = dialogHS;
    /**
     * Both polygons are replaced in the arrow panel's paintComponent and hold arrow panel
     * coordinates, so before the first paint they are empty and no click or hover can hit them.
     */
    protected Polygon selectPolygon = new Polygon();
    protected Polygon unselectPolygon = new Polygon();
    /**
     * Hover state: 0 when over neither arrow, 1 when over the select polygon, 2 when over the
     * unselect polygon, written only by mouseMovedInDialog.
     */
    private int overArrow = 0;

    public ObjectDialog() {
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(XIVLayout.emptyBorder);
        setOpaque(false);
        resizeDialog();
        add(getTitlePanel(), BorderLayout.NORTH);
        add(getListPanel(), BorderLayout.CENTER);
        add(getBottomPanel(), BorderLayout.SOUTH);
        addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Only the first matching region acts. The close, expand and apply
                        // rectangles and isExpanded come from the parent class.
                        if (closeIconRect.contains(e.getX(), e.getY())) {
                            hidePopUpAction();
                        } else if (expandIconRect.contains(e.getX(), e.getY())) {
                            doExpand();
                        } else if (shouldSelect(e.getX(), e.getY())) {
                            selectObjects();
                        } else if (shouldUnselect(e.getX(), e.getY())) {
                            unselectObjects();
                        } else if (shouldApply(e.getX(), e.getY())) {
                            updateChartObjects();
                        }
                    }
                }
        );
        addMouseMotionListener(
                new MouseMotionAdapter() {
                    @Override
                    public void mouseMoved(MouseEvent e) {
                        mouseMovedInDialog(e.getX(), e.getY());
                    }
                }
        );
    }

    /**
     * Resize the dialog
     */
    private void doExpand() {
        // isExpanded is read before it is flipped, so an expanded dialog shrinks to 315x211 and a
        // collapsed one grows to 455x323.
        dialogWidth = (isExpanded) ? dialogWS : dialogWB;
        dialogHeight = (isExpanded) ? dialogHS : dialogHB;
        isExpanded = !isExpanded;
        resizeDialog();
        // After resizing, the statistics frame is asked to show the popup again at the new size.
        showPopUpObjects();
    }

    protected void showPopUpObjects() {
        XIVDesktop.getInstance().getStatisticsFrame().showPopupObjects(true);
    }

    protected void hidePopUpAction() {
        XIVDesktop.getInstance().getStatisticsFrame().showPopupObjects(false);
    }

    private void mouseMovedInDialog(int x, int y) {
        int last = overArrow;
        // The select test runs first, so if both polygons contained the point, hover would count
        // as select.
        if (shouldSelect(x, y))
            overArrow = 1;
        else if (shouldUnselect(x, y))
            overArrow = 2;
        else overArrow = 0;
        // Repaints only when the hover state changes, not on every mouse move.
        if (last != overArrow) repaintDialog();
    }

    /**
     * Repaints the area of the portal covered by the dialog
     */
    protected void repaintDialog() {
        // The repaint region is positioned from the layout shifts, with its top placed
        // dialogHeight + 3 px above the object anchor. With the small size, this gives a region
        // 321x217 whose top is 214 px above the anchor's y in portal coordinates.
        XIVPortal.getPortalPanel().repaint(XIVMachineLayout.statisticsObjectShiftX
                - XIVMachineLayout.portalShiftX - 13,
                XIVMachineLayout.statisticsObjectShiftY
                        - XIVMachineLayout.portalShiftY - 3 - dialogHeight,
                dialogWidth + 6, dialogHeight + 6);
    }

    @Override
    protected boolean tooManySelected() {
        // Counts items about to move plus items already moved. With a limit of 8, 3 selected plus
        // 5 in the result gives 8, which is allowed, while a fourth selection gives 9 and is too
        // many.
        return jListTop.getSelectedIndices().length + jListResult.getModel().getSize() > getMaxNumberOfObjectsToSelect();
    }

    /**
     * Object selection limit is defined here
     */
    protected int getMaxNumberOfObjectsToSelect() {
        int maxNoOfObjects = StatisticsSample.getNoOfObjects();
        // For objectIndex 11 the limit is halved by integer division, so a limit of 7 becomes 3.
        if (objectIndex == 11)
            maxNoOfObjects = maxNoOfObjects / 2;
        return maxNoOfObjects;
    }

    private boolean shouldApply(int x, int y) {
        // Apply is refused while the limit is exceeded, the same state in which the alert is
        // shown.
        return applyIconRect.contains(x, y) && !tooManySelected();
    }

    private boolean shouldSelect(int x, int y) {
        // The mouse y is in dialog coordinates but the polygon is in arrow panel coordinates, so y
        // is shifted by the title panel height (the 25 passed in getTitlePanel) plus the list
        // panel's current height. x is used unchanged.
        return selectPolygon.contains(x, y - 25 - listPanel.getHeight())
                && jListTop.getSelectedIndices().length > 0 && !tooManySelected();
    }

    private boolean shouldUnselect(int x, int y) {
        // Unselect is not limited by the cap, because moving items back only lowers the count.
        return unselectPolygon.contains(x, y - 25 - listPanel.getHeight())
                && jListResult.getSelectedIndices().length > 0;
    }

    public void clearSelection() {
        // Only the result list is emptied, so items already moved out of the top list are not put
        // back.
        jListResult.setModel(new DefaultListModel());
    }

    /**
     * Moves the objects selected in the top list to the result list
     */
    private void selectObjects() {
        log.debug("Select objects ... ");
        DefaultListModel topModel = (DefaultListModel) jListTop.getModel();
        DefaultListModel bottomModel = (DefaultListModel) jListResult.getModel();
        // Walks the selected indices from the highest down, so each removal leaves the lower
        // selected indices pointing at the same elements. As a side effect, items are appended to
        // the result in reverse order: with indices 2 and 5 selected, element 5 is added before
        // element 2. The top model must be a DefaultListModel, as installed by setListModel, or
        // the cast above fails.
        for (int i = jListTop.getSelectedIndices().length - 1; i >= 0; i--) {
            bottomModel.addElement(topModel.getElementAt(jListTop.getSelectedIndices()[i]));
            topModel.remove(jListTop.getSelectedIndices()[i]);
        }
    }

    /**
     * Moves the objects selected in the result list back to the top list
     */
    private void unselectObjects() {
        log.debug("Unselect objects ... ");
        DefaultListModel topModel = (DefaultListModel) jListTop.getModel();
        DefaultListModel bottomModel = (DefaultListModel) jListResult.getModel();
        // The same reverse walk as selectObjects, in the opposite direction, so returned items are
        // appended at the end of the top list rather than in their former positions.
        for (int i = jListResult.getSelectedIndices().length - 1; i >= 0; i--) {
            topModel.addElement(bottomModel.getElementAt(jListResult.getSelectedIndices()[i]));
            bottomModel.remove(jListResult.getSelectedIndices()[i]);
        }
    }

    /**
     * Applies selected objects to the chart
     */
    public void updateChartObjects() {
        // The popup is hidden before the frame applies the objects for the current objectIndex.
        XIVDesktop.getInstance().getStatisticsFrame().showPopupObjects(false);
        XIVDesktop.getInstance().getStatisticsFrame().applyObjectsToChart(objectIndex);
    }

    /**
     * Gets the selected objects as an array of Strings
     */
    public String[] getSelectedObjects() {
        // The array follows the result list's order and holds each element's toString, and it is
        // empty when nothing was moved.
        String[] selectedObjects = new String[jListResult.getModel().getSize()];
        for (int i = 0; i < selectedObjects.length; i++)
            selectedObjects[i] = jListResult.getModel().getElementAt(i).toString();
        return selectedObjects;
    }

    public void clearSelectedObjects() {
        // Behaves the same as clearSelection.
        jListResult.setModel(new DefaultListModel());
    }

    private void resizeDialog() {
        XIVLayout.setComponentSize(this, new Dimension(dialogWidth, dialogHeight));
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public void setListModel(DefaultListModel listModel) {
        // The result list is reset along with the new top model, so selections from a previous
        // object list do not carry over.
        jListTop.setModel(listModel);
        jListResult.setModel(new DefaultListModel());
    }

    /**
     * Marks selected values
     */
    public void markSelectedInModel(String[] objectsNames) {
        // Every top entry whose text equals any given name is added to the selection, duplicates
        // included, and names with no match are ignored. Because addSelectionInterval keeps
        // existing selections, anything already selected in the top list is moved too. The lone
        // selectObjects call then moves them all at once, and it ignores the cap.
        for (int i = 0; i < objectsNames.length; i++) {
            for (int j = 0; j < jListTop.getModel().getSize(); j++) {
                if (jListTop.getModel().getElementAt(j).toString().equals(objectsNames[i]))
                    jListTop.addSelectionInterval(j, j);
            }
        }
        selectObjects();
    }

    private JPanel getTitlePanel() {
        if (titlePanel == null) {
            titlePanel = new JPanel() {
                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    g.setColor(Color.gray);
                    // Draws the bottom rule on both sides of the selected tab, leaving a gap under
                    // it. The left segment is skipped when the tab starts at or before x = 7. The
                    // tab bounds come from the parent class.
                    if (selectedTabStartX > 7)
                        g.drawLine(7, getHeight() - 1, selectedTabStartX, getHeight() - 1);
                    g.drawLine(selectedTabEndX, getHeight() - 1, getWidth() - 10, getHeight() - 1);
                }
            };
            XIVLayout.setComponentWidthFitSize(titlePanel, 25);
            titlePanel.setOpaque(false);
        }
        return titlePanel;
    }

    private JPanel getListPanel() {
        if (listPanel == null) {
            listPanel = new JPanel() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    g.setColor(Color.gray);
                    // The frame lines at x = 7 and width - 10 line up with the 8 px left and 10 px
                    // right insets set below.
                    g.drawLine(getWidth() - 10, 0, getWidth() - 10, getHeight());
                    g.drawLine(7, 0, 7, getHeight());
                }
            };
            listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
            listPanel.setOpaque(false);
            listPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 10));
            listPanel.add(getJScrollPaneTop(), null);
        }
        return listPanel;
    }

    private JScrollPane getJScrollPaneTop() {
        if (jScrollPaneTop == null) {
            jScrollPaneTop = new JScrollPane();
            jScrollPaneTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jScrollPaneTop.setViewport(getJViewPort());
            jScrollPaneTop.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPaneTop.setVerticalScrollBar(new XIVVerticalScrollBar(5, 16));
            jScrollPaneTop.getVerticalScrollBar().setBackground(new Color(225, 235, 240));
        }
        return jScrollPaneTop;
    }

    private JViewport getJViewPort() {
        if (jViewTop == null) {
            jViewTop = new JViewport() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    // The background paint is chosen by size: index 1 when expanded, 0 otherwise.
                    g2d.setPaint(XIVImages.statisticsObjectTBG[isExpanded ? 1 : 0]);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            jViewTop.setView(getJListTop());
        }
        return jViewTop;
    }

    private JList getJListTop() {
        if (jListTop == null) {
            jListTop = new JList() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    // Rendering hints are set on the shared Graphics before the list paints its
                    // cells.
                    g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                    super.paintComponent(g2d);
                }
            };
            jListTop.setOpaque(false);
            jListTop.setFixedCellHeight(16);
            jListTop.setForeground(XIVImages.objectListFG);
            jListTop.setFont(XIVImages.dialogRowInListFont);
            jListTop.setCellRenderer(new XIVListCellRenderer());
            jListTop.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // Motion over the list is delivered to the list, so the point is converted to
                    // dialog coordinates. This lets mouseMovedInDialog clear the arrow hover when
                    // the pointer moves into the list.
                    Point p = SwingUtilities.convertPoint(jListTop, e.getPoint(), ObjectDialog.this);
                    mouseMovedInDialog(p.x, p.y);
                }
            });
            jListTop.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Keeps the two lists' selections mutually exclusive, recomputes the alert
                    // flag because it depends on the top selection, and repaints so the arrow
                    // states follow.
                    if (jListTop.getSelectedIndices().length > 0)
                        jListResult.clearSelection();
                    setShowAlertMsg(tooManySelected());
                    repaintDialog();
                }
            });
        }
        return jListTop;
    }

    private JPanel getBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = new JPanel();
            bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
            bottomPanel.setOpaque(false);
            XIVLayout.setComponentWidthFitSize(bottomPanel, 106);
            bottomPanel.add(getArrowPanel(), null);
            bottomPanel.add(getResultPanel(), null);
        }
        return bottomPanel;
    }

    private JPanel getArrowPanel() {
        if (arrowPanel == null) {
            arrowPanel = new JPanel() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.antiAlias);
                    super.paintComponent(g);

                    // With no alert the text is empty and measures 0 px wide.
                    String alert = "";
                    if (showAlertMsg) {
                        String objectType = selectedTabIndex == 0 ? title : tabNames[selectedTabIndex - 1];
                        alert = BundleManager.getInstance().getMessage(Resource.messages,
                                "STATISTICS_SELECTION_LIMIT", Integer.valueOf(getMaxNumberOfObjectsToSelect()), objectType);
                    }

                    FontMetrics metrics = g.getFontMetrics(XIVImages.chartFilterObjectAfont);
                    int alertWidthPixels = metrics.stringWidth(alert);
                    // If the alert is wider than the left half minus 9 px, the select polygon's
                    // right edge is pushed right by the overflow plus 10. Otherwise the offset is
                    // 3. For a panel 300 px wide, the threshold is 141, so a 200 px alert gives 69
                    // and no alert gives 3.
                    int alertPolygonOffset = alertWidthPixels > getWidth() / 2 - 9 ? (alertWidthPixels - (getWidth() / 2 - 9)) + 10 : 3;
                    // With an alert, the polygon's top edge drops 1 px so that a separate gray top
                    // line can be drawn over it.
                    int alertUpperBorderOffset = showAlertMsg ? 1 : 0;

                    // Select area: a 13 px high shape from x = 8 to about the middle, with its
                    // right side slanting out at the top.
                    int[] x1 = {8, 8, getWidth() / 2 - 9 + alertPolygonOffset, getWidth() / 2 + 4 + alertPolygonOffset};
                    int[] y1 = {0 + alertUpperBorderOffset, 13, 13, 0 + alertUpperBorderOffset};

                    g.setColor(Color.gray);
                    g.drawLine(x1[0] - 1, y1[0] - alertUpperBorderOffset, x1[1] - 1, y1[1]);
                    g.drawLine(x1[1] - 1, y1[1], x1[2], y1[2]);
                    g.drawLine(x1[2], y1[2], x1[3], y1[3] - alertUpperBorderOffset);
                    g.drawLine(x1[3], y1[3] - alertUpperBorderOffset, getWidth() - 10, 0);
                    boolean enableSelect = (jListTop.getSelectedIndices().length > 0) && (!tooManySelected());
                    // State 2 is the disabled look. When enabled, the state equals overArrow, so
                    // hovering the unselect arrow (2) also draws the select side with index 2.
                    int state = enableSelect ? overArrow : 2;
                    g.setColor(XIVImages.statisticsObjectArrowBG[state]);
                    // This polygon is what shouldSelect tests after the next click or move.
                    selectPolygon = new Polygon(x1, y1, 4);

                    g.fillPolygon(selectPolygon);

                    if (showAlertMsg) {
                        g.setColor(Color.gray);
                        g.drawLine(x1[0], y1[0] - alertUpperBorderOffset, x1[3] - 1, y1[3] - alertUpperBorderOffset);
                        g.setColor(Color.RED);
                        // The red fill covers the state colour, and the white alert text is drawn
                        // over it.
                        g.fillPolygon(selectPolygon);
                        g.setColor(Color.WHITE);
                        g.setFont(XIVImages.chartFilterObjectAfont);
                        g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                        g.drawString(alert, 10, 10);
                        g2d.setRenderingHints(XIVPreloadImages.antiAlias);
                    } else if (state < 2) {
                        g.setColor(XIVImages.statisticsObjectArrowFG[state]);
                        g.setFont(XIVImages.chartFilterObjectAfont);
                        g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                        String text = BundleManager.getInstance().getMessage(Resource.messages,
                                "STATISTICS_CLICK_TO_SELECT");
                        // Centres the hint within the left half minus 10 px.
                        int textPos = (getWidth() / 2 - g.getFontMetrics(XIVImages.chartFilterObjectAfont).
                                stringWidth(text) - 10) / 2;
                        g.drawString(text, textPos, 10);
                        g2d.setRenderingHints(XIVPreloadImages.antiAlias);
                    }
                    if (!showAlertMsg) {
                        // The arrow icon is omitted while the alert occupies the strip.
                        g.drawImage(XIVImages.getStatisticsArrowDown(state), getWidth() / 2 - 23, 3, this);
                    }
                    // Unselect area: from just past the middle (plus the same offset, so it clears
                    // a widened select shape) to width - 10, spanning y 4 to 17 with a slanted
                    // left edge.
                    int[] x2 = {getWidth() / 2 - 6 + alertPolygonOffset, getWidth() / 2 + 7 + alertPolygonOffset,
                            getWidth() - 10, getWidth() - 10};
                    int[] y2 = {17, 4, 4, 17};

                    g.setColor(Color.gray);
                    g.drawLine(7, 16, x2[0] - 1, y2[0] - 1);
                    g.drawLine(x2[0] - 1, y2[0] - 1, x2[1] - 1, y2[1] - 1);
                    g.drawLine(x2[1] - 1, y2[1] - 1, x2[2], y2[2] - 1);
                    g.drawLine(x2[2], y2[2] - 1, x2[3], y2[3] - 1);
                    boolean enableUnselect = (jListResult.getSelectedIndices().length > 0);
                    // Maps hover to the unselect side's states: none gives 0, over unselect (2)
                    // gives 1, over select (1) gives 2. With nothing selected in the result, state
                    // 2 fills with the result background instead of an arrow colour.
                    state = enableUnselect ? (overArrow == 0 ? 0 : (overArrow == 1 ? 2 : 1)) : 2;
                    g.setColor(state < 2 ? XIVImages.statisticsObjectArrowBG[state] :
                            XIVImages.statisticsObjectResultT);
                    unselectPolygon = new Polygon(x2, y2, 4);
                    g.fillPolygon(unselectPolygon);
                    if (state < 2) {
                        g.setColor(XIVImages.statisticsObjectArrowFG[state]);
                        g.setFont(XIVImages.chartFilterObjectAfont);
                        g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                        String text = BundleManager.getInstance().getMessage(Resource.messages,
                                "STATISTICS_CLICK_TO_UNSELECT");
                        // Centres the hint within the right half, starting 11 px past the middle.
                        int textPos = getWidth() / 2 + 11 + (getWidth() / 2 - g.getFontMetrics(XIVImages.chartFilterObjectAfont).
                                stringWidth(text) - 10) / 2;
                        g.drawString(text, textPos, 13);
                        g2d.setRenderingHints(XIVPreloadImages.antiAlias);
                    }
                    if (!showAlertMsg) {
                        // The up arrow uses the unselect state computed above, not the select
                        // state.
                        g.drawImage(XIVImages.getStatisticsArrowUp(state), getWidth() / 2 + 17, 6, this);
                    }
                }
            };
            arrowPanel.setOpaque(false);
            XIVLayout.setComponentWidthFitSize(arrowPanel, 17);
        }
        return arrowPanel;
    }

    private JPanel getResultPanel() {
        if (resultPanel == null) {
            resultPanel = new JPanel() {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    g.setColor(Color.gray);
                    g.drawLine(getWidth() - 10, 0, getWidth() - 10, getHeight() - 9);
                    g.drawLine(7, 0, 7, getHeight() - 9);
                    // The bottom rule sits 9 px above the panel's bottom, matching the 9 px bottom
                    // inset, and stops short of the right edge.
                    g.drawLine(7, getHeight() - 9, getWidth() - 92 + 2, getHeight() - 9);
                }
            };
            XIVLayout.setComponentWidthFitSize(resultPanel, 73);
            resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
            resultPanel.setOpaque(false);
            resultPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 9, 10));
            resultPanel.add(getJScrollPaneResult(), null);
        }
        return resultPanel;
    }

    private JScrollPane getJScrollPaneResult() {
        if (jScrollPaneResult == null) {
            jScrollPaneResult = new JScrollPane();
            jScrollPaneResult.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPaneResult.setBorder(XIVLayout.emptyBorder);
            jScrollPaneResult.setVerticalScrollBar(new XIVVerticalScrollBar(4, 16));
            jScrollPaneResult.setViewportView(getJListResult());
        }
        return jScrollPaneResult;
    }

    private JList getJListResult() {
        if (jListResult == null) {
            // Starting with an empty DefaultListModel lets the casts in selectObjects and
            // unselectObjects succeed before any model is set.
            jListResult = new JList(new DefaultListModel()) {
                private static final long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
                    // The list is not opaque, so its background is filled here before the cells
                    // paint.
                    g2d.setPaint(XIVImages.statisticsObjectB1BG);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    super.paintComponent(g2d);
                }
            };
            jListResult.setOpaque(false);
            jListResult.setFixedCellHeight(16);
            jListResult.setFont(XIVImages.dialogRowInListFont);
            jListResult.setForeground(XIVImages.objectSelectedFG);
            jListResult.setCellRenderer(new XIVListCellRenderer());
            jListResult.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    Point p = SwingUtilities.convertPoint(jListResult, e.getPoint(), ObjectDialog.this);
                    mouseMovedInDialog(p.x, p.y);
                }
            });
            jListResult.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Mirrors the top list's listener but does not recompute the alert flag.
                    if (jListResult.getSelectedIndices().length > 0)
                        jListTop.clearSelection();
                    repaintDialog();
                }
            });
        }
        return jListResult;
    }

    @Override
    protected void switchToObject(int index) {
        // Switching object type asks the statistics frame to reload the list for that index.
        XIVDesktop.getInstance().getStatisticsFrame().refreshObjectList(index);
    }
}
