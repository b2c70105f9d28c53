package com.obtaren.common.XIVComponents.tooltip;

import javax.swing.ImageIcon;

public interface XIVNewNotionHintable {
	/** get method for the notion id - correspondent of component id */
	String getNotionId();

	/*
	 * if defined, will return the Notion Hint Tooltip given parameters. if the Notion Hint Tooltip parameters method returns non null values and the property being retrieved for the tooltip entry contains parameters
	 * strings the Notion Hint Properties Helper should use the given values.
	 */
	String[] getNotionTooltipParameters();

	ImageIcon getNotionIcon();

	String getNotionTooltip();

	/** Returns true if the notion is on */
	boolean isNotionVisible();

	/*
	 * The methods provides a mechanism to set the notion off. It will execute as follows: 1. If the implementing class knows explicitly the mapping key under notion.properties file should be set to "false" (might be a
	 * different key for each enum) let it do it. 2. If it's explicitly stated by the API this will result in a constant method that probably does nothing So if the implementing class owns the lines in the notion
	 * properties file of the notion being - he'll change the property to "false" and return true. Otherwise he´ll do nothing and other will have to extend the function
	 */
	boolean turnOffNewNotion();

	/** This value is used if set among different components associated with the same action potentially, as in menu items / tabs / dialogs... */
	XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder();

	/**
	 * Ordinals are compared against the current flag level, so declaration order decides
	 * visibility. Reordering these values changes which notions are shown.
	 */
	public static enum FlagEntranceOrder {
		NO_WAIT, SHOW_1, SHOW_2, SHOW_3, SHOW_LAST
	}
}
