package com.obtaren.dialogs.server;

import com.obtaren.core.common.util.Pair;

import java.awt.Color;

/**
 * indicate tab index as well as states
 * 
 */
public interface TabPanels {

	String getTitle();

	TabPanel getTabPanel();

	int getIndex();

	/**
	 * Whether this tab gets its own update button.
	 */
	boolean isUpdateButtonNeeded();

	/**
	 * @return
	 */
	Pair<String, Color> getExtraTextAndColorToShow();
}
