/*
 * Holds notion id constants and key prefixes, plus a static map from a notion id to its dependency
 * string. getDependenciesString joins the given ids with the "|" separator and can put "TAB_"
 * before each one. The single entry maps the settings-management menu item to
 * "TAB_REGIONAL_SETTINGS".
 */
package com.obtaren.common.XIVComponents.tooltip;

import java.util.HashMap;
import java.util.Map;

public abstract class XIVNewNotionHintConstants {
	public static final String TOOLTIP_PREFIX = "NEW_NOTION_TOOLTIP_";
	public static final String TAB_PREFIX = "TAB_";
	public static final String COLUMN_PREFIX = "COLUMN_";
	/**
	 * Must match the "[|]" split that XIVNewNotionHint uses to read dependency lists.
	 */
	public static final String DEPENDENCIES_SPLIT = "|";

	public static final String MENU_ACTIONS_ID = "MENU_ACTIONS";
	public static final String MENU_SYSTEMS_ID = "MENU_SYSTEMS";
	public static final String MENU_TOOLS_ID = "MENU_TOOLS";
	public static final String MENU_VIEW_ID = "MENU_VIEW";
	public static final String MENU_HELP_ID = "MENU_HELP";

	public static final String IPATH_SYSTEMS_SELECTOR = "IPATH_SYSTEM_SELECTOR";
	public static final String IPATH_VIEW_SELECTOR = "IPATH_VIEW_SELECTOR";

	public static final Map<String, String> notionsDependencies = new HashMap<>();
	static {
		notionsDependencies.put("MENU_TOOLS_MENU_SETTINGS_MANAGEMENT", getDependenciesString(true, "REGIONAL_SETTINGS"));
	}

	private static String getDependenciesString(boolean isTab, String... ids) {
		StringBuffer result = new StringBuffer();
		// A null varargs array gives an empty string.
		if (ids == null) {
			return result.toString();
		}

		for (int i = 0; i < ids.length; i++) {
			result.append(isTab ? getTabNotionId(ids[i]) : ids[i]);
			// The separator goes only between ids: ("A","B") gives "A|B", with no trailing pipe.
			if (i < ids.length - 1) {
				result.append(DEPENDENCIES_SPLIT);
			}
		}
		return result.toString();
	}

	public static String getTabNotionId(String tabId) {
		return TAB_PREFIX + tabId;
	}

}
