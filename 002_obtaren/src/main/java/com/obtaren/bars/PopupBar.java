/*
 * Draws a floating popup over a status bar and turns clicks on it into frame navigation. The popup
 * shows a header, up to three message rows and an optional "more" label. showPopup turns parallel
 * arrays into a PopupData, and paintComponent draws it through StatusBarDrawer. Each paint records
 * every drawn header, row and label rectangle in locationToPopupRow, and the mouse handlers read
 * that map to highlight rows, show full labels and switch frames. The fade and slide state (alpha,
 * coordinateOffset) can only change while isAnimating is true, and Animator drives it by property
 * name. hidePopup drops the data and shrinks the panel back to its minimized height.
 */
package com.obtaren.bars;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.AnimationListener;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Abstract Swing panel that is painted see-through, so only the popup drawn in paintComponent is
 * visible over whatever lies beneath it.
 */
public abstract class PopupBar extends JPanel {
    private static final long serialVersionUID = 2471081177429444638L;

    /**
     * Caps how many message rows are stored and drawn, and is also the index of the frame param
     * and row that serve the "more" label.
     */
    public static final int NUMBER_OF_MESSAGES_IN_POPUP = 3;
    /**
     * Passed as the last argument to both fade-out Animator calls that showPopup chains after the
     * fade-in.
     */
    public static final int ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR = 3000;

    /**
     * A null value means no popup is showing; isEmptyData and paintComponent's row access need it
     * to be non-null.
     */
    protected PopupData popupData = null;
    protected boolean showNumberOfErrorsInHeader;
    /**
     * Maps each rectangle drawn in the last paint to the row it stands for. Rectangle compares by
     * value, so repainting the same layout overwrites entries rather than adding new ones;
     * showPopup clears the map.
     */
    protected Map<Rectangle, PopupRow> locationToPopupRow = new HashMap<Rectangle, PopupRow>();
    /**
     * Height that hidePopup restores through resetPanelHeight.
     */
    private int minimizedHeight;
    protected boolean showHand;
    /**
     * Copy of the hovered map rectangle; rows that intersect it are drawn highlighted.
     */
    protected Rectangle highLightRowRect;
    protected Point mousePoint;
    /**
     * Painting is skipped entirely when this falls outside 0..1.
     */
    private float alpha = 1.00f;
    /**
     * Vertical pixel shift applied to all painting: 0 at rest, and -20 (20 px higher) at the start
     * of the fade-in and the end of the fade-out.
     */
    private int coordinateOffset = 0;
    private boolean isAnimating = false;

