/*
 * Draws a statistics tooltip: a title on a label balloon above rows that each show a pointer
 * image, a series name and a labelled value. Static getBarViewToolTipText encodes a title and
 * records into tooltip text under the STATISTICS_VIEW id. extarctParams decodes that text back
 * into sorted records and sets the width, height and column widths that the size getters and paint
 * read, so it must run before sizing or painting.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.xtable.CompareTypes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.text.Element;

public class XIVToolTipStatisticsView extends XIVToolTipCustomView {

	public static final String LABEL_TITLE = "LABEL_TITLE=";
	public static final String POINTER_INDEX = "POINTER_INDEX=";
	public static final String SERIE_NAME = "SERIE_NAME=";
	public static final String VALUE_LABEL = "VALUE_LABEL=";
	public static final String VALUE = "VALUE=";

	/**
	 * Padding in pixels above the rows, around the pointer image, and three times over in the
	 * width calculation.
	 */
	private final int dataParagraphOffset = 10;

	private static final Font font = XIVImages.statisticsToolTipFont;

	private static final TextStyle titleTS = new TextStyle(new Color(0f, 0f, 0f, 0.4f), Color.WHITE, font, new Point(0, -1));
	private static final TextStyle dataTS = new TextStyle(new Color(1f, 1f, 1f, 0.75f), new Color(11, 43, 65), font, new Point(0, 1));

	private String title;
	private List<XIVToolTipStatisticsData> data;
	private int width;
	private int height;
	private int maxDataLeftWidth;
	private int maxDataRightWidth;

	private StatsDataComparator comparator;

	public XIVToolTipStatisticsView(Element elem, String params) {
		super(elem, params, "STATISTICS_VIEW");
	}

	@Override
	protected void initialize() {
		super.initialize();
		this.width = 130;
		this.height = 100;
		this.data = new ArrayList<XIVToolTipStatisticsData>();
		this.comparator = new StatsDataComparator();
	}

	@Override
	protected String[] getParamsByOrder() {
		// POINTER_INDEX follows VALUE so that the key after one record's VALUE is the next
		// record's POINTER_INDEX, which the loop in extarctParams relies on.
		return new String[] { LABEL_TITLE, POINTER_INDEX, SERIE_NAME, VALUE_LABEL, VALUE, POINTER_INDEX };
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
	protected void extarctParams(String params) {
		// Needs initialize to have run: width starts at 130 and only grows to fit the title or the
		// rows, and records go into the list it created.
		this.title = getValueForParam(params, LABEL_TITLE);
		String currentParam = nextParamMap.get(LABEL_TITLE);
		int index = params.indexOf(currentParam);
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		if (width < fm.stringWidth(title)) {
			this.width = fm.stringWidth(title);
		}
		// Each pass reads one record's four values in key order; parseInt throws
		// NumberFormatException if a pointer index is not numeric.
		while (index != -1) {
			int pointerIndex = Integer.parseInt(getValueForParam(params, currentParam));
			currentParam = nextParamMap.get(currentParam);
			String serieName = getValueForParam(params, currentParam);
			currentParam = nextParamMap.get(currentParam);
			String valueLabel = getValueForParam(params, currentParam);
			currentParam = nextParamMap.get(currentParam);
			String value = getValueForParam(params, currentParam);
			data.add(new XIVToolTipStatisticsData(pointerIndex, serieName, valueLabel, value));
			// Cuts params just past this record's VALUE key so the next lookups find the following
			// record, not this one again.
			params = params.substring(params.indexOf(currentParam) + currentParam.length());
			currentParam = nextParamMap.get(currentParam);
			// Becomes -1 when no further POINTER_INDEX key remains; with no records the list stays
			// empty.
			index = params.indexOf(currentParam);
		}
		// Descending pointer index, so indices 2, 0, 1 are drawn as 2, 1, 0.
		Collections.sort(data, comparator);

		// Recalculate width & height
		this.height = 15 * data.size() + dataParagraphOffset;

		// Height allows 15 pixels per row plus the offset, so 3 rows give 55. This loop finds the
		// widest name column and the widest value column.
		for (XIVToolTipStatisticsData currData : data) {
			int rightWidth = currData.getRightWidth(fm);
			if (maxDataRightWidth < rightWidth) {
				maxDataRightWidth = rightWidth;
			}
			int leftWidth = currData.getLeftWidth(fm);
			if (maxDataLeftWidth < leftWidth) {
				maxDataLeftWidth = leftWidth;
			}
		}
		// With left 60 and right 50 this gives 60 + 50 + 30 = 140, replacing the default 130.
		if (width < maxDataLeftWidth + maxDataRightWidth + 3 * dataParagraphOffset) {
			width = maxDataLeftWidth + maxDataRightWidth + 3 * dataParagraphOffset;
		}
	}

	@Override
	public void paint(Graphics g, Shape allocation) {
		// With width 130 the drawn area is 163 wide, the balloon spans x 20 to 143, and the title
		// is centered in 163.
		int fixedWidth = width + 33;
		int labelY = 15;
		int labelHeight = 14;
		int labelX = 20;
		Rectangle bounds = new Rectangle(labelX, labelY, fixedWidth - 2 * labelX, labelHeight);
		ViewUtils.drawLeftCenterRightSlices(XIVImages.statisticsBalloonLabel, bounds, g, null);
		FontMetrics titleFM = g.getFontMetrics(titleTS.getFont());
		int stringWidth = titleFM.stringWidth(title);
		int titleTextY = ViewUtils.getVerticalYForTextCenter(labelHeight, titleFM);
		ViewUtils.drawStringByTextStyle(g, title, (fixedWidth - stringWidth) / 2, labelY + titleTextY, titleTS, null);

		// Rows start 10 pixels below the 14-pixel label at y 15, i.e. at y 39, then step down 15
		// pixels each.
		int startYForData = labelY + labelHeight + dataParagraphOffset;
		int index = 0;
		for (XIVToolTipStatisticsData currData : data) {
			// The pointer index picks a column in the second row of the pointer image table, so it
			// must be in range for that row.
			Image image = XIVImages.statisticsPointers[1][currData.getPointerIndex()];
			int dataRowHeight = 15;
			int currentY = startYForData + dataRowHeight * index;
			g.drawImage(image, labelX + dataParagraphOffset, currentY, null);
			int currTextY = ViewUtils.getVerticalYForTextCenter(image.getHeight(null), titleFM) + currentY;
			ViewUtils.drawStringByTextStyle(g, currData.getSerieName(), labelX + dataParagraphOffset + image.getWidth(null) + dataParagraphOffset,
					currTextY, dataTS, null);
			String valueStr = currData.getValueLabel() + " " + currData.getValue();
			// Values start at the widest left width past the padding, so they line up across rows.
			ViewUtils.drawStringByTextStyle(g, valueStr, labelX + dataParagraphOffset + maxDataLeftWidth, currTextY, dataTS, null);
			index++;
		}
	}

	/**
	 * Emits the title, then per record its pointer index, series name, value label and value, each
	 * pair after the separator. The text is closed with '>' and tagged to show at the top right.
	 */
	public static String getBarViewToolTipText(String title, List<XIVToolTipStatisticsData> dataList) {

		StringBuffer tipText = new StringBuffer().append(XIVToolTip.CUSTOM_VIEW_PREFIX).append("STATISTICS_VIEW")
				.append(XIVToolTip.CUSTOM_VIEW_PARAMETERS).append(XIVToolTipStatisticsView.LABEL_TITLE).append(title);
		for (XIVToolTipStatisticsData data : dataList) {
			tipText.append(XIVToolTip.PARAMS_SEPERATOR).append(XIVToolTipStatisticsView.POINTER_INDEX).append(data.getPointerIndex())
					.append(XIVToolTip.PARAMS_SEPERATOR).append(XIVToolTipStatisticsView.SERIE_NAME).append(data.getSerieName())
					.append(XIVToolTip.PARAMS_SEPERATOR).append(XIVToolTipStatisticsView.VALUE_LABEL).append(data.getValueLabel())
					.append(XIVToolTip.PARAMS_SEPERATOR).append(XIVToolTipStatisticsView.VALUE).append(data.getValue());
		}
		tipText.append(">");
		String text = tipText.toString();
		XIVToolTipData tipData = new XIVToolTipData();
		tipData.setDesiredTipMode(XIVToolTip.TipMode.TopRight);
		text = XIVToolTipData.insertTooltipDataIntoText(text, tipData);
		return text;
	}

	/**
	 * Swapping the arguments to the integer comparison puts the highest pointer index first.
	 */
	private final class StatsDataComparator implements Comparator<XIVToolTipStatisticsData> {
		@Override
		public int compare(XIVToolTipStatisticsData o1, XIVToolTipStatisticsData o2) {
			return CompareTypes.compareByInteger(o2.getPointerIndex(), o1.getPointerIndex()); // descending order
		}
	}
}
