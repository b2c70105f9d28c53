/*
 * Paints the top-level rows of a mirror table: ungrouped volumes, coupled mirrored consistency
 * groups and three-way mirrors, each as a row icon followed by one section per peer (master and
 * slave for a group; master, secondary master and slave for a three-way). setPaintParams runs
 * first for each row, sets the flag for the row's type, trims the icon from the name cell and
 * tracks name-column resizes. paintRow then draws the sections, setting the shared mirrorRole
 * field before each one so that the overridden lookups (title, system, system id, text width,
 * clipping) answer for that peer, and setting it back to Master at the end. Each painted section
 * stores its hit rectangle and full title in nameCellRectPairsMap, which getToolTipText searches
 * later. slaveCommonStartXName is shared across rows so that the slave sections of three-way rows
 * line up in one column.
 */
package com.obtaren.xtable;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.CoupledMirroredCG;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.ThreeWayMirror.Role;
import com.obtaren.common.objects.XMirror;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

public class MirrorTopLevelRowRenderer extends AbstractRowRenderer
{
    /**
     * Pixel gaps for the section layout: 19 between the name column and the arrow icon, 9 after
     * the icon (also subtracted to place the hit rectangle), and 36 before the slave section.
     */
    private static final int BEFORE_ICON_GAP = 19;
    private static final int AFTER_ICON_GAP = 9;
    private static final int SECTION_GAP = 36;
    /**
     * Cap applied to the name column on every setPaintParams call.
     */
    private static final int MAX_NAME_COLUMN_WIDTH = 310;