    /**
     * Wires the mouse listeners; every hover and drag runs through handleMouseMovement and every
     * click through handleMouseClick.
     */
    public PopupBar(int minimizedHeight) {
        this.minimizedHeight = minimizedHeight;

        this.setOpaque(false);
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                handleMouseClick(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                handleMouseMovement(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // While an animation runs, moving the pointer out does not close the popup, so a
                // timed popup can finish its fade on its own.
                if (!isAnimating()) {
                    hidePopup();
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                handleMouseMovement(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                handleMouseMovement(e);
            }
        });
    }

    public boolean isShowingPopup() {
        return popupData != null;
    }
    
    /**
     * Precondition: popupData must be non-null, so check isShowingPopup first.
     */
    public boolean isEmptyData() {
        return popupData.popupRows.isEmpty();
    }

    /**
     * Convenience overload with no system or component names. Every component index is "-1", which
     * handleMouseClick treats as an empty module index.
     */
    public void showPopup(String header, int arrowX, int left, int bottom, int messagesNumber, Alert[] alerts,
            String[][] texts, Color[][] colors, Image[][] borderImages, Integer[] frameIndexes, Object[] frameParams,
            Integer labelFrameIndex, Integer headerFrameIndex, StatusBarDrawer.ArrowType arrowType,
            boolean growToTheLeft) {
        String[] componentIndexesDummy = new String[frameIndexes.length];
        Arrays.fill(componentIndexesDummy, "-1");
        this.showPopup(header, arrowX, left, bottom, messagesNumber, alerts, texts, colors, borderImages, frameIndexes,
                componentIndexesDummy, frameParams, labelFrameIndex, headerFrameIndex, arrowType, (String[][]) null,
                null, growToTheLeft);
    }

    public void showPopup(String header, int arrowX, int left, int bottom, int messagesNumber, Alert[] alerts,
            String[][] texts, Color[][] colors, Image[][] borderImages, Integer[] frameIndexes,
            String[] componentIndexes, Object[] frameParams, Integer labelFrameIndex, Integer headerFrameIndex,
            StatusBarDrawer.ArrowType arrowType, String[][] systemsNames, String[] componentNames,
            boolean growToTheLeft) {
        // Drops click targets from the previous popup so stale rectangles cannot navigate.
        locationToPopupRow.clear();

        popupData = new PopupData(header, messagesNumber);
        popupData.setBottomLeft(left, bottom);
        popupData.setArrowX(arrowX);
        popupData.setLabelFrameIndex(labelFrameIndex);
        popupData.headerFrameIndex = headerFrameIndex;
        popupData.arrowType = arrowType;
        popupData.growToTheLeft = growToTheLeft;

        // The loop follows texts. colors, borderImages, frameIndexes, componentIndexes and
        // frameParams must be at least as long, while alerts, systemsNames and componentNames may
        // be null. addLine keeps only the first three lines.
        for (int i = 0; i < texts.length; i++) {
            Alert alert = (alerts == null ? null : alerts[i]);
            popupData.addLine(alert, texts[i], colors[i], borderImages[i], frameIndexes[i], componentIndexes[i],
                    frameParams[i], systemsNames == null ? null : systemsNames[i],
                    componentNames == null ? null : componentNames[i]);
        }

        // With more than three frame params, a fourth row carrying frameParams[3] is stored as the
        // "more" label's click target. For example, five params give rows 0-2 plus this row.
        // getPopupRowSize caps at three, so this row is never drawn as a message line.
        if (frameParams.length > NUMBER_OF_MESSAGES_IN_POPUP) {
            PopupRow moreLabelRow = new PopupRow(popupData.labelFrameIndex);
            moreLabelRow.setFrameParam(frameParams[NUMBER_OF_MESSAGES_IN_POPUP]);
            popupData.popupRows.add(moreLabelRow);
        }
        repaint();

        // Runs only if the caller has already turned animation on. It fades in over 500 ms (alpha
        // 0 to 1, offset -20 to 0), then the offset listener starts the fade-out (alpha 1 to 0,
        // offset 0 to -20). When that finishes, the popup hides if still animating and the state
        // resets.
        if (isAnimating()) {
            final AnimationAdapter beginAnimationAdapter = new AnimationAdapter() {
                AnimationAdapter animationAdapter = new AnimationAdapter() {
                    @Override
                    public void animationFinished() {
                        // If hovering has already called setAnimating(false), the popup is left
                        // open instead of being hidden.
                        if (isAnimating()) {
                            hidePopup();
                        }
                        resetAnimation();

                    }
                };

                @Override
                public void animationFinished() {

                    Animator.animate(PopupBar.this, "alpha", Float.valueOf(1.00f), Float.valueOf(0.00f), 500, null,
                            ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR);

                    Animator.animate(PopupBar.this, "coordinateOffset", Integer.valueOf(0), Integer.valueOf(-20), 500,
                            animationAdapter, ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR);
                }
            };
            // Starts fully transparent so no opaque frame shows before the animator's first step.
            // This only takes effect because the animating flag is already true here.
            setAlpha(0.00f);
            startAnimation(-20, 500, "alpha", "coordinateOffset", beginAnimationAdapter);
        }

    }

    /**
     * The flag is set before Animator runs, because setAlpha and setCoordinateOffset ignore values
     * otherwise. Only the offset animation receives the listener, so completion is signalled once.
     */
    protected void startAnimation(int offset, int duration, String alpha, String offsetStr, AnimationListener listener) {
        setAnimating(true);
        Animator.animate(PopupBar.this, alpha, Float.valueOf(0.00f), Float.valueOf(1f), duration);

        Animator.animate(PopupBar.this, offsetStr, Integer.valueOf(offset), Integer.valueOf(0), duration, listener);
    }

    /**
     * Values are written before the flag is cleared, since the setters drop writes once
     * isAnimating is false.
     */
    private void resetAnimation() {
        setAlpha(1.00f);
        setCoordinateOffset(0);
        isAnimating = false;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Ignored when not animating, so Animator steps still in flight after setAnimating(false)
     * cannot change the opacity.
     */
    public void setAlpha(float alpha) {
        if (isAnimating()) {
            this.alpha = alpha;
        }
    }

    public int getCoordinateOffset() {
        return coordinateOffset;
    }

    /**
     * Same guard as setAlpha: offsets only change while animating.
     */
    public void setCoordinateOffset(int offset) {
        if (isAnimating()) {
            coordinateOffset = offset;
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * Turning animation off first resets alpha to 1 and offset to 0 while the setters still accept
     * writes. Turning it on changes only the flag.
     */
    public void setAnimating(boolean isAnimating) {
        if (!isAnimating) {
            resetAnimation();
        }
        this.isAnimating = isAnimating;
    }

    public void hidePopup() {
        if (popupData != null) {
            // Shrinks the panel while keeping its bottom edge in place, before the data is
            // dropped.
            resetPanelHeight(minimizedHeight);
            popupData = null;
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn while the connectivity frame's stage is hidden.
        if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
            return;
        }
        float currentAlpha = getAlpha();
        if (currentAlpha < 0.0f || currentAlpha > 1.0f) {
            return;
        }
        // Works on a copy so the composite and translation do not leak into the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha));
        g2d.translate(0, getCoordinateOffset());

        super.paintComponent(g2d);

        if (isShowingPopup() && !isEmptyData()) {
            // Per-column widest text across all stored rows, passed to every StatusBarDrawer call
            // so the columns line up.
            int[] maxStringWidth = getMaxStringWidth(g, popupData.popupRows);
            String moreLabelText = popupData.getMoreLabelText();

            Dimension popupDimensions = StatusBarDrawer.drawPopupBG(g2d, popupData.getBottomLeft(), popupData.arrowX,
                    getPopupRowSize(), moreLabelText != null, popupData.arrowType, false, maxStringWidth,
                    popupData.growToTheLeft);
            popupData.setPopupDimensions(popupDimensions);

            // The popup grows upward from the stored bottom; rows are then stacked downward from
            // this top edge.
            int top = popupData.bottom - popupDimensions.height;

            // The header sits 35 px right of left and 5 px below top. Its rectangle becomes
            // clickable only when headerFrameIndex is not -1.
            Rectangle headerRect = StatusBarDrawer.drawPopupHeader(this, g2d, popupData.left + 32 + 3, top + 5,
                    popupData.header, popupData.totalMessagesNumber, maxStringWidth, popupData.growToTheLeft);
            top += headerRect.height + 7;

            if (popupData.headerFrameIndex != -1) {
                locationToPopupRow.put(headerRect, new PopupRow(popupData.headerFrameIndex));
            }

            // The first-column width starts at the width of ErrorsXFrame.MAX_DATE_VALUE and grows
            // to the widest first text of any drawn row.
            int maxTimeTextSize = g.getFontMetrics(XIVFonts.font3_bold_2).stringWidth(ErrorsXFrame.MAX_DATE_VALUE);
            FontMetrics fontMetrics;

            for (int i = 0; i < getPopupRowSize(); i++) {
                String text = popupData.getRow(i).texts[0];
                fontMetrics = g.getFontMetrics(XIVFonts.font3_bold_2);
                int stringWidth = fontMetrics.stringWidth(text);
                if (stringWidth > maxTimeTextSize) {
                    maxTimeTextSize = stringWidth;
                }
            }

            for (int i = 0; i < getPopupRowSize(); i++) {
                String[] texts = popupData.getRow(i).texts;

                boolean highlight = false;

                // The row rectangle is computed before drawing so it can be stored as a click
                // target and tested against the hovered rectangle.
                Rectangle rowRect = StatusBarDrawer.getRowRect(g2d, new Point(popupData.left, top),
                        popupData.getRow(i).borderImages, false, maxStringWidth, popupData.growToTheLeft);
                locationToPopupRow.put(rowRect, popupData.getRow(i));

                if (highLightRowRect != null && highLightRowRect.intersects(rowRect)) {
                    highlight = true;
                }

                g2d.setFont(XIVFonts.font3_bold_2);
                String[] systemsNames = popupData.getRow(i).getSystemsNames();
                // Fewer than two system names counts as a single entry; a component name, if
                // present, then replaces the system names as the label drawn.
                boolean hasOnlyOneRow = (systemsNames == null || systemsNames.length < 2);
                if (hasOnlyOneRow && popupData.getRow(i).getComponentName() != null) {
                    systemsNames = new String[] { popupData.getRow(i).getComponentName() };
                }

                int xLeftLimit = 0;
                // An empty first text sets the first-column width to 0, and it stays 0 for the
                // remaining rows of this paint.
                if (Util.isEmpty(texts[0])) {
                    maxTimeTextSize = 0;
                }
                Map<Rectangle, String> labelRectsMap = StatusBarDrawer.drawPopupLine(g2d, new Point(popupData.left, top),
                        texts, popupData.getRow(i).textColors, popupData.getRow(i).borderImages, highlight,
                        systemsNames, maxTimeTextSize, hasOnlyOneRow, false, maxStringWidth, popupData.growToTheLeft);
                top += rowRect.height;
                // Leftmost x a hover label may use: left + first-column width + separator image
                // width + 63.
                xLeftLimit = popupData.left + maxTimeTextSize + XIVImages.POPUP_ROW_SEPARATOR.getWidth(null) + 32 + 31;

                if (mousePoint == null) {
                    continue;
                }
                // Show the full label under the mouse, with a "..." prefix where it overlaps the left text
                for (Rectangle rect : labelRectsMap.keySet()) {
                    if (rect.contains(mousePoint)) {
                        String text = labelRectsMap.get(rect);
                        FontMetrics fm = g2d.getFontMetrics();
                        int labelWidth = fm.stringWidth(text);
                        // Right-aligns the full label to the end of its slot, then pads it 4 px
                        // each side and 1 px top and bottom. Example: slot x=200, width=80, label
                        // 120 wide gives newX=160 and bounds x=156, width=128.
                        int newX = rect.x + rect.width - labelWidth;
                        Rectangle labelBounds = new Rectangle(newX - 4, rect.y - 1, labelWidth + 8, rect.height + 2);
                        // Keeps the label from covering the first column and separator.
                        if (labelBounds.x < xLeftLimit) {
                            labelBounds.x = xLeftLimit;
                        }
                        // If the label passes the popup's right edge, it is shifted left by the
                        // overflow plus 30 px. If that goes negative, it is placed at left+30.
                        // Example: left=0, width=300, bounds x=250, width=128 gives an overflow of
                        // 78, so x becomes 250-108=142.
                        if (popupData.left + popupDimensions.width < labelBounds.x + labelBounds.width) {
                            labelBounds.x -= labelBounds.x + labelBounds.width
                                    - (popupData.left + popupDimensions.width) + 30;
                            if (labelBounds.x < 0) {
                                labelBounds.x = popupData.left + 30;
                            }

                        }
                        ViewUtils.drawLeftCenterRightSlices(XIVImages.systemNamePopupLabelSlices, labelBounds, g, null);

                        TextStyle ts = new TextStyle(new Color(0, 0, 0, 128), Color.WHITE, g2d.getFont(),
                                new Point(0, -1));
                        int textY = rect.y + fm.getHeight() - fm.getDescent();
                        ViewUtils.drawStringByTextStyle(g2d, text, labelBounds.x + 4, textY, ts, this);

                        // Draws the dots in the row's second text color. The gap between
                        // xLeftLimit and the label is covered with a 1-px slice of
                        // POPUP_ROW_CENTER_OVER stretched to at most the "..." width, and the dots
                        // appear only if they fit completely.
                        g2d.setColor(popupData.getRow(i).textColors[1]);
                        final int width = g2d.getFontMetrics().stringWidth("...");
                        if (labelBounds.x > xLeftLimit) {
                            int prefixStartX = Math.max(xLeftLimit, labelBounds.x - width);
                            g2d.drawImage(XIVImages.POPUP_ROW_CENTER_OVER, prefixStartX, labelBounds.y, labelBounds.x,
                                    labelBounds.y + labelBounds.height, 0, 0, 1, labelBounds.height, null);
                            if (width <= labelBounds.x - xLeftLimit) {
                                g2d.drawString("...", prefixStartX + 1, textY);
                            }
                        }

                        // Only the first label under the pointer is expanded.
                        break;
                    }
                }
            }

            // Present only when the total message count exceeds three.
            if (moreLabelText != null) {
                g2d.setFont(new Font(g2d.getFont().getName(), Font.BOLD, g2d.getFont().getSize()));

                Rectangle labelRect = StatusBarDrawer.getMoreLabelRect(g2d, popupData.left - 30, popupData.bottom - 3,
                        moreLabelText, false, maxStringWidth, popupData.growToTheLeft);

                boolean highlight = false;
                // Uses equals rather than intersects, so the label highlights only when the
                // hovered rectangle is exactly this label's rectangle.
                if (highLightRowRect != null && highLightRowRect.equals(labelRect)) {
                    highlight = true;
                }

                StatusBarDrawer.drawPopupMoreLabel(g2d, popupData.left - 30, popupData.bottom - 3, moreLabelText,
                        highlight, false, maxStringWidth, popupData.growToTheLeft);
                PopupRow moreLabelRow = null;
                // Reuses the row built in showPopup so its frame param survives; otherwise a bare
                // row with only labelFrameIndex is created.
                if (popupData.popupRows.size() > NUMBER_OF_MESSAGES_IN_POPUP) {
                    moreLabelRow = popupData.popupRows.get(NUMBER_OF_MESSAGES_IN_POPUP);
                }
                locationToPopupRow.put(labelRect, (moreLabelRow == null ? new PopupRow(popupData.labelFrameIndex)
                        : moreLabelRow));
            }
        }
        g2d.dispose();
    }

    /**
     * The column count comes from the first row, which must exist. Rows with null texts, such as
     * the "more" row, are skipped.
     */
    private int[] getMaxStringWidth(Graphics g, List<PopupRow> popupRows) {
        int[] maxWidth = new int[popupRows.get(0).texts.length];
        Arrays.fill(maxWidth, 0);
        FontMetrics fontMetrics = g.getFontMetrics(XIVFonts.font3_bold_2);
        for (PopupRow row : popupRows) {
            if (row.texts == null) {
                continue;
            }
            for (int i = 0; i < row.texts.length; i++) {
                maxWidth[i] = Math.max(fontMetrics.stringWidth(row.texts[i]), maxWidth[i]);
            }
        }
        return maxWidth;
    }

    /**
     * Returns at most three, so a stored "more" row is never drawn as a message line.
     */
    protected int getPopupRowSize() {
        return Math.min(popupData.popupRows.size(), NUMBER_OF_MESSAGES_IN_POPUP);
    }

    protected void handleMouseClick(MouseEvent e) {
        if (isShowingPopup()) {
            UserActionsLogger.appendText("Clicked on current system minibar popup");

            // The first stored rectangle containing the click decides the target; the popup is
            // hidden before navigating.
            for (Rectangle rect : locationToPopupRow.keySet()) {
                if (rect.contains(e.getPoint())) {
                    hidePopup();
                    PopupRow row = locationToPopupRow.get(rect);
                    if (row.getFrameIndex() == XIVLayout.MACHINE_FRAME) {
                        // Null and "-1" both become an empty module index. A value shaped "sys ~@~
                        // 7" splits into system "sys" and frame param "7".
                        String moduleIndex = row.getModuleIndex() == null ? "" : row.getModuleIndex();
                        moduleIndex = moduleIndex.equals("-1") ? "" : moduleIndex;
                        // module index may hold "<system> ~@~ <frame param>"
                        String[] params = moduleIndex.split(" ~@~ ");
                        // When the third text matches the IB port pattern, the system named by
                        // params[0] is selected. The module index is then cleared, so splitting ""
                        // gives one element and the single-argument switch below is used.
                        if (row.texts != null && row.texts.length > 2 && isIBportAlert(row.texts[2])) {
                            SystemSelectionManager.getInstance().setSelection(false,
                                    XIVSystems.getInstance().getSystem(params[0], params[0]).getUniqueId());
                            moduleIndex = "";
                            params = moduleIndex.split(" ~@~ ");
                        }
                        // Two parts select the named system and open the frame for it. For SDS
                        // systems, the row's Alert is passed instead of the text param.
                        if (params.length == 2) {
                            SystemState system = SystemsManager.getInstance().getSystem(null, params[0]);
                            SystemSelectionManager.getInstance().setSelection(false, system.getUniqueId());
                            Object frameParam = params[1];
                            if (system.isSDS()) {
                                frameParam = row.getAlert();
                            }
                            XIVPortal.switchToFrame(params[0], row.getFrameIndex(), frameParam);
                        } else {
                            XIVPortal.switchToFrame(row.getFrameIndex(), moduleIndex);
                        }
                    } else if (row.getFrameIndex() == XIVLayout.ERROR_MESSAGES_FRAME) {
                        // Opens the error messages frame filtered by the hardware alert type.
                        XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME,
                                ErrorsXFrame.getColumnFilterString(Alert
                                        .getTypeDisplayName(AlertsMetaData.AlertType.HARDWARE)));
                    } else if (row.getFrameIndex() == XIVLayout.STORAGE_POOLS_CONS_FRAME) {
                        // Message rows pass texts[1] as the first switchToFrame argument, then
                        // refresh the frame and wake the consolidated poller. A row without texts
                        // (the "more" row) opens error messages filtered by pool utilization
                        // instead.
                        if (row.texts != null) {
                            XIVPortal.switchToFrame(row.texts[1], row.getFrameIndex(), row.getFrameParam());
                            XIVPortal.refreshCurrentFrame();
                            ConsolidatedChangesPoller.getInstance().wakeUpTask();
                        } else {
                            XIVPortal
                                    .switchToFrame(
                                            XIVLayout.ERROR_MESSAGES_FRAME,
                                            ErrorsXFrame.getColumnFilterString(Alert
                                                    .getTypeDisplayName(AlertsMetaData.AlertType.POOL_UTILIZATION)));
                        }

                    } else {
                        XIVPortal.switchToFrame(row.getFrameIndex(), row.getFrameParam());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Builds a regex from the localized IB_PORT component name, with "111" filled in for each
     * placeholder. Each parenthesis becomes "." and each "111" becomes a digit group. For example,
     * a message of the form "P(111:111)" becomes "P.([0-9]+):([0-9]+).".
     */
    private boolean isIBportAlert(String alert) {
        String ibPortAlertPattern = BundleManager.getInstance().getMessage(Resource.alerts, "COMPONENT_FULL_NAME",
                "IB_PORT", "111", "111");
        ibPortAlertPattern = ibPortAlertPattern.replaceAll("\\)", ".");
        ibPortAlertPattern = ibPortAlertPattern.replaceAll("\\(", ".");
        ibPortAlertPattern = ibPortAlertPattern.replaceAll("111", "([0-9]+)");
        return alert.matches(ibPortAlertPattern);
    }

    protected void handleMouseMovement(MouseEvent e) {
        // Hover state is cleared first, so leaving every rectangle removes the highlight and hand
        // cursor.
        highLightRowRect = null;
        mousePoint = null;
        showHand = false;

        // popupDimensions is only set by paintComponent, so hovering does nothing until the popup
        // has been painted once.
        if (isShowingPopup() && popupData.popupDimensions != null) {

            Rectangle popupRect = new Rectangle(popupData.left, popupData.bottom - popupData.popupDimensions.height,
                    popupData.popupDimensions.width, popupData.popupDimensions.height);
            // Leaving the painted popup area hides it, unless an animation is running.
            if (!popupRect.contains(e.getPoint()) && !isAnimating()) {
                hidePopup();
                return;
            }

            for (Rectangle rect : locationToPopupRow.keySet()) {
                if (rect.contains(e.getPoint())) {
                    showHand = true;
                    highLightRowRect = (Rectangle) rect.clone();
                    mousePoint = e.getPoint();
                    // Hovering a target stops the animation: alpha jumps to 1 and the offset to 0.
                    // Because the flag is then false, the fade-out's finish callback no longer
                    // hides the popup.
                    setAnimating(false);
                }

                // Repaints once per map entry so the highlight and hover label follow the pointer.
                repaint();
            }
        }

    }

    /**
     * Resizes while keeping the bottom edge fixed. Example: y=100, height 200, new height 30 gives
     * y=270.
     */
    protected void resetPanelHeight(int newHeight) {
        int currentHeight = this.getBounds().height;
        Rectangle bounds = new Rectangle();
        bounds.height = newHeight;
        bounds.width = this.getSize().width;
        bounds.x = this.getLocation().x;
        bounds.y = this.getLocation().y + currentHeight - newHeight;
        this.setBounds(bounds);
    }

    /**
     * One clickable entry. The frame-only constructor serves header and "more" targets whose texts
     * stay null; the full constructor serves drawn message rows.
     */
    protected class PopupRow {
        private int frameIndex;
        private String[] texts;
        private Color[] textColors;
        private Image[] borderImages;
        private String additionalData;
        private Object frameParam;
        /**
         * Holds the component index from showPopup, possibly "system ~@~ param" or "-1".
         */
        private String moduleIndex;
        private String[] systemsNames;
        private String componentName;
        private Alert alert;

        /**
         * @return the frameIndex
         */
        public int getFrameIndex() {
            return frameIndex;
        }

        /**
         * @return the frameParam
         */
        public Object getFrameParam() {
            return frameParam;
        }

        /**
         * @param frameParam
         *            the frameParam to set
         */
        public void setFrameParam(Object frameParam) {
            this.frameParam = frameParam;
        }

        /**
         * @return the additionalData
         */
        public String getAdditionalData() {
            return additionalData;
        }

        /**
         * @return the moduleIndex
         */
        public String getModuleIndex() {
            return moduleIndex;
        }

        /**
         * Used for header and "more" targets. Only the frame index is set, so texts, colors and
         * images remain null.
         */
        public PopupRow(int frameIndex) {
            this.frameIndex = frameIndex;
        }

        /**
         * @return the systemsNames
         */
        public String[] getSystemsNames() {
            return systemsNames;
        }

        /**
         * @return the componentName
         */
        public String getComponentName() {
            return componentName;
        }

        public Alert getAlert() {
            return alert;
        }

        public PopupRow(Alert alert, String[] texts, Color[] textColors, Image[] borderImages, int frameIndex,
                String moduleIndex, Object frameParam, String[] systemsNames, String componentName) {
            this.alert = alert;
            this.texts = texts;
            this.textColors = textColors;
            this.borderImages = borderImages;
            this.frameIndex = frameIndex;
            this.frameParam = frameParam;
            this.moduleIndex = moduleIndex;
            this.systemsNames = systemsNames;
            this.componentName = componentName;
        }

    }

    /**
     * Per-popup state that showPopup builds and hidePopup discards. Positions are in this panel's
     * coordinates, and bottom is the fixed edge the popup grows up from.
     */
    protected class PopupData {
        public StatusBarDrawer.ArrowType arrowType;
        protected int bottom;
        protected int left;
        protected int arrowX;
        /**
         * Full message count, which can exceed the three stored rows; it feeds the header and the
         * "more" label.
         */
        protected int totalMessagesNumber;
        protected int labelFrameIndex;
        protected int headerFrameIndex;
        protected String header;
        protected boolean growToTheLeft = false;
        /**
         * Null until the first paint, when the drawn background's size is stored for hit-testing.
         */
        protected Dimension popupDimensions;
        protected List<PopupRow> popupRows = new ArrayList<PopupRow>();

        public PopupData(String header, int totalMessagesNumber) {
            this.header = header;
            this.totalMessagesNumber = totalMessagesNumber;
        }

        public int getHeaderFrameIndex() {
            return headerFrameIndex;
        }

        public Point getBottomLeft() {
            return new Point(left, bottom);
        }

        public String getHeader() {
            return header;
        }

        /**
         * Returns null for an index past the end; a negative index reaches List.get and throws.
         */
        public PopupRow getRow(int index) {
            if (popupRows.size() - 1 < index) {
                return null;
            }
            return popupRows.get(index);

        }

        /**
         * Example: 7 total messages gives the POPUP_MORE text with "4"; 3 or fewer gives null, so
         * no label is drawn.
         */
        public String getMoreLabelText() {
            if (totalMessagesNumber <= NUMBER_OF_MESSAGES_IN_POPUP) {
                return null;
            }

            return BundleManager.getInstance().getMessage(Resource.alerts, "POPUP_MORE",
                    Integer.toString(totalMessagesNumber - NUMBER_OF_MESSAGES_IN_POPUP));
        }

        public void setArrowX(int arrowX) {
            this.arrowX = arrowX;
        }

        public void setBottomLeft(int left, int bottom) {
            this.left = left;
            this.bottom = bottom;
        }

        public void setPopupDimensions(Dimension dimension) {
            popupDimensions = dimension;
        }

        public void setLabelFrameIndex(int labelFrameIndex) {
            this.labelFrameIndex = labelFrameIndex;
        }

        public boolean shouldDrawRows() {
            return true;
        }

        /**
         * Precondition: the array must be no longer than the stored rows, since getRow returns
         * null past the end.
         */
        public void setAdditionalData(String[] additionalData) {
            for (int i = 0; i < additionalData.length; i++) {
                getRow(i).additionalData = additionalData[i];
            }
        }

        public void addLine(Alert alert, String[] texts, Color[] textColors, Image[] borderImages, int frameIndex,
                String componentIndex, Object frameParam, String[] systemsNames, String componentName) {
            // Lines beyond the third are silently dropped. The "more" row is added directly to
            // popupRows, bypassing this cap.
            if (popupRows.size() < NUMBER_OF_MESSAGES_IN_POPUP) {
                popupRows.add(new PopupRow(alert, texts, textColors, borderImages, frameIndex, componentIndex,
                        frameParam, systemsNames, componentName));
            }
        }

        @Override
        public String toString() {
            return "bottom:" + bottom + " ,left:" + left + " ,width:"
                    + (popupDimensions == null ? null : popupDimensions.width) + " ,height:"
                    + (popupDimensions == null ? null : popupDimensions.height);
        }
    }

    @Override
    public Cursor getCursor() {
        // Shows the hand cursor only while handleMouseMovement finds the pointer over a stored
        // target.
        return this.showHand ? XIVPreloadImages.HandCursor : super.getCursor();
    }
}
