/*
 * Draws a tooltip of word-wrapped text in a light colour over a nine-slice cursor background.
 * getViewToolTipText encodes a length limit and the text, and extarctParams reads them back. paint
 * wraps and measures the text, draws it, and stores the measured height that getCustomViewHeight
 * later reports. Until the first paint, that height is 10.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.text.Element;

public class XIVToolTipSingleSystemView extends XIVToolTipCustomView {

    public static final String LENGTH = "LENGTH=";
    public static final String TEXT = "TEXT=";

    private static final int TEXT_WIDTH = 170;

    private static final int LEFT_OFFSET = 7;
    private static final int RIGHT_OFFSET = 10;

    private static final int BOTTOM_OFFSET = 4;
    private static final int TOP_OFFSET = 0;

    /**
     * Default maximum text width until extarctParams replaces it with the parsed LENGTH.
     */
    private int length = 400;
    private String text;
    private float height = 10f;

    public XIVToolTipSingleSystemView(Element elem, String params, String customViewId) {
        super(elem, params, customViewId);
    }

    public XIVToolTipSingleSystemView(Element elem, String params) {
        super(elem, params, "SINGLE_SYSTEM_VIEW");
    }

    @Override
    protected String[] getParamsByOrder() {
        return new String[] { LENGTH, TEXT };
    }

    @Override
    protected void extarctParams(String params) {

        // A non-numeric LENGTH throws NumberFormatException here.
        length = Integer.parseInt(getValueForParam(params, LENGTH));
        text = getValueForParam(params, TEXT);

    }

    @Override
    protected float getCustomViewWidth() {
        return getTextWidth() + LEFT_OFFSET + RIGHT_OFFSET;
    }

    /**
     * Text wraps at no more than 170 px: a length of 120 gives 120, so the view reports 137 px
     * wide.
     */
    private int getTextWidth() {
        return Math.min(TEXT_WIDTH, length);
    }

    @Override
    protected float getCustomViewHeight() {
        return height;
    }

    @Override
    public void paint(Graphics g, Shape allocation) {

        ViewUtils.enableAntiAliasing((Graphics2D) g);

        g.setFont(XIVFonts.font1_bold_3);
        List<String> strings = BundleManager.getInstance().wrapText(g.getFontMetrics(), text, getTextWidth());
        // The background shrinks to the longest wrapped line plus 17 px of padding: a longest line
        // of 80 px gives 97, capped at the view width.
        int width = Math.min((int) getCustomViewWidth(), getLongest(g, strings));
        int height = g.getFontMetrics().getHeight() * strings.size() + TOP_OFFSET + BOTTOM_OFFSET;
        // Stores the height so that getCustomViewHeight reports the size of the last painted text.
        setHeight(height);

        int x = 0;
        int y = TOP_OFFSET;

        Image[] slices = new Image[] {
                XIVImages.cursorTTLT,
                XIVImages.cursorTTMT,
                XIVImages.cursorTTRT,
                XIVImages.cursorTTLM,
                XIVImages.cursorTTMM,
                XIVImages.cursorTTRM,
                XIVImages.cursorTTLB,
                XIVImages.cursorTTMB,
                XIVImages.cursorTTRB
        };

        Rectangle bounds = new Rectangle(x, y, width, height);

        ViewUtils.drawNineSlices(slices, bounds, g, null);

        g.setColor(new Color(250, 250, 250));

        x += LEFT_OFFSET;
        // The first baseline sits 2 px above one font height; each later line moves down one full
        // font height.
        y += g.getFontMetrics().getHeight() - 2;

        for (String s : strings) {
            g.drawString(s, x, y);
            y += g.getFontMetrics().getHeight();
        }

    }

    /**
     * Returns the widest wrapped line plus the left and right padding, or just the padding of 17
     * when there are no lines.
     */
    private int getLongest(Graphics g, List<String> strings) {

        int max = 0;

        for (String s : strings) {
            max = Math.max(max, g.getFontMetrics().stringWidth(s));
        }

        return max + LEFT_OFFSET + RIGHT_OFFSET;

    }

    private void setHeight(int height) {
        this.height = height;
    }

    /**
     * Embeds the Custom tip mode with zero initial and reshow delays and a dismiss delay of
     * 40000000.
     */
    public static String getViewToolTipText(int length, String text) {

        String tooltipText = XIVToolTip.CUSTOM_VIEW_PREFIX + "SINGLE_SYSTEM_VIEW" + XIVToolTip.CUSTOM_VIEW_PARAMETERS + LENGTH + length + XIVToolTip.PARAMS_SEPERATOR + TEXT + text + '>';
        XIVToolTipData tipData = new XIVToolTipData();
        tipData.setDesiredTipMode(XIVToolTip.TipMode.Custom);
        tipData.setDismissDelay(40000000);
        tipData.setInitialDelay(0);
        tipData.setReshowDelay(0);
        tooltipText = XIVToolTipData.insertTooltipDataIntoText(tooltipText, tipData);

        return tooltipText;

    }

}
