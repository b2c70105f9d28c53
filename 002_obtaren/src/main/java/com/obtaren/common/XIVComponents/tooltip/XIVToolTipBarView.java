/*
 * Tooltip custom view that draws a title above a two-part bar, with formatted left and right
 * counts. getBarViewToolTipText encodes title, counts and color indexes as tooltip text. The
 * superclass constructor then calls initialize and extarctParams, which parse that text back into
 * fields. paint then draws into a view of fixed preferred size, 196 by 36.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.IntegerHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;

public class XIVToolTipBarView extends XIVToolTipCustomView {

	public static final String BAR_TITLE = "BAR_TITLE=";
	public static final String BAR_LEFT_VALUE = "BAR_LEFT_VALUE=";
	public static final String BAR_RIGHT_VALUE = "BAR_RIGHT_VALUE=";
	public static final String LEFT_COLOR = "BAR_LEFT_COLOR=";
	public static final String RIGHT_COLOR = "BAR_RIGHT_COLOR=";

	private static final Font font = XIVImages.poolBarRowRendererFont;
	private static TextStyle titleTextStyle = new TextStyle(Color.white, new Color(90, 90, 90), font, new Point(0, 1));
	/**
	 * Left-count text styles are chosen in paint by the left color index.
	 */
	private static TextStyle leftRedTextStyle = new TextStyle(new Color(0, 0, 0, 128), new Color(241, 212, 212), font, new Point(0, -1));
	private static TextStyle leftOrangeTextStyle = new TextStyle(new Color(0, 0, 0, 128), new Color(240, 228, 214), font, new Point(0, -1));
	private static TextStyle leftYellowTextStyle = new TextStyle(new Color(255, 255, 255, 128), new Color(62, 62, 62), font, new Point(0, 1));
	private static TextStyle rightTextStyle = new TextStyle(new Color(255, 255, 255, 128), new Color(62, 62, 62), font, new Point(0, 1));

	private String title;
	private int leftValue;
	private int rightValue;
	private int leftColor;
	private int rightColor;

	private int width;
	private int height;

	private String s_leftValue;
	private String s_rightValue;

	public XIVToolTipBarView(Element elem, String params) {
		super(elem, params, BAR_VIEW_ID);
	}

	protected String[] getParamsByOrder() {
		return new String[] { BAR_TITLE, BAR_LEFT_VALUE, BAR_RIGHT_VALUE, LEFT_COLOR, RIGHT_COLOR };
	}

	/**
	 * This runs inside the superclass constructor, before this class's field initializers. An
	 * initializer added to width, height or the parsed fields would overwrite the values set here
	 * and in extarctParams.
	 */
	protected void initialize() {
		super.initialize();
		width = 196;
		height = 36;
	}

	protected void extarctParams(String params) {
		this.title = getValueForParam(params, BAR_TITLE);
		// Integer.parseInt throws NumberFormatException when a count or color value is not
		// numeric.
		this.leftValue = Integer.parseInt(getValueForParam(params, BAR_LEFT_VALUE));
		this.rightValue = Integer.parseInt(getValueForParam(params, BAR_RIGHT_VALUE));
		this.leftColor = Integer.parseInt(getValueForParam(params, LEFT_COLOR));
		this.rightColor = Integer.parseInt(getValueForParam(params, RIGHT_COLOR));
		
		IntegerHandler ih = new IntegerHandler();
		// Formatting happens once, at parse time, so paint only measures and draws the ready
		// strings.
		s_leftValue = ih.getFormatedValue(Integer.valueOf(leftValue));
		s_rightValue = ih.getFormatedValue(Integer.valueOf(rightValue));
	}

	protected float getCustomViewWidth() {
		return width;
	}

	protected float getCustomViewHeight() {
		return height;
	}

	public void paint(Graphics g, Shape allocation) {
		// The color ints index barPoolRendererColors; each entry is an image array, and paint
		// reads its elements 0, 1 and 2.
		Image images[] = XIVImages.barPoolRendererColors[leftColor];
		Image images2[] = XIVImages.barPoolRendererColors[rightColor];
		TextStyle leftTextStyle;
		// Left color 4 selects leftRedTextStyle, 3 selects leftOrangeTextStyle, and any other
		// value selects leftYellowTextStyle.
		if (leftColor == 4) {
			leftTextStyle = leftRedTextStyle;
		} else if (leftColor == 3) {
			leftTextStyle = leftOrangeTextStyle;
		} else {
			leftTextStyle = leftYellowTextStyle;
		}

		// Drawing spans 196 + 28 = 224 pixels, which is wider than the preferred span.
		int fixedWidth = width + 28;

		int yOffset = 20;
		// The vertical shift is undone at the end of paint; both translate calls must stay paired.
		g.translate(0, yOffset);

		int stringWidth = g.getFontMetrics(font).stringWidth(title);
		ViewUtils.drawStringByTextStyle(g, title, (fixedWidth - stringWidth) / 2, 7, titleTextStyle, null);

		// The percent is multiplied before dividing, to keep integer precision: left 30, right 10
		// gives 3000 / 40 = 75. When both are zero it is 0, which avoids a division by zero.
		int leftPercent = leftValue + rightValue != 0 ? ((100 * leftValue) / (leftValue + rightValue)) : 0;
		int startX = 18;
		int startY = 14;
		// Bar bounds start at x 18 and are 224 - 36 = 188 wide. The height is that of the selected
		// set's image 1.
		Rectangle bounds = new Rectangle(startX, startY, fixedWidth - 2 * startX, images[1].getHeight(null));
		// Both halves share the same bounds and percent and differ only in the boolean. The
		// returned rectangles are used to place the count labels.
		Rectangle rectangle1 = ViewUtils.drawLeftCenterArrowRight((Graphics2D) g, images[0], images[1], null, images[2], 0, bounds, leftPercent, true);
		Rectangle rectangle2 = ViewUtils.drawLeftCenterArrowRight((Graphics2D) g, images2[0], images2[1], null, images2[2], 0, bounds, leftPercent, false);

		// When both counts are zero, no labels are drawn.
		if (leftValue + rightValue != 0) {
			int x = startX + (rectangle1.width - g.getFontMetrics(font).stringWidth(s_leftValue)) / 2;
			ViewUtils.drawStringByTextStyle(g, s_leftValue, x + 2, startY + 13, leftTextStyle, null);
			int stringWidth2 = g.getFontMetrics(font).stringWidth(s_rightValue);
			// The right count is drawn only if its width plus 8 pixels fits inside the right
			// rectangle.
			if (stringWidth2 + 8 < rectangle2.width) {
				int x2 = rectangle2.x + (rectangle2.width - 2 - stringWidth2) / 2;
				ViewUtils.drawStringByTextStyle(g, s_rightValue, x2, startY + 13, rightTextStyle, null);
			}
		}

		g.translate(0, -yOffset);
	}

	/**
	 * Builds the encoded text: custom-view prefix, BAR_VIEW_ID, parameters marker, name=value
	 * pairs joined by the separator, then a closing ">". The order must match getParamsByOrder,
	 * because parsing ends each value where the next name follows. The text is then wrapped with
	 * tooltip data that requests the TopRight mode.
	 */
	public static java.lang.String getBarViewToolTipText(String title, int leftValue, int rightValue, int leftColor, int rightColor) {
		// Plain decimal strings here; locale formatting is applied when the view parses them.
		String s_leftValue = Integer.toString(leftValue);
		String s_rightValue = Integer.toString(rightValue);
		String tipText = new StringBuffer().append(XIVToolTip.CUSTOM_VIEW_PREFIX).append(BAR_VIEW_ID).append(XIVToolTip.CUSTOM_VIEW_PARAMETERS)
				.append(BAR_TITLE).append(title).append(XIVToolTip.PARAMS_SEPERATOR)
				.append(BAR_LEFT_VALUE).append(s_leftValue).append(XIVToolTip.PARAMS_SEPERATOR)
				.append(BAR_RIGHT_VALUE).append(s_rightValue).append(XIVToolTip.PARAMS_SEPERATOR)
				.append(LEFT_COLOR).append(leftColor).append(XIVToolTip.PARAMS_SEPERATOR)
				.append(RIGHT_COLOR).append(rightColor).append(">").toString();
		XIVToolTipData tipData = new XIVToolTipData();
		tipData.setDesiredTipMode(XIVToolTip.TipMode.TopRight);
		tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
		return tipText;
	}
}
