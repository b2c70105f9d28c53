/*
 * Draws a tooltip with a name heading and a five-row timeline of OLVM phases (INITIAL, MIGRATION,
 * PROXY_READY, PROXY, FINAL) on a nine-slice background with a side arrow. getViewToolTipText
 * writes the phase, name, link-down flag, arrow side and arrow offset into the tooltip text, and
 * extarctParams parses that text back into the fields that paint reads. setTooltipPosition clamps
 * the tooltip's location inside the window, stores it on the table as the "tooltipLocation" client
 * property and returns an arrow offset. isLeftArrow reads that stored point, so for a given table
 * it gives a meaningful answer only after setTooltipPosition has run.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;

public class XIVToolTipOLVMPhase extends XIVToolTipCustomView implements CallBackActionPerformed {

    private static final int DISMISS_DELAY = 60000;
    /**
     * Added to the value setTooltipPosition returns, so an unclamped tooltip yields exactly 7.
     */
    private static final int TT_ARROW_OFFSET = 7;
    /**
     * Parameter keys, each ending in '='; getViewToolTipText writes them in the order PHASE_ID,
     * NAME, IS_LINK_DOWN, IS_LEFT, Y_OFFSET, and extarctParams depends on that order.
     */
    public static final String PHASE = "PHASE_ID=";
    public static final String NAME = "NAME=";
    public static final String IS_LEFT = "IS_LEFT=";
    public static final String IS_LINK_DOWN = "IS_LINK_DOWN=";
    public static final String Y_OFFSET = "Y_OFFSET=";

    /**
     * Dot colours by row state: P for past rows, C for the current row, CErr for the current row
     * when the link is down, and F for future rows.
     */
    private static final Color TIMELINE_DOT_C_P = new Color(0, 0, 0, 60);
    private static final Color TIMELINE_DOT_C_C = new Color(0, 190, 0, 255);
    private static final Color TIMELINE_DOT_C_CErr = new Color(190, 0, 0, 255);
    private static final Color TIMELINE_DOT_C_F = new Color(0, 0, 0, 255);
    private static final Color TIMELINE_DOT_C_FErr = new Color(190, 0, 0, 255);
    /**
     * Colours for the segment below each dot: P while that row is before the current phase, F
     * otherwise.
     */
    private static final Color TIMELINE_LINE_P = new Color(0, 0, 0, 100);
    private static final Color TIMELINE_LINE_F = new Color(0, 0, 0, 255);
    private static final Color TIMELINE_LINE_FErr = new Color(190, 0, 0, 254);
    private static final int TIMELINE_WIDTH = 2;
    private static final int TIMELINE_DOT_SIZE = 10;

    private static final Font NAME_FONT = XIVFonts.font1_boldItalic_11;
    private static final Color NAME_COLOR = new Color(0, 0, 0, 190);

    /**
     * Phase label styles, matched to the same P, C, CErr and F states as the dot colours.
     */
    private static final TextStyle PHASE_STYLE_P = new TextStyle(XIVFonts.font1_bold_4, new Color(0, 0, 0, 200));
    private static final TextStyle PHASE_STYLE_C = new TextStyle(XIVFonts.font1_bold_4, new Color(0, 0, 0, 254));
    private static final TextStyle PHASE_STYLE_CErr = new TextStyle(XIVFonts.font1_bold_4, new Color(200, 0, 0, 254));
    private static final TextStyle PHASE_STYLE_F = new TextStyle(XIVFonts.font1_plain_4, new Color(0, 0, 0, 254));
    private static final TextStyle PHASE_STYLE_FErr = new TextStyle(XIVFonts.font1_plain_4, new Color(200, 0, 0, 254));

    private String phase;
    private String name;
    private boolean isLeft;
    private boolean isLinkDown;
    /**
     * Parsed from Y_OFFSET and passed to the arrow drawing in paintBG.
     */
    private int yOffset;

    /**
     * Size of the painted background, in pixels; the layout view reports 30 less in each
     * direction.
     */
    public static final int TT_WIDTH = 280;
    public static final int TT_HEIGHT = 390;

    public XIVToolTipOLVMPhase(Element elem, String params) {
        super(elem, params, "OLVM_PHASE_VIEW");
    }

    @Override
    protected String[] getParamsByOrder() {
        return new String[] { PHASE };
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void extarctParams(String params) {

        // The PHASE value holds every field, comma-separated, in the order getViewToolTipText
        // writes them. The name is everything between the first field and the last IS_LINK_DOWN
        // field, so it may contain ',' or '='. A non-numeric Y_OFFSET throws
        // NumberFormatException.
        String result = getValueForParam(params, PHASE);
        int firstSep = result.indexOf(',');
        // lastIndexOf finds the real IS_LINK_DOWN field even when the name itself contains
        // ",IS_LINK_DOWN=". For "x,NAME=a,b,IS_LINK_DOWN=true,IS_LEFT=false,Y_OFFSET=12", phase is
        // "x" and name is "a,b".
        int tail = result.lastIndexOf("," + IS_LINK_DOWN);
        phase = result.substring(0, firstSep);
        String nameField = result.substring(firstSep + 1, tail);
        name = nameField.substring(nameField.indexOf('=') + 1);
        String[] rsplit = result.substring(tail + 1).split(",");
        // Each flag's value is the text after its first '='; rsplit holds exactly the three tail
        // fields in their written order.
        isLinkDown = Boolean.parseBoolean(rsplit[0].split("=")[1]);
        isLeft = Boolean.parseBoolean(rsplit[1].split("=")[1]);
        yOffset = Integer.parseInt(rsplit[2].split("=")[1]);
    }

    @Override
    protected float getCustomViewWidth() {
        return TT_WIDTH - 30;
    }

    @Override
    protected float getCustomViewHeight() {
        return TT_HEIGHT - 30;
    }

    @Override
    public void paint(Graphics g, Shape allocation) {
        // Shifts everything up 10 px. paintBG draws from y=10, so the background lands at the
        // original origin, and the name baseline at 38 ends up at 28.
        g.translate(0, -10);
        paintBG(g);
        paintContent(g);
    }

    /**
     * Draws the background from slice set 2. isLeft selects the right-arrow image and passes
     * !isLeft to the drawing call.
     */
    protected void paintBG(Graphics g) {

        int bgImageIndex = 2;

        Image[] slices = new Image[] {
                XIVImages.systemsBGTL[bgImageIndex],
                XIVImages.systemsBGTM[bgImageIndex],
                XIVImages.systemsBGTR[bgImageIndex],
                XIVImages.systemsBGML[bgImageIndex],
                XIVImages.systemsBGMM[bgImageIndex],
                XIVImages.systemsBGMR[bgImageIndex],
                XIVImages.systemsBGBL[bgImageIndex],
                XIVImages.systemsBGBM[bgImageIndex],
                XIVImages.systemsBGBR[bgImageIndex],
        };

        Rectangle bounds = new Rectangle(0, 10, TT_WIDTH, TT_HEIGHT);

        ViewUtils.drawNineSlicesWithArrow(slices, isLeft ? XIVImages.systemsBGRArrow : XIVImages.systemsBGLArrow, !isLeft, yOffset, bounds, g, null);

    }

    /**
     * Draws the name, then one row per phase, with an icon, a dot, a connecting segment and a
     * label. A row's state depends on how its index compares with the current phase's index.
     */
    protected void paintContent(Graphics g) {

        // Any phase not listed here stays 0 and highlights INITIAL. A null phase throws here.
        int phaseID = 0;
        if (phase.equals(OLVM.Phase.INITIAL.getValue())) {
            phaseID = 0;
        } else if (phase.equals(OLVM.Phase.MIGRATION.getValue())) {
            phaseID = 1;
        } else if (phase.equals(OLVM.Phase.PROXY_READY.getValue())) {
            phaseID = 2;
        } else if (phase.equals(OLVM.Phase.PROXY.getValue())) {
            phaseID = 3;
        } else if (phase.equals(OLVM.Phase.FINAL.getValue())) {
            phaseID = 4;
        }

        // Places content 10 px further right when isLeft is false.
        int startOffset = isLeft ? 30 : 40;
        int topOffset = 60;
        int imageStep = 60;

        int dotOffsetX = 115;
        int dotOffsetY = 34;
        int nameTopOffset = 38;
        int nameCutLength = 50;

        Graphics2D g2d = (Graphics2D) g;
        // Starts from the shared aAliasT hints, adds antialiasing on, and sets the combined map
        // back on g2d.
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
        RenderingHints rh = g2d.getRenderingHints();
        rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHints(rh);

        // draw consumer name
        g2d.setFont(NAME_FONT);
        g2d.setColor(NAME_COLOR);
        // Clips the name to 230 px (280 - 50) and draws it 10 px left of the icon column.
        g2d.drawString(ViewUtils.getClippedText(name, g2d.getFontMetrics(), TT_WIDTH - nameCutLength), startOffset - 10, nameTopOffset);

        // draw timeline

        for (int i = 0; i < 5; i++) {

            // The switch maps row i to the display name of the phase whose index paintContent
            // assigns to i, so the rows and phaseID stay aligned.
            String phaseName = "";
            switch (i) {
                case 0:
                    phaseName = OLVM.Phase.INITIAL.getDisplayName();
                    break;
                case 1:
                    phaseName = OLVM.Phase.MIGRATION.getDisplayName();
                    break;
                case 2:
                    phaseName = OLVM.Phase.PROXY_READY.getDisplayName();
                    break;
                case 3:
                    phaseName = OLVM.Phase.PROXY.getDisplayName();
                    break;
                case 4:
                    phaseName = OLVM.Phase.FINAL.getDisplayName();
                    break;
            }

            // State: 0-past, 1-current, 2-error, 3-future
            int phaseIconStateID;
            boolean solidDot;
            TextStyle phaseStyle;

            // Future rows get an outlined dot; past and current rows get a filled one. The colour
            // set here is used only by the dot, because the segment and label set their own
            // colours afterwards.
            if (i > phaseID) {
                // future
                phaseIconStateID = 3;
                solidDot = false;
                g2d.setColor(TIMELINE_DOT_C_F);
                phaseStyle = PHASE_STYLE_F;
            } else if (i < phaseID) {
                // past
                phaseIconStateID = 0;
                g2d.setColor(TIMELINE_DOT_C_P);
                solidDot = true;
                phaseStyle = PHASE_STYLE_P;
            } else {
                // current
                if (isLinkDown) {
                    // error
                    phaseIconStateID = 2;
                    g2d.setColor(TIMELINE_DOT_C_CErr);
                    phaseStyle = PHASE_STYLE_CErr;
                } else {
                    // OK current
                    phaseIconStateID = 1;
                    g2d.setColor(TIMELINE_DOT_C_C);
                    phaseStyle = PHASE_STYLE_C;
                }
                solidDot = true;
            }

            // draw phase icon
            g2d.drawImage(XIVImages.olvmPhases[i][phaseIconStateID], startOffset, topOffset + i * imageStep, null);

            // draw mark dot
            int currentY = topOffset + i * imageStep;
            // Dot centre is 115 px right of the icon column and 34 px below the row top. With
            // startOffset 30 and row 0, dX = 140 and dY = 89.
            int dX = startOffset + dotOffsetX - TIMELINE_DOT_SIZE / 2;
            int dY = currentY + dotOffsetY - TIMELINE_DOT_SIZE / 2;

            if (solidDot) {
                g2d.fillOval(dX, dY, TIMELINE_DOT_SIZE, TIMELINE_DOT_SIZE);
            } else {
                g2d.drawOval(dX, dY, TIMELINE_DOT_SIZE, TIMELINE_DOT_SIZE);
            }

            // draw line
            if (i < 4) {
                if (i < phaseID) {
                    g2d.setColor(TIMELINE_LINE_P);
                    solidDot = false;
                } else {
                    g2d.setColor(TIMELINE_LINE_F);
                }
                g2d.fillRect(dX + TIMELINE_DOT_SIZE / 2 - TIMELINE_WIDTH / 2, dY + TIMELINE_DOT_SIZE + TIMELINE_DOT_SIZE / 2, TIMELINE_WIDTH, imageStep - 2 * TIMELINE_DOT_SIZE);
            }

            // draw phase name
            g2d.setColor(phaseStyle.getMainColor());
            g2d.setFont(phaseStyle.getFont());
            // The label starts 5 px right of the dot, with its baseline 1 px above the dot's
            // bottom edge.
            g2d.drawString(phaseName, dX + TIMELINE_DOT_SIZE + 5, dY + TIMELINE_DOT_SIZE - 1);

        }

    }

    @Override
    public void doActionPerformed(List<?> data, List<?> additionalData) {
        // do nothing
    }

    /**
     * Builds the tooltip text that extarctParams parses, with arguments in the same order as the
     * fields are written (isLinkDown before isLeft). It then embeds the Custom tip mode and a
     * dismiss delay of 60000 through insertTooltipDataIntoText.
     */
    public static String getViewToolTipText(String phase, String name, boolean isLinkDown, boolean isLeft, int yOffset) {

        String tipText = XIVToolTip.CUSTOM_VIEW_PREFIX + "OLVM_PHASE_VIEW" + XIVToolTip.CUSTOM_VIEW_PARAMETERS + PHASE + phase + XIVToolTip.PARAMS_SEPERATOR + NAME + name + XIVToolTip.PARAMS_SEPERATOR + IS_LINK_DOWN + Boolean.toString(isLinkDown) + XIVToolTip.PARAMS_SEPERATOR
                + IS_LEFT + Boolean.toString(isLeft) + XIVToolTip.PARAMS_SEPERATOR + Y_OFFSET + Integer.toString(yOffset) + '>';
        XIVToolTipData tipData = new XIVToolTipData();
        tipData.setDesiredTipMode(XIVToolTip.TipMode.Custom);
        tipData.setDismissDelay(DISMISS_DELAY);
        tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
        return tipText;

    }

    /**
     * Returns how far the arrow must move from the tooltip's vertical centre to keep pointing at
     * desiredTooltipY. Coordinates are relative to the table. If the consumer frame has no window,
     * it stores (0,0) and returns 0.
     */
    public static int setTooltipPosition(int desiredTooltipX, int desiredTooltipY, XTable table) {

        Window win = SwingUtilities.getWindowAncestor(XIVDesktop.getInstance().getOLVMConsFrame().getContentPane());
        if (win == null) {
            table.putClientProperty("tooltipLocation", new Point(0, 0));
            return 0;
        }
        Insets insets = win.getInsets();

        int tableX = table.getLocationOnScreen().x - XIVPortal.getInstance().getLocationOnScreen().x - insets.left;
        int screenSizeXWithoutInset = XIVPreloadImages.winCurrentWidth - insets.right - insets.left;
        int minX = -tableX + 1;
        int maxX = screenSizeXWithoutInset - TT_WIDTH - tableX - 10;

        int tableY = table.getLocationOnScreen().y - XIVPortal.getInstance().getLocationOnScreen().y;
        int screenSizeYWithoutInset = XIVPreloadImages.winCurrentHeight - insets.top - insets.bottom;
        int minY = -tableY + insets.top + 1;
        int maxY = screenSizeYWithoutInset - TT_HEIGHT - tableY + 15;

        int resultTTXPos = desiredTooltipX;
        // The tooltip starts vertically centred on the desired point: 195 px above it.
        int resultTTYPos = desiredTooltipY - TT_HEIGHT / 2;

        // flip
        int diffX = (tableX + desiredTooltipX + TT_WIDTH + 1) - screenSizeXWithoutInset;
        if (diffX > 0) {
            resultTTXPos -= TT_WIDTH + 100;
        }

        // Clamps to the window bounds. If the limits cross, the max call makes the minimum win.
        resultTTXPos = Math.max(Math.min(resultTTXPos, maxX), minX);
        resultTTYPos = Math.max(Math.min(resultTTYPos, maxY), minY);

        table.putClientProperty("tooltipLocation", new Point(resultTTXPos, resultTTYPos));

        // Without vertical clamping resultTTYPos equals desiredTooltipY - 195, so this returns 7.
        // If clamping pushed the tooltip 40 px down, it returns -33.
        return desiredTooltipY - (TT_HEIGHT / 2 + resultTTYPos) + TT_ARROW_OFFSET;

    }

    /**
     * Relies on the point stored by setTooltipPosition; if none is stored, it answers true.
     */
    public static boolean isLeftArrow(int desiredTooltipX, XTable table) {

        Point p = (Point) table.getClientProperty("tooltipLocation");
        if (p == null) {
            return true;
        }

        // With p.x = 100 the middle is 240, so a desired x of 250 gives true and 230 gives false.
        int ttMidle = TT_WIDTH / 2 + p.x;
        return ttMidle <= desiredTooltipX;

    }

}
