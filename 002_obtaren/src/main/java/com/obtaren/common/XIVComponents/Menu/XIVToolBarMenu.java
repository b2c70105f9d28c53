/*
 * Draws a horizontal toolbar inside a Swing menu component: a row of icons with optional text
 * labels, each of which runs an action when clicked. Items come either from a ToolBarAction array
 * with parallel icon, name and tooltip arrays, or from a list of XIVAction objects with separators
 * removed. All per-item state lives in parallel arrays indexed by item position: icons, full and
 * clipped names, tooltips, enable and emphasis flags, and hit rectangles. updateToolBar clips
 * labels to the portal's free width and then recomputes hit rectangles with getIconX, and
 * paintComponent draws with the same geometry so the highlight and the clickable area line up.
 * Enablement goes through setEnabled, which applies the global read-only mode, or forceEnabled,
 * which does not, and the AutomationAPI methods look up items by name.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions.ToolBarAction;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonWithArgs;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class XIVToolBarMenu extends JMenu implements XIVTooltipable, AreasRenderer, AutomationAPI {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVToolBarMenu.class);
    /**
     * Overall width given to the component; recomputed by updateToolbarWidth and capped by the
     * free toolbar width when maxWidth is positive.
     */
    private int toolBarWidth;
    private int toolBarHeight;
    /**
     * Taken from names.length, so every per-item array is sized and indexed by it.
     */
    private int numberOfIcons;
    /**
     * The STATE constants are column indexes into each row of icons: normal, hovered and disabled
     * image.
     */
    private static final int STATE_UP = 0;
    private static final int STATE_OVER = 1;
    private static final int STATE_DISABLE = 2;
    private Image[][] icons;
    private ToolBarAction[] actionEnum;
    private String[] tooltips;
    private String[] names;
    /**
     * Display copy of names whose entries may be middle-clipped to fit; names keeps the full text,
     * which is what tooltips fall back to.
     */
    private String[] shortenNames;
    private boolean[] iconsEnableState;
    private boolean[] textEmphasizedState;
    /**
     * Set on a click so the hovered look is suppressed; cleared again by updateActiveIcon when the
     * pointer moves.
     */
    private boolean mousePressed = false;
    /**
     * Fixed at construction; when true the toolbar never shows text, whereas showIconsOnly can be
     * toggled.
     */
    private boolean justIconsMenu;
    private boolean showIconsOnly;
    /**
     * One hit rectangle per item; an item beyond maxWidth gets an empty rectangle so it cannot be
     * hit.
     */
    private XIVComponentArea[] iconsAreas;
    /**
     * Square side of each item's icon area, at least the width of the first general toolbar image.
     */
    private int[] iconsAreaSize = null;
    private static final int iconsShiftX = 13;
    private static final int iconsGapX = 3;
    private static final int iconTextGap = 4;
    private static final int iconsShiftY = 4;
    /**
     * Index of the item under the pointer, or -1 for none; maintained only through
     * updateActiveIcon.
     */
    private int activeIcon = -1;
    private int lastMoveActive;
    /**
     * Null for a toolbar built from ToolBarAction values, in which case clicks and lookups go
     * through actionEnum instead.
     */
    private List<XIVAction<?>> actions = null;
    /**
     * A value of zero or less means no width limit; a positive value is replaced by the portal's
     * free toolbar width on every width update.
     */
    private int maxWidth = -1;
    /**
     * Rewritten on each paint; tooltips are shown only for items up to it, and the overflow popup
     * lists the items after it.
     */
    private int lastVisibleIcon = -1;
    /**
     * When true, a press opens the overflow popup instead of running an item's action.
     */
    private boolean isMouseOverArrow = false;

    /**
     * Enum-based toolbar with labels allowed and no width limit.
     */
    public XIVToolBarMenu(ToolBarAction[] actionEnum, Image[][] icons, String[] names, String[] tooltips, String accessibleName) {
        this(actionEnum, icons, names, tooltips, false, -1, accessibleName);
    }

    /**
     * Icons and names are built from the list while it still holds separators, and the names
     * double as initial tooltips; actions is assigned only after this(...) returns, so it is null
     * while the main constructor runs.
     */
    public XIVToolBarMenu(List<XIVAction<?>> actions, boolean justIconsMenu, int maxWidth) {
        this(null, getActionsIcons(actions), getActionsNames(actions), getActionsNames(actions), justIconsMenu, maxWidth, "Main toolbar| Actions");
        // Separators are removed from the caller's list itself, so positions in actions match icon
        // positions.
        this.actions = removeSeperatorsFromActions(actions);

    }

    public XIVToolBarMenu(List<XIVAction<?>> actions, boolean justIconsMenu) {
        this(null, getActionsIcons(actions), getActionsNames(actions), getActionsNames(actions), false, -1, "unsupported");
        this.actions = removeSeperatorsFromActions(actions);
    }

    /**
     * Removes in place through the iterator, which avoids a concurrent-modification failure, and
     * returns the same list.
     */
    private List<XIVAction<?>> removeSeperatorsFromActions(List<XIVAction<?>> actions) {
        for (Iterator<XIVAction<?>> iterator = actions.iterator(); iterator.hasNext();) {
            XIVAction<?> xivAction = iterator.next();
            if (xivAction instanceof XIVActionSeparator) {
                iterator.remove();
            }
        }

        return actions;
    }

    /**
     * Separators are skipped; an action with no icons gets a row of blank images, so the rows stay
     * aligned with the names and actions. Each row is expected to hold the up, over and disabled
     * images in that order.
     */
    private static Image[][] getActionsIcons(List<XIVAction<?>> actions) {
        ArrayList<Image[]> iconsList = new ArrayList<>();
        // A 1x1 transparent ARGB image used for each state of an action that supplies no icons.
        Image blank = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        for (int i = 0; i < actions.size(); i++) {
            if (!(actions.get(i) instanceof XIVActionSeparator)) {
                iconsList.add(actions.get(i).getIcons() != null ? actions.get(i).getIcons() : new Image[] {blank, blank, blank});
            }
        }

        // The preallocated rows of length 3 are replaced by the actions' own arrays, so a row's
        // length follows whatever getIcons returned.
        Image[][] icons = new Image[iconsList.size()][3];
        int i = 0;
        for (Image[] img : iconsList) {
            icons[i] = img;
            ++i;
        }

        return icons;
    }

    /**
     * Skips separators and any action whose display name is null.
     */
    public static String[] getActionsNames(List<XIVAction<?>> actions) {
        ArrayList<String> namesList = new ArrayList<>();

        for (int i = 0; i < actions.size(); i++) {
            if (!(actions.get(i) instanceof XIVActionSeparator) && actions.get(i).getDisplayName() != null) {
                namesList.add(actions.get(i).getDisplayName());
            }
        }

        return namesList.toArray(new String[namesList.size()]);
    }

    public String[] getToolbarActionsNames() {
        return names;
    }

    /**
     * Order matters here: justIconsMenu must be set before shouldShowIconsOnly reads it, and
     * iconsAreaSize must be filled before updateToolbarWidth, because getIconX reads both.
     */
    public XIVToolBarMenu(ToolBarAction[] actionEnum, Image[][] icons, String[] names, String[] tooltips, boolean justIconsMenu, int maxWidth, String accessibleName) {
        this.maxWidth = maxWidth;
        this.actionEnum = actionEnum;
        this.justIconsMenu = justIconsMenu;
        this.showIconsOnly = justIconsMenu || shouldShowIconsOnly();
        this.names = names;
        this.numberOfIcons = names.length;
        this.toolBarHeight = 29;
        this.icons = icons;

        iconsAreaSize = new int[numberOfIcons];
        int minWidth = XIVPreloadImages.toolbarGeneral[0][0].getWidth(null);
        for (int i = 0; i < icons.length; i++) {
            iconsAreaSize[i] = Math.max(icons[i][0].getWidth(null), minWidth);
        }

        updateToolbarWidth();
        // When the same array is passed as names and tooltips, it is copied so that later tooltip
        // changes do not rewrite the labels.
        this.tooltips = (tooltips == names) ? Arrays.copyOf(tooltips, tooltips.length) : tooltips;

        StringBuffer nameBuffer = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            nameBuffer.append(names[i]);
            nameBuffer.append(",");
        }

        AutomationUtils.setAccessibleName(this, accessibleName);

        // Creates the hit areas and listeners; it lays the toolbar out again through
        // updateToolBar.
        initialize();
    }

    /**
     * Uses the cursor of the parent component.
     */
    @Override
    public Cursor getCursor() {
        // Delegates to the parent component's cursor.
        return getParent().getCursor();
    }

    /**
     * Restarts from the full names on each call, so clipping always works from the original text
     * rather than shortening already-clipped labels further.
     */
    private void updateToolbarWidth() {
        shortenNames = Arrays.copyOf(names, names.length);
        if (maxWidth > 0) {
            maxWidth = getMaxPaintWidth();
            // getIconX(numberOfIcons) is the x where an item after the last would start; the gap
            // and offsets convert that into the toolbar's right edge.
            toolBarWidth = Math.min(getIconX(numberOfIcons) - iconsGapX + iconsShiftX - 8, getMaxWidth());
        } else {
            toolBarWidth = getIconX(numberOfIcons) - iconsGapX + iconsShiftX - 8;
        }

        // With no width limit the fitting loop is skipped; otherwise it repeats until no label end
        // reaches the free width or no name can be shortened further.
        boolean allActionsFit = maxWidth <= 0;
        FontMetrics fontMetrics = getFontMetrics(XIVPreloadImages.menuBarFont);
        while (!allActionsFit) {
            allActionsFit = true;
            for (int i = 0; i < numberOfIcons; i++) {
                // Same middle-segment width that paintComponent uses for the hover backdrop; for a
                // 50px label and a left cap of width w it is 50 + 4 - 2w.
                int middleWidth = fontMetrics.stringWidth(shortenNames[i]) + 2 * (2 - XIVMachineLayout.textImageLWidth);
                // Right edge of the item's hover backdrop; getIconX includes the clipped widths of
                // earlier labels, so every shortening moves later items left.
                int itemEndX = XIVMachineLayout.textImageLWidth + middleWidth + getIconX(i) + iconsAreaSize[i] + iconTextGap - iconsGapX + XIVPreloadImages.menuOverR.getWidth(this);
                if (itemEndX >= getMaxPaintWidth()) {
                    allActionsFit = false;
                    boolean atLeastOneNameShortened = shortenNames(fontMetrics);
                    if (!atLeastOneNameShortened) {
                        allActionsFit = true;
                    }
                    // After one shortening the scan starts again from the first item, because all
                    // positions after the shortened name have changed.
                    break;
                }
            }
        }
    }

    /**
     * Returns true if a name was shortened.
     *
     * @param fontMetrics
     */
    private boolean shortenNames(FontMetrics fontMetrics) {
        int lastIndex = shortenNames.length - 1;
        boolean nameShortened = false;
        while (lastIndex >= 0 && nameShortened == false) {
            String currentName = shortenNames[lastIndex];
            int stringWidth = fontMetrics.stringWidth(currentName);
            String shortenedName = ViewUtils.getMiddleClippedText(currentName, fontMetrics, stringWidth - 20);
            if (shortenedName.equals(currentName)) {
                lastIndex--;
            } else {
                shortenNames[lastIndex] = shortenedName;
                nameShortened = true;
            }
        }
        return nameShortened;
    }

    @Override
    public JToolTip createToolTip() {
        return XIVToolTip.createToolTip(this);
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        return XIVToolTip.getTooltipLocation(event, this);
    }

    private int getMaxPaintWidth() {
        return getMaxWidth();
    }

    private int getMaxWidth() {
        // Read from the portal singleton on each call, so every layout pass sees the current free
        // width.
        return XIVPortal.getInstance().getToolBarFreeWidth();
    }

    /**
     * Only the component-level Swing enabled flag is cleared; item clicks are handled by the
     * listeners below, and per-item state lives in iconsEnableState.
     */
    private void initialize() {
        XIVMachineLayout.setComponentSize(this, new Dimension(toolBarWidth, toolBarHeight));
        setBorder(null);
        setEnabled(false);

        // Every item starts disabled until setEnabled, forceEnabled or refreshStatesAndTooltips
        // marks it enabled.
        iconsEnableState = new boolean[numberOfIcons];
        textEmphasizedState = new boolean[numberOfIcons];
        iconsAreas = new XIVComponentArea[numberOfIcons];

        for (int i = 0; i < numberOfIcons; i++) {
            // The bounds are set by updateToolBar below.
            iconsAreas[i] = new XIVComponentArea(new Rectangle());
            // Area IDs are 1-based, one higher than the item index.
            iconsAreas[i].setID("" + (i + 1));
            textEmphasizedState[i] = false;
        }

        // Fills in the empty rectangles created above.
        updateToolBar();

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Relies on activeIcon already being updated through updateActiveIcon; the shared
                // tooltip manager is told the pointer entered or left so the tooltip text follows
                // the hovered item.
                if ((activeIcon >= 0) && (activeIcon <= lastVisibleIcon)) {

                    setToolTipText(tooltips[activeIcon]);
                    ToolTipManager.sharedInstance().mouseEntered(e);
                } else {
                    setToolTipText(null);
                    ToolTipManager.sharedInstance().mouseExited(e);
                }
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Button 3 is the right button; such presses are ignored.
                if (e.getButton() == 3) { // right mouse
                    return;
                }
                if (isMouseOverArrow) {
                    // The popup is anchored 20px from the main bar's right end and just below the
                    // icons, which is measured from the first item's normal image.
                    XIVPopUpMenusObject menu = getMenu();
                    menu.setRootComponentSize(1024, XIVPreloadImages.winMinHeight);
                    menu.show(XIVPortal.getMainBar(), XIVPortal.getMainBar().getWidth() - 20, iconsShiftY + icons[0][0].getHeight(XIVToolBarMenu.this), true);
                } else {
                    if ((activeIcon >= 0) && iconsEnableState[activeIcon]) {
                        log.debug("Going to peform toolbar action " + activeIcon);
                        // Suppresses the hover image for the clicked item until the next
                        // updateActiveIcon call.
                        mousePressed = true;
                        if (actions != null) {
                            UserActionsLogger.appendText("Performed Toolbar Action : " + actions.get(activeIcon).getClass().getName());
                            // The action receives an event with id -1 and an empty command string.
                            actions.get(activeIcon).actionPerformed(new ActionEvent(XIVToolBarMenu.this, -1, ""));
                        } else {
                            UserActionsLogger.appendText("Performed Toolbar Action : " + actionEnum[activeIcon].name());
                            XIVToolBarActions.performToolBarAction(actionEnum[activeIcon]);
                        }
                    } else {
                        // A click on empty space or a disabled item toggles labels only when the
                        // global indicator leaves the choice to the user and the toolbar is not
                        // icons-only.
                        if ((!justIconsMenu) && (XIVState.s_toolbarTextIndicator == 0)) {
                            switchTextMode();
                            XIVDesktop.getInstance().refreshCurrentFrame();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the popup from the items after lastVisibleIcon; it reads actions, so it needs a
     * toolbar built from an action list.
     */
    private XIVPopUpMenusObject getMenu() {
        List<Action> visibleActions = new ArrayList<Action>();
        for (int i = lastVisibleIcon + 1; i < numberOfIcons; i++) {
            visibleActions.add(actions.get(i));
        }
        XIVPopUpMenusObject menu = new XIVPopUpMenusDynamicObject(visibleActions, null) {
            @Override
            protected boolean isToolBarMenu() {
                return true;
            }
        };
        return menu;
    }

    /**
     * A null point is ignored. Otherwise the press flag is cleared and activeIcon becomes the
     * first item whose area holds the point, or -1, followed by a repaint to show the hover state.
     */
    public void updateActiveIcon(Point p) {
        if (p == null) {
            return;
        }

        mousePressed = false;
        activeIcon = -1;

        for (int i = 0; i < numberOfIcons; i++) {
            if (iconsAreas[i].inside((int) p.getX(), (int) p.getY())) {
                activeIcon = i;
                break;
            }
        }

        repaint();
    }

    /**
     * Returns the first matching index or -1; the point must not be null.
     */
    @Override
    public int areaIndexAtPoint(Point p) {
        for (int i = 0; i < iconsAreas.length; i++) {
            XIVComponentArea area = iconsAreas[i];
            if (area.inside(p.x, p.y)) {
                return i;
            }
        }
        return -1;
    }

    public static int getSeparatorShiftX() {
        return iconsShiftX;
    }

    public int getMenuSize() {
        return numberOfIcons;
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return super.getToolTipText(event);
    }

    /**
     * Goes through setEnabled, so the global read-only mode still wins.
     */
    public void setAllEnabled() {
        for (int iconIndex = 0; iconIndex < numberOfIcons; iconIndex++) {
            setEnabled(iconIndex);
        }
    }

    public void setEnabled(int iconIndex) {
        setEnabled(iconIndex, true);
    }

    /**
     * In read-only mode the item is disabled regardless of enableItem and shows the read-only
     * tooltip; otherwise the tooltip reverts to the item's full name.
     */
    public void setEnabled(int iconIndex, boolean enableItem) {
        boolean permitted = !XIVPopUpMenusObject.isReadOnly();
        iconsEnableState[iconIndex] = permitted && enableItem;
        updateTooltip(iconIndex, iconsEnableState[iconIndex],
                (permitted ? null : XIVProperties.getInstance().getTooltipProperty("READ_ONLY")));
    }

    /**
     * While permitted, the given tooltip is used only if the item ends up disabled; in read-only
     * mode it is replaced by the read-only text.
     */
    public void setEnabled(int iconIndex, boolean enableItem, String toolTip) {
        boolean permitted = !XIVPopUpMenusObject.isReadOnly();
        iconsEnableState[iconIndex] = permitted && enableItem;
        if (permitted == false) {
            toolTip = XIVProperties.getInstance().getTooltipProperty("READ_ONLY");
        }
        updateTooltip(iconIndex, iconsEnableState[iconIndex], toolTip);
    }

    public void setEnabled(ToolBarAction action) {
        setEnabled(action, true);
    }

    /**
     * A null tooltip means a disabled item shows its full name.
     */
    public void setEnabled(ToolBarAction action, boolean enableItem) {
        setEnabled(action, enableItem, null);
    }

    /**
     * Same as setEnabled(action, enableItem) only with a special tooltip
     *
     * @param action
     * @param enableItem
     * @param toolTip
     */
    public void setEnabled(ToolBarAction action, boolean enableItem, String toolTip) {
        // Expects a toolbar built with a ToolBarAction array; every index holding the same value
        // is updated.
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                setEnabled(iconIndex, enableItem, toolTip);
            }
        }
    }

    /**
     * Same as setEnabled(iconIndex, enableItem, toolTip) only doesn't verifies
     * the global read-only
     *
     * @param iconIndex
     * @param enableItem
     * @param toolTip
     */
    private void forceEnabled(int iconIndex, boolean enableItem, String toolTip) {
        iconsEnableState[iconIndex] = enableItem;
        updateTooltip(iconIndex, enableItem, toolTip);
    }

    public void forceEnabled(int iconIndex, boolean enableItem) {
        forceEnabled(iconIndex, enableItem, (String) null);
    }

    public void forceEnabled(int iconIndex) {
        forceEnabled(iconIndex, true);
    }

    /**
     * A null reason means enabled with the name as tooltip; otherwise disabled with a tooltip
     * built from the reason ID and arguments, applied to the first matching index only.
     */
    public void forceEnabled(ToolBarAction actionEnum, ReasonWithArgs reasonWithArgs) {
        boolean enabled = reasonWithArgs == null;
        ReasonIDs id = reasonWithArgs == null ? null : reasonWithArgs.reasonID;
        String[] args = reasonWithArgs == null ? null : reasonWithArgs.args;
        forceEnabled(getIconIndexByActionEnum(actionEnum), enabled, id, args);
    }

    /**
     * Same as forceEnabled(iconIndex, enableItem, toolTip) a toolTip from enum
     * list
     *
     * @param iconIndex
     * @param enableItem
     * @param id
     * @param args
     */
    private void forceEnabled(int iconIndex, boolean enableItem, ReasonIDs id, String... args) {
        // Bypasses the read-only check, unlike setEnabled.
        iconsEnableState[iconIndex] = enableItem;
        updateTooltip(iconIndex, enableItem, id, args);
    }

    /**
     * Written directly, so the next enable-state update replaces it.
     */
    public void setTooltipText(ToolBarAction action, String tooltipText) {
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                tooltips[iconIndex] = tooltipText;
            }
        }
    }

    /**
     * ForceEnable all iconIndex of action.
     *
     * @param action
     * @param enableItem
     * @param toolTip
     */
    public void forceEnabled(ToolBarAction action, boolean enableItem, String toolTip) {
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                forceEnabled(iconIndex, enableItem, toolTip);
            }
        }
    }

    /**
     * Identity comparison; returns the first matching index or -1.
     */
    private int getIconIndexByActionEnum(ToolBarAction actionEnum) {
        ToolBarAction[] actionEnums = getActionEnums();
        for (int iconIndex = 0; iconIndex < actionEnums.length; iconIndex++) {
            if (actionEnum == actionEnums[iconIndex]) {
                return iconIndex;
            }
        }
        return -1;
    }

    public void forceEnabled(ToolBarAction action, boolean enableItem, ReasonIDs reasonID, String... args) {
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                forceEnabled(iconIndex, enableItem, reasonID, args);
            }
        }
    }

    /**
     * ForceEnable all iconIndex of action without valid reason.
     *
     * @param action
     * @param enableItem
     */
    public void forceEnabled(ToolBarAction action, boolean enableItem) {
        forceEnabled(action, enableItem, (String) null);
    }

    public void forceEnabled(ToolBarAction action) {
        forceEnabled(action, true);
    }

    /**
     * Only a disabled item with a supplied text keeps a custom tooltip; every other case shows the
     * full, unclipped name.
     */
    private void updateTooltip(int iconIndex, boolean enableItem, String toolTip) {
        if ((!enableItem) && (toolTip != null)) {
            tooltips[iconIndex] = toolTip;
        } else {
            tooltips[iconIndex] = names[iconIndex];
        }
    }

    /**
     * The reason tooltip text comes from ActionsTooltips; other cases fall back to the full name.
     */
    private void updateTooltip(int iconIndex, boolean enableItem, ReasonIDs reasonID, String... args) {
        if ((!enableItem) && (reasonID != null)) {
            tooltips[iconIndex] = ActionsTooltips.getInstance().getTooltip(reasonID, args);
        } else {
            tooltips[iconIndex] = names[iconIndex];
        }
    }

    /**
     * Takes effect at the next paint, and the emphasized colour applies only to enabled items.
     */
    public void setEmphasizedText(int textIndex, boolean emphasized) {
        textEmphasizedState[textIndex] = emphasized;
    }

    public void setIconText(ToolBarAction action, String text) {
        setIconText(action, text, text);
    }

    public void setIconText(int index, String text) {
        setIconText(index, text, text);
    }

    /**
     * Set iconIndex text and tooltip for the given action.
     *
     * @param action
     * @param text
     * @param tooltip
     */
    public void setIconText(ToolBarAction action, String text, String tooltip) {
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                setIconText(iconIndex, text, tooltip);
            }
        }
    }

    /**
     * Set specific iconIndex text and tooltip
     *
     * @param index
     * @param text
     * @param tooltip
     */
    private void setIconText(int index, String text, String tooltip) {
        // The tooltip changes only while the item is enabled, so a disabled item keeps its reason;
        // updateToolBar then re-clips the names and recomputes the areas.
        names[index] = text;
        if (iconsEnableState[index]) {
            tooltips[index] = tooltip;
        }
        updateToolBar();
    }

    /**
     * Only the images change; the area size computed at construction stays the same.
     */
    public void replaceIconImage(Image[] newIcon, int iconIndex) {
        icons[iconIndex] = newIcon;
    }

    public void replaceIconImage(Image[] newIcon, ToolBarAction action) {
        for (int iconIndex = 0; iconIndex < getActionEnums().length; iconIndex++) {
            if (action == getActionEnums()[iconIndex]) {
                icons[iconIndex] = newIcon;
            }
        }
    }

    /**
     * Flips the user choice and relays out, though shouldShowIconsOnly may still override it
     * through the global indicator.
     */
    public void switchTextMode() {
        showIconsOnly = !showIconsOnly;
        updateToolBar();
    }

    /**
     * This method is only for restoring layout from session. For regular use call switchTextMode.
     *
     * @param showIconsOnly
     */
    public void setShowIconsOnly(boolean showIconsOnly) {
        // Only sets the flag; no relayout happens here.
        this.showIconsOnly = showIconsOnly;
    }

    /**
     * This method is only for restoring layout. Regular use should call shouldShowIconsOnly.
     *
     * @return if in "show icons only" mode
     */
    public boolean isShowIconsOnly() {
        return showIconsOnly;
    }

    /**
     * An item whose right edge passes maxWidth gets an empty area; with maxWidth 400, an item at x
     * 380 of size 24 ends at 404 and so cannot be clicked.
     */
    private void updateToolBar() {
        // Clips the names and refreshes the free width first, because the item areas depend on
        // the clipped label widths.
        updateToolbarWidth();
        for (int i = 0; i < numberOfIcons; i++) {
            if (maxWidth > 0 && (maxWidth < getIconX(i) + iconsAreaSize[i])) {
                this.iconsAreas[i].setRectBounds(0, 0, 0, 0);
            } else if (shouldShowIconsOnly()) {
                this.iconsAreas[i].setRectBounds(getIconX(i), iconsShiftY, this.iconsAreaSize[i], this.iconsAreaSize[i]);
            } else {
                // In text mode the clickable width includes the gap and the clipped label width.
                this.iconsAreas[i].setRectBounds(getIconX(i), iconsShiftY, this.iconsAreaSize[i] + iconTextGap + getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(shortenNames[i]), this.iconsAreaSize[i]);
            }
        }
        XIVMachineLayout.setComponentSize(this, new Dimension(toolBarWidth, toolBarHeight));
        // Sets the actual size as well as the layout size so the new width takes effect.
        setSize(new Dimension(toolBarWidth, toolBarHeight));
    }

    /**
     * Indicator 0 follows the user toggle, 1 forces labels, and any other value forces icons only.
     */
    private boolean shouldShowIconsOnly() {
        if (justIconsMenu) {
            return true;
        }
        // handle toolbar text indicator
        if (XIVState.s_toolbarTextIndicator == 0) {
            return showIconsOnly;
        } else if (XIVState.s_toolbarTextIndicator == 1) {
            return false; // show text
        } else {
            return true; // show icons
        }
    }

    /**
     * Has no effect for enum-built toolbars. Otherwise it relays out, then copies each action's
     * enabled flag and reason into the item at the same position using forceEnabled, so read-only
     * mode is not applied here.
     */
    public void refreshStatesAndTooltips() {
        if (actions == null) {
            return;
        }

        updateToolBar();
        int currentAction = 0;
        // The separate counter keeps item positions aligned even if separators were present.
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i) instanceof XIVActionSeparator) {
                continue;
            }
            Action action = actions.get(i);
            ReasonIDs reasonID = null;
            String[] reasonArgs = null;
            boolean enabled = action.isEnabled();

            if (action instanceof XIVAction<?>) {
                reasonID = ((XIVAction<?>) action).getReasonIdEnum();
                reasonArgs = ((XIVAction<?>) action).getReasonArgs();
            }
            forceEnabled(currentAction++, enabled, reasonID, reasonArgs);
        }

    }

    /**
     * In icons-only mode x is 16 plus (6 + size) for each earlier item, so sizes 24 and 24 put
     * item 2 at 76. In text mode it adds the earlier item's gap of 4 and label width recursively,
     * so item 0 at 16 with size 24 and a 40px label puts item 1 at 90.
     */
    private int getIconX(int i) {
        if (shouldShowIconsOnly() || (i == 0)) {
            int iconX = 16;
            for (int j = 0; j < i; j++) {
                iconX += 6 + iconsAreaSize[j];
            }
            return iconX;
        }
        return getIconX(i - 1) + iconsAreaSize[i - 1] + iconTextGap + getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(shortenNames[i - 1]) + 6;
    }

    public int getMenuWidth() {
        return toolBarWidth;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // first draw a separator
        g.drawImage(XIVPreloadImages.barSeparator, 3, 0, this);

        // Every item is treated as visible on each paint.
        lastVisibleIcon = numberOfIcons - 1;
        for (int i = 0; i < numberOfIcons; i++) {
            // Enabled, hovered and not just pressed gives the hover image; enabled otherwise gives
            // the normal image; disabled gives the third image.
            Image icon = icons[i][iconsEnableState[i] ? ((activeIcon == i) && (!mousePressed) ? STATE_OVER : STATE_UP) : STATE_DISABLE];
            int middleWidth = g.getFontMetrics(XIVPreloadImages.menuBarFont).stringWidth(shortenNames[i]) + 2 * (2 - XIVMachineLayout.textImageLWidth);

            g.drawImage(icon, getIconX(i), iconsShiftY, this);

            if (!shouldShowIconsOnly()) {
                if (iconsEnableState[i]) {
                    if ((activeIcon == i) && (!mousePressed)) {
                        // The hover backdrop is a left cap, a stretched middle and a right cap,
                        // starting iconsGapX before the label.
                        g.drawImage(XIVPreloadImages.menuOverL, getIconX(i) + this.iconsAreaSize[i] + iconTextGap - iconsGapX, 5, this);
                        g.drawImage(XIVPreloadImages.menuOverM, XIVMachineLayout.textImageLWidth + getIconX(i) + this.iconsAreaSize[i] + iconTextGap - iconsGapX, 5, middleWidth, XIVMachineLayout.textImageLHeight, this);
                        g.drawImage(XIVPreloadImages.menuOverR, XIVMachineLayout.textImageLWidth + middleWidth + getIconX(i) + this.iconsAreaSize[i] + iconTextGap - iconsGapX, 5, this);
                    }
                }

                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHints(XIVPreloadImages.aAliasT);

                g2d.setFont(XIVPreloadImages.menuBarFont);
                g2d.setColor(iconsEnableState[i] ? (textEmphasizedState[i] ? XIVImages.popupEmphasizedFG : XIVPreloadImages.popupFG) : XIVPreloadImages.popupDisabledFG);
                // Label baseline is fixed at y 17, just after the icon area and the text gap.
                g2d.drawString(shortenNames[i], getIconX(i) + this.iconsAreaSize[i] + iconTextGap, 17);
            }
        }
    }

    /**
     * Null when no item area holds the point.
     */
    @Override
    public Rectangle getAreaBoundsByPoint(Point p) {
        int areaIndex = areaIndexAtPoint(p);
        if (areaIndex == -1) {
            return null;
        }

        return iconsAreas[areaIndex].getBoundingBox();
    }

    public ToolBarAction[] getActionEnums() {
        return actionEnum;
    }

    /**
     * Return the index of the action in the toolbar with the given name, else
     * return -1.
     *
     * @param actionName name of action
     */
    private int getActionIndex(String actionName) {
        if (actionEnum != null) {
            for (int i = 0; i < actionEnum.length; i++) {
                if (actionEnum[i].name != null && actionEnum[i].name.equals(actionName)) {
                    return i;
                }
            }
        } else {	// toolbar built from an action list
            String[] actionNames = getActionsNames(actions);
            for (int i = 0; i < actionNames.length; i++) {
                if (actionNames[i].equals(actionName)) {
                    return i;
                }
            }
        }
        return -1;

    }

    @Override
    public Rectangle getAreaByName(String areaName) {
        int index = getActionIndex(areaName);
        if (index == -1) {
            return null;
        }
        // The stored rectangle is copied before conversion to screen coordinates, so the hit area
        // is left unchanged.
        Rectangle rect = iconsAreas[index].getRect();
        return XIVPortal.convertRectToScreen(new Rectangle(rect), this);
    }

    private Image getArrowImage() {
        return XIVPreloadImages.arrowRightDisabled;
    }

    /**
     * Enum entries with a null name are skipped; the list-built case returns a fixed-size list
     * backed by a fresh array.
     */
    @Override
    public List<String> getAllNames() {
        if (this.actionEnum != null) {
            List<String> all = new ArrayList<String>();
            for (int i = 0; i < this.actionEnum.length; i++) {
                if (this.actionEnum[i].name != null) {
                    all.add(this.actionEnum[i].name);
                }
            }
            return all;
        } else {	// toolbar built from an action list
            String[] actionNames = getActionsNames(actions);
            return Arrays.asList(actionNames);
        }
    }

    /**
     * List-built toolbars ask the action live; enum-built ones report the stored per-item state.
     */
    @Override
    public boolean isChildEnabled(String childName) {
        if (childName == null || childName.isEmpty()) {
            return false;
        }
        int index = getActionIndex(childName);
        if (index < 0) {
            return false;
        }
        if (actions != null) {
            return actions.get(index).isEnabled();
        } else {
            return iconsEnableState[index];
        }
    }

    @Override
    public String getValueByName(String name) {
        // nothing to do here
        return null;
    }

    /**
     * True when the component is showing and the name matches an item, whether or not that item's
     * area was clipped away.
     */
    @Override
    public boolean isShowingByName(String name) {
        return this.isShowing() && (getActionIndex(name) > -1);
    }
}
