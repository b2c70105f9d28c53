/*
 * Shows a system tile as a tooltip and acts on clicks in it. getViewToolTipText encodes a system
 * id, arrow side and arrow offset under the SYSTEM_VIEW id. extarctParams decodes them, looks up
 * the system's state, rebuilds its machine tree if needed and builds the SystemTile that paint
 * draws. doActionPerformed uses that tile and state, so extraction must come first. The static fix
 * methods move a tooltip position so the fixed-size tile stays inside the window.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.hardware.SystemTile;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;

public class XIVToolTipSystemHW extends XIVToolTipCustomView implements CallBackActionPerformed {

	public static final String SYSTEM_ID = "SYSTEM_ID=";
	public static final String IS_LEFT = "IS_LEFT=";
	public static final String Y_OFFSET = "Y_OFFSET=";

	private String systemId;
	private SystemState systemState;
	private SystemTile panel;
	private boolean isLeft = false;
	private int yOffset = 0;
	/**
	 * Fixed tile size in pixels; the position fix methods add 30 to each.
	 */
	public static final int width = 330;
	public static final int height = 150;
	private static final Font font = XIVImages.poolBarRowRendererFont;

	private static TextStyle titleTextStyle = new TextStyle(Color.white, new Color(90, 90, 90), font, new Point(0, 1));

	public XIVToolTipSystemHW(Element elem, String params) {
		super(elem, params, "SYSTEM_VIEW");
	}

	@Override
	protected String[] getParamsByOrder() {
		return new String[] { SYSTEM_ID };
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	@Override
	protected void extarctParams(String params) {
		// The value is split on commas: the id, then IS_LEFT and Y_OFFSET pairs whose text after
		// '=' is parsed. A missing part throws ArrayIndexOutOfBoundsException.
		String result = getValueForParam(params, SYSTEM_ID);
		systemId = result.split(",")[0];
		systemState = SystemsManager.getInstance().getSystemById(systemId);
		systemState.getMachineTree().rebuildForTileIfNeeded();
		isLeft = Boolean.parseBoolean(result.split(",")[1].split("=")[1]);
		yOffset = Integer.parseInt(result.split(",")[2].split("=")[1]);
		panel = new SystemTile(systemState, 3);
		panel.setIsLeftArrow(isLeft);
		panel.setArrowOffset(yOffset);
	}

	@Override
	protected float getCustomViewWidth() {
		return width;
	}

	@Override
	protected float getCustomViewHeight() {
		return height;
	}

	@Override
	public void paint(Graphics g, Shape allocation) {
		int yOffset = -9;
		// Moves drawing 9 pixels up before the tile paints itself.
		g.translate(0, yOffset);
		panel.paint(g, true);
	}

	public static String getViewToolTipText(String systemId, boolean isLeft, int yOffset) {
		String tipText = new StringBuffer().append(XIVToolTip.CUSTOM_VIEW_PREFIX).append("SYSTEM_VIEW")
				.append(XIVToolTip.CUSTOM_VIEW_PARAMETERS).append(XIVToolTipSystemHW.SYSTEM_ID).append(systemId)
				.append(XIVToolTip.PARAMS_SEPERATOR).append(XIVToolTipSystemHW.IS_LEFT).append(Boolean.toString(isLeft)).append(XIVToolTip.PARAMS_SEPERATOR)
				.append(XIVToolTipSystemHW.Y_OFFSET).append(Integer.toString(yOffset)).append(">").toString();
		XIVToolTipData tipData = new XIVToolTipData();
		// Custom placement and a 4000 dismiss delay are attached to the encoded text.
		tipData.setDesiredTipMode(XIVToolTip.TipMode.Custom);
		tipData.setDismissDelay(4000);
		tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
		return tipText;
	}

	@Override
	public void doActionPerformed(List<?> data, List<?> additionalData) {

		// The first point decides the action: inside the tile's alerting events area it switches
		// the tile to them, anywhere else it opens this system's machine frame.
		List<Point> points = (List<Point>) data;
		if (panel.isMouseInAlertingEvents(points.get(0))) {
			panel.switchToAlertingEvents();
		} else {
			XIVPortal.switchToFrame(systemState.getMachineName(), XIVLayout.MACHINE_FRAME, null);
		}
	}

	public static int fixTooltipYPosition(int tooltipY, XTable table) {
		Window win = SwingUtilities.getWindowAncestor(XIVDesktop.getInstance().getSystemsTilesFrame().getStage());
		Insets insets = win.getInsets();
		int tableY = table.getLocationOnScreen().y - XIVPortal.getInstance().getLocationOnScreen().y + table.getVisibleRect().y;
		int tooltipHeight = height + 30;
		int screenSizeWithoutInset = XIVPreloadImages.winCurrentHeight - insets.top;
		// Overflow of the tooltip's bottom past the window height less the top inset. With tableY
		// 50, y 900, height 180 and limit 1000, diff is 130 and y becomes 770.
		int diff = tableY + tooltipY + tooltipHeight - screenSizeWithoutInset;

		if (diff > 0) {
			tooltipY = tooltipY - diff;
		}
		return tooltipY;
	}

	public static int fixTooltipXPosition(int tooltipX, XTable table) {
		Window win = SwingUtilities.getWindowAncestor(XIVDesktop.getInstance().getSystemsTilesFrame().getStage());
		Insets insets = win.getInsets();
		int tableX = table.getLocationOnScreen().x - XIVPortal.getInstance().getLocationOnScreen().x;
		int tooltipWidth = width + 30;
		int screenSizeWithoutInset = XIVPreloadImages.winCurrentWidth - insets.right - insets.left;
		int diff = tableX + tooltipX + tooltipWidth - screenSizeWithoutInset;

		// Past the right edge the tooltip flips left of the point instead of shifting by the
		// overflow. With tableX 100, x 1000, width 360 and limit 1200, diff is 260 and x becomes
		// 1000 - 360 - 100 = 540.
		if (diff > 0) {
			tooltipX = tooltipX - tooltipWidth - 100;
		}
		return tooltipX;
	}
}
