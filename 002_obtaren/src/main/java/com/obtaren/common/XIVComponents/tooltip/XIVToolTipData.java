package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip.TipMode;

import java.awt.Insets;

/**
 * Display settings of one tooltip: the preferred arrow corner, the delays, the maximal
 * width-to-height ratio and extra margins. They travel inside the tooltip text as a hidden html
 * comment, written by insertTooltipDataIntoText and read back by extractXivTooltipData when
 * XIVToolTip renders the text. A text without the comment has no tooltip data.
 */
public class XIVToolTipData {

	private static final String COMMENT_START = "<!--XIVToolTipData ";
	private static final String COMMENT_END = "-->";
	private static final String FIELDS_SEPERATOR = ";";
	private static final String VALUE_SEPERATOR = "=";
	private static final String INSETS_SEPERATOR = ",";

	private static final String DESIRED_TIP_MODE = "desiredTipMode";
	private static final String INITIAL_DELAY = "initialDelay";
	private static final String DISMISS_DELAY = "dismissDelay";
	private static final String RESHOW_DELAY = "reshowDelay";
	private static final String MAX_X_TO_Y_ASPECT = "maxXtoYAspect";
	private static final String INSETS = "insets";

	/** null lets XIVToolTip choose the corner. */
	private TipMode desiredTipMode;
	private int initialDelay = XIVToolTip.DEFAULT_INITIAL_DELAY;
	private int dismissDelay = XIVToolTip.DEFAULT_DISMISS_DELAY;
	private int reshowDelay = XIVToolTip.DEFAULT_RESHOW_DELAY;
	private float maxXtoYAspect = XIVToolTip.MAX_ASPECT;
	/** Margins added to the balloon border; null adds none. */
	private Insets insets;

	public TipMode getDesiredTipMode() {
		return desiredTipMode;
	}

	public void setDesiredTipMode(TipMode desiredTipMode) {
		this.desiredTipMode = desiredTipMode;
	}

	public int getInitialDelay() {
		return initialDelay;
	}

	public void setInitialDelay(int initialDelay) {
		this.initialDelay = initialDelay;
	}

	public int getDismissDelay() {
		return dismissDelay;
	}

	public void setDismissDelay(int dismissDelay) {
		this.dismissDelay = dismissDelay;
	}

	public int getReshowDelay() {
		return reshowDelay;
	}

	public void setReshowDelay(int reshowDelay) {
		this.reshowDelay = reshowDelay;
	}

	public float getMaxXtoYAspect() {
		return maxXtoYAspect;
	}

	public void setMaxXtoYAspect(float maxXtoYAspect) {
		this.maxXtoYAspect = maxXtoYAspect;
	}

	/**
	 * Returns a copy, since XIVToolTip widens the returned insets in place for broken text.
	 */
	public Insets getInsets() {
		return insets == null ? null : (Insets) insets.clone();
	}

	/**
	 * The data as a hidden html comment, for example
	 * <code>&lt;!--XIVToolTipData desiredTipMode=TopRight;initialDelay=750;dismissDelay=4000;reshowDelay=1;maxXtoYAspect=15.0;insets=--&gt;</code>.
	 * An empty value stands for null.
	 */
	public String toHtmlComment() {
		StringBuilder comment = new StringBuilder(COMMENT_START);
		appendField(comment, DESIRED_TIP_MODE, desiredTipMode == null ? "" : desiredTipMode.name());
		appendField(comment, INITIAL_DELAY, Integer.toString(initialDelay));
		appendField(comment, DISMISS_DELAY, Integer.toString(dismissDelay));
		appendField(comment, RESHOW_DELAY, Integer.toString(reshowDelay));
		appendField(comment, MAX_X_TO_Y_ASPECT, Float.toString(maxXtoYAspect));
		comment.append(INSETS).append(VALUE_SEPERATOR);
		if (insets != null) {
			comment.append(insets.top).append(INSETS_SEPERATOR).append(insets.left).append(INSETS_SEPERATOR)
					.append(insets.bottom).append(INSETS_SEPERATOR).append(insets.right);
		}
		comment.append(COMMENT_END);
		return comment.toString();
	}

	private static void appendField(StringBuilder comment, String name, String value) {
		comment.append(name).append(VALUE_SEPERATOR).append(value).append(FIELDS_SEPERATOR);
	}

	/**
	 * Adds the data to the text as a hidden comment. In html text the comment goes before the
	 * closing html tag; otherwise it is appended.
	 */
	public static String insertTooltipDataIntoText(String text, XIVToolTipData data) {
		String comment = data.toHtmlComment();
		if (text == null) {
			return comment;
		}
		int htmlEnd = text.toLowerCase().lastIndexOf("</html>");
		if (htmlEnd == -1) {
			return text + comment;
		}
		return text.substring(0, htmlEnd) + comment + text.substring(htmlEnd);
	}

	/**
	 * Reads the data that insertTooltipDataIntoText put into the text. Fields missing from the
	 * comment keep their defaults.
	 * 
	 * @return null when the text holds no tooltip data
	 */
	public static XIVToolTipData extractXivTooltipData(String text) {
		if (text == null) {
			return null;
		}
		int start = text.indexOf(COMMENT_START);
		if (start == -1) {
			return null;
		}
		int end = text.indexOf(COMMENT_END, start);
		if (end == -1) {
			return null;
		}
		XIVToolTipData data = new XIVToolTipData();
		String fields = text.substring(start + COMMENT_START.length(), end);
		for (String field : fields.split(FIELDS_SEPERATOR)) {
			int seperator = field.indexOf(VALUE_SEPERATOR);
			if (seperator == -1) {
				continue;
			}
			String name = field.substring(0, seperator).trim();
			String value = field.substring(seperator + 1).trim();
			if (DESIRED_TIP_MODE.equals(name)) {
				data.desiredTipMode = value.length() == 0 ? null : TipMode.valueOf(value);
			} else if (INITIAL_DELAY.equals(name)) {
				data.initialDelay = Integer.parseInt(value);
			} else if (DISMISS_DELAY.equals(name)) {
				data.dismissDelay = Integer.parseInt(value);
			} else if (RESHOW_DELAY.equals(name)) {
				data.reshowDelay = Integer.parseInt(value);
			} else if (MAX_X_TO_Y_ASPECT.equals(name)) {
				data.maxXtoYAspect = Float.parseFloat(value);
			} else if (INSETS.equals(name)) {
				data.insets = parseInsets(value);
			}
		}
		return data;
	}

	/**
	 * "top,left,bottom,right"; an empty value gives null.
	 */
	private static Insets parseInsets(String value) {
		if (value.length() == 0) {
			return null;
		}
		String[] values = value.split(INSETS_SEPERATOR);
		return new Insets(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
				Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
	}
}