    private static final long serialVersionUID = 12;
    /**
     * Postfixes that the three-way titles end with: SYNC for the secondary master and ASYNC for
     * the slave. Each is a leading space plus the localized type name in parentheses.
     */
    private static final String ASYNC = " (" + BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_TYPE_COMBO.MIRROR_SYNC_TYPE.Async.VALUE") + ")";
    private static final String SYNC = " (" + BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_TYPE_COMBO.MIRROR_SYNC_TYPE.Sync.VALUE") + ")";
    /**
     * Tooltips shown while the mouse is over the row icon; getDefaultTooltip picks one by row
     * type.
     */
    private static final String DEFAULT_TOOLTIP_VOLUME = BundleManager.getInstance().getMessage(Resource.labels, "MIRRORED_VOLUME");
    private static final String DEFAULT_TOOLTIP_CG = BundleManager.getInstance().getMessage(Resource.labels, "MIRRORED_CG");
    private static final String DEFAULT_TOOLTIP_THREEWAY = BundleManager.getInstance().getMessage(Resource.labels, "THREE_WAY");

    /**
     * Peer currently being painted or looked up. The paint helpers set it before each section and
     * reset it to Master, so a new row always starts at the master section.
     */
    private Role mirrorRole = Role.Master;
    /**
     * Last value built by the getFullLengthSystemOrTitle override for a group or three-way row. It
     * is null when that call went to the superclass, and shouldFocusOnSystemName compares against
     * it.
     */
    private String currentlyDrawingSystemName;

    /**
     * At most one of these flags is set, by setPaintParams, for the row being painted.
     */
    private boolean isThreeWay = false;
    private boolean isMirroredCG = false;
    private boolean isUngroupedObject = false;
    /**
     * Left edge of the slave column for three-way rows: the largest secondary-master section end
     * seen so far. It is shifted on name-column resizes and reset to 0 when the table shrinks.
     */
    private int slaveCommonStartXName = 0;

    /**
     * Name-column width seen on the previous setPaintParams call, used to shift
     * slaveCommonStartXName by the same amount.
     */
    private int nameColumnWidth = 0;
    /**
     * Per-row tooltip hit areas: index 0 is master, 1 is slave or secondary master, and 2 is the
     * three-way slave. Entries stay null when a section had no title.
     */
    private HashMap<Object, Pair<Rectangle, String>[]> nameCellRectPairsMap = new HashMap<Object, Pair<Rectangle, String>[]>();

    public MirrorTopLevelRowRenderer()
    {
        super(true);
    }

    /**
     * Picks the icon from the flags set in setPaintParams; rows of any other type get none.
     */
    @Override
    protected Image getRowIcon(Object row)
    {
        if (isUngroupedObject)
        {
            return XIVImages.volumeMirrorIcon;
        }
        else if (isMirroredCG)
        {
            return XIVImages.cgMirrorIcon;
        }
        else if (isThreeWay)
        {
            return XIVImages.threeWayMirrorIcon;
        }
        return null;
    }

    @Override
    protected void paintRow(Graphics graphicsCopy, Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int theRowWidth, int theRowHeight, XTable table, int insetLeft)
    {
        if (isMirroredCG)
        {
            // Sections start just past the second column. For example, widths 24 and 200 give 24 +
            // 200 + 19 = 243.
            int leftInset = table.getColumnModel().getColumn(0).getWidth() + table.getColumnModel().getColumn(1).getWidth() + BEFORE_ICON_GAP;
            rowWidth = getMaxXForRowTitle(table); // width of the columns before the link status column

            CoupledMirroredCG mirroredCG = (CoupledMirroredCG) row;
            Graphics2D g2d = (Graphics2D) graphicsCopy;
            g2d.setRenderingHints(XIVPreloadImages.aAliasT);

            // Slot 0 is filled here because mirrorRole is still Master and nameCellRect still
            // holds the cell prepared by setPaintParams.
            Pair<Rectangle, String>[] nameCellRectPairs = new Pair[2];
            nameCellRectPairsMap.put(row, nameCellRectPairs);
            nameCellRectPairs[0] = createNameRectTooltipPair(nameCellRect, row);
            compleateMirroredCGPaint(g2d, mirroredCG, theRowHeight, leftInset);
        }
        else if (isThreeWay)
        {
            int leftInset = table.getColumnModel().getColumn(0).getWidth() + table.getColumnModel().getColumn(1).getWidth() + BEFORE_ICON_GAP;
            rowWidth = getMaxXForRowTitle(table); // width of the columns before the link status column
            ThreeWayMirror threeWay = (ThreeWayMirror) row;
            Graphics2D g2d = (Graphics2D) graphicsCopy;
            g2d.setRenderingHints(XIVPreloadImages.aAliasT);

            // Three slots, one per peer, filled in master, secondary master, slave order.
            Pair<Rectangle, String>[] nameCellRects = new Pair[3];
            nameCellRectPairsMap.put(row, nameCellRects);
            nameCellRects[0] = createNameRectTooltipPair(nameCellRect, row);
            compleateThreeWayPaint(g2d, threeWay, theRowHeight, leftInset);
        }

        // Resets the role for the next row, whichever branch ran.
        mirrorRole = Role.Master;
    }

    private void compleateMirroredCGPaint(Graphics2D g2d, CoupledMirroredCG mirroredCG, int rowHeight, int insetLeft)
    {
        int leftInset = insetLeft;

        // A role conflict picks a different arrow image. The arrow is placed 3 px above the
        // vertical middle of the row.
        Image icon = mirroredCG.isRoleConflict() ? XIVImages.roleConflictMirrorArrowIcon : XIVImages.notRoleConflictMirrorArrowIcon;
        g2d.drawImage(icon, leftInset, rowHeight / 2 - 3, null);
        leftInset += icon.getWidth(null) + AFTER_ICON_GAP;

        // With Slave set, the title, system and system-id lookups answer for the destination peer
        // instead of the source.
        mirrorRole = Role.Slave;
        String title = getRowSystemOrTitle(mirroredCG, g2d, leftInset, true);
        if (title != null)
        {
            drawTitleWithSystemIfNeeded(g2d, mirroredCG, rowHeight, leftInset, title, null);
            // Stores the slave hit area only when a title exists; otherwise slot 1 stays null and
            // tooltips skip it.
            Pair<Rectangle, String>[] nameCellRectPairs = nameCellRectPairsMap.get(row);
            nameCellRectPairs[1] = createNameRectTooltipPair(nameCellRect, row);
        }

        mirrorRole = Role.Master;
    }

    /**
     * Draws the title at leftInset, then the optional postfix in a small italic font, then the
     * system name. It sets nameStartX and resizes nameCellRect to cover the widest of the lines,
     * so the caller can store it as a hit area.
     */
    protected void drawTitleWithSystemIfNeeded(Graphics2D g2d, Object row, int rowHeight, int leftInset, String title, String titlePostfix)
    {
        setTextFontAndColor(g2d);
        boolean isTitlePostfixEmpty = Util.isEmpty(titlePostfix);
        String fullTitle = getFullLengthSystemOrTitle(row, true);
        if (!isTitlePostfixEmpty)
        {
            // The postfix is stripped from both strings so the name highlight covers only the
            // plain title; the postfix is drawn separately below.
            fullTitle = fullTitle.replace(titlePostfix, "");
            title = title.replace(titlePostfix, "");
        }

        if (isFilteredByName())
        {
            drawTextHighlight(g2d, fullTitle, title, g2d.getFontMetrics(), leftInset, true);
        }

        nameStartX = leftInset;
        g2d.drawString(title, nameStartX, getNameHeight(rowHeight, g2d.getFontMetrics()));
        // The 5 px gap separates the title from the postfix and is also counted in the hit-area
        // width.
        int titleWidth = g2d.getFontMetrics().stringWidth(title) + 5;

        if (!isTitlePostfixEmpty)
        {
            g2d.setFont(XIVFonts.font1_italic_5);
            g2d.setColor(XIVImages.qosSmallFontColor);
            g2d.drawString(titlePostfix, nameStartX + titleWidth, getNameHeight(rowHeight, g2d.getFontMetrics()));
        }

        String systemName = getRowSystemOrTitle(row, g2d, leftInset, false);
        // The system line is measured in its bold-italic font plus 18 px. The wider of it and the
        // title sets the rectangle width.
        int systemNameWidth = systemName == null ? 0 : g2d.getFontMetrics(XIVFonts.font2_boldItalic_3).stringWidth(systemName) + 18;
        titleWidth = Math.max(titleWidth, systemNameWidth);
        // Starting 9 px left of the text makes the hit area begin inside the gap after the arrow
        // icon.
        nameCellRect.x = nameStartX - AFTER_ICON_GAP;
        // When a postfix was drawn, its width is measured with the italic font still set on g2d.
        nameCellRect.width = isTitlePostfixEmpty ? titleWidth : titleWidth + g2d.getFontMetrics().stringWidth(titlePostfix);

        paintSystemNameIfNeeded(g2d, nameStartX);
        paintDomainIfNeeded(row, g2d, g2d.getFontMetrics());
    }

    private void compleateThreeWayPaint(Graphics2D g2d, ThreeWayMirror threeWay, int rowHeight, int insetLeft)
    {
        int leftInset = insetLeft;

        // Same arrow as a group row. The secondary-master section then starts after the icon width
        // plus 9 px.
        Image icon = threeWay.isRoleConflict() ? XIVImages.roleConflictMirrorArrowIcon : XIVImages.notRoleConflictMirrorArrowIcon;
        g2d.drawImage(icon, leftInset, rowHeight / 2 - 3, null);
        Pair<Rectangle, String>[] nameCellRectPairs = nameCellRectPairsMap.get(row);

        // SMaster makes the lookups return the secondary master and the SYNC postfix.
        mirrorRole = Role.SMaster;
        leftInset += icon.getWidth(null) + AFTER_ICON_GAP;
        String title = getRowSystemOrTitle(threeWay, g2d, leftInset, true);

        if (title != null)
        {
            String titlePostfix;
            titlePostfix = SYNC;
            if (threeWay.isRoleConflict())
            { //on role conflict the title is drawn without the postfix
                title = title.replace(titlePostfix, "");
                titlePostfix = null;
            }
            drawTitleWithSystemIfNeeded(g2d, threeWay, rowHeight, leftInset, title, titlePostfix);
            nameCellRectPairs[1] = createNameRectTooltipPair(nameCellRect, row);
            // nameCellRect.width now covers the secondary-master text, so leftInset becomes that
            // section's right end. Taking the max over rows lets every slave section start at the
            // same x. For example, ends of 400 and 450 give 450, and slaves start at 486.
            leftInset += nameCellRect.width;
            slaveCommonStartXName = Math.max(slaveCommonStartXName, leftInset);
        }

        mirrorRole = Role.Slave;
        // The slave section ignores this row's own end and uses the shared column plus the 36 px
        // gap.
        leftInset = slaveCommonStartXName + SECTION_GAP;
        title = getRowSystemOrTitle(threeWay, g2d, leftInset, true);
        if (title != null)
        {
            String titlePostfix;
            // The slave section is drawn with the ASYNC postfix unless the row has a role
            // conflict.
            titlePostfix = ASYNC;
            if (threeWay.isRoleConflict())
            { //on role conflict the title is drawn without the postfix
                title = title.replace(titlePostfix, "");
                titlePostfix = null;
            }
            drawTitleWithSystemIfNeeded(g2d, threeWay, rowHeight, leftInset, title, titlePostfix);
            nameCellRectPairs[2] = createNameRectTooltipPair(nameCellRect, row);
        }
        mirrorRole = Role.Master;
    }

    @Override
    public void setPaintParams(Rectangle clip, Object row, boolean selected, boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, Rectangle expandCollapsCellRect, Rectangle nameCellRect)
    {

        // Flags are cleared first so a row of another type leaves them all false.
        isThreeWay = false;
        isMirroredCG = false;
        isUngroupedObject = false;
        if (row instanceof UngroupedObject)
        {
            isUngroupedObject = true;
            // Removing before adding keeps one registration no matter how many ungrouped rows are
            // painted.
            table.removeComponentListener(tableResizeListener);
            table.addComponentListener(tableResizeListener);
        }
        else if (row instanceof CoupledMirroredCG)
        {
            isMirroredCG = true;
        }
        else if (row instanceof ThreeWayMirror)
        {
            isThreeWay = true;
        }

        super.setPaintParams(clip, row, selected, focus, node, rowWidth, rowHeight, table, expandCollapsCellRect, nameCellRect);
        // The icon width comes from the volume icon for every row type; it is used for the tooltip
        // hit box and for the name-cell trim.
        int iconWidth = XIVImages.volumeMirrorIcon.getWidth(null);

        //show the default tooltip when the mouse is over the row icon
        if (mousePosition != null)
        {
            Rectangle iconRec = new Rectangle(this.nameCellRect.x, this.nameCellRect.y, iconWidth, XIVImages.volumeMirrorIcon.getHeight(null));
            if (iconRec.contains(mousePosition))
            {
                setToolTipText(getDefaultTooltip(row));
                setToolTipOverride("SYSTEM_VIEW", false);
            }
        }

        //exclude the icon area from the name cell
        this.nameCellRect.width -= iconWidth;
        this.nameCellRect.x += iconWidth;

        // Both branches shift slaveCommonStartXName by (new width - old width). For example,
        // narrowing from 200 to 180 moves the slave column 20 px left. On the first call the old
        // width is 0, so the whole width is added.
        TableColumn nameColumn = table.getColumnModel().getColumn(1);
        nameColumn.setMaxWidth(MAX_NAME_COLUMN_WIDTH);
        if (nameColumnWidth > nameColumn.getWidth())
        {
            slaveCommonStartXName += nameColumn.getWidth() - nameColumnWidth;
            nameColumnWidth = nameColumn.getWidth();
        }
        else if (nameColumnWidth < nameColumn.getWidth())
        {
            slaveCommonStartXName -= nameColumnWidth - nameColumn.getWidth();
            nameColumnWidth = nameColumn.getWidth();
        }
    }

    private ComponentListener tableResizeListener = new ComponentAdapter() //resets the slave start position when the row shrinks
    {
        private int previousRowWidth = 0;

        public void componentResized(ComponentEvent e)
        {
            // The max in compleateThreeWayPaint only grows, so a shrink resets it to 0 and the
            // next paints rebuild it from the narrower layout.
            if (previousRowWidth > getRowWidth())
            {
                slaveCommonStartXName = 0;
            }
            previousRowWidth = getRowWidth();
        }
    };

    /**
     * Empty: no domain is painted on these rows.
     */
    @Override
    public void paintDomainIfNeeded(Object row, Graphics graphicsCopy, FontMetrics fontMetrics)
    {

    }

    /**
     * For group and three-way rows, returns the role-dependent title or system text, with an empty
     * value replaced by N_A. Other rows go to the superclass.
     */
    @Override
    protected String getFullLengthSystemOrTitle(Object row, boolean isTitle)
    {
        // Cleared first so that a superclass call leaves it null.
        currentlyDrawingSystemName = null;
        if (isMirroredCG)
        {
            CoupledMirroredCG mirroredCG = (CoupledMirroredCG) row;
            currentlyDrawingSystemName = getFullLengthSystemOrTitle(mirroredCG, isTitle);
        }
        else if (isThreeWay)
        {
            ThreeWayMirror threeWay = (ThreeWayMirror) row;

            currentlyDrawingSystemName = getFullLengthSystemOrTitle(threeWay, isTitle);
        }
        else
        {
            return super.getFullLengthSystemOrTitle(row, isTitle);
        }

        currentlyDrawingSystemName = decorate(currentlyDrawingSystemName);
        return currentlyDrawingSystemName;
    }

    private String getFullLengthSystemOrTitle(CoupledMirroredCG mirroredCG, boolean isTitle)
    {
        if (isTitle)
        {
            // The title is a peer name: source for Master, destination for any other role.
            return mirrorRole == Role.Master ? mirroredCG.getSourcePeerName() : mirroredCG.getDestinationPeerName();
        }

        // The system text comes from the role's system when known, with the disconnected label
        // used when only cached data is available.
        SystemState system = getRowSystem();
        if (system != null)
        {
            if (system.isSystemDisconnectedWithCacheDataAvailable())
            {
                return getDisconnectedSystemLabelText(system);
            }
            return system.getMachineName();
        }

        // With no system known, a role conflict shows the bare target name; otherwise the target
        // name is wrapped in the N/A-with-parameter message.
        return mirroredCG.isRoleConflict() ? mirroredCG.getTargetName() : BundleManager.getInstance().getMessage(Resource.titles, "N_A_WITH_PARAMETER",
                mirroredCG.getTargetName());
    }

    /**
     * Finds the XMirror for a role. Without a conflict, the three-way maps roles directly. With a
     * conflict, the first XMirror whose owner name matches the role's best-effort system name is
     * used, and null is returned if none matches.
     */
    private XMirror getXMirror(ThreeWayMirror threeWay, Role mirrorRole)
    {
        XMirror[] allXmirrors = threeWay.getAllXMirrors();
        XMirror currentXMirror = null;
        if (threeWay.isRoleConflict())
        {
            String targetName = threeWay.getSystemNameBestEffort(mirrorRole);
            for (XMirror xMirror : allXmirrors)
            {
                if (xMirror.getOwnerSystemName().equals(targetName))
                {
                    currentXMirror = xMirror;
                    break;
                }
            }
        }
        else
        {
            currentXMirror = threeWay.getXmirrorByRole(mirrorRole);
        }
        return currentXMirror;
    }

    private String getFullLengthSystemOrTitle(XMirror currentXMirror, boolean isTitle)
    {
        // The null result becomes N_A through decorate in the public override.
        if (currentXMirror == null)
        {
            return null;
        }

        if (!isTitle)
        {
            return currentXMirror.getSystemName();
        }

        // For example, a volume name " db01 " painted as SMaster becomes "db01" followed by SYNC.
        return currentXMirror.getVolName().trim() + getThreeWayMirrorTitlePostfix();
    }

    /**
     * The postfix follows mirrorRole: SYNC for SMaster, ASYNC for Slave, and empty for Master.
     */
    private String getThreeWayMirrorTitlePostfix()
    {
        if (mirrorRole == Role.SMaster)
        {
            return SYNC;
        }
        else if (mirrorRole == Role.Slave)
        {
            return ASYNC;
        }
        return "";

    }

    private String getFullLengthSystemOrTitle(ThreeWayMirror threeWay, boolean isTitle)
    {
        XMirror xmirror = getXMirror(threeWay, mirrorRole);
        // Only system lookups fall back when no XMirror matches. A title lookup returns null,
        // which is later shown as N_A.
        if (!isTitle && xmirror == null)
        {
            return getSystemNameToShow(threeWay, mirrorRole);
        }
        return getFullLengthSystemOrTitle(xmirror, isTitle);
    }

    /**
     * Picks the system text for a role: the machine name when the system is known, N_A when no
     * name is known, and otherwise the name wrapped in the N/A-with-parameter message.
     */
    public static String getSystemNameToShow(ThreeWayMirror threeWay, Role mirrorRole)
    {
        String systemNameBestEffort = threeWay.getSystemNameBestEffort(mirrorRole);
        if (systemNameBestEffort != null)
        {
            SystemState system = threeWay.getSystemBestEffort(mirrorRole);
            if (system != null)
            {
                return system.getMachineName();
            }
        }

        if (systemNameBestEffort == null)
        {
            return Constants.N_A;
        }
        return BundleManager.getInstance().getMessage(Resource.titles, "N_A_WITH_PARAMETER", systemNameBestEffort);
    }

    /**
     * Empty or null text becomes N_A.
     */
    public String decorate(String str)
    {
        return Util.isEmpty(str) ? Constants.N_A : str;
    }

    @Override
    protected int getTitleColumnIdx()
    {
        return 1; //name column
    }

    @Override
    protected int getMaxXForRowTitle()
    {
        // Bounded by the rowWidth that paintRow sets to the width before the link status column.
        return getRowWidth();
    }

    /**
     * Sums column widths from the left until the link status column. For example, 24, 200 and 150
     * before it give 374. If that column is absent, all columns are summed.
     */
    private int getMaxXForRowTitle(XTable table)
    {
        int columnWidth = 0;
        int columnIndex = 0;
        while (columnIndex < table.getColumnCount())
        {
            javax.swing.table.TableColumn col = table.getColumnModel().getColumn(columnIndex);
            if ("MIRROR.LINK_STATUS".equals(col.getIdentifier()))
            {
                break;
            }
            columnWidth += col.getWidth();
            ++columnIndex;
        }
        return columnWidth;
    }

    @Override
    protected boolean shouldFocusOnSystemName(Object row, String drawingSystemName)
    {
        boolean shouldFocusOnSystemName = true;
        // Empty or N/A text never gets focus, and the superclass is told so with N_A.
        if (Util.isEmpty(drawingSystemName) || drawingSystemName.contains(Constants.N_A))
        {
            super.handleNotFocusOnSystemName(Constants.N_A);
            shouldFocusOnSystemName = false;
        }
        // Otherwise focus is given only when the text equals the value cached by the last
        // getFullLengthSystemOrTitle call.
        shouldFocusOnSystemName = shouldFocusOnSystemName && drawingSystemName != null && drawingSystemName.equals(currentlyDrawingSystemName);
        return shouldFocusOnSystemName;
    }

    @Override
    protected int getMaxTextWidth(int nameWidth, int leftInset)
    {
        // With rowWidth 600 and leftInset 100, a slave section may use 600 - 100 - 36 = 464 px. A
        // secondary master may use (500 / 2) - 36 = 214 px, leaving room for the slave column.
        if (mirrorRole == Role.Slave && (isMirroredCG || isThreeWay))
        {
            return getRowWidth() - leftInset - SECTION_GAP;

        }
        else if (mirrorRole == Role.SMaster && isThreeWay)
        {
            return (getRowWidth() - leftInset) / 2 - SECTION_GAP;
        }
        else if (isUngroupedObject)
        {
            return nameWidth;
        }

        return super.getMaxTextWidth(nameWidth, leftInset);
    }

    @Override
    protected String getLogicalObjectSystemId()
    {
        // For three-way rows, uses the matched XMirror's owner id, or the best-effort system's
        // unique id when no XMirror matches, or null when neither is known.
        if (isThreeWay)
        {
            XMirror xmirror = getXMirror(((ThreeWayMirror) row), mirrorRole);
            if (xmirror == null)
            {
                SystemState system = ((ThreeWayMirror) row).getSystemBestEffort(mirrorRole);
                if (system != null)
                {
                    return system.getUniqueId();
                }
                return null;
            }
            return xmirror.getOwnerSystemId();
        }

        if (isMirroredCG)
        {
            CoupledMirroredCG mirror = (CoupledMirroredCG) row;
            // Coupled groups map Slave to the destination system and any other role to the source
            // system.
            if (mirrorRole == Role.Slave)
            {
                return mirror.getDestinationSystemId();
            }
            return mirror.getSourceSystemId();
        }

        return super.getLogicalObjectSystemId();
    }

    @SuppressWarnings("unchecked")
    private String getDefaultTooltip(Object row)
    {
        if (isThreeWay)
        {
            return DEFAULT_TOOLTIP_THREEWAY;
        }
        else if (isMirroredCG)
        {
            return DEFAULT_TOOLTIP_CG;
        }

        return DEFAULT_TOOLTIP_VOLUME;
    }

    @Override
    public String getToolTipText(Object row, Point point)
    {
        // Icon-valued columns answer with the column's own tooltip before any name-section hit
        // areas are checked.
        int col = table.columnAtPoint(point);
        int modelColumnIndex = table.convertColumnIndexToModel(col);
        AbstractXColumn column = ((XTableModel) table.getModel()).getColumn(modelColumnIndex);
        if (column.getValue(row) instanceof ImageIcon)
        {
            return column.getToolTipText(row);
        }
        
        Pair<Rectangle, String>[] nameCellRectPairs = nameCellRectPairsMap.get(row);
        if (nameCellRectPairs != null)
        {
            // Slots are checked in master, secondary master, slave order, and the first rectangle
            // containing the point wins.
            for (int i = 0; i < nameCellRectPairs.length; i++)
            {
                if (nameCellRectPairs[i] != null && nameCellRectPairs[i].left.contains(point))
                {
                    return nameCellRectPairs[i].right;
                }
            }
        }

        return super.getToolTipText(row, point);
    }

    @Override
    protected String clipText(Graphics g, String text, int maxTextWidth)
    {
        // The extra argument grows with the current role's postfix length: 3 for Master, and the
        // SYNC or ASYNC length plus 3 otherwise.
        String postfix = getThreeWayMirrorTitlePostfix();
        return ViewUtils.getClippedTextAtTheEnd(text, g.getFontMetrics(), maxTextWidth, postfix.length() + 3);
    }

    @Override
    protected boolean shouldPaintSystemName()
    {
        // Ungrouped volume rows show no system name.
        return !isUngroupedObject;
    }

    @Override
    protected SystemState getRowSystem()
    {
        if (isMirroredCG)
        {
            CoupledMirroredCG mirroredCG = (CoupledMirroredCG) row;
            // A coupled group uses its source system for Master and its destination system for any
            // other role.
            return mirrorRole == Role.Master ? mirroredCG.getSourceSystemState() : mirroredCG.getDestinationSystemState();
        }
        else if (isThreeWay)
        {
            ThreeWayMirror threeWay = (ThreeWayMirror) row;
            // A three-way row uses the owner system of the XMirror that getXMirror matches for the
            // current role, or null when none matches.
            XMirror currentXMirror = getXMirror(threeWay, mirrorRole);
            if (currentXMirror != null)
            {
                return currentXMirror.getOwnerSystemState();
            }
            return null;
        }

        return super.getRowSystem();
    }

    @Override
    protected int getRowDisconnectedLabelAvailableWidth(Object row, int leftInset)
    {
        // A Master section may use the whole trimmed name cell. A secondary master may extend from
        // the cell's x to 36 px past the shared slave column start.
        switch (mirrorRole)
        {
            case Master:
                return nameCellRect.width;
            case SMaster:
                return slaveCommonStartXName - this.nameCellRect.x + SECTION_GAP;
            default:
                return super.getRowDisconnectedLabelAvailableWidth(row, leftInset);
        }
    }

    @Override
    public boolean shouldRenderAsDisconnectedRow()
    {
        // A three-way row renders as disconnected if any owner system is disconnected with cached
        // data.
        if (isThreeWay)
        {
            ThreeWayMirror threeWay = (ThreeWayMirror) row;
            List<SystemState> ownerSystemsStates = threeWay.getOwnerSystemsStates();
            for (SystemState systemState : ownerSystemsStates)
            {
                if (systemState.isSystemDisconnectedWithCacheDataAvailable())
                {
                    return true;
                }
            }
            return false;
        }
        else if (isMirroredCG)
        {
            CoupledMirroredCG mirroredCG = (CoupledMirroredCG) row;
            SystemState sourceSystemState = mirroredCG.getSourceSystemState();
            SystemState destinationSystemState = mirroredCG.getDestinationSystemState();
            // A coupled group renders as disconnected if either known peer is disconnected with
            // cached data; a null state does not count.
            return (sourceSystemState != null && sourceSystemState.isSystemDisconnectedWithCacheDataAvailable())
                    || (destinationSystemState != null && destinationSystemState.isSystemDisconnectedWithCacheDataAvailable());
        }

        return super.shouldRenderAsDisconnectedRow();
    }

    private Pair<Rectangle, String> createNameRectTooltipPair(Rectangle rect, Object row)
    {
        // The full title for the current role is used as the tooltip. When it is exactly N_A, it
        // is swapped for a role-specific "no match" message.
        String tooltip = getFullLengthSystemOrTitle(row, true);

        if (Constants.N_A.equals(tooltip))
        {
            switch (mirrorRole)
            {
                case Slave:
                    tooltip = XIVProperties.getInstance().getTooltipProperty("NO_DESTINATION_MATCHED");
                    break;
                case Master:
                    tooltip = XIVProperties.getInstance().getTooltipProperty("NO_SOURCE_MATCHED");
                    break;
                case SMaster:
                    tooltip = XIVProperties.getInstance().getTooltipProperty("NO_SECONDARY_SOURCE_MATCHED");
                    break;
            }
        }
        //the tooltip area is the upper half of the name cell
        return new Pair<Rectangle, String>(new Rectangle(rect.x, rect.y, rect.width, rect.height / 2), tooltip);
    }

    @Override
    public boolean shouldPaintValueAt(int column, TableCellRenderer renderer)
    {
        // Among columns, only the creator column's value is painted on these rows, and nothing is
        // painted before a table is set.
        if (table == null)
        {
            return false;
        }
        TableColumn col = table.getColumnModel().getColumn(column);
        if (col != null && "MIRROR.CREATOR".equals(col.getIdentifier()))
        {
            return true;
        }
        return false;
    }
}
